/*
 * Tests MergeImages.convertImages, which turns a list of image paths into an OFD with one page per
 * decoded image and returns that page count. Results are read back with OfdDocument: page entries,
 * each page's image object, the MultiMedia resource it names and that file's zip entry, and,
 * through pageSizes, each page's physical box. Broken and missing inputs are expected to be
 * skipped without failing, while a target that cannot be written is expected to throw.
 */
package belsarix.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.ZipFile;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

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

        // The returned count and GetOfdInfo's count of the saved package must both be 2.
        assertEquals(2, MergeImages.convertImages(List.of(png.getPath(), jpg.getPath()), ofd, false));
        assertEquals(2, GetOfdInfo.getPageCount(ofd));

        OfdDocument doc = new OfdDocument();
        doc.workDir = tmp.resolve("work").toFile();
        doc.open(ofd);
        List<Pages.Page> pages = doc.document.getPages().getPage();
        assertEquals(2, pages.size());
        try (ZipFile zip = new ZipFile(ofd)) {
            for (Pages.Page entry : pages) {
                // Page locations are relative to the document folder, so docDir is prefixed before
                // parsing the entry.
                Page page = doc.parseEntry(Page.class, doc.docDir + entry.getBaseLoc());
                // The image object is expected as the first child of the page's first layer.
                CTPageBlock.ImageObject image = (CTPageBlock.ImageObject) page.getContent().getLayer().get(0).getChildren().get(0);
                // Finds the MultiMedia whose ID equals the image's ResourceID; orElseThrow fails
                // the test when none matches.
                Res.MultiMedias.MultiMedia media = doc.getMultiMedias().getMultiMedia().stream()
                        .filter(m -> m.getID() == image.getResourceID()).findFirst().orElseThrow();
                // The media file lives at docDir, then the DocumentRes BaseLoc, then the MediaFile
                // name, and must be a real zip entry.
                assertNotNull(zip.getEntry(doc.docDir + doc.documentRes.getBaseLoc() + "/" + media.getMediaFile()));
            }
        }
    }

    /**
     * Gives each page's size as "WxH" from its Area's PhysicalBox "x y w h", with width and height
     * rounded to whole units.
     */
    private List<String> pageSizes(File ofd) throws Exception {
        OfdDocument doc = new OfdDocument();
        doc.openWithoutUnzip(ofd);
        List<String> sizes = new java.util.ArrayList<>();
        for (Pages.Page entry : doc.document.getPages().getPage()) {
            // Reads the page's own Area, so every page is expected to carry one.
            String[] box = doc.parseEntry(Page.class, doc.docDir + entry.getBaseLoc()).getArea().getPhysicalBox().split(" ");
            sizes.add(Math.round(Float.parseFloat(box[2])) + "x" + Math.round(Float.parseFloat(box[3])));
        }
        return sizes;
    }

    @Test
    void eachTiffPageIsAPageAndA4PagesAreA4() throws Exception {
        File png = tmp.resolve("a.png").toFile();
        File jpg = tmp.resolve("b.jpg").toFile();
        File tif = tmp.resolve("c.tif").toFile();
        File broken = tmp.resolve("broken.tif").toFile();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        ImageIO.write(new BufferedImage(20, 50, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        // Takes the first TIFF writer ImageIO offers; the write sequence below stores two frames,
        // 30x30 and 60x30, in one file.
        ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(tif)) {
            writer.setOutput(out);
            writer.prepareWriteSequence(null);
            writer.writeToSequence(new IIOImage(new BufferedImage(30, 30, BufferedImage.TYPE_INT_RGB), null, null), null);
            writer.writeToSequence(new IIOImage(new BufferedImage(60, 30, BufferedImage.TYPE_INT_RGB), null, null), null);
            writer.endWriteSequence();
        }
        // Three bytes are not a decodable image, so this input should give no page.
        Files.write(broken.toPath(), new byte[] {1, 2, 3});
        File ofd = tmp.resolve("a4.ofd").toFile();

        // Five inputs: png (1 page), broken (0), missing (0), jpg (1) and the two-frame tif (2),
        // so 4 pages are expected.
        List<String> files = List.of(png.getPath(), broken.getPath(), tmp.resolve("missing.png").toString(), jpg.getPath(), tif.getPath());
        assertEquals(4, MergeImages.convertImages(files, ofd, true));
        // With A4 set every page is 210x297, whatever the image's size or shape.
        assertEquals(List.of("210x297", "210x297", "210x297", "210x297"), pageSizes(ofd));
    }

    @Test
    void withoutA4PagesTakeTheImageSizeAndAMissingImageIsSkipped() throws Exception {
        File png = tmp.resolve("a.png").toFile();
        ImageIO.write(new BufferedImage(144, 72, BufferedImage.TYPE_INT_RGB), "png", png);
        File ofd = tmp.resolve("sized.ofd").toFile();

        assertEquals(1, MergeImages.convertImages(List.of(tmp.resolve("missing.png").toString(), png.getPath()), ofd, false));
        // The expected 51x25 matches 144 and 72 pixels taken at 72 pixels per inch in millimetres,
        // 50.8 and 25.4, rounded by pageSizes; the missing first input adds no page.
        assertEquals(List.of("51x25"), pageSizes(ofd));
    }

    @Test
    void aTargetThatCannotBeWrittenIsReported() throws Exception {
        File png = tmp.resolve("a.png").toFile();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);

        // The target's parent folders do not exist, so opening it must fail with
        // UncheckedIOException.
        assertThrows(UncheckedIOException.class,
                () -> MergeImages.convertImages(List.of(png.getPath()), tmp.resolve("no/such/folder/x.ofd").toFile(), true));
        // opens, but every write fails for want of space
        assertThrows(RuntimeException.class, () -> MergeImages.convertImages(List.of(png.getPath()), new File("/dev/full"), true));
    }
}
