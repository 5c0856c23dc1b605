/*
 * Shows a device's event log in a read-only table and lets the user ask the connected agent for a
 * filtered slice of it. Filter values from the form (record count, start and end date, one
 * category and a mask of ticked filters) are written to the agent as a series of SNMP sets,
 * followed by a retrieve trigger. The records come back later as console events and are inserted
 * into logData, which the inner table model reads. When the status panel reports a cleared view or
 * a newly selected device, reset runs: it empties the table and re-reads the agent's maximum log
 * size. The listing can also be printed page by page through the Printable callback.
 */
package com.renvirel.paconsole.view.logs;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.controller.ConsoleEvent;
import com.renvirel.paconsole.controller.ConsoleEventID;
import com.renvirel.paconsole.controller.ConsoleListener;
import com.renvirel.paconsole.model.LogRecord;
import com.renvirel.paconsole.model.VarKey;
import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.paconsole.utilities.gui.TlButton;
import com.renvirel.paconsole.utilities.gui.TlCheckBox;
import com.renvirel.paconsole.utilities.gui.TlFormattedTextField;
import com.renvirel.paconsole.utilities.gui.TlOptionPane;
import com.renvirel.paconsole.utilities.gui.TlTextFieldLabel;
import com.renvirel.paconsole.view.OutputModule;
import com.renvirel.paconsole.view.StatusPanel;
import com.renvirel.util.gui.datepicker.DateListener;
import com.renvirel.util.gui.datepicker.DatePicker;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.Document;

import org.apache.log4j.Logger;

import uk.co.westhawk.snmp.stack.AsnInteger;
import uk.co.westhawk.snmp.stack.varbind;

/**
 * One instance is both the view and the listener for its own buttons, text fields, documents,
 * console events and printing, so each handler below dispatches on the event source. Components
 * are created once in the constructor and kept in final fields. logData, maxNumRecs and
 * m_maxNumPage are the values that change as records arrive, as the agent's limit is re-read and
 * as pages are printed.
 */
