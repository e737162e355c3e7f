/*
 * JAXB binding of a document's metadata: thirteen optional child elements, each mapped through its
 * field, with Keywords and CustomDatas as nested wrappers holding lists. Output order comes from
 * propOrder rather than field order. Every name in propOrder must match a mapped field, or
 * building the JAXBContext fails. Each accessor only reads or writes its field, so an element
 * missing from the file reads as null.
 */
package org.galrovex;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

//The data type of DocInfo. Dates are kept as the strings the file holds.
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CT_DocInfo", propOrder = {"docID", "title", "author", "subject", "_abstract", "creationDate", "modDate",
        "docUsage", "cover", "keywords", "creator", "creatorVersion", "customDatas"})
public class CTDocInfo {

    // A null field is left out when marshalled, since none of these elements is required.
    @XmlElement(name = "DocID")
    protected String docID;
    @XmlElement(name = "Title")
    protected String title;
    @XmlElement(name = "Author")
    protected String author;
    @XmlElement(name = "Subject")
    protected String subject;
    // Named with an underscore because abstract is a Java keyword. propOrder lists this field
    // name, while the XML element stays Abstract.
    @XmlElement(name = "Abstract")
    protected String _abstract;
    @XmlElement(name = "CreationDate")
    protected String creationDate;
    @XmlElement(name = "ModDate")
    protected String modDate;
    @XmlElement(name = "DocUsage")
    protected String docUsage;
    @XmlElement(name = "Cover")
    protected String cover;
    @XmlElement(name = "Keywords")
    protected CTDocInfo.Keywords keywords;
    @XmlElement(name = "Creator")
    protected String creator;
    @XmlElement(name = "CreatorVersion")
    protected String creatorVersion;
    @XmlElement(name = "CustomDatas")
    protected CTDocInfo.CustomDatas customDatas;

    public String getDocID() {
        return docID;
    }

    public void setDocID(String value) {
        this.docID = value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String value) {
        this.author = value;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String value) {
        this.subject = value;
    }

    public String getAbstract() {
        return _abstract;
    }

    public void setAbstract(String value) {
        this._abstract = value;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String value) {
        this.creationDate = value;
    }

    public String getModDate() {
        return modDate;
    }

    public void setModDate(String value) {
        this.modDate = value;
    }

    public String getDocUsage() {
        return docUsage;
    }

    public void setDocUsage(String value) {
        this.docUsage = value;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String value) {
        this.cover = value;
    }

    // Returns null when the file has no Keywords, so a caller adding keywords must first set a new
    // Keywords.
    public CTDocInfo.Keywords getKeywords() {
        return keywords;
    }

    public void setKeywords(CTDocInfo.Keywords value) {
        this.keywords = value;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String value) {
        this.creator = value;
    }

    public String getCreatorVersion() {
        return creatorVersion;
    }

    public void setCreatorVersion(String value) {
        this.creatorVersion = value;
    }

    // Null when absent, like getKeywords; set a new CustomDatas before adding entries through
    // getCustomData.
    public CTDocInfo.CustomDatas getCustomDatas() {
        return customDatas;
    }

    public void setCustomDatas(CTDocInfo.CustomDatas value) {
        this.customDatas = value;
    }

    // A static nested type, so JAXB can create it without an enclosing CTDocInfo.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"keyword"})
    public static class Keywords {

        // required only shapes a generated schema. An unmarshaller without one accepts an empty
        // Keywords, and this list then stays null until getKeyword creates it.
        @XmlElement(name = "Keyword", required = true)
        protected List<String> keyword;

        public List<String> getKeyword() {
            // Returns the live list, created empty on first access. There is no setter.
            if (keyword == null) {
                keyword = new ArrayList<String>();
            }
            return this.keyword;
        }

    }

    // Holds any number of entries in file order; several entries with the same Name are all kept.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"customData"})
    public static class CustomDatas {

        @XmlElement(name = "CustomData", required = true)
        protected List<CTDocInfo.CustomDatas.CustomData> customData;

        public List<CTDocInfo.CustomDatas.CustomData> getCustomData() {
            // Returns the live list, created empty on first access. There is no setter.
            if (customData == null) {
                customData = new ArrayList<CTDocInfo.CustomDatas.CustomData>();
            }
            return this.customData;
        }

        // With @XmlValue, the text becomes the element's content, so this type may carry
        // attributes but no child elements.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"value"})
        public static class CustomData {

            // The data's text content. Name holds the key.
            @XmlValue
            protected String value;
            @XmlAttribute(name = "Name", namespace = "http://www.ofdspec.org/2016", required = true)
            protected String name;

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public String getName() {
                return name;
            }

            public void setName(String value) {
                this.name = value;
            }

        }

    }

}
