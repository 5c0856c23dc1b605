/*
 * Displays the on, off or unknown state of one load record and lets the user switch it on, switch
 * it off or cycle it. The panel listens to its linked LodRecord, so each change to that record
 * reruns setState. setState enables the buttons from the record's feature bits and sets the label
 * and toggle selection from its state code. Button presses never change the record directly:
 * actionPerformed builds a control key from the record's key and sends an SNMP set through the
 * console. The shown state changes only when the record is later updated and fires an event.
 * hookToLoad and unhookFromLoad move the panel to another record.
 */
package com.renvirel.paconsole.view.actions;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.controller.VariableEvent;
import com.renvirel.paconsole.controller.VariableListener;
import com.renvirel.paconsole.model.LodRecord;
import com.renvirel.paconsole.model.VarKey;
import com.renvirel.paconsole.model.actions.GlobalLodTable;
import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.paconsole.utilities.gui.TlOptionPane;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import org.apache.log4j.Logger;

/**
 * LoadControl class: shows the state of a load and offers on/off/cycle buttons
 *
 */
class LoadControl extends JPanel
        implements VariableListener, ActionListener {

    private static final Logger log = Debug.getLog(LoadControl.class);

    private static final String imageNames[] = {
            "mod_load/stat_unkn.gif",
            "mod_load/stat_off.gif",
            "mod_load/stat_on.gif"
    };

    /**
     * Which load record are we linked to?
     */
    private LodRecord lod;

    /**
     * btnOn and btnOff share one ButtonGroup, so selecting one clears the other; btnCycle is a
     * plain button and has no selected state.
     */
    private JLabel lblState;
    private JToggleButton btnOn, btnOff;
    private ButtonGroup btnGrp;
    private JButton btnCycle;
    /**
     * Supplies the active device, the variable bank, the frame used as dialog parent and the SNMP
     * sender.
     */
    private Console myconsole;

    /**
     * Always passes a null record, so a panel built this way starts on the main load of the
     * console's active device.
     */
    LoadControl(Console caller) {
        this(caller, null);
    }

    /**
     * LoadControl: Constructor
     */
    private LoadControl(Console caller, LodRecord lod) {

        myconsole = caller;
        // The main-load state record is looked up in the console's variable bank, keyed by the
        // active device. If it is absent, one named MainLoad is created and added, and the record
        // that addVar returns is the one kept.
        if (null == lod)  // default to mainload
        {
            VarKey key = new VarKey(myconsole.getActiveDevice(),
                    OidDefinitions.tlDevMainLoadState, myconsole.getActiveDevice());
            lod = (LodRecord) myconsole.getVar(key);
            if (lod == null) {
                log.debug("LoadControl: Creating LodRecord");
                lod = new LodRecord(myconsole, key, "MainLoad");     // add it to the varbank
                lod = myconsole.addVar(lod);
            }
        }
        log.debug("LoadControl: " + lod.toString());
        this.lod = lod;

        // Set up the gui

        lblState = new JLabel();
        this.btnGrp = new ButtonGroup();

        btnOn = new JToggleButton(Console.getLocalString("Load_On"));
        btnGrp.add(btnOn);
        btnOff = new JToggleButton(Console.getLocalString("Load_Off"));
        btnGrp.add(btnOff);

        btnCycle = new JButton(Console.getLocalString("Load_Cycle"));

        // feature bit 2: load is controllable
        if ((lod.features & 2) == 0) {
            // The test keeps only the bit of value 2. For example, features 3 gives 3 & 2 = 2 and
            // the buttons stay enabled, while features 1 gives 0 and all three are disabled.
            btnOn.setEnabled(false);
            btnOff.setEnabled(false);
            btnCycle.setEnabled(false);
        }

        // All four components sit in row 0, columns 0 to 3, with zero weights, so each keeps its
        // preferred size. GridBagLayout copies the constraints on each add, so one object is
        // changed and reused.
        this.setLayout(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 0;
        c.weighty = 0;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.WEST;
        // The insets alternate 4 pixels right and 4 left. This leaves 8 pixels between the label
        // and On and between Off and Cycle, while On and Off touch.
        c.insets = new Insets(0, 0, 0, 4);
        this.add(lblState, c);

        c.gridx = 1;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 0;
        c.weighty = 0;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 4, 0, 0);
        this.add(btnOn, c);

        c.gridx = 2;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 0;
        c.weighty = 0;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 0, 0, 4);
        this.add(btnOff, c);

        c.gridx = 3;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 0;
        c.weighty = 0;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 4, 0, 0);
        this.add(btnCycle, c);

        // Shows the record's current state at once; later refreshes arrive through
        // processVariableEvent after the record listener below is attached.
        setState();

        // Wire up the activity listeners

        btnOn.addActionListener(this);
        btnOff.addActionListener(this);
        btnCycle.addActionListener(this);
        lod.addVariableListener(this);

    } // end constructor

    /**
     * hookToLoad(): Hook to a new load
     */
    public void hookToLoad(LodRecord lod) {
        // Needs a non-null current record. The panel leaves the old record before switching, so
        // that record's events no longer redraw it, then joins the new one and redraws.
        this.lod.removeVariableListener(this);
        this.lod = lod;
        this.lod.addVariableListener(this);
        setState();
    }

    /**
     * unhookFromLoad(): Hook to a null load
     */
    public void unhookFromLoad() {
        // Switches to the record stored under GlobalLodTable.keyNullMainLoad. Unlike hookToLoad,
        // no listener is added here, so that record's later changes do not refresh the panel.
        lod.removeVariableListener(this);
        lod = (LodRecord) myconsole.getVar(GlobalLodTable.keyNullMainLoad);
        setState();
    }

    /**
     * setEnabled(): Enable/Disable the buttons and set state
     */
    @Override
    public void setEnabled(boolean enable) {
        // The superclass is not called, so only the three buttons change. Enabling reruns
        // setState, which turns the buttons on only for a controllable load.
        if (enable)
            setState();
        else {
            btnOn.setEnabled(false);
            btnOff.setEnabled(false);
            btnCycle.setEnabled(false);
        }
    }

    /**
     * setState(): Set button states from current record state
     */
    private void setState() {
        log.debug("LoadControl.setState: lod=" + lod.toString() +
                ",State=" + lod.state +
                ",Features=" + lod.features);

        lblState.setFont(new Font("Dialog", Font.BOLD, 14));
        boolean controllable;

        // The feature bit is tested again on every refresh. controllable is kept for the selection
        // step below.
        if ((lod.features & 2) == 0) {
            btnOn.setEnabled(false);
            btnOff.setEnabled(false);
            btnCycle.setEnabled(false);
            controllable = false;
        } else {
            btnOn.setEnabled(true);
            btnOff.setEnabled(true);
            btnCycle.setEnabled(true);
            controllable = true;
        }

        // State 0 shows unknown and clears the toggle selection; any other state leaves the label
        // text, colour and toggle selection as they were. When controllable is false,
        // setSelected(false) does not select the matching toggle.
        switch (lod.state) {
            case 0: // unknown
                btnGrp.clearSelection();
                lblState.setForeground(Color.GRAY);
                lblState.setText("UNKNOWN");
                break;
            case 1: // off
                btnOff.setSelected(controllable);
                lblState.setForeground(new Color(0xff0000));  // red
                lblState.setText("OFF");
                break;
            case 2: // on
                btnOn.setSelected(controllable);
                lblState.setForeground(new Color(0x669900));  // green
                lblState.setText("ON");
                break;
        } // end switch
    }

    /**
     * actionPerformed: process on/off/cycle button presses
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();
        log.debug("LoadControl.actionPerformed: " +
                "source = " + src.getClass().getName());

        int devNum = lod.getKey().getDev();
        int row = lod.getKey().getRow();

        VarKey key;
        // A record whose OID starts with the main-load table prefix writes to the main-load
        // control, indexed by device. Any other record writes to the per-load control, indexed by
        // device and row; for example, device 2 row 5 gives (2, tlDevLoadControl, 2, 5).
        if (lod.getKey().getOid().startsWith(OidDefinitions.tlDevMainLoadTable)) {
            key = new VarKey(devNum, OidDefinitions.tlDevMainLoadControl, devNum);
        } else { //  else, if it's any other LodSegment...
            key = new VarKey(devNum, OidDefinitions.tlDevLoadControl, devNum, row);
        }

        // The cast holds because the constructor registers this listener only on btnOn, btnOff and
        // btnCycle.
        AbstractButton btn = (AbstractButton) src;
        log.debug("LoadControl.actionPerformed: " +
                btn.getText() + "  pressed, writing to " + key.toString());

        // control values: 1 = off, 2 = on, 3 = cycle; written as SNMP type 6
        if (btn == btnOn)
            myconsole.getSnmp().requestSet(key, 2, 6);
        else if (btn == btnOff) {
            // On is sent without asking, but Off asks first. The set is sent only when the dialog
            // returns 0, which is JOptionPane's YES_OPTION value. If a HeadlessException is
            // thrown, confirm stays 0, so the command is sent without confirmation.
            int confirm = 0;
            try {
                confirm = TlOptionPane.showConfirmDialog(
                        myconsole.getConsoleFrame(),
                        Console.getLocalString("Load_ConfMainCntl_AllOff"),
                        Console.getLocalString("Load_ConfMainCntl_Title"),
                        JOptionPane.YES_NO_OPTION);
            } catch (HeadlessException he) {
                confirm = 0;
            }
            if (confirm == 0)
                myconsole.getSnmp().requestSet(key, 1, 6);
        } else if (btn == btnCycle) {
            // Works the same way as Off, using the cycle message and value.
            int confirm = 0;
            try {
                confirm = TlOptionPane.showConfirmDialog(
                        myconsole.getConsoleFrame(),
                        Console.getLocalString("Load_ConfMainCntl_Cycle"),
                        Console.getLocalString("Load_ConfMainCntl_Title"),
                        JOptionPane.YES_NO_OPTION);
            } catch (HeadlessException he) {
                confirm = 0;
            }
            if (confirm == 0)
                myconsole.getSnmp().requestSet(key, 3, 6);
        }
    }

    /**
     * processVariableEvent: refresh the display when a load record changes
     */
    @Override
    public void processVariableEvent(VariableEvent e) {
        Object src = e.getSource();

        if (src instanceof LodRecord) {
            // This local shadows the field and is only logged. setState draws from the field lod,
            // so the display always follows the linked record.
            LodRecord lod = (LodRecord) src;
            log.debug("LoadControl.processVariableEvent: " +
                    "src=" + lod.toString() + ", state=" + lod.state);
            setState();
        } // end if
    }

} // end LoadControl class
