package org.galrovex;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

//The data type of HolderBox.
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CT_HolderBox")
public class CTHolderBox extends CTTextBox {

    /**
     * Rule, Condition and SelectValue are optional. Their getters return null when absent, with no
     * defaults.
     */
    @XmlAttribute(name = "Rule", namespace = "http://www.ofdspec.org/2016")
    protected String rule;
    @XmlAttribute(name = "Condition", namespace = "http://www.ofdspec.org/2016")
    protected String condition;
    @XmlAttribute(name = "SelectValue", namespace = "http://www.ofdspec.org/2016")
    protected String selectValue;

    //Gets the value of the rule property.
    public String getRule() {
        return rule;
    }

    //Sets the value of the rule property.
    public void setRule(String value) {
        this.rule = value;
    }

    //Gets the value of the condition property.
    public String getCondition() {
        return condition;
    }

    //Sets the value of the condition property.
    public void setCondition(String value) {
        this.condition = value;
    }

    //Gets the value of the selectValue property.
    public String getSelectValue() {
        return selectValue;
    }

    //Sets the value of the selectValue property.
    public void setSelectValue(String value) {
        this.selectValue = value;
    }

}
