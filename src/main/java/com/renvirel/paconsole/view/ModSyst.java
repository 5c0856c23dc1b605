package com.renvirel.paconsole.view;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.controller.ConsoleEvent;
import com.renvirel.paconsole.controller.ConsoleListener;
import com.renvirel.paconsole.controller.VariableEvent;
import com.renvirel.paconsole.controller.VariableListener;
import com.renvirel.paconsole.model.AbstractEditData;
import com.renvirel.paconsole.model.VarKey;
import com.renvirel.paconsole.model.VarRecord;
import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.paconsole.utilities.gui.TlButton;
import com.renvirel.paconsole.utilities.gui.TlOptionPane;
import com.renvirel.paconsole.view.settings.RemoteLogPanel;
import com.renvirel.paconsole.view.settings.ShutdownSettings;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.log4j.Logger;

/**
 * ModSyst implements the "System Agent Settings" module of the PowerAlert
 * Console application.
 */
public class ModSyst extends OutputModule implements VariableListener,
		DocumentListener, ConsoleListener, ActionListener, FocusListener {
	/**
	 * The log to which log messages are to be sent for this class
	 */
	private final static Logger log = Debug.getLog(ModSyst.class);

	private static final int RDY_ENGAUTRAPMIN = 0x200;

	private static final int RDY_ENGENABLEDISC = 0x400;

	private static final int RDY_ENGAUTODISCATSTARTUP = 0x800;

	/**
	 * Each bit marks one of the three engine variables as having reported a value; populate runs
	 * only once readyBits equals this union (0x200 | 0x400 | 0x800 = 0xE00).
	 */
	private static final int RDY_ALL = RDY_ENGENABLEDISC
			| RDY_ENGAUTODISCATSTARTUP | RDY_ENGAUTRAPMIN;

	/* Are we running engine 12.04.0045 or newer? If so, auto update is enabled.  */
	private final boolean enableAutoUpdate;

	/**
	 * The text field for the auto update trap interval
	 */
	private JFormattedTextField ftfAUTrapIntvl;

	/**
	 * The shutdown settings panel.
	 */
	private final ShutdownSettings panelShutdown;

	/**
	 * The "Enable auto update trap" checkbox for auto update trap.
	 */
	private JCheckBox cbEnableAUTrap;
	/**
	 * The "Enable discovery" checkbox.
	 */
	private JCheckBox cbEnableDisc;
	/**
	 * The "Enable startup discovery" checkbox.
	 */
	private JCheckBox cbEnableStartupDisc;
	/**
	 * The object managing data entry for changes to this module.
	 */
	private final EditData editData;
	/**
	 * This button allows the user to write paconfig file back to Disk.
	 */
	private final TlButton btnWriteConfigFile;
	/**
	 * The Console which owns this module.
	 */
	private final Console myconsole;

	/**
	 * The Label for the auto update trap interval
	 */
	private JLabel lblAUTrapIntvl;

	/**
	 * The unit Label ("min.") for the auto update trap interval
	 */
	private JLabel lblAUTrapIntvlMin;
	
	/*
	 * Container for auto update trap panel
	 */
	private JPanel panelAUTrap;
	
	/*
	 * Container for DISC panel
	 */
	private JPanel panelDiscovery;
	
	/**
	 * This member is used to keep track of which VarRecord objects have been
	 * populated and may be ready to use. It allows us to delay anything which
	 * depends on the values of those VarRecord objects until the data is ready.
	 */
	private int readyBits;

	/**
	 * Create a new ModSyst object for the given owner.
	 * 
	 * @param caller
	 *            The Console which owns this module.
	 * @param className
	 *            The name associated with this module.
	 * @param icon
	 *            The icon associated with this module.
	 */
	public ModSyst(Console caller, String className, ImageIcon icon) {
		super(className, icon);

		myconsole = caller;
		// Engine versions are compared as strings, so this check depends on every version using
		// the same zero-padded dotted form. The result gates the auto update trap checkbox, here
		// and again in populate.
		enableAutoUpdate = (myconsole.getEngineVersion().compareTo("12.04.0045") >= 0);
		
		log.debug("ModSyst: Creating components");

		createSystemVars();
		listenToSystemVars();

		editData = new EditData(this);

		final JTabbedPane tabbedPane = new JTabbedPane();
		
		// Toggling dirty tracking on, clearing it, then turning it off leaves the edit data clean
		// and ignoring changes while the widgets are built and first filled. Tracking is turned
		// back on as the last step of the constructor.
		editData.setDirtyEnabled(true);
		editData.setDirty(false);
		editData.setDirtyEnabled(false);

		log.debug("ModSyst: Laying out components");

		panel.setBorder(BorderFactory.createTitledBorder(Console
				.getLocalString("Syst_Agent")));

		createPanelDiscovery();
		createPanelAUTrap();
		
		Container panelConfig = new JPanel(new GridLayout(2,1));
		panelConfig.add(panelAUTrap);
		panelConfig.add(panelDiscovery);

		final RemoteLogPanel remoteLogPanel = new RemoteLogPanel(myconsole);
		panelShutdown = new ShutdownSettings(myconsole, false, editData);

		tabbedPane.addTab(Console.getLocalString("Syst_TabSD"), panelShutdown);
		tabbedPane.addTab(Console.getLocalString("Syst_TabDISC"), panelConfig);
		// This repeats the version test that set enableAutoUpdate, so the remote log tab appears
		// under the same engine condition.
		if (myconsole.getEngineVersion().compareTo("12.04.0045") >= 0) {
			tabbedPane.addTab(Console.getLocalString("Syst_Remotelog_Tab"),
					remoteLogPanel);
		}

		btnWriteConfigFile = new TlButton(Console
				.getLocalString("Syst_WriteConfig"));

		panel.setLayout(new GridBagLayout());
		panel.add(tabbedPane, new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(2, 5, 2, 5), 0, 0));
		panel.add(btnWriteConfigFile, new GridBagConstraints(0, 1, 1, 1, 1.0,
				0.1, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(12, 5, 2, 5), 0, 0));
		panel.add(editData.btnApply, new GridBagConstraints(1, 1, 1, 1, 1.0,
				0.1, GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(12, 5, 2, 5), 0, 0));
		panel.add(editData.btnCancel, new GridBagConstraints(2, 1, 1, 1, 0.0,
				0.1, GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(12, 5, 2, 5), 0, 0));

		log.debug("ModSyst: Initializing data");

		tabbedPane.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
			}
		});

		btnWriteConfigFile.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onButtonWriteConfigFile();
			}
		});

		editData.btnApply.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onButtonAPPLY();
			}
		});

		editData.btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onButtonCANCEL();
			}
		});

		myconsole.getStatusPanel().addConsoleListener(this);

		reqSystemVars();

		panelShutdown.requestSystemVars();

		// From here on, checkbox changes mark the module dirty. Values arriving later from the
		// engine still bypass this, because processVariableEvent suspends tracking around each
		// update.
		editData.setDirtyEnabled(true);
	}

	/**
	 * Create the discovery panel.
	 */
	private void createPanelDiscovery() {
		// Only the startup discovery checkbox is added to this panel. The enable discovery
		// checkbox is created and given a listener, but it is never added to any container.
		panelDiscovery = 	new JPanel();
		panelDiscovery.setBorder(BorderFactory.createTitledBorder("Discovery"));
		cbEnableDisc = new JCheckBox(Console.getLocalString("Syst_EnableDiscovery"));
		cbEnableStartupDisc = new JCheckBox(Console
				.getLocalString("Syst_EnableStartupDiscovery"));
		panelDiscovery.setLayout(new GridBagLayout());

		panelDiscovery.add(cbEnableStartupDisc, new GridBagConstraints(0, 1, 1,
				1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0, 0));

		cbEnableDisc.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				onCheckboxEnableDisc();
			}
		});

		cbEnableStartupDisc.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				onCheckboxEnableStartupDisc();
			}
		});
	}

	
	/**
	 * Create the auto update trap panel. 
	 */
	private void createPanelAUTrap() {

		panelAUTrap = 	new JPanel();
		panelAUTrap.setBorder(BorderFactory.createTitledBorder("Auto Update Trap"));
		
		panelAUTrap.setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();

		Container panelAUTrapIntvl = new JPanel();
		panelAUTrapIntvl.setLayout( new FlowLayout( FlowLayout.LEADING ) );

		cbEnableAUTrap = new JCheckBox("Enable auto update trap");
		cbEnableAUTrap.addActionListener(this);
		cbEnableAUTrap.setEnabled( enableAutoUpdate );
		
		lblAUTrapIntvl = new JLabel("Trap interval: ");
		ftfAUTrapIntvl = new JFormattedTextField();
		ftfAUTrapIntvl.setColumns(4);
		ftfAUTrapIntvl.addActionListener(this);
		ftfAUTrapIntvl.addFocusListener(this);
		lblAUTrapIntvlMin = new JLabel("min.");
		
		// The interval widgets start disabled. processEnableAUTrap opens them once a positive
		// interval arrives or the checkbox is ticked.
		lblAUTrapIntvl.setEnabled(false);
		ftfAUTrapIntvl.setEditable(false);
		lblAUTrapIntvlMin.setEnabled(false);
		
		panelAUTrapIntvl.add(lblAUTrapIntvl);
		panelAUTrapIntvl.add(ftfAUTrapIntvl);
		panelAUTrapIntvl.add(lblAUTrapIntvlMin);
		
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		panelAUTrap.add(cbEnableAUTrap, gbc);
		
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(0,0,0,0);
		panelAUTrap.add(panelAUTrapIntvl, gbc);
		
	}
	
	/**
	 * Create System variable objects related to this module, and add them to
	 * the Console's set of variables.
	 */
	private void createSystemVars() {
		log.debug("ModSyst.createSystemVars");

		VarRecord record;

		// The three variables are registered under instance-0 keys. listenToSystemVars,
		// reqSystemVars and EditData look them up by equal keys, so all four places must agree.
		record = new VarRecord(myconsole, new VarKey(0,
				OidDefinitions.tlEngineAutoDiscover, 0), 2,
				"tlEngineAutoDiscover");
		myconsole.addVar(record);

		record = new VarRecord(myconsole, new VarKey(0,
				OidDefinitions.tlEngineAutoDiscoverAtStartup, 0),
				2, "tlEngineAutoDiscoverAtStartup");
		myconsole.addVar(record);

		record = new VarRecord(myconsole, new VarKey(0,
				OidDefinitions.tlEngineAutoUpdateTrapMinutes, 0),
				2, "tlEngineAutoUpdateTrapMinutes");
		myconsole.addVar(record);
	}

	/**
	 * Add listeners to System variables.
	 */
	private void listenToSystemVars() {
		log.debug("ModSyst.listenToSystemVars");

		VarRecord record;

		record = myconsole.getVar(new VarKey(0,
				OidDefinitions.tlEngineAutoDiscover, 0));
		record.addVariableListener(this);

		record = myconsole.getVar(new VarKey(0,
				OidDefinitions.tlEngineAutoDiscoverAtStartup, 0));
		record.addVariableListener(this);

		record = myconsole.getVar(new VarKey(0,
				OidDefinitions.tlEngineAutoUpdateTrapMinutes, 0));
		record.addVariableListener(this);

	}

	/**
	 * Request System variables related to this module be populated with current
	 * data.
	 */
	private void reqSystemVars() {
		log.debug("ModSyst.reqSystemVars");
		myconsole.getSnmp().requestGet(
				new VarKey(0, OidDefinitions.tlEngineAutoDiscover, 0));
		myconsole.getSnmp().requestGet(
				new VarKey(0, OidDefinitions.tlEngineAutoDiscoverAtStartup, 0));
		myconsole.getSnmp().requestGet(
				new VarKey(0, OidDefinitions.tlEngineAutoUpdateTrapMinutes, 0));

	}

	/**
	 * Enable/disable displayed data for the EnableDisc setting.
	 * 
	 * @param value
	 *            The new value of the EnableDisc setting.
	 */
	private void processEnableDisc(boolean value) {
		cbEnableDisc.setSelected(value);
		editData.setEnableDisc(value);
	}

	/**
	 * Enable/disable displayed data for the EnableStartupDisc setting.
	 * 
	 * @param value
	 *            The new value of the EnableStartupDisc setting.
	 */
	private void processEnableStartupDisc(boolean value) {
		cbEnableStartupDisc.setSelected(value);
		editData.setEnableStartupDisc(value);
	}

	
	
	/**
	 * Enable/disable displayed data for the auto update trap setting.
	 * 
	 * @param value
	 *            Whether the auto update trap is enabled.
	 * @param minutes
	 * 			the time interval in minutes for auto updating trap
	 */
	private void processEnableAUTrap(boolean value, int minutes) {
		
		
		// A positive minutes value means the trap is on. When the field is already editable, its
		// text is left alone so a value the user is typing is not overwritten. A zero or negative
		// value with the checkbox ticked opens the field showing that value for the user to
		// replace.
		if ( value ) { // if enable auto update trap
			if ( minutes > 0 )  {
				cbEnableAUTrap.setSelected( value );
				if ( !ftfAUTrapIntvl.isEditable() ) {
					ftfAUTrapIntvl.setEditable( true );
					lblAUTrapIntvl.setEnabled(true);
					lblAUTrapIntvlMin.setEnabled(true);
					ftfAUTrapIntvl.setText( Integer.toString( minutes ) );
				}
			} else {
				ftfAUTrapIntvl.setEditable( true );
				lblAUTrapIntvl.setEnabled(true);
				lblAUTrapIntvlMin.setEnabled(true);
				ftfAUTrapIntvl.setText( String.valueOf( minutes ) );
			}
			editData.btnApply.setEnabled(true);
		} else { 
			// Turning the trap off stores zero minutes. A zero interval is how "disabled" is read
			// back elsewhere, for example in onButtonCANCEL, which passes getEnableAUTrapMin() > 0
			// as the enabled flag.
			minutes = 0;
			lblAUTrapIntvl.setEnabled(false);
			ftfAUTrapIntvl.setEditable( false );
			lblAUTrapIntvlMin.setEnabled(false);
			ftfAUTrapIntvl.setText( String.valueOf( minutes ));
			cbEnableAUTrap.setSelected(false);
		}
		editData.setEnableAUTrapMin(minutes);
	}
	 
	/**
	 * Save any changes pending for this OutputModule.
	 * 
	 * @param force
	 *            Should changes be saved whether they have been modified or
	 *            not?
	 * @return A boolean value indicating whether or not the changes were
	 *         successful.
	 */
	@Override
	public boolean saveChanges(boolean force) {
		log.debug("ModSyst.saveChanges, force = " + force);
		// Without a ready system, nothing is validated or written, yet the method still reports
		// success.
		if (myconsole.isSysReady()) {
			if (!editData.validate()) {
				return false;
			}
			editData.saveChanges(force);
		}
		return true;
	}

	/**
	 * Respond to the "Write configuration file" button being pressed or
	 * released.
	 */
	private void onButtonWriteConfigFile() {
		if (!myconsole.isSysReady()) {
			log
					.debug("ModSyst.onButtonWriteConfigFile, "
							+ Console.getLocalString("NOAGENT_MSG"));
			return;
		}

		// The operating system name is lowercased so the substring and prefix tests below do not
		// depend on case.
		final String osname = System.getProperty("os.name").toLowerCase();
				
		if (osname.contains("windows")) {
			TlOptionPane.showMessageDialog(myconsole.getConsoleFrame(),
					Console.getLocalString("Syst_WriteConfigMsg"),
					Console.getLocalString("Syst_WriteConfig"),
					JOptionPane.PLAIN_MESSAGE);
		}
		else if (osname.startsWith("mac os x")) {
			TlOptionPane
			.showMessageDialog(
					myconsole.getConsoleFrame(),
					"The configuration file is written to /Library/Application Support/PowerAlertEngine/paconfig.ini\n"
							+ "The configuration is reparsed whenever the settings files are removed.",
					Console.getLocalString("Syst_WriteConfig"),
					JOptionPane.PLAIN_MESSAGE);
		}
		else {
			TlOptionPane
			.showMessageDialog(
					myconsole.getConsoleFrame(),
					"paconfig.ini is generated in your /var/renvirel/poweralert directory.",
					Console.getLocalString("Syst_WriteConfig"),
					JOptionPane.PLAIN_MESSAGE);
		}
		// The config file write is sent as a blocking set of 1 on tlEngineWriteConfig, after the
		// platform-specific message dialog is closed.
		myconsole.getSnmp().requestBlockingSet(
				new VarKey(0, OidDefinitions.tlEngineWriteConfig, 0), 1);
	}

	/**
	 * Respond to the "Cancel" button being pressed or released.
	 */
	private void onButtonCANCEL() {
		log.debug("ModSyst.onButtonCANCEL");
		editData.discardEdits();
		if (panelShutdown != null) {
			panelShutdown.onButtonCANCEL();
		}
		// After discarding, the widgets are refilled from the VarRecord values. Dirty tracking is
		// still enabled here, so the checkbox listeners may set the dirty flag again, which is why
		// the flag is only set afterwards.
		processEnableDisc(editData.getEnableDisc());
		processEnableStartupDisc(editData.getEnableStartupDisc());
		processEnableAUTrap(editData.getEnableAUTrapMin() > 0, editData.getEnableAUTrapMin());
		editData.setDirtyEnabled(true);

		repaint();
	}

	/**
	 * Respond to the "Apply" button being pressed or released.
	 */
	private void onButtonAPPLY() {
		// The module is marked dirty before saving, and saveChanges is called with force = true,
		// so the edit data is written even when no checkbox change was recorded.
		editData.setDirty(true);
		log.debug("ModSyst.onButtonAPPLY");
		// With the trap ticked, the interval text is parsed before saving. Text that is empty or
		// not a whole number is reported to the user, and the save does not happen.
		int minutes = 0;
		if (cbEnableAUTrap.isSelected()) {
			try {
				minutes = Integer.parseInt( ftfAUTrapIntvl.getText());
			} catch (NumberFormatException ex) {
				TlOptionPane.showMessageDialog(myconsole.getConsoleFrame(),
						"The value needs to be a whole number of minutes.",
						"Auto update trap interval",
						JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		processEnableAUTrap(cbEnableAUTrap.isSelected(), minutes );
		saveChanges(true);
	}

	/**
	 * Respond to the "Enable discovery" checkbox changing states. We want to
	 * handle this as an event rather than relying on polling because we know
	 * that when it changes, this OutputModule must contain pending changes.
	 */
	private void onCheckboxEnableDisc() {
		log.debug("ModSyst.onCheckboxEnableDisc");
		// Events raised while dirty tracking is off come from engine updates, not from the user,
		// so they are ignored here.
		if (editData.isDirtyEnabled()) {
			processEnableDisc(cbEnableDisc.isSelected());
			editData.setDirty(true);
		}
	}

	/**
	 * Respond to the "Enable startup discovery" checkbox changing states. We
	 * want to handle this as an event rather than relying on polling because we
	 * know that when it changes, this OutputModule must contain pending
	 * changes.
	 */
	private void onCheckboxEnableStartupDisc() {
		log.debug("ModSyst.onCheckboxEnableStartupDisc");
		if (editData.isDirtyEnabled()) {
			processEnableStartupDisc(cbEnableStartupDisc.isSelected());
			editData.setDirty(true);
		}
	}

	/**
	 * Respond to the GUI events from User. We want to handle this as an event
	 * rather than relying on polling because we know that when it changes, this
	 * Output module must contain changes.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		
		log.info("actionperformed=" + src.getClass() + ',' + src);
		
		if (src == cbEnableAUTrap) {
			// process when the auto update trap checkbox has been toggled
			processEnableAUTrap(cbEnableAUTrap.isSelected(), typedMinutes() );
			editData.setDirty( true );
		} else
		if(src == ftfAUTrapIntvl) {
			// process when auto update trap interval has changed
			int minutes = typedMinutes();
			if(minutes >0 && minutes < 60) {
				TlOptionPane.showMessageDialog(myconsole.getConsoleFrame(),
						"The value needs to be greater than 60min.",
						"Auto update trap interval",
						JOptionPane.ERROR_MESSAGE);
			} 
			editData.setDirty( true );
		}
	}

	/**
	 * The interval typed in the field, or 0 when the text is empty or not a whole number.
	 */
	private int typedMinutes() {
		try {
			return Integer.parseInt( ftfAUTrapIntvl.getText());
		} catch (NumberFormatException ex) {
			return 0;
		}
	}

	@Override
	public void focusGained(FocusEvent e) {
		Object src = e.getSource();
		if (src == ftfAUTrapIntvl) {
			editData.btnApply.setEnabled(true);
		}
	}

	@Override
	public void focusLost(FocusEvent e) {
		
	}

	/**
	 * Method to process events received from VarRecords.
	 * 
	 * @param e
	 *            The VariableEvent generated.
	 */
	@Override
	public void processVariableEvent(VariableEvent e) {
		VarRecord record = (VarRecord) (e.getSource());
		log.debug("ModSyst.processVariableEvent, event = " + e.toString()
				+ ", record = " + record.toString());
		log.info("ModSyst.processVariableEvent, event = " + e.toString()
				+ ", record = " + record.toString());
		
		// These branches test with startsWith, so the order matters: a key for
		// tlEngineAutoDiscoverAtStartup also begins with tlEngineAutoDiscover if that OID is a
		// prefix of it, and the first branch would claim it. Keep the more specific prefix in mind
		// before reordering.
		if (record.getKey().getOid()
				.startsWith(OidDefinitions.tlEngineAutoDiscover)) {
			readyBits |= RDY_ENGENABLEDISC;
			// Dirty tracking is switched off while values from the engine are pushed into the
			// widgets, so the checkbox listeners they fire do not mark the module as having user
			// edits.
			editData.setDirtyEnabled(false);
			processEnableDisc(record.getBooleanValue());
			editData.setDirtyEnabled(true);
		} else if (record.getKey().getOid()
				.startsWith(OidDefinitions.tlEngineAutoDiscoverAtStartup)) {
			readyBits |= RDY_ENGAUTODISCATSTARTUP;
			editData.setDirtyEnabled(false);
			processEnableStartupDisc(record.getBooleanValue());
			editData.setDirtyEnabled(true);
		} else if (record.getKey().getOid()
				.startsWith(OidDefinitions.tlEngineAutoUpdateTrapMinutes)) {
			readyBits |= RDY_ENGAUTRAPMIN;
			editData.setDirtyEnabled(false);
			processEnableAUTrap(record.getIntValue() > 0, record.getIntValue());
			editData.setDirtyEnabled(true);
		}
		
		log.debug("ModSyst.processVariableEvent: RDY_ALL  ="
				+ Integer.toString(RDY_ALL));
		log.debug("ModSyst.processVariableEvent: readyBits="
				+ Integer.toString(readyBits));

		// Populate runs only when all three bits are set. A console event resets readyBits to zero
		// and requests the values again, so populate runs once per full round of replies.
		if (readyBits == RDY_ALL) {
			editData.populate();
		}
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		log.debug("ModSyst.insertUpdate");

	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		log.debug("ModSyst.changedUpdate");

	}

	@Override
 	public void removeUpdate(DocumentEvent e) {
		log.debug("ModSyst.removeUpdate");
		// A removal is handled the same way as an insertion.
		insertUpdate(e);
	}

	/**
	 * Handle ConsoleEvents.
	 * 
	 * @param e
	 *            The ConsoleEvent generated.
	 */
	@Override
	public void processConsoleEvent(ConsoleEvent e) {
		Object src = e.getSource();
		log.debug("ModSyst.processConsoleEvent: src="
				+ src.getClass().getName() + ", event=" + e.toString());
		switch (e.getCEID()) {
		case CLEAR_ALL:
		case RESET_SYSTEM:
		case SELECT_DEVICE:
			btnWriteConfigFile.setVisible(true);
			// A device or system change throws away the previous readiness, so populate waits for
			// fresh values of all three variables.
			readyBits = 0;
			reqSystemVars();
			break;
		default:
			break; // Ignore other events.
		}
	}

	/**
	 * The object managing data entry for changes to this module.
	 */
	class EditData extends AbstractEditData {
		/**
		 * The VarRecord used to represent the EnableDisc setting.
		 */
		VarRecord varEnableDisc;

		/**
		 * The VarRecord used to represent the EnableStartupDisc setting.
		 */
		VarRecord varEnableStartupDisc;

		/**
		 * The VarRecord used to represent the EnableAutoUpdateTrap Minutes 
		 */
		VarRecord varAUTrapMin;

		/**
		 * Create a new EditData object for the given Component.
		 * 
		 * @param comp
		 *            The Component for which this EditData is to be created.
		 */
		EditData(Component comp) {
			// Each constructor here looks up records that createSystemVars added to the console,
			// so EditData must be created after that call, as the ModSyst constructor does.
			super(myconsole, comp);

			log.debug("ModSyst.EditData()");

			VarRecord record;

			record = myconsole.getVar(new VarKey(0,
					OidDefinitions.tlEngineAutoDiscover, 0));
			record.setEditable(true);
			varEnableDisc = record;

			record = myconsole.getVar(new VarKey(0,
					OidDefinitions.tlEngineAutoDiscoverAtStartup, 0));
			record.setEditable(true);
			varEnableStartupDisc = record;

			record = myconsole.getVar(new VarKey(0,
					OidDefinitions.tlEngineAutoUpdateTrapMinutes, 0));
			record.setEditable(true);
			varAUTrapMin = record;
		}

		/**
		 * Populate displayed data.
		 */
		private void populate() {
			log.debug("ModSyst.EditData.populate");
			if (myconsole.isSysReady()) {
				
				final String osname = System.getProperty("os.name").toLowerCase();
				boolean isMacOsX = osname.startsWith("mac os x");
				
				cbEnableDisc.setEnabled(true);
				cbEnableAUTrap.setEnabled( enableAutoUpdate );

				// On macOS the startup discovery checkbox stays disabled. It is also never enabled
				// again anywhere in this class once disabled.
				if( isMacOsX ) {
					cbEnableStartupDisc.setEnabled(false);
				}
			} else {
				cbEnableDisc.setEnabled(false);
				cbEnableStartupDisc.setEnabled(false);
				cbEnableAUTrap.setEnabled(false);
			}

			setDirty(false);
		}

		/**
		 * Validate entered data and provide useful error messages.
		 * 
		 * @return Is the entered data valid?
		 */
		private boolean validate() {
			log.debug("ModSyst.EditData.validate");
			return true;
		}

		/**
		 * Get the pending EnableDisc setting.
		 * 
		 * @return The pending EnableDisc setting.
		 */
		public boolean getEnableDisc() {
			log.debug("ModSyst.EditData.getEnableDisc");
			return varEnableDisc.getBooleanValue();
		}

		/**
		 * Set the pending EnableDisc setting.
		 * 
		 * @param value
		 *            The new value of the pending EnableDisc setting.
		 */
		public void setEnableDisc(boolean value) {
			log.debug("ModSyst.EditData.setEnableDisc");
			varEnableDisc.setValue(value);
		}

		/**
		 * Get the pending EnableStartupDisc setting.
		 * 
		 * @return The pending EnableStartupDisc setting.
		 */
		public boolean getEnableStartupDisc() {
			log.debug("ModSyst.EditData.getEnableStartupDisc");
			return varEnableStartupDisc.getBooleanValue();
		}

		/**
		 * Set the pending EnableStartupDisc setting.
		 * 
		 * @param value
		 *            The new value of the pending EnableStartupDisc setting.
		 */
		public void setEnableStartupDisc(boolean value) {
			log.debug("ModSyst.EditData.setEnableStartupDisc");
			varEnableStartupDisc.setValue(value);
		}
		
		/**
		 * Set the pending EnableAutoUpdateTrap  setting.
		 * 
		 * @param value
		 *            The new value of the pending EnableAutoUpdateTrap setting.
		 */
		public void setEnableAUTrapMin(int value){
			varAUTrapMin.setValue(value);
		}
		
		/**
		 * Get the pending EnableAutoUpdateTrap setting.
		 * 
		 * @return The pending EnableAutoUpdateTrap setting.
		 */
		public int getEnableAUTrapMin(){
			return varAUTrapMin.getIntValue();
		}
		
		/**
		 * Commit pending data changes to the underlying VarRecord objects.
		 * 
		 * @return A boolean value indicating whether or not the commit was
		 *         successful.
		 */
		@Override
		public boolean commitEdits() {
			log.debug("ModSyst.EditData.commitEdits");
			varEnableDisc.commitEdits();
			varEnableStartupDisc.commitEdits();
			log.info("varAUTrapMin.commitEdits before calling");
			varAUTrapMin.commitEdits();
			log.info("varAUTrapMin.commitEdits called");
			

			// Clearing the dirty flag happens after all three records are committed. The false
			// return value tells the caller that the commit is not immediate.
			setDirty(false); // The underlying data is now up to date.
			return false; // Immediate commit not supported.
		}

		/**
		 * Discard pending data changes.
		 */
		@Override
		public void discardEdits() {
			log.debug("ModSyst.EditData.discardEdits");
			varEnableDisc.discardEdits();
			varEnableStartupDisc.discardEdits();
			varAUTrapMin.discardEdits();
			setDirty(false); // The underlying data is now up to date.
		}
	} // End inner class EditData
}
