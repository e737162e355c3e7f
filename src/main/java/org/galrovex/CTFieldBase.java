package org.galrovex;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

//The data type of FieldBase.
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CT_FieldBase", propOrder = {"background", "color", "parameters"})
@XmlSeeAlso({
        // Lists every subclass, so a JAXB context built from CTFieldBase can also bind these
        // concrete field types.
        CTCheckBox.class,
        CTRadioButton.class,
        CTComboBox.class,
        CTTextBox.class,
        CTRadioButtonGroup.class,
        CTCheckBoxGroup.class,
        CTButton.class,
        CTImageBox.class
})
public class CTFieldBase {

    // Background is optional, while Color is required. propOrder fixes the sequence: Background,
    // Color, Parameters.
    @XmlElement(name = "Background")
    protected CTColor background;
    @XmlElement(name = "Color", required = true)
    protected CTColor color;
    @XmlElement(name = "Parameters")
    protected CTFieldBase.Parameters parameters;
    // Held as a Long, not a name string. null means the attribute is absent.
    @XmlAttribute(name = "FontName", namespace = "http://www.ofdspec.org/2016")
    protected Long fontName;
    @XmlAttribute(name = "FontSize", namespace = "http://www.ofdspec.org/2016")
    protected Float fontSize;
    @XmlAttribute(name = "Weight", namespace = "http://www.ofdspec.org/2016")
    protected BigInteger weight;
    @XmlAttribute(name = "Italic", namespace = "http://www.ofdspec.org/2016")
    protected Boolean italic;

    //Gets the value of the background property.
    public CTColor getBackground() {
        return background;
    }

    //Sets the value of the background property.
    public void setBackground(CTColor value) {
        this.background = value;
    }

    //Gets the value of the color property.
    public CTColor getColor() {
        return color;
    }

    //Sets the value of the color property.
    public void setColor(CTColor value) {
        this.color = value;
    }

    //Gets the value of the parameters property.
    public CTFieldBase.Parameters getParameters() {
        return parameters;
    }

    //Sets the value of the parameters property.
    public void setParameters(CTFieldBase.Parameters value) {
        this.parameters = value;
    }

    //Gets the value of the fontName property.
    public Long getFontName() {
        return fontName;
    }

    //Sets the value of the fontName property.
    public void setFontName(Long value) {
        this.fontName = value;
    }

    //Gets the value of the fontSize property.
    public Float getFontSize() {
        return fontSize;
    }

    //Sets the value of the fontSize property.
    public void setFontSize(Float value) {
        this.fontSize = value;
    }

    //Gets the value of the weight property.
    public BigInteger getWeight() {
        // An absent weight reads as 400. A new BigInteger is returned on each call, and the field
        // is left null.
        if (weight == null) {
            return new BigInteger("400");
        } else {
            return weight;
        }
    }

    //Sets the value of the weight property.
    public void setWeight(BigInteger value) {
        this.weight = value;
    }

    //Gets the value of the italic property.
    public boolean isItalic() {
        // An absent attribute reads as false. Only an explicit true gives true.
        if (italic == null) {
            return false;
        } else {
            return italic;
        }
    }

    //Sets the value of the italic property.
    public void setItalic(Boolean value) {
        this.italic = value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"parameter"})
    public static class Parameters {

        @XmlElement(name = "Parameter", required = true)
        protected List<CTFieldBase.Parameters.Parameter> parameter;

        //Gets the value of the parameter property.
        public List<CTFieldBase.Parameters.Parameter> getParameter() {
            // Returns the live list, created empty on first access. There is no setter.
            if (parameter == null) {
                parameter = new ArrayList<CTFieldBase.Parameters.Parameter>();
            }
            return this.parameter;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"value"})
        public static class Parameter {

            // The parameter's text content. Name holds the key.
            @XmlValue
            protected String value;
            @XmlAttribute(name = "Name", namespace = "http://www.ofdspec.org/2016", required = true)
            protected String name;

            //Gets the value of the value property.
            public String getValue() {
                return value;
            }

            //Sets the value of the value property.
            public void setValue(String value) {
                this.value = value;
            }

            //Gets the value of the name property.
            public String getName() {
                return name;
            }

            //Sets the value of the name property.
            public void setName(String value) {
                this.name = value;
            }

        }

    }

}
