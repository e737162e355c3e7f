/*
 * Merges several OFD packages into the first one. It copies the fonts, media, pages and
 * annotations of every later package into the first package's work directory, then saves the
 * result to the output file. Each copied object gets a fresh ID from one counter, maxId, which
 * starts at the main document's current unit ID and is advanced by nextId across all sources. For
 * each source, fonts and media are handled first, so that fontIdMap and mediaIdMap exist when
 * remapIds rewrites page content. Pages come next, so that pageIdMap is filled before annotations
 * are redirected. The main document's MaxUnitID and Document.xml are rewritten after every source.
 */
package belsarix.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import org.galrovex.Annotations;
import org.galrovex.CTPageBlock;
import org.galrovex.Document;
import org.galrovex.OFD;
import org.galrovex.Page;
import org.galrovex.PageAnnot;
import org.galrovex.Pages;
import org.galrovex.Res;

import belsarix.FileUtil;

/**
 * MERGE OFD文件合并工具 合并ofd文件，ID采用自增原则，不然会ID冲突
 */
public class MergeOfdTool {

	/**
	 * The last ID handed out. nextId increments it before returning, so right after the call maxId
	 * equals the new ID.
	 */
	private long maxId;
	/**
	 * Maps from old to new IDs, filled while a source is merged. The font and media maps feed
	 * remapIds, and the page map feeds annotation redirection.
	 */
	private Map<Long, Long> fontIdMap;
	private Map<Long, Long> mediaIdMap;
	private Map<Long, Long> pageIdMap;

	public static void main(String[] args) throws Exception {
		List<File> files=new ArrayList<File>();
		files.add(new File("d:/new/[正文稿]重庆市人民政府办公厅关于印发2019年重庆市政务公开工作要点的通知.ofd"));
		files.add(new File("d:/new/pdftest.ofd"));
		
		File out = new File("d:/new/new.ofd");

		new MergeOfdTool().mergeOfds(files,out);
	}
	
	/**
	 * 多个ofd文件合并成1个ofd文件
	 * @param ofdFiles ofd文件列表
	 * @param out 输出ofd文件
	 * @throws Exception
	 */
	private void mergeOfds(List<File> ofdFiles, File out) throws Exception {
		OfdDocument ofdDocument = new OfdDocument();
		// The first file is the target. Every later file is read straight from its zip entries.
		ofdDocument.open(ofdFiles.get(0));  // 第一个文件为主文档
		ofdDocument.getFonts();
		ofdDocument.getMultiMedias();
		// Counting starts from the main document's current unit ID, so merged IDs follow the ones
		// already in use.
		maxId = ofdDocument.currentUnitId();
		for (int i = 1; i < ofdFiles.size(); i++) {
			File ofdFile = ofdFiles.get(i);
			// The zip is closed after each source is merged, even if the merge throws.
			try (ZipFile zipFile = new ZipFile(ofdFile)) {
				mergeDocument(ofdDocument, zipFile);
			}
		}
		ofdDocument.save(out);
	}


