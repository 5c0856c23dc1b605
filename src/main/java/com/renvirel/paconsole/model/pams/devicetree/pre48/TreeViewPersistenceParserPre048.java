/*
 * Rebuilds the console's device tree from the older tree-view XML file by reading it with JAXB
 * into the generated classes and turning each folder and device into a TreeViewNode. isAvailable
 * must run first because it sets the static file that unmarshall opens. The reserved folders
 * (root, devices and local) are built first and recorded in nodesByID under their XML ids. User
 * folders are then hung under the node whose id matches their parentId. User devices are attached
 * to the folder whose id they name and linked to the device list entry with the same IP.
 */
package com.renvirel.paconsole.model.pams.devicetree.pre48;

import com.renvirel.paconsole.model.devicelist.DeviceListModel;
import com.renvirel.paconsole.model.devicelist.ListTableEntry;
import com.renvirel.paconsole.model.pams.devicetree.DeviceTreeModel;
import com.renvirel.paconsole.model.pams.devicetree.TreeViewNode;
import com.renvirel.paconsole.model.pams.devicetree.TreeViewNodeType;
import com.renvirel.paconsole.model.pams.devicetree.pre48.ag.Folder;
import com.renvirel.paconsole.model.pams.devicetree.pre48.ag.Ip;
import com.renvirel.paconsole.model.pams.devicetree.pre48.ag.ObjectFactory;
import com.renvirel.paconsole.model.pams.devicetree.pre48.ag.PowerAlertTreeview;
import com.renvirel.paconsole.model.pams.devicetree.pre48.ag.View;
import com.renvirel.paconsole.utilities.Debug;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.apache.log4j.Logger;

public class TreeViewPersistenceParserPre048
{
	private static final String XML = "paconsoleview_default.xml";
	
    private static final Logger log = Debug.getLog(TreeViewPersistenceParserPre048.class);

    /**
     * Set by isAvailable and read by unmarshall; being static, it is shared by every instance.
     */
    private static File file = null;

    private final DeviceTreeModel treeModel;

    private TreeViewNode root;
    private TreeViewNode devices;
    /**
     * Maps each folder id attribute from the XML to the node built for it, so later folders can
     * find their parent.
     */
    private final Map<Integer, TreeViewNode> nodesByID = new HashMap<>(255);

    public TreeViewPersistenceParserPre048(DeviceTreeModel treeModel)
    {
        this.treeModel = treeModel;
    }
    
    /**
     * @return True if successful
     */
    public boolean unmarshall(DeviceListModel deviceListModel)
        throws IOException
    {
        FileInputStream fis = null;

        try {
            log.debug("Reading pre-048 tree view XML file.");

            JAXBContext ctxt = JAXBContext.newInstance(PowerAlertTreeview.class, ObjectFactory.class);
            Unmarshaller unmarshaller = ctxt.createUnmarshaller();

            // Opens whatever file the most recent isAvailable call found; a null file makes this
            // constructor throw NullPointerException.
            fis = new FileInputStream(file);
            PowerAlertTreeview pre48 = (PowerAlertTreeview) unmarshaller.unmarshal(fis);
   
            // pre048 has only root, devices, and local folders
            View.Reserved reserved = pre48.getView().getReserved();
            View.Reserved.Folders folders = reserved.getFolders();
            // A false result from the reserved pass ends the load here, before any user folder is
            // added.
            if (!doReserved(folders.getFolder())) {
                return false;
            }

            // append any user created folders + devices
            doUserFolders(pre48, deviceListModel);

        } catch (JAXBException e) {
            // JAXB failures are logged and reported as false, while an IOException from opening or
            // closing the stream reaches the caller.
            log.error("Unexpected", e);
            return false;

        } finally {
            if (fis != null) {
                fis.close();
            }
        }

        return true;
    }

