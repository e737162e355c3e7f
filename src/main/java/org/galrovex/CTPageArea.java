package org.galrovex;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

//The data type of a page area.
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CT_PageArea", propOrder = {"physicalBox"})
public class CTPageArea {

    // "x y width height" in mm, kept as a raw string.
    @XmlElement(name = "PhysicalBox", required = true)
    protected String physicalBox;

    public String getPhysicalBox() {
        return physicalBox;
    }

    public void setPhysicalBox(String value) {
        this.physicalBox = value;
    }

}
