// Stand-in for the TTLock SDK's DigitUtil: hex and number helpers used by the keypad and meter code.
package com.ttlock.bl.sdk.util;

import android.util.Base64;

import java.util.TimeZone;

public final class DigitUtil {

    // Lock data keeps the admin code Base64-encoded; this gives it back as text.
    public static String decodeLockData(String encoded) {
        return new String(Base64.decode(encoded, Base64.NO_WRAP));
    }

    public static String byteArrayToHexString(byte[] bytes) {
        return byteArrayToUpperHexString(bytes).toLowerCase();
    }

    public static String byteArrayToUpperHexString(byte[] bytes) {
        if (bytes == null) return null;
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(byteToHex(b));
        return sb.toString();
    }

    public static String byteToHex(byte b) {
        return String.format("%02X", b & 0xFF);
    }

    public static String convertToFeatureValue(byte[] bytes) {
        return byteArrayToUpperHexString(bytes);
    }

    public static byte[] hexString2ByteArray(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    public static long getTimezoneOffset() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis());
    }

    public static boolean isZero(double value) {
        return Math.abs(value) < 1e-7;
    }
}
