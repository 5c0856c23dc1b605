/*
 * Builds the console's control panel of button bars from a power-scheme value and switches the
 * module panel when a button is chosen. The constructor first creates and registers the scheme
 * variable and listens to it. It then reconciles that variable with the device on a UPS monitor,
 * builds the bars, and only then selects the default module. rebuild maps the scheme value to one
 * scheme bit and adds each module whose mask shares that bit. A change to the scheme variable
 * rebuilds the bars under panelLock and posts a NEW_SCHEME event on the panel's console event
 * queue.
 */
package com.renvirel.paconsole.view;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.controller.ConsoleEvent;
import com.renvirel.paconsole.controller.ConsoleEventID;
import com.renvirel.paconsole.controller.ConsoleEventQueue;
import com.renvirel.paconsole.controller.ConsoleEventSource;
import com.renvirel.paconsole.controller.ConsoleListener;
import com.renvirel.paconsole.controller.VariableEvent;
import com.renvirel.paconsole.controller.VariableListener;
import com.renvirel.paconsole.model.VarKey;
import com.renvirel.paconsole.model.VarRecord;
import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.paconsole.utilities.gui.MultiButtonBar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import org.apache.log4j.Logger;

import uk.co.westhawk.snmp.stack.varbind;

public class ControlPanel extends JPanel implements VariableListener, ConsoleListener, ConsoleEventSource {

	/**
	 * Action command that makes SwitchToModuleAction record the module without re-selecting its
	 * button in the bar; it is matched with equals.
	 */
	public static final String SELECTING_DEFAULT_MODULE = "Selecting Default Module";
	private static final Logger log = Debug.getLog(ControlPanel.class);

	// Scheme bit definitions
	private static final int HOME = 0x01;
	/**
	 * Scheme bits: rebuild sets at most one of them and keeps the previous value for an unknown
	 * scheme. Each module mask below is tested against that bit with a bitwise AND.
	 */
	private static final int BUS  = 0x02;
	private static final int READONLY = 0x04;
	private static final int PAMS = 0x08;
	private static final int BULK = 0x10;
	
	/**
	 * Module masks list the schemes in which a button appears; the leading 0x00 has no effect.
	 * Example: scheme 1 gives schemeBit HOME, so SUMM (BUS|HOME|READONLY) adds its button while
	 * LIST (PAMS) does not.
	 */
	private static final int SUMM = 0x00 | BUS | HOME | READONLY ;
	private static final int LIST = 0x00 |                          PAMS;
	
	private static final int DETL = 0x00 | BUS                         ;
	private static final int ENVT = 0x00 | BUS                         ;
	
	private static final int GRAP = 0x00 | BUS | HOME | READONLY ;
	private static final int CTRL = 0x00 | BUS                         ;
	private static final int SCED = 0x00 | BUS                         ;
	private static final int LOAD = 0x00 | BUS                         ;
	
	private static final int DEVC = 0x00 | BUS | HOME | READONLY ;
	private static final int EVTS = 0x00 | BUS | HOME | READONLY ;
	private static final int CONT = 0x00 | BUS |        READONLY |      PAMS;
	private static final int NTWK = 0x00 | BUS                         ;
	private static final int SCTY = 0x00 | BUS                         ;
	private static final int SYST = 0x00 | BUS                         ;
	private static final int SCEM = 0x00 | BUS | HOME | READONLY ;
	
	private static final int DLOG = 0x00 | BUS                         ;
	private static final int ELOG = 0x00 | BUS                         ;
	private static final int NLOG = 0x00 |                          PAMS;
	
	private static final int ABOT = 0x00 | BUS | HOME | READONLY |      PAMS;
	private static final int HHLP = 0x00 |       HOME | READONLY |      PAMS;
	private static final int BHLP = 0x00 | BUS                         ;
	
	// Public StandAlone Bulk Button Bars
	private static final int UPDT = 0x00 |             0x00 |        0x00 | BULK;
	private static final int STAT = 0x00 | BUS | HOME | READONLY |      PAMS;
	
	//Bar Bits
	private static final int ACTS = 0x00 | BUS                               ; 
	private static final int STGS = 0x00 | BUS | HOME | READONLY |      PAMS;
	private static final int LOGS = 0x00 | BUS |                        PAMS;
	private static final int HELP = 0x00 | BUS | HOME | READONLY |      PAMS;
		
	
	/** The control panel's current scheme. */
	private int          schemeBit = 0;
	
