/*
 * Holds the content pulled from a page as mutable records that callers fill in, mostly by setting
 * public fields directly. PageData owns the page's lists of text lines, images, paths and links,
 * and can also group lines into ContentBlocks that startBlock opens one after another. A TextLine
 * is a rectangle holding TextSpans, and each span is a run of Glyphs carrying position, font,
 * colour and clip. Lines, images and paths share Sortable so that KEY_ORDER can merge them by
 * sequence number, while the nested comparators order each kind by geometry.
 */
package app.render;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.apache.fontbox.ttf.TrueTypeFont;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;

// Data holders for page content: text lines, spans, glyphs, images,
// paths and fonts.
public final class PageDrawing {

    static private int black = Color.black.getRGB();
    static private int white = Color.white.getRGB();

    // 行顺序
    private static final Comparator<Rectangle> RECT_ROW_ORDER = new Comparator<Rectangle>() {
        // Compares the top edge y only. Rectangles with equal y compare equal whatever their x, so
        // a stable sort leaves them in input order.
        public int compare(Rectangle r1, Rectangle r2) {
            return Integer.compare(r1.y, r2.y);
        }
    };

    /**
     * Shared order for lines, images and paths by their sortKey(), ascending.
     */
    public static final Comparator<Sortable> KEY_ORDER = new Comparator<Sortable>() {
        // Long.compare is used rather than subtracting the keys, which could overflow for keys far
        // apart.
        public int compare(Sortable k1, Sortable k2) {
            return Long.compare(k1.sortKey(), k2.sortKey());
        }
    };

    // ---------- 文本 ----------

    public static final class TextLine extends Rectangle2D.Float implements Sortable {
        public List<TextSpan> spans = new ArrayList<>();
        /**
         * A line's key is seq, the number the caller assigns, so KEY_ORDER places lines among
         * images and paths by that number.
         */
        public long seq; public long sortKey() { return seq; }

        private static final Comparator<TextLine> ORDER_X = new Comparator<TextLine>() {
            public int compare(TextLine t1, TextLine t2) {
                // Named in full because inside a Rectangle2D.Float subclass the simple name Float
                // means the inherited Rectangle2D.Float type.
                return java.lang.Float.compare(t1.x, t2.x);
            }
        };

        private static final Comparator<TextLine> ORDER_Y = new Comparator<TextLine>() {
            public int compare(TextLine t1, TextLine t2) {
                return java.lang.Float.compare(t1.y, t2.y);
            }
        };

        // 几何顺序
        public static final Comparator<TextLine> ROW_ORDER = new Comparator<TextLine>() {
            // Sorts top to bottom, then left to right. Lines at (x=50, y=10) and (x=20, y=10) put
            // the x=20 one first, and a line at y=5 comes before both.
            public int compare(TextLine t1, TextLine t2) {
                if(t1.y > t2.y)
                    return 1;
                else if(t1.y < t2.y)
                    return -1;
                else if(t1.x > t2.x)
                    return 1;
                else if(t1.x < t2.x)
                    return -1;
                else
                    return 0;
            }
        };
    }

    /**
     * A clip path: the operators in ops take their coordinates from coords in turn, and boundary
     * holds x, y, width and height.
     */
    public static final class ClipPath { public float[] coords; public float[] boundary; public char[] ops; }

    /**
     * A run of glyphs drawn with one paint. width is the span's width and baseline the y of its
     * baseline inside its box.
     */
    public static final class TextSpan {
        public List<Glyph> glyphs = new ArrayList<>();
        public Paint paint;
        public float width, minY, baseline, maxY;
        public long seq;

        public static final Comparator<TextSpan> ORDER = new Comparator<TextSpan>() {
            public int compare(TextSpan t1, TextSpan t2) {
                // Compares the first glyph of each span, so every span sorted here must hold at
                // least one glyph, or get(0) throws IndexOutOfBoundsException.
                Glyph glyph1 = t1.glyphs.get(0);
                Glyph glyph2 = t2.glyphs.get(0);

                if(glyph1.order > glyph2.order)
                    return 1;
                else if(glyph1.order < glyph2.order)
                    return -1;
                else
                    return 0;
            }
        };

