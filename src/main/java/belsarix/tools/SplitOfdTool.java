/*
 * Splits an OFD package into several OFD files, each holding a range of pages of the first
 * document. split2 takes range strings such as "3" or "2-5", or builds one per page when no list
 * is given. It opens the source both as an OfdDocument and as a raw ZipFile and, for each range,
 * calls writePages. On the first call writePages extracts every entry outside the pages folder
 * into a fresh work directory; on every call it extracts that range's page files and rewrites
 * Document.xml to list only those pages. Each range is then packaged into res under the source
 * name plus the range.
 */
package belsarix.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.galrovex.Document;
import org.galrovex.OFD;
import org.galrovex.Pages;

import belsarix.FileUtil;
import belsarix.OfdZipWriter;

/**
 * ofd文件拆分
 */
public class SplitOfdTool {
	
	 public static void main(String[] args) throws Exception {
	        File ofd = new File("D:\\workspace.java\\ofd-reader3\\ui\\public\\sample/444.ofd");
	        List<String> list = new ArrayList<String>();
	        File resPath = new File("D:/new");
	        // Passing null makes split2 write one output file per page.
	        new SplitOfdTool().split2(ofd, null, resPath);
	    }

    /**
     * 根据拆分参数拆分ofd文件
     *
     * @param ofd  源ofd文件
     * @param list 拆分参数
     * @param res  存放拆分后文件的路径(文件夹)
     */
    public final void split2(File ofd, List<String> list, File res) throws Exception{
        // When res is not an existing directory the method returns without producing anything.
        if(!res.isDirectory()) {
            //res应该是一个文件夹路径
            return;
        }
        OfdDocument od = null;
        OFD ofdx = null;
        ZipFile zipFile = null;
        // 解压目录
        String folder = new File(System.getProperty("user.home"), ".ofd/" + UUID.randomUUID().toString()).getPath();
        File un = new File(folder);
        // Null or empty input becomes one range per page: a three-page document gives "1", "2",
        // "3".
        if(list == null || list.size() == 0) {
            if(list == null) {
                list = new ArrayList<String>();
            }
            // The source is opened twice: through OfdDocument for the parsed page list and
            // document directory, and as a raw ZipFile that writePages copies entries from.
            od = new OfdDocument();
            zipFile = new ZipFile(ofd);
            od.workDir = un;
            od.openWithoutUnzip(ofd);
            ofdx = (OFD) OfdDocument.parseXml(zipFile.getInputStream(zipFile.getEntry("OFD.xml")));
            // 每页一个拆分参数
            Pages pagesx = od.document.getPages();
            List<Pages.Page> pages = pagesx.getPage();
            for (int i = 0; i < pages.size(); i++) {
                list.add((i + 1) + "");
            }
        }
        // "4" gives start = end = 4, and "2-5" gives 2 and 5; with "2-5-7" only the first two
        // parts count.
        for(int i = 0; i < list.size(); i ++) {
            int start=-1,end=-1;
            // An empty string splits to one empty part, so parseInt throws NumberFormatException;
            // "-" splits to no parts at all and reaches the else branch.
            if(list.get(i).toString().split("-").length == 1) {
                start = end = Integer.parseInt(list.get(i).toString().split("-")[0]);
            }else if(list.get(i).toString().split("-").length > 1){
                start = Integer.parseInt(list.get(i).toString().split("-")[0]);
                //判断页码参数是否合理
                if(start > (end = Integer.parseInt(list.get(i).toString().split("-")[1]))) {
                    FileUtil.closeQuietly(zipFile);
                    return;
                }
            }else {
                //页码参数不标准
                FileUtil.closeQuietly(zipFile);
                return;
            }
            // With a caller-supplied list nothing has been opened yet, so the opening happens here
            // on the first range only.
            if (i == 0 && od == null) {
                od = new OfdDocument();
                zipFile = new ZipFile(ofd);
                od.workDir = un;
                od.openWithoutUnzip(ofd);
                ofdx = (OFD) OfdDocument.parseXml(zipFile.getInputStream(zipFile.getEntry("OFD.xml")));
            }
            //按页码参数拆分页
            writePages(od, zipFile, un, ofdx, start, end, i);
            // The last range is saved through od.save, and earlier ones are zipped straight from
            // the work directory. The name runs from the file's own name up to ".ofd", plus the
            // range, so "C:\in\444.ofd" with 2-3 gives "4442-3.ofd" in res.
            if (i == list.size() - 1) {
                // A source name without ".ofd" makes indexOf return -1 and substring throw
                // StringIndexOutOfBoundsException.
                od.save(new File(res,
                        ofd.getName().substring(0,ofd.getName().indexOf(".ofd")) + start + "-" + end + ".ofd"));
            } else {
                File source = new File(res, ofd.getName().substring(0,ofd.getName().indexOf(".ofd")) + start + "-" + end + ".ofd");
                OfdDocument doc = od;
                new OfdZipWriter(doc.workDir, source, false);
            }
        }
        FileUtil.closeQuietly(zipFile);
    }

