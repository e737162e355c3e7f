/*
 * Tests GetOfdInfo's page count, DocInfo JSON and attachment extraction against packages built by
 * OfdBuilder and then edited. build saves an n-page package in the JUnit temp folder. unpack opens
 * it into a work folder named after the file. write replaces one part in that folder, so the next
 * save on the same OfdDocument packs the edited part. The fixed paths that the two mains read and
 * write are laid out through LaidOut and removed after each test.
 */
package belsarix.ofdservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.galrovex.Attachments;
import org.galrovex.CTAttachment;
import org.galrovex.OFD;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import belsarix.FileUtil;
import belsarix.LaidOut;
import belsarix.OfdBuilder;
import belsarix.tools.OfdDocument;

class GetOfdInfoTest {

    /**
     * JUnit creates a fresh folder per test; every package, work folder and output of a test lives
     * under it.
     */
    @TempDir
    Path tmp;

    /**
     * Tracks the paths made for the mains' fixed locations so removeMade can delete them once the
     * test ends.
     */
    final LaidOut laidOut = new LaidOut();

    @AfterEach
    void removeMade() throws Exception {
        // Runs after each test so files laid out at fixed names by one test are gone before the
        // next.
        laidOut.removeMade();
    }

    /**
     * Adds pages pages of 595 by 842 each, then saves to name inside tmp; the returned File is the
     * saved package.
     */
    private File build(String name, int pages) throws Exception {
        File ofd = tmp.resolve(name).toFile();
        OfdBuilder builder = new OfdBuilder(ofd);
        for (int i = 0; i < pages; i++)
            builder.addPage(595, 842);
        builder.save();
        return ofd;
    }

    private OfdDocument unpack(File ofd) throws Exception {
        OfdDocument doc = new OfdDocument();
        // The work folder carries the package's file name, e.g. "work-two.ofd", so two packages
        // unpacked in one test never share a folder.
        doc.workDir = tmp.resolve("work-" + ofd.getName()).toFile();
        doc.open(ofd);
        return doc;
    }

    private void write(OfdDocument doc, String part, Object xml) throws Exception {
        // A String part is written as given, anything else is serialized with doc.toXml; part is a
        // path relative to workDir, such as "Doc_2/Document.xml".
        FileUtil.writeFile(new File(doc.workDir, part), xml instanceof String ? (String) xml : doc.toXml(xml));
    }

    @Test
    void pageCountSumsTheDocumentsAndDocInfoIsJsonOrEmpty() throws Exception {
        // Base package with two pages; its OFD.xml gains a second DocBody below.
        OfdDocument doc = unpack(build("two.ofd", 2));

        OfdDocument three = new OfdDocument();
        // The three-page package is only parsed, not unpacked: just its Document part is copied as
        // Doc_2/Document.xml, without its page files, so the expected 5 (2 + 3) has to come from
        // the two Documents' page lists.
        three.openWithoutUnzip(build("three.ofd", 3));
        write(doc, "Doc_2/Document.xml", three.document);
        OFD.DocBody second = new OFD.DocBody();
        second.setDocRoot("Doc_2/Document.xml");
        doc.ofd.getDocBody().add(second);
        // Clearing the DocInfo of doc's DocBody is what the empty string asserted at 76 checks.
        doc.docBody.setDocInfo(null);
        // OFD.xml is rewritten after both edits so the saved root lists the new DocBody and has no
        // DocInfo.
        write(doc, "OFD.xml", doc.ofd);
        File merged = tmp.resolve("merged.ofd").toFile();
        doc.save(merged);

        assertEquals(5, GetOfdInfo.getPageCount(merged));
        assertEquals("", GetOfdInfo.getDocInfoJson(merged));
    }

