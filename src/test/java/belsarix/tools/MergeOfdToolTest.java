/*
 * Tests MergeOfdTool and MergeOfdTool1, 2 and 3, which combine OFD packages: either folding pages
 * into one document with renumbered IDs and copied fonts, media and annotations, or stacking
 * packages as extra DocBody entries with rebased signature paths. Inputs come from source, which
 * draws text pages with an embedded font file, and are reshaped by helpers built on rezip (move,
 * layered, sign) into layouts other producers use. Private merge methods are reached by reflection
 * through call, and outputs are read back from the zip with part, files and texts. Fixed names
 * that the mains use are laid out through LaidOut and removed after each test.
 */
package belsarix.tools;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.galrovex.Annotations;
import org.galrovex.CTPageBlock;
import org.galrovex.Document;
import org.galrovex.OFD;
import org.galrovex.Page;
import org.galrovex.PageAnnot;
import org.galrovex.Pages;
import org.galrovex.References;
import org.galrovex.Res;
import org.galrovex.Signature;
import org.galrovex.Signatures;
import org.galrovex.TextCode;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

import app.render.PageDrawing;
import belsarix.LaidOut;
import belsarix.OfdBuilder;

class MergeOfdToolTest {

    /**
     * A system font file that must exist where the tests run; source embeds it, and 585 compares
     * the merged copy with it byte for byte.
     */
    static final Path FONT = Path.of("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");

    @TempDir
    Path tmp;

    final LaidOut laidOut = new LaidOut();

    @AfterEach
    void removeMade() throws Exception {
        laidOut.removeMade();
    }

    @Test
    void mainRenumbersAndCopiesFontsMediaPagesAndAnnotations() throws Exception {
        // off Windows main's fixed paths are relative: lay them out in the working folder
        File dir = laidOut.make("d:/new").toFile();
        // main and other are the fixed source names MergeOfdTool.main reads, and out is the name
        // it writes.
        File main = new File(dir, "[正文稿]重庆市人民政府办公厅关于印发2019年重庆市政务公开工作要点的通知.ofd");
        File other = new File(dir, "pdftest.ofd");
        File out = new File(dir, "new.ofd");
        dir.mkdirs();
        // main gets one page annotated on page 1; other gets two pages annotated on page 2.
        source(main, "A", 1, 1);
        source(other, "B", 2, 2);
        OfdDocument before = new OfdDocument();
        before.openWithoutUnzip(main);
        // The target's highest unit ID before the merge; every font or image that other's pages
        // use afterwards must get an ID above it.
        long mainMax = before.currentUnitId();

        MergeOfdTool.main(new String[0]);

        try (ZipFile z = new ZipFile(out)) {
            // The target's page stays first, followed by other's two pages in order.
            assertEquals(List.of("A1", "B1", "B2"), texts(z, "Doc_1/Document.xml"));
            Document doc = (Document) part(z, "Doc_1/Document.xml");
            long max = doc.getCommonData().getMaxUnitID();
            Set<Long> ids = new HashSet<>();
            // The lookbehind skips attributes ending in ID such as ResourceID or PageID, while
            // "ofd:ID" still matches because ':' is not a letter.
            Pattern idAttr = Pattern.compile("(?<![A-Za-z])ID=\"(\\d+)\"");
            for (ZipEntry e : Collections.list(z.entries())) {
                if (!e.getName().endsWith(".xml"))
                    continue;
                Matcher m = idAttr.matcher(new String(z.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8));
                while (m.find()) {
                    long id = Long.parseLong(m.group(1));
                    // Across all XML parts each ID may appear once and none may exceed the merged
                    // MaxUnitID.
                    assertTrue(ids.add(id), "ID " + id + " twice");
                    assertTrue(id <= max, "ID " + id + " above MaxUnitID " + max);
                }
            }

            Map<Long, String> files = files(z, "Doc_1/PublicRes.xml", "Doc_1/DocumentRes.xml");
            assertEquals(4, files.size());
            List<Pages.Page> pages = doc.getPages().getPage();
            // Pages at indexes 1 and 2 are the ones taken from other.
            for (Pages.Page entry : pages.subList(1, 3)) {
                Page page = (Page) part(z, "Doc_1/" + entry.getBaseLoc());
                for (Object o : page.getContent().getLayer().get(0).getChildren()) {
                    boolean text = o instanceof CTPageBlock.TextObject;
                    // Every child is taken to be a text or an image: a text refers to its font, an
                    // image to its media resource.
                    long ref = text ? ((CTPageBlock.TextObject) o).getFont() : ((CTPageBlock.ImageObject) o).getResourceID();
                    assertTrue(ref > mainMax);
                    // File names follow the new IDs: "font_<id>.otf" for fonts, "<id>.png" for
                    // images.
                    assertEquals(text ? "font_" + ref + ".otf" : ref + ".png", files.get(ref));
                    ZipEntry file = z.getEntry("Doc_1/Res/" + files.get(ref));
                    assertNotNull(file, files.get(ref));
                    if (text)
                        assertArrayEquals(Files.readAllBytes(FONT), z.getInputStream(file).readAllBytes());
                }
            }

            Annotations annots = (Annotations) part(z, "Doc_1/" + doc.getAnnotations());
            assertEquals(2, annots.getPage().size());
            // The first annotation entry stays on the target's own page.
            assertEquals(pages.get(0).getID(), annots.getPage().get(0).getPageID());
            assertNotNull(part(z, "Doc_1/" + annots.getPage().get(0).getFileLoc()));
            Annotations.Page annotPage = annots.getPage().get(1);
            // other's annotation was on its page 2, which becomes merged page 3 (index 2).
            assertEquals(pages.get(2).getID(), annotPage.getPageID());
            PageAnnot pageAnnot = (PageAnnot) part(z, "Doc_1/" + annotPage.getFileLoc());
            // The annotation's appearance still holds the path drawn by source.
            assertTrue(pageAnnot.getAnnot().get(0).getAppearance().getChildren().get(0) instanceof CTPageBlock.PathObject);
        }
    }

