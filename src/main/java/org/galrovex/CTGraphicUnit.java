package org.galrovex;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

//The data type shared by every graphic unit: text, path, image and composite objects.
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CT_GraphicUnit", propOrder = {"clips"})
public class CTGraphicUnit {

    @XmlElement(name = "Clips")
    protected CTGraphicUnit.Clips clips;
    // "x y width height" in mm, kept as a raw string.
    @XmlAttribute(name = "Boundary", namespace = "http://www.ofdspec.org/2016", required = true)
    protected String boundary;
    // "a b c d e f", kept as a raw string.
    @XmlAttribute(name = "CTM", namespace = "http://www.ofdspec.org/2016")
    protected String ctm;
    // The optional attributes below are null when absent, so they are left out on output.
    @XmlAttribute(name = "LineWidth", namespace = "http://www.ofdspec.org/2016")
    protected Double lineWidth;
    @XmlAttribute(name = "Cap", namespace = "http://www.ofdspec.org/2016")
    protected String cap;
    @XmlAttribute(name = "Join", namespace = "http://www.ofdspec.org/2016")
    protected String join;
    @XmlAttribute(name = "MiterLimit", namespace = "http://www.ofdspec.org/2016")
    protected Double miterLimit;
    @XmlAttribute(name = "DashOffset", namespace = "http://www.ofdspec.org/2016")
    protected Double dashOffset;
    @XmlAttribute(name = "DashPattern", namespace = "http://www.ofdspec.org/2016")
    protected String dashPattern;
    @XmlAttribute(name = "Alpha", namespace = "http://www.ofdspec.org/2016")
    protected Integer alpha;

    public CTGraphicUnit.Clips getClips() {
        return clips;
    }

    public void setClips(CTGraphicUnit.Clips value) {
        this.clips = value;
    }

    public String getBoundary() {
        return boundary;
    }

    public void setBoundary(String value) {
        this.boundary = value;
    }

    public String getCTM() {
        return ctm;
    }

    public void setCTM(String value) {
        this.ctm = value;
    }

    public double getLineWidth() {
        // An absent LineWidth reads as 0.353 mm. The field stays null.
        if (lineWidth == null) {
            return 0.353D;
        } else {
            return lineWidth;
        }
    }

    public void setLineWidth(Double value) {
        this.lineWidth = value;
    }

    public String getCap() {
        // An absent Cap reads as "Butt".
        if (cap == null) {
            return "Butt";
        } else {
            return cap;
        }
    }

    public void setCap(String value) {
        this.cap = value;
    }

    public String getJoin() {
        // An absent Join reads as "Miter".
        if (join == null) {
            return "Miter";
        } else {
            return join;
        }
    }

    public void setJoin(String value) {
        this.join = value;
    }

    public double getMiterLimit() {
        // An absent MiterLimit reads as 4.234.
        if (miterLimit == null) {
            return 4.234D;
        } else {
            return miterLimit;
        }
    }

    public void setMiterLimit(Double value) {
        this.miterLimit = value;
    }

    public double getDashOffset() {
        // An absent DashOffset reads as 0.
        if (dashOffset == null) {
            return 0.0D;
        } else {
            return dashOffset;
        }
    }

    public void setDashOffset(Double value) {
        this.dashOffset = value;
    }

    public String getDashPattern() {
        return dashPattern;
    }

    public void setDashPattern(String value) {
        this.dashPattern = value;
    }

    public int getAlpha() {
        // An absent Alpha reads as 255, fully opaque. The field stays null.
        if (alpha == null) {
            return 255;
        } else {
            return alpha;
        }
    }

    public void setAlpha(Integer value) {
        this.alpha = value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"clip"})
    public static class Clips {

        @XmlElement(name = "Clip", required = true)
        protected List<CTClip> clip;

        public List<CTClip> getClip() {
            // Returns the live list, created empty on first access. There is no setter.
            if (clip == null) {
                clip = new ArrayList<CTClip>();
            }
            return this.clip;
        }

    }

}
