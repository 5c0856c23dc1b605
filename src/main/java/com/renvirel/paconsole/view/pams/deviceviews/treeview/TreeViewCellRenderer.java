package com.renvirel.paconsole.view.pams.deviceviews.treeview;

import com.renvirel.paconsole.model.devicelist.DeviceListModel;
import com.renvirel.paconsole.model.pams.devicetree.TreeViewNode;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Draws each tree node with its own icon (alarm status, folder or mass configuration source) and
 * its friendly name. Nodes of any other class keep the default look.
 */
class TreeViewCellRenderer extends DefaultTreeCellRenderer {

	/**
	 * The node carries its own list entry, so the device list is not consulted when drawing.
	 */
	TreeViewCellRenderer(DeviceListModel deviceListModel) {
		super();
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
			boolean expanded, boolean leaf, int row, boolean hasFocus) {
		// The super call sets selection, focus and colours first. Icon and text are then
		// overwritten for tree nodes.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

		if (value instanceof TreeViewNode) {
			TreeViewNode node = (TreeViewNode) value;
			setIcon(node.getIconImage());
			setText(node.getFriendlyName());
		}
		// The same component is returned for every cell, so all of its state must be set on each
		// call.
		return this;
	}
}
