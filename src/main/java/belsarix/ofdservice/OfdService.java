/*
 * Runs the same dispatch as GetInfoApi on a fixed OFD file, but sends extracted attachments to
 * C:\test1.
 */
package belsarix.ofdservice;

import java.io.File;

public class OfdService {
    public static void main(String[] args) throws Exception {
        OfdService ofdService = new OfdService();
        File file = new File("C:\\Users\\user\\Desktop\\问题文件\\附件.ofd");
        String ofdFile = "C:\\test1";
        int Info_type = InfoType.attachment.ordinal();
        if (Info_type == InfoType.pageCount.ordinal()) {
            System.out.println(GetOfdInfo.getPageCount(file));
            GetOfdInfo.getPageCount(file);
        } else if (Info_type == InfoType.attribute.ordinal()) {
            System.out.println(GetOfdInfo.getDocInfoJson(file));
            GetOfdInfo.getDocInfoJson(file);
        } else if (Info_type == InfoType.attachment.ordinal()) {
            // For "C:\test1" the last segment "\test1" is longer than one character, so
            // extractAttachments appends "/" and the files land under C:\test1/.
            if (ofdFile != ""){
                GetOfdInfo.extractAttachments(file, ofdFile);
            }
        }
    }

}
