/*
 * Sends messages to the Android log under one fixed tag, "xcomm-ble", with a caller-supplied class
 * tag in front of each message. Each error, warn, info and debug method checks the static SWITCHER
 * flag. If it is set, the method builds the text with appendMsg or formatMsg and passes it to the
 * matching android.util.Log call, so clearing SWITCHER silences all of them at once.
 */
package com.clj.fastble.utils;

import android.util.Log;

public class Logger {
    private static final String MODULE_TAG = "xcomm-ble";
    private static final int LOG_LEVEL = 3;
    /**
     * Static and not final, so this one flag is process-wide state shared by every caller.
     */
    private static boolean SWITCHER = true;

    /**
     * With LOG_LEVEL at 3 these evaluate to verbose false and info, debug and warn true.
     */
    private static final boolean SWITCH_OF_VERBOSE = LOG_LEVEL > 3;
    private static final boolean SWITCH_OF_INFO = LOG_LEVEL > 2;
    private static final boolean SWITCH_OF_DEBUG = LOG_LEVEL > 1;
    private static final boolean SWITCH_OF_WARN = LOG_LEVEL > 0;

    public Logger() {
    }

    public static void v(String clsTag, String msg) {
    }

    public static void v(String clsTag, String format, Object... args) {
    }

    public static void e(String clsTag, String msg) {
        if (SWITCHER) {
            Log.e("xcomm-ble", appendMsg(clsTag, msg));
        }

    }

    /**
     * Here and in the w, i and d overloads, a Throwable third argument binds to this method and
     * not to the varargs one, because Java tries fixed-arity overloads first; the exception
     * therefore reaches Log as a throwable, not as a format argument.
     */
    public static void e(String clsTag, String msg, Throwable throwable) {
        if (SWITCHER) {
            Log.e("xcomm-ble", appendMsg(clsTag, msg), throwable);
        }

    }

    public static void e(String clsTag, String format, Object... args) {
        if (SWITCHER) {
            Log.e("xcomm-ble", formatMsg(clsTag, format, args));
        }

    }

    public static void w(String clsTag, String msg) {
        if (SWITCHER) {
            Log.w("xcomm-ble", appendMsg(clsTag, msg));
        }

    }

    public static void w(String clsTag, String msg, Throwable throwable) {
        if (SWITCHER) {
            Log.w("xcomm-ble", appendMsg(clsTag, msg), throwable);
        }

    }

    public static void w(String clsTag, String format, Object... args) {
        if (SWITCHER) {
            Log.w("xcomm-ble", formatMsg(clsTag, format, args));
        }

    }

    public static void i(String clsTag, String msg) {
        if (SWITCHER) {
            Log.i("xcomm-ble", appendMsg(clsTag, msg));
        }

    }

    public static void i(String clsTag, String msg, Throwable throwable) {
        if (SWITCHER) {
            Log.i("xcomm-ble", appendMsg(clsTag, msg), throwable);
        }

    }

    public static void i(String clsTag, String format, Object... args) {
        if (SWITCHER) {
            Log.i("xcomm-ble", formatMsg(clsTag, format, args));
        }

    }

    public static void d(String clsTag, String msg) {
        if (SWITCHER) {
            Log.d("xcomm-ble", appendMsg(clsTag, msg));
        }

    }

    public static void d(String clsTag, String msg, Throwable throwable) {
        if (SWITCHER) {
            Log.d("xcomm-ble", appendMsg(clsTag, msg), throwable);
        }

    }

    public static void d(String clsTag, String format, Object... args) {
        if (SWITCHER) {
            Log.d("xcomm-ble", formatMsg(clsTag, format, args));
        }

    }

    /**
     * Produces "tag: msg", so ("Scan", "done") gives "Scan: done"; a null tag or message is
     * appended as the text null.
     */
    private static String appendMsg(String tag, String msg) {
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append(tag).append(": ").append(msg);
        return strBuffer.toString();
    }

    /**
     * The tag is joined into the format string before formatting, so a percent sign in clsTag is
     * parsed as a format specifier; ("Scan", "found %d", 3) yields "Scan: found 3".
     */
    private static String formatMsg(String clsTag, String msg, Object... args) {
        return String.format(clsTag + ": " + msg, args);
    }
}
