/*
 * Builds the contacts settings panel with two tabs: one lists people from the console's global
 * contact table, the other lists SNMP destinations (address, name, community, port) from the
 * global IP table. Each tab requests its notification values from the engine, listens for variable
 * replies and table-rebuild events, and keeps a local copy of the checked rows and alarm
 * categories. Edits only mark a tab dirty; saveChanges then either writes them back or reloads the
 * last engine values. New and deleted rows reach the agent through row-status writes around
 * per-column sets, and the People tab also edits a shared SMTP settings record.
 */
package com.renvirel.paconsole.view.settings;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.controller.ConsoleEvent;
import com.renvirel.paconsole.controller.ConsoleListener;
import com.renvirel.paconsole.controller.VariableEvent;
import com.renvirel.paconsole.controller.VariableListener;
import com.renvirel.paconsole.model.IPRecord;
import com.renvirel.paconsole.model.VarKey;
import com.renvirel.paconsole.model.VarRecord;
import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.renvirel.paconsole.model.settings.CntRecord;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.paconsole.utilities.gui.TlOptionPane;
import com.renvirel.paconsole.utilities.gui.TlTitledBorderPanel;
import com.renvirel.paconsole.view.OutputModule;
import com.renvirel.util.AddressType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

import uk.co.westhawk.snmp.stack.AsnOctets;

/////////////////////////////////
// The Module class for Contacts.
/////////////////////////////////


public class ModCont extends OutputModule {
	/**
	 * Holds the two tabs in the order People then SNMP; it is added to the panel field inherited
	 * from OutputModule.
	 */
	public JTabbedPane tabbedPane = null;
	private Console myconsole = null;
	private final PeopleTab peopleTab;
	private final SNMPTab snmpTab;
	/**
	 * Alarm category bit flags; each is a distinct power of two, so a set of categories is their
	 * bitwise OR in one int and NONE (0) is the empty set. The tabs pack and unpack only CRIT,
	 * WARN, INFO, OFFL and CONF. Example: Critical plus Offline gives 0x0002 | 0x0020 = 0x0022,
	 * i.e. 34.
	 */
	private static final int ALARM_CAT_NONE=0x0000;
	public static final int ALARM_CAT_NORM=0x0001;
	private static final int ALARM_CAT_CRIT=0x0002;
	private static final int ALARM_CAT_WARN=0x0004;
	private static final int ALARM_CAT_INFO=0x0008;
	public static final int ALARM_CAT_STAT=0x0010;
	private static final int ALARM_CAT_OFFL=0x0020;
	public static final int ALARM_CAT_CUST=0x0040;
	private static final int ALARM_CAT_CONF=0x0080;
	/**
	 * Dirty flags, one per tab, set by category check box clicks or by edits to the table's
	 * notification column, and cleared by a save or by saveChanges. They live on the outer class
	 * so the nested tabs and their table models can all reach them.
	 */
	private boolean blnPeopleValChanged;
	private boolean blnSNMPValChanged;

	///////////////////////////////////////
	// Constructor.
	///////////////////////////////////////
	public ModCont(Console caller, String className, ImageIcon icon) {
		super(className, icon);
		// Assigned before the tabs are constructed, because both tab constructors immediately use
		// myconsole for isNMS, the global tables and SNMP requests; building the tabs first would
		// hit a null reference.
		myconsole = caller;

		panel.setBorder(BorderFactory.createTitledBorder(Console.getLocalString("Cont_Settings")));
		tabbedPane = new JTabbedPane();
		peopleTab = new PeopleTab();
		snmpTab = new SNMPTab();
		tabbedPane.addTab(Console.getLocalString("Cont_TabPeople"), peopleTab);
		tabbedPane.addTab(Console.getLocalString("Cont_TabSNMP"), snmpTab);

		//paint ui
		panel.setLayout(new BorderLayout());
		// With no constraint, BorderLayout puts the tabbed pane in the center region, so it takes
		// all the space in the panel.
		panel.add(tabbedPane);
	}
	
	/**
	 * Runs the same steps for each tab whose dirty flag is set: ask whether to keep the edits,
	 * then either write them to the engine or restore the check boxes from the last values read
	 * from the engine. In a headless environment the dialog throws HeadlessException and the
	 * answer defaults to Yes, so the edits are saved. The flag is cleared whichever answer is
	 * chosen, and the method returns true in every path.
	 */
	@Override
	public boolean saveChanges(boolean force) {
		int confirm;
		if (blnPeopleValChanged) {
			try {
				confirm = TlOptionPane.showConfirmDialog(myconsole.getConsoleFrame(),
					"You made changes to Contact screen, do you want to save changes?",
					"Save Changes",
					JOptionPane.YES_NO_OPTION);
			} catch (HeadlessException exception) {
				confirm = JOptionPane.YES_OPTION;
			}
			if (confirm == JOptionPane.YES_OPTION) {
				peopleTab.savePeopleEmailNotify();
			} else {
				// The No path relies on UpdateByValFromEngine, which only reapplies the stored
				// engine values when both the contact and category values are above zero;
				// otherwise the edited boxes stay as they are.
				peopleTab.UpdateByValFromEngine();
			}
			blnPeopleValChanged = false;
		}
		if (blnSNMPValChanged) {
			try {
				confirm = TlOptionPane.showConfirmDialog(myconsole.getConsoleFrame(),
					"You made changes to SNMP screen, do you want to save changes?",
					"Save Changes",
					JOptionPane.YES_NO_OPTION);
			} catch (HeadlessException exception) {
				confirm = JOptionPane.YES_OPTION;
			}
			if (confirm == JOptionPane.YES_OPTION) {
				snmpTab.saveSNMPNotify();
			} else {
				snmpTab.UpdateByValFromEngine();
			}
			blnSNMPValChanged = false;
		}
		return true;
	}

