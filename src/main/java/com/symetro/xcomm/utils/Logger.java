/*
 * Wraps android.util.Log and writes every message under the single tag "xcomm", with the caller's
 * class tag put in front of the text. The plain and Throwable forms join the two strings, and the
 * varargs forms pass them through String.format. The SWITCHER flag turns the error, warn, info and
 * debug methods on or off, and the verbose methods have empty bodies.
 */
package com.symetro.xcomm.utils;

import android.util.Log;

public class Logger {

    private static final boolean SWITCH_OF_VERBOSE = false;
    private static final boolean SWITCH_OF_DEBUG = true;
    private static final boolean SWITCH_OF_INFO = true;
    private static final boolean SWITCH_OF_WARN = true;
    /**
     * The only flag these methods test. When it is false, every e, w, i and d call returns without
     * logging.
     */
    private static boolean SWITCHER = true;
    private static final int LOG_LEVEL = 3;
    private static final String MODULE_TAG = "xcomm";

    /**
     * Both verbose overloads have empty bodies, so verbose messages are never written.
     */
    public static void v(String classTag, String msg) {
    }

    public static void v(String classTag, String msg, Object... args) {
    }

    public static void e(String classTag, String msg) {
        if (SWITCHER) Log.e(MODULE_TAG, appendMsg(classTag, msg));
    }

    public static void e(String classTag, String msg, Throwable throwable) {
        if (SWITCHER) Log.e(MODULE_TAG, appendMsg(classTag, msg), throwable);
    }

    /**
     * A call with a Throwable as its third argument resolves to the Throwable overload above, not
     * to this formatting one.
     */
    public static void e(String classTag, String msg, Object... args) {
        if (SWITCHER) Log.e(MODULE_TAG, formatMsg(classTag, msg, args));
    }

    public static void w(String classTag, String msg) {
        if (SWITCHER) Log.w(MODULE_TAG, appendMsg(classTag, msg));
    }

    public static void w(String classTag, String msg, Throwable throwable) {
        if (SWITCHER) Log.w(MODULE_TAG, appendMsg(classTag, msg), throwable);
    }

    public static void w(String classTag, String msg, Object... args) {
        if (SWITCHER) Log.w(MODULE_TAG, formatMsg(classTag, msg, args));
    }

    public static void i(String classTag, String msg) {
        if (SWITCHER) Log.i(MODULE_TAG, appendMsg(classTag, msg));
    }

    public static void i(String classTag, String msg, Throwable throwable) {
        if (SWITCHER) Log.i(MODULE_TAG, appendMsg(classTag, msg), throwable);
    }

    public static void i(String classTag, String msg, Object... args) {
        if (SWITCHER) Log.i(MODULE_TAG, formatMsg(classTag, msg, args));
    }

    public static void d(String classTag, String msg) {
        if (SWITCHER) Log.d(MODULE_TAG, appendMsg(classTag, msg));
    }

    public static void d(String classTag, String msg, Throwable throwable) {
        if (SWITCHER) Log.d(MODULE_TAG, appendMsg(classTag, msg), throwable);
    }

    public static void d(String classTag, String msg, Object... args) {
        if (SWITCHER) Log.d(MODULE_TAG, formatMsg(classTag, msg, args));
    }

    /**
     * For example, ("BtHelper", "x") gives "BtHelper: x", with no format parsing, so % characters
     * are kept as written.
     */
    private static String appendMsg(String clsTag, String msg) {
        StringBuffer sb = new StringBuffer();
        sb.append(clsTag).append(": ").append(msg);
        return sb.toString();
    }

    private static String formatMsg(String clsTag, String msg, Object... args) {
        // The tag and the message together form the format string, so a % in either is read as a
        // specifier; for example, ("A", "%d ok", 3) gives "A: 3 ok".
        return String.format(clsTag + ": " + msg, args);
    }

}
