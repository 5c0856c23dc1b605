/*
 * Builds a Swing panel that lists the commands of the console's active device, lets the user edit
 * their integer parameters and run them, and, when Console.isPanmsRelease accepts the engine
 * version, also schedules commands and shows or removes scheduled events over SNMP. Console events
 * call populate, which rebinds the filtered device tables dev and alldev and refills the command
 * combo box. The combo index (cmdSelection) drives both ParmsTableModel and EditData. Parameter
 * edits reach CmdParm objects through the cell editor's document listener and tableChanged, and
 * saveChanges validates and commits them before any execute or schedule request. SchedTableModel
 * reads schedule rows back by index and sorts them by next run.
 */
package com.renvirel.paconsole.view.actions;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.controller.ConsoleEvent;
import com.renvirel.paconsole.controller.ConsoleListener;
import com.renvirel.paconsole.controller.VariableEvent;
import com.renvirel.paconsole.controller.VariableListener;
import com.renvirel.paconsole.model.AbstractEditData;
import com.renvirel.paconsole.model.VarKey;
import com.renvirel.paconsole.model.VarRecord;
import com.renvirel.paconsole.model.actions.CmdParm;
import com.renvirel.paconsole.model.actions.CmdTableCmd;
import com.renvirel.paconsole.model.actions.CmdTableDevice;
import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.paconsole.utilities.gui.TlFormattedTextField;
import com.renvirel.paconsole.utilities.gui.TlOptionPane;
import com.renvirel.paconsole.view.OutputModule;
import com.renvirel.util.gui.datepicker.DateListener;
import com.renvirel.util.gui.datepicker.DatePicker;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;
import javax.swing.text.Document;

import org.apache.log4j.Logger;

import uk.co.westhawk.snmp.stack.AsnInteger;
import uk.co.westhawk.snmp.stack.varbind;

/**
 * One object listens to its own widgets, the parameter table's model and selection, the editor's
 * document, device variable events and console events; each handler dispatches on the identity of
 * the event source.
 */
