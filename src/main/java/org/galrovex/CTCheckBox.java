package org.galrovex;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

//The data type of CheckBox.
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CT_CheckBox")
public class CTCheckBox extends CTFieldBase {

    /**
     * Label and Value are both required attributes.
     */
    @XmlAttribute(name = "Label", namespace = "http://www.ofdspec.org/2016", required = true)
    protected String label;
    @XmlAttribute(name = "Value", namespace = "http://www.ofdspec.org/2016", required = true)
    protected String value;
    /**
     * Unlike the defaulted getters in CTFieldBase, no default is applied here. isSelected returns
     * null when the attribute is absent.
     */
    @XmlAttribute(name = "Selected", namespace = "http://www.ofdspec.org/2016")
    protected Boolean selected;

    //Gets the value of the label property.
    public String getLabel() {
        return label;
    }

    //Sets the value of the label property.
    public void setLabel(String value) {
        this.label = value;
    }

    //Gets the value of the value property.
    public String getValue() {
        return value;
    }

    //Sets the value of the value property.
    public void setValue(String value) {
        this.value = value;
    }

    public Boolean isSelected() {
        return selected;
    }

    public void setSelected(Boolean value) {
        this.selected = value;
    }

}
