/*
 * Reads an OFD package through OfdDocument to report its document properties as JSON, to sum its
 * page count, or to copy its attachments into a folder, with helpers that move whole files to and
 * from byte arrays. Each public query builds a new parser and stores it in the static ofdParser
 * field before reading from it, so every call replaces that one shared field. getDocInfoJson and
 * getPageCount use openWithoutUnzip, while extractAttachments uses open and then reads attachment
 * files from under the parser's workDir. OfdEncrypt also uses the byte helpers.
 */
package belsarix.ofdservice;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.galrovex.Attachments;
import org.galrovex.CTDocInfo;
import org.galrovex.Document;
import org.galrovex.OFD;
import org.galrovex.Pages;

import belsarix.tools.OfdDocument;

public class GetOfdInfo {
    /**
     * Holds the parser of the most recent call; each public method assigns it before reading any
     * part of the document.
     */
    private static OfdDocument ofdParser;
    public static void main(String[] args) throws Exception {
    }
    // 获取OFD文件属性信息，返回json格式
    public static String getDocInfoJson(File ofdFile) throws Exception {
        //打开文档
        CTDocInfo docInfo = new CTDocInfo();
        ofdParser = new OfdDocument();
        ofdParser.openWithoutUnzip(ofdFile);
        // 获取OFD文件属性信息
        docInfo = ofdParser.docBody.getDocInfo();
        // A document without DocInfo yields an empty string rather than JSON text.
        if (docInfo == null) {
            return "";
        }
        // fastjson serializes the CTDocInfo bean's properties into one JSON object string.
        String message = JSONObject.toJSONString(docInfo);
        return message;
    }
    // 获取OFD文件页码数量
    public static Integer getPageCount(File ofdFile) throws Exception {
        int pages =0;
        //打开文档
        ofdParser = new OfdDocument();
        ofdParser.openWithoutUnzip(ofdFile);

        // The page counts of all DocBodies are summed. No bodies returns 0.
        for (OFD.DocBody docBody : ofdParser.ofd.getDocBody()) {
            String str = docBody.getDocRoot();
            Document document = ofdParser.parseEntry(Document.class, str);
            Pages ps = document.getPages();
            // Each body's DocRoot entry is parsed as a Document, and its Page list size is that
            // body's count; for example, bodies of 3 and 5 pages return 8.
            pages += ps.getPage().size();
        }
        return pages;
    }
    // 提取OFD文件附件内容，ofdFile是OFD文件路径地址，appointPath是附件存储路径地址
    public static void extractAttachments(File ofdFile,String appointPath) {
        try {
            //打开文档
            ofdParser = new OfdDocument();
            ofdParser.open(ofdFile);
            Attachments attachments = ofdParser.attachments;
            // No attachment list means nothing to extract, so the method returns without creating
            // appointPath.
            if (attachments == null) {
                return;
            }
            String rootPath1 = ofdParser.docBody.getDocRoot();
            String rootPath2 = ofdParser.document.getAttachments();
            // Joins the DocRoot's directory and the Attachments entry's directory, each cut just
            // after its last '/'; for example, "Doc_0/Document.xml" and "Attachs/Attachments.xml"
            // give "Doc_0/Attachs/", which prefixes every FileLoc.
            String rootPath = rootPath1.substring(0, rootPath1.lastIndexOf("/") + 1) + rootPath2.substring(0, rootPath2.lastIndexOf("/") + 1);
            List<String> paths = new ArrayList<>();
            if (attachments.getAttachment().size() > 0) {
                attachments.getAttachment().forEach(ctAttachment -> {
                    paths.add(rootPath + ctAttachment.getFileLoc());
                });
            }
            String reg = "";
            // Appends "/" only when the text after the last separator is longer than one
            // character. "C:\test1" gives "\test1" and becomes "C:\test1/", while "f:/" gives "/"
            // and stays as it is. A path with no separator gets nothing added.
            if (appointPath.contains("/")) {
                reg = "/";
                reg = appointPath.substring(appointPath.lastIndexOf(reg));
            } else if (appointPath.contains("\\")) {
                reg = "\\";
                reg = appointPath.substring(appointPath.lastIndexOf(reg));
            }
            if (reg.length() > 1) {
                appointPath += "/";
            }
            if (paths.size() > 0) {
                // Both paths are made canonical so the startsWith check compares resolved
                // locations; a FileLoc whose ".." segments resolve outside workDir is skipped
                // rather than read.
                File baseDir = new File(ofdParser.workDir.getPath()).getCanonicalFile();
                for (int i = 0; i < paths.size(); i++) {
                    File source = new File(baseDir, paths.get(i)).getCanonicalFile();
                    if (!source.toPath().startsWith(baseDir.toPath())) {
                        continue;
                    }
                    // Only the last path segment names the output, so attachments with the same
                    // file name in different folders overwrite one another in appointPath.
                    String fileName = new File(paths.get(i).substring(paths.get(i).lastIndexOf("/") + 1)).getName();
                    byte[] fileBytes = readFileBytes(source.getPath());
                    // An attachment that cannot be read is skipped, and the remaining ones are
                    // still copied.
                    if (fileBytes == null) {
                        continue;
                    }
                    String toFile = appointPath + fileName;
                    writeBytesToFile(fileBytes, toFile);

                }
            }
        } catch (Exception e) {
            // Any failure is printed and swallowed, so the caller gets no signal, and files
            // already written stay in place.
            e.printStackTrace();
        }
    }

    // 将二进制字节码写入文件
    public static void writeBytesToFile(byte[] b, String appointPath) {
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        // The directory part is everything up to the last '/'; for "C:\test1/a.pdf" that is
        // "C:\test1/", and a path with only backslashes gives an empty prefix.
        String rootFloder = appointPath.substring(0, appointPath.lastIndexOf("/") + 1);
        try {
            File dir = new File(rootFloder);
            if (!dir.exists() && !dir.isDirectory()) {
                // 目录不存在
                dir.mkdirs();
            }
            File file = new File(appointPath);
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(b);
            bos.flush();
        } catch (Exception e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                System.out.println(e.getMessage());
                e.printStackTrace();
            }
        }
    }
    // 将文件读取为二进制字节码，失败时返回null
    public static byte[] readFileBytes(String filePath) {
        byte[] buffer = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(filePath);
            // The buffer is sized by available(), which for a local file is its remaining length,
            // and the loop reads until read returns -1. An empty file gives a zero-length array,
            // and null comes back only when opening or reading fails.
            buffer = new byte[in.available()];
            while (buffer.length > 0 && in.read(buffer) != -1)
                ;

        } catch (Exception e) {
            e.printStackTrace();
            buffer = null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // 关闭失败时忽略
                }
            }
        }
        return buffer;
    }

}
