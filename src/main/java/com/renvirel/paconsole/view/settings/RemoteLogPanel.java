package com.renvirel.paconsole.view.settings;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.model.VarKey;
import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.renvirel.paconsole.model.settings.RLRecord;
import com.renvirel.paconsole.model.snmp.Snmp;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.paconsole.utilities.gui.TlOptionPane;
import com.renvirel.util.AddressType;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

import uk.co.westhawk.snmp.stack.AsnInteger;
import uk.co.westhawk.snmp.stack.AsnOctets;
import uk.co.westhawk.snmp.stack.varbind;

/**
 * This will display a table of all servers on which remote log events will be
 * posted.
 * 
 */
public class RemoteLogPanel extends JPanel implements ActionListener, ListSelectionListener {
    private final static Logger log = Debug.getLog(RemoteLogPanel.class);

    private static final long    serialVersionUID = 1L;
    /** The parent TL Console */
    private final Console        myconsole;
    /** The table itself */
    private final JTable         table;

    private final List<String>   header;

    private final JButton        newButton;
    private final JButton        editButton;
    private final JButton        deleteButton;

    private static final int     VAR_HOSTADDR     = 0;
    private static final int     VAR_PORT         = 1;
    private static final int     NUM_VARBINDS     = 2;
    private static RemoteLogPanel instance          = null;

    public static RemoteLogPanel getInstance() {
        return instance;
    }

    /**
     * Builds the panel and inserts all remote log entries as a table into it
     * 
     * @param argConsole
     *            the parent TL Console
     */
    public RemoteLogPanel(Console argConsole) {
        myconsole = argConsole;
        // The most recently built panel becomes the one that getInstance returns.
        instance = this;

        // create and set layout manager
        setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();

        // create headers
        header = new ArrayList<String>(NUM_VARBINDS);
        header.add( Console.getLocalString("Syst_Remotelog_HeadingAddress"));
        header.add( Console.getLocalString("Syst_Remotelog_HeadingPort"));

        // create table
        SNMPTableModel tableModel = new SNMPTableModel();
        table = new JTable(tableModel);

        // populate table
        populate();

        // setup layout
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 0.25;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;
        JTextArea RLTextArea= new JTextArea( Console.getLocalString("Syst_Remotelog_Body"));
        RLTextArea.setOpaque(false);
        RLTextArea.setLineWrap(true);
        RLTextArea.setWrapStyleWord(true);
        RLTextArea.setEditable(false);
        RLTextArea.setFocusable(false);
        RLTextArea.setFont(new Font("Arial", Font.PLAIN, 10));
        add(RLTextArea, gbc);
        
        JScrollPane scrollPane = new JScrollPane(table);

        // add scrollpane to panel
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;
        add(scrollPane, gbc);

        // create button Panel
        JPanel buttonPanel = new JPanel(new GridBagLayout());
        JPanel leftButtonPanel = new JPanel(new GridBagLayout());
        JPanel rightButtonPanel = new JPanel(new GridBagLayout());

        // Add edit button
        editButton = new JButton("Edit");
        editButton.addActionListener(this);
        editButton.setEnabled(false);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        editButton.setOpaque(false);
        rightButtonPanel.add(editButton, gbc);
        // Add New button
        newButton = new JButton("New");
        newButton.addActionListener(this);
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        newButton.setOpaque(false);
        rightButtonPanel.add(newButton, gbc);
        // Add Delete button
        deleteButton = new JButton("Delete");
        deleteButton.addActionListener(this);
        deleteButton.setEnabled(false);
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        deleteButton.setOpaque(false);
        rightButtonPanel.add(deleteButton, gbc);
        // Add button panel to panel
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        buttonPanel.add(leftButtonPanel, gbc);
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        buttonPanel.add(rightButtonPanel, gbc);
        // add button panel as gridy(2)
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.SOUTH;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(buttonPanel, gbc);

        // enable selection listener
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.getSelectionModel().addListSelectionListener(this);
    }

