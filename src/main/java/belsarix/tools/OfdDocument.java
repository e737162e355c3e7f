package belsarix.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.JAXBIntrospector;
import javax.xml.bind.Marshaller;

import org.galrovex.Attachments;
import org.galrovex.CTPageBlock;
import org.galrovex.Document;
import org.galrovex.OFD;
import org.galrovex.Res;

import belsarix.FileUtil;
import belsarix.OfdBuilder;
import belsarix.OfdZipWriter;

/**
 * An OFD package opened for reading or editing: the parts of its first document are parsed, and
 * open() also unpacks the package into workDir, where the tools rewrite parts before save() zips
 * the folder again. Paths of parts are relative to the package root.
 */
public class OfdDocument {

    public File workDir;
    /** Folder of the first DocRoot with a trailing slash, e.g. "Doc_0/". */
    public String docDir;
    public OFD ofd;
    public OFD.DocBody docBody;
    public Document document;
    public Res publicRes;
    public Res documentRes;
    public Attachments attachments;

    private File packageFile;

    private static JAXBContext jaxbContext;

    static {
        try {
            jaxbContext = JAXBContext.newInstance("org.galrovex");
        } catch (JAXBException ex) {
            throw new ExceptionInInitializerError(ex);
        }
    }

    /**
     * Unpacks the package into workDir (a new folder under ~/.ofd unless one was set) and reads its
     * parts.
     */
    public void open(File file) throws Exception {
        if (workDir == null)
            workDir = new File(System.getProperty("user.home"), ".ofd/" + UUID.randomUUID());
        String base = workDir.getCanonicalPath() + File.separator;
        try (ZipFile zip = new ZipFile(file)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(workDir, entry.getName());
                // an entry that climbs out of the work folder is not unpacked
                if (entry.isDirectory() || !target.getCanonicalPath().startsWith(base))
                    continue;
                FileUtil.mkdirs(target.getParentFile());
                try (InputStream in = zip.getInputStream(entry)) {
                    Files.copy(in, target.toPath());
                }
            }
        }
        openWithoutUnzip(file);
    }

    /**
     * Reads OFD.xml, the first document and its resources and attachment list straight from the
     * package.
     */
    public void openWithoutUnzip(File file) throws Exception {
        packageFile = file;
        ofd = parseEntry(OFD.class, "OFD.xml");
        docBody = ofd.getDocBody().get(0);
        String docRoot = entryName(docBody.getDocRoot());
        docDir = docRoot.substring(0, docRoot.lastIndexOf('/') + 1);
        document = parseEntry(Document.class, docRoot);
        Document.CommonData commonData = document.getCommonData();
        publicRes = commonData.getPublicRes().isEmpty() ? null : parseEntry(Res.class, docDir + commonData.getPublicRes().get(0));
        documentRes = commonData.getDocumentRes().isEmpty() ? null : parseEntry(Res.class, docDir + commonData.getDocumentRes().get(0));
        attachments = document.getAttachments() == null ? null : parseEntry(Attachments.class, docDir + document.getAttachments());
    }

    public <T> T parseEntry(Class<T> type, String entry) throws Exception {
        try (ZipFile zip = new ZipFile(packageFile)) {
            ZipEntry zipEntry = zip.getEntry(entryName(entry));
            if (zipEntry == null)
                throw new IOException("No " + entry + " in " + packageFile);
            try (InputStream in = zip.getInputStream(zipEntry)) {
                return OfdBuilder.unmarshal(type, in);
            }
        }
    }

    // OFD locations may start with "/", zip entry names do not
    private static String entryName(String loc) {
        return loc.startsWith("/") ? loc.substring(1) : loc;
    }

    /**
     * Parses any root part of the package: OFD, Document, Page, Res, PageAnnot, Annotations, ...
     */
    public static Object parseXml(InputStream in) throws JAXBException {
        return JAXBIntrospector.getValue(jaxbContext.createUnmarshaller().unmarshal(in));
    }

    public String toXml(Object part) throws JAXBException {
        Marshaller marshaller = jaxbContext.createMarshaller();
        StringWriter writer = new StringWriter();
        marshaller.marshal(part, writer);
        return writer.toString();
    }

    /**
     * Zips workDir, with the parts the tools rewrote, into target and removes workDir.
     */
    public void save(File target) throws IOException {
        new OfdZipWriter(workDir, target, true);
    }

    /** The public resources' Fonts, added as their first child when there is none. */
    public Res.Fonts getFonts() {
        if (publicRes == null)
            publicRes = newRes(document.getCommonData().getPublicRes(), "PublicRes.xml");
        Res.Fonts fonts = findChild(publicRes, Res.Fonts.class);
        if (fonts == null)
            publicRes.getChildren().add(0, fonts = new Res.Fonts());
        return fonts;
    }

    /** The document resources' MultiMedias, added as their first child when there is none. */
    public Res.MultiMedias getMultiMedias() {
        loadDocumentRes();
        Res.MultiMedias medias = findChild(documentRes, Res.MultiMedias.class);
        if (medias == null)
            documentRes.getChildren().add(0, medias = new Res.MultiMedias());
        return medias;
    }

    /** Makes sure the document has document resources, registering a new DocumentRes.xml. */
    public void loadDocumentRes() {
        if (documentRes == null)
            documentRes = newRes(document.getCommonData().getDocumentRes(), "DocumentRes.xml");
    }

    private static Res newRes(List<String> registry, String fileName) {
        registry.add(fileName);
        Res res = new Res();
        res.setBaseLoc("Res");
        return res;
    }

    private static <T> T findChild(Res res, Class<T> type) {
        for (Object child : res.getChildren()) {
            if (type.isInstance(child))
                return type.cast(child);
        }
        return null;
    }

    public long currentUnitId() {
        return document.getCommonData().getMaxUnitID();
    }

    public long nextUnitId() {
        document.getCommonData().setMaxUnitID(currentUnitId() + 1);
        return currentUnitId();
    }

    /** A composite graphic unit of the given size in mm, with an empty Content, in DocumentRes. */
    public Res.CompositeGraphicUnits.CompositeGraphicUnit addCompositeGraphicUnit(int width, int height) {
        loadDocumentRes();
        Res.CompositeGraphicUnits units = findChild(documentRes, Res.CompositeGraphicUnits.class);
        if (units == null)
            documentRes.getChildren().add(units = new Res.CompositeGraphicUnits());
        Res.CompositeGraphicUnits.CompositeGraphicUnit unit = new Res.CompositeGraphicUnits.CompositeGraphicUnit();
        unit.setID(nextUnitId());
        unit.setWidth(width);
        unit.setHeight(height);
        unit.setContent(new CTPageBlock());
        units.getCompositeGraphicUnit().add(unit);
        return unit;
    }

    /**
     * Copies the image into the document's resource folder, registers it as a MultiMedia and returns
     * an ImageObject that refers to it.
     */
    public CTPageBlock.ImageObject addImage(File imageFile) throws IOException {
        Res.MultiMedias medias = getMultiMedias();
        String ext = FileUtil.getExtension(imageFile.getName());
        Res.MultiMedias.MultiMedia media = new Res.MultiMedias.MultiMedia();
        media.setID(nextUnitId());
        media.setType("Image");
        media.setFormat(ext.isEmpty() ? "" : ext.substring(1));
        media.setMediaFile(media.getID() + ext);
        medias.getMultiMedia().add(media);
        File target = new File(workDir, docDir + documentRes.getBaseLoc() + "/" + media.getMediaFile());
        FileUtil.mkdirs(target.getParentFile());
        Files.copy(imageFile.toPath(), target.toPath());

        CTPageBlock.ImageObject image = new CTPageBlock.ImageObject();
        image.setID(nextUnitId());
        image.setResourceID(media.getID());
        return image;
    }
}
