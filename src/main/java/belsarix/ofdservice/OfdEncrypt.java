/*
 * Encrypts and decrypts whole files with SM4 or SM2, and checks an SM3 hash carried through a QR
 * code image. Each file goes through GetOfdInfo.readFileBytes, then the chosen cipher, then
 * GetOfdInfo.writeBytesToFile. main round-trips a sample file with each cipher. It then writes
 * that file's SM3 hex digest as a QR image and decodes the image back with ZXing to print the
 * text.
 */
package belsarix.ofdservice;

import com.google.zxing.Binarizer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.math.BigInteger;
import java.util.Hashtable;
import java.util.Map;

import javax.imageio.ImageIO;

import org.bouncycastle.math.ec.ECPoint;

import belsarix.PdfDrawingUtils;
import belsarix.ofdservice.qrcode.ImageLuminanceSource;
import belsarix.ofdservice.des_encryption.SM2;
import belsarix.ofdservice.des_encryption.SM3;
import belsarix.ofdservice.des_encryption.Sm4Cipher;

public class OfdEncrypt {

    /**
     * This one SM2 key serves both directions. The encryption public key is derived from it. It is
     * read as hex from the system property ofd.sm2.key; without it the class cannot load.
     */
    private static BigInteger privateKey = new BigInteger(System.getProperty("ofd.sm2.key"), 16);

    public static void main(String[] args) throws Exception {
        encryptFile("D:/11.ofd", "f:/加密文件/Sm411.ofd", "SM4");
        decryptFile("F:/加密文件/Sm411.ofd", "f:/解密文件/Sm411.ofd", "SM4");
        encryptFile("D:/11.ofd", "f:/加密文件/Sm211.ofd", "SM2");
        decryptFile("F:/加密文件/Sm211.ofd", "f:/解密文件/Sm211.ofd", "SM2");
        String imgSavePath = "d:/1.png";
        String srcFile = "D:/11.ofd";

        String srcFilePath = "D:/11.ofd";
        byte[] srcFileArray = GetOfdInfo.readFileBytes(srcFilePath);
        // SM3 produces a 256-bit digest, which is hex-encoded so the QR payload is plain text.
        String srcFileHash = SM3.toHexString(SM3.hash(srcFileArray));
        PdfDrawingUtils.writeQrCode(srcFileHash, null, imgSavePath, true);
        String readQrcode = null;
        String filePath = "d:/1.png";
        //从指定路径路径读取图片并转化为图片流
        BufferedImage bufferedImage = ImageIO.read(new File(filePath));
        // ImageIO.read returns null when no installed reader accepts the file, and then null is
        // printed.
        if (bufferedImage == null) {
            readQrcode = null;
        }else {
            LuminanceSource source = new ImageLuminanceSource(bufferedImage);
            Binarizer binarizer = new HybridBinarizer(source);
            BinaryBitmap binaryBitmap = new BinaryBitmap(binarizer);
            Map map = new Hashtable();
            // The CHARACTER_SET hint makes ZXing read the payload bytes as UTF-8; the hex digest
            // is ASCII, so it comes back unchanged.
            map.put(DecodeHintType.CHARACTER_SET, "utf-8");
            // decode throws when no code is found in the image, which ends main with that
            // exception.
            Result re = new MultiFormatReader().decode(binaryBitmap, map);
            readQrcode = re.getText();
        }
        System.out.println(readQrcode);
    }


    private static void encryptFile(String srcFile, String desFile, String encFlag) throws Exception {
        byte[] srcFileArray = GetOfdInfo.readFileBytes(srcFile);
        byte[] desFileArray = null;
        // A flag other than "SM4" or "SM2" leaves desFileArray null. writeBytesToFile then creates
        // an empty output file and prints the error inside its own catch, so nothing is thrown
        // here.
        if (encFlag.equals("SM4")) {
            Sm4Cipher sm4 = new Sm4Cipher();
            desFileArray = Sm4Cipher.encrypt(srcFileArray);
            System.out.println("==SM4加密成功==");
        } else if (encFlag.equals("SM2")) {
            SM2 sm2 = new SM2();
            // The public key is the private key times the SM2 base point, normalized to affine
            // coordinates. decryptFile uses the same privateKey, so the two keys always form a
            // matching pair.
            ECPoint publicKey = SM2.basePoint.multiply(privateKey).normalize();
            desFileArray = SM2.encrypt(srcFileArray, publicKey);
            System.out.println("==SM2加密成功==");
        }
        GetOfdInfo.writeBytesToFile(desFileArray, desFile);
    }


    private static void decryptFile(String encFile, String decFile, String decFlag) throws Exception {
        byte[] srcFileArray = GetOfdInfo.readFileBytes(encFile);
        byte[] desFileArray = null;
        if (decFlag.equals("SM4")) {
            Sm4Cipher sm4 = new Sm4Cipher();
            desFileArray = Sm4Cipher.decrypt(srcFileArray);
            System.out.println("==SM4解密成功==");
        } else if (decFlag.equals("SM2")) {
            SM2 sm2 = new SM2();
            // The SM2 branch needs only the private key, because the public point used for
            // encryption was derived from it.
            desFileArray = SM2.decrypt(srcFileArray, privateKey);
            System.out.println("==SM2解密成功==");
        }
        GetOfdInfo.writeBytesToFile(desFileArray, decFile);
    }

}