    @Test
    void mergeOfdsRemapsEveryLayerAndEveryFontOfASource() throws Exception {
        // move puts an empty MultiMedias element before Fonts in every XML part, changing the
        // order of the public resources' children.
        File a = move(source(tmp.resolve("a.ofd").toFile(), "A", 1, 0), "<ofd:Fonts>", "<ofd:MultiMedias/><ofd:Fonts>");
        File b = layered(source(tmp.resolve("b.ofd").toFile(), "B", 2, 0));
        File out = tmp.resolve("out.ofd").toFile();

        // The third source is image-only, so its public resources have no Fonts for mergeOfds to
        // remap.
        call(new MergeOfdTool(), "mergeOfds", List.of(a, b, images()), out);

        try (ZipFile z = new ZipFile(out)) {
            assertEquals(List.of("A1", "B1", "B2"), texts(z, "Doc_1/Document.xml"));
            assertFontsMerged(z, a);
        }
    }

    @Test
    void mergeOfdsFailsOnASourceItCannotRead() throws Exception {
        File a = source(tmp.resolve("a.ofd").toFile(), "A", 1, 0);
        File b = source(tmp.resolve("b.ofd").toFile(), "B", 1, 0);
        // noFont keeps the font declarations but drops every .otf file; noRes drops the
        // DocumentRes part.
        File noFont = rezip(source(tmp.resolve("c.ofd").toFile(), "C", 1, 0), p -> p.keySet().removeIf(n -> n.endsWith(".otf")));
        File noRes = rezip(source(tmp.resolve("d.ofd").toFile(), "D", 1, 0), p -> p.remove("Doc_1/DocumentRes.xml"));
        for (List<File> files : List.of(List.of(a, noFont), List.of(a, b, noRes)))
            assertThrows(InvocationTargetException.class, () -> call(new MergeOfdTool(), "mergeOfds", files, tmp.resolve("out.ofd").toFile()));
    }

