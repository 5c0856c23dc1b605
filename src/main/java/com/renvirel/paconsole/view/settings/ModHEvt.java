package com.renvirel.paconsole.view.settings;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.controller.ConsoleEvent;
import com.renvirel.paconsole.controller.ConsoleListener;
import com.renvirel.paconsole.controller.VariableEvent;
import com.renvirel.paconsole.controller.VariableListener;
import com.renvirel.paconsole.model.AbstractEditData;
import com.renvirel.paconsole.model.DelayData;
import com.renvirel.paconsole.model.DvcRecord;
import com.renvirel.paconsole.model.EvtRecord;
import com.renvirel.paconsole.model.PctData;
import com.renvirel.paconsole.model.VarKey;
import com.renvirel.paconsole.model.VarRecord;
import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.paconsole.view.OutputModule;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerListModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

/**
 * Settings panel for the hardware shutdown and low-battery settings.
 * One of four different behaviors is available:
 * <ul>
 * <li>Do not shut down upon power failure </li>
 * <li>Shut down after a preprogrammed delay after the power failure occurs  </li>
 * <li>Shut down when the battery capacity decreases below the programmed low-battery warning % </li>
 * <li>Shut down when the device reports LOW BATTERY </li>
 * </ul>
 * <p>This panel is also used to enable broadcast notifications.</p>
 */