    /**
     * Populate method clears table and repopulates it with all informations
     * from engine
     */
    private void populate() {
        SNMPTableModel tableModel = (SNMPTableModel) table.getModel();
        // This removes child components from the JTable; the rows themselves are cleared by the
        // model call below.
        table.removeAll();
        // clear table model
        tableModel.RemoveAll(); // This call fires event

        // get number of rows from engine, and if it is <= 0, stop the
        // population logic
        int numRLEs = getNumOfRowsFromEngine();
        // A value of -1 means the count could not be read, and 0 means there are no entries; in
        // both cases the table stays empty after the clear above.
        if (numRLEs <= 0) {
            return;
        }
        // initialize local variables to get data from SNMP engine
        VarKey[] keys = new VarKey[2];
        varbind[] varbinds = null;
        int ipNdx = 1;
        keys[0] = new VarKey(0, OidDefinitions.tlSyslogHost, ipNdx);
        keys[1] = new VarKey(0, OidDefinitions.tlSyslogPort, ipNdx);

        // populate table with all valid Remote Log entries found in agent
        for (; ipNdx <= numRLEs; ipNdx++) {
            log.debug("RemoteLogPanel.populating IP " + keys[0].toString());
            if (ipNdx == 1) {
                varbinds = this.myconsole.getSnmp().requestBlockingGetVarbinds(keys, true);
            }
            else {
                // After the first row, each read is a get-next from the previous varbinds rather
                // than a get by index, so engine rows are read in agent order. The keys built for
                // index 1 are only used for the first request.
                varbinds = this.myconsole.getSnmp().requestBlockingGetnextVarbinds(varbinds, keys, true);
            }
            // Stops at the first missing or partial reply, so the table keeps just the rows read
            // before the gap instead of holding a hole.
            if (varbinds == null || varbinds.length != NUM_VARBINDS) {
                log.info("ERR: RemoteLogPanel.populate: Incomplete data for IP " + ipNdx);
                break;
            }
            log.debug("RemoteLogPanel.populate: populating IP " + varbinds[0].getOid());
            addRLE(varbinds, ipNdx);
        }
        // Fire table changed, so table repaints
        tableModel.fireTableDataChanged();
    }

    /**
     * This method gets number of rows from engine
     * 
     * @return number of Remote log entries in engine
     */
    private int getNumOfRowsFromEngine() {
        int numRLEs;
        VarKey key = new VarKey(0, OidDefinitions.tlNumSyslogs, 0);
        varbind vbNumRLEs = this.myconsole.getSnmp().requestBlockingGetVarbinds(key, true);
        if (vbNumRLEs == null) {
            log.debug("RemoteLogPanel.getNumRowsFromEngine: vbNumRLEs unknown");
            numRLEs = -1;
        }
        else {
            // This assumes the agent returns an integer value for the count; any other type throws
            // ClassCastException here.
            numRLEs = ((AsnInteger) vbNumRLEs.getValue()).getValue();
        }
        return numRLEs;
    }

    /**
     * This method clears all Remote Log Records from SNMP engine and local
     * table, guaranteeing brand new set of listed Remote Log entries
     * 
     */
    public void clearAllRLEs() {
        // get table model
        SNMPTableModel tableModel = (SNMPTableModel) table.getModel();
        int length = tableModel.getRowCount();

        // do loop in agent, setting row status as destroy
        Snmp snmp = this.myconsole.getSnmp();
        // Destroys agent rows from the highest index down and removes the matching local row each
        // pass, so local index ndx - 1 always pairs with engine row ndx. For example, with 3 rows
        // this sets row status 6 on rows 3, 2, 1 and removes local rows 2, 1, 0.
        for (int ndx = length; ndx > 0; ndx--) {
            snmp.requestBlockingSet(new VarKey(0, OidDefinitions.tlSyslogRowStatus, ndx), 6);
            // removing local snmp table model variables, so they dont rebuilt
            // next time reloading tab
            tableModel.Remove(ndx - 1);
        }
        // repopulate local table from agent
        populate();
    }