    @Test
    void mergeOfd1IntoAOnePageTargetKeepsItsAnnotationsAndTakesImageOnlyAndLayeredSources() throws Exception {
        File a = source(tmp.resolve("a.ofd").toFile(), "A", 1, 1);
        File b = layered(source(tmp.resolve("b.ofd").toFile(), "B", 3, 3));
        File out = tmp.resolve("out.ofd").toFile();

        // The sole expected annotation is a's, on the fifth page after the two image pages and B1,
        // B2; b's annotated page 3 lies outside the range 1-2.
        call(new MergeOfdTool1(), "mergeOfd", List.of(a, images(), b), out, 1, "1-2");

        try (ZipFile z = new ZipFile(out)) {
            assertEquals(List.of("B1", "B2", "A1"), texts(z, "Doc_1/Document.xml"));
            assertFontsMerged(z, a);
            Document doc = (Document) part(z, "Doc_1/Document.xml");
            Annotations annots = (Annotations) part(z, "Doc_1/" + doc.getAnnotations());
            assertEquals(1, annots.getPage().size());
            assertEquals(doc.getPages().getPage().get(4).getID(), annots.getPage().get(0).getPageID());
        }
    }

    @Test
    void mergeOfd1InsertsTheRangeOfSourcePagesAtTheFront() throws Exception {
        File a = source(tmp.resolve("a.ofd").toFile(), "A", 2, 0);
        File b = source(tmp.resolve("b.ofd").toFile(), "B", 3, 0);
        File out = tmp.resolve("out.ofd").toFile();

        // The range "2-3" takes b's pages 2 and 3 and puts them before a's pages.
        call(new MergeOfdTool1(), "mergeOfd", List.of(a, b), out, 1, "2-3");

        try (ZipFile z = new ZipFile(out)) {
            assertEquals(List.of("B2", "B3", "A1", "A2"), texts(z, "Doc_1/Document.xml"));
        }
    }

    @Test
    void mergeOfd1TakesOnePageForASingleNumber() throws Exception {
        File a = source(tmp.resolve("a.ofd").toFile(), "A", 2, 0);
        File b = source(tmp.resolve("b.ofd").toFile(), "B", 3, 0);
        File out = tmp.resolve("out.ofd").toFile();

        // A single number selects just that page, here b's page 3.
        call(new MergeOfdTool1(), "mergeOfd", List.of(a, b), out, 1, "3");

        try (ZipFile z = new ZipFile(out)) {
            assertEquals(List.of("B3", "A1", "A2"), texts(z, "Doc_1/Document.xml"));
        }
    }

    @Test
    void mergeOfd2AddsTheSourceAsASecondDocumentWithItsSignatures() throws Exception {
        File a = source(tmp.resolve("a.ofd").toFile(), "A", 1, 0);
        File b = sign(source(tmp.resolve("b.ofd").toFile(), "B", 2, 0));
        File out = tmp.resolve("out.ofd").toFile();

        // A null target selects MergeOfdTool2, and invoking with null needs mergeOfd to be static.
        call(null, "mergeOfd", List.of(a, b), out);

        try (ZipFile z = new ZipFile(out)) {
            List<OFD.DocBody> bodies = ((OFD) part(z, "OFD.xml")).getDocBody();
            assertEquals(2, bodies.size());
            assertEquals(List.of("A1"), texts(z, bodies.get(0).getDocRoot()));
            // The added package becomes Doc_2, and its Signatures location is rebased from Doc_1
            // to Doc_2.
            assertEquals("Doc_2/Document.xml", bodies.get(1).getDocRoot());
            assertEquals(List.of("B1", "B2"), texts(z, bodies.get(1).getDocRoot()));
            assertEquals("Doc_2/Signatures.xml", bodies.get(1).getSignatures());
            assertNotNull(z.getEntry("Doc_2/Signatures.xml"));
        }
    }

    @Test
    void mergeOfd2SkipsTheSourcesFolderEntries() throws Exception {
        File a = source(tmp.resolve("a.ofd").toFile(), "A", 1, 0);
        // A folder entry "Doc_1/" with no bytes is moved to the front of b, so mergeOfd meets it
        // before any part.
        File b = rezip(source(tmp.resolve("b.ofd").toFile(), "B", 2, 0), parts -> {
            Map<String, byte[]> files = new LinkedHashMap<>(parts);
            parts.clear();
            parts.put("Doc_1/", new byte[0]);
            parts.putAll(files);
        });
        File out = tmp.resolve("out.ofd").toFile();

        call(null, "mergeOfd", List.of(a, b), out);

        try (ZipFile z = new ZipFile(out)) {
            assertEquals(List.of("B1", "B2"), texts(z, "Doc_2/Document.xml"));
        }
    }

