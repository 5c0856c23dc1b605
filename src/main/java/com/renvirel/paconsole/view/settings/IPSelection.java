package com.renvirel.paconsole.view.settings;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.controller.ConsoleEvent;
import com.renvirel.paconsole.controller.ConsoleEventID;
import com.renvirel.paconsole.controller.ConsoleEventQueue;
import com.renvirel.paconsole.controller.ConsoleEventSource;
import com.renvirel.paconsole.controller.ConsoleListener;
import com.renvirel.paconsole.model.GlobalIPTable;
import com.renvirel.paconsole.model.IPRecord;
import com.renvirel.paconsole.utilities.Debug;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

/*****************************************************************************
 * IP address selection panel.
 *
 * Lists the engine's SNMP trap destinations (address and name) in a table.
 * Table row i holds ipData entry i, which is IP table row i+1 (the
 * GlobalIPTable keeps row n at index n-1), so the selected rows are the
 * 0-based destination indexes that the event settings pack into bytes.
 * The table is refilled when the IP table changes, and every refill is
 * announced to this panel's listeners as NEW_IPLIST.
 *
 *****************************************************************************/

public class IPSelection extends JPanel implements ConsoleListener, ConsoleEventSource {

  /**
   * The header order must match IP_COL_ADDR and IP_COL_NAME, and its size is the model's column
   * count.
   */
  private static final Logger log = Debug.getLog(IPSelection.class);
  /** Column order of the table; getValueAt depends on these indices. */
  private static final int IP_COL_ADDR = 0;
  private static final int IP_COL_NAME = 1;

  // These are the console listeners to which we report events.
  private final List<ConsoleListener> consoleListeners = new ArrayList<ConsoleListener>(1);
  /**
   * populate hands NEW_IPLIST to this queue rather than calling consoleListeners itself.
   */
  private final EventQueue consoleEventQueue = new ConsoleEventQueue();

  private final ArrayList<String> ipHeader;
  private final AbstractTableModel ipModel;
  private final Console myconsole;

  /** The destinations table and its selection model. */
  public final JTable ipTable;
  public final ListSelectionModel ipSelectionModel;

  /** The destination records, in table row order. */
  public final IPData ipData = new IPData();

  public IPSelection(final Console caller) {
    myconsole = caller;

    log.debug("IPSelection: Creating components");
    ipHeader = new ArrayList<String>(2);
    ipHeader.add(Console.getLocalString("IS_ColAddr"));
    ipHeader.add(Console.getLocalString("IS_ColName"));

    ipModel = new IPTableModel();
    ipTable = new JTable(ipModel);
    ipTable.setRowSelectionAllowed(true);
    ipTable.setColumnSelectionAllowed(false);
    ipTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    ipSelectionModel = ipTable.getSelectionModel();

    final JScrollPane spIP = new JScrollPane(ipTable);
    spIP.setOpaque(false);
    spIP.getViewport().setOpaque(false);

    setOpaque(false);
    setLayout(new BorderLayout());
    add(spIP, BorderLayout.CENTER);

    // NEW_IP_TABLE from the IP table starts a repopulate.
    myconsole.getGlobalIPTable().addConsoleListener(this);
  }

  // ------------------------------------------------------------------------------
  /**
   * Refills the table from the console's IP table, then posts NEW_IPLIST.
   * The selection is cleared; callers set it again with setSelectedIPs.
   */
  public synchronized void populate() {
    final GlobalIPTable ips = myconsole.getGlobalIPTable();
    log.debug("IPSelection.populate, IPs = " + ips.size());

    // Cleared and refilled in IP table order, so table row i stays destination index i. An empty
    // IP table leaves an empty table.
    ipData.clear();
    for (int i = 0; i < ips.size(); i++) {
      // The cast assumes the IP table holds only IPRecord entries; anything else throws
      // ClassCastException.
      ipData.add((IPRecord) ips.elementAt(i));
    }

    // A full data change makes JTable clear its selection. It is fired before NEW_IPLIST so
    // listeners already see the new rows.
    ipModel.fireTableDataChanged();
    consoleEventQueue.postEvent(new ConsoleEvent(this,
        ConsoleEventID.NEW_IPLIST, ConsoleEvent.ALL_ROWS));
  }

