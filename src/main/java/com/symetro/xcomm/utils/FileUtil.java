package com.symetro.xcomm.utils;

import android.net.Uri;
import android.os.Environment;

/**
 * Turns what the document picker returns into a file path.
 */
public class FileUtil {

    /**
     * file:// gives its path; an external-storage document ("primary:Download/a.bin") its place
     * on external storage; anything else null.
     */
    public static String getAbsolutePathFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String segment = uri.getLastPathSegment();
        if (segment != null && segment.startsWith("primary:")) {
            return Environment.getExternalStorageDirectory() + "/" + segment.substring("primary:".length());
        }
        return null;
    }
}
