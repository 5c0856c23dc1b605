/*
 * Shows one device's event log in a table inside a console tab, and lets the user fetch, clear,
 * filter, sort, print, save and set up e-mail for those records. The constructor builds the form
 * in $$$setupUI$$$, puts the table model in place, wires the listeners, and registers with the
 * console and its status panel. A retrieve writes the filter variables over SNMP and then a
 * retrieve command. Records then come back one at a time as NEW_NLOGREC console events and are
 * added to logModel. E-mail settings are fetched with SNMP gets, and each reply arrives through
 * processVariableEvent, which caches the value and pushes it into the open e-mail dialog. The
 * nested comparators order LogRecord values by a single field, and a flag set at construction
 * picks the direction.
 */
package com.renvirel.paconsole.view.pams.log;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.controller.ConsoleEvent;
import com.renvirel.paconsole.controller.ConsoleEventID;
import com.renvirel.paconsole.controller.ConsoleListener;
import com.renvirel.paconsole.controller.VariableEvent;
import com.renvirel.paconsole.controller.VariableListener;
import com.renvirel.paconsole.model.LogRecord;
import com.renvirel.paconsole.model.VarKey;
import com.renvirel.paconsole.model.VarRecord;
import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.paconsole.utilities.gui.TlFormattedTextField;
import com.renvirel.paconsole.utilities.gui.TlOptionPane;
import com.renvirel.paconsole.view.OutputModule;
import com.renvirel.paconsole.view.StatusPanel;
import com.renvirel.paconsole.view.logs.ELogOptionsDlg;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.Document;

import org.apache.log4j.Logger;

import uk.co.westhawk.snmp.stack.AsnInteger;
import uk.co.westhawk.snmp.stack.varbind;

/**
 *=======================================================
 *    Function
 *=======================================================
 *    - Sort data in the ascending or descending order
 *    - Printing data (column header + rows)
 *    - Saving data
 *    - Setting up Email notification
 * 
 */
public class ModNLog extends OutputModule implements ActionListener, DocumentListener, ConsoleListener, VariableListener, Printable 
{
    /**
     * Shared logger; each handler writes a debug trace of its input through it.
     */
    private static final Logger log=Debug.getLog(ModNLog.class);
	/**
	 * Used when the contacts word has no nonzero byte, so "no contacts" (an empty, non-null array)
	 * stays distinct from "no reply yet" (null).
	 */
	private static final int [] EMPTY_INT = {};
	/**
	 * Never added to the layout; it joins the category ButtonGroup only so that selecting it
	 * unselects every visible category button, which doRetrieve then sends as category 0 and print
	 * labels "ALL".
	 */
	private final JToggleButton btnNone;
	private final LogTableModel logModel;	// The model containing evt log data
	/**
	 * Replaced with a new dialog on every Email press; it is assigned before getValueFromEngine
	 * registers listeners, so processVariableEvent finds it set when the replies arrive.
	 */
	private ModNLogEmailDlg dlgEmail;

    /**
     * All of these components are created in $$$setupUI$$$, which the constructor runs before
     * touching any of them.
     */
    private JFormattedTextField filterEndDateField;
    private JFormattedTextField filterStartDateField;
    private JFormattedTextField numberOfRecordsField;
    private JToggleButton criticalButton;
    private JToggleButton infoButton;
    private JToggleButton normalButton;
    private JToggleButton offlineButton;
    private JToggleButton warningButton;
    private JCheckBox eventsTypeCheckbox;
    private JCheckBox filterEndDateCheckbox;
    private JCheckBox filterStartDateCheckbox;
    private JButton clearButton;
    private JButton emailButton;
    private JButton optionsButton;
    private JButton printButton;
    private JButton retrieveButton;
    private JButton sortButton;
    private JLabel recordsToRetrieveLabel;
    private JPanel contentPane;
    private JTable logTable;
    private JButton saveButton;
    
    /**
     * Zero-based contact indices decoded from the engine's contacts word; null until the first
     * reply to a contacts get.
     */
    private int[] selContactsFromEngine;
    /**
     * Page count for the current print job; it is reset to 1 before each job so page 0 gets
     * rendered, and page 0 then stores the real count.
     */
    private int m_maxNumPage = 1;
    
    /**
     * Values cached from engine replies; they stay 0 until a reply sets them and keep their last
     * value across Email presses.
     */
    private int timeFromEngine;
    private int freqFromEngine;
    private int freqParamFromEngine;
    private int maxsizeFromEngine;
    
    private final Console myconsole;
    /**
     * Upper limit on the record count the user may request; it is 0 when the device is not ready
     * or its size could not be read, and doRetrieve then rejects every count.
     */
    private int maxNumRecs;
    
    /**
     * Bits ORed into the value sent for tlConEventLogFilterMask; for example, ticking start date
     * and type gives 0x01 | 0x04 = 0x05.
     */
    private static final int FILT_START         = 0x01; // "filter" flags
    private static final int FILT_END           = 0x02;
    private static final int FILT_CATGY         = 0x04;
    
    /**
     * Category codes sent for tlConEventLogFilterCategory; the buttons share one ButtonGroup, so
     * doRetrieve sends at most one of them.
     */
    private static final int FILT_CAT_NORM      = 0x01; // "category" flags
    private static final int FILT_CAT_CRIT      = 0x02;
    private static final int FILT_CAT_WARN      = 0x04;
    private static final int FILT_CAT_INFO      = 0x08;
    private static final int FILT_CAT_OFFL      = 0x20;

    private static final int DEF_MAXRECS = 20;          // Default number of records to retrieve
    private static final int DEF_STARTDELTA = -7;       // Days before today to set start date

