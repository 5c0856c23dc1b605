/*
 * Abstract Swing panel that pairs a device view, supplied by subclasses through the abstract
 * selection, reload, update and expansion methods, with a sort toolbar and a node details pane.
 * User commands (folder create, rename and delete; device delete; discovery; search; mass
 * configuration) read the current selection, check it, show dialogs, change the DeviceTreeModel or
 * DeviceListModel, and most end with notifyPopulateListeners so the views rebuild. The init
 * methods register one popup menu per node in a map that handleMouseClicked reads on a right
 * click. Mass configuration needs two steps in order: setConfigRefs marks a source node and stores
 * its device ID, then setConfigTargets collects targets, runs the job and clears the source.
 */
package com.renvirel.paconsole.view.pams.deviceviews;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.model.VarKey;
import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.renvirel.paconsole.model.devicelist.DeviceListModel;
import com.renvirel.paconsole.model.devicelist.DeviceListPopulateListener;
import com.renvirel.paconsole.model.devicelist.ListTableEntry;
import com.renvirel.paconsole.model.pams.alarmstable.AlarmTableModel;
import com.renvirel.paconsole.model.pams.devicetree.DeviceTreeModel;
import com.renvirel.paconsole.model.pams.devicetree.TreeViewNode;
import com.renvirel.paconsole.model.pams.devicetree.TreeViewNodeType;
import com.renvirel.paconsole.model.snmp.Snmp;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.paconsole.utilities.gui.ParameterEntryDialog;
import com.renvirel.paconsole.utilities.gui.TlOptionPane;
import com.renvirel.paconsole.view.pams.deviceviews.details.NodeDetailsPanel;
import com.renvirel.paconsole.view.pams.deviceviews.listview.DeviceListView;
import com.renvirel.paconsole.view.pams.deviceviews.listview.ListViewColumn;
import com.renvirel.paconsole.view.pams.deviceviews.treeview.SearchDlg;
import com.renvirel.paconsole.view.pams.deviceviews.treeview.SearchType;
import com.renvirel.paconsole.view.settings.ModDevcAD;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

import uk.co.westhawk.snmp.stack.AsnInteger;
import uk.co.westhawk.snmp.stack.varbind;

public abstract class NetworkView extends DeviceListView implements NodeDetailsPanel.NodeSelectionListener, DeviceListPopulateListener, MassCfgListener
{
    private static final Logger log = Debug.getLog(NetworkView.class);
    /**
     * Static, so every NetworkView instance shares it: it holds the node last marked as
     * mass-config source, letting setConfigRefs unmark it even when another instance marked it.
     */
    private static TreeViewNode srcNodePre = null;
    protected final DeviceListModel deviceListModel;
    protected final DeviceTreeModel treeModel;

    /**
     * Each listener is told about every mouse click that finds a selected node, before any popup
     * menu is shown.
     */
    private final Collection<NodeSelectionListener> nodeSelectionListeners = new ArrayList<NodeSelectionListener>(1);
    /**
     * HashMap lookups need a key's hashCode to stay stable while it is stored, which is why
     * renameFolder takes a node's entry out before renaming it and puts it back afterwards.
     */
    private final Map<TreeViewNode, JPopupMenu> menus = new HashMap<TreeViewNode, JPopupMenu>(1);
    /**
     * Receives each source node chosen through doSetConfigRefsCmd, so other registered listeners
     * can mark the same node.
     */
    private final List<MassCfgListener> massCfgListeners = new LinkedList<MassCfgListener>();
    /**
     * Assigned in the constructor before treeModel is built; every init method still checks it for
     * null before registering a menu.
     */
    private final NetworkViewMenuBars menuBars;
    private final AlarmTableModel alarmTableModel;

