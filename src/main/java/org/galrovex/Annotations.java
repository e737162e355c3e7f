/*
 * Maps the Annotations root element to Java through JAXB field access, so OfdDocument.parseXml can
 * read it and toXml can write it. Each Page entry pairs a PageID attribute with a FileLoc element.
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

//The annotation index of a document, Annotations.xml: one entry per annotated page.
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"page"})
@XmlRootElement(name = "Annotations")
public class Annotations {

    @XmlElement(name = "Page")
    protected List<Annotations.Page> page;

    // The list is created on the first call and returned live, so callers add pages to it
    // directly. Whether the list is null or empty, no Page elements are written.
    public List<Annotations.Page> getPage() {
        if (page == null) {
            page = new ArrayList<Annotations.Page>();
        }
        return this.page;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"fileLoc"})
    public static class Page {

        // Location of the page's Annotation.xml, relative to the document's folder.
        @XmlElement(name = "FileLoc", required = true)
        protected String fileLoc;
        // PageID is a primitive long, so a page built without setPageID is written with PageID 0
        // rather than left out.
        @XmlAttribute(name = "PageID", namespace = "http://www.ofdspec.org/2016", required = true)
        protected long pageID;

        public String getFileLoc() {
            return fileLoc;
        }

        public void setFileLoc(String value) {
            this.fileLoc = value;
        }

        public long getPageID() {
            return pageID;
        }

        public void setPageID(long value) {
            this.pageID = value;
        }

    }

}
