package org.galrovex;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

//A template page declared in CommonData. Pages refer to it by ID.
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class TemplatePage {

    @XmlAttribute(name = "ID", namespace = "http://www.ofdspec.org/2016", required = true)
    protected long id;
    // Location of the template's content, relative to the document's folder.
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
