/*
 * Table model of IP/host rows whose header click re-sorts the shared row list: column 0 in numeric
 * IP order, column 1 by the value text, then refreshes the view.
 */
package com.renvirel.paconsole.view.pams.deviceviews.details;

import com.renvirel.paconsole.utilities.Debug;

import java.util.Collections;

import org.apache.log4j.Logger;

public class HostAddressTableModel extends KeyValueTableModel {
   private static final Logger log = Debug.getLog(HostAddressTableModel.class);

   HostAddressTableModel() {
      super(new String [] { "IP", "Host"});
   }

   @Override
   public void sortAllRowsBy(int colIndex) {
      switch (colIndex) {
      case 0:
         Collections.sort(tableData, new IpCompare());
         break;
      case 1:
         Collections.sort(tableData, new StringCompare());
         break;
      default:
         log.debug("Unsupported column: " + colIndex);
         break;
     }

     // Fired even for an unsupported column, so the view simply redraws the unchanged rows.
     fireTableDataChanged();
   }
}
