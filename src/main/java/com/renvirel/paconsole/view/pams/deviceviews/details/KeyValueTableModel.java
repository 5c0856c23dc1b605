/*
 * Swing table model over a list of key/value rows with two string columns; subclasses fill the
 * protected list and fire change events, while this class answers the table's reads and also
 * clears, sorts and maps a row back to its device node.
 */
package com.renvirel.paconsole.view.pams.deviceviews.details;

import com.renvirel.paconsole.model.pams.devicetree.TreeViewNode;
import com.renvirel.paconsole.utilities.Debug;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

public class KeyValueTableModel extends AbstractTableModel {
   static final int DETAIL_COL_KEY = 0;
   static final int DETAIL_COL_VAL = 1;

   /**
    * Only two entries, lined up with DETAIL_COL_KEY and DETAIL_COL_VAL.
    */
   private static final Class <?> [] colClasses = { String.class, String.class };
   private static final Logger log = Debug.getLog(KeyValueTableModel.class);

   private final String [] colNames;
   protected final ArrayList<KeyValPair> tableData;

   KeyValueTableModel(String [] colNames) {
      // Copies the names so later changes to the caller's array cannot rename columns.
      this.colNames = new String[colNames.length];
      System.arraycopy(colNames, 0, this.colNames, 0, colNames.length);
      tableData = new ArrayList<>(1);
   }

   @Override
   public int getColumnCount() {
      return colNames.length;
   }

   @Override
   public int getRowCount() {
      return tableData.size();
   }

   @Override
   public String getColumnName(int column) {
      return colNames[column];
   }

   @Override
   public Class <?> getColumnClass(int column) {
      return colClasses[column];
   }

   @Override
   public Object getValueAt(int row, int col) {
      // A row index past the end gives an empty cell instead of an exception.
      if (row >= tableData.size()) {
         return null;
      }

      KeyValPair had = tableData.get(row);
      if (had == null) {
         return null;
      }

      switch (col) {
      case DETAIL_COL_KEY:
         return had.getKey();
      case DETAIL_COL_VAL:
         return had.getValue();
      default:
         return null;
      }
   }

   /**
    * Empties the rows but keeps the same list object, since subclasses reach it through the
    * protected field.
    */
   public void clear() {
      tableData.clear();
      fireTableDataChanged();
   }

   public void sortAllRowsBy(int colIndex) {
      switch (colIndex) {
      case DETAIL_COL_KEY:
         Collections.sort(tableData, new StringCompare());
         break;
      case DETAIL_COL_VAL:
         Collections.sort(tableData, new StringCompare());
         break;
      default:
         log.debug("Unsupported column: " + colIndex);
         break;
     }

     fireTableDataChanged();
   }


  /**
   * Callers must treat a null result as nothing to act on.
   */
  public TreeViewNode getDevice(int row) {
     // no row selected (-1) or stale index
     if (row < 0 || row >= tableData.size()) {
        return null;
     }
     KeyValPair pair = tableData.get(row);
     if (pair == null) {
        return null;
     }
     return pair.getDevice();
   }
}
