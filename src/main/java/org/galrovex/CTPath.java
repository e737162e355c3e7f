package org.galrovex;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

//The data type of a path. Elements are written in the order StrokeColor, FillColor,
//AbbreviatedData.
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CT_Path", propOrder = {"strokeColor", "fillColor", "abbreviatedData"})
public class CTPath extends CTGraphicUnit {

    @XmlElement(name = "StrokeColor")
    protected CTColor strokeColor;
    @XmlElement(name = "FillColor")
    protected CTColor fillColor;
    // The path operators and coordinates, e.g. "M 0 0 L 10 0 C".
    @XmlElement(name = "AbbreviatedData", required = true)
    protected String abbreviatedData;
    @XmlAttribute(name = "Stroke", namespace = "http://www.ofdspec.org/2016")
    protected Boolean stroke;
    @XmlAttribute(name = "Fill", namespace = "http://www.ofdspec.org/2016")
    protected Boolean fill;
    @XmlAttribute(name = "Rule", namespace = "http://www.ofdspec.org/2016")
    protected String rule;

    public CTColor getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(CTColor value) {
        this.strokeColor = value;
    }

    public CTColor getFillColor() {
        return fillColor;
    }

    public void setFillColor(CTColor value) {
        this.fillColor = value;
    }

    public String getAbbreviatedData() {
        return abbreviatedData;
    }

    public void setAbbreviatedData(String value) {
        this.abbreviatedData = value;
    }

    public boolean isStroke() {
        // A path is stroked unless Stroke says otherwise.
        if (stroke == null) {
            return true;
        } else {
            return stroke;
        }
    }

    public void setStroke(Boolean value) {
        this.stroke = value;
    }

    public boolean isFill() {
        // A path is not filled unless Fill says so.
        if (fill == null) {
            return false;
        } else {
            return fill;
        }
    }

    public void setFill(Boolean value) {
        this.fill = value;
    }

    public String getRule() {
        // An absent Rule reads as "NonZero"; the other value is "Even-Odd".
        if (rule == null) {
            return "NonZero";
        } else {
            return rule;
        }
    }

    public void setRule(String value) {
        this.rule = value;
    }

}