	/**
	 * Hosts the chosen module; its select result decides whether a selection is recorded or rolled
	 * back.
	 */
	private final ModulePanel modulePanel;
	
	/** The name of the current bar. */
	private String curBarName;
	
	/** The current module's name. */
	private String curModuleName;
	
	//Button Bars
	private       MultiButtonBar statBtnBar;
	/**
	 * Child bars made by statBtnBar.addNewChild; each is assigned only when rebuild's scheme test
	 * for that bar passes.
	 */
	private       MultiButtonBar actsBtnBar;
	private       MultiButtonBar stgsBtnBar;
	private       MultiButtonBar logsBtnBar;
	private       MultiButtonBar helpBtnBar;

	/* Groups for the various button groups in the system */
	private final ButtonGroup    barGroup = new ButtonGroup();
	/**
	 * Each group keeps its toggle buttons mutually exclusive; the groups are created once per
	 * panel and kept across rebuilds.
	 */
	private final ButtonGroup   statGroup = new ButtonGroup();
	private final ButtonGroup   actsGroup = new ButtonGroup();
	private final ButtonGroup   stgsGroup = new ButtonGroup();
	private final ButtonGroup   logsGroup = new ButtonGroup();
	private final ButtonGroup   helpGroup = new ButtonGroup();

	/** The console instance containing the panel. */
	private final Console myconsole;
	/**
	 * Shared by populate and processVariableEvent so a rebuild and a scheme event do not run at
	 * once. Java monitors are reentrant, so populate called from the event handler takes it again
	 * without blocking.
	 */
	private final Object panelLock = new Object();

	/**
	 * Field initializers, including the event queue and listener list declared further down, run
	 * before this body. The scheme variable must hold a value before populate reads it, and
	 * selection comes last because selectModule uses statBtnBar.
	 */
	public ControlPanel(Console caller, ModulePanel modulePanel) {
		
		this.modulePanel = modulePanel;
		myconsole = caller;
		
		StatusPanel sPanel = myconsole.getStatusPanel();
		if (sPanel != null) {
			// Registers for console events, so a RESET_SYSTEM from the status panel makes this
			// panel re-read the scheme.
			sPanel.addConsoleListener(this);
		}
		
		createSystemVars();
		
		// Add the dummy module at the current time
		myconsole.getModules().put("ModDumy", myconsole.getModule("ModDumy"));
		
		listenToSystemVars();
		reqSystemVars();
		
		populate();
		
		//Select the module AFTER adding all various panels
		selectModule("Status", myconsole.getDefaultModule());
	}

	/**
	 * Initializes the panel with its buttons.
	 */
	public final void populate() {
		// Locks panelLock, not this panel: the rebuild waits for the AWT tree lock, and a thread
		// holding that lock may need the panel's monitor (deadlock).
		synchronized (panelLock) {
			rebuild();
		}
	}

