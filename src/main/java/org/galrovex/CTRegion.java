/*
 * Binds a region outline to XML. A CTRegion holds Area entries, and each Area is a start point
 * followed by segments drawn from there in list order. Lists are created on the first call to
 * their getter, and the getter hands back the live list, so callers fill a region by adding to
 * that list; there is no setter.
 */
package org.galrovex;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

//The data type of a region, made of one or more areas.
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CT_Region", propOrder = {"area"})
public class CTRegion {

    @XmlElement(name = "Area", required = true)
    protected List<CTRegion.Area> area;

    public List<CTRegion.Area> getArea() {
        if (area == null) {
            area = new ArrayList<CTRegion.Area>();
        }
        return this.area;
    }

    // One outline of the region: its first point comes from Start, and each Line in the segment
    // list continues from the point the previous segment reached.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"moveOrLineOrQuadraticBezier"})
    public static class Area {

        // The outline's segments in drawing order. Only Line is bound.
        @XmlElements({
                @XmlElement(name = "Line", type = Line.class)
        })
        protected List<Object> moveOrLineOrQuadraticBezier;
        // "x y" of the first point.
        @XmlAttribute(name = "Start", namespace = "http://www.ofdspec.org/2016", required = true)
        protected String start;

        public List<Object> getMoveOrLineOrQuadraticBezier() {
            if (moveOrLineOrQuadraticBezier == null) {
                moveOrLineOrQuadraticBezier = new ArrayList<Object>();
            }
            return this.moveOrLineOrQuadraticBezier;
        }

        public String getStart() {
            return start;
        }

        public void setStart(String value) {
            this.start = value;
        }

    }

}
