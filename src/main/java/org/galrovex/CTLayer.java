package org.galrovex;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

//The data type of a layer: a page block drawn as one layer of a page.
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CT_Layer")
public class CTLayer extends CTPageBlock {

}
