/*
 * Adds a watermark to every page of an OFD package: it parses the JSON settings into a TextStyle,
 * builds one composite graphic unit sized to the document's default page area, and fills it with a
 * text object or an image object, either once at the page centre or repeated as tiles. One
 * Watermark annotation that points at that unit is then shared by a per-page annotation file next
 * to each page. The OfdDocument held in ofdWriter hands out every unit ID, so all objects must be
 * created before MaxUnitID is saved. The TextStyle is shared state: each step stores bounds, clip,
 * label, widths and metrics on it for the next.
 */
package belsarix.tools;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.image.BufferedImage;
import java.io.File;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.swing.JLabel;

import org.galrovex.Annotations;
import org.galrovex.CTColor;
import org.galrovex.CTGraphicUnit;
import org.galrovex.CTPageArea;
import org.galrovex.CTPageBlock;
import org.galrovex.Document;
import org.galrovex.PageAnnot;
import org.galrovex.Pages;
import org.galrovex.Res;
import org.galrovex.TextCode;

import belsarix.FileUtil;
import belsarix.PageUnits;

/**
 * 为ofd文档添加水印工具类
 *
 */
public class WaterMarkTool {


    /**
     * 添加水印
     *
     * @param inputOfdFile  原OFD文件
     * @param watermarkInfo json格式的水印信息<br>
     *                      <pre>
     *                      { "fontSize":Integer,
     *                       "fontName":"string",
     *                       "color":"string",
     *                       "alignment":Integer,
     *                       "text":"string",
     *                       "spacing":Float,
     *                       "scale":Float,
     *                       "offsetX":Integer,
     *                       "offsetY":Integer,
     *                       "margin":Integer
     *                       }
     *                       <p>
     *                       具体含义如下：<br>
     *                       fontSize: 字体大小(号) <br>
     *                       fontName: 字体名称（仅在水印载体为文字时有效） <br>
     *                       color: 颜色（仅在水印载体为文字时有效，格式为“r g b”，如：'255 0 0') <br>
     *                       alignment: 水印载体（0：文字 非0：图片）<br>
     *                       text: 水印文字（文字水印）或图片路径（图片水印）<br>
     *                       spacing: 旋转角度（0：不旋转）<br>
     *                       scale:透明度（0-1）<br>
     *                       offsetX: 摆放方式 (1:平铺 非1：居中)<br>
     *                       margin:页边距<br>
     *                       </p></pre>
     * @param outputOfdFile 生成新的OFD
     */
    public final void embedWatermark(File inputOfdFile, String watermarkInfo, File outputOfdFile) throws Exception {
        // fastjson maps the JSON keys onto TextStyle fields of the same name; alignment 0 selects
        // text, any other value selects an image whose path is carried in text.
        JSONObject watermarkJsonObj = (JSONObject) JSONObject.parse(watermarkInfo);
        TextStyle watermarkObj = JSON.toJavaObject(watermarkJsonObj, TextStyle.class);
        File outFile = outputOfdFile;
        File ofdFile = inputOfdFile;
        TextStyle preference = watermarkObj;

        WaterMarkTool self = this;
        // A text watermark needs non-empty text. An image watermark only needs a non-null path
        // here, and a missing file surfaces later in ImageIO.read.
        if (preference.alignment == 0 && (preference.text == null || preference.text.isEmpty())) {
            throw new InvalidParameterException("文字水印：文字不能为空.");
        }
        // text holds the image path (or the text of a text watermark), and it must be present.
        if (preference.text == null) {
            throw new InvalidParameterException("图片水印：图片路径不能为空.");
        }

        // A new OfdDocument is created per call and kept in the field because drawWatermark,
        // tileWatermark and applyTransform all draw IDs and resources from it.
        self.ofdWriter = new OfdDocument();
        try {
            // open must precede loadDocumentRes, and both must precede reading documentRes and
            // document below.
            self.ofdWriter.open(ofdFile);
            self.ofdWriter.loadDocumentRes();
            Res docRes = self.ofdWriter.documentRes;
            Document doc = self.ofdWriter.document;
            String annotationPath = "Annotations.xml";
            doc.setAnnotations(annotationPath);
            Document.CommonData commonData = doc.getCommonData();
            CTPageArea defaultPageLayout = commonData.getPageArea();
            // PhysicalBox is read as four space-separated numbers "x y w h" in mm, each truncated
            // to int, so "0 0 210.5 297" gives a 210 by 297 rectangle; a missing box falls back to
            // A4 below.
            String tmp = defaultPageLayout.getPhysicalBox();
            Rectangle documentBounds = null;
            if (tmp != null) {
                String[] nums = tmp.split(" ");
                documentBounds = new Rectangle();
                documentBounds.x = (int) Float.parseFloat(nums[0]);
                documentBounds.y = (int) Float.parseFloat(nums[1]);
                documentBounds.width = (int) Float.parseFloat(nums[2]);
                documentBounds.height = (int) Float.parseFloat(nums[3]);
            }
            if (documentBounds == null) {
                documentBounds = new Rectangle(0, 0, 210, 297); // A4 Default
                // size
            }

            // The composite unit spans the whole page so that both centred and tiled layouts can
            // be drawn in page coordinates inside it.
            Res.CompositeGraphicUnits.CompositeGraphicUnit cgu = self.ofdWriter
                    .addCompositeGraphicUnit(documentBounds.width, documentBounds.height);
            // drawWatermark only fills cgu's children; the unit's ID is read afterwards so the
            // annotation can reference it.
            self.drawWatermark(preference, cgu, documentBounds);

            long resID = cgu.getID();
            Rectangle cbox = documentBounds;
            WaterMarkTool self2nd = self;

            // Builds a single annotation whose appearance holds one CompositeObject covering the
            // page box and pointing at the composite unit by its resource ID.
            PageAnnot.Annot annot = new PageAnnot.Annot();
            annot.setType("Watermark");
            annot.setID(self2nd.ofdWriter.nextUnitId());
            PageAnnot.Annot.Appearance appearance = new PageAnnot.Annot.Appearance();
            annot.setAppearance(appearance);
            appearance.setBoundary(cbox.x + " " + cbox.y + " " + cbox.width + " " + cbox.height);
            CTPageBlock.CompositeObject co = new CTPageBlock.CompositeObject();
            co.setID(self2nd.ofdWriter.nextUnitId());
            co.setBoundary(cbox.x + " " + cbox.y + " " + cbox.width + " " + cbox.height);
            co.setResourceID(resID);
            appearance.getChildren().add(co);
            PageAnnot.Annot watermarkAnnot = annot;

            // The same annot instance is added to every page's PageAnnot, so every page carries an
            // identical watermark with the same IDs.
            Pages pages = self.ofdWriter.document.getPages();
            Annotations annotations = new Annotations();
            List<Annotations.Page> annotsList = annotations.getPage();
            List<AnnotPair> list = new ArrayList<AnnotPair>();
            // Each page's annotation file goes in the folder of its BaseLoc.
            // "Pages/Page_0/Content.xml" yields "Pages/Page_0/Annotation.xml", and a BaseLoc with
            // no slash yields plain "Annotation.xml".
            for (org.galrovex.Pages.Page ofdPage : pages.getPage()) {
                String baseLoc = ofdPage.getBaseLoc();
                String dir = baseLoc;
                int pos = baseLoc.lastIndexOf('/');
                if (pos != -1) {
                    dir = baseLoc.substring(0, pos + 1);
                }
                AnnotPair pair = new AnnotPair(new PageAnnot(), new Annotations.Page());
                pair.page.setFileLoc(dir + "Annotation.xml");
                pair.page.setPageID(ofdPage.getID());
                annotsList.add(pair.page);
                pair.annot.getAnnot().add(watermarkAnnot);
                list.add(pair);
            }

            File baseDir = self.ofdWriter.workDir;
            // MaxUnitID is taken only now because nextUnitId was called for fonts, text, images,
            // tile copies and the annotation; writing it earlier would leave later IDs above the
            // recorded maximum.
            self.ofdWriter.document.getCommonData().setMaxUnitID(self.ofdWriter.currentUnitId());
            File docFile = new File(baseDir, self.ofdWriter.docDir + "Document.xml");
            // Every XML part is written into the unpacked working folder under docDir, and save
            // below packs that folder into the output file.
            FileUtil.writeFile(docFile, self.ofdWriter.toXml(doc));

            if (self.ofdWriter.publicRes != null) {
                File publicResFile = new File(baseDir, self.ofdWriter.docDir + "PublicRes.xml");
                FileUtil.writeFile(publicResFile, self.ofdWriter.toXml(self.ofdWriter.publicRes));
            }
            File docResFile = new File(baseDir, self.ofdWriter.docDir + "DocumentRes.xml");
            FileUtil.writeFile(docResFile, self.ofdWriter.toXml(docRes));

            // The index file goes at the name set through setAnnotations; it lists each page's ID
            // and annotation file location.
            File annotationsFile = new File(baseDir, self.ofdWriter.docDir + annotationPath);
            FileUtil.writeFile(annotationsFile, self.ofdWriter.toXml(annotations));

            // FileLoc is relative to docDir, so each page's annotation XML lands beside that
            // page's content.
            for (AnnotPair p : list) {
                File f = new File(baseDir, self.ofdWriter.docDir + p.page.getFileLoc());
                FileUtil.writeFile(f, self.ofdWriter.toXml(p.annot));
            }

            self.ofdWriter.save(outFile);
        } catch (Exception e) {
            throw e;
        }

    }


