package com.renvirel.paconsole.model.pams.devicetree.pre48.ag;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * Binds an ip element: the text is the device IP address, and the parentId attribute names the
 * folder that holds it. An absent attribute stays null.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "value"
})
@XmlRootElement(name="ip")
public class Ip {

    // With field access JAXB fills these fields directly, so there are no setters. The element's
    // text lands here.
    @XmlValue
    protected String value;
    // This is boxed so that a missing attribute can be told apart from 0.
    @XmlAttribute
    protected Integer parentId;

    /**
     * Gets the value of the value property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getValue() {
        return value;
    }

    /**
     * Gets the value of the parentId property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getParentId() {
        return parentId;
    }

}