    /**
     * Add row handling code to populate method
     * 
     * @param varbinds
     * @param ipNdx
     */
    private void addRLE(varbind[] varbinds, int ipNdx) {
        // verify both varbinds are present
        if (varbinds.length != NUM_VARBINDS) {
            log.debug("RemoteLogPanel.addRLE: varbind for syslog/Remotelog " + ipNdx + " incomplete");
            return;
        }
        // get data from varbinds and add it to end of list
        String hostAddr = ((AsnOctets) varbinds[VAR_HOSTADDR].getValue()).getValue();
        int ipPort = ((AsnInteger) varbinds[VAR_PORT].getValue()).getValue();
        log.debug("RemoteLogPanel.addRLE: " + ipNdx + ':' + hostAddr);
        VarKey key = new VarKey(0, OidDefinitions.tlSyslogHost, ipNdx);
        RLRecord tempRLRecord = new RLRecord(this.myconsole, key, hostAddr);
        tempRLRecord.setGroupNdx(-1);
        tempRLRecord.setDispMask(0);
        tempRLRecord.setStrValue(hostAddr);
        tempRLRecord.setDisplayString(hostAddr);
        // copying the IPAddr and Port into tempRecord
        tempRLRecord.IPAddr = hostAddr;
        tempRLRecord.port = ipPort;
        // this will add record into snmpTableModel
        ((SNMPTableModel)table.getModel()).Add(tempRLRecord);
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        int[] rowIndices = table.getSelectedRows();
        // editButton can only be used when one row is selected
        editButton.setEnabled(rowIndices.length == 1);
        // deleteButton can be used when 1 or more rows are selected
        deleteButton.setEnabled(rowIndices.length >= 1);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();
        int[] rowIndices = table.getSelectedRows();

        SNMPTableModel tableModel = (SNMPTableModel) table.getModel();

        // if editButton pressed and opened dialogue
        if (src == editButton) {

            // gets the selectedRow Model and send this selectedRLEG into edit
            // entry method as parameter
            if (editEntry(rowIndices, tableModel))
                return;
        }
        // if New button is pressed
        else if (src == newButton) {
            if (newEntry(tableModel))
                return;
        }
        // if Delete button is pressed
        else if (src == deleteButton) {
            // If the local table is out of step with the agent, the rows are reloaded and the user
            // is told, instead of deleting by indices that may now point at other entries.
            if (repopulateNeeded()) {
                populate();
                TlOptionPane.showMessageDialog(this.myconsole.getConsoleFrame(), Console
                        .getLocalString("Syst_Remotelog_Repopulate_Message"), "",
                        -1);
                return;
            }
            else {// proceed
                int confirm;
                // ask to confirm delete
                try {
                    confirm = TlOptionPane.showConfirmDialog(this.myconsole.getConsoleFrame(),
                            Console.getLocalString("Syst_Remotelog_Deletion_Msg"), Console
                                    .getLocalString("Syst_Remotelog_Deletion_Title"),
                            0);
                }
                catch (HeadlessException ex) {
                    // Without a display no dialog can be shown, so the delete goes ahead as if it
                    // had been confirmed; option 0 is treated as yes here.
                    confirm = 0;
                }
                if (confirm == 0) {

                    // do loop in agent, setting row status as destroy
                    Snmp snmp = this.myconsole.getSnmp();
                    // Walks the selection from last to first so each Remove hits a row index that
                    // earlier removals have not shifted; getSelectedRows returns indices in
                    // ascending order. For example, with rows 0 and 2 selected, row 2 is removed
                    // first and row 0 is still row 0.
                    for (int ndx = rowIndices.length; ndx > 0; ndx--) {
                        // table rows are 0 based, engine rows are 1 based
                        snmp.requestBlockingSet(new VarKey(0, OidDefinitions.tlSyslogRowStatus,
                                rowIndices[ndx - 1] + 1), 6);
                        // deleting local selected status,
                        tableModel.Remove(rowIndices[ndx - 1]);
                    }
                    // Fire table changed, so table repaints
                    tableModel.fireTableDataChanged();
                }
            }
        }
        // Every button path that does not return early ends with a reload from the agent, so the
        // table shows what the agent now holds, including a cancelled edit.
        populate();
        // Fire table changed, so table repaints
        tableModel.fireTableDataChanged();
    }

