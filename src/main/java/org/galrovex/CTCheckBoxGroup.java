package org.galrovex;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

//The data type of CheckBoxGroup.
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CT_CheckBoxGroup", propOrder = {"options", "value"})
public class CTCheckBoxGroup extends CTFieldBase {

    // Options is written before Value, as propOrder requires.
    @XmlElement(name = "Options", required = true)
    protected CTCheckBoxGroup.Options options;
    @XmlElement(name = "Value")
    protected String value;

    //Gets the value of the options property.
    public CTCheckBoxGroup.Options getOptions() {
        return options;
    }

    //Sets the value of the options property.
    public void setOptions(CTCheckBoxGroup.Options value) {
        this.options = value;
    }

    //Gets the value of the value property.
    public String getValue() {
        return value;
    }

    //Sets the value of the value property.
    public void setValue(String value) {
        this.value = value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"option"})
    public static class Options {

        @XmlElement(name = "Option", required = true)
        protected List<CTCheckBoxGroup.Options.Option> option;

        //Gets the value of the option property.
        public List<CTCheckBoxGroup.Options.Option> getOption() {
            // Returns the live list, created empty on first access. Entries are changed through
            // this list, since there is no setter.
            if (option == null) {
                option = new ArrayList<CTCheckBoxGroup.Options.Option>();
            }
            return this.option;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"value"})
        public static class Option {

            // The element's text content. It is kept apart from the Value attribute, which is held
            // in valueAttribute.
            @XmlValue
            protected String value;
            @XmlAttribute(name = "Label", namespace = "http://www.ofdspec.org/2016", required = true)
            protected String label;
            // Renamed in Java so it does not clash with the text-content field value.
            @XmlAttribute(name = "Value", namespace = "http://www.ofdspec.org/2016", required = true)
            protected String valueAttribute;

            //Gets the value of the value property.
            public String getValue() {
                return value;
            }

            //Sets the value of the value property.
            public void setValue(String value) {
                this.value = value;
            }

            //Gets the value of the label property.
            public String getLabel() {
                return label;
            }

            //Sets the value of the label property.
            public void setLabel(String value) {
                this.label = value;
            }

            //Gets the value of the valueAttribute property.
            public String getValueAttribute() {
                return valueAttribute;
            }

            //Sets the value of the valueAttribute property.
            public void setValueAttribute(String value) {
                this.valueAttribute = value;
            }

        }

    }

}
