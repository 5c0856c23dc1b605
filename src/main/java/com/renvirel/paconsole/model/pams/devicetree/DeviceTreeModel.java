package com.renvirel.paconsole.model.pams.devicetree;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.model.devicelist.DeviceListModel;
import com.renvirel.paconsole.model.devicelist.DeviceListPopulateListener;
import com.renvirel.paconsole.model.devicelist.ListTableEntry;
import com.renvirel.paconsole.model.sort.CompareListTableEntriesByEngineVersion;
import com.renvirel.paconsole.model.sort.CompareListTableEntriesByHostAddress;
import com.renvirel.paconsole.model.sort.CompareListTableEntriesByHostName;
import com.renvirel.paconsole.model.sort.CompareListTableEntriesByLocation;
import com.renvirel.paconsole.model.sort.CompareListTableEntriesByMAC;
import com.renvirel.paconsole.model.sort.CompareListTableEntriesByModelName;
import com.renvirel.paconsole.model.sort.CompareListTableEntriesByStatus;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.paconsole.view.pams.deviceviews.NetworkView;
import com.renvirel.paconsole.view.pams.deviceviews.listview.ListViewColumn;
import com.renvirel.util.GenericTypeFactory;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

import org.apache.log4j.Logger;

/**
 * Tree model that mirrors the device list as folders and device nodes, and saves its layout
 * whenever the user changes it. Each new device list from the DeviceListModel replaces every
 * device node, while the folder each device sat in is kept.
 */
public class DeviceTreeModel extends DefaultTreeModel implements DeviceListPopulateListener {
    private static final Logger log = Debug.getLog(DeviceTreeModel.class);
    private final NetworkView view;
    private TreeViewNode devicesFolder;
    private TreeViewNode localDevicesFolder;
    private boolean needsMarshalling;
    private TreeViewNode defaultParentNode;


    @SuppressWarnings("unused")
    private DeviceTreeModel()  {
        this(null, null);
    }
    


    public DeviceTreeModel(DeviceListModel deviceListModel, NetworkView view)  {
        // DefaultTreeModel needs a root at construction. init() replaces it with the saved or
        // default root.
        super(new TreeViewNode("Root", TreeViewNodeType.ROOT));
        
        this.view = view;
        log.debug("[DeviceTreeModel.DeviceTreeModel] creating new DeviceTreeModel this=" + this.toString());

        // Make sure that when a new device list is passed from the model,
        // we process it

        deviceListModel.addPopulateListener(this);

        addTreeModelListener(new MyTreeModelListener());

        // The populate listener is registered before init(), so a list delivered during init()
        // would reach a half-built model.
        init(deviceListModel);
    }

    public final TreeViewNode rootNode() {
        return (TreeViewNode) root;
    }

    private void init(DeviceListModel deviceListModel)  {
        // Cleared so that the check below sees only what unmarshall() or the default builders set
        // up.
        root = null;
        devicesFolder = null;
        localDevicesFolder = null;
        // We need to read the saved tree
        if(!unmarshall(deviceListModel))  {
            // If there is nothing saved for the tree view then we need
            // to construct the basic default folders: root, Devices and Local
            setRoot(createRootFolder());
            // Order matters: createLocalDevicesFolder() adds the Local folder under devicesFolder,
            // so that folder must already exist.
            devicesFolder = createDevicesFolder();
            localDevicesFolder = createLocalDevicesFolder();
         }


        if(rootNode() == null || devicesFolder == null ||
           localDevicesFolder == null)  {
            // This should never happen - it means unmarshalling the
            // saved tree has failed, and we could not even construct the
            // basic, default folders.
            throw new RuntimeException("Tree view unmarshall failed.");
        }
        
        // New non-local devices with no known previous parent go here until setSelectedNode()
        // changes it.
        defaultParentNode = devicesFolder;
    }

    /**
     * Save the tree view contents.
     */
    private void marshall()  {
        new DeviceTreeSerializer(this).marshall();
        needsMarshalling = false;
    }

    /**
     * Initialize the tree view contents from the saved tree.
     * 
     * @param deviceListModel
     * @return true for success.
     */
    private boolean unmarshall(DeviceListModel deviceListModel) {
        DeviceTreeSerializer serializer = new DeviceTreeSerializer(this);
        boolean ok = serializer.unmarshall(deviceListModel);
        if(ok)  {
            // needsMarshalling is only updated on success. On failure the default folders are
            // built and the old flag value stays.
            needsMarshalling = serializer.needsMarshalling();
        }

        return ok;
    }