    /**
     * Creates a new entry into the local engine's row and adds to snmp table
     * model local data structure
     * 
     * @param tableModel
     * @return boolean returns true if constriant voilation seen
     */
    private boolean newEntry(SNMPTableModel tableModel) {
        RLRecord ip;
        VarKey key;
        int existingRows = this.getNumOfRowsFromEngine();
        // The new entry takes the next engine index after the rows the agent currently reports, so
        // 2 existing rows give index 3.
        int ipNdx = existingRows + 1;
        // if we hit the limit of 4, should not allow adding new row
        if (existingRows >= 4) {
            TlOptionPane.showMessageDialog(this.myconsole.getConsoleFrame(), Console
                    .getLocalString("Syst_Remotelog_ReachMaxHost"), "", -1);
            return true;
        }
        // create RLRecord Object as new, passes an empty string as IP Address
        key = new VarKey(0, OidDefinitions.tlSyslogHost, ipNdx);
        ip = new RLRecord(this.myconsole, key, "");
        // callers of this should call commitEdits later on
        EditDialog dialog = new EditDialog(ip, "Add Entry");
        // now show the dialog, will block till dialog is closed
        dialog.setVisible(true);
        // if the result of the dialog is okay
        if (dialog.getResult() == 1) {
            // get the data out of the RLRecord entry that is
            // populated from dialog.getResult
            ip.commitEdits();
            // Add row into the Snmp Model
            addRowToAgent(ip);
            // Add row into local model
            tableModel.Add(ip);
            // refresh table and ask it to be fired
            tableModel.fireTableDataChanged();
        }
        return false;
    }

    /**
     * Pulls up edit dialog to for user edits data of given row without doing
     * any snmp updates
     * 
     * @param rowIndices
     * @param tableModel
     * @return boolean returns true if row count not == 1 in given rowIndices
     */
    private boolean editEntry(int[] rowIndices, SNMPTableModel tableModel) {
        // Edit is only allowed for exactly one selected row; any other count returns true so that
        // no reload happens.
        if (rowIndices.length != 1)
            return true;
        RLRecord tempRLE;

        int row = rowIndices[0];
        tempRLE = tableModel._ips.get(row);

        // callers of this should call commitEdits later on
        EditDialog dialog = new EditDialog(tempRLE, "Edit Entry");
        // now show the dialog, will block till dialog is closed
        dialog.setVisible(true);
        // if the result of the dialog is okay
        if (dialog.getResult() == 1) {
            // get the data out of the RLRecord entry that is
            // populated from dialog.getResult
            tempRLE.commitEdits();
            // refresh table and ask it to be fired
            tableModel.fireTableDataChanged();
        }
        return false;
    }

    private RLRecord prepareRLE(varbind[] varbinds, int engineRow) {
        RLRecord returnRLE = null;
        // verify both varbinds are present
        if (varbinds.length != NUM_VARBINDS) {
            log.debug("RemoteLogPanel prepareRLE " + engineRow + " incomplete");
            return returnRLE;
        }
        // get data from varbinds and build a record from it
        String hostAddr = ((AsnOctets) varbinds[VAR_HOSTADDR].getValue()).getValue();
        int ipPort = ((AsnInteger) varbinds[VAR_PORT].getValue()).getValue();
        log.debug("RemoteLogPanel.addRLE: " + engineRow + ':' + hostAddr);
        VarKey key = new VarKey(0, OidDefinitions.tlSyslogHost, engineRow);
        returnRLE = new RLRecord(this.myconsole, key, hostAddr);
        returnRLE.setGroupNdx(-1);
        returnRLE.setDispMask(0);
        returnRLE.setStrValue(hostAddr);
        returnRLE.setDisplayString(hostAddr);
        // copying the IPAddr and Port into tempRecord
        returnRLE.IPAddr = hostAddr;
        returnRLE.port = ipPort;
        return returnRLE;
    }

    /**
     * Creates a new row in the agent and fills it with the given record
     * 
     * @param cnt
     *            RLRecord representing a server entry
     */
    private void addRowToAgent(RLRecord cnt) {
        // The new agent row number is one past the current local row count. This only matches the
        // agent while the local table still mirrors it, so addRowToAgent must run before the
        // record is added to the local model.
        int rowNum = table.getModel().getRowCount() + 1;
        // Need to do a snmp add of the new row; no return data expected.
        this.myconsole.getSnmp().requestBlockingSet(new VarKey(0, OidDefinitions.tlSyslogRowStatus, rowNum),
                5);
        // Update the row with the valid data
        updateAgentRow(cnt);
    }

    /**
     * updateAgentRow uses the table model row count to address the new row in
     * the agent
     * 
     * @param ip
     *            RLRecord representing a server Entry
     */
    private void updateAgentRow(RLRecord ip) {
        // gets row number to be added next
        int rowNum = table.getModel().getRowCount() + 1;

        // Now that the row exists, adjust the data in the new row.
        this.myconsole.getSnmp().requestSet(new VarKey(0, OidDefinitions.tlSyslogPort, rowNum), ip.getPort(),
                1);
        this.myconsole.getSnmp().requestSet(new VarKey(0, OidDefinitions.tlSyslogHost, rowNum),
                ip.getIPAddr(), 3);

        // Now that the data has been put into place, enter the row.
        this.myconsole.getSnmp().requestBlockingSet(new VarKey(0, OidDefinitions.tlSyslogRowStatus, rowNum),
                1);
    }