@SuppressWarnings({"serial"})
public class ModHEvt extends OutputModule implements ActionListener, ChangeListener, ItemListener,
        VariableListener, ConsoleListener {

    private static final Logger log = Debug.getLog(ModHEvt.class);
    private static final int SHUT_NONE = 0;
    private static final int SHUT_ONBATTDELAY = 1;
    private static final int SHUT_BATTWARNPCT = 2;
    private static final int SHUT_BATTLOW = 3;
    private static final Color ControlBgColor = new Color(205, 205, 205);

    /**
     * The button to respond to power failure events with no action.  That is, don't
     * shut down in response to power failure events.
     */
    private JRadioButton btnNoShut;
    /**
     * The button to respond to power (AC) outage events by shutting down after a predefined
     * delay.
     */
    private JRadioButton btnOnBattDelay;
    /**
     * The text label used with {@link #btnOnBattDelay}, to describe this
     * shutdown response method.
     */
    private JTextArea lblDelay;
    /**
     * The spinner used with {@link #btnOnBattDelay}, to set the time delay before
     * shutdown occurs after a power failure.
     */
    private JSpinner spDelay;
    /**
     * The button to respond to low battery capacity by shutting down. Shutdown
     * occurs when the battery capacity falls below the percentage set with
     * {@link #spPct}.
     */
    private JRadioButton btnBattWarnPct;
    /**
     * The text label used with {@link #btnBattWarnPct}, to describe this
     * shutdown response method.
     */
    private JTextArea lblPct;
    /**
     * The spinner used with {@link #btnBattWarnPct}, to set the battery
     * capacity at which shutdown occurs.
     */
    private JSpinner spPct;
    /**
     * The button to respond to the device's low battery event by shutting down.
     */
    private JRadioButton btnBattLow;
    /**
     * The text label used with {@link #btnBattLow}, to describe this
     * shutdown response method.
     */
    private JTextArea lblLow;
    /**
     * Enables the broadcast feature.
     */
    private JCheckBox cbBcast;
    /**
     * These classes calculate and manage the valid settings for the spinners.
     */
    private DelayData delayData;
    private PctData pctData;

    // Edit data class
    private EditData editData;

    // Device variables
    private VarKey keyShutType;
    private VarKey keyEvtOnBattDelayRow;
    private VarKey keyEvtBattWarnPctRow;
    private VarKey keyVarBattWarnPctRow;
    private VarKey keyEvtBattLowRow;
    private VarKey keyBroadcast;
    private VarRecord varShutType;
    private VarRecord varEvtOnBattDelayRow;
    private VarRecord varEvtBattWarnPctRow;
    private VarRecord varVarBattWarnPctRow;
    private VarRecord varEvtBattLowRow;
    private VarRecord varBroadcast;

    // Device variable flags
    private static final int RDY_SHUT = 1;
    private static final int RDY_EVT_ONBATTDELAY = 2;
    private static final int RDY_EVT_BATTWARNPCT = 4;
    private static final int RDY_VAR_BATTWARNPCT = 8;
    private static final int RDY_EVT_BATTLOW = 16;
    private static final int RDY_BROADCAST = 32;
    private static final int RDY_ALL = RDY_SHUT + RDY_EVT_ONBATTDELAY + RDY_EVT_BATTWARNPCT + RDY_VAR_BATTWARNPCT + RDY_EVT_BATTLOW + RDY_BROADCAST;
    private int readyBits = 0x00;
    private boolean ready = false;
    private Console myconsole;

    /**
     * Creates a new panel with a blank edit data table.
     *
     * @param caller    The PowerAlert console that manages the data for this panel.
     * @param className The name of this object's class, for use in displaying
     *                  its anchor tab.
     * @param icon      The icon for this object's tab.
     */
    public ModHEvt(Console caller, String className, ImageIcon icon) {
        super(className, icon);
        myconsole = caller;
        Insets btnMargin = new Insets(2, 2, 2, 2);
        createDeviceVars();

        log.debug("ModHEvt: Creating components");
        delayData = new DelayData();
        pctData = new PctData();
        editData = new EditData(this);

        // Heading
        JTextArea lblHeading = new JTextArea(Console.getLocalString("HEvt_Heading"));
        lblHeading.setOpaque(false);
        lblHeading.setLineWrap(true);
        lblHeading.setWrapStyleWord(true);

        // No shutdown
        btnNoShut = new JRadioButton();
        btnNoShut.setMargin(btnMargin);
        btnNoShut.setBackground(ControlBgColor);
        JTextArea lblNoShut = new JTextArea(Console.getLocalString("HEvt_NoShut"));
        lblNoShut.setOpaque(false);
        lblNoShut.setLineWrap(true);
        lblNoShut.setWrapStyleWord(true);

        // Delay until shutdown after power failure
        JLabel lblDelayIcon = new JLabel(new ImageIcon(Console.getLocalImage("mod_evts/hsd_delay.gif")));
        btnOnBattDelay = new JRadioButton();
        btnOnBattDelay.setMargin(btnMargin);
        btnOnBattDelay.setBackground(ControlBgColor);
        lblDelay = new JTextArea(Console.getLocalString("HEvt_OnBattDelay"));
        lblDelay.setOpaque(false);
        lblDelay.setLineWrap(true);
        lblDelay.setWrapStyleWord(true);
        SpinnerListModel mdlDelay = new SpinnerListModel(delayData.getList());
        spDelay = new JSpinner(mdlDelay);

        // Battery warning percent
        JLabel lblPctIcon = new JLabel(new ImageIcon(Console.getLocalImage("mod_evts/hsd_pct.gif")));
        btnBattWarnPct = new JRadioButton();
        btnBattWarnPct.setMargin(btnMargin);
        btnBattWarnPct.setBackground(ControlBgColor);
        lblPct = new JTextArea(Console.getLocalString("HEvt_BattWarnPct"));
        lblPct.setOpaque(false);
        lblPct.setLineWrap(true);
        lblPct.setWrapStyleWord(true);
        SpinnerListModel mdlPct = new SpinnerListModel(pctData.getList());
        spPct = new JSpinner(mdlPct);
        spPct.setMinimumSize(new Dimension(80, 24));
        spPct.setPreferredSize(new Dimension(80, 24));

        // Low battery
        JLabel lblLowIcon = new JLabel(new ImageIcon(Console.getLocalImage("mod_evts/hsd_low.gif")));
        btnBattLow = new JRadioButton();
        btnBattLow.setMargin(btnMargin);
        btnBattLow.setBackground(ControlBgColor);
        lblLow = new JTextArea(Console.getLocalString("HEvt_BattLow"));
        lblLow.setOpaque(false);
        lblLow.setLineWrap(true);
        lblLow.setWrapStyleWord(true);

        // Broadcast
        JLabel lblBcastIcon = new JLabel(new ImageIcon(Console.getLocalImage("mod_evts/broadcast.png")));
        cbBcast = new JCheckBox(Console.getLocalString("HEvt_Broadcast"));
        cbBcast.setBackground(ControlBgColor);

        // Init edit data panel
        editData.setDirtyEnabled(true);
        editData.setDirty(false);
        editData.setDirtyEnabled(false);

        /*
         * Lay out the panel - use gridbag layout
         */
        log.debug("ModHEvt: Laying out components");
        Insets stdInsets = new Insets(5, 5, 5, 5);
        panel.setLayout(new GridBagLayout());
        GridBagConstraints cPanel = new GridBagConstraints();

        // Shutdown settings subpanel - all buttons on one grid
        cPanel.insets = stdInsets;
        cPanel.gridx = 0;
        cPanel.gridy = 0;
        cPanel.gridwidth = 5;
        cPanel.gridheight = 1;
        cPanel.weightx = 1.0;
        cPanel.weighty = 0.0;
        cPanel.fill = GridBagConstraints.HORIZONTAL;
        panel.add(lblHeading, cPanel);
        cPanel.gridx = 1;
        cPanel.gridy = 1;
        cPanel.gridwidth = 1;
        cPanel.gridheight = 1;
        cPanel.weightx = 0.0;
        cPanel.weighty = 0.0;
        cPanel.fill = GridBagConstraints.NONE;
        panel.add(btnNoShut, cPanel);
        cPanel.gridx = 2;
        cPanel.gridy = 1;
        cPanel.gridwidth = 3;
        cPanel.gridheight = 1;
        cPanel.weightx = 1.0;
        cPanel.weighty = 0.0;
        cPanel.fill = GridBagConstraints.HORIZONTAL;
        panel.add(lblNoShut, cPanel);

        cPanel.gridx = 0;
        cPanel.gridy = 2;
        cPanel.gridwidth = 1;
        cPanel.gridheight = 1;
        cPanel.weightx = 0.1;
        cPanel.weighty = 0.0;
        cPanel.fill = GridBagConstraints.NONE;
        panel.add(lblDelayIcon, cPanel);
        cPanel.gridx = 1;
        cPanel.gridy = 2;
        cPanel.gridwidth = 1;
        cPanel.gridheight = 1;
        cPanel.weightx = 0.0;
        cPanel.weighty = 0.0;
        cPanel.fill = GridBagConstraints.NONE;
        panel.add(btnOnBattDelay, cPanel);
        cPanel.gridx = 2;
        cPanel.gridy = 2;
        cPanel.gridwidth = 3;
        cPanel.gridheight = 1;
        cPanel.weightx = 1.0;
        cPanel.weighty = 0.0;
        cPanel.fill = GridBagConstraints.HORIZONTAL;
        panel.add(lblDelay, cPanel);
        cPanel.gridx = 2;
        cPanel.gridy = 3;
        cPanel.gridwidth = 3;
        cPanel.gridheight = 1;
        cPanel.weightx = 1.0;
        cPanel.weighty = 0.0;
        cPanel.fill = GridBagConstraints.NONE;
        cPanel.anchor = GridBagConstraints.WEST;
        panel.add(spDelay, cPanel);

        cPanel.gridx = 0;
        cPanel.gridy = 4;
        cPanel.gridwidth = 1;
        cPanel.gridheight = 1;
        cPanel.weightx = 0.1;
        cPanel.weighty = 0.0;
        cPanel.fill = GridBagConstraints.NONE;
        cPanel.anchor = GridBagConstraints.CENTER;
        panel.add(lblPctIcon, cPanel);
        cPanel.gridx = 1;
        cPanel.gridy = 4;
        cPanel.gridwidth = 1;
        cPanel.gridheight = 1;
        cPanel.weightx = 0.0;
        cPanel.weighty = 0.0;
        cPanel.fill = GridBagConstraints.NONE;
        panel.add(btnBattWarnPct, cPanel);
        cPanel.gridx = 2;
        cPanel.gridy = 4;
        cPanel.gridwidth = 3;
        cPanel.gridheight = 1;
        cPanel.weightx = 1.0;
        cPanel.weighty = 0.0;
        cPanel.fill = GridBagConstraints.HORIZONTAL;
        panel.add(lblPct, cPanel);
        cPanel.gridx = 2;
        cPanel.gridy = 5;
        cPanel.gridwidth = 3;
        cPanel.gridheight = 1;
        cPanel.weightx = 1.0;
        cPanel.weighty = 0.0;
        cPanel.fill = GridBagConstraints.NONE;
        cPanel.anchor = GridBagConstraints.WEST;
        panel.add(spPct, cPanel);

        cPanel.gridx = 0;
        cPanel.gridy = 6;
        cPanel.gridwidth = 1;
        cPanel.gridheight = 1;
        cPanel.weightx = 0.1;
        cPanel.weighty = 0.0;
        cPanel.fill = GridBagConstraints.NONE;
        cPanel.anchor = GridBagConstraints.CENTER;
        panel.add(lblLowIcon, cPanel);
        cPanel.gridx = 1;
        cPanel.gridy = 6;
        cPanel.gridwidth = 1;
        cPanel.gridheight = 1;
        cPanel.weightx = 0.0;
        cPanel.weighty = 0.0;
        cPanel.fill = GridBagConstraints.NONE;
        panel.add(btnBattLow, cPanel);
        cPanel.gridx = 2;
        cPanel.gridy = 6;
        cPanel.gridwidth = 3;
        cPanel.gridheight = 1;
        cPanel.weightx = 1.0;
        cPanel.weighty = 0.0;
        cPanel.fill = GridBagConstraints.HORIZONTAL;
        panel.add(lblLow, cPanel);

        cPanel.gridx = 0;
        cPanel.gridy = 7;
        cPanel.gridwidth = 1;
        cPanel.gridheight = 1;
        cPanel.weightx = 0.1;
        cPanel.weighty = 0.0;
        cPanel.fill = GridBagConstraints.NONE;
        cPanel.anchor = GridBagConstraints.CENTER;
        panel.add(lblBcastIcon, cPanel);
        cPanel.gridx = 1;
        cPanel.gridy = 7;
        cPanel.gridwidth = 3;
        cPanel.gridheight = 1;
        cPanel.weightx = 1.0;
        cPanel.weighty = 0.0;
        cPanel.fill = GridBagConstraints.HORIZONTAL;
        panel.add(cbBcast, cPanel);

        // Edit data buttons
        cPanel.gridx = 2;
        cPanel.gridy = 8;
        cPanel.gridwidth = 1;
        cPanel.gridheight = 1;
        cPanel.weightx = 0.3;
        cPanel.weighty = 0.0;
        cPanel.fill = GridBagConstraints.NONE;
        cPanel.anchor = GridBagConstraints.EAST;
        editData.btnApply.setMinimumSize(new Dimension(80, 24));
        editData.btnApply.setPreferredSize(new Dimension(80, 24));
        panel.add(editData.btnApply, cPanel);
        cPanel.gridx = 3;
        cPanel.gridy = 8;
        cPanel.gridwidth = 1;
        cPanel.gridheight = 1;
        cPanel.weightx = 0.1;
        cPanel.weighty = 0.0;
        cPanel.fill = GridBagConstraints.NONE;
        cPanel.anchor = GridBagConstraints.EAST;
        editData.btnCancel.setMinimumSize(new Dimension(80, 24));
        editData.btnCancel.setPreferredSize(new Dimension(80, 24));
        panel.add(editData.btnCancel, cPanel);
        log.debug("ModHEvt: Components laid out");

        /*
         * Initialize components here
         */
        // Bind shutdown group
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(btnNoShut);
        buttonGroup.add(btnOnBattDelay);
        buttonGroup.add(btnBattWarnPct);
        buttonGroup.add(btnBattLow);

        // Make JTextAreas noneditable and nonfocusable
        lblHeading.setEditable(false);
        lblNoShut.setEditable(false);
        lblDelay.setEditable(false);
        lblPct.setEditable(false);
        lblLow.setEditable(false);
        lblHeading.setFocusable(false);
        lblNoShut.setFocusable(false);
        lblDelay.setFocusable(false);
        lblPct.setFocusable(false);
        lblLow.setFocusable(false);

        // Add listeners
        btnNoShut.addActionListener(this);
        btnOnBattDelay.addActionListener(this);
        btnBattWarnPct.addActionListener(this);
        btnBattLow.addActionListener(this);
        cbBcast.addItemListener(this);
        // The choices stay disabled until every device variable has arrived and populate enables
        // them.
        btnNoShut.setEnabled(false);
        btnOnBattDelay.setEnabled(false);
        btnBattWarnPct.setEnabled(false);
        btnBattLow.setEnabled(false);
        cbBcast.setEnabled(false);
        spDelay.setEnabled(false);
        spPct.setEnabled(false);
        spDelay.addChangeListener(this);
        spPct.addChangeListener(this);

        // Edit
        editData.btnApply.addActionListener(this);
        editData.btnCancel.addActionListener(this);

        // Connect to console to receive new configuration events
        myconsole.getStatusPanel().addConsoleListener(this);
        myconsole.getGlobalEvtTable().addConsoleListener(this);
        // Listeners are added before the requests are sent, so no reply arrives before the panel
        // is listening.
        listenToDeviceVars();
        reqDeviceVars();

        // Enable editing
        editData.setDirtyEnabled(true);
    }

    /**
     * ****************************************************
     * polling routines
     * *****************************************************
     */
    private void createDeviceVars() {
        log.debug("ModHEvt.createDeviceVars, activeDevice = " + myconsole.getActiveDevice());
        // Create variables - global alarm actions
        keyShutType = new VarKey(0, OidDefinitions.tlEngineHomeShutdownType, 0);
        keyEvtOnBattDelayRow = new VarKey(myconsole.getActiveDevice(), OidDefinitions.upsAlarmEvtOnBattery, 0);
        keyEvtBattWarnPctRow = new VarKey(myconsole.getActiveDevice(), OidDefinitions.upsAlarmEvtBatteryBelowWarn, 0);
        keyVarBattWarnPctRow = new VarKey(myconsole.getActiveDevice(), OidDefinitions.upsAlarmVarBatteryBelowWarn, 0);
        keyEvtBattLowRow = new VarKey(myconsole.getActiveDevice(), OidDefinitions.upsAlarmEvtBatteryLow, 0);
        keyBroadcast = new VarKey(0, OidDefinitions.tlEngineEnableBroadcast, 0);
        varShutType = new VarRecord(myconsole, keyShutType, 2, "tlEngineHomeShutdownType");
        // addVar returns the record that the console keeps, which may not be the one passed in, so
        // the field holds the returned record.
        varShutType = myconsole.addVar(varShutType);
        varEvtOnBattDelayRow = new VarRecord(myconsole, keyEvtOnBattDelayRow, 2, "tlUpsAlarmEvtOnBattery");
        varEvtOnBattDelayRow = myconsole.addVar(varEvtOnBattDelayRow);
        varEvtBattWarnPctRow = new VarRecord(myconsole, keyEvtBattWarnPctRow, 2, "tlUpsAlarmEvtBatteryBelowWarn");
        varEvtBattWarnPctRow = myconsole.addVar(varEvtBattWarnPctRow);
        varVarBattWarnPctRow = new VarRecord(myconsole, keyVarBattWarnPctRow, 2, "tlUpsAlarmVarBatteryBelowWarn");
        varVarBattWarnPctRow = myconsole.addVar(varVarBattWarnPctRow);
        varEvtBattLowRow = new VarRecord(myconsole, keyEvtBattLowRow, 2, "tlUpsAlarmEvtBatteryLow");
        varEvtBattLowRow = myconsole.addVar(varEvtBattLowRow);
        varBroadcast = new VarRecord(myconsole, keyBroadcast, 2, "tlEngineEnableBroadcast");
        varBroadcast = myconsole.addVar(varBroadcast);
    }

    /**
     * Listen for polling events for the display variables.
     */
    private void listenToDeviceVars() {
        log.debug("ModHEvt.listenToDeviceVars");
        varShutType.addVariableListener(this);
        varEvtOnBattDelayRow.addVariableListener(this);
        varEvtBattWarnPctRow.addVariableListener(this);
        varVarBattWarnPctRow.addVariableListener(this);
        varEvtBattLowRow.addVariableListener(this);
        varBroadcast.addVariableListener(this);
    }

    /**
     * Poll the agent for the values of the display variables.
     */
    private void reqDeviceVars() {
        log.debug("ModHEvt.reqDeviceVars");
        myconsole.getSnmp().requestGet(keyShutType);
        myconsole.getSnmp().requestGet(keyEvtOnBattDelayRow);
        myconsole.getSnmp().requestGet(keyEvtBattWarnPctRow);
        myconsole.getSnmp().requestGet(keyVarBattWarnPctRow);
        myconsole.getSnmp().requestGet(keyEvtBattLowRow);
        myconsole.getSnmp().requestGet(keyBroadcast);
    }

    /**
     * Send any edits to the agent.
     */
    @Override
    public boolean saveChanges(boolean force) {
        if (!editData.validate()) {
            return false;
        }
        editData.saveChanges(force);
        return true;
    }

    /**
     * Process an actionPerformed event.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();
        log.debug("ModHEvt.actionPerformed: ID = " + e.getID()
                + ", event = " + e.toString()
                + ", source = " + src.getClass().getName());
        if (src instanceof JRadioButton) {
            // Events fired while dirty tracking is off come from programmatic updates and are
            // ignored here.
            if (editData.isDirtyEnabled()) {
                if (src == btnNoShut) {
                    log.debug("ModHEvt.actionPerformed: Selecting no shutdown");
                    editData.setType(SHUT_NONE);
                    editData.select();
                } else if (src == btnOnBattDelay) {
                    log.debug("ModHEvt.actionPerformed: Selecting shutdown by DevEvtOnBattery");
                    editData.setType(SHUT_ONBATTDELAY);
                    editData.select();
                } else if (src == btnBattWarnPct) {
                    log.debug("ModHEvt.actionPerformed: Selecting shutdown by DevEvtBatteryLow");
                    editData.setType(SHUT_BATTWARNPCT);
                    editData.select();
                } else if (src == btnBattLow) {
                    log.debug("ModHEvt.actionPerformed: Selecting shutdown by DevEvtBatteryBelowWarn");
                    editData.setType(SHUT_BATTLOW);
                    editData.select();
                }
                editData.setDirty(true);
            }
        } else if (src instanceof JButton) {
            JButton btn = (JButton) src;
            log.debug("ModHEvt.actionPerformed: " + btn.getText() + "  pressed");
            if (btn == editData.btnApply) {
                // Apply always passes force as true; validate accepts every input, so the save
                // always goes ahead.
                saveChanges(true);
            } else if (btn == editData.btnCancel) {
                // Cancel rolls back every record and clears the dirty flag, so Apply and Cancel go
                // back to their clean state.
                editData.discardEdits();
                editData.setDirty(false);
                repaint();
            }
        }
    }

    /**
     * Process a stateChanged event.
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        Object src = e.getSource();
        log.debug("ModHEvt.stateChanged: event = " + e.toString()
                + ", source = " + src.getClass().getName());
        if (src instanceof JSpinner) {
            JSpinner sp = (JSpinner) src;
            log.debug("ModHEvt.stateChanged: " + sp.getValue());
            // Spinner changes made by select or by device updates happen with dirty tracking off,
            // so they change no edit data.
            if (editData.isDirtyEnabled()) {
                if (sp == spDelay) {
                    editData.setDelay((String) sp.getValue());
                } else if (sp == spPct) {
                    editData.setPct((String) sp.getValue());
                } else {
                    // None of the above
                    log.info("ERR: ModHEvt.stateChanged: Unrecognized SpinnerListModel");
                }
                editData.setDirty(true);
            }
        }
    }

    /**
     * Process an itemStateChanged event.
     */
    @Override
    public void itemStateChanged(ItemEvent e) {
        Object src = e.getSource();
        log.debug("ModHEvt.actionPerformed: ID = " + e.getID()
                + ", event = " + e.toString()
                + ", source = " + src.getClass().getName());
        if (src instanceof JCheckBox) {
            JCheckBox cb = (JCheckBox) src;
            log.debug("ModHEvt.itemStateChanged: " + cb.getText() + "  pressed");
            // Check box changes made during loading come with dirty tracking off and are ignored
            // here.
            if (editData.isDirtyEnabled()) {
                if (cb == cbBcast) {
                    cbBcast.setSelected(cb.isSelected());
                    editData.setEnableBcast(cb.isSelected());
                } else {
                    // none of the above
                    log.info("ERR: ModHEvt.itemStateChanged: Unrecognized JCheckBox");
                }
                editData.setDirty(true);
            }
        }
    }

    /**
     * Handle variable event from polling
     */
    @Override
    public synchronized void processVariableEvent(VariableEvent e) {
        VarRecord var = (VarRecord) e.getSource();
        log.debug("ModHEvt.processVariableEvent, event = " + e.toString()
                + ", var = " + var.toString());
        int dev = var.getDev();
        // Row variables belong to the active device; a reply for another device leaves its bit
        // unset, so the panel stays disabled until the active device answers.
        if (dev == myconsole.getActiveDevice()) {
            // Evt row
            if (var.getKey().getOid().startsWith(OidDefinitions.upsAlarmEvtOnBattery)) {
                readyBits |= RDY_EVT_ONBATTDELAY;
            } else if (var.getKey().getOid().startsWith(OidDefinitions.upsAlarmEvtBatteryBelowWarn)) {
                readyBits |= RDY_EVT_BATTWARNPCT;
            } // Variable row
            else if (var.getKey().getOid().startsWith(OidDefinitions.upsAlarmVarBatteryBelowWarn)) {
                readyBits |= RDY_VAR_BATTWARNPCT;
            } else if (var.getKey().getOid().startsWith(OidDefinitions.upsAlarmEvtBatteryLow)) {
                readyBits |= RDY_EVT_BATTLOW;
            }
        }
        if (var.getKey().getOid().startsWith(OidDefinitions.tlEngineHomeShutdownType)) {
            // Table is ready - select data
            if (readyBits == RDY_ALL) {
                // Dirty tracking is switched off around select so that setting buttons and
                // spinners from device data does not mark the panel as edited.
                editData.setDirtyEnabled(false);
                editData.select();
                editData.setDirtyEnabled(true);
                return;
            } else {
                // Table not ready - mark this variable as received
                readyBits |= RDY_SHUT;
            }
        } else if (var.getKey().getOid().startsWith(OidDefinitions.tlEngineEnableBroadcast)) {
            // Table is ready - select data
            if (readyBits == RDY_ALL) {
                editData.setDirtyEnabled(false);
                cbBcast.setSelected(var.getBooleanValue());
                editData.setEnableBcast(var.getBooleanValue());
                editData.setDirtyEnabled(true);
                return;
            } else {
                // Table not ready - mark this variable as received
                readyBits |= RDY_BROADCAST;
            }
        }
        // Populate the data table (if complete)
        if (readyBits == RDY_ALL) {
            ready = true;
            editData.populate();
        }
    }

    /**
     * Process a ConsoleEvent
     */
    @Override
    public void processConsoleEvent(ConsoleEvent e) {
        Object src = e.getSource();
        log.debug("ModHEvt.processConsoleEvent: src=" + src.getClass().getName()
                + ", event=" + e.toString());
        switch (e.getCEID()) {
            case SELECT_DEVICE:
            case NEW_EVT_TABLE:
                // Reloading waits for the global event table to be ready; until then the old
                // values stay on screen and the controls are left as they are.
                if (!myconsole.getGlobalEvtTable().isReady()) {
                    break;
                }
                // Reset the ready flag, disable controls, and create new device vars
                ModHEvt.this.readyBits = 0x00;
                ModHEvt.this.ready = false;
                btnNoShut.setEnabled(false);
                btnOnBattDelay.setEnabled(false);
                btnBattWarnPct.setEnabled(false);
                btnBattLow.setEnabled(false);
                cbBcast.setEnabled(false);
                spDelay.setEnabled(false);
                spPct.setEnabled(false);
                createDeviceVars();
                listenToDeviceVars();
                reqDeviceVars();
                break;
            default:
                break;
        }
    }

    /**
     * The table of undo information stored when the user starts editing a
     * record. Undo information is saved so that if the user clicks "Cancel" all
     * of the changes made in this table can be undone in a single operation.
     */
    class EditData extends AbstractEditData implements VariableListener {
        EvtRecord evtOnBatt;
        EvtRecord evtBattWarn;
        VarRecord varBattWarn;
        EvtRecord evtBattLow;
        String onBattDelay;
        String battWarnPct;

        /**
         * Constructor
         *
         * @param parent The object that created and uses this table.
         */
        EditData(Component parent) {
            super(myconsole, parent);
        }

        /**
         * Populate the UI controls with device settings
         */
        private void populate() {
            log.debug("ModHEvt.EditData.populate");

            // Enable the class
            if (!ready) {
                log.debug("ModHEvt.EditData.populate: not ready");
                return;
            }
            btnNoShut.setEnabled(true);
            btnOnBattDelay.setEnabled(true);
            btnBattWarnPct.setEnabled(true);
            btnBattLow.setEnabled(true);
            cbBcast.setEnabled(true);
            varShutType.setEditable(true);
            varBroadcast.setEditable(true);

            // Create variables - Event table
            VarKey key = new VarKey(myconsole.getActiveDevice(), OidDefinitions.tlDevEvtInAlarm,
                    myconsole.getActiveDevice(), varEvtOnBattDelayRow.getIntValue());
            evtOnBatt = new EvtRecord(myconsole, key, key.toString());
            evtOnBatt = myconsole.addVar(evtOnBatt);
            evtOnBatt.setEditable(true);
            log.debug("ModHEvt.EditData.populate: evtOnBatt = " + evtOnBatt.toBigString());
            // Enable the associated controls iff this action exists
            if (varEvtOnBattDelayRow.getIntValue() != 0) {
                btnOnBattDelay.setEnabled(true);
                lblDelay.setEnabled(true);
                spDelay.setEnabled(true);
            } else {
                btnOnBattDelay.setEnabled(false);
                lblDelay.setEnabled(false);
                spDelay.setEnabled(false);
            }
            // Create variables - Battery Warning Pct
            key = new VarKey(myconsole.getActiveDevice(), OidDefinitions.tlDevEvtInAlarm,
                    myconsole.getActiveDevice(), varEvtBattWarnPctRow.getIntValue());
            evtBattWarn = new EvtRecord(myconsole, key, key.toString());
            evtBattWarn = myconsole.addVar(evtBattWarn);
            evtBattWarn.setEditable(true);
            log.debug("ModHEvt.EditData.populate: evtBattWarn = " + evtBattWarn.toBigString());
            key = new VarKey(myconsole.getActiveDevice(), OidDefinitions.tlDevVarDisplayString,
                    myconsole.getActiveDevice(), varVarBattWarnPctRow.getIntValue());
            varBattWarn = new DvcRecord(myconsole, key, key.toString());
            varBattWarn = myconsole.addVar(varBattWarn);
            varBattWarn.addVariableListener(this);
            varBattWarn.setEditable(true);
            log.debug("ModHEvt.EditData.populate: varBattWarn = " + varBattWarn.toString());
            // A value of -1 is replaced with 5 percent, which matches the " 5 %" fallback used
            // when the stored value does not parse.
            if (varBattWarn.getIntValue() == -1) {
                varBattWarn.setValue(String.valueOf(5));
                varBattWarn.setDisplayString(" 5 %");
            }
            // Enable the associated controls iff this action exists
            if (varEvtBattWarnPctRow.getIntValue() != 0) {
                btnBattWarnPct.setEnabled(true);
                lblPct.setEnabled(true);
                spPct.setEnabled(true);
            } else {
                btnBattWarnPct.setEnabled(false);
                lblPct.setEnabled(false);
                spPct.setEnabled(false);
            }

            // Create variables - Low battery event
            key = new VarKey(myconsole.getActiveDevice(), OidDefinitions.tlDevEvtInAlarm,
                    myconsole.getActiveDevice(), varEvtBattLowRow.getIntValue());
            evtBattLow = new EvtRecord(myconsole, key, key.toString());
            evtBattLow = myconsole.addVar(evtBattLow);
            evtBattLow.setEditable(true);
            log.debug("ModHEvt.EditData.populate: evtBattLow = " + evtBattLow.toBigString());
            // Enable the associated controls iff this action exists
            if (varEvtBattLowRow.getIntValue() != 0) {
                btnBattLow.setEnabled(true);
                lblLow.setEnabled(true);
            } else {
                btnBattLow.setEnabled(false);
                lblLow.setEnabled(false);
            }


            // Set the broadcast update checkbox from the varBroadcast data
            cbBcast.setSelected(varBroadcast.getBooleanValue());

            // Paint the display controls
            select();

            // Clear dirty flag
            editData.setDirty(false);
        }

        /**
         * Check input data for valid values.
         *
         * @return true if data validates, else false.
         */
        private boolean validate() {
            log.debug("ModHEvt.EditData.validate");
            return true;
        }

        /**
         * Paint the display controls - check the button appropriate to the current shutdown setting
         */
        public void select() {
            log.debug("ModHEvt.EditData.select");

            // Disable dirty tracking to inhibit change events
            editData.setDirtyEnabled(false);

            // Set the shutdown type button and delay value select buttons
            switch (varShutType.getIntValue()) {
                // Values 0 to 3 match SHUT_NONE to SHUT_BATTLOW; any other value leaves the
                // current button selection unchanged.
                case 0:
                    btnNoShut.setSelected(true);
                    break;
                case 1:
                    btnOnBattDelay.setSelected(true);
                    break;
                case 2:
                    btnBattWarnPct.setSelected(true);
                    break;
                case 3:
                    btnBattLow.setSelected(true);
                    break;
                default:
                    break;
            }
            // Cancel restores varBroadcast too, so the check box is repainted from it as well.
            cbBcast.setSelected(varBroadcast.getBooleanValue());
            // The spinner is set from the OS delay only; the device delay is derived from it in
            // setDelay.
            spDelay.setValue(delayData.getStringValue(evtOnBatt.getOSDelay()));

            // Calculate percent display string - stored with display string
            String pctString;
            try {
                int pctInt = Integer.parseInt(varBattWarn.getStringValue());
                pctString = pctData.getStringValue(pctInt);
            }
            catch (NumberFormatException e) {
                pctString = " 5 %";
            }
            spPct.setValue(pctString);

            // Re-enable dirty tracking
            editData.setDirtyEnabled(true);
        }

        /**
         * Set the shutdown action to the specified type. The action keeps the broadcast bit
         * when the broadcast check box is selected.
         *
         * @param value One of {SHUT_NONE, SHUT_ONBATTDELAY, SHUT_BATTWARNPCT, SHUT_BATTLOW}
         */
        public void setType(int value) {
            log.debug("ModHEvt.EditData.setType " + value);
            int actionbase;
            if (cbBcast.isSelected()) {
                // Bit 1 of each action mask carries the broadcast choice, so every mask written
                // below keeps it while the shutdown bits change.
                actionbase = 1;
            } else {
                actionbase = 0;
            }
            varShutType.setValue(value);
            switch (value) {
                case SHUT_NONE:
                    evtOnBatt.setActionMask(actionbase);
                    evtBattWarn.setActionMask(actionbase);
                    evtBattLow.setActionMask(actionbase);
                    break;
                case SHUT_ONBATTDELAY:
                    // Only the event chosen as the shutdown trigger gets the 8 and 0x10 bits; the
                    // other two events are reset to the broadcast bit alone, so at most one event
                    // holds them.
                    evtOnBatt.setActionMask(actionbase | 8 | 0x10);
                    evtBattWarn.setActionMask(actionbase);
                    evtBattLow.setActionMask(actionbase);
                    break;
                case SHUT_BATTWARNPCT:
                    evtOnBatt.setActionMask(actionbase);
                    // Device delay is the OS delay plus 120 seconds
                    evtBattWarn.setActionMask(actionbase | 8 | 0x10);
                    // Device delay is the OS delay plus 120 seconds, so the device's own shutdown
                    // follows the OS shutdown; for example an OS delay of 300 gives a device delay
                    // of 420.
                    evtBattWarn.setDevDelay(evtBattWarn.getOSDelay() + 120);
                    evtBattLow.setActionMask(actionbase);
                    break;
                case SHUT_BATTLOW:
                    evtOnBatt.setActionMask(actionbase);
                    evtBattWarn.setActionMask(actionbase);
                    // Device delay is the OS delay plus 60 seconds
                    evtBattLow.setActionMask(actionbase | 8 | 0x10);
                    // The low-battery path uses a 60 second margin rather than 120, so an OS delay
                    // of 30 gives a device delay of 90.
                    evtBattLow.setDevDelay(evtBattLow.getOSDelay() + 60);
                    break;
                default:
                    break;
            }
        }

        /**
         * Set the time delay from power failure to shutdown.
         *
         * @param value The delay as shown in the delay spinner.
         */
        public void setDelay(String value) {
            log.debug("ModHEvt.EditData.setDelay " + value);
            evtOnBatt.setOSDelay(delayData.getIntValue(value));
            // The on-battery device delay is kept 120 seconds behind the OS delay; both are
            // rewritten on every spinner change, so the pair stays in step.
            evtOnBatt.setDevDelay(delayData.getIntValue(value) + 120);
        }

        /**
         * Enable/disable broadcasts using the checkbox.
         *
         * @param value The new broadcast setting.
         */
        public void setEnableBcast(boolean value) {
            log.debug("ModHEvt.EditData.setEnableBcast " + value);
            varBroadcast.setValue(value);
            // Re-applying the current type rewrites all three action masks, so the broadcast bit
            // in each mask follows the check box.
            setType(varShutType.getIntValue());
        }

        /**
         * Set the battery capacity remaining that heralds shutdown. Called from spinner actions.
         *
         * @param value The percentage as shown in the percent spinner.
         */
        public void setPct(String value) {
            log.debug("ModHEvt.EditData.setPct " + value);
            varBattWarn.setValue(String.valueOf(pctData.getIntValue(value)));
        }

        /**
         * Send each changed record to snmp for update.
         *
         * @return true if any changes were saved.
         **/
        @Override
        public boolean commitEdits() {
            log.debug("ModHEvt.EditData.commitEdits");
            // Every record is committed, and commitEdits is called before "|| changed" so one
            // record's result never skips the commits after it.
            boolean changed = varShutType.commitEdits() ;
            changed = evtOnBatt.commitEdits() || changed;
            changed = evtBattWarn.commitEdits() || changed;
            changed = evtBattLow.commitEdits() || changed;
            changed = varBroadcast.commitEdits() || changed;
            // The percentage is sent a second time to the tlDevVarValue column of the same device
            // and row; a successful commit counts as a change.
            if (varBattWarn.commitEdits()) {
                // Write the new percentage to the device variable value
                log.debug("ModHEvt.EditData.commitEdits: Saved changes to " + varBattWarn.getName() + "(" + varBattWarn.getStrValue() + ")");
                myconsole.getSnmp().requestSet(new VarKey(varBattWarn.getDev(), OidDefinitions.tlDevVarValue,
                        varBattWarn.getDev(), varBattWarn.getRow()),
                        varBattWarn.getStrValue(),
                        varBattWarn.getSubType());
                changed = true;
            }
            setDirty(false);
            return changed;
        }

        @Override
        public void discardEdits() {
            log.debug("ModHEvt.EditData.discardEdits");
            varShutType.discardEdits();
            evtOnBatt.discardEdits();
            evtBattWarn.discardEdits();
            varBattWarn.discardEdits();
            evtBattLow.discardEdits();
            varBroadcast.discardEdits();
            // After the records are rolled back, select repaints the buttons and spinners from the
            // restored values.
            select();

        }

        /**
         * Update the UI component if its battery warning setting changes.
         *
         * @param e The VariableEvent to process.
         **/
        @Override
        public synchronized void processVariableEvent(VariableEvent e) {
            VarRecord var = (VarRecord) e.getSource();
            log.debug("ModHEvt.EditData.processVariableEvent, event = " + e.toString()
                    + ", var = " + var.toString());
            if (var == varBattWarn) {
                // Calculate percent display string - stored with display string
                String pctString;
                try {
                    int pctInt = Integer.parseInt(var.getStringValue());
                    pctString = pctData.getStringValue(pctInt);
                }
                catch (NumberFormatException ex) {
                    pctString = " 5 %";
                }
                // The spinner update comes from the device, so dirty tracking is switched off
                // around it; otherwise stateChanged would mark the panel dirty.
                setDirtyEnabled(false);
                spPct.setValue(pctString);
                setDirtyEnabled(true);
            }
        }
    }
}