    private boolean doUserFolders(PowerAlertTreeview view, DeviceListModel deviceListModel)
    {        
        List<Folder> folders = view.getView().getUserCreated().getUserCreatedFolders().getFolder();
        List<Ip> devices = view.getView().getUserCreated().getUserCreatedDevices().getIp();
        
        for (Folder folder : folders) {
            
            Integer id = folder.getId(); 
            
            // create the folder node and map it by ID
            TreeViewNode node = new TreeViewNode(folder.getName(), TreeViewNodeType.USER_CREATED_FOLDER);
            // Mapping the node before handling children lets later folders name it as a parent. A
            // parent must come earlier in the list than its children, because the lookup only sees
            // folders mapped so far.
            nodesByID.put(id, node);

            // append to it's parent
            addNodeToParent(nodesByID.get(folder.getParentId()), node);

            // append it's child devices
            addChildrenToUserNode(node, devices, id, deviceListModel);
        }
        
        // Always true, and unmarshall ignores the result.
        return true;
    }

    /**
     * Do the reserved folders.
     * @return True if successful
     */
    private boolean doReserved(Iterable<Folder> folders)
    {
        for (Folder folder : folders) {

            // Level 1 builds the root, level 2 the devices folder under it, and level 3 the local
            // folder under devices. Each check needs the level above to appear earlier in the
            // list: the order 1, 2, 3 succeeds, while a 2 before any 1 returns false. Any other
            // level is only logged.
            switch (folder.getLevel()) {

            case 1:  // root
                createRoot(folder.getId());
                break;

            case 2:  // devices
                if (root == null) {
                    log.error("No root found in PowerAlertTreeview.parse");
                    return false;
                }
                createDevices(folder.getId());
                break;

            case 3:  // local folder
                if (devices == null) {
                    log.error("No devices folder found in PowerAlertTreeview.parse");
                    return false;
                }
                createLocal(folder.getId());
                break;

            default:
                log.warn("Unsupported folder level: " + folder.getLevel());
                break;
            }
        }

        return true;
    }
    
    private void createLocal(Integer id)
    {
        // append it to the devices folder
        TreeViewNode local = treeModel.createLocalDevicesFolder();
        // Attached to whichever node the most recent level-2 folder created.
        addNodeToParent(devices, local);
        
        // map local to his ID
        nodesByID.put(id, local);
    }

    private void createDevices(Integer id)
    {
        // append it to the root
        devices = treeModel.createDevicesFolder();
        addNodeToParent(root, devices);
        
        // map the devices folder to his ID
        nodesByID.put(id, devices);
    }

    private static void addNodeToParent(TreeViewNode parent, TreeViewNode child)
    {
        parent.add(child);
    }

    private void createRoot(Integer id)
    {
        // put the root in the tree model
        root = new TreeViewNode();
        // The display name is the ROOT constant's string form.
        root.setFriendlyName(TreeViewNodeType.ROOT.toString());
        root.setNodeType(TreeViewNodeType.ROOT);
        treeModel.setRoot(root);
        
        // map root to his ID
        nodesByID.put(id, root);
    }

    public static boolean isAvailable()
    {
        file = Debug.getFile(XML, null);
        // True only when the returned path names an existing regular file.
        return file.isFile();
    }

    public boolean addChildrenToUserNode(
        TreeViewNode node, Iterable<Ip> devices, Integer id, DeviceListModel deviceListModel)
    {
        for (Ip device : devices) {
            // A device with no parentId fails this test and is skipped.
            if (id.equals(device.getParentId())) {
                TreeViewNode deviceNode = new TreeViewNode(device.getValue(), TreeViewNodeType.DEVICE_UNKNOWN);
                addNodeToParent(node, deviceNode);
                
                // Associate this node with a DeviceListModel entry if one exists
                ListTableEntry devEntry = null;
                // Scans every row for each device, and the first entry whose IP matches ignoring
                // case is linked. With no match, the node keeps no entry.
                for (int i = 0; i < deviceListModel.getRowCount(); ++i) {
                    devEntry = deviceListModel.getByRow(i);
                    if (devEntry.getIpAddress().equalsIgnoreCase(device.getValue())) {
                        deviceNode.setListTableEntry(devEntry);
                        break;
                    }
                    devEntry = null;
                }
            }
        }
        
        // Always true.
        return true;
    }


}
