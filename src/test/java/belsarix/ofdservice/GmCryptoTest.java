/*
 * Runs OfdEncrypt and GetStringByCmd through their mains and checks the SM3 and SM4 classes
 * directly. layOutSource builds a two-page OFD from blank images at the fixed name D:/11.ofd and
 * returns its bytes, which are the reference for the decrypted outputs and for the SM3 digest the
 * programs print. link makes a lower-case drive name a symbolic link to the upper-case one, so
 * both spellings reach one folder. Keys are handed over as system properties and cleared in
 * finally blocks so no later test sees them.
 */
package belsarix.ofdservice;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.image.BufferedImage;
import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import belsarix.LaidOut;
import belsarix.ofdservice.des_encryption.SM3;
import belsarix.ofdservice.des_encryption.Sm4Cipher;
import belsarix.tools.MergeImages;

/** OfdEncrypt and GetStringByCmd, run through their mains in the working folder. */
class GmCryptoTest {

    @TempDir
    Path tmp;

    final LaidOut laidOut = new LaidOut();

    /**
     * Goes through LaidOut so every path made here is deleted after the test.
     */
    Path make(String path) {
        return laidOut.make(path);
    }

    /** Lays out D:/11.ofd (a two-page OFD) and the link d: to D:, as one drive on Windows. */
    byte[] layOutSource() throws Exception {
        List<String> images = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File png = tmp.resolve(i + ".png").toFile();
            // The two images are 30x20 and 30x21 pixels, one page each.
            ImageIO.write(new BufferedImage(30, 20 + i, BufferedImage.TYPE_INT_RGB), "png", png);
            images.add(png.getPath());
        }
        File ofd = make("D:/11.ofd").toFile();
        ofd.getParentFile().mkdirs();
        // false keeps each page at its image's size rather than A4.
        MergeImages.convertImages(images, ofd, false);
        link("d:", "D:");
        return Files.readAllBytes(ofd.toPath());
    }

    void link(String link, String target) throws Exception {
        // NOFOLLOW_LINKS checks the link itself, so an existing link or folder of that name is
        // kept; calling createSymbolicLink on an existing path would throw
        // FileAlreadyExistsException. The link is relative to the working folder.
        if (!Files.exists(make(link), LinkOption.NOFOLLOW_LINKS))
            Files.createSymbolicLink(Path.of(link), Path.of(target));
    }

    @AfterEach
    void removeMade() throws Exception {
        laidOut.removeMade();
    }

    @Test
    void encryptsDecryptsAndCarriesTheHashInAQrCode() throws Throwable {
        SecureRandom random = new SecureRandom();
        // OfdEncrypt reads its SM2 key when it loads, so both keys are set before it is first used.
        System.setProperty("ofd.sm2.key", new BigInteger(255, random).add(BigInteger.ONE).toString(16));
        // Sixteen random bytes make a 128-bit SM4 key, set as 32 hex digits.
        byte[] sm4Key = new byte[16];
        random.nextBytes(sm4Key);
        System.setProperty("ofd.sm4.key", HexFormat.of().formatHex(sm4Key));
        try {
            byte[] source = layOutSource();
            // The output names are only registered for removal; the Path make returns is not
            // needed.
            for (String out : List.of("f:/加密文件/Sm411.ofd", "f:/解密文件/Sm411.ofd", "d:/1.png"))
                make(out);
            // f: is made a real folder, and F: is then linked to it so output written through
            // either spelling lands in one place.
            Files.createDirectories(Path.of("f:"));
            link("F:", "f:");

            // printed collects the lines main writes to standard output, in order.
            List<String> lines = LaidOut.printed(() -> OfdEncrypt.main(new String[0]));

            // For both ciphers the decrypted file must equal the source byte for byte and the
            // encrypted file must differ from it.
            for (String cipher : List.of("Sm411.ofd", "Sm211.ofd")) {
                assertArrayEquals(source, Files.readAllBytes(Path.of("f:/解密文件/" + cipher)), cipher);
                assertFalse(Arrays.equals(source, Files.readAllBytes(Path.of("f:/加密文件/" + cipher))), cipher);
            }
            // The last printed line must be the SM3 digest of the source in hex.
            assertEquals(SM3.toHexString(SM3.hash(source)), lines.get(lines.size() - 1));
        } finally {
            System.clearProperty("ofd.sm2.key");
            System.clearProperty("ofd.sm4.key");
        }
    }

    @Test
    void gmExePrintsTheSm3OfTheSource() throws Throwable {
        byte[] source = layOutSource();
        Path gm = make("D:/gm.exe");
        // The stub executable is taken from the stubs folder under the basedir system property,
        // which must be set; Path.of throws NullPointerException when it is missing.
        Files.copy(Path.of(System.getProperty("basedir"), "stubs", "gm.exe"), gm);
        gm.toFile().setExecutable(true);

        // Exactly one line is expected, the SM3 digest of the source.
        assertEquals(List.of(SM3.toHexString(SM3.hash(source))), LaidOut.printed(() -> GetStringByCmd.main(new String[0])));
    }

    /** The standard vectors: SM3 of "abc" (GB/T 32905) and one SM4 block (GB/T 32907). */
    @Test
    void sm3AndSm4MeetTheStandardVectors() throws Exception {
        assertEquals("66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0",
                SM3.toHexString(SM3.hash("abc".getBytes(StandardCharsets.US_ASCII))));
        String block = "0123456789abcdeffedcba9876543210";
        // The SM4 key property is set to the same 16 bytes as the plaintext block before encrypt
        // runs.
        System.setProperty("ofd.sm4.key", block);
        try {
            byte[] encrypted = Sm4Cipher.encrypt(HexFormat.of().parseHex(block));
            // Only the first 16 output bytes are compared, so anything encrypt appends after the
            // first block does not affect the check.
            assertEquals("681edf34d206965e86b3e94f536e4246", HexFormat.of().formatHex(encrypted, 0, 16));
        } finally {
            System.clearProperty("ofd.sm4.key");
        }
    }
}
