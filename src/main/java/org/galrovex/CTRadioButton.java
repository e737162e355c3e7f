/*
 * A single radio button field whose Label, Value and Selected settings are all namespace-qualified
 * attributes rather than child elements.
 */
package org.galrovex;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="CT_RadioButton")
public class CTRadioButton extends CTFieldBase{
	/**
	 * Label and Value are marked required only for the schema, so without validation they can
	 * still unmarshal as null.
	 */
	@XmlAttribute(name="Label",namespace="http://www.ofdspec.org/2016",required=true)
	protected String label;
	@XmlAttribute(name="Value",namespace="http://www.ofdspec.org/2016",required=true)
	protected String value;
	@XmlAttribute(name="Selected",namespace="http://www.ofdspec.org/2016")
	protected Boolean selected;
	public String getLabel(){
		return label;
	}
	public void setLabel(String value){
		this.label=value;
	}
	public String getValue(){
		return value;
	}
	public void setValue(String value){
		this.value=value;
	}
	/**
	 * Returns the boxed Boolean with no default, so this is null when Selected is absent, and
	 * unboxing the result straight into a boolean throws NullPointerException.
	 */
	public Boolean isSelected(){
		return selected;
	}
	public void setSelected(Boolean value){
		this.selected=value;
	}
}
