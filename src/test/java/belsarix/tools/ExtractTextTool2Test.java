/*
 * Builds an OFD whose page shows values over a template page of labels, saves it at the fixed name
 * ExtractTextTool2.main reads, and checks that the first five printed lines pair each label with
 * the value to its right. page turns rows of {text, x, y, width} into text objects on one layer of
 * a new page. The template is written as a separate content part, registered in the Document's
 * CommonData under ID 99, and referenced from the page through that ID.
 */
package belsarix.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import org.galrovex.CTPageBlock;
import org.galrovex.Page;
import org.galrovex.TemplatePage;
import org.galrovex.TextCode;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import belsarix.FileUtil;
import belsarix.LaidOut;
import belsarix.OfdBuilder;

class ExtractTextTool2Test {

    @TempDir
    Path tmp;

    final LaidOut laidOut = new LaidOut();

    @AfterEach
    void removeMade() throws Exception {
        laidOut.removeMade();
    }

    /** A page whose texts are {text, x, y, width} rows. */
    private static Page page(Object[]... texts) {
        Page page = new Page();
        page.setContent(new Page.Content());
        CTPageBlock layer = OfdBuilder.createLayer(page);
        for (Object[] t : texts) {
            CTPageBlock.TextObject text = new CTPageBlock.TextObject();
            // The boundary is "x y width height" with the height fixed at 5, e.g. {"金额:", 10, 10,
            // 20} gives "10 10 20 5".
            text.setBoundary(t[1] + " " + t[2] + " " + t[3] + " 5");
            TextCode code = new TextCode();
            code.setValue((String) t[0]);
            text.getChildren().add(code);
            layer.getChildren().add(text);
        }
        return page;
    }

    @Test
    void mainPrintsEachLabelWithTheValueBesideIt() throws Throwable {
        File built = tmp.resolve("built.ofd").toFile();
        OfdBuilder builder = new OfdBuilder(built);
        builder.addPage(595, 842);
        builder.save();
        OfdDocument doc = new OfdDocument();
        // The package is unpacked here so the template, Document and page parts can be rewritten
        // before save.
        doc.workDir = tmp.resolve("work").toFile();
        doc.open(built);

        // Two labels whose values read the same stay apart; "备注:" is split into two spans that
        // both stand before the same value, so they merge. "号码:" stands half a unit lower than
        // "日期:", so it follows it.
        Page template = page(new Object[] { "金额:", 10, 10, 20 }, new Object[] { "税额:", 100, 10, 20 },
                new Object[] { "注:", 20, 30, 10 }, new Object[] { "备", 10, 30, 10 },
                new Object[] { "号码:", 100, 50.5, 20 }, new Object[] { "日期:", 10, 50, 20 });
        // Template content goes under Doc_1, the folder that the Document's relative locations
        // resolve against.
        FileUtil.writeFile(new File(doc.workDir, "Doc_1/Tpls/Tpl_0/Content.xml"), doc.toXml(template));
        TemplatePage entry = new TemplatePage();
        // ID 99 is the link that the page's TemplateID at 344 uses to find this template.
        entry.setID(99);
        entry.setBaseLoc("Tpls/Tpl_0/Content.xml");
        doc.document.getCommonData().getTemplatePage().add(entry);
        // The Document is rewritten so the new TemplatePage entry is part of the saved package.
        FileUtil.writeFile(new File(doc.workDir, "Doc_1/Document.xml"), doc.toXml(doc.document));
        // Values start at x 40 and 130, just right of labels that start at x 10 and 100 and are 20
        // wide, on the same rows y 10, 30 and 50.
        Page values = page(new Object[] { "0.00", 40, 10, 30 }, new Object[] { "0.00", 130, 10, 30 },
                new Object[] { "无", 40, 30, 30 }, new Object[] { "001", 130, 50, 30 }, new Object[] { "2024", 40, 50, 30 });
        Page.Template ref = new Page.Template();
        ref.setTemplateID(99);
        values.getTemplate().add(ref);
        // The page's BaseLoc is relative to Doc_1; its content is replaced by the values page.
        String pageLoc = "Doc_1/" + doc.document.getPages().getPage().get(0).getBaseLoc();
        FileUtil.writeFile(new File(doc.workDir, pageLoc), doc.toXml(values));

        doc.save(laidOut.make("D:/workspace.java/ofd-viewer/public/sample/白板发票 (2).ofd").toFile());
        List<String> lines = LaidOut.printed(() -> ExtractTextTool2.main(new String[0]));
        // Each expected line is the label, colon included, then " : " and the value; rows are read
        // top to bottom and left to right, and only the first five printed lines are compared.
        assertEquals(List.of("金额: : 0.00", "税额: : 0.00", "备注: : 无", "日期: : 2024", "号码: : 001"), lines.subList(0, 5));
    }
}