    @Test
    void mergeOfd3StacksTheDocumentsAndRebasesSignatureLocations() throws Exception {
        File a = sign(source(tmp.resolve("a.ofd").toFile(), "A", 1, 0));
        // b's signed value lies beside its Signature.xml
        File b = move(sign(source(tmp.resolve("b.ofd").toFile(), "B", 2, 0)), "/Doc_1/Signs/Sign_0/SignedValue.dat", "SignedValue.dat");
        File out = tmp.resolve("out.ofd").toFile();

        // MergeOfdTool3's mergeOfd is public, so it is called directly rather than through call.
        new MergeOfdTool3().mergeOfd(List.of(a, b), out);

        try (ZipFile z = new ZipFile(out)) {
            List<OFD.DocBody> bodies = ((OFD) part(z, "OFD.xml")).getDocBody();
            assertEquals(2, bodies.size());
            // MergeOfdTool3 numbers the stacked documents from Doc_0.
            assertEquals("Doc_0/Document.xml", bodies.get(0).getDocRoot());
            assertEquals(List.of("A1"), texts(z, bodies.get(0).getDocRoot()));
            assertEquals("Doc_1/Document.xml", bodies.get(1).getDocRoot());
            assertEquals(List.of("B1", "B2"), texts(z, bodies.get(1).getDocRoot()));

            assertEquals("Doc_0/Signatures.xml", bodies.get(0).getSignatures());
            Signatures list = (Signatures) part(z, "Doc_0/Signatures.xml");
            // a's absolute "/Doc_1/..." locations all become "Doc_0/..." without the leading
            // slash.
            assertEquals("Doc_0/Signs/Sign_0/Signature.xml", list.getSignature().get(0).getBaseLoc());
            Signature sig = (Signature) part(z, "Doc_0/Signs/Sign_0/Signature.xml");
            List<String> refs = new ArrayList<>();
            for (References.Reference r : sig.getSignedInfo().getReferences().getReference())
                refs.add(r.getFileRef());
            assertEquals(List.of("Doc_0/Document.xml", "OFD.xml"), refs);
            assertEquals("Doc_0/Signs/Sign_0/Seal.esl", sig.getSignedInfo().getSeal().getBaseLoc());
            assertEquals("Doc_0/Signs/Sign_0/SignedValue.dat", sig.getSignedValue());
            // A location relative to the Signature.xml is kept as written.
            assertEquals("SignedValue.dat", ((Signature) part(z, "Doc_1/Signs/Sign_0/Signature.xml")).getSignedValue());
        }
    }

    @Test
    void mainsWriteTheSourceFontsIntoADoc0MainsFolder() throws Throwable {
        File main = laidOut.make("d:/new/[正文稿]重庆市人民政府办公厅关于印发2019年重庆市政务公开工作要点的通知.ofd").toFile();
        main.getParentFile().mkdirs();
        // Renames Doc_1/ to Doc_0/ in entry names and XML text, so the target's document folder is
        // Doc_0.
        move(source(main, "A", 2, 0), "Doc_1/", "Doc_0/");
        source(new File("d:/new/pdftest.ofd"), "B", 1, 0);
        // Both mains run in turn on the same inputs, each writing d:/new/new.ofd again.
        for (Executable merge : List.<Executable>of(() -> MergeOfdTool.main(null), () -> MergeOfdTool1.main(null))) {
            merge.execute();
            try (ZipFile z = new ZipFile("d:/new/new.ofd")) {
                assertTrue(texts(z, "Doc_0/Document.xml").contains("B1"));
                Map<Long, String> files = files(z, "Doc_0/PublicRes.xml");
                // Every text on every merged page must use a font whose file is under Doc_0/Res.
                for (Pages.Page entry : ((Document) part(z, "Doc_0/Document.xml")).getPages().getPage())
                    for (Object o : ((Page) part(z, "Doc_0/" + entry.getBaseLoc())).getContent().getLayer().get(0).getChildren())
                        if (o instanceof CTPageBlock.TextObject)
                            assertNotNull(z.getEntry("Doc_0/Res/" + files.get(((CTPageBlock.TextObject) o).getFont())));
            }
        }
    }

