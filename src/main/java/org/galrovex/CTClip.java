/*
 * Maps a clip through JAXB field access as a list of Area entries, each holding a CTPath.
 * CTGraphicUnit gathers these clips in its Clips element.
 */
package org.galrovex;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

//The data type of a clip. The clip region is the union of its areas.
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CT_Clip", propOrder = {"area"})
public class CTClip {

    @XmlElement(name = "Area", required = true)
    protected List<CTClip.Area> area;

    // Created on the first call and returned live, so areas are added to it directly.
    public List<CTClip.Area> getArea() {
        if (area == null) {
            area = new ArrayList<CTClip.Area>();
        }
        return this.area;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"path"})
    public static class Area {

        // Nothing fills a default here, so an Area read without a Path element has a null path.
        @XmlElement(name = "Path")
        protected CTPath path;

        public CTPath getPath() {
            return path;
        }

        public void setPath(CTPath value) {
            this.path = value;
        }

    }

}