    /**
     * 用于计算宽度的标签
     */
    private final JLabel measureLabel = new JLabel();

    /**
     * Set by embedWatermark and used by every drawing helper for IDs, fonts and image resources;
     * the helpers assume it is already open.
     */
    private OfdDocument ofdWriter;

    /**
     * Fills the composite unit's content with one object or a tiled grid of objects. Bounds are
     * kept in points and converted to mm only when written out, through PageUnits.mmPerPoint.
     */
    private void drawWatermark(TextStyle preference, Res.CompositeGraphicUnits.CompositeGraphicUnit watermark,
            Rectangle targetBounds) throws Exception {
        List<Object> units = watermark.getContent().getChildren();
        if (preference.alignment == 0) {// watermark text
            // fontSize is used directly as the AWT point size, and the JLabel only supplies
            // FontMetrics for measuring.
            Font f = new Font(preference.fontName, Font.PLAIN, preference.fontSize);
            measureLabel.setFont(f);
            FontMetrics m = measureLabel.getFontMetrics(f);
            preference.metrics = m;
            String txt = preference.text;
            int width = m.stringWidth(txt);
            int height = m.getHeight();
            Rectangle neatBounds = new Rectangle(0, 0, width, height); // neat
            // bounds
            // for
            // rotated
            // or
            // tiled
            // watermark.

            preference.bounds = neatBounds;
            // placeWatermark must run before buildTextObject, because applyTransform uses bounds.x
            // and bounds.y to position the rotated clip.
            placeWatermark(preference, targetBounds);

            // store each glyph's width
            width = txt.length();
            // Per-character advance widths in mm feed the DeltaX list of the TextCode. Charwise
            // measuring ignores kerning, so the sum can differ from stringWidth.
            preference.widths = new float[width];
            for (int i = 0; i < width; i++) {
                preference.widths[i] = m.charWidth(txt.charAt(i)) * PageUnits.mmPerPoint;
            }
            // buildTextObject also applies rotation when spacing is non-zero, which sets
            // preference.clip used by tiling.
            CTPageBlock.TextObject text = buildTextObject(this.ofdWriter, preference);
            if (preference.offsetX == 1) { // tiled watermark
                tileWatermark(text, preference, targetBounds, units);
            } else {
                units.add(text); // single centered watermark
            }
        } else {
            // The image is read twice: once with ImageIO to get pixel size, and once through
            // addImage to register it as a resource.
            File file = new File(preference.text);
            BufferedImage bi = ImageIO.read(file);
            preference.image = bi;
            CTPageBlock.ImageObject theImage = ofdWriter.addImage(file);
            // Image pixels are treated as points, so an 800 by 600 image becomes a box of 800 by
            // 600 points before conversion to mm.
            preference.bounds = new Rectangle(0, 0, preference.image.getWidth(), preference.image.getHeight()); // neat
            // bounds
            // for
            // rotated
            // or
            // tiled
            // watermark.
            placeWatermark(preference, targetBounds);
            // Without rotation the boundary is the placed box, and the CTM only scales by the box
            // size in mm with no translation.
            if (preference.spacing == 0) { // no rotation
                theImage.setBoundary(rectToString(preference.bounds));
                StringBuilder matrix = new StringBuilder();
                matrix.append(String.format(Locale.ROOT, "%.2f", preference.bounds.width * PageUnits.mmPerPoint)).append(" 0 0 ");
                matrix.append(String.format(Locale.ROOT, "%.2f", preference.bounds.height * PageUnits.mmPerPoint)).append(" 0 0");
                theImage.setCTM(matrix.toString());
            } else {
                applyTransform(theImage, preference);
            }

            // transparency
            if (preference.scale != 0.f) {
                // Alpha is scale times 255 truncated, so 0.5 gives 127 and 1 gives 255; scale 0
                // leaves the object's default alpha untouched.
                int alpha = (int) (preference.scale * 255);
                theImage.setAlpha(alpha);
            }

            if (preference.offsetX == 1) { // tiled watermark
                tileWatermark(theImage, preference, targetBounds, units);
            } else {
                units.add(theImage);
            }
        }
    }