	/**
	 * Clears all children and builds the bars again from the current scheme value; it is called
	 * only from populate, under panelLock.
	 */
	private void rebuild() {
		
		removeAll();
		
		setOpaque(false);
		setLayout(new BorderLayout());
		
		// Maps the scheme value to one bit: 1 is HOME, 2 is BUS, 3 is PAMS on an NMS console and
		// BUS otherwise, 4 is BULK. Schemes 1 and 2 also pass their number to the status panel.
		switch (myconsole.getVarScheme().getIntValue()) {
		
			case    1:      
				myconsole.getStatusPanel().setScheme(1);  
				schemeBit = HOME;     
				break;
			
			case    2:
				myconsole.getStatusPanel().setScheme(2);        
				schemeBit = BUS;      
				break;
			
			case    3:       
				if(myconsole.isNMS()) { 
					schemeBit = PAMS;      
				} else {
					schemeBit = BUS;      
				}
				break;
			
			case    4:
				schemeBit = BULK;
				break;
				
			// schemeBit is not reset here, so an unknown value keeps the previous layout; on the
			// first build it stays 0 and no bars are added.
			default: 
				log.warn("Unsupported var scheme: " + myconsole.getVarScheme().getIntValue());
				break;
		}

		// Every non-bulk scheme gets the Status bar, and the later child bars are attached to it
		// with addNewChild, so those blocks depend on this one.
		if((schemeBit & (HOME | BUS | READONLY | PAMS)) != 0) {
			statBtnBar = new MultiButtonBar("Status", Console.getLocalString("CP_Stat"), Console.getLocalImage("control_panel/stat_up.png"), Console.getLocalImage("control_panel/stat_dn.png"), 0, 2, 3,4,Color.white);
			barGroup.add(statBtnBar.getTitleButton());
			add( statBtnBar, BorderLayout.CENTER );
		}
		
		if((schemeBit & SUMM) != 0) {
			AbstractAction moduleAction = new SwitchToModuleAction(Console.getLocalString("CP_Mod_Summ"),"Status","ModSumm");
			JToggleButton tB = statBtnBar.addNewButton(moduleAction, "ModSumm", Console.getPreloadedImage(29), Console.getPreloadedImage(47) );
			statGroup.add(tB);
		}
		
		if((schemeBit & LIST) != 0) {
			AbstractAction moduleAction = new SwitchToModuleAction(Console.getLocalString("CP_Mod_List"),"Status","DeviceViewsModule");
			JToggleButton tB = statBtnBar.addNewButton(moduleAction, "DeviceViewsModule", Console.getPreloadedImage(36), Console.getPreloadedImage(54) );
			statGroup.add(tB);
		}
		
		if((schemeBit & DETL) != 0) {
			AbstractAction moduleAction = new SwitchToModuleAction(Console.getLocalString("CP_Mod_Detl"),"Status","ModDetl");
			JToggleButton tB = statBtnBar.addNewButton(moduleAction, "ModDetl", Console.getPreloadedImage(30), Console.getPreloadedImage(48) );
			statGroup.add(tB);
		}
		
		if((schemeBit & ENVT) != 0) {
			// Environment module is not offered
		}
		
		if((schemeBit & GRAP) != 0) {
			// Graph module is not offered
		}
		
		// Actions are only available for a local device
		if(!myconsole.getStatusPanel().getSelDevice().isRemote(myconsole.getActiveDevice())) {
			if((schemeBit & BUS) != 0) {
				// The Actions bar needs BUS, and CTRL and LOAD use the same BUS mask, so
				// actsBtnBar is set whenever their buttons are added.
				actsBtnBar = statBtnBar.addNewChild("Actions", Console.getLocalString("CP_Acts"), Console.getLocalImage("control_panel/acts_up.png"), Console.getLocalImage("control_panel/acts_dn.png"));
				barGroup.add(actsBtnBar.getTitleButton());
			}
			if(((schemeBit & CTRL) != 0)) {
				AbstractAction moduleAction = new SwitchToModuleAction(Console.getLocalString("CP_Mod_Ctrl"),"Actions","ModCtrl");
				JToggleButton tB = actsBtnBar.addNewButton(moduleAction, "ModCtrl", Console.getPreloadedImage(33), Console.getPreloadedImage(51) );
				actsGroup.add(tB);
			}
			
			if((schemeBit & SCED) != 0) {
				// Schedule module is not offered
			}
			if((schemeBit & LOAD) != 0) {
				AbstractAction moduleAction = new SwitchToModuleAction(Console.getLocalString("CP_Mod_Load"),"Actions","ModLoad");
				JToggleButton tB = actsBtnBar.addNewButton(moduleAction, "ModLoad", Console.getPreloadedImage(35), Console.getPreloadedImage(53) );
				actsGroup.add(tB);
			}
		}
		
		// Settings and Help use the same bit union as the Status bar, so they appear for every
		// non-bulk scheme.
		if((schemeBit & (HOME | BUS | READONLY | PAMS)) != 0) {
			stgsBtnBar = statBtnBar.addNewChild("Settings", Console.getLocalString("CP_Stgs"), Console.getLocalImage("control_panel/stgs_up.png"), Console.getLocalImage("control_panel/stgs_dn.png"));
			barGroup.add(stgsBtnBar.getTitleButton());
		}
		if((schemeBit & DEVC) != 0) {
			AbstractAction moduleAction = new SwitchToModuleAction(Console.getLocalString("CP_Mod_Devc"),"Settings","ModDevc");
			JToggleButton tB = stgsBtnBar.addNewButton(moduleAction, "ModDevc", Console.getPreloadedImage(36), Console.getPreloadedImage(54) );
			stgsGroup.add(tB);
		}
		if((schemeBit & EVTS) != 0) {
			AbstractAction moduleAction = new SwitchToModuleAction(Console.getLocalString("CP_Mod_Evts"),"Settings","ModEvts");
			JToggleButton tB = stgsBtnBar.addNewButton(moduleAction, "ModEvts", Console.getPreloadedImage(37), Console.getPreloadedImage(55) );
			stgsGroup.add(tB);
		}
		if((schemeBit & CONT) != 0) {
			AbstractAction moduleAction = new SwitchToModuleAction(Console.getLocalString("CP_Mod_Cont"),"Settings","ModCont");
			JToggleButton tB = stgsBtnBar.addNewButton(moduleAction, "ModCont", Console.getPreloadedImage(38), Console.getPreloadedImage(56) );
			stgsGroup.add(tB);
		}
		if((schemeBit & NTWK) != 0) {
			// Network module is not offered
		}
		if((schemeBit & SCTY) != 0) {
			// Security module is not offered
		}
		if((schemeBit & SYST) != 0) {
			AbstractAction moduleAction = new SwitchToModuleAction(Console.getLocalString("CP_Mod_Syst"),"Settings","ModSyst");
			JToggleButton tB = stgsBtnBar.addNewButton(moduleAction, "ModSyst", Console.getPreloadedImage(41), Console.getPreloadedImage(59) );
			stgsGroup.add(tB);
		}
		if((schemeBit & SCEM) != 0) {
			AbstractAction moduleAction = new SwitchToModuleAction(Console.getLocalString("CP_Mod_Scem"),"Settings","ModScem");
			JToggleButton tB = stgsBtnBar.addNewButton(moduleAction, "ModScem", Console.getPreloadedImage(42), Console.getPreloadedImage(60) );
			stgsGroup.add(tB);
		}
	  
		// DLOG, ELOG and NLOG together cover BUS and PAMS. BUS gets the event-log and data-log
		// buttons, and PAMS gets only the ModNLog button.
		if((schemeBit & (DLOG | ELOG | NLOG)) != 0) {
			logsBtnBar = statBtnBar.addNewChild("Logs", Console.getLocalString("CP_Logs"), Console.getLocalImage("control_panel/logs_up.png"), Console.getLocalImage("control_panel/logs_dn.png"));
			barGroup.add(logsBtnBar.getTitleButton());
		}
		if((schemeBit & ELOG) != 0) {
			AbstractAction moduleAction = new SwitchToModuleAction(Console.getLocalString("CP_Mod_ELog"),"Logs","ModELog");
			JToggleButton tB = logsBtnBar.addNewButton(moduleAction, "ModELog", Console.getPreloadedImage(43), Console.getPreloadedImage(61) );
			logsGroup.add(tB);
		}
		if((schemeBit & NLOG) != 0) {
			AbstractAction moduleAction = new SwitchToModuleAction(Console.getLocalString("CP_Mod_ELog"),"Logs","ModNLog"); // Reuses the "ELog" label
			JToggleButton tB = logsBtnBar.addNewButton(moduleAction, "ModNLog", Console.getPreloadedImage(43), Console.getPreloadedImage(61) );
			logsGroup.add(tB);
		}
		// The data-log button is left out for one specific engine version string; calling equals
		// on the constant keeps a null version from throwing.
		if(((schemeBit & DLOG) != 0) && !"12.04.0019".equals(myconsole.getEngineVersion())) {
			AbstractAction moduleAction = new SwitchToModuleAction(Console.getLocalString("CP_Mod_DLog"),"Logs","ModDLog");
			JToggleButton tB = logsBtnBar.addNewButton(moduleAction, "ModDLog", Console.getPreloadedImage(65), Console.getPreloadedImage(66) );
			logsGroup.add(tB);
		}

		if((schemeBit & (HOME | BUS | READONLY | PAMS)) != 0) {
			helpBtnBar = statBtnBar.addNewChild("Help", Console.getLocalString("CP_Help"), Console.getLocalImage("control_panel/help_up.png"), Console.getLocalImage("control_panel/help_dn.png"));
			barGroup.add(helpBtnBar.getTitleButton());
		}
		if((schemeBit & ABOT) != 0) {
			AbstractAction moduleAction = new SwitchToModuleAction(Console.getLocalString("CP_Mod_Abot"),"Help","ModAbot");
			JToggleButton tB = helpBtnBar.addNewButton(	moduleAction, "ModAbot", Console.getPreloadedImage(44), Console.getPreloadedImage(62) );
			helpGroup.add(tB);
		}
		// HHLP and BHLP have disjoint masks and schemeBit holds one bit, so at most one ModHelp
		// button is added, with images chosen by scheme. Both buttons go through NewBrowserAction
		// instead of the module panel.
		if((schemeBit & HHLP) != 0) {
			AbstractAction moduleAction = new NewBrowserAction(Console.getLocalString("CP_Mod_Help"),"Help","ModHelp");
			JToggleButton tB = helpBtnBar.addNewButton(moduleAction, "ModHelp", Console.getPreloadedImage(45), Console.getPreloadedImage(63) );
			helpGroup.add(tB);
		}
		if((schemeBit & BHLP) != 0) {
			AbstractAction moduleAction = new NewBrowserAction(Console.getLocalString("CP_Mod_Help"),"Help","ModHelp");
			JToggleButton tB = helpBtnBar.addNewButton(moduleAction, "ModHelp", Console.getPreloadedImage(46), Console.getPreloadedImage(64) );
			helpGroup.add(tB);
		}

		// Public bulk updater buttons
		if((schemeBit & BULK) != 0) {
			// The bulk scheme builds its own Status bar with no child bars and lists only the bulk
			// modules; the scan module appears only in standalone bulk-update mode.
			statBtnBar = new MultiButtonBar("Status", Console.getLocalString(""), Console.getLocalImage("sm_iconnone.gif"), Console.getLocalImage("sm_iconnone.gif"), 0, 2, 3,4,Color.white);
			barGroup.add(statBtnBar.getTitleButton());
			add(statBtnBar, BorderLayout.CENTER);
			
			if(myconsole.isStdaloneBulkupdate()) {
				addModule("CP_Mod_Bulk_scan", "Status", "ModBulkScan",80, 80, statGroup, statBtnBar);
			}
			addModule("CP_Mod_Bulk_eqp", "Status", "ModBulkEquipment",79, 79, statGroup, statBtnBar);
			addModule("CP_Mod_Bulk_pwd", "Status", "ModBulkPassword",82, 82, statGroup, statBtnBar);
			addModule("CP_Mod_Bulk_upd", "Status", "ModBulkUpdate",81, 81, statGroup, statBtnBar);
		}
	}