    /**
     * Returns true when the agent's row count differs from the local one, or when any row's host
     * and port differ. A count of -1, meaning unreadable, differs from any local size, so it also
     * forces a repopulate.
     */
    private boolean repopulateNeeded() {
        boolean returnValue = false;

        int numRows = this.getNumOfRowsFromEngine();
        if (numRows == table.getModel().getRowCount()) {
            if (!detailedRLEValidation(numRows, false)) {
                returnValue = true;
            }
        }
        else {
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * Compares each local row with the agent row at the same index, from the last row down, and
     * stops at the first mismatch or unreadable reply. The count comes from num unless
     * argGetFromEngine asks to fetch it from the agent.
     */
    private boolean detailedRLEValidation(int num, boolean argGetFromEngine) {
        int count = num;
        if (argGetFromEngine) {
            count = this.getNumOfRowsFromEngine();
        }
        SNMPTableModel tableModel = (SNMPTableModel) table.getModel();
        RLRecord localRecord;
        RLRecord remoteRecord;
        VarKey[] keys;
        varbind[] varbinds;
        boolean returnValue = true;
        int localRow;
        int engineRow;
        keys = new VarKey[2];
        // The loop assumes count does not exceed the local row count; repopulateNeeded only calls
        // this after checking that the two counts are equal.
        for (int i = count; i > 0; i--) {
            // table is 0 based, row keys in engine are 1 based
            localRow = i - 1;
            engineRow = localRow + 1;
            localRecord = tableModel._ips.get(localRow);
            keys[0] = new VarKey(0, OidDefinitions.tlSyslogHost, engineRow);
            keys[1] = new VarKey(0, OidDefinitions.tlSyslogPort, engineRow);
            varbinds = this.myconsole.getSnmp().requestBlockingGetVarbinds(keys, true);
            if (varbinds != null && varbinds.length == NUM_VARBINDS) {
                remoteRecord = this.prepareRLE(varbinds, engineRow);
                if (remoteRecord != null) {
                    if (!localRecord.hasSameHostNameAndPortNumber(remoteRecord.getIPAddr(), remoteRecord
                            .getPort())) {
                        returnValue = false;
                        break;
                    }
                }
                else {
                    returnValue = false;
                    break;
                }
            }
            else {
                returnValue = false;
                break;
            }
        }
        return returnValue;
    }

    /**
     * Table model holding the RLRecord entries shown in the table
     */
    class SNMPTableModel extends AbstractTableModel {
        /**
         * Holds one record per table row in display order. The list index plus one is the engine
         * row index.
         */
        ArrayList<RLRecord> _ips = new ArrayList<RLRecord>(1);

        void Add(RLRecord ip) {
            _ips.add(ip);
        }

        void Remove(int index) {
            _ips.remove(index);
        }

        /**
         * Unlike Add and Remove, this fires a change event itself; callers of Add or Remove must
         * fire one themselves.
         */
        void RemoveAll() {
            _ips.clear();
            fireTableDataChanged();
        }
        
        @Override
        public int getColumnCount() {
            return header.size();
        }

        @Override
        public int getRowCount() {
            return _ips.size();
        }
        
        @Override
        public Object getValueAt(int row, int col) {
            RLRecord ip = _ips.get(row);
            String result = "";
            if (col == 0)
                result = ip.getIPAddr();
            if (col == 1)
                result = Integer.toString(ip.getPort());
            return result;
        }

        @Override
        public String getColumnName(int col) {
            return header.get(col);
        }
        
        /**
         * This method makes sure that same host name and same port number can't
         * be duplicated
         * 
         * @param hostName
         *            String representing hostName in new RLRecord
         * @param port
         *            int representing port number in new RLRecord
         * @return boolean
         */
        private boolean isRLEUnique(String hostName, int port) {
            boolean returnValue = true;
            RLRecord tempRec;
            for (Iterator<RLRecord> iter = _ips.iterator(); iter.hasNext();) {
                tempRec = iter.next();
                if (tempRec
                        .hasSameHostNameAndPortNumber(hostName, port)) {
                    returnValue = false;
                    break;
                }
            }
            return returnValue;
        }
    }

    private class EditDialog extends JDialog implements ActionListener {
        private static final long serialVersionUID = 1L;

        private final JTextField  ipField;
        private final JTextField  portField;
        private final JButton     saveButton;
        private final JButton     cancelButton;
        private final RLRecord      _ip;
        private int               result;

        /**
         * Builds the modal dialog for editing the given record
         * 
         * @param ip
         * @param argTitle
         */
        EditDialog(RLRecord ip, String argTitle) {
            _ip = ip;
            ip.setEditable(true);
            Container contentPane = getContentPane();

            contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
            JPanel fieldsPanel = new JPanel();
            fieldsPanel.setLayout(new BoxLayout(fieldsPanel, BoxLayout.Y_AXIS));

            JPanel buttonsPanel = new JPanel();

            JPanel fieldPanel1 = new JPanel();
            fieldPanel1.setLayout(new BoxLayout(fieldPanel1, BoxLayout.X_AXIS));

            JPanel fieldPanel2 = new JPanel();
            fieldPanel2.setLayout(new BoxLayout(fieldPanel2, BoxLayout.X_AXIS));

            JLabel ipLabel = new JLabel("Server Address:");
            JLabel portLabel = new JLabel("Port Number:");
            ipField = new JTextField(ip.getIPAddr(), 20);
            portField = new JTextField(Integer.toString(ip.getPort()), 20);
            ipField.setMaximumSize(ipField.getPreferredSize());
            ipField.setToolTipText("hostname or IP Address.");
            portField.setMaximumSize(portField.getPreferredSize());

            fieldPanel1.add(Box.createHorizontalStrut(5));
            fieldPanel1.add(ipLabel);
            fieldPanel1.add(Box.createHorizontalStrut(7));
            fieldPanel1.add(ipField);

            fieldPanel2.add(Box.createHorizontalStrut(5));
            fieldPanel2.add(portLabel);
            fieldPanel2.add(Box.createHorizontalStrut(7));
            fieldPanel2.add(portField);

            fieldsPanel.add(Box.createVerticalStrut(7));
            fieldsPanel.add(fieldPanel1);
            fieldsPanel.add(Box.createVerticalStrut(5));
            fieldsPanel.add(fieldPanel2);

            saveButton = new JButton( Console.getLocalString("SAVE"));
            cancelButton = new JButton( Console.getLocalString("CANCEL"));

            saveButton.addActionListener(this);
            cancelButton.addActionListener(this);

            buttonsPanel.add(saveButton);
            buttonsPanel.add(cancelButton);

            contentPane.add(fieldsPanel);
            contentPane.add(buttonsPanel);

            setTitle(argTitle);
            pack();

            Dimension sz = Console.getScrnSize();
            // Centres the dialog on the screen rather than on the parent frame.
            setLocation((sz.width - getWidth()) / 2, (sz.height - getHeight()) / 2);

            setModal(true);
        }

        public int getResult() {
            return result;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            Object src = e.getSource();
            if (!(src instanceof JButton)) {
                return;
            }

            if (src == saveButton) {
                /* Save button */
                // First, see if address field contains only digits, if so
                // validate it, other wise, check if it is a string from a user,
                // validate it
                boolean validIPOrHostName;
                if (this.isThisIPAddress(ipField.getText())) {
                    validIPOrHostName = validateIP(ipField.getText());
                }
                else {
                    validIPOrHostName = validateHostname(ipField.getText());
                }
                // validate PortNumber entered by user; non-numeric input counts as out of range
                int portNumber;
                try {
                    portNumber = Integer.parseInt(portField.getText());
                }
                catch (NumberFormatException ex) {
                    // Non-numeric port text becomes -1, which validatePortNumber then rejects with
                    // its range message.
                    portNumber = -1;
                }
                boolean validPortNumber = validatePortNumber(portNumber);
                if (!validIPOrHostName || !validPortNumber) {
                    ipField.selectAll();
                    ipField.requestFocusInWindow();
                    return;
                }
                boolean editNeedsRefresh = false;
                // this will check for a change in number or host or port that
                // occured in dialog box, if there is no repopulation, checks if
                // hostname and port number are duplicated
                if (repopulateNeeded()) {
                    TlOptionPane.showMessageDialog(RemoteLogPanel.this.myconsole.getConsoleFrame(), Console
                            .getLocalString("Syst_Remotelog_Edit_Warning"), "Invalid Input Error",
                            0);
                    result = 0;
                    editNeedsRefresh = true;
                }
                // get snmpTableModel
                SNMPTableModel snmpTableModel = (SNMPTableModel) table.getModel();
                if (editNeedsRefresh) {
                    populate();
                    snmpTableModel.fireTableDataChanged();
                }
                else {
                    // boolean to represent unique hostname and port
                    boolean isUniqueRLE = snmpTableModel.isRLEUnique(ipField.getText(), Integer
                            .parseInt(portField.getText()));
                    if (!isUniqueRLE) {
                        TlOptionPane.showMessageDialog(RemoteLogPanel.this.myconsole.getConsoleFrame(),
                                Console.getLocalString("Syst_Remotelog_Duplicate_Msg"), "Invalid Input Error",
                                0);
                        ipField.selectAll();
                        ipField.requestFocusInWindow();
                        return;
                    }
                    _ip.setIPAddr(ipField.getText());
                    _ip.setPort(Integer.parseInt(portField.getText()));

                    result = 1;
                }
            }
            if (src == cancelButton) {
                /* Cancel button */
                result = 0;
            }
            dispose();
        }

        public boolean isThisIPAddress(String ip) {
            boolean returnValue = false;
            int size = ip.length();
            int tempInt;
            for (int i = 0; i < size; i++) {
                tempInt = ip.charAt(i);
                // if the char is not a digit numeric and not a dot, break and
                // return false
                if ((tempInt < 48 || tempInt > 57) && (tempInt != '.')) {
                    returnValue = false;
                    break;
                }
                else {
                    returnValue = true;
                }
            }
            return returnValue;
        }

        /**
         * This function validates the user input for IPs and throws GUI
         * dialogs.
         * 
         * @param ip
         * @return true if string is valid address
         */
        public boolean validateIP(String ip) {
            switch (AddressType.getIPType(ip)) {
            case IP_TYPE_SINGLE:
                return true;

            default:
                TlOptionPane.showMessageDialog(RemoteLogPanel.this.myconsole.getConsoleFrame(),
                        "Invalid IP entered: "
                                + ip
                                + ". All IPs should be in the [0,255].[0,255].[0,255].[0,255] format",
                        "Invalid Input Error", 0);
                return false;
            }
        }

        /**
         * This function validates host name by doing a dns lookup.
         * 
         * @param ip
         * @return true if string is valid address
         */
        public boolean validateHostname(String ip) {
            boolean returnValue = false;
            if (ip.contains(" ")) {
                TlOptionPane.showMessageDialog(RemoteLogPanel.this.myconsole.getConsoleFrame(),
                        "Invalid hostname: " + ip
                                + ". should not contain spaces.",
                        "Invalid Input Error", 0);
            }
            else {
                try {
                    // This resolves the name through DNS and can block the UI thread until the
                    // lookup finishes.
                    InetAddress.getByName(ip);
                    returnValue = true;
                }
                catch (UnknownHostException ue) {
                    returnValue = false;
                }
                finally {
                    if (!returnValue)
                        TlOptionPane.showMessageDialog(RemoteLogPanel.this.myconsole.getConsoleFrame(),
                                "Invalid hostname: " + ip + ". is not a valid hostname in the network.",
                                "Invalid Input Error", 0);
                }
            }
            return returnValue;
        }

        /**
         * To validate port number entered by user--server-- and give Graphic
         * Dialog error on catching any incorrect port numbers.
         * 
         * @param argPortNumber
         * @return true if port number is in range
         */
        private boolean validatePortNumber(int argPortNumber) {
            boolean returnValue = false;
            // Accepts the full 0 to 65535 range of a 16-bit port.
            if (argPortNumber >= 0 && argPortNumber <= 65535) {
                returnValue = true;
            }
            else {
                // throw some GUI error
                TlOptionPane.showMessageDialog(RemoteLogPanel.this.myconsole.getConsoleFrame(),
                        Console.getLocalString("Syst_Remotelog_Port_OutofRange"), "Invalid Input Error",
                        0);
            }
            return returnValue;
        }
    }
}
