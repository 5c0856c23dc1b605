package com.renvirel.paconsole.console;

import com.renvirel.paconsole.ConsoleCaller;
import com.renvirel.paconsole.controller.ConsoleEvent;
import com.renvirel.paconsole.controller.ConsoleEventID;
import com.renvirel.paconsole.controller.ConsoleEventQueue;
import com.renvirel.paconsole.controller.ConsoleEventSource;
import com.renvirel.paconsole.controller.ConsoleListener;
import com.renvirel.paconsole.controller.VariableListener;
import com.renvirel.paconsole.model.Data;
import com.renvirel.paconsole.model.DvcRecord;
import com.renvirel.paconsole.model.EvtRecord;
import com.renvirel.paconsole.model.GlobalCntTable;
import com.renvirel.paconsole.model.GlobalEvtTable;
import com.renvirel.paconsole.model.GlobalGrpTable;
import com.renvirel.paconsole.model.GlobalIPTable;
import com.renvirel.paconsole.model.GlobalVarTable;
import com.renvirel.paconsole.model.IPRecord;
import com.renvirel.paconsole.model.LoadModuleThread;
import com.renvirel.paconsole.model.LodGrpRecord;
import com.renvirel.paconsole.model.LodRecord;
import com.renvirel.paconsole.model.LogRecord;
import com.renvirel.paconsole.model.VarKey;
import com.renvirel.paconsole.model.VarMap;
import com.renvirel.paconsole.model.VarRecord;
import com.renvirel.paconsole.model.VarTableDevice;
import com.renvirel.paconsole.model.actions.CmdRecord;
import com.renvirel.paconsole.model.actions.GlobalCmdTable;
import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.renvirel.paconsole.model.devicelist.DeviceListModel;
import com.renvirel.paconsole.model.settings.CntRecord;
import com.renvirel.paconsole.model.settings.EvtTableDevice;
import com.renvirel.paconsole.model.snmp.Snmp;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.paconsole.utilities.gui.TlOptionPane;
import com.renvirel.paconsole.view.ControlPanel;
import com.renvirel.paconsole.view.DeviceSelectionEntry;
import com.renvirel.paconsole.view.LoadingBar;
import com.renvirel.paconsole.view.ModulePanel;
import com.renvirel.paconsole.view.Modules;
import com.renvirel.paconsole.view.OutputModule;
import com.renvirel.paconsole.view.Preloads;
import com.renvirel.paconsole.view.SelectHost;
import com.renvirel.paconsole.view.StatusPanel;
import com.renvirel.util.JvmVersion;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.URI;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.MissingResourceException;
import java.util.Observable;
import java.util.Observer;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

import org.apache.log4j.Logger;

import uk.co.westhawk.snmp.event.TrapEvent;
import uk.co.westhawk.snmp.event.TrapListener;
import uk.co.westhawk.snmp.pdu.OneGetPdu;
import uk.co.westhawk.snmp.pdu.OneTrapPduv1;
import uk.co.westhawk.snmp.stack.AsnInteger;
import uk.co.westhawk.snmp.stack.AsnObject;
import uk.co.westhawk.snmp.stack.AsnObjectId;
import uk.co.westhawk.snmp.stack.AsnOctets;
import uk.co.westhawk.snmp.stack.DefaultTrapContext;
import uk.co.westhawk.snmp.stack.Pdu;
import uk.co.westhawk.snmp.stack.PduException;
import uk.co.westhawk.snmp.stack.SnmpContext;
import uk.co.westhawk.snmp.stack.SnmpContextBasisFace;
import uk.co.westhawk.snmp.stack.SnmpContextFace;
import uk.co.westhawk.snmp.stack.SnmpContextv3Pool;
import uk.co.westhawk.snmp.stack.TrapPduv1;
import uk.co.westhawk.snmp.stack.varbind;

/**
 * Base panel of the console: connects to the engine over SNMP and handles its traps.
 */
