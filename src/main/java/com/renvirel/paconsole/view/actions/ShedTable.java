/*
 * Shows the load-shed settings of the active device's shed-enabled loads in an editable Swing
 * table and writes edits back through the load records. The outer table sets up the columns, the
 * action combo editor and the Apply and Cancel buttons, and sends the button clicks to the inner
 * model. The model rebuilds its rows from the global load table whenever a device is selected or a
 * new load table arrives. Each row is a TableEntry that wraps one load record, and cell edits go
 * straight into that record. Apply validates and commits each record and sends a description set
 * request; Cancel discards the edits and repopulates.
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
 * The table itself only wires up view pieces; row data, edit handling and button actions all live
 * in the inner model.
 */
public class ShedTable extends JTable implements ConsoleListener
{
    private static final Logger log = Debug.getLog(ShedTable.class);

    private ShedTableModel tblmodShed;
    public JButton btnApply;
    public JButton btnCancel;
    private JTable thistable = this;
    private Console myconsole;

    /**
     * Column indices shared by the view setup and the model's get/set switches; they must match
     * the order of columnNames and columnClasses.
     */
    private static final int COL_LOAD    = 0;
    private static final int COL_DESC    = 1;
    private static final int COL_ACTION  = 2;
    private static final int COL_DELAY   = 3;

    /**
     * The model must be set before any column work, since setModel is what creates the four
     * columns that getColumnModel returns. The buttons are public fields so the caller can lay
     * them out, while their clicks go to the model.
     */
    public ShedTable(Console caller, GlobalLodTable glt)
    {
        myconsole = caller;

        // Stop cell editing when the table loses focus.
        putClientProperty( "terminateEditOnFocusLost", Boolean.TRUE );

        tblmodShed = new ShedTableModel(caller, glt, log);
        setModel(tblmodShed);

        log.debug("ShedTable()");

        //=== Buttons
        btnApply = new JButton("Apply");
        btnCancel = new JButton("Cancel");
        btnApply.addActionListener(tblmodShed);  // Let the model act on button
        btnCancel.addActionListener(tblmodShed);

        //=== Create column editor for the load shed action
        TableColumn column = getColumnModel().getColumn(COL_ACTION);
        // These two items are the exact strings setValueAt compares against, so renaming one here
        // breaks its mapping to shed action 0 or 1.
        JComboBox cbAction = new JComboBox();
        cbAction.addItem("Remain On");
        cbAction.addItem("Turn Off After Delay");
        //
        //=== Configure column
        column.setCellEditor(new DefaultCellEditor(cbAction));

        //=== Set the column widths
        TableColumnModel colmodel = getColumnModel();
        colmodel.getColumn(COL_LOAD).setPreferredWidth(50);
        colmodel.getColumn(COL_DESC).setPreferredWidth(175);
        colmodel.getColumn(COL_ACTION).setPreferredWidth(85);
        colmodel.getColumn(COL_DELAY).setPreferredWidth(50);

    }


    //--------------------------------------------------
    // Display events
    @Override
    public void processConsoleEvent(ConsoleEvent e)
    {
        Object src = e.getSource();
        log.debug("ShedTable.processConsoleEvent: src="+src.getClass().getName()
            +", event="+e.toString());

        // Only SELECT_DEVICE matters here: the rows are rebuilt for the device the console now
        // reports as active.
        switch(e.getCEID())
        {
            case SELECT_DEVICE:
                tblmodShed.populate(myconsole.getActiveDevice());
                break;

            // ignore all others
            default:
                break;
        }
    }