	/**
	 * Adds one module button to the given bar and group; the two int arguments are indexes passed
	 * to Console.getPreloadedImage.
	 */
	private void addModule(String actionName, String barName, String moduleName, int upImgName, int downImgName, ButtonGroup group, MultiButtonBar mbb) {
		final AbstractAction moduleAction = new SwitchToModuleAction(Console.getLocalString(actionName), barName, moduleName);
		group.add(mbb.addNewButton(moduleAction, moduleName, Console.getPreloadedImage(upImgName), Console.getPreloadedImage(downImgName)));
		
	}

	/**
	 * Creates the system variables that the ControlPanel should keep a listener on.
	 */
	private void createSystemVars() {
		log.debug("ControlPanel.createSystemVars");
		// Creates the record for the power-scheme OID, then keeps whichever record addVar returns
		// as the console's scheme variable.
		myconsole.setVarScheme(new VarRecord(myconsole, new VarKey(0, OidDefinitions.tlEnginePowerScheme, 0), 2, "tlEnginePowerScheme"));
		myconsole.setVarScheme(myconsole.addVar(myconsole.getVarScheme()));
		
		// Sets a local default before any device read: 3 for NMS, 2 for a UPS monitor, 4
		// otherwise.
		if (myconsole.isNMS()) {
			myconsole.getVarScheme().setValue(3);
		} else if(myconsole.isUpsMonitor()){
			myconsole.getVarScheme().setValue(2);
		} else { // BULK UPDATER
			myconsole.getVarScheme().setValue(4);
		}
		
	}
	
