/*
 * Single shared model for search results: one row per found device, keyed by its IP, with a second
 * column picked by the search type, and sorted by IP after each fill.
 */
package com.renvirel.paconsole.view.pams.deviceviews.details;

import com.renvirel.paconsole.model.devicelist.ListTableEntry;
import com.renvirel.paconsole.model.pams.devicetree.TreeViewNode;
import com.renvirel.paconsole.view.pams.deviceviews.treeview.SearchType;

import java.util.Collections;
import java.util.List;

class SearchResultsTableModel extends HostAddressTableModel {
   static SearchResultsTableModel getInstance() {
      return SearchResultsTableModelHolder.singleton;
   }

   /**
    * Holder class: the instance is built the first time getInstance runs, and class loading makes
    * that happen once.
    */
   private static class SearchResultsTableModelHolder {
      private static final SearchResultsTableModel singleton = new SearchResultsTableModel();
   }

   private SearchResultsTableModel() {
      super();
   }

   public synchronized void populate(SearchType searchOption, List<TreeViewNode> devices) {
      tableData.clear();
      // Declared outside the loop, so a search type that reaches default keeps the previous
      // device's value, or the empty string for the first device.
      String value = "";

      for (TreeViewNode device : devices) {
         ListTableEntry lte = device.getListTableEntry();
         switch (searchOption) {
         case IpAddress:
            value = lte.getHostName();
            break;
         case MacAddress:
            value = lte.getMacAddr();
            break;
         case HostName:
            value = lte.getHostName();
            break;
         case ModelName:
            value = lte.getModelName();
            break;
         case Location:
            value = lte.getLocation();
            break;
         case Type:
            value = lte.getEngineType().toString();
            break;
         case Version:
            value = lte.getSoftwareVersion();
            break;
         default:
            break;
         }
         tableData.add(new KeyValPair(lte.getIpAddress(), value, device));
      }

      // Same order as a click on column 0, so results start sorted by IP without a header click.
      Collections.sort(tableData, new IpCompare());
      fireTableDataChanged();
   }
}
