package org.galrovex;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

//A straight segment of a region area, from the current point to Point1.
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class Line {

    // "x y", kept as a raw string.
    @XmlAttribute(name = "Point1", namespace = "http://www.ofdspec.org/2016", required = true)
    protected String point1;

    public String getPoint1() {
        return point1;
    }

    public void setPoint1(String value) {
        this.point1 = value;
    }

}