	private void listenToSystemVars() {
		log.debug("ControlPanel.listenToSystemVars");
		myconsole.getVarScheme().addVariableListener(this);
	}
	
	private void reqSystemVars() {
		log.debug("ControlPanel.reqSystemVars");
		
		// Only a UPS monitor asks the device; other consoles keep the default set in
		// createSystemVars.
		if (myconsole.isUpsMonitor()) {
			VarRecord scheme = myconsole.getVarScheme();
			
			// Blocking SNMP get on the calling thread; a null reply leaves the current value in
			// place.
			varbind var = myconsole.getSnmp().requestBlockingGetVarbinds(scheme.getKey(), true);
			
			if (var != null) {
				scheme.setValue(var.getValue());
			}
			
			// Normalizes the value: NMS always gets 3, and a UPS monitor keeps 1 or 2 and turns
			// anything else into 3. Example: if the device reports 4, eval is 3, so the record
			// becomes 3 and 3 is written back.
			final int eval;
			if (myconsole.isNMS()) {
				eval = 3;
			} else if (myconsole.isUpsMonitor()) {
				switch (scheme.getIntValue()) {
				
				case 1:
				case 2:
					eval = scheme.getIntValue();
					break;
					
				case 4: 
				default:
					eval = 3; // any other scheme is mapped to 3
					break;
				}
			} else {
				eval = 4;
			}
			
			if (eval != scheme.getIntValue()) {
				log.debug(String.format("Replacing scheme value %d with %d", scheme.getIntValue(), eval));
				scheme.setValue(eval);
				
				// Writes the corrected scheme to the device so the device and the local record
				// agree.
				myconsole.getSnmp().requestSet(scheme.getKey(), eval, 0);
			}
		}
	}
	
