package com.renvirel.paconsole.model.pams.devicetree.pre48.ag;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The view element, holding reserved folders and then user-created content. userCreated is marked
 * required, but reserved is not, so getReserved can return null when that element is absent.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "reserved",
    "userCreated"
})
@XmlRootElement(name="view")
public class View {

    protected Reserved reserved;
    // Required in the schema. The parser reads folders and devices through it without a null
    // check.
    @XmlElement(required = true)
    protected UserCreated userCreated;
    @XmlAttribute
    protected String generated;
    @XmlAttribute
    protected String id;
    @XmlAttribute
    protected String name;

    /**
     * Gets the value of the reserved property.
     * 
     * @return
     *     possible object is
     *     {@link Reserved }
     *     
     */
    public Reserved getReserved() {
        return reserved;
    }

    /**
     * Sets the value of the reserved property.
     * 
     * @param value
     *     allowed object is
     *     {@link Reserved }
     *     
     */
    public void setReserved(Reserved value) {
        this.reserved = value;
    }

    /**
     * Gets the value of the userCreated property.
     * 
     * @return
     *     possible object is
     *     {@link UserCreated }
     *     
     */
    public UserCreated getUserCreated() {
        return userCreated;
    }

    /**
     * Sets the value of the userCreated property.
     * 
     * @param value
     *     allowed object is
     *     {@link UserCreated }
     *     
     */
    public void setUserCreated(UserCreated value) {
        this.userCreated = value;
    }

    /**
     * Gets the value of the generated property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getGenerated() {
        return generated;
    }

    /**
     * Sets the value of the generated property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setGenerated(String value) {
        this.generated = value;
    }

    /**
     * Gets the value of the id property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setId(String value) {
        this.id = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * <complexType>
     *   <complexContent>
     *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       <sequence>
     *         <element ref="{}folders"/>
     *         <element ref="{}idInfo"/>
     *       </sequence>
     *     </restriction>
     *   </complexContent>
     * </complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "folders",
        "idInfo"
    })
    public static class Reserved {

        protected Folders folders;
        protected IdInfo idInfo;

        /**
         * Gets the value of the folders property.
         * 
         * @return
         *     possible object is
         *     {@link Folders }
         *     
         */
        public Folders getFolders() {
            return folders;
        }

        /**
         * Sets the value of the folders property.
         * 
         * @param value
         *     allowed object is
         *     {@link Folders }
         *     
         */
        public void setFolders(Folders value) {
            this.folders = value;
        }

        /**
         * Gets the value of the idInfo property.
         * 
         * @return
         *     possible object is
         *     {@link IdInfo }
         *     
         */
        public IdInfo getIdInfo() {
            return idInfo;
        }

        /**
         * Sets the value of the idInfo property.
         * 
         * @param value
         *     allowed object is
         *     {@link IdInfo }
         *     
         */
        public void setIdInfo(IdInfo value) {
            this.idInfo = value;
        }


