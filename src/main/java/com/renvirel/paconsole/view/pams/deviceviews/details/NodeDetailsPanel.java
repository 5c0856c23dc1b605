package com.renvirel.paconsole.view.pams.deviceviews.details;

import com.renvirel.paconsole.model.devicelist.DeviceListModel;
import com.renvirel.paconsole.model.pams.devicetree.TreeViewNode;
import com.renvirel.paconsole.view.pams.deviceviews.treeview.SearchType;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Provides a JPanel containing a JTable whose values are filled in based on
 * a Node from the TreeView.
 *
 */
public class NodeDetailsPanel extends JPanel {
   private static final int COL_KEY = 0;
   private static final int COL_VAL = 1;

   private final List<NodeSelectionListener> listeners = new LinkedList<>();
   private final SearchResultsTableModel searchResultsTableModel;
   private final NodeDetailsTableModel nodeDetailTableModel;
   private final Map<JPanel, Integer> indexes = new HashMap<>(3);
   private final MassCfgTableModel massCfgTableModel;

   public NodeDetailsPanel(DeviceListModel deviceListModel) {
      super(new java.awt.GridLayout(0, 1));
      $$$setupUI$$$();
      add(contentPane);

      for (int i = 0; i < tabbedPane.getTabCount(); i++) {
         indexes.put((JPanel)tabbedPane.getComponentAt(i), i);
      }

      nodeDetailTableModel = initTable(new NodeDetailsTableModel(), nodeDetailsTable);
      TableColumnModel colModel = nodeDetailsTable.getColumnModel();
      cfgCol(colModel, KeyValueTableModel.DETAIL_COL_KEY, 20, 100, 30);
      cfgCol(colModel, KeyValueTableModel.DETAIL_COL_VAL, 20, 200, 40);

      massCfgTableModel = initTable(new MassCfgTableModel(deviceListModel), massCfgTable);
      colModel = massCfgTable.getColumnModel();
      cfgCol(colModel, COL_KEY, 20, 100, 30);
      cfgCol(colModel, KeyValueTableModel.DETAIL_COL_VAL, 20, 200, 40);

      searchResultsTableModel = initTable(SearchResultsTableModel.getInstance(), searchResultsTable);
      searchResultsTable.getTableHeader().addMouseListener(new ColumnHeaderListener());
      searchResultsTable.addMouseListener(new MouseAdapter() {
         public void mouseClicked(MouseEvent evt) {
            int row = searchResultsTable.getSelectedRow();
            TreeViewNode device = searchResultsTableModel.getDevice(row);
            if (device != null) {
               for (NodeDetailsPanel.NodeSelectionListener listener : listeners) {
                  listener.expandNode(device);
               }
            }
         };
      });
   }

   private static <T extends TableModel> T initTable(T model, JTable table) {
      table.setModel(model);
      table.setRowSelectionAllowed(false);
      table.setPreferredScrollableViewportSize(new Dimension(200, 400));
      table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
      table.setRowSelectionAllowed(false);
      table.getTableHeader().setPreferredSize(new Dimension(0,20));
      table.setRowHeight(26);
      return model;
   }

   private static void cfgCol(TableColumnModel model, int idx, int min, int max, int pref) {
      model.getColumn(idx).setMinWidth(min);
      model.getColumn(idx).setMaxWidth(max);
      model.getColumn(idx).setPreferredWidth(pref);
   }

   public void clear() {
      nodeDetailTableModel.clear();
   }

   /**
    * Populate the table with the details from the specified Node
    * @param device the node to display
    */
   public void populate(TreeViewNode device) {
      nodeDetailTableModel.populate(device);
   }

   public void populateSearchResults(SearchType searchOption, List<TreeViewNode> devices) {
      tabbedPane.setSelectedIndex(indexes.get(searchResultsPanel));
      searchResultsTableModel.populate(searchOption, devices);
   }

   public void addNodeSelectionListener(NodeDetailsPanel.NodeSelectionListener listener) {
      listeners.add(listener);
   }

