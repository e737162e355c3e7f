/*
 * Computes the SM3 digest of a whole byte array in one update, and formats bytes as hex.
 */
package belsarix.ofdservice.des_encryption;

import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.util.encoders.Hex;

/**
 * SM3 digest, done by BouncyCastle's SM3Digest.
 */
public class SM3 {
    public static byte[] hash(byte[] data) {
        SM3Digest digest = new SM3Digest();
        digest.update(data, 0, data.length);
        // Sized by the digest itself, which is 32 bytes for SM3.
        byte[] out = new byte[digest.getDigestSize()];
        digest.doFinal(out, 0);
        return out;
    }

    /** Lower-case hex. */
    public static String toHexString(byte[] data) {
        return Hex.toHexString(data);
    }
}