        /**
         * <p>Java class for anonymous complex type.
         * 
         * <p>The following schema fragment specifies the expected content contained within this class.
         * 
         * <pre>
         * <complexType>
         *   <complexContent>
         *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       <sequence>
         *         <element ref="{}folder" maxOccurs="unbounded" minOccurs="0"/>
         *       </sequence>
         *     </restriction>
         *   </complexContent>
         * </complexType>
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "folder"
        })
        public static class Folders {

            // Stays null until read; getFolder then replaces it with an empty list, so callers
            // never get null.
            protected List<Folder> folder;

            /**
             * Gets the value of the folder property.
             * 
             * <p>
             * This accessor method returns a reference to the live list,
             * not a snapshot. Therefore any modification you make to the
             * returned list will be present inside the JAXB object.
             * This is why there is not a <CODE>set</CODE> method for the folder property.
             * 
             * <p>
             * For example, to add a new item, do as follows:
             * <pre>
             *    getFolder().add(newItem);
             * </pre>
             * 
             * 
             * <p>
             * Objects of the following type(s) are allowed in the list
             * {@link Folder }
             * 
             * 
             */
            public List<Folder> getFolder() {
                // Creates the list on first access, so an absent or empty folders element behaves
                // as an empty list and doReserved does nothing.
                if (folder == null) {
                    folder = new ArrayList<Folder>();
                }
                return this.folder;
            }

        }


        /**
         * <p>Java class for anonymous complex type.
         * 
         * <p>The following schema fragment specifies the expected content contained within this class.
         * 
         * <pre>
         * <complexType>
         *   <complexContent>
         *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       <sequence>
         *         <element ref="{}deviceInfo"/>
         *         <element ref="{}folderInfo"/>
         *       </sequence>
         *     </restriction>
         *   </complexContent>
         * </complexType>
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "deviceInfo",
            "folderInfo"
        })
        public static class IdInfo {

            protected DeviceInfo deviceInfo;
            protected FolderInfo folderInfo;

            /**
             * Gets the value of the deviceInfo property.
             * 
             * @return
             *     possible object is
             *     {@link DeviceInfo }
             *     
             */
            public DeviceInfo getDeviceInfo() {
                return deviceInfo;
            }

            /**
             * Sets the value of the deviceInfo property.
             * 
             * @param value
             *     allowed object is
             *     {@link DeviceInfo }
             *     
             */
            public void setDeviceInfo(DeviceInfo value) {
                this.deviceInfo = value;
            }

            /**
             * Gets the value of the folderInfo property.
             * 
             * @return
             *     possible object is
             *     {@link FolderInfo }
             *     
             */
            public FolderInfo getFolderInfo() {
                return folderInfo;
            }

            /**
             * Sets the value of the folderInfo property.
             * 
             * @param value
             *     allowed object is
             *     {@link FolderInfo }
             *     
             */
            public void setFolderInfo(FolderInfo value) {
                this.folderInfo = value;
            }


            /**
             * <p>Java class for anonymous complex type.
             * 
             * <p>The following schema fragment specifies the expected content contained within this class.
             * 
             * <pre>
             * <complexType>
             *   <complexContent>
             *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
             *     </restriction>
             *   </complexContent>
             * </complexType>
             * </pre>
             * 
             * 
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class DeviceInfo {

                @XmlAttribute
                protected Integer deviceId;

                /**
                 * Gets the value of the deviceId property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link Integer }
                 *     
                 */
                public Integer getDeviceId() {
                    return deviceId;
                }

                /**
                 * Sets the value of the deviceId property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link Integer }
                 *     
                 */
                public void setDeviceId(Integer value) {
                    this.deviceId = value;
                }

            }


            /**
             * <p>Java class for anonymous complex type.
             * 
             * <p>The following schema fragment specifies the expected content contained within this class.
             * 
             * <pre>
             * <complexType>
             *   <complexContent>
             *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
             *     </restriction>
             *   </complexContent>
             * </complexType>
             * </pre>
             * 
             * 
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class FolderInfo {

                @XmlAttribute
                protected Integer folderId;

                /**
                 * Gets the value of the folderId property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link Integer }
                 *     
                 */
                public Integer getFolderId() {
                    return folderId;
                }

                /**
                 * Sets the value of the folderId property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link Integer }
                 *     
                 */
                public void setFolderId(Integer value) {
                    this.folderId = value;
                }

            }

        }

    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * <complexType>
     *   <complexContent>
     *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       <sequence>
     *         <element ref="{}userCreatedFolders"/>
     *         <element ref="{}userCreatedDevices"/>
     *       </sequence>
     *     </restriction>
     *   </complexContent>
     * </complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "userCreatedFolders",
        "userCreatedDevices"
    })
    public static class UserCreated {

        // A missing userCreatedFolders element leaves this null.
        protected UserCreatedFolders userCreatedFolders;
        protected UserCreatedDevices userCreatedDevices;

        /**
         * Gets the value of the userCreatedFolders property.
         * 
         * @return
         *     possible object is
         *     {@link UserCreatedFolders }
         *     
         */
        public UserCreatedFolders getUserCreatedFolders() {
            return userCreatedFolders;
        }

        /**
         * Sets the value of the userCreatedFolders property.
         * 
         * @param value
         *     allowed object is
         *     {@link UserCreatedFolders }
         *     
         */
        public void setUserCreatedFolders(UserCreatedFolders value) {
            this.userCreatedFolders = value;
        }

        /**
         * Gets the value of the userCreatedDevices property.
         * 
         * @return
         *     possible object is
         *     {@link UserCreatedDevices }
         *     
         */
        public UserCreatedDevices getUserCreatedDevices() {
            return userCreatedDevices;
        }

        /**
         * Sets the value of the userCreatedDevices property.
         * 
         * @param value
         *     allowed object is
         *     {@link UserCreatedDevices }
         *     
         */
        public void setUserCreatedDevices(UserCreatedDevices value) {
            this.userCreatedDevices = value;
        }


        /**
         * <p>Java class for anonymous complex type.
         * 
         * <p>The following schema fragment specifies the expected content contained within this class.
         * 
         * <pre>
         * <complexType>
         *   <complexContent>
         *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       <sequence>
         *         <element ref="{}ip" maxOccurs="unbounded" minOccurs="0"/>
         *       </sequence>
         *     </restriction>
         *   </complexContent>
         * </complexType>
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "ip"
        })
        public static class UserCreatedDevices {

            // Each entry is an IP string linked to a folder through parentId. The list is created
            // lazily, so its getter never returns null.
            protected List<Ip> ip;

            /**
             * Gets the value of the ip property.
             * 
             * <p>
             * This accessor method returns a reference to the live list,
             * not a snapshot. Therefore any modification you make to the
             * returned list will be present inside the JAXB object.
             * This is why there is not a <CODE>set</CODE> method for the ip property.
             * 
             * <p>
             * For example, to add a new item, do as follows:
             * <pre>
             *    getIp().add(newItem);
             * </pre>
             * 
             * 
             * <p>
             * Objects of the following type(s) are allowed in the list
             * {@link Ip }
             * 
             * 
             */
            public List<Ip> getIp() {
                // Creates the list on first access, so an empty devices element gives an empty
                // list rather than null.
                if (ip == null) {
                    ip = new ArrayList<Ip>();
                }
                return this.ip;
            }

        }


        /**
         * <p>Java class for anonymous complex type.
         * 
         * <p>The following schema fragment specifies the expected content contained within this class.
         * 
         * <pre>
         * <complexType>
         *   <complexContent>
         *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       <sequence>
         *         <element ref="{}folder" maxOccurs="unbounded" minOccurs="0"/>
         *       </sequence>
         *     </restriction>
         *   </complexContent>
         * </complexType>
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "folder"
        })
        public static class UserCreatedFolders {

            protected List<Folder> folder;

            /**
             * Gets the value of the folder property.
             * 
             * <p>
             * This accessor method returns a reference to the live list,
             * not a snapshot. Therefore any modification you make to the
             * returned list will be present inside the JAXB object.
             * This is why there is not a <CODE>set</CODE> method for the folder property.
             * 
             * <p>
             * For example, to add a new item, do as follows:
             * <pre>
             *    getFolder().add(newItem);
             * </pre>
             * 
             * 
             * <p>
             * Objects of the following type(s) are allowed in the list
             * {@link Folder }
             * 
             * 
             */
            public List<Folder> getFolder() {
                // Creates the list on first access, so an empty folders element means no user
                // folders are added.
                if (folder == null) {
                    folder = new ArrayList<Folder>();
                }
                return this.folder;
            }

        }

    }

}
