package org.galrovex;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

//The data type of DocInfo.
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CT_DocInfo", propOrder = {"docID"})
public class CTDocInfo {

    @XmlElement(name = "DocID")
    protected String docID;

    public String getDocID() {
        return docID;
    }

    public void setDocID(String value) {
        this.docID = value;
    }

}
