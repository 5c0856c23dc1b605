/*
 * Builds a non-modal Swing dialog where the user chooses when the event log is emailed, which
 * contacts get it and the largest email size, then writes those choices to the engine as SNMP
 * sets. The time of day is paired with a once, daily, weekly or monthly frequency, the size runs
 * from 1 to 10 Mb, and up to four contacts can be picked. setTimeOnScreen decodes engine integers
 * into the controls. On Save, saveUserSelectedContacts and saveUserSelectedTime check the controls
 * and encode them into the *ToEngine fields, which SendSelContactTimeToEngine then reads, so both
 * save steps must succeed before anything is sent. Times travel as HHMMSS integers and once-dates
 * as YYYYMMDD integers.
 */
package com.renvirel.paconsole.view.pams.log;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.model.VarKey;
import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.renvirel.paconsole.model.settings.CntRecord;
import com.renvirel.paconsole.model.snmp.Snmp;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.paconsole.utilities.gui.TlFormattedTextField;
import com.renvirel.paconsole.utilities.gui.TlOptionPane;
import com.renvirel.paconsole.view.settings.ContactSelection;
import com.renvirel.paconsole.view.settings.ModCont;
import com.renvirel.util.gui.datepicker.DateListener;
import com.renvirel.util.gui.datepicker.DatePicker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerDateModel;

import org.apache.log4j.Logger;

/**
 * Acts as its own ActionListener for the Save, Cancel, contacts and calendar buttons;
 * actionPerformed tells them apart by comparing the event source with each button field.
 */
public class ModNLogEmailDlg extends JDialog implements ActionListener  {
	/**
	 * Day names in combo order, so index 0 is Sunday; the engine's weekly parameter is this index
	 * plus one, 1 for Sunday through 7 for Saturday.
	 */
	private static final String[] weekly = {"Sunday", "Monday", "Tuesday",
        "Wednesday", "Thursday", "Friday", "Saturday"};
	
	 private static final Logger log = Debug.getLog(ModNLogEmailDlg.class);
	 /**
	  * Shared zero-length array used as the initial preselection, so the contact list starts with
	  * nothing selected until setSelContacts supplies rows.
	  */
	 private static final int[] EMPTY_INT = new int[0];
	 
	 private final JFormattedTextField ftfOnce;
	 private final ContactSelection cntList;
	 
	 private final JRadioButton rbDaily;
	 private final JRadioButton rbMonthly;
	 private final JRadioButton rbOnce;
	 private final JRadioButton rbWeekly;
	 /**
	  * Medium date style used by the calendar button both to parse the current ftfOnce text and to
	  * format the picked date back, so the field's text must stay in this style for the picker to
	  * open.
	  */
	 private final DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
	 private final JComboBox cbMaxSize;
	 
	 private final JComboBox cbMonthly;
	 private final JComboBox cbWeekly;
	 private final JSpinner spinTime;
	 
	 private final Console myconsole;
	 private final JButton btnCancel;
	 private final JButton btnContacts;
	 private final JButton btnSave;
	 private final JButton calBtnOnce;
	 /**
	  * Four slots of contact row numbers handed to Console.pack4Contacts on Save; the four matches
	  * the limit enforced in saveUserSelectedContacts.
	  */
	 private final int[] selContactsToEngine;
	 /**
	  * Rows to preselect in the contact list; setSelContacts stores the caller's array by
	  * reference.
	  */
	 private int[] selContacts;
	 /**
	  * Encoded values filled by the save methods and read by SendSelContactTimeToEngine: time as
	  * HHMMSS, frequency 0 once, 1 daily, 2 weekly, 3 monthly, its parameter, and the size in Mb
	  * from 1 to 10.
	  */
	 private int timeToEngine, freqToEngine, freqParamToEngine, maxsizeToEngine;

