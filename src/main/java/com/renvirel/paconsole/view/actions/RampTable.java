/*
 * Lists the controllable loads of the active device as rows whose description, ramp action and
 * delay can be edited, and saves or discards those edits through Apply and Cancel. The inner
 * RampTableModel holds one TableEntry per listed LodRecord. populate rebuilds these rows whenever
 * a device is selected or a new load table is announced. The model listens to the device's
 * LodTableDevice and copies record changes back onto the matching row. Cell edits go straight to
 * each record's setters. Apply validates and commits each record and then sends its description
 * over SNMP; Cancel discards the edits and rebuilds the rows. Each rebuild that reaches the
 * readiness checks posts a NEW_DISPLAY console event.
 */
package com.renvirel.paconsole.view.actions;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.controller.ConsoleEvent;
import com.renvirel.paconsole.controller.ConsoleEventID;
import com.renvirel.paconsole.controller.ConsoleEventQueue;
import com.renvirel.paconsole.controller.ConsoleEventSource;
import com.renvirel.paconsole.controller.ConsoleListener;
import com.renvirel.paconsole.controller.VariableEvent;
import com.renvirel.paconsole.controller.VariableListener;
import com.renvirel.paconsole.model.LodRecord;
import com.renvirel.paconsole.model.VarKey;
import com.renvirel.paconsole.model.actions.GlobalLodTable;
import com.renvirel.paconsole.model.actions.LodTableDevice;
import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.paconsole.utilities.gui.TlOptionPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

/**
 * RampTable - inherits JTable
 * <p>
 * Shows the ramp action and delay of the controllable loads of the active device;
 * edits are saved when the "Apply" button is pressed.
 * Load table content from LodTableDevice pointed to by GlobalLodTable.elementAt(ndx).
 * <p>
 * Implemented as internal class RampTableModel within this class, which also
 * registers ConsoleListeners in a vector and notifies them of events.
 */

