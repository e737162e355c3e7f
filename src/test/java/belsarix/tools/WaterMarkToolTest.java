/*
 * Tests WaterMarkTool.embedWatermark, which reads a watermark style given as JSON and adds a
 * watermark annotation to every page of an OFD. Each test starts from a two-page OFD merged from
 * one blank image. embed writes a new file, reopens it in a fresh work directory and follows the
 * page annotations to the CompositeGraphicUnit they point at, whose children the tests inspect.
 * Image marks are expected as rotated, half-transparent tiles and text marks as one centred
 * TextObject; invalid input must throw before any output file exists.
 */
package belsarix.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.IIOException;
import javax.imageio.ImageIO;
import javax.swing.JLabel;

import org.galrovex.Annotations;
import org.galrovex.CTPageBlock;
import org.galrovex.PageAnnot;
import org.galrovex.Res;
import org.galrovex.TextCode;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import belsarix.PageUnits;

import com.alibaba.fastjson.JSON;

class WaterMarkToolTest {

    @TempDir
    Path tmp;
    /**
     * Two-page OFD rebuilt before every test inside that test's temp directory.
     */
    File source;

    @BeforeEach
    void twoPageOfd() throws Exception {
        File png = tmp.resolve("page.png").toFile();
        ImageIO.write(new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB), "png", png);
        source = tmp.resolve("source.ofd").toFile();
        // Passing the same image twice yields two pages, and convertImages reports that count.
        assertEquals(2, MergeImages.convertImages(List.of(png.getPath(), png.getPath()), source, true));
    }

    /**
     * Builds the style as a TextStyle and serialises it with fastjson, so the JSON keys follow
     * TextStyle's fields. In these tests alignment 0 makes a text mark and 1 an image mark, with
     * text then holding the image path; font, size and colour are fixed.
     */
    private static String json(int alignment, String text, float spacing, float scale, int offsetX) {
        TextStyle style = new TextStyle();
        style.alignment = alignment;
        style.text = text;
        style.spacing = spacing;
        style.scale = scale;
        style.offsetX = offsetX;
        style.fontName = "DejaVu Sans";
        style.fontSize = 24;
        style.color = "255 0 0";
        return JSON.toJSONString(JSON.toJSON(style));
    }

    /** Embeds the watermark, checks every page carries it, and returns the units of its CompositeGraphicUnit. */
    private List<Object> embed(String json, OfdDocument doc) throws Exception {
        // nanoTime keeps the output files and work directories apart if one test embeds more than
        // once.
        File out = tmp.resolve("out" + System.nanoTime() + ".ofd").toFile();
        new WaterMarkTool().embedWatermark(source, json, out);
        doc.workDir = tmp.resolve("work" + System.nanoTime()).toFile();
        doc.open(out);
        // The Annotations index gives, for each annotated page, the file that holds that page's
        // annotations.
        Annotations annots = doc.parseEntry(Annotations.class, doc.docDir + doc.document.getAnnotations());
        List<Long> pageIds = new ArrayList<>();
        doc.document.getPages().getPage().forEach(p -> pageIds.add(p.getID()));
        List<Long> annotated = new ArrayList<>();
        long resourceId = -1;
        for (Annotations.Page entry : annots.getPage()) {
            annotated.add(entry.getPageID());
            PageAnnot.Annot annot = doc.parseEntry(PageAnnot.class, doc.docDir + entry.getFileLoc()).getAnnot().get(0);
            assertEquals("Watermark", annot.getType());
            // The first child of the appearance is a CompositeObject whose ResourceID names the
            // shared unit; the value from the last page is kept, and the search below must find
            // it.
            resourceId = ((CTPageBlock.CompositeObject) annot.getAppearance().getChildren().get(0)).getResourceID();
        }
        // Comparing as lists requires one annotation entry per page, in page order, with none
        // skipped.
        assertEquals(pageIds, annotated);
        // Searches every CompositeGraphicUnits block in the document resources for the unit with
        // the ID found above.
        for (Object child : doc.documentRes.getChildren())
            if (child instanceof Res.CompositeGraphicUnits)
                for (Res.CompositeGraphicUnits.CompositeGraphicUnit unit : ((Res.CompositeGraphicUnits) child).getCompositeGraphicUnit())
                    if (unit.getID() == resourceId)
                        return unit.getContent().getChildren();
        throw new AssertionError("no CompositeGraphicUnit " + resourceId);
    }

    @Test
    void imageWatermarkIsTiledRotatedAndTransparent() throws Exception {
        File mark = tmp.resolve("mark.png").toFile();
        ImageIO.write(new BufferedImage(100, 40, BufferedImage.TYPE_INT_ARGB), "png", mark);
        OfdDocument doc = new OfdDocument();
        List<Object> tiles = embed(json(1, mark.getPath(), 45, 0.5f, 1), doc);

        // More than four tiles means the image is repeated over the page rather than placed once.
        assertTrue(tiles.size() > 4, "tiles: " + tiles.size());
        for (Object tile : tiles) {
            CTPageBlock.ImageObject image = (CTPageBlock.ImageObject) tile;
            // Alpha 127 is about half of 255, the transparency every tile must carry.
            assertEquals(127, image.getAlpha());
            // 45° turn of the 100 × 40 point image, scaled to mm, nudged right by sin 45° × height
            assertEquals("24.95 24.95 -9.98 9.98 9.98 0.00", image.getCTM());
            // Each tile's ResourceID must resolve to a MultiMedia whose file exists under Res in
            // the unpacked work directory.
            Res.MultiMedias.MultiMedia media = doc.getMultiMedias().getMultiMedia().stream()
                    .filter(m -> m.getID() == image.getResourceID()).findFirst().orElseThrow();
            assertTrue(new File(doc.workDir, doc.docDir + "Res/" + media.getMediaFile()).isFile());
        }
    }

    @Test
    void textWatermarkIsCentredWithItsTextAndFont() throws Exception {
        OfdDocument doc = new OfdDocument();
        List<Object> units = embed(json(0, "DRAFT", 0, 0, 0), doc);

        // Text marks are not tiled, so the unit holds a single TextObject.
        assertEquals(1, units.size());
        CTPageBlock.TextObject text = (CTPageBlock.TextObject) units.get(0);
        TextCode code = (TextCode) text.getChildren().get(0);
        assertEquals("DRAFT", code.getValue());
        String[] steps = code.getDeltaX().split(" ");
        // DeltaX holds one step between each pair of adjacent glyphs, so the five letters of DRAFT
        // give four steps.
        assertEquals(4, steps.length);
        // the step after each glyph is that glyph's width, measured as the tool measures it
        FontMetrics m = new JLabel().getFontMetrics(new Font("DejaVu Sans", Font.PLAIN, 24));
        // Each step must equal the glyph's point width times mmPerPoint, within 0.001.
        for (int i = 0; i < 4; i++)
            assertEquals(m.charWidth("DRAFT".charAt(i)) * PageUnits.mmPerPoint, Double.parseDouble(steps[i]), 0.001);
        // The font the TextObject refers to must be registered among the document's fonts.
        assertTrue(doc.getFonts().getFont().stream().anyMatch(f -> f.getID() == text.getFont()));
        String[] box = text.getBoundary().split(" ");
        // Boundary is read as x, y, width and height, so x plus half the width is the horizontal
        // centre, which must lie within 1.5 of 105.
        double centre = Double.parseDouble(box[0]) + Double.parseDouble(box[2]) / 2;
        assertEquals(105, centre, 1.5);
    }

    @Test
    void aWatermarkWithoutTextIsRefused() {
        File out = tmp.resolve("never.ofd").toFile();
        InvalidParameterException textMark = assertThrows(InvalidParameterException.class,
                () -> new WaterMarkTool().embedWatermark(source, json(0, null, 0, 0, 0), out));
        assertEquals("文字水印：文字不能为空.", textMark.getMessage());
        InvalidParameterException emptyText = assertThrows(InvalidParameterException.class,
                () -> new WaterMarkTool().embedWatermark(source, json(0, "", 0, 0, 0), out));
        assertEquals("文字水印：文字不能为空.", emptyText.getMessage());
        InvalidParameterException imageMark = assertThrows(InvalidParameterException.class,
                () -> new WaterMarkTool().embedWatermark(source, json(1, null, 0, 0, 0), out));
        assertEquals("图片水印：图片路径不能为空.", imageMark.getMessage());
        assertFalse(out.exists());
    }

    @Test
    void aWatermarkImageThatCannotBeReadIsReported() {
        File out = tmp.resolve("never.ofd").toFile();
        // A path to a file that does not exist must surface as ImageIO's IIOException instead of
        // being skipped, and again no output is written.
        assertThrows(IIOException.class,
                () -> new WaterMarkTool().embedWatermark(source, json(1, tmp.resolve("missing.png").toString(), 0, 0, 0), out));
        assertFalse(out.exists());
    }
}
