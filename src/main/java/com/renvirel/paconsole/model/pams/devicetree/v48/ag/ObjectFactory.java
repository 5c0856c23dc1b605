package com.renvirel.paconsole.model.pams.devicetree.v48.ag;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * generated in this package.
 * <p>An ObjectFactory allows you to programatically
 * construct new instances of the Java representation
 * for XML content. The Java representation of XML
 * content can consist of schema derived interfaces
 * and classes representing the binding of schema
 * type definitions, element declarations and model
 * groups.  Factory methods for each of these are
 * provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for this package
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link PowertAlert048 }
     *
     */
    public PowertAlert048 createPowertAlert048() {
        // Each factory call returns a fresh, empty instance, and none of the required fields are
        // filled.
        return new PowertAlert048();
    }

    /**
     * Create an instance of {@link DeviceCharacteristics }
     *
     */
    public DeviceCharacteristics createDeviceCharacteristics() {
        // Registered for JAXB through @XmlRegistry, so an unmarshalling context built from this
        // package can create these types.
        return new DeviceCharacteristics();
    }

    /**
     * Create an instance of {@link PaNode }
     *
     */
    public PaNode createPaNode() {
        // A new node has a null child list until getChildren() first creates it.
        return new PaNode();
    }
}
