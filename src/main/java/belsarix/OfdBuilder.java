/*
 * Turns page drawings into an OFD package. It keeps JAXB object trees for the OFD root, one
 * Document, the public and document resources, and each page's content. Positions and sizes are
 * converted to millimetres with the shared mmPerPoint factor. drawPage, or addPage with
 * createLayer, adds pages and fills them with text, paths, images, link actions and watermark
 * annotations. Images, fonts and watermark Annotation.xml parts go into the zip as soon as they
 * are met. Page contents, the annotation index, Document.xml, both resource files and OFD.xml are
 * written only by save, which then closes the zip and removes tempDir. Every object ID comes from
 * the single nextId counter, and writing any part needs the constructor that takes an output file.
 */
package belsarix;

import static belsarix.FileUtil.formatColor;
import static belsarix.FileUtil.formatNumber;
import static belsarix.PageUnits.mmPerPoint;
import static belsarix.PageUnits.pointsPerMm;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.xml.bind.DataBindingException;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import org.apache.fontbox.ttf.OpenTypeFont;
import org.apache.fontbox.ttf.TrueTypeFont;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.action.PDAction;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.galrovex.Annotations;
import org.galrovex.CTAction;
import org.galrovex.CTCGTransform;
import org.galrovex.CTClip;
import org.galrovex.CTColor;
import org.galrovex.CTDocInfo;
import org.galrovex.CTGraphicUnit;
import org.galrovex.CTImage;
import org.galrovex.CTLayer;
import org.galrovex.CTPageArea;
import org.galrovex.CTPageBlock;
import org.galrovex.CTPath;
import org.galrovex.CTRegion;
import org.galrovex.Document;
import org.galrovex.Line;
import org.galrovex.OFD;
import org.galrovex.Page;
import org.galrovex.PageAnnot;
import org.galrovex.Pages;
import org.galrovex.Res;
import org.galrovex.TextCode;
import org.galrovex.URI;

import app.render.PageDrawing;

/**
 * One instance builds one document. It is single-threaded, because its scratch buffers and ID
 * counter are shared by every drawing method.
 */
public final class OfdBuilder {

  public OfdBuilder() {
    init(null);
  }

  public OfdBuilder(File outFile, boolean encrypt) {
    init(outFile);
  }

  public OfdBuilder(File outFile) {
    init(outFile);
  }

