/*
 * Stand-in for the update-check library (not served by any registry), written from its one caller.
 * It asks an update server over HTTP, on a worker thread:
 *   GET <url>?model=..&version=..&sn=..  ->  text lines "versionName=..", "fileSize=..", "deltaUrl=.."
 * The URL is the system property "xcomm.update.url" (default: this machine, port 8686).
 * With no answer, or no newer version, versionName is "null".
 */
package com.hisense.library;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class CheckVersion {
    public static final String URL_PROPERTY = "xcomm.update.url";
    public static final String DEFAULT_URL = "http://127.0.0.1:8686/check";

    public interface CheckVersionCallback {
        void onResult(String versionName, String fileSize, String deltaUrl);
    }

    public void checkVersion(String model, String version, String sn, CheckVersionCallback callback) {
        new Thread(() -> {
            Properties answer = new Properties();
            try {
                String url = System.getProperty(URL_PROPERTY, DEFAULT_URL)
                        + "?model=" + encode(model) + "&version=" + encode(version) + "&sn=" + encode(sn);
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    try (InputStream in = connection.getInputStream()) {
                        answer.load(in);
                    }
                }
                connection.disconnect();
            } catch (Exception e) {
                answer.clear();
            }
            callback.onResult(answer.getProperty("versionName", "null"),
                    answer.getProperty("fileSize", "0"), answer.getProperty("deltaUrl", ""));
        }, "CheckVersion").start();
    }

    private static String encode(String value) {
        return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
    }
}
