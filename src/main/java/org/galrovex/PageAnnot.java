/*
 * Maps a page's Annotation.xml, a list of annotations, each with a numeric ID, a type name and an
 * Appearance, which is a page block placed by its Boundary. The list getter builds the list on
 * first call and returns the live list, so annotations are added to it before writing.
 * Unmarshalling fills the same tree, giving one Annot per Annot element, in file order.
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

//The annotations of one page, Annotation.xml.
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"annot"})
@XmlRootElement(name = "PageAnnot")
public class PageAnnot {

    @XmlElement(name = "Annot", required = true)
    protected List<PageAnnot.Annot> annot;

    public List<PageAnnot.Annot> getAnnot() {
        if (annot == null) {
            annot = new ArrayList<PageAnnot.Annot>();
        }
        return this.annot;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"appearance"})
    public static class Annot {

        @XmlElement(name = "Appearance", required = true)
        protected PageAnnot.Annot.Appearance appearance;
        // This ID is a primitive long, so it is always written and reads as 0 when absent, unlike
        // the optional Long ID on Appearance.
        @XmlAttribute(name = "ID", namespace = "http://www.ofdspec.org/2016", required = true)
        protected long id;
        // The annotation kind, e.g. "Watermark" or "Link".
        @XmlAttribute(name = "Type", namespace = "http://www.ofdspec.org/2016", required = true)
        protected String type;

        // Appearance gets its drawing content from CTPageBlock; only its ID and Boundary
        // attributes are declared here.
        public PageAnnot.Annot.Appearance getAppearance() {
            return appearance;
        }

        public void setAppearance(PageAnnot.Annot.Appearance value) {
            this.appearance = value;
        }

        public long getID() {
            return id;
        }

        public void setID(long value) {
            this.id = value;
        }

        public String getType() {
            return type;
        }

        public void setType(String value) {
            this.type = value;
        }

        // The page block that draws the annotation, placed at Boundary on the page.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Appearance extends CTPageBlock {

            // Optional, so a Long: null means the attribute is absent and is not written.
            @XmlAttribute(name = "ID", namespace = "http://www.ofdspec.org/2016")
            protected Long id;
            /**
             * Boundary is kept as raw text; nothing here parses it into coordinates.
             */
            @XmlAttribute(name = "Boundary", namespace = "http://www.ofdspec.org/2016", required = true)
            protected String boundary;

            /**
             * Returns null when the attribute was absent, so unboxing the result straight into a
             * long throws a NullPointerException.
             */
            public Long getID() {
                return id;
            }

            public void setID(Long value) {
                this.id = value;
            }

            public String getBoundary() {
                return boundary;
            }

            public void setBoundary(String value) {
                this.boundary = value;
            }

        }

    }

}
