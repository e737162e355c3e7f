/*
 * Maps one form field: a set of optional child elements, one for each field kind, followed by a
 * required Appearance element, plus attributes for identity, boundary, data reference, visibility,
 * printing, padding and stacking. Nothing in the class enforces that only one kind element is set,
 * and each kind getter returns whatever was bound, or null. Visible and Printable are read through
 * getters that turn an absent attribute into a default. The other optional attributes read back as
 * null.
 */
package org.galrovex;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="CT_SingleField",propOrder={"button","checkBox","radioButton","checkBoxGroup","radioButtonGroup","textBox","numberBox","dateBox","holderBox","imageBox","barcodeBox","sealBox","appearance"})
public class CTSingleField {
	// Each kind element has its own nullable field, so a caller finds the field's kind by checking
	// which getter returns non-null.
	@XmlElement(name="Button")
	protected CTButton button;
	@XmlElement(name="CheckBox")
	protected CTCheckBox checkBox;
	@XmlElement(name="RadioButton")
	protected CTRadioButton radioButton;
	@XmlElement(name="CheckBoxGroup")
	protected CTCheckBoxGroup checkBoxGroup;
	@XmlElement(name="RadioButtonGroup")
	protected CTRadioButtonGroup radioButtonGroup;
	@XmlElement(name="TextBox")
	protected CTTextBox textBox;
	@XmlElement(name="NumberBox")
	protected CTNumberBox numberBox;
	@XmlElement(name="DateBox")
	protected CTDateBox dateBox;
	@XmlElement(name="HolderBox")
	protected CTHolderBox holderBox;
	@XmlElement(name="ImageBox")
	protected CTImageBox imageBox;
	@XmlElement(name="BarcodeBox")
	protected CTBarcodeBox barcodeBox;
	@XmlElement(name="SealBox")
	protected CTSealBox sealBox;
	@XmlElement(name="Appearance",required=true)
	protected CTPageBlock appearance;
	// CollapsedStringAdapter trims the ID and collapses its internal whitespace on unmarshal.
	// @XmlID registers the value as an XML ID, so an @XmlIDREF property in the same document can
	// point to this field, and the value must be unique within the document.
	@XmlAttribute(name="ID",namespace="http://www.ofdspec.org/2016",required=true)
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	@XmlID
	@XmlSchemaType(name="ID")
	protected String id;
	// Boundary stays a raw string and is neither parsed nor validated here.
	@XmlAttribute(name="Boundary",namespace="http://www.ofdspec.org/2016",required=true)
	protected String boundary;
	@XmlAttribute(name="DataRef",namespace="http://www.ofdspec.org/2016")
	protected String dataRef;
	@XmlAttribute(name="Visible",namespace="http://www.ofdspec.org/2016")
	protected Boolean visible;
	@XmlAttribute(name="Printable",namespace="http://www.ofdspec.org/2016")
	protected Boolean printable;
	@XmlAttribute(name="Padding",namespace="http://www.ofdspec.org/2016")
	protected String padding;
	// The boxed Integer leaves an absent ZIndex as null, and its getter applies no default.
	@XmlAttribute(name="ZIndex",namespace="http://www.ofdspec.org/2016")
	protected Integer zIndex;
	public CTButton getButton(){
		return button;
	}
	public void setButton(CTButton value){
		this.button=value;
	}
	public CTCheckBox getCheckBox(){
		return checkBox;
	}
	public void setCheckBox(CTCheckBox value){
		this.checkBox=value;
	}
	public CTRadioButton getRadioButton(){
		return radioButton;
	}
	public void setRadioButton(CTRadioButton value){
		this.radioButton=value;
	}
	public CTCheckBoxGroup getCheckBoxGroup(){
		return checkBoxGroup;
	}
	public void setCheckBoxGroup(CTCheckBoxGroup value){
		this.checkBoxGroup=value;
	}
	public CTRadioButtonGroup getRadioButtonGroup(){
		return radioButtonGroup;
	}
	public void setRadioButtonGroup(CTRadioButtonGroup value){
		this.radioButtonGroup=value;
	}
	public CTTextBox getTextBox(){
		return textBox;
	}
	public void setTextBox(CTTextBox value){
		this.textBox=value;
	}
	public CTNumberBox getNumberBox(){
		return numberBox;
	}
	public void setNumberBox(CTNumberBox value){
		this.numberBox=value;
	}
	public CTDateBox getDateBox(){
		return dateBox;
	}
	public void setDateBox(CTDateBox value){
		this.dateBox=value;
	}
	public CTHolderBox getHolderBox(){
		return holderBox;
	}
	public void setHolderBox(CTHolderBox value){
		this.holderBox=value;
	}
	public CTImageBox getImageBox(){
		return imageBox;
	}
	public void setImageBox(CTImageBox value){
		this.imageBox=value;
	}
	public CTBarcodeBox getBarcodeBox(){
		return barcodeBox;
	}
	public void setBarcodeBox(CTBarcodeBox value){
		this.barcodeBox=value;
	}
	public CTSealBox getSealBox(){
		return sealBox;
	}
	public void setSealBox(CTSealBox value){
		this.sealBox=value;
	}
	public CTPageBlock getAppearance(){
		return appearance;
	}
	public void setAppearance(CTPageBlock value){
		this.appearance=value;
	}
	public String getID(){
		return id;
	}
	public void setID(String value){
		this.id=value;
	}
	public String getBoundary(){
		return boundary;
	}
	public void setBoundary(String value){
		this.boundary=value;
	}
	public String getDataRef(){
		return dataRef;
	}
	public void setDataRef(String value){
		this.dataRef=value;
	}
	// An absent Visible reads as false, so a field bound without that attribute is reported
	// hidden, and setVisible(null) brings back that default.
	public boolean isVisible(){
		if(visible==null){
			return false;
		}else{
			return visible;
		}
	}
	public void setVisible(Boolean value){
		this.visible=value;
	}
	// Unlike Visible, an absent Printable reads as true, so only an explicit false stops the field
	// from printing.
	public boolean isPrintable(){
		if(printable==null){
			return true;
		}else{
			return printable;
		}
	}
	public void setPrintable(Boolean value){
		this.printable=value;
	}
	public String getPadding(){
		return padding;
	}
	public void setPadding(String value){
		this.padding=value;
	}
	// Returns null when ZIndex is absent, so assigning the result straight to an int throws
	// NullPointerException.
	public Integer getZIndex(){
		return zIndex;
	}
	public void setZIndex(Integer value){
		this.zIndex=value;
	}
}
