/*
 * Packs and unpacks unsigned 16- and 32-bit values as bytes for the device protocols, and renders
 * byte arrays as text or hex. Each byte is masked with 0xFF, so a negative Java byte such as
 * (byte) 0xFF counts as 255.
 */
package com.symetro.xcomm.utils;

/**
 * Byte-level helpers of the device protocols; multi-byte values are little endian on the wire.
 */
public class Conversion {

    public static long buildUint16(byte hi, byte lo) {
        // Arguments go most significant first: (0x12, 0x34) gives 0x1234, returned in a long so
        // the value is never negative.
        return ((hi & 0xFFL) << 8) | (lo & 0xFFL);
    }

    public static long buildUint32(byte b3, byte b2, byte b1, byte b0) {
        // (0x01, 0x02, 0x03, 0x04) gives 0x01020304; a b3 at or above 0x80 still yields a positive
        // long up to 0xFFFFFFFF.
        return ((b3 & 0xFFL) << 24) | ((b2 & 0xFFL) << 16) | ((b1 & 0xFFL) << 8) | (b0 & 0xFFL);
    }

    public static byte loUint16(int v) {
        // For 0x1234, loUint16 gives 0x34 and hiUint16 gives 0x12; bits above 16 are dropped.
        return (byte) (v & 0xFF);
    }

    public static byte hiUint16(int v) {
        return (byte) ((v >> 8) & 0xFF);
    }

    public static byte Uint32_Lo1(long v) {
        return (byte) (v & 0xFF);
    }

    public static byte Uint32_Lo2(long v) {
        return (byte) ((v >> 8) & 0xFF);
    }

    public static byte Uint32_Lo3(long v) {
        return (byte) ((v >> 16) & 0xFF);
    }

    public static byte Uint32_Lo4(long v) {
        return (byte) ((v >> 24) & 0xFF);
    }

    /**
     * The bytes as text; with stopAtZero the text ends at the first zero byte (frame padding).
     */
    public static String byte2Str(byte[] data, boolean stopAtZero) {
        // Without stopAtZero, or with no zero byte, the whole array is used; a zero in the first
        // byte gives an empty string.
        int length = data.length;
        if (stopAtZero) {
            for (int i = 0; i < data.length; i++) {
                if (data[i] == 0) {
                    length = i;
                    break;
                }
            }
        }
        // Decoded with the platform's default charset.
        return new String(data, 0, length);
    }

    public static String byte2HexString(byte[] data, boolean upperCase, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            // Two digits per byte: {0x0A, 0xFF} with upper case and ":" gives 0A:FF. An empty
            // array gives an empty string.
            sb.append(String.format(upperCase ? "%02X" : "%02x", data[i] & 0xFF));
        }
        return sb.toString();
    }
}
