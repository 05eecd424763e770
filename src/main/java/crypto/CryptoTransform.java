/*
 * Declares a byte-array transform, chosen by an integer mode, that may fail with a security
 * exception.
 */
package crypto;

import java.security.GeneralSecurityException;

public interface CryptoTransform
{
    public byte[] process(int mode, byte[] input) throws GeneralSecurityException;

}
