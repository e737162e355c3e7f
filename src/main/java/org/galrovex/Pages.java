/*
 * Maps the Pages element of Document.xml, an ordered list of entries, each pairing a page ID with
 * the location of that page's Content.xml. List order is page order. The list getter creates the
 * list on first call and returns the live list for callers to fill.
 */
package org.galrovex;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

//The page list of a document, in page order.
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"page"})
public class Pages {

    @XmlElement(name = "Page", required = true)
    protected List<Pages.Page> page;

    public List<Pages.Page> getPage() {
        if (page == null) {
            page = new ArrayList<Pages.Page>();
        }
        return this.page;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Page {

        /**
         * This is a primitive long, so it is always written, and an absent ID reads as 0.
         */
        @XmlAttribute(name = "ID", namespace = "http://www.ofdspec.org/2016", required = true)
        protected long id;
        // Location of the page's Content.xml, relative to the document's folder.
        @XmlAttribute(name = "BaseLoc", namespace = "http://www.ofdspec.org/2016", required = true)
        protected String baseLoc;

        public long getID() {
            return id;
        }

        public void setID(long value) {
            this.id = value;
        }

        public String getBaseLoc() {
            return baseLoc;
        }

        public void setBaseLoc(String value) {
            this.baseLoc = value;
        }

    }

}
