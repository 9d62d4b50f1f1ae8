/*
 * Stand-in for the FastBle library (not served by any registry): only the members this app calls,
 * written from its callers, doing the work through android.bluetooth.
 */
package com.clj.fastble.utils;

public class HexUtil {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    public static String formatHexString(byte[] data) {
        return formatHexString(data, false);
    }

    /** Two lower-case hex digits a byte, with a space between bytes when addSpace. */
    public static String formatHexString(byte[] data, boolean addSpace) {
        if (data == null || data.length < 1) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(DIGITS[(b >> 4) & 0x0F]).append(DIGITS[b & 0x0F]);
            if (addSpace) {
                sb.append(' ');
            }
        }
        return sb.toString().trim();
    }

    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.isEmpty()) {
            return null;
        }
        hexString = hexString.trim();
        byte[] bytes = new byte[hexString.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hexString.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** The value of a hex string, e.g. "64" gives 100. */
    public static int hexStringToAlgorism(String hex) {
        return Integer.parseInt(hex.trim(), 16);
    }
}
