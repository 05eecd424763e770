/*
 * Holds the uppercase hexadecimal digits, indexed by nibble value 0 to 15.
 */
package app.push4;

public abstract class HexUtils {
    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
}
