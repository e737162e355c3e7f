/*
 * Image box subtype that adds an optional SealID attribute, returned exactly as bound with no
 * default.
 */
package org.galrovex;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="CT_SealBox")
public class CTSealBox extends CTImageBox{
	@XmlAttribute(name="SealID",namespace="http://www.ofdspec.org/2016")
	protected String sealID;
	public String getSealID(){
		return sealID;
	}
	public void setSealID(String value){
		this.sealID=value;
	}
}