    /**
     * Produces copies of wmk on a grid starting at (margin, margin), stepping by the watermark's
     * box size. The template itself is not added; only the copies are.
     */
    private void tileWatermark(CTGraphicUnit wmk, TextStyle preference, Rectangle bounds, List<Object> units) {
        // Rotated watermarks step by the axis-aligned box around the rotated shape, set earlier by
        // applyTransform, so tiles do not overlap.
        Rectangle border = preference.spacing != 0 ? preference.clip : preference.bounds;

        int margin = preference.margin; // user preference

        // The page size arrives in mm and is converted to points so it matches the border units.
        int width = (int) (bounds.width * PageUnits.pointsPerMm);
        int height = (int) (bounds.height * PageUnits.pointsPerMm);
        int sx = margin;
        int sy = margin;
        // The counts add 4 spare columns and rows, and the sx and sy guards below stop the grid.
        // Width 600, margin 0 and border width 100 give across = 10, but sx takes only 0, 100,
        // ..., 600, so 7 tiles per row.
        int across = (int) ((width - margin * 2) / ((double) border.width) + 4);
        int down = (int) ((height - margin * 2) / ((double) border.height) + 4);
        float w = border.width * PageUnits.mmPerPoint;
        float h = border.height * PageUnits.mmPerPoint;
        for (int j = 0; j < down; j++) {
            // A tile may start up to one box beyond the page edge, so partly visible tiles still
            // cover the border.
            if (sy < height + border.height) {
                for (int i = 0; i < across; i++) {
                    if (sx < width + border.width) {
                        float x = sx * PageUnits.mmPerPoint;
                        float y = sy * PageUnits.mmPerPoint;
                        CTGraphicUnit unit = wmk, unit2;
                        if (unit instanceof CTPageBlock.TextObject) { // text
                            CTPageBlock.TextObject textObject = (CTPageBlock.TextObject) unit;
                            // Each text copy gets a fresh ID and boundary but reuses font, size,
                            // CTM and colours. Alpha is copied only when it is not 255.
                            CTPageBlock.TextObject textObject2 = new CTPageBlock.TextObject();
                            unit2 = textObject2;
                            textObject2.setID(ofdWriter.nextUnitId());
                            textObject2.setFont(textObject.getFont());
                            textObject2.setSize(textObject.getSize());
                            textObject2.setBoundary(boxToString(x, y, w, h));
                            textObject2.setCTM(textObject.getCTM());
                            textObject2.setFill(textObject.isFill());
                            textObject2.setStroke(textObject.isStroke());
                            textObject2.setFillColor(textObject.getFillColor());
                            textObject2.setStrokeColor(textObject.getStrokeColor());
                            int alpha = textObject.getAlpha();
                            if (alpha != 255) {
                                textObject2.setAlpha(alpha);
                            }
                            // only single TextCode.
                            TextCode tc = (TextCode) textObject.getChildren().get(0);
                            // The same TextCode instance is attached to every copy, so its
                            // relative X/Y origin and DeltaX apply inside each copy's boundary.
                            textObject2.getChildren().add(tc);
                        } else { // image
                            CTPageBlock.ImageObject imageObj = (CTPageBlock.ImageObject) unit;
                            CTPageBlock.ImageObject imageObj2 = new CTPageBlock.ImageObject();
                            unit2 = imageObj2;
                            imageObj2.setID(ofdWriter.nextUnitId());
                            // Image copies reference the single registered image resource, so the
                            // picture is stored only once.
                            imageObj2.setResourceID(imageObj.getResourceID());
                            imageObj2.setBoundary(boxToString(x, y, w, h));
                            imageObj2.setCTM(imageObj.getCTM());
                            if (imageObj.getAlpha() != 255) {
                                imageObj2.setAlpha(imageObj.getAlpha());
                            }
                        }
                        units.add(unit2);
                        sx += border.width;
                    }
                }
                sy += border.height;
                // Each row restarts at the left margin.
                sx = margin;
            }
        }
    }

