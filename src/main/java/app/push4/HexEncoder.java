/*
 * Hex-encodes bytes, high nibble first, two characters per byte.
 */
package app.push4;

public final class HexEncoder {
    public static char[] encodeHex(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // Masking with 15 drops the sign bits, so byte -1 gives index 15 twice.
            out[2 * i] = HexUtils.HEX_DIGITS[(data[i] >> 4) & 15];
            out[2 * i + 1] = HexUtils.HEX_DIGITS[data[i] & 15];
        }
        return out;
    }
}
