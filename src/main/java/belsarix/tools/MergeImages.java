/*
 * Builds an OFD file from a list of image paths, with one page per image. writeImagesToOfd first
 * expands each .tif or .tiff entry into one PNG per frame inside a temporary folder under the
 * builder's temp directory, keeping the list order. For each resulting image it picks a page size,
 * imports the image, adds a page and a layer, and stretches the image over the whole page. An
 * image that fails is logged and skipped, and the method returns the number of images placed. The
 * temporary folder is deleted before the builder saves.
 */
package belsarix.tools;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.galrovex.CTImage;
import org.galrovex.CTLayer;
import org.galrovex.Page;

import belsarix.FileUtil;
import belsarix.OfdBuilder;
import belsarix.PageUnits;

/** 将多张图片合并到ofd文件中
 */
public class MergeImages {

	private static final Log LOG = LogFactory.getLog(MergeImages.class);

	public static void main(String[] args) throws Exception {
		List<String> files =new ArrayList<String>();
		files.add("C:/Users/demo/Pictures/Camera Roll/1594433030835603.jpg");
		File targetFile = new File("D:/workspace.java/ofd-viewer/public/sample/images.ofd");
		
		convertImages(files, targetFile,false);
	}

	/**
	 * 将图片列表写入ofd文件
	 */
	public static int convertImages(List<String> filelist, File targetFile, String pwd, boolean isA4size) throws Exception {
		return writeImagesToOfd(filelist, targetFile, pwd, isA4size);
	}

	/**
	 * 将图片列表写入ofd文件
	 */
	public static int convertImages(List<String> filelist, File targetFile, boolean isA4size) throws Exception {
		// Same as the four-argument form, with a null password.
		return writeImagesToOfd(filelist, targetFile, null, isA4size);
	}

	/**
	 * 将图片列表写入ofd文件
	 * @param filelist 图片列表
	 * @param targetFile ofd文件
	 * @param pwd 密码
	 * @param isA4size 是否A4尺寸
	 * @return
	 */
	private static int writeImagesToOfd(List<String> filelist, File targetFile, String pwd, boolean isA4size) throws Exception {
		int count = 0;
		OfdBuilder ofd=new OfdBuilder(targetFile);
		// 检查是否存在tiff文件，如果有则解析出来，否则默认分页
		File tiffTmpDir = new File(ofd.tempDir, UUID.randomUUID().toString());
		tiffTmpDir.mkdirs();
		
		List<String> filesNew = expandTiffFiles(filelist, tiffTmpDir);
		for (String filename : filesNew) {
			try {
				File imgFile=new File(filename);
				Dimension size;
				// 判断是否使用 A4，默认使用图片的分辨率当做页面大小
				if (isA4size) {
					// 595 by 842 is an A4 sheet in points. Every page gets this size whatever the
					// image's shape, and the image is stretched to fill it.
					size = new Dimension(595, 842);
				} else {
					// The image's pixel width and height are used directly as the page size.
					size = readImageSize(imgFile);
					if (size == null) {
						// 图片尺寸读取失败，使用 500×500 作为默认尺寸
						size = new Dimension(500, 500);
					}
				}
				// The image is imported before the page is added, so an import that throws leaves
				// no empty page behind.
				CTImage ctimage = ofd.importImage(imgFile, targetFile, ofd.nextId());
				Page page = ofd.addPage(size.width, size.height);// 页面像素，定义需要转换成毫米
				CTLayer olayer = OfdBuilder.createLayer(page);
				StringBuilder sb = new StringBuilder();
				// The page size is converted with PageUnits.mmPerPoint into the millimetre values
				// that OFD boundaries and matrices use.
				float wmm = size.width * PageUnits.mmPerPoint;
				float hmm = size.height * PageUnits.mmPerPoint;
				// The boundary "0 0 w h" covers the whole page, starting at its top-left corner.
				sb.append(0).append(" 0").append(" ").append(wmm).append(" ").append(hmm);
				ctimage.setBoundary(sb.toString());

				sb.setLength(0);
				// The CTM "w 0 0 h 0 0" scales the image's unit square to the boundary's width and
				// height, with no rotation or offset, so the picture fills the page exactly.
				sb.append(wmm).append(" 0")
						.append(" 0").append(" ").append(hmm)
						.append(" 0").append(" 0");
				ctimage.setCTM(sb.toString());
				OfdBuilder.addImage(olayer, ctimage);
				count++;
			} catch (Exception e) {
				// The loop continues after the error, so one unreadable file does not stop the
				// rest, and count is not increased for it.
				LOG.error("", e);
			}
		}
		FileUtil.deleteDirectory(tiffTmpDir);
		// A save failure reaches the caller.
		ofd.save();
		return count;
	}