    /**
     * Sets bounds.x and bounds.y in points. Tiled mode anchors at the margin; otherwise the box is
     * centred, so a page 600 points wide with a 200 point box gives x = 200.
     */
    private static void placeWatermark(TextStyle preference, Rectangle pageBounds) {
        int margin = preference.margin; // user preference

        if (preference.offsetX == 1) {
            preference.bounds.x = margin;
            preference.bounds.y = margin;
            return;
        }
        // Integer division keeps the centred position whole points; an oversized watermark gets a
        // negative origin.
        int width = (int) (pageBounds.width * PageUnits.pointsPerMm);
        int height = (int) (pageBounds.height * PageUnits.pointsPerMm);
        preference.bounds.x = (width - preference.bounds.width) / 2;
        preference.bounds.y = (height - preference.bounds.height) / 2;
    }

    /**
     * Registers a new font resource named after fontName and returns a text object whose size,
     * alpha, colour and glyph advances come from the style. With rotation it gets the CTM and clip
     * boundary from applyTransform; otherwise the placed bounds.
     */
    private CTPageBlock.TextObject buildTextObject(OfdDocument ofd, TextStyle preference) throws Exception {
        float size = preference.fontSize;
        size *= PageUnits.mmPerPoint;
        String fontName = preference.fontName;

        Res.Fonts.Font font = new Res.Fonts.Font();
        font.setFontName(fontName);
        font.setFamilyName(fontName);
        // A new font entry is added on every call even if the font already exists in the
        // document's fonts.
        font.setID(ofd.nextUnitId());
        Res.Fonts fonts = ofd.getFonts();
        fonts.getFont().add(font);
        CTPageBlock.TextObject text = new CTPageBlock.TextObject();
        text.setID(ofd.nextUnitId());
        text.setFont(font.getID());
        // Size is rounded to two decimals through a ROOT-locale string so a comma decimal
        // separator can never appear.
        text.setSize(Double.valueOf(String.format(Locale.ROOT, "%.2f", size)));
        if (preference.scale != 0.f) {
            int alpha = (int) (preference.scale * 255);
            text.setAlpha(alpha);
        }

        // watermark text color
        CTColor fillColor = new CTColor();
        fillColor.setValue(preference.color);
        text.setFillColor(fillColor);
        text.setFill(true);
        text.setStroke(false);
        TextCode code = new TextCode();
        code.setValue(preference.text);
        // DeltaX holds the advance of each glyph before the next one, so n characters give n-1
        // values. "ABC" writes widths[0] and widths[1], and a single character writes none.
        int length = preference.text.length();
        if (length > 1) {
            StringBuilder builder = new StringBuilder();
            for (int i = 1; i < length; i++) {
                String s = FileUtil.formatNumber(preference.widths[i - 1]);
                builder.append(s);
                if (i != length - 1)
                    builder.append(' ');
            }
            code.setDeltaX(builder.toString());
        }

        text.getChildren().add(code);
        // In both branches the text starts at X 0 and its baseline sits one ascent below the top
        // of the boundary.
        if (preference.spacing != 0)// tilt
        {
            applyTransform(text, preference);
            code.setX(0.0); // relative origin
            code.setY((double) preference.metrics.getAscent() * PageUnits.mmPerPoint);
        } else {
            // horizontal watermark
            code.setX(0.0); // relative origin
            code.setY((double) preference.metrics.getAscent() * PageUnits.mmPerPoint);
            text.setBoundary(rectToString(preference.bounds));
        }
        return text;
    }