    //======================================================================
    //
    // DeviceListPopulateListener implementation
    //
    //======================================================================
    @Override
    public void acceptNewDeviceList(List<ListTableEntry> tableEntries) {
        log.debug("[DeviceTreeModel.acceptNewDeviceList] entered this="+ this.toString());
        log.debug("[DeviceTreeModel.acceptNewDeviceList] number of table entries is " + tableEntries.size());
        // A new tableEntries list has arrived from the DeviceListModel.  All
        // device nodes currently in the tree are replaced by new nodes wrapping
        // the new entries.  Each new node is placed under the parent that held
        // a node with the same ip address before.
        Map<TreeViewNode, TreeViewNode> candidateNodes = GenericTypeFactory.newMap(tableEntries.size());

        /*
         * For each device node that we have in the device tree, we need to
         * keep track of the parent node it was attached to.
         * 
         * This Map will keep track of that relationship.  Keys will be ip
         * addresses, and values will be our parent nodes for the ListTableEntry
         * that has that same ip address.
         */
        Map<String, TreeViewNode> parentsByIp = GenericTypeFactory.newMap(tableEntries.size());

        // Synchronize on the deviceListModel while rebuilding the tree so that
        // it is not changed concurrently.
        DeviceListModel devListModel = view.getDeviceListModel();
        log.debug("[DeviceTreeModel.accepNewDeviceList] synchronized on deviceListModel=" + devListModel.toString());

        // Held while every device node is torn down and rebuilt, so the device list cannot change
        // halfway through.
        synchronized (view.getDeviceListModel()) {
            log.debug("starting synchronized work in DeviceTreeModel.acceptNewDeviceList");
            // 1. Wrap every new ListTableEntry in a candidate node.
            for(ListTableEntry lte : tableEntries) {
                TreeViewNode node = new TreeViewNode(lte);
                candidateNodes.put(node, node);
                log.debug("[DeviceTreeModel.acceptNewDeviceList] save candidate with address=" + node.getListTableEntry().getIpAddress());
            }

            // 2. Walk the device nodes currently in the tree, remember their
            // parents and remove them from the tree.
            for(TreeViewNode node : rootNode().getChildDevices()) {
                // We make a cache of who the parent of this node is.  This way,
                // when we remove it from the parent, we don't lose the
                // information about who that parent was.
                String address;
                // Nodes with no ListTableEntry are keyed by friendly name, so they only match a
                // new entry whose IP address equals that name.
                if (node.getListTableEntry() == null) {
                    // Without a ListTableEntry the friendly name is used as the key.
                    address = node.getFriendlyName();
                } else {
                    address = node.getListTableEntry().getIpAddress();
                }

                TreeViewNode parent = (TreeViewNode) node.getParent();
                TreeViewNode existing = parentsByIp.get(address);
                if (existing != null && existing != parent) {
                    log.warn("The tree builder made an error, I found two parents for " + address);
                    log.warn("Parent 1:" + parent.getFriendlyName());
                    log.warn("Parent 2:" + existing.getFriendlyName());
                }

                if (parent != null) {
                    log.debug("[DeviceTreeModel.acceptNewDeviceList] parent node for address=" + address + " is " + parent.getFriendlyName());
                } else {
                    log.debug("[DeviceTreeModel.acceptNewDeviceList] parent node for address=" + address + " is null");
                }

                log.debug("[DeviceTreeModel.acceptNewDeviceList] adding address=" + address + " / parent=" + parent + " to parentsByIp");
                // When two nodes share an address, the parent seen last overwrites the earlier
                // one. The warning above is the only sign of this.
                parentsByIp.put(address, parent);

                // Each removal fires a treeNodesRemoved event. MyTreeModelListener ignores it.
                removeNodeFromParent(node);
            }

            // 3. Place each candidate under its previous parent, or a default folder.
            for (TreeViewNode newNode : candidateNodes.keySet()) {
                // Local devices fall back to the Local folder, and all others fall back to
                // defaultParentNode. Either way, a parent recorded for the same IP address wins.
                if (newNode.getListTableEntry().isLocal()) {
                    view.initLocalDevice(newNode);

                    TreeViewNode parent = parentsByIp.get(newNode.getListTableEntry().getIpAddress());
                    // Local devices without a known parent go into the local devices folder.
                    if(parent == null) {
                        parent = localDevicesFolder;
                    }

                    addNodeToParent(parent, newNode);
                } else {
                    view.initUserDevice(newNode);

                    log.debug("[DeviceTreeModel.acceptNewDeviceList] find parent for " + newNode.getListTableEntry().getIpAddress());
                    TreeViewNode parent = parentsByIp.get(newNode.getListTableEntry().getIpAddress());
                    if(parent == null) {
                        log.debug("[DeviceTreeModel.acceptNewDeviceList] could not find parent node so using default parent node" + defaultParentNode+" for " + newNode.getFriendlyName());
                        parent = defaultParentNode;
                    } else {
                        log.debug("[DeviceTreeModel.acceptNewDeviceList] found parent=" + parent.getFriendlyName());
                    }

                    addNodeToParent(parent, newNode);
                }
            }

            // The flag is set only by unmarshall(). It is cleared after one save, so later lists
            // do not write the tree again.
            if(needsMarshalling)  {
                marshall();
            }
        }

        log.debug("synchronized work done in DeviceTreeModel.acceptNewDeviceList");

        // Called outside the synchronized block. It goes through the overridden reload(int), which
        // re-sorts everything under devicesFolder.
        reload(root);
    }

