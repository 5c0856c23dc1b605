package com.renvirel.paconsole.model.pams.devicetree.v48.ag;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}root"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "root"
})
@XmlRootElement(name = "PowertAlert048")
public class PowertAlert048 {

    // A document holds exactly one root node, which is where a DepthFirstWalk would start.
    @XmlElement(required = true)
    protected PaNode root;

    /**
     * Gets the value of the root property.
     *
     * @return
     *     possible object is
     *     {@link PaNode }
     *
     */
    public PaNode getRoot() {
        return root;
    }

    /**
     * Sets the value of the root property.
     *
     * @param value
     *     allowed object is
     *     {@link PaNode }
     *
     */
    public void setRoot(final PaNode value) {
        this.root = value;
    }

}
