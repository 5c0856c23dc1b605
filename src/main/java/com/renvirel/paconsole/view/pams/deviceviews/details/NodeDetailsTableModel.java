/*
 * Fills the property table with eight fixed rows describing one device, each tagged with that
 * node, and leaves it empty when the node carries no list entry.
 */
package com.renvirel.paconsole.view.pams.deviceviews.details;

import com.renvirel.paconsole.model.devicelist.ListTableEntry;
import com.renvirel.paconsole.model.pams.devicetree.TreeViewNode;

class NodeDetailsTableModel extends KeyValueTableModel {
   NodeDetailsTableModel() {
      super(new String [] { "Property", "Value"});
   }

   public synchronized void populate(TreeViewNode device) {
      // Old rows go first so a device without an entry shows an empty table rather than the
      // previous device's details.
      tableData.clear();

      ListTableEntry lte = device.getListTableEntry();
      if (lte != null) {
         tableData.add(new KeyValPair("Status",   lte.getStatus().toString(), device));
         tableData.add(new KeyValPair("IP",       lte.getIpAddress(),         device));
         tableData.add(new KeyValPair("MAC",      lte.getMacAddr(),           device));
         tableData.add(new KeyValPair("Host",     lte.getHostName(),          device));
         tableData.add(new KeyValPair("Model",    lte.getModelName(),         device));
         tableData.add(new KeyValPair("Location", lte.getLocation(),          device));
         tableData.add(new KeyValPair("Type",     lte.getEngineType().toString(),device));
         tableData.add(new KeyValPair("Version",  lte.getSoftwareVersion(),   device));
      }

      // Fired in both cases so the table redraws.
      fireTableDataChanged();
   }
}