	/**
	 * Each path ending in .tif or .tiff, in any letter case, is replaced at the same position by
	 * the paths of its frame PNGs. Other paths pass through unchanged, and a TIFF that cannot be
	 * read contributes no entries.
	 */
	private static List<String> expandTiffFiles(List<String> filelist, File tiffTmpDir) {
		List<String> filesNew = new ArrayList<>();
		for (String filename : filelist) {
			String lower = filename.toLowerCase();
			if(lower.endsWith(".tif") || lower.endsWith(".tiff")) {
				filesNew.remove(filename);
				// tiff文件，逐页解析后插入到集合中
				addTiffPages(filename, filesNew, tiffTmpDir);
			} else {
				filesNew.add(filename);
			}
		}
		return filesNew;
	}

	/**
	 * 将 tiff 文件分页插入到 filesNew 中，分页图片写入 tiffTmpDir 文件夹中
	 * @param src 输入的 tiff 路径，分页文件名为去掉扩展名的文件名加页码 i 再加 .png
	 */
	private static void addTiffPages(String src, List<String> filesNew, File tiffTmpDir) {
		InputStream is = null;
		javax.imageio.stream.ImageInputStream iis = null;
		ImageReader reader = null;
		try {
			is = new FileInputStream(new File(src));
			iis = ImageIO.createImageInputStream(is);
			Iterator<ImageReader> iterator = ImageIO.getImageReaders(iis);
			if(iterator != null && iterator.hasNext()) {
				reader = iterator.next();
			} else {
				// No ImageIO reader recognises the file, so nothing is added. The finally block
				// still closes both streams.
				return;
			}
			reader.setInput(iis);
			
            int num = 0;
            // Passing true lets the reader scan the whole file to count its frames.
            num = reader.getNumImages(true);
            File file = new File(src);
            String temp = file.getName();
            int num1 = temp.lastIndexOf('.');  
	    	// Frame files are named by the base name plus a zero-based index. For example,
	    	// scan.tif with three frames gives scan0.png, scan1.png and scan2.png.
	    	temp =  num1 != -1 ? temp.substring(0, num1) : temp;
			for (int i = 0; i < num; i++) {
				try {
					BufferedImage bufferedImage =  reader.read(i);
					File tiffPage = new File(tiffTmpDir, new StringBuilder(temp).append(i).append(".png").toString());
					ImageIO.write(bufferedImage, "png", tiffPage);
					filesNew.add(tiffPage.getAbsolutePath());
				} catch (IOException ex) {
					// 分页失败无妨，不插入 filesNew 即可
					ex.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The reader is disposed and both streams are closed whether frame extraction
			// succeeded or not.
			if (reader != null)
				reader.dispose();
			FileUtil.closeQuietly(iis);
			FileUtil.closeQuietly(is);
		}
	}

	/**
	 * 读取图片尺寸，判断依据为第一页
	 * @param file 图片文件
	 * @return 图片尺寸 Dimension，null表示读取失败
	 */
	private static Dimension readImageSize(File file) throws Exception {
		// Only the first image's width and height are read. The method returns null when no
		// ImageIO reader recognises the file, and the caller then uses 500 by 500.
		try (javax.imageio.stream.ImageInputStream in = ImageIO.createImageInputStream(file);) {
			final Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
			if (readers.hasNext()) {
				ImageReader reader = readers.next();
				try {
					reader.setInput(in);
					return new Dimension(reader.getWidth(0), reader.getHeight(0));
				} finally {
					reader.dispose();
				}
			}
			return null;
		}
	}

}
