/*
 * Builds a fresh merged package in a new directory under the user's home. Every DocBody of every
 * input is copied to a directory "Doc_<n>", where n comes from a per-instance counter that rises
 * once per DocBody across all files. Paths inside Signatures.xml and Signature.xml files are
 * rewritten to the new directory. All DocBody entries collect in the first file's OFD object,
 * which is written as OFD.xml before the directory is saved as the output.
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

import org.galrovex.OFD;
import org.galrovex.References;
import org.galrovex.Signature;
import org.galrovex.Signatures;

import belsarix.FileUtil;

/**
 * 可将多个ofd合并为 同一个ofd文档（迭加方式）  只做简单的合并，字体、多媒体等资源
 * OFD.xml 要处理下 docBody的根路径，同时复制文档
 */
public class MergeOfdTool3 {

    /**
     * Next document directory number; rebaseLocation reads it, so it must still hold the current
     * document's number while that document is copied.
     */
    private long docCounter = 0;

    public static void main(String[] args) throws Exception {
        List<File> files = new ArrayList<File>(); //被合并的文件List

        files.add(new File("d:/workspace.java/ofd-viewer/public/sample/《奇迹课程》简体中文完整版.pdf.ofd"));
        files.add(new File("d:/workspace.java/ofd-viewer/public/sample/processText.ofd"));
        files.add(new File("d:/workspace.java/ofd-viewer/public/sample/银175.ofd"));

        File out = new File("d:/workspace.java/ofd-viewer/public/sample/2.ofd"); // 输出文件


        new MergeOfdTool3().mergeOfd(files, out);
    }


    public final void mergeOfd(List<File> ofds, File out) throws Exception {

        OfdDocument reader = new OfdDocument();
        String userHome = System.getProperty("user.home");

        // A random UUID gives each run its own empty work directory.
        File outDir = new File(userHome, ".ofd/" + UUID.randomUUID().toString());
        File fileRoot = new File(outDir.getPath());

        OFD ofd = null;
        for (int i = 0; i < ofds.size(); i++) {
            File file = ofds.get(i);
            ZipFile zipFile = new ZipFile(file);
            // Only the first file is opened through the reader, to obtain the OFD object that
            // collects every DocBody.
            if(i == 0){
                // 目的：设置原ofd的ofd对象
                reader.openWithoutUnzip(file);
                ofd = reader.ofd;
            }
            mergeDocument(reader, zipFile, fileRoot, ofd, i);
            zipFile.close();
        }
                
        // OFD.xml is written once, after all DocBody entries have been collected.
        FileUtil.writeFile(new File(fileRoot, "OFD.xml"), reader.toXml(ofd));

        // Pointing workDir at the new directory makes save package the merged tree.
        reader.workDir = fileRoot;
        reader.save(out);
    }


