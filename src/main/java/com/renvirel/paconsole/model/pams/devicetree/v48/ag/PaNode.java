package com.renvirel.paconsole.model.pams.devicetree.v48.ag;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for paNode complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="paNode">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}nodeType"/>
 *         &lt;element ref="{}nodeName" minOccurs="0"/>
 *         &lt;element ref="{}deviceCharacteristics"/>
 *         &lt;element ref="{}child" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "paNode", propOrder = {
    "nodeType",
    "nodeName",
    "deviceCharacteristics",
    "children"
})
public class PaNode {

    @XmlElement(required = true)
    protected String nodeType;
    // Optional in the schema (minOccurs 0), so it is null whenever the element was absent.
    protected String nodeName;
    @XmlElement(required = true)
    protected DeviceCharacteristics deviceCharacteristics;          
    // Each repeated child element maps to one list entry, and the document order of siblings is
    // kept.
    @XmlElement(name = "child")
    protected List<PaNode> children;
    
    /**
     * Gets the value of the nodeType property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getNodeType() {
        return nodeType;
    }

    /**
     * Sets the value of the nodeType property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setNodeType(String value) {
        this.nodeType = value;
    }

    /**
     * Gets the value of the nodeName property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getNodeName() {
        return nodeName;
    }

    /**
     * Sets the value of the nodeName property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setNodeName(String value) {
        this.nodeName = value;
    }

    /**
     * Gets the value of the deviceCharacteristics property.
     *
     * @return
     *     possible object is
     *     {@link DeviceCharacteristics }
     *
     */
    public DeviceCharacteristics getDeviceCharacteristics() {
        return deviceCharacteristics;
    }

    /**
     * Sets the value of the deviceCharacteristics property.
     *
     * @param value
     *     allowed object is
     *     {@link DeviceCharacteristics }
     *
     */
    public void setDeviceCharacteristics(DeviceCharacteristics value) {
        this.deviceCharacteristics = value;
    }

    /**
     * Gets the value of the children property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the children property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getChildren().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link PaNode }
     *
     */
    public List<PaNode> getChildren() {
        // Created lazily, so calling the getter, even just to read, allocates an empty list on a
        // leaf node.
        if (children == null) {
            children = new ArrayList<PaNode>();
        }
        // Returns the live list, so adding or removing entries changes this node's tree directly.
        return this.children;
    }

}
