package org.galrovex;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

//The data type of a page block: graphic objects and nested blocks, drawn in list order.
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CT_PageBlock", propOrder = {"children"})
public class CTPageBlock {

    // Each child is written as the element named for its class. Only these five classes may be
    // added; any other object fails when marshalling.
    @XmlElements({
            @XmlElement(name = "TextObject", type = CTPageBlock.TextObject.class),
            @XmlElement(name = "PathObject", type = CTPageBlock.PathObject.class),
            @XmlElement(name = "ImageObject", type = CTPageBlock.ImageObject.class),
            @XmlElement(name = "CompositeObject", type = CTPageBlock.CompositeObject.class),
            @XmlElement(name = "PageBlock", type = CTPageBlock.PageBlock.class)
    })
    protected List<Object> children;

    public List<Object> getChildren() {
        // Returns the live list, created empty on first access. There is no setter.
        if (children == null) {
            children = new ArrayList<Object>();
        }
        return this.children;
    }

    //A text object. Elements are written in the order FillColor, StrokeColor, then the children.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"fillColor", "strokeColor", "children"})
    public static class TextObject extends CTGraphicUnit {

        @XmlElement(name = "FillColor")
        protected CTColor fillColor;
        @XmlElement(name = "StrokeColor")
        protected CTColor strokeColor;
        // CGTransform and TextCode entries, in the order they were added.
        @XmlElements({
                @XmlElement(name = "CGTransform", type = CTCGTransform.class),
                @XmlElement(name = "TextCode", type = TextCode.class)
        })
        protected List<Object> children;
        @XmlAttribute(name = "ID", namespace = "http://www.ofdspec.org/2016", required = true)
        protected long id;
        // The ID of the Font resource.
        @XmlAttribute(name = "Font", namespace = "http://www.ofdspec.org/2016", required = true)
        protected long font;
        // The font size in mm.
        @XmlAttribute(name = "Size", namespace = "http://www.ofdspec.org/2016", required = true)
        protected double size;
        @XmlAttribute(name = "Stroke", namespace = "http://www.ofdspec.org/2016")
        protected Boolean stroke;
        @XmlAttribute(name = "Fill", namespace = "http://www.ofdspec.org/2016")
        protected Boolean fill;
        @XmlAttribute(name = "Weight", namespace = "http://www.ofdspec.org/2016")
        protected Integer weight;
        @XmlAttribute(name = "Italic", namespace = "http://www.ofdspec.org/2016")
        protected Boolean italic;

        public CTColor getFillColor() {
            return fillColor;
        }

        public void setFillColor(CTColor value) {
            this.fillColor = value;
        }

        public CTColor getStrokeColor() {
            return strokeColor;
        }

        public void setStrokeColor(CTColor value) {
            this.strokeColor = value;
        }

        public List<Object> getChildren() {
            // Returns the live list, created empty on first access. There is no setter.
            if (children == null) {
                children = new ArrayList<Object>();
            }
            return this.children;
        }

        public long getID() {
            return id;
        }

        public void setID(long value) {
            this.id = value;
        }

        public long getFont() {
            return font;
        }

        public void setFont(long value) {
            this.font = value;
        }

        public double getSize() {
            return size;
        }

        public void setSize(double value) {
            this.size = value;
        }

        public boolean isStroke() {
            // Text is not stroked unless Stroke says so.
            if (stroke == null) {
                return false;
            } else {
                return stroke;
            }
        }

        public void setStroke(Boolean value) {
            this.stroke = value;
        }

        public boolean isFill() {
            // Text is filled unless Fill says otherwise.
            if (fill == null) {
                return true;
            } else {
                return fill;
            }
        }

        public void setFill(Boolean value) {
            this.fill = value;
        }

        public int getWeight() {
            // An absent Weight reads as 400.
            if (weight == null) {
                return 400;
            } else {
                return weight;
            }
        }

        public void setWeight(Integer value) {
            this.weight = value;
        }

        public boolean isItalic() {
            // An absent Italic reads as false.
            if (italic == null) {
                return false;
            } else {
                return italic;
            }
        }

        public void setItalic(Boolean value) {
            this.italic = value;
        }

    }

    //A path object: a CTPath with its own ID.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class PathObject extends CTPath {

        @XmlAttribute(name = "ID", namespace = "http://www.ofdspec.org/2016", required = true)
        protected long id;

        public long getID() {
            return id;
        }

        public void setID(long value) {
            this.id = value;
        }

    }

    //An image object: a CTImage with its own ID.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class ImageObject extends CTImage {

        @XmlAttribute(name = "ID", namespace = "http://www.ofdspec.org/2016", required = true)
        protected long id;

        public long getID() {
            return id;
        }

        public void setID(long value) {
            this.id = value;
        }

    }

    //A composite object: draws the CompositeGraphicUnit resource named by ResourceID.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class CompositeObject extends CTGraphicUnit {

        @XmlAttribute(name = "ID", namespace = "http://www.ofdspec.org/2016", required = true)
        protected long id;
        @XmlAttribute(name = "ResourceID", namespace = "http://www.ofdspec.org/2016", required = true)
        protected long resourceID;

        public long getID() {
            return id;
        }

        public void setID(long value) {
            this.id = value;
        }

        public long getResourceID() {
            return resourceID;
        }

        public void setResourceID(long value) {
            this.resourceID = value;
        }

    }

    //A nested page block with its own ID.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class PageBlock extends CTPageBlock {

        @XmlAttribute(name = "ID", namespace = "http://www.ofdspec.org/2016", required = true)
        protected long id;

        public long getID() {
            return id;
        }

        public void setID(long value) {
            this.id = value;
        }

    }

}
