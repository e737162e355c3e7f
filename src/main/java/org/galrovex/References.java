/*
 * Maps the list of files a signature covers: one Reference per file, giving its package path and
 * its check value, with CheckMethod naming the digest algorithm used for all of them. The
 * Reference list is created on the first call to its getter and returned live, so entries are
 * added to it directly.
 */
package org.galrovex;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

//The signed files of a signature, each with its check value.
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"reference"})
public class References {

    @XmlElement(name = "Reference", required = true)
    protected List<References.Reference> reference;
    // The digest algorithm, e.g. "1.2.840.113549.2.5" for MD5.
    @XmlAttribute(name = "CheckMethod", namespace = "http://www.ofdspec.org/2016")
    protected String checkMethod;

    public List<References.Reference> getReference() {
        if (reference == null) {
            reference = new ArrayList<References.Reference>();
        }
        return this.reference;
    }

    public String getCheckMethod() {
        return checkMethod;
    }

    // CheckMethod is optional; a null value leaves the attribute out of the written XML.
    public void setCheckMethod(String value) {
        this.checkMethod = value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"checkValue"})
    public static class Reference {

        // The check value is held as text exactly as read or set; nothing here computes or
        // compares it.
        @XmlElement(name = "CheckValue", required = true)
        protected String checkValue;
        // The package path of the signed file.
        @XmlAttribute(name = "FileRef", namespace = "http://www.ofdspec.org/2016", required = true)
        protected String fileRef;

        public String getCheckValue() {
            return checkValue;
        }

        public void setCheckValue(String value) {
            this.checkValue = value;
        }

        public String getFileRef() {
            return fileRef;
        }

        public void setFileRef(String value) {
            this.fileRef = value;
        }

    }

}
