/*
 * Copies a chosen page range from each later OFD file into the first one, which is opened with
 * OfdDocument and saved to the output file. For each source zip it reads OFD.xml, then the first
 * DocBody's Document.xml. It then copies that source's fonts and media into the target's PublicRes
 * and DocumentRes, giving each one a new ID from the shared counter maxId. The old-to-new ID maps
 * it builds are read by remapIds when the selected pages are rewritten, so resources must be
 * handled before pages. pageIdMap then drives the copying of annotations, and finally MaxUnitID
 * and Document.xml are written back.
 */
package belsarix.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.galrovex.Annotations;
import org.galrovex.CTPageBlock;
import org.galrovex.Document;
import org.galrovex.OFD;
import org.galrovex.Page;
import org.galrovex.PageAnnot;
import org.galrovex.Pages;
import org.galrovex.Res;

import belsarix.FileUtil;

/**
 * 可将多个ofd合并为 同一个ofd文档（插入方式），但关于文档签章等信息丢失
 * （1）按照页码插入
 * */
public class MergeOfdTool1 {

    /**
     * Maps a source font ID to the ID given to it in the target; it is rebuilt for each source
     * document.
     */
    private Map<Long, Long> fontIdMap; // 以一份文档的id为准
    private Map<Long, Long> mediaIdMap;
    private Map<Long, Long> pageIdMap;

    /**
     * Last ID handed out; nextId increments it before returning, so right after a nextId() call
     * maxId equals the value just returned, which later setID(maxId) calls rely on.
     */
    private long maxId;
    public static void main(String[] args) throws Exception {
        List<File> files = new ArrayList<File>(); //被合并的文件List
        files.add(new File("d:/new/[正文稿]重庆市人民政府办公厅关于印发2019年重庆市政务公开工作要点的通知.ofd"));
        files.add(new File("d:/new/pdftest.ofd"));

        File out = new File("d:/new/new.ofd"); // 输出文件

        String range = "1-5";

        new MergeOfdTool1().mergeOfd(files, out, 1, range);

    }


    private void mergeOfd(List<File> listFiles, File out, final int insertAt, String range) throws Exception {
        OfdDocument reader = new OfdDocument();
        File f1 = listFiles.get(0);

        reader.open(f1);
        // Without at least one page in the first file nothing is merged and no output is written.
        boolean flag = (1 <= reader.document.getPages().getPage().size());
        if(!flag) {
            return;
        }

        int srcPage, srcPage1;
        // Range parsing: "1-5" gives pages 1..5 and "3" gives 3..3. "5-2" returns without saving.
        // "-" splits to an empty array and returns. "" splits to [""] and parseInt throws
        // NumberFormatException.
        String[] pages = range.toString().split("-");
        if(pages.length == 1) {
            srcPage = Integer.parseInt(pages[0]);
            srcPage1 = srcPage;
        }else if(pages.length > 1){ //考虑有三个以上的情况，暂不处理......
            srcPage = Integer.parseInt(range.toString().split("-")[0]);
            srcPage1 = Integer.parseInt(range.toString().split("-")[1]);
            boolean flag1 = srcPage > srcPage1;
            if(flag1) {
                return;
            }
        }else {
            return;
        }
        reader.getFonts();
        reader.getMultiMedias();
        // New IDs start after the value currentUnitId reports for the first document and rise one
        // at a time across all sources.
        this.maxId = reader.currentUnitId();

        // Each later file is merged with the same insertAt and range, and its zip is closed by
        // try-with-resources once it has been merged.
        for(int j = 1; j < listFiles.size(); j++) {
            File file = listFiles.get(j);
            try (ZipFile zipFile = new ZipFile(file)) {
                mergeDocument(reader, zipFile, insertAt, srcPage, srcPage1);
            }
        }

        // Saving happens only after every source has been merged into the work directory.
        reader.save(out);
    }


