package org.galrovex;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

//The data type of an image object.
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CT_Image")
public class CTImage extends CTGraphicUnit {

    // The ID of the MultiMedia resource that holds the image.
    @XmlAttribute(name = "ResourceID", namespace = "http://www.ofdspec.org/2016", required = true)
    protected long resourceID;

    public long getResourceID() {
        return resourceID;
    }

    public void setResourceID(long value) {
        this.resourceID = value;
    }

}