    protected NodeDetailsPanel nodeDetailsPanel;
    protected ListViewColumn sortType = ListViewColumn.HostName;
    protected JRadioButton showAllButton;
    protected JCheckBox ascendingCheckBox;
    protected JToolBar toolbar;
    protected JButton backButton;
    protected JButton homeButton;
    protected JLabel parentFolderField;
    protected JPanel navigationPanel;
    protected JPanel viewPane;
    private TreeViewNode srcNode;
    private JComboBox sortChooser;
    private JPanel contentPane;
    private JPanel nodeDetailsPane;

    /**
     * -1 means no mass-config source is chosen; setConfigRefs sets it and a confirmed
     * setConfigTargets resets it.
     */
    private int massConfigSourceDeviceID = -1;

    protected NetworkView(DeviceListModel deviceListModel, AlarmTableModel alarmTableModel){

        // Must run first: it creates contentPane, sortChooser, nodeDetailsPane and
        // ascendingCheckBox, all of which the lines below use.
        $$$setupUI$$$();

        this.alarmTableModel=alarmTableModel;

        this.deviceListModel = deviceListModel;
        menuBars = new NetworkViewMenuBars(this);

        treeModel = new DeviceTreeModel(this.deviceListModel, this);
        setLayout(new GridLayout(1,1));

        if(contentPane==null){
            log.fatal("NetworkView failed to initialize, probably missing the intellij jar");
        }

        this.add(contentPane);

        // Registers this view with the model so later notifyPopulateListeners calls reach it.
        deviceListModel.addPopulateListener(this);

        //add the sort types to the combo chooser
        for(ListViewColumn type : ListViewColumn.values()) {
            sortChooser.addItem(type);
        }

        // Clearing the selection before the listener is attached means neither this nor the
        // addItem calls trigger sortBy.
        sortChooser.setSelectedItem(null);
        sortChooser.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                sortBy((ListViewColumn) sortChooser.getSelectedItem());
            }
        });

        nodeDetailsPane.setLayout(new GridLayout(1,1));
        nodeDetailsPanel = new NodeDetailsPanel(deviceListModel);
        nodeDetailsPane.add(nodeDetailsPanel);
        nodeDetailsPanel.addNodeSelectionListener(this);

        // The checkbox state is read through isAscendingSort, so toggling it only needs a rebuild
        // of the view.
        ascendingCheckBox.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        updateView();
                    }
                }
        );

        // Regaining focus refreshes the details pane and alarm table from whatever node is
        // selected at that moment.
        addFocusListener(
                new FocusAdapter() {
                    public void focusGained(FocusEvent e) {
                        handleSelectionChanged();
                    }
                }
        );
    }

    public void activateView(){
        handleSelectionChanged();
    }

    /**
     * The empty varargs call to expandNeededNodes after updateView lets the subclass re-expand the
     * rebuilt view without naming particular nodes.
     */
    protected void sortBy(ListViewColumn sortType){
        this.sortType = sortType;
        updateView();
        expandNeededNodes();
    }

    public int getMassConfigSourceDeviceID() {
        return massConfigSourceDeviceID;
    }

    protected abstract void expandNeededNodes(TreeViewNode... nodes);

    protected abstract TreeViewNode getSelectedNode();

    /**
     * Deletion only goes ahead when isDeletionPermissible passes, every collected folder is a leaf
     * and the user confirms; the model then drops each folder and listeners are notified once.
     */
    public void deleteFolder() {
        TreePath[] paths = getSelectedPaths();
        // Passed to isDeletionPermissible as an out-parameter, which adds each selected user
        // folder to it.
        List<TreeViewNode> folderNodes = new ArrayList<TreeViewNode>(paths.length);
        if (!isDeletionPermissible(paths, folderNodes)) {
            return;
        }

        //only empty folders may be deleted
        boolean isLeaf = true;
        // The update step reads isLeaf of folder i, then the condition stops at the first false.
        // For folders [leaf A, non-leaf B]: i=0 sets isLeaf from A (true), i=1 sets it from B
        // (false), and the loop ends. An empty list leaves isLeaf true.
        for(int i=0; isLeaf && i<folderNodes.size(); isLeaf = folderNodes.get(i).isLeaf(), i++);

        if(!isLeaf){
            Debug.showFolderDeleteError();
            return;
        }

        if (!confirmDeletion()) {
            return;
        }

        for (TreeViewNode folder : folderNodes) {
            treeModel.deleteUserCreatedFolder(folder);
        }

        deviceListModel.notifyPopulateListeners();
    }

    /**
     * Walks the selected paths and stops at the first device or reserved node (ROOT,
     * DEVICES_FOLDER, LOCAL_DEVICE_FOLDER), so only that first offender picks the error shown;
     * other nodes are added to folderNodes. Returns true only when no such node was met.
     */
    private boolean isDeletionPermissible(TreePath[] paths, Collection<TreeViewNode> folderNodes) {
        boolean folderTopDeviceLocal = false;
        boolean deviceSelected = false;
        try {
            for (TreePath path: paths) {
                TreeViewNode tNode = ((TreeViewNode)path.getLastPathComponent());
                if (tNode.getNodeType().isDevice()) {
                    deviceSelected = true;
                    break;
                }
                else if(tNode.getNodeType() == TreeViewNodeType.ROOT
                        || tNode.getNodeType() == TreeViewNodeType.DEVICES_FOLDER
                        || tNode.getNodeType() == TreeViewNodeType.LOCAL_DEVICE_FOLDER) {
                    folderTopDeviceLocal = true;
                    break;
                }
                else {
                    folderNodes.add(tNode);
                }
            }
        }
        catch (Exception ignored) {
            Debug.showPathChangeError();
            expandNeededNodes();
            return false;
        }
        if (deviceSelected) {
            Debug.showDeviceSelectError();
            return false;
        }
        if (folderTopDeviceLocal) {
            Debug.showReservedFolderError();
            return false;
        }
        return true;
    }

    protected abstract TreePath[] getSelectedPaths();

    /**
     * YES_NO_OPTION yields YES_OPTION on yes, and JOptionPane defines YES_OPTION and OK_OPTION as
     * the same value 0, so comparing with OK_OPTION works.
     */
    private static boolean confirmDeletion() {
        int nResult;
        try {
            nResult = TlOptionPane.showConfirmDialog(Console.getConsole().getConsoleFrame(),
                Console.getLocalString("TreeView_CONFIRM_DELETE_FOLDER"), Console.getLocalString("TreeView_CONFIRM_DELETE_HEADING"),
                JOptionPane.YES_NO_OPTION );
        }
        catch (HeadlessException ignored) {
            // With no display available the deletion is treated as confirmed.
            nResult = JOptionPane.OK_OPTION;
        }
        return (nResult == JOptionPane.OK_OPTION);
    }

    /**
     * A cancelled dialog or an empty name returns null from promptForFolderName and leaves the
     * tree unchanged.
     */
    public void renameFolder() {
        String newName = promptForFolderName();
        if (null != newName) {
            TreeViewNode node = getSelectedNode();
            JPopupMenu menu = menus.remove(node);//re-inserted below under the renamed node
            treeModel.setNodeName(node, newName);
            if (null != menu) {
                menus.put(node, menu);
            }
            deviceListModel.notifyPopulateListeners();
        }
    }

    /**
     * Only device nodes are collected; folders in the selection are skipped without a message. A
     * hostname equal to "localhost" in any letter case blocks the whole deletion. With no device
     * selected, the confirmation still appears and an empty row array is passed on.
     */
    public void deleteDevice() {
        TreePath[] paths = getSelectedPaths();
        List<TreeViewNode> deviceNodes = new ArrayList<TreeViewNode>(paths.length);
        boolean localHostSelected = false;
        boolean treePathHaveChanged = false;
        try {
            for (TreePath path: paths) {
                TreeViewNode node = (TreeViewNode)path.getLastPathComponent();
                if (node.getNodeType().isDevice()) {
                    String hostname = node.getListTableEntry().getHostName();
                    if ("localhost".equalsIgnoreCase(hostname)) {
                        localHostSelected = true;
                    }
                    deviceNodes.add(node);
                }
            }
        }
        catch (Exception e) {
            treePathHaveChanged = true;
        }

        if (treePathHaveChanged) {
            Debug.showDevicePathChangeError();
        }
        else if (localHostSelected) {
            Debug.showReservedFolderError();
        }
        else {
            int result;
            try {
                result = confirmDeleteDevice();
            }
            catch (HeadlessException ignored) {
                // With no display available the deletion is treated as confirmed.
                result = JOptionPane.OK_OPTION;
            }
            if (result == JOptionPane.OK_OPTION) {
                // Orders the nodes by ascending row number, so processRemove receives rows such as
                // 2, 5, 9 in that order.
                Collections.sort(deviceNodes, new DeletedIdsComparator());
                // The removal is queued on the event thread so model changes and dialogs stay on
                // the UI thread.
                // The list and tree are refreshed by the notifyPopulateListeners call at the end
                // of internalDeleteDevice, not by the updateView call below.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        internalDeleteDevice(deviceNodes);
                    }
                });
            }
        }
        // Runs on every branch, including refused and cancelled deletions.
        updateView();
    }

    /**
     * Turns each node into its list row number, asks the model to remove those rows and reads its
     * status code: 1 is success.
     */
    private void internalDeleteDevice(Collection<TreeViewNode> deviceNodes) {
        log.debug("TreeView::entering deleteDevice");
        int engineReturnStatus;
        // Sized to the node count, so each node fills exactly one slot in the comparator order set
        // by the caller.
        int rowsToDelete[] = new int[deviceNodes.size()];
        try {
            int i = 0;
            for(TreeViewNode device : deviceNodes){
                rowsToDelete[i++] = device.getListTableEntry().getRowNumber();
            }

            engineReturnStatus = deviceListModel.processRemove(rowsToDelete);
        }
        catch (Exception e) {
            log.debug("Unexpected", e);
            // An exception is only logged and then counted as status 1, so no error dialog appears
            // for it.
            engineReturnStatus = 1;
        }
           
        switch(engineReturnStatus)
        {
        case 1:
            //success
            break;
        default:
            // any other error  
            log.debug("Device delete failed, engine status = " + engineReturnStatus);
            // Statuses 2, 3, 4 and 6 are logged only; any other failing value, for example 0 or 5,
            // also shows the error dialog.
            if (engineReturnStatus == 2 || engineReturnStatus == 3 ||
                engineReturnStatus == 6 || engineReturnStatus == 4)
            {// these statuses are not reported with a message box
                break;
            }
            TlOptionPane.showMessageDialog(Console.getConsole().getConsoleFrame(),
                Console.getLocalString("TreeView_CONFIRM_DELETE_PROCESS_DEVICE"),
                Console.getLocalString("TreeView_DeleteError_Title"),
                JOptionPane.ERROR_MESSAGE);
        }
        
        // this takes care of updating the list and tree view
        deviceListModel.notifyPopulateListeners();
    }

    /**
     * Returns the raw JOptionPane result; a HeadlessException passes out to deleteDevice, which
     * treats it as OK.
     */
    private static int confirmDeleteDevice() {
        return TlOptionPane.showConfirmDialog(Console.getConsole().getConsoleFrame(),
                Console.getLocalString("ConfirmDeleteDevice"),
                Console.getLocalString("DeleteDevices"),
                JOptionPane.YES_NO_OPTION);
    }

    /**
     * Reads the engine critical-state value with a blocking SNMP get. A null varbind shows the
     * engine-state error, a value above 0 shows the busy error, and only 0 or below opens the
     * ModDevcAD dialog, after which the view is rebuilt.
     */
    public void discover() {
        Snmp snmp = Console.getConsole().getSnmp();
        VarKey criticalKey = new VarKey(0, OidDefinitions.tlEngineCriticalStates, 0);
        varbind vb = snmp.requestBlockingGetVarbinds(criticalKey, true);

        if(vb==null){
            Debug.showEngineStateError();
        }
        else{
            int engstate = ((AsnInteger)(vb.getValue())).getValue();
            if( engstate > 0 ){
                Debug.showEngineBusyError();
            } else {
                ModDevcAD dlgAD = new ModDevcAD(Console.getConsole(), null);
                dlgAD.addConsoleListener( Console.getConsole().getStatusPanel() );
                dlgAD.setVisible( true );
                // Runs once setVisible returns.
                updateView();
            }
        }
    }

    /**
     * Acts only on a selected folder; a device or no selection does nothing.
     */
    public void doSearch() {
        TreeViewNode node = getSelectedNode();

        if (node != null && node.getNodeType().isFolder()) {
            String promptString;
            switch (node.getNodeType()) {
                // ROOT and DEVICES_FOLDER search the whole tree; any other folder puts its
                // friendly name in the prompt, for example "Search the 'Lab' folder by:".
                case ROOT:
                case DEVICES_FOLDER:
                    promptString = "Search the tree by:";
                    break;
                default:
                    promptString = "Search the '" + node.getFriendlyName() + "' folder by:";
            }
            new SearchDlg(this, promptString, node).setVisible(true);
        }
    }

    /**
     * Needs setConfigRefs to have run first, since the stored source device ID and srcNode are
     * used here. Cancelling the confirmation leaves the source marked and the target menu enabled
     * so the step can be repeated.
     */
    public void setConfigTargets() {
        List<TreeViewNode> massConfigTargets = new ArrayList<TreeViewNode>(1);
        if (setMassConfigTargets(massConfigTargets)) {
            // The details panel lists the targets before the user is asked to confirm.
            nodeDetailsPanel.populateMassCfg(massConfigTargets);
            int ok = JOptionPane.showConfirmDialog(this, "Press OK to proceed", "Confirm Mass Configuration", JOptionPane.OK_CANCEL_OPTION);
            if (ok == JOptionPane.OK_OPTION) {
                Collection<ListTableEntry> listTableEntries = new LinkedList<ListTableEntry>();
                for (TreeViewNode target : massConfigTargets) {
                    listTableEntries.add(target.getListTableEntry());
                }
                DeviceViewsModule.doMassConfig(massConfigSourceDeviceID, listTableEntries, Console.getLocalString("Tree_MassCfgTarget"), deviceListModel);
                // reset source nodes configuration.
                flipMassCfg(srcNode, false);
                treeModel.reload(srcNode);
                // reset mass config source device id
                massConfigSourceDeviceID = -1;
                // disable Set mass CfgTargets in popup menu.
                menuBars.setMassConfigTargetMenuEnabled(false);
            }
        }
    }

    /**
     * Clears the out-parameter, adds directly selected devices, and keeps the other selected nodes
     * for checks. A selection with a folder named Devices, or with one node nested under another,
     * shows an error and returns false. Otherwise each kept node's child devices are added as
     * targets.
     */
    private boolean setMassConfigTargets(Collection<TreeViewNode> massConfigTargets) {
        Collection<TreeViewNode> selected = new ArrayList<TreeViewNode>(1);
        massConfigTargets.clear();
        for (TreePath selectedPath : getSelectedPaths()) {
            TreeViewNode node = (TreeViewNode)selectedPath.getLastPathComponent();
            if (node.getNodeType().isDevice()) {
                massConfigTargets.add(node);
            }
            else {
                selected.add(node);
            }
        }
        if (DeviceTreeModel.hasAFolderNamedDevices(selected)) {
            TlOptionPane.showMessageDialog(Console.getConsole().getConsoleFrame(),
                    Console.getLocalString("TreeView_MassConfig_DevicesFolder"),
                    Console.getLocalString("TreeView_MassConfig_ErrTitle"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        if (DeviceTreeModel.hasNodesOnSamePath(selected)) {
            TlOptionPane.showMessageDialog(Console.getConsole().getConsoleFrame(),
                    Console.getLocalString("TreeView_Move_Error_Parent_Child"),
                    Console.getLocalString("TreeView_MassConfig_ErrTitle"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        for (TreeViewNode fNode : selected) {
            List<TreeViewNode> subNodes = fNode.getChildDevices();
            for (TreeViewNode dNode : subNodes) {
                massConfigTargets.add(dNode);
            }
        }
        return true;
    }

    /**
     * Marks the selected node here, then passes it to every registered MassCfgListener.
     */
    public void doSetConfigRefsCmd() {
        TreeViewNode node = getSelectedNode();
        setConfigRefs(node);
        for (MassCfgListener listener : massCfgListeners) {
            listener.setConfigRefs(node);
        }
    }

    /**
     * The previous source, if any, is unmarked before the new one is marked, so at most one node
     * shows as the source. A null node is logged and leaves the old mark and srcNode in place.
     */
    public void setConfigRefs(TreeViewNode node) {
        if (node == null) {
            log.error("Attempt to set config reference without selecting a node.");
            return;
        }
        srcNode = node;
        // Unmarks the previous source first so at most one node shows as source; when the previous
        // source is the same node it is unmarked and marked again.
        if (srcNodePre != null) {
            flipMassCfg(srcNodePre, false);
        }
        try {
            massConfigSourceDeviceID = srcNode.getListTableEntry().getDeviceID();
            flipMassCfg(srcNode, true);
            srcNodePre = srcNode;
            menuBars.setMassConfigTargetMenuEnabled(true);
        }
        catch (Exception ex) {
            log.warn("Unexpected", ex);
        }
    }

    /**
     * Sets the node's source flag and has the subclass reload that node so the change becomes
     * visible.
     */
    private void flipMassCfg(TreeViewNode node, boolean state) {
        node.setMassConfigSource(state);
        reload(node);
    }

    protected abstract void reload(TreeViewNode node);

    /**
     * Returns the entered text only when the dialog ends with OK and the text is not empty; a name
     * of only spaces passes the length check.
     */
    private static String promptForFolderName() {
        String tempString;
        ParameterEntryDialog dlg = new ParameterEntryDialog(Console.getConsole().getConsoleFrame(),
                "Rename Folder","Enter a new name");
        if (dlg.invoke() == JOptionPane.OK_OPTION) {
            tempString = dlg.getValue();
            if (tempString.length() > 0) {
                return tempString;
            }
            return null;
        }
        else {
            return null;
        }
    }

    public void populateSearch(SearchType searchOption, List<TreeViewNode> deviceIDs) {
        nodeDetailsPanel.populateSearchResults(searchOption, deviceIDs);
    }

    /**
     * For a device, the alarm table gets that single entry and the details pane shows the node.
     * For a folder, the details pane is cleared and the alarm table gets the entries of its child
     * devices. With nothing selected both are cleared, the table through an empty list.
     */
    protected void handleSelectionChanged() {
        TreeViewNode node = getSelectedNode();
        if (node != null) {
            List<ListTableEntry> list = new LinkedList<ListTableEntry>();
            if (node.getNodeType().isDevice()) {
                list.add(node.getListTableEntry());
                alarmTableModel.populate(list);
                nodeDetailsPanel.populate(node);
            }
            else {
                nodeDetailsPanel.clear();
                for(TreeViewNode childDevice : node.getChildDevices()) {
                    list.add(childDevice.getListTableEntry());
                }
                alarmTableModel.populate(list);
            }
        }
        else {
            nodeDetailsPanel.clear();
            alarmTableModel.populate(new ArrayList<ListTableEntry>(0));
        }
    }

    private void setMenu(TreeViewNode node, JPopupMenu menu) {
        menus.put(node, menu);
    }

    /**
     * The popup menu is chosen by the selected node, not by the point clicked, and appears only
     * for a right button when that node has a registered menu.
     */
    protected void handleMouseClicked(MouseEvent e) {
        TreeViewNode node = getSelectedNode();
        if (node != null) {
            for(NodeSelectionListener listener : nodeSelectionListeners){
                listener.handleNodeSelection(e, node);
            }
            JPopupMenu menu = menus.get(node);
            if(SwingUtilities.isRightMouseButton(e) && menu!=null){
                menu.show(e.getComponent(), e.getX(), e.getY());
            }
        }
    }

    protected abstract void updateView();

    public void addNodeSelectionListener(NodeSelectionListener listener) {
        nodeSelectionListeners.add(listener);
    }

    /**
     * Each init method registers one kind of popup menu for the node and returns the same node, so
     * it can be used inline.
     */
    public TreeViewNode initRootFolder(TreeViewNode folder) {
        if (menuBars != null) {
            setMenu(folder, menuBars.getRootMenu());
        }
        return folder;
    }

    public TreeViewNode initDevicesFolder(TreeViewNode folder) {
        if (menuBars != null) {
            setMenu(folder, menuBars.getDevicesMenu());
        }
        return folder;
    }

    public TreeViewNode initLocalDevicesFolder(TreeViewNode folder) {
        if (menuBars != null) {
            setMenu(folder, menuBars.getLocalDevicesFolderMenu());
        }
        return folder;
    }

    public TreeViewNode initLocalDevice(TreeViewNode node) {
        if (menuBars != null) {
            setMenu(node, menuBars.getLocalDeviceMenu());
        }
        return node;
    }

    public TreeViewNode initUserDevice(TreeViewNode node) {
        if (menuBars != null) {
            setMenu(node, menuBars.getUserDeviceMenu());
        }
        return node;
    }

    public TreeViewNode initUserFolder(TreeViewNode folder) {
        if (menuBars != null) {
            setMenu(folder, menuBars.getUserFolderMenu());
        }
        return folder;
    }

    /**
     * Returns null both when the user cancels and when the tree model refuses to create the
     * folder, the latter with an error dialog. Listeners are notified in every case.
     */
    public TreeViewNode createUserFolderInteractively() {
        TreeViewNode child;
        String name = promptForFolderName();
        if (null != name) {
            child = treeModel.createUserFolder(name, getSelectedNode());
            if (child == null) {
                TlOptionPane.showMessageDialog(Console.getConsole().getConsoleFrame(),
                        Console.getLocalString("TreeView_Move_Target_Has_Folder_Error"),
                        Console.getLocalString("TreeView_Move_Error_Title"), JOptionPane.ERROR_MESSAGE);
            }
        }
        else {
            child = null;
        }
        deviceListModel.notifyPopulateListeners();
        return child;
    }

    public ListViewColumn getSortType() {
        return sortType;
    }

    public DeviceListModel getDeviceListModel(){
        return deviceListModel;
    }

    public boolean isAscendingSort(){
        return ascendingCheckBox.isSelected();
    }

    public void addMassCfgListener(MassCfgListener listener) {
        massCfgListeners.add(listener);
    }

    /**
     * Sorts ascending by list row number through subtraction: rows 3 and 7 give -4, so 3 comes
     * first.
     */
    private static class DeletedIdsComparator implements Comparator<TreeViewNode> {
        public int compare(TreeViewNode obj1, TreeViewNode obj2) {
            return obj1.getListTableEntry().getRowNumber() - obj2.getListTableEntry().getRowNumber();
        }
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        // contentPane holds viewPane in column 0 and nodeDetailsPane in column 1; a toolbar north
        // of viewPane carries the navigation buttons and the sort controls.
        contentPane = new JPanel();
        contentPane.setLayout(new GridBagLayout());
        viewPane = new JPanel();
        viewPane.setLayout(new BorderLayout(0, 0));
        GridBagConstraints gbc;
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        // With weight 4.0 here and 1.0 for nodeDetailsPane, extra width is split 4:1 between the
        // view and the details pane.
        gbc.weightx = 4.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        contentPane.add(viewPane, gbc);
        toolbar = new JToolBar();
        toolbar.setBorderPainted(false);
        toolbar.setFloatable(false);
        toolbar.setOrientation(SwingConstants.HORIZONTAL);
        toolbar.setRollover(false);
        toolbar.putClientProperty("JToolBar.isRollover", Boolean.FALSE);
        viewPane.add(toolbar, "North");
        navigationPanel = new JPanel();
        navigationPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
        toolbar.add(navigationPanel);
        backButton = new JButton();
        backButton.setBorderPainted(false);
        backButton.setMargin(new Insets(0, 0, 0, 0));
        backButton.setText("");
        backButton.setToolTipText("Back to previous level");
        backButton.putClientProperty("hideActionText", Boolean.FALSE);
        navigationPanel.add(backButton);
        homeButton = new JButton();
        homeButton.setBorderPainted(false);
        homeButton.setMargin(new Insets(0, 0, 0, 0));
        homeButton.setText("");
        homeButton.setToolTipText("Return to top level");
        navigationPanel.add(homeButton);
        showAllButton = new JRadioButton();
        showAllButton.setBorderPainted(true);
        showAllButton.setMargin(new Insets(0, 0, 0, 0));
        showAllButton.setText("");
        showAllButton.setToolTipText("Show all levels");
        navigationPanel.add(showAllButton);
        final JLabel label1 = new JLabel();
        label1.setText(" Folder: ");
        label1.setDisplayedMnemonic('F');
        // The text starts with a space, so index 1 underlines the 'F' of " Folder: ".
        label1.setDisplayedMnemonicIndex(1);
        navigationPanel.add(label1);
        parentFolderField = new JLabel();
        parentFolderField.setText("Label");
        navigationPanel.add(parentFolderField);
        final JPanel panel1 = new JPanel();
        // One row and four columns: spacer in 0, "Sort by:" label in 1, sortChooser in 2 and
        // ascendingCheckBox in 3, so the spacer pushes the sort controls right.
        panel1.setLayout(new GridLayoutManager(1, 4, new Insets(0, 0, 0, 0), -1, -1));
        toolbar.add(panel1);
        sortChooser = new JComboBox();
        panel1.add(sortChooser, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        final Spacer spacer1 = new Spacer();
        panel1.add(spacer1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null, 0, false));
        final JLabel label2 = new JLabel();
        label2.setText("Sort by:");
        label2.setDisplayedMnemonic('S');
        label2.setDisplayedMnemonicIndex(0);
        panel1.add(label2, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        ascendingCheckBox = new JCheckBox();
        // Selected at start, so sorting is ascending until the user unticks it.
        ascendingCheckBox.setSelected(true);
        ascendingCheckBox.setText("Ascending");
        ascendingCheckBox.setMnemonic('A');
        ascendingCheckBox.setDisplayedMnemonicIndex(0);
        panel1.add(ascendingCheckBox, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        nodeDetailsPane = new JPanel();
        // This layout is replaced by a one-cell GridLayout in the constructor before the details
        // panel is added.
        nodeDetailsPane.setLayout(new GridBagLayout());
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        contentPane.add(nodeDetailsPane, gbc);
        // Pressing a label's mnemonic moves focus to the component set here.
        label1.setLabelFor(parentFolderField);
        label2.setLabelFor(sortChooser);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        // Returns the same panel the constructor adds to this view.
        return contentPane;
    }
}
