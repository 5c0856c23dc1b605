package com.renvirel.paconsole.view.logs;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.controller.ConsoleEvent;
import com.renvirel.paconsole.controller.ConsoleListener;
import com.renvirel.paconsole.model.LogRecord;
import com.renvirel.paconsole.model.VarKey;
import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.paconsole.utilities.gui.TlButton;
import com.renvirel.paconsole.utilities.gui.TlFormattedTextField;
import com.renvirel.paconsole.utilities.gui.TlOptionPane;
import com.renvirel.paconsole.view.OutputModule;
import com.renvirel.paconsole.view.StatusPanel;
import com.renvirel.util.gui.datepicker.DateListener;
import com.renvirel.util.gui.datepicker.DatePicker;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.NoSuchElementException;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

import uk.co.westhawk.snmp.stack.AsnInteger;
import uk.co.westhawk.snmp.stack.AsnOctets;
import uk.co.westhawk.snmp.stack.varbind;

/**
 * The ModDLog class puts the Datalog module (Datalog GUI for retrieving and displaying data
 * retrieved from PA agents) onto Main Console mainframe. The important methods are doRetrive and
 * doClear and actionPerformed and processConsoleEvent.
 * 
 */

public class ModDLog extends OutputModule implements ActionListener, DocumentListener, ConsoleListener
{
    private static final Logger log = Debug.getLog(ModDLog.class);

    /**
     * Each construction overwrites this with the newest instance, so getModObj returns the last
     * one created.
     */
    private static ModDLog modDLogObj; // Most recently created instance

    private final static Color ControlBgColor = new Color(205, 205, 205); // used by few initialized
                                                                          // components
    private final static int LOG_COL_DATE = 0; // Refers to column index for "date" in the table
    private final static int LOG_COL_TIME = 1; // Refers to column index for "time" in the table;
                                               // date time are used as row identifieres
    private final static int LOG_COL_VARSTART = 2; // Refers to column index for first variable in
                                                   // the table
    private final static int DLOG_RETRIEVE = 1; // CancelLogRetrival=disable (2);
    public final static int DLOG_CANCEL = 2;

    private final static int FILT_START = 1;
    private final static int FILT_END = 2;

    private final static int DEF_STARTDELTA = -7;

    // List data that is directly displayed in the table.

    private ArrayList<String> logHeader; // Holds header for table: date, time, followed by var
                                         // names or ids

    private List<String> varNames; // holds current var names

    private final ArrayList<LogRecordParsed> logData; // Holds array of rows of data to be displayed
                                                      // as a table

    private final JFormattedTextField ftfEndDateFilter; // end date filter
    private final JFormattedTextField ftfStartDateFilter; // start date filter
    private final AbstractTableModel logModel; // Class to generate log table through the allocated
                                               // arraylist

    private final ArrayList<String> graphData; // Holds array of rows of data to be plotted as a
                                                // graph

    private static final Time24 filtertimes[] =
    { new Time24("12:00AM", "000000"), new Time24("1:00AM", "010000"), //$NON-NLS-1$ //$NON-NLS-2$
            new Time24("2:00AM", "020000"), new Time24("3:00AM", "030000"), //$NON-NLS-1$ //$NON-NLS-2$
            new Time24("4:00AM", "040000"), new Time24("5:00AM", "050000"), //$NON-NLS-1$ //$NON-NLS-2$
            new Time24("6:00AM", "060000"), new Time24("7:00AM", "070000"), //$NON-NLS-1$ //$NON-NLS-2$
            new Time24("8:00AM", "080000"), new Time24("9:00AM", "090000"), //$NON-NLS-1$ //$NON-NLS-2$
            new Time24("10:00AM", "100000"), new Time24("11:00AM", "110000"), //$NON-NLS-1$ //$NON-NLS-2$
            new Time24("12:00PM", "120000"), new Time24("1:00PM", "130000"), //$NON-NLS-1$ //$NON-NLS-2$
            new Time24("2:00PM", "140000"), new Time24("3:00PM", "150000"), //$NON-NLS-1$ //$NON-NLS-2$
            new Time24("4:00PM", "160000"), new Time24("5:00PM", "170000"), //$NON-NLS-1$ //$NON-NLS-2$
            new Time24("6:00PM", "180000"), new Time24("7:00PM", "190000"), //$NON-NLS-1$ //$NON-NLS-2$
            new Time24("8:00PM", "200000"), new Time24("9:00PM", "210000"), //$NON-NLS-1$ //$NON-NLS-2$
            new Time24("10:00PM", "220000"), new Time24("11:00PM", "230000") }; //$NON-NLS-1$ //$NON-NLS-2$
    private final JRadioButton rbGraph;
    private final JRadioButton rbTable;