    /**
     * Rotates the watermark's box about its centre by the absolute angle and stores the
     * axis-aligned bounds of the result as clip. It then writes a CTM of rotation plus offset.
     * Images also get scaling by their size, since their CTM must stretch the picture to that
     * size.
     */
    private void applyTransform(CTGraphicUnit text, TextStyle preference) throws Exception {
        Rectangle bounds = preference.bounds;
        float degree;
        degree = preference.spacing;
        if (degree < 0)
            degree = -degree;
        float rad = (float) Math.toRadians(degree);
        AffineTransform at = new AffineTransform();
        at.rotate(rad);
        // The box is centred on the origin so rotation turns it about its own centre, then it is
        // moved back to the centre of the placed bounds.
        Area area = new Area(new Rectangle(-bounds.width / 2, -bounds.height / 2, bounds.width, bounds.height));
        area.transform(at);
        area = area.createTransformedArea(
                AffineTransform.getTranslateInstance(bounds.x + bounds.width / 2, bounds.y + bounds.height / 2));
        // clip is shared through the style: tileWatermark steps by it, and it becomes the object's
        // boundary below.
        Rectangle clip = preference.clip = area.getBounds();
        float dx = 0, dy = 0;

        if (preference.spacing > 0) {

            float ang = degree;
            // For a positive angle the content is shifted right by sin(angle) times the box
            // height, so the rotated left corner stays inside the clip; at 45 degrees with height
            // 100 that is about 70.7 points.
            dx = (float) (Math.sin(ang * Math.PI / 180.0) * preference.bounds.height);
            if (text instanceof CTPageBlock.ImageObject) {
                // Scaling after rotation means the matrix first scales the image to its mm size
                // and then rotates it.
                at.scale(preference.bounds.width * PageUnits.mmPerPoint,
                        preference.bounds.getHeight() * PageUnits.mmPerPoint);
            }
            preference.label = matrixToString(at, dx, dy);
        } else {
            // For a negative angle the shift is vertical. Images use sin(angle) times height; text
            // between 0 and 45 degrees adds half the clip height; text above 45 up to 90 uses the
            // clip height; text beyond 90 gets no shift.
            if (preference.alignment != 0) {
                dy = (float) (Math.sin(rad) * preference.bounds.height);
            } else if (degree > 0 && degree <= 45) {
                dy = (float) (Math.sin(rad) * preference.bounds.height); // bounds.height: font height.
                dy += clip.height / 2;
            } else if (degree > 45 && degree <= 90) {
                dy = (float) (Math.sin(rad) * clip.height);
            }

            // mirror the shear terms for negative angles
            double[] stdMatrix = {at.getScaleX(), -at.getShearY(), -at.getShearX(), at.getScaleY(), 0, 0};
            // Negating both shear terms turns the rotation by the absolute angle into a rotation
            // the opposite way, so spacing -30 rotates by -30 degrees.
            at = new AffineTransform(stdMatrix);

            if (text instanceof CTPageBlock.ImageObject)
            {
                at.scale(preference.bounds.width * PageUnits.mmPerPoint,
                        preference.bounds.getHeight() * PageUnits.mmPerPoint);
            }
            preference.label = matrixToString(at, dx, dy);
        }
        text.setCTM(preference.label);
        text.setBoundary(rectToString(preference.clip));
    }

