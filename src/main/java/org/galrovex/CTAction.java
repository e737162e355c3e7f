/*
 * JAXB binding of an action: the Event attribute names what triggers it, and the optional Region
 * and URI children say where and what. The accessors only read and write the fields and supply no
 * defaults.
 */
package org.galrovex;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

//The data type of Action. Region is written before the URI target.
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CT_Action", propOrder = {"region", "uri"})
public class CTAction {

    @XmlElement(name = "Region")
    protected CTRegion region;
    // Resolves to this package's own URI type, since java.net.URI is not imported. A null value
    // leaves the element out.
    @XmlElement(name = "URI")
    protected URI uri;
    // The triggering event, e.g. "CLICK".
    @XmlAttribute(name = "Event", namespace = "http://www.ofdspec.org/2016", required = true)
    protected String event;

    public CTRegion getRegion() {
        return region;
    }

    public void setRegion(CTRegion value) {
        this.region = value;
    }

    public URI getURI() {
        return uri;
    }

    public void setURI(URI value) {
        this.uri = value;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String value) {
        this.event = value;
    }

}
