/*
 * Binds an element whose one required URI attribute holds an action's target; the builder test
 * reads it through CTAction.getURI().
 */
package org.galrovex;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

//The URI target of an action.
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class URI {

    @XmlAttribute(name = "URI", namespace = "http://www.ofdspec.org/2016", required = true)
    protected String uri;

    public String getURI() {
        return uri;
    }

    public void setURI(String value) {
        this.uri = value;
    }

}