    /**
     * Emits the six CTM values in a b c d e f order, as AffineTransform's m00 m10 m01 m11, with
     * only the offsets converted from points to mm; the rotation terms have no unit.
     */
    private static String matrixToString(AffineTransform at, float dx, float dy) {
        StringBuilder sb = new StringBuilder();
        sb.append(String.format(Locale.ROOT, "%.2f", at.getScaleX())).append(' ');
        sb.append(String.format(Locale.ROOT, "%.2f", at.getShearY())).append(' ');
        sb.append(String.format(Locale.ROOT, "%.2f", at.getShearX())).append(' ');
        sb.append(String.format(Locale.ROOT, "%.2f", at.getScaleY())).append(' ');
        sb.append(String.format(Locale.ROOT, "%.2f", dx * PageUnits.mmPerPoint)).append(' ');
        sb.append(String.format(Locale.ROOT, "%.2f", dy * PageUnits.mmPerPoint));
        return sb.toString();
    }

    /**
     * Converts a point rectangle to the mm "x y w h" text used for OFD boundaries, two decimals,
     * ROOT locale.
     */
    private static String rectToString(Rectangle rect) {
        return String.format(Locale.ROOT, "%.2f", rect.x * PageUnits.mmPerPoint) + " "
                + String.format(Locale.ROOT, "%.2f", rect.y * PageUnits.mmPerPoint) + " "
                + String.format(Locale.ROOT, "%.2f", rect.width * PageUnits.mmPerPoint) + " "
                + String.format(Locale.ROOT, "%.2f", rect.height * PageUnits.mmPerPoint);
    }

