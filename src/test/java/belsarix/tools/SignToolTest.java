/*
 * Checks that SignTool's main, run with no arguments, finds a PKCS12 keystore and an OFD placed
 * under the fixed SIGN directory, then prints the key entry's alias and owner and the document's
 * root followed by each page location. The test creates the keystore by running the JDK keytool
 * and the OFD by merging three blank images, both before main is called. Files laid out through
 * make are cleared by removeMade after each test.
 */
package belsarix.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.galrovex.Pages;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import belsarix.LaidOut;

class SignToolTest {

    /**
     * Root under which both input files are placed; main gets no arguments, so the files must sit
     * in the a and b subfolders it is expected to search.
     */
    static final String SIGN = "/Users/someuser/workspace.neon/belsarix.v2/sign";

    @TempDir
    Path tmp;

    final LaidOut laidOut = new LaidOut();

    /**
     * Resolves the path through laidOut and creates its parent directories, so callers can write
     * the file straight away.
     */
    File make(String path) {
        File file = laidOut.make(path).toFile();
        file.getParentFile().mkdirs();
        return file;
    }

    @AfterEach
    void removeMade() throws Exception {
        laidOut.removeMade();
    }

    @Test
    void listsTheKeystoreAndReadsEveryPageOfTheOfd() throws Throwable {
        File keyFile = make(SIGN + "/a/a.pfx");
        // keytool's error stream is merged into its output, and the output is read fully before
        // waitFor, so the process cannot stall on a full pipe; the text becomes the failure
        // message if the exit code is not 0.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-storetype", "PKCS12", "-keystore", keyFile.getPath(), "-storepass", "<keystore-password>",
                "-alias", "signer", "-dname", "CN=Test Signer, O=Belsarix", "-keyalg", "RSA", "-validity", "1")
                .redirectErrorStream(true).start();
        String keytoolOut = new String(keytool.getInputStream().readAllBytes());
        assertEquals(0, keytool.waitFor(), keytoolOut);

        List<String> images = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            File png = tmp.resolve(i + ".png").toFile();
            // Widths 20, 21 and 22 make the three page images differ.
            ImageIO.write(new BufferedImage(20 + i, 30, BufferedImage.TYPE_INT_RGB), "png", png);
            images.add(png.getPath());
        }
        File ofd = make(SIGN + "/b/电子签章系统介绍暨市场推广研讨会的通知.ofd");
        assertEquals(3, MergeImages.convertImages(images, ofd, false));

        // printed collects the lines main writes, so the assertions below can search them.
        List<String> lines = LaidOut.printed(() -> SignTool.main(new String[0]));
        assertTrue(lines.contains("Alias Name:signer"), lines.toString());
        assertTrue(lines.contains("Owner:CN=Test Signer, O=Belsarix"), lines.toString());

        OfdDocument doc = new OfdDocument();
        doc.openWithoutUnzip(ofd);
        List<Pages.Page> pages = doc.document.getPages().getPage();
        assertEquals(3, pages.size());
        List<String> docRootAndPages = new ArrayList<>(List.of(doc.docBody.getDocRoot()));
        pages.forEach(page -> docRootAndPages.add(page.getBaseLoc()));
        // The root and the page locations must appear as consecutive printed lines in this order,
        // e.g. the DocRoot line followed directly by the three BaseLoc lines.
        assertTrue(Collections.indexOfSubList(lines, docRootAndPages) >= 0, lines.toString());
    }
}
