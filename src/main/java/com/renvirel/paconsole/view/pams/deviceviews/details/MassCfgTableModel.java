package com.renvirel.paconsole.view.pams.deviceviews.details;

import com.renvirel.paconsole.model.devicelist.DeviceListModel;
import com.renvirel.paconsole.model.devicelist.ListTableEntry;
import com.renvirel.paconsole.model.pams.devicetree.TreeViewNode;
import com.renvirel.paconsole.utilities.Debug;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Mass Configuration table: one row per target device, keyed by IP with the host name as value,
 * in the order the targets were chosen.
 */
class MassCfgTableModel extends HostAddressTableModel {
   private static final Logger log = Debug.getLog(MassCfgTableModel.class);

   private final DeviceListModel deviceListModel;

   MassCfgTableModel(DeviceListModel deviceListModel) {
      super();
      this.deviceListModel = deviceListModel;
   }

   /**
    * Replaces all rows with the given targets. Each target shows the device list's current entry
    * for its device ID, or the node's own entry if the list has none; a node with no entry at all
    * cannot be configured and gets no row.
    */
   public synchronized void populate(List<TreeViewNode> targets) {
      // The rows are cleared first, so an empty target list leaves an empty table.
      tableData.clear();

      for (TreeViewNode target : targets) {
         ListTableEntry lte = target.getListTableEntry();
         if (lte == null) {
            log.debug("Mass configuration target without a device entry: " + target.getFriendlyName());
            continue;
         }
         // The device list's entry is preferred over the copy the node holds. If the list has no
         // entry for the ID, the node's own entry is kept.
         ListTableEntry current = deviceListModel.getTableEntry(lte.getDeviceID());
         if (current != null) {
            lte = current;
         }
         // The node is kept with its row so the row can be traced back to its target.
         tableData.add(new KeyValPair(lte.getIpAddress(), lte.getHostName(), target));
      }

      // A single notification is sent after all rows are added, rather than one per row.
      fireTableDataChanged();
   }
}
