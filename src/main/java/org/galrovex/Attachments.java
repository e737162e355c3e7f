/*
 * Maps the Attachments root element through JAXB field access as a list of CTAttachment entries,
 * each with one FileLoc. OfdDocument.openWithoutUnzip reads it from the path the Document names.
 */
package org.galrovex;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

//The attachment list of a document, Attachments.xml.
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"attachment"})
@XmlRootElement(name = "Attachments")
public class Attachments {

    @XmlElement(name = "Attachment")
    protected List<CTAttachment> attachment;

    // Created on the first call and returned live, so adding to it changes what is marshalled.
    public List<CTAttachment> getAttachment() {
        if (attachment == null) {
            attachment = new ArrayList<CTAttachment>();
        }
        return this.attachment;
    }

}
