/*
 * Both directions share one routine, which reads the key from the system property on every call
 * and builds a new padded SM4 cipher each time.
 */
package belsarix.ofdservice.des_encryption;

import java.util.Arrays;

import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Hex;

/**
 * SM4 in ECB mode with PKCS7 padding, done by BouncyCastle's SM4Engine. The key is read from the
 * system property ofd.sm4.key (32 hex digits).
 */
public class Sm4Cipher {
    public static byte[] encrypt(byte[] data) throws Exception {
        return process(true, data);
    }

    public static byte[] decrypt(byte[] data) throws Exception {
        return process(false, data);
    }

    private static byte[] process(boolean forEncryption, byte[] data) throws Exception {
        String key = System.getProperty("ofd.sm4.key");
        // Without the property, the call fails before any cipher is built.
        if (key == null) {
            throw new IllegalStateException("Set the system property ofd.sm4.key to the SM4 key (32 hex digits)");
        }
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SM4Engine());
        cipher.init(forEncryption, new KeyParameter(Hex.decode(key)));
        byte[] out = new byte[cipher.getOutputSize(data.length)];
        int len = cipher.processBytes(data, 0, data.length, out, 0);
        len += cipher.doFinal(out, len);
        // getOutputSize is only an upper bound, and decryption strips the padding. So the result
        // is cut to the bytes actually written: 16 bytes of ciphertext holding 5 bytes of data
        // yield 5.
        return Arrays.copyOf(out, len);
    }
}
