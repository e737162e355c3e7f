/*
 * Binds Signatures.xml: an optional MaxSignId element, then any number of Signature entries, each
 * pointing by BaseLoc to its own signature file. Entries are added through the live list that the
 * getter creates on first use. MaxSignId is kept as text and is not checked against the entries'
 * IDs.
 */
package org.galrovex;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

//The signature list of a document, Signatures.xml.
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"maxSignId", "signature"})
@XmlRootElement(name = "Signatures")
public class Signatures {

    // propOrder writes it before the Signature entries; null leaves it out.
    @XmlElement(name = "MaxSignId")
    protected String maxSignId;
    @XmlElement(name = "Signature")
    protected List<Signatures.Signature> signature;

    public String getMaxSignId() {
        return maxSignId;
    }

    public void setMaxSignId(String value) {
        this.maxSignId = value;
    }

    public List<Signatures.Signature> getSignature() {
        // Returns the live list, created empty on first access. There is no setter.
        if (signature == null) {
            signature = new ArrayList<Signatures.Signature>();
        }
        return this.signature;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Signature {

        // A string, unlike the numeric unit IDs, e.g. "s1".
        @XmlAttribute(name = "ID", namespace = "http://www.ofdspec.org/2016", required = true)
        protected String id;
        /**
         * Optional: null when the attribute is absent.
         */
        @XmlAttribute(name = "Type", namespace = "http://www.ofdspec.org/2016")
        protected String type;
        // Location of the signature's Signature.xml.
        @XmlAttribute(name = "BaseLoc", namespace = "http://www.ofdspec.org/2016", required = true)
        protected String baseLoc;

        public String getID() {
            return id;
        }

        public void setID(String value) {
            this.id = value;
        }

        public String getType() {
            return type;
        }

        public void setType(String value) {
            this.type = value;
        }

        public String getBaseLoc() {
            return baseLoc;
        }

        public void setBaseLoc(String value) {
            this.baseLoc = value;
        }

    }

}
