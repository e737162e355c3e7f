/*
 * Maps a resource file to objects through JAXB field binding. Unmarshalling fills a Res whose
 * children list holds Fonts, MultiMedias and CompositeGraphicUnits group objects, and each group
 * holds a list of entries that carry a numeric ID. The list is typed Object, so reading code
 * checks or casts each child by its class, as the builder test does with a cast to Res.Fonts.
 * Every list is created by its getter on first use and filled in place, so callers add entries
 * through the returned list. Every attribute is read and written in the ofdspec namespace.
 */
package org.galrovex;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

//A resource file, PublicRes.xml or DocumentRes.xml. Resource files sit in the BaseLoc folder.
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"children"})
@XmlRootElement(name = "Res")
public class Res {

    // Fonts, MultiMedias and CompositeGraphicUnits groups, in any order and number.
    @XmlElements({
            // The element name picks the class on reading, and each entry's runtime class picks
            // the element name on writing, so only these three classes have an element name here.
            @XmlElement(name = "Fonts", type = Res.Fonts.class),
            @XmlElement(name = "MultiMedias", type = Res.MultiMedias.class),
            @XmlElement(name = "CompositeGraphicUnits", type = Res.CompositeGraphicUnits.class)
    })
    protected List<Object> children;
    @XmlAttribute(name = "BaseLoc", namespace = "http://www.ofdspec.org/2016", required = true)
    protected String baseLoc;

    // Entries keep document order, and marshalling writes them in list order, so a caller that
    // appends groups decides their order in the file.
    public List<Object> getChildren() {
        // Returns the live list, created empty on first access. There is no setter.
        if (children == null) {
            children = new ArrayList<Object>();
        }
        return this.children;
    }

    public String getBaseLoc() {
        return baseLoc;
    }

    public void setBaseLoc(String value) {
        this.baseLoc = value;
    }

    // One group of font declarations; a file may hold several Fonts groups, since the children
    // list allows repeats.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"font"})
    public static class Fonts {

        @XmlElement(name = "Font", required = true)
        protected List<Res.Fonts.Font> font;

        public List<Res.Fonts.Font> getFont() {
            // Returns the live list, created empty on first access. There is no setter.
            if (font == null) {
                font = new ArrayList<Res.Fonts.Font>();
            }
            return this.font;
        }

        // One font declaration; the builder test expects a single entry per font name even when
        // several lines use that font.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"fontFile"})
        public static class Font {

            // The font file, relative to the resource folder. null when the font is not embedded.
            @XmlElement(name = "FontFile")
            protected String fontFile;
            // A primitive long, so a Font read without an ID attribute gets 0 rather than null,
            // and 0 is still written out.
            @XmlAttribute(name = "ID", namespace = "http://www.ofdspec.org/2016", required = true)
            protected long id;
            @XmlAttribute(name = "FontName", namespace = "http://www.ofdspec.org/2016", required = true)
            protected String fontName;
            // Optional, unlike FontName: null when the attribute is absent, and then it is not
            // written.
            @XmlAttribute(name = "FamilyName", namespace = "http://www.ofdspec.org/2016")
            protected String familyName;

            public String getFontFile() {
                return fontFile;
            }

            public void setFontFile(String value) {
                this.fontFile = value;
            }

            public long getID() {
                return id;
            }

            public void setID(long value) {
                this.id = value;
            }

            public String getFontName() {
                return fontName;
            }

            public void setFontName(String value) {
                this.fontName = value;
            }

            public String getFamilyName() {
                return familyName;
            }

            public void setFamilyName(String value) {
                this.familyName = value;
            }

        }

    }

    // One group of media declarations, read and written like Fonts.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"multiMedia"})
    public static class MultiMedias {

        @XmlElement(name = "MultiMedia", required = true)
        protected List<Res.MultiMedias.MultiMedia> multiMedia;

        public List<Res.MultiMedias.MultiMedia> getMultiMedia() {
            // Returns the live list, created empty on first access. There is no setter.
            if (multiMedia == null) {
                multiMedia = new ArrayList<Res.MultiMedias.MultiMedia>();
            }
            return this.multiMedia;
        }

        // One media file entry; the builder test expects two identical images to share a single
        // entry.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"mediaFile"})
        public static class MultiMedia {

            // The media file, relative to the resource folder.
            @XmlElement(name = "MediaFile", required = true)
            protected String mediaFile;
            // Image objects on a page refer to this ID as their ResourceID, which the builder test
            // compares.
            @XmlAttribute(name = "ID", namespace = "http://www.ofdspec.org/2016", required = true)
            protected long id;
            // "Image", "Audio" or "Video".
            @XmlAttribute(name = "Type", namespace = "http://www.ofdspec.org/2016", required = true)
            protected String type;
            // The file format without a dot, e.g. "png".
            @XmlAttribute(name = "Format", namespace = "http://www.ofdspec.org/2016")
            protected String format;

            public String getMediaFile() {
                return mediaFile;
            }

            public void setMediaFile(String value) {
                this.mediaFile = value;
            }

            public long getID() {
                return id;
            }

            public void setID(long value) {
                this.id = value;
            }

            public String getType() {
                return type;
            }

            public void setType(String value) {
                this.type = value;
            }

            // Returns null when the Format attribute was absent.
            public String getFormat() {
                return format;
            }

            public void setFormat(String value) {
                this.format = value;
            }

        }

    }

    // One group of reusable drawings, read and written like Fonts.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"compositeGraphicUnit"})
    public static class CompositeGraphicUnits {

        @XmlElement(name = "CompositeGraphicUnit", required = true)
        protected List<Res.CompositeGraphicUnits.CompositeGraphicUnit> compositeGraphicUnit;

        public List<Res.CompositeGraphicUnits.CompositeGraphicUnit> getCompositeGraphicUnit() {
            // Returns the live list, created empty on first access. There is no setter.
            if (compositeGraphicUnit == null) {
                compositeGraphicUnit = new ArrayList<Res.CompositeGraphicUnits.CompositeGraphicUnit>();
            }
            return this.compositeGraphicUnit;
        }

        // A reusable drawing of Width by Height mm, placed on pages through CompositeObject.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"content"})
        public static class CompositeGraphicUnit {

            // getContent returns null until a Content is set.
            @XmlElement(name = "Content", required = true)
            protected CTPageBlock content;
            @XmlAttribute(name = "ID", namespace = "http://www.ofdspec.org/2016", required = true)
            protected long id;
            // Width and Height are primitive doubles, so absent values read as 0.0 and are always
            // written.
            @XmlAttribute(name = "Width", namespace = "http://www.ofdspec.org/2016", required = true)
            protected double width;
            @XmlAttribute(name = "Height", namespace = "http://www.ofdspec.org/2016", required = true)
            protected double height;

            public CTPageBlock getContent() {
                return content;
            }

            public void setContent(CTPageBlock value) {
                this.content = value;
            }

            public long getID() {
                return id;
            }

            public void setID(long value) {
                this.id = value;
            }

            public double getWidth() {
                return width;
            }

            public void setWidth(double value) {
                this.width = value;
            }

            public double getHeight() {
                return height;
            }

            public void setHeight(double value) {
                this.height = value;
            }

        }

    }

}
