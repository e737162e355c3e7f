/*
 * JAXB binding of one character-to-glyph mapping. CodePosition fixes where the run starts, and the
 * optional counts give its length in characters and in glyphs. The count getters fill in 1 for an
 * absent attribute, while the fields still record whether it was written.
 */
package org.galrovex;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

//Maps CodeCount characters, starting at CodePosition, to GlyphCount glyph indices.
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CT_CGTransform", propOrder = {"glyphs"})
public class CTCGTransform {

    // Glyph indices separated by spaces.
    @XmlElement(name = "Glyphs")
    protected String glyphs;
    // A primitive, so a file without CodePosition unmarshals as 0.
    @XmlAttribute(name = "CodePosition", namespace = "http://www.ofdspec.org/2016", required = true)
    protected int codePosition;
    @XmlAttribute(name = "CodeCount", namespace = "http://www.ofdspec.org/2016")
    protected Integer codeCount;
    @XmlAttribute(name = "GlyphCount", namespace = "http://www.ofdspec.org/2016")
    protected Integer glyphCount;

    public String getGlyphs() {
        return glyphs;
    }

    public void setGlyphs(String value) {
        this.glyphs = value;
    }

    public int getCodePosition() {
        return codePosition;
    }

    public void setCodePosition(int value) {
        this.codePosition = value;
    }

    public int getCodeCount() {
        // An absent CodeCount reads as 1.
        if (codeCount == null) {
            return 1;
        } else {
            return codeCount;
        }
    }

    // Passing null drops the attribute on output, and getCodeCount then returns 1. For example,
    // CodePosition 3 with CodeCount 2 and GlyphCount 1 maps characters 3 and 4 to one glyph.
    public void setCodeCount(Integer value) {
        this.codeCount = value;
    }

    public int getGlyphCount() {
        // An absent GlyphCount reads as 1.
        if (glyphCount == null) {
            return 1;
        } else {
            return glyphCount;
        }
    }

    public void setGlyphCount(Integer value) {
        this.glyphCount = value;
    }

}