public class ModCtrl extends OutputModule
        implements ListSelectionListener, TableModelListener, ActionListener, DocumentListener,
                VariableListener, ConsoleListener
{
    /**
     * Order matters: the selected index plus one is sent as the weekly frequency parameter, so
     * Sunday sends 1 and Saturday sends 7; the array also fills the weekday combo box.
     */
    private static final String[] weekly = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    private static final Logger log = Debug.getLog(ModCtrl.class);

    /**
     * Column indexes of the parameter table; they must match the order in which the constructor
     * adds the parmsHeader entries and the switch cases in ParmsTableModel.
     */
    private static final int PARM_COL_DESC = 0;
    private static final int PARM_COL_VALUE  = 1;
    private static final int PARM_COL_TYPE = 2;
    private static final int PARM_COL_MIN = 3;
    private static final int PARM_COL_MAX = 4;

    /**
     * Swing reports -1 for "nothing selected" in combo boxes and selection models; the same value
     * marks no command, no parameter row and no device here.
     */
    private static final int CBB_NO_SELECTION = -1;

    // ******************************************************************************
    // Member Data
    // ******************************************************************************
    private final JFormattedTextField ftfMonthly, ftfOnce;
    private final AbstractTableModel parmsModel;
    /**
     * Events from this model update parmSelection, the row that EditData.setParm writes into.
     */
    private final ListSelectionModel parmsSelectionModel;
    /**
     * Wraps tfValue, whose document feeds insertUpdate; saveChanges stops editing on this editor
     * so text still being typed reaches the model before validation.
     */
    private final DefaultCellEditor textEditor;
    private final SchedTableModel tblmodSched;
    private final JRadioButton rbDaily, rbMonthly, rbOnce, rbWeekly;

    private final List<String> cmdList;
    private final List<String> parmsHeader;
    private final JTabbedPane tabbedPane;
    /**
     * Medium-style date format of the default locale, shared by the date pickers and the pattern
     * used to parse schedule dates; it is cast to SimpleDateFormat to get that pattern.
     */
    private final DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
    private final JTextField tfValue;
    private final JComboBox cbWeekly, cbbCmd;
    private final EditData editData;
    private final JSpinner spinTime;
    private final Console myconsole;
    private final JButton btnAddSched, btnExecute, btnRemSched, calButtonMonthly, calButtonOnce;
    private final JTable parmsTable;
    private final JTable schedTable;

    /**
     * Both tables come from the global command table for currentDevice, using filter arguments -1
     * (alldev) and 2 (dev); dev fills the combo box and parameter table, alldev turns scheduled
     * action numbers into names, and both are null when no device is active.
     */
    private CmdTableDevice alldev;
    private CmdTableDevice dev;
    /**
     * Device whose tables are listened to; resetDeviceCmds compares a new device number against it
     * to decide whether to swap listeners.
     */
    private int currentDevice;
    /**
     * cmdSelection indexes into dev and parmSelection is a row of the parameter table; both start
     * as CBB_NO_SELECTION.
     */
    private int cmdSelection, parmSelection;

    // ******************************************************************************
    // Constructor & Initialization
    // ******************************************************************************

    public ModCtrl(Console caller, String className, ImageIcon icon)
    {
        // The constructor creates the widgets, lays them out (schedule widgets only for the
        // release checked below), fills both tables and only then attaches the widget listeners.
        super(className, icon);
        myconsole = caller;
        currentDevice = CBB_NO_SELECTION;

        log.debug("ModCtrl: Creating components");

        cmdList = new ArrayList<String>(1);
        cmdSelection = CBB_NO_SELECTION;
        parmSelection = CBB_NO_SELECTION;

        // Created before the layout because its btnCancel is placed on the control tab below and
        // wired to actionPerformed.
        editData = new EditData(ModCtrl.this);

        Component lblCmd = new JLabel(Console.getLocalString("Ctrl_Cmd"));
        cbbCmd = new JComboBox(cmdList.toArray());
        cbbCmd.setPreferredSize(new Dimension(300, cbbCmd.getPreferredSize().height));
        cbbCmd.setMinimumSize(new Dimension(300, cbbCmd.getPreferredSize().height));
        btnExecute = new JButton(Console.getLocalString("Ctrl_Exe"));
        // Execute stays disabled until populate or a combo selection picks a command.
        btnExecute.setEnabled(false);
        Component lblParms = new JLabel(Console.getLocalString("Ctrl_Parms"));

        tabbedPane = new JTabbedPane();
        Container controlTab = new JPanel();
        Container schedListTab = new JPanel();
        tabbedPane.addTab("Control List", controlTab);
        // The summary tab is added only for this release, so it is then tab index 1, which the
        // add-schedule branch selects after writing a row; the add button is likewise laid out
        // only for this release.
        if (Console.isPanmsRelease(myconsole.getEngineVersion()))
        {
            tabbedPane.addTab("Control Schedule Summary", schedListTab);
        }

        Component lblSchedTime = new JLabel(Console.getLocalString("Ctrl_SchedTime"));

        // Starts at the current time with no lower or upper bound; the calendar field given is
        // HOUR_OF_DAY.
        SpinnerDateModel sm =
                new SpinnerDateModel(new java.util.Date(),null,null, Calendar.HOUR_OF_DAY);
        spinTime = new JSpinner(sm);

        // The "hh:mm aa" pattern gives editor text such as "07:45 PM", the shape that TimeConvert
        // and the combined date pattern in actionPerformed both parse.
        JComponent de = new JSpinner.DateEditor(spinTime,"hh:mm aa");
        spinTime.setEditor(de);
        spinTime.setMinimumSize(new Dimension(90,spinTime.getMinimumSize().height));
        spinTime.setPreferredSize(new Dimension(90,spinTime.getMinimumSize().height));

        ftfOnce = new TlFormattedTextField();
        ftfOnce.setValue(new java.util.Date());
        ftfOnce.setMinimumSize(new Dimension(100,ftfOnce.getMinimumSize().height));
        ftfOnce.setPreferredSize(new Dimension(100,ftfOnce.getMinimumSize().height));
        // Read-only, so once the panel is built the text changes only when the calendar picker
        // writes a df-formatted date, which df.parse in actionPerformed reads back.
        ftfOnce.setEditable(false);

        // The field's height is reused so the calendar button matches it.
        Dimension dateFieldSize = ftfOnce.getPreferredSize();

        calButtonOnce = new JButton(new ImageIcon(Console.getLocalImage("calendar.gif")));
        calButtonOnce.setName("calButtonOnce");
        calButtonOnce.setFocusable(false);
        calButtonOnce.setBorder(
                BorderFactory.createCompoundBorder(
                        BorderFactory.createLineBorder(Color.gray),calButtonOnce.getBorder()));
        calButtonOnce.setPreferredSize(new Dimension(20, dateFieldSize.height));
        calButtonOnce.addActionListener(this);

        JComponent pnlOnce= new JPanel();
        pnlOnce.setOpaque(true);
        pnlOnce.setLayout(new GridBagLayout());
        pnlOnce.add(ftfOnce);
        pnlOnce.add(calButtonOnce);

        // Same set-up as the one-time date field, for the monthly schedule date.
        ftfMonthly = new TlFormattedTextField();
        ftfMonthly.setValue(new java.util.Date());
        ftfMonthly.setMinimumSize(new Dimension(100,ftfMonthly.getMinimumSize().height));
        ftfMonthly.setPreferredSize(new Dimension(100,ftfMonthly.getMinimumSize().height));
        ftfMonthly.setEditable(false);

        Dimension dateFieldSizeMon = ftfMonthly.getPreferredSize();

        calButtonMonthly = new JButton(new ImageIcon(Console.getLocalImage("calendar.gif")));
        calButtonMonthly.setName("calButtonMonthly");
        calButtonMonthly.setFocusable(false);
        calButtonMonthly.setBorder(
                BorderFactory.createCompoundBorder(
                        BorderFactory.createLineBorder(Color.gray),calButtonMonthly.getBorder()));
        calButtonMonthly.setPreferredSize(new Dimension(20, dateFieldSizeMon.height));
        calButtonMonthly.addActionListener(this);

        JComponent pnlMonthly= new JPanel();
        pnlMonthly.setOpaque(true);
        pnlMonthly.setLayout(new GridBagLayout());
        pnlMonthly.add(ftfMonthly);
        pnlMonthly.add(calButtonMonthly);


        Component lblSchedFreq = new JLabel(Console.getLocalString("Ctrl_SchedFreq"));
        ButtonGroup btngrpFreq = new ButtonGroup();
        // The four radio buttons share one group, so exactly one frequency is selected, with Daily
        // as the default.
        rbDaily = new JRadioButton("Daily", true);
        rbWeekly = new JRadioButton("Weekly");
        rbMonthly = new JRadioButton("Monthly");
        rbOnce = new JRadioButton("Once");
        btngrpFreq.add(rbDaily);
        btngrpFreq.add(rbWeekly);
        btngrpFreq.add(rbMonthly);
        btngrpFreq.add(rbOnce);
        cbWeekly = new JComboBox(weekly);

        btnAddSched = new JButton(Console.getLocalString("Ctrl_Add"));
        btnRemSched = new JButton(Console.getLocalString("Ctrl_Remove"));

        // Schedule display panel
        tblmodSched = new ModCtrl.SchedTableModel();
        schedTable = new JTable(tblmodSched);
        JScrollPane spSched = new JScrollPane(schedTable);
        spSched.setOpaque(false);
        spSched.getViewport().setOpaque(false);

        // Parameter panel
        parmsHeader = new ArrayList<String>(5);
            parmsHeader.add(Console.getLocalString("Ctrl_ColParmDesc"));
            parmsHeader.add(Console.getLocalString("Ctrl_ColParmValue"));
            parmsHeader.add(Console.getLocalString("Ctrl_ColParmType"));
            parmsHeader.add(Console.getLocalString("Ctrl_ColParmMin"));
            parmsHeader.add(Console.getLocalString("Ctrl_ColParmMax"));
        parmsModel = new ParmsTableModel();
        parmsTable = new JTable(parmsModel);
        parmsTable.setOpaque(false);
        parmsTable.setRowSelectionAllowed(false);
        parmsTable.setColumnSelectionAllowed(false);
        parmsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The first column is the parameter description, so it gets a minimum width.
        parmsTable.getColumnModel().getColumn(0).setMinWidth(250);
        JScrollPane spParms = new JScrollPane(parmsTable);
        spParms.setOpaque(false);
        spParms.getViewport().setOpaque(false);
        parmsSelectionModel = parmsTable.getSelectionModel();

        // Dirty tracking is switched on and cleared; tableChanged, insertUpdate and setValueAt act
        // only while it is enabled.
        editData.setDirtyEnabled(true);
        editData.setDirty(false);

        log.debug("ModCtrl: Laying out components");
        // The module's panel holds only the tab pane, which fills all space in both directions.
        panel.setLayout(new GridBagLayout());
        GridBagConstraints cPanel = new GridBagConstraints();
        cPanel.gridx = 0; cPanel.gridy = 0;
        cPanel.gridwidth = 1; cPanel.gridheight = 1;
        cPanel.weightx = 1.0; cPanel.weighty = 1.0;
        cPanel.fill = GridBagConstraints.BOTH;
        cPanel.anchor = 17;//GridBagConstraints.WEST;
        cPanel.insets = new Insets(0, 0, 0, 0);
        panel.add(tabbedPane, cPanel);

        // Control tab grid: row 0 command label, row 1 combo box and Execute, row 2 parameters
        // label, row 3 parameter table, rows 4 to 8 the schedule widgets; Cancel sits on row 8 in
        // every case.
        controlTab.setLayout(new GridBagLayout());
        cPanel.gridx = 0; cPanel.gridy = 0;
        cPanel.gridwidth = 6; cPanel.gridheight = 1;
        cPanel.weightx = 1.0; cPanel.weighty = 0;
        cPanel.fill = GridBagConstraints.HORIZONTAL;
        cPanel.anchor = 17;//GridBagConstraints.WEST;
        cPanel.insets = new Insets(0, 0, 0, 10);
        controlTab.add(lblCmd, cPanel);

        cPanel.gridx = 0; cPanel.gridy = 1;
        cPanel.gridwidth = 4; cPanel.gridheight = 1;
        cPanel.weightx = 0; cPanel.weighty = 0;
        cPanel.fill = GridBagConstraints.NONE;
        cPanel.anchor = 17;//GridBagConstraints.WEST;
        cPanel.insets = new Insets(0, 0, 20, 10);
        controlTab.add(cbbCmd, cPanel);

        cPanel.gridx = 4; cPanel.gridy = 1;
        cPanel.gridwidth = 1; cPanel.gridheight = 1;
        cPanel.weightx = 0; cPanel.weighty = 0;
        cPanel.fill = GridBagConstraints.NONE;
        cPanel.anchor = 17;//GridBagConstraints.WEST;
        cPanel.insets = new Insets(0, 10, 20, 0);
        controlTab.add(btnExecute, cPanel);

        cPanel.gridx = 0; cPanel.gridy = 2;
        cPanel.gridwidth = 6; cPanel.gridheight = 1;
        cPanel.weightx = 1.0; cPanel.weighty = 0;
        cPanel.fill = GridBagConstraints.HORIZONTAL;
        cPanel.anchor = 17;//GridBagConstraints.WEST;
        cPanel.insets = new Insets(0, 0, 0, 0);
        controlTab.add(lblParms, cPanel);

        cPanel.gridx = 0; cPanel.gridy = 3;
        cPanel.gridwidth = 6; cPanel.gridheight = 1;
        cPanel.weightx = 0; cPanel.weighty = 0.2;
        cPanel.fill = GridBagConstraints.BOTH;
        cPanel.anchor = 10;//GridBagConstraints.CENTER;
        cPanel.insets = new Insets(0, 0, 0, 0);
        controlTab.add(spParms, cPanel);

        if (Console.isPanmsRelease(myconsole.getEngineVersion()))
        {
            cPanel.gridx = 0; cPanel.gridy = 4;
            cPanel.gridwidth = 1; cPanel.gridheight = 1;
            cPanel.weightx = 0; cPanel.weighty = 0;
            cPanel.fill = GridBagConstraints.HORIZONTAL;
            cPanel.anchor = 13;//GridBagConstraints.EAST;
            cPanel.insets = new Insets(10, 5, 2, 0);
            controlTab.add(lblSchedTime, cPanel);

            cPanel.gridx = 1; cPanel.gridy = 4;
            cPanel.gridwidth = 1; cPanel.gridheight = 1;
            cPanel.weightx = 0; cPanel.weighty = 0;
            cPanel.fill = GridBagConstraints.NONE;
            cPanel.anchor = 13;//GridBagConstraints.EAST;
            cPanel.insets = new Insets(10, 2, 2, 2);
            controlTab.add(spinTime, cPanel);

            cPanel.gridx = 0; cPanel.gridy = 5;
            cPanel.gridwidth = 5; cPanel.gridheight = 1;
            cPanel.weightx = 0; cPanel.weighty = 0;
            cPanel.fill = GridBagConstraints.HORIZONTAL;
            cPanel.anchor = 13;//GridBagConstraints.EAST;
            cPanel.insets = new Insets(2, 5, 2, 0);
            controlTab.add(lblSchedFreq, cPanel);

            cPanel.gridx = 0; cPanel.gridy = 6;
            cPanel.gridwidth = 1; cPanel.gridheight = 1;
            cPanel.weightx = 0; cPanel.weighty = 0;
            cPanel.fill = GridBagConstraints.HORIZONTAL;
            cPanel.anchor = 13;//GridBagConstraints.EAST;
            cPanel.insets = new Insets(2, 5, 2, 5);
            controlTab.add(rbDaily, cPanel);

            cPanel.gridx = 3; cPanel.gridy = 6;
            cPanel.gridwidth = 1; cPanel.gridheight = 1;
            cPanel.weightx = 0; cPanel.weighty = 0;
            cPanel.fill = GridBagConstraints.HORIZONTAL;
            cPanel.anchor = 13;//GridBagConstraints.EAST;
            cPanel.insets = new Insets(2, 2, 2, 5);
            controlTab.add(rbWeekly, cPanel);

            cPanel.gridx = 4; cPanel.gridy = 6;
            cPanel.gridwidth = 1; cPanel.gridheight = 1;
            cPanel.weightx = 0; cPanel.weighty = 0;
            cPanel.fill = GridBagConstraints.HORIZONTAL;
            cPanel.anchor = 13;//GridBagConstraints.EAST;
            cPanel.insets = new Insets(2, 2, 2, 5);
            controlTab.add(cbWeekly, cPanel);

            cPanel.gridx = 0; cPanel.gridy = 7;
            cPanel.gridwidth = 1; cPanel.gridheight = 1;
            cPanel.weightx = 0; cPanel.weighty = 0;
            cPanel.fill = GridBagConstraints.HORIZONTAL;
            cPanel.anchor = 13;//GridBagConstraints.EAST;
            cPanel.insets = new Insets(2, 5, 2, 5);
            controlTab.add(rbOnce, cPanel);

            cPanel.gridx = 1; cPanel.gridy = 7;
            cPanel.gridwidth = 1; cPanel.gridheight = 1;
            cPanel.weightx = 0; cPanel.weighty = 0;
            cPanel.fill = GridBagConstraints.HORIZONTAL;
            cPanel.anchor = 13;//GridBagConstraints.EAST;
            cPanel.insets = new Insets(2, 2, 2, 5);
            controlTab.add(pnlOnce, cPanel);

            cPanel.gridx = 3; cPanel.gridy = 7;
            cPanel.gridwidth = 1; cPanel.gridheight = 1;
            cPanel.weightx = 0; cPanel.weighty = 0;
            cPanel.fill = GridBagConstraints.HORIZONTAL;
            cPanel.anchor = 13;//GridBagConstraints.EAST;
            cPanel.insets = new Insets(2, 2, 2, 5);
            controlTab.add(rbMonthly, cPanel);

            cPanel.gridx = 4; cPanel.gridy = 7;
            cPanel.gridwidth = 1; cPanel.gridheight = 1;
            cPanel.weightx = 0; cPanel.weighty = 0;
            cPanel.fill = GridBagConstraints.HORIZONTAL;
            cPanel.anchor = 13;//GridBagConstraints.EAST;
            cPanel.insets = new Insets(2, 2, 2, 5);
            controlTab.add(pnlMonthly, cPanel);

            cPanel.gridx = 1; cPanel.gridy = 8;
            cPanel.gridwidth = 2; cPanel.gridheight = 1;
            cPanel.weightx = 0; cPanel.weighty = 0;
            cPanel.fill = GridBagConstraints.NONE;
            cPanel.anchor = 13;//GridBagConstraints.EAST;
            cPanel.insets = new Insets(40, 40, 10, 5);
            controlTab.add(btnAddSched, cPanel);
        }
        // Cancel goes to column 2 of row 8, next to the add button when that button is present.
        cPanel.gridx = 2; cPanel.gridy = 8;
        cPanel.gridwidth = 2; cPanel.gridheight = 1;
        cPanel.weightx = 0; cPanel.weighty = 0;
        cPanel.fill = GridBagConstraints.NONE;
        cPanel.anchor = 13;//GridBagConstraints.EAST;
        cPanel.insets = new Insets(40, 5, 10, 10);
        controlTab.add(editData.btnCancel, cPanel);

        // Summary tab: the schedule table fills row 0 and the remove button sits at the lower
        // right.
        schedListTab.setLayout(new GridBagLayout());

        cPanel.gridx = 0; cPanel.gridy = 0;
        cPanel.gridwidth = 6; cPanel.gridheight = 1;
        cPanel.weightx = 1.0; cPanel.weighty = 1.0;
        cPanel.fill = GridBagConstraints.BOTH;
        cPanel.anchor = 13;//GridBagConstraints.EAST;
        cPanel.insets = new Insets(5, 5, 5, 5);
        schedListTab.add(spSched, cPanel);

        cPanel.gridx = 5; cPanel.gridy = 1;
        cPanel.gridwidth = 1; cPanel.gridheight = 1;
        cPanel.weightx = .1; cPanel.weighty = .1;
        cPanel.fill = GridBagConstraints.NONE;
        cPanel.anchor = 13;//GridBagConstraints.EAST;
        cPanel.insets = new Insets(2, 2, 2, 2);
        schedListTab.add(btnRemSched, cPanel);

        log.debug("ModCtrl: Components laid out");

        // The console listeners come first: a command table that is read while this module is
        // built then still refills it. Both tables are filled before the listeners below are
        // attached, so the initial fill does not run the action or table handlers.
        myconsole.getGlobalCmdTable().addConsoleListener(this);
        myconsole.getStatusPanel().addConsoleListener(this);
        myconsole.addConsoleListener(this);
        // Besides filling the tables, tblmodSched.populate sends blocking SNMP reads while the
        // module is being built.
        populate();
        tblmodSched.populate();

        cbbCmd.addActionListener(this);
        btnExecute.addActionListener(this);
        btnRemSched.addActionListener(this);
        btnAddSched.addActionListener(this);
        editData.btnCancel.addActionListener(this);
        parmsSelectionModel.addListSelectionListener(this);
        parmsModel.addTableModelListener(this);
        // The text editor is built after the table listeners are attached and is installed for
        // String.class, the class ParmsTableModel reports for the value column because getValueAt
        // returns that column as a String.
        tfValue = new JTextField();
        textEditor = new DefaultCellEditor(tfValue);
        tfValue.getDocument().addDocumentListener(this);
        parmsTable.setDefaultEditor(String.class, textEditor);
        resetDeviceCmds(myconsole.getActiveDevice(), true);
        log.debug("ModCtrl: Listeners added");
    }

    /**
     * Fetches both filtered views for devNum and subscribes to them. If dev is null the method
     * returns before subscribing to alldev, and unlistenDeviceCmds stops at the same point, so the
     * subscriptions stay paired.
     */
    private void listenToDeviceCmds(int devNum)
    {
        log.debug("ModCtrl.listenToDeviceCmds " + devNum);
        if (devNum == CBB_NO_SELECTION)
        {
            dev = null;
            alldev = null;
            return;
        }
        dev = myconsole.getGlobalCmdTable().getFilteredDeviceCmds(devNum, 2);
        alldev = myconsole.getGlobalCmdTable().getFilteredDeviceCmds(devNum, -1);
        if (dev == null)
        {
            log.debug("ModCtrl.listenToDeviceCmds: no CmdTableDevice (dev)");
            return;
        }
        dev.addVariableListener(this);
        if (alldev == null)
        {
            log.debug("ModCtrl.listenToDeviceCmds: no CmdTableDevice (alldev)");
            return;
        }
        alldev.addVariableListener(this);
    }

    /**
     * Undoes listenToDeviceCmds for the tables currently held; it must run before dev and alldev
     * are replaced, or the old tables keep notifying this module.
     */
    private void unlistenDeviceCmds()
    {
        if (dev == null)
        {
            log.debug("ModCtrl.unlistenToDeviceCmds: no CmdTableDevice (dev)");
            return;
        }
        log.debug("ModCtrl.unlistenDeviceCmds, devNum = " + dev.getDevNum());
        dev.removeVariableListener(this);
        if (alldev == null)
        {
            log.debug("ModCtrl.unlistenToDeviceCmds: no CmdTableDevice (alldev)");
            return;
        }
        alldev.removeVariableListener(this);
    }

    /**
     * Swaps subscriptions only when the device changed or forceReset is set; forcing fetches the
     * tables again for the same device number.
     */
    private void resetDeviceCmds(int devNum, boolean forceReset)
    {
        log.debug("ModCtrl.resetDeviceCmds, devNum = " + devNum);
        if (forceReset || (devNum != currentDevice))
        {
            unlistenDeviceCmds();
            currentDevice = devNum;
            listenToDeviceCmds(currentDevice);
        }
    }

    // ******************************************************************************
    // Private Methods
    // ******************************************************************************

    private void populate()
    {
        // Rebuilds the command list from dev and preselects the last command whose action mask has
        // the bit of value 8 set, because later matches overwrite selindex; for example masks 0,
        // 8, 8 select index 2. When none match, the combo shows no selection and Execute stays
        // disabled.
        log.debug("ModCtrl.populate");

        // Forced, so a command table replaced by a NEW_CMD_TABLE event is fetched again even when
        // the device number did not change.
        resetDeviceCmds(myconsole.getActiveDevice(), true);


        cmdList.clear();
        btnExecute.setEnabled(false);
        if (dev == null)
        {
            log.debug("ModCtrl.populate: no CmdTableDevice");
            // With no device the combo box gets an empty model and no selection.
            cbbCmd.setModel(new DefaultComboBoxModel(cmdList.toArray()));
            cbbCmd.setSelectedIndex(CBB_NO_SELECTION);
            return;
        }

        int selindex = CBB_NO_SELECTION;
        for (int i = 0; i < dev.size(); ++i)
        {
            CmdTableCmd cmd = (CmdTableCmd)dev.elementAt(i);
            cmdList.add(cmd.getName());
            if ((cmd.getActionMask() & 8) != 0)
            {
                selindex = i;
            }
            log.debug("ModCtrl.populate: adding control " + cmd.getName());
        }
        editData.setDirty(false);
        // A new model is needed because DefaultComboBoxModel copies the array, so cmdList changes
        // alone would not show.
        cbbCmd.setModel(new DefaultComboBoxModel(cmdList.toArray()));
        cbbCmd.setSelectedIndex(selindex);
        if (selindex != CBB_NO_SELECTION)
        {
            // cmdSelection is set first because fireTableDataChanged (through getRowCount) and
            // editData.select both read it.
            cmdSelection = selindex;
            parmsModel.fireTableDataChanged();
            editData.select();
            btnExecute.setEnabled(true);
        }
    }

    // Converts a time of the form "hh:mm AM/PM" into a 24-hour HHMMSS integer
    private static int TimeConvert( String time)
    {
        // Example traces: "07:45 PM" gives hour 7, minute 45, offset 12, so 19*10000 + 45*100 =
        // 194500; "12:30 AM" gives offset -12, so 0 + 3000 = 3000; "12:05 PM" gives 120500.
        // Seconds are always 00. The text must contain ':' and ' ', otherwise substring or
        // parseInt throws.
        int AmPm;
        int hour = Integer.parseInt(time.substring(0,
                                                   time.indexOf(':')));

        int min = Integer.parseInt(time.substring(time.indexOf(':')+1,time.indexOf(' ')));

        // Twelve is the one hour whose offset differs: 12 AM maps to hour 0 and 12 PM stays 12.
        if (hour==12)
        {
            if ("AM".equals(time.substring(time.indexOf(' ')+1,time.length())))
            {
                AmPm = -12;
            }
            else
            {
                AmPm=0;
            }
        }
        else if ("AM".equals(time.substring(time.indexOf(' ')+1,time.length())))
        {
            AmPm=0;
        }
        else
        {
            AmPm=12;
        }
        return (hour+AmPm)*10000 + min*100;
    }

    // ******************************************************************************
    // OutputModule Methods
    // ******************************************************************************

    public boolean saveChanges(boolean force)
    {
        // Stops cell editing first so text still in the editor reaches the parameters. When the
        // system is not ready it returns true without validating or saving; it returns false only
        // when validation fails, which makes the add-schedule and Execute paths stop.
        log.debug("ModCtrl.saveChanges, force = " + force);

        textEditor.stopCellEditing();

        if (myconsole.isSysReady())
        {
            if (!editData.validate())
            {
                return false;
            }
            editData.saveChanges(force);
        }


        return true;
    }

    // ******************************************************************************
    // Interface Method Implementations
    // ******************************************************************************

    public void valueChanged(ListSelectionEvent e)
    {
        // Adjusting events are skipped so only the final selection is recorded; a cleared
        // selection gives a minimum index of -1.
        Object src = e.getSource();
        log.debug("ModCtrl.valueChanged: source = " + src.getClass().getName());
        if (src instanceof ListSelectionModel)
        {
            ListSelectionModel model = (ListSelectionModel)src;
            if (model.getValueIsAdjusting())
            {
                return;
            }
            if (model.equals(parmsSelectionModel))
            {
                parmSelection = model.getMinSelectionIndex();
                log.debug("ModCtrl.valueChanged: Parameter selection changed to " + parmSelection);
            }
        }
        else
        {
            log.info("ERR: ModCtrl.valueChanged: unexpected event source " + src.getClass().getName());
        }
    }

    /**
     * Acts only on events for the value column while dirty tracking is on. Full refreshes from
     * fireTableDataChanged carry column TableModelEvent.ALL_COLUMNS (-1), so they never reach the
     * switch; the cell update fired by ParmsTableModel.setValueAt does.
     */
    public void tableChanged(TableModelEvent e)
    {
        Object src = e.getSource();
        log.debug("ModCtrl.tableChanged: event = " + e.getClass().getName()
                + ", source = " + src.getClass().getName());
        if (src instanceof AbstractTableModel)
        {
            TableModel model = (TableModel)src;
            if (model.equals(parmsModel))
            {
                {
                    int rowNdx = e.getFirstRow();
                    int colNdx = e.getColumn();
                    if (editData.isDirtyEnabled())
                    {
                        switch (colNdx)
                        {
                        case PARM_COL_VALUE:
                            log.debug("ModCtrl.tableChanged: Cell (" + rowNdx + ", " + colNdx + ')');
                            try
                            {
                                // Text that is not an integer stores 0. setParm writes to the row
                                // recorded in parmSelection.
                                int value = Integer.parseInt((String)model.getValueAt(rowNdx, colNdx));
                                editData.setParm(value);
                            }
                            catch (NumberFormatException ex)
                            {
                                editData.setParm(0);
                            }
                            editData.setDirty(true);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Combo changes, all button clicks and the calendar buttons arrive here; the branches test the
     * source object's identity.
     */
    public void actionPerformed(ActionEvent e)
    {
        Object src = e.getSource();
        log.debug("ModCtrl.actionPerformed: ID = " + e.getID() + ", event = "
                + e.toString()+ ", source = " + src.getClass().getName());
        if (src instanceof JComboBox)
        {
            JComboBox cbb = (JComboBox)src;
            if (cbb.equals(cbbCmd))
            {
                // cmdSelection is updated before the table refresh and EditData.select, which both
                // read it; a -1 index disables Execute.
                String cmdName = (String)cbb.getSelectedItem();
                log.debug("ModCtrl.actionPerformed: command \"" + cmdName + "\" selected");
                cmdSelection = cbb.getSelectedIndex();
                parmsModel.fireTableDataChanged();
                editData.select();
                btnExecute.setEnabled(cmdSelection != CBB_NO_SELECTION);
            }
        }
        else if (src instanceof JButton)
        {
            JButton btn = (JButton)src;
            if (btn.equals(btnAddSched))
            {
                // Needs a selected command and a successful save, which validates and commits the
                // parameters, before any SNMP write.
                if (editData.cmd == null || !saveChanges(true))
                {
                    return;
                }
                int dvc = myconsole.getActiveDevice();
                // The scheduled action is the command key's row number; SchedTableModel later
                // names it with alldev.elementAt(action - 1).
                int action = editData.cmd.getKey().getRow();
                StringBuilder actionparam = new StringBuilder(1024);

                int freq = 0;
                int freqparam = 0;

                // The spinner's editor text, not its Date value, is read because TimeConvert
                // parses the "hh:mm aa" text.
                JFormattedTextField ftf =
                        ((JSpinner.DefaultEditor)spinTime.getEditor()).getTextField();
                int time = TimeConvert(ftf.getText());

                // The schedule count is read fresh from the device and the new row index is one
                // past it; for example 3 existing events put the new one at index 4. A failed read
                // ends the handler with nothing written.
                varbind vbNumSched = myconsole.getSnmp().requestBlockingGetVarbinds(
                  new VarKey(dvc, OidDefinitions.tlDevNumSched, dvc), true
                );
                if (vbNumSched == null)
                {
                    log.debug("ModCtrl.actionPerformed, adding schedule event: "
                            + "Error retrieving schedule count\n");
                    return;
                }
                int numSched = ((AsnInteger)vbNumSched.getValue()).getValue();
                ++numSched;
                // Freq of once
                if (rbOnce.isSelected())
                {
                    freq = 0;
                    String inString = ftfOnce.getText() + ' ' + ftf.getText();
                    Calendar cal = Calendar.getInstance();
                    // The text is the date field's (df) and the spinner's ("hh:mm aa"), parsed alike.
                    DateFormat dateFormat = new SimpleDateFormat(((SimpleDateFormat) df).toPattern() + " hh:mm aa");

                    dateFormat.setLenient(true);

                    Date date;
                    try
                    {
                        date = dateFormat.parse(inString);
                    }
                    catch (ParseException ignored)
                    {
                        log.debug("encode: Bad input string for SUBTYPE_STR_DATE: " + inString);
                        return;
                    }

                    if (date.before(new Date()))
                    {
                        TlOptionPane.showMessageDialog(
                            myconsole.getConsoleFrame(),
                            Console.getLocalString("Ctrl_InvalidDate"),
                            Console.getLocalString("Ctrl_InvalidDateTitle"),
                            JOptionPane.ERROR_MESSAGE
                        );
                        log.debug("ModCtrl.actionPerformed: Invalid date parameter");
                        ftfOnce.requestFocus();
                        return;
                    }

                    cal.setTime(date);
                    // Calendar.MONTH counts from 0, hence the +1; the third month (index 2) and
                    // day 7 put 0307 in the four low digits, below the year times 10000.
                    freqparam = cal.get(Calendar.YEAR) * 10000
                            + (cal.get(Calendar.MONTH) + 1) * 100
                            + cal.get(Calendar.DATE);
                }
                else if (rbDaily.isSelected())
                {
                    // Daily events use frequency 0 as their parameter.
                    freq = 1;
                    freqparam = 0;
                }
                else if (rbWeekly.isSelected())
                {
                    freq = 2;
                    // Weekly events send the weekday's index plus one, from the weekly array.
                    freqparam = cbWeekly.getSelectedIndex() + 1;
                }
                else if (rbMonthly.isSelected())
                {
                    // Monthly events use frequency 3 and encode the full date exactly as one-time
                    // events do, with the same past-date check.
                    freq = 3;

                    String monthlyValue = ftfMonthly.getText() + ' ' + ftf.getText();
                    Calendar cal = Calendar.getInstance();
                    // The text is the date field's (df) and the spinner's ("hh:mm aa"), parsed alike.
                    DateFormat dateFormat = new SimpleDateFormat(((SimpleDateFormat) df).toPattern() + " hh:mm aa");

                    dateFormat.setLenient(true);

                    Date date;
                    try
                    {
                        date = dateFormat.parse(monthlyValue);
                    }
                    catch (ParseException ignored)
                    {
                        log.debug("encode: Bad input string for SUBTYPE_STR_DATE: " + monthlyValue);
                        return;
                    }

                    if (date.before(new Date()))
                    {
                        TlOptionPane.showMessageDialog(
                            myconsole.getConsoleFrame(),
                            Console.getLocalString("Ctrl_InvalidDate"),
                            Console.getLocalString("Ctrl_InvalidDateTitle"),
                            JOptionPane.ERROR_MESSAGE
                        );
                        log.debug("ModCtrl.actionPerformed: Invalid date parameter");
                        ftfMonthly.requestFocus();
                        return;
                    }
                    cal.setTime(date);
                    freqparam = cal.get(Calendar.YEAR) * 10000
                            + (cal.get(Calendar.MONTH) + 1) * 100
                            + cal.get(Calendar.DATE);

                    // Days 29 to 31 only show an informational message; the schedule is still
                    // written after it.
                    if ((cal.get(Calendar.DATE) == 29) || cal.get(Calendar.DATE) == 30)
                    {
                        TlOptionPane.showMessageDialog(
                            myconsole.getConsoleFrame(),
                            Console.getLocalString("Ctrl_MonthlyDay30"),
                            Console.getLocalString("Ctrl_MonthlyDayTitle"),
                            JOptionPane.PLAIN_MESSAGE
                        );
                        log.debug("ModCtrl.actionPerformed: Monthly scheduled day is 5");
                    }
                	else if (cal.get(Calendar.DATE) == 31)
                    {
                        TlOptionPane.showMessageDialog(
                            myconsole.getConsoleFrame(),
                            Console.getLocalString("Ctrl_MonthlyDay31"),
                            Console.getLocalString("Ctrl_MonthlyDayTitle"),
                            JOptionPane.PLAIN_MESSAGE
                        );
                        log.debug("ModCtrl.actionPerformed: Monthly scheduled day is 5");
                    }
                }

                // Parameter values are joined in order with commas, e.g. values 5, 0 and 12 give
                // "5,0,12"; a command without parameters sends an empty string.
                CmdTableCmd cmd = (CmdTableCmd)dev.elementAt(cmdSelection);
                if (!cmd.isEmpty())
                {
                    for (int i = 0; i < cmd.size(); i++)
                    {
                        VarRecord parm = cmd.elementAt(i);
                        actionparam.append(Integer.toString(parm.getIntValue()));
                        if (i != (cmd.size() - 1))
                        {
                            actionparam.append(',');
                        }
                    }
                }

                // The row is written with blocking sets in this order: row status 5, action,
                // parameter string, time, frequency and its parameter, then row status 1. The
                // results are not checked before the summary is read again.
                myconsole.getSnmp().requestBlockingSet(
                  new VarKey(dvc, OidDefinitions.tlDevScheduleRowStatus, dvc, numSched),
                  5);

                myconsole.getSnmp().requestBlockingSet(
                  new VarKey(dvc, OidDefinitions.tlDevScheduleAction, dvc, numSched),
                  action);
                myconsole.getSnmp().requestBlockingSet(
                  new VarKey(dvc, OidDefinitions.tlDevScheduleActionParam, dvc, numSched),
                  actionparam.toString());
                myconsole.getSnmp().requestBlockingSet(
                  new VarKey(dvc, OidDefinitions.tlDevScheduleTime, dvc, numSched),
                  time);
                myconsole.getSnmp().requestBlockingSet(
                  new VarKey(dvc, OidDefinitions.tlDevScheduleFreq, dvc, numSched),
                  freq);
                myconsole.getSnmp().requestBlockingSet(
                  new VarKey(dvc, OidDefinitions.tlDevScheduleFreqParam, dvc, numSched),
                  freqparam);
                myconsole.getSnmp().requestBlockingSet(
                  new VarKey(dvc, OidDefinitions.tlDevScheduleRowStatus, dvc, numSched),
                  1);
                tblmodSched.populate();


                // Index 1 is the summary tab, which exists in the same release branch that shows
                // the add button.
                tabbedPane.setSelectedIndex(1);
            }
            else if (btn.equals(editData.btnCancel))
            {
                // Discards uncommitted parameter edits and repaints to show the restored values.
                editData.discardEdits();
                repaint();
            }
            else if (btn.equals(btnExecute))
            {
                log.debug("ModCtrl: Executing device command");
                // Execute saves first; if that succeeds it sends one request on the activate OID
                // for the command's device and row, with value 1 and a further argument 6.
                if (editData.cmd != null)
                {
                    if (saveChanges(true))
                    {
                        int devNum = editData.cmd.getKey().getDev();
                        int row = editData.cmd.getKey().getRow();
                        myconsole.getSnmp().requestSet(
                          new VarKey(devNum, OidDefinitions.tlDevCtlActivate, devNum, row),
                          1, 6
                        );
                    }
                }
            }
            else if (btn.equals(btnRemSched))
            {
                // View rows are mapped to device schedule indexes, because the summary is sorted
                // by next run. The indexes are sorted and sent from the highest down, 100 ms
                // apart; selected indexes 2 and 5 send 5, then 2. This branch does not refresh the
                // summary itself.
                if (schedTable.getSelectedRowCount() == 0)
                {
                    return;
                }
                int[] rows = schedTable.getSelectedRows();
                int[] indexes = new int[rows.length];

                for (int i = 0; i < rows.length; ++i)
                {
                    indexes[i] = tblmodSched.getSelectedIndex(rows[i]);
                }
                Arrays.sort(indexes);
                int i = indexes.length - 1;
                do
                {
                    int dvc = myconsole.getActiveDevice();
                    myconsole.getSnmp().requestBlockingSet(
                            new VarKey(dvc, OidDefinitions.tlDevScheduleRowStatus, dvc, indexes[i]),
                            6);
                    --i;
                    // An interrupt during the pause is ignored and the loop goes on.
                    try {Thread.sleep(100);} catch (InterruptedException ie) {}
                }
                while (i >= 0);
            }
            else if (btn.equals(calButtonOnce))
            {
                // The picker opens at the button's screen position, seeded with the parsed field
                // text; the listener writes the chosen date back in df format. If the text does
                // not parse, the error is logged and no picker opens.
                try
                {
                    Point p = calButtonOnce.getLocationOnScreen();
                    DatePicker calOnce = new DatePicker(myconsole,df.parse(ftfOnce.getText()));

                    calOnce.addDateListener(new DateListener()
                    {
                        public void dateChanged(java.util.Date date)
                        {
                            ftfOnce.setText(df.format(date));
                        }
                    });

                    calOnce.setLocation(p);
                    calOnce.setVisible(true);
                }
                catch (ParseException ignored)
                {
                    log.error("Bad date: " + ftfOnce.getText());
                }
            }

            else if (btn.equals(calButtonMonthly))
            {
                // Same flow as the one-time date button, for the monthly date field.
                try
                {
                    Point p = calButtonMonthly.getLocationOnScreen();
                    DatePicker calMonthly = new DatePicker(myconsole,df.parse(ftfMonthly.getText()));

                    calMonthly.addDateListener(new DateListener()
                    {
                        public void dateChanged(java.util.Date date)
                        {
                            ftfMonthly.setText(df.format(date));
                        }
                    });

                    calMonthly.setLocation(p);
                    calMonthly.setVisible(true);

                }
                catch (ParseException ignored)
                {
                    log.error("Bad date: " + ftfMonthly.getText());
                }
            }

        }
    }

    /**
     * Runs on every change to the editor's text, since removeUpdate delegates here, so parameter
     * values follow each keystroke. The row is the selected row, or the editing row when nothing
     * is selected; text that is not an integer, such as an emptied field, stores the parameter's
     * minimum. It reads dev and cmdSelection, so a command must be selected.
     */
    public void insertUpdate(DocumentEvent e)
    {
        log.debug("ModCtrl.insertUpdate");

        if (editData.isDirtyEnabled())
        {
            Document doc = e.getDocument();
            if (doc.equals(tfValue.getDocument()))
            {
                String value = tfValue.getText();
                int selRow = parmsTable.getSelectedRow();
                int selCol = parmsTable.getSelectedColumn();
                int edtRow = parmsTable.getEditingRow();
                int edtCol = parmsTable.getEditingColumn();
                log.debug("ModCtrl.insertUpdate, value = " + value
                        + ", EditingRow = " + edtRow + ", EditingColumn = " + edtCol
                        + ", SelectedRow = " + selRow + ", SelectedColumn = " + selCol);

                if (selRow == -1)
                {
                    selRow = edtRow;
                }

                if (selRow == -1)
                {
                    log.info("ERR: ModCtrl.insertUpdate: No row selection detectable");
                }
                else
                {
                    CmdTableCmd cmd = (CmdTableCmd)dev.elementAt(cmdSelection);
                    CmdParm row = (CmdParm)cmd.elementAt(selRow);
                    int intValue;
                    try
                    {
                        intValue = Integer.parseInt(value);
                    }
                    catch (NumberFormatException ignored)
                    {
                        intValue = row.getMin();
                    }
                    row.setValue(intValue);
                    editData.setDirty(true);
                }
            }
        }
    }

    /**
     * Deletions take the same path, so erasing digits also updates the parameter.
     */
    public void removeUpdate(DocumentEvent e)
    {
        log.debug("ModCtrl.removeUpdate");
        insertUpdate(e);
    }

    /**
     * A plain JTextField has no attribute changes worth tracking, so these are only logged.
     */
    public void changedUpdate(DocumentEvent e)
    {
        log.debug("ModCtrl.changedUpdate");
    }

    /**
     * Only parameter changes refresh the table; a full refresh has column ALL_COLUMNS, so
     * tableChanged does not count it as an edit.
     */
    public void processVariableEvent(VariableEvent e)
    {
        Object src = e.getSource();
        if (src instanceof CmdParm)
        {
            parmsModel.fireTableDataChanged();
        }
    }

    /**
     * Console events can arrive on other threads; since pce touches Swing widgets, it runs on the
     * event dispatch thread, directly when already there and otherwise queued with invokeLater.
     */
    public void processConsoleEvent(final ConsoleEvent e)
    {
        if (SwingUtilities.isEventDispatchThread())
        {
            pce(e);
        }
        else
        {
            SwingUtilities.invokeLater(
                new Runnable()
                {
                    public void run()
                    {
                        pce(e);
                    }
                }
            );
        }
    }

    /**
     * A device switch or a new command table refills both the command list and the schedule
     * summary, new command masks refill only the command list, a schedule reset refills only the
     * summary, and a duplicate schedule event shows a warning.
     */
    private void pce(ConsoleEvent e)
    {
        Object src = e.getSource();
        log.debug("ModCtrl.processConsoleEvent: src=" + src.getClass().getName()
                + ", event=" + e.toString());

        switch (e.getCEID())
        {
        case SELECT_DEVICE:
        case NEW_CMD_TABLE:
            populate();
            tblmodSched.populate();
            break;

        case NEW_CMD_MASKS:
            populate();
            break;

        case RESET_SCHEDEVENT:
            tblmodSched.populate();
            break;

        case DUP_SCHEDEVENT:
            TlOptionPane.showMessageDialog(
                    myconsole.getConsoleFrame(),
                    Console.getLocalString("Ctrl_DupEventMsg"),
                    Console.getLocalString("Ctrl_DupEventTitle"),
                    JOptionPane.WARNING_MESSAGE
            );
            break;

        default:
            break;
        }
    }

    // ******************************************************************************
    // Nested Data Structures
    // ******************************************************************************
    class ParmsTableModel extends AbstractTableModel
    {
        /**
         * Column count and names come from parmsHeader; the rows are the CmdParm entries of the
         * command selected in dev.
         */
        public int getColumnCount()
        {
            return parmsHeader.size();
        }

        public int getRowCount()
        {
            int result;
            // No rows while there is no device or no selected command.
            if (dev == null || cmdSelection == CBB_NO_SELECTION)
            {
                result = 0;
            }
            else
            {
                Collection cmd = (Collection)dev.elementAt(cmdSelection);
                result = cmd.size();
            }
            return result;
        }

        public String getColumnName(int colNdx)
        {
            return (String)parmsHeader.get(colNdx);
        }

        public Class getColumnClass(int colNdx)
        {
            // The class is taken from row 0, so it is null while the table has no rows; the value
            // column reports String, which selects textEditor, and the minimum column reports
            // Integer.
            Object obj = getValueAt(0, colNdx);
            if (obj == null)
            {
                return null;
            }
            return obj.getClass();
        }

        public Object getValueAt(int rowNdx, int colNdx)
        {
            // Indexes outside the command's parameters end in the catch below, which logs and
            // returns null.
            if (dev != null && cmdSelection != CBB_NO_SELECTION)
            { // dev may still be null during initialization
                try
                {
                    CmdTableCmd cmd = (CmdTableCmd)dev.elementAt(cmdSelection);
                    CmdParm row = (CmdParm)cmd.elementAt(rowNdx);
                    int parmType;

                    switch (colNdx)
                    {
                    case PARM_COL_DESC:
                        return row.getDesc();

                    case PARM_COL_VALUE:
                        return String.valueOf(row.getIntValue());

                    case PARM_COL_TYPE:
                        // Subtypes 6, 7 and 8 map to localized type labels; any other subtype
                        // shows an empty cell.
                        parmType = row.getSubType();
                        switch (parmType)
                        {
                        case 6:
                            return Console.getLocalString("Ctrl_ParmTypeInt");

                        case 7:
                            return Console.getLocalString("Ctrl_ParmTypeHex");

                        case 8:
                            return Console.getLocalString("Ctrl_ParmTypeDate");
                        }
                        return "";

                    case PARM_COL_MIN:
                        return row.getMin();

                    case PARM_COL_MAX:
                        return row.getMax();
                    }
                    return null;
                }
                catch (ArrayIndexOutOfBoundsException ignored)
                {
                    log.info("ERR: ModCtrl.ParmsTableModel.getValueAt: Cell (" + rowNdx
                            + ", " + colNdx + ") out of range.");
                    return null;
                }
            }
            return null;
        }

        public boolean isCellEditable(int rowNdx, int colNdx)
        {
            // Only the value column can be edited; all other columns and unknown indexes are
            // read-only.
            switch (colNdx)
            {
            case PARM_COL_DESC:
                return false;
            case PARM_COL_VALUE:
                return true;
            case PARM_COL_TYPE:
                return false;
            case PARM_COL_MIN:
                return false;
            case PARM_COL_MAX:
                return false;
            default:
                return false;
            }
        }

        public void setValueAt(Object value, int rowNdx, int colNdx)
        {
            log.debug("ModCtrl.ParmsTableModel.setValueAt ("
                    + rowNdx + ", " + colNdx + ") to " + value);
            // Needs dev and cmdSelection valid. Text that is not an integer stores 0, and the
            // cell-update event is fired only while dirty tracking is on; tableChanged then marks
            // the data dirty.
            CmdTableCmd cmd = (CmdTableCmd)dev.elementAt(cmdSelection);
            VarRecord row = (VarRecord)cmd.elementAt(rowNdx);
            int intVal;
            switch (colNdx)
            {
            case PARM_COL_VALUE:
                try
                {
                    intVal = Integer.parseInt((String)value);
                }
                catch (NumberFormatException ignored)
                {
                    intVal = 0;
                }
                row.setValue(intVal);

                if (editData.isDirtyEnabled())
                {
                    parmsModel.fireTableCellUpdated(rowNdx, colNdx);
                }
                break;
            }
        }
    }


    // ******************************************************************************
    // Nested Data Structures
    // ******************************************************************************
    class EditData extends AbstractEditData
    {
        /**
         * The command currently being edited, set by select and null when nothing is selected; the
         * edit, commit and discard steps all act on it, and the dirty flag and btnCancel come from
         * AbstractEditData.
         */
        CmdTableCmd cmd;

        EditData(Component comp)
        {
            super(myconsole, comp);
        }

        private boolean validate()
        {
            log.debug("ModCtrl.EditData.validate");
            boolean isValid = true;                                             //assume valid

            if (cmd != null)
            {
                for (int i = 0; i < cmd.size(); ++i)
                {
                    CmdParm prm = (CmdParm)cmd.elementAt(i);
                    if (!prm.validate())
                    {
                        TlOptionPane.showMessageDialog(
                                myconsole.getConsoleFrame(),
                                Console.getLocalString("FORMAT_INTRANGE_ERR_MSG"),
                                Console.getLocalString("FORMAT_ERR_TITLE"),
                                JOptionPane.ERROR_MESSAGE
                        );
                        isValid = false;
                        break;
                    }
                }
            }
            return isValid;
        }

        public void select()
        {
            // With a selection it needs dev to be non-null, since it reads
            // dev.elementAt(cmdSelection).
            if (cmdSelection == CBB_NO_SELECTION)
            {
                cmd = null;
                log.debug("ModCtrl.EditData.select row " + cmdSelection);
            }
            else
            {
                cmd = (CmdTableCmd)dev.elementAt(cmdSelection);
                log.debug("ModCtrl.EditData.select row " + cmdSelection + " = " + cmd.toBigString());
            }
        }

        public void setParm(int value)
        {
            // Needs cmd to be non-null and parmSelection to be a valid row, or elementAt fails.
            CmdParm parm = (CmdParm)cmd.elementAt(parmSelection);
            log.debug("ModCtrl.EditData.setParm " + parm + " = " + parm.getIntValue() + " to " + value);
            parm.setValue(value);
        }

        public boolean commitEdits()
        {
            // Runs from the save path; the add-schedule and Execute handlers check cmd for null
            // before saving.
            return cmd.commitEdits();
        }

        public void discardEdits()
        {
            // Cancel is always enabled, also while no command is selected.
            if (cmd != null)
                cmd.discardEdits();
        }

    }


    private class SchedTableModel extends AbstractTableModel
    {
        /**
         * Entries in display order after sorting; each keeps its device schedule index for
         * removal.
         */
        private final ArrayList<ModCtrl.SchedTableEntry> entries;

        public static final int SCHED_COL_ACT = 0;
        public static final int SCHED_COL_NEXT = 1;
        public static final int SCHED_COL_FREQ = 2;

        /**
         * Indexed by the frequency codes the add handler writes: 0 once, 1 daily, 2 weekly, 3
         * monthly.
         */
        private final String[] freqNames =
        {
            "Once", "Daily", "Weekly", "Monthly"
        };

        private final String[] columnNames =
        {
            "Action", "Next occurence", "Frequency"
        };

        private final Class[] columnClasses =
        {
            String.class, String.class, String.class
        };

        private SchedTableModel()
        {
            entries = new ArrayList<ModCtrl.SchedTableEntry>(1);
        }

        public int getColumnCount()
        {
            return columnNames.length;
        }

        public int getRowCount()
        {
            return entries.size();
        }

        public String getColumnName(int column)
        {
            return columnNames[column];
        }

        public Class getColumnClass(int column)
        {
            return columnClasses[column];
        }

        public Object getValueAt(int row, int col)
        {
            // The action column needs alldev; action N is shown as the name of element N-1.
            ModCtrl.SchedTableEntry te = entries.get(row);
            switch (col)
            {
            case SCHED_COL_ACT:
                return ((CmdTableCmd)alldev.elementAt(te.action - 1)).getName();
            case SCHED_COL_NEXT:
                return te.nextdate;
            case SCHED_COL_FREQ:
                return freqNames[te.freq];
            }
            return null;

        }

        public void setValueAt(Object value, int row, int col)
        {
        }

        public int getSelectedIndex(int row)
        {
            ModCtrl.SchedTableEntry te = entries.get(row);
            return te.index;
        }

        public synchronized void populate()
        {
            int devnum = myconsole.getActiveDevice();
            log.debug("SchedTableModel.populate Scheduled Events");
            entries.clear();
            varbind vb = myconsole.getSnmp().requestBlockingGetVarbinds(
              new VarKey(devnum, OidDefinitions.tlDevNumSched, devnum), true
            );
            if (vb == null)
            {
                log.debug("SchedTableModel.populate: unable to retrieve number of events, aborting");
                return;
            }
            int numsched = ((AsnInteger)vb.getValue()).getValue();
            for (int i = 1; i <= numsched; ++i)
            {
                vb = myconsole.getSnmp().requestBlockingGetVarbinds(
                  new VarKey(devnum, OidDefinitions.tlDevScheduleAction, devnum, i), true
                );
                if (vb == null)
                {
                    log.debug("SchedTableModel.populate: unable to retrieve action, continuing");
                    continue;
                }
                int action = ((AsnInteger)vb.getValue()).getValue();

                vb = myconsole.getSnmp().requestBlockingGetVarbinds(
                  new VarKey(devnum, OidDefinitions.tlDevScheduleFreq, devnum, i), true
                );
                if (vb == null)
                {
                    log.debug("SchedTableModel.populate: unable to retrieve freq, continuing");
                    continue;
                }
                int freq = ((AsnInteger)vb.getValue()).getValue();

                vb = myconsole.getSnmp().requestBlockingGetVarbinds(
                  new VarKey(devnum, OidDefinitions.tlDevScheduleNextRun, devnum, i), true
                );
                if (vb == null)
                {
                    log.debug("SchedTableModel.populate: unable to retrieve next date, continuing");
                    continue;
                }
                int nextdate = ((AsnInteger)vb.getValue()).getValue();

                vb = myconsole.getSnmp().requestBlockingGetVarbinds(
                  new VarKey(devnum, OidDefinitions.tlDevScheduleTime, devnum, i), true
                );
                if (vb == null)
                {
                    log.debug("SchedTableModel.populate: unable to retrieve next time, continuing");
                    continue;
                }
                int nexttime = ((AsnInteger)vb.getValue()).getValue();

                entries.add(new SchedTableEntry(i, action, freq, nextdate, nexttime));
            }
            // Sorts by rawdate, so the soonest run is listed first.
            Collections.sort(entries, new ModCtrl.SchedCompare());
            fireTableDataChanged();
        }
    }

    static  class SchedTableEntry
    {
        int index;
        int action;
        int freq;
        String rawdate;
        /**
         * The AM and "00" defaults are overwritten by convertAmPm, which sets sHour in every case.
         */
        String nextdate, amPm = "AM", sHour = "00";

        SchedTableEntry(int idx, int act, int frq, int dt, int tm)
        {
            int day = dt % 100;
            int month = dt % 10000 / 100;
            int year = dt / 10000;
            int hour = tm / 10000;
            int min = (tm % 10000) / 100;

            index = idx;
            action = act;
            freq = frq;

            convertAmPm(hour);
            // Month first, without zero padding for month, day or hour, and no space before AM or
            // PM.
            nextdate = month + "/" + day +
                    '/' + year + ' ' + sHour + ':' +
                    formatMin(min) + amPm;
            // time is zero-padded so that string order matches chronological order
            rawdate = Integer.toString(dt) + String.format("%06d", tm);
        }


        private void convertAmPm(int hour)
        {
            if ((hour == 0) || (hour == 24))
            {
                hour = 12;
                amPm = "AM";
            }
            else if (hour == 12)
            {
                amPm = "PM";
            }
            else if ((hour > 12) && (hour < 24))
            {
                hour -= 12;
                amPm = "PM";
            }

            if (hour > 0)
            {
                sHour  = Integer.toString(hour);
            }
            else
            {
                sHour ="0"+hour;
            }
        }

        private static String formatMin(int min)
        {
            String sMin = "00";

            if ((min >= 0) && (min < 10))
            {
                sMin  = "0" + min;
            }
            else if (min >= 10)
            {
                sMin  = Integer.toString(min);
            }

            return sMin;
        }
    }


    private static class SchedCompare implements Comparator<SchedTableEntry>
    {
        public int compare(SchedTableEntry obj1, SchedTableEntry obj2)
        {
            return obj1.rawdate.compareTo(obj2.rawdate);
        }
    }
}