        // 几何顺序
        public static final Comparator<TextSpan> ORDER_X = new Comparator<TextSpan>() {
            public int compare(TextSpan t1, TextSpan t2) {
                // Same precondition as ORDER: each span needs a first glyph, whose x is the span's
                // sort position.
                Glyph glyph1 = t1.glyphs.get(0);
                Glyph glyph2 = t2.glyphs.get(0);

                return Float.compare(glyph1.x, glyph2.x);
            }
        };

        public String toString() {
            return text();
        }

        /**
         * Joins the glyph texts in list order. A span with no glyphs gives "", and a glyph whose
         * text is null adds "null".
         */
        public String text() {
            StringBuilder tmp = new StringBuilder();
            for(Glyph glyph : glyphs) {
                tmp.append(glyph.text);
            }
            return tmp.toString();
        }
    }

    public static final class Glyph {
        public static final Comparator<Glyph> ORDER_X = new Comparator<Glyph>() {
            public int compare(Glyph g1, Glyph g2) {
                return Float.compare(g1.x, g2.x);
            }
        };

        // 几何顺序
        public static final Comparator<Glyph> ORDER = new Comparator<Glyph>() {
            // Sorts by x, then by order when x ties. Two glyphs at x=12 with order 3 and 7 come
            // out as 3 then 7.
            public int compare(Glyph g1, Glyph g2) {
                if(g1.x > g2.x)
                    return 1;
                else if(g1.x < g2.x)
                    return -1;
                else if(g1.order > g2.order)
                    return 1;
                else if(g1.order < g2.order)
                    return -1;
                else
                    return 0;
            }
        };

        public String text;
        public int code;
        public float x, y, width, height;

        /**
         * The defaults of scale, visible and alpha hold for both constructors unless a caller
         * overwrites them.
         */
        public float scale = 1;

        public int color;

        public FontInfo font;
        public int glyphIndex;

        public ClipPath clipPath;

        public float fontSize;

        public int renderMode;
        public int textRenderMode;

        public boolean underlined;
        public boolean italic;
        public boolean visible = true;

        public float originX, originY;
        public float lineWidth, miterLimit;

        public float[] matrix;
        public int alpha = 255;

        public Shape clip;

        public long order;

        public Glyph() {};

        /**
         * Sets only text, code, box and colour. Font, clip path, matrix and clip stay null, so
         * readers must check them.
         */
        public Glyph(String t, int code, float x, float y, float w, float h, int color) {
            this.text = t;
            this.code = code;
            this.x = x;
            this.y = y;
            this.width = w;
            this.height = h;

            this.color = color;
        }
    }

    public static final class ContentBlock {
        public List<TextLine> lines;
        public List<PathItem> rects;
        public List<PathItem> marks;
        public List<ImageEntry> images;
        /**
         * Creates the list on the first call. The rects, marks and images lists are never created
         * here and stay null until a caller assigns them.
         */
        public void addLine(TextLine textLine) {
            if(lines == null)
                lines = new ArrayList<>();
            lines.add(textLine);
        }
    }

    public static final class PageData {

        public List<TextLine> lines;

        public List<ImageEntry> images;
        public List<PathItem> rects;
        public List<PathItem> fills;

        /** Page size in points. */
        public int width;
        public boolean clipped;
        public int height;
        public int flags;

        public List<PDAnnotationLink> links;

        public boolean hasBlocks;
        public List<ContentBlock> blocks;
        private ContentBlock current;

        /**
         * Each call appends a fresh block and makes it current, so earlier blocks stay in the list
         * unchanged, and hasBlocks stays true from then on.
         */
        public void startBlock(String type) {
            this.hasBlocks = true;
            if(blocks == null)
                blocks = new ArrayList<>();
            current = new ContentBlock();
            blocks.add(current);
        }

        /**
         * Returns the block opened by the latest startBlock, or null if none has been opened yet.
         */
        public ContentBlock currentBlock() {
            return current;
        }
    }

    /**
     * A path drawn on the page: its operators and coordinates, boundary, stroke, fill and dash. Its
     * integer bounds come from java.awt.Rectangle.
     */
    public static final class PathItem extends Rectangle implements Sortable {
        public String miterLimit;
        /**
         * A path's key is its order field, which places it among lines and images in KEY_ORDER.
         */
        public long order; public long sortKey() { return order; }

