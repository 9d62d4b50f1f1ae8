/*
 * Stand-in for the firmware update server (tests and the start only): the JDK's HTTP server on
 * this machine (127.0.0.1, a free port), pointed at by the system property that CheckVersion
 * reads. GET /check answers, as "key=value" lines, the newest image in its folder (versionName,
 * fileSize, deltaUrl) or versionName=null when the folder holds none; GET /firmware.zip serves
 * every image of the folder zipped.
 */
package com.symetro.xcomm.standin;

import com.hisense.library.CheckVersion;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UpdateServer implements AutoCloseable {
    private final HttpServer server;
    private final File folder;
    public int checks;

    public UpdateServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/check", this::check);
        server.createContext("/firmware.zip", this::download);
        server.start();
        System.setProperty(CheckVersion.URL_PROPERTY, base() + "/check");
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private File[] images() {
        File[] files = folder.listFiles(File::isFile);
        return files == null ? new File[0] : files;
    }

    /** The version part of an image name, <order>_<TYPE>_<version>.<ext>. */
    private static String version(File image) {
        String name = image.getName();
        return name.substring(name.indexOf('_') + 1, name.lastIndexOf('.'));
    }

    private void check(HttpExchange exchange) throws IOException {
        checks++;
        File newest = Arrays.stream(images()).max(Comparator.comparing(UpdateServer::version)).orElse(null);
        String answer = newest == null ? "versionName=null\n"
                : "versionName=" + version(newest) + "\nfileSize=" + zip().length + "\ndeltaUrl=" + base() + "/firmware.zip\n";
        send(exchange, answer.getBytes(StandardCharsets.UTF_8));
    }

    private byte[] zip() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File image : images()) {
                zip.putNextEntry(new ZipEntry(image.getName()));
                zip.write(Files.readAllBytes(image.toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private void download(HttpExchange exchange) throws IOException {
        send(exchange, zip());
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
        System.clearProperty(CheckVersion.URL_PROPERTY);
    }
}
