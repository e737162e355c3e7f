/*
 * Maps the PageForm root element to a repeated Field list of single fields followed by one Group
 * element. The field list is created on first access and handed out live with no setter, while the
 * group is replaced through its setter.
 */
package org.galrovex;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="",propOrder={"field","group"})
@XmlRootElement(name="PageForm")
public class PageForm{
	@XmlElement(name="Field",required=true)
	protected List<CTSingleField> field;
	@XmlElement(name="Group",required=true)
	protected CTGroupField group;
	// When no Field elements were bound, this returns a new empty list that is stored on the
	// instance, so additions made through it are marshalled.
	public List<CTSingleField> getField(){
		if(this.field==null){
			this.field=new ArrayList<CTSingleField>();
		}
		return this.field;
	}
	public CTGroupField getGroup(){
		return group;
	}
	public void setGroup(CTGroupField value){
		this.group=value;
	}
}