	/**
	 * 合并文档内容，资源＋页面＋标注
	 * @param ofdDocument 主文档
	 * @param srcOfd 待合并文档
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private void mergeDocument(OfdDocument ofdDocument, ZipFile srcOfd) throws Exception {
		File work = ofdDocument.workDir;   // 工作目录
		// 解析源文档的内容
		OFD ofd = (OFD) OfdDocument.parseXml(srcOfd.getInputStream(srcOfd.getEntry("OFD.xml")));
		// Only the first DocBody of a source is merged.
		OFD.DocBody body = (OFD.DocBody) ofd.getDocBody().get(0);
		Document srcDocument = (Document) OfdDocument.parseXml(srcOfd.getInputStream(srcOfd.getEntry(body.getDocRoot())));
		Pages pages = srcDocument.getPages();
		List<Pages.Page> docPages = pages.getPage();
		String baseLoc = body.getDocRoot();
		// Cuts the root path back to its folder, so "Doc_0/Document.xml" gives "Doc_0/", and every
		// entry path below is built from that prefix.
		int num = baseLoc.lastIndexOf('/');  
        if (num != -1) {          
        	baseLoc = baseLoc.substring(0, num + 1);
        } 
        //合并字体
		String srcFontFile = null;
		try {
			Res.Fonts ff = ofdDocument.getFonts();

			// A source without public resources or without Fonts has no fonts to merge.
			List<String> srcPublicRes = srcDocument.getCommonData().getPublicRes();
			srcFontFile = srcPublicRes.isEmpty() ? null : baseLoc + srcPublicRes.get(0);
			Res r = srcFontFile == null ? new Res() : (Res) OfdDocument.parseXml(srcOfd.getInputStream(srcOfd.getEntry(srcFontFile)));
			Res.Fonts fonts = null;
			// If a Res holds more than one Fonts child, the last one is used.
			for (int i = 0; i < r.getChildren().size(); i++) {
				if (r.getChildren().get(i) instanceof Res.Fonts) {
					fonts = (Res.Fonts) r.getChildren().get(i);
				}
			}
			List<Res.Fonts.Font> font = fonts == null ? new ArrayList<Res.Fonts.Font>() : fonts.getFont();
			this.fontIdMap = new HashMap<>();
			for (Iterator<Res.Fonts.Font> iterator = font.iterator(); iterator.hasNext();) {
				Res.Fonts.Font fontItem = iterator.next();
				if (fontItem.getFontFile() != null) {
					String fontFileloc = baseLoc + r.getBaseLoc() + "/" + fontItem.getFontFile();
					InputStream in = srcOfd.getInputStream(srcOfd.getEntry(fontFileloc));
					// Java evaluates arguments left to right, so the old ID is read before nextId
					// advances maxId, and setID then stores that same new value. For example, with
					// maxId at 100 a font with ID 5 is mapped 5 to 101 and renamed "font_101"
					// followed by the extension from FileUtil.getExtension. The Font object itself
					// is then moved into the main Fonts list.
					fontIdMap.put(fontItem.getID(), nextId());
					fontItem.setID(maxId);

					String fontFile = fontItem.getFontFile();
					String suffix = FileUtil.getExtension(fontFile);
					fontFile = "font_" + maxId + suffix;
					fontItem.setFontFile(fontFile);
					ff.getFont().add(fontItem);

					// 字体的目的文件
					File targetFile = resolveInWorkDir(work, ofdDocument.docDir + ofdDocument.publicRes.getBaseLoc() + "/" + fontFile);
					FileUtil.mkdirs(targetFile.getParentFile());
					if (!targetFile.exists()) {
						targetFile.createNewFile();
					}
					// 写入Font
					FileOutputStream fos = new FileOutputStream(targetFile);
					int byteread = 0;
					byte[] buffer = new byte[1024];
					while ((byteread = in.read(buffer)) != -1) {
						fos.write(buffer, 0, byteread);
					}
					in.close();
					fos.flush();
					fos.close();
				} else {
					// 没有字体文件的字体（系统字体）只合并字体声明
					fontIdMap.put(fontItem.getID(), nextId());
					fontItem.setID(maxId);
					ff.getFont().add(fontItem);
				}
			}

			// The main PublicRes is written back after every source, even when no fonts were
			// added.
			File file = new File(work, ofdDocument.docDir + "PublicRes.xml");
			FileUtil.writeFile(file, ofdDocument.toXml(ofdDocument.publicRes));
		} catch (Exception e) {
			throw e;
		}

		// 2.处理多媒体资源
		try {
			Res.MultiMedias rms = ofdDocument.getMultiMedias();
			List<String> srcDocumentRes = srcDocument.getCommonData().getDocumentRes();
			String srcRes = srcDocumentRes.isEmpty() ? null : baseLoc + srcDocumentRes.get(0);
			Res r = srcRes == null ? new Res() : (Res) OfdDocument.parseXml(srcOfd.getInputStream(srcOfd.getEntry(srcRes)));
			// A resource file with no children skips media copying entirely.
			if (r.getChildren().size() != 0) {
				Res.MultiMedias multiMedias = null;
				for (int i = 0; i < r.getChildren().size(); i++) {
					if (r.getChildren().get(i) instanceof Res.MultiMedias) {
						multiMedias = (Res.MultiMedias) r.getChildren().get(i);
					}
				}
				List<Res.MultiMedias.MultiMedia> mlist = multiMedias == null ? new ArrayList<Res.MultiMedias.MultiMedia>() : multiMedias.getMultiMedia();
				mediaIdMap = new HashMap<>();
				for (Res.MultiMedias.MultiMedia media : mlist) {
					String mediafile = baseLoc + r.getBaseLoc() + "/" + media.getMediaFile();
					InputStream in = srcOfd.getInputStream(srcOfd.getEntry(mediafile));
					mediaIdMap.put(media.getID(), nextId());
					media.setID(maxId);
					String mediaFile = media.getMediaFile();
					String suffix = FileUtil.getExtension(mediaFile);
					// Media files are renamed to the bare new ID plus their extension. For
					// example, a media item given ID 102 is stored as "102" followed by that
					// extension.
					mediaFile = maxId + suffix;
					media.setMediaFile(mediaFile);
					rms.getMultiMedia().add(media);

					// 多媒体文件目的文件
					File targetFile = resolveInWorkDir(work, ofdDocument.docDir + ofdDocument.documentRes.getBaseLoc() + "/" + mediaFile);
					FileUtil.mkdirs(targetFile.getParentFile());
					if (!targetFile.exists()) {
						targetFile.createNewFile();
					}

					// 写入多媒体
					FileOutputStream fos = new FileOutputStream(targetFile);
					int byteread = 0;
					byte[] buffer = new byte[1024];
					while ((byteread = in.read(buffer)) != -1) {
						fos.write(buffer, 0, byteread);
					}
					in.close();
					fos.flush();
					fos.close();
				}

			}

			File file1 = new File(work, ofdDocument.docDir + "DocumentRes.xml");
			FileUtil.writeFile(file1, ofdDocument.toXml(ofdDocument.documentRes));
		} catch (Exception e) {
			throw e;
		}

		// 3.处理页面
		pageIdMap = new HashMap<>();
		// Each source page is appended after the main document's existing pages, in source order,
		// and takes one ID before its content does. For example, old page 3 with maxId at 120
		// becomes page 121 at "Pages/Page_121/Content.xml", and its objects are numbered from 122.
		for (Pages.Page page : docPages) {
			String pageloc = baseLoc + page.getBaseLoc();
			Page pb = (Page) OfdDocument.parseXml(srcOfd.getInputStream(srcOfd.getEntry(pageloc)));
			long oldpageId = page.getID();
			page.setID(nextId());
			pageIdMap.put(oldpageId, maxId);
			// new Page 添加节点 "Pages/Page_4/Content.xml"
			page.setBaseLoc("Pages/Page_" + maxId + "/Content.xml");

			// 添加page到主文档
			ofdDocument.document.getPages().getPage().add(page);

			// 4.获取每个page的内容并改变其id
			for (Page.Content.Layer layer : pb.getContent().getLayer()) {
				// Only the children of a layer are renumbered. Layer IDs keep their source values.
				for (Object object : layer.getChildren()) {
					// 根据不同对象的类型content去设置id
					remapIds(object);
				}
			}
			// The rewritten page XML is written at the new BaseLoc under the main document folder,
			// so source page files are never copied byte for byte.
			File targetFile = new File(work + "/" + ofdDocument.docDir + page.getBaseLoc());
			FileUtil.writeFile(targetFile, ofdDocument.toXml(pb));
		}

		// 5.批注简化操作：四处类型ID改变
		if (srcDocument.getAnnotations() != null) {
			String annotations = baseLoc + srcDocument.getAnnotations();
			// The source's entries are added to the main document's index, and their files go beside it.
			String index = ofdDocument.document.getAnnotations() == null ? "Annotations.xml" : ofdDocument.document.getAnnotations();
			ofdDocument.document.setAnnotations(index);
			File indexFile = new File(work + "/" + ofdDocument.docDir + index);
			Annotations atab = (Annotations) OfdDocument.parseXml(srcOfd.getInputStream(srcOfd.getEntry(annotations)));
			List<Annotations.Page> pab = atab.getPage();
			for (Annotations.Page px : pab) {
				// Each annotation page's PageID is redirected through pageIdMap, so it must name a
				// page from this source's Pages list.
				long newid = pageIdMap.get(px.getPageID());
				px.setPageID(newid);

				// 不同页的批注变化
				String fileLoc = baseLoc + px.getFileLoc();
				PageAnnot datt = (PageAnnot) OfdDocument.parseXml(srcOfd.getInputStream(srcOfd.getEntry(fileLoc)));
				List<PageAnnot.Annot> pa = datt.getAnnot();
				for (PageAnnot.Annot annot : pa) {
					// New IDs are handed out in order: appearance, then its first child, then the
					// annotation. That first child is cast to PathObject, so any other type there
					// throws ClassCastException.
					annot.getAppearance().setID(nextId());
					if (annot.getAppearance().getChildren().size() != 0) {
						CTPageBlock.PathObject pathObject = (CTPageBlock.PathObject) annot.getAppearance().getChildren()
								.get(0);
						pathObject.setID(nextId());
					}
					annot.setID(nextId());
				}
				// For example, the annotations of new page 121 are written to
				// Pages/Page_121/Annotation.xml, relative to the index file's folder.
				px.setFileLoc("Pages/Page_" + newid + "/Annotation.xml");
				File file = new File(indexFile.getParentFile(), px.getFileLoc());
				FileUtil.writeFile(file, ofdDocument.toXml(datt));
			}
			// Entries already in the main index are put in front of the source's entries. The
			// combined list is then written through the source's Annotations object, replacing the
			// index file.
			if (indexFile.exists()) {
				try (InputStream in = new FileInputStream(indexFile)) {
					pab.addAll(0, ((Annotations) OfdDocument.parseXml(in)).getPage());
				}
			}
			FileUtil.writeFile(indexFile, ofdDocument.toXml(atab));
		}

		// 6.更新主文档
		ofdDocument.document.getCommonData().setMaxUnitID(maxId);
		File file = new File(work + "/" + ofdDocument.docDir + "Document.xml");
		FileUtil.writeFile(file, ofdDocument.toXml(ofdDocument.document));
	}

	/**
	 * 根据ID映射改变对应的ID
	 * @param object
	 */
	private void remapIds(Object object) {
		// An image takes its new resource ID from mediaIdMap. A text object keeps its old font
		// reference when fontIdMap has no entry for it. A page block is renumbered and then walked
		// recursively, so nested content of any depth gets fresh IDs. Objects of any other type
		// pass through unchanged.
		if (object instanceof CTPageBlock.ImageObject) {
			CTPageBlock.ImageObject imageObject = (CTPageBlock.ImageObject) object;
			imageObject.setID(nextId());
			long resourceID = mediaIdMap.get(imageObject.getResourceID());
			imageObject.setResourceID(resourceID);

		} else if (object instanceof CTPageBlock.TextObject) {
			CTPageBlock.TextObject textObject = (CTPageBlock.TextObject) object;
			textObject.setID(nextId());
			if (fontIdMap.get(textObject.getFont()) == null) {
				return;
			}
			long font = fontIdMap.get(textObject.getFont());
			textObject.setFont(font);

		} else if (object instanceof CTPageBlock.PathObject) {
			CTPageBlock.PathObject pathObject = (CTPageBlock.PathObject) object;
			pathObject.setID(nextId());
		} else if (object instanceof CTPageBlock.PageBlock) {
			CTPageBlock.PageBlock page_block = (CTPageBlock.PageBlock) object;
			page_block.setID(nextId());
			List<Object> children = page_block.getChildren();
			for (Object object1 : children) {
				remapIds(object1);
			}
		}
	}
	
	private long nextId(){
		this.maxId++;
		return maxId;
	}

	/**
	 * 解析工作目录下的相对路径，结果必须位于工作目录内
	 */
	private static File resolveInWorkDir(File work, String path) throws IOException {
		// Both paths are made canonical, which resolves ".." and links, and the target must start
		// with the base path plus a separator. For example, work "/tmp/w" with "../w2/f" resolves
		// to "/tmp/w2/f". That shares the text prefix "/tmp/w" but not "/tmp/w/", so an
		// IOException is thrown.
		File target = new File(work, path);
		String basePath = work.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		if (!targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)) {
			throw new IOException("Entry path is outside the work directory: " + path);
		}
		return target;
	}

}