@SuppressWarnings("serial")
public class ModELog
    extends OutputModule
    implements ActionListener, DocumentListener, ConsoleListener, Printable {
    private static final Logger log = Debug.getLog(ModELog.class);

    // Constants
    private static final int LOG_COL_ICON = 0;
    /**
     * Together with LOG_COL_ICON above, these are model column indexes for the icon, date, time
     * and message cells. They also index logHeader and the switch in getValueAt, so all three must
     * stay in the same order.
     */
    private static final int LOG_COL_DATE = 1;
    private static final int LOG_COL_TIME = 2;
    private static final int LOG_COL_MSG = 3;

    /**
     * Bits of the filter mask written by doRetrieve, one per ticked check box. For example,
     * ticking the start date and type filters gives 0x001 | 0x004 = 5.
     */
    private static final int FILT_START = 0x001;
    private static final int FILT_END = 0x002;
    private static final int FILT_CATGY = 0x004;

    /**
     * Category codes sent as the category filter. doRetrieve sends at most one of them, because
     * the toggle buttons are exclusive.
     */
    private static final int FILT_CAT_NORM = 0x01;
    private static final int FILT_CAT_CRIT = 0x02;
    private static final int FILT_CAT_WARN = 0x04;
    private static final int FILT_CAT_INFO = 0x08;
    private static final int FILT_CAT_OFFL = 0x20;

    // Defaults
    private static final int DEF_MAXRECS = 20;
    /**
     * Number of days added to today to seed the start-date field, so the default window begins
     * seven days back. DEF_MAXRECS above seeds the count field with 20.
     */
    private static final int DEF_STARTDELTA = -7;

    // Data
    private int m_maxNumPage = 1;
    /**
     * Upper bound for the count field. It is read from the agent in setMaxNumRecsLabel and capped
     * at 512. It is 0 while no agent is ready or the read fails, which makes doRetrieve reject
     * every count.
     */
    private int maxNumRecs;
    /**
     * Rows read by LogTableModel. It is emptied by reset, doRetrieve and doClear, and filled only
     * by processConsoleEvent.
     */
    private final ArrayList<LogRecord> logData;

    // Components
    private final JFormattedTextField ftfEndFilter;
    private final JFormattedTextField ftfNumRecs;
    private final JFormattedTextField ftfStartFilter;
    private final AbstractTableModel logModel;
    private final JToggleButton btnCrit;
    private final JToggleButton btnInfo;
    /**
     * Grouped with the category buttons but never added to a panel. Selecting it leaves none of
     * the visible category buttons selected, which doRetrieve sends as category 0 and print titles
     * as ALL.
     */
    private final JToggleButton btnNone;
    private final JToggleButton btnNorm;
    private final JToggleButton btnOffl;
    private final JToggleButton btnWarn;
    /**
     * Column titles in LOG_COL_* order. Its size sets the model's column count, and the blank
     * first entry heads the icon column.
     */
    private final List<String> logHeader;
    /**
     * Medium-style date format. It parses a date field's text to seed the picker and formats the
     * picked date back into the field.
     */
    private final DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
    private final JCheckBox cbEndFilter;
    private final JCheckBox cbStartFilter;
    private final JCheckBox cbTypeFilter;
    private final Console myconsole;
    private final JButton btnClear;
    private final JButton btnOptions;
    private final JButton btnRetrieve;
    private final JButton calButtonEnd;
    private final JButton calButtonStart;
    private final JLabel lblNumRecs;
    private final JTable logTable;

    /**
     * Builds and lays out every component, registers this object as a listener and ends with
     * reset, which needs the table model, buttons and count label already built. The panel uses a
     * GridBagLayout: the log table fills the top and takes all extra height, and the filter form
     * sits below it with a 10-pixel gap.
     */
    public ModELog(Console caller, String className, ImageIcon icon) {
        super(className, icon);

        myconsole = caller;

        log.debug("ModELog: Creating components");

        Insets btnMargin = new Insets(1, 1, 1, 1);

        // Filled before the model is created, because getColumnCount and getColumnName read it.
        logHeader = new ArrayList<>(4); // 4 elements
        logHeader.add("");
        logHeader.add(Console.getLocalString("ELog_Date"));
        logHeader.add(Console.getLocalString("ELog_Time"));
        logHeader.add(Console.getLocalString("ELog_Desc"));

        logData = new ArrayList<>(1);
        logModel = new LogTableModel();

        logTable = new JTable(logModel);
        logTable.setRowSelectionAllowed(false);
        logTable.setColumnSelectionAllowed(false);

        // Adjust column sizes
        initCol(LOG_COL_ICON, 30, 30, false);
        // Equal minimum and maximum widths pin the icon, date and time columns at 30, 100 and 100
        // pixels. The message column is left free and takes the remaining width.
        initCol(LOG_COL_DATE, 100, 100, false);
        initCol(LOG_COL_TIME, 100, 100, false);
        logTable.getTableHeader().setPreferredSize(new Dimension(1, 20));

        JScrollPane logScrollPane = new JScrollPane(logTable);

        JPanel filtPanel = new JPanel();
        filtPanel.setOpaque(false);

        // reset enables and disables Retrieve, Clear and Options by connection state. Print is not
        // part of that check.
        btnRetrieve = new TlButton(Console.getLocalString("ELog_Retrieve"));
        btnClear = new TlButton(Console.getLocalString("ELog_Clear"));
        btnOptions = new TlButton(Console.getLocalString("ELog_Options"));
        JButton btnPrint = new TlButton(Console.getLocalString("PRINT"));

        lblNumRecs = new TlTextFieldLabel();
        // Needs lblNumRecs from the line above. If the console is ready, this first call does a
        // blocking read of the agent's log size.
        setMaxNumRecsLabel();
        ftfNumRecs = new TlFormattedTextField();
        // Stores an Integer, which doRetrieve reads back through Number.intValue.
        ftfNumRecs.setValue(DEF_MAXRECS);
        ftfNumRecs.setMinimumSize(new Dimension(40, ftfNumRecs.getMinimumSize().height));
        ftfNumRecs.setPreferredSize(new Dimension(40, ftfNumRecs.getMinimumSize().height));

        JLabel lblFilterMsg = new TlTextFieldLabel(Console.getLocalString("ELog_FilterMsg"));

        JPanel pnlTypeFilter = new JPanel();
        pnlTypeFilter.setOpaque(false);
        cbTypeFilter = new TlCheckBox(Console.getLocalString("ELog_TypeFilter"));
        cbTypeFilter.setOpaque(false);
        btnNone = new JToggleButton();
        btnNorm = new JToggleButton(Console.getLocalString("EVT_Norm"), Console.getPreloadedIcon(1));

        btnNorm.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnNorm.setHorizontalTextPosition(SwingConstants.CENTER);
        btnNorm.setMargin(btnMargin);

        btnCrit = new JToggleButton(Console.getLocalString("EVT_Crit"), Console.getPreloadedIcon(2));
        btnCrit.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnCrit.setHorizontalTextPosition(SwingConstants.CENTER);
        btnCrit.setMargin(btnMargin);

        btnWarn = new JToggleButton(Console.getLocalString("EVT_Warn"), Console.getPreloadedIcon(3));
        btnWarn.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnWarn.setHorizontalTextPosition(SwingConstants.CENTER);
        btnWarn.setMargin(btnMargin);

        btnInfo = new JToggleButton(Console.getLocalString("EVT_Info"), Console.getPreloadedIcon(4));
        btnInfo.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnInfo.setHorizontalTextPosition(SwingConstants.CENTER);
        btnInfo.setMargin(btnMargin);

        btnOffl = new JToggleButton(Console.getLocalString("EVT_Offl"), Console.getPreloadedIcon(6));
        btnOffl.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnOffl.setHorizontalTextPosition(SwingConstants.CENTER);
        btnOffl.setMargin(btnMargin);

        cbStartFilter = new TlCheckBox(Console.getLocalString("ELog_StartFilter"));
        cbStartFilter.setOpaque(false);

        ftfStartFilter = new TlFormattedTextField();

        // The start date defaults to now plus DEF_STARTDELTA days, that is, seven days back.
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, DEF_STARTDELTA);
        date = cal.getTime();
        ftfStartFilter.setValue(date);

        ftfStartFilter.setMinimumSize(new Dimension(100, ftfStartFilter.getMinimumSize().height));
        ftfStartFilter.setPreferredSize(new Dimension(100, ftfStartFilter.getMinimumSize().height));
        // Typing is disabled. The value changes through the calendar button, whose picker writes
        // new text and so fires the document listener that ticks the start check box.
        ftfStartFilter.setEditable(false);

        cbEndFilter = new TlCheckBox(Console.getLocalString("ELog_EndFilter"));
        cbEndFilter.setOpaque(false);
        ftfEndFilter = new TlFormattedTextField();

        // The end date defaults to now. Like the start field, it is read-only and changed through
        // its picker.
        ftfEndFilter.setValue(new Date());

        ftfEndFilter.setMinimumSize(new Dimension(100, ftfEndFilter.getMinimumSize().height));
        ftfEndFilter.setPreferredSize(new Dimension(100, ftfEndFilter.getMinimumSize().height));
        ftfEndFilter.setEditable(false);

        Dimension dateFieldSize = ftfStartFilter.getPreferredSize();

        calButtonStart = new JButton(new ImageIcon(Console.getLocalImage("calendar.gif")));
        calButtonStart.setName("calButtonStart");
        calButtonStart.setFocusable(false);
        calButtonStart.setBorder(BorderFactory
                .createCompoundBorder(BorderFactory.createLineBorder(Color.gray), calButtonStart.getBorder()));
        // Given the date field's height so the button lines up beside it.
        calButtonStart.setPreferredSize(new Dimension(20, dateFieldSize.height));
        calButtonStart.addActionListener(this);

        calButtonEnd = new JButton(new ImageIcon(Console.getLocalImage("calendar.gif")));
        calButtonEnd.setName("calButtonEnd");
        calButtonEnd.setFocusable(false);
        calButtonEnd.setBorder(BorderFactory
                .createCompoundBorder(BorderFactory.createLineBorder(Color.gray), calButtonEnd.getBorder()));
        calButtonEnd.setPreferredSize(new Dimension(20, dateFieldSize.height));
        calButtonEnd.addActionListener(this);

        JPanel pnlStartTime = new JPanel();
        pnlStartTime.setOpaque(true);
        pnlStartTime.setLayout(new GridBagLayout());
        pnlStartTime.add(ftfStartFilter);
        pnlStartTime.add(calButtonStart);

        JPanel pnlEndTime = new JPanel();
        pnlEndTime.setOpaque(true);
        pnlEndTime.setLayout(new GridBagLayout());
        pnlEndTime.add(ftfEndFilter);
        pnlEndTime.add(calButtonEnd);

        log.debug("ModELog: Laying out components");

        panel.setLayout(new GridBagLayout());
        // Main panel entries
        GridBagConstraints cPanel = new GridBagConstraints();
        cPanel.gridx = 0;
        cPanel.gridy = 0;
        cPanel.gridwidth = 1;
        cPanel.gridheight = 1;
        cPanel.weightx = 1.0;
        cPanel.weighty = 1.0d;
        cPanel.fill = GridBagConstraints.BOTH;
        cPanel.anchor = GridBagConstraints.CENTER;
        cPanel.insets = new Insets(0, 0, 0, 0);
        panel.add(logScrollPane, cPanel);

        cPanel.gridx = 0;
        cPanel.gridy = 1;
        cPanel.gridwidth = 1;
        cPanel.gridheight = 1;
        cPanel.weightx = 1.0;
        cPanel.weighty = 0.0d;
        cPanel.fill = GridBagConstraints.HORIZONTAL;
        cPanel.anchor = GridBagConstraints.CENTER;
        cPanel.insets = new Insets(10, 0, 0, 0);
        panel.add(filtPanel, cPanel);

        // Filter panel entry
        filtPanel.setLayout(new GridBagLayout());
        // Layout of the filter form: the record count is in row 0, the action buttons in row 1 and
        // the message in row 2, spanning four columns. The type, start and end filters take rows 4
        // to 6, each with its check box in column 0 and its control spanning columns 1 to 3.
        GridBagConstraints cFilt = new GridBagConstraints();
        cFilt.gridx = 0;
        cFilt.gridy = 0;
        cFilt.gridwidth = 1;
        cFilt.gridheight = 1;
        cFilt.weightx = 0.0;
        cFilt.weighty = 0.0d;
        cFilt.fill = GridBagConstraints.NONE;
        cFilt.anchor = GridBagConstraints.EAST;
        cFilt.insets = new Insets(0, 0, 0, 10);
        filtPanel.add(lblNumRecs, cFilt);
        cFilt.gridx = 1;
        cFilt.gridy = 0;
        cFilt.gridwidth = 1;
        cFilt.gridheight = 1;
        cFilt.weightx = 0.0;
        cFilt.weighty = 0.0d;
        cFilt.fill = GridBagConstraints.NONE;
        cFilt.anchor = GridBagConstraints.WEST;
        cFilt.insets = new Insets(0, 0, 0, 0);
        filtPanel.add(ftfNumRecs, cFilt);

        cFilt.gridx = 0;
        cFilt.gridy = 1;
        cFilt.gridwidth = 1;
        cFilt.gridheight = 1;
        cFilt.weightx = 1.0;
        cFilt.weighty = 0.0d;
        cFilt.fill = GridBagConstraints.NONE;
        cFilt.anchor = GridBagConstraints.EAST;
        cFilt.insets = new Insets(0, 0, 0, 0);
        filtPanel.add(btnRetrieve, cFilt);
        cFilt.gridx = 1;
        cFilt.gridy = 1;
        cFilt.gridwidth = 1;
        cFilt.gridheight = 1;
        cFilt.weightx = 1.0;
        cFilt.weighty = 0.0d;
        cFilt.fill = GridBagConstraints.NONE;
        cFilt.anchor = GridBagConstraints.CENTER;
        cFilt.insets = new Insets(0, 0, 0, 0);
        filtPanel.add(btnClear, cFilt);
        cFilt.gridx = 2;
        cFilt.gridy = 1;
        cFilt.gridwidth = 1;
        cFilt.gridheight = 1;
        cFilt.weightx = 1.0;
        cFilt.weighty = 0.0d;
        cFilt.fill = GridBagConstraints.NONE;
        cFilt.anchor = GridBagConstraints.CENTER;
        cFilt.insets = new Insets(0, 0, 0, 0);
        filtPanel.add(btnOptions, cFilt);
        cFilt.gridx = 3;
        cFilt.gridy = 1;
        cFilt.gridwidth = 1;
        cFilt.gridheight = 1;
        cFilt.weightx = 1.0;
        cFilt.weighty = 0.0d;
        cFilt.fill = GridBagConstraints.NONE;
        cFilt.anchor = GridBagConstraints.WEST;
        cFilt.insets = new Insets(0, 0, 0, 0);
        filtPanel.add(btnPrint, cFilt);

        cFilt.gridx = 0;
        cFilt.gridy = 2;
        cFilt.gridwidth = 4;
        cFilt.gridheight = 1;
        cFilt.weightx = 1.0;
        cFilt.weighty = 0.0d;
        cFilt.fill = GridBagConstraints.NONE;
        cFilt.anchor = GridBagConstraints.WEST;
        cFilt.insets = new Insets(7, 0, 7, 0);
        filtPanel.add(lblFilterMsg, cFilt);

        cFilt.gridx = 0;
        cFilt.gridy = 4;
        cFilt.gridwidth = 1;
        cFilt.gridheight = 1;
        cFilt.weightx = 0.0;
        cFilt.weighty = 1.0d;
        cFilt.fill = GridBagConstraints.NONE;
        cFilt.anchor = GridBagConstraints.WEST;
        cFilt.insets = new Insets(2, 0, 2, 10);
        filtPanel.add(cbTypeFilter, cFilt);
        cFilt.gridx = 1;
        cFilt.gridy = 4;
        cFilt.gridwidth = 3;
        cFilt.gridheight = 1;
        cFilt.weightx = 1.0;
        cFilt.weighty = 1.0d;
        cFilt.fill = GridBagConstraints.NONE;
        cFilt.anchor = GridBagConstraints.WEST;
        cFilt.insets = new Insets(2, 0, 2, 0);
        filtPanel.add(pnlTypeFilter, cFilt);

        // One row of equal cells with 8-pixel gaps for the five category buttons.
        pnlTypeFilter.setLayout(new GridLayout(1, 0, 8, 1));
        pnlTypeFilter.add(btnNorm);
        pnlTypeFilter.add(btnCrit);
        pnlTypeFilter.add(btnWarn);
        pnlTypeFilter.add(btnInfo);
        pnlTypeFilter.add(btnOffl);

        cFilt.gridx = 0;
        cFilt.gridy = 5;
        cFilt.gridwidth = 1;
        cFilt.gridheight = 1;
        cFilt.weightx = 0.0;
        cFilt.weighty = 1.0d;
        cFilt.fill = GridBagConstraints.NONE;
        cFilt.anchor = GridBagConstraints.WEST;
        cFilt.insets = new Insets(2, 0, 2, 10);
        filtPanel.add(cbStartFilter, cFilt);
        cFilt.gridx = 1;
        cFilt.gridy = 5;
        cFilt.gridwidth = 3;
        cFilt.gridheight = 1;
        cFilt.weightx = 1.0;
        cFilt.weighty = 1.0d;
        cFilt.fill = GridBagConstraints.NONE;
        cFilt.anchor = GridBagConstraints.WEST;
        cFilt.insets = new Insets(2, 0, 2, 0);
        filtPanel.add(pnlStartTime, cFilt);

        cFilt.gridx = 0;
        cFilt.gridy = 6;
        cFilt.gridwidth = 1;
        cFilt.gridheight = 1;
        cFilt.weightx = 0.0;
        cFilt.weighty = 1.0d;
        cFilt.fill = GridBagConstraints.NONE;
        cFilt.anchor = GridBagConstraints.WEST;
        cFilt.insets = new Insets(2, 0, 2, 10);
        filtPanel.add(cbEndFilter, cFilt);
        cFilt.gridx = 1;
        cFilt.gridy = 6;
        cFilt.gridwidth = 3;
        cFilt.gridheight = 1;
        cFilt.weightx = 1.0;
        cFilt.weighty = 1.0d;
        cFilt.fill = GridBagConstraints.NONE;
        cFilt.anchor = GridBagConstraints.WEST;
        cFilt.insets = new Insets(2, 0, 2, 0);
        filtPanel.add(pnlEndTime, cFilt);

        log.debug("ModELog: Components laid out");

        // Makes the category buttons exclusive, so at most one is selected. doRetrieve's else-if
        // chain therefore sends a single category code.
        ButtonGroup catgyGroup = new ButtonGroup();
        catgyGroup.add(btnNone);
        catgyGroup.add(btnNorm);
        catgyGroup.add(btnCrit);
        catgyGroup.add(btnWarn);
        catgyGroup.add(btnInfo);
        catgyGroup.add(btnOffl);

        // Add listeners
        btnRetrieve.addActionListener(this);
        btnClear.addActionListener(this);
        btnOptions.addActionListener(this);
        cbTypeFilter.addActionListener(this);
        btnNorm.addActionListener(this);
        btnCrit.addActionListener(this);
        btnWarn.addActionListener(this);
        // Printing runs on its own thread, so the print dialog and the job do not hold the Swing
        // event thread while pages are rendered.
        ActionListener lstPrint = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                Thread runner = new Thread() {

                    @Override
                    public void run() {
                        printData();
                    }
                };
                runner.start();
            }
        };
        btnPrint.addActionListener(lstPrint);
        btnInfo.addActionListener(this);
        btnOffl.addActionListener(this);
        ftfStartFilter.getDocument().addDocumentListener(this);
        ftfStartFilter.addActionListener(this);
        ftfEndFilter.getDocument().addDocumentListener(this);
        ftfEndFilter.addActionListener(this);

        // Console events carry new log records and display changes. Status-panel events report a
        // cleared view or a new device. processConsoleEvent handles both.
        myconsole.addConsoleListener(this);
        myconsole.getStatusPanel().addConsoleListener(this);

        reset(); // Update state
    }

    /**
     * Sets one column's width limits and whether it can be resized, looked up by its position in
     * the column model. It is only called from the constructor, before the user can reorder
     * columns.
     */
    private void initCol(int columnIdx, int minWidth, int maxWidth, boolean resizable) {
        logTable.getColumnModel().getColumn(columnIdx).setMinWidth(minWidth);
        logTable.getColumnModel().getColumn(columnIdx).setMaxWidth(maxWidth);
        logTable.getColumnModel().getColumn(columnIdx).setResizable(resizable);
    }

    /**
     * Empties the table and re-reads the agent's maximum record count for the label. It then
     * enables Retrieve, Clear and Options only while the console reports the system ready. It runs
     * at construction and when the status panel clears everything or selects another device.
     */
    private void reset() {
        // Reset state
        logData.clear();
        setMaxNumRecsLabel();
        // Set the button states based on whether the console is connected
        if (myconsole.isSysReady()) {
            btnRetrieve.setEnabled(true);
            btnClear.setEnabled(true);
            btnOptions.setEnabled(true);
        } else {
            btnRetrieve.setEnabled(false);
            btnClear.setEnabled(false);
            btnOptions.setEnabled(false);
        } // if
        logModel.fireTableDataChanged();
    }

    /**
     * Validates the count, empties the table, then writes the filter values to the agent one SNMP
     * set at a time and finally sets the retrieve trigger. The matching records arrive later as
     * NEW_ELOGREC console events. Dates and category are sent whatever the check boxes say; only
     * the mask records which boxes are ticked.
     */
    private void doRetrieve() {
        if (!myconsole.isSysReady()) {
            TlOptionPane.showMessageDialog(myconsole.getConsoleFrame(), Console.getLocalString("NOAGENT_MSG"),
                    Console.getLocalString("COMMS_ERR_TITLE"), JOptionPane.ERROR_MESSAGE);
            return;
        } // if

        // Get data and send changes
        int numRecs = ((Number) ftfNumRecs.getValue()).intValue();
        // The count must lie in 1..maxNumRecs. With a limit of 512, entering 600 or 0 shows the
        // error and puts focus back on the field, and nothing is sent.
        if ((numRecs < 1) || (numRecs > maxNumRecs)) { // Max recs...
            TlOptionPane.showMessageDialog(myconsole.getConsoleFrame(), Console.getLocalString("ELog_BadRecs_Msg"),
                    Console.getLocalString("ELog_BadRecs_Title"), JOptionPane.ERROR_MESSAGE);
            ftfNumRecs.requestFocus();
            return;
        }

        logData.clear();
        logModel.fireTableDataChanged();

        log.debug("ModELog.doRetrieve: NumRecs = " + numRecs);
        myconsole.getSnmp().requestSet(new VarKey(0, OidDefinitions.tlConEventLogFilterRecordCount, 0), numRecs,
                1);

        // Dates are sent as the field's displayed text, not as Date values.
        String startString = ftfStartFilter.getText();
        log.debug("ModELog.doRetrieve: Start = " + startString);
        myconsole.getSnmp().requestSet(new VarKey(0, OidDefinitions.tlConEventLogFilterStartDate, 0), startString,
                4);

        String endString = ftfEndFilter.getText();
        log.debug("ModELog.doRetrieve: End = " + endString);
        myconsole.getSnmp().requestSet(new VarKey(0, OidDefinitions.tlConEventLogFilterEndDate, 0), endString,
                4);

        // Only the first selected button in this chain counts, and with btnNone selected none
        // match, so 0 is sent. For example, with btnWarn selected, catgy = 0x04.
        int catgy = 0;
        if (btnNorm.isSelected()) {
            catgy |= FILT_CAT_NORM;
        } else if (btnCrit.isSelected()) {
            catgy |= FILT_CAT_CRIT;
        } else if (btnWarn.isSelected()) {
            catgy |= FILT_CAT_WARN;
        } else if (btnInfo.isSelected()) {
            catgy |= FILT_CAT_INFO;
        } else if (btnOffl.isSelected()) {
            catgy |= FILT_CAT_OFFL;
        } // if
        log.debug("ModELog.doRetrieve: Category = " + catgy);
        myconsole.getSnmp().requestSet(new VarKey(0, OidDefinitions.tlConEventLogFilterCategory, 0), catgy,
                1);

        int mask = 0;
        if (cbStartFilter.isSelected()) {
            mask |= FILT_START;
        }
        if (cbEndFilter.isSelected()) {
            mask |= FILT_END;
        }
        if (cbTypeFilter.isSelected()) {
            mask |= FILT_CATGY;
        }
        log.debug("ModELog.doRetrieve: Mask = " + mask);
        myconsole.getSnmp().requestSet(new VarKey(0, OidDefinitions.tlConEventLogFilterMask, 0), mask,
                1);

        // Trigger the retrieval
        myconsole.getSnmp().requestSet(new VarKey(0, OidDefinitions.tlConEventLogRetrieve, 0), 1, 1);
    }

    /**
     * Shows the print dialog and then prints this module through print; cancelling the dialog
     * returns without printing. The page count is reset to 1 so that the first call to print draws
     * page 0 and computes the real count for the later pages. Printer errors are only logged at
     * debug level.
     */
    private void printData() {
        try {
            PrinterJob prnJob = PrinterJob.getPrinterJob();
            Component frame = this;
            while (!(frame instanceof JFrame)) {
                frame = frame.getParent();
            }
            prnJob.setPrintable(this);
            if (!prnJob.printDialog()) {
                return;
            }
            m_maxNumPage = 1;
            prnJob.print();
        } catch (PrinterException e) {
            log.debug("Unexpected", e);
        }
    }

    /**
     * Draws one page: a bold title naming the device and the selected category, a header row with
     * the date, time and message titles, then the rows that fit on this page. The icon column is
     * left out of both the header and the rows. Returns NO_SUCH_PAGE once pageIndex reaches the
     * count stored in m_maxNumPage.
     */
    @Override
    public int print(Graphics pg, PageFormat pageFormat,
            int pageIndex) throws PrinterException {
        if (pageIndex >= m_maxNumPage) {
            return NO_SUCH_PAGE;
        }
        pg.translate((int) pageFormat.getImageableX(), (int) pageFormat.getImageableY());
        int wPage;
        int hPage;
        // In landscape, the usable width is taken as one and a half times the imageable width, and
        // drawing is clipped to it. For example, 500 points becomes 750.
        if (pageFormat.getOrientation() == PageFormat.PORTRAIT) {
            wPage = (int) pageFormat.getImageableWidth();
            hPage = (int) pageFormat.getImageableHeight();
        } else {
            wPage = (int) pageFormat.getImageableWidth();
            wPage += wPage / 2;
            hPage = (int) pageFormat.getImageableHeight();
            pg.setClip(0, 0, wPage, hPage);
        }

        String devName = myconsole.getStatusPanel().getSelDevice().getDeviceName();
        StringBuilder eventTitle;

        // The title is built from fixed English text, unlike the localized labels used elsewhere
        // in this module.
        eventTitle = new StringBuilder("Events listing for '" + devName + "' [ Filter:");

        if (btnNorm.isSelected()) {
            eventTitle.append(" NORMAL ");
        } else if (btnCrit.isSelected()) {
            eventTitle.append(" CRITICAL ");
        } else if (btnWarn.isSelected()) {
            eventTitle.append(" WARNING ");
        } else if (btnInfo.isSelected()) {
            eventTitle.append(" INFO ");
        } else if (btnOffl.isSelected()) {
            eventTitle.append(" OFFLINE ");
        } else {
            eventTitle.append(" ALL ");
        }
        eventTitle.append("]:");

        pg.setFont(logTable.getFont().deriveFont(Font.BOLD));
        pg.setColor(Color.black);
        FontMetrics fm = pg.getFontMetrics();
        int y = 0;

        y += fm.getAscent();
        pg.drawString(eventTitle.toString(), 0, y);

        y += 20;
        Font headerFont = logTable.getFont();
        pg.setFont(headerFont);
        fm = pg.getFontMetrics();

        TableColumnModel colModel = logTable.getColumnModel();
        int nColumns = colModel.getColumnCount();
        int x[] = new int[nColumns];
        // x[1] stays 0 because the loop starts at column 1, so the date column prints at the left
        // margin. Each later column starts where the previous one ends: with date and time widths
        // of 100, time prints at 100 and the message at 200.
        x[0] = 0;
        int h = fm.getAscent();
        y += h;

        // Column headers, skipping the icon column
        int nCol, nRow;
        for (nCol = 1; nCol < nColumns; nCol++) {
            TableColumn tk = colModel.getColumn(nCol);
            int width = tk.getWidth();
            if (x[nCol] + width > wPage) {
            }
            if (nCol + 1 < nColumns) {
                x[nCol + 1] = x[nCol] + width;
            }
            String title = (String) tk.getIdentifier();
            pg.drawString(title, x[nCol], y);
        }

        pg.setFont(logTable.getFont());
        fm = pg.getFontMetrics();
        int header = y, h1 = fm.getHeight();
        // Page capacity assumes a row height of 1.5 times the font height, with a minimum of 10
        // pixels. With a 14-pixel font, rowH is 21, so 630 pixels left below the header gives 30
        // rows per page.
        int rowH = Math.max((int) (h1 * 1.5), 10);
        int rowPerPage = (hPage - header) / rowH;

        //getting page count
        m_maxNumPage = Math.max((int) Math.ceil((double) logTable.getRowCount() / rowPerPage), 1);

        // The page count above is rounded up and kept for later calls; an empty table still counts
        // as one page. With 95 rows and 30 rows per page the count is 4, and page 3 covers rows 90
        // to 94. Each page's slice starts at pageIndex * rowPerPage and stops at the row count.
        int iniRow = pageIndex * rowPerPage;
        int endRow = Math.min(logTable.getRowCount(), iniRow + rowPerPage);
        for (nRow = iniRow; nRow < endRow; nRow++) {
            // Drawn rows are spaced by the plain font height h1.
            y += h1;
            for (nCol = 1; nCol < nColumns; nCol++) {
                int col = logTable.getColumnModel().getColumn(nCol).getModelIndex();
                Object obj = logTable.getValueAt(nRow, col);
                String str = obj.toString();

                pg.setColor(Color.black);
                pg.drawString(str, x[nCol], y);
            }
        }

        return Printable.PAGE_EXISTS;
    }

    /**
     * After a yes, empties the local table and then sets the agent's clear-log trigger; any other
     * answer leaves both untouched. Without a display, the confirm dialog throws
     * HeadlessException, and the clear goes ahead as if confirmed.
     */
    private void doClear() {
        if (!myconsole.isSysReady()) {
            TlOptionPane.showMessageDialog(myconsole.getConsoleFrame(), Console.getLocalString("NOAGENT_MSG"),
                    Console.getLocalString("COMMS_ERR_TITLE"), JOptionPane.ERROR_MESSAGE);
            return;
        } // if

        // Confirm
        int confirm;
        try {
            confirm = TlOptionPane.showConfirmDialog(myconsole.getConsoleFrame(),
                    Console.getLocalString("CONFIRM_CLEARLOG"), Console.getLocalString("CONFIRM_CLEARLOG_TITLE"),
                    JOptionPane.YES_NO_OPTION);
        } catch (HeadlessException ignored) {
            confirm = JOptionPane.YES_OPTION;
        }
        switch (confirm) {
        case JOptionPane.YES_OPTION:
            // Reset data
            this.logData.clear();
            logModel.fireTableDataChanged();

            // Clear event log
            myconsole.getSnmp().requestSet(new VarKey(0, OidDefinitions.tlConEventLogClear, 0), 1, 1);
            break;
        default:
            break;
        }
    }

    /**
     * Sets maxNumRecs and the count label from the agent's event-log size, read with a blocking
     * SNMP get on the calling thread. Sizes above 512 are capped: an agent reporting 1000 gives
     * 512 and a label ending "( <= 512):". With no agent or no reply, the limit becomes 0 and the
     * label shows ???.
     */
    private void setMaxNumRecsLabel() {
        // Set the number of records label

        String strMaxNumRecs;

        if (myconsole.isSysReady()) {
            varbind vbMaxNumRecs = myconsole.getSnmp()
                    .requestBlockingGetVarbinds(new VarKey(0, OidDefinitions.tlEngineEventLogMaxSize, 0), true);
            if (vbMaxNumRecs == null) {
                maxNumRecs = 0;
                strMaxNumRecs = "???";
            } else {
                maxNumRecs = ((AsnInteger) vbMaxNumRecs.getValue()).getValue();
                int recordLimit = 512;

                if (maxNumRecs > recordLimit) {
                    maxNumRecs = recordLimit;
                }
                strMaxNumRecs = Integer.toString(maxNumRecs);
            } // if
        } else {
            maxNumRecs = 0;
            strMaxNumRecs = "???";
        } // if

        String strNumRecs = Console.getLocalString("ELog_NumRecs") + " ( <= " + strMaxNumRecs + "):";

        lblNumRecs.setText(strNumRecs);
    }

    /**
     * Opens the modal options dialog, passing it the console, the frame and btnOptions.
     * loadOptions runs after pack and before the dialog is shown. setVisible(true) then blocks
     * until the modal dialog is hidden.
     */
    private void doOptions() {
        if (!myconsole.isSysReady()) {
            TlOptionPane.showMessageDialog(myconsole.getConsoleFrame(), Console.getLocalString("NOAGENT_MSG"),
                    Console.getLocalString("COMMS_ERR_TITLE"), JOptionPane.ERROR_MESSAGE);
            return;
        } // if

        // Launch options dialog
        final ELogOptionsDlg dialog = new ELogOptionsDlg(myconsole, myconsole.getConsoleFrame(), true, // Modal
                btnOptions);
        // Both close events just hide the dialog, which ends the blocking setVisible call below.
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent event) {
                dialog.setVisible(false);
            }

            @Override
            public void windowClosed(WindowEvent event) {
                dialog.setVisible(false);
            }
        });
        dialog.pack();
        dialog.loadOptions();
        dialog.setVisible(true);
    }

    /**
     * Always reports success. Filter values live only in this form and are sent when Retrieve is
     * pressed, so nothing is held here for saving.
     */
    @Override
    public boolean saveChanges(boolean force) {
        return true;
    } // saveChanges

    /**
     * Dispatches on the type of the event source, and the order of the instanceof tests matters.
     * The type-filter check box is a JToggleButton subclass, so it lands in the toggle branch. The
     * formatted date fields land in the JTextField branch.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();

        log.debug("ModELog.actionPerformed: ID = " + e.getID() + ", event = " + e.toString() + ", source = "
                + src.getClass().getName());

        if (src instanceof JButton) {
            JButton btn = (JButton) src;
            log.debug("ModELog.actionPerformed: " + btn.getText() + " pressed");
            if (btn.equals(btnRetrieve)) {
                doRetrieve();
            } else if (btn.equals(btnClear)) {
                doClear();
            } else if (btn.equals(btnOptions)) {
                doOptions();
            } else if (btn.equals(calButtonStart)) {
                // Opens a date picker at the button's screen position, seeded with the field's
                // current date; a picked date is written back as text in df's format. If df cannot
                // parse the field text, no picker opens and the text is logged.
                try {
                    Point p = calButtonStart.getLocationOnScreen();

                    DatePicker calStart = new DatePicker(myconsole, df.parse(ftfStartFilter.getText()));
                    calStart.addDateListener(new DateListener() {
                        @Override
                        public void dateChanged(Date date) {
                            ftfStartFilter.setText(df.format(date));
                        }
                    });
                    calStart.setLocation(p);
                    calStart.setVisible(true);
                } catch (ParseException ignored) {
                    log.error("Bad date: " + ftfStartFilter.getText());
                }
            } else if (btn.equals(calButtonEnd)) {
                try {
                    Point p = calButtonEnd.getLocationOnScreen();

                    DatePicker calEnd = new DatePicker(myconsole, df.parse(ftfEndFilter.getText()));
                    calEnd.addDateListener(new DateListener() {
                        @Override
                        public void dateChanged(Date date) {
                            ftfEndFilter.setText(df.format(date));
                        }
                    });
                    calEnd.setLocation(p);
                    calEnd.setVisible(true);
                } catch (ParseException ignored) {
                    log.error("Bad date: " + ftfEndFilter.getText());
                }
            } // if
        } else if (src instanceof JToggleButton) {
            JToggleButton btn = (JToggleButton) src;
            log.debug("ModELog.actionPerformed: " + btn.getText() + " pressed");
            if (btn.equals(btnNorm) || btn.equals(btnCrit) || btn.equals(btnWarn) || btn.equals(btnInfo)
                    || btn.equals(btnOffl)) {
                // Selecting a category ticks the type-filter box.
                if (btn.isSelected()) {
                    cbTypeFilter.setSelected(true);
                } // if
            } else if (btn.equals(cbTypeFilter)) {
                btnNone.setSelected(true);
            } // if() btn
        } else if (src instanceof JComboBox) {
            JComboBox cbb = (JComboBox) src;

            // Process options events
            log.debug("ModELog.actionPerformed: " + cbb.getSelectedIndex() + " selected");
        } else if (src instanceof JTextField) {
            JTextField tf = (JTextField) src;

            log.debug("ModELog.actionPerformed: " + tf.getText() + " pressed");
            // Pressing Enter in a date field ticks its check box.
            if (tf.equals(ftfStartFilter)) {
                cbStartFilter.setSelected(true);
            } else if (tf.equals(ftfEndFilter)) {
                cbEndFilter.setSelected(true);
            } // if() tf
        } // if() TextField
    }

    /**
     * Any text change in a date field, including one written by the date picker, ticks the
     * matching check box.
     */
    @Override
    public void insertUpdate(DocumentEvent e) {
        log.debug("ModELog.insertUpdate");
        Document doc = e.getDocument();

        if (doc.equals(ftfStartFilter.getDocument())) {
            cbStartFilter.setSelected(true);
        } else if (doc.equals(ftfEndFilter.getDocument())) {
            cbEndFilter.setSelected(true);
        } // if
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        log.debug("ModELog.changedUpdate");
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        log.debug("ModELog.removeUpdate");
        // Replacing text can reach the document as a removal as well as an insertion, so both
        // paths tick the box.
        insertUpdate(e); // Only one related event
    }

    /**
     * Console events add records or refresh the count limit. Status-panel events for CLEAR_ALL or
     * SELECT_DEVICE reset the module. All other events are ignored.
     */
    @Override
    public void processConsoleEvent(ConsoleEvent e) {
        Object src = e.getSource();

        log.debug("ModELog.processConsoleEvent: src=" + src.getClass().getName() + ", event=" + e.toString());

        if (src instanceof Console) {
            if (e.getCEID() == ConsoleEventID.NEW_ELOGREC) {
                LogRecord rec = (LogRecord) e.getData();
                log.debug("ModELog.processConsoleEvent: " + rec.toString());
                LogRecord rec0 = null;

                // Only the current first row is compared. A record newer than it goes to the top
                // at row 0. An older record, or any record arriving into an empty list, is
                // appended, and its row is the new size minus one; for example, with three rows an
                // older record lands at row 3. Only that one inserted row is reported to the
                // table.
                try {
                    rec0 = this.logData.get(0);
                } catch (IndexOutOfBoundsException ignored) {
                }
                int position = 0; // Insert in front
                if ((rec0 != null) && rec.newer(rec0)) {
                    this.logData.add(0, rec);
                } else { // Insert at end
                    this.logData.add(rec);
                    position = logModel.getRowCount() - 1;
                } // if
                logModel.fireTableRowsInserted(position, position);
            } else if (e.getCEID() == ConsoleEventID.NEW_DISPLAY) {
                setMaxNumRecsLabel();
            }
        } else if (src instanceof StatusPanel) {
            switch (e.getCEID()) {
            case CLEAR_ALL:
            case SELECT_DEVICE:
                reset();
                break;
            default:
                break;
            }
        } // if
    }

