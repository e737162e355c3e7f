/*
 * Maps OFD.xml, the package entry point. Each DocBody gives one document's metadata and the
 * package paths of its Document.xml and its signature list, so a reader goes from here to the
 * Document class for each body. The DocBody list is created on the first call to its getter, and
 * that live list is what gets written, so bodies are added to it directly.
 */
package org.galrovex;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

//The package entry point, OFD.xml. Each DocBody describes one document of the package.
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"docBody"})
@XmlRootElement(name = "OFD")
public class OFD {

    @XmlElement(name = "DocBody", required = true)
    protected List<OFD.DocBody> docBody;
    // "OFD" for an OFD package.
    @XmlAttribute(name = "DocType", namespace = "http://www.ofdspec.org/2016", required = true)
    protected String docType;
    @XmlAttribute(name = "Version", namespace = "http://www.ofdspec.org/2016", required = true)
    protected String version;

    // An OFD read without any DocBody still returns an empty list here, never null.
    public List<OFD.DocBody> getDocBody() {
        if (docBody == null) {
            docBody = new ArrayList<OFD.DocBody>();
        }
        return this.docBody;
    }

    public String getDocType() {
        return docType;
    }

    public void setDocType(String value) {
        this.docType = value;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        this.version = value;
    }

    // Elements are written in the order DocInfo, DocRoot, Signatures. The locations are package
    // paths, e.g. "Doc_1/Document.xml".
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"docInfo", "docRoot", "signatures"})
    public static class DocBody {

        // DocInfo is the only element here that is not a location; DocRoot and Signatures are
        // plain strings and are left out of the output when null.
        @XmlElement(name = "DocInfo", required = true)
        protected CTDocInfo docInfo;
        @XmlElement(name = "DocRoot")
        protected String docRoot;
        @XmlElement(name = "Signatures")
        protected String signatures;

        public CTDocInfo getDocInfo() {
            return docInfo;
        }

        public void setDocInfo(CTDocInfo value) {
            this.docInfo = value;
        }

        public String getDocRoot() {
            return docRoot;
        }

        public void setDocRoot(String value) {
            this.docRoot = value;
        }

        public String getSignatures() {
            return signatures;
        }

        public void setSignatures(String value) {
            this.signatures = value;
        }

    }

}
