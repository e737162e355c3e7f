/*
 * Maps a text box field made of optional Format, Layout and Value elements in that order, plus
 * alignment attributes, and serves as the base for holder, date and number boxes. Layout nests
 * optional Cutoff, Wrap and Rules elements, and Rules holds a list of Rule entries, each with Min
 * and Max bounds and font settings. Many getters return a fixed default while the boxed field is
 * null, and the null field keeps the attribute out of marshalled output. Required numeric
 * attributes are primitive ints, so they read 0 when absent.
 */
package org.galrovex;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="CT_TextBox",propOrder={"format","layout","value"})
@XmlSeeAlso({CTHolderBox.class,CTDateBox.class,CTNumberBox.class})
public class CTTextBox extends CTFieldBase{
	@XmlElement(name="Format")
	protected String format;
	@XmlElement(name="Layout")
	protected Layout layout;
	@XmlElement(name="Value")
	protected String value;
	@XmlAttribute(name="HorizontalAlign",namespace="http://www.ofdspec.org/2016")
	protected String horizontalAlign;
	@XmlAttribute(name="VerticalAlign",namespace="http://www.ofdspec.org/2016")
	protected String verticalAlign;
	public String getFormat(){
		return format;
	}
	public void setFormat(String value){
		this.format=value;
	}
	public Layout getLayout(){
		return layout;
	}
	public void setLayout(Layout value){
		this.layout=value;
	}
	public String getValue(){
		return value;
	}
	public void setValue(String value){
		this.value=value;
	}
	// Returns "Left" when unset, and setHorizontalAlign(null) restores that default.
	public String getHorizontalAlign(){
		if(horizontalAlign==null){
			return "Left";
		}else{
			return horizontalAlign;
		}
	}
	public void setHorizontalAlign(String value){
		this.horizontalAlign=value;
	}
	// Returns "Middle" when unset, in the same way as the horizontal default.
	public String getVerticalAlign(){
		if(verticalAlign==null){
			return "Middle";
		}else{
			return verticalAlign;
		}
	}
	public void setVerticalAlign(String value){
		verticalAlign=value;
	}
	// Layout is an anonymous inline type, and each of its three child elements is null when
	// absent.
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name="",propOrder={"cutoff","wrap","rules"})
	public static class Layout{
		@XmlElement(name="Cutoff")
		protected Cutoff cutoff;
		@XmlElement(name="Wrap")
		protected Wrap wrap;
		@XmlElement(name="Rules")
		protected Rules rules;
		// Both character-length attributes are boxed, so absence is kept as null and turned into a
		// default only by the getters.
		@XmlAttribute(name="ENCharLength",namespace="http://www.ofdspec.org/2016")
		protected Integer enCharLength;
		@XmlAttribute(name="CNCharLength",namespace="http://www.ofdspec.org/2016")
		protected Integer cnCharLength;
		public Cutoff getCutoff(){
			return cutoff;
		}
		public void setCutoff(Cutoff value){
			this.cutoff=value;
		}
		public Wrap getWrap(){
			return wrap;
		}
		public void setWrap(Wrap value){
			this.wrap=value;
		}
		public Rules getRules(){
			return rules;
		}
		public void setRules(Rules value){
			this.rules=value;
		}
		// Returns 1 when unset, and getCNCharLength returns 2, so a Layout with neither attribute
		// reports 1 and 2 while marshalling still writes neither.
		public int getENCharLength(){
			if(enCharLength==null){
				return 1;
			}else{
				return enCharLength;
			}
		}
		public void setENCharLength(Integer value){
			this.enCharLength=value;
		}
		public int getCNCharLength(){
			if(cnCharLength==null){
				return 2;
			}else{
				return cnCharLength;
			}
		}
		public void setCNCharLength(Integer value){
			this.cnCharLength=value;
		}
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name="",propOrder={"suffix"})
		public static class Cutoff{
			@XmlElement(name="Suffix")
			protected String suffix;
			// Length is a primitive int, so a missing attribute leaves 0, and an absent Length
			// cannot be told apart from an explicit 0. Marshalling always writes this attribute.
			@XmlAttribute(name="Length",namespace="http://www.ofdspec.org/2016",required=true)
			protected int length;
			public String getSuffix(){
				return suffix;
			}
			public void setSuffix(String value){
				this.suffix=value;
			}
			public int getLength(){
				return length;
			}
			public void setLength(int value){
				this.length=value;
			}
		}
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name="",propOrder={"rule"})
		public static class Rules{
			@XmlElement(name="Rule",required=true)
			protected List<Rule> rule;
			@XmlAttribute(name="MaxRowCount",namespace="http://www.ofdspec.org/2016")
			protected Integer maxRowCount;
			// Creates the list on first call and returns it live, with no setter, so rules are
			// added through the returned list.
			public List<Rule> getRule(){
				if(rule==null){
					rule=new ArrayList<Rule>();
				}
				return this.rule;
			}
			// Returns 0 when MaxRowCount is unset, so callers cannot tell an absent value from an
			// explicit 0 through this getter.
			public int getMaxRowCount(){
				if(maxRowCount==null){
					return 0;
				}else{
					return maxRowCount;
				}
			}
			public void setMaxRowCount(Integer value){
				maxRowCount=value;
			}
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name="")
			public static class Rule{
				/**
				 * Min and Max are primitive ints that default to 0 when absent, and nothing checks
				 * that Min is no greater than Max.
				 */
				@XmlAttribute(name="Min",namespace="http://www.ofdspec.org/2016",required=true)
				protected int min;
				@XmlAttribute(name="Max",namespace="http://www.ofdspec.org/2016",required=true)
				protected int max;
				@XmlAttribute(name="FontName",namespace="http://www.ofdspec.org/2016")
				protected String fontName;
				@XmlAttribute(name="FontSize",namespace="http://www.ofdspec.org/2016")
				protected Float fontSize;
				public int getMin(){
					return min;
				}
				public void setMin(int value){
					this.min=value;
				}
				public int getMax(){
					return max;
				}
				public void setMax(int value){
					this.max=value;
				}
				/**
				 * Returns the escaped constant font name when none was bound, while the field
				 * stays null so marshalling omits FontName.
				 */
				public String getFontName(){
					if(fontName==null){
						return "\u5b8b\u4f53";
					}else{
						return fontName;
					}
				}
				public void setFontName(String value){
					this.fontName=value;
				}
				/**
				 * Returns 12 when FontSize is unset, and otherwise unboxes the Float into the
				 * primitive float result.
				 */
				public float getFontSize(){
					if(fontSize==null){
						return 12;
					}else{
						return fontSize;
					}
				}
				public void setFontSize(Float value){
					this.fontSize=value;
				}
			}
		}
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name="")
		public static class Wrap{
			/**
			 * Length is a primitive int like Cutoff's Length, so it reads 0 when absent and is
			 * always written on output.
			 */
			@XmlAttribute(name="Length",namespace="http://www.ofdspec.org/2016",required=true)
			protected int length;
			@XmlAttribute(name="LineSpace",namespace="http://www.ofdspec.org/2016")
			protected Integer lineSpace;
			public int getLength(){
				return length;
			}
			public void setLength(int value){
				this.length=value;
			}
			/**
			 * Returns 0 when LineSpace is unset.
			 */
			public int getLineSpace(){
				if(lineSpace==null){
					return 0;
				}else{
					return lineSpace;
				}
			}
			public void setLineSpace(Integer value){
				this.lineSpace=value;
			}
		}
	}
}