  /**
   * Resets the ID counter and creates the root, document and resource trees. The zip writer and
   * XML buffer are created only when outFile is non-null.
   */
  private void init(File outFile) {
    maxUnitId = 0;

    // The counter was just reset, so the document takes ID 1 and its folder is Doc_1. Every later
    // ID is greater than 1.
    docId = nextId();

    ofdRoot = new OFD();
    ofdRoot.setDocType("OFD");
    ofdRoot.setVersion("1.0");

    OFD.DocBody docBody = new OFD.DocBody();
    CTDocInfo docInfo = new CTDocInfo();
    docInfo.setDocID(FileUtil.newDocId());
    docBody.setDocInfo(docInfo);
    // DocRoot points OFD.xml at the document part that save writes, such as Doc_1/Document.xml.
    docBody.setDocRoot(new StringBuilder("Doc_").append(docId).append("/Document.xml").toString());
    ofdRoot.getDocBody().add(docBody);

    document = new Document();
    document.setPages(new Pages());
    Document.CommonData commData = new Document.CommonData();
    CTPageArea pageArea = new CTPageArea();
    // Default page area in millimetres. Each page from addPage sets its own physical box.
    pageArea.setPhysicalBox("0 0 210 297");
    commData.setPageArea(pageArea);
    // These names match the parts save writes next to Document.xml in the document folder.
    commData.getPublicRes().add("PublicRes.xml");
    commData.getDocumentRes().add("DocumentRes.xml");
    document.setCommonData(commData);

    documentRes = new Res();
    documentRes.setBaseLoc("Res");

    publicRes = new Res();
    publicRes.setBaseLoc("Res");

    // A failure to create the marshaller is only printed, and the constructor still completes.
    try {
      marshaller = jaxbContext.createMarshaller();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    if (outFile != null) {
      try {
        zipWriter = new ZipPackageWriter(outFile);

        xmlBuffer = new ByteArrayOutputStream(4096);
      } catch (IOException ex) {
        throw new UncheckedIOException(ex);
      }
    }
    // cacheDir is static, so it is set on the first construction only and shared by every later
    // builder.
    if (cacheDir == null)
      cacheDir = new File(System.getProperty("user.home"), ".ofd");

    // Each builder gets its own random subfolder. save deletes it in its finally block.
    tempDir = new File(cacheDir, UUID.randomUUID().toString());
  }

  public final Document getDocument() {
    return document;
  }

  public final Res getDocumentRes() {
    return documentRes;
  }

  /**
   * Pre-increment, so the first ID after init is 1. The document, pages, layers' objects, fonts
   * and resources all draw from this one counter, so their IDs never collide within a document.
   */
  public final long nextId() {
    return ++maxUnitId;
  }

  /**
   * Can be called once only, because the finally block closes the zip writer whether writing
   * succeeds or fails. Page parts are written first. Document.xml is written after MaxUnitID and
   * the annotations reference are set on it, so it records both.
   */
  public final void save() throws Exception {
    try {
      Annotations annots = null;
      // pageAnnots is created only by addWatermarks. A document with no watermark pages therefore
      // gets no Annotations.xml and no Annotations reference.
      if (pageAnnots != null)
        annots = new Annotations();

      // Pages are written in the order addPage added them. The Annotation.xml of each watermark
      // page was already written in addWatermarks, so this loop only lists it in the index.
      for (Page page : pages) {
        writeXml(getDocPath() + "/" + getPagePath(page.id) + "/Content.xml", Page.class, page);
        PageAnnot wmAnnot;
        if (annots != null && (wmAnnot = pageAnnots.get(page.id)) != null) {
          Annotations.Page annotPage = new Annotations.Page();
          annotPage.setPageID(page.id);
          annotPage.setFileLoc(getPagePath(page.id) + "/Annotation.xml");
          annots.getPage().add(annotPage);
        }
      }

      String docPath = getDocPath();

      // Set after every page and resource has taken its ID, so the stored value is the highest ID
      // in use.
      document.getCommonData().setMaxUnitID(maxUnitId);
      if (annots != null) {
        document.setAnnotations("Annotations.xml");
        writeXml(docPath + "/Annotations.xml", Annotations.class, annots);
      }
      writeXml(docPath + "/Document.xml", Document.class, document);
      writeXml(docPath + "/PublicRes.xml", Res.class, publicRes);
      writeXml(docPath + "/DocumentRes.xml", Res.class, documentRes);

      // The root part sits at the top of the zip, outside the document folder.
      writeXml("OFD.xml", OFD.class, ofdRoot);
    } finally {
      zipWriter.close();
      FileUtil.deleteDirectory(tempDir);
    }
  }

  /**
   * A single xmlBuffer is reused for every part, so it is reset before each marshal. Errors reach
   * the caller.
   */
  private <T> void writeXml(String partName, Class<T> clazz, T doc) {
    xmlBuffer.reset();
    try {
      marshaller.marshal(doc, xmlBuffer);
    } catch (JAXBException ex) {
      throw new DataBindingException(ex);
    }
    // toByteArray returns a copy, so resetting the shared buffer for the next part cannot alter
    // bytes already handed to the zip writer.
    zipWriter.write(partName, xmlBuffer.toByteArray());
  }

  private void writeBytes(String partName, byte[] content) {
    zipWriter.write(partName, content);
  }

  /**
   * Builds one page from wpage in one layer. The lines, rects, fills and images are merged and
   * sorted by KEY_ORDER, and each item is dispatched by its runtime type. Items of any other type
   * are skipped. Links and watermark annotations follow the content.
   */
  public final void drawPage(PageDrawing.PageData wpage) {
    // mmPerPoint is a shared static. Its value is saved here and restored after the page, so the
    // page leaves it as it found it.
    float oldPTMM = PageUnits.mmPerPoint;
    // The swap changes wpage itself. Later code, including addLinks, sees the swapped height, and
    // passing the same PageData a second time swaps it back.
    if (wpage.clipped) {
      int tmp = wpage.height;
      wpage.height = wpage.width;
      wpage.width = tmp;
    }
    // Width and height are passed in points. addPage converts them to millimetres.
    Page page = addPage(wpage.width, wpage.height);
    CTLayer layer = createLayer(page);
    List<PageDrawing.Sortable> items = new ArrayList<>();

    items.addAll(wpage.lines);
    items.addAll(wpage.rects);
    items.addAll(wpage.fills);
    items.addAll(wpage.images);
    items.sort(PageDrawing.KEY_ORDER);
    for (int i = 0, len = items.size(); i < len; i++) {
      PageDrawing.Sortable item = items.get(i);
      if (item instanceof PageDrawing.TextLine) {
        this.drawText(layer, (PageDrawing.TextLine) item, wpage, null);
      } else if (item instanceof PageDrawing.PathItem) {
        this.drawPath(layer, (PageDrawing.PathItem) item, null);
      } else if (item instanceof PageDrawing.ImageEntry) {
        this.drawImage(layer, (PageDrawing.ImageEntry) item, null);
      }
    }

    // Links go into the page's Actions. Watermarks go into a separate annotation part.
    addLinks(wpage, page);
    addWatermarks(page, wpage);
    PageUnits.mmPerPoint = oldPTMM;
  }

  /**
   * Registers the page in the Pages list under Pages/Page_<id>/Content.xml, relative to the
   * document folder. It also queues the page for save. The physical box uses plain float text
   * rather than formatNumber. At 0.3528 mm per point, 595 by 842 points gives about 209.916 by
   * 297.0576.
   */
  public final Page addPage(int pageWidth, int pageHeight) {
    Page page = new Page();
    page.id = nextId();
    page.setContent(new Page.Content());

    Pages.Page pageRe = new Pages.Page();
    pageRe.setID(page.id);
    pageRe.setBaseLoc(getPagePath(page.id) + "/Content.xml");
    document.getPages().getPage().add(pageRe);

    float physWidth = pageWidth * PageUnits.mmPerPoint;
    float physHeight = pageHeight * PageUnits.mmPerPoint;
    CTPageArea area = page.getArea();
    if (area == null) {
      area = new CTPageArea();
      page.setArea(area);
    }
    area.setPhysicalBox("0 0 " + physWidth + " " + physHeight);

    pages.add(page);

    return page;
  }

  /**
   * Each call appends a new layer to the page's content, so two calls give two layers in call
   * order.
   */
  public static Page.Content.Layer createLayer(Page page) {
    Page.Content.Layer layer = new Page.Content.Layer();
    page.getContent().getLayer().add(layer);
    return layer;
  }

  /**
   * Adds one PathObject to parent, or to appearance when parent is null. It takes an ID first and
   * always uses the Even-Odd rule. Coordinates arrive in points and are written in millimetres. A
   * filled path gets only a fill colour and a stroked path gets only a stroke colour.
   */
  private void drawPath(CTPageBlock parent, PageDrawing.PathItem pathItem, PageAnnot.Annot.Appearance appearance) {
    long pathId = nextId();
    CTPageBlock target = (parent != null) ? parent : appearance;
    CTPageBlock.PathObject path = new CTPageBlock.PathObject();
    path.setID(pathId);
    target.getChildren().add(path);
    path.setRule("Even-Odd");
    // An alpha of -1 or 1 leaves alpha unset; any other value becomes a 0–255 alpha, truncated,
    // so 0.5 gives 127.
    if (pathItem.alpha != -1 && pathItem.alpha != 1)
      path.setAlpha((int) (pathItem.alpha * 255));

    // ops and coords are read in step. M and L each consume 2 coordinates, B consumes 6 and Q
    // consumes 4; any other operator is copied with none. For example, ops "MLB" need 2 + 2 + 6 =
    // 10 coordinates, or the array index runs out.
    if (pathItem.coords != null) {
      char[] ops = pathItem.ops;
      float[] coords = pathItem.coords;
      // pathBuffer is shared with buildClips. The abbreviated data is read from it before
      // buildClips runs further down.
      pathBuffer.setLength(0);
      int coordIndex = 0;
      for (int c = 0; c < ops.length; c++) {
        switch (ops[c]) {
          case 'M': {
            pathBuffer.append(ops[c]).append(' ');
            int j = 0;
            for (int len = 2; j < len; j++) {
              pathBuffer.append(formatNumber(mmPerPoint * coords[coordIndex++])).append(' ');
            }
            break;
          }
          case 'L': {
            pathBuffer.append(ops[c]).append(' ');
            int j = 0;
            for (int len = 2; j < len; j++) {
              // Only L points can enlarge the width and height of the boundary; M, B and Q points
              // never do. With lineWidth set the coordinate plus lineWidth is compared against the
              // current entry, otherwise it is compared against width or height.
              pathBuffer.append(formatNumber(mmPerPoint * coords[coordIndex])).append(' ');

              // line points also grow the boundary
              if (j == 1) {
                // These branches run only for the y coordinate of each L point. When lineWidth is
                // set, or when the point exceeds height, boundary must be non-null. Values stay in
                // points until formatBoundary scales them.
                if (pathItem.lineWidth != null && coords[coordIndex] + pathItem.lineWidth > pathItem.boundary[3])
                  pathItem.boundary[3] = coords[coordIndex] + pathItem.lineWidth;
                else if (pathItem.lineWidth == null) {
                  if (coords[coordIndex] > pathItem.height) {
                    pathItem.boundary[3] = coords[coordIndex];
                  }
                }
              } else if (j == 0) {
                // Same rule for the x coordinate, compared against width.
                if (pathItem.lineWidth != null && coords[coordIndex] + pathItem.lineWidth > pathItem.boundary[2])
                  pathItem.boundary[2] = coords[coordIndex] + pathItem.lineWidth;
                else if (pathItem.lineWidth == null) {
                  if (coords[coordIndex] > pathItem.width) {
                    pathItem.boundary[2] = coords[coordIndex];
                  }
                }
              }
              coordIndex++;
            }
            break;
          }
          case 'B': {
            pathBuffer.append(ops[c]).append(' ');
            int j = 0;
            for (int len = 6; j < len; j++) {
              pathBuffer.append(formatNumber(mmPerPoint * coords[coordIndex++])).append(' ');
            }
            break;
          }
          case 'Q': {
            pathBuffer.append(ops[c]).append(' ');
            int j = 0;
            for (int len = 4; j < len; j++) {
              pathBuffer.append(formatNumber(mmPerPoint * coords[coordIndex++])).append(' ');
            }
            break;
          }
          default:
            pathBuffer.append(ops[c]).append(' ');
        }
      }

      path.setAbbreviatedData(pathBuffer.toString().trim());
    }

    if (pathItem.boundary != null) {
      // The appearance takes the boundary at its page position, and the first two entries are then
      // zeroed so the path's own boundary is relative to the appearance. This changes the boundary
      // in place, so the order of these three steps matters.
      if (appearance != null) {
        appearance.setBoundary(formatBoundary(pathItem.boundary));
        pathItem.boundary[0] = 0F;
        pathItem.boundary[1] = 0F;
      }
      // Written after any zeroing above, so inside an appearance only the width and height keep
      // their values.
      path.setBoundary(formatBoundary(pathItem.boundary));
    }

    if (pathItem.clipPath != null) {
      // buildClips clears pathBuffer. The dash pattern below refills it afterwards, so neither
      // value is lost.
      path.setClips(buildClips(pathItem.clipPath));
    }

    if (pathItem.cap != null) {
      path.setCap(pathItem.cap);
    }

    if (pathItem.join != null) {
      path.setJoin(pathItem.join);
    }

    if (pathItem.dashPattern != null) {
      // The offset is rounded to two decimals: an offset of 10 at 0.3528 gives 3.53.
      double num = pathItem.dashOffset * mmPerPoint;
      path.setDashOffset((double) Math.round(100 * num) / 100);
      float[] vals = pathItem.dashPattern;
      // Values are joined with single spaces and no trailing space. A pattern of 3 and 2 points
      // becomes about 1.0584 and 0.7056 mm before formatNumber.
      int off = 0;
      pathBuffer.setLength(off);
      int i = 0;
      for (int len = vals.length; i < len; i++) {
        if (i == len - 1) {
          pathBuffer.append(formatNumber(vals[i] * mmPerPoint));
        } else {
          pathBuffer.append(formatNumber(vals[i] * mmPerPoint)).append(' ');
        }
      }
      path.setDashPattern(pathBuffer.toString());
    }

    if (pathItem.lineWidth != null) {
      float num = pathItem.lineWidth * mmPerPoint;
      // Rounded to two decimals: 1.5 points at 0.3528 gives 0.5292, and round(52.92) / 100 gives
      // 0.53.
      path.setLineWidth(Math.round(num * 100.0F) / 100.0);
    }

    if (pathItem.miterLimit != null) {
      // The miter limit is a ratio and is not scaled by mmPerPoint.
      path.setMiterLimit(Double.valueOf(pathItem.miterLimit));
    }

    if (pathItem.filled) {
      path.setFill(true);
      path.setStroke(false);

      CTColor color = new CTColor();
      color.setValue(formatColor(pathItem.fillColor));
      path.setFillColor(color);
    } else {
      path.setFill(false);
      path.setStroke(true);
      CTColor color = new CTColor();
      color.setValue(formatColor(pathItem.strokeColor));
      path.setStrokeColor(color);
    }
  }

  /**
   * Encodes the image, or reuses a matching resource, then sets its boundary, CTM and clip. The
   * result is attached to block, or to appearance when block is null. The boundary follows the
   * same appearance rule as paths: the appearance takes the page position, and the first two
   * entries of img.boundary are then zeroed in place.
   */
  private void drawImage(CTPageBlock block, PageDrawing.ImageEntry img, PageAnnot.Annot.Appearance appearance) {
    CTImage image = encodeImage(img, img.format);

    if (img.boundary != null) {
      if (appearance != null) {
        appearance.setBoundary(formatBoundary(img.boundary));
        img.boundary[0] = 0F;
        img.boundary[1] = 0F;
      }
      image.setBoundary(formatBoundary(img.boundary));
    }
    if (img.ctm != null)
      image.setCTM(formatMatrix(img.ctm));

    // Setting imageClipsOff drops every image clip. Path and text clips are not affected.
    if (!imageClipsOff && img.clipPath != null) {
      image.setClips(buildClips(img.clipPath));
    }

    addImage((block != null) ? block : appearance, image);
  }

  /**
   * All six entries are scaled, including the first four. For example, 100 0 0 50 10 20 at 0.3528
   * gives about 35.28 0 0 17.64 3.528 7.056 before formatting.
   */
  private static String formatMatrix(float[] mat) {
    StringBuilder tmpString = new StringBuilder();
    tmpString.append(formatNumber(mat[0] * mmPerPoint)).append(' ');
    tmpString.append(formatNumber(mat[1] * mmPerPoint)).append(' ');
    tmpString.append(formatNumber(mat[2] * mmPerPoint)).append(' ');
    tmpString.append(formatNumber(mat[3] * mmPerPoint)).append(' ');
    tmpString.append(formatNumber(mat[4] * mmPerPoint)).append(' ');
    tmpString.append(formatNumber(mat[5] * mmPerPoint));
    return tmpString.toString();
  }

  /**
   * Scales the four entries in order and joins them with single spaces. The array is not changed.
   */
  private static String formatBoundary(float[] bound) {
    return (formatNumber(bound[0] * mmPerPoint) + ' ')
            + formatNumber(bound[1] * mmPerPoint) + ' '
            + formatNumber(bound[2] * mmPerPoint) + ' ' +
            formatNumber(bound[3] * mmPerPoint);
  }

  /**
   * Wraps the path in one Clip holding one Area with a filled, unstroked path. Here M and L both
   * just copy two coordinates, and neither grows any boundary. pathBuffer is cleared, so a caller
   * must read anything it left in that buffer first.
   */
  private CTGraphicUnit.Clips buildClips(PageDrawing.ClipPath clipPath) {
    CTGraphicUnit.Clips cl = new CTGraphicUnit.Clips();
    CTClip ct = new CTClip();
    cl.getClip().add(ct);
    CTClip.Area area = new CTClip.Area();
    ct.getArea().add(area);

    CTPath path = new CTPath();
    area.setPath(path);

    path.setStroke(false);
    path.setFill(true);
    // A missing clip boundary defaults to pointsPerMm square. Once scaled by mmPerPoint that is a
    // 1 mm square when the two factors are reciprocal. The default is stored back into clipPath.
    if (clipPath.boundary == null)
      clipPath.boundary = new float[]{0F, 0F, pointsPerMm, pointsPerMm};

    path.setBoundary(formatBoundary(clipPath.boundary));
    char[] ops = clipPath.ops;
    float[] coords = clipPath.coords;
    pathBuffer.setLength(0);
    int coordIndex = 0;
    for (int c = 0; c < ops.length; c++) {
      switch (ops[c]) {
        case 'M':
        case 'L': {
          pathBuffer.append(ops[c]).append(' ');
          int j = 0;
          for (int len = 2; j < len; j++) {
            pathBuffer.append(formatNumber(mmPerPoint * coords[coordIndex++])).append(' ');
          }
          break;
        }
        case 'B': {
          pathBuffer.append(ops[c]).append(' ');
          int j = 0;
          for (int len = 6; j < len; j++) {
            pathBuffer.append(formatNumber(mmPerPoint * coords[coordIndex++])).append(' ');
          }
          break;
        }
        case 'Q': {
          pathBuffer.append(ops[c]).append(' ');
          int j = 0;
          for (int len = 4; j < len; j++) {
            pathBuffer.append(formatNumber(mmPerPoint * coords[coordIndex++])).append(' ');
          }
          break;
        }
        default:
          pathBuffer.append(ops[c]).append(' ');
      }
    }

    path.setAbbreviatedData(pathBuffer.toString().trim());

    return cl;
  }

  /**
   * Each item in each content block becomes its own Watermark annotation with its own appearance.
   * Blocks are sorted separately, so KEY_ORDER holds within a block but not across blocks. Blocks
   * with no items are skipped. A page whose blocks are all empty still gets an empty PageAnnot
   * part and an entry in pageAnnots.
   */
  private void addWatermarks(Page page, PageDrawing.PageData wpage) {
    List<PageDrawing.ContentBlock> blocks = wpage.blocks;
    if (blocks == null || blocks.size() == 0)
      return;

    PageAnnot pa = new PageAnnot();

    for (PageDrawing.ContentBlock block : blocks) {
      List<PageDrawing.Sortable> items = new ArrayList<>();

      if (block.lines != null)
        items.addAll(block.lines);
      if (block.rects != null)
        items.addAll(block.rects);
      if (block.marks != null)
        items.addAll(block.marks);
      if (block.images != null)
        items.addAll(block.images);
      items.sort(PageDrawing.KEY_ORDER);

      int len = items.size();
      if (len == 0)
        continue;

      // A block of three items gives three annotations. Each annotation takes its ID before the
      // object drawn into it takes its own.
      for (int i = 0; i < len; i++) {
        PageAnnot.Annot annot = new PageAnnot.Annot();
        annot.setType("Watermark");
        annot.setID(nextId());

        pa.getAnnot().add(annot);

        PageAnnot.Annot.Appearance app;
        annot.setAppearance(app = new PageAnnot.Annot.Appearance());

        PageDrawing.Sortable item = items.get(i);
        if (item instanceof PageDrawing.TextLine) {
          drawText(null, (PageDrawing.TextLine) item, wpage, app);
        } else if (item instanceof PageDrawing.PathItem) {
          this.drawPath(null, (PageDrawing.PathItem) item, app);
        } else if (item instanceof PageDrawing.ImageEntry) {
          this.drawImage(null, (PageDrawing.ImageEntry) item, app);
        }
      }
    }

    // The part is written now, not at save. Recording pa in pageAnnots is what lets save list this
    // page in Annotations.xml.
    writeXml(getDocPath() + "/" + getPagePath(page.id) + "/Annotation.xml", PageAnnot.class, pa);

    if (pageAnnots == null)
      pageAnnots = new HashMap<>();

    pageAnnots.put(page.id, pa);
  }

  /**
   * Emits one TextObject per span. The first glyph of the span supplies the font, size, colour,
   * alpha, modes, matrix and clip for the whole span, so every span needs at least one glyph.
   * Without an appearance, the boundary is the span's page position. With one, the appearance
   * takes that position and the text object gets 0 0 width height.
   */
  private void drawText(CTPageBlock parent, PageDrawing.TextLine te, PageDrawing.PageData wpage, PageAnnot.Annot.Appearance appearance) {
    for (PageDrawing.TextSpan span : te.spans) {
      List<PageDrawing.Glyph> chars = span.glyphs;
      PageDrawing.Glyph charAtt = chars.get(0);

      PageDrawing.FontInfo font = charAtt.font;
      float size = charAtt.fontSize * mmPerPoint;

      // Fonts are shared by displayName, while the resource's FontName and FamilyName come from
      // fontName. Two display names with the same fontName therefore give two font resources.
      Res.Fonts.Font f = fontsByKey.get(font.displayName);
      if (f == null) {
        f = new Res.Fonts.Font();
        f.setFontName(font.fontName);
        f.setFamilyName(font.fontName);
        f.setID(nextId());

        fontsByKey.put(font.displayName, f);

        // The Fonts container is created on first use and added to the public resources once.
        if (fonts == null) {
          fonts = new Res.Fonts();
          publicRes.getChildren().add(fonts);
        }
        fonts.getFont().add(f);

        // An embedded file comes from the trueType font if there is one, otherwise from raw data.
        // When neither is present, or extraction fails, the font has no FontFile.
        if (font.trueType != null) {
          String filePath = extractFont(font.trueType);
          if (filePath != null) {
            f.setFontFile(filePath);
          }
        } else if (font.data != null) {
          String filePath = writeFont(font.data);
          if (filePath != null) {
            f.setFontFile(filePath);
          }
        }
      }
      CTPageBlock block = (parent != null) ? parent : appearance;
      CTPageBlock.TextObject textBlock = new CTPageBlock.TextObject();
      textBlock.setID(nextId());
      textBlock.setFont(f.getID());
      textBlock.setSize(size);
      block.getChildren().add(textBlock);

      // An alpha of 255 is treated as opaque and left unset.
      if (charAtt.alpha != 255) {
        textBlock.setAlpha(charAtt.alpha);
      }

      // With an embedded font, a CGTransform maps all codes one-to-one to glyph indices. Three
      // glyphs with indices 36, 72 and 80 give code and glyph counts of 3 and Glyphs "36 72 80".
      if (f.getFontFile() != null) {
        CTCGTransform transform = new CTCGTransform();
        transform.setCodeCount(chars.size());
        transform.setGlyphCount(chars.size());
        StringBuilder glyphText = new StringBuilder();
        int j = 0;
        for (int len = chars.size(); j < len; j++) {
          glyphText.append(chars.get(j).glyphIndex);

          if (j != len - 1)
            glyphText.append(' ');
        }
        transform.setGlyphs(glyphText.toString());
        transform.setCodePosition(0);
        textBlock.getChildren().add(transform);
      }

      // Underlined text gets Fill false and no colour. Otherwise italic text is stroked in its
      // colour, and visible text whose colour differs from defaultColor is filled in it. Visible
      // text whose colour equals defaultColor gets no fill settings.
      if (charAtt.underlined) {
        textBlock.setFill(false);
      } else {
        if (charAtt.italic) {
          CTColor color = new CTColor();
          color.setValue(formatColor(charAtt.color));
          textBlock.setStroke(true);
          textBlock.setStrokeColor(color);
        }

        if (!(!charAtt.visible || charAtt.color == defaultColor)) {
          CTColor color = new CTColor();
          color.setValue(formatColor(charAtt.color));
          textBlock.setFill(true);
          textBlock.setFillColor(color);
        }
      }

      // Bit 2 of the render mode marks italic. Bit 4 sets weight 700 only when no font file is
      // embedded.
      if ((charAtt.textRenderMode & 2) != 0) {
        textBlock.setItalic(true);
      }

      if ((charAtt.textRenderMode & 4) != 0) {
        if (f.getFontFile() == null)
          textBlock.setWeight(700);
      }

      float adv;
      if ((adv = charAtt.lineWidth) != 0) {
        // Rounded to two decimals: a line width of 2 at 0.3528 mm per point gives 0.71.
        int num = Math.round(mmPerPoint * adv * 100);
        textBlock.setLineWidth((double) num / 100);
      }

      if ((adv = charAtt.miterLimit) != 0) {
        // Unscaled, like the path miter limit.
        textBlock.setMiterLimit((double) adv);
      }

      TextCode textCode = new TextCode();
      // X is 0, so glyph positions are relative to the text boundary. Y is the scaled baseline,
      // parsed back from the formatNumber text.
      textCode.setX(0D);
      int len = chars.size();

      textCode.setY(Double.valueOf(formatNumber(mmPerPoint * span.baseline)));
      textCode.setValue(span.text());

      textBuffer.setLength(0);
      PageDrawing.Glyph charAtt3 = charAtt;
      // DeltaX holds one gap per glyph after the first, divided by the first glyph's scale. Glyphs
      // at x 10, 16 and 22 with scale 1 at 0.3528 give two gaps of about 2.1168. A one-glyph span
      // gets no DeltaX.
      for (int j = 1; j < len; j++) {
        PageDrawing.Glyph prevGlyph = charAtt3;
        charAtt3 = chars.get(j);
        float xoffset = charAtt3.x - prevGlyph.x;

        textBuffer.append(formatNumber((xoffset * mmPerPoint / charAtt.scale)));
        if (j != len - 1)
          textBuffer.append(' ');
      }
      if (textBuffer.length() > 0)
        textCode.setDeltaX(textBuffer.toString());
      textBlock.getChildren().add(textCode);

      textBuffer.setLength(0);
      // The boundary is x, y minus minY, the span width and the line height, all scaled to
      // millimetres.
      textBuffer.append(formatNumber(charAtt.x * mmPerPoint)).append(" ").
              append(formatNumber(mmPerPoint * (charAtt.y - span.minY))).append(" ").
              append(formatNumber(span.width * mmPerPoint)).append(" ").
              append(formatNumber(mmPerPoint * te.height));
      if (appearance != null) {
        appearance.setBoundary(textBuffer.toString());

        textBuffer.setLength(0);
        textBuffer.append("0 0 ").append(formatNumber(span.width * mmPerPoint)).append(" ").
                append(formatNumber(mmPerPoint * te.height));
      }
      textBlock.setBoundary(textBuffer.toString());

      if (charAtt.matrix != null) {
        String mat = formatMatrix(charAtt.matrix);
        textBlock.setCTM(mat);
      }

      PageDrawing.ClipPath gr;
      if ((gr = charAtt.clipPath) != null) {
        // When the clip height falls short of the baseline it is stretched by te.height - baseline
        // and the clip coordinates are replaced by a closed rectangle of five points. This changes
        // the glyph's ClipPath in place, and its boundary must be non-null here.
        if (gr.boundary[3] < span.baseline) {
          gr.boundary[3] += te.height - span.baseline;
          float w = gr.boundary[2];
          float h = gr.boundary[3];
          gr.coords = new float[]{0, 0, w, 0, w, h, 0, h, 0, 0};
        }
        textBlock.setClips(buildClips(charAtt.clipPath));
      }
    }
  }

  /**
   * Only URI actions with a non-null URI become page actions. Other annotations and actions are
   * ignored. wpage.links must be non-null. Coordinates use plain float text rather than
   * formatNumber.
   */
  private static void addLinks(PageDrawing.PageData wpage, Page page) {
    List<PDAnnotationLink> annotations = wpage.links;
    for (int i = 0, len = annotations.size(); i < len; i++) {
      PDAnnotationLink annot = annotations.get(i);
      PDAction action = annot.getAction();
      if (action instanceof PDActionURI) {
        PDActionURI aUri = (PDActionURI) action;
        String urlText = aUri.getURI();
        if (urlText != null) {
          PDRectangle rect = annot.getRectangle();
          Page.Actions actions = page.getActions();
          // The Actions container is created on the first qualifying link only.
          if (actions == null) {
            actions = new Page.Actions();
            page.setActions(actions);
          }
          CTAction ctAction = new CTAction();
          URI uri = new URI();
          uri.setURI(urlText);
          ctAction.setURI(uri);
          ctAction.setEvent("CLICK");
          actions.getAction().add(ctAction);

          CTRegion region = new CTRegion();
          CTRegion.Area area = new CTRegion.Area();
          region.getArea().add(area);
          ctAction.setRegion(region);
          List<Object> pathLines = area.getMoveOrLineOrQuadraticBezier();

          float sx = rect.getLowerLeftX() * mmPerPoint;
          // The y axis is flipped against the page height in points. For example, page height
          // 842, lower-left y 700 and height 20 give (842 - 720) * 0.3528 ≈ 43.04 mm.
          float sy = (wpage.height - (rect.getLowerLeftY() + rect.getHeight())) * mmPerPoint;
          float ex = sx + rect.getWidth() * mmPerPoint;
          // ey is below sy, so y grows downward, matching the flipped start above.
          float ey = sy + rect.getHeight() * mmPerPoint;
          // The region starts at the top-left corner and runs right, down, left and back to the
          // start, which closes the rectangle.
          area.setStart(new StringBuilder().append(sx).append(" ").append(sy).toString());
          Line line = new Line();
          line.setPoint1(new StringBuilder().append(ex).append(" ").append(sy).toString());
          pathLines.add(line);

          line = new Line();
          line.setPoint1(new StringBuilder().append(ex).append(" ").append(ey).toString());
          pathLines.add(line);
          line = new Line();
          line.setPoint1(new StringBuilder().append(sx).append(" ").append(ey).toString());
          pathLines.add(line);
          line = new Line();
          line.setPoint1(new StringBuilder().append(sx).append(" ").append(sy).toString());
          pathLines.add(line);
        }
      }
    }
  }

  public final String getDocPath() {
    return new StringBuilder("Doc_").append(docId).toString();
  }

  /**
   * Fonts and images all go in this folder, for example Doc_1/Res. documentRes uses the same base
   * location, so both resource files point at the same folder.
   */
  public final String getDocResPath() {
    return getDocPath() + "/" + publicRes.getBaseLoc();
  }

  /**
   * Relative to the document folder. save and addWatermarks prefix it with getDocPath.
   */
  private static String getPagePath(long pageId) {
    return new StringBuilder("Pages/Page_").append(pageId).toString();
  }

  public static void addImage(CTPageBlock layer, CTImage image) {
    layer.getChildren().add(image);
  }

  /**
   * An imageId of 0 means allocate one. ext includes the leading dot, which the format drops. If
   * reading fails, the error reaches the caller and no resource is registered.
   */
  public final CTPageBlock.ImageObject importImage(File imageFile, File targetFile, long imageId) {
    // The image ID 42 with extension ".png" gives the part Doc_1/Res/42.png and the MediaFile name
    // 42.png.
    String imgPath = getDocResPath();
    String ext = FileUtil.getExtension(imageFile.getName());
    if (imageId == 0)
      imageId = nextId();
    StringBuilder fileName = new StringBuilder();
    fileName.append(imageId).append(ext);
    String imgPartName = new StringBuilder().append(imgPath).append("/").append(fileName).toString();

    FileInputStream fi = null;
    try {
      // The file bytes are copied unchanged. Unlike encodeImage, nothing is re-encoded or shared
      // between identical files.
      writeBytes(imgPartName, FileUtil.readBytes(fi = new FileInputStream(imageFile)));
    } catch (IOException ex) {
      throw new UncheckedIOException(ex);
    } finally {
      FileUtil.closeQuietly(fi);
    }
    CTPageBlock.ImageObject imgObj = new CTPageBlock.ImageObject();
    imgObj.setID(imageId);

    // The resource takes its own ID, separate from the object's. The returned object is not
    // attached to any block, so the caller must add it.
    long resId = nextId();
    imgObj.setResourceID(resId);
    Res.MultiMedias.MultiMedia mm;
    getMultiMedias().getMultiMedia().add(mm = new Res.MultiMedias.MultiMedia());
    mm.setFormat(ext.substring(1));
    mm.setID(resId);
    mm.setType("Image");
    mm.setMediaFile(fileName.toString());

    return imgObj;
  }

  private String writeFont(byte[] data) {
    try {
      // fontCounter is shared with extractFont, so font file names run font_1.otf, font_2.otf and
      // so on without repeats. The returned name is relative to the resources folder.
      String fileName = "font_" + (fontCounter++) + ".otf";
      String fontPath = getDocResPath() + "/" + fileName;
      writeBytes(fontPath, data);
      return fileName;
    } catch (Exception ex) {
      return null;
    }
  }

  // Reads the raw font bytes from the private "data" fields through reflection.
  private String extractFont(TrueTypeFont font) {
    try {
      Class<?> clazz = font.getClass();
      // getDeclaredField sees only fields declared on that exact class, so for an OpenTypeFont the
      // lookup starts one class up.
      if (font instanceof OpenTypeFont)
        clazz = clazz.getSuperclass();
      Field field = clazz.getDeclaredField("data");
      field.setAccessible(true);
      Object card = field.get(font);

      // The first field holds an object whose own data field is the byte array written out below.
      field = card.getClass().getDeclaredField("data");
      field.setAccessible(true);
      byte[] buf = (byte[]) field.get(card);
      String fileName = "font_" + (fontCounter++) + ".otf";
      String fontPath = getDocResPath() + "/" + fileName;
      writeBytes(fontPath, buf);
      return fileName;
    } catch (Exception ex) {
      ex.printStackTrace();
      return null;
    }
  }

  /**
   * Created on first use and added once to the document resources, so imported and encoded images
   * share one MultiMedias list.
   */
  private Res.MultiMedias getMultiMedias() {
    if (multiMedias == null) {
      multiMedias = new Res.MultiMedias();
      documentRes.getChildren().add(multiMedias);
    }
    return multiMedias;
  }

  private CTImage encodeImage(PageDrawing.ImageEntry img, String ext) {
    try {
      // imageBuffer is reused for every image, so it is cleared before encoding.
      imageBuffer.reset();

      if (img.inverted)
        img.image = ImageOps.scale(img.image, 1, img.inverted ? -1 : 1);

      // Formats other than png, jpg or jpeg fall back to png. So does jpg or jpeg with an ARGB
      // image, because the JPEG writer cannot keep alpha.
      if (!(ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpeg"))
              || ((ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpeg")) && img.image.getType() == BufferedImage.TYPE_INT_ARGB))
        ext = "png";

      ImageIO.write(img.image, ext, imageBuffer);

      // The digest below is taken over these encoded bytes, so two images match only when their
      // encoded output is identical.
      byte[] buf = imageBuffer.toByteArray();
      ImageHash ph = null;

      String imgPartName;
      imgPartName = new StringBuilder().append('.').append(ext).toString();
      long resId = 0;
      String id = null;

      // identical small images share one resource
      if (img.image.getWidth() < 2000) {
        id = FileUtil.digest(buf);
        ph = imageHashes.get(id);
      }

      if (ph == null) {
        ph = new ImageHash();
        ph.resId = resId = nextId();

        if (id != null)
          imageHashes.put(id, ph);

        StringBuilder fileName = new StringBuilder();
        fileName.append(resId).append(imgPartName);
        // For example, resource ID 7 with png gives Doc_1/Res/7.png, while MediaFile stores just
        // 7.png.
        imgPartName = new StringBuilder().append(getDocResPath()).append("/").append(fileName).toString();

        writeBytes(imgPartName, buf);
        Res.MultiMedias.MultiMedia mm;
        getMultiMedias().getMultiMedia().add(mm = new Res.MultiMedias.MultiMedia());
        mm.setFormat(ext);
        mm.setID(resId);
        mm.setType("Image");
        mm.setMediaFile(fileName.toString());
      } else {
        resId = ph.resId;
      }
      CTPageBlock.ImageObject imgObj = new CTPageBlock.ImageObject();
      // A fresh object ID is taken on every call, even when the resource is reused.
      imgObj.setID(nextId());
      imgObj.setResourceID(resId);
      return imgObj;
    } catch (IOException ex) {
      throw new UncheckedIOException(ex);
    }
  }

  /**
   * A new Unmarshaller is made on each call from the shared static context. Passing docClass means
   * the root element's name need not match the class.
   */
  public static <T> T unmarshal(Class<T> docClass, InputStream inputStream) throws JAXBException {
    Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
    Source xml = new StreamSource(inputStream);
    JAXBElement<T> root = unmarshaller.unmarshal(xml, docClass);
    return root.getValue();
  }

  /**
   * Marshals with this builder's marshaller. Any failure is printed and null is returned.
   */
  public final <T> String toXml(T ofd) throws Exception {
    try {
      StringWriter stringWriter = new StringWriter();
      marshaller.marshal(ofd, stringWriter);
      return stringWriter.toString();
    } catch (Exception ex) {
      ex.printStackTrace();
      return null;
    }
  }

  public long unitIdBase;
  public int pageTotal;
  /**
   * A unique folder under cacheDir, deleted at the end of save.
   */
  public File tempDir;

  /**
   * Remembers the resource ID of an encoded image so identical images can point at one file.
   */
  public static final class ImageHash {
    public long resId;
  }

  /**
   * Scratch buffer for DeltaX and boundary text, cleared before each use.
   */
  private StringBuilder textBuffer = new StringBuilder();
  /**
   * Keyed by the font's displayName, and holds every font resource created so far.
   */
  private Map<String, Res.Fonts.Font> fontsByKey = new HashMap<>();
  private long docId;
  private OFD ofdRoot;
  private Document document;
  private Res documentRes;
  private Res publicRes;
  private Res.Fonts fonts;
  private Res.MultiMedias multiMedias;
  /**
   * Pages in the order they were added, and the order save writes them.
   */
  private List<Page> pages = new ArrayList<>();
  public List<PageDrawing.PageData> pageSpecs = new ArrayList<>();
  private Marshaller marshaller;
  /**
   * Starts at 1 MiB and grows as needed. It is reused for every image.
   */
  private ByteArrayOutputStream imageBuffer = new ByteArrayOutputStream(1024 * 1024);
  /**
   * Maps an encoded-image digest to its shared resource.
   */
  private Map<String, ImageHash> imageHashes = new HashMap<>();
  private long maxUnitId;
  /**
   * Stays null until a page gets watermarks. save uses null to mean no annotation index.
   */
  private Map<Long, PageAnnot> pageAnnots;
  /**
   * Starts at 1 and is shared by both font writers.
   */
  private int fontCounter = 1;
  public boolean imageClipsOff;
  public PdfDrawingUtils styleState = new PdfDrawingUtils();
  /**
   * Null when the builder was made without an output file.
   */
  private ZipPackageWriter zipWriter;
  private ByteArrayOutputStream xmlBuffer;

  private static File cacheDir;
  /**
   * One context for the whole package, shared by every builder. It is built once in the static
   * block, and a failure there is only printed.
   */
  private static JAXBContext jaxbContext;
  private static int defaultColor = 0xFF000000;
  private static CTColor blackColor;

  static {
    blackColor = new CTColor();
    blackColor.setValue("0 0 0");

    try {
      // Built from the package name, so it covers every generated type save and unmarshal handle.
      jaxbContext = JAXBContext.newInstance("org.galrovex");
    } catch (JAXBException ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Shared by drawPath and buildClips for path data and dash patterns.
   */
  private StringBuilder pathBuffer = new StringBuilder();
  private String pendingName = null;
}
