/*
 * Maps a page's Content.xml. A page names its template pages by ID, may carry its own page area,
 * and holds its drawing content as layers and its actions as a list. Each list getter creates its
 * list on first call and returns the live list, which is how content is added before writing. The
 * id field exists only in memory, so a parsed page gets its ID from the Pages entry that pointed
 * at this file.
 */
package org.galrovex;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

//The content of one page, Content.xml. Elements are written in the order Template, Area, Content,
//Actions.
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"template", "area", "content", "actions"})
@XmlRootElement(name = "Page")
public class Page {

    // The page's unit ID, kept by the builder only. It is neither written nor read, so a parsed
    // page has 0 here; the ID lives in Document.xml's Pages entry.
    @XmlTransient
    public long id;

    @XmlElement(name = "Template")
    protected List<Page.Template> template;
    @XmlElement(name = "Area")
    protected CTPageArea area;
    @XmlElement(name = "Content")
    protected Page.Content content;
    @XmlElement(name = "Actions")
    protected Page.Actions actions;

    public List<Page.Template> getTemplate() {
        if (template == null) {
            template = new ArrayList<Page.Template>();
        }
        return this.template;
    }

    public CTPageArea getArea() {
        return area;
    }

    public void setArea(CTPageArea value) {
        this.area = value;
    }

    public Page.Content getContent() {
        return content;
    }

    public void setContent(Page.Content value) {
        this.content = value;
    }

    public Page.Actions getActions() {
        return actions;
    }

    public void setActions(Page.Actions value) {
        this.actions = value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Template {

        // The ID of a TemplatePage in CommonData.
        @XmlAttribute(name = "TemplateID", namespace = "http://www.ofdspec.org/2016", required = true)
        protected long templateID;

        /**
         * Because TemplateID is a primitive long, a missing attribute reads as 0 and an unset one
         * is written as 0.
         */
        public long getTemplateID() {
            return templateID;
        }

        public void setTemplateID(long value) {
            this.templateID = value;
        }

    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"layer"})
    public static class Content {

        // Layers are written in list order, one Layer element each.
        @XmlElement(name = "Layer", required = true)
        protected List<Page.Content.Layer> layer;

        public List<Page.Content.Layer> getLayer() {
            if (layer == null) {
                layer = new ArrayList<Page.Content.Layer>();
            }
            return this.layer;
        }

        // Adds nothing to CTLayer; it exists so that each Layer element under Content binds to
        // CTLayer's fields.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Layer extends CTLayer {

        }

    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"action"})
    public static class Actions {

        // Each CTAction becomes one Action element inside the single Actions wrapper; an Actions
        // object with an empty list still writes the empty wrapper.
        @XmlElement(name = "Action", required = true)
        protected List<CTAction> action;

        public List<CTAction> getAction() {
            if (action == null) {
                action = new ArrayList<CTAction>();
            }
            return this.action;
        }

    }

}
