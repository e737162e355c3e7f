package org.galrovex;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

//The data type of GroupField.
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CT_GroupField", propOrder = {"field", "extend"})
public class CTGroupField {

    // At least one Field is required. propOrder puts it before Extend.
    @XmlElement(name = "Field", required = true)
    protected List<CTSingleField> field;
    @XmlElement(name = "Extend")
    protected CTGroupField.Extend extend;
    @XmlAttribute(name = "Type", namespace = "http://www.ofdspec.org/2016", required = true)
    protected String type;

    //Gets the value of the field property.
    public List<CTSingleField> getField() {
        // Returns the live list, created empty on first access. Fields are added through this
        // list, since there is no setter.
        if (field == null) {
            field = new ArrayList<CTSingleField>();
        }
        return this.field;
    }

    //Gets the value of the extend property.
    public CTGroupField.Extend getExtend() {
        return extend;
    }

    //Sets the value of the extend property.
    public void setExtend(CTGroupField.Extend value) {
        this.extend = value;
    }

    //Gets the value of the type property.
    public String getType() {
        return type;
    }

    //Sets the value of the type property.
    public void setType(String value) {
        this.type = value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Extend {

        /**
         * All three attributes are optional, and each getter supplies a default when one is
         * absent.
         */
        @XmlAttribute(name = "Direction", namespace = "http://www.ofdspec.org/2016")
        protected String direction;
        @XmlAttribute(name = "LineSpace", namespace = "http://www.ofdspec.org/2016")
        protected Float lineSpace;
        @XmlAttribute(name = "MaxRowCount", namespace = "http://www.ofdspec.org/2016")
        protected Integer maxRowCount;

        //Gets the value of the direction property.
        public String getDirection() {
            // An absent direction reads as "None". Setting null brings that default back.
            if (direction == null) {
                return "None";
            } else {
                return direction;
            }
        }

        //Sets the value of the direction property.
        public void setDirection(String value) {
            this.direction = value;
        }

        //Gets the value of the lineSpace property.
        public float getLineSpace() {
            // An absent line spacing reads as 0.0.
            if (lineSpace == null) {
                return 0.0F;
            } else {
                return lineSpace;
            }
        }

        //Sets the value of the lineSpace property.
        public void setLineSpace(Float value) {
            this.lineSpace = value;
        }

        //Gets the value of the maxRowCount property.
        public int getMaxRowCount() {
            // An absent row count reads as 0.
            if (maxRowCount == null) {
                return 0;
            } else {
                return maxRowCount;
            }
        }

        //Sets the value of the maxRowCount property.
        public void setMaxRowCount(Integer value) {
            this.maxRowCount = value;
        }

    }

}