    /**
     * 按页码参数拆分页
     */
    private void writePages(OfdDocument ux, ZipFile zipFile, File un, OFD ofd, int start, int end, int flag) throws Exception {

        // This is the source's full page list; ranges are 1-based positions in it.
        Pages pagesx = ux.document.getPages();
        List<Pages.Page> pages = pagesx.getPage();
        // The Document taken from the document root entry is the one whose page list is replaced
        // and written back below.
        Document doc = ux.parseEntry(Document.class, ux.docBody.getDocRoot());
        Pages p = new Pages();
        OFD.DocBody docBody = (OFD.DocBody) ofd.getDocBody().get(0);
        String uroot = docBody.getDocRoot();
        // Keeps the DocRoot's folder with its trailing slash, "Doc_0/Document.xml" becoming
        // "Doc_0/".
        int lastIndex = -1;
        lastIndex = uroot.lastIndexOf("/");
        uroot = uroot.substring(0, lastIndex + 1);

        // Joins that folder with the first segment of the first page's BaseLoc: "Doc_0/" plus
        // "Pages/Page_0/Content.xml" gives "Doc_0/Pages". An empty page list, or a BaseLoc with no
        // slash, throws here.
        String _docDir = uroot + pages.get(0).getBaseLoc().substring(0, pages.get(0).getBaseLoc().indexOf("/"));
        //第一次处理
        if (flag == 0) {
            Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String fileName = entry.getName();
                if (entry.isDirectory()) {
                    continue;
                }
                if (!fileName.startsWith(_docDir)) {
                    extractEntry(zipFile, entry, un);
                }
            }
        }
        File res = new File(un, _docDir);
        FileUtil.mkdirs(res);

        // Converts the 1-based inclusive range to indices, so 2-3 visits 1 and 2; an end past the
        // page count or a start of 0 throws IndexOutOfBoundsException.
        for (int i = start - 1; i < end; i++) {
            Pages.Page page = pages.get(i);
            p.getPage().add(page);
            String child = uroot + page.getBaseLoc();
            // The whole zip is scanned for each page, and only the entry whose name exactly equals
            // the page's BaseLoc path is copied.
            Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String fileName = entry.getName();
                if (entry.isDirectory()) {
                    continue;
                }
                if (fileName.equals(child)) {
                    extractEntry(zipFile, entry, un);
                }
            }
        }

        // Document.xml in the work directory now lists only this range's pages, replacing the copy
        // from the first extraction or the previous range.
        doc.setPages(p);
        FileUtil.writeFile(new File(un.getPath(), ux.docDir + "Document.xml"), ux.toXml(doc));

    }

    /**
     * @param zipFile zip文件
     * @param entry   zip文件子节点
     * @param outFile 输出目录
     */
    private static void extractEntry(ZipFile zipFile, ZipEntry entry, File outFile) throws IOException {
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = zipFile.getInputStream(entry);
            String fileName = entry.getName();
            // Cutting at the first slash and joining again gives back the full entry name:
            // "Doc_0/Pages/Page_0/Content.xml" becomes "Doc_0/" plus "Pages/Page_0/Content.xml". A
            // name with no slash gets an empty head.
            String head = fileName.substring(0, fileName.indexOf("/") + 1);
            String result = fileName.substring(fileName.indexOf("/") + 1, fileName.length());
            File file = new File(outFile.getPath(), head + result);
            String basePath = outFile.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // Entries that resolve outside outFile, such as "../x", throw here.
            if (!filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)) {
                throw new IOException("Entry is outside of the target dir: " + fileName);
            }
            // Parent folders are made only for new files; an existing file is overwritten by the
            // stream.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int count = 0;
            // Copies in 1 KB chunks until read signals end of stream with -1.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } finally {
            // Both streams are closed even when the copy or the path check throws.
            FileUtil.closeQuietly(in);
            FileUtil.closeQuietly(out);
        }
    }
}
