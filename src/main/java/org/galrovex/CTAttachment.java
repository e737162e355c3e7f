package org.galrovex;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

//The data type of Attachment.
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CT_Attachment", propOrder = {"fileLoc"})
public class CTAttachment {

    // Relative to the folder of the Attachments file.
    @XmlElement(name = "FileLoc", required = true)
    protected String fileLoc;

    public String getFileLoc() {
        return fileLoc;
    }

    public void setFileLoc(String value) {
        this.fileLoc = value;
    }

}
