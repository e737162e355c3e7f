package belsarix.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

import org.galrovex.CTPageBlock;
import org.galrovex.Page;
import org.galrovex.Pages;
import org.galrovex.Res;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import belsarix.ofdservice.GetOfdInfo;

class MergeImagesTest {

    @TempDir
    Path tmp;

    @Test
    void twoImagesMakeTwoPagesThatShowTheirMedia() throws Exception {
        File png = tmp.resolve("a.png").toFile();
        File jpg = tmp.resolve("b.jpg").toFile();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        ImageIO.write(new BufferedImage(20, 50, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        File ofd = tmp.resolve("images.ofd").toFile();

        assertEquals(2, MergeImages.convertImages(List.of(png.getPath(), jpg.getPath()), ofd, false));
        assertEquals(2, GetOfdInfo.getPageCount(ofd));

        OfdDocument doc = new OfdDocument();
        doc.workDir = tmp.resolve("work").toFile();
        doc.open(ofd);
        List<Pages.Page> pages = doc.document.getPages().getPage();
        assertEquals(2, pages.size());
        try (ZipFile zip = new ZipFile(ofd)) {
            for (Pages.Page entry : pages) {
                Page page = doc.parseEntry(Page.class, doc.docDir + entry.getBaseLoc());
                CTPageBlock.ImageObject image = (CTPageBlock.ImageObject) page.getContent().getLayer().get(0).getChildren().get(0);
                Res.MultiMedias.MultiMedia media = doc.getMultiMedias().getMultiMedia().stream()
                        .filter(m -> m.getID() == image.getResourceID()).findFirst().orElseThrow();
                assertNotNull(zip.getEntry(doc.docDir + doc.documentRes.getBaseLoc() + "/" + media.getMediaFile()));
            }
        }
    }
}
