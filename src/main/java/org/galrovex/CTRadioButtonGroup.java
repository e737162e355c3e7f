/*
 * Maps a radio button group field made of a required Options element followed by an optional Value
 * element. Options wraps a repeated list of Option entries, and each entry carries text content
 * plus Label and Value attributes. The group's Value is a plain string, and nothing here checks
 * that it matches any option.
 */
package org.galrovex;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="CT_RadioButtonGroup",propOrder={"options","value"})
public class CTRadioButtonGroup extends CTFieldBase{
	@XmlElement(name="Options",required=true)
	protected Options options;
	@XmlElement(name="Value")
	protected String value;
	public Options getOptions(){
		return options;
	}
	public void setOptions(Options value){
		this.options=value;
	}
	public String getValue(){
		return value;
	}
	public void setValue(String value){
		this.value=value;
	}
	// Options is an anonymous inline type whose only content is the repeated Option element.
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name="",propOrder={"option"})
	public static class Options{
		@XmlElement(name="Option",required=true)
		protected List<Option> option;
		// Creates the list on first call when none was bound and returns the live list, which has
		// no setter, so callers add or remove options on it directly. An empty list marshals as no
		// Option children.
		public List<Option> getOption(){
			if(this.option==null){
				this.option=new ArrayList<Option>();
			}
			return this.option;
		}
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name="",propOrder={"value"})
		public static class Option{
			// @XmlValue binds this field to the element's text content. Because the name value is
			// taken by the text, the Value attribute is mapped to the separate valueAttribute
			// field.
			@XmlValue
			protected String value;
			@XmlAttribute(name="Label",namespace="http://www.ofdspec.org/2016",required=true)
			protected String label;
			@XmlAttribute(name="Value",namespace="http://www.ofdspec.org/2016",required=true)
			protected String valueAttribute;
			public String getValue(){
				return value;
			}
			public void setValue(String value){
				this.value=value;
			}
			public String getLabel(){
				return label;
			}
			public void setLabel(String value){
				this.label=value;
			}
			public String getValueAttribute(){
				return valueAttribute;
			}
			public void setValueAttribute(String value){
				this.valueAttribute=value;
			}
		}
	}
}
