package org.galrovex;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

//The data type of BarcodeBox.
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CT_BarcodeBox")
public class CTBarcodeBox extends CTImageBox {

    /**
     * Optional attribute. When it is absent, the getter returns "None".
     */
    @XmlAttribute(name = "Generator", namespace = "http://www.ofdspec.org/2016")
    protected String generator;

    //Gets the value of the generator property.
    public String getGenerator() {
        // The default is applied on read only. Setting null restores "None" without storing it.
        if (generator == null) {
            return "None";
        } else {
            return generator;
        }
    }

    //Sets the value of the generator property.
    public void setGenerator(String value) {
        this.generator = value;
    }

}
