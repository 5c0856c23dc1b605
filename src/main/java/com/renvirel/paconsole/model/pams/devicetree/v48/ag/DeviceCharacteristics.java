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
 *       &lt;all>
 *         &lt;element ref="{}engineType"/>
 *         &lt;element ref="{}hostName"/>
 *         &lt;element ref="{}ipAddress"/>
 *         &lt;element ref="{}location"/>
 *         &lt;element ref="{}macAddr"/>
 *         &lt;element ref="{}modelName"/>
 *         &lt;element ref="{}softwareVersion"/>
 *       &lt;/all>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {

})
@XmlRootElement(name = "deviceCharacteristics")
public class DeviceCharacteristics {

    // Every field is required by the schema, but nothing here enforces that on objects built in
    // code, so any getter may still return null.
    @XmlElement(required = true)
    protected String engineType;
    @XmlElement(required = true)
    protected String hostName;
    @XmlElement(required = true)
    protected String ipAddress;
    @XmlElement(required = true)
    protected String location;
    @XmlElement(required = true)
    protected String macAddr;
    @XmlElement(required = true)
    protected String modelName;
    @XmlElement(required = true)
    protected String softwareVersion;

    /**
     * Gets the value of the engineType property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getEngineType() {
        // Values are returned as plain strings with no format check; the names suggest addresses,
        // but the code holds them as free text.
        return engineType;
    }

    /**
     * Sets the value of the engineType property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setEngineType(String value) {
        // Setters accept null, and the empty propOrder means the schema's all-group lets these
        // elements appear in any order.
        this.engineType = value;
    }

    /**
     * Gets the value of the hostName property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getHostName() {
        return hostName;
    }

    /**
     * Sets the value of the hostName property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setHostName(String value) {
        this.hostName = value;
    }

    /**
     * Gets the value of the ipAddress property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getIpAddress() {
        return ipAddress;
    }

    /**
     * Sets the value of the ipAddress property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setIpAddress(String value) {
        this.ipAddress = value;
    }

    /**
     * Gets the value of the location property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getLocation() {
        return location;
    }

    /**
     * Sets the value of the location property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setLocation(String value) {
        this.location = value;
    }

    /**
     * Gets the value of the macAddr property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getMacAddr() {
        return macAddr;
    }

    /**
     * Sets the value of the macAddr property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setMacAddr(String value) {
        this.macAddr = value;
    }

    /**
     * Gets the value of the modelName property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getModelName() {
        return modelName;
    }

    /**
     * Sets the value of the modelName property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setModelName(String value) {
        this.modelName = value;
    }

    /**
     * Gets the value of the softwareVersion property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getSoftwareVersion() {
        return softwareVersion;
    }

    /**
     * Sets the value of the softwareVersion property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setSoftwareVersion(String value) {
        this.softwareVersion = value;
    }

}