public abstract class Console extends JPanel implements ActionListener,
		TrapListener, ConsoleEventSource {

	// Console version number
	static final String CONSOLE_MAJ_VERSION = "12.04";
	// active minor release of the console version.
	private static final String CONSOLE_MIN_VERSION = "0048";
	public static final String CONSOLE_VERSION = CONSOLE_MAJ_VERSION + "."
			+ CONSOLE_MIN_VERSION;

	public static final String DEF_COMMUNITY = "YOUR_COMMUNITY",
			DEF_HOST = "localhost";

	public static final String MAJOR_BTN_STAT = "Status", MAJOR_BTN_LOGS = "Logs",
			MAJOR_BTN_STGS = "Settings", MAJOR_BTN_ACTS = "Actions",
			MAJOR_BTN_HELP = "Help";
	
	public static final int ENGINE_UPS = 1;
	public static final int ENGINE_NETSILICON = 5;

	public static final String NODE_NAME = "/PAConsole";

	private static final Logger log = Debug.getLog(Console.class);

	public static final int DEF_SNMPPORT = 3664, DEF_TRAPPORT = 3665;

	// first panms release
	private static final String FIRST_PANMS_RELEASE = "12.04.0040";

	private static final Data data = new Data();
	private static final int 
		SNMPV1 = 1, SNMPV2 = 2, SNMPV3 = 3, DEF_SNMPVERSION = SNMPV1,
			DEF_DATEFORMAT = DateFormat.MEDIUM;

	// Trap generic types
	private static final int GENTRAP_COLD_START = 0, GENTRAP_WARM_START = 1,
			GENTRAP_LINK_DOWN = 2, GENTRAP_LINK_UP = 3,
			GENTRAP_AUTH_FAIL = 4, GENTRAP_NEIGHBORLOSS = 5,
			GENTRAP_ENTERPRISE = 6;
	
	// Trap specific types
	private static final int 
		TRIPPNTFY_VARTBLDATA = 1000,
		TRIPPNTFY_SIMPLEDATA = 1001,
		TRIPPNTFY_TABLECHANGED = 1002,
		TRIPPNTFY_THRESHOLD = 1003,
		TRIPPNTFY_DATALOG = 1004,
		TRIPPNTFY_EVENTLOG = 1005,
		TRIPPNTFY_EVTTBLDATA = 1006,
		TRIPPNTFY_IPAUTODISC = 1007,
		TRIPPNTFY_SCHEDEVENT = 1008,
		TRIPPNTFY_DUPSCHEDEVENT = 1012;

	public static final int SHUTREQ_ALL = 1;
	public static final int SHUTREQ_ONE = 2;

	// maximum number of devices allowed
	public static final int MAX_DEVICES = 250;

	// application instance
	static Console console;

	// shared resources
	static Image bgnd;
	static ConsoleCaller parentApp;

	private static DateFormat dateFormat;
	private static DateFormat timeFormat;

	private static Dimension scrnSize;
	private static Preloads preloads;
	private static Cursor defCursor;
	private static Cursor waitCursor;

	private static VarKey keyCONDEVNDX;
	private static VarKey keyCONTYPE;
	private static VarKey keyENGONLINE;
	private static VarKey keyNUMDEVS;
	
	private static boolean isWindows;
	
	public final String consoleTitle; 			// title bar of the console

	// listeners of the console events
	private final List<ConsoleListener> consoleListeners = new ArrayList<ConsoleListener>(1);
		
	private final Collection<String> networkAddrs = new ArrayList<String>(1);

	private final DeviceListModel deviceListModel;

	// kind of console
	private final ConsoleType consoleType;

	// console event queue 
	private final EventQueue consoleEventQueue = new ConsoleEventQueue();
	
	private final LoadingBar loadingBar;
	private final JFrame consoleFrame;

	String defaultModule = "ModSumm";
	protected boolean isStdaloneBulkupdate;
	// whether the console is parent or not
	boolean parentConsole = true;

	private SnmpContextBasisFace snmpContext;
	private DefaultTrapContext snmpTrapContext;
	
	private GlobalCmdTable globalCmdTable;
	private GlobalCntTable globalCntTable;
	private GlobalEvtTable globalEvtTable;
	private GlobalGrpTable globalGrpTable;
	private GlobalVarTable globalVarTable;
	private GlobalIPTable globalIPTable;
	
	private ControlPanel controlPanel;
	private ModulePanel modulePanel;
	private StatusPanel statusPanel;
	private VarRecord varScheme;
	private JButton homeButton;
	private Modules modules;

	private String driverVersion;
	private String engineHost;
	
	// engine version
	private String engineVersion = "";

	private String snmpCommunity;
	
	private VarMap varMap;
	private Snmp snmp;
	private boolean ready, sysReady;
	private boolean continueLoading = true;
	private int snmpVersion, snmpPort, trapPort, activeDevice;

	// load UI standards
	static {
		try {
			setUIFont(new javax.swing.plaf.FontUIResource("Helvetica", Font.PLAIN, 12));
	        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception e) {
			log.error("Look-and-feel error", e);
		}
	}

	/**
	 * Console Constructor
	 *  
	 * @param engineHost 	ip address of the engine Engine
	 * @param snmpVersion 	version for the snmp messages
	 * @param snmpCommunity snmp community
	 * @param snmpPort 		port for the snmp messages
	 * @param trapPort 		port for the snmp traps messages
	 * @param consoleFrame 	parent frame where console will be added
	 * @param title 		title of the console (window title)
	 * @param type 			kind of console
	 */
	Console(final String engineHost, final int snmpVersion,
			final String snmpCommunity, final int snmpPort, final int trapPort,
			final JFrame consoleFrame, final String title, final ConsoleType type) {
		this.consoleFrame = consoleFrame; 
		this.consoleTitle = title;
		this.consoleType = type;
		
		// may produce problems on gnome
		warnAboutGnomeIssues();
		
		log.debug("Console created, type = " + consoleTitle);

		defCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
		waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
		dateFormat = DateFormat.getDateInstance(DEF_DATEFORMAT);
		dateFormat.setLenient(true); // don't be too picky
		timeFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM);
		timeFormat.setLenient(true);
		loadingBar = new LoadingBar(this, getLocalString("PA_LoadConsole"));
		deviceListModel = new DeviceListModel();

		// check java version for console
		JvmVersion curJavaVersion = new JvmVersion(System.getProperty("java.version"));
		JvmVersion reqJavaVersion = new JvmVersion("1.6.0_00");
		if (reqJavaVersion.isNewer(curJavaVersion)){
			TlOptionPane.showMessageDialog(this.consoleFrame,
					getLocalString("JAVA_VERSION_MESSAGE"),
					getLocalString("JAVA_VERSION_TITLE"), 
					JOptionPane.ERROR_MESSAGE);
			continueLoading = false;
			return;
		}

		String osname = System.getProperty("os.name");
		if (osname.contains("Windows"))
			isWindows = true;
		
		this.snmpVersion = snmpVersion;
		this.engineHost = engineHost;
		this.snmpCommunity = snmpCommunity;
		this.snmpPort = snmpPort;
		this.trapPort = trapPort;
		log.debug("engineHost    = " + engineHost);
		log.debug("snmpVersion   = " + snmpVersion);
		log.debug("snmpCommunity = " + (snmpCommunity != null ? "****" : null));
		log.debug("snmpPort      = " + snmpPort);
		log.debug("trapPort      = " + trapPort);

		// create last synchronous data below:
		activeDevice = -1;
				
		keyENGONLINE = new VarKey(0, OidDefinitions.tlEngineOnline, 0);
		keyNUMDEVS = new VarKey(0, OidDefinitions.tlNumDevices, 0);
		keyCONDEVNDX = new VarKey(0, OidDefinitions.tlConDeviceIndex, 0);
		keyCONTYPE = new VarKey(0, OidDefinitions.tlConType, 0);
	
		// find screen dimension
		scrnSize = Toolkit.getDefaultToolkit().getScreenSize();
		log.debug("scrnSize = (" + scrnSize.width + ", " + scrnSize.height + ')');
		setCursorType(Cursor.WAIT_CURSOR);
		
		loadingBar.start();
		repaint();
	}
	
	/**
	 * Warns about Gnome issues
	 */
	private static void warnAboutGnomeIssues() {
		int multiClickInterval = Integer.valueOf( Toolkit.getDefaultToolkit().getDesktopProperty("awt.multiClickInterval").toString() );
		if (multiClickInterval < 400)
			log.warn("awt.multiClickInterval might be too low: " + multiClickInterval);
	}
	
	// collects the engine IP address replies from the local interfaces
	private class ConnectObserver implements Observer {

		public void update(Observable obj, Object arg) {
			Pdu pdu = (Pdu)obj;
			SnmpContextBasisFace context = pdu.getContext();

			if (pdu.getErrorStatus() == 0) { // we got a reply without error
				if (obj instanceof OneGetPdu){
					varbind vb = null;
					try {
						varbind[] results = pdu.getResponseVarbinds();
						if (results != null){
							vb = results[0];
						}
						else {
							log.info("Did not get an engine IP address");
						}
					} catch (PduException ignored) {
						log.error("Successful response for engine IP address but no data in response");
					}
					String engineIP = "";
					if (vb != null) {
						engineIP = ((AsnOctets)vb.getValue()).getValue();
					}
					if ("127.0.0.1".equals(engineHost) && engineIP.length() != 0) {
						engineHost = engineIP;
					}
					networkAddrs.clear();
				}
			}

			removeAddress(context.getHost());
		}
	}
	
	private void removeAddress(final String hostAddress){
		if (networkAddrs != null && !networkAddrs.isEmpty())
			networkAddrs.remove(hostAddress);
	}
	
	/**
	 * Get the IP address of the engine
	 * @param community 
	 * @return status
	 */
	private boolean findEngineIP(final String community){

		if ("localhost".equals(engineHost)) {
			engineHost = "127.0.0.1"; // just in case
			ConnectObserver connectObserver = new ConnectObserver();
			networkAddrs.clear();
			List<InetAddress> addrs = getAllLocalNetworkInterfaces();
			for (final InetAddress addr: addrs){
				if (addr instanceof Inet6Address) continue; // Ignoring IPv6 addresses
				if (addr.isLoopbackAddress()) continue; // Ignore local loopback
				if (addr.toString().contains("0.0.0.0"))continue;

				networkAddrs.add(addr.getHostAddress());
				SnmpContextBasisFace checkContext;
				try{
					checkContext = new SnmpContext(addr.getHostAddress(), snmpPort, "Standard");
				}
				catch (Exception e){
					log.error("findEngineIP(): Unknown Host Exception for " + engineHost
							 + ", falling back to hard-coded 127.0.0.1", e);
					removeAddress(addr.getHostAddress());
					continue;
				}
				((SnmpContextFace)checkContext).setCommunity(community);
			    try {
					new OneGetPdu(checkContext, (new VarKey(0, OidDefinitions.tlEngineIPAddr, 0)).getOid().toString(), connectObserver);
			    } 
			    catch (Exception e) {
					log.error("findEngineIP(): could not send request to " + addr.getHostAddress() + " reason: " + e.getMessage());
					removeAddress(addr.getHostAddress());
			    }
			}
			while ("127.0.0.1".equals(engineHost) && !networkAddrs.isEmpty()){
				log.debug("Waiting for engine address");
				try {  Thread.sleep(1000); }
				catch (InterruptedException e){ log.error(e); }
			}
				
		}

	    try {
	    	snmpContext = new SnmpContext(engineHost, snmpPort, "Standard");
	    }
	    catch (Exception ignored) {
	    	log.error("Console.run(): Unknown Host Exception for " + engineHost + ", can't connect to engine");
	    }
	    boolean result = false;
	    if (snmpContext != null) {
	    	((SnmpContextFace)snmpContext).setCommunity(community);
	    	result = true;
	    }
	    
	    // log the result
		log.debug("engineHost    = " + engineHost);
		log.debug("snmpVersion   = " + snmpVersion);
		log.debug("snmpCommunity = " + (snmpCommunity != null ? "****" : null));
		log.debug("snmpPort      = " + snmpPort);
		log.debug("trapPort      = " + trapPort);
	    
	    return result;
	}
	
	/**
	 * Get all network interfaces of the computer
	 * @return List of all InetAddress instances
	 */
	private static List<InetAddress> getAllLocalNetworkInterfaces(){
		List<InetAddress> addresses = new ArrayList<InetAddress>(1);
		try {
			for (Enumeration<NetworkInterface> e1 = NetworkInterface.getNetworkInterfaces(); e1.hasMoreElements();){
				NetworkInterface intfc = e1.nextElement();
				for (Enumeration<InetAddress> e2 = intfc.getInetAddresses(); e2.hasMoreElements();){
					addresses.add(e2.nextElement());
				}
			}
		}
		catch(Exception e){
			log.error("Unexpected error", e);
		}
		return addresses;
	}
	
	/**
	 * Make sure the console gets managed by a manager thread
	 */
	public void run() {
		// do not continue if JVM does not meet minimum version. 
		if (continueLoading == false) return;
		
		boolean SNMPReady = false, abort = false;

		snmp = new Snmp(this);

		// preload images once for all consoles
		log.debug("Preloading images...");
		preloads = new Preloads();

		varMap = new VarMap(this);
		log.debug("Creating SNMP context...");
		
		if (parentConsole == true) {
			try {
				snmpTrapContext = DefaultTrapContext.getInstance(trapPort, "Standard");
			} catch (IOException ignored) {
				String msg;
				
				if (trapPort == DEF_TRAPPORT) {
					msg = getLocalString("PORT_ERR_TLMESSAGE") 
						+ getLocalString("PORT_ERR_STEP1") 
						+ getLocalString("PORT_ERR_STEP2")
						+ getLocalString("PORT_ERR_MESSAGE3");
				}
				else {
					msg = getLocalString("PORT_ERR_MESSAGE1") 
						+ trapPort 
						+ getLocalString("PORT_ERR_MESSAGE2") 
						+ getLocalString("PORT_ERR_STEP1") 
						+ getLocalString("PORT_ERR_STEP2")
						+ getLocalString("PORT_ERR_STEP3") 
						+ getLocalString("PORT_ERR_MESSAGE3");
				}
				
				JOptionPane.showMessageDialog(consoleFrame, msg,
						getLocalString("PORT_ERR_TITLE"),
						JOptionPane.ERROR_MESSAGE);
				continueLoading = false;
				loadingBar.stopBar();
				return;
			}
	
			snmpTrapContext.addUnhandledTrapListener(this); // to catch all traps
		}
		
		while (!SNMPReady && !abort) {
			try {
				switch (snmpVersion) {
				case SNMPV1:
					if (snmpCommunity == null)
						snmpCommunity = TlOptionPane.showInputDialog(consoleFrame,
								getLocalString("REQ_COMM_MESSAGE"),
								getLocalString("REQ_COMM_TITLE"),
								JOptionPane.WARNING_MESSAGE);
			
					SNMPReady = findEngineIP(snmpCommunity);
					if (!SNMPReady)
						throw new IOException("Can't connect to engine " + engineHost);
					break;
				case SNMPV2:
					TlOptionPane.showMessageDialog(consoleFrame,
							getLocalString("SNMP_VERSION_MESSAGE"),
							getLocalString("SNMP_VERSION_TITLE"),
							JOptionPane.ERROR_MESSAGE);
					abort = true;
					break;
				case SNMPV3:
					SnmpContextv3Pool temp = new SnmpContextv3Pool(engineHost, snmpPort, "Standard");
					snmpContext = temp;
					// The user and password are settings (system properties); the built-in
					// values apply only when they are not given.
					temp.setUserName(System.getProperty("Console.snmpUser", "snmpuser"));
					temp.setUseAuthentication(true);
					temp.setUserAuthenticationPassword(System.getProperty("Console.snmpPassword", "YOUR_PASSWORD"));
					temp.setAuthenticationProtocol(0);
					temp.setUsePrivacy(false);
					SNMPReady = true;
					break;
				default:
					log.debug("Unrecognized SNMP version = " + snmpVersion);
					abort = true;
					break;
				}
			} catch (IOException ignored) {
				SelectHost selHost = new SelectHost();
				selHost.setVisible(true);
				if (selHost.abort)
					abort = true;
				else
					engineHost = selHost.hostName;
			}
		}
		
		if (abort) // busted, time to give up
			return;

		try {
			snmpContext.addTrapListener(this);
		} catch (IOException e) {
			log.debug("SNMP: IOException: " + e.toString());
			return;
		}

		// create tables and lookup tables
		if (consoleType != ConsoleType.CONSOLE_PAMS)
			globalGrpTable = new GlobalGrpTable(this);
		
		if (consoleType != ConsoleType.CONSOLE_PAMS)
			globalVarTable = new GlobalVarTable(this);
		
		if (consoleType != ConsoleType.CONSOLE_PAMS)
			globalEvtTable = new GlobalEvtTable(this);
		
		if (consoleType != ConsoleType.CONSOLE_PAMS)
			globalCmdTable = new GlobalCmdTable(this);
		
		globalCntTable = new GlobalCntTable(this);
		globalIPTable = new GlobalIPTable(this);

		// create the panels for the console
		setLayout(new GridBagLayout());
		GridBagConstraints cPanel = new GridBagConstraints();

		// create the home button
		homeButton = new JButton(new ImageIcon(getLocalImage("home.gif")));
		homeButton.addActionListener(this);
		homeButton.setContentAreaFilled(false);
		homeButton.setBorder(null);
		homeButton.setFocusPainted(false);

		log.debug("Creating StatusPanel...");
		statusPanel = new StatusPanel(this);

		// create the tables for location string, group string, and names
		if (consoleType != ConsoleType.CONSOLE_PAMS)
			statusPanel.addConsoleListener(globalGrpTable);
		
		if (consoleType != ConsoleType.CONSOLE_PAMS)
			statusPanel.addConsoleListener(globalVarTable);
		
		if (consoleType != ConsoleType.CONSOLE_PAMS)
			statusPanel.addConsoleListener(globalEvtTable);
		
		if (consoleType != ConsoleType.CONSOLE_PAMS)
			statusPanel.addConsoleListener(globalCmdTable);
	 
		if (consoleType != ConsoleType.CONSOLE_PAMS) {
			statusPanel.getSelDevice().addConsoleListener(globalVarTable);
			statusPanel.getSelDevice().addConsoleListener(globalEvtTable);
			statusPanel.getSelDevice().addConsoleListener(globalCmdTable);
		}
		
		statusPanel.addConsoleListener(globalCntTable);
		statusPanel.addConsoleListener(globalIPTable);
		statusPanel.startPinger();

		// create the main panel for the console
		log.debug("Creating ModulePanel...");
		modulePanel = new ModulePanel();
		modules = new Modules(this, modulePanel);
		
		log.debug("Creating ControlPanel...");
		controlPanel = new ControlPanel(this, modulePanel);
		log.debug("Panels created.");
		
		cPanel.gridx = 0;
		cPanel.gridy = 0;
		cPanel.gridwidth = 1;
		cPanel.gridheight = 1;
		cPanel.weightx = 0.1;
		cPanel.weighty = 0.1;
		cPanel.anchor = GridBagConstraints.WEST;
		cPanel.fill = GridBagConstraints.NONE;
		add(homeButton, cPanel);
		cPanel.gridx = 0;
		cPanel.gridy = 1;
		cPanel.gridwidth = 1;
		cPanel.gridheight = 1;
		cPanel.weightx = 0.1;
		cPanel.weighty = 1.0;
		cPanel.anchor = GridBagConstraints.WEST;
		cPanel.fill = GridBagConstraints.HORIZONTAL;
		if (statusPanel != null)
			add(statusPanel, cPanel);
		cPanel.gridx = 1;
		cPanel.gridy = 0;
		cPanel.gridwidth = 1;
		cPanel.gridheight = 1;
		cPanel.weightx = 1.0;
		cPanel.weighty = 0.1;
		cPanel.anchor = GridBagConstraints.EAST;
		cPanel.fill = GridBagConstraints.HORIZONTAL;
		add(controlPanel, cPanel);
		cPanel.gridx = 1;
		cPanel.gridy = 1;
		cPanel.gridwidth = 1;
		cPanel.gridheight = 1;
		cPanel.weightx = 1.0;
		cPanel.weighty = 1.0;
		cPanel.anchor = GridBagConstraints.EAST;
		cPanel.fill = GridBagConstraints.BOTH;
		add(modulePanel, cPanel);

		// preload modules before their first use
		if (consoleType != ConsoleType.CONSOLE_PAMS) {
			preloadModules();
		}
		
		loadingBar.stopBar();
		ready = true;
	}
	
	/**
	 * Release resources used by the console.
	 */
	public void destroy() {
		if (statusPanel != null) {
			statusPanel.shutdown();
			statusPanel = null;
		}
		if (snmpTrapContext != null) {
			snmpTrapContext.destroy();
			snmpTrapContext = null;
		}
		if (snmpContext != null) {
			snmpContext.destroy();
			snmpContext = null;
		}
	}
	
	/**
	 * Get modules contents asynchronously before their first use
	 * (To get their contents ready by the time they could be used)
	 */
	private void preloadModules(){
		// preload also a second module (for fast module change)
		new LoadModuleThread(this, "ModDetl").start();
	}
	
	/**
	 * Send a new active device id to the engine.
	 * @param devNum 
	 */
	public void sendActiveDeviceRequest(final int devNum) {
		log.debug("setActiveDevice " + devNum);
	
        // blocking SET so that this message is sent before the following GET
        this.snmp.requestBlockingSet(keyCONDEVNDX, devNum);
        
		this.snmp.requestGet(keyCONDEVNDX); 
	}
	
	/**
	 * Get a resource string from the console resource bundle (strings file)
	 * @param key 
	 * @return resource string
	 */
	public static String getLocalString(final String key) {
		try {
			return data.getLocalRes().getString(key);
		} catch (MissingResourceException ignored) {
			log.debug("getLocalString: Couldn't find resource named '" + key
					+ '\'');
		}
		return null;
	}

	/**
	 * Get an image from the console resource bundle (images file)
	 * @param fileName 
	 * @return Image	resource image
	 */
	public static Image getLocalImage(final String fileName) {
		try {
			return (Image) data.getImgRes().getObject(fileName);
		} catch (MissingResourceException ignored) {
		}
		return null;
	}

	/**
	 * Console helper which packs 4 oid index values together into single int to
	 * be passed into an SNMPPDU.
	 * 
	 * @param values
	 *            array of int values to be packed for PDU.
	 * @return new int formed by packing the first four values.
	 */
	public static int pack4Rows(final int[] values) {

		int row, result = 0;

		for (int i = 0; i < values.length && i < 4; i++) {
			
			// byte 0 = 0xFF so we have to raise the number 
			// by 1. When it is unpacked we will subtract it back.
			row = (values[i] + 1) & 0xFF;			
			log.debug("pack4Rows: row[" + i + "] = " + row);
			result = result | (row << (8 * i));
		}

		log.debug("pack4Rows: output = " + result);

		return (result);
	}

	/**
	 * Console helper which packs up to 4 contacts together into single int to be
	 * passed into a PDU.
	 * 
	 * @param contactIdxes -
	 *            array of int values to be packed
	 * @return new value formed by packing the first four positive values.
	 */
	public static int pack4Contacts(final int[] contactIdxes) {
 	
		int index, result = 0;

		for (int i = 0; i < contactIdxes.length && i < 4; i++) { 
			
			if (contactIdxes[i] > 0) {
				
				// Ensure only one byte
				index = (contactIdxes[i]) & 0xFF;		
				
				log.debug("pack4Contacts: index[" + i + "] = " + index);
				
				result = result | (index << (8 * i));
			}
		}

		log.debug("pack4Rows: output = " + result);

		return (result);
	}

	/**
	 * Engine helper which converts one int (encoded by Engine 4 contacts) into
	 * an int array of 4 contacts.
	 * 
	 * @param engineContactsVal -
	 *            int contains an encoded array of 4 contact indexes packed into
	 *            an int.
	 * @return array with indexes for four contacts.
	 */
	public static int[] extract4Contacts(int engineContactsVal) {

		int result[] = new int[4];

		for (int i = 0; i < 4; i++) { // Take the int and extract pieces
			if (engineContactsVal > 0) {
				result[i] = engineContactsVal & 0xFF;
				engineContactsVal = engineContactsVal >> 8;
			} else
				result[i] = 0;
		}

		return (result);
	}

	/**
	 * Encode an AsnObject to a format suitable to be passed into the engine.
	 * @param inValue AsnObject to be encoded
	 * @param encodeType Identified which method to use for encoding
	 * @return AsnObject containing encoded data for engine
	 */
	public static AsnObject encode(final AsnObject inValue,
								   final int encodeType) {
		
		log.debug("encode AsnObject " + inValue.toString());
		AsnObject	outValue;

		switch (encodeType) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 6:
			case 7:
			case 8:
				outValue = inValue;
				break;
	
			// OK, parse the date stored in inValue into yyyymmdd format.
			case 4: {
				log.debug("encode: encoding SUBTYPE_STR_DATE: " + inValue.toString());
				String inString = ((AsnOctets)inValue).getValue();
				if ("None".equals(inString)){				
					log.debug("bad value being encoded");
					outValue  = inValue;
					break;
				}
	
				Date date;
				Calendar cal;
				String month, day, year;
				String outString;
				int intMonth, intDay;
	
				cal = Calendar.getInstance();
	
				// parse with the console date format
				try {
					date = dateFormat.parse(inString);
				} catch (ParseException ignored) {
					log.debug("encode: Bad input string for SUBTYPE_STR_DATE: " + inString);
					date = new Date();
				}
	
				// Date => Calendar
				cal.setTime(date);
				year = Integer.toString(cal.get(Calendar.YEAR));
				intMonth = cal.get(Calendar.MONTH) + 1;
	
				if (intMonth < 10)
					month = '0' + Integer.toString(intMonth);
				else
					month = Integer.toString(intMonth);
	
				intDay = cal.get(Calendar.DAY_OF_MONTH);
				if (intDay < 10)
					day = '0' + Integer.toString(intDay);
				else
					day = Integer.toString(intDay);
	
				// Format string, yyyymmdd
				outString = year + month + day;
	
				log.debug("encode(SUBTYPE_STR_DATE): " + outString);
	
				outValue = new AsnOctets(outString);
				break;
			}
	
			default: // default is to leave unchanged
				log.debug("encode: Unrecognized encodeType = " + encodeType);
				outValue = inValue;
				break;
		}
		return (outValue);
	}

	/**
	 * Decode a string from a PDU into a format suitable for display.
	 * @param inString
	 * @param encodeType - identifies the parsing algorithm to be used to decode 
	 * 					the value.
	 * @return decoded string
	 */
	public static String decode(final String inString, final int encodeType) {
		String outString;
		Calendar cal = Calendar.getInstance();

		switch (encodeType) {
			case 1:
				outString = "".equals(inString) ? "0" : inString;
				break;
	
			case 2:
				outString = "".equals(inString) ? "0.0" : inString;
				break;
	
			case 3:
			case 6:
			case 7:
			case 8:
				outString = inString;
				break;

			// parse value of the atom in the inString and use
			// it to set value of the Calendar instance. From the
			// calendar then format outString with the console date format.
			case 4: {
				if ("None".equals(inString)) {
					outString = dateFormat.format(new Date());
					break;
				} 
	
				int year, month, day;
	
				try {
					// years are the first 4 atoms of the string.
					year = Integer.parseInt(inString.substring(0, 4));
	
					//  months are atoms 5 and  6
					month = Integer.parseInt(inString.substring(4, 6));
	
					// days are atoms 7 and  8
					day = Integer.parseInt(inString.substring(6, 8));
				} catch (NumberFormatException ignored) {
					log.debug("decode(SUBTYPE_STR_DATE): Bad input value "+ inString);
					outString = dateFormat.format(new Date());
					break;
				}
	
				cal.set(year, (month - 1), day);
				outString = dateFormat.format(cal.getTime());
				break;
			}
	
			case 5: {
				log.debug("Console.decode: decoding SUBTYPE_STR_TIME: " + inString);
				if ("None".equals(inString)){		
					outString = timeFormat.format(new Date());
					break;
				}
	
				int hour, minute, second, ampm;
	
				try {
					hour = Integer.parseInt(inString.substring(0, 2));
					if (hour < 12) {
						ampm = 0;
					}
					else {
						ampm = 1;
						hour -= 12;
					}
					minute = Integer.parseInt(inString.substring(2, 4));
					second = Integer.parseInt(inString.substring(4, 6));
				} 
				catch (NumberFormatException ignored) {
					log.debug("decode(SUBTYPE_STR_TIME): Bad input value "+ inString);
					outString = timeFormat.format(new Date());
					break;
				}
	
				cal.set(Calendar.HOUR, hour);
				cal.set(Calendar.MINUTE, minute);
				cal.set(Calendar.SECOND, second);
				cal.set(Calendar.AM_PM, ampm);
				outString = timeFormat.format(cal.getTime());
				log.debug("decode(SUBTYPE_STR_TIME) cal = " + cal.toString() + ", result = " + outString);
				break;
			}
	
			default: // default is to leave unchanged
				log.debug("decode: Unrecognized encodeType = " + encodeType);
				outString = inString;
				break;
		}
		return (outString);
	}

	// following methods are proxies to the console caller
	
	/**
	 * Get the frame to display modules
	 */
	public final JFrame getConsoleFrame() {
		return consoleFrame;
	}
	
	/**
	 * Get an image
	 * @param fileName
	 * @return Image
	 */
	public static Image getImage(final String fileName) {
		return parentApp.getImage(fileName);
	}

	/**
	 * Get a customized string
	 * @param key
	 * @return String
	 */
	public static String getSavedString(final String key) {
		return parentApp.getSavedString(key);
	}

	/**
	 * Save a customized string
	 * @param key
	 * @param value
	 * @return 
	 */
	public static boolean setSavedValue(final String key, final String value) {
		return parentApp.setSavedValue(key, value);
	}

	/**
	 * @param index 
	 * @return image
	 */
	public static Image getPreloadedImage(final int index) {
		return preloads.images.elementAt(index);
	}
	
	/**
	 * @param index 
	 * @return imageIcon
	 */
	public static ImageIcon getPreloadedIcon(final int index) {
		return preloads.icons.elementAt(index);
	}
	
	// --------------- Proxied end --------------------- //
	

	/**
	 * Get the number of devices connected to the engine, if panel has been created.
	 * @return  int - N number of devices connected to the engine
	 */
	public int getNumDevs() {
		if (statusPanel != null) {
			return (statusPanel.getNumDevs());
		} else {
			return (0);
		}
	}

	/**
	 * Get the named module
	 * @param  moduleName
	 * @return OutputModule
	 */
	public OutputModule getModule(final String moduleName) {
		return modules.getModule(moduleName);
	}

	/**
	 * Get the current module
	 * @return OutputModule
	 */
	public OutputModule getCurrentModule() {
		return (modulePanel.getCurrentModule());
	}
	
	/**
	 * Notify the listeners of a variable. This calls the VarRecord fireVarChanged.
	 * @param key -	key of variable to fire varchange
	 */
	public void fireVarChanged(final VarKey key) {
		VarRecord varRecord = getVar(key);
		
		if (varRecord != null)
			varRecord.fireVarChanged();
	}

	/**
	 * Update a variable with a new value and notify listeners.
	 * @param key -	key of variable to change
	 * @param value - new value for variable
	 */
	public void updateVarValue(final VarKey key, final int value) {
		VarRecord varRecord = getVar(key);
		
		if (varRecord != null)
			updateVarValue(varRecord, value);
	}

	/**
	 * Update a variable with a new value and notify listeners.
	 * @param value - int new value for variable
	 */
	private static void updateVarValue(VarRecord varRecord, final int value) {
		varRecord.setValue(value);
		varRecord.fireVarChanged();
	}

	/**
	 * Add a new var record.
	 * @param key
	 * @param type
	 * @return new VarRecord
	 */
	public VarRecord addVar(final VarKey key, final int type) {
		return varMap.addVar(key, type);
	}

	/**
	 * Add a new var record.
	 * @param key
	 * @param name
	 * @param type 
	 * @return VarRecord
	 */
	public VarRecord addVar(final VarKey key, final String name, final int type) {
		VarRecord varRecord = new VarRecord(this, key, type, name);
		return varMap.addVar(varRecord);
	}

	/**
	 * Add a new var record with a listener.
	 * @param key
	 * @param type 
	 * @param listener 
	 * @return VarRecord
	 */
	public VarRecord addVar(final VarKey key, final int type,
			final VariableListener listener) {
		return varMap.addVar(key, type, listener);
	}

	/**
	 * Add contents of a varRecord to the var table.
	 * @param record
	 */
	public VarRecord addVar(VarRecord record) {
		return varMap.addVar(record);
	}

	/**
	 * Add contents of Var to var table and add VariableListener object.
	 * @param record
	 * @param listener
	 */
	public VarRecord addVar(VarRecord record, VariableListener listener) {
		return varMap.addVar(record, listener);
	}

	/**
	 * Add contents of an EvtRecord to the var table.
	 * @param evt
	 */
	public EvtRecord addVar(EvtRecord evt) {
		return varMap.addVar(evt);
	}

	/**
	 * Add contents of an EvtRecord to var table and add VariableListener object.
	 * @param evt
	 * @param listener
	 */
	public EvtRecord addVar(EvtRecord evt, VariableListener listener) {
		return varMap.addVar(evt, listener);
	}

	
	/**
	 * Add contents of a CntRecord to the var table.
	 * @param cnt
	 */
	public CntRecord addVar(CntRecord cnt) {
		return varMap.addVar(cnt);
	}

	/**
	 * Add contents of a CntRecord to var table and add VariableListener object.
	 * @param cnt
	 * @param listener
	 */
	public CntRecord addVar(CntRecord cnt, VariableListener listener) {
		return varMap.addVar(cnt, listener);
	}

	/**
	 * Delete a var record.
	 * @param key
	 * @param listener
	 * @return VarRecord
	 */
	public VarRecord delVar(final VarKey key, final VariableListener listener) {
		return varMap.delVar(key, listener);
	}

	/**
	 * Add a IPRecord to the ip table.
	 * @param IP 
	 * @return IPRecord
	 */
	public IPRecord addVar(IPRecord IP) {
		return varMap.addVar(IP);
	}

	/**
	 * Add a IPRecord to the ip table and add VariableListener object.
	 * @param IP
	 * @param listener
	 * @return IPRecord
	 */
	public IPRecord addVar(IPRecord IP, VariableListener listener) {
		return varMap.addVar(IP, listener);
	}

	/**
	 * Add a CmdRecord to the cmd table
	 * @param cmd
	 * @return CmdRecord
	 */
	public CmdRecord addVar(CmdRecord cmd) {
		return varMap.addVar(cmd);
	}

	/**
	 * Add a CmdRecord to the cmd table and add VariableListener
	 * @param cmd
	 * @param listener
	 * @return CmdRecord
	 */
	public CmdRecord addVar(CmdRecord cmd, VariableListener listener) {
		return varMap.addVar(cmd, listener);
	}
	
	/**
	 * Add LodRecord to the lod table
	 * @param lod
	 */
	public LodRecord addVar(LodRecord lod){
		return varMap.addVar(lod);
	}

	/**
	 * Add a LodGrpRecord to the lodGrp table
	 * @param grp
	 */
	public LodGrpRecord addVar(LodGrpRecord grp) {
		return varMap.addVar(grp);
	}

	/**
	 * Add a LodGrpRecord to the lodGrp table and VariableListener
	 * @param grp
	 * @param listener
	 * @return LodGrpRecord
	 */
	public LodGrpRecord addVar(LodGrpRecord grp, VariableListener listener) {
		return varMap.addVar(grp, listener);
	}
	
	/**
	 * Get a var record from the varMap table.
	 * @param key -	key to lookup
	 * @return VarRecord if exists otherwise null.
	 */
	public VarRecord getVar(final VarKey key) {
		return (varMap.getVar(key));
	}

	/**
	 * Filter a set of device variables and return them
	 * @param devNum -	device number
	 * @param grpFilter - group  filter taken as a collection for Integers
	 * @param dispMask -	bitwise or mask of desired display masks
	 * @return collection of VarRecords
	 */
	public VarTableDevice getFilteredDeviceVars(final int devNum,
			final Collection<Integer> grpFilter, final int dispMask) {
		return globalVarTable.getFilteredDeviceVars(devNum, grpFilter,
				dispMask);
	}

	/**
	 * Filter a set of device events and return them
	 * @param devNum -	device number
	 * @param catFilter - category filter
	 * @return collection of EvtRecords
	 */
	public EvtTableDevice getFilteredDeviceEvts(final int devNum, final int catFilter) {
		return globalEvtTable.getFilteredDeviceEvts(devNum, catFilter);
	}

	/**
	 * Manually select a module to display
	 * @param barName 
	 * @param moduleName 
	 */
	public void selectModule(final String barName, final String moduleName) {
		controlPanel.selectModule(barName, moduleName);
	}

	/**
	 * Manually select a button bar
	 * @param barName 
	 */
	public void selectBar(final String barName) {
		controlPanel.selectBar(barName);
	}

	/**
	 * Set Cursor type associated with this object. Cursor.DEFAULT_CURSOR and
	 * Cursor.WAIT_CURSOR use the shared cursors; other types use the
	 * predefined cursor of that type.
	 * @param  type 
	 */
	public final void setCursorType(final int type) {
		Cursor newCursor;
		switch (type) {
			case Cursor.DEFAULT_CURSOR:
				newCursor = defCursor;
			break;
			case Cursor.WAIT_CURSOR:
				newCursor = waitCursor;
			break;
			default:
				newCursor = Cursor.getPredefinedCursor(type);
			break;
		}
		setCursor(newCursor);
	}

	/**
	 * Paint the panel.
	 * @param g 
	 */
	@Override
	public void paintComponent(final Graphics g) {
	    final int srcWid = bgnd.getWidth(null), srcHgt = bgnd.getHeight(null);
	    final Dimension dstSize = getSize();
	    final int dstWid = dstSize.width, dstHgt = dstSize.height;

		if ((dstWid > 0) && (dstHgt > 0)) {

			// define 4 corner for resize
			g.drawImage(bgnd, 0, 0, 164, 136, 0, 0, 164, 136, this);
			g.drawImage(bgnd, 0, 136, 164, dstHgt, 0, 136, 164, srcHgt, this);
			g.drawImage(bgnd, 164, 0, dstWid, (136), 164, 0, srcWid, (136),this);
			g.drawImage(bgnd, 164, (136), dstWid, dstHgt, 164, (136), srcWid,srcHgt, this);
		}
	}

	/**
	 * Specify size and position of the panel elements.
	 */
	@Override
	public void doLayout() {
		homeButton.setBounds(8, 15, homeButton.getIcon().getIconWidth(),
				homeButton.getIcon().getIconHeight());
	
		if (statusPanel != null)
			statusPanel.setBounds(4, 105, 146, getSize().height - 105);
	
		controlPanel.setBounds(166, 0, getSize().width - 166, 68);
		modulePanel.setBounds(156, 68, getSize().width - 156,
				getSize().height - 68);
	}
	
	public void centerDlg(final Component dlg) {
		final Point p = consoleFrame.getLocation();
		dlg.setLocation(p.x + (consoleFrame.getWidth() - dlg.getWidth())/2,
				p.y + (consoleFrame.getHeight() - dlg.getHeight())/2);
	}
	
	/**
	 * Opens a local file in a web browser.
	 * @param filename
	 */
	public static void openLocalFile(final String filename) {
		try {
			final URI uri = new URI(filename);
			log.debug("Opening local file: " + uri);
			Desktop.getDesktop().browse(uri);
		} catch (Exception ignored) {
			// retrying using absolute path
			try {
				final URI uri = new File(filename).getAbsoluteFile().toURI();
				log.debug("Retrying as local file: " + uri);
				Desktop.getDesktop().browse(uri);
			} catch (IOException e1) {
				log.error(String.format("Failed to open file '%s' from %s",
						filename, (new File(".")).getAbsolutePath()), e1);
			}
		}
	}

	public static void openWebBrowser(final URL url) {
		try {
			log.debug("Opening browser: " + url);
			final URI uri = url.toURI();
			Desktop.getDesktop().browse(uri);
		} catch (Exception e) {
			log.error("Failed to open a web browser", e);
		}
	}

	/**
	 * Handle ActionEvts from JComponents.
	 * @param e 
	 */
    public void actionPerformed(final ActionEvent e) {
	    if (e.getSource().equals(homeButton)) {
			try {
				openWebBrowser(new URL("http://www.vendor.example"));
	        } catch (MalformedURLException e1) {
				log.error(e1);
	        }
	    }
	}

	/**
	 * trapReceived TrapListener object. GUI updates are posted to the
	 * console event queue instead of being done here.
	 * 
	 * @param e
	 *            A TrapEvent object containing the returned trap, including all
	 *            varbinds contained in the trap message.
	 */
	public void trapReceived(final TrapEvent e) {

		if (!ready) {
			log.debug("trapReceived [" + engineHost
					+ "]: Console not ready");
			return;
		}

		log.debug("trapReceived [" + engineHost + "]: TRAP PROCESSING STARTS...");
		
		// Get PDU from SNMP manager
		Pdu pdu = e.getPdu();
		
		if (!(pdu instanceof OneTrapPduv1)) {
			log.debug("trapReceived [" + engineHost
					+ "]: Wrong class = " + pdu.getClass().getName());
			return;
		}

		// cast the PDU
		TrapPduv1 trap = (TrapPduv1) pdu;

		int genericTrap = trap.getGenericTrap(), specificTrap = trap
				.getSpecificTrap();

		log.debug("trapReceived [" + engineHost + "]: generic=" + genericTrap
				+ ", specific=" + specificTrap);

		if (genericTrap == GENTRAP_ENTERPRISE) {
			if (!trap.getEnterprise().startsWith("1.3.6.1.4.1.850")) {
				log.debug("trapReceived [" + engineHost
						+ "]: Wrong enterprise = " + trap.getEnterprise());
				return;
			}
		}

		try {
			
			varbind[] varBinds = pdu.getResponseVarbinds();
			log.debug("trapReceived [" + engineHost + "]: numVarbinds=" + varBinds.length);

			switch (genericTrap) {
				case GENTRAP_COLD_START:
					log.debug("trapReceived [" + engineHost
						+ "]: Unhandled coldStart trap: (" + genericTrap + ':'
						+ specificTrap + ')');
					break;
	
				case GENTRAP_WARM_START:
					log.debug("trapReceived [" + engineHost
						+ "]: Unhandled warnStart trap: (" + genericTrap + ':'
						+ specificTrap + ')');
					break;
	
				case GENTRAP_LINK_DOWN:
					log.debug("trapReceived [" + engineHost
						+ "]: Unhandled linkDown trap: (" + genericTrap + ':'
						+ specificTrap + ')');
					break;
	
				case GENTRAP_LINK_UP:
					log.debug("trapReceived [" + engineHost
						+ "]: Unhandled linkUp trap: (" + genericTrap + ':'
						+ specificTrap + ')');
					break;
	
				case GENTRAP_AUTH_FAIL:
					log.debug("trapReceived [" + engineHost
						+ "]: Unhandled authenticationFailure trap: ("
						+ genericTrap + ':' + specificTrap + ')');
					break;
	
				case GENTRAP_NEIGHBORLOSS:
					log.debug("trapReceived [" + engineHost
						+ "]: Unhandled egpNeighborLoas trap: (" + genericTrap
						+ ':' + specificTrap + ')');
					break;
	
				case GENTRAP_ENTERPRISE:
					
					for (int i = 0; i < varBinds.length; i++) {
						AsnObjectId oid;
						AsnObject objValue;
						switch (specificTrap) {
							case TRIPPNTFY_VARTBLDATA: {
		
								if (!hasVarbinds(varBinds, i + 2)) {
									i = varBinds.length;
									break;
								}

								// varbinds come in triples: value, display string, alarm status
								oid    = varBinds[i].getOid();
								objValue = varBinds[i].getValue();
								
								log.debug("trapReceived [" + engineHost + "]: varbind[0] = " + varBinds[i].getOid().toString() + ", value = " + varBinds[i].getValue().toString() );
								log.debug("trapReceived [" + engineHost + "]: varbind[1] = " + varBinds[i + 1].getOid().toString() + ", value = " + varBinds[i + 1].getValue().toString() );
								log.debug("trapReceived [" + engineHost + "]: varbind[2] = " + varBinds[i + 2].getOid().toString() + ", value = " + varBinds[i + 2].getValue().toString() );
								
								// Check whether it belongs to us or not
								if (oid.startsWith(OidDefinitions.tlDevVarValue)) {
		
									int baseSize = OidDefinitions.tlDevVarValue.getSize();
									int dev = (int) oid
											.getElementAt(baseSize);
									int row = (int) oid
											.getElementAt(baseSize + 1);
									log.debug("trapReceived [" + engineHost + "]: dev = " + dev + ", row = " + row);
									
									VarKey key = new VarKey(dev, OidDefinitions.tlDevVarDisplayString, dev, row);
									DvcRecord dvc = (DvcRecord) getVar(key);
									if (dvc != null) {
										boolean changed = false;
										
										
										String strValue = decode(((AsnOctets) objValue).getValue(), dvc.getSubType());
										if( dvc.setValue(strValue) )
											changed = true;
										
										// Even if it looks the same, this may not be
										// equivalent to dvc.getValue()
										dvc.setStrValue(strValue);
										
										objValue = varBinds[i + 1] .getValue();
										strValue = decode(((AsnOctets) objValue).getValue(), dvc.getSubType());
										if( !strValue.equals(dvc.getDisplayString()) ) {
											dvc.setDisplayString(strValue);
											changed = true;
										}
										
										objValue = varBinds[i + 2].getValue();
										int intValue = ((AsnInteger) objValue).getValue();								
										dvc.state = intValue;
										dvc.setIcon(getPreloadedIcon(17 + intValue));
										
										// Now change Load variable 
										if (changed) {
											dvc.fireVarChanged();
											if (dvc.getName().startsWith("Load")){
	
												
												// We need to have access to LodRecord
												int begChar;
												int variable;
												if (dvc.getName().startsWith("Load Current")){
													begChar = String.valueOf("Load Current ").length();
													variable = 1;
												}
												else if (dvc.getName().startsWith("Load Power")){
													begChar = String.valueOf("Load Power ").length();
													variable = 2;
												}
												else {
													log.debug("trapReceived [" + engineHost +  "]:  Unknown Load Variable Updated " + oid.toString());
													break;
												}
	
												String loadStr = dvc.getName().substring(begChar);
												int loadNum = Integer.valueOf(loadStr).intValue();
												key = new VarKey(dev, OidDefinitions.tlDevLoadDesc, dev, loadNum);
												LodRecord lod = (LodRecord) getVar(key);
												if (lod != null){
													switch(variable){
														case 1: 
															lod.current = strValue;
															break;
														case 2:
															lod.power = strValue;
															break;
													}
													lod.fireVarChanged();
												}
											}
										}
									}
									else
										log.debug("trapReceived [" + engineHost + "]:  Could not find VarRecord for " + oid.toString());
								}
								else
									log.debug("trapReceived [" + engineHost
										+ "]: Invalid data for tlNotifyVarTableData");
								
								i = i + 3;
								break; // yes, we matched
							}
							case TRIPPNTFY_SIMPLEDATA: {
								oid = varBinds[i].getOid();
								objValue = varBinds[i].getValue();
		
								log
										.debug("trapReceived-trippSimpleData ["
												+ engineHost + "]: varbinds[0] = " + oid + ", value = " + objValue.toString());
								
								// this is a new SimpleData trap, process directly
								if (consoleType != ConsoleType.CONSOLE_PAL  
									&& (oid.startsWith(OidDefinitions.tlDevAlarmStatus) || oid.startsWith(OidDefinitions.tlDevLocation)) ) {
									consoleEventQueue
											.postEvent(new ConsoleEvent(console,
													ConsoleEventID.RESET_ALLDEVICES, 
													ConsoleEvent.ALL_ROWS));
								} else if (oid.startsWith(OidDefinitions.tlDevControlTable)) {
									int baseSize = OidDefinitions.tlDevCtlMask
											.getSize();
									int dev = (int) oid.getElementAt(baseSize);
									int row = (int) oid
											.getElementAt(baseSize + 1);
									VarKey key = new VarKey(dev, OidDefinitions.tlDevCtlName, dev, row);
									CmdRecord cmd = (CmdRecord) getVar(key);
									if (cmd != null) {
										log.debug("trapReceived [" + engineHost + "]: Changing CmdRecord "
															+ cmd.toString());
										int intValue = ((AsnInteger) objValue).getValue();
										cmd.setActionMask(intValue);
									} else {
										log.debug("trapReceived [" + engineHost + "]: Warning: Could not find CmdRecord for "
														+ oid.toString());
									}
								} else if (oid.startsWith(OidDefinitions.tlDevLoadTable)) {
									int baseSize = OidDefinitions.tlDevLoadState
											.getSize();
									int dev = (int) oid.getElementAt(baseSize);
									int row = (int) oid
											.getElementAt(baseSize + 1);
									VarKey key = new VarKey(dev, OidDefinitions.tlDevLoadDesc, dev, row);
									LodRecord lod = (LodRecord) getVar(key);
									if (lod != null) {
										log.debug("trapReceived [" + engineHost + "]: Changing LodRecord "
														+ lod.toString());
										int intValue = ((AsnInteger) objValue).getValue();
										if (oid.startsWith(OidDefinitions.tlDevLoadState)) {
											lod.state = intValue;
										} else if (oid.startsWith(OidDefinitions.tlDevLoadGroup)) {
											lod.group = intValue;		
										} else if (oid.startsWith(OidDefinitions.tlDevLoadRampAction)) {
											lod.setEditable(false);
											lod.setRampAction(intValue);
										} else if (oid.startsWith(OidDefinitions.tlDevLoadRampDelay)) {
											lod.setEditable(false);
											lod.setRampDelay(intValue);
										} else if (oid.startsWith(OidDefinitions.tlDevLoadShedAction)) {
											lod.setEditable(false);
											lod.setShedAction(intValue);
										} else if (oid.startsWith(OidDefinitions.tlDevLoadShedDelay)) {
											lod.setEditable(false);
											lod.setShedDelay(intValue);
										} else {
											log.debug("trapReceived [" + engineHost + "]: trap not supported for oid= " + oid.toString());
										} 
										lod.fireVarChanged();
										
									} else {
										log.debug("trapReceived [" + engineHost + "]: Could not find LodRecord for "
														+ oid.toString());
									}
								} else if (oid.startsWith(OidDefinitions.tlDevMainLoadState)) {
									log.debug("trapReceived [" + engineHost + "]: New value for main LodRecord");
									int baseSize = OidDefinitions.tlDevMainLoadState.getSize();
									int dev = (int) oid.getElementAt(baseSize);
									VarKey key = new VarKey(dev, OidDefinitions.tlDevMainLoadState, dev);
									log.debug("trapReceived [" + engineHost + "]: main LodRecord key = " + key.toString());
									LodRecord lod = (LodRecord) getVar(key);
									if (lod != null) {
										log.debug("trapReceived [" + engineHost + "]: Changing main LodRecord "
														+ lod.toString());
										int intValue = ((AsnInteger) objValue)
												.getValue();
										lod.state = intValue;
										lod.fireVarChanged();
									} else {
										log.debug("trapReceived [" + engineHost + "]: Could not find LodRecord for "
														+ oid.toString());
									}
								} else if (oid.startsWith(OidDefinitions.tlDevLoadGroupState)) {
									int baseSize = OidDefinitions.tlDevLoadState
											.getSize();
									int dev = (int) oid.getElementAt(baseSize);
									int row = (int) oid
											.getElementAt(baseSize + 1);
									VarKey key = new VarKey(dev, OidDefinitions.tlDevLoadGroupName, dev, row);
									LodGrpRecord lodgrp = (LodGrpRecord) getVar(key);
									if (lodgrp != null) {
										log.debug("trapReceived [" + engineHost + "]: Changing LodRecord "
														+ lodgrp.toString());
										int intValue = ((AsnInteger) objValue).getValue();
										lodgrp.state = intValue;
										lodgrp.fireVarChanged();	
									} else {
										log.debug("trapReceived [" + engineHost + "]: Could not find LodRecord for "
														+ oid.toString());
									}
								} else if (oid.startsWith(OidDefinitions.tlDevRowStatus)) {
									/*
									 * This trap indicates the communication
									 * status of a device. Only the status
									 * changes, so there is no need to reset
									 * every device.
									 */

									int baseSize = OidDefinitions.tlDevRowStatus.getSize();
									int dev = (int) oid.getElementAt(baseSize);
									int intValue = ((AsnInteger) objValue).getValue();
									
									if( (consoleType != ConsoleType.CONSOLE_PAL) &&
										( statusPanel != null) )
										{
										DeviceSelectionEntry entry = statusPanel
												.getSelDevice().getDevice(dev);

										// Only do it if there was a new one
										if (entry != null) {
											if (entry.getStatus() != intValue) {
												List<Integer> evtData = new ArrayList<Integer>(1);
												evtData.add(Integer.valueOf(dev));
												evtData.add(Integer.valueOf(intValue));	
												consoleEventQueue.postEvent(new ConsoleEvent(this,
														ConsoleEventID.RESET_DEVICE, evtData));
											}
										} else {
											log.debug("trapReceived [" + engineHost + "]: Could not find DeviceSelectionEntry for "
														+ oid.toString());
										}
									} else {
										List<Integer> evtData = new ArrayList<Integer>(1);
										evtData .add(Integer.valueOf(dev));
										evtData .add(Integer.valueOf(intValue));
										consoleEventQueue .postEvent( new ConsoleEvent(this, ConsoleEventID.RESET_DEVICE, evtData));
									}
								} else if (oid.startsWith(OidDefinitions.tlEngineEventLogMaxSize)) {
									// engine just indicated that event log is new or changed.  
									// We need to display it.
									consoleEventQueue.postEvent( new ConsoleEvent(this, ConsoleEventID.NEW_DISPLAY, ConsoleEvent.NO_DATA));
								} else { // find the oid
									// handle generic value not already stored in table
									VarKey key = new VarKey(0, oid);
									
									VarRecord varRecord = getVar(key);
									if (oid.startsWith(OidDefinitions.tlEngineMassConfigTrap))
										log.debug('[' + engineHost + "] oid = " + oid + ", val = " + objValue.toString());
									if (varRecord != null) {
										if (varRecord.setValue(objValue))
											varRecord.fireVarChanged();
									} 
									else { 
										key = new VarKey(activeDevice, oid);
										varRecord = getVar(key);
										if (varRecord != null) {
											if (varRecord.setValue(objValue))
											varRecord.fireVarChanged();
										} 
										else {
											key = new VarKey(oid);
											varRecord = getVar(key);
											if (varRecord != null) {
												if (varRecord.setValue(objValue))
													varRecord.fireVarChanged();
											} else
												log.debug("trapReceived [" + engineHost + "]: Could not find VarRecord for "+ oid.toString());
										}
									}
								}
								
								i++; // move to next varbind
								break;
							}
							case TRIPPNTFY_TABLECHANGED: {
								oid = varBinds[i].getOid();
								log
										.debug("trapReceived [" + engineHost
												+ "]: varbinds[0] = " + oid);
								if (oid.equals(OidDefinitions.tlDeviceTable)
										|| oid.startsWith(OidDefinitions.tlDeviceTable)) {
									AWTEvent rst = new ConsoleEvent(this,
											ConsoleEventID.RESET_ALLDEVICES, 
											ConsoleEvent.ALL_ROWS);
									consoleEventQueue.postEvent(rst);
		
									if (!parentConsole)
										Console.console.consoleEventQueue .postEvent(rst);
								} else if (oid.equals(OidDefinitions.tlDevControlTable)
										|| oid.startsWith(OidDefinitions.tlDevControlTable)) {
									consoleEventQueue.postEvent(new ConsoleEvent(this,
													ConsoleEventID.NEW_CMD_MASKS,
													ConsoleEvent.ALL_ROWS));
								} else if (oid.equals(OidDefinitions.tlContactTable)
										|| oid.startsWith(OidDefinitions.tlContactTable)) {
									log.debug("trapReceived [" + engineHost + "]: NEW_CNT_TABLE signalled.");
									consoleEventQueue.postEvent( new ConsoleEvent(this,
													ConsoleEventID.NEW_CNT_TABLE,
													ConsoleEvent.ALL_ROWS));
								} else if (oid.equals(OidDefinitions.tlIPTable)
										|| oid.startsWith(OidDefinitions.tlIPTable)) {
									log.debug("trapReceived [" + engineHost + "]: NEW_IP_TABLE signalled.");
									consoleEventQueue.postEvent( new ConsoleEvent(this,
													ConsoleEventID.NEW_IP_TABLE,
													ConsoleEvent.ALL_ROWS));
								} else if (oid.equals(OidDefinitions.tlDevVariableTable)
										|| oid.startsWith(OidDefinitions.tlDevVariableTable)) {
									log.debug("trapReceived [" + engineHost + "]: Unexpected NEW_VAR_TABLE signalled (ignored).");
								} else if (oid.equals(OidDefinitions.tlDevEventTable)
										|| oid.startsWith(OidDefinitions.tlDevEventTable)) {
									log.debug("trapReceived [" + engineHost + "]: Unexpected NEW_EVT_TABLE signalled (ignored).");
								} else if (oid.equals(OidDefinitions.tlDevCtlDataTable)
										|| oid.startsWith(OidDefinitions.tlDevCtlDataTable)) {
									log.debug("trapReceived [" + engineHost + "]: Unexpected NEW_CMDPARM_TABLE signalled (ignored).");
								} else if (oid.equals(OidDefinitions.tlDevGroupTable)
										|| oid.startsWith(OidDefinitions.tlDevGroupTable)) {
									log.debug("trapReceived [" + engineHost + "]: Unexpected NEW_GRP_TABLE signalled (ignored).");
								} else {
									log.debug("trapReceived [" + engineHost + "]: Warning: Could not identify table for " + oid.toString());
								}
								i++; // move to next varbind
								break;
							}
							case TRIPPNTFY_THRESHOLD: {
								oid = varBinds[i].getOid();
								objValue = varBinds[i].getValue();
								log.debug("trapReceived [" + engineHost
										+ "]: varbinds[0](skipped) = " + oid
										+ ", value = " + objValue.toString());
								i++; // move to next varbind
								break;
							}
	
							case TRIPPNTFY_DATALOG: {
	
								if (!hasVarbinds(varBinds, i + 2)) {
									i = varBinds.length;
									break;
								}

								// varbinds come in triples: date, time, message
								oid = varBinds[i].getOid();
	
								log.debug("trapReceived [" + engineHost
										+ "]: TRIPPNTFY_DATALOG");
								log.debug("trapReceived [" + engineHost
										+ "]: varbind[0] = " + varBinds[i].getOid().toString() + ", value = " + varBinds[i].getValue().toString());
								log.debug("trapReceived [" + engineHost
										+ "]: varbind[1] = " + varBinds[i + 1].getOid().toString() + ", value = " + varBinds[i+1].getValue().toString());
								log.debug("trapReceived [" + engineHost
										+ "]: varbind[2] = " + varBinds[i + 2].getOid().toString() + ", value = " + varBinds[i+2].getValue().toString());
	
								// Check whether it belongs to us or not
								if (oid.startsWith(OidDefinitions.tlConsoleDatalogEntryDate)) {
									int baseSize = OidDefinitions.tlConsoleDatalogEntryDate
											.getSize();
									int dev = (int) oid.getElementAt(baseSize);
									int row = (int) oid.getElementAt(baseSize + 1);
	
									log.debug("trapReceived [" + engineHost + "]: dev = " + dev + ", row = " + row);
		
									LogRecord rec = new LogRecord();
									rec.setDate(((AsnOctets) varBinds[i].getValue()).getValue());
									rec.setTime(((AsnOctets) varBinds[i + 1].getValue()).getValue());
									rec.setMsg(((AsnOctets) varBinds[i + 2].getValue()).getValue());
									consoleEventQueue.postEvent(new ConsoleEvent(this,ConsoleEventID.NEW_DLOGREC, rec));
								} else
									log.debug("trapReceived [" + engineHost
											+ "]: Invalid data for tlNotifyEventLogEntry");
								i = i + 3;
								break; // yes, we matched
							}
							case TRIPPNTFY_EVENTLOG: {
	
								if (!hasVarbinds(varBinds, Math.max(i, 0) + 6)) {
									i = varBinds.length;
									break;
								}

								oid = varBinds[i].getOid();
								log.debug("trapReceived [" + engineHost
										+ "]: TRIPPNTFY_EVENTLOG");
								log.debug("trapReceived [" + engineHost
										+ "]: varbind[0] = " + varBinds[i].getOid().toString() + ", value = " + varBinds[i].getValue().toString());
								log.debug("trapReceived [" + engineHost
										+ "]: varbind[1] = " + varBinds[i + 1].getOid().toString() + ", value = " + varBinds[i+1].getValue().toString());
								log.debug("trapReceived [" + engineHost
										+ "]: varbind[2] = " + varBinds[i + 2].getOid().toString() + ", value = " + varBinds[i+2].getValue().toString());
									log.debug("trapReceived [" + engineHost
										+ "]: varbind[3] = " + varBinds[i + 3].getOid().toString() + ", value = " + varBinds[i+3].getValue().toString());
									log.debug("trapReceived [" + engineHost
										+ "]: varbind[4] = " + varBinds[i + 4].getOid().toString() + ", value = " + varBinds[i+4].getValue().toString());
	
								// Check whether it belongs to us or not
								if (oid.startsWith(OidDefinitions.tlConEventLogEntryDate)) {
									int baseSize = OidDefinitions.tlConEventLogEntryDate
											.getSize();
									int dev = (int) oid.getElementAt(baseSize);
									int row = (int) oid
											.getElementAt(baseSize + 1);
									
									log.debug("trapReceived [" + engineHost + "]: dev = " + dev + ", row = " + row);
									LogRecord rec = new LogRecord();
									rec.setDate(((AsnOctets) varBinds[i]
											.getValue()).getValue());
									rec.setTime(((AsnOctets) varBinds[i + 1]
											.getValue()).getValue());
		
									extractHostName(varBinds, rec);
									
									int catgy = ((AsnInteger) varBinds[i + 2]
											.getValue()).getValue();
		
									rec.setIcon(catgy, getPreloadedIcon(1 + catgy));
	
									rec.setMsg(((AsnOctets) varBinds[i + 4]
											.getValue()).getValue());
		
									rec.setIpaddress(((AsnOctets) varBinds[i + 5]
											.getValue()).getValue());
									
									rec.setMacaddress(((AsnOctets) varBinds[i + 6]
											.getValue()).getValue());
		
									// regular console event log messages have neither IP nor MAC address
									if( "".equals( rec.getIpaddress() ) &&
										"".equals( rec.getMacaddress() ) ) 
										consoleEventQueue.postEvent(new ConsoleEvent(this,
												ConsoleEventID.NEW_ELOGREC, rec));
									else // handle notification log record
										console.consoleEventQueue.postEvent(new ConsoleEvent(console,
												ConsoleEventID.NEW_NLOGREC, rec));
								} else
									log.debug("trapReceived [" + engineHost
											+ "]: Invalid data for tlNotifyEventLogEntry");
		
								i = i + 5;
								break; // yes, we matched
							}
	
							case TRIPPNTFY_EVTTBLDATA: {
	
								if (!hasVarbinds(varBinds, i + 2)) {
									i = varBinds.length;
									break;
								}

								// varbinds come in triples: in-alarm value, response, action mask
								oid = varBinds[i].getOid();
								objValue = varBinds[i].getValue();
								log.debug("trapReceived [" + engineHost + "]: varbind[0] = " + varBinds[i].getOid().toString() + ", value = " + varBinds[i].getValue().toString() );
								log.debug("trapReceived [" + engineHost + "]: varbind[1] = " + varBinds[i + 1].getOid().toString() + ", value = " + varBinds[i + 1].getValue().toString() );
								log.debug("trapReceived [" + engineHost + "]: varbind[2] = " + varBinds[i + 2].getOid().toString() + ", value = " + varBinds[i + 2].getValue().toString() );
								
								// Check whether it belongs to us or not
								if (oid.startsWith(OidDefinitions.tlDevEvtInAlarm)) {
									int baseSize = OidDefinitions.tlDevVarValue.getSize();
									int dev = (int) oid.getElementAt(baseSize);
									int row = (int) oid.getElementAt(baseSize + 1);
									log.debug("trapReceived [" + engineHost + "]: dev = " + dev + ", row = " + row);
									
									VarKey key = new VarKey(dev, OidDefinitions.tlDevEvtInAlarm, dev,
											row);
									EvtRecord evt = (EvtRecord) getVar(key);
									
									if (evt != null) {
										boolean changed = false;
										
										if (evt.setValue(objValue))
											changed = true;
										
										evt.response = ((AsnOctets) varBinds[i + 1].getValue()).getValue();
										
										if (evt.getActionMask() != ((AsnInteger) varBinds[i + 2]
												.getValue()).getValue()) {
											evt
													.setActionMask(((AsnInteger) varBinds[i + 2]
															.getValue())
															.getValue());
											
											changed = true;
										}
										
										if (changed)
											evt.fireVarChanged();
									} else {
										log.debug("trapReceived [" + engineHost + "]: Could not find EvtRecord for "
														+ oid.toString());
									}
								} else
									log.debug("trapReceived [" + engineHost + "]: Invalid data for tlNotifyEvtTableData");
								
								i = i + 3;
								
								break; // yes, we matched
							}
							case TRIPPNTFY_IPAUTODISC: {
								// Ip Auto Discovery Response
								consoleEventQueue.postEvent(new ConsoleEvent(this,ConsoleEventID.AUTODISCOVERY_EVENT, e.getPdu()));
								break;
							}
		
							case TRIPPNTFY_SCHEDEVENT: {
								// Notification of a scheduled event 
								consoleEventQueue.postEvent(new ConsoleEvent(this,ConsoleEventID.RESET_SCHEDEVENT, null));
								break;
							}
							case TRIPPNTFY_DUPSCHEDEVENT: {
								// Notification of a scheduled event already in execution
								consoleEventQueue.postEvent(new ConsoleEvent(this,ConsoleEventID.DUP_SCHEDEVENT, null));
								break;
							}
							default: {
								log.debug("trapReceived [" + engineHost + "]: Invalid specificType = " + specificTrap);
								break;
							}
						}
					}
					break; // yes, we matched
				default: {
					log.debug("trapReceived [" + engineHost + "]: Invalid genericType = " + genericTrap);
					break; // invalid
				}
			}
		} catch (PduException except) {
			log.debug("trapReceived [" + engineHost
					+ "]: " + except.toString());
		}
	}
	
	/**
	 * Extract the hostname from the log record, looking up the Known MAC List and using it, if possible, in preference to the engine entry
	 * @param varBinds
	 * @param rec
	 */
	private boolean hasVarbinds(varbind[] varBinds, int lastIndex) {
		if (lastIndex < varBinds.length)
			return true;
		log.debug("trapReceived [" + engineHost + "]: Too few varbinds: "
				+ varBinds.length);
		return false;
	}

	private void extractHostName(varbind[] varBinds, LogRecord rec) {
		String mac = varBinds[6].getValue().toString();
		String hostname = deviceListModel.getHostByMAC(mac);
		
		if(hostname == null || hostname.length() == 0) {
			hostname = varBinds[5].getValue().toString();
		}
		
		rec.setHostName(hostname);
	}

	/**
	 * Adds a <code>ConsoleListener</code> so as to receive all <code>ConsoleEvents</code>.
	 * @param listener a <code>ConsoleListener</code>
	 */
	public void addConsoleListener(ConsoleListener listener) {
		if (listener != null) {
			synchronized (consoleListeners){
				if (consoleListeners.contains(listener)){
					log.debug("addConsoleListener: " + consoleListeners.toString() + " object " 
							+ listener.getClass().getName() + " already listening to " + this.getClass().getName());
				}
				else {
					log.debug("addConsoleListener: " + consoleListeners.toString() + " object " 
							+ listener.getClass().getName() + " added to " + this.getClass().getName());	
					consoleListeners.add(listener);	
				}
			}
		}
	}

	/**
	 * Removes a <code>ConsoleListener</code> from the list.
	 * @param listener the <code>ConsoleListener</code> to remove
	 */
	public void removeConsoleListener(ConsoleListener listener) {
		synchronized (consoleListeners) {
			consoleListeners.remove(listener);
		}
	}
	
	/**
	 * Get the list of <code>ConsoleListener</code> registered.
	 * @return the list of listeners
	 */
	public List<ConsoleListener> getConsoleListeners() {
		return consoleListeners;
	}

	/**
	 * Query if this is the parent console or a spin off (used for trap
	 * handling). If this is not the parent console then trap will be propagated
	 * into a spin off console.
	 * 
	 * @return true if parent console or false otherwise.
	 */
	public boolean isParentConsole() {
		return (parentConsole);
	}

	/**
	 * Query if this is NMS console
	 * 
	 * @return true if NMS OR false otherwise.
	 */
	public boolean isNMS() {
		return (consoleType == ConsoleType.CONSOLE_PAMS);
	}
	
	public boolean isUpsMonitor() {
		return (consoleType == ConsoleType.CONSOLE_BU) ? false : true;
	}
	
	/**
	 * Get the default module for the console
	 */	
	public String getDefaultModule() {
		return defaultModule;
	}

	/**
	 * Check whether a version is at least the first PANMS release.
	 * @param version 
	 * @return boolean
	 */
	
	public static boolean isPanmsRelease(String version) {
		return (version.compareTo(Console.FIRST_PANMS_RELEASE) >= 0);
	}

	private static void setUIFont(FontUIResource f) {
		java.util.Enumeration keys = UIManager.getDefaults().keys();

		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			Object value = UIManager.get(key);
			if (value instanceof FontUIResource)
				UIManager.put(key, f);
		}
	}

	/**
	 * @return the default snmp version
	 */
	public static int getDefSnmpVersion() {
		return DEF_SNMPVERSION;
	}

	/**
	 * @param value
	 * @throws ParseException
	 */
	public static void parseDate(final String value) throws ParseException {
		dateFormat.parse(value);
	}

	/**
	 * @return the scrnSize
	 */
	public static Dimension getScrnSize() {
		return scrnSize;
	}

	/**
	 * @return the console
	 */
	public static Console getConsole() {
		return console;
	}

	/**
	 * @return the defCursor
	 */
	public static Cursor getDefCursor() {
		return defCursor;
	}

	/**
	 * @return the waitCursor
	 */
	public static Cursor getWaitCursor() {
		return waitCursor;
	}

	/**
	 * @return the keyCONDEVNDX
	 */
	public static VarKey getKeyCONDEVNDX() {
		return keyCONDEVNDX;
	}

	/**
	 * @return the keyCONTYPE
	 */
	public static VarKey getKeyCONTYPE() {
		return keyCONTYPE;
	}
	
	/**
	 * @return the keyENGONLINE
	 */
	public static VarKey getKeyENGONLINE() {
		return keyENGONLINE;
	}

	/**
	 * @return the keyNUMDEVS
	 */
	public static VarKey getKeyNUMDEVS() {
		return keyNUMDEVS;
	}

	/**
	 * @return the bgnd
	 */
	public static Image getBgnd() {
		return bgnd;
	}

	public static boolean isWindows() {
		return isWindows;
	}

	/**
	 * @return the snmpContext
	 */
	public SnmpContextBasisFace getSnmpContext() {
		return snmpContext;
	}

	/**
	 * @return the globalCmdTable
	 */
	public GlobalCmdTable getGlobalCmdTable() {
		return globalCmdTable;
	}

	/**
	 * @return the globalCntTable
	 */
	public GlobalCntTable getGlobalCntTable() {
		return globalCntTable;
	}

	/**
	 * @return the globalEvtTable
	 */
	public GlobalEvtTable getGlobalEvtTable() {
		return globalEvtTable;
	}

	/**
	 * @return the globalGrpTable
	 */
	public GlobalGrpTable getGlobalGrpTable() {
		return globalGrpTable;
	}

	/**
	 * @return the globalVarTable
	 */
	public GlobalVarTable getGlobalVarTable() {
		return globalVarTable;
	}

	/**
	 * @return the globalIPTable
	 */
	public GlobalIPTable getGlobalIPTable() {
		return globalIPTable;
	}

	/**
	 * @return the controlPanel
	 */
	public ControlPanel getControlPanel() {
		return controlPanel;
	}

	/**
	 * @return the statusPanel
	 */
	public StatusPanel getStatusPanel() {
		return statusPanel;
	}

	/**
	 * @return the varScheme
	 */
	public VarRecord getVarScheme() {
		return varScheme;
	}

	/**
	 * @param varScheme the varScheme to set
	 */
	public void setVarScheme(final VarRecord varScheme) {
		this.varScheme = varScheme;
	}

	/**
	 * @return the modules
	 */
	public Modules getModules() {
		return modules;
	}

	/**
	 * @return the driverVersion
	 */
	public String getDriverVersion() {
		return driverVersion;
	}

	/**
	 * @param driverVersion the driverVersion to set
	 */
	public void setDriverVersion(final String driverVersion) {
		this.driverVersion = driverVersion;
	}

	/**
	 * @return the engineHost
	 */
	public String getEngineHost() {
		return engineHost;
	}

	/**
	 * @return the engineVersion
	 */
	public String getEngineVersion() {
		return engineVersion;
	}

	/**
	 * @param engineVersion the engineVersion to set
	 */
	public void setEngineVersion(final String engineVersion) {
		this.engineVersion = engineVersion;
	}

	/**
	 * @return the snmpCommunity
	 */
	public String getSnmpCommunity() {
		return snmpCommunity;
	}

	/**
	 * @return the varMap
	 */
	public VarMap getVarMap() {
		return varMap;
	}

	/**
	 * @return the snmp
	 */
	public Snmp getSnmp() {
		return snmp;
	}

	/**
	 * @return the ready
	 */
	public boolean isReady() {
		return ready;
	}

	/**
	 * @return the sysReady
	 */
	public boolean isSysReady() {
		return sysReady;
	}

	/**
	 * @param sysReady the sysReady to set
	 */
	public void setSysReady(final boolean sysReady) {
		this.sysReady = sysReady;
	}

	/**
	 * @return the snmpVersion
	 */
	public int getSnmpVersion() {
		return snmpVersion;
	}

	/**
	 * @return the snmpPort
	 */
	public int getSnmpPort() {
		return snmpPort;
	}

	/**
	 * @return the trapPort
	 */
	public int getTrapPort() {
		return trapPort;
	}

	/**
	 * @return the activeDevice
	 */
	public int getActiveDevice() {
		return activeDevice;
	}

	/**
	 * @param activeDevice the activeDevice to set
	 */
	public void setActiveDevice(final int activeDevice) {
		this.activeDevice = activeDevice;
	}

	/**
	 * @return the deviceListModel
	 */
	public DeviceListModel getDeviceListModel() {
		return deviceListModel;
	}

	/**
	 * @return the isStdaloneBulkupdate
	 */
	public boolean isStdaloneBulkupdate() {
		return isStdaloneBulkupdate;
	}

	
}
