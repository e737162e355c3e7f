package org.galrovex;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

//A run of text. The text itself is the element content; X and Y place its first character.
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"value"})
public class TextCode {

    @XmlValue
    protected String value;
    // X and Y are null when absent, since a run may continue from the previous one.
    @XmlAttribute(name = "X", namespace = "http://www.ofdspec.org/2016")
    protected Double x;
    @XmlAttribute(name = "Y", namespace = "http://www.ofdspec.org/2016")
    protected Double y;
    // The offsets between consecutive characters, separated by spaces.
    @XmlAttribute(name = "DeltaX", namespace = "http://www.ofdspec.org/2016")
    protected String deltaX;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Double getX() {
        return x;
    }

    public void setX(Double value) {
        this.x = value;
    }

    public Double getY() {
        return y;
    }

    public void setY(Double value) {
        this.y = value;
    }

    public String getDeltaX() {
        return deltaX;
    }

    public void setDeltaX(String value) {
        this.deltaX = value;
    }

}
