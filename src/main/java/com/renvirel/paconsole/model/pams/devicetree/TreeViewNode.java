package com.renvirel.paconsole.model.pams.devicetree;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.model.devicelist.ListTableEntry;
import com.renvirel.paconsole.model.pams.alarmstable.AlarmStatus;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.paconsole.view.pams.deviceviews.AlarmStatusIconMap;
import com.renvirel.paconsole.view.pams.deviceviews.iconview.NetworkNodeIcon;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.log4j.Logger;

/** TreeViewNode is a node in the TreeView in the PA048 GUI.
 * It is both an internal tree node and a view on the data
 * for the device.  It couples together the TreeNode and the data.
 * A TreeViewNode is also a GUI component in the GUI, since folders
 * are GUI nodes in the tree.
 *  
 * 
 *
 */
public class TreeViewNode extends DefaultMutableTreeNode {
	public static final AlarmStatusIconMap icons = AlarmStatusIconMap.get();
	private static final Logger log = Debug.getLog(TreeViewNode.class);
    private static final String UNKNOWN = "<unknown>";
    /**
     * Read once per node from a system property. Any value other than "true" leaves the device ID
     * out of the name.
     */
    private final boolean addDevIdToName;
    /** Type of this node. */
	private TreeViewNodeType nodeType;
	/** Used for GUI for PopUp*Menu */
	private NetworkNodeIcon icon;
	private ListTableEntry listTableEntry;
	/**
	 * This sentinel marks a name that is not set yet. getFriendlyName then builds the name from
	 * the list entry instead.
	 */
	private String friendlyName = UNKNOWN;

	// cf listTableModel.isMassConfigSource(ListTableEntry)
	// for use with identifying the master RP we are using to distribute
	// this at mass config function time
	private boolean massConfigSource;

    public TreeViewNode() {

        addDevIdToName = "true".equals(System.getProperty("TreeViewNode.addDevIdToName", "false"));
    }

    /** Used for folders constructor.
	 * @param friendlyName to show in GUI
	 * @param nodeType a folder type.
	 * @throws RuntimeException on invalid params.
	 */
	public TreeViewNode(String friendlyName, TreeViewNodeType nodeType) {
        this();
		this.friendlyName = friendlyName;
		
		this.listTableEntry = null;
		this.nodeType = nodeType;
		if (friendlyName== null||friendlyName.length() == 0) {
    		throw new IllegalArgumentException("Node name must be valid");
    	}
    	if(nodeType==null) {
    		throw new IllegalArgumentException("Node type must not be null");
    	}
	}
	
	/**Used for devices constructor
	 * 
	 * @param listTableEntry
	 */
	public TreeViewNode(ListTableEntry listTableEntry) {
        this();
		if (listTableEntry == null) {
			throw new IllegalArgumentException("ListTableEntry param. must not be null");
		}
		
		this.listTableEntry = listTableEntry;
		nodeType = null;
		// Every engine type other than PC and SNMPWEBCARD maps to UNKNOWN, not DEVICE_UNKNOWN. The
		// serializer never writes such nodes.
		switch(listTableEntry.getEngineType()){
		case PC :
			nodeType = TreeViewNodeType.DEVICE_PC;
			break;
		case SNMPWEBCARD :
			nodeType = TreeViewNodeType.DEVICE_SNMPCARD;
			break;
		case snmpdelta:
		case snmpns:
		case parsd:
		case snmpinetica:
		case Unknown :
			nodeType = TreeViewNodeType.UNKNOWN;
			break;
		}
		
		// This is reached only if a new engine type is added without a case here.
		if(nodeType == null){
			throw new IllegalArgumentException("Node type must not be null");
		}
	}
	
	
	public TreeViewNodeType getNodeType() {
		return nodeType;
	}

	/** 
	 * @return name used by GUI
	 * @see javax.swing.tree.DefaultMutableTreeNode#toString() 
	 */
	public String toString() {
		return getFriendlyName();
	}
	
	/** Get name used in GUI
	 */
	public String getFriendlyName() {
		if ((friendlyName!=null)&&(!friendlyName.equals(UNKNOWN))) {
			return friendlyName;
		}
		
		// We may not have had some of the listTableEntry's 
		// values (IP address and model name) when the node was created,
		// so we make friendlier name at getFriendlyName() time.
		
		// otherwise we're a node in the tree that represents a remote unit
		try {
			String modelName = listTableEntry.getModelName();
			// This throws a NullPointerException for a null model name, which is caught below. The
			// same happens for folders, which have no entry.
			if (modelName.length() == 0) {
				modelName = UNKNOWN;
			}
            String deviceID = "";
            if (addDevIdToName) {
                deviceID = ';' + String.valueOf(listTableEntry.getDeviceID());
            }
            return modelName + '@' + listTableEntry.getIpAddress() + deviceID;
        } catch(Exception e) {
			log.error("No info to make node name with", e);
			return "<unkown>";
        	
        }
	}
	
	
	public void setFriendlyName(String friendlyName) {
		this.friendlyName = friendlyName;
	}
	
	
	public void setNodeType(TreeViewNodeType nodeType) {
		this.nodeType = nodeType;
	}

	public ListTableEntry getListTableEntry() {
		return listTableEntry;
	}

