/*
 * Shares one zero-length byte array, reusable without allocating a new one.
 */
package ts;

public final class TsStreamTypes {
    public static final byte[] DEFAULT = new byte[0];
}
