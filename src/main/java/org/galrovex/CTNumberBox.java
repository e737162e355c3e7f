/*
 * Number box field that extends the text box with optional RoundMode and DisplayFormat attributes,
 * whose getters substitute fixed defaults when the attribute is absent.
 */
package org.galrovex;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="CT_NumberBox")
public class CTNumberBox extends CTTextBox{
	@XmlAttribute(name="RoundMode",namespace="http://www.ofdspec.org/2016")
	protected String roundMode;
	@XmlAttribute(name="DisplayFormat",namespace="http://www.ofdspec.org/2016")
	protected String displayFormat;
	/**
	 * Returns "HalfUp" when no value was bound or set. The field itself stays null, so marshalling
	 * still omits the attribute even though callers see the default.
	 */
	public String getRoundMode(){
		if(roundMode==null){
			return "HalfUp";
		}else{
			return roundMode;
		}
	}
	public void setRoundMode(String value){
		this.roundMode=value;
	}
	/**
	 * Falls back to "None" in the same way, and setDisplayFormat(null) restores that default.
	 */
	public String getDisplayFormat(){
		if(displayFormat==null){
			return "None";
		}else{
			return displayFormat;
		}
	}
	public void setDisplayFormat(String value){
		this.displayFormat=value;
	}
}
