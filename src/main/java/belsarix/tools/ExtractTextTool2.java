/*
 * Reads an OFD package and pairs each piece of text found on a page with a nearby piece of text,
 * then prints the pairs. extractText walks every document body and every page. For each page it
 * loads the template pages the page references, looking them up in the main document's
 * TemplatePage list, and passes both those template pages and the page itself to collectTexts.
 * Text from template pages becomes TextSpan entries kept sorted by position, and text from the
 * page itself becomes TemplateText entries in the order found. Once all pages are read,
 * matchTemplateText gives each span the first TemplateText lying just past its right end, merging
 * neighbouring spans that hit the same one.
 */
package belsarix.tools;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.galrovex.CTPageBlock;
import org.galrovex.Document;
import org.galrovex.OFD;
import org.galrovex.Page;
import org.galrovex.Pages;
import org.galrovex.TemplatePage;
import org.galrovex.TextCode;

/** 提取文本工具类
 *  读取OFD文件中模板页与页面的文字，按文字位置将文本与模板文本匹配后输出
 */
public class ExtractTextTool2 {
	
	/**
	 * Runs the extraction on one fixed sample file and prints the string it returns.
	 */
	public static void main(String[] args) throws Exception {
		File file = new File("D:/workspace.java/ofd-viewer/public/sample/白板发票 (2).ofd");
		List<File> files = new ArrayList<>();
		files.add(file);
		System.out.println(extractText(file));
	}
	
	/**
	 * A position and a string for text read from a page's own content. It has no width, because
	 * matching only compares its left X and its Y against a span.
	 */
	static final class TemplateText{
		public double posX;
		public double posY;
		public String text;
	}
	
	/**
	 * A positioned run of text from a template page. width is the third boundary value, and
	 * templateText receives the text of the matched TemplateText, staying null when nothing
	 * matches.
	 */
	static final class TextSpan{
		 public double posX;
	     public double posY;
	     public String text;
		 public String templateText;
		 public double width;
	}
	
	/** 提取文本内容
	 * @param file ofd文件
	 * @return
	 * @throws Exception
	 */
	private static String extractText(File file) throws Exception {
		StringBuilder docAllText = new StringBuilder();
		
		OfdDocument ofdDocument = new OfdDocument();
		ofdDocument.openWithoutUnzip(file);
		
		OFD ofd = ofdDocument.ofd;
		List<OFD.DocBody> bodys = ofd.getDocBody();
		
		// Both lists are shared by every page and every document body, so text from all pages is
		// sorted and matched as one pool.
		ArrayList<TextSpan> arrayList = new ArrayList<ExtractTextTool2.TextSpan>();
		ArrayList<TemplateText> templeteList = new ArrayList<ExtractTextTool2.TemplateText>();
		
		// Orders spans top to bottom by Y, then left to right by X. For example, (x 50, y 10)
		// sorts before (x 20, y 30), and two spans at y 10 are ordered by their X.
		Comparator<TextSpan> comparator = new Comparator<TextSpan>() {
			@Override
			public int compare(TextSpan arg0, TextSpan arg1) {
				// arg0 < arg1   y越大 相对身上 z轴越低 越在下
				if(arg0.posY != arg1.posY) {
					return Double.compare(arg0.posY, arg1.posY);
				}else if(arg0.posX != arg1.posX) {
					return Double.compare(arg0.posX, arg1.posX);
				}else {
					return 0;
				}
			}
		};
		
		/** 获取每一页文本 */
		for(int i = 0; i < bodys.size(); i++) {
			Document	document = ofdDocument.parseEntry(Document.class, bodys.get(i).getDocRoot());
			Pages 		pages    = document.getPages();
			List<Pages.Page> pagelist = pages.getPage();				// 多页
			for(Pages.Page pageEntry : pagelist) {
				/** 获取页面路径 */
				String 			baseloc = pageEntry.getBaseLoc();
				// Page and template locations are relative to the folder that holds the document
				// root, so the root's file name is cut off after the last slash. For example,
				// "Doc_0/Document.xml" becomes "Doc_0/", and a page BaseLoc
				// "Pages/Page_0/Content.xml" is then read from "Doc_0/Pages/Page_0/Content.xml".
				String  baseLoc = bodys.get(i).getDocRoot();
				int    num		= baseLoc.lastIndexOf('/');
				if (num != -1) { 
					baseLoc = baseLoc.substring(0, num + 1);
		        }
				
				Page			page	= ofdDocument.parseEntry(Page.class,baseLoc + baseloc);
				List<Page.Template> template = page.getTemplate();
				// Template IDs are looked up in the CommonData of ofdDocument.document, not in the
				// document parsed for this body.
				List<TemplatePage> templateList = ofdDocument.document.getCommonData().getTemplatePage();
				
				if(template.size() > 0) {
					// Every template reference is compared with every TemplatePage ID, so a
					// reference with no matching ID is ignored. Template text is collected before
					// the page's own text.
					for(int k = 0; k < template.size(); k++) {
						long templateID = template.get(k).getTemplateID();
						for(int j = 0; j < templateList.size(); j++) {
							TemplatePage templatePage = templateList.get(j);
							if(templateID == templatePage.getID()) {
								String basePath = templatePage.getBaseLoc();
								Page templatePage2 = ofdDocument.parseEntry(Page.class,baseLoc + basePath);
								collectTexts(templatePage2,arrayList,templeteList,comparator,pageEntry,true);
							}
						}
					}
				}
				
				// With istemplate false, the page's own text goes into templeteList rather than
				// the span list.
				collectTexts(page,arrayList,templeteList,comparator,pageEntry,false);
			}
		}
		
		/** 模板和文本匹配 */
		matchTemplateText(arrayList,templeteList);
		return docAllText.toString();
	}

