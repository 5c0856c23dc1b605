/*
 * Edits the list of IP contacts held in the console's global IP table, and one engine-wide flag
 * sent to the SNMP agent. The left panel lists the contacts, the right panel edits the selected
 * ones, and a checkbox sets the legacy SNMP flag. The list's selection is copied into
 * thisSelection, and every EditData setter and select() reads it. Swing listeners write user input
 * into EditRecord wrappers around IPRecord objects. The dirty-enabled flag is switched off around
 * programmatic updates so that filling fields or the checkbox does not count as a user edit. Apply
 * validates and saves, Cancel discards, and New and Delete change agent table rows straight away.
 */
package com.renvirel.paconsole.view.settings;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.controller.ConsoleEvent;
import com.renvirel.paconsole.controller.ConsoleEventID;
import com.renvirel.paconsole.controller.ConsoleListener;
import com.renvirel.paconsole.controller.VariableEvent;
import com.renvirel.paconsole.controller.VariableListener;
import com.renvirel.paconsole.model.AbstractEditVector;
import com.renvirel.paconsole.model.IPRecord;
import com.renvirel.paconsole.model.VarKey;
import com.renvirel.paconsole.model.VarRecord;
import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.paconsole.utilities.gui.TlOptionPane;
import com.renvirel.paconsole.view.OutputModule;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Document;

import org.apache.log4j.Logger;

import uk.co.westhawk.snmp.stack.AsnOctets;

/**
 * Module for managing network settings for a PAInetCage
 *
 */
