/**
 * Puts every element of this package in the ofdspec namespace, written with the ofd prefix.
 */
@javax.xml.bind.annotation.XmlSchema(namespace = "http://www.ofdspec.org/2016", elementFormDefault = XmlNsForm.QUALIFIED, xmlns = {
        @XmlNs(prefix = "ofd", namespaceURI = "http://www.ofdspec.org/2016")
})
package org.galrovex;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
