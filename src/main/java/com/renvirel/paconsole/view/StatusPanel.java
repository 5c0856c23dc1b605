/*
 * Builds the console's status column and runs the engine-connection state machine behind it. The
 * constructor first registers this panel for four system variables. It then lays out one of three
 * variants: the NMS engine status with an alarm summary, the UPS-monitor host, device and alarm
 * fields, or no components at all. Last, it arms an engine watchdog, and startPinger must be
 * called afterwards to begin polling. The EnginePinger thread requests the engine-online variable,
 * waits PINGER_WAIT after each reply and resets the watchdog, whose timeout forces the offline
 * value into that variable. Variable events, serialized on stateLock, move connState through the
 * SESS_ constants, re-arm the console's global tables and post RESET_SYSTEM, RESET_ALLDEVICES,
 * SELECT_DEVICE or CLEAR_ALL with this panel as source.
 */
package com.renvirel.paconsole.view;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.controller.AlarmQueue;
import com.renvirel.paconsole.controller.AlarmQueueEntry;
import com.renvirel.paconsole.controller.ConsoleEvent;
import com.renvirel.paconsole.controller.ConsoleEventID;
import com.renvirel.paconsole.controller.ConsoleEventQueue;
import com.renvirel.paconsole.controller.ConsoleEventSource;
import com.renvirel.paconsole.controller.ConsoleListener;
import com.renvirel.paconsole.controller.VariableEvent;
import com.renvirel.paconsole.controller.VariableListener;
import com.renvirel.paconsole.controller.watchdog.WatchdogEvent;
import com.renvirel.paconsole.controller.watchdog.WatchdogListener;
import com.renvirel.paconsole.model.EvtRecord;
import com.renvirel.paconsole.model.VarKey;
import com.renvirel.paconsole.model.VarRecord;
import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.renvirel.paconsole.model.watchdog.Watchdog;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.paconsole.utilities.gui.TlButton;
import com.renvirel.paconsole.utilities.gui.TlOptionPane;
import com.renvirel.paconsole.utilities.gui.TlStatusTextFieldLabel;
import com.renvirel.paconsole.view.settings.ModDevcAD;
import com.renvirel.paconsole.view.settings.ShutdownDlg;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

import org.apache.log4j.Logger;

import uk.co.westhawk.snmp.stack.AsnInteger;
import uk.co.westhawk.snmp.stack.AsnOctets;
import uk.co.westhawk.snmp.stack.varbind;

/**
 * Listens on four channels (variables, actions, watchdog, console events) and is itself a
 * ConsoleEventSource whose listeners sit in consoleListeners.
 */