public class ModNtwk extends OutputModule implements ListSelectionListener,
        ItemListener, VariableListener, ActionListener, DocumentListener, ConsoleListener {

    private static final Logger log = Debug.getLog(
            ModNtwk.class);

    /**
     * Contact list whose row order matches the order of EditData elements, because populate adds
     * one EditRecord per ipData entry in index order.
     */
    private IPSelection ipList;

    private JButton btnNew;
    private JButton btnDelete;

    private JTextField tfAddr;
    private JTextField tfName;
    private JTextField tfCommunity;
    private JTextField tfPort;

    private JCheckBox cbEnableV11;

    /**
     * Holds one EditRecord per listed contact plus the legacy-SNMP variable, and tracks the dirty
     * state used by the Apply and Cancel buttons.
     */
    private EditData editData;

    /**
     * Selected row indices in ascending order, rebuilt on every settled selection change; every
     * EditData setter applies its value to each index here.
     */
    private int[] thisSelection;

    // Bit mask values for ready bits
    private static final int RDY_ENGCANHIB         = 0x01;
    private static final int RDY_ENGENABLEHIB      = 0x02;
    private static final int RDY_ENGLEGACYSNMP     = 0x04;
    private static final int RDY_ENGBROADCAST      = 0x08;
    private static final int RDY_ENGSHUTREQ        = 0x10;
    private static final int RDY_ENGENABLEDISC     = 0x20;
    private static final int RDY_ENGSMTPSERVER     = 0x40;
    private static final int RDY_ENGSMTPFROMNAME   = 0x80;
    private static final int RDY_ENGSMTPPORT       = 0x100;
    private static final int RDY_ENGSMTPAUTH       = 0x200;
    private static final int RDY_ENGSMTPLOGIN      = 0x400;
    private static final int RDY_ENGSMTPPASSWD     = 0x800;
    /**
     * Has the same value as RDY_ENGLEGACYSNMP, so the legacy-SNMP reply alone completes readiness
     * in processVariableEvent.
     */
    private static final int RDY_ALL               = 0x4;
    /**
     * Bits are OR-ed in as agent replies arrive and compared with RDY_ALL by equality, so any
     * extra bit set would keep the module from becoming ready.
     */
    private int readyBits = 0;
    private boolean ready = false;

    private Console myconsole;

    /**
     * Shared zero-length selection, used at start-up and after a delete, so loops over
     * thisSelection do nothing and select() blanks the fields.
     */
    private static final int[] EMPTY_INT = new int[0];

    public ModNtwk (Console caller, String className, ImageIcon icon)
    {
        super (className, icon);
        myconsole = caller;
        thisSelection = EMPTY_INT;

        // Construct the components
        log.debug (
                "ModNtwk: Creating components");

        // Must run before EditData is built, because the EditData constructor fetches this same
        // variable from the console by key.
        createSystemVars();

        JPanel pnlList = new JPanel();
        pnlList.setOpaque (false);

        ipList = new IPSelection (myconsole);

        editData = new EditData(this);

        btnNew = new JButton (Console.getLocalString("NEW"));
        btnDelete = new JButton (Console.getLocalString("DELETE"));

        JPanel pnlInfo = new JPanel();
        pnlInfo.setOpaque(false);

        JLabel lblAddr = new JLabel (Console.getLocalString("Ntwk_IPAddr"));
        tfAddr = new JTextField();

        JLabel lblName = new JLabel (Console.getLocalString("Ntwk_Name"));
        tfName = new JTextField();

        JLabel lblCommunity = new JLabel (Console.getLocalString(
                "Ntwk_Community"));
        tfCommunity = new JTextField();

        JLabel lblPort = new JLabel (Console.getLocalString("Ntwk_Port"));
        tfPort = new JTextField();

        cbEnableV11 = new JCheckBox (Console.getLocalString("Syst_EnableV11"));
        cbEnableV11.setOpaque(false);

        // Clears the dirty flag with tracking switched on, then leaves tracking off while the list
        // is filled and listeners are wired; editData.populate and setDirtyEnabled(true) at the
        // end of the constructor turn it back on.
        editData.setDirtyEnabled(true);
        editData.setDirty(false);
        editData.setDirtyEnabled(false);

        ipList.populate();

        log.debug (
                "ModNtwk: laying out components");

        // Layout the panel
        Insets stdInsets = new Insets (1, 5, 1, 5);

        // Two-column grid: the contact list panel sits in column 0 and the settings panel in
        // column 1, both growing with the window, and the V1.1 checkbox spans both columns on row
        // 1.
        panel.setLayout (new GridBagLayout());

        GridBagConstraints cPanel = new GridBagConstraints();
        cPanel.gridx = 0;
        cPanel.gridy = 0;
        cPanel.gridwidth = 1;
        cPanel.gridheight = 1;
        cPanel.weightx = 1.;
        cPanel.weighty = 1.;
        cPanel.fill = GridBagConstraints.BOTH;
        cPanel.insets = new Insets (2, 5, 2, 5);
        panel.add (pnlList, cPanel);

        pnlList.setBorder (BorderFactory.createTitledBorder (
                Console.getLocalString("Ntwk_List")));
        pnlList.setLayout (new GridBagLayout());

        GridBagConstraints cList = new GridBagConstraints();

        cList.insets = stdInsets;

        cList.gridx = 0;
        cList.gridy = 0;
        cList.gridwidth = 2;
        cList.gridheight = 1;
        cList.weightx = 1.;
        cList.weighty = 1.;
        cList.fill = GridBagConstraints.BOTH;
        pnlList.add (ipList, cList);

        cList.gridx = 0;
        cList.gridy = 1;
        cList.gridwidth = 1;
        cList.gridheight = 1;
        cList.weightx = 1.;
        cList.weighty = 0.;
        cList.fill = GridBagConstraints.HORIZONTAL;
        pnlList.add (btnNew, cList);

        cList.gridx = 1;
        cList.gridy = 1;
        cList.gridwidth = 1;
        cList.gridheight = 1;
        cList.weightx = 1.;
        cList.weighty = 0.;
        cList.fill = GridBagConstraints.HORIZONTAL;
        pnlList.add (btnDelete, cList);

        cPanel.gridx = 1;
        cPanel.gridy = 0;
        cPanel.gridwidth = 1;
        cPanel.gridheight = 1;
        cPanel.weightx = 1.;
        cPanel.weighty = 1.;
        cPanel.fill = GridBagConstraints.BOTH;
        cPanel.insets = new Insets (2, 5, 2, 5);
        panel.add (pnlInfo, cPanel);

        pnlInfo.setBorder (BorderFactory.createTitledBorder (
                Console.getLocalString("Ntwk_Settings")));
        pnlInfo.setLayout (new GridBagLayout());

        GridBagConstraints cInfo = new GridBagConstraints();

        cInfo.insets = stdInsets;

        // IP Entry section
        cInfo.gridx = 0;
        cInfo.gridy = 0;
        cInfo.gridwidth = 1;
        cInfo.gridheight = 1;
        cInfo.weightx = 0.;
        cInfo.weighty = 0.;
        cInfo.fill = GridBagConstraints.NONE;
        cInfo.anchor = GridBagConstraints.EAST;
        pnlInfo.add (lblAddr, cInfo);

        cInfo.gridx = 1;
        cInfo.gridy = 0;
        cInfo.gridwidth = 1;
        cInfo.gridheight = 1;
        cInfo.weightx = 1.;
        cInfo.weighty = 0.;
        cInfo.fill = GridBagConstraints.HORIZONTAL;
        cInfo.anchor = GridBagConstraints.WEST;
        pnlInfo.add (tfAddr, cInfo);

        cInfo.gridx = 0;
        cInfo.gridy = 1;
        cInfo.gridwidth = 1;
        cInfo.gridheight = 1;
        cInfo.weightx = 0.;
        cInfo.weighty = 0.;
        cInfo.fill = GridBagConstraints.NONE;
        cInfo.anchor = GridBagConstraints.EAST;
        pnlInfo.add (lblName, cInfo);

        cInfo.gridx = 1;
        cInfo.gridy = 1;
        cInfo.gridwidth = 1;
        cInfo.gridheight = 1;
        cInfo.weightx = 1.;
        cInfo.weighty = 0.;
        cInfo.fill = GridBagConstraints.HORIZONTAL;
        cInfo.anchor = GridBagConstraints.WEST;
        pnlInfo.add (tfName, cInfo);

        cInfo.gridx = 0;
        cInfo.gridy = 2;
        cInfo.gridwidth = 1;
        cInfo.gridheight = 1;
        cInfo.weightx = 0.;
        cInfo.weighty = 0.;
        cInfo.fill = GridBagConstraints.NONE;
        cInfo.anchor = GridBagConstraints.EAST;
        pnlInfo.add (lblCommunity, cInfo);

        cInfo.gridx = 1;
        cInfo.gridy = 2;
        cInfo.gridwidth = 1;
        cInfo.gridheight = 1;
        cInfo.weightx = 1.;
        cInfo.weighty = 0.;
        cInfo.fill = GridBagConstraints.HORIZONTAL;
        cInfo.anchor = GridBagConstraints.WEST;
        pnlInfo.add (tfCommunity, cInfo);

        cInfo.gridx = 0;
        cInfo.gridy = 3;
        cInfo.gridwidth = 1;
        cInfo.gridheight = 1;
        cInfo.weightx = 0.;
        cInfo.weighty = 0.;
        cInfo.fill = GridBagConstraints.NONE;
        cInfo.anchor = GridBagConstraints.EAST;
        pnlInfo.add (lblPort, cInfo);

        cInfo.gridx = 1;
        cInfo.gridy = 3;
        cInfo.gridwidth = 1;
        cInfo.gridheight = 1;
        cInfo.weightx = 1.;
        cInfo.weighty = 0.;
        cInfo.fill = GridBagConstraints.HORIZONTAL;
        cInfo.anchor = GridBagConstraints.WEST;
        pnlInfo.add (tfPort, cInfo);

        cInfo.gridx = 0;
        cInfo.gridy = 6;
        cInfo.gridwidth = 1;
        cInfo.gridheight = 1;
        cInfo.weightx = 0.1;
        cInfo.weighty = 0.;
        cInfo.fill = GridBagConstraints.NONE;
        cInfo.anchor = GridBagConstraints.CENTER;
        cInfo.insets = new Insets (5, 5, 5, 5);
        // Apply and Cancel sit on grid row 6; rows 4 and 5 hold no components, so GridBagLayout
        // places the buttons directly under the port row.
        pnlInfo.add (editData.btnApply, cInfo);

        cInfo.gridx = 1;
        cInfo.gridy = 6;
        cInfo.gridwidth = 1;
        cInfo.gridheight = 1;
        cInfo.weightx = 0.1;
        cInfo.weighty = 0.;
        cInfo.fill = GridBagConstraints.NONE;
        cInfo.anchor = GridBagConstraints.CENTER;
        cInfo.insets = new Insets (5, 5, 5, 5);
        pnlInfo.add (editData.btnCancel, cInfo);

        cPanel.gridx = 0;
        cPanel.gridy = 1;
        cPanel.gridwidth = 2;
        cPanel.gridheight = 1;
        cPanel.weightx = 1.;
        cPanel.weighty = 0.;
        cPanel.fill = GridBagConstraints.HORIZONTAL;
        cPanel.insets = new Insets (2, 5, 2, 5);
        panel.add (cbEnableV11, cPanel);

        log.debug (
                "ModNtwk: Components laid out");

        // Register as listener on various components
        listenToSystemVars();

        ipList.addConsoleListener (this);
        ipList.addListSelectionListener (this);

        btnNew.addActionListener (this);
        btnDelete.addActionListener (this);

        tfAddr.addActionListener (this);
        tfName.addActionListener (this);
        tfCommunity.addActionListener (this);
        tfPort.addActionListener (this);

        tfAddr.getDocument().addDocumentListener (this);
        tfName.getDocument().addDocumentListener (this);
        tfCommunity.getDocument().addDocumentListener (this);
        tfPort.getDocument().addDocumentListener (this);

        editData.btnApply.addActionListener(this);
        editData.btnCancel.addActionListener(this);

        // Listeners are attached after all components are laid out; the text fields report both
        // Enter presses (ActionListener) and each keystroke (DocumentListener).
        cbEnableV11.addItemListener (this);

        // Disable components not used on startup
        tfAddr.setEditable (false);
        tfName.setEditable (false);
        tfCommunity.setEditable (false);
        tfPort.setEditable (false);

        // Request values for fixed system variables
        reqSystemVars();

        editData.populate();
        editData.setDirtyEnabled(true);

        this.validate();
    }

    /**
     * Registers the legacy-SNMP engine variable with the console under a fixed key with row 0, so
     * that later getVar calls for the same key find it.
     */
    private void createSystemVars ()
    {
        log.debug ("ModNtwk.createSystemVars");

        VarRecord var =
                new VarRecord (myconsole,
                        new VarKey (0, OidDefinitions.tlEngineLegacySNMPSupport, 0),
                        2,
                        "tlEngineLegacySNMPSupport");
        myconsole.addVar (var);
    }

    /**
     * Listen to the following system variable for any changes:     <br>
     * tlEngineLegacySNMPSupport                                     <br>
     */
    private void listenToSystemVars ()
    {
        log.debug("ModNtwk.listenToSystemVars");

        // Get fixed system variables (non-table variables)
        VarRecord var = myconsole.getVar
                (new VarKey(0, OidDefinitions.tlEngineLegacySNMPSupport, 0));
        var.addVariableListener(this);
    }

    /**
     * Requests the value of the following variable from the agent:  <br>
     * tlEngineLegacySNMPSupport                                     <br>
     */
    private void reqSystemVars()
    {
        log.debug (
                "ModNtwk.reqSystemVars");

        myconsole.getSnmp().requestGet (new VarKey (0, OidDefinitions.tlEngineLegacySNMPSupport, 0));
    }

    /**
     * Keeps the checkbox and the edited variable value in step. When the user toggles the box,
     * setSelected receives the value the box already shows.
     */
    private void processEnableV11 (boolean value)
    {
        // Enable/Disable the EnableV11 checkbox
        cbEnableV11.setSelected (value);
        editData.setEnableV11 (value);
    }


    // Handles checkbox pressed events
    public void itemStateChanged (ItemEvent e)
    {
        Object src = e.getSource();
        log.debug ("ModNtwk.actionPerformed: ID = " +
                e.getID() + ", event = " + e.toString() + ", source = " +
                src.getClass().getName());

        if (src instanceof JCheckBox)
        {
            JCheckBox cb = (JCheckBox)src;
            log.debug("ModNtwk.itemStateChanged: "
                    + cb.getText() + "  pressed");
            if (editData.isDirtyEnabled())
            {
                if (cb == cbEnableV11)
                    processEnableV11 (cb.isSelected());
                else
                    log.info (
                            "ERR: ModNtwk.itemStateChanged: Unrecognized JCheckBox");

                // Any checkbox while tracking is on marks the module dirty, including an
                // unrecognized one.
                editData.setDirty (true);
            }
        }
    }

    // Process a VariableEvent
    public void processVariableEvent (VariableEvent e)
    {
        VarRecord var = (VarRecord)e.getSource();
        log.debug ("ModNtwk.processVariableEvent, event = " +
                e.toString() + ", var = " + var.toString());

        if (var.getKey().getOid().startsWith
                (OidDefinitions.tlEngineLegacySNMPSupport))
        {
            readyBits |= RDY_ENGLEGACYSNMP;

            editData.setDirtyEnabled (false);
            processEnableV11 (var.getBooleanValue());
            editData.setDirtyEnabled (true);
        }

        // Once every required reply has arrived (only the legacy-SNMP bit, given RDY_ALL), the
        // module is marked ready and the edit vector is rebuilt from the list.
        if (readyBits == RDY_ALL )
        {
            ready = true;

            editData.populate();
        }
    }

    /**
     * Adds a new contact. Any unsaved edits are settled first: YES commits them, NO discards them,
     * and a closed dialog leaves them untouched. Then a row named with the localized default is
     * added to the global IP table, written to the agent, and announced through fireVarChanged.
     */
    private void addIP()
    {
        // Add a new row to the agent's table
        int confirm;
        if (editData.isDirty())
        {
            try
            {
                confirm = TlOptionPane.showConfirmDialog(myconsole.getConsoleFrame(),
                        Console.getLocalString("CONFIRM_MODROWS"),
                        Console.getLocalString("CONFIRM_MODROWS_TITLE"),
                        JOptionPane.YES_NO_OPTION);
            } catch (HeadlessException he)
            {
                // Without a display no dialog can be shown, so pending edits are committed as if
                // the user had answered YES.
                confirm = JOptionPane.YES_OPTION;
            }
        } else
            confirm = JOptionPane.YES_OPTION;

        switch (confirm)
        {
            case JOptionPane.YES_OPTION:
                editData.commitEdits();
                break;

            case JOptionPane.NO_OPTION:
                editData.discardEdits();
                break;

            default:
                break;
        }

        // The new record's row number comes from the global table and is the index that
        // addRowToAgent uses for every agent write.
        IPRecord ip = myconsole.getGlobalIPTable().addIP (
                Console.getLocalString("Ntwk_NewContact"));
        // Update Agent
        addRowToAgent (ip);
        ip.fireVarChanged();

        // Refresh display
        editData.setDirty(false);
    }

    /**
     * Deletes every selected contact after confirmation. Each row gets a blocking row-status write
     * on the agent first; then the local records are removed through the var map. A no-selection
     * call returns before any dialog, which also keeps EditData.deleteSelection from indexing an
     * empty array.
     */
    private void deleteSelection()
    {
        if (thisSelection.length == 0)
            return;

        int confirm;
        try
        {
            confirm = TlOptionPane.showConfirmDialog(myconsole.getConsoleFrame(),
                    Console.getLocalString("Ntwk_ConfDel_Msg"),
                    Console.getLocalString("Ntwk_ConfDel_Title"),
                    JOptionPane.YES_NO_OPTION);
        } catch (HeadlessException he)
        {
            confirm = JOptionPane.YES_OPTION;
        }

        if (confirm == JOptionPane.YES_OPTION)
        {
            for (int selIndex : thisSelection)
            {
                // Update Agent
                EditRecord rec = (EditRecord)editData.elementAt (selIndex);
                myconsole.getSnmp().requestBlockingSet(new VarKey(0, OidDefinitions.tlIPRowStatus, rec.ip.getRow()),
                        6);
            }

            // Refresh display
            editData.deleteSelection();
            this.repaint();
        }

        // Runs on both YES and NO, so even a cancelled delete clears the dirty flag.
        editData.setDirty (false);
    }

    /**
     * Clears only the per-contact fields (address and name), which are editable for a single
     * selection only.
     */
    private void blankSingleEditComponents()
    {
        log.debug("ModNtwk.blankSingleEditComponents");
        tfAddr.setText ("");
        tfName.setText ("");
    }

    /**
     * Clears the fields that can be set across several selected contacts at once.
     */
    private void blankMultiEditComponents()
    {
        log.debug("ModNtwk.blankMultiEditComponents");
        tfCommunity.setText ("");
        tfPort.setText ("");
    }

    /**
     * Creates the agent row with a blocking row-status write at the record's row index, then fills
     * its columns through updateAgentRow.
     */
    private void addRowToAgent(IPRecord ip)
    {
        log.debug("ModNtwk.addRowToAgent: " + ip.getIPAddr());
        int rowNum = ip.getRow();
        myconsole.getSnmp().requestBlockingSet(new VarKey(0, OidDefinitions.tlIPRowStatus, rowNum),
                5);
        updateAgentRow(ip);
    }

    /**
     * Writes address, name, community and port for the record's row as separate requests, then a
     * blocking row-status write at the end. The address text is resolved with
     * InetAddress.getByName and sent as raw octets; on a resolution failure the error is logged
     * and the set is still issued.
     */
    private void updateAgentRow (IPRecord ip)
    {
        log.debug ("ModNtwk.updateAgentRow " + ip.getIPAddr());

        int rowNum = ip.getRow();

        AsnOctets addrOctets = null;
        try
        {
            addrOctets = new AsnOctets (InetAddress.getByName(ip.getIPAddr()));
        } catch (SecurityException se)
        {
            log.info("ERR: ModNtwk.updateAgentRow: Invalid default IP Address");
        } catch (UnknownHostException uhe)
        {
            log.info("ERR: ModNtwk.updateAgentRow: Invalid default IP Address");
        }
        myconsole.getSnmp().requestSet(new VarKey(0, OidDefinitions.tlIPAddr, rowNum),
                addrOctets, 3);
        myconsole.getSnmp().requestSet(new VarKey(0, OidDefinitions.tlIPName, rowNum),
                ip.getName(), 3);
        myconsole.getSnmp().requestSet(new VarKey(0, OidDefinitions.tlIPCommunity, rowNum),
                ip.getCommunity(), 3);
        myconsole.getSnmp().requestSet(new VarKey(0, OidDefinitions.tlIPPort, rowNum),
                ip.getPort(), 1);
        myconsole.getSnmp().requestBlockingSet(new VarKey(0, OidDefinitions.tlIPRowStatus, rowNum),
                1);
    }

    /**
     * Saves only when the console reports the system ready. Validation runs first, and one bad
     * address stops the whole save with false; when the system is not ready nothing is saved and
     * true is returned.
     */
    @Override
    public boolean saveChanges(boolean force)
    {
        log.debug("ModNtwk.saveChanges");

        if (myconsole.isSysReady())
        {
            // Check that all addresses are valid
            if (!editData.validate())
                return false;

            editData.saveChanges(force);
        }

        return true;
    }

    // Handles JTextField, JFormattedTextField and JButton events
    public void actionPerformed (ActionEvent e)
    {
        Object src = e.getSource();
        log.debug ("ModNtwk.actionPerformed: ID = " +
                e.getID() + ", event = " + e.toString() + ", source = " +
                src.getClass().getName());

        if (src instanceof JTextField)
        {
            JTextField tf = (JTextField)src;
            log.debug("ModNtwk.actionPerformed: JTextField "
                    + tf.getText() + " changed");
            if (editData.isDirtyEnabled())
            {
                if (tf == tfAddr)
                    editData.setAddr (tf.getText());
                else if (tf == tfName)
                    editData.setName (tf.getText());
                else if (tf == tfCommunity)
                    editData.setCommunity (tf.getText());
                else if (tf == tfPort)
                {
                    try
                    {
                        // A non-numeric port is logged and leaves the records' ports unchanged,
                        // but the module is still marked dirty below.
                        editData.setPort (Integer.parseInt(tf.getText()));
                    } catch (NumberFormatException nfe)
                    {
                        log.debug("ModNtwk.actionPerformed: port is not a number");
                    }
                }
                else
                    log.info (
                            "ERR: ModNtwk.actionPerformed: Unrecognized JTextField");

                editData.setDirty (true);
                this.repaint();
            }
        } else if (src instanceof JFormattedTextField)
        {
            JFormattedTextField tf = (JFormattedTextField)src;
            log.debug("ModNtwk.actionPerformed: JFormattedTextField "
                    + tf.getValue() + " changed");
            if (editData.isDirtyEnabled())
            {
                editData.setDirty (true);
                this.repaint();
            }
        } else if (src instanceof JButton)
        {
            JButton btn = (JButton)src;
            log.debug("ModNtwk.actionPerformed: "
                    + btn.getText() + "  pressed");

            if (btn == btnNew)
                addIP();
            else if (btn == btnDelete)
            {
                deleteSelection();
                this.repaint();
            } else if (btn == editData.btnApply)
            {
                // Apply forces the save; saveChanges itself validates addresses and may refuse it.
                saveChanges (true);
            } else if (btn == editData.btnCancel)
            {
                // Cancel reverts every record and the V1.1 variable; discardEdits ends with
                // select(), which reloads the fields from the reverted values.
                editData.discardEdits();
                this.repaint();
            }
        }
    }

    // Handles TextField events (both text and binary contents events)
    public void changedUpdate (DocumentEvent e)
    {
        log.debug("ModNtwk.changedUpdate");
    }

    /**
     * Runs on every keystroke, so the model follows the field as it is typed. With three rows
     * selected, typing into Community sets all three communities at once.
     */
    public void insertUpdate(DocumentEvent e)
    {
        log.debug("ModNtwk.insertUpdate");

        if (editData.isDirtyEnabled())
        {
            Document doc = e.getDocument();
            if (doc == tfAddr.getDocument())
                editData.setAddr(tfAddr.getText());
            else if (doc == tfName.getDocument())
                editData.setName(tfName.getText());
            else if (doc == tfCommunity.getDocument())
                editData.setCommunity(tfCommunity.getText());
            else if (doc == tfPort.getDocument())
            {
                try
                {
                    editData.setPort(Integer.parseInt(tfPort.getText()));
                } catch (NumberFormatException nfe)
                {
                    log.debug("ModNtwk.insertUpdate: port is not a number");
                }
            }
            else
                log.info (
                        "ERR: ModNtwk.insertUpdate: Unrecognized JTextField");

            editData.setDirty(true);
        }
    }

    /**
     * Deletions are handled the same way as insertions, by copying the field's whole current text
     * again.
     */
    public void removeUpdate (DocumentEvent e)
    {
        log.debug ("ModNtwk.removeUpdate");
        insertUpdate (e);
    }

    // Handles the events when a different IP is selected in the
    // ipList
    public void valueChanged (ListSelectionEvent e)
    {
        Object src = e.getSource();
        log.debug ("ModNtwk.valueChanged: event = " +
                e.toString() + ", source = " + src.getClass().getName());

        if (src instanceof ListSelectionModel)
        {
            ListSelectionModel model = (ListSelectionModel)src;
            if (model.getValueIsAdjusting())
                return;
            else if (model == ipList.getSelectionModel())
            {
                Vector sel = new Vector();

                for (int i = 0; i < ipList.getCount(); i++)
                    if (model.isSelectedIndex(i))
                        sel.add(Integer.valueOf(i));

                int size = sel.size();

                // Set the this selection array
                thisSelection = new int[size];
                for (int i = 0; i < size; i++)
                    thisSelection[i] = (Integer)sel.elementAt(i);

                // Change what controls can be edited depending on the
                // number of entries selected
                if (size == 0)
                {
                    // None selected
                    tfAddr.setEditable(false);
                    tfName.setEditable(false);
                    tfCommunity.setEditable(false);
                    tfPort.setEditable(false);
                } else if (size == 1)
                {
                    // Single selected
                    tfAddr.setEditable(true);
                    tfName.setEditable(true);
                    tfCommunity.setEditable (true);
                    tfPort.setEditable (true);
                } else
                {
                    // Multiple selected
                    tfAddr.setEditable (false);
                    tfName.setEditable (false);
                    tfCommunity.setEditable(true);
                    tfPort.setEditable(true);
                }

                // Populate the edit vector
                editData.select();
            }
        }
    }

    /**
     * A NEW_IPLIST event rebuilds the edit vector from the list's current data; every other event
     * ID is ignored.
     */
    public void processConsoleEvent (ConsoleEvent e)
    {
        Object src = e.getSource();
        log.debug ("ModNtwk.processConsoleEvent: src=" +
                src.getClass().getName() + ", event=" + e.toString());

        switch (e.getCEID())
        {
            // IP Management events
            case NEW_IPLIST:
                editData.populate();
                break;
            default:
                break;
        }
    }

    /**
     * Edit buffer behind the settings panel: element i wraps ipList.ipData entry i. Indices from
     * thisSelection address it directly, and it carries the legacy-SNMP variable with the row
     * edits.
     */
    class EditData extends AbstractEditVector
    {
        VarRecord varEnableV11;

        EditData (Component comp)
        {
            super (ModNtwk.this.myconsole, comp);

            // The variable must already be registered with the console (createSystemVars), and it
            // is made editable so changes from the checkbox are held as edits.
            VarRecord var = ModNtwk.this.myconsole.getVar(new VarKey (0, OidDefinitions.tlEngineLegacySNMPSupport, 0));
            var.setEditable (true);
            varEnableV11 = var;
        }

        /**
         * Rebuilds the records from the list's data and enables New, Delete and the checkbox only
         * when the system is ready. It clears the dirty flag at the end because the records now
         * match the source.
         */
        private void populate()
        {
            log.debug ("ModNtwk.EditData.populate");
            clear();

            if (ModNtwk.this.myconsole.isSysReady())
            {
                btnNew.setEnabled(true);
                btnDelete.setEnabled(true);
                cbEnableV11.setEnabled(true);
            } else
            {
                btnNew.setEnabled(false);
                btnDelete.setEnabled(false);
                cbEnableV11.setEnabled(false);
            }

            for (int i = 0; i < ipList.ipData.size(); i++)
            {
                IPRecord ip = ipList.ipData.getIPRecord(i);
                log.debug("ModNtwk.EditData." +
                        "populate: adding record " + ip.toString());
                add(new EditRecord(ip));
            }

            setDirty(false);
        }

        /**
         * Resolves each record's address and rewrites it in numeric form, so a host name becomes
         * its dotted address. It stops at the first failure, selects that row so the user sees
         * which contact is wrong, and reports the error.
         */
        private boolean validate()
        {
            log.debug ("ModNtwk.EditData.validate");

            boolean goodData = true;
            for (int i = 0; i < size(); i++)
            {
                EditRecord rec = (EditRecord) elementAt(i);
                try
                {
                    InetAddress testAddr = InetAddress.getByName(rec.getAddr());
                    rec.setAddr(testAddr.getHostAddress());
                } catch (SecurityException se)
                {
                    goodData = false;
                } catch (UnknownHostException uhe)
                {
                    goodData = false;
                }

                if (!goodData)
                {
                    ipList.ipSelectionModel.setSelectionInterval(i, i);
                    TlOptionPane.showMessageDialog(ModNtwk.this.myconsole.getConsoleFrame(),
                            Console.getLocalString("Ntwk_BadAddr_Msg"),
                            Console.getLocalString("Ntwk_BadAddr_Title"),
                            JOptionPane.ERROR_MESSAGE);
                    break;
                }
            }

            return goodData;
        }

        /**
         * Fills the fields from the selection with tracking switched off, so the document events
         * caused by setText do not write back or mark the module dirty. For a multiple selection,
         * community and port are shown only if all selected records agree. Example: communities A,
         * A, B give IPRecord.DEF_COMMUNITY, while ports 161, 161, 161 show 161.
         */
        public void select()
        {
            log.debug ("ModNtwk.EditData.select");
            EditRecord rec;
            setDirtyEnabled (false);

            int size = thisSelection.length;

            log.debug ("ModNtwk.EditData.select: selection size = " + size);
            if (size == 0)
            {
                blankSingleEditComponents();
                blankMultiEditComponents();
            }
            else
            {
                // The first selected record gives the reference values that the other selected
                // records are compared against.
                rec = (EditRecord)elementAt (thisSelection[0]);

                if (size == 1)
                {
                    tfAddr.setText (rec.getAddr());
                    tfName.setText (rec.getName());
                    tfCommunity.setText (rec.getCommunity());
                    tfPort.setText (Integer.toString (rec.getPort()));
                }
                else
                    blankSingleEditComponents();

                boolean chkCommunity = true;
                boolean chkPort = true;
                String community = rec.getCommunity();
                int port = rec.getPort();
                // Each check stops at its first mismatch, so later records cannot change a value
                // that was already replaced by its default.
                for (int i = 1; i < thisSelection.length; i++)
                {
                    rec = (EditRecord)elementAt (thisSelection[i]);
                    if (chkCommunity)
                    {
                        if (!(rec.getCommunity().equals (community)))
                        {
                            community = IPRecord.DEF_COMMUNITY;
                            chkCommunity = false;
                        }
                    }
                    if (chkPort)
                    {
                        if (rec.getPort() != port)
                        {
                            port = IPRecord.DEF_PORT;
                            chkPort = false;
                        }
                    }
                }
                tfCommunity.setText (community);
                tfPort.setText (Integer.toString (port));
            }

            setDirtyEnabled (true);
        }

        public boolean getEnableV11()
        {
            return varEnableV11.getBooleanValue();
        }

        public void setEnableV11 (boolean value)
        {
            varEnableV11.setValue (value);
        }

        public void setAddr (String addr)
        {
            log.debug("ModNtwk.EditData.setAddr " + addr);

            for (int selIndex : thisSelection)
            {
                EditRecord rec = (EditRecord)elementAt (selIndex);
                rec.setAddr (addr);
            }
        }

        public void setName (String name)
        {
            log.debug("ModNtwk.EditData.setName " + name);

            for (int selIndex : thisSelection)
            {
                EditRecord rec = (EditRecord)elementAt (selIndex);
                rec.setName (name);
            }
        }

        public void setCommunity (String community)
        {
            for (int selIndex : thisSelection)
            {
                EditRecord rec = (EditRecord)elementAt (selIndex);
                rec.setCommunity (community);
            }
        }

        public void setPort (int port)
        {
            for (int selIndex : thisSelection)
            {
                EditRecord rec = (EditRecord)elementAt (selIndex);
                rec.setPort (port);
            }
        }

        /**
         * Commits every record, not only the selected ones, and the legacy-SNMP variable, then
         * clears the dirty flag.
         */
        @Override
        public boolean commitEdits()
        {
            log.debug ("ModNtwk.EditData.commitEdits, size = " + size());
            boolean changed = false;
            for (int i = 0; i < size(); i++)
            {
                EditRecord rec = (EditRecord)elementAt (i);
                rec.commitEdits();
            }
            varEnableV11.commitEdits();

            setDirty(false);

            return changed;
        }

        /**
         * Reverts all records and the legacy-SNMP variable, then refreshes the fields from the
         * reverted values through select().
         */
        @Override
        public void discardEdits()
        {
            log.debug ("ModNtwk.EditData.discardEdits");
            for (int i = 0; i < size(); i++)
            {
                EditRecord rec = (EditRecord)elementAt (i);
                rec.discardEdits();
            }
            varEnableV11.discardEdits();

            select();
        }

        /**
         * Clears the selection and blanks the fields before deleting, so no later edit targets
         * removed records. The caller must ensure that sel is not empty. Every removal but the
         * last is silent, and the last sends NEW_IP_TABLE, so a delete of several rows sends one
         * table-refresh event.
         */
        public void deleteSelection()
        {
            log.debug("ModNtwk.EditData.deleteSelection");

            int[] sel = thisSelection;
            thisSelection = EMPTY_INT;

            select();

            EditRecord rec;

            // Delete all but the last:
            for (int i = 0; i < sel.length - 1; i++)
            {
                rec = (EditRecord)elementAt(sel[i]);
                myconsole.getVarMap().deleteVar(rec.ip,
                        ConsoleEventID.NO_EVENT);
            }

            // Now delete the last, sending an event so the IP tables
            // get updated
            rec = (EditRecord)elementAt(sel[sel.length - 1]);
            myconsole.getVarMap().deleteVar(rec.ip,
                    ConsoleEventID.NEW_IP_TABLE);
        }

        /**
         * Equality is by identity, so two instances holding the same records never compare equal.
         */
        @Override
        public boolean equals(Object obj)
        {
            return this == obj;
        }
    }

    /**
     * Thin wrapper that gives EditData a uniform view of one IPRecord; every getter and setter
     * forwards to the wrapped record.
     */
    class EditRecord
    {
        IPRecord ip;

        /**
         * Marks the record editable on wrapping, so the setters below are held as edits until
         * commitEdits or discardEdits runs.
         */
        EditRecord (IPRecord ip)
        {
            this.ip = ip;
            ip.setEditable(true);
        }

        public String getAddr() {return ip.getIPAddr();}

        public String getName() {return ip.getName();}

        public String getCommunity() {return ip.getCommunity();}

        public int getPort() {return ip.getPort();}

        public void setAddr (String addr)
        {
            ip.setIPAddr(addr);
        }

        public void setName (String name)
        {
            ip.setName(name);
        }

        public void setCommunity (String community)
        {
            ip.setCommunity (community);
        }

        public void setPort (int port)
        {
            ip.setPort (port);
        }

        /**
         * Returns the IPRecord's own commit result; EditData.commitEdits calls this but does not
         * use the result.
         */
        public boolean commitEdits()
        {
            log.debug ("ModNtwk.EditRecord.commitEdits " + ip.getName());
            return ip.commitEdits();
        }

        public void discardEdits()
        {
            log.debug("ModNtwk.EditRecord.discardEdits " + ip.getName());
            ip.discardEdits();
        }
    }
}