    /**
     * Rebuilds the parent's child list in sorted order instead of inserting at an index.
     * removeAllChildren() and add() fire no model events, so reload(parent) is what refreshes the
     * view.
     */
    private void addNodeToParent(TreeViewNode parent, TreeViewNode child)  {
        Enumeration<TreeViewNode> enumeration = parent.children();

        List<TreeViewNode> children = new ArrayList<TreeViewNode>(parent.getChildCount());

        log.debug("[DeviceTreeModel.addNodeToParent] adding "+child.getFriendlyName() + " to parent " + parent.getFriendlyName());

        while(enumeration.hasMoreElements()) {
            children.add(enumeration.nextElement());
        }

        children.add(child);
        sortNodeList(children, view.getSortType());

        parent.removeAllChildren();

        for(TreeViewNode node : children) {
            // If the node still belongs to another parent, add() detaches it from that parent
            // first. That is what lets moveFolder and moveDevice reuse this method.
            parent.add(node);
        }
        
        reload(parent);
    }

    @Override
    public void reload() {
        // Only nodes under devicesFolder are re-sorted. Direct children of the root keep their
        // order.
        super.reload();
        // Breadth-first order re-sorts each level before its children are visited.
        Enumeration<TreeViewNode> nodes = devicesFolder.breadthFirstEnumeration();
        while(nodes.hasMoreElements()) {
            TreeViewNode node = nodes.nextElement();
            Enumeration<TreeViewNode> enumeration = node.children();

            List<TreeViewNode> children = new ArrayList<TreeViewNode>(node.getChildCount());

            while(enumeration.hasMoreElements()) {
                children.add(enumeration.nextElement());
            }


            sortNodeList(children, view.getSortType());

            node.removeAllChildren();

            for(TreeViewNode child : children) {
                node.add(child);
            }

            reload(node);
        }
    }

    /**
     * Sorts the nodes by the given column; nodes without a ListTableEntry come first.
     * @param list
     * @param type
     */
    public void sortNodeList(List<TreeViewNode> list, ListViewColumn type) {

        // Built once per sort. It reads the view's current ascending flag at that moment.
        final Comparator<ListTableEntry> comparator = getComparator(type);

        Collections.sort(list, new  Comparator<TreeViewNode>() {
            @Override
            public int compare(TreeViewNode o1, TreeViewNode o2) {
                ListTableEntry lte1 = o1.getListTableEntry();
                ListTableEntry lte2 = o2.getListTableEntry();

                if (lte1 == null) {
                    if(lte2 == null) {
                        return 0;
                    } else {
                        // This will always cause folders to be at the top of the list.
                        return -1;
                    }
                } else {
                    if(lte2 == null) {
                        // This will always cause folders to be at the top of the list.
                        return 1;
                    } else {
                        // Without a column comparator, device nodes are ordered by friendly name,
                        // case-sensitively.
                        if(comparator == null) {
                            return o1.getFriendlyName().compareTo(o2.getFriendlyName());
                        } else {
                            return comparator.compare(lte1, lte2);
                        }
                    }
                }
            }
        });
    }

