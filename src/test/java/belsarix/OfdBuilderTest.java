/*
 * Builds OFD files from PageDrawing.PageData with OfdBuilder, reopens them with OfdDocument and
 * checks the parsed parts. The first test covers the text, path and image objects on the page
 * layer, the shared font and media resources, a link action and a watermark annotation. The second
 * checks that images with alpha are stored as PNG whatever format name they carry. The third
 * round-trips a PageForm through unmarshal and toXml. Each build writes into a JUnit temporary
 * folder.
 */
package belsarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

import org.apache.fontbox.ttf.TTFParser;
import org.apache.fontbox.ttf.TrueTypeFont;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.galrovex.Annotations;
import org.galrovex.CTAction;
import org.galrovex.CTCGTransform;
import org.galrovex.CTCheckBoxGroup;
import org.galrovex.CTPageBlock;
import org.galrovex.CTRegion;
import org.galrovex.CTTextBox;
import org.galrovex.Line;
import org.galrovex.Page;
import org.galrovex.PageAnnot;
import org.galrovex.PageForm;
import org.galrovex.Res;
import org.galrovex.TextCode;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.render.PageDrawing;
import belsarix.tools.OfdDocument;

class OfdBuilderTest {

    @TempDir
    Path tmp;

    /**
     * Makes a line of one span: each character becomes a black 8 by 12 glyph at x plus 10 per
     * index and y 100, with its glyph index taken from the font's Unicode cmap; "Hi" at 100 gives
     * glyphs at 100 and 110 and a span width of 20.
     */
    private static PageDrawing.TextLine line(PageDrawing.FontInfo font, String text, float x) throws Exception {
        PageDrawing.TextSpan span = new PageDrawing.TextSpan();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            PageDrawing.Glyph glyph = new PageDrawing.Glyph(String.valueOf(c), c, x + 10 * i, 100, 8, 12, Color.black.getRGB());
            glyph.font = font;
            glyph.fontSize = 12;
            glyph.glyphIndex = font.trueType.getUnicodeCmapLookup().getGlyphId(c);
            span.glyphs.add(glyph);
        }
        span.width = 10 * text.length();
        span.minY = 10;
        span.baseline = 10;
        PageDrawing.TextLine line = new PageDrawing.TextLine();
        line.height = 12;
        line.spans.add(span);
        return line;
    }

    @Test
    void drawnPageKeepsTextPathImagesLinkAndWatermark() throws Exception {
        PageDrawing.FontInfo font = new PageDrawing.FontInfo();
        font.fontName = font.displayName = "DejaVuSans";
        // Reads the font from a fixed system path, so the test needs that font installed.
        try (InputStream in = new FileInputStream("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf")) {
            font.trueType = new TTFParser().parse(in);
        }
        PageDrawing.PageData data = new PageDrawing.PageData();
        data.width = 595; // points
        // 595 by 842 points is A4; the link rectangle is flipped against this height below.
        data.height = 842;
        data.lines = new ArrayList<>(List.of(line(font, "Hi", 100)));
        PageDrawing.PathItem path = new PageDrawing.PathItem();
        path.ops = new char[] {'M', 'L'};
        path.coords = new float[] {10, 20, 100, 20};
        path.boundary = new float[] {10, 20, 0, 0};
        // The layer is expected to list the text, then this path, then the two images with orders
        // 3 and 4.
        path.order = 2;
        data.rects = new ArrayList<>(List.of(path));
        data.fills = new ArrayList<>();
        BufferedImage picture = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
        // The same BufferedImage twice, so one media resource should serve both image objects.
        data.images = new ArrayList<>(List.of(new PageDrawing.ImageEntry(picture, 3, "png", 0),
                new PageDrawing.ImageEntry(picture, 4, "png", 0)));
        PDAnnotationLink link = new PDAnnotationLink();
        PDActionURI uri = new PDActionURI();
        uri.setURI("https://example.org/");
        link.setAction(uri);
        // A PDF rectangle with its lower-left corner at (100, 700), width 50 and height 20, so its
        // top edge is at y 720.
        link.setRectangle(new PDRectangle(100, 700, 50, 20));
        data.links = new ArrayList<>(List.of(link));
        // Lines added to this block go into a Watermark annotation rather than the page layer, so
        // the layer holds four objects, not five.
        data.startBlock("Watermark");
        data.currentBlock().addLine(line(font, "W", 50));

        // The OFD file goes in the JUnit temporary folder, which is removed after the test.
        File ofd = tmp.resolve("drawn.ofd").toFile();
        OfdBuilder builder = new OfdBuilder(ofd);
        builder.drawPage(data);
        builder.save();

        OfdDocument doc = new OfdDocument();
        doc.openWithoutUnzip(ofd);
        String pageLoc = doc.document.getPages().getPage().get(0).getBaseLoc();
        // Page locations are relative to the document folder, so docDir is put in front.
        Page page = doc.parseEntry(Page.class, doc.docDir + pageLoc);
        List<Object> objects = page.getContent().getLayer().get(0).getChildren();
        // The text, the path and two images; the link and the watermark are stored elsewhere.
        assertEquals(4, objects.size());

        List<Res.Fonts.Font> fonts = ((Res.Fonts) doc.publicRes.getChildren().get(0)).getFont();
        assertEquals(1, fonts.size(), "one font for the name, though two lines use it");
        CTPageBlock.TextObject text = (CTPageBlock.TextObject) objects.get(0);
        // The text object refers to its font by the font resource's ID.
        assertEquals(fonts.get(0).getID(), text.getFont());
        CTCGTransform glyphs = (CTCGTransform) text.getChildren().get(0);
        assertEquals(2, glyphs.getGlyphCount());
        // Glyphs are written as glyph IDs separated by spaces; looking them up by glyph name here
        // cross-checks the cmap lookup used in line.
        assertEquals(font.trueType.nameToGID("H") + " " + font.trueType.nameToGID("i"), glyphs.getGlyphs());
        TextCode code = (TextCode) text.getChildren().get(1);
        assertEquals("Hi", code.getValue());
        // One DeltaX value for the one gap: 10 points times 25.4 / 72 is 3.5278 mm, written with
        // three decimals.
        assertEquals("3.528", code.getDeltaX());

        CTPageBlock.PathObject pathObject = (CTPageBlock.PathObject) objects.get(1);
        // Coordinates go from points to mm without flipping y: 10 gives 3.528, 20 gives 7.056 and
        // 100 gives 35.278.
        assertEquals("M 3.528 7.056 L 35.278 7.056", pathObject.getAbbreviatedData());
        // The expected boundary is the path's two end points in mm.
        assertEquals("3.528 7.056 35.278 7.056", pathObject.getBoundary());

        List<Res.MultiMedias.MultiMedia> media = doc.getMultiMedias().getMultiMedia();
        assertEquals(1, media.size(), "two identical small images share one resource");
        assertEquals(media.get(0).getID(), ((CTPageBlock.ImageObject) objects.get(2)).getResourceID());
        assertEquals(media.get(0).getID(), ((CTPageBlock.ImageObject) objects.get(3)).getResourceID());
        try (ZipFile zip = new ZipFile(ofd)) {
            // Media and font files sit under the document's Res folder inside the zip.
            assertNotNull(zip.getEntry(doc.docDir + "Res/" + media.get(0).getMediaFile()));
            assertNotNull(zip.getEntry(doc.docDir + "Res/" + fonts.get(0).getFontFile()));
        }

        CTAction action = page.getActions().getAction().get(0);
        assertEquals("https://example.org/", action.getURI().getURI());
        // The link rectangle becomes an area of four sides.
        CTRegion.Area region = action.getRegion().getArea().get(0);
        List<Object> sides = region.getMoveOrLineOrQuadraticBezier();
        assertEquals(4, sides.size());
        // The fourth side is a Line whose point is the start, which closes the area.
        assertEquals(region.getStart(), ((Line) sides.get(3)).getPoint1());
        String[] start = region.getStart().split(" ");
        assertEquals(100 * 25.4 / 72, Double.parseDouble(start[0]), 0.01);
        // Y is flipped from PDF's bottom-up axis using the top edge: (842 - 720) times 25.4 / 72
        // is about 43.04 mm, and x is 100 times 25.4 / 72, about 35.28 mm.
        assertEquals((842 - 720) * 25.4 / 72, Double.parseDouble(start[1]), 0.01);

        Annotations annots = doc.parseEntry(Annotations.class, doc.docDir + doc.document.getAnnotations());
        // The annotation list ties each page's annotation file to its page by page ID.
        assertEquals(doc.document.getPages().getPage().get(0).getID(), annots.getPage().get(0).getPageID());
        PageAnnot.Annot annot = doc.parseEntry(PageAnnot.class, doc.docDir + annots.getPage().get(0).getFileLoc()).getAnnot().get(0);
        assertEquals("Watermark", annot.getType());
        // The watermark line is the first child of the Appearance block, and its text is in that
        // object's second child, as on the page.
        CTPageBlock.TextObject mark = (CTPageBlock.TextObject) annot.getAppearance().getChildren().get(0);
        assertEquals("W", ((TextCode) mark.getChildren().get(1)).getValue());
    }

    /**
     * Both images are ARGB but named jpeg and JPG, in different case; their sizes differ, so two
     * resources are expected.
     */
    @Test
    void imagesWithAlphaNamedJpegAreStoredAsPng() throws Exception {
        PageDrawing.PageData data = new PageDrawing.PageData();
        data.width = 595;
        data.height = 842;
        data.lines = new ArrayList<>();
        data.rects = new ArrayList<>();
        data.fills = new ArrayList<>();
        data.images = new ArrayList<>(List.of(
                new PageDrawing.ImageEntry(new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB), 1, "jpeg", 0),
                new PageDrawing.ImageEntry(new BufferedImage(20, 10, BufferedImage.TYPE_INT_ARGB), 2, "JPG", 0)));
        data.links = new ArrayList<>();
        File ofd = tmp.resolve("alpha.ofd").toFile();
        OfdBuilder builder = new OfdBuilder(ofd);
        builder.drawPage(data);
        builder.save();

        OfdDocument doc = new OfdDocument();
        doc.openWithoutUnzip(ofd);
        List<Res.MultiMedias.MultiMedia> media = doc.getMultiMedias().getMultiMedia();
        assertEquals(2, media.size());
        try (ZipFile zip = new ZipFile(ofd)) {
            for (Res.MultiMedias.MultiMedia m : media) {
                // The format is rewritten to png, and the stored file keeps its alpha channel.
                assertEquals("png", m.getFormat());
                BufferedImage stored = ImageIO.read(zip.getInputStream(zip.getEntry(doc.docDir + "Res/" + m.getMediaFile())));
                assertTrue(stored.getColorModel().hasAlpha());
            }
        }
    }

    /**
     * A form with a centred text box and a check box group with two options, where each option's
     * Value and Label attributes differ from its element text.
     */
    private static final String FORM = "<ofd:PageForm xmlns:ofd=\"http://www.ofdspec.org/2016\">"
            + "<ofd:Field ofd:ID=\"name\" ofd:Boundary=\"10 10 60 8\"><ofd:TextBox ofd:HorizontalAlign=\"Center\">"
            + "<ofd:Color ofd:Value=\"0 0 0\"/><ofd:Layout ofd:CNCharLength=\"3\"><ofd:Rules ofd:MaxRowCount=\"2\">"
            + "<ofd:Rule ofd:Min=\"1\" ofd:Max=\"20\" ofd:FontSize=\"10.5\"/></ofd:Rules></ofd:Layout>"
            + "<ofd:Value>张三</ofd:Value></ofd:TextBox><ofd:Appearance/></ofd:Field>"
            + "<ofd:Field ofd:ID=\"pets\" ofd:Boundary=\"10 20 60 8\"><ofd:CheckBoxGroup><ofd:Color ofd:Value=\"0 0 0\"/>"
            + "<ofd:Options><ofd:Option ofd:Label=\"Cat\" ofd:Value=\"c\">猫</ofd:Option>"
            + "<ofd:Option ofd:Label=\"Dog\" ofd:Value=\"d\">狗</ofd:Option></ofd:Options>"
            + "<ofd:Value>d</ofd:Value></ofd:CheckBoxGroup><ofd:Appearance/></ofd:Field></ofd:PageForm>";

    private static void assertForm(PageForm form) {
        assertEquals(2, form.getField().size());
        CTTextBox box = form.getField().get(0).getTextBox();
        assertEquals("name", form.getField().get(0).getID());
        assertEquals("张三", box.getValue());
        assertEquals("Center", box.getHorizontalAlign());
        assertEquals(3, box.getLayout().getCNCharLength());
        CTTextBox.Layout.Rules rules = box.getLayout().getRules();
        assertEquals(2, rules.getMaxRowCount());
        assertEquals(20, rules.getRule().get(0).getMax());
        assertEquals(10.5f, rules.getRule().get(0).getFontSize());
        CTCheckBoxGroup group = form.getField().get(1).getCheckBoxGroup();
        assertEquals("d", group.getValue());
        CTCheckBoxGroup.Options.Option dog = group.getOptions().getOption().get(1);
        assertEquals("Dog", dog.getLabel());
        // The Value attribute and the element text have separate getters, since Option carries
        // both.
        assertEquals("d", dog.getValueAttribute());
        assertEquals("狗", dog.getValue());
    }

    @Test
    void pageFormReadsItsFieldsAndKeepsThemWrittenOut() throws Exception {
        // Unmarshal, marshal with toXml, then unmarshal again; the same assertions must pass both
        // times, so no checked value is lost on writing.
        PageForm form = OfdBuilder.unmarshal(PageForm.class, new ByteArrayInputStream(FORM.getBytes(StandardCharsets.UTF_8)));
        assertForm(form);
        String xml = new OfdBuilder().toXml(form);
        assertForm(OfdBuilder.unmarshal(PageForm.class, new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
    }
}