    private final DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);

    private final JTextField itemsRetrieved;
    private final JComboBox cbEndTimeFilter; // end time filter
    private final JComboBox cbStartTimeFilter; // start time filter
    private final JComboBox variableToGraph;

    private final Console myconsole; // Controlling console object, used for accessing utilities,
                                     // like SNMP, error
    // logging

    private final JButton btnCancel; // Cancel button
    private final JButton btnDisplay; // Display button
    private final JButton btnOptions; // Options button
    private final JButton btnRemove; // Remove (Clear) button

    private final JButton calButtonEnd;

    private final JButton calButtonStart;
    private final JLabel lblGraphCntTxt; // To display count information

    private boolean dLogEventBeingProcessed;
    private boolean userInterationToStopEvProcessing;

    /**
     * Constructor creates the GUI for typical Console window. Creates a scrollable data log table
     * with filter and button panels below it. Clears the log when a device is selected or all
     * is cleared.
     * 
     */
    public ModDLog(Console caller, String className, ImageIcon icon)
    {
        super(className, icon);

        modDLogObj = this;
        myconsole = caller;

        log.debug("ModDLog: Creating components");

        dLogEventBeingProcessed = false; // Declared to suppport pressing of cancel button in
                                         // middle of the
        userInterationToStopEvProcessing = false; // data arrival

        logData = new ArrayList<>(1);
        graphData = new ArrayList<>(1);
        logModel = new LogTableModel();

        variableToGraph = new JComboBox();
        variableToGraph.setRenderer(new GraphVarComboBoxRenderer());
        variableToGraph.setVisible(false);
        updateVarNames(); // log variable names set

        lblGraphCntTxt = new JLabel(Console.getLocalString("DLog_CntTxt")); //$NON-NLS-1$
        lblGraphCntTxt.setVisible(false);

        itemsRetrieved = new JTextField(3);
        itemsRetrieved.setOpaque(false);
        itemsRetrieved.setEditable(false);
        itemsRetrieved.setVisible(false);

        // --- Create the components for the displayed record list ---
        JTable logTable = new JTable(logModel);
        logTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        logTable.setAutoCreateColumnsFromModel(true);
        logTable.setRowSelectionAllowed(true);
        logTable.setColumnSelectionAllowed(false);
        logTable.getColumnModel().getColumn(LOG_COL_DATE).setMinWidth(100);
        logTable.getColumnModel().getColumn(LOG_COL_DATE).setMaxWidth(100);
        logTable.getColumnModel().getColumn(LOG_COL_DATE).setResizable(false);
        logTable.getColumnModel().getColumn(LOG_COL_TIME).setMinWidth(100);
        logTable.getColumnModel().getColumn(LOG_COL_TIME).setMaxWidth(100);
        logTable.getColumnModel().getColumn(LOG_COL_TIME).setResizable(false);

        // Widths are only set for the columns known at construction. Columns rebuilt by later
        // structure changes keep the JTable defaults.
        for (int i = 0; i < varNames.size(); i++)
        {
            logTable.getColumnModel().getColumn(LOG_COL_VARSTART + i).setMinWidth(75);
            logTable.getColumnModel().getColumn(LOG_COL_VARSTART + i).setMaxWidth(200);
            logTable.getColumnModel().getColumn(LOG_COL_VARSTART + i).setResizable(true);
        }
        Component logScrollPane = new JScrollPane(logTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

        // --- Create the components for the filter area ---
        JComponent filtPanel = new JPanel();
        filtPanel.setOpaque(false);
        JComponent buttonPanel = new JPanel();
        buttonPanel.setOpaque(false);
        JComponent optionsPanel = new JPanel();
        optionsPanel.setOpaque(false);
        JComponent graphPanel = new JPanel();
        graphPanel.setOpaque(false);

        btnDisplay = new TlButton(Console.getLocalString("DLog_Display")); //$NON-NLS-1$
        btnCancel = new TlButton(Console.getLocalString("DLog_Cancel")); //$NON-NLS-1$

        btnRemove = new TlButton(Console.getLocalString("DLog_Clear")); //$NON-NLS-1$
        btnOptions = new TlButton(Console.getLocalString("DLog_Options")); //$NON-NLS-1$

        Component lblStart = new JLabel(Console.getLocalString("DLog_StartFilter")); //$NON-NLS-1$

        ftfStartDateFilter = new TlFormattedTextField();
        Date date = new Date(); // create default date as system date

        Calendar cal = Calendar.getInstance();// calender to add/subtract default dates
        cal.setTime(date);
        // The default window starts DEF_STARTDELTA (-7) days before today.
        cal.add(Calendar.DATE, DEF_STARTDELTA); // default start date
        date = cal.getTime();
        ftfStartDateFilter.setValue(date);
        ftfStartDateFilter.setMinimumSize(new Dimension(100, ftfStartDateFilter.getMinimumSize().height));
        ftfStartDateFilter.setPreferredSize(new Dimension(100, ftfStartDateFilter.getMinimumSize().height));
        ftfStartDateFilter.setEditable(false);

        cbStartTimeFilter = new JComboBox(filtertimes);
        cbStartTimeFilter.setRenderer(new ComboBoxRenderer());

        Component lblEnd = new JLabel(Console.getLocalString("DLog_EndFilter")); //$NON-NLS-1$

        ftfEndDateFilter = new TlFormattedTextField();
        ftfEndDateFilter.setValue(new Date());
        ftfEndDateFilter.setMinimumSize(new Dimension(100, ftfEndDateFilter.getMinimumSize().height));
        ftfEndDateFilter.setPreferredSize(new Dimension(100, ftfEndDateFilter.getMinimumSize().height));
        ftfEndDateFilter.setEditable(false);

        cbEndTimeFilter = new JComboBox(filtertimes);

        // The end time defaults to the next whole hour, wrapping 23 to index 0 (12:00AM). This
        // uses cal after the start date was moved back 7 days, but the hour is unaffected by that
        // shift.
        int curTime = cal.get(Calendar.HOUR_OF_DAY) == 23 ? 0 : cal.get(Calendar.HOUR_OF_DAY) + 1;
        cbEndTimeFilter.setSelectedIndex(curTime);

        cbEndTimeFilter.setRenderer(new ComboBoxRenderer());

        rbTable = new JRadioButton("Table", true); //$NON-NLS-1$
        rbTable.setBackground(ControlBgColor);

        rbGraph = new JRadioButton("Graph"); //$NON-NLS-1$

        ButtonGroup bgDisplayType = new ButtonGroup();

        bgDisplayType.add(rbTable);
        bgDisplayType.add(rbGraph);

        rbTable.addActionListener(this);
        rbGraph.addActionListener(this);

        Dimension dateFieldSize = ftfStartDateFilter.getPreferredSize();

        calButtonStart = new JButton(new ImageIcon(Console.getLocalImage("calendar.gif")));
        calButtonStart.setName("calButtonStart");
        calButtonStart.setFocusable(false);
        calButtonStart.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.gray),
                calButtonStart.getBorder()));
        calButtonStart.setPreferredSize(new Dimension(20, dateFieldSize.height));
        calButtonStart.addActionListener(this);

        calButtonEnd = new JButton(new ImageIcon(Console.getLocalImage("calendar.gif")));
        calButtonEnd.setName("calButtonEnd");
        calButtonEnd.setFocusable(false);
        calButtonEnd.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.gray),
                calButtonEnd.getBorder()));
        calButtonEnd.setPreferredSize(new Dimension(20, dateFieldSize.height));
        calButtonEnd.addActionListener(this);

        JComponent pnlStartTime = new JPanel();
        pnlStartTime.setOpaque(false);
        pnlStartTime.setLayout(new GridBagLayout());
        pnlStartTime.setBackground(ControlBgColor);
        pnlStartTime.add(ftfStartDateFilter);
        pnlStartTime.add(calButtonStart);

        JComponent pnlEndTime = new JPanel();
        pnlEndTime.setOpaque(false);
        pnlEndTime.setLayout(new GridBagLayout());
        pnlEndTime.setBackground(ControlBgColor);
        pnlEndTime.add(ftfEndDateFilter);
        pnlEndTime.add(calButtonEnd);

        // --- Lay out all the components ---
        log.debug("ModDLog: Laying out components");

        panel.setLayout(new GridBagLayout());
        GridBagConstraints cPanel = new GridBagConstraints();
        cPanel.gridx = 0;
        cPanel.gridy = 0;
        cPanel.gridwidth = 1;
        cPanel.gridheight = 1;
        cPanel.weightx = 1.0f;
        cPanel.weighty = 1.0f;
        cPanel.fill = GridBagConstraints.BOTH;
        cPanel.anchor = GridBagConstraints.CENTER;
        cPanel.insets = new Insets(0, 0, 0, 0);
        panel.add(logScrollPane, cPanel);
        cPanel.gridx = 0;
        cPanel.gridy = 1;
        cPanel.gridwidth = 1;
        cPanel.gridheight = 1;
        cPanel.weightx = 1.0f;
        cPanel.weighty = 0.0f;
        cPanel.fill = GridBagConstraints.HORIZONTAL;
        cPanel.anchor = GridBagConstraints.CENTER;
        cPanel.insets = new Insets(10, 0, 0, 0);
        panel.add(filtPanel, cPanel);

        filtPanel.setLayout(new GridBagLayout());
        GridBagConstraints cFilt = new GridBagConstraints();
        cFilt.gridx = 0;
        cFilt.gridy = 0;
        cFilt.gridwidth = 1;
        cFilt.gridheight = 1;
        cFilt.weightx = 0.1;
        cFilt.weighty = 0.0f;
        cFilt.fill = GridBagConstraints.NONE;
        cFilt.anchor = GridBagConstraints.WEST;
        cFilt.insets = new Insets(0, 0, 0, 0);

        filtPanel.add(lblStart, cFilt);

        cFilt.gridx = 1;
        cFilt.gridy = 0;
        cFilt.gridwidth = 1;
        cFilt.gridheight = 1;
        cFilt.weightx = 0.1;
        cFilt.weighty = 0.0f;
        cFilt.fill = GridBagConstraints.NONE;
        cFilt.anchor = GridBagConstraints.WEST;
        cFilt.insets = new Insets(0, 0, 0, 0);
        filtPanel.add(pnlStartTime, cFilt);

        cFilt.gridx = 2;
        cFilt.gridy = 0;
        cFilt.gridwidth = 1;
        cFilt.gridheight = 1;
        cFilt.weightx = 1.0f;
        cFilt.weighty = 0.0f;
        cFilt.fill = GridBagConstraints.NONE;
        cFilt.anchor = GridBagConstraints.WEST;
        cFilt.insets = new Insets(0, 0, 0, 0);
        filtPanel.add(cbStartTimeFilter, cFilt);

        cFilt.gridx = 0;
        cFilt.gridy = 1;
        cFilt.gridwidth = 1;
        cFilt.gridheight = 1;
        cFilt.weightx = 0.1;
        cFilt.weighty = 0.0f;
        cFilt.fill = GridBagConstraints.NONE;
        cFilt.anchor = GridBagConstraints.WEST;
        cFilt.insets = new Insets(0, 0, 0, 0);
        filtPanel.add(lblEnd, cFilt);

        cFilt.gridx = 1;
        cFilt.gridy = 1;
        cFilt.gridwidth = 1;
        cFilt.gridheight = 1;
        cFilt.weightx = 0.1;
        cFilt.weighty = 0.0f;
        cFilt.fill = GridBagConstraints.NONE;
        cFilt.anchor = GridBagConstraints.WEST;
        cFilt.insets = new Insets(0, 0, 0, 0);
        filtPanel.add(pnlEndTime, cFilt);

        cFilt.gridx = 2;
        cFilt.gridy = 1;
        cFilt.gridwidth = 1;
        cFilt.gridheight = 1;
        cFilt.weightx = 1.0f;
        cFilt.weighty = 0.0f;
        cFilt.fill = GridBagConstraints.NONE;
        cFilt.anchor = GridBagConstraints.WEST;
        cFilt.insets = new Insets(0, 0, 0, 0);
        filtPanel.add(cbEndTimeFilter, cFilt);

        cFilt.gridx = 0;
        cFilt.gridy = 2;
        cFilt.gridwidth = 1;
        cFilt.gridheight = 1;
        cFilt.weightx = 0.1;
        cFilt.weighty = 0.0f;
        cFilt.fill = GridBagConstraints.NONE;
        cFilt.anchor = GridBagConstraints.WEST;
        cFilt.insets = new Insets(0, 0, 0, 0);
        filtPanel.add(rbTable, cFilt);

        // The graph option and variable selector are added to the layout only for PANMS engines.
        // Otherwise rbGraph is never shown, so only table mode can be chosen.
        if (Console.isPanmsRelease(caller.getEngineVersion()))
        {
            cFilt.gridx = 1;
            cFilt.gridy = 2;
            cFilt.gridwidth = 1;
            cFilt.gridheight = 1;
            cFilt.weightx = 0.1;
            cFilt.weighty = 0.0f;
            cFilt.fill = GridBagConstraints.NONE;
            cFilt.anchor = GridBagConstraints.WEST;
            cFilt.insets = new Insets(0, 0, 0, 0);
            rbGraph.setBackground(ControlBgColor);
            filtPanel.add(rbGraph, cFilt);

            cFilt.gridx = 2;
            cFilt.gridy = 2;
            cFilt.gridwidth = 1;
            cFilt.gridheight = 1;
            cFilt.weightx = 1.0f;
            cFilt.weighty = 0.0f;
            cFilt.fill = GridBagConstraints.VERTICAL;
            cFilt.anchor = GridBagConstraints.WEST;
            cFilt.insets = new Insets(0, 0, 0, 0);
            filtPanel.add(variableToGraph, cFilt);
        }
        cFilt.gridx = 0;
        cFilt.gridy = 3;
        cFilt.gridwidth = 1;
        cFilt.gridheight = 1;
        cFilt.weightx = 0.1;
        cFilt.weighty = 0.0f;
        cFilt.fill = GridBagConstraints.NONE;
        cFilt.anchor = GridBagConstraints.WEST;
        cFilt.insets = new Insets(0, 0, 0, 0);
        buttonPanel.setLayout(new GridBagLayout());
        buttonPanel.setBackground(ControlBgColor);
        filtPanel.add(buttonPanel, cFilt);
        buttonPanel.add(btnDisplay);
        buttonPanel.add(btnCancel);

        optionsPanel.setLayout(new GridBagLayout());
        optionsPanel.setBackground(ControlBgColor);
        cFilt.gridx = 1;
        cFilt.gridy = 3;
        cFilt.gridwidth = 1;
        cFilt.gridheight = 1;
        cFilt.weightx = 1.0f;
        cFilt.weighty = 0.0f;
        cFilt.fill = GridBagConstraints.NONE;
        cFilt.anchor = GridBagConstraints.WEST;
        cFilt.insets = new Insets(0, 0, 0, 0);
        filtPanel.add(optionsPanel, cFilt);
        optionsPanel.add(btnRemove);
        optionsPanel.add(btnOptions);

        // 2 items on one grid

        cFilt.gridx = 2;
        cFilt.gridy = 3;
        cFilt.gridwidth = 1;
        cFilt.gridheight = 1;
        cFilt.weightx = 1.0f;
        cFilt.weighty = 0.0f;
        cFilt.fill = GridBagConstraints.NONE;
        cFilt.anchor = GridBagConstraints.WEST;
        cFilt.insets = new Insets(0, 0, 0, 0);

        graphPanel.setLayout(new GridBagLayout());
        graphPanel.setBackground(ControlBgColor);
        filtPanel.add(graphPanel, cFilt);
        graphPanel.add(lblGraphCntTxt);
        graphPanel.add(itemsRetrieved);
        log.debug("ModDLog: Components laid out"); //$NON-NLS-1$

        // --- add event listeners ---
        btnDisplay.addActionListener(this);
        btnCancel.addActionListener(this);
        btnRemove.addActionListener(this);
        btnOptions.addActionListener(this);
        myconsole.addConsoleListener(this); // Listen to console events to get console records
        myconsole.getStatusPanel().addConsoleListener(this);

        this.reset();
    }

    /**
     * Sets the end-time selector to the next whole hour, wrapping 23 to 12:00AM, the same rule the
     * constructor uses.
     */
    public void defaultEndTimeFilter()
    {
        Date date = new Date(); // create default date as system date
        Calendar cal = Calendar.getInstance();// calender to add/subtract default dates
        cal.setTime(date);

        int curTime = cal.get(Calendar.HOUR_OF_DAY) == 23 ? 0 : cal.get(Calendar.HOUR_OF_DAY) + 1;
        cbEndTimeFilter.setSelectedIndex(curTime);
    }

    public static ModDLog getModObj()
    {
        return modDLogObj;
    }

    /**
     * updateVarNames creates the variable names (headers) and inserts in JComboBox to display only
     * selected row variables. Calls the snmp.requestBlockingGetVarbinds()
     * 
     */

    private void updateVarNames()
    {
        // The date and time headers must occupy indexes 0 and 1 (LOG_COL_DATE, LOG_COL_TIME).
        // Variable headers follow from LOG_COL_VARSTART.
        logHeader = new ArrayList<>(2); // Must maintain 2 cell positions or index accesss for date
                                        // and time;
        logHeader.add(Console.getLocalString("DLog_Date")); //$NON-NLS-1$
        logHeader.add(Console.getLocalString("DLog_Time")); //$NON-NLS-1$

        varNames = new ArrayList<>(1);

        // First, clear up the variables combo box (removing all items)

        variableToGraph.removeAllItems();

        if (myconsole.isSysReady())
        {
            varbind vbNumVars = myconsole.getSnmp().requestBlockingGetVarbinds(
                    new VarKey(myconsole.getActiveDevice(), OidDefinitions.tlDevNumVariables, myconsole.getActiveDevice()),
                    true);
            if (vbNumVars == null)
            {
                log.debug("ModDLog.updateVarNames(): unable to retrieve device variable names from engine"); //$NON-NLS-1$
            }
            else
            {
                // numVars comes from the agent. Each index 1..numVars costs up to six blocking
                // SNMP gets, run on the calling thread.
                int numVars = ((AsnInteger) vbNumVars.getValue()).getValue();
                log.debug("numVars = " + numVars); //$NON-NLS-1$
                int numVarsDisplayed = 0;

                for (int i = 1; i <= numVars; i++)
                {
                    varbind vbVarName = myconsole.getSnmp().requestBlockingGetVarbinds(
                            new VarKey(myconsole.getActiveDevice(), OidDefinitions.tlDevVarName, myconsole.getActiveDevice(), i),
                            true);
                    varbind vbVarMask = myconsole.getSnmp().requestBlockingGetVarbinds(new VarKey(myconsole.getActiveDevice(),
                            OidDefinitions.tlDevVarDisplayMask, myconsole.getActiveDevice(), i), true);

                    // bit 0: show in table, bit 1: offer for graphing
                    if (vbVarMask != null)
                    {
                        int dispMask = ((AsnInteger) vbVarMask.getValue()).getValue();
                        // Bit 0 of the display mask puts the variable in the table, and bit 1
                        // offers it for graphing. A record holds the table variables' values
                        // only, so a variable is offered for graphing only when it is in the
                        // table too.
                        if ((dispMask & 0x01) == 1)
                        {
                            numVarsDisplayed++;

                            if (vbVarName == null)
                            {
                                log.debug("ModDLog.updateVarNames(): unable to retrieve some variable name from engine for varidx = " //$NON-NLS-1$
                                        + i + ". Using default heading.");  //$NON-NLS-1$
                                varNames.add("Var" + i); //$NON-NLS-1$
                                logHeader.add("Var" + i); //$NON-NLS-1$
                            }
                            else
                            {
                                varNames.add(((AsnOctets) vbVarName.getValue()).getValue());
                                logHeader.add(((AsnOctets) vbVarName.getValue()).getValue());
                            }
                        }

                        if ((dispMask & 0x03) == 0x03)
                        {

                            varbind vbThresh = myconsole.getSnmp().requestBlockingGetVarbinds(
                                    new VarKey(myconsole.getActiveDevice(), OidDefinitions.tlDevVarThresholdLowNormal, myconsole.getActiveDevice(), i), true);
                            // Threshold order is low-normal, normal-high, critical-low,
                            // high-critical. Defaults of 60, 150, 0 and 180 apply per value when a
                            // get fails.
                            double[] thresholds = new double[4];
                            if (vbThresh == null)
                            {
                                log.debug("ModDLog.updateVarNames(): unable to retrieve threshold information for varidx = " //$NON-NLS-1$
                                        + i + ". Using default value"); //$NON-NLS-1$
                                thresholds[0] = 60;
                            }
                            else
                            {
                                // A returned string that is not numeric throws
                                // NumberFormatException out of this method.
                                thresholds[0] = Float.parseFloat(((AsnOctets) vbThresh.getValue()).getValue());
                            }

                            vbThresh = myconsole.getSnmp().requestBlockingGetVarbinds(
                                    new VarKey(myconsole.getActiveDevice(), OidDefinitions.tlDevVarThresholdNormalHigh, myconsole.getActiveDevice(), i), true);
                            if (vbThresh == null)
                            {
                                log.debug("ModDLog.updateVarNames(): unable to retrieve threshold information for varidx = " //$NON-NLS-1$
                                        + i + ". Using default value"); //$NON-NLS-1$
                                thresholds[1] = 150;
                            }
                            else
                            {
                                thresholds[1] = Float.parseFloat(((AsnOctets) vbThresh.getValue()).getValue());
                            }

                            vbThresh = myconsole.getSnmp().requestBlockingGetVarbinds(
                                    new VarKey(myconsole.getActiveDevice(), OidDefinitions.tlDevVarThresholdCriticalLow, myconsole.getActiveDevice(), i), true);
                            if (vbThresh == null)
                            {
                                log.debug("ModDLog.updateVarNames(): unable to retrieve threshold information for varidx = " //$NON-NLS-1$
                                        + i + ". Using default value"); //$NON-NLS-1$
                                thresholds[2] = 0;
                            }
                            else
                            {
                                thresholds[2] = Float.parseFloat(((AsnOctets) vbThresh.getValue()).getValue());
                            }

                            vbThresh = myconsole.getSnmp().requestBlockingGetVarbinds(
                                    new VarKey(myconsole.getActiveDevice(), OidDefinitions.tlDevVarThresholdHighCritical, myconsole.getActiveDevice(), i), true);
                            if (vbThresh == null)
                            {
                                log.debug("ModDLog.updateVarNames(): unable to retrieve threshold information for varidx = " //$NON-NLS-1$
                                        + i + ". Using default value"); //$NON-NLS-1$
                                thresholds[3] = 180;
                            }
                            else
                            {
                                thresholds[3] = Float.parseFloat(((AsnOctets) vbThresh.getValue()).getValue());
                            }
                            if (vbVarName == null)
                            {
                                log.debug("ModDLog.updateVarNames(): unable to retrieve some variable name from engine for varidx = " //$NON-NLS-1$
                                        + i + ". Using default varibale name"); //$NON-NLS-1$
                                variableToGraph.addItem(new GraphVar("Var" + i, numVarsDisplayed - 1, thresholds)); //$NON-NLS-1$
                            }
                            else
                            {
                                variableToGraph.addItem(new GraphVar(((AsnOctets) vbVarName.getValue()).getValue(),
                                        numVarsDisplayed - 1, thresholds));

                            }
                        }
                    }
                }
            }
        }
        // The structure change rebuilds the table columns from logHeader, which drops any column
        // widths set earlier.
        logModel.fireTableStructureChanged(); // This causes all components data display that is
                                              // depends on varnames (table display and graph display
                                              // too)m to be updated.
    }

    /**
     * reset clears the data log
     * 
     */
    private void reset()
    {
        logData.clear(); // Clears all the data log
        logModel.fireTableDataChanged(); // Updates the data log table
        updateVarNames(); // log Variable names gets reset here.

        if (myconsole.isSysReady())
        {
            btnDisplay.setEnabled(true);
            btnRemove.setEnabled(true);
            btnOptions.setEnabled(true);
        }
        else
        {
            btnDisplay.setEnabled(false);
            btnRemove.setEnabled(false);
            btnOptions.setEnabled(false);
        }
    }

    /**
     * doRetrieve sets the SNMP variables and requests the log from the engine
     * 
     */

    private void doRetrieve()
    {
        // First, error checking

        if (!myconsole.isSysReady())
        {
            TlOptionPane.showMessageDialog(myconsole.getConsoleFrame(), Console.getLocalString("NOAGENT_MSG"), //$NON-NLS-1$
                    Console.getLocalString("COMMS_ERR_TITLE"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$

            return;
        }
        // if no error, then display message and proceed to empty log table

        if (rbGraph.isSelected()) // warn that graph display may take a while
        {
            TlOptionPane.showMessageDialog(myconsole.getConsoleFrame(), Console.getLocalString("DLog_GraphDelay"), //$NON-NLS-1$
                    Console.getLocalString("DLog_GraphDelay_Title"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
        }

        logData.clear(); // Clears all the data log
        logModel.fireTableDataChanged(); // Updates the data log table

        // The cancel is sent before the new filters, so a retrieval still running on the agent
        // stops before its filter OIDs are overwritten.
        CancelLogRetrievalOnAgent(); // Cancel any retrieval already in progress

        // Second, set the filter parameters for retrieving the logs by storing in the
        // snmp of agent through OIDs
        int numRecs = 1000;
        log.debug("ModDLog.doRetrieve: NumRecs = " + numRecs); //$NON-NLS-1$

        myconsole.getSnmp().requestSet(
                new VarKey(0, OidDefinitions.tlConsoleDatalogFilterRecordCount, 0),
                numRecs, 1);
        String startString = ftfStartDateFilter.getText();

        log.debug("ModDLog.doRetrieve: Start date = " + startString); //$NON-NLS-1$
        // The date text is sent exactly as the MEDIUM DateFormat shows it in the field. The agent
        // must accept that locale-dependent format.
        myconsole.getSnmp().requestSet(
                new VarKey(0, OidDefinitions.tlConsoleDatalogStartDate, 0), startString,
                4);
        startString = ((Time24) cbStartTimeFilter.getSelectedItem()).time24hour;

        log.debug("ModDLog.doRetrieve: Start time = " + startString); //$NON-NLS-1$
        myconsole.getSnmp().requestSet(
                new VarKey(0, OidDefinitions.tlConsoleDatalogFilterStartTime, 0), startString,
                5);
        String endString = ftfEndDateFilter.getText();

        log.debug("ModDLog.doRetrieve: End date = " + endString); //$NON-NLS-1$
        myconsole.getSnmp().requestSet(
                new VarKey(0, OidDefinitions.tlConsoleDatalogFilterEndDate, 0), endString,
                4);
        endString = ((Time24) cbEndTimeFilter.getSelectedItem()).time24hour;

        log.debug("ModDLog.doRetrieve: End time = " + endString); //$NON-NLS-1$
        myconsole.getSnmp().requestSet(
                new VarKey(0, OidDefinitions.tlConsoleDatalogFilterEndTime, 0), endString,
                5);

        // Turn on all filters.
        int mask = 0;
        mask |= 0x01;
        mask |= 0x02;

        log.debug("ModDLog.doRetrieve: Mask = " + mask); //$NON-NLS-1$
        myconsole.getSnmp().requestSet(
                new VarKey(0, OidDefinitions.tlConsoleDatalogFilterMask, 0), mask,
                1);

        // Lastly, place the request for retrieval
        myconsole.getSnmp().requestSet(new VarKey(0, OidDefinitions.tlConsoleDatalogRetrieve, 0), DLOG_RETRIEVE,
                1);
    }

    /**
     * doClear clears the all the data and redisplays the cleared table.
     * 
     */

    private void doClear()
    {
        int confirm;

        if (!myconsole.isSysReady())
        {
            TlOptionPane.showMessageDialog(myconsole.getConsoleFrame(), Console.getLocalString("NOAGENT_MSG"), //$NON-NLS-1$
                    Console.getLocalString("COMMS_ERR_TITLE"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$

            return;
        }

        try
        {
            confirm = TlOptionPane
                    .showConfirmDialog(myconsole.getConsoleFrame(), Console.getLocalString("CONFIRM_CLEARLOG"), //$NON-NLS-1$
                            Console.getLocalString("CONFIRM_CLEARLOG_TITLE"), JOptionPane.YES_NO_OPTION); //$NON-NLS-1$
        }
        catch (HeadlessException e)
        {
            // Without a display no dialog can be shown, so the clear proceeds as if confirmed.
            confirm = JOptionPane.YES_OPTION;
        }

        switch (confirm)
        {
        case JOptionPane.YES_OPTION:
            logData.clear(); // clears the data
            logModel.fireTableDataChanged(); // redraws the table
            // The local table is emptied before the agent is told to clear its log.
            myconsole.getSnmp().requestSet(new VarKey(0, OidDefinitions.tlConsoleDatalogClear, 0),
                    1, 1);
            break;
        }

    }

    /**
     * doOptions brings up the DLogOptionsDlg
     * 
     */

    private void doOptions()
    {

        if (!myconsole.isSysReady())
        {
            TlOptionPane.showMessageDialog(myconsole.getConsoleFrame(), Console.getLocalString("NOAGENT_MSG"), //$NON-NLS-1$
                    Console.getLocalString("COMMS_ERR_TITLE"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$

            return;
        }

        final DLogOptionsDlg dialog = new DLogOptionsDlg(myconsole, myconsole.getConsoleFrame(),
                true);
        dialog.addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent event)
            {
                dialog.setVisible(false);
            }

            @Override
            public void windowClosed(WindowEvent event)
            {
                dialog.setVisible(false);
            }
        });
        dialog.pack();
        dialog.loadOptions();
        dialog.setVisible(true);
    }

    /**
     * Nothing to save; always returns true.
     * 
     */

    @Override
    public boolean saveChanges(boolean force)
    {
        return true;
    }

    /**
     * actionPerformed captures action events from the log module.
     * 
     */

    @Override
    public void actionPerformed(ActionEvent e)
    {
        Object src = e.getSource();
        log.debug("ModDLog.actionPerformed: ID = " + e.getID() + ", event = " + e.toString() + ", source = " + src.getClass().getName()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

        if (src instanceof JButton)
        {
            AbstractButton btn = ((AbstractButton) src);
            log.debug("ModDLog.actionPerformed: " + btn.getText() + " pressed"); //$NON-NLS-1$ //$NON-NLS-2$

            if (btn == btnDisplay)
            {

                // For cancelling of log retrieval when press cancel button in middle of data arrival
                userInterationToStopEvProcessing = false;

                // Pressing Display while records are still arriving flags the stream so the
                // pending end marker does not re-enable buttons or draw a graph for the old
                // request.
                if (dLogEventBeingProcessed) // it would be true, in case events are still arriving ,
                                             // but the
                    userInterationToStopEvProcessing = true; // user wants to stop the event
                                                             // processing.
                // Disable the following buttons until data processing is cancelled or complete
                btnRemove.setEnabled(false);
                btnOptions.setEnabled(false);
                if (rbTable.isSelected()) // other is grayed.
                    rbGraph.setEnabled(false);
                if (rbGraph.isSelected())
                    rbTable.setEnabled(false);
                doRetrieve();
            }
            else
                if (btn == btnRemove)
                {
                    doClear();
                }
                else
                    if (btn == btnOptions)
                    {
                        doOptions();
                    }
                    else
                        // pop up a date picker for the start date
                        if (btn == calButtonStart)
                        {
                            try
                            {
                                Point p = calButtonStart.getLocationOnScreen();
                                final DatePicker calStart = new DatePicker(myconsole,
                                        df.parse(ftfStartDateFilter.getText()));
                                calStart.addDateListener(new DateListener()
                                {
                                    @Override
                                    public void dateChanged(Date date)
                                    {
                                        // The field is non-editable, so the picker is the only way
                                        // to change the date. It writes in the same format df
                                        // parses.
                                        ftfStartDateFilter.setText(df.format(date));
                                    }
                                });
                                calStart.setLocation(p);
                                calStart.setVisible(true);
                            }
                            catch (ParseException ignored)
                            {
                                log.error("Bad date: " + ftfStartDateFilter.getText());
                            }
                        }
                        else
                            // pop up a date picker for the end date
                            if (btn == calButtonEnd)
                            {
                                try
                                {
                                    Point p = calButtonEnd.getLocationOnScreen();
                                    final DatePicker calEnd = new DatePicker(myconsole,
                                            df.parse(ftfEndDateFilter.getText()));
                                    calEnd.addDateListener(new DateListener()
                                    {
                                        @Override
                                        public void dateChanged(Date date)
                                        {
                                            ftfEndDateFilter.setText(df.format(date));
                                        }
                                    });
                                    calEnd.setLocation(p);
                                    calEnd.setVisible(true);
                                }
                                catch (ParseException ignored)
                                {
                                    log.error("Bad date: " + ftfEndDateFilter.getText());
                                }
                            }
                            else
                                if (btn == btnCancel)
                                {
                                    // Setting this flag makes the end marker skip the graph and
                                    // leaves control restoration to this handler.
                                    userInterationToStopEvProcessing = true;
                                    btnRemove.setEnabled(true);
                                    btnOptions.setEnabled(true);
                                    rbTable.setEnabled(true);
                                    rbGraph.setEnabled(true);
                                    CancelLogRetrievalOnAgent();
                                }
        }
        else
            if (src instanceof JComboBox)
            {
                JComboBox cbb = ((JComboBox) src);
                log.debug("ModDLog.actionPerformed: " + cbb.getSelectedIndex() + " selected"); //$NON-NLS-1$ //$NON-NLS-2$
             }
            else
                if (src instanceof JRadioButton)
                {
                    AbstractButton rbb = ((AbstractButton) src);
                    itemsRetrieved.setVisible(false);
                    lblGraphCntTxt.setVisible(false);
                    if (rbb == rbGraph)
                    {
                        log.debug("ModDLog.actionPerformed: Graph display type selected"); //$NON-NLS-1$
                        if (rbb.isSelected())
                        {
                            variableToGraph.setVisible(true);
                        }
                    }
                    else
                        if (rbb == rbTable)
                        {
                            log.debug("MOdDLog.actionPerformed: Table display type selected"); //$NON-NLS-1$
                            if (rbb.isSelected())
                            {
                                variableToGraph.setVisible(false);
                            }
                        }
                }
    }

    /**
     * insertUpdate logs document insert events.
     * 
     */
    @Override
    public void insertUpdate(DocumentEvent e)
    {
        log.debug("ModDLog.insertUpdate"); //$NON-NLS-1$
    }

    /**
     * changedUpdate logs document change events.
     * 
     */
    @Override
    public void changedUpdate(DocumentEvent e)
    {
        log.debug("ModDLog.changedUpdate"); //$NON-NLS-1$
    }

    /**
     * removeUpdate logs document remove events.
     * 
     */
    @Override
    public void removeUpdate(DocumentEvent e)
    {
        log.debug("ModDLog.removeUpdate"); //$NON-NLS-1$
        // Remove events are forwarded to insertUpdate, so both log the same way.
        this.insertUpdate(e);
    }

    @Override
    public void processConsoleEvent(ConsoleEvent e)
    {
        Object src = e.getSource();
        LogRecordParsed prec;
        log.debug("ModDLog.processConsoleEvent: src=" + src.getClass().getName() + ", event=" + e.toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        if (src instanceof Console)
        {
            switch (e.getCEID())
            {
            case NEW_DLOGREC:

                int position;
                LogRecord rec = (LogRecord) e.getData();
                prec = this.new LogRecordParsed(rec);
                log.debug("ModDLog.processConsoleEvent: " + prec.toString()); //$NON-NLS-1$
                dLogEventBeingProcessed = true;

                // An empty date marks the end of a retrieval. It re-enables the controls, shows
                // the graph if one was collected, and resets both processing flags so the next
                // Display starts clean.
                if (prec.date.length() == 0) // Last data arrival indication
                {

                    // When the user pressed Cancel or Display again mid-stream, the buttons were
                    // already restored by that handler, so they are left alone here.
                    if (!userInterationToStopEvProcessing) // Normal processing
                    {
                        rbTable.setEnabled(true);
                        rbGraph.setEnabled(true);
                        btnRemove.setEnabled(true);
                        btnOptions.setEnabled(true);
                    }
                    if (rbGraph.isSelected())
                    {
                        if (!userInterationToStopEvProcessing)
                        {
                            if (!graphData.isEmpty())
                            {
                                showGraph();
                            }
                        }
                        // Graph data is cleared on every end marker, even when the graph was
                        // suppressed, so a cancelled retrieval never leaks points into the next
                        // one.
                        graphData.clear();
                    }

                    itemsRetrieved.setVisible(false);
                    lblGraphCntTxt.setVisible(false);
                    dLogEventBeingProcessed = false;
                    userInterationToStopEvProcessing = false;
                    break;
                }
                else
                    // If it is a real data
                    if (rbGraph.isSelected())
                    {

                        // The selected GraphVar's varidx counts only variables with display-mask
                        // bit 0 set, so it indexes the same parsedVars positions the table shows.
                        String tempstr = prec.parsedVars[((GraphVar) variableToGraph.getSelectedItem()).varidx].trim();
                        // keep only the value before the first space
                        if (tempstr.indexOf(' ') != -1)
                            tempstr = tempstr.substring(0, tempstr.indexOf(' '));
                        // Keeps graphData sorted ascending by the 14-character date+time prefix.
                        // For example, an incoming "20240102" + "101500" goes before the first
                        // entry whose prefix is not smaller.
                        int graphDataIdx = getGraphDataIdxForAdd(prec);
                        // The entry format is date+time, a comma, then the value.
                        // getGraphDataIdxForAdd depends on the first 14 characters being the
                        // timestamp.
                        graphData.add(graphDataIdx, prec.date + prec.time + ',' + tempstr);
                        lblGraphCntTxt.setVisible(true);
                        itemsRetrieved.setVisible(true);
                        try
                        {
                            itemsRetrieved.setText(String.valueOf(graphData.size()));
                        }
                        catch (IllegalArgumentException ex)
                        {
                            // Absorb before its caught in Debug Console
                            log.debug("Unexpected", ex);
                        }
                    }
                    else
                        if (rbTable.isSelected())
                        {

                            LogRecordParsed prec0 = null;

                            // only look at the first record when the list is not empty
                            if (!logData.isEmpty())
                            {
                                try
                                {
                                    prec0 = (LogRecordParsed) logData.get(0);
                                }
                                catch (NoSuchElementException e1)
                                {
                                    // Absorb this exception to keep from cluttering up the debug
                                    // console
                                    log.debug("Unexpected", e1);
                                }
                            }
                            position = 0;

                            // check for the most recent record
                            if (prec0 != null && prec.newer(prec0))
                            {
                                logData.add(0, prec);
                            }
                            else
                            {
                                logData.add(prec);
                                // The row count is read after the add, so this is the index of the
                                // appended row. The notification below must use the row's real
                                // index.
                                position = logModel.getRowCount() - 1;
                            }
                            lblGraphCntTxt.setVisible(true);
                            itemsRetrieved.setVisible(true);
                            try
                            {
                                itemsRetrieved.setText(String.valueOf(logData.size()));
                            }
                            catch (IllegalArgumentException ex)
                            {
                                // Absorb before its caught in Debug Console
                                log.debug("Unexpected", ex);
                            }
                            logModel.fireTableRowsInserted(position, position);
                        }
                break;
            }
        }
        else
            if (src instanceof StatusPanel)
            {
                switch (e.getCEID())
                {
                case SELECT_DEVICE:
                case CLEAR_ALL:
                    this.reset();
                    break;
                }
            }
    }

    /**
     * showGraph adds a frame and graphs the data stored by the received records.
     * 
     */

    private void showGraph()
    {
        new GraphFrame(myconsole.getConsoleFrame(), Color.WHITE, Color.lightGray, graphData,
                ((GraphVar) variableToGraph.getSelectedItem()).thresholds, ((GraphVar) variableToGraph.getSelectedItem()).displayname);
    }

    /**
     * For inserting the graph data in a sorted order based on date and time
     * 
     * @param comingRec the incoming log record
     * @return int (Index)
     */
    private int getGraphDataIdxForAdd(LogRecordParsed comingRec)
    {
        int idx = 0;
        for (idx = 0; idx < graphData.size(); idx++)
        {
            String comingRecDate = comingRec.date + comingRec.time;
            String recInGraphData = (String) graphData.get(idx);

            // substring(0, 14) assumes date+time is exactly 14 characters, for example 8 date
            // digits and 6 time digits. Shorter entries throw StringIndexOutOfBoundsException.
            // Comparing with <= places a record ahead of existing records with the same timestamp.
            if (comingRecDate.compareTo(recInGraphData.substring(0, 14)) <= 0)
            {
                break;
            }
        }
        return idx;
    }

    /**
     * Writing DLOG_CANCEL to the retrieve OID stops any retrieval in progress on the agent.
     */
    private void CancelLogRetrievalOnAgent()
    {
        myconsole.getSnmp().requestSet(new VarKey(0, OidDefinitions.tlConsoleDatalogRetrieve, 0), DLOG_CANCEL,
                1);
    }

    /**
     * finalize is called to destroy the object and to cancel any on-going data retrieval when data
     * processing is still going on
     * 
     */
    @Override
    protected void finalize() throws Throwable
    {
        try
        {
            // A retrieval still streaming when the object is collected is cancelled on the agent.
            if (dLogEventBeingProcessed) // data retrieval is even now going on
            {
                CancelLogRetrievalOnAgent();
            }
        }
        finally
        {
            super.finalize();
        }
    }

    /**
     * LogTableModel declares the class LogTableModel, which extends AbstractTableModel, and used as
     * a model for the log table.
     */

    class LogTableModel extends AbstractTableModel
    {

        /**
         * Retrieves number of columns
         */

        @Override
        public int getColumnCount()
        {
            int result = logHeader.size();
            log.debug("ModDLog.LogTableModel.getColumnCount = " + result); //$NON-NLS-1$
            return result;
        }

        /**
         * Retrieves the number of rows
         */

        @Override
        public int getRowCount()
        {
            int result = logData.size();
            log.debug("ModDLog.LogTableModel.getRowCount = " + result); //$NON-NLS-1$
            return result;
        }

        /**
         * Overrides to return the name of the column
         */

        @Override
        public String getColumnName(int colNdx)
        {
            String result = (String) logHeader.get(colNdx);
            log.debug("ModDLog.LogTableModel.getColumnName = " + result); //$NON-NLS-1$
            return result;
        }

        /**
         * Returns the class of the value in the first row of the column
         */

        @Override
        public Class getColumnClass(int colNdx)
        {
            // The column class comes from row 0. With an empty table, or a row 0 with fewer
            // values than columns, getValueAt returns null and the column is plain Object.
            Object obj = getValueAt(0, colNdx);
            if (obj == null)
            {
                return Object.class;
            }
            else
            {
                return obj.getClass();
            }
        }

        /**
         * getValueAt gets the value of each cell by cell indices
         */

        @Override
        public Object getValueAt(int rowNdx, int colNdx)
        {
            try
            {
                LogRecordParsed row = (LogRecordParsed) logData.get(rowNdx);
                if (row == null)
                {
                    return null;
                }
                switch (colNdx)
                {
                case LOG_COL_DATE:
                    return Console.decode(row.date, 4);
                case LOG_COL_TIME:
                    return Console.decode(row.time, 5);
                default:
                    // Records with fewer comma-separated values than headers fall into the
                    // ArrayIndexOutOfBounds catch and show as empty cells.
                    return row.parsedVars[colNdx - LOG_COL_VARSTART];
                }
            }
            catch (ArrayIndexOutOfBoundsException ignored)
            {
                log.info("ERR: ModDLog.AbstractTableModel.getValueAt: Cell (" + rowNdx + ", " + colNdx + ") out of range."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
                return null;
            }
        }

        /**
         * Overried to indicate cells are not editable
         */

        @Override
        public boolean isCellEditable(int rowNdx, int colNdx)
        {
            return false;
        }

        /**
         * Cancel setValueAt method of AbstractTableModel.
         */

        @Override
        public void setValueAt(Object value, int rowNdx, int colNdx)
        {
            // Cells not editable in datalog => do nothing
        }

    }

    /**
     * GraphVarComboBoxRenderer renders the variables that can be graphed by their display name.
     */

    static class GraphVarComboBoxRenderer extends JLabel implements ListCellRenderer
    {
        GraphVarComboBoxRenderer()
        {
            setOpaque(true);
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            if (isSelected)
            {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            }
            else
            {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            setText(((GraphVar) value).displayname);
            return this;
        }
    }

    /**
     * This combo-box renderer displays the filter times by their display text.
     * 
     */
    static class ComboBoxRenderer extends JLabel implements ListCellRenderer
    {
        ComboBoxRenderer()
        {
            setPreferredSize(new Dimension(50, 18));
            setOpaque(true);
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            if (isSelected)
            {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            }
            else
            {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            setText(((Time24) value).displaytime);
            return this;
        }
    }

    /**
     * Internal class to store information about the visual display of the filter for start date and
     * end date - 24 hour
     */
    static class Time24
    {
        private final String displaytime;
        private final String time24hour;

        Time24(String s1, String s2)
        {
            displaytime = s1;
            time24hour = s2;
        }
    }

    /**
     * Internal class to store information about the visual display of a graph - distinguishing the
     * title and varid
     */
    static class GraphVar
    {
        private final String displayname;
        private final int varidx;
        private final double thresholds[];

        GraphVar(String disp, int idx, double[] thresh)
        {
            displayname = disp;
            varidx = idx;
            thresholds = thresh;
        }
    }

    /**
     * 
     * LogRecordParsed is a class to store single LogRecord and handle its parsing. Internal class
     * created to pre-process it before addition to any of the two containers, showing table or
     * graph display.
     */
    class LogRecordParsed // Internal class
    {
        String date; // date part of record
        String time; // time part of record
        String parsedVars[]; // data part of record parsed

        LogRecordParsed(LogRecord lr)
        {
            date = lr.getDate();
            time = lr.getTime();
            // Values are split on comma followed by space. A value containing that sequence shifts
            // every later column.
            parsedVars = lr.getMsg().split(", ");  //$NON-NLS-1$
        }

        public boolean newer(LogRecordParsed other)
        {
            String thisDate = this.date + this.time;
            String otherDate = other.date + other.time;

            // Plain string comparison is chronological only when date and time are fixed-width
            // with the largest unit first. Equal timestamps count as newer.
            return (thisDate.compareTo(otherDate) >= 0);
        }

        @Override
        public String toString()
        {
            String retstr = "LogRecordParsed[" + this.date + ':' + this.time + " - "; //$NON-NLS-1$ //$NON-NLS-2$
            for (int i = 0; i < this.parsedVars.length; i++)
            {
                retstr += this.parsedVars[i];
                if (i < this.parsedVars.length - 1)
                    retstr += ", ";  //$NON-NLS-1$
            }
            retstr += ']';
            return retstr;
        }
    }
}
