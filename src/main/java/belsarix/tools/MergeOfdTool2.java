/*
 * Stacks whole documents: each later file's first DocBody is appended to the first file's OFD.xml
 * under a renumbered document directory, and that directory's entries are copied into the work
 * directory. Pages are not merged into one document. The static docCounter carries the last
 * directory number between calls, so mergeOfd must run first to seed it from the first file.
 */
package belsarix.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.galrovex.OFD;

import belsarix.FileUtil;

/**
 * 可将多个ofd合并为 同一个ofd文档（迭加方式）
 * OFD.xml 要处理下 docBody的根路径，同时复制文档
 */
public class MergeOfdTool2 {

    /**
     * Number of the most recently used document directory, shared by all calls.
     */
    private static long docCounter;

    public static void main(String[] args) throws Exception {
        List<File> files = new ArrayList<File>(); //被合并的文件List
        files.add(new File("d:/new/区教育局关于李华同志探亲请假的请示.ofd"));
        files.add(new File("d:/new/字体重叠.ofd"));
        files.add(new File("d:/new/processText.ofd"));

        File out = new File("d:/new/new.ofd"); // 输出文件

        mergeOfd(files, out);
    }


    private static void mergeOfd(List<File> listFiles, File out) throws Exception {
        OfdDocument reader = new OfdDocument();
        File f1 = listFiles.get(0);

        reader.open(f1);

        int idx = reader.docDir.indexOf("/");
        // Reads the single character before the first "/" as the number: docDir "Doc_0/" gives 0.
        // A multi-digit number contributes only its last digit.
        docCounter = Integer.parseInt(reader.docDir.substring(idx - 1, idx));

        for(int j = 1; j < listFiles.size(); j++) {
            File file = listFiles.get(j);
            try (ZipFile zipFile = new ZipFile(file)) {
                mergeDocument(reader, zipFile);
            }
        }

        reader.save(out);
    }


    /**
     * 完成文档的合并(OFD.xml 要处理下 docBody的根路径，同时复制文档)
     * */
    private static void mergeDocument(OfdDocument ofdDoc2, ZipFile pdfZipFile) throws Exception {
        OfdDocument reader2 = ofdDoc2; // 被插入方  要合并的文档对象
        File fileRoot = reader2.workDir; // 被插入方  

        OFD ofd = (OFD) OfdDocument.parseXml(pdfZipFile.getInputStream(pdfZipFile.getEntry( "OFD.xml")));
        // Incremented before use, so the first added document gets the number after the seed.
        ++docCounter;

        // 处理OFD.xml
        OFD.DocBody docBody = (OFD.DocBody) ofd.getDocBody().get(0);

        String docRoot = docBody.getDocRoot();
        String signatures = docBody.getSignatures();
        // oldName is the one character before "/Document.xml", and replace swaps every occurrence
        // of it. "Doc_0/Document.xml" with counter 1 becomes "Doc_1/Document.xml".
        int idx1 = docRoot.indexOf("/Document.xml");
        String oldName = docRoot.substring(idx1 - 1, idx1);
        String newDocRoot = docRoot.replace(oldName, docCounter + "");  //如果替换的内容相同，不存在影响
        docBody.setDocRoot(newDocRoot);

        if(signatures != null) {
            // The Signatures path gets the same character substitution as DocRoot.
            docBody.setSignatures(signatures.replace(oldName, docCounter + ""));
        }

        reader2.ofd.getDocBody().add(docBody);
        // OFD.xml is rewritten after each appended DocBody.
        FileUtil.writeFile(new File(fileRoot, "OFD.xml"), reader2.toXml(reader2.ofd));

        // Target directory, e.g. workDir/Doc_1. idx1 comes from the old DocRoot, which has the
        // same length when one digit replaces one digit.
        String newPath = fileRoot.getPath() + "/" + newDocRoot.substring(0, idx1);
        Enumeration<?> entries = pdfZipFile.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            String name = entry.getName();
            // Only file entries whose names start with the old document directory are copied.
            if(!entry.isDirectory() && name.startsWith(docRoot.substring(0, idx1))) {
                extractEntry(pdfZipFile, entry, newPath);
            }
        }

    }

    // --------------------------------------- 抽取文件 ---------------------------------------
    private static void extractEntry( ZipFile zp,  ZipEntry entry, String filePath) throws IOException {

        InputStream is = null;
        FileOutputStream fos = null;

        try {
            is = zp.getInputStream(entry);
            String name = entry.getName();

            // The first path segment is dropped and the rest is placed under filePath:
            // "Doc_0/Pages/Page_0/Content.xml" goes to filePath/Pages/Page_0/Content.xml.
            String fullPath = filePath + File.separator + name.substring(name.indexOf("/") + 1, name.length());
            File outputFile = new File(fullPath);
            // Extraction stops with IOException for any entry whose resolved path falls outside
            // filePath.
            if(!isInside(new File(filePath), outputFile)) {
                throw new IOException("Entry is outside of the target dir: " + name);
            }
            if(!outputFile.exists()) {
                outputFile.getParentFile().mkdirs();
            }

            fos = new FileOutputStream(outputFile);
            byte[] buf = new byte[1024];
            int len;
            while (0 < (len = is.read(buf))) {
                fos.write(buf, 0, len);
            }
        } catch (Exception e) {
            throw e;
        }
        try {
            is.close();
            fos.close();
        } catch (Exception e) {
        }

    }

    /**
     * Compares canonical paths. The added separator keeps "/a/b2" from counting as inside "/a/b".
     */
    private static boolean isInside(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String path = file.getCanonicalPath();
        return path.equals(basePath) || path.startsWith(basePath + File.separator);
    }

}
