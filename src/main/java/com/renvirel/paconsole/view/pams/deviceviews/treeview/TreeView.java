package com.renvirel.paconsole.view.pams.deviceviews.treeview;

import com.renvirel.paconsole.model.devicelist.DeviceListModel;
import com.renvirel.paconsole.model.devicelist.ListTableEntry;
import com.renvirel.paconsole.model.pams.alarmstable.AlarmTableModel;
import com.renvirel.paconsole.model.pams.devicetree.DeviceTreeModel;
import com.renvirel.paconsole.model.pams.devicetree.TreeViewNode;
import com.renvirel.paconsole.view.pams.deviceviews.NetworkView;
import com.renvirel.paconsole.view.pams.deviceviews.NodeSelectionListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Tree-shaped device view; it records which nodes the user expanded so those paths can be expanded
 * again after the model reloads.
 */
public class TreeView extends NetworkView implements TreeSelectionListener {
	private final JTree tree = new JTree();
	private final Set<TreeViewNode> expandedNodes;

	public TreeView(DeviceListModel deviceListModel, AlarmTableModel alarmTableModel) {
		super(deviceListModel, alarmTableModel);

		viewPane.add(initializeTheTree(), BorderLayout.CENTER);
		//we keep track of what nodes we expanded
		expandedNodes = new HashSet<>(1);
		// The root, devices folder and local devices folder start out recorded as expanded, so the
		// first updateView opens them.
		expandedNodes.add(treeModel.rootNode());
		expandedNodes.add(treeModel.getDevicesFolder());
		expandedNodes.add(treeModel.getLocalDevicesFolder());
		navigationPanel.setVisible(false);//there is no navigation in Tree View 
		// Runs only after expandedNodes is filled, because updateView calls expandNeededNodes,
		// which walks that set.
		updateView();
		addNodeSelectionListener(new NodeSelectionListener() {
			@Override
			public void handleNodeSelection(MouseEvent e, TreeViewNode node) {
				// Only a folder click changes the model's selected node; clicking a device leaves
				// the previous folder as the drop target.
				if (node.getNodeType().isFolder()) {
					//set the selected node on a folder to know where to drop into
					//when someone drags a device onto the icon
					treeModel.setSelectedNode(node);
				}
			}
		});
	}

	@Override
	final protected void updateView() {
		// Reloading the model collapses the JTree, so the recorded nodes have to be expanded again
		// right after.
		treeModel.reload();
		expandNeededNodes();
	}

	@Override
	protected void reload(TreeViewNode node) {
		treeModel.reload(node);
	}

	private Component initializeTheTree() {
		tree.setModel(treeModel);
		tree.setCellRenderer(new TreeViewCellRenderer(deviceListModel));
		//we initialize with discontiguous as it has all the features 
		//we need to implement
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		tree.addTreeSelectionListener(this);
		// A path set by setSelectionPath, as in expandNode, is also expanded so the selected node
		// is visible.
		tree.setExpandsSelectedPaths(true);
		new TreeDragAndDropSupport(tree, this, treeModel);

		tree.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				handleMouseClicked(e);
			}
		});

		// we use this to keep track of what was originally expanded
		// and what were we able to restore on refresh.
		tree.addTreeExpansionListener(new TreeExpansionListener() {
			@Override
			public void treeExpanded(TreeExpansionEvent event) {
				handleTreeExpansion(event.getPath());
			}

			@Override
			public void treeCollapsed(TreeExpansionEvent event) {
				handleTreeCollapse(event.getPath());
			}
		});
		tree.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_DELETE && getSelectedNode() != null) {
					// Runs only when a node is selected; with nothing selected getSelectedNode
					// returns null.
					if (getSelectedNode().getNodeType().isDevice()) {
						deleteDevice();
					} else {
						deleteFolder();
					}
				}
			}
		});

		return new JScrollPane(tree);
	}

	private void handleTreeExpansion(TreePath path) {
		// The cast assumes every node in the model is a TreeViewNode.
		TreeViewNode node = (TreeViewNode) path.getLastPathComponent();
		if (node != null) {
			expandedNodes.add(node);
		}
	}

	private void handleTreeCollapse(TreePath path) {
		TreeViewNode node = (TreeViewNode) path.getLastPathComponent();
		if (node != null) {
			expandedNodes.remove(node);
		}
	}

	@Override
	public void valueChanged(TreeSelectionEvent e) {
		handleSelectionChanged();
	}

	@Override
	public void acceptNewDeviceList(List<ListTableEntry> tableEntries) {
		// The selection is handled before re-expanding so it reflects the new device list.
		handleSelectionChanged();
		expandNeededNodes();
	}

	@Override
	public final void expandNeededNodes(TreeViewNode... extraNodes) {
		for (TreeViewNode node : extraNodes) {
			expandANode(node);
		}
		// we expand anything that is recorded as expanded
		// so we will just keep it simple and expand them all
		for (TreeViewNode node : expandedNodes) {
			expandANode(node);
		}
	}

	private void expandANode(DefaultMutableTreeNode node) {
		if (node != null) {
			tree.expandPath(new TreePath(node.getPath()));
		}
	}

	@Override
	public void expandNode(TreeViewNode node) {
		expandANode(node);
		// Unlike expandANode this does not check for null; a null node throws here.
		tree.setSelectionPath(new TreePath(node.getPath()));
	}

	@Override
	protected TreeViewNode getSelectedNode() {
		return (TreeViewNode) tree.getLastSelectedPathComponent();
	}

	@Override
	protected TreePath[] getSelectedPaths() {
		return tree.getSelectionPaths();
	}
	
	public DeviceTreeModel getTreeModel(){
		return treeModel;
	}

}
