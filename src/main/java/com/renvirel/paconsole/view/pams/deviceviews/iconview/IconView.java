/*
 * Shows the nodes under one folder of the device tree as a grid of clickable icons, or, with
 * show-all on, every device under the home folder. IconViewController holds the current folder and
 * the show-all flag, and it calls populate whenever either one changes. Resizes, new device lists
 * and reloads also call populate, which rebuilds the whole grid each time. Focus listeners on each
 * icon set and clear the selection in selectedIcon. After a rebuild, the selection moves to the
 * new icon of the same tree node if that node is still listed.
 */
package com.renvirel.paconsole.view.pams.deviceviews.iconview;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.model.devicelist.DeviceListModel;
import com.renvirel.paconsole.model.devicelist.ListTableEntry;
import com.renvirel.paconsole.model.pams.alarmstable.AlarmTableModel;
import com.renvirel.paconsole.model.pams.devicetree.DeviceTreeModel;
import com.renvirel.paconsole.model.pams.devicetree.TreeViewNode;
import com.renvirel.paconsole.view.pams.deviceviews.NetworkView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class IconView extends NetworkView {

    /**
     * Preference key that stores the show-all state for the user. The constructor reads it to
     * restore that mode.
     */
    private static final java.lang.String RECURSE_ICON_VIEW = "recurse_icon_view";
    /**
     * Pixels taken off the given maximum width to leave room for a vertical scrollbar, so a
     * maximum of 800 wide becomes 775.
     */
    private static final int ROOM_FOR_SCROLLBAR = 25;

    /**
     * Listeners that populate hands to each icon through getMouseListeners. NetworkNodeIcon keeps
     * its mouse listeners in a set, so repeated populates do not register the same listener twice
     * on one icon.
     */
    private final Collection<MouseListener> mouseListeners = new LinkedList<>();
    /**
     * One focus listener per icon. If the same icon object comes back in a later populate, its
     * earlier listener is removed instead of being stacked.
     */
    private final Map<NetworkNodeIcon, FocusListener> focusListeners = new HashMap<>();
    private final IconViewController controller;
    private final Preferences prefs = Preferences.userNodeForPackage(IconView.class);

    private final Dimension max;
    private final JPanel contentPane;

    /**
     * Icon whose tree node is selected, or null. focusGained sets it, focusLost clears it, and
     * populate remaps it to the rebuilt icon.
     */
    private NetworkNodeIcon selectedIcon;
    /**
     * The last recurse flag given to populate, reused by resizes, reloads and device-list
     * refreshes.
     */
    private boolean showAll;

    public IconView(final DeviceTreeModel treeModel, final DeviceListModel deviceListModel,
                                                final AlarmTableModel alarmTableModel, final Dimension max) {

         super(deviceListModel, alarmTableModel);

        /* Save parameters and build sub-controllers */
        controller = new IconViewController(this, treeModel);
        this.max = new Dimension(max.width - ROOM_FOR_SCROLLBAR, max.height);

        /* Build main panel */
        contentPane = new JPanel(true);
        contentPane.setLayout(new GridLayout(1, 1));
        contentPane.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        viewPane.add(contentPane);
        // Placeholder shown until the first populate, whose removeAll replaces it.
        contentPane.add(new JLabel("Loading..."), BorderLayout.WEST);

        setMaximumSize(this.max);
        // The column count depends on the panel width, so each resize rebuilds the grid.
        addComponentListener(new ComponentAdapter() {

            @Override
            public void componentResized(ComponentEvent e) {
                populate(showAll);
            }
        });

        // The controller opens folders on a double-click and passes every click on to
        // handleMouseClicked.
        mouseListeners.add(new MouseAdapter() {

            @Override
            public void  mouseClicked(MouseEvent e) {
                controller.doNodeSelection(e, IconView.this);
            }
        });
        // Must run after the fields above are set. init calls populate, which reads controller,
        // contentPane, max and mouseListeners.
        controller.init();

        /* Back Button */
        createButton(backButton, "iconview/ArrowLeftGreen.png", new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                controller.upOneLevel();
            }
        });

        /* Home Button */
        createButton(homeButton, "iconview/Home.png", new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                controller.goHome();
            }
        });

        /* Show All Button.  Last, b/c 'select' will be called */
        createButton(showAllButton, "iconview/Globe.png", new ActionListener() {
             @Override
             public void actionPerformed(ActionEvent e) {
                 // Saves the toggle so the next view starts in the same mode. Back and home are
                 // disabled while every device is shown.
                 prefs.putBoolean(RECURSE_ICON_VIEW, showAllButton.isSelected());
                 backButton.setEnabled(!showAllButton.isSelected());
                 homeButton.setEnabled(!showAllButton.isSelected());
                 // Sets the controller's flag and goes home, which repopulates the grid.
                 controller.showAll(showAllButton.isSelected());
             }
         });

        // Restoring by clicking runs the listener above, so the preference, the buttons and the
        // controller all update together. The isSelected check keeps the click from turning the
        // mode off.
        if (prefs.getBoolean(RECURSE_ICON_VIEW, false) && !showAllButton.isSelected()) {
            showAllButton.doClick();
        }
    }

    /**
     * Sets a scaled image as the button's icon and attaches the action listener and rollover effect.
     */
    private static void createButton(final AbstractButton button, final String imgFileName, final ActionListener actionListener) {

        Image rawImg = Console.getLocalImage(imgFileName);
        // Every button icon is scaled to 24x24 by pixel replication, whatever the size of the
        // source image.
        button.setIcon(new ImageIcon(rawImg.getScaledInstance(24, 24, Image.SCALE_REPLICATE)));
        button.addActionListener(actionListener);
        addRollover(button);
    }

    private static void addRollover(final Component item) {

        item.addMouseListener(new MouseAdapter() {

            // Captured when the listener is created, so mouseExited restores the original colour
            // rather than a darkened one.
            private final Color defaultColor = item.getBackground();

            @Override
            public void mouseEntered(MouseEvent e) {

                // Disabled buttons do not darken on hover, but exiting still resets their colour.
                if(item.isEnabled()){
                    item.setBackground(defaultColor.darker());
                }
            }

            @Override
            public void mouseExited(MouseEvent e) {
                item.setBackground(defaultColor);
            }
        });
    }

    @Override
    public void acceptNewDeviceList(final List<ListTableEntry> tableEntries) {

        // Defers the rebuild to the Swing event thread. The entries themselves are not read here,
        // because the grid is rebuilt from the tree.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void  run() {
                populate(showAll);
            }
        });
    }

    private JPanel createGrid() {

        // Largest width and height over the current folder and everything beneath it. This fixes a
        // single cell width, so all columns are equal.
        Dimension maxIcon = getLargestIcon(controller.getParentNode());
        Dimension size = contentPane.getSize();
        // The width is 0 before the first layout, so the stored maximum is used. A copy is taken
        // because the next line reduces the width in place.
        Dimension dim = (size.width == 0) ? new Dimension(max) : size;
        dim.width -= (contentPane.getInsets().left + contentPane.getInsets().right);
        /* Must have at least one column */
        int cols = Math.max(1, (int) (dim.width / maxIcon.getWidth()));
        // Zero rows lets GridLayout add as many rows as the icons need.
        JPanel panel = new JPanel(new GridLayout(0, cols, 0, 0));

        panel.setDoubleBuffered(true);
        panel.setBackground(NetworkNodeIcon.getDeselectedColor());
        panel.setOpaque(true);
        return panel;
    }

    @Override
    protected void updateView() {
        populate(showAll);
    }

    @Override
    protected void reload(final TreeViewNode node) {
        populate(showAll);
    }

    private static Dimension getLargestIcon(final DefaultMutableTreeNode topNode) {

        Dimension dim = new Dimension();
        // depthFirstEnumeration includes topNode itself. Each node must return a non-null icon.
        Enumeration<TreeViewNode> nodes = topNode.depthFirstEnumeration();

        while (nodes.hasMoreElements()) {

            TreeViewNode node = nodes.nextElement();
            NetworkNodeIcon icon = node.getIcon();
            // Width and height are maximised separately. For example, icons of 100x40 and 60x80
            // give 100x80.
            dim.width  = (int) Math.max(dim.width, icon.getPreferredSize().getWidth());
            dim.height = (int) Math.max(dim.height, icon.getPreferredSize().getHeight());
        }
        return dim;
    }

    @Override
    public void expandNode(final TreeViewNode device) {
        // In this view, expanding a node only shows its details.
        nodeDetailsPanel.populate(device);
   }

    @Override
    public void expandNeededNodes(final TreeViewNode... nodesToExpand) {

    }

    @Override
    protected TreeViewNode getSelectedNode() {

        if (selectedIcon != null) {
            return selectedIcon.getOwner();
        }
        return null;
    }

    @Override
    protected TreePath[] getSelectedPaths() {
        
        if (selectedIcon != null) {
            // A one-element path that holds just the selected node, without its ancestors. The
            // method returns null when nothing is selected.
            return new TreePath[] { new TreePath(selectedIcon.getOwner()) };
        }
        return null;

    }

    @Override
    public void handleMouseClicked(MouseEvent e) {

        super.handleMouseClicked(e);
        handleSelectionChanged();
    }

    @Override
    public synchronized MouseListener[] getMouseListeners() {
        // Returns only this view's own list, not the listeners registered through Component, so
        // icons receive just these.
        return mouseListeners.toArray(new MouseListener[mouseListeners.size()]);
    }

    final void populate(boolean recurse) {
        // Records the mode so later rebuilds triggered by resizes or reloads reuse it.
        showAll = recurse;
        final DefaultMutableTreeNode parent  = controller.getParentNode();
        final JPanel grid = createGrid();

          /* Fill in the folder field label */
        Enumeration<TreeViewNode> children;

        if(recurse){
            // Breadth-first order includes the parent and every nested folder. Non-device nodes
            // are filtered out below.
            children = parent.breadthFirstEnumeration();
            // In folder mode the label is set through the controller instead.
            setParentFolderField("All");
        } else {
            children = parent.children ();
        }

        // The capacity is only a hint; in recursive mode the list can grow past it.
        List<TreeViewNode> sorted = new ArrayList<>(parent.getChildCount());
        while (children.hasMoreElements()) {
            TreeViewNode node = children.nextElement();
            sorted.add(node);
        }

        // Uses the base view's current sortType, so a change of sort order takes effect on the
        // next populate.
        treeModel.sortNodeList(sorted, sortType);
        
        for (final TreeViewNode child : sorted) {

            final NetworkNodeIcon icon = child.getIcon();

            // In folder mode every child is shown, folders included. In show-all mode only devices
            // are shown.
            if (!recurse || child.getNodeType().isDevice()) {

                for(MouseListener listener: getMouseListeners()){
                    icon.addMouseListener(listener);
                }

                final FocusListener focusListener = new FocusListener() {

                    @Override
                    public void focusGained(FocusEvent e) {
                        selectedIcon = icon;
                        if(child.getListTableEntry() != null){
                            nodeDetailsPanel.populate(child);
                        }
                    }

                    @Override
                    public void focusLost(FocusEvent e) {
                        selectedIcon = null;
                        nodeDetailsPanel.clear();
                    }

                };
                FocusListener previous = focusListeners.put(icon, focusListener);
                if (previous != null) {
                    icon.removeFocusListener(previous);
                }
                icon.addFocusListener(focusListener);
                grid.add(icon);
            }

            // The assignment must come before acceptFocus. acceptFocus fires focusLost on the
            // previously focused icon, which nulls selectedIcon, and then focusGained here, which
            // sets it again and refills the details panel.
            if(selectedIcon != null && child.equals(selectedIcon.getOwner())){

                selectedIcon = icon;
                selectedIcon.acceptFocus();
            }
        }
        // The old scroll pane is discarded and a new one wraps the new grid, so the scroll
        // position starts over.
        contentPane.removeAll();
        JComponent sp = new JScrollPane(grid);
        sp.setBorder(null);
        contentPane.add(sp);
        // revalidate lays out the changed children and repaint redraws them.
        contentPane.revalidate();
        contentPane.repaint();
    }

    public void setParentFolderField(final TreeViewNode parentNode) {
        // A non-folder node leaves the label unchanged.
        if(parentNode.getNodeType().isFolder()){
            setParentFolderField(parentNode.getFriendlyName());
        }
    }

    private void setParentFolderField(final String text) {
        parentFolderField.setText(text);
    }
}
