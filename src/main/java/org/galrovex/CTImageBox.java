/*
 * Maps an image box form field to and from XML, adding to the inherited field state an optional
 * Border element and an optional Value element, in that order, plus a Format attribute. Border
 * groups four side objects, and each side carries a required Color element and optional LineWidth
 * and Style attributes. The four side classes have the same shape, so each side element binds to
 * its own type. No getter supplies a default, so any part missing from the input reads back as
 * null.
 */
package org.galrovex;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * FIELD access makes JAXB read and write the protected fields directly and skip the accessors, so
 * logic added to a getter or setter does not run during unmarshalling or marshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="CT_ImageBox",propOrder={"border","value"})
@XmlSeeAlso({CTOFDBox.class,CTBarcodeBox.class,CTSealBox.class})
public class CTImageBox extends CTFieldBase{
	@XmlElement(name="Border")
	protected Border border;
	@XmlElement(name="Value")
	protected String value;
	// Format is a namespace-qualified attribute, so an unqualified Format attribute in the input
	// does not bind to this field.
	@XmlAttribute(name="Format",namespace="http://www.ofdspec.org/2016")
	protected String format;
	public Border getBorder() {
		return border;
	}
	public void setBorder(Border value) {
		this.border=value;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value=value;
	}
	public String getFormat() {
		return format;
	}
	public void setFormat(String value) {
		this.format=value;
	}
	// Border is an anonymous type (empty name), defined inline within CT_ImageBox, and each side
	// field is left null when its element is absent.
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name="",propOrder={"left","top","right","bottom"})
	public static class Border{
		@XmlElement(name="Left")
		protected Left left;
		@XmlElement(name="Top")
		protected Top top;
		@XmlElement(name="Right")
		protected Right right;
		@XmlElement(name="Bottom")
		protected Bottom bottom;
		public Left getLeft(){
			return left;
		}
		public void setLeft(Left value){
			this.left=value;
		}
		public Top getTop(){
			return top;
		}
		public void setTop(Top value){
			this.top=value;
		}
		public Right getRight(){
			return right;
		}
		public void setRight(Right value){
			this.right=value;
		}
		public Bottom getBottom(){
			return bottom;
		}
		public void setBottom(Bottom value){
			this.bottom=value;
		}
		// Color is marked required only for the schema, so the unmarshaller still accepts a Bottom
		// without Color unless schema validation is switched on, and the field is then left null.
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name="",propOrder={"color"})
		public static class Bottom{
			@XmlElement(name="Color",required=true)
			protected CTColor color;
			// The boxed Float keeps an absent LineWidth as null rather than 0, so marshalling
			// omits the attribute instead of writing a zero width.
			@XmlAttribute(name="LineWidth",namespace="http://www.ofdspec.org/2016")
			protected Float lineWidth;
			@XmlAttribute(name="Style",namespace="http://www.ofdspec.org/2016")
			protected String style;
			public CTColor getColor(){
				return color;
			}
			public void setColor(CTColor value){
				this.color=value;
			}
			public Float getLineWidth(){
				return lineWidth;
			}
			public void setLineWidth(Float value){
				this.lineWidth=value;
			}
			public String getStyle(){
				return style;
			}
			public void setStyle(String value){
				this.style=value;
			}
		}
		// Left has the same mapping as Bottom, Right and Top, so a change to one side's mapping
		// has to be repeated on the other three to keep the borders consistent.
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name="",propOrder={"color"})
		public static class Left{
			@XmlElement(name="Color",required=true)
			protected CTColor color;
			@XmlAttribute(name="LineWidth",namespace="http://www.ofdspec.org/2016")
			protected Float lineWidth;
			@XmlAttribute(name="Style",namespace="http://www.ofdspec.org/2016")
			protected String style;
			public CTColor getColor(){
				return color;
			}
			public void setColor(CTColor value){
				this.color=value;
			}
			public Float getLineWidth(){
				return lineWidth;
			}
			public void setLineWidth(Float value){
				this.lineWidth=value;
			}
			public String getStyle(){
				return style;
			}
			public void setStyle(String value){
				this.style=value;
			}
		}
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name="",propOrder={"color"})
		public static class Right{
			@XmlElement(name="Color",required=true)
			protected CTColor color;
			@XmlAttribute(name="LineWidth",namespace="http://www.ofdspec.org/2016")
			protected Float lineWidth;
			@XmlAttribute(name="Style",namespace="http://www.ofdspec.org/2016")
			protected String style;
			public CTColor getColor(){
				return color;
			}
			public void setColor(CTColor value){
				this.color=value;
			}
			public Float getLineWidth(){
				return lineWidth;
			}
			public void setLineWidth(Float value){
				this.lineWidth=value;
			}
			public String getStyle(){
				return style;
			}
			public void setStyle(String value){
				this.style=value;
			}
		}
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name="",propOrder={"color"})
		public static class Top{
			@XmlElement(name="Color",required=true)
			protected CTColor color;
			@XmlAttribute(name="LineWidth",namespace="http://www.ofdspec.org/2016")
			protected Float lineWidth;
			@XmlAttribute(name="Style",namespace="http://www.ofdspec.org/2016")
			protected String style;
			public CTColor getColor(){
				return color;
			}
			public void setColor(CTColor value){
				this.color=value;
			}
			public Float getLineWidth(){
				return lineWidth;
			}
			public void setLineWidth(Float value){
				this.lineWidth=value;
			}
			public String getStyle(){
				return style;
			}
			public void setStyle(String value){
				this.style=value;
			}
		}
	}
}
