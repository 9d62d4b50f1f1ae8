/*
 * Checks for an update with CheckVersion, downloads the offered package to a fixed zip in the
 * app's external files folder, and extracts it next to the zip. Progress goes out through
 * progressStatus as percent strings or one of two negative error codes. The extracted file paths
 * go out through otaFileList, where an empty list means no update was offered. Every update uses
 * postValue, so it is delivered on the main thread whatever thread runs the callback.
 */
package com.symetro.xcomm.data.local;

import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.symetro.xcomm.XCommApplication;
import com.symetro.xcomm.utils.Logger;
import com.hisense.library.CheckVersion;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class FileDataSource {
    private static final String TAG = "FileDataSource";

    /**
     * These codes share the progress stream with "N%" strings, so observers must compare against
     * them before reading a value as a percentage.
     */
    public static final String PROGRESS_STATUS_DOWNLOAD_ERROR = "-1";
    public static final String PROGRESS_STATUS_UNZIP_ERROR = "-2";

    public MutableLiveData<String> progressStatus = new MutableLiveData<>();
    public MutableLiveData<List<String>> otaFileList = new MutableLiveData<>();

    public void requestNewVersion(String sn, String version, String model) {
        new CheckVersion().checkVersion(model, version, sn, (versionName, fileSize, deltaUrl) -> {
            Logger.d(TAG, "checkVersion versionName = " + versionName +
                    ", fileSize = " + fileSize +
                    ", deltaUrl = " + deltaUrl + ", sn = " + sn + ", version = " + version);

            List<String> files = new ArrayList<>();
            // A null version name, or the literal text "null", means no update: an empty list is
            // posted and progressStatus is left unchanged.
            if (versionName == null || versionName.equals("null")) {
                otaFileList.postValue(files);
            } else {
                progressStatus.postValue("0%");
                // Download and extraction run in order inside the callback. A failure posts its
                // error code and returns, so otaFileList gets no value on failure.
                String zipFilePath = downloadFile(deltaUrl);
                if (TextUtils.isEmpty(zipFilePath)) {
                    progressStatus.postValue(PROGRESS_STATUS_DOWNLOAD_ERROR);
                    return;
                }
                files = unzipFile(zipFilePath);
                if (files.size() == 0) {
                    progressStatus.postValue(PROGRESS_STATUS_UNZIP_ERROR);
                    return;
                }

                progressStatus.postValue("100%");
                otaFileList.postValue(files);
            }
        });
    }

    public String downloadFile(String urlStr) {
        String filePath = null;
        try {
            File root = XCommApplication.getInstance().getExternalFilesDir(null);
            if (!root.exists()) {
                root.mkdirs();
            }

            // Every download writes to the same file name, so a new package replaces the previous
            // one.
            filePath = root.getAbsolutePath() + "/" + "xcomm_ota.zip";
            Logger.d(TAG, "downloadFile path = " + filePath);

            int fileLength;
            int percent = 0;
            int percentPrev = 0;

            URL url = new URL(urlStr);
            URLConnection connection = url.openConnection();

            InputStream inputStream = connection.getInputStream();
            fileLength = connection.getContentLength();
            byte[] data = new byte[1024];
            int count = 0;
            int total = 0;
            OutputStream output = new FileOutputStream(filePath);
            while ((count = inputStream.read(data)) != -1) {
                output.write(data, 0, count);
                total += count;

                // progress is only known when the server reports a content length
                if (fileLength > 0) {
                    // Multiplying as a long keeps large byte counts from overflowing int. For
                    // example, 3,000,000 of 10,000,000 bytes gives 30.
                    percent = (int) (total * 100L / fileLength);
                    // Progress is posted only when it rises more than 5 points above the last
                    // posted value. Starting from 0, 6% is the first post, and the next needs at
                    // least 12%.
                    if ((percent - percentPrev) > 5) {
                        percentPrev = percent;
                        progressStatus.postValue(percent + "%");
                    }
                }
            }
            output.close();
            inputStream.close();
        } catch (Exception e) {
            Logger.e(TAG, "downloadFile " + Log.getStackTraceString(e));
            filePath = null;
        }
        return filePath;
    }

    /**
     * Extracts into the folder that holds the zip. Returns the absolute paths of the regular files
     * written, in archive order; directories are not listed.
     */
    public List<String> unzipFile(String zipFilePath) {
        List<String> filePathList = new ArrayList<>();

        if (TextUtils.isEmpty(zipFilePath)) {
            return filePathList;
        }

        try {
            File zipFile = new File(zipFilePath);
            if (!zipFile.exists()) {
                return filePathList;
            }

            String targetPath = zipFile.getParent();
            Logger.i(TAG, "unzipFile, target = " + targetPath);
            // The trailing separator makes the prefix check reject sibling folders whose names
            // merely start with the target folder's name.
            String targetCanonicalPath = new File(targetPath).getCanonicalPath() + File.separator;

            ZipFile zip = new ZipFile(zipFile);
            // Entries are enumerated through the stream, but each file's bytes are read through
            // the ZipFile handle.
            ZipInputStream inputZip = new ZipInputStream(new FileInputStream(zipFile));

            ZipEntry zipEntry;
            String szName = "";

            while ((zipEntry = inputZip.getNextEntry()) != null) {
                szName = zipEntry.getName();
                if (szName != null && szName.contains("__MACOSX/")) {
                    continue;
                }

                File outFile = new File(targetPath + File.separator + szName);
                // skip entries that would be written outside the target folder
                if (!outFile.getCanonicalPath().startsWith(targetCanonicalPath)) {
                    continue;
                }
                if (zipEntry.isDirectory()) {
                    // 获取文件名
                    szName = zipEntry.getName();
                    File directoryFile = new File(targetPath + File.separator + szName);
                    directoryFile.mkdirs();
                } else {
                    if (outFile.getParentFile() != null && !outFile.getParentFile().exists()) {
                        outFile.getParentFile().mkdirs();
                    }

                    // A file left from an earlier extraction is replaced, not appended to.
                    if (outFile.exists()) {
                        outFile.delete();
                        outFile.createNewFile();
                    }
                    byte[] buffer = new byte[1024];
                    OutputStream outputStream = new FileOutputStream(outFile);
                    InputStream inputStream = zip.getInputStream(zipEntry);
                    int num;
                    while ((num = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, num);
                    }
                    outputStream.close();
                    inputStream.close();

                    filePathList.add(outFile.getAbsolutePath());
                }
            }

            // 完成之后关闭
            inputZip.close();
            zip.close();
        } catch (Exception e) {
            Logger.e(TAG, Log.getStackTraceString(e));
            // A failed entry fails the whole update, not only the files after it.
            filePathList.clear();
        }

        return filePathList;
    }

    /**
     * Takes the text after the last slash and cuts it at the first "?", so "a/b/pkg.zip?x=1" gives
     * "pkg.zip".
     */
    private String getFileNameByUrl(String url) {
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        return fileName.substring(0, fileName.indexOf("?") == -1 ? fileName.length() : fileName.indexOf("?"));
    }

}