	/**
	 * Lists contacts and, on an NMS console, lets the user pick up to four of them plus a set of
	 * alarm categories for email notification. It also fetches six SMTP engine values and enables
	 * the SMTP Settings button only after each of them has answered at least once.
	 */
	public class PeopleTab extends JPanel
						 implements ActionListener,
									ListSelectionListener,
									VariableListener,
									ConsoleListener {
		private final Logger log = Debug.getLog(PeopleTab.class);
		private JTable table;
		private ArrayList<String> header;
		private JButton editButton;
		private JButton newButton;
		private JButton deleteButton;
		private JButton smtpSettingsButton;
		
		private JButton btnEmailNotify;
		private JCheckBox ckbWarning1;
		private JCheckBox ckbCritical1;
		private JCheckBox ckbOffline1;
		private JCheckBox ckbInfo1;
		private JCheckBox ckbConfig1;
		/**
		 * Mirror the five category check boxes; packRemoteAlarmCatVal reads these fields rather
		 * than the boxes, so savePeopleEmailNotify copies the box states into them first.
		 */
		boolean blnCatWarning1, blnCatCrit1, blnCatOffline1, blnCatInfo1, blnCatConfig1;

		//keep the dirty 4 contact in a container
		int[] arrEmailNotifyContact = null;
		/**
		 * Last contact and category values received from the engine. Both start at 0, and
		 * UpdateByValFromEngine ignores them until both are above zero; the contact value is then
		 * decoded by Console.extract4Contacts into arrEmailNotifyContact, which stays null until
		 * that happens.
		 */
		int emailNotifyContFromEngine = 0, emailNotifyCatFromEngine = 0;
		
		//smtp servers
		SMTPSettings smtpSettings;
		/**
		 * Records for the six SMTP engine values plus, on NMS consoles, the email category and
		 * contact values; the last two stay null elsewhere because getNotificationFromEngine is
		 * called only for NMS.
		 */
		VarRecord varEMServer, varEMFromName, varEMPort, varEMAuth, varEMLogin, varEMPasswd,
			varEmailCat, varEmailCont; //remote email notification
		/**
		 * One ready bit per SMTP value; RDY_ALL is their OR: 0x40 + 0x80 + 0x100 + 0x200 + 0x400 +
		 * 0x800 = 0xFC0. Apart from the reset in the constructor the bits are only ever set, so
		 * once all six have replied the settings are copied again on every later variable event.
		 */
		private static final int RDY_ENGSMTPSERVER 		= 0x0040;
		private static final int RDY_ENGSMTPFROMNAME 	= 0x0080;
		private static final int RDY_ENGSMTPPORT 		= 0x0100;
		private static final int RDY_ENGSMTPAUTH 		= 0x0200;
		private static final int RDY_ENGSMTPLOGIN 		= 0x0400;
		private static final int RDY_ENGSMTPPASSWD 		= 0x0800;
		private static final int RDY_ALL 				= 0x0fc0;
		int readyBits = 0;
		
		/**
		 * Reassigned from table.getModel() in populate and actionPerformed; it refers to the model
		 * created in the constructor.
		 */
		PeopleTableModel cntTableModel;
		
		/**
		 * The header is built before the model and table because getColumnCount and getColumnName
		 * read it; the fourth, editable notification column is added only on NMS consoles.
		 * populate runs before any engine reply, so every row starts unchecked.
		 */
		PeopleTab() {
			setLayout(new GridBagLayout());
			GridBagConstraints gbc = new GridBagConstraints();
			
			header = new ArrayList<>();
			header.add(Console.getLocalString("Cont_PeoHdrName"));
			header.add(Console.getLocalString("Cont_PeoHdrPhone"));
			header.add(Console.getLocalString("Cont_PeoHdrEmail"));
			if (myconsole.isNMS()) header.add("Enable Notification");
			cntTableModel = new PeopleTableModel();
			table = new JTable(cntTableModel);
			populate();

			JScrollPane scrollPane = new JScrollPane(table);
			// One GridBagConstraints object is reused for every placement, so each block resets
			// the fields it depends on; anything not reset, such as insets, carries over from the
			// previous add.
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.weightx = 1.0;
			gbc.weighty = 1.0;
			gbc.gridwidth = 1;
			gbc.gridheight = 1;
			gbc.anchor = GridBagConstraints.CENTER;
			gbc.fill = GridBagConstraints.BOTH;
			add(scrollPane, gbc);

			JPanel buttonPanel = new JPanel(new GridBagLayout());
			buttonPanel.setBackground(Color.WHITE);
			JPanel leftButtonPanel = new JPanel(new GridBagLayout());
			leftButtonPanel.setBackground(Color.WHITE);
			JPanel rightButtonPanel = new JPanel(new GridBagLayout());
			rightButtonPanel.setBackground(Color.WHITE);

			// Stays disabled until processVariableEvent has seen all six SMTP values, so the
			// dialog cannot open on the initial SMTPSettings contents.
			smtpSettingsButton = new JButton("SMTP Settings");
			smtpSettingsButton.setEnabled(false);
			smtpSettingsButton.addActionListener(this);
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.weightx = 0.0;
			gbc.weighty = 0.0;
			gbc.gridwidth = 1;
			gbc.gridheight = 1;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(0,0,0,0);
			smtpSettingsButton.setOpaque(false);
			leftButtonPanel.add(smtpSettingsButton, gbc);

			// Edit and Delete start disabled; valueChanged enables them only when exactly one row
			// is selected.
			editButton = new JButton("Edit");
			editButton.addActionListener(this);
			editButton.setEnabled(false);
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.weightx = 0.0;
			gbc.weighty = 0.0;
			gbc.gridwidth = 1;
			gbc.gridheight = 1;
			gbc.anchor = GridBagConstraints.EAST;
			gbc.fill = GridBagConstraints.NONE;
			editButton.setOpaque(false);
			rightButtonPanel.add(editButton, gbc);
			
			newButton = new JButton("New");
			newButton.addActionListener(this);
			gbc.gridx = 1;
			gbc.gridy = 0;
			gbc.weightx = 0.0;
			gbc.weighty = 0.0;
			gbc.gridwidth = 1;
			gbc.gridheight = 1;
			gbc.anchor = GridBagConstraints.EAST;
			gbc.fill = GridBagConstraints.NONE;
			newButton.setOpaque(false);
			rightButtonPanel.add(newButton, gbc);
			
			deleteButton = new JButton("Delete");
			deleteButton.addActionListener(this);
			deleteButton.setEnabled(false);
			gbc.gridx = 2;
			gbc.gridy = 0;
			gbc.weightx = 0.0;
			gbc.weighty = 0.0;
			gbc.gridwidth = 1;
			gbc.gridheight = 1;
			gbc.anchor = GridBagConstraints.EAST;
			gbc.fill = GridBagConstraints.NONE;
			rightButtonPanel.add(deleteButton, gbc);
			
			// Both sub-panels get weightx 1.0, so any extra width in the button row is split
			// evenly between the left and right halves.
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.weightx = 1.0;
			gbc.weighty = 0.0;
			gbc.gridwidth = 1;
			gbc.gridheight = 1;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			buttonPanel.add(leftButtonPanel, gbc);
			gbc.gridx = 1;
			gbc.gridy = 0;
			gbc.weightx = 1.0;
			gbc.weighty = 0.0;
			gbc.gridwidth = 1;
			gbc.gridheight = 1;
			gbc.anchor = GridBagConstraints.EAST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(0,0,0,0);
			buttonPanel.add(rightButtonPanel, gbc);
	
			gbc.gridx = 0;
			gbc.gridy = 1;
			gbc.weightx = 0.0;
			gbc.weighty = 0.0;
			gbc.gridwidth = 1;
			gbc.gridheight = 1;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			add(buttonPanel, gbc);

			// The notification panel exists only on NMS consoles; on others the category check
			// boxes and btnEmailNotify stay null.
			if (myconsole.isNMS()) {
				//Add Email Notification Panel

				//panel for email notification
				JPanel panEmailNotify = new JPanel();
				panEmailNotify.setBackground(Color.WHITE);
				panEmailNotify.setBorder(BorderFactory.createTitledBorder("Email Notification"));
				panEmailNotify.setLayout(new GridBagLayout());
				
				JLabel lblEmailNotify = new JLabel("To enable email notification, please select up to 4 contacts above, and check following alarm categories that apply:");
				JPanel panAlarmCat = new JPanel();
				panAlarmCat.setBackground(Color.WHITE);
				panAlarmCat.setLayout(new FlowLayout(FlowLayout.LEADING));
				// Icons come from the console's preloaded set by index; the SNMP tab uses the same
				// indices for its category labels.
				ImageIcon imgWarning = Console.getPreloadedIcon(11);
				ImageIcon imgCritical = Console.getPreloadedIcon(10);
				ImageIcon imgInfo = Console.getPreloadedIcon(12);
				ImageIcon imgOffline = Console.getPreloadedIcon(14);
				ImageIcon imgConfig = Console.getPreloadedIcon(8);
				JLabel lblWarning1 = new JLabel("Warning ", imgWarning, SwingConstants.LEFT);
				JLabel lblCritical1 = new JLabel("Critical ", imgCritical, SwingConstants.LEFT);
				JLabel lblInfo1 = new JLabel("Informational ", imgInfo, SwingConstants.LEFT);
				JLabel lblOffline1 = new JLabel("Offline ", imgOffline, SwingConstants.LEFT);
				JLabel lblConfig1 = new JLabel("Unconfigured ", imgConfig, SwingConstants.LEFT);
				// Each box reports clicks to actionPerformed, which only marks the tab dirty; the
				// values reach the engine when Save or saveChanges runs savePeopleEmailNotify.
				ckbWarning1 = new JCheckBox("");
				ckbWarning1.setBackground(Color.WHITE);
				ckbWarning1.addActionListener(this);
				ckbCritical1 = new JCheckBox("");
				ckbCritical1.setBackground(Color.WHITE);
				ckbCritical1.addActionListener(this);
				ckbInfo1 = new JCheckBox("");
				ckbInfo1.setBackground(Color.WHITE);
				ckbInfo1.addActionListener(this);
				ckbOffline1 = new JCheckBox("");
				ckbOffline1.setBackground(Color.WHITE);
				ckbOffline1.addActionListener(this);
				ckbConfig1 = new JCheckBox("");
				ckbConfig1.setBackground(Color.WHITE);
				ckbConfig1.addActionListener(this);
				panAlarmCat.add(ckbWarning1);
				panAlarmCat.add(lblWarning1);
				panAlarmCat.add(ckbCritical1);
				panAlarmCat.add(lblCritical1);
				panAlarmCat.add(ckbOffline1);
				panAlarmCat.add(lblOffline1);
				panAlarmCat.add(ckbInfo1);
				panAlarmCat.add(lblInfo1);
				panAlarmCat.add(ckbConfig1);
				panAlarmCat.add(lblConfig1);
				
				btnEmailNotify = new JButton("Save");
				btnEmailNotify.addActionListener(this);
				gbc.gridx = 0;
				gbc.gridy = 0;
				gbc.weightx = 1.0;
				gbc.weighty = 0.0;
				gbc.gridwidth = 1;
				gbc.gridheight = 1;
				gbc.anchor = GridBagConstraints.WEST;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.insets = new Insets (0,0,0,0);
				panEmailNotify.add(lblEmailNotify, gbc);
				gbc.gridx = 0;
				gbc.gridy = 1;
				gbc.weightx = 0.0;
				gbc.weighty = 0.0;
				gbc.gridwidth = 1;
				gbc.gridheight = 1;
				gbc.anchor = GridBagConstraints.WEST;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.insets = new Insets (0,0,0,0);
				panEmailNotify.add(panAlarmCat, gbc);
				gbc.gridx = 0;
				gbc.gridy = 2;
				gbc.weightx = 0.0;
				gbc.weighty = 0.0;
				gbc.gridwidth = 1;
				gbc.gridheight = 1;
				gbc.anchor = GridBagConstraints.WEST;
				gbc.fill = GridBagConstraints.NONE;
				gbc.insets = new Insets (0,0,0,0);
				panEmailNotify.add(btnEmailNotify, gbc);
				
									
				// Placed at grid row 2, below the table at row 0 and the button row at row 1.
				gbc.gridx = 0;
				gbc.gridy = 2;
				gbc.weightx = 1.0;
				gbc.weighty = 0.0;
				gbc.gridwidth = 1;
				gbc.gridheight = 1;
				gbc.anchor = GridBagConstraints.WEST;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.insets = new Insets(0,0,0,0);
				add(panEmailNotify, gbc);
				//end of panel
			}


			// Several rows may be selected, but valueChanged enables Edit and Delete only for
			// exactly one.
			table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			table.getSelectionModel().addListSelectionListener(this);
			
			// Listening to the global contact table lets a NEW_CNT_TABLE event rebuild the rows
			// through populate.
			myconsole.getGlobalCntTable().addConsoleListener(this);

			// smtpSettings is the object the SMTP dialog edits in place and that
			// processVariableEvent overwrites from the engine; readyBits is reset before any SMTP
			// request is sent.
			smtpSettings = new SMTPSettings();
			readyBits = 0;
			// Each SMTP record is registered with the console and given this tab as listener
			// before the GET requests are sent; each reply then reaches processVariableEvent,
			// which sets the matching ready bit.
			varEMServer = new VarRecord(myconsole,
					new VarKey(0, OidDefinitions.tlEngineSMTPServer, 0), 
					4, "tlEngineSNMPServer");
			varEMFromName = new VarRecord(myconsole,
					new VarKey(0, OidDefinitions.tlEngineSMTPFromName, 0), 
					4, "tlEngineSNMPFromName");
			varEMPort = new VarRecord(myconsole,
					new VarKey(0, OidDefinitions.tlEngineSMTPPort, 0), 2,
					"tlEngineSMTPPort");
			varEMAuth = new VarRecord(myconsole,
					new VarKey(0, OidDefinitions.tlEngineSMTPAuth, 0), 2,
					"tlEngineSMTPAuth");
			varEMLogin = new VarRecord(myconsole,
					new VarKey(0, OidDefinitions.tlEngineSMTPLogin, 0), 
					4, "tlEngineSMTPLogin");
			varEMPasswd = new VarRecord(myconsole,
					new VarKey(0, OidDefinitions.tlEngineSMTPPasswd, 0), 
					4, "tlEngineSMTPPasswd");
			myconsole.addVar(varEMServer);
			varEMServer.addVariableListener(this);
			myconsole.addVar(varEMFromName);
			varEMFromName.addVariableListener(this);
			myconsole.addVar(varEMPort);
			varEMPort.addVariableListener(this);
			myconsole.addVar(varEMAuth);
			varEMAuth.addVariableListener(this);
			myconsole.addVar(varEMLogin);
			varEMLogin.addVariableListener(this);
			myconsole.addVar(varEMPasswd);
			varEMPasswd.addVariableListener(this);
			myconsole.getSnmp().requestGet(new VarKey(0, OidDefinitions.tlEngineSMTPServer, 0));
			myconsole.getSnmp().requestGet(new VarKey(0, OidDefinitions.tlEngineSMTPFromName, 0));
			myconsole.getSnmp().requestGet(new VarKey(0, OidDefinitions.tlEngineSMTPPort, 0));
			myconsole.getSnmp().requestGet(new VarKey(0, OidDefinitions.tlEngineSMTPAuth, 0));
			myconsole.getSnmp().requestGet(new VarKey(0, OidDefinitions.tlEngineSMTPLogin, 0));
			myconsole.getSnmp().requestGet(new VarKey(0, OidDefinitions.tlEngineSMTPPasswd, 0));
			
			// Email notification values are requested only on NMS consoles, matching the panel
			// that shows them.
			if (myconsole.isNMS()) {
				getNotificationFromEngine();
			}
		}
		
		/**
		 * Declared final, so the call from the constructor cannot dispatch to an override. It
		 * creates and registers records for the email category and contacts, then requests both;
		 * their replies update emailNotifyCatFromEngine and emailNotifyContFromEngine in
		 * processVariableEvent.
		 */
		final void getNotificationFromEngine() {
			varEmailCat = new VarRecord(myconsole,
				new VarKey(0, OidDefinitions.tlRemoteAlarmCfgEmailCategory, 0), 
				2, "tlRemoteAlarmCfgEmailCategory");
			varEmailCont = new VarRecord(myconsole,
				new VarKey(0, OidDefinitions.tlRemoteAlarmCfgEmailContacts, 0), 
				2, "tlRemoteAlarmCfgEmailContacts");
			myconsole.addVar(varEmailCat);
			varEmailCat.addVariableListener(this);
			myconsole.addVar(varEmailCont);
			varEmailCont.addVariableListener(this);	
			myconsole.getSnmp().requestGet(new VarKey(0, OidDefinitions.tlRemoteAlarmCfgEmailCategory, 0));
			myconsole.getSnmp().requestGet(new VarKey(0, OidDefinitions.tlRemoteAlarmCfgEmailContacts, 0));
		}


		/**
		 * Rebuilds the model rows from the global contact table in its current order. A row is
		 * checked when its contact row number appears in arrEmailNotifyContact, and while that
		 * array is null every row is unchecked; for an array holding 3 and 7, the contacts whose
		 * getRow() is 3 or 7 are checked. table.removeAll is the Container call that drops child
		 * components; the rows are cleared by the model's RemoveAll.
		 */
		private void populate() {
			log.debug("ModCont.PeopleTab.populate");
			cntTableModel = (PeopleTableModel) table.getModel();
			table.removeAll();
			cntTableModel.RemoveAll();
			for (int i=0; (i<myconsole.getGlobalCntTable().size()); ++i) {
				Boolean enableEmailNotify = false;
				CntRecord cnt = (CntRecord) myconsole.getGlobalCntTable().elementAt(i);
				if (arrEmailNotifyContact != null) {
					for (int anArrEmailNotifyContact : arrEmailNotifyContact) {
						if (cnt.getRow() == anArrEmailNotifyContact) {
							enableEmailNotify = true;
						}
					}
				}
				PeopleTableEntry aPeopleEntry = new PeopleTableEntry(cnt, enableEmailNotify);
				cntTableModel.Add(aPeopleEntry);
			}
			cntTableModel.fireTableDataChanged();
		}

		/**
		 * Only NEW_CNT_TABLE is acted on, by a full rebuild through populate; every other event ID
		 * is ignored.
		 */
		@Override
		public void processConsoleEvent(ConsoleEvent e) {
			Object src = e.getSource();
			log.debug("ModCont.PeopleTab.processConsoleEvent: src=" + src.getClass().getName() + ", event=" + e.toString());
			switch (e.getCEID()) {
				case NEW_CNT_TABLE:
					populate();
					break;
				default:
					break;
			}
		}

		/**
		 * Called for every record this tab listens to. OID prefix matching sets a ready bit for
		 * each SMTP value; once all six are present the settings are copied from the records and
		 * the SMTP button is enabled. Email contact and category replies are stored, and every
		 * event, whatever its OID, ends with UpdateByValFromEngine, which can replace unsaved
		 * check box edits once both stored values are above zero.
		 */
		@Override
		public void processVariableEvent(VariableEvent e) {
			VarRecord var = (VarRecord)e.getSource();
			if (var.getKey().getOid().startsWith(OidDefinitions.tlEngineSMTPServer)) {
				readyBits |= RDY_ENGSMTPSERVER;
			}
			if (var.getKey().getOid().startsWith(OidDefinitions.tlEngineSMTPFromName)) {
				readyBits |= RDY_ENGSMTPFROMNAME;
			}
			if (var.getKey().getOid().startsWith(OidDefinitions.tlEngineSMTPPort)) {
				readyBits |= RDY_ENGSMTPPORT;
			}
			if (var.getKey().getOid().startsWith(OidDefinitions.tlEngineSMTPAuth)) {
				readyBits |= RDY_ENGSMTPAUTH;
			}
			if (var.getKey().getOid().startsWith(OidDefinitions.tlEngineSMTPLogin)) {
				readyBits |= RDY_ENGSMTPLOGIN;
			}
			if (var.getKey().getOid().startsWith(OidDefinitions.tlEngineSMTPPasswd)) {
				readyBits |= RDY_ENGSMTPPASSWD;
			}
			// The masked value is compared with RDY_ALL instead of being tested for nonzero, so
			// the copy waits for all six bits; with only server, port and auth answered, readyBits
			// is 0x340 and nothing is copied.
			if ((readyBits & RDY_ALL) == RDY_ALL) {
				smtpSettings.serverName = (String)varEMServer.getStringValue();
				smtpSettings.port = varEMPort.getIntValue();
				smtpSettings.useAuthentication = varEMAuth.getBooleanValue();
				smtpSettings.userName = (String)varEMLogin.getStringValue();
				smtpSettings.userPassword = (String)varEMPasswd.getStringValue();
				smtpSettings.fromAddress = (String)varEMFromName.getStringValue();
				smtpSettingsButton.setEnabled(true);
			}
			//for Email notify
			if (var.getKey().getOid().startsWith(OidDefinitions.tlRemoteAlarmCfgEmailContacts)) {
				emailNotifyContFromEngine = var.getIntValue();
				log.info("peopleTab.processvarEvent:tlRemoteAlarmCfgEmailContacts= "+emailNotifyContFromEngine);
			}
			if (var.getKey().getOid().startsWith(OidDefinitions.tlRemoteAlarmCfgEmailCategory)) {
				emailNotifyCatFromEngine = var.getIntValue();
				log.info("peopleTab.processvarEvent:tlRemoteAlarmCfgEmailCategory= "+emailNotifyCatFromEngine);
			}
			UpdateByValFromEngine();
		}
		
		/**
		 * Applies the last engine values to the view: decodes the packed contact value into
		 * arrEmailNotifyContact, rechecks the matching table rows and resets the category boxes.
		 * Both values must be above zero, so an engine reporting no contacts or no categories
		 * leaves the view untouched. saveChanges also calls this to discard edits.
		 */
		public void UpdateByValFromEngine() {
			if (emailNotifyContFromEngine>0 && emailNotifyCatFromEngine>0) {
				//extract 4 contact from EngineValue
				arrEmailNotifyContact = Console.extract4Contacts(emailNotifyContFromEngine);
				//update peopleTable
				updatePeopleTableChkbox(arrEmailNotifyContact);
				// update alarm category
				updateAlarmChkBoxes(emailNotifyCatFromEngine);
			}
		}
	
		/**
		 * Clears every row's flag and sets it again for rows whose contact row number is in the
		 * array, so rows no longer listed become unchecked. A null array changes no flags, but the
		 * table is still told its data changed.
		 */
		void updatePeopleTableChkbox(int[] arrEmailNotifyContact) {
			if (arrEmailNotifyContact != null) {
				if (cntTableModel.peopleData != null) {
					for (PeopleTableEntry aPeopleEntry: cntTableModel.peopleData) {
						aPeopleEntry.setEnableNotify(false);
						for (int aContactIdx : arrEmailNotifyContact) {
							if (aPeopleEntry.getContactIndex() == aContactIdx) {
								aPeopleEntry.setEnableNotify(true);
							}
						}		
					}
				}
			}
			cntTableModel.fireTableDataChanged();
		}
	
		/**
		 * The modal dialog writes into smtpSettings only on Save. On Save each SMTP record is made
		 * editable, given its new value and committed, in the same order for all six; on Cancel
		 * the records are left alone.
		 */
		private void DoSMTPSettingsDialog() {
			SMTPDialog smtpDialog = new SMTPDialog(smtpSettings);
				smtpDialog.setLocationRelativeTo(this);
			smtpDialog.setVisible(true);
			if (smtpDialog.getResult() == 1) {
				varEMServer.setEditable(true);
				varEMServer.setValue(smtpSettings.serverName);
				varEMServer.commitEdits();
				varEMPort.setEditable(true);
				varEMPort.setValue(smtpSettings.port);
				varEMPort.commitEdits();
				varEMAuth.setEditable(true);
				varEMAuth.setValue(smtpSettings.useAuthentication);
				varEMAuth.commitEdits();
				varEMLogin.setEditable(true);
				varEMLogin.setValue(smtpSettings.userName);
				varEMLogin.commitEdits();
				varEMPasswd.setEditable(true);
				varEMPasswd.setValue(smtpSettings.userPassword);
				varEMPasswd.commitEdits();
				varEMFromName.setEditable(true);
				varEMFromName.setValue(smtpSettings.fromAddress);
				varEMFromName.commitEdits();
			}
		}
		
		/**
		 * Holds one entry per contact; the column count follows header, so the notification column
		 * exists only when header has four names. Declaring Boolean.class for column 3 makes
		 * JTable render and edit that column as a check box.
		 */
		class PeopleTableModel extends AbstractTableModel {
			ArrayList<PeopleTableEntry> peopleData;
			private final Class[] columnClasses = {String.class, String.class, String.class, Boolean.class};
			
			PeopleTableModel() {
				super();
				peopleData = new ArrayList<>();
			}
			
			void Add(PeopleTableEntry peopleEntry) {
				peopleData.add(peopleEntry);
			}
			
			void Remove(int index) {
				peopleData.remove(index);
			}
			
			/**
			 * RemoveAll fires its own change event, while Add and Remove fire nothing, so their
			 * callers fire fireTableDataChanged afterwards.
			 */
			void RemoveAll() {
				peopleData.clear();
				this.fireTableDataChanged();
			}
			
			/**
			 * No row sorter is installed, so the view indices from getSelectedRows equal the model
			 * indices used here; an index outside 0 to size-1 makes ArrayList.get throw.
			 */
			CntRecord getTableModelContactByRow(int row) {
				PeopleTableEntry peopleEntry = peopleData.get(row);
				return peopleEntry.getContact();
			}

			@Override
			public int getColumnCount() {
				return header.size();
			}

			@Override
			public int getRowCount() {
				return peopleData.size();
			}

			/**
			 * Only the notification column is editable; name, phone and email change through
			 * EditDialog.
			 */
			@Override
			public boolean isCellEditable(int row, int col) {
				if (col == 3) {
					return true;
				}
				return false;
			}

			@Override
			public Object getValueAt(int row, int col) {
				CntRecord contact = getTableModelContactByRow(row);
				if (col == 0) return contact.getName();
				if (col == 1) return contact.getPriPhone();
				if (col == 2) return contact.getEMail();
				if (col == 3) return peopleData.get(row).getEnableNotify();
				return null;
			}
			
			/**
			 * Stores the new Boolean and marks the People tab dirty; nothing goes to the engine
			 * until Save or saveChanges.
			 */
			@Override
			public void setValueAt(Object value, int row, int col) {
				if (col == 3) {
					blnPeopleValChanged = true;
					peopleData.get(row).setEnableNotify((Boolean)value);
					fireTableCellUpdated(row, col);
				}
			}

			@Override
			public String getColumnName(int col) {
				return (String)header.get(col);
			}
			
			/**
			 * columnClasses has four entries for the NMS layout; with three header names JTable
			 * asks only for columns 0 to 2.
			 */
			@Override
            public Class getColumnClass(int column) {
								return columnClasses[column];
			}

		}

		/**
		 * Pairs a contact record with its notification flag; getContactIndex returns the contact's
		 * row number, the value compared with the engine's contact list and written back by
		 * savePeopleEmailNotify.
		 */
		class PeopleTableEntry {
			private CntRecord contact;
			private Boolean blnEnableNotify;
			
			PeopleTableEntry(CntRecord contact_in, Boolean enableNotify_in) {
				contact = contact_in;
				blnEnableNotify = enableNotify_in;
			}
			
			public CntRecord getContact() {
				return contact;
			}
			
			public int getContactIndex() {
				return contact.getRow();
			}
			
			public Boolean getEnableNotify() {
				return blnEnableNotify;
			}
			
			public void setEnableNotify(Boolean enableNotify_in) {
				blnEnableNotify = enableNotify_in;
			}
		}

		// handles the buttons and the alarm category check boxes of this tab
		@Override
		public void actionPerformed(ActionEvent e) {
			// The selection is read up front for every event and cntTableModel is refreshed from
			// the table before any branch uses it. New creates a blank record in the global table
			// first and removes it again if the dialog is cancelled; Delete asks for confirmation
			// and treats a headless environment as Yes.
			Object src = e.getSource();
			int[] rowIndices = table.getSelectedRows();
			cntTableModel = (PeopleTableModel) table.getModel();
			if (src instanceof JButton) {
				if (src == smtpSettingsButton) {
					DoSMTPSettingsDialog();
				} else if (src == editButton) {
					if (rowIndices.length != 1)
						return;
					int row = rowIndices[0];
					CntRecord contact = cntTableModel.getTableModelContactByRow(row);
					EditDialog dialog = new EditDialog(contact);
					dialog.setLocationRelativeTo(this);
					dialog.setVisible(true);

					// EditDialog is modal, so setVisible returns only once the dialog is closed;
					// on Save the dialog has already written its fields into the record, and
					// commitEdits runs before the table refreshes.
					if (dialog.getResult() == 1) {
						contact.commitEdits();
						cntTableModel.fireTableDataChanged();
					}
				} else if (src == newButton) {
					CntRecord contact = myconsole.getGlobalCntTable().addCnt("");
					EditDialog dialog = new EditDialog(contact);
					dialog.setLocationRelativeTo(this);
					dialog.setVisible(true);

					// On Save the row is created on the agent, the record's listeners are notified
					// and a new unchecked entry is appended to the model; on Cancel the blank
					// record is taken back out of the global table.
					if (dialog.getResult() == 1) {
						contact.commitEdits();
						addRowToAgent(contact);
						contact.fireVarChanged();
						PeopleTableEntry aPeopleEntry = new PeopleTableEntry(contact, Boolean.FALSE);
						cntTableModel.Add(aPeopleEntry);
						cntTableModel.fireTableDataChanged();
					} else {
						myconsole.getGlobalCntTable().remove(contact);
					}
				} else if (src == deleteButton) {
					int confirm;
					try {
						confirm = TlOptionPane.showConfirmDialog(myconsole.getConsoleFrame(),
							Console.getLocalString("Cont_ConfDel_Msg"),
							Console.getLocalString("Cont_ConfDel_Title"),
							JOptionPane.YES_NO_OPTION);
					} catch (HeadlessException exception) {
						confirm = JOptionPane.YES_OPTION;
					}

					if (confirm == JOptionPane.YES_OPTION) {
						// Walks the selected indices from last to first so that removing one model
						// entry does not shift the indices still to be removed. The agent row is
						// the view index plus one: for a selection of 0 and 2, index 2 is handled
						// first with agent row 3, then index 0 with agent row 1.
						for (int i=rowIndices.length; i-->0;) {
							int idx = rowIndices[i];
							myconsole.getGlobalCntTable().delCnt(idx+1);
							cntTableModel.Remove(idx);
							myconsole.getSnmp().requestBlockingSet(
								new VarKey(0, OidDefinitions.tlContRowStatus, idx+1), 6);
						}
						cntTableModel.fireTableDataChanged();
					}
				} else if (src == btnEmailNotify) {
					savePeopleEmailNotify();
				}
				
			} else if (src instanceof JCheckBox) {
				// Any click on a category box marks the tab dirty, whether it checks or unchecks
				// the box.
				if (src == ckbWarning1
					  || src == ckbCritical1
					  || src == ckbOffline1
					  || src == ckbInfo1
					  || src == ckbConfig1){
					blnPeopleValChanged = true;
				}
			}
		}
		
		/**
		 * Collects the row numbers of checked entries, in table order, into a four-slot array
		 * whose unused slots stay 0. A fifth checked entry shows an error and returns before
		 * anything is sent, leaving the dirty flag set. Otherwise the slots are packed by
		 * Console.pack4Contacts, the category boxes are packed into a bit mask, the flag is
		 * cleared and both values are written to the engine, contacts first.
		 */
		public void savePeopleEmailNotify () {
			int i=0;
			int[] arrContact = new int[4];
			for (PeopleTableEntry aPeopleEntry: cntTableModel.peopleData) {
				if (aPeopleEntry.getEnableNotify() == Boolean.TRUE) {
					if (i<4) {
						arrContact[i] = aPeopleEntry.getContact().getRow();
						i++;
					} else {
						TlOptionPane.showMessageDialog(Console.getConsole().getConsoleFrame(),
								"Maximum 4 contacts can be selected. Please reselect.", 
								"Contact Selection", 
								JOptionPane.ERROR_MESSAGE);
						return;
					} 
				}
			}
			int iNotifyContacts = Console.pack4Contacts(arrContact);
			// Copied into fields because packRemoteAlarmCatVal reads the fields; with Warning and
			// Info checked the mask is 0x0004 | 0x0008 = 0x000C, i.e. 12.
			blnCatWarning1 = ckbWarning1.isSelected();
			blnCatCrit1 = ckbCritical1.isSelected();
			blnCatOffline1 = ckbOffline1.isSelected();
			blnCatInfo1 = ckbInfo1.isSelected();
			blnCatConfig1 = ckbConfig1.isSelected();
			int iEmailNotifyCategory = packRemoteAlarmCatVal();
			blnPeopleValChanged = false;
			myconsole.getSnmp().requestSet(new VarKey(0, OidDefinitions.tlRemoteAlarmCfgEmailContacts, 0), iNotifyContacts, 1);
			myconsole.getSnmp().requestSet(new VarKey(0, OidDefinitions.tlRemoteAlarmCfgEmailCategory, 0), iEmailNotifyCategory, 1);

		}
		
		/**
		 * ORs one flag per set field into ALARM_CAT_NONE, so with nothing set the result is 0.
		 */
		int packRemoteAlarmCatVal() {
			int iVal = ALARM_CAT_NONE;
			if (blnCatCrit1) {
				iVal |= ALARM_CAT_CRIT;
			}
			if (blnCatWarning1) {
				iVal |= ALARM_CAT_WARN;
			}
			if (blnCatInfo1) {
				iVal |= ALARM_CAT_INFO;
			}
			if (blnCatOffline1) {
				iVal |= ALARM_CAT_OFFL;
			}
			if (blnCatConfig1) {
				iVal |= ALARM_CAT_CONF;
			}
			return iVal;
		}
		
		/**
		 * Clears all five fields and boxes, then sets those whose bit is present, so bits for
		 * categories without a box (NORM, STAT, CUST) have no effect. Example: 0x0082 sets
		 * Critical and Unconfigured. A value of 0 or below leaves everything cleared; the repaints
		 * follow so the boxes show the new state.
		 */
		void updateAlarmChkBoxes(int iVal) {
			blnCatCrit1 = blnCatWarning1 = blnCatInfo1 = blnCatOffline1 = blnCatConfig1 = false;
			ckbCritical1.setSelected(false);
			ckbWarning1.setSelected(false);
			ckbInfo1.setSelected(false);
			ckbOffline1.setSelected(false);
			ckbConfig1.setSelected(false);
			if (iVal > ALARM_CAT_NONE) {
				if ((iVal & ALARM_CAT_CRIT)>0) {
					blnCatCrit1 = true;
					ckbCritical1.setSelected(true);
				}
				if ((iVal & ALARM_CAT_WARN)>0) {
					blnCatWarning1 = true;
					ckbWarning1.setSelected(true);
				}
				if ((iVal & ALARM_CAT_INFO)>0) {
					blnCatInfo1 = true;
					ckbInfo1.setSelected(true);
				}
				if ((iVal & ALARM_CAT_OFFL)>0) {
					blnCatOffline1 = true;
					ckbOffline1.setSelected(true);
				}
				if ((iVal & ALARM_CAT_CONF)>0) {
					blnCatConfig1 = true;
					ckbConfig1.setSelected(true);
				}
			}
			ckbCritical1.repaint();
			ckbWarning1.repaint();
			ckbInfo1.repaint();
			ckbOffline1.repaint();
			ckbConfig1.repaint();
		}

		/**
		 * Modal editor for one contact; the constructor makes the record editable and fills the
		 * fields from it. Save copies the three fields into the record and sets result to 1;
		 * Cancel, or closing the window, leaves result at 0, which the caller reads after
		 * setVisible returns.
		 */
		private class EditDialog extends JDialog implements ActionListener {
			private JTextField nameField;
			private JTextField phoneField;
			private JTextField emailField;
			private JButton saveButton;
			private JButton cancelButton;
			private CntRecord _contact;
			private int result = 0;

			EditDialog(CntRecord contact) {
				_contact = contact;
				contact.setEditable(true);
				Container contentPane = getContentPane();
				contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));

				JPanel buttonsPanel = new JPanel();

				JLabel nameLabel = new JLabel("Name:");
				JLabel phoneLabel = new JLabel("Phone:");
				JLabel emailLabel = new JLabel("Email:");
				nameLabel.setMaximumSize(nameLabel.getPreferredSize());
				phoneLabel.setMaximumSize(phoneLabel.getPreferredSize());
				emailLabel.setMaximumSize(emailLabel.getPreferredSize());

				nameField = new JTextField(contact.getName(), 20);
				phoneField = new JTextField(contact.getPriPhone(), 20);
				emailField = new JTextField(contact.getEMail(), 20);
				nameField.setMaximumSize(nameField.getPreferredSize());
				phoneField.setMaximumSize(phoneField.getPreferredSize());
				emailField.setMaximumSize(emailField.getPreferredSize());

				JPanel fieldsPanel = new JPanel();
				fieldsPanel.setLayout(new GridBagLayout());
				GridBagConstraints constraints = new GridBagConstraints();
				constraints.insets = new Insets(4,4,4,4);
				constraints.gridy = 0;
				constraints.gridwidth = 1;
				fieldsPanel.add(nameLabel, constraints);
				// Each label takes one grid column and its field three; gridx stays at its
				// RELATIVE default, so each field goes to the right of its label on the same row.
				constraints.gridwidth = 3;
				fieldsPanel.add(nameField, constraints);
				constraints.gridy += 1;
				constraints.gridwidth = 1;
				fieldsPanel.add(phoneLabel, constraints);
				constraints.gridwidth = 3;
				fieldsPanel.add(phoneField, constraints);
				constraints.gridy += 1;
				constraints.gridwidth = 1;
				fieldsPanel.add(emailLabel, constraints);
				constraints.gridwidth = 3;
				fieldsPanel.add(emailField, constraints);

				saveButton = new JButton(Console.getLocalString("SAVE"));
				cancelButton = new JButton(Console.getLocalString("CANCEL"));
				saveButton.addActionListener(this);
				cancelButton.addActionListener(this);

				buttonsPanel.add(saveButton);
				buttonsPanel.add(cancelButton);

				contentPane.add(fieldsPanel);
				contentPane.add(buttonsPanel);

				setTitle("Edit Contact");
				pack();
				// Centres the dialog on the screen; this runs after pack so getWidth and getHeight
				// are known, and the caller's later setLocationRelativeTo replaces this position.
				setLocation((Console.getScrnSize().width - getWidth()) / 2,
							(Console.getScrnSize().height - getHeight()) / 2);
				// Making the dialog modal before setVisible is what makes the caller wait until
				// dispose.
				setModal(true);
			}

