package com.renvirel.paconsole.view.pams.deviceviews.treeview;

import com.renvirel.paconsole.model.pams.devicetree.TreeViewNode;
import com.renvirel.paconsole.model.pams.devicetree.TreeViewNodeType;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * This enumerates the categories of possible lists of TreePath objects
 * which can emerge from the getSelectionPaths() method from JTree
 */
enum PathListType {
	EMPTY_PATH_LIST,
	FOLDER_PATH_LIST,
	DEVICE_PATH_LIST,
	MIXED_PATH_LIST,
	DISCONTIGUOUS_PATH_LIST;

	/**
	 * Categorizes the paths in the selection path array returned from the tree
	 * The computed result depends on both the contents as well as the order of the paths
	 */
	static PathListType getPathListType(TreePath[] paths) {
		PathListType type = EMPTY_PATH_LIST;
		TreeNode commonParent = null;
		for (TreePath path:paths) {
			TreeViewNode node = (TreeViewNode)path.getLastPathComponent();
			TreeNode thisParent = node.getParent();

			// The first path's parent becomes the reference; each later path is compared only
			// against it.
			if (commonParent == null) {
				commonParent = thisParent;
			}
			else if (thisParent == null || thisParent.equals(commonParent) == false) {
				// Later folder or device updates keep DISCONTIGUOUS because getFolder and
				// getDevice leave that value alone.
				type = DISCONTIGUOUS_PATH_LIST;
			}

			if (node.getNodeType().isFolder())
				type = getFolder(type);
			else
				type = getDevice(type);
		}

		return type;
	}

	/**
	 * Returns the category after adding a device path to a list of the given category
	 */
	private static PathListType getDevice(PathListType type) {
		// MIXED_PATH_LIST and DISCONTIGUOUS_PATH_LIST fall through unchanged, so both are final
		// once reached.
		switch (type) {
		case EMPTY_PATH_LIST:
			type = PathListType.DEVICE_PATH_LIST;
			break;
		case FOLDER_PATH_LIST:
			type = PathListType.MIXED_PATH_LIST;
		}

		return type;
	}

	/**
	 * Returns the category after adding a folder path to a list of the given category
	 */
	private static PathListType getFolder(PathListType type) {
		// Mirror of getDevice: MIXED_PATH_LIST and DISCONTIGUOUS_PATH_LIST are never changed.
		switch (type) {
		case EMPTY_PATH_LIST:
			type = PathListType.FOLDER_PATH_LIST;
			break;
		case DEVICE_PATH_LIST:
			type = PathListType.MIXED_PATH_LIST;
		}

		return type;
	}

	/**
	 * Prunes path selection back in the tree to the last one selected
	 */
	static void applySelectionRules(JTree tree) {
		TreePath[] paths = tree.getSelectionPaths();
		// getSelectionPaths returns null when nothing is selected.
		if (paths != null && paths.length != 0) {
			PathListType type = PathListType.getPathListType(paths);
			// Keeps only the last entry of the array, so a mixed or multi-parent selection
			// collapses to one path.
			if (type == PathListType.DISCONTIGUOUS_PATH_LIST || type == PathListType.MIXED_PATH_LIST)
				tree.setSelectionPath(paths[paths.length - 1]);
		}
	}

	/**
	 * This examines all parameters to determine if a move of the source paths onto the destination node is allowed
	 */
	static boolean isMovePermissible(TreeViewNode destNode, TreePath[] srcPaths, JTree tree) {
		// A null destination is carried into filterUnmoveables and stops every later check, which
		// would otherwise dereference destNode.
		boolean ok = destNode != null;

		// ================ Prevent movement of the LDT structure ==================

		ok = PathListType.filterUnmoveables(srcPaths, ok);

		// ==== Prevent moving a node onto itself or one of its descendants ====

		if (ok)
			ok = PathListType.filterSourcePaths(destNode, srcPaths);

		// ========= Prevent any move onto a read-only device or folder ===========

		if (ok)
			ok = PathListType.filterReadOnlyNodes(destNode, srcPaths);

		// ============ Prevent any movement of devices in LDT structure ==========

		if (ok)
			ok = PathListType.filterLocalNodes(tree);

		return ok;
	}

	/**
	 * Check to see none of the selected paths pass through any nodes in LDT structure
	 */
	private static boolean filterLocalNodes(JTree tree) {
		boolean ok = true;
		// Reads the tree's current selection, not srcPaths; a null selection throws here.
		for (TreePath path:tree.getSelectionPaths()) {
			for (int i = 0; i < path.getPathCount(); i++) {
				TreeViewNode n = (TreeViewNode)path.getPathComponent(i);
				// No early exit: every component of every path is inspected even after ok becomes
				// false.
				if (n.getNodeType().isFolder()) {
					if (n.getNodeType() == TreeViewNodeType.LOCAL_DEVICE_FOLDER)
						ok = false;
				}
			}
		}
		return ok;
	}

	/**
	 * Check the destination is not a read only node
	 */
	private static boolean filterReadOnlyNodes(TreeViewNode destNode, TreePath[] srcPaths) {
		boolean ok = true;
		// move onto the root or the <local devices> folder is not allowed
		// move of a folder onto a device is also not allowed
		switch (destNode.getNodeType()) {
		case ROOT:
			ok = false;
			break;
		case LOCAL_DEVICE_FOLDER:
			ok = false;
			break;
		// Moving devices onto a device is allowed; only an all-folder selection is refused here.
		case DEVICE_PC:
		case DEVICE_SNMPCARD:
			// disallow folder drag onto a device
			if (PathListType.getPathListType(srcPaths) == PathListType.FOLDER_PATH_LIST) {
				ok = false;
				break;
			}
			// disallow moving onto a device inside the read only folder structure
			// get to the first ancestor
			TreeViewNode parent = (TreeViewNode)destNode.getParent();
			// now keep checking ancestors until we are at the root
			while (parent != null) {
				if (parent.getNodeType() == TreeViewNodeType.LOCAL_DEVICE_FOLDER)
					ok = false;
				parent = (TreeViewNode)parent.getParent();
			}
			break;
		}
		return ok;
	}

	/**
	 * Traverse up from the destination node and make sure none of the ancestor nodes
	 * are the same node as one of the source paths
	 */
	private static boolean filterSourcePaths(TreeNode destNode, TreePath[] srcPaths) {
		boolean ok = true;
		TreeNode dest = destNode;
		while (dest != null) {
			for (TreePath path:srcPaths) {
				// Covers the destination itself as well as its ancestors, which blocks dropping
				// onto itself as well as onto a descendant.
				ok &= !dest.equals(path.getLastPathComponent());
			}
			dest = dest.getParent();
		}
		return ok;
	}

	/**
	 * Check that none of the source paths is an unmovable node such as the root, <Devices> or <local Devices>
	 */
	private static boolean filterUnmoveables(TreePath[] srcPaths, boolean ok) {
		// disallow drag and drop from <Devices> or <local devices>
		for (int i = 0; ok && i < srcPaths.length; i++) {
			TreeViewNode node = (TreeViewNode)srcPaths[i].getLastPathComponent();
			switch (node.getNodeType()) {
			case ROOT:
				ok = false;
				break;
			case LOCAL_DEVICE_FOLDER:
				ok = false;
				break;
			case DEVICES_FOLDER:
				ok = false;
				break;
			}
		}
		return ok;
	}
}