	@Override
	public String toString() {
		return getClass().getName();
	}

	/**
	 * @return The name of the current bar.
	 */
	public String getCurrentBar() {
		return curBarName;
	}
	
	public void selectCurrentModule() {
		// Re-applies the last bar and module that selectModule or the default-module path
		// recorded.
		selectModule(curBarName, curModuleName);
	}
	
	/**
	 * Attempt to select a module by specifying its bar and module names.
	 * 
	 * @param barName The bar name of the module.
	 * @param moduleName The module name.
	 */
	public final void selectModule(final String barName, final String moduleName) {
		
		log.debug("ControlPanel.selectModel: selecting module " + moduleName);

		// A null module is only logged; the panel, the bar and the recorded selection stay as they
		// were.
		OutputModule module = myconsole.getModule(moduleName);
		
		if (module != null) {
			// On success the bar follows and the selection is recorded. On refusal the bar is
			// pointed back at the previous selection so the pressed button is not left showing.
			if (modulePanel.select(module)) {
				statBtnBar.selectBar(barName, moduleName);
				curBarName = barName;
				curModuleName = moduleName;
			} else {
				statBtnBar.selectBar(curBarName, curModuleName);
			}
		} else {
			log.info("ERR: ControlPanel.selectModule: Could not load module " + moduleName);
		}
	}
	
	public void selectBar(final String barName) {
		log.debug("ControlPanel.selectBar " + barName);
		// Only changes the bar shown; the module panel and the recorded selection are not touched.
		statBtnBar.selectBar(barName);
	}
	
	/**
	 * The single bit chosen by the last rebuild, or 0 if no known scheme has been seen yet.
	 */
	public int getSchemeBit() { return schemeBit; }
	
	//*****************************************************//
	//**************** The control panel actions **********//
	
	public class SwitchToModuleAction extends AbstractAction {
		
		String barName;
		String moduleName;
		
		public SwitchToModuleAction(String actionName, String barName, String moduleName) {
			super(actionName, null);
			this.barName = barName;
			this.moduleName = moduleName;
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			final Object src = e.getSource();
			log.debug("ControlPanel.SwitchToModuleAction.actionPerformed: src = " + src.getClass().getName());
			
			if (src instanceof JToggleButton) {
				final JToggleButton btn = (JToggleButton)src;
				if (!btn.isSelected()) {
					//for toggle buttons, we want to respond to selections only
					return;
				}
				
				final String cmd = e.getActionCommand();
				// On success this path records the selection without calling statBtnBar.selectBar,
				// unlike selectModule; a missing module is ignored without logging.
				if (SELECTING_DEFAULT_MODULE.equals(cmd)) {
					OutputModule module = myconsole.getModule(moduleName);
					if (module != null) {
						if (modulePanel.select(module)) {
							curBarName = barName;
							curModuleName = moduleName;
						} else {
							statBtnBar.selectBar(curBarName, curModuleName);
						}
					}
				} else {
					log.debug("ControlPanel.SwitchToModuleAction.actionPerformed: Getting module " + moduleName);
					selectModule(barName, moduleName);
				}
			}
		}
	}
	