  // ------------------------------------------------------------------------------
  /**
   * Selects the rows at the given 0-based indexes, replacing the current
   * selection. Unused slots (-1) and indexes beyond the table select nothing.
   *
   * @param rows int[]
   */
  public void setSelectedIPs(final int[] rows) {
    ipSelectionModel.clearSelection();

    // A null array throws NullPointerException; an empty one just clears the selection.
    for (final int row : rows) {
      // Negative or out-of-range entries are skipped. A repeated index selects the same row again
      // and changes nothing.
      if (row >= 0 && row < ipData.size()) {
        ipSelectionModel.addSelectionInterval(row, row);
      }
    }
  }

  /**
   * @return the selected rows (0-based destination indexes), ascending
   */
  public int[] getSelectedIPs() {
    // No row sorter is installed, so view rows equal model rows and the values index ipData
    // directly.
    return ipTable.getSelectedRows();
  }

  public ListSelectionModel getSelectionModel() {
    return ipSelectionModel;
  }

  /**
   * @return the number of destinations in the table
   */
  public int getCount() {
    return ipData.size();
  }

  /**
   * The events reach the listener with ipSelectionModel as their source.
   *
   * @param l ListSelectionListener
   */
  public void addListSelectionListener(final ListSelectionListener l) {
    ipSelectionModel.addListSelectionListener(l);
  }

  // ==============================================================================
  @Override
  public void processConsoleEvent(final ConsoleEvent e) {
    final Object src = e.getSource();

    log.debug("IPSelection.processConsoleEvent: src="
      + src.getClass().getName() + ", event=" + e.toString());

    switch (e.getCEID()) {
      case NEW_IP_TABLE:
        // Only NEW_IP_TABLE matters here; every other event is ignored.
        populate();
        break;

      default:
        break;
    }
  }

  // ==============================================================================
  /**
   * Adds a listener for the console events generated by this panel, unless
   * it is null or already listening.
   *
   * @param listener ConsoleListener
   */
  @Override
  public void addConsoleListener(final ConsoleListener listener) {
    if (listener == null) {
      return;
    }

    // Duplicates are found with equals, so the same listener is not added twice.
    if (consoleListeners.contains(listener)) {
      log.debug("IPSelection.addConsoleListener: " + consoleListeners.toString() + " object "
        + listener.getClass().getName() + " already listening to " + getClass().getName());
    } else {
      log.debug("IPSelection.addConsoleListener: " + consoleListeners.toString() + " object "
        + listener.getClass().getName() + " added to " + getClass().getName());

      synchronized (consoleListeners) {
        consoleListeners.add(listener);
      }
    }
  }

  /**
   * Returns the live list, not a copy.
   *
   * @return List<ConsoleListener>
   */
  @Override
  public List<ConsoleListener> getConsoleListeners() {
    return consoleListeners;
  }

  // ------------------------------------------------------------------------------
  /**
   * Holds the destination records shown in the table.
   */
  public static class IPData extends Vector<IPRecord> {

    /**
     * @param ndx table row
     * @return the record shown in that row
     */
    public IPRecord getIPRecord(final int ndx) {
      // An index outside 0..size()-1 throws ArrayIndexOutOfBoundsException.
      return elementAt(ndx);
    }
  }

  // ==============================================================================
  /**
   * Read-only table model over ipData: address and name columns.
   */
  class IPTableModel extends AbstractTableModel {

    @Override
    public int getColumnCount() {
      return ipHeader.size();
    }

    @Override
    public int getRowCount() {
      return ipData.size();
    }

    @Override
    public String getColumnName(final int colNdx) {
      return ipHeader.get(colNdx);
    }

    @Override
    public Class<?> getColumnClass(final int colNdx) {
      return String.class;
    }

    @Override
    public Object getValueAt(final int rowNdx, final int colNdx) {
      final IPRecord ip = ipData.getIPRecord(rowNdx);

      switch (colNdx) {
        case IP_COL_ADDR:
          return ip.getIPAddr();

        case IP_COL_NAME:
          return ip.getName();

        default:
          // Not reached while the header holds two columns.
          return null;
      }
    }

    @Override
    public boolean isCellEditable(final int rowNdx, final int colNdx) {
      return false;
    }
  }
}
