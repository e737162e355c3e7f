/*
 * Maps Document.xml, the root of one document in the package. Unmarshalling yields CommonData
 * (page area, resource locations, template pages), the Pages list whose entries point at each
 * page's Content.xml, and the optional locations of the annotation and attachment files. Nothing
 * is fetched from those locations here; callers resolve them against the document's folder. List
 * getters create the list on first call and return the live list, so adding to it is how entries
 * reach the written XML.
 */
package org.galrovex;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

//The document root, Document.xml. Locations are relative to the document's folder.
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"commonData", "pages", "annotations", "attachments"})
@XmlRootElement(name = "Document")
public class Document {

    @XmlElement(name = "CommonData", required = true)
    protected Document.CommonData commonData;
    // Each Pages entry pairs a page ID with the location of that page's content file.
    @XmlElement(name = "Pages", required = true)
    protected Pages pages;
    // Location of the Annotations file, null when the document has none.
    @XmlElement(name = "Annotations")
    protected String annotations;
    // Location of the Attachments file, null when the document has none.
    @XmlElement(name = "Attachments")
    protected String attachments;

    public Document.CommonData getCommonData() {
        return commonData;
    }

    public void setCommonData(Document.CommonData value) {
        this.commonData = value;
    }

    public Pages getPages() {
        return pages;
    }

    public void setPages(Pages value) {
        this.pages = value;
    }

    public String getAnnotations() {
        return annotations;
    }

    public void setAnnotations(String value) {
        this.annotations = value;
    }

    public String getAttachments() {
        return attachments;
    }

    public void setAttachments(String value) {
        this.attachments = value;
    }

    // Elements are written in the order MaxUnitID, PageArea, PublicRes, DocumentRes, TemplatePage.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"maxUnitID", "pageArea", "publicRes", "documentRes", "templatePage"})
    public static class CommonData {

        // The largest object ID used in the document.
        @XmlElement(name = "MaxUnitID")
        protected long maxUnitID;
        @XmlElement(name = "PageArea", required = true)
        protected CTPageArea pageArea;
        // Each list entry is written as its own PublicRes element, one after another with no
        // wrapping element; DocumentRes works the same way.
        @XmlElement(name = "PublicRes")
        protected List<String> publicRes;
        @XmlElement(name = "DocumentRes")
        protected List<String> documentRes;
        // A page's Template entry names one of these by its ID.
        @XmlElement(name = "TemplatePage")
        protected List<TemplatePage> templatePage;

        public long getMaxUnitID() {
            return maxUnitID;
        }

        // Because this is a primitive long, MaxUnitID is always written, as 0 when never set, and
        // it reads as 0 when the element is absent.
        public void setMaxUnitID(long value) {
            this.maxUnitID = value;
        }

        public CTPageArea getPageArea() {
            return pageArea;
        }

        public void setPageArea(CTPageArea value) {
            this.pageArea = value;
        }

        public List<String> getPublicRes() {
            if (publicRes == null) {
                publicRes = new ArrayList<String>();
            }
            return this.publicRes;
        }

        public List<String> getDocumentRes() {
            if (documentRes == null) {
                documentRes = new ArrayList<String>();
            }
            return this.documentRes;
        }

        public List<TemplatePage> getTemplatePage() {
            if (templatePage == null) {
                templatePage = new ArrayList<TemplatePage>();
            }
            return this.templatePage;
        }

    }

}