        public String join;

        public char[] ops;
        public float[] coords;
        public float[] boundary;
        public String cap;

        public ClipPath clipPath;
        public float[] dashPattern;

        // Rectangle inherits Rectangle2D.Float, so the boxed type is named in full
        public java.lang.Float lineWidth;
        public boolean filled;
        public float alpha;
        public double dashOffset;

        /**
         * Read only by the DEPTH comparator.
         */
        public int depth;

        /**
         * Packed ARGB colours; both start at -1, opaque white.
         */
        public int strokeColor = -1;
        public int fillColor = -1;
        public float[] bounds;

        // 几何顺序
        public static final Comparator<PathItem> ORDER = new Comparator<PathItem>() {
            // Compares the integer bounds by x, then y, then width. Height is never consulted, so
            // two paths that differ only in height compare equal.
            public int compare(PathItem t1, PathItem t2) {
                if(t1.x > t2.x)
                    return 1;
                else if(t1.x < t2.x)
                    return -1;
                else if(t1.y > t2.y)
                    return 1;
                else if(t1.y < t2.y)
                    return -1;
                else if(t1.width > t2.width)
                    return 1;
                else if(t1.width < t2.width)
                    return -1;
                else
                    return 0;
            }
        };

        // 行顺序
        public static final Comparator<PathItem> ROW_ORDER = new Comparator<PathItem>() {
            // Compares y first, then x, then width. Paths at (x=5, y=20) and (x=30, y=10) sort as
            // the y=10 one first, unlike ORDER, which puts x=5 first.
            public int compare(PathItem t1, PathItem t2) {
                if(t1.y > t2.y)
                    return 1;
                else if(t1.y < t2.y)
                    return -1;
                else if(t1.x > t2.x)
                    return 1;
                else if(t1.x < t2.x)
                    return -1;
                else if(t1.width > t2.width)
                    return 1;
                else if(t1.width < t2.width)
                    return -1;
                else
                    return 0;
            }
        };

        public static final Comparator<PathItem> DEPTH = new Comparator<PathItem>() {
            public int compare(PathItem t1, PathItem t2) {
                // Ascending depth. Integer.compare keeps negative depths ordered correctly.
                return Integer.compare(t1.depth, t2.depth);
            }
        };

        public PathItem() {}

        /**
         * Prints only the bounds; the other fields are left out.
         */
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("[x=");
            builder.append(x);
            builder.append(",y=");
            builder.append(y);
            builder.append(",width=");
            builder.append(width);
            builder.append(",height=");
            builder.append(height);
            builder.append("]");
            return builder.toString();
        }
    }

    // ---------- 图片 ----------

    public static final class ImageEntry implements Sortable {
        public BufferedImage image;
        /**
         * id is private with no setter, so only the four-argument constructor sets it, and an
         * entry made with the no-argument constructor keys as 0.
         */
        private long id; public long sortKey() { return id; }
        public String format;

        public float[] boundary;

        public boolean inverted;
        public float[] ctm;

        public ClipPath clipPath;

        public ImageEntry() {}

        public ImageEntry(BufferedImage img, long id, String form, int depth) {
            this.image = img;
            this.id = id;
            this.format = form;

            // Normalises the format in steps. Null becomes jpg, jb2 and jpx become jpg, and a jpg
            // with a TYPE_INT_ARGB image then becomes png. For example, form "jpx" with an ARGB
            // image ends as png.
            if(format == null) {
                format = "jpg";
                form = "jpg";
            }
            if(form.equals("jb2") || form.equals("jpx"))
                format = "jpg";

            // jpg cannot keep alpha, so ARGB images are stored as png
            if("jpg".equals(format) && img.getType() == BufferedImage.TYPE_INT_ARGB)
                format = "png";
        }
    }

    // ---------- 字体 ----------

    public static final class FontInfo {
        public String fontName;

        public String displayName;
        public byte[] data;

        public TrueTypeFont trueType;

        /**
         * Returns displayName, which is null until a caller sets it.
         */
        public String toString() { return displayName; }
    }

    // common sort key for lines, images and paths
    public interface Sortable {
        /**
         * Lets KEY_ORDER compare lines, images and paths in one list by a single long.
         */
        long sortKey();
    }

}
