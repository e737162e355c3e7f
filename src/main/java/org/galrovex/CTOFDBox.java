/*
 * Image box subtype that adds a FixedType attribute, whose getter reports "OFD" while the field is
 * null and leaves the attribute out of marshalled output.
 */
package org.galrovex;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="CT_OFDBox")
public class CTOFDBox extends CTImageBox{
	@XmlAttribute(name="FixedType",namespace="http://www.ofdspec.org/2016")
	protected String fixedType;
	public String getFixedType(){
		if(fixedType==null){
			return "OFD";
		}else{
			return fixedType;
		}
	}
	public void setFixedType(String value){
		this.fixedType=value;
	}
}
