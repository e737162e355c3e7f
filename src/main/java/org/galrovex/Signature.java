/*
 * Binds Signature.xml. It holds a SignedInfo block, with the provider, method, time, the
 * References list of per-file check values and an optional Seal, followed by the location of the
 * signed value. The propOrder lists fix the element order on writing, SignedInfo before
 * SignedValue, and the order inside SignedInfo. All types here are plain holders: nothing checks
 * the method, the time or the check values.
 */
package org.galrovex;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

//One signature, Signature.xml: what was signed and where the signed value is.
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"signedInfo", "signedValue"})
@XmlRootElement(name = "Signature")
public class Signature {

    @XmlElement(name = "SignedInfo", required = true)
    protected Signature.SignedInfo signedInfo;
    // Location of the signed value file.
    @XmlElement(name = "SignedValue", required = true)
    protected String signedValue;

    public Signature.SignedInfo getSignedInfo() {
        return signedInfo;
    }

    public void setSignedInfo(Signature.SignedInfo value) {
        this.signedInfo = value;
    }

    public String getSignedValue() {
        return signedValue;
    }

    public void setSignedValue(String value) {
        this.signedValue = value;
    }

    // Elements are written in the order Provider, SignatureMethod, SignatureDateTime, References,
    // Seal.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"provider", "signatureMethod", "signatureDateTime", "references", "seal"})
    public static class SignedInfo {

        // Provider has only attributes, so an empty Provider object still stands for an element
        // with no attributes.
        @XmlElement(name = "Provider", required = true)
        protected Signature.SignedInfo.Provider provider;
        // SignatureMethod and SignatureDateTime are kept as plain strings, with no check of format
        // or algorithm.
        @XmlElement(name = "SignatureMethod")
        protected String signatureMethod;
        @XmlElement(name = "SignatureDateTime")
        protected String signatureDateTime;
        // The check-value list is the top-level References class, which carries its own
        // CheckMethod attribute.
        @XmlElement(name = "References", required = true)
        protected References references;
        // Optional: null means no Seal element, and getSeal then returns null.
        @XmlElement(name = "Seal")
        protected Signature.SignedInfo.Seal seal;

        public Signature.SignedInfo.Provider getProvider() {
            return provider;
        }

        public void setProvider(Signature.SignedInfo.Provider value) {
            this.provider = value;
        }

        public String getSignatureMethod() {
            return signatureMethod;
        }

        public void setSignatureMethod(String value) {
            this.signatureMethod = value;
        }

        public String getSignatureDateTime() {
            return signatureDateTime;
        }

        public void setSignatureDateTime(String value) {
            this.signatureDateTime = value;
        }

        public References getReferences() {
            return references;
        }

        public void setReferences(References value) {
            this.references = value;
        }

        public Signature.SignedInfo.Seal getSeal() {
            return seal;
        }

        public void setSeal(Signature.SignedInfo.Seal value) {
            this.seal = value;
        }

        // Attributes only, both optional, so either getter can return null.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Provider {

            @XmlAttribute(name = "Company", namespace = "http://www.ofdspec.org/2016")
            protected String company;
            @XmlAttribute(name = "Version", namespace = "http://www.ofdspec.org/2016")
            protected String version;

            public String getCompany() {
                return company;
            }

            public void setCompany(String value) {
                this.company = value;
            }

            public String getVersion() {
                return version;
            }

            public void setVersion(String value) {
                this.version = value;
            }

        }

        // Wraps one BaseLoc child element rather than an attribute, unlike the BaseLoc attributes
        // elsewhere in this package.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"baseLoc"})
        public static class Seal {

            // Location of the seal file.
            @XmlElement(name = "BaseLoc", required = true)
            protected String baseLoc;

            public String getBaseLoc() {
                return baseLoc;
            }

            public void setBaseLoc(String value) {
                this.baseLoc = value;
            }

        }

    }

}