    //--------------------------------------------------
    private class ShedTableModel extends AbstractTableModel implements VariableListener,
                                                               ConsoleListener,
                                                               ConsoleEventSource,
                                                               ActionListener
    {
        private Logger log;

        /**
         * -1 until a device is chosen; after that, the 1-based device number last passed to
         * populate.
         */
        private int currentDevice;
        /**
         * Device whose variable events this model is registered for; it is replaced on each device
         * switch.
         */
        private LodTableDevice dev;
        /**
         * One entry per shed-enabled load of dev, in load order; a table row index is a position
         * here, not an outlet number.
         */
        private Vector<TableEntry> entries;
        private GlobalLodTable globalLodTable;
        private Console myconsole;

        private final String[] columnNames = 
        {
            "Outlet/Load",
            "Device Description",
            "Action",
            "Delay (sec)"
        };
        private final Class[] columnClasses = 
        {
            String.class,
            String.class,
            javax.swing.JComboBox.class,
            String.class
        };
        //----------------------------------------------
        private ShedTableModel(Console caller, GlobalLodTable glt, Logger log)
        {
            super();
            this.log = log;
            myconsole = caller;
            globalLodTable = glt;
            entries = new Vector<TableEntry>();
            currentDevice = -1;
            // Registering with both sources means the model reloads on device selection and on new
            // load tables for as long as it exists.
            globalLodTable.addConsoleListener(this);
            myconsole.getStatusPanel().addConsoleListener(this);
        }
        
        //----------------------------------------------
        @Override
        public int getColumnCount()
        {
            return columnNames.length;
        }
        //----------------------------------------------
        @Override
        public int getRowCount()
        {
            return entries.size();
        }
        //----------------------------------------------
        @Override
        public String getColumnName(int column)
        {
            return columnNames[column];
        }
        //----------------------------------------------
        @Override
        public Class getColumnClass(int column)
        {
            return columnClasses[column];
        }
        //----------------------------------------------
        @Override
        public boolean isCellEditable(int row, int col)
        {
            // So description, action and delay can be edited, and the load column cannot.
            return (col != COL_LOAD);  // outlet column is read-only
        }

        //----------------------------------------------
        @Override
        public Object getValueAt(int row, int col)
        {
            TableEntry te = entries.elementAt(row);
            switch(col)
            {
                case COL_LOAD:
                    return te.LodSegment;
                case COL_DESC:
                    return te.LodDesc;
                case COL_ACTION:
                    return te.LodAction;
                case COL_DELAY:
                    return te.LodDelay;
                default:
                    break;
            }
            return null;
        }

        //----------------------------------------------
        @Override
        public void setValueAt(Object value, int row, int col)
        {
            // Each edit updates both the shown entry and its load record, so Apply later commits
            // exactly what the table shows.
            TableEntry te = entries.elementAt(row);
            switch(col)
            {
                case COL_DESC:
                    te.LodDesc = (String)value;
                    te.lod.setDesc(te.LodDesc);
                    break;
                case COL_ACTION:
                    te.LodAction = (String)value;
                    // Choosing Remain On stores action 0 and forces the delay to zero by
                    // re-entering this method for the delay column. For example, a load at 30
                    // seconds ends with delay 0 in both the entry and the record.
                    if("Remain On".equals(te.LodAction))
                    {
                        te.lod.setShedAction(0);
                        setValueAt("0", row, COL_DELAY);
                        fireTableDataChanged();  // update delay column
                    }
                    else if("Turn Off After Delay".equals(te.LodAction))
                    {
                        te.lod.setShedAction(1);
                    }
                    break;
                case COL_DELAY:
                    // The delay arrives as text, so a non-numeric value makes the Integer
                    // constructor throw NumberFormatException and nothing is stored.
                    te.LodDelay = new Integer((String)value);
                    te.lod.setShedDelay(te.LodDelay);
                    break;
                default:
                    break;
            }
        }

        //----------------------------------------------
        @Override
        public void actionPerformed(ActionEvent e)
        {
            // Buttons are told apart by identity with the outer table's fields; events from any
            // other source or button fall through and are ignored.
            Object src = e.getSource();
            log.debug("ShedTableModel.actionPerformed: ID = "
                + e.getID() + ", event = " + e.toString()
                + ", source = " + src.getClass().getName());
            if (src instanceof JButton) {
                final JButton btn = (JButton) src;
                log.debug("ShedTableModel.actionPerformed: "
                    + btn.getText() + " pressed");
                if (btn == btnApply) {
                    // Each load is handled on its own. A load that fails validation gets its own
                    // error dialog and is skipped, and a failed commit is only logged. The loop
                    // then goes on, so two bad loads give two dialogs while the rest still save.
                    for (int lodNdx = 0; lodNdx < entries.size(); ++lodNdx) {
                        TableEntry te = entries.elementAt(lodNdx);
                        if (te.lod.validate()) {
                            if (!te.lod.commitEdits()) {
                                log.debug("ShedTableModel.actionPerformed: "
                                    + "failed to save changes for load "
                                    + te.lod.toString());
                            } else {
                                // Write out new description.
                                myconsole.getSnmp().requestSet(
                                    new VarKey(
                                        te.lod.getDev(),
                                        OidDefinitions.tlDevLoadDesc,
                                        te.lod.getDev(),
                                        te.lod.getRow()
                                    ),
                                    te.lod.getStrValue(),
                                    te.lod.getSubType()
                                );
                                // After the description set request, firing the record's change
                                // lets its listeners refresh their copies from the committed
                                // values.
                                te.lod.fireVarChanged();
                            } // if te.lod.commitEdits()
                        } else {
                            log.debug("ShedTableModel.actionPerformed: "
                                + "invalid values for load "
                                + te.lod.toString());
                            TlOptionPane.showMessageDialog(
                                myconsole.getConsoleFrame(),
                                Console.getLocalString("FORMAT_INT_ERR_MSG"),
                                Console.getLocalString("FORMAT_ERR_TITLE"),
                                JOptionPane.ERROR_MESSAGE
                            );
                        } // if te.lod.validate()
                    } // for lodNdx
                    // One repaint after all loads shows whatever values the listeners refreshed
                    // during the loop.
                    fireTableDataChanged();
                } else if (btn == btnCancel) {
                    // Cancel first drops each record's edits, then rebuilds the rows from the
                    // records so the table shows the reverted values.
                    for (int lodNdx = 0; lodNdx < entries.size(); ++lodNdx) {
                        TableEntry te = entries.elementAt(lodNdx);
                        te.lod.discardEdits();
                    } // for lodNdx
                    populate(myconsole.getActiveDevice());
                } // if button pressed
            } // if src instanceof JButton
        } // actionPerformed

        //----------------------------------------------
        public void listenToDeviceVars(int devNum)
        {
            // Device numbers are 1-based, so device 3 is element 2 of the global load table; -1
            // means no device.
            log.debug("ShedTableModel.listenToDeviceVars " + devNum);
            // If we don't have valid data, skip it.
            if (devNum == -1
                || ! globalLodTable.ready
            )
            {
                log.debug("ShedTableModel.listenToDeviceVars: "
                    + "Prerequisite data not ready");
                // On this early return dev keeps whatever it held before, and populate then checks
                // that value.
                return;
            }

            try
            {
                dev  = (LodTableDevice)globalLodTable.elementAt(devNum-1);
            }
            catch(ArrayIndexOutOfBoundsException e)
            {
                // An index beyond the global table leaves dev as a newly made device for that
                // number, with no listener registered on it.
                dev = new LodTableDevice(myconsole, devNum);
                log.debug("ShedTableModel.listenToDeviceVars: "
                    + "No LodTableDevice");
                return;
            }

            if(dev == null)
            {
                log.debug("ShedTableModel.listenToDeviceVars: "
                    + "Null LodTableDevice");
                return;
            }
            // Registration happens only once every check has passed; after that, the device's
            // events reach processVariableEvent.
            dev.addVariableListener(this);
        }
        //----------------------------------------------
        public void unlistenDeviceVars()
        {
            {
                // There is nothing to detach on the first device switch, when dev is still null.
                if (dev == null)
                {
                    log.debug("ShedTableModel.unlistenToDeviceVars: "
                        + "no LodTableDevice");
                    return;
                }
                log.debug("ShedTableModel.unlistenDeviceVars"
                    + ", devNum = " + dev.getDevNum());
            }
            dev.removeVariableListener(this);
        }
        //----------------------------------------------
        private void resetDeviceVars(int devNum, boolean forceReset)
        {
            log.debug("ShedTableModel.resetDeviceVars, devNum = " + devNum);

            // Detaching before currentDevice and dev change makes sure the old device stops
            // sending events to this model.
            unlistenDeviceVars();
            currentDevice = devNum;
            listenToDeviceVars(currentDevice);
        }
        //----------------------------------------------
        public synchronized void populate(int devNum)
        {
            log.debug("ShedTableModel.populate device " + devNum);
            // The device switch comes first, because every check below reads the dev it sets.
            resetDeviceVars(devNum, true);
            // Entries are detached and cleared after the device switch but before the readiness
            // checks, so an early return leaves an empty table.
            for (int i = 0; i < entries.size(); i++)
                entries.elementAt(i).lod.removeVariableListener(entries.elementAt(i));
            // Without the listener removal above, old records would keep updating entries that are
            // no longer shown.
            entries.clear();

            // If we don't have valid data, skip it.
            if(dev == null || dev.size() == 0)
            {
                // This return posts no NEW_DISPLAY event, unlike the not-ready case below.
                return;
            }
            // When the system or the global table is not ready, the empty table is still announced
            // with NEW_DISPLAY for currentDevice.
            if (! myconsole.isSysReady() || !globalLodTable.ready)
            {
                log.debug("ShedTableModel.populate: "
                    + "Prerequisite data not ready");
                consoleEventQueue.postEvent(
                    new ConsoleEvent(this,
                        ConsoleEventID.NEW_DISPLAY,
                        currentDevice));
                return;
            }
            if(dev == null)
            {
                log.debug("ShedTableModel.populate: no LodTableDevice");
                consoleEventQueue.postEvent(
                    new ConsoleEvent(this,
                        ConsoleEventID.NEW_DISPLAY,
                        currentDevice));
                return;
            }
            log.debug("ShedTableModel.populate: "
                + "Adding table components...");

            log.debug("ShedTableModel.populate: dev = " + dev.toBigString());
            //=== Fill entries vector with values from the LodTableDevice
            // if the outlet records are shed-enabled.
            // Index 0 is skipped.
            for(int lodNdx = 1; lodNdx < dev.size(); lodNdx++)
            {
                // Bit value 2 of features marks a shed-enabled load. Features 3 gives 3 & 2 = 2,
                // so the load is listed; features 1 gives 0, so it is left out.
                if((((LodRecord)dev.get(lodNdx)).features
                    & 2) > 0)
                {
                    // Add the entry to the model
                    TableEntry entry = new TableEntry((LodRecord)dev.get(lodNdx));
                    entries.add(entry);
                }
            }
            // A single change notice after the whole rebuild tells JTable that the row count may
            // have changed.
            fireTableDataChanged();
            log.debug("ShedTableModel.populate: Done.");

            // Announce the refreshed display
            consoleEventQueue.postEvent(
                new ConsoleEvent(this,
                    ConsoleEventID.NEW_DISPLAY,
                    currentDevice));
            return;
         }
        //----------------------------------------------
        public LodRecord getLoad(int ndx)
        {
            // ndx is a table row, so it indexes the shed-enabled entries rather than the device's
            // full load list.
            TableEntry te = entries.elementAt(ndx);
            return te.lod;
        }
        //----------------------------------------------
        @Override
        public String toString()
        {
            return getClass().getName();
        }
        //----------------------------------------------
        public String toBigString()
        {
            // Falls back to the class name alone before any device is bound.
            if (dev == null) return getClass().getName();
            return getClass().getName() + ":\n" + dev.toBigString();
        }

        //=== Implement the VariableListener interface
        //----------------------------------------------
        @Override
        public void processVariableEvent(VariableEvent e)
        {
            Object src = e.getSource();
            log.debug("ShedTableModel.processVariableEvent: "
                + "source = " + src.getClass().getName());

            if(src instanceof LodRecord)
            {
                LodRecord lod = (LodRecord)src;
                // The display string is refreshed from the record's string value before the row is
                // updated.
                lod.setDisplayString(lod.getStringValue());

                if(lod.getKey().getOid().startsWith(
                    OidDefinitions.tlDevLoadDesc))
                {
                    log.debug("ShedTableModel.processVariableEvent: "
                        + "newdesc = " + lod.getDesc());
                }

                // The row index is the position of the entry that holds this load, since only
                // shed-enabled loads are in the table.
                int entriesRow = -1;
                // Entries are matched by reference, so only the record object held by a current
                // entry counts. An event from a load that is not shed-enabled finds no row.
                for (int i = 0; i < entries.size(); i++)
                {
                    if (entries.elementAt(i).lod == lod)
                    {
                        entriesRow = i;
                        break;
                    }
                }
                if(entriesRow < 0)
                {
                    log.debug("ShedTableModel.processVariableEvent: "
                        + "Load row out of range: "
                        + "row = " + entriesRow
                        + " number of entrie = " + entries.size());
                    return;
                }
                TableEntry te = entries.elementAt(entriesRow);
                // A shed action other than 0 or 1 is logged and leaves the previous action text in
                // place, while the delay is still copied.
                switch(lod.getShedAction())
                {
                    case 0:
                        te.LodAction = "Remain On";
                        break;
                    case 1:
                        te.LodAction = "Turn Off After Delay";
                        break;
                    default:
                       log.debug("ShedTableModel.processVariableEvent: "
                           + "bad shedaction in load "
                           + lod.getShedAction());
                       break;
                }
                te.LodDelay = lod.getShedDelay();

                // Let the user edit the load fields.
                lod.setEditable(true);
                // A full data-changed notice repaints the row whose action and delay were just
                // copied, since only the entry, not its row, is passed on.
                fireTableDataChanged();
            }
        }
        //----------------------------------------------
        ConsoleEventQueue consoleEventQueue = new ConsoleEventQueue();

        @Override
        public void processConsoleEvent(ConsoleEvent e)
        {
            // Events arrive from the global load table and the status panel, both registered in
            // the constructor. A device selection or a new load table rebuilds the rows for the
            // active device.
            Object src = e.getSource();
            log.debug("ShedTableModel.processConsoleEvent: src="
                + src.getClass().getName()
                + ", event=" + e.toString());

            switch(e.getCEID())
            {
                case SELECT_DEVICE:
                case NEW_LOD_TABLE:
                    populate(myconsole.getActiveDevice());
                    break;

                default:
                    break;
            }
        }

        //-----------------------------------------------------------------
        // ConsoleEventSource interface implementation
        //-----------------------------------------------------------------
        final Vector<ConsoleListener> consoleListeners =
            new Vector<ConsoleListener>();
        @Override
        public void addConsoleListener(ConsoleListener listener)
        {
            // A null listener is ignored, and one already present is only logged, so each listener
            // appears at most once.
            if (listener != null) {
                if (! consoleListeners.contains(listener)) {
                    log.debug("ShedTableModel.addConsoleListener: "
                        + consoleListeners.toString()
                        + " object " + listener.getClass().getName()
                        + " added to " + this.getClass().getName());
                    synchronized (consoleListeners) {
                        consoleListeners.add(listener);
                    } // synchronized
                } else {
                    log.debug("ShedTableModel.addConsoleListener: "
                        + consoleListeners.toString()
                        + " object " + listener.getClass().getName()
                        + " already listening to " + this.getClass().getName());
                } // if !contains
            } // if listener != null
        } // addConsoleListener

        @Override
        public List<ConsoleListener> getConsoleListeners()
        {
            // Returns the live vector rather than a copy, so callers see later additions and can
            // change it directly.
            return consoleListeners;
        }

    } // class ShedTableModel