    private Comparator<ListTableEntry> getComparator(ListViewColumn type) {
        boolean ascend = view.isAscendingSort();

        Comparator<ListTableEntry> comparator;
        switch (type) {
            // EngineType sorts with the status comparator, the same as Status.
            case EngineType:
                comparator = new CompareListTableEntriesByStatus(ascend);
                break;
            case HostName:
                comparator = new CompareListTableEntriesByHostName(ascend);
                break;
            case IpAddress:
                comparator = new CompareListTableEntriesByHostAddress(ascend);
                break;
            case Location:
                comparator = new CompareListTableEntriesByLocation(ascend);
                break;
            case MacAddress:
                comparator = new CompareListTableEntriesByMAC(ascend);
                break;
            case ModelName:
                comparator = new CompareListTableEntriesByModelName(ascend);
                 break;
            case Version:
                comparator = new CompareListTableEntriesByEngineVersion(ascend);
                break;
            case Status:
                comparator = new CompareListTableEntriesByStatus(ascend);
                break;
            default:
                // no comparator: nodes are sorted by friendly name
                comparator = null;
                break;
        }

        return comparator;
    }

    public void deleteUserCreatedFolder(TreeViewNode folder) {
        // The folder's whole subtree goes with it, devices included.
        removeNodeFromParent(folder);
        marshall();
    }

    public void moveFolder(TreeViewNode child, TreeViewNode newParent) {
        addNodeToParent(newParent, child);
        marshall();
    }

    /**
     * Returns true when some selected node has on its path at least as many selected user-created
     * folders as there are selected nodes. The path includes the node itself. Example: folders A
     * and B are selected, with B inside A. B's path holds A and B, so 2 >= 2 and the result is
     * true. An empty collection returns false.
     */
    public static boolean hasNodesOnSamePath(Collection<TreeViewNode> nodes) {
        // A single node is never on the same path as another
        if(nodes.size() == 1) {
            return false;
        }

        for (TreeViewNode node : nodes) {
            int matchCount = 0;
            TreeNode[] pathNodes = node.getPath();
            for (TreeNode pathNode : pathNodes) {
                // Only user-created folders are counted. Root, Devices and Local on the path never
                // match.
                if (((TreeViewNode) pathNode).getNodeType() == TreeViewNodeType.USER_CREATED_FOLDER) {
                    for (TreeViewNode selected : nodes) {
                        if (pathNode.equals(selected)) {
                            matchCount++;
                        }
                    }
                }
            }

            if (matchCount >= nodes.size()) {
                return true;
            }
        }

        return false;
    }


    public static boolean hasAFolderNamedDevices(Iterable<TreeViewNode> nodes) {
        for (TreeViewNode node : nodes) {
            if(node.getNodeType() == TreeViewNodeType.DEVICES_FOLDER) {
                log.debug("DeviceTreeModel: found devices folder");
                return true;
            }
        }  
    
        log.debug("DeviceTreeModel: not found devices folder");
        return false;
    }


    /**
     * Every node whose entry has the same IP address as child is moved, not just the dragged node.
     * child must have a ListTableEntry.
     */
    public void moveDevice(TreeViewNode child, TreeViewNode newParent) {
        /*
        If you move a device from a source folder to a target folder, all devices
        with the same ip address will be moved to that new folder.
         */

        //move the lte, instead of the single node you dragged, all nodes with that lte should move
        List<TreeViewNode> toBeMoved = new LinkedList<TreeViewNode>();
        // Nodes are collected first and moved afterwards, because moving them during the
        // enumeration would change the tree being walked.
        Enumeration<TreeViewNode> nodes = rootNode().depthFirstEnumeration();
        while(nodes.hasMoreElements()) {
            TreeViewNode node = nodes.nextElement();
            ListTableEntry lte = node.getListTableEntry();

            if(lte != null && lte.getIpAddress().equals(child.getListTableEntry().getIpAddress())) {
                // Only nodes attached to a parent are moved.
                if(node.getParent() != null) {
                    toBeMoved.add(node);
                    // Runs once per matching node, before any move happens.
                    reload();
                }
            }
        }


        for(TreeViewNode node : toBeMoved) {
            addNodeToParent(newParent, node);
        }

        marshall();
    }

    public void setNodeName(TreeViewNode node, String name) {
        node.setFriendlyName(name);

        // Renaming does not re-sort the siblings. The new position only shows after the next
        // sorting reload.
        reload(node);

        marshall();
    }

    public TreeViewNode getDevicesFolder()  {
        return devicesFolder;
    }

    public TreeViewNode getLocalDevicesFolder() {
        return localDevicesFolder;
    }

