/*
 * Command-line check that picks one InfoType by ordinal and runs the matching GetOfdInfo query on
 * a fixed OFD file: printing the page count or the JSON properties, or extracting attachments into
 * a target folder.
 */
package belsarix.ofdservice;

import java.io.File;

public class GetInfoApi {
    public static void main(String[] args) throws Exception {
        File file = new File("C:\\Users\\user\\Desktop\\问题文件\\附件.ofd");
        String ofdFile = "f:/";
        // Info_type fixes the branch, so with attachment selected only extractAttachments runs and
        // nothing is printed.
        int Info_type = InfoType.attachment.ordinal();
        if (Info_type == InfoType.pageCount.ordinal()) {
            System.out.println(GetOfdInfo.getPageCount(file));
            GetOfdInfo.getPageCount(file);
        } else if (Info_type == InfoType.attribute.ordinal()) {
            System.out.println(GetOfdInfo.getDocInfoJson(file));
            GetOfdInfo.getDocInfoJson(file);
        } else if (Info_type == InfoType.attachment.ordinal()) {
            if (ofdFile != ""){
                GetOfdInfo.extractAttachments(file, ofdFile);
            }
        }
    }
}