	ModNLogEmailDlg(Console callingConsole, ModNLog caller){
		// Owned by the console frame and non-modal, so the console stays usable while the dialog
		// is open.
		super(callingConsole.getConsoleFrame(),false);
		
		myconsole = callingConsole;
		
		ModNLogEmailDlg.log.debug("ModNLogEmailDlg");
		setTitle("Event log email configurations");
	
		selContacts = ModNLogEmailDlg.EMPTY_INT;
	    selContactsToEngine = new int[4]; //filled from the user's selection and sent to the engine only on Save
	    
	    JPanel panel = new JPanel();
	    panel.setOpaque(false);
		getContentPane().add(panel);
		 //panel1
		JPanel pnlInfo = new JPanel(); 
		pnlInfo.setOpaque(false);
		pnlInfo.setBorder(BorderFactory.createTitledBorder("Date and time settings"));
	      pnlInfo.setLayout(new GridBagLayout());
	      GridBagConstraints c = new GridBagConstraints();
	      
	      JLabel lblIcon = new JLabel(new ImageIcon(Console.getLocalImage(
		            "mod_evts/contnotify.png")));
		 
	      //1.info
	      JTextArea  lblDateSetting = new JTextArea("Use the settings below to configure when and to whom the event log " +
          		"will be emailed");
	      lblDateSetting.setOpaque(false);
	      lblDateSetting.setLineWrap(true);
	      lblDateSetting.setWrapStyleWord(true);
	        lblDateSetting.setEditable(false);
	      //2. spinTime
	        JLabel lblSchedTime = new JLabel("Time of day");
	        lblSchedTime.setFont(new Font("SanSerif", Font.BOLD, 12));
	        
	        // Spinner model starts at the current time with no bounds and steps by hour; only its
	        // hour and minute are later sent.
	        final SpinnerDateModel sm = new SpinnerDateModel(new Date(), null, null,
	                Calendar.HOUR_OF_DAY);
	            spinTime = new JSpinner(sm);
	            // The hh:mm aa pattern produces text such as 03:45 PM, which is what TimeConvert
	            // parses on Save; changing this pattern without changing TimeConvert would break
	            // saving.
	            final JSpinner.DateEditor de = new JSpinner.DateEditor(spinTime, "hh:mm aa");
	            spinTime.setEditor(de);
	            
	            spinTime.setMinimumSize(new Dimension(90, spinTime.getMinimumSize().height));
	            spinTime.setPreferredSize(new Dimension(90, spinTime.getMinimumSize().height));
	        
	            // 3. Date settings 
	            ftfOnce = new TlFormattedTextField();
	            ftfOnce.setValue(new Date());
	            
	            ftfOnce.setMinimumSize(new Dimension(100, ftfOnce.getMinimumSize().height));
	            ftfOnce.setPreferredSize(new Dimension(100, ftfOnce.getMinimumSize().height));
	            // Disabled so the user changes the date through the calendar button rather than by
	            // typing, which keeps its text in the medium style the parsers expect.
	            ftfOnce.setEnabled(false);
	            final Dimension dateFieldSize = ftfOnce.getPreferredSize();//Used later for set the pop-up date button
	            
	            calBtnOnce = new JButton(new ImageIcon(Console.getLocalImage("calendar.gif")));
	            calBtnOnce.setName("calBtnOnce");
	            calBtnOnce.setFocusable(false);
	            calBtnOnce.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.gray),
	                    calBtnOnce.getBorder()));
	            calBtnOnce.setPreferredSize(new Dimension(20, dateFieldSize.height));
	            calBtnOnce.addActionListener(this);
	        
	            JPanel pnlOnce = new JPanel();
	            pnlOnce.setOpaque(true);
	            
	            GridBagLayout gridbag = new GridBagLayout();    
	            pnlOnce.setLayout(gridbag);
	            c.gridx = 0;
	            c.gridy = 0;
	            c.gridwidth = 1;
	            c.gridheight = 1;
	            c.weightx = 0.0;
	            c.weighty = 0.0;
	            c.fill = GridBagConstraints.NONE;
	            c.anchor = GridBagConstraints.WEST;
	            c.insets = new Insets(0, 0, 0, 0);
	            pnlOnce.add(ftfOnce, c);
	            
	            c.gridx = 1;
	            c.gridy = 0;
	            c.gridwidth = 1;
	            c.gridheight = 1;
	            c.weightx = 0.0;
	            c.weighty = 0.0;
	            c.fill = GridBagConstraints.NONE;
	            c.anchor = GridBagConstraints.WEST;
	            c.insets = new Insets(0, 0, 0, 0);
	            pnlOnce.add(calBtnOnce, c);
	            
	        //4. Schedule frequencies
	        JLabel lblSchedFreq = new JLabel("Frequency");
	        lblSchedFreq.setFont(new Font("SanSerif", Font.BOLD, 12));
	        // Grouping makes the four frequency buttons mutually exclusive; Daily starts selected,
	        // so saveUserSelectedTime normally finds one of them chosen.
	        final ButtonGroup btngrpFreq = new ButtonGroup();
	        rbDaily = new JRadioButton("Daily", true);//default-->select
	        rbWeekly = new JRadioButton("Weekly");
	        rbMonthly = new JRadioButton("Monthly");
	        rbOnce = new JRadioButton("Once");
	        
	        btngrpFreq.add(rbDaily);
	        btngrpFreq.add(rbWeekly);
	        btngrpFreq.add(rbMonthly);
	        btngrpFreq.add(rbOnce);
	        
	        // combo-boxes
	        cbWeekly = new JComboBox(weekly);
	        cbMonthly = new JComboBox();
	        
	        // Monthly choices stop at 28 so each offered day exists in every month; the chosen
	        // index plus one is the day sent to the engine, e.g. index 20 gives 21, shown as 21st
	        // day.
	        int i =1;
	        while (i <= 28) {   
	            // Get the right ending based on the day number.
	            String sPadding = "th day";
	            if (i == 1 || i == 21)
	                sPadding = "st day";
	            else if (i == 2 || i == 22)
	                sPadding = "nd day";
	            else if (i == 3 || i == 23)
	                sPadding = "rd day";
	    
	            cbMonthly.addItem(Integer.toString(i) + sPadding);
	            i++;
	        }
	        
	        // 5. Maximum email size
	        JLabel lblMaxSize = new JLabel("Maximum email size: ");
	        lblMaxSize.setFont(new Font("SanSerif", Font.BOLD, 12));
	        cbMaxSize = new JComboBox();
	        
	        // Sizes 1 Mb to 10 Mb; index i stands for i + 1 Mb, the same mapping used by
	        // setTimeOnScreen and saveUserSelectedTime.
	        int j = 1;
	        while (j <= 10) {
	        		String sPadding = " Mb";
	        		cbMaxSize.addItem(Integer.toString(j) + sPadding);
	        		j++;
	        }
	        
	        
	        //Place pnInfo components
	        c.gridx = 0;
		    c.gridy = 0;
		    c.gridwidth = 2;
		    c.gridheight = 1;
		    c.weightx = 1.0;
		    c.weighty = 0.1;
		    c.fill = GridBagConstraints.HORIZONTAL;
		    c.anchor = GridBagConstraints.FIRST_LINE_START;
		    c.insets = new Insets(40, 20, 0, 20);
		    pnlInfo.add(lblDateSetting, c);
		    
		    c.gridx = 0;
		    c.gridy = 1;
		    c.gridwidth = 1;
		    c.gridheight = 1;
		    c.weightx = 1.0;
		    c.weighty = 0.1;
		    c.fill = GridBagConstraints.HORIZONTAL;
		    c.anchor = GridBagConstraints.LINE_START;
		    c.insets = new Insets(0, 20, 0, 0);
		    pnlInfo.add(lblSchedTime, c);
		    
		    c.gridx = 1;
		    c.gridy = 1;
		    c.gridwidth = 1;
		    c.gridheight = 1;
		    c.weightx = 1.0;
		    c.weighty = 0.1;
		    c.fill = GridBagConstraints.NONE;
		    c.anchor = GridBagConstraints.LINE_START;
		    c.insets = new Insets(0, 0, 0, 20);
		    pnlInfo.add(spinTime, c);
		    
		    c.gridx = 0;
		    c.gridy = 2;
		    c.gridwidth = 2;
		    c.gridheight = 1;
		    c.weightx = 1.0;
		    c.weighty = 0.1;
		    c.fill = GridBagConstraints.HORIZONTAL;
		    c.anchor = GridBagConstraints.WEST;
		    c.insets = new Insets(0, 20, 0, 20);
		    pnlInfo.add(lblSchedFreq, c);
		    
		    c.gridx = 0;
		    c.gridy = 3;
		    c.gridwidth = 1;
		    c.gridheight = 1;
		    c.weightx = 1.0;
		    c.weighty = 0.1;
		    c.fill = GridBagConstraints.NONE;
		    c.anchor = GridBagConstraints.WEST;
		    c.insets = new Insets(0, 20, 0, 0);
		    
		    
		    c.gridx = 1;
		    c.gridy = 3;
		    c.gridwidth = 1;
		    c.gridheight = 1;
		    c.weightx = 1.0;
		    c.weighty = 0.1;
		    c.fill = GridBagConstraints.NONE;
		    c.anchor = GridBagConstraints.WEST;
		    c.insets = new Insets(0, 0, 0, 20);
		    
		    c.gridx = 0;
		    c.gridy = 4;
		    c.gridwidth = 2;
		    c.gridheight = 1;
		    c.weightx = 1.0;
		    c.weighty = 0.1;
		    c.fill = GridBagConstraints.NONE;
		    c.anchor = GridBagConstraints.WEST;
		    c.insets = new Insets(0, 20, 0, 20);
		    pnlInfo.add(rbDaily, c);
		    
		    c.gridx = 0;
		    c.gridy = 5;
		    c.gridwidth = 1;
		    c.gridheight = 1;
		    c.weightx = 1.0;
		    c.weighty = 0.1;
		    c.fill = GridBagConstraints.NONE;
		    c.anchor = GridBagConstraints.WEST;
		    c.insets = new Insets(0, 20, 0, 0);
		    pnlInfo.add(rbWeekly, c);
		    
		    c.gridx = 1;
		    c.gridwidth = 5;
		    c.gridheight = 1;
		    c.weightx = 1.0;
		    c.weighty = 0.1;
		    c.fill = GridBagConstraints.NONE;
		    c.anchor = GridBagConstraints.WEST;
		    c.insets = new Insets(0, 0, 0, 20);
		    pnlInfo.add(cbWeekly, c);
		    
		    c.gridx = 0;
		    c.gridy = 6;
		    c.gridwidth = 1;
		    c.gridheight = 1;
		    c.weightx = 1.0;
		    c.weighty = 0.1;
		    c.fill = GridBagConstraints.NONE;
		    c.anchor = GridBagConstraints.WEST;
		    c.insets = new Insets(0, 20, 40, 0);
		    pnlInfo.add(rbMonthly, c);
		    
		    c.gridx = 1;
		    c.gridy = 6;
		    c.gridwidth = 1;
		    c.gridheight = 1;
		    c.weightx = 1.0;
		    c.weighty = 0.1;
		    c.fill = GridBagConstraints.NONE;
		    c.anchor = GridBagConstraints.WEST;
		    c.insets = new Insets(0, 0, 40, 20); //bottom padding is higher to leave white space
		    pnlInfo.add(cbMonthly, c);
		    
		    c.gridx = 0;
		    c.gridy = 7;
		    c.gridwidth = 1;
		    c.gridheight = 1;
		    c.weightx = 1.0;
		    c.weighty = 0.1;
		    c.fill = GridBagConstraints.NONE;
		    c.anchor = GridBagConstraints.WEST;
		    c.insets = new Insets(0, 20, 40, 0);  //bottom padding is higher to leave white space
		    pnlInfo.add(lblMaxSize, c);
		    
		    c.gridx = 1;
		    c.gridy = 7;
		    c.gridwidth = 1;
		    c.gridheight = 1;
		    c.weightx = 1.0;
		    c.weighty = 0.1;
		    c.fill = GridBagConstraints.NONE;
		    c.anchor = GridBagConstraints.WEST;
		    c.insets = new Insets(0, 0, 40, 20);  //bottom padding is higher to leave white space
		    pnlInfo.add(cbMaxSize, c);
		    
		    //panel2
		    final JPanel pnlList = new JPanel();
		    pnlList.setOpaque(false);
		    // Contact list is created here but not filled until populate runs at the end of the
		    // constructor.
		    cntList = new ContactSelection(myconsole);
		    
		    btnContacts = new JButton(Console.getLocalString("BEvt_CN_ModCont"));
		    btnSave = new JButton("Save");
		    btnCancel = new JButton(Console.getLocalString("CANCEL"));
		    
		    //main panel
		    panel.setOpaque(false);
			panel.setLayout(new GridBagLayout());
			GridBagConstraints gbc = new GridBagConstraints();
			
			//1. Icon
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.gridwidth = 1;
			gbc.gridheight = 2;
			gbc.weightx = 0.1;
			gbc.weighty = 1.0;
			gbc.anchor = GridBagConstraints.NORTH;
			gbc.fill = GridBagConstraints.NONE;
			panel.add(lblIcon, gbc);
			//2. Info pnl
			gbc.gridx = 1;
			gbc.gridy = 0;
			gbc.gridwidth = 1;
			gbc.gridheight = 1;
			gbc.weightx = 1.0;
			gbc.weighty = 1.0;
			gbc.anchor = GridBagConstraints.NORTH;
			gbc.fill = GridBagConstraints.BOTH;
			panel.add(pnlInfo, gbc);
			//3. Contacts List
			gbc.gridx = 2;
			gbc.gridy = 0;
			gbc.gridwidth = 3;
			gbc.gridheight = 1;
			gbc.weightx = 0.0;
			gbc.weighty = 1.0;
			gbc.anchor = GridBagConstraints.NORTH;
			gbc.fill = GridBagConstraints.BOTH;
			panel.add(pnlList, gbc);
			pnlList.setBorder(BorderFactory.createTitledBorder("Email contacts"));
			pnlList.setLayout(new GridBagLayout());
			final GridBagConstraints cList = new GridBagConstraints();
			cList.insets = new Insets(5, 10, 5, 10); 
			cList.gridx = 0;
			cList.gridy = 0;
			cList.gridwidth = 1;
			cList.gridheight = 1;
			cList.weightx = 1.0;
			cList.weighty = 1.0;
			cList.fill = GridBagConstraints.BOTH;
			pnlList.add(cntList, cList);
			cList.gridx = 0;
			cList.gridy = 1;
			cList.gridwidth = 1;
			cList.gridheight = 1;
			cList.weightx = 1.0;
			cList.weighty = 0.1;
			cList.fill = GridBagConstraints.NONE;
			cList.anchor = GridBagConstraints.EAST;
			pnlList.add(btnContacts, cList);
			//4.Buttons
			gbc.gridx = 2;
			gbc.gridy = 1;
			gbc.gridwidth = 1;
			gbc.gridheight = 1;
			gbc.weightx = 0.0;
			gbc.weighty = 0.1;
			gbc.fill = GridBagConstraints.NONE;
			gbc.anchor = GridBagConstraints.EAST;
			btnSave.setMinimumSize(new Dimension(80, 24));
			panel.add(btnSave, gbc );
			gbc.gridx = 3;
			gbc.gridy = 1;
			gbc.gridwidth = 1;
			gbc.gridheight = 1;
			gbc.weightx = 0.0;
			gbc.weighty = 0.1;
			gbc.fill = GridBagConstraints.NONE;
			gbc.anchor = GridBagConstraints.EAST;
			btnCancel.setMinimumSize(new Dimension(80, 24));
			panel.add(btnCancel, gbc);
									
			//Action listeners
			btnContacts.addActionListener(this);
		    btnSave.addActionListener(this);
		    btnCancel.addActionListener(this);
	    
		    //Set size and center on screen
		    panel.setPreferredSize(new Dimension(600, 400));
		    // pack lays out the 600 by 400 panel first so getWidth and getHeight are known for
		    // centering on the screen.
		    pack();
		    setLocation((Console.getScrnSize().width - getWidth()) / 2,
		            (Console.getScrnSize().height - getHeight()) / 2);
		    // Runs last because it needs cntList, which is created above.
		    populate();
	}
	
	/**
	 * Loads the contacts into the list and then reselects the rows in selContacts; on the first
	 * call that array is empty, so nothing is selected.
	 */
	private void populate() {
	
		cntList.populate();
		cntList.setSelectedContacts(selContacts);
		
	}
	
	/**
	 * Applies the given rows to the list at once, replacing whatever the user had selected there.
	 */
	void setSelContacts(int[] selContacts_in) {
		selContacts = selContacts_in;
		cntList.setSelectedContacts(selContacts); 
	}

	/**
	 * Decodes the engine's values into the controls; a negative time or frequency, or a size of
	 * zero or less, leaves that control unchanged, and a frequency other than 0 to 3 selects no
	 * button.
	 */
	public void setTimeOnScreen(int timeFromEngine, int freqFromEngine, int freqParamFromEngine, int maxsizeFromEngine) {
		if ( maxsizeFromEngine > 0) {
			// Engine size n maps to index n - 1, so 1 selects the 1 Mb entry.
			cbMaxSize.setSelectedIndex(maxsizeFromEngine - 1);
			cbMaxSize.repaint();
		}
		
		if ( timeFromEngine >= 0 ) {
			final GregorianCalendar gc1 = new GregorianCalendar();
            // Time is HHMMSS: for 154500 the hour is 154500 / 10000 = 15 and the minute is 4500 /
            // 100 = 45; seconds are cleared and the date part stays today's.
            gc1.set(Calendar.HOUR_OF_DAY, timeFromEngine / 10000);
            gc1.set(Calendar.MINUTE, (timeFromEngine % 10000) / 100);
            gc1.set(Calendar.SECOND, 0);
            //set the spinTime.
            spinTime.getModel().setValue(gc1.getTime());
            spinTime.repaint();
		}
		if (freqFromEngine >= 0) {
			if (freqFromEngine == 0 ) { // Once
				rbOnce.setSelected(true);
				// initialize the calendar.
                final GregorianCalendar gc2 = new GregorianCalendar();
                // The Once parameter is YYYYMMDD; the month is reduced by one because Calendar
                // months count from 0, so a value ending in 0307 gives MONTH 2, March, and day 7.
                final int calYear = freqParamFromEngine / 10000;
                final int calMonth = (freqParamFromEngine % 10000 / 100) - 1;
                final int calDay = freqParamFromEngine % 100;
                gc2.set(Calendar.YEAR, calYear);
                gc2.set(Calendar.MONTH, calMonth);
                gc2.set(Calendar.DAY_OF_MONTH, calDay);
                
                // set the date in ftfOnce.
                final String date = DateFormat.getDateInstance(DateFormat.MEDIUM).
                        format(gc2.getTime());
                // Written as text in medium style so the calendar button and saveUserSelectedTime
                // can parse it again.
                ftfOnce.setText(date);
				
			}else if (freqFromEngine == 1) { //daily
				rbDaily.setSelected(true);
				rbDaily.repaint();
			} else if (freqFromEngine == 2) {//weekly
				rbWeekly.setSelected(true);
				rbWeekly.repaint();
				// Engine parameter 1 maps to index 0, Sunday.
				cbWeekly.setSelectedIndex(freqParamFromEngine - 1);
				cbWeekly.repaint();
			} else if (freqFromEngine == 3) {//monthly
				rbMonthly.setSelected(true);
				rbMonthly.repaint();
				// Engine day 1 maps to index 0, the 1st day entry.
				cbMonthly.setSelectedIndex(freqParamFromEngine - 1);
				cbMonthly.repaint();
			}
		}
		
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
	    // Handle actions by calling the reaction to them.
	    final Object src = e.getSource();
	    log.debug("ModBEvtCN.actionPerformed: ID = " + e.getID() + ", event = " +
	             e.toString() + ", source = " + src.getClass().getName()
	             );
	    if (src instanceof JButton) {
	    	final JButton btn = (JButton) src;
	        log.debug("ModBEvtCN.actionPerformed: " + btn.getText() + "  pressed");
	    	// Opens the Settings contacts module on its first tab and closes this dialog without
	    	// saving anything.
	    	if (btn.equals(btnContacts)) {
	    		myconsole.selectModule("Settings", "ModCont");
	            final ModCont module = (ModCont) myconsole.getModule("ModCont");
	            module.tabbedPane.setSelectedIndex(0);
	            dispose();
	    	} else if (btn.equals(btnSave)) {
	    		//collect the user's selection, then send it to the engine
	    		if (saveUserSelectedContacts() && saveUserSelectedTime()) {
		    		SendSelContactTimeToEngine();
	    			dispose();
	    		}
	    	} else if (btn.equals(btnCancel)) {
	    		dispose();
	    	} else if (btn.equals(calBtnOnce)) {
                // Opens a date picker at the calendar button's screen position, seeded with the
                // date currently in ftfOnce; the listener writes each picked date back in medium
                // style. If the text cannot be parsed the error is logged and no picker appears.
                try {
                    final Point p = calBtnOnce.getLocationOnScreen();
                    final DatePicker calFrame = new DatePicker(myconsole,
                            df.parse(ftfOnce.getText()));
                    calFrame.addDateListener(new DateListener() {
                        @Override
                        public void dateChanged(Date date) {
                            ftfOnce.setText(df.format(date));
                        }
                    });
                    calFrame.setLocation(p);
                    calFrame.setVisible(true);
                } catch (ParseException ignored) {
                    log.error("Bad date: " + ftfOnce.getText());
                }
            }
	    }
	}
	

	/**
	 * Reads the controls into timeToEngine, freqToEngine, freqParamToEngine and maxsizeToEngine
	 * and returns true, or returns false after an unparsable or past Once date, in which case the
	 * caller sends nothing.
	 */
	private boolean saveUserSelectedTime() {
		// Time is taken from the spinner's editor text, not its model value, so it goes through
		// TimeConvert's parsing of the hh:mm aa text.
		final JFormattedTextField ftf = ((JSpinner.DefaultEditor) spinTime.getEditor()).getTextField();
		timeToEngine = TimeConvert(ftf.getText());
		
		// These stay 0 and 0 if no frequency button is selected.
		freqToEngine = 0;
		freqParamToEngine = 0;
		if (rbOnce.isSelected()) {
			freqToEngine = 0;
			freqParamToEngine = 0;
			// Date text and time text are joined, e.g. the ftfOnce text plus 03:45 PM, and parsed
			// as one medium date and short time, so the check below compares the full send moment
			// with now.
			final String inString = ftfOnce.getText() + ' ' + ftf.getText();
			Calendar cal = Calendar.getInstance();
			final DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
			dateFormat.setLenient(true);
			Date date;
			try {
				date = dateFormat.parse(inString);
			} catch (ParseException ignored) {
				ModNLogEmailDlg.log.debug("encode: Bad input string for SUBTYPE_STR_DATE: " + inString);
				return false;
			}
			
			// A Once moment earlier than now is refused with an error dialog, and focus moves to
			// the date field.
			if (date.before(new Date())) {
                TlOptionPane.showMessageDialog(myconsole.getConsoleFrame(),
                       Console.getLocalString("Ctrl_InvalidDate"),
                       Console.getLocalString("Ctrl_InvalidDateTitle"),
                       JOptionPane.ERROR_MESSAGE);
                ModNLogEmailDlg.log.debug("ModNLogEmailDlg.actionPerformed: Invalid date parameter");
                ftfOnce.requestFocus();
                return false;
            }
			cal.setTime(date);
			
			// Encodes as YYYYMMDD, adding one to the zero-based month; for year Y, month index 2
			// and day 7 the result is Y*10000 + 300 + 7.
			freqParamToEngine = cal.get(Calendar.YEAR)*10000 
	        + ((cal.get(Calendar.MONTH)+1)*100)
	        + cal.get(Calendar.DAY_OF_MONTH);
			
		}else if (rbDaily.isSelected()) {
			freqToEngine = 1;
			freqParamToEngine = 0;
		}else if (rbWeekly.isSelected()){
			freqToEngine = 2;
			freqParamToEngine = cbWeekly.getSelectedIndex() + 1;
		}else if (rbMonthly.isSelected()) {
			freqToEngine = 3;
			freqParamToEngine = cbMonthly.getSelectedIndex() + 1;
		}
		// Index 0 to 9 becomes 1 to 10 Mb.
		maxsizeToEngine = cbMaxSize.getSelectedIndex() + 1;
		return true;
	}
	
	// Converts "hh:mm AM/PM" into the engine's HHMMSS integer form.
	private static int TimeConvert (String time) {
	       // The hour is the text before the colon and the minute the text between colon and
	       // space. The marker after the space sets the shift: 12 AM becomes hour 0, 12 PM stays
	       // 12, and any other PM hour gains 12. So 03:45 PM gives 15*10000 + 45*100 = 154500, and
	       // 12:30 AM gives 3000.
	       final int hour = Integer.parseInt(time.substring(0, time.indexOf(':')));
	       final int min = Integer.parseInt(time.substring(time.indexOf(':') + 1, time.indexOf(' ')));
	       int time_format = 0;
	       
	       final int ampm;
	       if (hour == 12) {
	              ampm = "AM".equals(time.substring(time.indexOf(' ') + 1, time.length()))?-12:0;
	       } else {
	              ampm = "AM".equals(time.substring(time.indexOf(' ') + 1, time.length()))?0:12;
	       }
	       
	       time_format = (hour + ampm)*10000 + min * 100 + 0;
	       
	       return time_format;
	      
	  }

	/**
	 * Allows at most four selected contacts, showing an error and returning false otherwise. For
	 * each selected list index it takes the CntRecord at that index in cntData and copies its row
	 * number into the slots, in selection order.
	 */
	private boolean saveUserSelectedContacts() {
		final int[] sel = cntList.cntList.getSelectedIndices();
        if (sel.length > 4) {
			TlOptionPane.showMessageDialog(myconsole.getConsoleFrame(),
			         Console.getLocalString("BEvt_ContSel_Msg"),
			                Console.getLocalString("BEvt_ContSel_Title"),
			               JOptionPane.ERROR_MESSAGE);
			return false;
        }
		// All slots are reset to 0 first, so slots beyond sel.length stay 0 and keep no rows
		// from an earlier Save in the same dialog.
		Arrays.fill(selContactsToEngine, 0);
		for (int i = 0; i < sel.length; i++) {
			final CntRecord cnt = (CntRecord) (cntList.cntData.elementAt(sel[i]));
			selContactsToEngine[i] = cnt.getRow();
		}
		return true;
	}
	
	/**
	 * Packs the four row slots into one integer with Console.pack4Contacts and issues one SNMP set
	 * per value on instance 0, in the order max size, contacts, frequency parameter, time,
	 * frequency.
	 */
	private void SendSelContactTimeToEngine() {
		if (selContactsToEngine.length > 0) {
			final int iCntToEngine = Console.pack4Contacts(selContactsToEngine);
			final Snmp snmp = myconsole.getSnmp();
			snmp.requestSet(new VarKey(0, OidDefinitions.tlEngineEventLogEmailMaxSize, 0), maxsizeToEngine, 1);
			snmp.requestSet(new VarKey(0, OidDefinitions.tlEngineEventLogEmailContacts, 0), iCntToEngine, 1);
			snmp.requestSet(new VarKey(0, OidDefinitions.tlEngineEventLogEmailFreqParam, 0), freqParamToEngine, 1);
			snmp.requestSet(new VarKey(0, OidDefinitions.tlEngineEventLogEmailTime, 0), timeToEngine, 1);
			snmp.requestSet(new VarKey(0, OidDefinitions.tlEngineEventLogEmailFreq, 0), freqToEngine, 1);
		}
		      
	}
	
	
}