    /**
     * @return a new root folder named after the engine host, which is set as
     * the root of this DeviceTreeModel.
     */
    public TreeViewNode createRootFolder()   {
        String ipAddress = Console.getConsole().getEngineHost();
        // dnsLookup() returns the address itself when it cannot resolve it, so hostName is not
        // null here.
        String hostName = dnsLookup(ipAddress);
        // If we have a valid hostname, that is the name of our root folder.
        if(hostName != null)  {
            // Assigns the root field directly, so no listener event fires. The caller's setRoot()
            // is what notifies listeners.
            root = new TreeViewNode(hostName, TreeViewNodeType.ROOT);
        } else {
            // Othwerwise, we use the ip address as the root folder name.
            root = new TreeViewNode(ipAddress, TreeViewNodeType.ROOT);
        }

        view.initRootFolder(rootNode());
        return rootNode();
    }

    public TreeViewNode createDevicesFolder()  {
        // The Devices folder is always in the root folder.
        devicesFolder = new TreeViewNode("Devices", TreeViewNodeType.DEVICES_FOLDER);

        view.initDevicesFolder(devicesFolder);
        // Also triggers reload(root), which requires view to be set.
        addNodeToParent(rootNode(), devicesFolder);

        return devicesFolder;
    }


    /**
     * Create the folder that holds locally attached devices, placed inside the
     * Devices folder.
     */
    public TreeViewNode createLocalDevicesFolder() {
        localDevicesFolder = new TreeViewNode("Local", TreeViewNodeType.LOCAL_DEVICE_FOLDER);

        view.initLocalDevicesFolder(localDevicesFolder);
        addNodeToParent(devicesFolder, localDevicesFolder);

        return localDevicesFolder;
    }


    public TreeViewNode unmarshallDevice(String name, TreeViewNode parent, ListTableEntry lte, TreeViewNodeType type)  {
        // The node is added before its ListTableEntry is set. When it is sorted in, it therefore
        // counts as a folder and goes to the top.
        TreeViewNode child = new TreeViewNode(name, type);

        addNodeToParent(parent, child);
        child.setListTableEntry(lte);

        view.initUserDevice(child);

        return child;
    }

    // Creates a user folder while unmarshalling, without saving the tree.
    public TreeViewNode unmarshallRawUserFolder(String name, TreeViewNode parent) {
        // No marshall() here, since the tree is being read from its saved form.
        return createFolderHelper(name, parent, false);
    }

    // Creates a user folder and saves the tree; returns the new node
    public TreeViewNode createUserFolder(String name, TreeViewNode parent)  {
        return createFolderHelper(name, parent, true);
    }

    private TreeViewNode createFolderHelper(String name, TreeViewNode parent, boolean save) {
        TreeViewNode child = new TreeViewNode(
                                    name,
                                    TreeViewNodeType.USER_CREATED_FOLDER);

        addNodeToParent(parent, child);
        // The view initializes the node after it has been placed under its parent.
        view.initUserFolder(child);

        if(save) {
            marshall();
        }

        return child;
    }

    public static String dnsLookup(String ipAddress) {
        String hostName = null;

        // If hostname == null then the unresolved ip address will be used to
        // name our tree folders.
        try  {
            // A literal address is not looked up here. getHostName() then tries a reverse lookup
            // and returns the literal text if that fails.
            final InetAddress address = InetAddress.getByName(ipAddress);
            hostName = address.getHostName();
        } catch (UnknownHostException e)  {
            log.debug("Bad address: " + e);
        }

        if(hostName == null) {
            hostName = ipAddress;
        }

        return hostName;
    }

    public void setSelectedNode(TreeViewNode defaultParentNode) {
        // When we come to adding a new pac to the tree, if the user has currently
        // selected something in the tree - then the selected parent node will be the new parent for
        // the added pac. The root and Local nodes can not be selected to be a parent.
        if (defaultParentNode.equals(rootNode()) || defaultParentNode.equals(localDevicesFolder)) {
            this.defaultParentNode = devicesFolder;
        } else {
            this.defaultParentNode = defaultParentNode;
        }
    }


    private class MyTreeModelListener implements TreeModelListener {
        @Override
        public void treeNodesChanged(TreeModelEvent e) {
        }

        @Override
        public void treeNodesInserted(TreeModelEvent e) {
            // An insert event reloads the node that received the children. The model's own adds
            // fire no such event, so this only reacts to direct insertNodeInto-style calls.
            reload((TreeNode)e.getTreePath().getLastPathComponent());
        }

        @Override
        public void treeNodesRemoved(TreeModelEvent e) {
        }

        @Override
        public void treeStructureChanged(TreeModelEvent e) {
        }
    }
}