    @Test
    void mainsPointEveryDocBodyAtItsListInTheSignsFolder() throws Throwable {
        // The two folders hold the fixed input names of MergeOfdTool2's and MergeOfdTool3's mains,
        // three each.
        String two = "d:/new/", three = "d:/workspace.java/ofd-viewer/public/sample/";
        for (String in : new String[] { two + "区教育局关于李华同志探亲请假的请示.ofd", two + "字体重叠.ofd", two + "processText.ofd",
                three + "《奇迹课程》简体中文完整版.pdf.ofd", three + "processText.ofd", three + "银175.ofd" }) {
            File file = laidOut.make(in).toFile();
            file.getParentFile().mkdirs();
            // The Signatures list moves into Doc_1/Signs/; move also rewrites the DocBody
            // reference in OFD.xml.
            move(sign(source(file, "A", 1, 0)), "Doc_1/Signatures.xml", "Doc_1/Signs/Signatures.xml");
        }
        MergeOfdTool2.main(null);
        MergeOfdTool3.main(null);
        for (String out : new String[] { two + "new.ofd", three + "2.ofd" })
            try (ZipFile z = new ZipFile(out)) {
                List<OFD.DocBody> bodies = ((OFD) part(z, "OFD.xml")).getDocBody();
                // Each output stacks its three inputs, and each DocBody's Signatures location must
                // name an entry that exists.
                assertEquals(3, bodies.size());
                for (OFD.DocBody body : bodies)
                    assertNotNull(z.getEntry(body.getSignatures()), body.getSignatures());
            }
    }