	/**
	 * For each span, the template list is scanned in insertion order and the first
	 * template that qualifies wins. It qualifies when its Y is within 2 units of the span's Y and
	 * its X is within 52 units of the span's right edge. Example: a span at posX 100 with width 30
	 * ends at 130, so a template at posX 170 is 40 away and matches.
	 */
	private static void matchTemplateText(ArrayList<TextSpan> arrayList, ArrayList<TemplateText> templeteList) {
		 // 匹配文本和模板
		TemplateText lastSpanTemplateText = new TemplateText();
		// After a merge removes the current span, the index is stepped back so that the span which
		// shifts into position i is examined next.
		for(int i = 0; i < arrayList.size(); i++) {
			TextSpan tempTextSpan = arrayList.get(i);
				for(int k = 0; k < templeteList.size(); k++) {
					TemplateText tempTemTextSpan = templeteList.get(k);
					if(Math.abs((tempTemTextSpan.posY - tempTextSpan.posY)) < 4 &&
							Math.abs((tempTemTextSpan.posY - tempTextSpan.posY)) < 2) {
						if(Math.abs(((tempTextSpan.posX + tempTextSpan.width) - tempTemTextSpan.posX)) < (52)) {
							// 与上一个文本匹配到同一模板文本时，合并到前一个文本
							if(tempTemTextSpan == lastSpanTemplateText) {
								TextSpan tempTextSpan2 = arrayList.get(i-1);
								tempTextSpan2.text += tempTextSpan.text;
								arrayList.remove(i);
								i = i-1;
							}else {
								tempTextSpan.templateText = tempTemTextSpan.text;
							}
							lastSpanTemplateText = tempTemTextSpan;
							break;
						}
					}
				}
		}
		
		// String concatenation prints "null" for a span that matched nothing.
		for(int i = 0; i < arrayList.size(); i++) {
    		System.out.println(arrayList.get(i).text + " : " + arrayList.get(i).templateText);
    	}
		System.out.println(111);
	}

	/**
	 * The Boundary attribute of each TextObject is split on single spaces, and X, Y and width are
	 * read from its first three fields. Every non-empty TextCode inside that object gets the same
	 * position, so a text object holding three codes yields three entries at one point.
	 */
	@SuppressWarnings("unchecked")
	private static void collectTexts(Page page,List<TextSpan> arrayList, List<TemplateText> templeteList,Comparator<TextSpan> comparator,Pages.Page pageEntry,boolean istemplate) {
		List<Page.Content.Layer> layerList = page.getContent().getLayer();
		for (Iterator<Page.Content.Layer> iterator = layerList.iterator(); iterator.hasNext();) {
			Page.Content.Layer layer = iterator.next();
			 //解析图层，获取内部图形文本数据
			 List<Object> objects=layer.getChildren();
			 for (Object o: objects) {
				 if (o instanceof CTPageBlock.TextObject) {
					 CTPageBlock.TextObject textObject=(CTPageBlock.TextObject)o;
					 String boundary = textObject.getBoundary();
					 Double posX = Double.valueOf(boundary.split(" ")[0]);
					 Double posY = Double.valueOf(boundary.split(" ")[1]);
					 Double width = Double.valueOf(boundary.split(" ")[2]);
					 List<Object> childrens = textObject.getChildren();
					 for (int i = 0; i < childrens.size(); i++) {
						 Object object1 = childrens.get(i);
						 if(object1 instanceof TextCode) {
							 TextCode textCode = (TextCode)object1;
							 String text = textCode.getValue();
							 // An empty TextCode adds nothing to either list.
							 if(!"".equals(text)) {  // 防止空值的进入导致List长度不一样
								 if(istemplate) {
									 TextSpan textSpan = new TextSpan();
									 textSpan.text = text;
									 textSpan.posX = posX;
									 textSpan.posY = posY;
									 textSpan.width = width;
									 arrayList.add(textSpan);
									 // The span list is re-sorted after each insertion, so it
									 // stays ordered by Y and then X at every step. Page text
									 // keeps its insertion order instead.
									 Collections.sort(arrayList, comparator);
								 }else {
									 TemplateText templateText = new TemplateText();
									 templateText.text = text; 
									 templateText.posX = posX; 
									 templateText.posY = posY; 
									 templeteList.add(templateText);
								 }
							 }
						 }
					 }
				 }
			 }
		}
	}
}
