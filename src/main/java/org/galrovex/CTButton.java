package org.galrovex;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

//The data type of Button.
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CT_Button", propOrder = {"actions"})
public class CTButton extends CTFieldBase {

    // Required element. The actions themselves are held in the Actions wrapper.
    @XmlElement(name = "Actions", required = true)
    protected CTButton.Actions actions;
    // Optional attribute, null when absent.
    @XmlAttribute(name = "Label", namespace = "http://www.ofdspec.org/2016")
    protected String label;

    //Gets the value of the actions property.
    public CTButton.Actions getActions() {
        return actions;
    }

    //Sets the value of the actions property.
    public void setActions(CTButton.Actions value) {
        this.actions = value;
    }

    //Gets the value of the label property.
    public String getLabel() {
        return label;
    }

    //Sets the value of the label property.
    public void setLabel(String value) {
        this.label = value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"action"})
    public static class Actions {

        @XmlElement(name = "Action", required = true)
        protected List<CTAction> action;

        //Gets the value of the action property.
        public List<CTAction> getAction() {
            // Returns the live list, created empty on first access. There is no setter, so callers
            // add to the returned list.
            if (action == null) {
                action = new ArrayList<CTAction>();
            }
            return this.action;
        }

    }

}