    /**
     * 完成文档的合并(OFD.xml 要处理下 docBody的根路径，同时复制文档)
     * */
    private void mergeDocument(OfdDocument reader, ZipFile pdfZipFile, File fileRoot, OFD ofd, int i) throws Exception {
        OFD srcOfd = ofd;
        // Later files have their own OFD.xml parsed; for the first file the reader's OFD is
        // reused.
        if(ofd != null && i > 0){
            srcOfd = (OFD) OfdDocument.parseXml(pdfZipFile.getInputStream(pdfZipFile.getEntry( "OFD.xml")));
        }
        for (int k = 0; k < srcOfd.getDocBody().size(); k++) {
            // 处理OFD.xml
            OFD.DocBody docBody = (OFD.DocBody) srcOfd.getDocBody().get(k);

            String docRoot = docBody.getDocRoot();

            // Index of the last "/": for "Doc_0/Document.xml" it is 5, and substring(0, 5) is
            // "Doc_0".
            int idx1 = docRoot.lastIndexOf("/");  //这里的索引不用减1
            // 复制文档
            Enumeration<?> entries = pdfZipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String name = entry.getName();

                //========== 抽取文件 begin===========
                if(!entry.isDirectory() && name.startsWith(docRoot.substring(0, idx1))) {
                    InputStream is = null;
                    FileOutputStream fos = null;

                    try {
                        is = pdfZipFile.getInputStream(entry);
                        name = entry.getName();

                        Signatures signatures = null;
                        Signature signature = null;
                        String docDirPrefix = "";
                        // docName is the entry's first path segment, used to recognise locations
                        // that name the source directory.
                        String docName = name.substring(0, name.indexOf("/"));
                        // 处理 docdir
                        if(!name.equals("OFD.xml")) {
                            // Every copied file other than OFD.xml is placed under Doc_<n>.
                            docDirPrefix = "Doc_" + docCounter + File.separator;
                        }
                        // 修改Signatures.xml
                        if(name.indexOf("Signatures.xml") != -1) {
                            // Signatures.xml is parsed so that each signature's BaseLoc can be
                            // moved to the new directory.
                            signatures = (Signatures)OfdDocument.parseXml(pdfZipFile.getInputStream(entry));
                            List<Signatures.Signature> signatures2 = signatures.getSignature();
                            for(int j = 0; j < signatures2.size(); j++) {
                                Signatures.Signature signature2 = signatures2.get(j);
                                String newLoc = rebaseLocation(signature2.getBaseLoc(), docName);
                                signature2.setBaseLoc(newLoc);
                            }
                        }

                        // 修改Signature文件夹下的signature.xml
                        if(name.indexOf("Signature.xml") != -1) {
                            signature = (Signature)OfdDocument.parseXml(pdfZipFile.getInputStream(entry));
                            Signature.SignedInfo signedInfo = signature.getSignedInfo();
                            List<References.Reference> reference = signedInfo.getReferences().getReference();
                            Signature.SignedInfo.Seal seal = signedInfo.getSeal();

                            for(int j = 0; j < reference.size(); j++) {
                                References.Reference reference2 = reference.get(j);
                                String newLoc = rebaseLocation(reference2.getFileRef(), docName);
                                reference2.setFileRef(newLoc);
                            }

                            if(seal != null) {
                                seal.setBaseLoc(rebaseLocation(seal.getBaseLoc(), docName));
                            }

                            signature.setSignedValue(rebaseLocation(signature.getSignedValue(), docName));
                        }

                        // Example: "Doc_0/Pages/Page_0/Content.xml" with docCounter 2 goes to
                        // fileRoot/Doc_2/Pages/Page_0/Content.xml.
                        String fullPath = fileRoot.getPath()
                                + File.separator + docDirPrefix
                                + name.substring(name.indexOf("/") + 1, name.length());
                        File outputFile = new File(fullPath);
                        if(!isInside(fileRoot, outputFile)) {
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
                        // For signature files the raw bytes copied above are replaced by the
                        // rewritten XML.
                        if(signatures != null) {
                            FileUtil.writeFile(outputFile, reader.toXml(signatures));
                        }
                        if(signature != null) {
                            FileUtil.writeFile(outputFile, reader.toXml(signature));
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

                //========== 抽取文件 end===========
            }
            String signatures = docBody.getSignatures();
            // The DocRoot in OFD.xml now points at the renumbered directory.
            String newDocRoot = "Doc_" + docCounter + "/Document.xml";
            docBody.setDocRoot(newDocRoot);

            if(signatures != null) {
                docBody.setSignatures(rebaseLocation(signatures, docRoot.substring(0, idx1)));
            }
            // The first file's DocBody objects are already in ofd and were updated in place, so
            // only later ones are appended.
            if(i > 0){
                ofd.getDocBody().add(docBody);
            }

            // Incremented after the rebasing above, so every path of this DocBody used the same
            // number.
            docCounter++;
        }
    }

    private static boolean isInside(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String path = file.getCanonicalPath();
        return path.equals(basePath) || path.startsWith(basePath + File.separator);
    }

    /**
     * Relative locations starting with docRoot get their first segment replaced:
     * "Doc_0/Signs/Sign_0/Signature.xml" with counter 3 becomes
     * "Doc_3/Signs/Sign_0/Signature.xml". Absolute ones lose the leading "/" and, when they
     * contain docRoot, the first segment is replaced the same way. Other relative paths stay as
     * they are. baseLoc must not be null.
     */
    private String rebaseLocation(String baseLoc, String docRoot) {
        if(!baseLoc.startsWith("/")){
            if(baseLoc.startsWith(docRoot)){
                String subBaseLoc = baseLoc.substring(baseLoc.indexOf("/"));
                String newSignature = "Doc_" + docCounter + subBaseLoc;
                return  newSignature;
            }
            // 其他相对路径相对于所在文件，随文档目录一起复制，保持不变
            return baseLoc;
        }

        if(baseLoc.indexOf(docRoot) == -1){
            return baseLoc.substring(1);
        }
        String subBaseLoc = baseLoc.substring(1);
        subBaseLoc = subBaseLoc.substring(subBaseLoc.indexOf("/"));
        String newSignature = "Doc_" + docCounter + subBaseLoc;
        return  newSignature;
    }
}
