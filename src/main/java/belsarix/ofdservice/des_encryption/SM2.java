/*
 * Encrypts with an SM2 public point and decrypts with the matching private scalar, both on
 * sm2p256v1. The curve parameters are built once and shared, and each call makes its own engine.
 */
package belsarix.ofdservice.des_encryption;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.math.ec.ECPoint;

/**
 * SM2 public-key encryption on the curve sm2p256v1, done by BouncyCastle's SM2Engine.
 */
public class SM2 {
    private static final X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
    /**
     * Built once from the named curve's curve, G, N and H; both kinds of key must lie on this
     * curve.
     */
    private static final ECDomainParameters domain = new ECDomainParameters(
            curve.getCurve(), curve.getG(), curve.getN(), curve.getH());

    /** The base point G of sm2p256v1. */
    public static ECPoint basePoint = curve.getG();

    public static byte[] encrypt(byte[] data, ECPoint publicKey) throws Exception {
        SM2Engine engine = new SM2Engine();
        // A fresh SecureRandom makes each ciphertext differ, even for the same data and key.
        engine.init(true, new ParametersWithRandom(
                new ECPublicKeyParameters(publicKey, domain), new SecureRandom()));
        return engine.processBlock(data, 0, data.length);
    }

    public static byte[] decrypt(byte[] data, BigInteger privateKey) throws Exception {
        SM2Engine engine = new SM2Engine();
        engine.init(false, new ECPrivateKeyParameters(privateKey, domain));
        return engine.processBlock(data, 0, data.length);
    }
}