	public class NewBrowserAction extends AbstractAction {
		
		String barName;
		String moduleName;
		
		public NewBrowserAction(String actionName, String barName, String moduleName){
			super(actionName, null);
			this.barName = barName;
			this.moduleName = moduleName;
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			final Object src = e.getSource();
			log.debug("NewBrowserAction.actionPerformed: event = " + e.toString() + ", src = " + src.getClass().getName());
			
			// Runs for toggle buttons on both selection and deselection; the module selects
			// itself, so the module panel and the recorded bar and module do not change.
			if (src instanceof JToggleButton) {
				OutputModule m = myconsole.getModule(moduleName);
				if (m != null) {
					m.select();
				}
			}
		}
	}

	@Override
	public void processVariableEvent(VariableEvent e) {
		synchronized (panelLock) {
			handleVariableEvent(e);
		}
	}

	private void handleVariableEvent(VariableEvent e) {
		
		// The panel is registered only on the scheme record in listenToSystemVars, and the OID
		// prefix test below narrows the events further.
		final VarRecord record = (VarRecord)e.getSource();

		log.debug("Control.processVariableEvent, event = " + e.toString() + ", record = " + record.toString());

		// Rebuild the panel when the power scheme changes
		if (record.getKey().getOid().startsWith(OidDefinitions.tlEnginePowerScheme)) {
			
			// Only a UPS monitor that is not NMS rebuilds here, the same case in which
			// reqSystemVars reads the scheme from the device.
			if (!myconsole.isNMS() && myconsole.isUpsMonitor()) {
				//In an NMS window we do not need to handle a mode switch event
				populate(); //Repopulate the control panel in the new arrangement
				//Put back our selection
				selectBar("Status");
				
				// Listeners get NEW_SCHEME only after the bars are rebuilt and the Status bar is
				// selected.
				consoleEventQueue.postEvent(new ConsoleEvent(this, ConsoleEventID.NEW_SCHEME, null));
			}
			
		}
		
	}

	@Override
	public void processConsoleEvent(ConsoleEvent e) {
		
		final Object src = e.getSource();
		log.debug("ControlPanel.processConsoleEvent: src=" + src.getClass().getName() + ", event=" + e.toString());
		// Only a RESET_SYSTEM from the status panel is handled; other events are logged and
		// ignored.
		if(src instanceof StatusPanel && e.getCEID() == ConsoleEventID.RESET_SYSTEM) {
			reqSystemVars(); //Re-read the power scheme from the device
		}
	}

	/** The event queue used to post console events. */
	private final ConsoleEventQueue consoleEventQueue = new ConsoleEventQueue();
	@Override
	public void addConsoleListener(ConsoleListener listener) {
		
		// Null and duplicate listeners are ignored; the contains check runs outside the lock, and
		// only the add is synchronized on the list.
		if (listener != null) {
			if (consoleListeners.contains(listener)) {
				log.debug("ControlPanel.addConsoleListener: " + consoleListeners.toString() + " object " + listener.getClass().getName() + " already listening to " + getClass().getName());
			} else {
				log.debug("ControlPanel.addConsoleListener: " + consoleListeners.toString() + " object " + listener.getClass().getName() + " added to " + getClass().getName());
				synchronized(consoleListeners) {
					consoleListeners.add(listener);
				}
			}
		}
	}
	
	/**
	 * Although declared after its first use in the source, this is initialized before the
	 * constructor body runs, so listeners can be added from the start.
	 */
	private final List<ConsoleListener> consoleListeners = new ArrayList<ConsoleListener>(1);
	@Override
	public List<ConsoleListener> getConsoleListeners() {
		// Returns the live list, not a copy, so callers see later additions and can change it.
		return consoleListeners;
	}
	
}