    @Test
    void aPackageWrittenElsewhereInTheOfdNamespaceIsRead() throws Exception {
        // The package below is written by hand with its own ofd prefix, so the reader is tested on
        // XML that OfdBuilder did not produce.
        String ns = "xmlns:ofd=\"http://www.ofdspec.org/2016\"";
        File ofd = tmp.resolve("standard.ofd").toFile();
        // Only OFD.xml and the Document are stored; the pages' BaseLoc files do not exist, so the
        // count of 2 can only come from the Pages list.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(ofd))) {
            zip.putNextEntry(new ZipEntry("OFD.xml"));
            zip.write(("<ofd:OFD " + ns + " Version=\"1.2\" DocType=\"OFD\"><ofd:DocBody><ofd:DocInfo><ofd:DocID>d434f5ff"
                    + "</ofd:DocID></ofd:DocInfo><ofd:DocRoot>Doc_0/Document.xml</ofd:DocRoot></ofd:DocBody></ofd:OFD>").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("Doc_0/Document.xml"));
            zip.write(("<ofd:Document " + ns + "><ofd:CommonData><ofd:MaxUnitID>3</ofd:MaxUnitID><ofd:PageArea><ofd:PhysicalBox>0 0 210 297"
                    + "</ofd:PhysicalBox></ofd:PageArea></ofd:CommonData><ofd:Pages><ofd:Page ID=\"1\" BaseLoc=\"Pages/Page_0/Content.xml\"/>"
                    + "<ofd:Page ID=\"2\" BaseLoc=\"Pages/Page_1/Content.xml\"/></ofd:Pages></ofd:Document>").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(2, GetOfdInfo.getPageCount(ofd));
        assertTrue(GetOfdInfo.getDocInfoJson(ofd).contains("d434f5ff"));
    }

    @Test
    void docInfoJsonHoldsEachPropertyOfTheFile() throws Exception {
        OfdDocument doc = unpack(build("info.ofd", 1));
        String xml = Files.readString(doc.workDir.toPath().resolve("OFD.xml"));
        // Without DOTALL the pattern only matches when the old DocInfo element sits on one line of
        // the serialized part; if nothing matches, replaceFirst returns the text unchanged and the
        // checks below fail.
        write(doc, "OFD.xml", xml.replaceFirst("<ofd:DocInfo>.*</ofd:DocInfo>", "<ofd:DocInfo><ofd:DocID>0123456789abcdef"
                + "</ofd:DocID><ofd:Title>年度报告</ofd:Title><ofd:Author>张三</ofd:Author><ofd:CreationDate>2024-05-01"
                + "</ofd:CreationDate><ofd:Keywords><ofd:Keyword>财务</ofd:Keyword></ofd:Keywords><ofd:Creator>Writer"
                + "</ofd:Creator><ofd:CustomDatas><ofd:CustomData ofd:Name=\"部门\">审计</ofd:CustomData></ofd:CustomDatas></ofd:DocInfo>"));
        File ofd = tmp.resolve("info-out.ofd").toFile();
        doc.save(ofd);
        String json = GetOfdInfo.getDocInfoJson(ofd);
        // Each value is checked alone and passed as the message, so a failure names the missing
        // property.
        for (String value : new String[] { "0123456789abcdef", "年度报告", "张三", "2024-05-01", "财务", "Writer", "部门", "审计" })
            assertTrue(json.contains(value), value);
    }

    /** A package whose attachment list holds a.txt, b.txt and one that climbs out of the package. */
    private File withAttachments(String name) throws Exception {
        OfdDocument doc = unpack(build(name, 1));
        Attachments list = new Attachments();
        // The third FileLoc climbs three folders up; the test at 136 expects no x.txt inside the
        // output folder.
        for (String loc : new String[] { "a.txt", "b.txt", "../../../x.txt" }) {
            CTAttachment attachment = new CTAttachment();
            attachment.setFileLoc(loc);
            list.getAttachment().add(attachment);
        }
        write(doc, "Doc_1/Attachs/Attachments.xml", list);
        write(doc, "Doc_1/Attachs/a.txt", "alpha");
        write(doc, "Doc_1/Attachs/b.txt", "beta");
        // The Attachments location is relative to the Document's folder, Doc_1, so it resolves to
        // the list written at 120.
        doc.document.setAttachments("Attachs/Attachments.xml");
        write(doc, "Doc_1/Document.xml", doc.document);
        File ofd = tmp.resolve("attached-" + name).toFile();
        doc.save(ofd);
        return ofd;
    }

    @Test
    void attachmentsAreCopiedIntoAFolderWithoutTrailingSeparator() throws Exception {
        // out does not exist yet and its path has no trailing separator; the assertions require
        // the extracted files inside it.
        File out = tmp.resolve("out").toFile();
        GetOfdInfo.extractAttachments(withAttachments("in.ofd"), out.getPath());
        assertEquals("alpha", Files.readString(out.toPath().resolve("a.txt")));
        assertEquals("beta", Files.readString(out.toPath().resolve("b.txt")));
        assertFalse(new File(out, "x.txt").exists());
    }

    @Test
    void mainsExtractIntoTheirFixedFolders() throws Exception {
        // The attachment package is copied to the fixed source name that both mains read; make
        // returns the Path for that name and registers it for removal.
        Files.copy(withAttachments("main.ofd").toPath(), laidOut.make("C:\\Users\\user\\Desktop\\问题文件\\附件.ofd"));
        // f: is the output folder the assertion for GetInfoApi reads, and C:\test1 the one for
        // OfdService.
        Path f = laidOut.make("f:"), test1 = laidOut.make("C:\\test1");
        GetInfoApi.main(new String[0]);
        OfdService.main(new String[0]);
        // One file per main is enough to show that each wrote into its own folder.
        assertEquals("alpha", Files.readString(f.resolve("a.txt")));
        assertEquals("beta", Files.readString(test1.resolve("b.txt")));
    }
}
