/*
 * Tracks which folder the icon view shows and whether show-all is on, and asks the view to
 * repopulate whenever either changes. The devices folder is both the starting folder and home.
 * Up-one-level, home and double-clicks all move through setNewNode, which ignores a null or ROOT
 * target.
 */
package com.renvirel.paconsole.view.pams.deviceviews.iconview;

import com.renvirel.paconsole.model.pams.devicetree.DeviceTreeModel;
import com.renvirel.paconsole.model.pams.devicetree.TreeViewNode;
import com.renvirel.paconsole.model.pams.devicetree.TreeViewNodeType;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

class IconViewController {

    private final IconView view;
    /**
     * Fixed at construction, so goHome always returns to the devices folder.
     */
    private final TreeViewNode home;

    private TreeViewNode parentNode;
    private boolean showAll;

    IconViewController(final IconView view, final DeviceTreeModel treeModel) {

        this.view = view;
        home = parentNode = treeModel.getDevicesFolder();
    }

    /**
     * Called from the view's constructor once the view's fields exist.
     */
    void init() {
        view.populate(showAll);
        view.setParentFolderField(parentNode);
    }

    void doNodeSelection(MouseEvent e, IconView view) {

        // Only a left double-click on a selected folder opens it. The selection comes from the
        // focus the click gave the icon.
        if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount () == 2 && view.getSelectedNode() != null &&
                view.getSelectedNode().getNodeType().isFolder()) {
            setNewNode(view.getSelectedNode());
            view.populate(showAll);
        }
        // Every click is passed on, whether or not it opened a folder.
        view.handleMouseClicked(e);
    }

    public DefaultMutableTreeNode getParentNode() {
        return parentNode;
    }

    private void setNewNode(final TreeViewNode newNode) {

        // A null parent (above the top of the tree) or a ROOT node leaves the current folder
        // unchanged.
        if (newNode != null && newNode.getNodeType() != TreeViewNodeType.ROOT) {
            parentNode = newNode;
            view.setParentFolderField(parentNode);
            view.populate(showAll);
        }
    }

    public void upOneLevel() {
        setNewNode((TreeViewNode) parentNode.getParent());
    }

    public void goHome() {
        setNewNode(home);
    }

    public void showAll(final boolean showAll) {
        // The flag is set before goHome, so the repopulate uses it. goHome rebuilds the grid even
        // when the current folder is already home.
        this.showAll = showAll;
        goHome();
    }


}