@SuppressWarnings("serial")
public class StatusPanel extends JPanel implements VariableListener, ActionListener, WatchdogListener,
                                                   ConsoleListener, ConsoleEventSource
{
  // connection states
  public  static final int     SESS_OFF        = 1;
  /**
   * Values for connState; handleVariableEvent dispatches on them, and getConnState hands the
   * current one to other classes.
   */
  public  static final int     SESS_NUMDEVS    = 2;
  public  static final int     SESS_GETDEV     = 3;
  public  static final int     SESS_ON         = 4;
  public  static final int     SESS_DISCON     = 5;
  /**
   * Milliseconds EnginePinger sleeps after an engine-online event before sending its next request.
   */
  public  static final int     PINGER_WAIT     = 8000;
  private static final Logger  log             = Debug.getLog(StatusPanel.class);
  /**
   * Watchdog timeout in ms. The pinger resets the watchdog just before its 8000 ms sleep, which
   * leaves about 2000 ms for the engine to answer the following request before the watchdog fires.
   */
  private static final int     PINGER_WD_TIMEOUT = 10000;
  private static final int     PINGER_WD_RES   = 100;
  /**
   * In SESS_DISCON an offline report tears the session down only once the SNMP layer has heard
   * nothing for more than this many milliseconds.
   */
  private static final int     TIME_FOR_DISCONN  = 7000;

  /**
   * Listeners of this panel as an event source; additions synchronize on the list itself, and
   * getConsoleListeners returns this same list.
   */
  private final List<ConsoleListener>   consoleListeners = new ArrayList<>(1);
  private final Object                 stateLock = new Object();

  private final DeviceSelection        selDevice;
  private final EnginePinger           enginePinger;
  private final ShutdownDlg            shutdownDlg;
  /**
   * Every event this panel raises (SELECT_DEVICE, RESET_SYSTEM, RESET_ALLDEVICES, RESET_DEVICE,
   * CLEAR_ALL, NEW_DEVLIST) is posted here with this panel as its source.
   */
  private final EventQueue             consoleEventQueue = new ConsoleEventQueue();
  /**
   * Reports event ID 2000 to processWatchdogEvent when it is not reset within PINGER_WD_TIMEOUT.
   */
  private final Watchdog               engineWatchdog;
  private final Console                myconsole;
  private final Insets                 botInset = new Insets( 0, 2, 0, 2 );
  /**
   * createChild writes through c.insets into mscInset and botInset themselves, so after
   * construction their top and bottom values differ from the ones given here.
   */
  private final Insets                 mscInset = new Insets( 0, 2, 0, 2 );
  private final Insets                 topInset = new Insets( 1, 2, 0, 2 );

  private TlStatusTextFieldLabel       lblAlarm;         // label for status panel showing alarm icon
  /**
   * Created only by createNMS; handleVariableEvent switches its text and icon between the engine
   * offline and online states.
   */
  private TlStatusTextFieldLabel       lblEngineStatus;
  private CustomTextField              tfCause;          // Read-only text box with field to display alarm cause
  private CustomTextField              tfDevLoc;         // Read-only text box with field to display device location
  private CustomTextField              tfDevice;         // Read-only text box with field to display alarm device
  private CustomTextField              tfManu;           // Read-only text box with field to display device manufacturer
  private CustomTextField              tfModel;          // Read-only text box with field to display model number
  private CustomTextField              tfResponse;       // Read-only text box with field to display alarm response
  private MouseAdapter                 mouseConfigHelp;  // mouse listener for configuration help label
  /**
   * Created only outside NMS mode, and each use in this class is guarded by a not-NMS check, so in
   * NMS mode it stays null.
   */
  private AlarmQueue                   alarmQueue;
  private TlButton                     btnDev;           // "Device" button to switch to the alarming device
  private TlButton                     btnLog;           // "Logs" button to switch to log modules
  private JButton                      btnAddDev;        // Button for adding a device (NMS-only)
  private JButton                      btnRefresh;       // Button for refreshing the status of all devices (NMS-only)
  private JLabel                       lblConfigCount;   // label to show the count for unconfigured alarms
  private JLabel                       lblConfigHelp;    // help hyperlink to display for unconfigured alarms
  private JLabel                       lblCriticalCount; // label to show the count for critical alarms
  private JLabel                       lblInfoCount;     // label to show the count for informational alarms
  private JLabel                       lblOfflineCount;  // label to show the count for off-line alarms
  private JLabel                       lblWarningCount;  // label to show the count for warning alarms

  /**
   * Set after the first validateEngine run; later calls return the cached engineValid without any
   * SNMP query.
   */
  private boolean                      engineCheckedOnce;
  private boolean                      engineValid = true; // This will change to false if the version check fails
  /**
   * Gate for combo actions read by actionPerformed. A value of -1 marks the combo update made by
   * selectDevice as an echo, a positive count swallows that many actions, and 0 treats an action
   * as a user choice.
   */
  private int                          ignoreSelect;
  /**
   * Current session state, one of the SESS_ constants; after construction only the doSess handlers
   * change it.
   */
  private int                          connState;
  /**
   * Device count last reported by the engine; -1 means unknown, both at construction and after a
   * disconnect.
   */
  private int                          numDevs;

  // Class constructor
  public StatusPanel(Console caller)
  {
    super();

    myconsole = caller;
    // Only non-NMS consoles keep an alarm queue; NMS mode shows alarm counts through
    // updateAlarmStatus instead.
    if (!myconsole.isNMS())
    {
      alarmQueue = new AlarmQueue();
    }
    connState = SESS_OFF;
    numDevs = -1;
    ignoreSelect = 0;

    // Must run before EnginePinger is built below: its constructor fetches the engine-online
    // record registered here and calls addVariableListener on it directly.
    listenToSystemVars();

    shutdownDlg = new ShutdownDlg(myconsole);

    setOpaque(false);
    setMinimumSize(new Dimension(156, 340));
    setLayout(new GridBagLayout());
    // One constraints object serves every add in the layout methods; each block sets the fields it
    // needs before calling add.
    GridBagConstraints c = new GridBagConstraints();  // GridBagConstraint object for component placement
    c.anchor = GridBagConstraints.WEST;
    c.ipady = 0;

    // Built for every mode, but createChild is the only layout that places it on screen.
    selDevice = new DeviceSelection(myconsole);
    addConsoleListener(selDevice);

    // Exactly one layout variant is built. Components that belong to the other variants stay null,
    // so code that touches them first checks the mode.
    if (myconsole.isNMS())
    {
      createNMS(c);
    }
    else if (myconsole.isUpsMonitor())
    {
      createChild(c);
    }
    else
    {
      createBulkUpdate();
    }



    // Registers for the Console's own RESET_ALLDEVICES and RESET_DEVICE events, which
    // processConsoleEvent handles.
    myconsole.addConsoleListener(this);
    // Only creates the pinger thread; startPinger starts it.
    enginePinger = new EnginePinger(myconsole);

    // create the status panel watchdog
    engineWatchdog = new Watchdog();
    engineWatchdog.addWatchdogListener(this);
    // The watchdog is armed here with PINGER_WD_TIMEOUT and PINGER_WD_RES; in this class only
    // resetEngineWatchdog, called from the pinger loop, pushes its expiry back.
    engineWatchdog.setupAndGo(PINGER_WD_TIMEOUT, PINGER_WD_RES, true);
  }

  /**
   * Starts the engine pinger thread, and with it the session. Console.run calls it once the
   * tables listen to this panel: a fast engine's RESET_SYSTEM would otherwise pass them by.
   */
  public void startPinger()
  {
    // Thread.start may run only once, so a second call throws IllegalThreadStateException.
    enginePinger.start();
  }
  /**
   * The bulk-update variant adds no components, leaving every field that createChild and createNMS
   * would build null.
   */
  private void createBulkUpdate()
  {
  }
  /**
   * Stacks label and field pairs across both grid columns (gridwidth 2) on rows 0 to 16. The order
   * is host address, device selector, manufacturer, model and location, then the alarm title with
   * device, cause and response. The Device and Logs buttons share row 17, one per column.
   */
  private void createChild(GridBagConstraints c)
  {
    TlStatusTextFieldLabel lblHostAddr = new TlStatusTextFieldLabel(Console.getLocalString("SP_HostAddr") + ':',
                                                                    SwingConstants.LEFT);
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 2;
    c.gridheight = 1;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.fill = GridBagConstraints.NONE;
    c.insets = topInset;
    add(lblHostAddr, c);

    // Make the host address field
    CustomTextField tfHostAddr = new CustomTextField();
    // tfHostAddr is a local variable, so this text is set once, at construction.
    tfHostAddr.setText(myconsole.getEngineHost());
    tfHostAddr.setEditable(false);
    tfHostAddr.setFocusable(false);
    c.gridx = 0;
    c.gridy = 1;
    c.gridwidth = 2;
    c.gridheight = 1;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = botInset;
    add(tfHostAddr, c);

    // Make the device name label
    TlStatusTextFieldLabel lblName = new TlStatusTextFieldLabel(Console.getLocalString("SP_DevName") + ':',
                                                                SwingConstants.LEFT);
    c.gridx = 0;
    c.gridy = 2;
    c.gridwidth = 2;
    c.gridheight = 1;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.fill = GridBagConstraints.NONE;
    c.insets = topInset;
    add(lblName, c);

    // Make and add the device selection
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.gridx = 0;
    c.gridy = 3;
    c.gridwidth = 2;
    c.gridheight = 1;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    // The 40-pixel bottom inset separates the device selector from the device detail fields below
    // it.
    c.insets = new Insets(0, 2, 40, 2);
    add(selDevice, c);
    // addConsoleListener skips a listener that is already in the list, so this second registration
    // of selDevice adds nothing.
    addConsoleListener(selDevice);

    // Make the manufacturer label
    TlStatusTextFieldLabel lblManu = new TlStatusTextFieldLabel(Console.getLocalString("SP_DevManu") + ':',
                                                                SwingConstants.LEFT);
    c.gridx = 0;
    c.gridy = 4;
    c.gridwidth = 2;
    c.gridheight = 1;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.fill = GridBagConstraints.NONE;
    c.insets = topInset;
    add(lblManu, c);

    // Make the Manufacturer field
    tfManu = new CustomTextField();
    tfManu.setEditable(false);
    tfManu.setFocusable(false);
    c.gridx = 0;
    c.gridy = 5;
    c.gridwidth = 2;
    c.gridheight = 1;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = botInset;
    add(tfManu, c);

    // Make the model label
    TlStatusTextFieldLabel lblModel = new TlStatusTextFieldLabel(Console.getLocalString("SP_DevModel") + ':',
                                                                 SwingConstants.LEFT);
    c.gridx = 0;
    c.gridy = 6;
    c.gridwidth = 2;
    c.gridheight = 1;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.fill = GridBagConstraints.NONE;
    c.insets = topInset;
    add(lblModel, c);

    // Make the Model field
    tfModel = new CustomTextField();
    tfModel.setEditable(false);
    tfModel.setFocusable(false);
    c.gridx = 0;
    c.gridy = 7;
    c.gridwidth = 2;
    c.gridheight = 1;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = botInset;
    add(tfModel, c);

    // Make the device location label
    TlStatusTextFieldLabel lblDevLoc = new TlStatusTextFieldLabel(Console.getLocalString("SP_DevLoc") + ':',
                                                                  SwingConstants.LEFT);
    c.gridx = 0;
    c.gridy = 8;
    c.gridwidth = 2;
    c.gridheight = 1;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.fill = GridBagConstraints.NONE;
    c.insets = topInset;
    add(lblDevLoc, c);

    // Make the device location field
    tfDevLoc = new CustomTextField();
    tfDevLoc.setEditable(false);
    tfDevLoc.setFocusable(false);
    c.gridx = 0;
    c.gridy = 9;
    c.gridwidth = 2;
    c.gridheight = 1;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = botInset;
    add(tfDevLoc, c);

    // Place the alarms title at the top
    c.anchor = GridBagConstraints.CENTER;
    lblAlarm = new TlStatusTextFieldLabel(Console.getLocalString("SP_Alarms"));
    // handleVariableEvent later replaces this icon with the top alarm's icon, or with preloaded
    // icon 9 when the queue is empty.
    lblAlarm.setIcon(Console.getPreloadedIcon(8));
    lblAlarm.setHorizontalTextPosition(SwingConstants.LEFT);
    lblAlarm.setVerticalTextPosition(SwingConstants.CENTER);
    c.gridx = 0;
    c.gridy = 10;
    c.gridwidth = 2;
    c.gridheight = 1;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.fill = GridBagConstraints.NONE;
    c.insets = mscInset;
    // c.insets now refers to mscInset, so these writes change that shared object.
    c.insets.top = 10;
    c.insets.bottom = 2;
    add(lblAlarm, c);
    // Restores the WEST anchor for the left-aligned labels that follow.
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;

    // Make the device label for alarms
    TlStatusTextFieldLabel lblDevice = new TlStatusTextFieldLabel(Console.getLocalString("SP_Device") + ':',
                                                                  SwingConstants.LEFT);
    c.gridx = 0;
    c.gridy = 11;
    c.gridwidth = 2;
    c.gridheight = 1;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.fill = GridBagConstraints.NONE;
    c.insets = topInset;
    add(lblDevice, c);

    // Make the alarm device field
    tfDevice = new CustomTextField();
    tfDevice.setEditable(false);
    tfDevice.setFocusable(false);
    c.gridx = 0;
    c.gridy = 12;
    c.gridwidth = 2;
    c.gridheight = 1;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = botInset;
    add(tfDevice, c);

    // Make the cause title
    TlStatusTextFieldLabel lblCause = new TlStatusTextFieldLabel(Console.getLocalString("SP_Cause") + ':',
                                                                 SwingConstants.LEFT);
    c.gridx = 0;
    c.gridy = 13;
    c.gridwidth = 2;
    c.gridheight = 1;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.fill = GridBagConstraints.NONE;
    c.insets = topInset;
    add(lblCause, c);

    // Make the alarm cause field
    tfCause = new CustomTextField();
    tfCause.setEditable(false);
    tfCause.setFocusable(false);
    c.gridx = 0;
    c.gridy = 14;
    c.gridwidth = 2;
    c.gridheight = 1;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = botInset;
    add(tfCause, c);

    // Make the response title
    TlStatusTextFieldLabel lblResponse = new TlStatusTextFieldLabel(Console.getLocalString("SP_Response") + ':',
                                                                    SwingConstants.LEFT);
    c.gridx = 0;
    c.gridy = 15;
    c.gridwidth = 2;
    c.gridheight = 1;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.fill = GridBagConstraints.NONE;
    c.insets = topInset;
    add(lblResponse, c);

    // Make the alarm response field
    tfResponse = new CustomTextField();
    tfResponse.setEditable(false);
    tfResponse.setFocusable(false);
    c.gridx = 0;
    c.gridy = 16;
    c.gridwidth = 2;
    c.gridheight = 1;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = botInset;
    add(tfResponse, c);

    // Make the device button
    btnDev = new TlButton(Console.getLocalString("SP_Device"));
    btnDev.setFocusable(false);
    // Stays disabled until handleVariableEvent finds a top alarm whose device differs from the
    // active one.
    btnDev.setEnabled(false);
    c.gridx = 0;
    c.gridy = 17;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.CENTER;
    // c.insets still refers to botInset from the response field, so botInset itself becomes 5 on
    // top and bottom; no later add uses it.
    c.insets.top = 5;
    c.insets.bottom = 5;
    add(btnDev, c);

    // Make the logs button
    btnLog = new TlButton(Console.getLocalString("SP_Logs"));
    btnLog.setFocusable(false);
    c.gridx = 1;
    c.gridy = 17;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.CENTER;
    c.insets.top = 5;
    c.insets.bottom = 5;
    add(btnLog, c);

    // Combo, Device and Logs actions all arrive at actionPerformed, which tells them apart by
    // source.
    selDevice.addActionListener(this);
    btnDev.addActionListener(this);
    btnLog.addActionListener(this);
  }

  /**
   * Lays out, from top to bottom: the engine status label, the Add Device and Refresh buttons, a
   * stretching spacer, the alarm summary title, five icon and count rows, and the help link. Both
   * buttons stay disabled until the state handlers reach an online, connected state.
   */
  private void createNMS(GridBagConstraints c)
  {
    // Engine status
    lblEngineStatus = new TlStatusTextFieldLabel(Console.getLocalString("SP_EngineOffline"));
    lblEngineStatus.setIcon(Console.getPreloadedIcon(14));
    lblEngineStatus.setFont(new Font("Arial", Font.BOLD, 14));
    lblEngineStatus.setHorizontalTextPosition(SwingConstants.RIGHT);
    lblEngineStatus.setVerticalTextPosition(SwingConstants.CENTER);

    btnAddDev = new JButton ("Add Device", Console.getPreloadedIcon(67));
    btnAddDev.setFocusable (true);
    btnAddDev.setEnabled (false);

    btnRefresh = new JButton ("Refresh", Console.getPreloadedIcon(77));
    btnRefresh.setFocusable (true);
    btnRefresh.setEnabled (false);


    // add the engine status to the panel
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 2;
    c.gridheight = 1;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.CENTER;
    // c.insets is the constraint's own default Insets object here, so top and bottom 20 carry over
    // to the buttons and the spacer until they are changed.
    c.insets.top = 20;
    c.insets.bottom = 20;
    add (lblEngineStatus, c);
    // Each button reuses the status label's constraints, one row lower.
    c.gridy++;

    add(btnAddDev, c);
    btnAddDev.addActionListener (this);
    c.gridy++;
    add (btnRefresh, c);
    btnRefresh.addActionListener (this);
    c.gridy++;
    

    // Add the alarm summary panel
    JLabel spacer = new JLabel ("");
    spacer.setForeground (Color.red);
    
    // Weight 1.0 on the spacer and on the summary title shares out the spare height between them,
    // which pushes the alarm summary toward the bottom.
    c.weighty = 1.0;
    add (spacer, c);
    
    JLabel lblAlarmSummary = new JLabel("Alarm Summary: ");
    lblAlarmSummary.setForeground(Color.white);
    lblAlarmSummary.setFont (new Font ("Arial", Font.BOLD, 12));

    ImageIcon imgWarning = Console.getPreloadedIcon(11);
    ImageIcon imgCritical = Console.getPreloadedIcon(10);
    ImageIcon imgInfo = Console.getPreloadedIcon(12);
    ImageIcon imgOffline = Console.getPreloadedIcon(14);
    ImageIcon imgConfig = Console.getPreloadedIcon(8);
    
    JLabel lblWarning = new JLabel ("Warning: ", imgWarning, SwingConstants.LEFT);
    JLabel lblCritical = new JLabel ("Critical: ", imgCritical, SwingConstants.LEFT);
    JLabel lblInfo = new JLabel ("Informational: ", imgInfo, SwingConstants.LEFT);
    JLabel lblOffline = new JLabel ("Offline: ", imgOffline, SwingConstants.LEFT);
    JLabel lblConfig = new JLabel ("Unconfigured: ", imgConfig, SwingConstants.LEFT);
    
    lblWarning.setForeground (Color.white);
    lblCritical.setForeground (Color.white);
    lblInfo.setForeground (Color.white);
    lblOffline.setForeground (Color.white);
    lblConfig.setForeground (Color.white);

    lblConfigHelp = new JLabel("");
    lblConfigHelp.setFont(new Font("SanSerif", Font.BOLD, 12));
    lblConfigHelp.setForeground(Color.orange);
    lblConfigHelp.setHorizontalAlignment(SwingConstants.RIGHT);
    // create the help hyperlink mouse listener
    mouseConfigHelp = new MyMouseAdapter();

    lblWarningCount = new JLabel ("");
    lblWarningCount.setFont (new Font ("SanSerif", Font.BOLD, 12));
    lblWarningCount.setForeground (Color.white);
    lblCriticalCount = new JLabel ("");
    lblCriticalCount.setForeground(Color.white);
    lblCriticalCount.setFont(new Font("SanSerif", Font.BOLD, 12));
    lblInfoCount = new JLabel ("");
    lblInfoCount.setFont(new Font("SanSerif", Font.BOLD, 12));
    lblInfoCount.setForeground(Color.white);
    lblOfflineCount = new JLabel ("");
    lblOfflineCount.setFont(new Font("SanSerif", Font.BOLD, 12));
    lblOfflineCount.setForeground(Color.white);
    lblConfigCount = new JLabel ("");
    lblConfigCount.setFont(new Font("SanSerif", Font.BOLD, 12));
    lblConfigCount.setForeground(Color.white);

    c.gridx = 0;
    c.gridy++;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    // The SOUTH anchor keeps each summary label at the bottom of its grid cell.
    c.anchor = GridBagConstraints.SOUTH;
    c.insets.top = 5;
    c.insets.bottom = 2;
    add (lblAlarmSummary, c);

    c.gridx = 0;
    c.gridy++;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.SOUTH;
    c.insets.top = 2;
    c.insets.bottom = 2;
    add (lblWarning, c);

    c.gridx = 1;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.CENTER;
    c.insets.top = 2;
    c.insets.bottom = 2;
    add (lblWarningCount, c);

    c.gridx = 0;
    c.gridy++;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.SOUTH;
    c.insets.top = 2;
    c.insets.bottom = 2;
    add (lblCritical, c);

    c.gridx = 1;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.CENTER;
    c.insets.top = 2;
    c.insets.bottom = 2;
    add (lblCriticalCount, c);

    c.gridx = 0;
    c.gridy++;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.SOUTH;
    c.insets.top = 2;
    c.insets.bottom = 2;
    add (lblOffline, c);

    c.gridx = 1;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.CENTER;
    c.insets.top = 2;
    c.insets.bottom = 2;
    add (lblOfflineCount, c);

    c.gridx = 0;
    c.gridy++;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.SOUTH;
    c.insets.top = 2;
    c.insets.bottom = 2;
    add (lblInfo, c);

    c.gridx = 1;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.CENTER;
    c.insets.top = 2;
    c.insets.bottom = 2;
    add (lblInfoCount, c);

    c.gridx = 0;
    c.gridy++;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.SOUTH;
    c.insets.top = 2;
    c.insets.bottom = 2;
    add (lblConfig, c);

    c.gridx = 1;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.CENTER;
    c.insets.top = 2;
    c.insets.bottom = 2;
    add (lblConfigCount, c);

    c.gridx = 0;
    c.gridy++;
    c.gridwidth = 2;
    c.gridheight = 1;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.SOUTH;
    c.insets.top = 2;
    c.insets.bottom = 5;
    // With RIGHT alignment, the 20-pixel right inset keeps the help text away from the panel edge.
    c.insets.right = 20;
    add (lblConfigHelp, c);
  }

  /**
   * A count of -1 blanks its label instead of showing a number. For example, (3, 0, -1, 2, 1)
   * shows 3, 0, blank, 2 and 1, and the help link appears because config is 1. These labels exist
   * only after createNMS has run.
   */
  public void updateAlarmStatus(int warning, int critical, int offline, int info, int config)
  {
    if (warning == -1)
    {
      lblWarningCount.setText ("");
    }
    else
    {
      lblWarningCount.setText(Integer.toString(warning));
    }
    if (critical == -1)
    {
      lblCriticalCount.setText ("");
    }
    else
    {
      lblCriticalCount.setText(Integer.toString(critical));
    }
    if (offline == -1)
    {
      lblOfflineCount.setText ("");
    }
    else
    {
      lblOfflineCount.setText(Integer.toString(offline));
    }
    if (info == -1)
    {
      lblInfoCount.setText ("");
    }
    else
    {
      lblInfoCount.setText(Integer.toString(info));
    }
    if (config == -1)
    {
      lblConfigCount.setText ("");
    }
    else
    {
      lblConfigCount.setText(Integer.toString(config));
    }
    // The help link follows the unconfigured count: any positive count shows its text and attaches
    // the click listener, while zero or -1 clears the text and detaches it.
    if (config > 0)
    {
      lblConfigHelp.setText(Console.getLocalString("SP_ConfigHelp"));
      lblConfigHelp.addMouseListener(mouseConfigHelp);
    }
    else
    {
      lblConfigHelp.setText("");
      lblConfigHelp.removeMouseListener(mouseConfigHelp);
    }
  }

  /**
   * Registers this panel on the engine-online, device-count, connected-device-index and
   * seconds-before-shutdown variables, all under device 0. System variables are built with 2 as
   * the third VarRecord argument, and the device variables below use 4.
   */
  private void listenToSystemVars()
  {
    log.debug("StatusPanel.listenToSystemVars");
    myconsole.addVar(new VarRecord(myconsole, Console.getKeyENGONLINE(), 2, "tlEngineOnline"), this);
    myconsole.addVar(new VarRecord(myconsole, Console.getKeyNUMDEVS(), 2, "tlNumDevices"), this);
    myconsole.addVar(new VarRecord(myconsole, Console.getKeyCONDEVNDX(), 2, "tlConDeviceIndex"), this);
    myconsole.addVar(new VarRecord(myconsole, new VarKey(0, OidDefinitions.tlEngineSecsBeforeShutdown, 0), 2, "tlEngSecsBefShutdown"), this);
  }

  /**
   * Counterpart of listenToSystemVars; a key with no record in the console is skipped.
   */
  public void unlistenSystemVars()
  {
    log.debug("StatusPanel.unlistenSystemVars");
    VarRecord record = myconsole.getVar(Console.getKeyENGONLINE());
    if (record != null)
    {
      record.removeVariableListener(this);
    }
    record = myconsole.getVar(Console.getKeyNUMDEVS());
    if (record != null)
    {
      record.removeVariableListener(this);
    }
    record = myconsole.getVar(Console.getKeyCONDEVNDX());
    if (record != null)
    {
      record.removeVariableListener(this);
    }
    record = myconsole.getVar(new VarKey(0, OidDefinitions.tlEngineSecsBeforeShutdown, 0));
    if (record != null)
    {
      record.removeVariableListener(this);
    }
  }

  /**
   * Device variables use devNum both as the VarKey device and as the OID instance; device 3, for
   * example, gives tlDevLocation.3.
   */
  private void listenToDeviceVars(int devNum)
  {
    log.debug("StatusPanel.listenToDeviceVars, devNum = " + devNum);
    myconsole.addVar(new VarRecord(myconsole, new VarKey(devNum, OidDefinitions.tlDevLocation, devNum), 4, "tlDevLocation." + devNum), this);
    myconsole.addVar(new VarRecord(myconsole, new VarKey(devNum, OidDefinitions.tlDevManufacturer, devNum), 4, "tlDevManufacturer." + devNum), this);
    myconsole.addVar(new VarRecord(myconsole, new VarKey(devNum, OidDefinitions.tlDevModel, devNum), 4, "tlDevModel." + devNum), this);
  }

  /**
   * selectDevice calls it with the outgoing active device before switching to the new one.
   */
  public void unlistenDeviceVars(int devNum)
  {
    log.debug("StatusPanel.unlistenDeviceVars, devNum = " + devNum);
    VarRecord record = myconsole.getVar(new VarKey(devNum, OidDefinitions.tlDevLocation, devNum));
    if (record != null)
    {
      record.removeVariableListener(this);
    }
    record = myconsole.getVar(new VarKey(devNum, OidDefinitions.tlDevManufacturer, devNum));
    if (record != null)
    {
      record.removeVariableListener(this);
    }
    record = myconsole.getVar(new VarKey(devNum, OidDefinitions.tlDevModel, devNum));
    if (record != null)
    {
      record.removeVariableListener(this);
    }
  }

  /**
   * Nothing is requested for device -1 or when the console reports no devices; replies arrive
   * later as variable events and fill the detail fields in handleVariableEvent.
   */
  private void reqDeviceVars(int devNum)
  {
    log.debug("StatusPanel.reqDeviceVars, devNum = " + devNum);
    if (devNum != -1 && myconsole.getNumDevs() > 0)
    {
      myconsole.getSnmp().requestGet(new VarKey(devNum, OidDefinitions.tlDevLocation, devNum));
      myconsole.getSnmp().requestGet(new VarKey(devNum, OidDefinitions.tlDevManufacturer, devNum));
      myconsole.getSnmp().requestGet(new VarKey(devNum, OidDefinitions.tlDevModel, devNum));
    }
  }

  /**
   * Switches the console to devNum. It saves pending module edits, moves variable registrations
   * from the old active device to the new one, requests the new device's details, updates the
   * combo as an echo and repopulates the control panel. If DeviceSelection is not ready, it only
   * re-requests the connected device index; that reply comes back through the state handlers,
   * which call this method again.
   */
  private void selectDevice(int devNum)
  {
    log.debug("StatusPanel.selectDevice, devNum = " + devNum);
    if (!selDevice.isReady())
    {
      log.debug("StatusPanel.selectDevice (Skipping...DeviceSelection not ready)");
      myconsole.getSnmp().requestGet(Console.getKeyCONDEVNDX());
      return;
    }
    // Pending module changes are saved only when switching to a real device; the disconnect path
    // passes -1 and skips this step.
    if (devNum != -1)
    {
      OutputModule module = myconsole.getCurrentModule();
      if (module != null)
      {
        module.saveChanges(false);
      }
    }
    unlistenDeviceVars(myconsole.getActiveDevice());
    myconsole.setActiveDevice(devNum);
    listenToDeviceVars(myconsole.getActiveDevice());
    reqDeviceVars(myconsole.getActiveDevice());
    myconsole.getSnmp().requestBlockingSet(Console.getKeyCONTYPE(), 2);
    // ignoreSelect is -1 only while the combo is updated. actionPerformed then treats the
    // resulting action as an echo and re-requests the device details instead of sending a new
    // active-device request.
    ignoreSelect = -1;
    selDevice.selectDevice(devNum);
    ignoreSelect = 0;
    if (myconsole.getControlPanel() != null)
    {
      myconsole.getControlPanel().populate();

      // If a remote device is selected, switch to the Status->Summary module.
      // Otherwise, do a selectCurrentModule() to select the bar and module that were
      // selected prior to the selection of devNum.
      //
      if (myconsole.getStatusPanel().selDevice.isRemote(myconsole.getActiveDevice()) &&
          myconsole.getControlPanel().getCurrentBar().equals("Actions"))
      {
        myconsole.selectModule("Status", "ModSumm");
      }
      else
      {
        // invokeLater runs the module re-selection on the event dispatch thread after populate,
        // even when this method runs on a variable-event thread.
        SwingUtilities.invokeLater(new Runnable()
                                   {
                                     public void run()
                                     {
                                       myconsole.getControlPanel().selectCurrentModule();
                                     }
                                   });
      }
    }

    // Inform others in case anyone is interested in a selected device change
    consoleEventQueue.postEvent(new ConsoleEvent(this, ConsoleEventID.SELECT_DEVICE, devNum));
  }

  /**
   * Only the Logs button depends on the scheme. Scheme 2 enables it outside NMS mode; scheme 1,
   * any other value, or NMS mode leave e false.
   */
  public void setScheme(int scheme)
  {
    log.debug("StatusPanel.setScheme, scheme = " + scheme);
    boolean e = false;

    switch (scheme)
    {
      case 1:
      {
        if (!myconsole.isNMS())
        {
          e = false;
        }
        break;
      }
      case 2:
      {
        if (!myconsole.isNMS())
        {
          e = true;
        }
        break;
      }
      default:
      {
        break;
      }
    }
    // btnLog exists only in the createChild layout.
    if (btnLog != null)
    {
      btnLog.setEnabled(e);
    }
  }

  /**
   * The category selects both the priority and the icon. Category 2, for example, uses
   * EvtRecord.priorities[2] and preloaded icon 11; a category beyond the priorities array throws
   * ArrayIndexOutOfBoundsException.
   */
  public void addAlarm(EvtRecord evt)
  {
    if (!myconsole.isNMS())
    {
      alarmQueue.addAlarm(evt.getKey(),
                          EvtRecord.priorities[evt.getCategory()],
                          Console.getPreloadedIcon(9 + evt.getCategory()),
                          evt.toString(),
                          evt.response);
    }
  }

  /**
   * Performs a blocking set of the datalog retrieve key, then asks the pinger to stop. A pinger
   * that is in its PINGER_WAIT sleep still sends one more engine-online request when it wakes, and
   * its loop ends within about 50 ms after that.
   */
  public void shutdown()
  {
    myconsole.getSnmp().requestBlockingSet(new VarKey(0, OidDefinitions.tlConsoleDatalogRetrieve, 0), 2);
    if (enginePinger != null)
    {
      enginePinger.stopPinger();
    }
  }

  /**
   * Performs blocking SNMP gets, once per panel. It checks that the engine type is 1 or 5, that
   * the software version can be read and, for a parent console, that the version passes
   * Console.isPanmsRelease. On success it records the driver version. The first failing check
   * builds the message and queues an error dialog, and the outcome is cached in engineValid.
   */
  private boolean validateEngine()
  {
    log.debug("StatusPanel.validateEngine");

    if (engineCheckedOnce)
    {
      return engineValid;
    }

    int intEngineType;
    varbind vbEngineType;
    varbind vbEngineVersion;
    varbind vbDriverVersion;
    // Shared preamble of every failure message: a fixed version string between two localized
    // parts, followed by a blank line.
    String baseMsg = Console.getLocalString("ENGINE_MESSAGE1") + ' ' + "12.04.0048" + ' ' + Console.getLocalString("ENGINE_MESSAGE2") + "\n\n";
    String msg = "";

    vbEngineType = myconsole.getSnmp().requestBlockingGetVarbinds(new VarKey(0, OidDefinitions.tlEngineType, 0), true);
    if (vbEngineType == null)
    {
      msg = baseMsg + Console.getLocalString("ENGINE_TYPE_UNKNOWN1") + ' ' +
            myconsole.getEngineHost() + ' ' + Console.getLocalString("ENGINE_TYPE_UNKNOWN2") +
            Console.getLocalString("ENGINE_MESSAGE3");
      engineValid = false;
    }
    else
    {
      intEngineType = ((AsnInteger)vbEngineType.getValue()).getValue();
      log.debug("StatusPanel.validateEngine: tlEngineType = " + intEngineType);
      if (intEngineType != 1 &&
          intEngineType != 5)
      {
        msg = baseMsg + Console.getLocalString("ENGINE_TYPE_WRONG1") + ' ' +
              myconsole.getEngineHost() + ' ' + Console.getLocalString("ENGINE_TYPE_WRONG2") + ' ' +
              intEngineType + Console.getLocalString("ENGINE_MESSAGE3");
        engineValid = false;
      }
      else
      {
        vbEngineVersion = myconsole.getSnmp().requestBlockingGetVarbinds(new VarKey(0, OidDefinitions.tlEngineSoftwareVersion, 0), true);
        if (vbEngineVersion == null)
        {
          msg = baseMsg + Console.getLocalString("ENGINE_VER_UNKNOWN1") + ' ' +
                myconsole.getEngineHost() + ' ' + Console.getLocalString("ENGINE_VER_UNKNOWN2") +
                Console.getLocalString("ENGINE_MESSAGE3");
          engineValid = false;
        }
        else
        {
          myconsole.setEngineVersion(((AsnOctets)vbEngineVersion.getValue()).getValue());
          log.debug("StatusPanel.validateEngine: tlEngineSoftwareVersion = " + myconsole.getEngineVersion());
          // Only parent consoles apply the release check; other consoles accept any readable
          // version.
          if (myconsole.isParentConsole() && !Console.isPanmsRelease(myconsole.getEngineVersion()))
          {
            msg = new StringBuilder(1024)
              .append(baseMsg)
              .append(Console.getLocalString("ENGINE_VER_OLD1"))
              .append(' ')
              .append(myconsole.getEngineHost())
              .append(' ')
              .append(Console.getLocalString("ENGINE_VER_OLD2"))
              .append(' ')
              .append(myconsole.getEngineVersion())
              .append(Console.getLocalString("ENGINE_MESSAGE3"))
              .toString();
            engineValid = false;
          }
	  else {
	    vbDriverVersion = myconsole.getSnmp().requestBlockingGetVarbinds(new VarKey(0, OidDefinitions.tlEngineDriverVersion, 0), true);
            // A missing driver version does not fail validation; an empty string is stored
            // instead.
            if (vbDriverVersion == null) {
              myconsole.setDriverVersion ("");
	    } else {
	      myconsole.setDriverVersion(((AsnOctets)vbDriverVersion.getValue()).getValue());
              log.debug("StatusPanel.validateEngine: tlEngineDriverVersion = " + myconsole.getDriverVersion());
	    }
          }
        }
      }
    }

    // The dialog is only queued by showDialog, so validateEngine returns false before the user
    // sees the message.
    if (!engineValid)
    {
      try
      {
        showDialog(Console.getLocalString("ENGINE_VALID_TITLE"), msg);
      }
      catch (Exception e)
      {
        log.debug(e.toString());
      }
    }
    // Also set after a failure, so a rejected engine stays rejected: later online reports in
    // SESS_OFF get the cached false, and the session stays in SESS_OFF.
    engineCheckedOnce = true;

    return engineValid;
  }


/**
 * Create a dialog that will be displayed to the user using invokeLater.
 * @param  title  - the dialog title
 * @param  msg    - the message to display
 */
  private void showDialog(final String title, final String msg)
  {
    Runnable painInTheButt = new Runnable()
                             {
                               public void run()
                               {
                                 TlOptionPane.showMessageDialog(myconsole.getConsoleFrame(),
                                                                msg,
                                                                title,
                                                                JOptionPane.ERROR_MESSAGE);
                               }
                             };
    // Posting to the event dispatch thread keeps the modal dialog from blocking the caller, which
    // can be the variable-event path holding stateLock.
    SwingUtilities.invokeLater(painInTheButt);
  }

  /**
   * Variable events drive a small connection state machine: SESS_OFF waits for the engine to come
   * online and validates it, SESS_NUMDEVS waits for a device count, SESS_GETDEV waits for the
   * connected device index, SESS_ON handles steady-state changes, and SESS_DISCON waits to see
   * whether an offline report persists. The events are handled one at a time because they can
   * arrive from the SNMP side and from the watchdog at the same time, and the state transitions
   * must not interleave. They lock stateLock, not this panel: AWT locks the panel while the
   * start-up adds it to the window, holding the tree lock that the handling needs (deadlock).
   */
  public void processVariableEvent(VariableEvent e)
  {
    synchronized (stateLock)
    {
      handleVariableEvent(e);
    }
  }

  /**
   * Handles each record in three steps: the NMS engine status label, the handler for the current
   * connState, then, in UPS-monitor mode, the device fields, alarm queue and shutdown countdown.
   * The alarm display is refreshed after every event in that mode, whatever variable changed.
   */
  private void handleVariableEvent(VariableEvent e)
  {
    VarRecord record = (VarRecord)e.getSource();
    log.debug("StatusPanel.processVariableEvent: connState=" + connState + ", activeDev=" + myconsole.getActiveDevice() + ", record=" + record.toString());

    if (myconsole.isNMS() && record.getKey().getOid().startsWith(OidDefinitions.tlEngineOnline))
    {
      // Throughout this class, engine-online value 2 is treated as offline and 1 as online; any
      // other value leaves the label unchanged.
      if (record.getIntValue() == 2)
      {
        lblEngineStatus.setText(Console.getLocalString("SP_EngineOffline"));
        lblEngineStatus.setIcon(Console.getPreloadedIcon(14));
      }
      else if (record.getIntValue() == 1)
      {
        lblEngineStatus.setText(Console.getLocalString("SP_EngineOnline"));
        lblEngineStatus.setIcon(Console.getPreloadedIcon(9));
      }
    }

    switch (connState)
    {
      case SESS_OFF:
      {
        doSessOff(record);
        break;
      }
      case SESS_NUMDEVS:
      {
        doSessNumDevs(record);
        break;
      }
      case SESS_GETDEV:
      {
        doSessGetDev(record);
        break;
      }
      case SESS_ON:
      {
        doSessOn(record);
        break;
      }
      case SESS_DISCON:
      {
        doSessDiscon(record);
        break;
      }
      default:
      {
        break;
      }
    }
    // Only the createChild layout has the fields and alarm queue used below, hence the same mode
    // test that chose that layout.
    if (!myconsole.isNMS() && myconsole.isUpsMonitor())
    {
      // Sets the application-wide shared tooltip delay to 250 ms each time an event passes here.
      ToolTipManager.sharedInstance().setInitialDelay(250);

      if (record.getKey().getOid().startsWith(OidDefinitions.tlDevLocation))
      {
        // Values for any device other than the active one are dropped, such as a late reply for
        // the previous device after a switch.
        if (record.getDev() == myconsole.getActiveDevice())
        {
          tfDevLoc.setText(record.getStrValue());
          tfDevLoc.setToolTipText(tfDevLoc.getText());
        }
      }
      else if (record.getKey().getOid().startsWith(OidDefinitions.tlDevManufacturer))
      {
        if (record.getDev() == myconsole.getActiveDevice())
        {
          tfManu.setText(record.getStrValue());
          tfManu.setToolTipText(tfManu.getText());
        }
      }
      else if (record.getKey().getOid().startsWith(OidDefinitions.tlDevModel))
      {
        if (record.getDev() == myconsole.getActiveDevice())
        {
          tfModel.setText(record.getStrValue());
          tfModel.setToolTipText(tfModel.getText());
        }
      }
      else if (record.getKey().getOid().startsWith(OidDefinitions.tlDevEvtInAlarm))
      {
        // These records are EvtRecords: value 1 adds the alarm, 2 removes it by key, and any other
        // value is ignored.
        EvtRecord evt = (EvtRecord)record;
        switch (evt.getIntValue())
        {
          case 1:
          {
            log.debug("StatusPanel.processVariableEvent: Event variable received, category = " + evt.getCategory());
            addAlarm(evt);
            break;
          }
          case 2:
          {
            log.debug("StatusPanel.processVariableEvent: Event variable received. Clearing event");
            alarmQueue.removeAlarm(evt.getKey());
            break;
          }
          default:
          {
            break;
          }
        }
      }
      else if (record.getKey().getOid().startsWith(OidDefinitions.tlEngineSecsBeforeShutdown))
      {
        // Forwards each new seconds-before-shutdown value to the shutdown dialog.
        shutdownDlg.update(record.getIntValue());
      }

      AlarmQueueEntry topAlarm = alarmQueue.getAlarm();  // make a copy so it won't change
      if (topAlarm != null)
      {
        log.debug("StatusPanel.processVariableEvent: Top alarm key = " + topAlarm.getKey().toString());
        lblAlarm.setIcon(topAlarm.getIcon());
        // The device name comes from the cached tlDevName record of the alarm's device, keyed with
        // the device number as both device and instance; no request for it is made here.
        VarKey devKey = new VarKey(topAlarm.getKey().getDev(), OidDefinitions.tlDevName, topAlarm.getKey().getDev());
        log.debug("StatusPanel.processVariableEvent: Top alarm device name key = " + devKey.toString());
        VarRecord varName = myconsole.getVar(devKey);
        if (varName != null)
        {
          log.debug("StatusPanel.processVariableEvent: Found device");
          tfDevice.setText(varName.getStringValue());
          tfCause.setText(topAlarm.getCause());
          tfResponse.setText(topAlarm.getResponse());
          // set tooltips to show full text
          tfDevice.setToolTipText(tfDevice.getText());
          tfCause.setToolTipText(tfCause.getText());
          tfResponse.setToolTipText(tfResponse.getText());
          // The jump button is enabled only when the alarm belongs to a device other than the
          // active one.
          if (topAlarm.getKey().getDev() != myconsole.getActiveDevice())
          {
            btnDev.setEnabled(true);
          }
        }
        else
        {
          log.debug("StatusPanel.processVariableEvent: Couldn't find device");
          tfDevice.setText("");
          tfCause.setText(topAlarm.getCause());
          tfResponse.setText(topAlarm.getResponse());
          // set tooltips to show full text
          tfDevice.setToolTipText(tfDevice.getText());
          tfCause.setToolTipText(tfCause.getText());
          tfResponse.setToolTipText(tfResponse.getText());
          btnDev.setEnabled(false);
        }
      }
      else if (lblAlarm != null)
      {
        log.debug("StatusPanel.processVariableEvent: No alarms in queue");
        lblAlarm.setIcon(Console.getPreloadedIcon(9));
        tfDevice.setText("");
        tfCause.setText("");
        tfResponse.setText("");
        // set tooltips to show full text
        tfDevice.setToolTipText(tfDevice.getText());
        tfCause.setToolTipText(tfCause.getText());
        tfResponse.setToolTipText(tfResponse.getText());
        btnDev.setEnabled(false);
      }
    }
  }

  /**
   * An offline report raises the engine-communications alarm outside NMS mode. Once SNMP has been
   * silent for over TIME_FOR_DISCONN, the session drops to SESS_OFF: requests are discarded, the
   * system is marked not ready, the device is deselected, the global tables are marked unready and
   * CLEAR_ALL is posted. For example, a report 9000 ms after the last reply tears the session
   * down, while one at 3000 ms leaves it in SESS_DISCON for the next report; an online report
   * returns it to SESS_ON.
   */
  private void doSessDiscon(VarRecord record)
  {
    if (record.getKey().getOid().startsWith(OidDefinitions.tlEngineOnline))
    {
      if (record.getIntValue() == 2)
      {
        if (!myconsole.isNMS())
        {
          alarmQueue.addAlarm(Console.getKeyENGONLINE(),
                              EvtRecord.priorities[5],
                              Console.getPreloadedIcon(14),
                              Console.getLocalString("SP_EngineComms_ACaus"),
                              Console.getLocalString("SP_EngineComms_AResp"));
        }
        if (myconsole.getSnmp().timeSinceLastComm() > TIME_FOR_DISCONN)
        {
          myconsole.getSnmp().removeAllRequests();
          connState = SESS_OFF;
          if (myconsole.isNMS())
          {
            btnAddDev.setEnabled (false);
	    btnRefresh.setEnabled (false);
          }
          myconsole.setSysReady(false);
          numDevs = -1;
          if (!myconsole.isNMS())
          {
            // selectDevice(-1) drops the old device's variable registrations when DeviceSelection
            // is ready, and otherwise only re-requests the index.
            selectDevice(-1);
            myconsole.getGlobalGrpTable().ready = false;
            myconsole.getGlobalCntTable().ready = false;
            myconsole.getGlobalIPTable().setReady(false);
            myconsole.getGlobalVarTable().setReady(false);
            myconsole.getGlobalEvtTable().setReady(false);
            myconsole.getGlobalCmdTable().ready = false;
          }
          consoleEventQueue.postEvent(new ConsoleEvent(this, ConsoleEventID.CLEAR_ALL, ConsoleEvent.NO_DATA));
        }
      }
      else if (record.getIntValue() == 1)
      {
        if (myconsole.isNMS())
        {
          btnAddDev.setEnabled (true);
          btnRefresh.setEnabled (true);
        }
        connState = SESS_ON;
      }
    }
  }

  /**
   * Handles three variables while connected. An offline report moves to SESS_DISCON. A new device
   * count restarts discovery, with SESS_NUMDEVS for -1 and otherwise SESS_GETDEV plus an index
   * request, and posts RESET_ALLDEVICES. A changed connected-device index is applied outside NMS
   * mode.
   */
  private void doSessOn(VarRecord record)
  {
    if (record.getKey().getOid().startsWith(OidDefinitions.tlEngineOnline))
    {
      if (record.getIntValue() == 2)
      {
        // Nothing is torn down yet; doSessDiscon decides on the next offline report.
        connState = SESS_DISCON;
      }
      else
      {
        if (myconsole.isNMS())
        {
          btnAddDev.setEnabled (true);
	  btnRefresh.setEnabled (true);
        }
      }
    }

    else if (record.getKey().getOid().startsWith(OidDefinitions.tlNumDevices))
    {
      log.debug("StatusPanel.processVariableEvent: new numdevs from agent = " + record.getIntValue());
      numDevs = record.getIntValue();
      if (record.getIntValue() == -1)
      {
        connState = SESS_NUMDEVS;
      }
      else
      {
        connState = SESS_GETDEV;
        myconsole.getSnmp().requestGet(Console.getKeyCONDEVNDX());
      }
      if (!myconsole.isNMS())
      {
        myconsole.getGlobalVarTable().setReady(false);
        myconsole.getGlobalEvtTable().setReady(false);
        myconsole.getGlobalCmdTable().ready = false;
      }
      consoleEventQueue.postEvent(new ConsoleEvent(this, ConsoleEventID.RESET_ALLDEVICES, ConsoleEvent.ALL_ROWS));
    }
    else if (record.getKey().getOid().startsWith(OidDefinitions.tlConDeviceIndex))
    {
      log.debug("StatusPanel.processVariableEvent: new device index from agent = " + record.getIntValue());
      if (record.getIntValue() != myconsole.getActiveDevice())
      {
        if (!myconsole.isNMS())
        {
          selectDevice(record.getIntValue());
        }
        // An index of -1 sends the session back to SESS_GETDEV with a fresh index request; the
        // next index reply returns it to SESS_ON.
        if (record.getIntValue() == -1)
        {
          connState = SESS_GETDEV;
          myconsole.getSnmp().requestGet(Console.getKeyCONDEVNDX());
        }
      }
    }
  }

  /**
   * Any connected device index value completes discovery and, outside NMS mode, is selected when
   * it is not the active device. If
   * DeviceSelection is not ready yet, the repeated request is applied later through SESS_ON.
   */
  private void doSessGetDev(VarRecord record)
  {
    if (record.getKey().getOid().startsWith(OidDefinitions.tlConDeviceIndex))
    {
      log.debug("StatusPanel.processVariableEvent: device index from agent = " + record.getIntValue());
      connState = SESS_ON;
      if (!myconsole.isNMS() && record.getIntValue() != myconsole.getActiveDevice())
      {
        selectDevice(record.getIntValue());
      }
      if (myconsole.isNMS())
      {
        btnAddDev.setEnabled (true);
        btnRefresh.setEnabled (true);
      }
    }
  }

  /**
   * A count of -1 leaves the state unchanged to wait for another report. A real count is stored,
   * DeviceSelection and the device tables are marked unready, RESET_ALLDEVICES is posted and the
   * connected device index is requested.
   */
  private void doSessNumDevs(VarRecord record)
  {
    if (record.getKey().getOid().startsWith(OidDefinitions.tlNumDevices))
    {
      log.debug("StatusPanel.processVariableEvent: numdevs from agent = " + record.getIntValue());
      if (record.getIntValue() == -1)
      {
        // NOP
      }
      else
      {
        numDevs = record.getIntValue();
        connState = SESS_GETDEV;
        // While DeviceSelection is unready, selectDevice and combo actions do nothing except
        // re-request the connected index.
        myconsole.getStatusPanel().selDevice.setReady(false);
        if (!myconsole.isNMS())
        {
          myconsole.getGlobalVarTable().setReady(false);
          myconsole.getGlobalEvtTable().setReady(false);
          myconsole.getGlobalCmdTable().ready = false;
        }
        consoleEventQueue.postEvent(new ConsoleEvent(this, ConsoleEventID.RESET_ALLDEVICES, ConsoleEvent.ALL_ROWS));
        myconsole.getSnmp().requestGet(Console.getKeyCONDEVNDX());
      }
    }
  }

  /**
   * Waits for an online report; an offline one only raises the engine-communications alarm outside
   * NMS mode. An online report marks DeviceSelection and the tables unready and runs
   * validateEngine. Only if the engine is accepted does the session clear the alarm, mark the
   * system ready, enter SESS_NUMDEVS, request the device count and post RESET_SYSTEM.
   */
  private void doSessOff(VarRecord record)
  {
    if (record.getKey().getOid().startsWith(OidDefinitions.tlEngineOnline))
    {
      if (record.getIntValue() == 2 && !myconsole.isNMS())
      {
        alarmQueue.addAlarm(Console.getKeyENGONLINE(),
                            EvtRecord.priorities[5],
                            Console.getPreloadedIcon(14),
                            Console.getLocalString("SP_EngineComms_ACaus"),
                            Console.getLocalString("SP_EngineComms_AResp"));
      }
      else if (record.getIntValue() == 1)
      {
        myconsole.getStatusPanel().selDevice.setReady(false);
        if (!myconsole.isNMS())
        {
          myconsole.getGlobalGrpTable().ready = false;
          myconsole.getGlobalCntTable().ready = false;
          myconsole.getGlobalIPTable().setReady(false);
          myconsole.getGlobalVarTable().setReady(false);
          myconsole.getGlobalEvtTable().setReady(false);
          myconsole.getGlobalCmdTable().ready = false;
        }
        if (validateEngine())
        {
          // Requests queued before the engine came online are dropped before the new session's
          // first request.
          myconsole.getSnmp().removeAllRequests();
          if (!myconsole.isNMS())
          {
            alarmQueue.removeAlarm(Console.getKeyENGONLINE());
          }
          myconsole.setSysReady(true);
          connState = SESS_NUMDEVS;
          myconsole.getSnmp().requestGet(Console.getKeyNUMDEVS());
          consoleEventQueue.postEvent(new ConsoleEvent(this, ConsoleEventID.RESET_SYSTEM, ConsoleEvent.NO_DATA));
          if (myconsole.isNMS())
          {
            btnAddDev.setEnabled(true);
	    btnRefresh.setEnabled (true);
          }
        }
      }
    }
  }

  /**
   * NMS mode handles the Add Device and Refresh buttons; other modes handle the device combo and
   * the Device and Logs buttons. Any other source is logged and ignored.
   */
  public void actionPerformed(ActionEvent e)
  {
    Object src = e.getSource();
    log.debug("StatusPanel.actionPerformed: ID = " + e.getID() + ", event = " + e.toString() + ", source = " + src.getClass().getName());

    if (myconsole.isNMS())
    {
      if (src == btnAddDev)
      {
        // Add Device first reads the engine critical-states value with a blocking get. No reply
        // shows a state error, a positive value shows a busy error, and only zero or less opens
        // ModDevcAD.
        varbind vb = Console.getConsole().getSnmp()
          .requestBlockingGetVarbinds(new VarKey (0, OidDefinitions.tlEngineCriticalStates, 0),
                                      true);
        if (vb == null)
        {
          Debug.showEngineStateError();
          return;
        }

        int engstate = ((AsnInteger)vb.getValue()).getValue();
        if (engstate > 0)
        {
          Debug.showEngineBusyError();
          return;
        }

        ModDevcAD dlgAD = new ModDevcAD (myconsole, null);
        // The dialog's NEW_DEVLIST event comes back through processConsoleEvent, which relays it
        // to this panel's listeners.
        dlgAD.addConsoleListener (this);
        dlgAD.setVisible (true);
      }
      else if (src == btnRefresh)
      {
        final VarKey key = new VarKey (0, OidDefinitions.tlEngineRemoteResetHeartbeat, 0);
        // The blocking set runs on a new thread, so the event dispatch thread does not wait for
        // it.
        new Thread (new Runnable ()
        {
          public void run ()
          {
            Console.getConsole().getSnmp().requestBlockingSet (key, 1);
          }
        }).start ();
      }
      else
      {
        log.debug("StatusPanel.actionPerformed (ignored)");
      }
    }
    else
    {
      // If DeviceSelection is not ready, the index is re-requested. Otherwise ignoreSelect
      // decides: -1 is an echo from selectDevice, a positive count is consumed, and 0 sends the
      // chosen device as an active-device request. The local switch is not done here; selectDevice
      // runs once a new connected index arrives through the state handlers.
      if (src == selDevice.getJComboBox())
      {
        if (!selDevice.isReady())
        {
          log.debug("StatusPanel.actionPerformed (Skipping...DeviceSelection not ready)");
          myconsole.getSnmp().requestGet(Console.getKeyCONDEVNDX());
          return;
        }
        if (ignoreSelect == -1)
        {
          log.debug("StatusPanel.actionPerformed (Ignoring)");
          reqDeviceVars(myconsole.getActiveDevice());
        }
        else if (ignoreSelect > 0)
        {
          log.debug("StatusPanel.actionPerformed (Ignoring and decrementing count)");
          // Calling setIgnoreSelect(2), for example, makes the next two combo actions count down
          // to 1 and then 0 with no other effect.
          ignoreSelect--;
        }
        else
        {
          OutputModule module = myconsole.getCurrentModule();
          if (module != null)
          {
            module.saveChanges(false);
          }
          // A null selection sends no request.
          JComboBox devList = (JComboBox)e.getSource();
          DeviceSelectionEntry devEntry = (DeviceSelectionEntry)devList.getSelectedItem();
          if (devEntry != null)
          {
            myconsole.sendActiveDeviceRequest(devEntry.getNum());
          }
        }
      }
      else
      if (src == btnDev)
      {
        // Does nothing when the alarm queue is empty.
        AlarmQueueEntry alarm = alarmQueue.getAlarm();  // make a copy so it doesn't change
        if (alarm != null)
        {
          selDevice.selectDevice(alarm.getKey().getDev());
        }
      }
      else
      if (src == btnLog)
      {
        myconsole.selectBar("Logs");
      }
      else
      {
        log.debug("StatusPanel.actionPerformed (ignored)");
      }
    }
    
  }

  /**
   * On a timeout from engineWatchdog, the pending engine-online request is removed and the cached
   * value is set to 2, the offline value that the state handlers act on.
   */
  public void processWatchdogEvent(WatchdogEvent e)
  {
    if ((e.getSource() == engineWatchdog) && (e.getID() == 2000))
    {
      log.debug("StatusPanel.processWatchdogEvent: Timed out");
      myconsole.getSnmp().removeRequest(Console.getKeyENGONLINE(), 1);
      myconsole.updateVarValue(Console.getKeyENGONLINE(), 2);
    }
  }

  /**
   * Reacts to events from the Console (RESET_ALLDEVICES, RESET_DEVICE) and from a ModDevcAD dialog
   * (NEW_DEVLIST, in NMS mode only); everything else is ignored.
   */
  public void processConsoleEvent(ConsoleEvent e)
  {
    Object src = e.getSource();
    log.debug("StatusPanel.processConsoleEvent: src=" + src.getClass().getName() + ", event=" + e.toString());
    if (src instanceof Console)
    {
      switch (e.getCEID())
      {
        case RESET_ALLDEVICES:
        {
          // Clears the UPS-monitor alarms and device detail fields, then re-requests the device
          // count; doSessOn or doSessNumDevs handles the reply.
          if (!myconsole.isNMS() && myconsole.isUpsMonitor())
          {
            alarmQueue.clear();
            tfManu.setText("");
            tfModel.setText("");
            tfDevLoc.setText("");
          }
          myconsole.getSnmp().requestGet(Console.getKeyNUMDEVS());
          break;
        }
        // If a device has been reset remove it from the alarm queue in
        // case it still has unacknowledged event alarms.
        // Then, forward the event along to others that may be interested.
        case RESET_DEVICE:
        {
          @SuppressWarnings("unchecked")
          List<Integer> data = (List<Integer>)e.getData();
          if (!myconsole.isNMS())
          {
            // Only the first entry of the data list is read; a device whose selection status is 1
            // has all of its alarms removed.
            int devNum = data.get(0);
            int status = selDevice.getDeviceStatus(devNum);
            if (status == 1)
            {
              alarmQueue.removeDevice(devNum);
            }
          }
          // Forwards the same data list unchanged to this panel's listeners, in every mode.
          consoleEventQueue.postEvent(new ConsoleEvent(this, ConsoleEventID.RESET_DEVICE, e.getData()));
          break;
        }
        default:
        {
          break;
        }
      }
    }
    else
    if (src instanceof ModDevcAD)
    {
      if (myconsole.isNMS() && e.getCEID() == ConsoleEventID.NEW_DEVLIST)
      {
        consoleEventQueue.postEvent (new ConsoleEvent (this, ConsoleEventID.NEW_DEVLIST, ConsoleEvent.NO_DATA));
      }
    }

  }

  /**
   * A null listener is ignored. One already in the list by equals is skipped, because the loop
   * then finds at least its own class. Another instance of a listed class is still added when
   * contains does not match it. The method is final, so the constructor's call cannot reach a
   * subclass override.
   */
  public final void addConsoleListener(ConsoleListener listener)
  {
    if (listener != null)
    {
      boolean bAlreadyIn = false;
      if (consoleListeners.contains(listener))
      {

        for (Object consoleListener : consoleListeners)
        {
          ConsoleListener aListener = (ConsoleListener)consoleListener;
          if (aListener.getClass().equals(listener.getClass()))
          {
            bAlreadyIn = true;
          }
        }
        log.debug("StatusPanel.addConsoleListener: " + consoleListeners.toString() + " object " + listener.getClass().getName() + " already listening to " + getClass().getName());
      }
      if (!bAlreadyIn)
      {
        log.debug("StatusPanel.addConsoleListener: " + consoleListeners.toString() + " object " + listener.getClass().getName() + " added to " + getClass().getName());
        synchronized (consoleListeners)
        {
          consoleListeners.add(listener);
        }
      }
    }
  }

  /**
   * Returns the live list itself, the same object that addConsoleListener changes.
   */
  public List<ConsoleListener> getConsoleListeners()
  {
    return consoleListeners;
  }

  /**
   * engineWatchdog is assigned last in the constructor; the null check covers any call made before
   * that.
   */
  public void resetEngineWatchdog()
  {
    if (engineWatchdog != null)
    {
      engineWatchdog.reset();
    }
  }

  public DeviceSelection getSelDevice()
  {
    return selDevice;
  }

  public int getConnState()
  {
    return connState;
  }

  public int getNumDevs()
  {
    return numDevs;
  }

  /**
   * Lets other classes make actionPerformed swallow the next N combo actions (N > 0) or treat them
   * as echoes (-1).
   */
  public void setIgnoreSelect(int ignoreSelect)
  {
    this.ignoreSelect = ignoreSelect;
  }

  /**
   * CustomTextField is a JTextField whose tooltip (the full text of alarms and
   * device names in the status panel) is shown at the field's own origin, so the
   * tooltip appears within the field.
   */
  private class CustomTextField extends JTextField
  {
    /**
     * Events whose source is not a CustomTextField fall back to the default tooltip placement.
     */
    @Override
    public Point getToolTipLocation(MouseEvent e)
    {
      Object src = e.getSource();
      if (src instanceof CustomTextField)
      {
        return new Point(0, 0);
      }
      return super.getToolTipLocation(e);
    }
  }

  /**
   * Static nested thread that polls engine status. The first pass pings at once, and each
   * engine-online variable event then schedules a ping after PINGER_WAIT; each ping resets the
   * panel's watchdog first. Without such an event the loop only idles in 50 ms steps and sends
   * nothing.
   */
  static class EnginePinger extends Thread implements VariableListener
  {
    private final Console           myconsole;
    /**
     * volatile because stopPinger is called from another thread while the run loop polls this
     * flag.
     */
    private volatile boolean        stop;
    private boolean                 pingWaitReq;
    private boolean                 pingNow;

    EnginePinger(Console caller)
    {
      super();

      this.myconsole = caller;
      stop = false;
      pingWaitReq = false;
      pingNow = false;
      myconsole.getVar(Console.getKeyENGONLINE()).addVariableListener(this);
    }

    public void run()
    {
      // Forces an immediate first ping without the PINGER_WAIT delay.
      pingNow = true;
      while (!stop)
      {
        if (pingWaitReq || pingNow)
        {
          // The watchdog reset is skipped while the console returns no status panel.
          if (myconsole.getStatusPanel() != null)
          {
            // Timing example: after an event near time 0 the watchdog is reset, the thread sleeps
            // 8000 ms and sends the next request at about 8000. A reply must then arrive before
            // about 10000, or the watchdog fires.
            myconsole.getStatusPanel().resetEngineWatchdog();
          }
          if (pingWaitReq)
          {
            try
            {
              log.debug("EnginePinger.run: going to sleep");
              sleep(PINGER_WAIT);
              log.debug("EnginePinger.run: woke up");
            }
            catch (InterruptedException ignored)
            {
              // An interrupt during this long sleep ends the thread, while one during the 50 ms
              // sleep below is ignored.
              log.info("WARNING: EnginePinger Interrupted");
              return;
            }
          }
          log.debug("EnginePinger.run: requesting tlEngineOnline");
          // Cleared before the request, so a reply that arrives during requestGet can set it again
          // for the next round.
          pingWaitReq = false;
          myconsole.getSnmp().requestGet(Console.getKeyENGONLINE());
          pingNow = false;
        }
        // short sleep so the loop stays responsive
        try
        {
          sleep(50);
        }
        catch (InterruptedException ignored)
        {
        }
      }
    }

    private void pingWaitReq()
    {
      pingWaitReq = true;
    }

    public void stopPinger()
    {
      stop = true;
    }

    @Override public String toString()
    {
      return this.getClass().getName();
    }

    /**
     * Any engine-online event, whether online or offline, schedules the next ping.
     */
    public void processVariableEvent(VariableEvent e)
    {
      VarRecord record = (VarRecord)e.getSource();
      log.debug("EnginePinger.processVariableEvent: Event ID = " + e.getID() + " Event = " + e.toString());

      if (record.getKey().getOid().startsWith(OidDefinitions.tlEngineOnline))
      {
        log.debug("EnginePinger.processVariableEvent: tlEngOnline = " + record.getDisplayString());
        pingWaitReq();
      }
    }
  }

  /**
   * MouseAdapter to listen to mouse clicks and open the local help page.
   */
  private class MyMouseAdapter extends MouseAdapter
  {
    /**
     * Holds the time of the last help open, starting at construction; clicks within 1000 ms of
     * creation or of the previous open are ignored.
     */
    long lastClick = System.currentTimeMillis();

    @Override public void mouseClicked(MouseEvent e)
    {
      if ((System.currentTimeMillis() - lastClick) > 1000)
      {
        lastClick = System.currentTimeMillis();
        Console.openLocalFile("doc/unconfigured.htm");
      }
    }

    @Override public void mouseEntered(MouseEvent e)
    {
      lblConfigHelp.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      // While the pointer is over the label, the text is wrapped in an HTML underline so it reads
      // as a link.
      lblConfigHelp.setText("<HTML><u>" + Console.getLocalString("SP_ConfigHelp") + "</u>");
    }

    @Override public void mouseExited(MouseEvent e)
    {
      lblConfigHelp.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      lblConfigHelp.setText(Console.getLocalString("SP_ConfigHelp"));
    }
  }
}