	public void setListTableEntry(ListTableEntry listTableEntry) {
		this.listTableEntry = listTableEntry;
		// resolve the device type and name once an entry is attached
		// to a node of unknown device type
		if(nodeType == TreeViewNodeType.DEVICE_UNKNOWN){
			
			switch(listTableEntry.getEngineType()){
			case PC :
				nodeType = TreeViewNodeType.DEVICE_PC;
				break;
			case SNMPWEBCARD :
				nodeType = TreeViewNodeType.DEVICE_SNMPCARD;
				break;
		case Unknown:
		case parsd:
		case snmpdelta:
		case snmpinetica:
		case snmpns:
		default:
				break;
			}
			
			String deviceName = listTableEntry.getModelName();
			String ipAddress = listTableEntry.getIpAddress();
			if (deviceName == null || ipAddress == null) {
				setFriendlyName(UNKNOWN);
			} else {
				deviceName = deviceName.concat("@");
				deviceName = deviceName.concat(ipAddress);
				setFriendlyName(deviceName);
			}
		}
	}
	
	
	public NetworkNodeIcon getIcon() {
		
		if(icon == null) {
			// The icon is created once and then only refreshed. setMassConfigSource replaces it,
			// because the icon depends on that flag.
			icon = NetworkNodeIcon.create(nodeType, getFriendlyName(), listTableEntry, this);
		}
		else{
			icon.updateIcon();
		}
		return icon;
	}


	public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TreeViewNode node = (TreeViewNode) o;

        // A name compare only happens when both nodes have a real name. If only one node has
        // one, the comparison falls through to the type or entry check.
        if(!UNKNOWN.equals(friendlyName) && !UNKNOWN.equals(node.friendlyName)) {
        	// use the names if we have them
        	if(!getFriendlyName().equals(node.getFriendlyName())) {
        		return false;
        	}
        }			
		
		if(listTableEntry == null) {
			boolean sameType = nodeType == node.nodeType;
			if(!sameType) return false;
			
			// same type, so check presence of parents
			if(nodeType.isFolder()) {
		        // Two folders are equal only if both have equal, non-null parents. This recurses
		        // up the tree, so two root folders are never equal.
		        return parent != null && node.parent != null && parent.equals(node.parent);
			}
		}
		else {
			// use the LTE if we have a name only in the node that is remove
			// remote insert has different order for name vs LTE than local insert
			return listTableEntry.equals(node.listTableEntry);
		}

		// no names, not a folder, same type
        return true;
    }

    /**
     * Uses only the type and entry, never the name, so nodes that equals considers equal still get
     * the same hash.
     */
    public int hashCode() {
        int result;
        result = nodeType.hashCode();
        if (listTableEntry != null) {
            result = 31 * result + listTableEntry.hashCode();
        }
        return result;
    }

	public List<TreeViewNode> getChildDevices() {
		final List<TreeViewNode> devices = new ArrayList<>(1);
		
		// The depth-first enumeration includes this node itself, so a device node lists itself.
		for( final Enumeration<TreeViewNode> nodes = depthFirstEnumeration(); 
				nodes.hasMoreElements(); ) {
			
			final TreeViewNode node = nodes.nextElement();
			
			if(node.nodeType.isDevice())
				devices.add(node);
			
		}

		return devices;
	}
	
	
	
	/**
     * Set this device as the source for distributing our mass config object(s)
     * @param massConfigSource
     */
    public void setMassConfigSource(boolean massConfigSource) {
    	this.massConfigSource = massConfigSource;
		
		this.icon = NetworkNodeIcon.create(nodeType, getFriendlyName(), listTableEntry, this);
        
    }

	public ImageIcon getIconImage() {
		ImageIcon iconImage;
		// The root, devices with no children, empty folders and non-empty folders each get a
		// different kind of icon.
		if(this.isRoot()) {
			iconImage  = new ImageIcon(Console.getLocalImage("mod_tree/host.png"));
    	}
    	else if(this.isLeaf()) {
    		if(nodeType.isDevice()){
    			if (massConfigSource){
    				// the mass config source gets its own icon
					iconImage = new ImageIcon(Console.getLocalImage("popup_ref.png"));
    			}
    			else {
	    			// devices have an icon fetched from lookup of alarm status of this device
	    			
					AlarmStatus alarmStat = AlarmStatus.Unconfigured;
					if (listTableEntry != null) {
						alarmStat = listTableEntry.getStatus();
					}
					
					iconImage = icons.get(alarmStat);
    			}

    		}
    		else {
    			// folders  typically shows as normal
    			iconImage = new ImageIcon(Console.getLocalImage("mod_tree/folder.png"));
    		}
    	}
    	else {
    		// some non-root, non-leaf folder
    		// typically shows worst case status
    		List<TreeViewNode> folderNodes = getChildDevices();
    		// The folder shows the most severe non-Normal status among its devices. With no
    		// devices, or all of them Normal, it shows Normal.
    		AlarmStatus folderStatus = AlarmStatus.Normal;
    		
    		for (TreeViewNode devNode : folderNodes) {
    			
    			if (devNode.listTableEntry==null) {
    				// it's a folder itself, not a device, so skip
    				continue;
    			}
    			
    			final AlarmStatus alarmStatus = devNode.listTableEntry.getStatus();
    			if (alarmStatus==AlarmStatus.Normal) {
        			continue;
        		}
    			if (folderStatus == AlarmStatus.Normal) {
    				// first time we get non-normal status, adopt it
    				folderStatus = alarmStatus;
    				continue;
    			}
    			
    			// see if the device status is a more egregious folder status
    			// AlarmStatus sorts so that more severe alarm sorts less than less severe
    			// e.g. Alarm < Warning
    			if (alarmStatus.compareTo(folderStatus) < 0) {
    				folderStatus = alarmStatus;
    			}
    		}
    		
    		iconImage = icons.get(folderStatus);
    	}
		return iconImage;
	}
}