    /**
     * Formats values already in mm, unlike rectToString, which converts from points first.
     */
    private static String boxToString(float x, float y, float width, float height) {
        return String.format(Locale.ROOT, "%.2f", x) + " " + String.format(Locale.ROOT, "%.2f", y) + " " + String.format(Locale.ROOT, "%.2f", width) + " "
                + String.format(Locale.ROOT, "%.2f", height);
    }

    /**
     * Keeps a page's annotation content together with its index entry, so the file written for the
     * content uses the location stored in the entry.
     */
    final static class AnnotPair {
        PageAnnot annot;
        Annotations.Page page;

        public AnnotPair(PageAnnot annot, Annotations.Page page) {
            this.annot = annot;
            this.page = page;
        }
    }

    /**
     * Demo run: builds a tiled, 45-degree, half-transparent image watermark as a TextStyle, turns
     * it into JSON with fastjson and passes it through the public JSON entry point.
     */
    public static void main(String[] args) throws Exception {
        File ofd = new File("D:/workspace.java/ofd-viewer/public/sample/1.ofd");
        File dst = new File("D:/workspace.java/ofd-viewer/public/sample/1.demowatermark.ofd");
        WaterMarkTool tool = new WaterMarkTool();
        TextStyle watermarkObj = new TextStyle();
        watermarkObj.scale = 0.5f;
        watermarkObj.spacing = 45;
        watermarkObj.color = "255 0 0";
        watermarkObj.offsetY = 0;
        watermarkObj.margin = 0;
        watermarkObj.offsetX = 1;
        watermarkObj.alignment = 1;
        watermarkObj.text = "C:/Users/someuser/Pictures/42469776_0.png";

        JSONObject jsonObj = (JSONObject) JSON.toJSON(watermarkObj);
        String watermarkInfo = jsonObj.toJSONString();
        tool.embedWatermark(ofd, jsonObj.toJSONString(), dst);
    }
}