// Nested classes
// Log Table model

    class LogTableModel
        extends AbstractTableModel {

        /**
         * The model has no storage of its own; it reads logHeader and logData from the enclosing
         * module. Each change to logData must therefore be followed by a fire call there, as the
         * module's methods do.
         */
        @Override
        public int getColumnCount() {
            int result = logHeader.size();
            log.debug("ModELog.LogTableModel.getColumnCount = " + result);
            return result;
        }

        @Override
        public int getRowCount() {
            return logData.size();
        }

        @Override
        public String getColumnName(int colNdx) {
            String result = logHeader.get(colNdx);

            log.debug("ModELog.LogTableModel.getColumnName = " + result);
            return result;
        }

        /**
         * The column class is taken from the value in the first row, and Object is returned when
         * that value is null.
         */
        @Override
        public Class<?> getColumnClass(int colNdx) {
            // Row 0 decides the type for the whole column, so every row must hold the same type in
            // each column.
            Object obj = getValueAt(0, colNdx);

            if (obj == null) {
                return Object.class;
            }
            return obj.getClass();
        }

        @Override
        public Object getValueAt(int rowNdx, int colNdx) {
            try {
                LogRecord row = logData.get(rowNdx);

                if (row == null) {
                    return null;
                }

                switch (colNdx) {
                case LOG_COL_ICON:
                    return row.getIcon();
                case LOG_COL_DATE:
                    return Console.decode(row.getDate(), 4);
                case LOG_COL_TIME:
                    return Console.decode(row.getTime(), 5);
                case LOG_COL_MSG:
                    return row.getMsg();
                default:
                    log.debug("Unsupported column:" + colNdx);
                    return null;
                } // switch
            } catch (ArrayIndexOutOfBoundsException ignored) {
                log.info("ERR: ModELog.AbstractTableModel.getValueAttion: Cell (" + rowNdx + ", " + colNdx
                        + ") out of range.");
                return null;
            }
        }

        @Override
        public boolean isCellEditable(int rowNdx, int colNdx) {
            return false; // Read-only
        }

        /**
         * Ignores writes, in line with isCellEditable returning false for every cell.
         */
        @Override
        public void setValueAt(Object value, int rowNdx, int colNdx) { /* NOP */

        }
    }
}