			public int getResult() {
				return result;
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				Object src = e.getSource();
				if (!(src instanceof JButton)) return;
				if (src == saveButton) {
					_contact.setName(nameField.getText());
					_contact.setPriPhone(phoneField.getText());
					_contact.setEMail(emailField.getText());
					result = 1;
				}
				if (src == cancelButton) {
					result = 0;
				}
				dispose();
			}
		}

		/**
		 * Edit and Delete are enabled only for a single selected row; zero or several rows disable
		 * both.
		 */
		@Override
		public void valueChanged(ListSelectionEvent e) {
			int[] rowIndices = table.getSelectedRows();
			editButton.setEnabled(rowIndices.length==1);
			deleteButton.setEnabled(rowIndices.length==1);
		}

		/**
		 * The first blocking row-status write for the record's row completes before any column
		 * value is sent; updateAgentRow then writes the columns and ends with a second blocking
		 * row-status write.
		 */
		private void addRowToAgent(CntRecord cnt) {
			int rowNum = cnt.getRow();
			myconsole.getSnmp().requestBlockingSet(new VarKey(0, OidDefinitions.tlContRowStatus, rowNum), 5);
			updateAgentRow(cnt);
		}

		/**
		 * Writes every contact column for the row, including secondary phone, IM type, IM ID and
		 * notify value that the edit dialog does not show, and finishes with a blocking row-status
		 * write.
		 */
		private void updateAgentRow(CntRecord cnt) {
			int rowNum = cnt.getRow();
			myconsole.getSnmp().requestSet(new VarKey(0, OidDefinitions.tlContName, rowNum), cnt.getName(), 3);
			myconsole.getSnmp().requestSet(new VarKey(0, OidDefinitions.tlContPriPhone, rowNum), cnt.getPriPhone(), 3);
			myconsole.getSnmp().requestSet(new VarKey(0, OidDefinitions.tlContSecPhone, rowNum), cnt.getSecPhone(), 3);
			myconsole.getSnmp().requestSet(new VarKey(0, OidDefinitions.tlContEMail, rowNum), cnt.getEMail(), 3);
			myconsole.getSnmp().requestSet(new VarKey(0, OidDefinitions.tlContIMType, rowNum), cnt.getIMType(), 1);
			myconsole.getSnmp().requestSet(new VarKey(0, OidDefinitions.tlContIM, rowNum), cnt.getImID(), 3);
			myconsole.getSnmp().requestSet(new VarKey(0, OidDefinitions.tlContNotify, rowNum), cnt.getNotify(), 1);
			myconsole.getSnmp().requestBlockingSet(new VarKey(0, OidDefinitions.tlContRowStatus, rowNum), 1);
		}
	}

	/**
	 * Same structure as PeopleTab, but over the global IP table, with four columns plus a
	 * notification column on NMS consoles and SNMP notification contacts and categories. There is
	 * no SMTP part; instead it registers a record for the legacy SNMP support value.
	 */
	public class SNMPTab extends JPanel
							implements ActionListener,
										ListSelectionListener,
										VariableListener,
										ConsoleListener {
		private final Logger log = Debug.getLog(SNMPTab.class);
		private JTable table;
		private ArrayList<String> header;
		private JButton editButton;
		private JButton newButton;
		private JButton deleteButton;
		
		private JButton btnSNMPNotify;
		private JCheckBox ckbWarning;
		private JCheckBox ckbCritical;
		private JCheckBox ckbOffline;
		private JCheckBox ckbInfo;
		private JCheckBox ckbConfig;
		boolean blnCatWarning, blnCatCrit, blnCatOffline, blnCatInfo, blnCatConfig;

		//keep the dirty 4 contact in a container
		int[] arrSNMPNotifyContact = new int[4];
		/**
		 * Last values read from the engine, both 0 until a reply arrives; arrSNMPNotifyContact
		 * above starts as four zeros instead of null, so populate always has an array to loop
		 * over.
		 */
		int snmpNotifyContFromEngine = 0, snmpNotifyCatFromEngine = 0;
		SNMPTableModel tableModel;
		VarRecord varSnmpCat, varSnmpCont; //remote snmp notification

		SNMPTab() {
			setLayout(new GridBagLayout());
			GridBagConstraints gbc = new GridBagConstraints();

			header = new ArrayList<>();
			header.add(Console.getLocalString("Cont_SnmpHdrIPAddress"));
			header.add(Console.getLocalString("Cont_SnmpHdrName"));
			header.add(Console.getLocalString("Cont_SnmpHdrCommunity"));
			header.add(Console.getLocalString("Cont_SnmpHdrTrapPort"));
			if (myconsole.isNMS()) header.add("Enable Notification");
			// This local has the same name as the tableModel field and leaves the field null;
			// populate, called next, assigns the field from table.getModel() before any listener
			// is registered.
			SNMPTableModel tableModel = new SNMPTableModel();
			table = new JTable(tableModel);
			populate();

			// Registered with this tab as listener; processVariableEvent matches no OID for this
			// value, but its reply still triggers UpdateByValFromEngine.
			VarRecord var =
				new VarRecord(myconsole,
						new VarKey(0, OidDefinitions.tlEngineLegacySNMPSupport, 0),
						2,
						"tlEngineLegacySNMPSupport");
			myconsole.addVar(var);
			var.addVariableListener(this);
			myconsole.getSnmp().requestGet(new VarKey(0, OidDefinitions.tlEngineLegacySNMPSupport, 0));

			JScrollPane scrollPane = new JScrollPane(table);
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.weightx = 1.0;
			gbc.weighty = 1.0;
			gbc.gridwidth = 1;
			gbc.gridheight = 1;
			gbc.anchor = GridBagConstraints.CENTER;
			gbc.fill = GridBagConstraints.BOTH;
			add(scrollPane, gbc);

			JPanel buttonPanel = new JPanel(new GridBagLayout());
			buttonPanel.setBackground(Color.WHITE);

			// The left sub-panel stays empty on this tab; it keeps the same two-part button row as
			// the People tab.
			JPanel leftButtonPanel = new JPanel(new GridBagLayout());
			leftButtonPanel.setBackground(Color.WHITE);
			JPanel rightButtonPanel = new JPanel(new GridBagLayout());
			rightButtonPanel.setBackground(Color.WHITE);

			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.weightx = 0.0;
			gbc.weighty = 0.0;
			gbc.gridwidth = 1;
			gbc.gridheight = 1;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.NONE;

			editButton = new JButton("Edit");
			editButton.addActionListener(this);
			editButton.setEnabled(false);
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.weightx = 0.0;
			gbc.weighty = 0.0;
			gbc.gridwidth = 1;
			gbc.gridheight = 1;
			gbc.anchor = GridBagConstraints.EAST;
			gbc.fill = GridBagConstraints.NONE;
			editButton.setOpaque(false);
			rightButtonPanel.add(editButton, gbc);

			newButton = new JButton("New");
			newButton.addActionListener(this);
			gbc.gridx = 1;
			gbc.gridy = 0;
			gbc.weightx = 0.0;
			gbc.weighty = 0.0;
			gbc.gridwidth = 1;
			gbc.gridheight = 1;
			gbc.anchor = GridBagConstraints.EAST;
			gbc.fill = GridBagConstraints.NONE;
			newButton.setOpaque(false);
			rightButtonPanel.add(newButton, gbc);

			deleteButton = new JButton("Delete");
			deleteButton.addActionListener(this);
			deleteButton.setEnabled(false);
			gbc.gridx = 2;
			gbc.gridy = 0;
			gbc.weightx = 0.0;
			gbc.weighty = 0.0;
			gbc.gridwidth = 1;
			gbc.gridheight = 1;
			gbc.anchor = GridBagConstraints.EAST;
			gbc.fill = GridBagConstraints.NONE;
			deleteButton.setOpaque(false);
			rightButtonPanel.add(deleteButton, gbc);

			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.weightx = 1.0;
			gbc.weighty = 0.0;
			gbc.gridwidth = 1;
			gbc.gridheight = 1;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			buttonPanel.add(leftButtonPanel, gbc);
			gbc.gridx = 1;
			gbc.gridy = 0;
			gbc.weightx = 1.0;
			gbc.weighty = 0.0;
			gbc.gridwidth = 1;
			gbc.gridheight = 1;
			gbc.anchor = GridBagConstraints.EAST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			buttonPanel.add(rightButtonPanel, gbc);

			gbc.gridx = 0;
			gbc.gridy = 1;
			gbc.weightx = 0.0;
			gbc.weighty = 0.0;
			gbc.gridwidth = 1;
			gbc.gridheight = 1;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			add(buttonPanel, gbc);

			// The notification panel exists only on NMS consoles; on others the category check
			// boxes and btnSNMPNotify stay null.
			if (myconsole.isNMS()) {
				//Add SNMP Notification Panel

				//panel for SNMP notification
				JPanel panSNMPNotify = new JPanel();
				panSNMPNotify.setBackground(Color.WHITE);
				panSNMPNotify.setBorder(BorderFactory.createTitledBorder("SNMP Notification"));
				panSNMPNotify.setLayout(new GridBagLayout());

				JLabel lblSNMPNotify = new JLabel("To enable SNMP notification, please select up to 4 SNMP contacts above, "
						+ "and check following alarm categories that apply:");
				JPanel panAlarmCat = new JPanel();
				panAlarmCat.setBackground(Color.WHITE);
				panAlarmCat.setLayout(new FlowLayout(FlowLayout.LEADING));
				ImageIcon imgWarning = Console.getPreloadedIcon(11);
				ImageIcon imgCritical = Console.getPreloadedIcon(10);
				ImageIcon imgInfo = Console.getPreloadedIcon(12);
				ImageIcon imgOffline = Console.getPreloadedIcon(14);
				ImageIcon imgConfig = Console.getPreloadedIcon(8);
				JLabel lblWarning = new JLabel("Warning ", imgWarning, SwingConstants.LEFT);
				JLabel lblCritical = new JLabel("Critical ", imgCritical, SwingConstants.LEFT);
				JLabel lblInfo = new JLabel("Informational ", imgInfo, SwingConstants.LEFT);
				JLabel lblOffline = new JLabel("Offline ", imgOffline, SwingConstants.LEFT);
				JLabel lblConfig = new JLabel("Unconfigured ", imgConfig, SwingConstants.LEFT);
				ckbWarning = new JCheckBox("");
				ckbWarning.setBackground(Color.WHITE);
				ckbWarning.addActionListener(this);
				ckbCritical = new JCheckBox("");
				ckbCritical.setBackground(Color.WHITE);
				ckbCritical.addActionListener(this);
				ckbInfo = new JCheckBox("");
				ckbInfo.setBackground(Color.WHITE);
				ckbInfo.addActionListener(this);
				ckbOffline = new JCheckBox("");
				ckbOffline.setBackground(Color.WHITE);
				ckbOffline.addActionListener(this);
				ckbConfig = new JCheckBox("");
				ckbConfig.setBackground(Color.WHITE);
				ckbConfig.addActionListener(this);
				panAlarmCat.add(ckbWarning);
				panAlarmCat.add(lblWarning);
				panAlarmCat.add(ckbCritical);
				panAlarmCat.add(lblCritical);
				panAlarmCat.add(ckbOffline);
				panAlarmCat.add(lblOffline);
				panAlarmCat.add(ckbInfo);
				panAlarmCat.add(lblInfo);
				panAlarmCat.add(ckbConfig);
				panAlarmCat.add(lblConfig);

				btnSNMPNotify = new JButton("Save");
				btnSNMPNotify.addActionListener(this);
				gbc.gridx = 0;
				gbc.gridy = 0;
				gbc.weightx = 1.0;
				gbc.weighty = 0.0;
				gbc.gridwidth = 1;
				gbc.gridheight = 1;
				gbc.anchor = GridBagConstraints.WEST;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.insets = new Insets (0,0,0,0);
				panSNMPNotify.add(lblSNMPNotify, gbc);
				gbc.gridx = 0;
				gbc.gridy = 1;
				gbc.weightx = 1.0;
				gbc.weighty = 0.0;
				gbc.gridwidth = 1;
				gbc.gridheight = 1;
				gbc.anchor = GridBagConstraints.WEST;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.insets = new Insets (0,0,0,0);
				panSNMPNotify.add(panAlarmCat, gbc);
				gbc.gridx = 0;
				gbc.gridy = 2;
				gbc.weightx = 1.0;
				gbc.weighty = 0.0;
				gbc.gridwidth = 1;
				gbc.gridheight = 1;
				gbc.anchor = GridBagConstraints.WEST;
				gbc.fill = GridBagConstraints.NONE;
				gbc.insets = new Insets (0,0,0,0);
				panSNMPNotify.add(btnSNMPNotify, gbc);


				gbc.gridx = 0;
				gbc.gridy = 2;
				gbc.weightx = 1.0;
				gbc.weighty = 0.0;
				gbc.gridwidth = 1;
				gbc.gridheight = 1;
				gbc.anchor = GridBagConstraints.WEST;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.insets = new Insets(0,0,0,0);
				add(panSNMPNotify, gbc);
			}

			// Several rows may be selected, but valueChanged enables Edit and Delete only for
			// exactly one.
			table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			table.getSelectionModel().addListSelectionListener(this);

			// Listening to the global IP table lets a NEW_IP_TABLE event rebuild the rows through
			// populate.
			myconsole.getGlobalIPTable().addConsoleListener(this);
			
			if (myconsole.isNMS()) {
				getNotificationFromEngine();
			}
		}
		
		/**
		 * Declared final, so the constructor's call cannot dispatch to an override; registers and
		 * requests the SNMP category and contact values, whose replies land in
		 * processVariableEvent.
		 */
		final void getNotificationFromEngine() {
			varSnmpCat = new VarRecord(myconsole, 
				new VarKey(0, OidDefinitions.tlRemoteAlarmCfgSnmpCategory, 0), 
				2, "tlRemoteAlarmCfgSnmpCategory");
			varSnmpCont = new VarRecord(myconsole, 
				new VarKey(0, OidDefinitions.tlRemoteAlarmCfgSnmpContacts, 0), 
				2, "tlRemoteAlarmCfgSnmpContacts");
			myconsole.addVar(varSnmpCat);
			varSnmpCat.addVariableListener(this);
			myconsole.addVar(varSnmpCont);
			varSnmpCont.addVariableListener(this);
			myconsole.getSnmp().requestGet(new VarKey(0, OidDefinitions.tlRemoteAlarmCfgSnmpCategory, 0));
			myconsole.getSnmp().requestGet(new VarKey(0, OidDefinitions.tlRemoteAlarmCfgSnmpContacts, 0));
		}

		/**
		 * Rebuilds the rows from the global IP table; a row is checked when its record's row
		 * number is among arrSNMPNotifyContact. Assigning tableModel from the table here is what
		 * sets the field for the rest of the tab.
		 */
		private void populate() {
			log.debug("ModCont.SNMPTab.populate");
			tableModel = (SNMPTableModel) table.getModel();
			table.removeAll();
			tableModel.RemoveAll();
			for (int i=0; i<myconsole.getGlobalIPTable().size(); ++i) {
				IPRecord ip = (IPRecord) myconsole.getGlobalIPTable().elementAt(i);
				Boolean enableSNMPNotify = false;
				for (int anArrSNMPNotifyContact : arrSNMPNotifyContact) {
					if (ip.getRow() == anArrSNMPNotifyContact) {
						enableSNMPNotify = true;
					}
				}
				SNMPTableEntry aSNMPEntry = new SNMPTableEntry(ip, enableSNMPNotify);
				tableModel.Add(aSNMPEntry);
			}
			tableModel.fireTableDataChanged();
		}

		/**
		 * Only NEW_IP_TABLE is acted on, by a full rebuild; every other event ID is ignored.
		 */
		@Override
		public void processConsoleEvent(ConsoleEvent e) {
			Object src = e.getSource();
			log.debug("ModCont.SNMPTab.processConsoleEvent: src=" + src.getClass().getName() + ", event=" + e.toString());
			switch (e.getCEID()) {
				case NEW_IP_TABLE:
					populate();
					break;
				default:
					break;
			}
		}

		/**
		 * Stores the SNMP contact and category values when their OIDs match, then calls
		 * UpdateByValFromEngine for every event, including the legacy support reply.
		 */
		@Override
		public void processVariableEvent(VariableEvent e) {
			VarRecord var = (VarRecord)e.getSource();
			//for SNMP Notification:
			if (var.getKey().getOid().startsWith(OidDefinitions.tlRemoteAlarmCfgSnmpContacts)) {
				snmpNotifyContFromEngine = var.getIntValue();
				log.info("ModCont.SNMPTab.processVariableEvent: tlRemoteAlarmCfgSnmpContacts="
						+ snmpNotifyContFromEngine);
			}
			if (var.getKey().getOid().startsWith(OidDefinitions.tlRemoteAlarmCfgSnmpCategory)) {
				snmpNotifyCatFromEngine=var.getIntValue();
				log.info("ModCont.SNMPTab.processVariableEvent: tlRemoteAlarmCfgSnmpCategory=" + snmpNotifyCatFromEngine);
			}
			UpdateByValFromEngine();
		}
		
		/**
		 * Same rule as the People tab: nothing happens until both stored values are above zero;
		 * then the packed contacts are decoded, the table's check marks recomputed and the
		 * category boxes reset from the mask. saveChanges uses it to discard edits.
		 */
		public void UpdateByValFromEngine() {
			if (snmpNotifyContFromEngine>0 && snmpNotifyCatFromEngine>0) {
				//extract 4 contact from EngineValue
				arrSNMPNotifyContact = Console.extract4Contacts(snmpNotifyContFromEngine);
				//update IP Table
				updateIPTableChkbox(arrSNMPNotifyContact);
				//update alarm category
				updateAlarmChkBoxes(snmpNotifyCatFromEngine);
			}
		}
	
		
		/**
		 * Tests length rather than null: a zero-length array leaves every flag as it was, while a
		 * non-empty one clears all flags and sets the matches again. The table is told its data
		 * changed in both cases.
		 */
		void updateIPTableChkbox(int[] arrNotifyContact) {
			if (arrNotifyContact.length>0) {
				if (tableModel.snmpData != null) {
					for (SNMPTableEntry aEntry: tableModel.snmpData) {
						aEntry.setEnableNotify(false);
						for (int aContactIdx : arrNotifyContact) {
							if (aEntry.getContactIndex() == aContactIdx) {
								aEntry.setEnableNotify(true);
							}
						}
					}
				}
			}
			tableModel.fireTableDataChanged();
		}
		
		/**
		 * Decodes the mask exactly like the People tab; 0x0006 checks Critical and Warning, and
		 * bits without a box are ignored.
		 */
		void updateAlarmChkBoxes(int iVal) {
			blnCatCrit = blnCatWarning = blnCatInfo = blnCatOffline = blnCatConfig = false;
			ckbCritical.setSelected(false);
			ckbWarning.setSelected(false);
			ckbInfo.setSelected(false);
			ckbOffline.setSelected(false);
			ckbConfig.setSelected(false);
			if (iVal > ALARM_CAT_NONE) {
				if ((iVal & ALARM_CAT_CRIT)>0) {
					blnCatCrit = true;
					ckbCritical.setSelected(true);
				}
				if ((iVal & ALARM_CAT_WARN)>0) {
					blnCatWarning = true;
					ckbWarning.setSelected(true);
				}
				if ((iVal & ALARM_CAT_INFO)>0) {
					blnCatInfo = true;
					ckbInfo.setSelected(true);
				}
				if ((iVal & ALARM_CAT_OFFL)>0) {
					blnCatOffline = true;
					ckbOffline.setSelected(true);
				}
				if ((iVal & ALARM_CAT_CONF)>0) {
					blnCatConfig = true;
					ckbConfig.setSelected(true);
				}
			}
			ckbCritical.repaint();
			ckbWarning.repaint();
			ckbInfo.repaint();
			ckbOffline.repaint();
			ckbConfig.repaint();
		}

		/**
		 * Column 4 is the Boolean notification column, present only when header has five names;
		 * column 3 shows the port as text from Integer.toString.
		 */
		class SNMPTableModel extends AbstractTableModel {
			ArrayList<SNMPTableEntry> snmpData;
			private final Class[] columnClasses = {String.class, String.class, String.class, String.class, Boolean.class};
			
			SNMPTableModel() {
				super();
				snmpData = new ArrayList<>();
			}
			
			void Add(SNMPTableEntry aSNMPEntry) {
				snmpData.add(aSNMPEntry);
			}
			
			void Remove(int index) {
				snmpData.remove(index);
			}
			
			/**
			 * RemoveAll fires its own change event; Add and Remove fire nothing, so callers fire
			 * afterwards.
			 */
			void RemoveAll() {
				snmpData.clear();
				this.fireTableDataChanged();
			}
			
			/**
			 * View indices equal model indices here because no row sorter is installed; an index
			 * outside 0 to size-1 makes ArrayList.get throw.
			 */
			public IPRecord getTableModelContactByRow(int row) {
				SNMPTableEntry snmpEntry = snmpData.get(row);
				return snmpEntry.getContact();
			}

			@Override
			public int getColumnCount() {
				return header.size();
			}

			@Override
			public int getRowCount() {
				return snmpData.size();
			}

			@Override
			public Object getValueAt(int row, int col) {
				IPRecord ip = getTableModelContactByRow(row);
				if (col == 0) return ip.getIPAddr();
				if (col == 1) return ip.getName();
				if (col == 2) return ip.getCommunity();
				if (col == 3) return Integer.toString(ip.getPort());
				if (col == 4) return snmpData.get(row).getEnableNotify();
				return null;
			}
			
			@Override
			public String getColumnName(int col) {
				return (String)header.get(col);
			}
			
			@Override
            public Class getColumnClass(int column) {
								return columnClasses[column];
			}

			/**
			 * Only the notification column is editable; address, name, community and port change
			 * through EditDialog.
			 */
			@Override
			public boolean isCellEditable(int row, int col) {
				if (col == 4) {
					return true;
				}
				return false;
			}

			/**
			 * Stores the new Boolean and marks the SNMP tab dirty; nothing goes to the engine
			 * until Save or saveChanges.
			 */
			@Override
			public void setValueAt(Object value, int row, int col) {
				if (col == 4) {
					blnSNMPValChanged = true;
					snmpData.get(row).setEnableNotify((Boolean)value);
					fireTableCellUpdated(row, col);
				}
			}
		}

		/**
		 * Pairs an IP record with its notification flag; getContactIndex returns the record's row
		 * number, the value matched against the engine's contact list and written back by
		 * saveSNMPNotify.
		 */
		class SNMPTableEntry {
			IPRecord ip;
			Boolean blnEnableNotify2;

			SNMPTableEntry(IPRecord ip_in, Boolean enableNotify2_in) {
				ip = ip_in;
				blnEnableNotify2 = enableNotify2_in;
			}

			public IPRecord getContact() {
				return ip;
			}

			public int getContactIndex() {
				return ip.getRow();
			}

			public Boolean getEnableNotify() {
				return blnEnableNotify2;
			}

			public void setEnableNotify(Boolean enableNotify_in) {
				blnEnableNotify2 = enableNotify_in;
			}
		}

		// handles the buttons and the alarm category check boxes of this tab
		@Override
		public void actionPerformed(ActionEvent e) {
			// Same flow as the People tab: Edit for one row, New creates a blank record in the
			// global IP table and removes it on Cancel, Delete confirms (headless counts as Yes);
			// there is no SMTP button here.
			Object src = e.getSource();
			int[] rowIndices = table.getSelectedRows();
			tableModel = (SNMPTableModel) table.getModel();
			if (src instanceof JButton) {
				if (src == editButton) {
					if (rowIndices.length != 1)
						return;
					int row = rowIndices[0];
					IPRecord ip = tableModel.getTableModelContactByRow(row);
					EditDialog dialog = new EditDialog(ip);
					dialog.setLocationRelativeTo(this);
					dialog.setVisible(true);

					if (dialog.getResult() == 1) {
						ip.commitEdits();
						tableModel.fireTableDataChanged();
					}
				} else if (src == newButton) {
					IPRecord ip = myconsole.getGlobalIPTable().addIP("");
					EditDialog dialog = new EditDialog(ip);
					dialog.setLocationRelativeTo(this);
					dialog.setVisible(true);

					if (dialog.getResult() == 1) {
						ip.commitEdits();
						addRowToAgent(ip);
						ip.fireVarChanged();
						SNMPTableEntry aSnmpEntry = new SNMPTableEntry(ip, Boolean.FALSE);
						tableModel.Add(aSnmpEntry);
						tableModel.fireTableDataChanged();
					} else {
						myconsole.getGlobalIPTable().remove(ip);
					}
				} else if (src == deleteButton) {
					int confirm;
					try {
						confirm = TlOptionPane.showConfirmDialog(myconsole.getConsoleFrame(),
							Console.getLocalString("Ntwk_ConfDel_Msg"),
							Console.getLocalString("Ntwk_ConfDel_Title"),
							JOptionPane.YES_NO_OPTION);
					} catch (HeadlessException exception) {
						confirm = JOptionPane.YES_OPTION;
					}

					if (confirm == JOptionPane.YES_OPTION) {
						// Last selected index first, with agent row equal to index plus one: a
						// selection of 1 and 4 handles index 4 (agent row 5) and then index 1
						// (agent row 2).
						for (int i=rowIndices.length; i-->0;) {
							int idx = rowIndices[i];
							myconsole.getGlobalIPTable().delIP(idx+1);
							tableModel.Remove(idx);
							myconsole.getSnmp().requestBlockingSet(
								new VarKey(0, OidDefinitions.tlIPRowStatus, idx+1), 6);
						}
						tableModel.fireTableDataChanged();
					}
				} else if (src == btnSNMPNotify) {
					saveSNMPNotify();
				}
			} else if (src instanceof JCheckBox) {
				if (src == ckbCritical || src == ckbWarning || src == ckbInfo || src == ckbOffline || src == ckbConfig) {
					blnSNMPValChanged = true;
				}
			}
		}
		
		/**
		 * Uses the same four-slot collection as the People tab, with the same early return on a
		 * fifth checked row. Here the packed contacts are sent before the category boxes are read,
		 * and the category value is sent last, after the dirty flag is cleared.
		 */
		public void saveSNMPNotify () {
			int i=0;
			int[] arrContact = new int[4];
			for (SNMPTableEntry aSNMPEntry: tableModel.snmpData) {
				if (aSNMPEntry.getEnableNotify() == Boolean.TRUE) {
					if (i<4) {
						arrContact[i] = aSNMPEntry.getContact().getRow();
						i++;
					} else {
						TlOptionPane.showMessageDialog(Console.getConsole().getConsoleFrame(),
								"Maximum 4 contacts can be selected. Please re-select.",
								"Contact Selection",
								JOptionPane.ERROR_MESSAGE);
						return;
					}
				}
			}
			int iNotifyContacts = Console.pack4Contacts(arrContact);
			myconsole.getSnmp().requestSet(new VarKey(0, OidDefinitions.tlRemoteAlarmCfgSnmpContacts, 0), iNotifyContacts, 1);
			blnCatWarning = ckbWarning.isSelected();
			blnCatCrit = ckbCritical.isSelected();
			blnCatOffline = ckbOffline.isSelected();
			blnCatInfo = ckbInfo.isSelected();
			blnCatConfig = ckbConfig.isSelected();
			int iNotifyCategory = packRemoteAlarmCatVal();
			blnSNMPValChanged = false;
			myconsole.getSnmp().requestSet(new VarKey(0, OidDefinitions.tlRemoteAlarmCfgSnmpCategory, 0), iNotifyCategory, 1);

		}
		
		/**
		 * ORs one flag per set field; Offline alone gives 0x0020, i.e. 32, and nothing set gives
		 * 0.
		 */
		int packRemoteAlarmCatVal() {
			int iVal = ALARM_CAT_NONE;
			if (blnCatCrit) {
				iVal |= ALARM_CAT_CRIT;
			}
			if (blnCatWarning) {
				iVal |= ALARM_CAT_WARN;
			}
			if (blnCatInfo) {
				iVal |= ALARM_CAT_INFO;
			}
			if (blnCatOffline) {
				iVal |= ALARM_CAT_OFFL;
			}
			if (blnCatConfig) {
				iVal |= ALARM_CAT_CONF;
			}
			return iVal;
		}

		/**
		 * Modal editor for one IP record. On Save the address must pass validateIP, otherwise the
		 * text is selected, focus returns to it and the dialog stays open with nothing written;
		 * valid input is copied into the record, the port text is parsed as a decimal int, and
		 * result becomes 1.
		 */
		private class EditDialog extends JDialog implements ActionListener {
			private JTextField ipField;
			private JTextField nameField;
			private JTextField communityField;
			private JTextField portField;
			private JButton saveButton;
			private JButton cancelButton;
			private IPRecord _ip;
			private int result = 0;

			EditDialog(IPRecord ip) {
				_ip = ip;
				ip.setEditable(true);
				Container contentPane = getContentPane();
				contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));

				JPanel fieldsPanel = new JPanel();
				fieldsPanel.setLayout(new GridBagLayout());
				GridBagConstraints gbc = new GridBagConstraints();
				
				JPanel buttonsPanel = new JPanel();
				
				JLabel ipLabel = new JLabel("IP Address:");
				JLabel nameLabel = new JLabel("Name:");
				JLabel communityLabel = new JLabel("Community:");
				JLabel portLabel = new JLabel("Port:");
				ipField = new JTextField(ip.getIPAddr(), 20);
				nameField = new JTextField(ip.getName(), 20);
				communityField = new JTextField(ip.getCommunity(), 20);
				portField = new JTextField(Integer.toString(ip.getPort()), 20);
				ipField.setMaximumSize(ipField.getPreferredSize());
				nameField.setMaximumSize(nameField.getPreferredSize());
				communityField.setMaximumSize(communityField.getPreferredSize());
				portField.setMaximumSize(portField.getPreferredSize());
				
				// Label and field both have gridwidth 1 and the default RELATIVE gridx, so each
				// row holds a label followed by its field.
				gbc.insets = new Insets(4,4,4,4);
				gbc.gridy = 0;
				gbc.gridwidth = 1;
				fieldsPanel.add(ipLabel, gbc);
				fieldsPanel.add(ipField, gbc);
				gbc.gridy += 1;
				fieldsPanel.add(nameLabel, gbc);
				fieldsPanel.add(nameField, gbc);
				gbc.gridy += 1;
				fieldsPanel.add(communityLabel, gbc);
				fieldsPanel.add(communityField, gbc);
				gbc.gridy += 1;
				fieldsPanel.add(portLabel, gbc);
				fieldsPanel.add(portField, gbc);

				saveButton = new JButton(Console.getLocalString("SAVE"));
				cancelButton = new JButton(Console.getLocalString("CANCEL"));
				saveButton.addActionListener(this);
				cancelButton.addActionListener(this);
				
				buttonsPanel.add(saveButton);
				buttonsPanel.add(cancelButton);
				
				contentPane.add(fieldsPanel);
				contentPane.add(buttonsPanel);
				
				setTitle("Edit IP");
				pack();
				setLocation((Console.getScrnSize().width - getWidth()) / 2,
							(Console.getScrnSize().height - getHeight()) / 2);
				setModal(true);
			}

			public int getResult() {
				return result;
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				Object src = e.getSource();
				if (!(src instanceof JButton)) return;
				if (src == saveButton) {
					if (!validateIP(ipField.getText())) {
						ipField.selectAll();
						ipField.requestFocusInWindow();
						return;
					}

					_ip.setIPAddr(ipField.getText());
					_ip.setName(nameField.getText());
					_ip.setCommunity(communityField.getText());
					_ip.setPort(Integer.parseInt(portField.getText()));
					result = 1;
				}
				if (src == cancelButton) {
					result = 0;
				}
				dispose();
			}
			
			/**
			 * Accepts only text that AddressType.getIPType classifies as IP_TYPE_SINGLE; any other
			 * type shows an error dialog quoting the entered text and returns false.
			 */
			public boolean validateIP(String ip) {
				switch (AddressType.getIPType(ip)) {
					case IP_TYPE_SINGLE:
						return true;
					default:
						TlOptionPane.showMessageDialog(myconsole.getConsoleFrame(),
								"Invalid IP entered: "+ip+". All IPs should be in the [0,255].[0,255].[0,255].[0,255] format",
								"Invalid Input Error",
								JOptionPane.ERROR_MESSAGE);
						return false;
				}
			}
		}

		/**
		 * Edit and Delete are enabled only for a single selected row; zero or several rows disable
		 * both.
		 */
		@Override
		public void valueChanged(ListSelectionEvent e) {
			int[] rowIndices = table.getSelectedRows();
			editButton.setEnabled(rowIndices.length==1);
			deleteButton.setEnabled(rowIndices.length==1);
		}

		/**
		 * Same sequence as for contacts, against the IP row-status object: a blocking row-status
		 * write first, then the columns, then a closing blocking write.
		 */
		private void addRowToAgent(IPRecord ip) {
			int rowNum = ip.getRow();
			myconsole.getSnmp().requestBlockingSet(new VarKey(0, OidDefinitions.tlIPRowStatus, rowNum), 5);
			updateAgentRow(ip);
		}

		/**
		 * InetAddress.getByName parses a literal dotted-quad address without a lookup; if it
		 * throws SecurityException or UnknownHostException, ipOctets stays null and is passed to
		 * the set as is. The other columns follow, and a blocking row-status write ends the
		 * sequence.
		 */
		private void updateAgentRow(IPRecord ip) {
			int rowNum = ip.getRow();
			AsnOctets ipOctets = null;
			try {
				ipOctets = new AsnOctets(InetAddress.getByName(ip.getIPAddr()));
			} catch (SecurityException ignored) {
			} catch (UnknownHostException ignored) {
			}
			myconsole.getSnmp().requestSet(new VarKey(0, OidDefinitions.tlIPAddr, rowNum), ipOctets, 3);
			myconsole.getSnmp().requestSet(new VarKey(0, OidDefinitions.tlIPName, rowNum), ip.getName(), 3);
			myconsole.getSnmp().requestSet(new VarKey(0, OidDefinitions.tlIPCommunity, rowNum), ip.getCommunity(), 3);
			myconsole.getSnmp().requestSet(new VarKey(0, OidDefinitions.tlIPPort, rowNum), ip.getPort(), 1);
			myconsole.getSnmp().requestBlockingSet(new VarKey(0, OidDefinitions.tlIPRowStatus, rowNum), 1);
		}
	}
	
	/**
	 * Modal dialog editing an SMTPSettings object in place. Its input fields are created by the
	 * ServerPanel, AccountPanel and FromPanel constructors, which assign them into this dialog's
	 * fields, so all three panels are built before a button can be pressed. Save copies every
	 * field back, parsing the port as a decimal int, and sets result to 1; Cancel writes nothing.
	 */
	private class SMTPDialog extends JDialog implements ActionListener {
		JTextField serverNameField;
		JTextField portField;
		JCheckBox useAuthenticationCheckBox;
		JTextField userNameField;
		JPasswordField userPasswordField;
		JTextField fromAddressField;
		JButton saveButton;
		JButton cancelButton;

		/**
		 * The caller's object is kept, not a copy; Save changes it directly, and
		 * DoSMTPSettingsDialog then pushes it to the engine records.
		 */
		SMTPSettings smtpSettings;
		int result = 0;
		
		SMTPDialog(SMTPSettings smtpSettings) {
			this.smtpSettings = smtpSettings;
			saveButton = new JButton(Console.getLocalString("SAVE"));
			cancelButton = new JButton(Console.getLocalString("CANCEL"));
			saveButton.addActionListener(this);
			cancelButton.addActionListener(this);

			Container contentPane = getContentPane();
			contentPane.setLayout(new GridBagLayout());

			contentPane.add(new ServerPanel(smtpSettings),
					new GridBagConstraints(0, 0,
						3, 1,
						1.0, 1.0,
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
						new Insets(10, 10, 10, 10), 0, 0));
			
			contentPane.add(new AccountPanel(smtpSettings),
					new GridBagConstraints(0, 1,
						3, 1,
						1.0, 1.0,
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
						new Insets(10, 10, 10, 10), 0, 0));

			contentPane.add(new FromPanel(smtpSettings),
					new GridBagConstraints(0, 2,
						3, 1,
						1.0, 1.0,
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
						new Insets(10, 10, 10, 10), 0, 0));
			

			// Save sits in column 0 and Cancel in column 2 of the row below the three panels,
			// which each span three columns; column 1 of this row stays empty.
			contentPane.add(saveButton,
					new GridBagConstraints(0, 3,
						1, 1,
						1.0, 0.1,
						GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(10, 10, 10, 10), 0, 0));
			contentPane.add(cancelButton,
					new GridBagConstraints(2, 3,
						1, 1,
						0.0, 0.1,
						GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(10, 10, 10, 10), 0, 0));

			setTitle("SMTP Settings");
			pack();
			setResizable(false);
			setLocation((Console.getScrnSize().width - getWidth()) / 2,
						(Console.getScrnSize().height - getHeight()) / 2);
			setModal(true);
		}

		public int getResult() {
			return result;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			Object src = e.getSource();
			if (src == saveButton) {
				smtpSettings.serverName = serverNameField.getText();
				smtpSettings.port = Integer.parseInt(portField.getText());
				smtpSettings.useAuthentication = useAuthenticationCheckBox.isSelected();
				smtpSettings.userName = userNameField.getText();
				// getPassword returns a char array; copyValueOf turns it into the String stored in
				// smtpSettings.
				smtpSettings.userPassword = String.copyValueOf(userPasswordField.getPassword());
				smtpSettings.fromAddress = fromAddressField.getText();
				result = 1;
			}
			if (src == cancelButton) {
				result = 0;
			}
			dispose();
		}
		
		/**
		 * Creates serverNameField and portField from the given settings, the port as decimal text;
		 * the default-port label shares the port row in column 2.
		 */
		private class ServerPanel extends TlTitledBorderPanel {
			ServerPanel(SMTPSettings smtpSettings) {
				setTitle(Console.getLocalString("Syst_EM_SrvSet"));
				JLabel serverNameLabel = new JLabel(Console.getLocalString("Syst_EM_Server"));
				JLabel portLabel = new JLabel(Console.getLocalString("Syst_EM_ServerPort"));
				JLabel defaultPortLabel = new JLabel(Console.getLocalString("Syst_EM_ServerPortDefault"));
	
				serverNameField = new JTextField(smtpSettings.serverName, 30);
				portField = new JTextField(Integer.toString(smtpSettings.port), 10);
				add(serverNameLabel, new GridBagConstraints(0, 0,
							1, 1,
							0.0, 0.1,
							GridBagConstraints.CENTER, GridBagConstraints.NONE,
							new Insets(10, 10, 10, 10), 0, 0));
				add(serverNameField, new GridBagConstraints(1, 0,
							2, 1,
							1.0, 0.1,
							GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
							new Insets(10, 10, 10, 20), 0, 0));
				
				add(portLabel, new GridBagConstraints(0, 1,
							1, 1,
							0.0, 0.1,
							GridBagConstraints.CENTER, GridBagConstraints.NONE,
							new Insets(10, 10, 10, 10), 0, 0));
				add(portField, new GridBagConstraints(1, 1,
							1, 1,
							1.0, 0.1,
							GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
							new Insets(10, 10, 10, 10), 0, 0));
				add(defaultPortLabel, new GridBagConstraints(2, 1,
							1, 1,
							1.0, 0.1,
							GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
							new Insets(10, 10, 10, 10), 0, 0));
			}
		}
		
		/**
		 * Creates the authentication box, user name field and password field from the settings;
		 * the password field starts with the stored password.
		 */
		private class AccountPanel extends TlTitledBorderPanel {
			AccountPanel(SMTPSettings smtpSettings) {
				JLabel userNameLabel = new JLabel(Console.getLocalString("Syst_EM_Login"));
				JLabel userPasswordLabel = new JLabel(Console.getLocalString("Syst_EM_Passwd"));
				
				useAuthenticationCheckBox = new JCheckBox(
						Console.getLocalString("Syst_EM_UseAuth"),
						smtpSettings.useAuthentication);
				userNameField = new JTextField(smtpSettings.userName, 30);
				userPasswordField = new JPasswordField(smtpSettings.userPassword, 30);

				add(useAuthenticationCheckBox, new GridBagConstraints(0, 0,
							2, 1,
							1.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
							new Insets(0, 5, 5, 5), 0, 0));
				add(userNameLabel, new GridBagConstraints(0, 1,
							1, 1,
							0.0, 0.1,
							GridBagConstraints.CENTER, GridBagConstraints.NONE,
							new Insets(10, 10, 10, 10), 0, 0));
				add(userNameField, new GridBagConstraints(1, 1,
							1, 1,
							1.0, 0.1,
							GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
							new Insets(10, 10, 10, 20), 0, 0));
				
				add(userPasswordLabel, new GridBagConstraints(0, 2,
							1, 1,
							0.0, 0.1,
							GridBagConstraints.CENTER, GridBagConstraints.NONE,
							new Insets(10, 10, 10, 10), 0, 0));
				add(userPasswordField, new GridBagConstraints(1, 2,
							1, 1,
							1.0, 0.1,
							GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
							new Insets(10, 10, 10, 20), 0, 0));
			}
		}



		/**
		 * Creates the from-address field from the settings and places it to the right of its
		 * label.
		 */
		private class FromPanel extends TlTitledBorderPanel {
			FromPanel(SMTPSettings smtpSettings) {

				fromAddressField = new JTextField(smtpSettings.fromAddress, 30);

				JLabel fromAddressLabel = new JLabel(Console.getLocalString("Syst_EM_FromName"));
				add(fromAddressLabel, new GridBagConstraints(0, 0,
						1, 1,
						0.0, 0.1,
						GridBagConstraints.CENTER, GridBagConstraints.NONE,
						new Insets(10, 10, 10, 10), 0, 0));
				add(fromAddressField, new GridBagConstraints(1, 0,
						1, 1,
						1.0, 0.1,
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
						new Insets(10, 10, 10, 20), 0, 0));
			}
		}
	}

	/**
	 * Mutable holder shared by PeopleTab and SMTPDialog. The initial values are replaced by
	 * processVariableEvent once all six SMTP values have been read, and the SMTP button stays
	 * disabled until then; 25 is the standard SMTP port.
	 */
	private class SMTPSettings {
		String serverName = "mail.example";
		int port = 25;
		boolean useAuthentication = false;
		String userName = "";
		String userPassword = "";
		String fromAddress = "info@mail.example";
		SMTPSettings() {

		}
	}
}