public class RampTable extends JTable
        implements ConsoleListener {

    private static final Logger log = Debug.getLog(RampTable.class);

    /**
     * tblmodRamp: data model behind this table
     */
    private RampTableModel tblmodRamp;
    /**
     * Not placed in any container here. Their presses go to RampTableModel.actionPerformed, which
     * tells them apart by comparing the source with these two fields.
     */
    public JButton btnApply, btnCancel;
    private JTable thistable = this;
    private Console myconsole;
    /**
     * These column indexes are shared by the model, the combo editor and the width settings. They
     * must match the order of columnNames.
     */
    private static final int COL_LOAD = 0;
    private static final int COL_DESC = 1;
    private static final int COL_ACTION = 2;
    private static final int COL_DELAY = 3;

    /**
     * Constructor method for class, creates the table model,
     * fills in table components(columns,etc).
     *
     * @param glt (GlobalLodTable)
     */
    public RampTable(Console caller, GlobalLodTable glt) {

        myconsole = caller;
        // This JTable client property stops a cell edit when the table loses focus. As a result, a
        // value typed just before pressing Apply reaches setValueAt instead of staying in the
        // editor.
        putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

        // While it is being built, the model registers with the global load table and with the
        // console's status panel. The status panel must therefore already exist.
        tblmodRamp = new RampTableModel(caller, glt, log);
        setModel(tblmodRamp);

        log.debug("RampTable()");

        // Give it some buttons

        btnApply = new JButton("Apply");
        btnCancel = new JButton("Cancel");
        btnApply.addActionListener(tblmodRamp);
        btnCancel.addActionListener(tblmodRamp);

        // Make pulldown menu

        TableColumn column;
        column = getColumnModel().getColumn(COL_ACTION);
        // These two texts must exactly match the strings setValueAt compares against. Any other
        // text would change the cell but leave the record's ramp action as it was.
        JComboBox cbAction = new JComboBox();
        cbAction.addItem("Remain Off");
        cbAction.addItem("Turn On After Delay");
        column.setCellEditor(new DefaultCellEditor(cbAction));
        TableColumnModel colmodel = getColumnModel();
        colmodel.getColumn(COL_LOAD).setPreferredWidth(50);
        colmodel.getColumn(COL_DESC).setPreferredWidth(175);
        colmodel.getColumn(COL_ACTION).setPreferredWidth(85);
        colmodel.getColumn(COL_DELAY).setPreferredWidth(50);

    } // end constructor


    /**
     * processConsoleEvent: repopulate the table when a device is selected
     */
    public void processConsoleEvent(ConsoleEvent e) {
        // Only SELECT_DEVICE is handled, by rebuilding for the console's active device. The model
        // also rebuilds on its own when the status panel sends SELECT_DEVICE.
        Object src = e.getSource();
        log.debug("RampTable.processConsoleEvent: " +
                "src=" + src.getClass().getName() + ", event=" + e.toString());
        switch (e.getCEID()) {
            case SELECT_DEVICE:
                tblmodRamp.populate(myconsole.getActiveDevice());
                break;
        }
    }


    /**
     * Backs the table with one TableEntry per row. It also listens for the device's record
     * changes, the two buttons and console events, and posts NEW_DISPLAY events.
     */
    private class RampTableModel extends AbstractTableModel
            implements VariableListener, ConsoleListener, ConsoleEventSource, ActionListener {

        private Logger log;
        /**
         * Set to -1 here and then, by resetDeviceVars, to the device passed to populate.
         */
        private int currentDevice;
        /**
         * This is the list populate reads rows from and the model listens to. When
         * listenToDeviceVars returns early, it can still hold the previous device.
         */
        private LodTableDevice dev;
        /**
         * Element n is the TableEntry shown in table row n.
         */
        private Vector entries;
        private GlobalLodTable globalLodTable;
        private Console myconsole;

        // Column headings

        private final String[] columnNames = {
                "Outlet/Load", "Device Description", "Action", "Delay (sec)"
        };

        // Column classes

        private final Class[] columnClasses = {
                String.class, String.class, JComboBox.class, String.class
        };

        // Constructor for RampTableModel takes GlobalLodTable reference and
        // listens to it and to the status panel for console events.

        private RampTableModel(Console caller, GlobalLodTable glt, Logger log) {
            super();
            this.log = log;
            this.myconsole = caller;
            globalLodTable = glt;
            entries = new Vector();
            currentDevice = -1;
            // Both registrations are made once and are never removed in this class.
            globalLodTable.addConsoleListener(this);
            myconsole.getStatusPanel().addConsoleListener(this);
        }

        public int getColumnCount() {
            return columnNames.length;
        }

        public int getRowCount() {
            return entries.size();
        }

        public String getColumnName(int column) {
            return columnNames[column];
        }

        public Class getColumnClass(int column) {
            return columnClasses[column];
        }

        /**
         * Every column except the load number can be edited, including the description.
         */
        public boolean isCellEditable(int row, int col) {
            return col != COL_LOAD;
        }

        /**
         * Returns the row's cached copies rather than reading the record. Those copies are
         * refreshed by the TableEntry constructor and by processVariableEvent.
         */
        public Object getValueAt(int row, int col) {
            TableEntry te = (TableEntry) entries.elementAt(row);
            switch (col) {
                case COL_LOAD:
                    return te.LodSegment;
                case COL_DESC:
                    return te.LodDesc;
                case COL_ACTION:
                    return te.LodAction;
                case COL_DELAY:
                    return te.LodDelay;
                default:
                    return null;
            }
        }


        /**
         * Each edit updates the row's copy and then calls the record's setter. Apply later
         * validates and commits the records, and Cancel discards their edits.
         */
        public void setValueAt(Object value, int row, int col) {

            TableEntry te = (TableEntry) entries.elementAt(row);

            switch (col) {
                case COL_DESC:
                    te.LodDesc = (String) value;  // string to string: easy
                    te.lod.setDesc(te.LodDesc);
                    break;
                case COL_ACTION: {
                    te.LodAction = (String) value;
                    // ramp actions: 0 = remain off, 1 = turn on after delay
                    if ("Remain Off".equals(te.LodAction)) {
                        // Remain Off also forces the delay to zero. It does this by calling this
                        // method again for the delay column, which sets 0 on both the row and the
                        // record, then fires a full data change so the delay cell is redrawn.
                        te.lod.setRampAction(0);
                        setValueAt("0", row, COL_DELAY);
                        fireTableDataChanged();
                    } else if ("Turn On After Delay".equals(te.LodAction)) {
                        te.lod.setRampAction(1);
                    }
                    break;
                }
                case COL_DELAY:
                    // The editor returns text. For example, "15" becomes Integer 15, while text
                    // that is not a whole number, such as "1.5", makes the constructor throw
                    // NumberFormatException before the record is touched.
                    te.LodDelay = new Integer((String) value); // from string: must turn to int!
                    te.lod.setRampDelay(te.LodDelay);
                    break;
            }
        }

        // button processing (commitEdits, discardEdits)

        public void actionPerformed(ActionEvent e) {
            Object src = e.getSource();
            log.debug("RampTableModel.actionPerformed: ID = " + e.getID() +
                    ", event = " + e.toString() +
                    ", source = " + src.getClass().getName());

            if (src instanceof JButton) {

                JButton btn = (JButton) src;
                log.debug("RampTableModel.actionPerformed: " +
                        btn.getText() + " pressed");

                // For each row, the record is validated and then committed. Only after a
                // successful commit is its string value sent to the load's description OID, keyed
                // by device, device and row, with the record's own subtype. fireVarChanged then
                // notifies the record's listeners.
                if (btn == btnApply) {
                    for (int lodNdx = 0; lodNdx < entries.size(); lodNdx++) {
                        TableEntry te = (TableEntry) entries.elementAt(lodNdx);
                        if (te.lod.validate()) {
                            if (!te.lod.commitEdits())
                                log.debug("RampTableModel.actionPerformed: " +
                                        "failed to save changes for load " + te.lod.toString());
                            else {
                                myconsole.getSnmp().requestSet(
                                        new VarKey(te.lod.getDev(),
                                                OidDefinitions.tlDevLoadDesc,
                                                te.lod.getDev(),
                                                te.lod.getRow()),
                                        te.lod.getStrValue(), te.lod.getSubType()
                                );
                                te.lod.fireVarChanged();  // force notify
                            }
                        } else {
                            // One error dialog appears for each invalid row, and the loop goes on
                            // with the remaining rows.
                            log.debug("RampTableModel.actionPerformed: " +
                                    "invalid values for load " + te.lod.toString());
                            TlOptionPane.showMessageDialog(
                                    myconsole.getConsoleFrame(),
                                    Console.getLocalString("FORMAT_INT_ERR_MSG"),
                                    Console.getLocalString("FORMAT_ERR_TITLE"),
                                    JOptionPane.ERROR_MESSAGE);
                        }
                    }
                    // Fired once after every row has been handled, so the committed values are
                    // redrawn.
                    fireTableDataChanged();
                } else if (btn == btnCancel) {
                    // The edits of every listed record are discarded, and then every row is
                    // rebuilt from the records of the active device.
                    for (int lodNdx = 0; lodNdx < entries.size(); lodNdx++) {
                        TableEntry te = (TableEntry) entries.elementAt(lodNdx);
                        te.lod.discardEdits();
                    } // end for
                    populate(myconsole.getActiveDevice());
                }
            }
        } // end actionPerformed

        // listenToDeviceVars(): Signs us up to the vectors

        public void listenToDeviceVars(int devNum) {

            log.debug("RampTableModel.listenToDeviceVars " + devNum);

            // devNum counts from 1, so device 3 reads element 2 of the global table. When there is
            // no device (-1) or the global table is not ready, the method returns and leaves dev
            // unchanged.
            if (devNum == -1 ||
                    !globalLodTable.ready) {
                log.debug("RampTableModel.listenToDeviceVars: " +
                        "Prerequisite data not ready");
                return;
            }


            try {
                dev = globalLodTable.elementAt(devNum - 1);
            } catch (ArrayIndexOutOfBoundsException badlod) {
                // When the index is past the end, dev gets a new LodTableDevice for that number,
                // but the model does not listen to it.
                dev = new LodTableDevice(myconsole, devNum);
                log.debug("RampTableModel.listenToDeviceVars: " +
                        "No LodTableDevice");
                return;
            }

            if (dev == null) // no records for whatever reason
            {
                log.debug("RampTableModel.listenToDeviceVars: " +
                        "Null LodTableDevice");
                return;
            }

            dev.addVariableListener(this);
            return;
        }

        // unlistenDeviceVars(): Signs us off the vectors

        public void unlistenDeviceVars() {
            // Leaves whatever device dev still holds; if no device has been set yet, nothing
            // happens.
            if (dev == null) {
                log.debug("RampTableModel.unlistenToDeviceVars: no LodTableDevice");
                return;
            }
            log.debug("RampTableModel.unlistenDeviceVars, " +
                    "devNum = " + dev.getDevNum());
            dev.removeVariableListener(this);
        }

        private void resetDeviceVars(int devNum, boolean forceReset) {
            log.debug("RampTableModel.resetDeviceVars, " +
                    "devNum = " + devNum);
            // The listener is removed from the old device before currentDevice and dev move to the
            // new one.
            unlistenDeviceVars();
            currentDevice = devNum;
            listenToDeviceVars(currentDevice);
        }

        // populate(): Based on current GlobalLodTable,
        // turn the LodTableDevice vector for the given device
        // into our table

        public synchronized void populate(int devNum) {
            // Synchronized on the model so that rebuilds from different callers do not interleave
            // their changes to dev and entries.
            log.debug("RampTableModel.populate device " + devNum);
            resetDeviceVars(devNum, true);
            // Old rows are removed from their records' listeners before the clear, so discarded
            // entries stop receiving updates.
            for (int i = 0; i < entries.size(); i++) {
                TableEntry old = (TableEntry) entries.elementAt(i);
                old.lod.removeVariableListener(old);
            }
            entries.clear();

            // With no device list, or an empty one, the method returns with no rows and posts no
            // NEW_DISPLAY event.
            if (dev == null ||
                    dev.size() == 0) {
                return; // no loads for this device yet
            }

            // When the console or the global table is not ready, NEW_DISPLAY is still posted for
            // currentDevice, and the rows stay empty.
            if (!myconsole.isSysReady() ||
                    !globalLodTable.ready) {
                log.debug("RampTableModel.populate: " +
                        "Prerequisite data not ready");
                consoleEventQueue.postEvent(new ConsoleEvent(this,
                        ConsoleEventID.NEW_DISPLAY, currentDevice));
                return;
            }

            if (dev == null) {
                log.debug("RampTableModel.populate: no LodTableDevice");
                consoleEventQueue.postEvent(new ConsoleEvent(this,
                        ConsoleEventID.NEW_DISPLAY, currentDevice));
                return;
            }

            TableEntry entry;

            log.debug("RampTableModel.populate: Adding table components...");
            log.debug("RampTableModel.populate: dev = " + dev.toBigString());
            // only controllable loads (feature bit 2) are listed
            for (int lodNdx = 1; lodNdx < dev.size(); lodNdx++) {
                // Index 0 is never listed; rows come from index 1 onward. For example, features 3
                // gives 3 & 2 = 2 and is listed, while features 5 gives 0 and is skipped.
                if ((((LodRecord) dev.get(lodNdx)).features & 2) > 0) {
                    entry = new TableEntry((LodRecord) dev.get(lodNdx));  // create and hook into myself/attached LodRecord
                    entries.add(entry);
                }
            }
            // The table is told once, after all rows are added. Listeners then receive NEW_DISPLAY
            // with the device number.
            fireTableDataChanged();
            log.debug("RampTableModel.populate: Done.");
            consoleEventQueue.postEvent(new ConsoleEvent(this,
                    ConsoleEventID.NEW_DISPLAY, currentDevice));
        }

        // getLoad(): Get the load at row ndx
        public LodRecord getLoad(int ndx) {
            // Throws ArrayIndexOutOfBoundsException for a row outside 0 to size-1.
            return ((TableEntry) entries.elementAt(ndx)).lod;
        }

        // toString(): Try to identify ourselves
        public String toString() {
            if (dev == null)
                return getClass().getName();
            else
                return getClass().getName();
        }

        // toBigString(): Print all components of table contents
        public String toBigString() {
            // Adds the device list's detailed dump when a device is linked.
            if (dev == null)
                return getClass().getName();
            else
                return getClass().getName() +
                        ":\n" + dev.toBigString();
        }


        // processVariableEvent(): Process variable event from dev
        // and fire new display

        public void processVariableEvent(VariableEvent e) {
            Object src = e.getSource();
            log.debug("RampTableModel.processVariableEvent: " +
                    "source = " + src.getClass().getName());

            // If it's an lodTable var and the state has changed, then refresh the data model
            if (src instanceof LodRecord) {
                // The display string is reset from the record's string value before the row is
                // looked up, so this happens even for loads not shown in the table.
                LodRecord lod = (LodRecord) src;
                lod.setDisplayString(lod.getStringValue());  // set the default string any time
                if (lod.getKey().getOid().startsWith(OidDefinitions.tlDevLoadDesc)) {
                    log.debug("RampTableModel.processVariableEvent: newdesc = " + lod.getDesc());
                }
                // Finds the table row that holds this load. Loads not listed in the table are
                // ignored.
                int entriesRow = -1;
                for (int i = 0; i < entries.size(); i++) {
                    if (((TableEntry) entries.elementAt(i)).lod == lod) {
                        entriesRow = i;
                        break;
                    }
                }
                if (entriesRow < 0) {
                    log.debug("RampTableModel.processVariableEvent: Load row not in table: row = " + lod.getRow() + " number of entrie = " + entries.size());
                    return;
                }
                TableEntry te = (TableEntry) entries.elementAt(entriesRow);
                // Turns the ramp action code back into the combo text. Any code other than 0 or 1
                // leaves the row's previous text.
                switch (lod.getRampAction()) {
                    case 0:
                        te.LodAction = "Remain Off";
                        break;
                    case 1:
                        te.LodAction = "Turn On After Delay";
                        break;
                    default:
                        log.debug("RampTable.ProcessVariableEvent: " +
                                "bad rampaction in load, " + lod.getRampAction());
                        break;
                }

                // The record's delay replaces whatever delay this row showed before.
                te.LodDelay = lod.getRampDelay();

                // The record is marked editable again, and the whole table is redrawn.
                lod.setEditable(true);
                fireTableDataChanged();
            }
        } // end processVariableEvent()

        // processConsoleEvent(): Listen for SELECT_DEVICE by statuspanel
        // and NEW_LOD_TABLE, and switch tables
        public void processConsoleEvent(ConsoleEvent e) {
            Object src = e.getSource();
            log.debug("RampTableModel.processConsoleEvent: " +
                    "src=" + src.getClass().getName() + ", event=" + e.toString());
            // Both SELECT_DEVICE and NEW_LOD_TABLE rebuild for the console's active device, not
            // for a device carried by the event.
            switch (e.getCEID()) {
                case SELECT_DEVICE:
                case NEW_LOD_TABLE:
                    populate(myconsole.getActiveDevice());
                    break;
            }
        }

        // Array of objects awaiting Console messages:

        ConsoleEventQueue consoleEventQueue = new ConsoleEventQueue();
        /**
         * Additions lock on this vector.
         */
        final Vector consoleListeners = new Vector();

        public void addConsoleListener(ConsoleListener listener) {
            // A null listener is ignored, and so is one that contains() already finds, so each
            // listener is held once.
            if (listener != null) {
                if (!consoleListeners.contains(listener)) {
                    log.debug("RampTable.addConsoleListener: " +
                            consoleListeners.toString() +
                            " object " +
                            listener.getClass().getName() + " added to " +
                            getClass().getName());
                    synchronized (consoleListeners) {
                        consoleListeners.add(listener);
                    }
                } else {
                    log.debug("RampTable.addConsoleListener: " +
                            consoleListeners.toString() +
                            " object " +
                            listener.getClass().getName() + " already listening to " +
                            getClass().getName());
                }
            }
        }

        /**
         * Returns the live vector itself, not a copy, so later additions show through.
         */
        public List<ConsoleListener> getConsoleListeners() {
            return consoleListeners;
        }

    } // end inner class

    /**
     * TableEntry: one table row, bound to a LodRecord
     */
    class TableEntry implements VariableListener {

        /**
         * Cached cell values for one row, read by getValueAt and written by setValueAt; lod is the
         * record this row edits.
         */
        Integer LodSegment;
        String LodDesc;
        String LodAction;
        Integer LodDelay;
        LodRecord lod;

        TableEntry(
                LodRecord lod) {
            log.debug("RampTable.TableEntry: " + lod.toString());
            this.lod = lod;
            // Creating a row marks its record editable and attaches this entry as a listener.
            // populate detaches it again before the rows are cleared.
            lod.setEditable(true);

            // set local values (LodSegment, LodDesc, LodAction, LodDelay)

            LodSegment = lod.getKey().getRow();
            // The description starts from the record's display string, not from getDesc.
            LodDesc = lod.getDisplayString();

            // Any code other than 0 or 1 leaves LodAction null.
            switch (lod.getRampAction()) {
                case 0:
                    LodAction = "Remain Off";
                    break;
                case 1:
                    LodAction = "Turn On After Delay";
                    break;
                default:
                    log.debug("RampTable.TableEntry: " +
                            "bad rampaction in load, " + lod.getRampAction());
                    break;
            }

            LodDelay = lod.getRampDelay();

            this.lod.addVariableListener(this);
        }

        public void processVariableEvent(VariableEvent e) {
            Object src = e.getSource();
            log.debug("TableEntry.processVariableEvent: " +
                    "source = " + src.getClass().getName());

            // If it's an lodTable var and the state has changed, then refresh the data model
            if (src instanceof LodRecord) {
                LodRecord lod = (LodRecord) src;
                // Only description-OID events refresh the cached description; action and delay are
                // refreshed by RampTableModel.processVariableEvent. No table change is fired here.
                lod.setDisplayString(lod.getStringValue());  // set the default string any time

                if (lod.getKey().getOid().startsWith(OidDefinitions.tlDevLoadDesc)) {
                    log.debug("TableEntry.processVariableEvent: newdesc = " + lod.getDesc());
                    LodDesc = lod.getDesc();
                }
            }
        }
    }  // end TableEntry class


} // end RampTable class