   public void populateMassCfg(List<TreeViewNode> targets) {
      massCfgTableModel.populate(targets);
   }

   public interface NodeSelectionListener {
      void expandNode(TreeViewNode device);
   }

   private class ColumnHeaderListener extends MouseAdapter {
     public void mouseClicked(MouseEvent evt) {
       JTable table = ((JTableHeader)evt.getSource()).getTable();
       if (table == searchResultsTable) {
         TableColumnModel colModel = table.getColumnModel();
         int vColIndex = colModel.getColumnIndexAtX(evt.getX());
         int mColIndex = table.convertColumnIndexToModel(vColIndex);

         if (vColIndex != -1) {
           searchResultsTableModel.sortAllRowsBy(mColIndex);
         }
       }
     }
   }


/* AUTO-GENERATED GUI CODE BEYOND THIS POINT */

   private JTabbedPane tabbedPane;
   private JPanel contentPane;
   private JPanel propertiesPanel;
   private JPanel searchResultsPanel;
   private JTable nodeDetailsTable;
   private JTable searchResultsTable;
   private JPanel massCfgPanel;
   private JTable massCfgTable;
   private JLabel searchTotalLabel;

   /**
    * Method generated by IntelliJ IDEA GUI Designer
    * >>> IMPORTANT!! <<<
    * DO NOT edit this method OR call it in your code!
    *
    * @noinspection ALL
    */
   private void $$$setupUI$$$() {
      contentPane = new JPanel();
      contentPane.setLayout(new GridBagLayout());
      tabbedPane = new JTabbedPane();
      GridBagConstraints gbc;
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.weightx = 1.0;
      gbc.weighty = 1.0;
      gbc.fill = GridBagConstraints.BOTH;
      contentPane.add(tabbedPane, gbc);
      propertiesPanel = new JPanel();
      propertiesPanel.setLayout(new BorderLayout(0, 0));
      tabbedPane.addTab("Properties", propertiesPanel);
      final JScrollPane scrollPane1 = new JScrollPane();
      propertiesPanel.add(scrollPane1, BorderLayout.CENTER);
      nodeDetailsTable = new JTable();
      nodeDetailsTable.setAutoResizeMode(4);
      nodeDetailsTable.setPreferredScrollableViewportSize(new Dimension(200, 400));
      scrollPane1.setViewportView(nodeDetailsTable);
      searchResultsPanel = new JPanel();
      searchResultsPanel.setLayout(new BorderLayout(0, 0));
      tabbedPane.addTab("Search Results", searchResultsPanel);
      searchTotalLabel = new JLabel();
      searchTotalLabel.setText("Search total: ");
      searchResultsPanel.add(searchTotalLabel, BorderLayout.SOUTH);
      final JScrollPane scrollPane2 = new JScrollPane();
      searchResultsPanel.add(scrollPane2, BorderLayout.CENTER);
      searchResultsTable = new JTable();
      searchResultsTable.setAutoResizeMode(4);
      searchResultsTable.setPreferredScrollableViewportSize(new Dimension(200, 400));
      scrollPane2.setViewportView(searchResultsTable);
      massCfgPanel = new JPanel();
      massCfgPanel.setLayout(new BorderLayout(0, 0));
      tabbedPane.addTab("Mass Configuration", massCfgPanel);
      final JLabel label1 = new JLabel();
      label1.setText("Search total: ");
      massCfgPanel.add(label1, BorderLayout.SOUTH);
      final JScrollPane scrollPane3 = new JScrollPane();
      massCfgPanel.add(scrollPane3, BorderLayout.CENTER);
      massCfgTable = new JTable();
      massCfgTable.setAutoResizeMode(4);
      massCfgTable.setPreferredScrollableViewportSize(new Dimension(200, 400));
      scrollPane3.setViewportView(massCfgTable);
   }

   /**
    * @noinspection ALL
    */
   public JComponent $$$getRootComponent$$$() {
      return contentPane;
   }

}