    /** Builds the module. */
    public ModNLog(
        Console caller,    // The owning console
        String className,               // The class name for the GUI
        ImageIcon icon                    // The tab icon for the GUI
    )
    {
        // $$$setupUI$$$ must run right after super so the components exist before the model,
        // listeners and default values are applied to them; myconsole is set before
        // setMaxNumRecsLabel and reset read it.
        super(className, icon);
        $$$setupUI$$$();
        myconsole=caller;
        
	    log.debug("ModNLog: Creating components");
	    // The model must be set before initCol, because JTable builds its column model from the
	    // table model when setModel is called, and initCol looks columns up there.
	    logModel=new LogTableModel();
        logTable.setModel(logModel);
                
        // Column width limits
        initCol(LogColumn.LOG_COL_ICON.ordinal(), 40, 60, true);
        // At this point view order equals model order, so the LogColumn ordinals pick the intended
        // columns; the icon column gets a narrow 40 to 60 range.
        initCol(LogColumn.LOG_COL_DATE.ordinal(), 75, 200, true);
        initCol(LogColumn.LOG_COL_TIME.ordinal(), 75, 200, true);
        initCol(LogColumn.LOG_COL_HOST.ordinal(), 150, 175, true);
        initCol(LogColumn.LOG_COL_IP.ordinal(), 50, 200, true);
        initCol(LogColumn.LOG_COL_MAC.ordinal(), 100, 200, true);                
        
        JTableHeader logTableHeader = logTable.getTableHeader();
        // Only the height of 20 matters here; the header's width follows the table's layout.
        logTableHeader.setPreferredSize(new Dimension(1,20));
        logTableHeader.setUpdateTableInRealTime(true);
        // A press on a header sorts the model by the clicked column (see ColumnHeaderListener),
        // and reordering stays allowed because that listener converts view indexes to model
        // indexes.
        logTableHeader.addMouseListener(new ColumnHeaderListener());
        logTableHeader.setReorderingAllowed(true);
          
        //-- Button Mapping
        emailButton.addActionListener(this);
        sortButton.addActionListener(this);
        
        // When the system is ready this makes a blocking SNMP get, so building the module waits
        // for the device to answer.
        setMaxNumRecsLabel();
        // Stores an Integer value, which doRetrieve later reads back through Number; this replaces
        // the placeholder text set in $$$setupUI$$$.
        numberOfRecordsField.setValue(DEF_MAXRECS);
        btnNone=new JToggleButton();   // No category is selected

        // Set up date filter fields
		Calendar cal=Calendar.getInstance();
		// The start date defaults to DEF_STARTDELTA days before now; for example, a module built
		// on the 10th starts with the 3rd in the start field.
		cal.add(Calendar.DATE, DEF_STARTDELTA);
        filterStartDateField.setValue(cal.getTime());
        filterEndDateField.setValue(new Date());    // Now

		//-- Main panel components
		panel.setLayout(new GridLayout(1, 1));
        panel.add(contentPane);

        // Grouping makes the category buttons exclusive; btnNone is the member that stands for
        // "nothing selected".
        ButtonGroup catgyGroup=new ButtonGroup();
        catgyGroup.add(btnNone);
        catgyGroup.add(normalButton);
        catgyGroup.add(criticalButton);
        catgyGroup.add(warningButton);
        catgyGroup.add(infoButton);
        catgyGroup.add(offlineButton);
           
        // Category button icons
        normalButton.setIcon(Console.getPreloadedIcon(1));
        criticalButton.setIcon(Console.getPreloadedIcon(2));
        warningButton.setIcon(Console.getPreloadedIcon(3));
        infoButton.setIcon(Console.getPreloadedIcon(4));
        offlineButton.setIcon(Console.getPreloadedIcon(6));        
        
        // Button operations
        retrieveButton.addActionListener(this);
        clearButton.addActionListener(this);        
        optionsButton.addActionListener(this);
        eventsTypeCheckbox.addActionListener(this);
        normalButton.addActionListener(this);
        criticalButton.addActionListener(this);
        warningButton.addActionListener(this);
        
        //-- Button - Note: Runs the print job on a separate thread
        ActionListener lstPrint = new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
 			    Thread runner = new Thread() {
				    public void run() {
                        printData();
				    }	// -- end run
			    };	// -- end runner
			    runner.start();
            }	
        };
        printButton.addActionListener(lstPrint);    // -- end printButton.addActionListener
        saveButton.addActionListener(this);         // Save button implementation
        
        infoButton.addActionListener(this);
        offlineButton.addActionListener(this);
        
        // Set up the parameters for later
        filterStartDateField.getDocument().addDocumentListener(this);
        filterStartDateField.addActionListener(this);
        filterEndDateField.getDocument().addDocumentListener(this);
        filterEndDateField.addActionListener(this);
        
		// The console delivers new log records, and the status panel reports device selection and
		// clear-all, both of which lead to reset.
		myconsole.addConsoleListener(this);
		myconsole.getStatusPanel().addConsoleListener(this);

		// Set to the initial state
        reset();
    }   // -- end method - ModNLog

    /**
     * <p>Encapsulate the table column painful variables ...</p>
     *
     * @param iColumn  Index of column to set the widths
     * @param iMinColWidth Min Column width
     * @param iMaxColWidth Max Column width
     * @param bResizable   boolean if re-sizable or not    
     */
    private void initCol(int iColumn, 
                         int iMinColWidth, 
                         int iMaxColWidth,
                         boolean bResizable)
    {
        // iColumn is a view index; it matches the model only because this runs before the user can
        // reorder columns.
        logTable.getColumnModel().getColumn(iColumn).setMinWidth(iMinColWidth);
        logTable.getColumnModel().getColumn(iColumn).setMaxWidth(iMaxColWidth);  
        logTable.getColumnModel().getColumn(iColumn).setResizable(bResizable);     
    }
    
    /** Restores the initial state */
    private void reset() {
        // Called at construction and whenever the status panel reports SELECT_DEVICE or CLEAR_ALL,
        // so a newly chosen device starts with an empty table and its own record limit.
        logModel.clear();   // Clear out the model buffer
    	setMaxNumRecsLabel();   // We have a new device - Set/update the value from this device
        // The three device-command buttons are enabled only while the system is ready; Print,
        // Email, Sort and Save stay as they are.
        if (myconsole.isSysReady()) {
			retrieveButton.setEnabled(true);
			clearButton.setEnabled(true);
			optionsButton.setEnabled(true);
		}
		else {
			retrieveButton.setEnabled(false);
			clearButton.setEnabled(false);
			optionsButton.setEnabled(false);
		}
        // Tells the table the whole model changed so it repaints from the now empty data.
        logModel.fireTableDataChanged();
	}   // -- end method - reset

    /**
     * <p>Helper method: <i>doRetrieve</i>.</p> 
     * <p>
     * Will set up the parameters specified, and sends the
     * retrieve command to the device.
     * </p>
     */
    private void doRetrieve()
    {
        // Without a device there is nothing to send the filters to, so the user is told and
        // nothing else changes.
        if (!myconsole.isSysReady()) {
            TlOptionPane.showMessageDialog(
                myconsole.getConsoleFrame(), 
                Console.getLocalString("NOAGENT_MSG"),
                Console.getLocalString("COMMS_ERR_TITLE"),
                0
            );
            return;
        }   // -- end if: No device
        
        
        // Valid counts run from 1 to maxNumRecs inclusive; with a limit of 250, 300 is refused,
        // and with a limit of 0 every count is refused and focus returns to the field.
        int	numRecs=((Number)numberOfRecordsField.getValue()).intValue();
        if ((numRecs<1)||(numRecs>maxNumRecs)) {
            TlOptionPane.showMessageDialog(
                myconsole.getConsoleFrame(), 
                Console.getLocalString("ELog_BadRecs_Msg"),
                Console.getLocalString("ELog_BadRecs_Title"),
                0
            );
            numberOfRecordsField.requestFocus();
            return;
        }

        // This will trigger the model retrieve -> UI updates ...
        logModel.clear();   // Remove the old data
        log.debug("ModNLog.doRetrieve: NumRecs = "+numRecs);
        // Every set uses a VarKey with 0 on both sides of the OID; integer values are passed with
        // a trailing 1 and the date strings with 4.
        myconsole.getSnmp().requestSet(
            new VarKey(
                0,
                OidDefinitions.tlConEventLogFilterRecordCount, 
                0
            ),
            numRecs,
            1
        );
        // The text shown in the field is sent, not the field's Date value, so the device receives
        // the date exactly as it is displayed.
        String startString=filterStartDateField.getText();
        log.debug("ModNLog.doRetrieve: Start = "+startString);
        myconsole.getSnmp().requestSet(
            new VarKey(
                0,
                OidDefinitions.tlConEventLogFilterStartDate, 
                0
            ),
            startString,
            4
        );
        String endString=filterEndDateField.getText();
        log.debug("ModNLog.doRetrieve: End = "+endString);
        myconsole.getSnmp().requestSet(
            new VarKey(
                0, 
                OidDefinitions.tlConEventLogFilterEndDate, 
                0
            ),
            endString,
            4
        );
        // See which category is selected
        int catgy=0;
        // The if-else chain picks the first selected button in this order; when btnNone holds the
        // selection, catgy stays 0.
        if (normalButton.isSelected())
            catgy|=FILT_CAT_NORM;
        else if (criticalButton.isSelected())
            catgy|=FILT_CAT_CRIT;
        else if (warningButton.isSelected())
            catgy|=FILT_CAT_WARN;
        else if (infoButton.isSelected())
            catgy|=FILT_CAT_INFO;
        else if (offlineButton.isSelected())
            catgy|=FILT_CAT_OFFL;
        log.debug("ModNLog.doRetrieve: Category = "+catgy);
        myconsole.getSnmp().requestSet(
            new VarKey(
                0,
                OidDefinitions.tlConEventLogFilterCategory, 
                0
            ),
            catgy,
            1
        );
        // The mask is built from the checkboxes alone, independent of the values above; for
        // example, end date plus type gives 0x02 | 0x04 = 6, and the date and category variables
        // are still sent when their bits are clear.
        int mask=0;
        if (filterStartDateCheckbox.isSelected()) mask|=FILT_START;
        if (filterEndDateCheckbox.isSelected()) mask|=FILT_END;
        if (eventsTypeCheckbox.isSelected()) mask|=FILT_CATGY;
        log.debug("ModNLog.doRetrieve: Mask = "+mask);
        myconsole.getSnmp().requestSet(
            new VarKey(
                0, 
                OidDefinitions.tlConEventLogFilterMask, 
                0
            ),
            mask,
            1
        );
        // The actual "go" command ...
        myconsole.getSnmp().requestSet(
            new VarKey(
                0, 
                OidDefinitions.tlConEventLogRetrieve, 
                0
            ),
            2,
            1
        );
    }   // -- end method - doRetrieve   
    
    /**
     * <p>Bring up the Print dialog box and print all entry information of the table</p>
     */
    private void printData() 
    {
        // Runs on the thread started by the Print button, not on the event dispatch thread.
        try {
            PrinterJob prnJob = PrinterJob.getPrinterJob();
            Component frame = this;
            while ( !(frame instanceof JFrame) )
            {
                frame = frame.getParent();
            }
            
            // This object serves as the Printable; a false return from printDialog means the user
            // cancelled, and no page is rendered.
            prnJob.setPrintable(this);
            if (!prnJob.printDialog()) return;
           
            // Set to 1 so that print() accepts page 0, where it computes the real page count;
            // PrinterJob keeps asking for higher page indexes until print() returns NO_SUCH_PAGE.
            m_maxNumPage = 1;
            prnJob.print();
        }
        catch (PrinterException e) { 
            // A printer failure is only logged at debug level; the user sees no message.
            log.debug("Unexpected", e);
        }
    }   // -- end method - printData
    
    /**
     * <p>Prints one page of the event table</p>
     * 
     * @param pg           The system graphics engine to paint the values
     * @param pageFormat   The specified page for printing
     * @param pageIndex    The page index for the section of the table
     * @throws             PrinterException if error occurs during painting operation   
     */
    public int print(Graphics pg, PageFormat pageFormat, int pageIndex) 
                   throws PrinterException 
    {  
        // Page 0 always passes on the first call, and later indexes are checked against the count
        // that page 0 computed.
        if (pageIndex >= m_maxNumPage) return Printable.NO_SUCH_PAGE;
        // Shifts the origin to the printable area so all later drawing can start at 0,0.
        pg.translate((int)pageFormat.getImageableX(), 
                     (int)pageFormat.getImageableY());
          
        int wPage, hPage;
        // In landscape the drawable width is widened by half and clipped to it; for example, an
        // imageable width of 500 becomes 750.
        if (pageFormat.getOrientation() == PageFormat.PORTRAIT) {
            wPage = (int)pageFormat.getImageableWidth();
            hPage = (int)pageFormat.getImageableHeight();
        }
        else {
            wPage = (int)pageFormat.getImageableWidth();
            wPage += wPage/2;
            hPage = (int)pageFormat.getImageableHeight();
            pg.setClip(0,0,wPage,hPage);
        }                   

        // The title repeats the category in the same order doRetrieve checks the buttons, and
        // falls back to "ALL" when btnNone is selected.
        String devName = myconsole.getStatusPanel().getSelDevice().getDeviceName();
        StringBuilder eventTitle = new StringBuilder("Events listing for '" + devName + "' [ Filter:");
        if (normalButton.isSelected()) {
            eventTitle.append(" NORMAL ");
        }
        else if (criticalButton.isSelected()) {
            eventTitle.append(" CRITICAL ");
        }
        else if (warningButton.isSelected()) {
            eventTitle.append(" WARNING ");
        }
        else if (infoButton.isSelected()) {
            eventTitle.append(" INFO ");
        }
        else if (offlineButton.isSelected()) {
            eventTitle.append(" OFFLINE ");
        }
        else {
            eventTitle.append(" ALL ");
        }
        eventTitle.append("]:");
        
        // The title is drawn in bold with its baseline one ascent down from the top.
        pg.setFont(logTable.getFont().deriveFont(Font.BOLD));
        pg.setColor(Color.black);
        FontMetrics fm = pg.getFontMetrics();
        int y=0;      
        y += fm.getAscent();     
        pg.drawString(eventTitle.toString(),0,y);
          
        // 20 units below the title baseline, plus one ascent, gives the baseline for the column
        // headings.
        y += 20;     
        Font headerFont = logTable.getFont();
        pg.setFont(headerFont);
        fm = pg.getFontMetrics();  
        TableColumnModel colModel = logTable.getColumnModel();
        int nColumns = colModel.getColumnCount();
        // x holds the left edge of each view column; column 0, the icon column, is never drawn, so
        // column 1 starts at 0; for example, widths 100 and 80 give x[2] = 100 and x[3] = 180.
        int[] x = new int[nColumns];
        x[0]=0; int h=fm.getAscent();
        y += h;
        
        int nCol;
        for (nCol=1; nCol<nColumns; nCol++) {
	        TableColumn tk = colModel.getColumn(nCol);
	        int width = tk.getWidth();
	        if (x[nCol] + width > wPage) {}
	        if (nCol+1 < nColumns) x[nCol+1] = x[nCol] + width;
	        // The heading text comes from the column identifier, cast to String.
	        String title = (String)tk.getIdentifier();
	        pg.drawString(title,x[nCol],y);
        }
          
        // Prepare for the Parameters ...
        pg.setFont(logTable.getFont());
        fm = pg.getFontMetrics();
        // header is the heading baseline; the rows fill the height below it.
        int header = y;
        h = fm.getHeight();
        // Rows are budgeted at 1.5 times the font height, with a floor of 10; for example, a page
        // 700 high with header 50 and h 14 gives rowH 21 and 30 rows per page.
        int rowH = Math.max((int)(h*1.5), 10);
        int rowPerPage=(hPage-header)/rowH;
        // With 30 rows per page, 75 rows give ceil(2.5) = 3 pages; an empty table still gives 1
        // page, so the title and headings print.
        m_maxNumPage = Math.max((int)Math.ceil(logTable.getRowCount()/(double)rowPerPage),1);
          	      	      
      	// Page 1 at 30 rows per page covers rows 30 to 59, and endRow is capped at the row count
      	// for the last page.
      	int iniRow=pageIndex*rowPerPage;
      	int endRow=Math.min(logTable.getRowCount(), iniRow+rowPerPage);
      	int col, nRow;

        // Each row moves the baseline down one font height and draws columns 1 onward at the x
        // positions found for the headings.
        for (nRow=iniRow; nRow<endRow; nRow++) {
	      y += h;
	      for (nCol=1; nCol<nColumns; nCol++) {   
	          col = logTable.getColumnModel().getColumn(nCol).getModelIndex();
	          Object obj = logTable.getValueAt(nRow, col);
	          String str = obj.toString();
	          pg.setColor(Color.black);
	          pg.drawString(str,x[nCol],y);
	      }
        }	// -- end main for-Loop
        
        // Telling the job this page exists makes it ask for the next index, which returns
        // NO_SUCH_PAGE once it reaches m_maxNumPage.
        return Printable.PAGE_EXISTS;    	
    }   // --end method - Print

    /** 
     * <p>Clears the current log records after confirm with user. Issues the clear cmd
     * immediately. We don't wait to retrieve the cmd from the device ...</p>
     */
    private void doClear()
    {
        // The same readiness guard as doRetrieve; without a device, neither the local table nor
        // the device is cleared.
        if (!myconsole.isSysReady()) {
            TlOptionPane.showMessageDialog(
                myconsole.getConsoleFrame(), 
                Console.getLocalString("NOAGENT_MSG"),
                Console.getLocalString("COMMS_ERR_TITLE"),
                0
            );
            return;
        }   // -- end if
    
        int choice;
        try {
            // Under a headless environment the confirmation cannot be shown, and the clear then
            // goes ahead as if the user had agreed.
            choice=TlOptionPane.showConfirmDialog(
                    myconsole.getConsoleFrame(),
                    Console.getLocalString("CONFIRM_CLEARLOG"),
                    Console.getLocalString("CONFIRM_CLEARLOG_TITLE"),
                    0
                );
            }
        catch (HeadlessException e1) {  // 0=yes
            choice=0;   
        }
    	// Choice 0 empties the local table first and then sends the clear command with value 2,
    	// without waiting for any reply; choice 1 does nothing, and any other result is only
    	// logged.
    	switch (choice) {
	    case 0:
            // Clear out what we're holding, then clear out the device
            logModel.clear();
            myconsole.getSnmp().requestSet(
                    new VarKey(0, OidDefinitions.tlConEventLogClear, 0),
                    2,
                    1
                );
            break;
	    case 1:
	        break;
	    default:
            log.debug("Unsupported case:" + choice);
	        break;
	    }   // -- end switch
    }   // -- end method - doClear
    
    /**
     * <p>Reads the maximum number of records to retrieve from the device and updates the label</p>
     */
    private void setMaxNumRecsLabel()
    {
        String strMaxNumRecs, strNumRecs;
        // A blocking get with the flag true; a null varbind (no answer) gives a limit of 0 and the
        // text "???", just as when the system is not ready.
        if (myconsole.isSysReady()) {
            varbind vbMaxNumRecs=myconsole.getSnmp().requestBlockingGetVarbinds(
                new VarKey(0, OidDefinitions.tlEngineEventLogMaxSize, 0), 
                true
            );
            if (vbMaxNumRecs==null) {
                maxNumRecs = 0;
                strMaxNumRecs="???";
            }
            else {
                maxNumRecs = ((AsnInteger)vbMaxNumRecs.getValue()).getValue();
                strMaxNumRecs = Integer.toString(maxNumRecs);
            }
        }
        else {
            maxNumRecs= 0;
            strMaxNumRecs="???";
        }
        
        // The label reads the localized prefix followed by the limit; for example, a limit of 250
        // gives "<prefix> ( <= 250):".
        strNumRecs = Console.getLocalString("ELog_NumRecs") +
				         " ( <= "+strMaxNumRecs+"):";
        recordsToRetrieveLabel.setText(strNumRecs);
    }   // -- end method - setMaxNumRecsLabel

    /**
     * <p>Helper method: <i>doOptions</i>.</p> 
     * <p>
     * Will show the event log options dialog.
     * </p>
     */
    private void doOptions()
    {
        // Options need a device, so without one the user only gets the error message.
        if (!myconsole.isSysReady()) {
            TlOptionPane.showMessageDialog(
                myconsole.getConsoleFrame(), 
                Console.getLocalString("NOAGENT_MSG"),
                Console.getLocalString("COMMS_ERR_TITLE"),
                0
            );
            return;
        }

        // The dialog receives the console, its frame and the Options button; it is built anew on
        // each press.
        final ELogOptionsDlg dialog=new ELogOptionsDlg(
	            myconsole, 
                myconsole.getConsoleFrame(), 
                true,
                optionsButton
            );
        // Closing or disposing the window only hides it.
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
	            dialog.setVisible(false);
            }
            public void windowClosed(WindowEvent event) {
	            dialog.setVisible(false);
            }
        });
        // The dialog is sized, then filled with the current options, then shown.
        dialog.pack();
        dialog.loadOptions();
        dialog.setVisible(true);
    }   // -- end method - doOptions

    //--------------------------------------------------------------
    // OutputModule methods
    //--------------------------------------------------------------
    /** 
     * @param force Ignored; there is nothing to save.
     * @return true if we are currently saved (or it doesn't matter).
     */
    public boolean saveChanges(boolean force) {
    	// The module holds no editable state, so the console never has to prompt before closing
    	// it.
    	return true;	// Nothing to save
    }	// -- end method - saveChanges

    //--------------------------------------------------------------
    // ActionListener
    //--------------------------------------------------------------
    /**
     * <p>Listen for events on the UI</p>
     * 
     * @param e The action event
     */
    public void actionPerformed(ActionEvent e) 
    {
        // Dispatch is by the source's type; a JButton is not a JToggleButton, and JCheckBox
        // extends JToggleButton, so eventsTypeCheckbox is handled in the toggle branch.
        JButton btn;            // Button that has been pressed
        JToggleButton btnTog;   // Toggle button presses
        JTextField tf;
        JComboBox cbb;
        Object src=e.getSource();

        log.debug("ModNLog.actionPerformed: ID = "+e.getID()
            + ", event = " + e.toString() 
            + ", source = " + src.getClass().getName()
		);
		
        // Act on this depending on which button initiated it
        if (src instanceof JButton) {
            btn=(JButton) src;
            // Debug code. Will identify which button caused this action.
            log.debug("ModNLog.actionPerformed: "+btn.getText()+" pressed");	
		
		    // Buttons are matched by identity against the fields, since JButton does not override
		    // equals.
		    if (btn.equals(retrieveButton)) doRetrieve();
	        else if (btn.equals(clearButton)) doClear();
	        else if (btn.equals(optionsButton)) doOptions();
	        else if (btn.equals(sortButton)) {
	   		    // The sort dialog receives this module and calls back into sort() with the chosen
	   		    // columns.
	   		    SortDialog sortDlg = new SortDialog(this);
	   		    sortDlg.setVisible(true);
	        }
	        else if (src.equals(emailButton)) {
		        // A fresh dialog each time; it must be assigned before getValueFromEngine, because
		        // the replies write into dlgEmail.
		        dlgEmail=new ModNLogEmailDlg(myconsole, this);
		        
		        getValueFromEngine();	    // Request the e-mail settings from the engine
		        // On the first press the cached values are still 0 or null, so the dialog is
		        // filled later by processVariableEvent; on later presses the values from earlier
		        // replies fill it at once. Unlike the later update, this path also requires
		        // freqParamFromEngine > 0.
		        if (selContactsFromEngine != null && 
		            freqParamFromEngine > 0 && 
		            freqFromEngine > 0 && 
		            timeFromEngine > 0) {
			        dlgEmail.setSelContacts(selContactsFromEngine);
			        dlgEmail.setTimeOnScreen(timeFromEngine, 
			                                 freqFromEngine, 
			                                 freqParamFromEngine, 
			                                 maxsizeFromEngine);
		        }
		    
		        dlgEmail.setVisible(true);
	        }	// -- end if
	        else if (btn.equals(saveButton)) {
		        // With no rows there is nothing to save, and the press does nothing.
		        if ( logModel.getRowCount() > 0 ) {
			        LogSaveDialog logSaveDlg = new LogSaveDialog(this, logModel);
			        logSaveDlg.setVisible(true);
		        }	// -- end if
	        }	// -- end if
        }   // -- end if
        // Toggle buttons
        else if (src instanceof JToggleButton) {
            btnTog=(JToggleButton) src;
            log.debug("ModNLog.actionPerformed: "+btnTog.getText()+" pressed");	
    
            // Choosing a category ticks the type checkbox so the category filter takes effect
            // without a second click.
            if (btnTog.equals(normalButton) ||
                btnTog.equals(criticalButton) ||
                btnTog.equals(warningButton) ||
                btnTog.equals(infoButton) ||
                btnTog.equals(offlineButton)) {
                // If any values other than "none" is set, then check the "by category" check box
                if (btnTog.isSelected()) {
                    eventsTypeCheckbox.setSelected(true);
                }
            }   
            else if (btnTog.equals(eventsTypeCheckbox)) {   // The category check box selects the "none" button
                btnNone.setSelected(true);
            }
        }   // -- end else if
        // Combo box
        else if (src instanceof JComboBox) {
            cbb=(JComboBox) src;
            log.debug("ModNLog.actionPerformed: "+cbb.getSelectedIndex()+" selected");	
        }
        else if (src instanceof JTextField) {
            tf=(JTextField) src;
            log.debug("ModNLog.actionPerformed: "+tf.getText()+" pressed");	
            // Enter was hit on a text field .. fairly same effect as pressing checkbox
            if (tf.equals(filterStartDateField)) {
                filterStartDateCheckbox.setSelected(true);
            }
            else if (tf.equals(filterEndDateField)) {
                filterEndDateCheckbox.setSelected(true);
            }
        }
    }   // -- end action performed
    
    /** Registers the e-mail variables with this variable listener and requests their values from the snmp engine */
    private void getValueFromEngine()
    {
	    // Five new VarRecords are built on every call and registered with the console, each with
	    // this module as listener.
	    VarRecord varLogEmailContact = new VarRecord(myconsole, 
	                                                 new VarKey(0, OidDefinitions.tlEngineEventLogEmailContacts, 0), 
	                                                 2, 
	                                                 "tlEngineEventLogEmailContacts");
	                                                 
	    VarRecord varLogEmailFreq  = new VarRecord(myconsole, 
	                                               new VarKey(0, OidDefinitions.tlEngineEventLogEmailFreq, 0), 
	                                               2, 
	                                               "tlEngineEventLogEmailFreq");
	                                                 
	    VarRecord varLogEmailFreqParam = new VarRecord(myconsole, 
	                                                   new VarKey(0, OidDefinitions.tlEngineEventLogEmailFreqParam, 0), 
	                                                   2, 
	                                                   "tlEngineEventLogEmailFrqParam");
	                                                   
	    VarRecord varLogEmailTime = new VarRecord(myconsole, 
	                                              new VarKey(0, OidDefinitions.tlEngineEventLogEmailTime, 0), 
	                                              2, 
	                                              "tlEngineEventLogEmailTime");
	                                              
	    VarRecord varLogEmailMaxSize = new VarRecord(myconsole, 
	                                                 new VarKey(0, OidDefinitions.tlEngineEventLogEmailMaxSize, 0), 
	                                                 2, 
	                                                 "tlEngineEventLogEmailMaxSize");
	                                                 
    	// Listeners are attached before the gets are sent, so no reply can arrive unheard.
    	myconsole.addVar(varLogEmailContact);
    	varLogEmailContact.addVariableListener(this);
    
    	myconsole.addVar(varLogEmailFreq);
    	varLogEmailFreq.addVariableListener(this);    	
    	
    	myconsole.addVar(varLogEmailFreqParam);
    	varLogEmailFreqParam.addVariableListener(this);    	
    	
    	myconsole.addVar(varLogEmailTime);
    	varLogEmailTime.addVariableListener(this);    	    	
    	
    	myconsole.addVar(varLogEmailMaxSize);
    	varLogEmailMaxSize.addVariableListener(this);    	    	
    	
    	// get values from engine
    	myconsole.getSnmp().requestGet(
    	    new VarKey(0, OidDefinitions.tlEngineEventLogEmailContacts, 0)
        );
    	myconsole.getSnmp().requestGet(
    	    new VarKey(0, OidDefinitions.tlEngineEventLogEmailFreq, 0)
        );
    	myconsole.getSnmp().requestGet(
    	    new VarKey(0, OidDefinitions.tlEngineEventLogEmailFreqParam, 0)
        );
    	myconsole.getSnmp().requestGet(
    	    new VarKey(0, OidDefinitions.tlEngineEventLogEmailTime, 0)
        );
    	myconsole.getSnmp().requestGet(
    	    new VarKey(0, OidDefinitions.tlEngineEventLogEmailMaxSize, 0)
        );
    }	//-- end method - getValueFromEngine  
       
    //**************************************************************************
    //	DocumentListener
    //**************************************************************************
    public void insertUpdate(DocumentEvent e)
    {
        // Any text change in a date field ticks its checkbox; changes to other documents are
        // ignored.
        log.debug("ModNLog.insertUpdate");
        Document doc=e.getDocument();
        if (doc.equals(filterStartDateField.getDocument())) {
            filterStartDateCheckbox.setSelected(true);
        }
        else if (doc.equals(filterEndDateField.getDocument())) {
            filterEndDateCheckbox.setSelected(true);
        }
    }   // -- end method - insertUpdate

    public void changedUpdate(DocumentEvent e)
    {
        // Attribute-only changes do not alter the date text, so they have no effect.
        log.debug("ModNLog.changedUpdate");
    }   // -- end method - changedUpdate

    public void removeUpdate(DocumentEvent e)
    {
        log.debug("ModNLog.removeUpdate");
        // Deleting text counts as an edit, so it ticks the checkbox too.
        insertUpdate(e);
    }   // -- end method - removeUpdate

    //**************************************************************************
    //	ConsoleListener
    //**************************************************************************
    /** Make sure the most up to date information is being show */ 
    public void processConsoleEvent(ConsoleEvent e) {
		// Two sources arrive here: the console, for new records, and the status panel, for device
		// changes.
		Object src=e.getSource();
		log.debug("ModNLog.processConsoleEvent: src="+src.getClass().getName()
				+", event="+e.toString()
		);

        if (src instanceof Console) {
            // Each NEW_NLOGREC event carries one LogRecord, which is appended to the model; other
            // console event IDs are ignored.
            if (e.getCEID() == ConsoleEventID.NEW_NLOGREC) {
                LogRecord rec = (LogRecord) e.getData();
                log.info("ModNLog.processConsoleEvent: "+rec.toString());
                log.debug("ModNLog.processConsoleEvent: "+rec.toString());
                logModel.addRecord(rec);
            } 	// -- end if

        } else if (src instanceof StatusPanel) {
            // CLEAR_ALL falls through to SELECT_DEVICE, so both reset the table, the record limit
            // and the button states.
            switch (e.getCEID()) {
    		case CLEAR_ALL:
    		case SELECT_DEVICE:
	    		reset();
    	        break;
    		default:
    		    break;
    		}	// -- end switch
        }// -- end else if
    }	// -- end method - processConsoleEvent
    
    /** Any returned values from engine will go here */
    public void processVariableEvent(VariableEvent e)
    {
        // The source is the VarRecord registered in getValueFromEngine; the first OID prefix that
        // matches decides which cache it updates.
        VarRecord varRecord = (VarRecord) e.getSource();
        log.info("ModNLog.processVariableEvent: e=" + e.toString() + " varRecord=" + varRecord.toString() ); 
        
        if (varRecord.getKey().getOid().startsWith(OidDefinitions.tlEngineEventLogEmailTime)) {
	        timeFromEngine = varRecord.getIntValue();
        } else if (varRecord.getKey().getOid().startsWith(OidDefinitions.tlEngineEventLogEmailFreq)) {
	        freqFromEngine = varRecord.getIntValue();
        } else if (varRecord.getKey().getOid().startsWith(OidDefinitions.tlEngineEventLogEmailFreqParam)) {
	        freqParamFromEngine = varRecord.getIntValue();
        } else if (varRecord.getKey().getOid().startsWith(OidDefinitions.tlEngineEventLogEmailContacts)) {
	        // One contact index per byte, stored 1-based
	        int temp = varRecord.getIntValue();
	        // Lower bytes are decoded even when zero, so 0x00010000 gives three entries, [-1, -1,
	        // 0].
	        if (( temp & 0xff000000) != 0) {
		        // four contacts
		        selContactsFromEngine = new int[4];
		        selContactsFromEngine[0] = (temp & 0xff) - 1;
		        selContactsFromEngine[1] = ((temp >> 8) & 0xff) - 1;
		        selContactsFromEngine[2] = ((temp >> 16) & 0xff) - 1;
		        selContactsFromEngine[3] = ((temp >> 24) & 0xff) - 1;
	        } else if ((temp & 0xff0000) != 0) {
		        // three contacts
		        selContactsFromEngine = new int[3];
		        selContactsFromEngine[0] = (temp & 0xff) - 1;
		        selContactsFromEngine[1] = ((temp >> 8) & 0xff) - 1;
		        selContactsFromEngine[2] = ((temp >> 16) & 0xff) - 1;
	        } else if ((temp & 0xff00) != 0) {
		        // two contacts
		        selContactsFromEngine = new int[2];
		        selContactsFromEngine[0] = (temp & 0xff) - 1;
		        selContactsFromEngine[1] = ((temp >> 8) & 0xff) - 1;
	        } else if ((temp & 0xff) != 0) {
		        // one contact
		        selContactsFromEngine = new int[1];
		        selContactsFromEngine[0] = (temp & 0xff) - 1;
	        } else {
		        // A zero word leaves a non-null empty array, so the check below treats contacts as
		        // received.
		        selContactsFromEngine = EMPTY_INT;
	        }
        } else if (varRecord.getKey().getOid().startsWith(OidDefinitions.tlEngineEventLogEmailMaxSize)) {
	        maxsizeFromEngine = varRecord.getIntValue();
        }
        
        // check for validation
        if (selContactsFromEngine != null && 
            freqFromEngine > 0 && 
            timeFromEngine > 0) {
		    dlgEmail.setSelContacts(selContactsFromEngine);
		    dlgEmail.setTimeOnScreen(timeFromEngine, 
		                             freqFromEngine, 
		                             freqParamFromEngine, 
		                             maxsizeFromEngine);
        }	// -- end if                                  
    }   //-- end method - processVarEvent

    /**
     * Passes the chosen columns and flag straight to the model, which does the reordering.
     */
    public void sort(List<LogColumn> columns, boolean selected) 
    {
        logModel.sort(columns, selected);
    }

    /**
     * Builds the form: contentPane has two rows, the table's scroll pane in row 0 and the control
     * panel in row 1, and panel1 is a 5x8 grid of controls.
     */
    private void $$$setupUI$$$() {
        contentPane = new JPanel();
        contentPane.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1));
        contentPane.setName("null.contentPane");
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(5, 8, new Insets(0, 0, 0, 0), -1, -1));
        panel1.setOpaque(false);
        contentPane.add(panel1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        recordsToRetrieveLabel = new JLabel();
        // Placeholder text only; setMaxNumRecsLabel replaces it with the device's own limit.
        recordsToRetrieveLabel.setText("Maximum number of records to retrieve ( <= 250):");
        recordsToRetrieveLabel.setDisplayedMnemonic('X');
        recordsToRetrieveLabel.setDisplayedMnemonicIndex(2);
        panel1.add(recordsToRetrieveLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        // The record count field starts as the text "20" and becomes a numeric value when the
        // constructor calls setValue.
        numberOfRecordsField = new TlFormattedTextField();
        numberOfRecordsField.setColumns(3);
        numberOfRecordsField.setHorizontalAlignment(0);
        numberOfRecordsField.setText("20");
        panel1.add(numberOfRecordsField, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JLabel label1 = new JLabel();
        label1.setText("To filter the data, one or more of the following can be applied:");
        panel1.add(label1, new GridConstraints(1, 0, 1, 4, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        eventsTypeCheckbox = new JCheckBox();
        eventsTypeCheckbox.setOpaque(false);
        eventsTypeCheckbox.setText("Show events of type:");
        eventsTypeCheckbox.setMnemonic('T');
        eventsTypeCheckbox.setDisplayedMnemonicIndex(15);
        panel1.add(eventsTypeCheckbox, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null, 0, false));
        final JPanel panel2 = new JPanel();
        // Five columns with gaps of 8 and 1; the two true flags make the category buttons equal in
        // width and height.
        panel2.setLayout(new GridLayoutManager(1, 5, new Insets(0, 0, 0, 0), 8, 1, true, true));
        panel2.setOpaque(false);
        panel1.add(panel2, new GridConstraints(2, 1, 1, 3, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null, 0, false));
        normalButton = new JToggleButton();
        normalButton.setHorizontalTextPosition(SwingConstants.CENTER);
        normalButton.setMargin(new Insets(1, 1, 1, 1));
        normalButton.setText("Normal");
        normalButton.setMnemonic('N');
        normalButton.setDisplayedMnemonicIndex(0);
        normalButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        panel2.add(normalButton, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        criticalButton = new JToggleButton();
        criticalButton.setHorizontalTextPosition(SwingConstants.CENTER);
        criticalButton.setMargin(new Insets(1, 1, 1, 1));
        criticalButton.setText("Critical");
        criticalButton.setMnemonic('I');
        criticalButton.setDisplayedMnemonicIndex(2);
        criticalButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        panel2.add(criticalButton, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        warningButton = new JToggleButton();
        warningButton.setHorizontalTextPosition(SwingConstants.CENTER);
        warningButton.setMargin(new Insets(1, 1, 1, 1));
        warningButton.setText("Warning");
        warningButton.setMnemonic('W');
        warningButton.setDisplayedMnemonicIndex(0);
        warningButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        panel2.add(warningButton, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        infoButton = new JToggleButton();
        infoButton.setHorizontalTextPosition(SwingConstants.CENTER);
        infoButton.setMargin(new Insets(1, 1, 1, 1));
        infoButton.setText("Info");
        infoButton.setMnemonic('F');
        infoButton.setDisplayedMnemonicIndex(2);
        infoButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        panel2.add(infoButton, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        offlineButton = new JToggleButton();
        offlineButton.setHorizontalTextPosition(SwingConstants.CENTER);
        offlineButton.setMargin(new Insets(1, 1, 1, 1));
        offlineButton.setText("Offline");
        offlineButton.setMnemonic('L');
        offlineButton.setDisplayedMnemonicIndex(3);
        offlineButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        panel2.add(offlineButton, new GridConstraints(0, 4, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        filterStartDateCheckbox = new JCheckBox();
        filterStartDateCheckbox.setOpaque(false);
        filterStartDateCheckbox.setText("Show events on or after this date:");
        filterStartDateCheckbox.setMnemonic('A');
        filterStartDateCheckbox.setDisplayedMnemonicIndex(18);
        panel1.add(filterStartDateCheckbox, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null, 0, false));
        // Both date fields start empty; the constructor then gives them Date values for a week ago
        // and now.
        filterStartDateField = new JFormattedTextField();
        filterStartDateField.setColumns(9);
        filterStartDateField.setHorizontalAlignment(0);
        filterStartDateField.setText("");
        panel1.add(filterStartDateField, new GridConstraints(3, 1, 1, 3, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        filterEndDateCheckbox = new JCheckBox();
        filterEndDateCheckbox.setOpaque(false);
        filterEndDateCheckbox.setText("Show events on or before this date:");
        filterEndDateCheckbox.setMnemonic('B');
        filterEndDateCheckbox.setDisplayedMnemonicIndex(18);
        panel1.add(filterEndDateCheckbox, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null, 0, false));
        filterEndDateField = new JFormattedTextField();
        filterEndDateField.setColumns(9);
        filterEndDateField.setHorizontalAlignment(0);
        filterEndDateField.setText("");
        panel1.add(filterEndDateField, new GridConstraints(4, 1, 1, 3, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        // Retrieve, Clear, Options, Print and Email sit in row 0 after the count field, and a
        // spacer in column 7 takes the extra width.
        retrieveButton = new JButton();
        retrieveButton.setText("Retrieve Records");
        retrieveButton.setMnemonic('R');
        retrieveButton.setDisplayedMnemonicIndex(0);
        panel1.add(retrieveButton, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        clearButton = new JButton();
        clearButton.setText("Clear Records");
        clearButton.setMnemonic('C');
        clearButton.setDisplayedMnemonicIndex(0);
        panel1.add(clearButton, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        optionsButton = new JButton();
        optionsButton.setText("Options");
        optionsButton.setMnemonic('O');
        optionsButton.setDisplayedMnemonicIndex(0);
        panel1.add(optionsButton, new GridConstraints(0, 4, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        printButton = new JButton();
        printButton.setText("Print");
        printButton.setMnemonic('P');
        printButton.setDisplayedMnemonicIndex(0);
        panel1.add(printButton, new GridConstraints(0, 5, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        emailButton = new JButton();
        emailButton.setText("Email");
        emailButton.setMnemonic('E');
        emailButton.setDisplayedMnemonicIndex(0);
        panel1.add(emailButton, new GridConstraints(0, 6, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final Spacer spacer1 = new Spacer();
        panel1.add(spacer1, new GridConstraints(0, 7, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null, 0, false));
        // Sort and Save sit in row 1 under Print and Email.
        sortButton = new JButton();
        sortButton.setText("Sort");
        sortButton.setMnemonic('S');
        sortButton.setDisplayedMnemonicIndex(0);
        panel1.add(sortButton, new GridConstraints(1, 5, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        saveButton = new JButton();
        saveButton.setText("Save");
        saveButton.setMnemonic('V');
        saveButton.setDisplayedMnemonicIndex(2);
        panel1.add(saveButton, new GridConstraints(1, 6, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JScrollPane scrollPane1 = new JScrollPane();
        contentPane.add(scrollPane1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null, 0, false));
        logTable = new JTable();
        // Sets the preferred viewport size to -1, -1.
        logTable.setPreferredScrollableViewportSize(new Dimension(-1, -1));
        scrollPane1.setViewportView(logTable);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        // Returns the root panel that the constructor adds to the tab.
        return contentPane;
    }

    private class ColumnHeaderListener extends MouseAdapter {
        /**
         * Sorts by the pressed header; the view index is converted to a model index so sorting
         * still follows the clicked field after columns are reordered.
         */
        public void mousePressed(MouseEvent evt) {
            JTable table = ((JTableHeader)evt.getSource()).getTable();
	        TableColumnModel colModel = table.getColumnModel();
	    
	        // The index of the column whose header was clicked
	        int vColIndex = colModel.getColumnIndexAtX(evt.getX());
	        int mColIndex = table.convertColumnIndexToModel(vColIndex);
	        
        	// getColumnIndexAtX returns -1 for a point right of the last column, and the press is
        	// then ignored.
        	if (vColIndex == -1) return;  // Return if not clicked on any column header
        	
           // Determine if mouse was clicked between column heads
           Rectangle headerRect = table.getTableHeader().getHeaderRect(vColIndex);
           
           if (vColIndex == 0) headerRect.width -= 3;       // Hard-coded constant
	       else headerRect.grow(-3,0);                     // Hard-coded constant
	       
           if (!headerRect.contains(evt.getX(),evt.getY())) {
		    // Mouse was clicked between column heads
	       }   // -- end if
	       
           // Sorts on any press inside a heading, whatever the result of the edge test above.
           logModel.sortAllRowsBy(mColIndex);
        }   // -- end method
    }   // -- end class

    //
    // Comparator Class
    //

    static class LogIPCompare implements Comparator<LogRecord>
	{
		/**
		 * Fixed at construction; each comparator instance sorts in one direction only.
		 */
		boolean ascending;

		LogIPCompare(boolean ascending) {
			this.ascending = ascending;
		}

		/**
		 * result stays 0 until two octets differ, and that difference decides the order.
		 */
		public int compare(LogRecord obj1, LogRecord obj2) 
		{
			int result = 0;
    	    StringTokenizer st1, st2; 
      		
			// "localhost" sorts first regardless of the ascending flag, and two "localhost"
			// records compare as equal.
			if ("localhost".equals(obj1.getIpaddress()))
                return "localhost".equals(obj2.getIpaddress()) ? 0 : -1;
			else {
				if ("localhost".equals(obj2.getIpaddress()))
					return 1;
				else {
					st1 = new StringTokenizer(obj1.getIpaddress(), ".");	
					st2 = new StringTokenizer(obj2.getIpaddress(), ".");

                    // The first differing octet decides the order
                    while (st1.hasMoreTokens() && result == 0) {
	                    int byte1 = Integer.parseInt(st1.nextToken());
	                    int byte2 = Integer.parseInt(st2.nextToken());
                    	
	                    if (byte1 > byte2)
		                    result = 1;
	                    if (byte1 < byte2)
	                        result = -1;
                    }	// -- end main loop
                    
                    // Only the numeric result is flipped; the localhost cases above return before
                    // this point, so localhost stays first in both directions.
                    if (!ascending)
	                    result = -result;
				}	// -- end else
			}	// -- end else
								
			return result;
		}		// -- End Compare
	}   // -- end class

    static class LogMacCompare implements Comparator<LogRecord>
	{
        boolean ascending;

        LogMacCompare(boolean ascending) {
			this.ascending = ascending;
        }

		public int compare(LogRecord obj1, LogRecord obj2) 
		{
			// MAC text is compared with String.compareTo, so the order is by character code, and
			// upper and lower case sort apart.
			if (ascending)
				return obj1.getMacaddress().compareTo(obj2.getMacaddress());
			else
				return obj2.getMacaddress().compareTo(obj1.getMacaddress());
		}
	}

    static class LogTypeCompare implements Comparator<LogRecord>
	{
		boolean ascending;

		LogTypeCompare(boolean ascending) {
			this.ascending = ascending;
		}

		public int compare(LogRecord obj1, LogRecord obj2) 
		{
			// Subtraction gives the order; with the flag true, types 1 and 3 return 3 - 1 = 2, so
			// the record with the larger type comes first.
			if (ascending)
				return (obj2.getType() - obj1.getType());
			else
				return (obj1.getType() - obj2.getType());
		}
	}

    static class LogHostCompare implements Comparator<LogRecord>
	{
		boolean ascending;

        LogHostCompare(boolean ascending) {
    		this.ascending = ascending;
		}

        /**
         * Host names are compared with String.compareTo, so the order is by character code and
         * case-sensitive.
         */
        public int compare(LogRecord obj1, LogRecord obj2) {
			if (ascending)
				return obj1.getHostName().compareTo(obj2.getHostName());
			else
				return obj2.getHostName().compareTo(obj1.getHostName());
		}
    }   // -- end class

    static class LogDescCompare implements Comparator<LogRecord>
	{
		boolean ascending;

        LogDescCompare(boolean ascending) {
            this.ascending = ascending;
        }

        /**
         * Messages are compared with String.compareTo; equal messages return 0 and keep their
         * relative order under a stable sort.
         */
        public int compare(LogRecord obj1, LogRecord obj2) {    
			//	Compare Description
    	    if (ascending)
				return (obj1.getMsg().compareTo(obj2.getMsg()));
			else
				return (obj2.getMsg().compareTo(obj1.getMsg()));
		}	// -- end compare
	}   //  -- end class

    static class LogDateCompare implements Comparator<LogRecord>
    {
       boolean ascending;
       
       LogDateCompare(boolean ascending) {
	       this.ascending = ascending;
       }
       
	   public int compare(LogRecord obj1, LogRecord obj2) 
	   {
		   // Dates are compared as text, character by character, so the result matches calendar
		   // order only when the date text is laid out with fixed-width fields from year down to
		   // day.
		   String s1 = obj1.getDate();
		   String s2 = obj2.getDate();		   
		   
		   if (ascending)
		       return s1.compareTo(s2);
		   else
		       return s2.compareTo(s1);
	   }	// -- end method
    }   // -- end class
    
    static class LogTimeCompare implements Comparator<LogRecord>
	{
		boolean ascending;

        LogTimeCompare(boolean ascending) {
            this.ascending = ascending;
        }

        /**
         * Uses the natural ordering of the time value, with the operands swapped for the
         * descending direction.
         */
        public int compare(LogRecord obj1, LogRecord obj2) {
            if (ascending)
                return obj1.getTime().compareTo(obj2.getTime());
            else
                return obj2.getTime().compareTo(obj1.getTime());
        }
    }

}   // -- end class
