/*
 * Tests SplitOfdTool, whose split2 cuts a three-page OFD built by OfdBuilder into one file per
 * page range, and whose main splits a sample file into single pages. Results are checked by
 * reopening each output and comparing its list of page BaseLocs with the matching slice of the
 * source's list, so page order and content paths must survive the split. Output names join the
 * source's base name with the range text, e.g. 444 and 2-3 give 4442-3.ofd.
 */
package belsarix.tools;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipFile;

import org.galrovex.Pages;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import belsarix.LaidOut;
import belsarix.OfdBuilder;
import belsarix.ofdservice.GetOfdInfo;

class SplitOfdToolTest {

    @TempDir
    Path tmp;

    final LaidOut laidOut = new LaidOut();

    @AfterEach
    void removeMade() throws Exception {
        laidOut.removeMade();
    }

    /**
     * Three pages of 595 × 842 give the ranges 1 and 2-3 something to cut.
     */
    private static void buildThreePages(File ofd) throws Exception {
        OfdBuilder builder = new OfdBuilder(ofd);
        for (int i = 0; i < 3; i++)
            builder.addPage(595, 842);
        builder.save();
    }

    /**
     * Opens the file without unzipping and lists each page's BaseLoc in document order, which is
     * what the split outputs are compared on.
     */
    private static List<String> pageLocs(File ofd) throws Exception {
        OfdDocument doc = new OfdDocument();
        doc.openWithoutUnzip(ofd);
        return doc.document.getPages().getPage().stream().map(Pages.Page::getBaseLoc).toList();
    }

    @Test
    void rangesBecomeFilesOfTheirPages() throws Exception {
        File src = tmp.resolve("444.ofd").toFile();
        buildThreePages(src);
        File res = tmp.resolve("res").toFile();
        res.mkdir();

        new SplitOfdTool().split2(src, List.of("1", "2-3"), res);

        List<String> all = pageLocs(src);
        // subList's end is exclusive, so (0, 1) is page 1 alone and (1, 3) below is pages 2 and 3.
        assertEquals(all.subList(0, 1), pageLocs(new File(res, "4441-1.ofd")));
        File second = new File(res, "4442-3.ofd");
        assertEquals(all.subList(1, 3), pageLocs(second));
        // The page content must also be stored in the zip under Doc_1, not just listed in the
        // document.
        try (ZipFile zip = new ZipFile(second)) {
            for (String loc : all.subList(1, 3))
                assertNotNull(zip.getEntry("Doc_1/" + loc));
        }
    }

    @Test
    void aRangeThatCannotBeWrittenFailsTheSplit() throws Exception {
        File src = tmp.resolve("444.ofd").toFile();
        buildThreePages(src);
        File res = tmp.resolve("res").toFile();
        // A directory already occupies the first output's name, so writing that file fails, and
        // split2 must pass the IOException on rather than skip the range.
        new File(res, "4441-1.ofd").mkdirs();
        assertThrows(IOException.class, () -> new SplitOfdTool().split2(src, List.of("1", "2-3"), res));
    }

    @Test
    void aRangeStartingPastItsEndWritesNothing() throws Exception {
        File src = tmp.resolve("444.ofd").toFile();
        buildThreePages(src);
        File res = tmp.resolve("res").toFile();
        res.mkdir();
        // 3-2 starts after it ends, so it selects no pages; the empty res listing shows that no
        // file, not even an empty one, is created.
        new SplitOfdTool().split2(src, List.of("3-2"), res);
        assertArrayEquals(new String[0], res.list());
    }

    @Test
    void mainWritesOneFilePerPage() throws Exception {
        // main takes no arguments, so its input and output directories are built-in paths, which
        // the test creates through laidOut before building 444.ofd there.
        File dir = laidOut.make("D:\\workspace.java\\ofd-reader3\\ui\\public\\sample").toFile();
        File out = laidOut.make("D:/new").toFile();
        dir.mkdir();
        out.mkdirs();
        buildThreePages(new File(dir, "444.ofd"));
        SplitOfdTool.main(new String[0]);
        // Each page becomes a range of its own, e.g. page 2 gives 4442-2.ofd, and each output
        // holds exactly one page.
        assertEquals(List.of("4441-1.ofd", "4442-2.ofd", "4443-3.ofd"), Arrays.stream(out.list()).sorted().toList());
        for (String name : out.list())
            assertEquals(1, GetOfdInfo.getPageCount(new File(out, name)));
    }
}