    //class TableEntry
    //----------------------------------------------
    class TableEntry implements VariableListener
    {
        /**
         * Outlet number taken from the row of the record's key; it is read-only in the table.
         */
        Integer LodSegment;
        String LodDesc;
        /**
         * Holds one of the two combo strings, or null when the record's shed action is neither 0
         * nor 1.
         */
        String LodAction;
        Integer LodDelay;
        /**
         * The record this row edits; setValueAt writes into it, and Apply validates and commits
         * it.
         */
        LodRecord lod;

        TableEntry(LodRecord lod)
        {
            log.debug("ShedTable.TableEntry: " + lod.toString());
            this.lod = lod;

            // Let the user edit the load fields.
            lod.setEditable(true);

            //=== Store the outlet number
            this.LodSegment = lod.getKey().getRow();

            // The description starts from the record's display string, which variable events keep
            // in step with its string value.
            LodDesc = lod.getDisplayString();

            switch(lod.getShedAction())
            {
                case 0:
                    LodAction = "Remain On";
                    break;
                case 1:
                    LodAction = "Turn Off After Delay";
                    break;
                default:
                   log.debug("ShedTable.TableEntry: "
                       + "bad shedaction in load "
                       + lod.getShedAction());
                   break;
            }
            LodDelay = lod.getShedDelay();
            // This registration is undone in populate before the entries are cleared.
            this.lod.addVariableListener(this);  // TableEntry monitors for self
        }
        //----------------------------------------------
        //=== Implement the VariableListener interface
        @Override
        public void processVariableEvent(VariableEvent e)
        {
            // Only description changes touch this entry; action and delay updates are copied by
            // the model's own listener.
            Object src = e.getSource();
            log.debug("TableEntry.processVariableEvent: "
                + "source = " + src.getClass().getName());

            if(src instanceof LodRecord)
            {
                LodRecord lod = (LodRecord)src;
                lod.setDisplayString(lod.getStringValue());

                // Processing only outlet name changes.
                if ( lod.getKey( ).getOid( ).startsWith(
                    OidDefinitions.tlDevLoadDesc ) )
                {
                    log.debug("TableEntry.processVariableEvent: newdesc = "
                        + lod.getDesc());
                    // No table change is fired here, so the new text appears on the table's next
                    // repaint.
                    LodDesc = lod.getDesc();
                }
            } // instanceof lod
        } // processVariableEvent()
    } // class TableEntry
}