    /**
     * An OfdBuilder package whose pages each hold the text prefix + page number in DejaVu Sans and an
     * image; page annotPage also gets a path as a Watermark annotation.
     */
    static File source(File file, String prefix, int pageCount, int annotPage) throws Exception {
        OfdBuilder builder = new OfdBuilder(file);
        PageDrawing.FontInfo font = new PageDrawing.FontInfo();
        // The font's bytes are embedded, so each page's text refers to a font file inside the
        // package.
        font.data = Files.readAllBytes(FONT);
        font.fontName = font.displayName = "DejaVuSans";
        for (int n = 1; n <= pageCount; n++) {
            PageDrawing.PageData data = new PageDrawing.PageData();
            data.width = 595;
            data.height = 842;
            data.lines = new ArrayList<>();
            data.images = new ArrayList<>();
            data.rects = new ArrayList<>();
            data.fills = new ArrayList<>();
            data.links = new ArrayList<>();
            PageDrawing.Glyph glyph = new PageDrawing.Glyph(prefix + n, 36, 72, 72, 20, 12, 0xFF000000);
            glyph.font = font;
            glyph.fontSize = 12;
            PageDrawing.TextSpan span = new PageDrawing.TextSpan();
            span.glyphs.add(glyph);
            PageDrawing.TextLine line = new PageDrawing.TextLine();
            line.height = 12;
            line.spans.add(span);
            data.lines.add(line);
            // One image per page, so each page needs both a font and a media resource.
            data.images.add(new PageDrawing.ImageEntry(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), 1, "png", 8));
            if (n == annotPage) {
                // Only the page numbered annotPage gets the extra block holding the path;
                // annotPage 0 gives no annotation.
                data.startBlock("annot");
                PageDrawing.PathItem path = new PageDrawing.PathItem();
                path.ops = new char[] { 'M', 'L' };
                path.coords = new float[] { 0, 0, 10, 10 };
                path.boundary = new float[] { 0, 0, 10, 10 };
                data.currentBlock().rects = List.of(path);
            }
            builder.drawPage(data);
        }
        builder.save();
        return file;
    }

    /** A two-page image-only package: its public resources hold no Fonts. */
    File images() throws Exception {
        File png = tmp.resolve("c.png").toFile();
        javax.imageio.ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        // The same image twice gives two pages.
        MergeImages.convertImages(List.of(png.getPath(), png.getPath()), tmp.resolve("c.ofd").toFile(), false);
        return tmp.resolve("c.ofd").toFile();
    }

    /** Declares a system font, with no font file, before the embedded one, and moves each page's objects into a second layer. */
    static File layered(File file) throws Exception {
        // The inner move declares font ID 99 with no FontFile before the first Font; the outer one
        // adds an empty Layer before every Layer, pushing each page's objects into the second.
        return move(move(file, "<ofd:Fonts>", "<ofd:Fonts><ofd:Font ofd:ID=\"99\" ofd:FontName=\"SimSun\"/>"), "<ofd:Layer>", "<ofd:Layer/><ofd:Layer>");
    }

    /** Each B text of Doc_1, on any layer, uses a font new to the target whose file is in Doc_1/Res; the system font is declared too. */
    static void assertFontsMerged(ZipFile z, File target) throws Exception {
        OfdDocument before = new OfdDocument();
        before.openWithoutUnzip(target);
        Map<Long, String> fonts = files(z, "Doc_1/PublicRes.xml");
        // A font with no FontFile maps to null in files, so a null value shows the system font was
        // carried over.
        assertTrue(fonts.containsValue(null), "system font declared");
        for (Pages.Page entry : ((Document) part(z, "Doc_1/Document.xml")).getPages().getPage())
            for (Page.Content.Layer layer : ((Page) part(z, "Doc_1/" + entry.getBaseLoc())).getContent().getLayer())
                for (Object o : layer.getChildren())
                    if (o instanceof CTPageBlock.TextObject && ((TextCode) ((CTPageBlock.TextObject) o).getChildren().get(1)).getValue().startsWith("B")) {
                        long font = ((CTPageBlock.TextObject) o).getFont();
                        // The font ID must be above the target's MaxUnitID before the merge, so it
                        // was renumbered.
                        assertTrue(font > before.currentUnitId(), "font " + font);
                        assertNotNull(z.getEntry("Doc_1/Res/" + fonts.get(font)), fonts.get(font));
                    }
    }

    /** Writes Doc_1/Signatures.xml and a Signature.xml pointing into Doc_1 into the package, and names the list in its DocBody. */
    static File sign(File file) throws Exception {
        OfdDocument doc = new OfdDocument();
        doc.openWithoutUnzip(file);
        // Only the in-memory DocBody changes here; OFD.xml is serialized from it at 870.
        doc.docBody.setSignatures("Doc_1/Signatures.xml");
        Signatures list = new Signatures();
        Signatures.Signature entry = new Signatures.Signature();
        entry.setID("1");
        entry.setBaseLoc("Doc_1/Signs/Sign_0/Signature.xml");
        list.getSignature().add(entry);
        Signature sig = new Signature();
        sig.setSignedInfo(new Signature.SignedInfo());
        sig.getSignedInfo().setReferences(new References());
        // Locations start with "/", so the MergeOfdTool3 test can check that they are rebased.
        for (String loc : new String[] { "/Doc_1/Document.xml", "/OFD.xml" }) {
            References.Reference ref = new References.Reference();
            ref.setFileRef(loc);
            ref.setCheckValue("AA==");
            sig.getSignedInfo().getReferences().getReference().add(ref);
        }
        sig.getSignedInfo().setSeal(new Signature.SignedInfo.Seal());
        sig.getSignedInfo().getSeal().setBaseLoc("/Doc_1/Signs/Sign_0/Seal.esl");
        sig.setSignedValue("/Doc_1/Signs/Sign_0/SignedValue.dat");

        Map<String, byte[]> parts = new LinkedHashMap<>();
        parts.put("OFD.xml", doc.toXml(doc.ofd).getBytes(StandardCharsets.UTF_8));
        parts.put("Doc_1/Signatures.xml", doc.toXml(list).getBytes(StandardCharsets.UTF_8));
        parts.put("Doc_1/Signs/Sign_0/Signature.xml", doc.toXml(sig).getBytes(StandardCharsets.UTF_8));
        // LinkedHashMap.put replaces an existing part in place, so OFD.xml keeps its position
        // while the new parts go at the end.
        return rezip(file, p -> p.putAll(parts));
    }

    /** Renames from to to in the package's entry names and XML parts, as other producers lay packages out. */
    static File move(File file, String from, String to) throws Exception {
        return rezip(file, parts -> {
            // Iterates over a copy because the loop edits the map; remove then put moves each part
            // to the end, and a renamed name equal to an existing one overwrites that part.
            for (String name : List.copyOf(parts.keySet())) {
                byte[] part = parts.remove(name);
                parts.put(name.replace(from, to), name.endsWith(".xml")
                        ? new String(part, StandardCharsets.UTF_8).replace(from, to).getBytes(StandardCharsets.UTF_8) : part);
            }
        });
    }

    /** Writes the package back with edit applied to its parts, entry name to bytes, in order. */
    static File rezip(File file, Consumer<Map<String, byte[]>> edit) throws Exception {
        // The whole package is read into memory first, because the output stream at 895 truncates
        // the same file.
        Map<String, byte[]> parts = new LinkedHashMap<>();
        try (ZipFile z = new ZipFile(file)) {
            for (ZipEntry e : Collections.list(z.entries()))
                parts.put(e.getName(), z.getInputStream(e).readAllBytes());
        }
        edit.accept(parts);
        // Entries are written in map order with ZipOutputStream's default deflate compression.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (Map.Entry<String, byte[]> part : parts.entrySet()) {
                zip.putNextEntry(new ZipEntry(part.getKey()));
                zip.write(part.getValue());
            }
        }
        return file;
    }

    static void call(Object target, String name, Object... args) throws Exception {
        Class<?> type = target == null ? MergeOfdTool2.class : target.getClass();
        for (Method m : type.getDeclaredMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                m.invoke(target, args);
            }
        }
    }

    static Object part(ZipFile zip, String name) throws Exception {
        ZipEntry entry = zip.getEntry(name);
        // A missing entry fails the test with its name as the message; the caller casts the parsed
        // object to the expected type.
        assertNotNull(entry, name);
        try (InputStream in = zip.getInputStream(entry)) {
            return OfdDocument.parseXml(in);
        }
    }

    /** Resource ID to file name of the fonts and media that the Res parts declare. */
    static Map<Long, String> files(ZipFile zip, String... resParts) throws Exception {
        Map<Long, String> files = new HashMap<>();
        // Every Res child that is not Fonts is cast to MultiMedias; when an ID appears in two
        // parts, the later part's file wins.
        for (String res : resParts)
            for (Object c : ((Res) part(zip, res)).getChildren())
                if (c instanceof Res.Fonts)
                    for (Res.Fonts.Font f : ((Res.Fonts) c).getFont())
                        files.put(f.getID(), f.getFontFile());
                else
                    for (Res.MultiMedias.MultiMedia m : ((Res.MultiMedias) c).getMultiMedia())
                        files.put(m.getID(), m.getMediaFile());
        return files;
    }

    /** The text of every page of the document at docRoot, in page order. */
    static List<String> texts(ZipFile zip, String docRoot) throws Exception {
        // The folder keeps its trailing slash, e.g. "Doc_2/Document.xml" gives "Doc_2/"; a root
        // with no slash gives "".
        String dir = docRoot.substring(0, docRoot.lastIndexOf('/') + 1);
        List<String> texts = new ArrayList<>();
        for (Pages.Page entry : ((Document) part(zip, docRoot)).getPages().getPage()) {
            Page page = (Page) part(zip, dir + entry.getBaseLoc());
            // All layers are read, so text moved into a second layer by layered is still listed.
            for (Page.Content.Layer layer : page.getContent().getLayer())
                for (Object o : layer.getChildren())
                    if (o instanceof CTPageBlock.TextObject)
                        for (Object c : ((CTPageBlock.TextObject) o).getChildren())
                            if (c instanceof TextCode)
                                texts.add(((TextCode) c).getValue());
        }
        return texts;
    }
}
