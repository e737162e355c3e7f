package org.galrovex;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

//The data type of DateBox.
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CT_DateBox")
public class CTDateBox extends CTTextBox {

    /**
     * Optional attribute, null when absent. No default is supplied.
     */
    @XmlAttribute(name = "DisplayFormat", namespace = "http://www.ofdspec.org/2016")
    protected String displayFormat;

    //Gets the value of the displayFormat property.
    public String getDisplayFormat() {
        return displayFormat;
    }

    //Sets the value of the displayFormat property.
    public void setDisplayFormat(String value) {
        this.displayFormat = value;
    }

}
