package com.renvirel.paconsole.model.pams.devicetree.pre48.ag;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB registry for the ag package. It is passed to JAXBContext together with PowerAlertTreeview
 * so that all element types, including the nested View classes, can be created while
 * unmarshalling.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.renvirel.paconsole.model.pams.devicetree.pre48.ag
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link com.renvirel.paconsole.model.pams.devicetree.pre48.ag.View.UserCreated.UserCreatedDevices }
     * 
     */
    public View.UserCreated.UserCreatedDevices createViewUserCreatedUserCreatedDevices() {
        return new View.UserCreated.UserCreatedDevices();
    }

    /**
     * Create an instance of {@link com.renvirel.paconsole.model.pams.devicetree.pre48.ag.View.Reserved.Folders }
     * 
     */
    public View.Reserved.Folders createViewReservedFolders() {
        return new View.Reserved.Folders();
    }

    /**
     * Create an instance of {@link com.renvirel.paconsole.model.pams.devicetree.pre48.ag.PowerAlertTreeview }
     * 
     */
    public PowerAlertTreeview createPowerAlertTreeview() {
        return new PowerAlertTreeview();
    }

    /**
     * Create an instance of {@link com.renvirel.paconsole.model.pams.devicetree.pre48.ag.View.Reserved }
     * 
     */
    public View.Reserved createViewReserved() {
        return new View.Reserved();
    }

    /**
     * Create an instance of {@link com.renvirel.paconsole.model.pams.devicetree.pre48.ag.View.Reserved.IdInfo.FolderInfo }
     * 
     */
    public View.Reserved.IdInfo.FolderInfo createViewReservedIdInfoFolderInfo() {
        return new View.Reserved.IdInfo.FolderInfo();
    }

    /**
     * Create an instance of {@link com.renvirel.paconsole.model.pams.devicetree.pre48.ag.View.UserCreated }
     * 
     */
    public View.UserCreated createViewUserCreated() {
        return new View.UserCreated();
    }

    /**
     * Create an instance of {@link com.renvirel.paconsole.model.pams.devicetree.pre48.ag.Ip }
     * 
     */
    public Ip createIp() {
        return new Ip();
    }

    /**
     * Create an instance of {@link com.renvirel.paconsole.model.pams.devicetree.pre48.ag.MetaData }
     * 
     */
    public MetaData createMetaData() {
        return new MetaData();
    }

    /**
     * Create an instance of {@link com.renvirel.paconsole.model.pams.devicetree.pre48.ag.View.UserCreated.UserCreatedFolders }
     * 
     */
    public View.UserCreated.UserCreatedFolders createViewUserCreatedUserCreatedFolders() {
        return new View.UserCreated.UserCreatedFolders();
    }

    /**
     * Create an instance of {@link com.renvirel.paconsole.model.pams.devicetree.pre48.ag.Folder }
     * 
     */
    public Folder createFolder() {
        return new Folder();
    }

    /**
     * Create an instance of {@link com.renvirel.paconsole.model.pams.devicetree.pre48.ag.View }
     * 
     */
    public View createView() {
        return new View();
    }

    /**
     * Create an instance of {@link com.renvirel.paconsole.model.pams.devicetree.pre48.ag.View.Reserved.IdInfo.DeviceInfo }
     * 
     */
    public View.Reserved.IdInfo.DeviceInfo createViewReservedIdInfoDeviceInfo() {
        return new View.Reserved.IdInfo.DeviceInfo();
    }

    /**
     * Create an instance of {@link com.renvirel.paconsole.model.pams.devicetree.pre48.ag.View.Reserved.IdInfo }
     * 
     */
    public View.Reserved.IdInfo createViewReservedIdInfo() {
        return new View.Reserved.IdInfo();
    }

}