    /**
     * 完成文档的插入
     * */
    private void mergeDocument(OfdDocument ofdDoc2, ZipFile pdfZipFile, final int insertAt, int srcPage, int srcPage1) throws Exception {
        OfdDocument reader2 = ofdDoc2; // 被插入方  要合并的文档对象
        File fileRoot = reader2.workDir; // 被插入方  
        // Only the first DocBody of each source is read.
        OFD ofd = (OFD) OfdDocument.parseXml(pdfZipFile.getInputStream(pdfZipFile.getEntry( "OFD.xml")));
        OFD.DocBody docBody = (OFD.DocBody) ofd.getDocBody().get(0);
        Document document = (Document) OfdDocument.parseXml(pdfZipFile.getInputStream(pdfZipFile.getEntry(docBody.getDocRoot())));
        List<Pages.Page> pages1 = document.getPages().getPage();

        // 搞定字体
        String subStr1 = docBody.getDocRoot();
        // Directory prefix of DocRoot, used to resolve every path in the zip: "Doc_0/Document.xml"
        // gives "Doc_0/".
        int lastIndex1 = subStr1.lastIndexOf('/');
        String docRoot1 = (lastIndex1 == -1) ? subStr1 : subStr1.substring(0, lastIndex1 + 1);

        Res.Fonts fonts2 = reader2.getFonts(); // 要合并文档Fonts

        List<String> publicRes1 = document.getCommonData().getPublicRes(); // 没有PublicRes的文档没有字体
        ZipEntry entry2 = publicRes1.isEmpty() ? null : pdfZipFile.getEntry(docRoot1 + publicRes1.get(0));
        // When there is no PublicRes, an empty Res is used so the font loop below does nothing.
        Res res1 = publicRes1.isEmpty() ? new Res() : (Res) OfdDocument.parseXml(pdfZipFile.getInputStream(entry2));

        Res.Fonts fonts1 = null;
        // If several Fonts children exist, the last one found is used.
        for(int j = 0; j < res1.getChildren().size(); j++){
            if(res1.getChildren().get(j) instanceof Res.Fonts){
                fonts1 = (Res.Fonts) res1.getChildren().get(j);
            }
        }

        List<Res.Fonts.Font> fontList1 = fonts1 == null ? new ArrayList<Res.Fonts.Font>() : fonts1.getFont(); // pdfOfd新的font list

        this.fontIdMap = new HashMap<Long, Long>(); // 以一份文档的id为准


        for (Res.Fonts.Font font : fontList1) {
            // A font with no FontFile only gets a new ID and is appended to the declarations; no
            // file is copied.
            if(font.getFontFile() == null){ // 系统字体只合并字体声明
                fontIdMap.put(font.getID(), nextId());
                font.setID(maxId);
                fonts2.getFont().add(font);
                continue;
            }
            // The source font file is located at docRoot + BaseLoc + "/" + FontFile inside the
            // zip.
            String selfPath = docRoot1 + res1.getBaseLoc() +"/" + font.getFontFile();
            InputStream inputStream = pdfZipFile.getInputStream(pdfZipFile.getEntry(selfPath));

            fontIdMap.put(font.getID(), nextId());
            font.setID(maxId);

            String srcPath = font.getFontFile();
            String ext = FileUtil.getExtension(srcPath);
            // The copied file is renamed after its new ID, e.g. ID 120 gives "font_120" followed
            // by whatever getExtension returns, so names cannot clash between sources.
            String newPath = "font_" + maxId + ext;
            font.setFontFile(newPath);
            fonts2.getFont().add(font);

            // The copy goes under the target's docDir and PublicRes BaseLoc in the work directory.
            File file1 = new File(fileRoot, reader2.docDir + reader2.publicRes.getBaseLoc() +"/" + newPath);
            FileUtil.mkdirs(file1.getParentFile());

            if (!file1.exists()) {
                file1.createNewFile();
            }

            FileOutputStream fos = new FileOutputStream(file1);

            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = inputStream.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            inputStream.close();
            fos.flush();
            fos.close();
        }
        // PublicRes.xml is rewritten after each source so the appended font declarations persist.
        FileUtil.writeFile(new File(fileRoot, reader2.docDir + "PublicRes.xml"), reader2.toXml(reader2.publicRes));  

        // 搞定图片
        Res.MultiMedias multiMedias1  = reader2.getMultiMedias(); // 要合并文档多媒体设置
        List<String> documentRes1 = document.getCommonData().getDocumentRes(); // 没有DocumentRes的文档没有多媒体
        ZipEntry entry3 = documentRes1.isEmpty() ? null : pdfZipFile.getEntry(docRoot1 + documentRes1.get(0));
        // Missing DocumentRes yields an empty Res, so no MultiMedias is found.
        Res res2 = documentRes1.isEmpty() ? new Res() : (Res) OfdDocument.parseXml(pdfZipFile.getInputStream(entry3));
        Res.MultiMedias multiMedias = null; // 被合并文档DocumentRes.xml里的多媒体
        for(int j = 0; j < res2.getChildren().size(); j++){
            if(res2.getChildren().get(j) instanceof Res.MultiMedias){
                multiMedias = (Res.MultiMedias) res2.getChildren().get(j);
            }
        }

        // mediaIdMap is rebuilt only here; when the source has no MultiMedias it keeps whatever
        // value it had before.
        if (multiMedias != null) {  //否则为空
            final List<Res.MultiMedias.MultiMedia> multiMedia1 = multiMedias.getMultiMedia(); // pdfOfd新的MultiMedia list
            this.mediaIdMap = new HashMap<Long, Long>(); // 以一份文档的id为准


            for (Res.MultiMedias.MultiMedia media : multiMedia1) {

                String selfPath = docRoot1 + res2.getBaseLoc() + "/" + media.getMediaFile();

                InputStream inputStream = pdfZipFile.getInputStream(pdfZipFile.getEntry(selfPath));

                mediaIdMap.put(media.getID(), this.nextId());

                media.setID(maxId);

                String fileName = media.getMediaFile();
                String ext = FileUtil.getExtension(fileName);
                // Media files are renamed to the bare new ID plus extension, e.g. "121" followed
                // by the extension.
                String filePath = "" + maxId + ext;
                media.setMediaFile(filePath);
                multiMedias1.getMultiMedia().add(media);

                File file = new File(fileRoot, reader2.docDir + reader2.documentRes.getBaseLoc() + "/" + filePath);
                FileUtil.mkdirs(file.getParentFile());
                if (!file.exists()) {
                    file.createNewFile();
                }
                FileOutputStream fos = new FileOutputStream(file);  
                byte[] buffer = new byte[1024];
                int len = -1;
                while ((len = inputStream.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }

                inputStream.close();
                fos.flush();
                fos.close();
            }
        }

        FileUtil.writeFile(new File(fileRoot, reader2.docDir + "DocumentRes.xml"), reader2.toXml(reader2.documentRes)); // 更改图片id后的文件


        // 搞定Page
        this.pageIdMap = new HashMap<Long, Long>();

        // Zero-based insertion index: insertAt 1 puts pages before the current first page. It is
        // incremented per inserted page so the range keeps its order. A value of 0 or past the
        // page count makes add throw IndexOutOfBoundsException.
        int n = insertAt - 1;

        for (Pages.Page page : pages1) {

            final String path = page.getBaseLoc();


            final ZipEntry entry4 = pdfZipFile.getEntry(docRoot1 + path);
            final InputStream is = pdfZipFile.getInputStream(entry4);

            // Every page's Content.xml is parsed, even pages that the range check then skips.
            final Page page1 = (Page) OfdDocument.parseXml(is);


            // Keeps zero-based positions from srcPage-1 up to srcPage1-1. For a range of 2-3 these
            // are positions 1 and 2, i.e. pages 2 and 3. A range past the end just selects fewer
            // pages.
            boolean flag2 = (pages1.indexOf(page) >= srcPage - 1 && pages1.indexOf(page) < srcPage1);

            if(!flag2) {    // 只获取指定页码的页
                continue;
            }

            long oldId = page.getID();
            page.setID(nextId());

            // The old page ID is recorded so annotations can later be matched to copied pages
            // only.
            pageIdMap.put(oldId, maxId);
            page.setBaseLoc("Pages/Page_" + maxId + "/Content.xml");

            // Only the page entry is added to the target page list; its content is written below.
            reader2.document.getPages().getPage().add(n, page);

            Object object;

            // Layer children are renumbered one by one, and page blocks are walked recursively in
            // remapIds.
            for (Page.Content.Layer layer : page1.getContent().getLayer()) {
                final List<Object> children = layer.getChildren();

                Iterator<Object> iterator2 = children.iterator();
                while (iterator2.hasNext()) {
                    object = iterator2.next();
                    this.remapIds(object);
                }
            }

            // Content is written to workDir/docDir plus the new BaseLoc
            // "Pages/Page_<id>/Content.xml".
            FileUtil.writeFile(new File(fileRoot + "/" + reader2.docDir + page.getBaseLoc()), reader2.toXml(page1));

            n++;
        }

        // 搞定Annotations
        if(document.getAnnotations() != null){ // 这里假设Annotations在一份文档中是完美的，即不存在Annots缺失了某些页面
            String annos  = document.getAnnotations();

            // 批注加入被插入方已有的Annotations，批注文件放在它旁边
            String index = reader2.document.getAnnotations() == null ? "Annotations.xml" : reader2.document.getAnnotations();
            reader2.document.setAnnotations(index);
            File indexFile = new File(fileRoot + "/" + reader2.docDir + index);
            Annotations annotations = (Annotations)OfdDocument.parseXml(pdfZipFile.getInputStream(pdfZipFile.getEntry(docRoot1 + annos)));
            List<Annotations.Page> pages2 = annotations.getPage();
            // pageIdMap keys are old source page IDs, so this drops annotation pages whose page
            // was not copied.
            pages2.removeIf(page -> !pageIdMap.containsKey(page.getPageID())); // 只取合并了的页的批注
            for (Annotations.Page page : pages2) {
                final long newPageId = pageIdMap.get(page.getPageID());
                page.setPageID(newPageId);
                final String fileLoc = page.getFileLoc();
                final PageAnnot pageAnnot = (PageAnnot) OfdDocument.parseXml(pdfZipFile.getInputStream(pdfZipFile.getEntry(docRoot1 + fileLoc)));
                final List<PageAnnot.Annot> annot = pageAnnot.getAnnot();

                for (PageAnnot.Annot annot2 : annot) {
                    PageAnnot.Annot annot3 = (PageAnnot.Annot) annot2;
                    // The appearance, the first child when present (which must be a PathObject or
                    // the cast throws), and the annotation itself each get a fresh ID.
                    annot3.getAppearance().setID(nextId());
                    final List<Object> children = annot3.getAppearance().getChildren();
                    if(children.size() != 0) {
                        CTPageBlock.PathObject pathObject = (CTPageBlock.PathObject) annot3.getAppearance().getChildren().get(0);
                        pathObject.setID(nextId());
                    }
                    annot3.setID(nextId());
                }
                // The annotation file path is resolved relative to the index file's directory.
                page.setFileLoc("Pages/Page_" + newPageId + "/Annotation.xml");
                FileUtil.writeFile(new File(indexFile.getParentFile(), page.getFileLoc()), reader2.toXml(pageAnnot));
            }
            // Entries already in the target index are put first, so annotations from earlier
            // sources are kept.
            if (indexFile.exists()) {
                try (InputStream in = new FileInputStream(indexFile)) {
                    pages2.addAll(0, ((Annotations) OfdDocument.parseXml(in)).getPage());
                }
            }
            FileUtil.writeFile(indexFile, reader2.toXml(annotations));  
        }

        // 搞定Document.xml
        reader2.document.getCommonData().setMaxUnitID(maxId);
        FileUtil.writeFile(new File(fileRoot + "/" + reader2.docDir + "Document.xml"), reader2.toXml(reader2.document));  
    }

    /**
     * Gives each page object a new ID. A TextObject keeps its font ID when fontIdMap has no entry
     * for it. An ImageObject needs its ResourceID in mediaIdMap, or unboxing the null throws
     * NullPointerException. A PageBlock is renumbered and then each child recursively.
     */
    private void remapIds(Object object) {
        if (object instanceof CTPageBlock.ImageObject) { //图片对象
            final CTPageBlock.ImageObject imageObject = (CTPageBlock.ImageObject)object;
            imageObject.setID(nextId());
            final long resourceId = imageObject.getResourceID();
            long newResId = mediaIdMap.get(resourceId);
            imageObject.setResourceID(newResId);
        }
        else if (object instanceof CTPageBlock.TextObject) {    //文本对象
            final CTPageBlock.TextObject textObject = (CTPageBlock.TextObject)object;
            textObject.setID(nextId());
            final long fontId = textObject.getFont();
            if(fontIdMap.get(fontId) == null) {
                return;
            }
            long newFontId = fontIdMap.get(fontId);
            textObject.setFont(newFontId);
        }

        else if (object instanceof  CTPageBlock.PathObject) {   //路径
            final CTPageBlock.PathObject pathObject = (CTPageBlock.PathObject)object;
            pathObject.setID(nextId());
        }
        else if (object instanceof CTPageBlock.PageBlock) {  //页面块
            final CTPageBlock.PageBlock pageBlock = (CTPageBlock.PageBlock)object;
            pageBlock.setID(nextId());
            for (Object object2 : pageBlock.getChildren()) {
                this.remapIds(object2);
            }
        }
    }


    /**
     * Pre-increments: with maxId 120 it returns 121 and leaves maxId at 121.
     */
    private long nextId() {
        maxId++;
        return maxId;
    }

}
