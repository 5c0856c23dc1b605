/*
 * Backs the Swing device list table with rows fetched one device at a time from the engine.
 * populate runs when called directly or on a NEW_DEVLIST or RESET_ALLDEVICES console event. It
 * builds a fresh ListTable grouped by alarm status and swaps it in. It then hands listeners a
 * read-only copy on the event thread, tallies current alarms over SNMP for the status panel, and
 * fires a table change. Sorting, removal and lookups act on the current tableData. The mass-config
 * radio buttons of all rows share one ButtonGroup, so only one can be selected.
 */
package com.renvirel.paconsole.model.devicelist;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.controller.ConsoleEvent;
import com.renvirel.paconsole.controller.ConsoleListener;
import com.renvirel.paconsole.model.VarKey;
import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.renvirel.paconsole.model.pams.alarmstable.AlarmStatus;
import com.renvirel.paconsole.model.snmp.Snmp;
import com.renvirel.paconsole.model.sort.CompareListTableEntriesByEngineType;
import com.renvirel.paconsole.model.sort.CompareListTableEntriesByEngineVersion;
import com.renvirel.paconsole.model.sort.CompareListTableEntriesByHostAddress;
import com.renvirel.paconsole.model.sort.CompareListTableEntriesByHostName;
import com.renvirel.paconsole.model.sort.CompareListTableEntriesByLocation;
import com.renvirel.paconsole.model.sort.CompareListTableEntriesByMAC;
import com.renvirel.paconsole.model.sort.CompareListTableEntriesByModelName;
import com.renvirel.paconsole.model.sort.CompareListTableEntriesByStatus;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.paconsole.view.StatusPanel;
import com.renvirel.paconsole.view.pams.devicescan.DevcADProgressDlg;
import com.renvirel.paconsole.view.pams.deviceviews.listview.ListViewColumn;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

import uk.co.westhawk.snmp.stack.AsnInteger;
import uk.co.westhawk.snmp.stack.AsnOctets;
import uk.co.westhawk.snmp.stack.varbind;

@SuppressWarnings("serial")
public class DeviceListModel extends AbstractTableModel implements ConsoleListener {
	public DeviceListModel(){
		grpMassConfigRef = new ButtonGroup();
	}
	/**
	 * Result codes returned by processRemove. The value 5 is the private
	 * REMOTE_INDEX_RETRIEVAL_ERROR below, which processRemove also returns.
	 */
	public final static int REMOVE_SUCCESS = 1;
	public final static int ENGINE_BUSY = 2;
	public final static int ENGINE_CRITICAL_STATE = 3;
	public final static int ATTEMPTED_REMOVE_OF_TOO_MANY = 4;
	public final static int ATTEMPTED_REMOVE_OF_LOCAL_DEVICE = 6;
	private final static int REMOTE_INDEX_RETRIEVAL_ERROR = 5;
	/**
	 * Indexed by ListViewColumn ordinal, so its order and its nine entries must match that enum;
	 * getColumnClass reads it without a bounds check.
	 */
	private static final Class<?> [] columnClasses = new Class<?> [] {
		JLabel.class, String.class, String.class, String.class,
		String.class, String.class, String.class, String.class,
		JRadioButton.class
	};
	/**
	 * processRemove refuses a larger selection before any remote index is read.
	 */
	private final static int MAX_SIMULT_REMOVE = 5;

	private static final Logger log = Debug.getLog(DeviceListModel.class);

	private final List<DeviceListPopulateListener> populateListeners = new LinkedList<DeviceListPopulateListener>();
	private final List<ActionListener> massCfgButtonListeners = new LinkedList<ActionListener>();
	/**
	 * Holds the mass-config radio button of each fetched row, so selecting one clears the others;
	 * buttons are added as rows are fetched and are not removed here.
	 */
	private final ButtonGroup grpMassConfigRef;

	private ListTable tableData = new ListTable();
	/**
	 * Sort directions, one per sortable column; sortAllRowsBy flips all of them on each call
	 * before it picks a comparator.
	 */
	private boolean blnAscColStatus;
	private boolean blnAscColIP;
	private boolean blnAscColMac;
	private boolean blnAscColHost;
	private boolean blnAscColModel;
	private boolean blnAscColLoc;
	private boolean blnAscColType;
	private boolean blnAscColVer;
	/**
	 * Device ID of the row whose mass-config button was last clicked; -1 until one is clicked or
	 * setMassConfigRef is called.
	 */
	private int massConfigRef = -1;
	/**
	 * Static, so shared by all instances: the device count a discovery reported, which holds back
	 * populate notifications until the table has that many rows, then is reset to 0.
	 */
	private static int devicesFoundDuringDiscovery;

	/**
	 * Rows past the end answer false instead of throwing; a negative row still throws from the
	 * underlying list.
	 */
	public boolean isAlarmAck(int row) {
		if(row >= tableData.size()){
			return false;
		}
		return tableData.get(row).isAlarmAck();
	}

	public int getColumnCount() {
		return ListViewColumn.values().length;
	}

	public int getRowCount() {
		return tableData.size();
	}

	public String getColumnName(int column){
		return ListViewColumn.values()[column].getFriendlyText();
	}
	public Class<?> getColumnClass(int column){
		return columnClasses[column];
	}
	/**
	 * Only the mass-config radio column is editable. setValueAt below ignores written values, and
	 * the reference device is instead recorded by the button listener added in populateOneRow.
	 */
	public boolean isCellEditable(int row, int col) {
		return ( col == ListViewColumn.MassCfgRef.ordinal() );
	}

	/**
	 * Rows beyond the current table size give null rather than throwing.
	 */
	public Object getValueAt(int row, int col) {
		if(row >= tableData.size()){
			return null;
		}
		final ListTableEntry te = tableData.get(row);
		final ListViewColumn lvc = ListViewColumn.values()[col];

		switch(lvc){
			case Status: {
					// Icon index 0 is used for Unconfigured, otherwise the status code plus one;
					// e.g. a status code of 2 picks preloaded icon 3.
					JLabel label = new JLabel(te.getStatus().toString());
					int idx = 0;
					ImageIcon icon = Console.getPreloadedIcon(
							te.getStatus() == AlarmStatus.Unconfigured ? 0 : 0 + te.getStatus().getStatusCode() + 1
					);
					label.setIcon(icon);
					return label;
				}
			case IpAddress:
				return te.getIpAddress();
			case MacAddress:
				return te.getMacAddr();
			case HostName:
				return te.getHostName();
			case ModelName:
				return te.getModelName();
			case Location:
				return te.getLocation();
			case EngineType:
				return te.getEngineType().toString();
			case Version:
				return te.getSoftwareVersion();
			case MassCfgRef:
				return te.getMassCfgRefButton();
			default:
				return null;
		}
	}

	public void setValueAt(Object value, int row, int col) {
	}

	public void addPopulateListener(DeviceListPopulateListener listener){
		populateListeners.add(listener);
	}

	/**
	 * Registers this model as a console listener on every call. When called on the event dispatch
	 * thread it runs doPopulate on a new thread, since doPopulate makes blocking SNMP requests;
	 * otherwise it runs it inline.
	 */
	public void populate(){
		Console.getConsole().addConsoleListener(this);
		Runnable task = new Runnable() {
			public void run() {
				doPopulate();
			}
		};
		if(SwingUtilities.isEventDispatchThread()){
			log.debug("[DeviceListModel.populate] on event thread so start a thread to do this work");
			new Thread(task).start();
		} else {
			log.debug("[DeviceListModel.populate] not in event dispatch thread just run the task");
			task.run();
		}
	}

	/**
	 * Synchronized so two populates never interleave. It builds into a local ListTable and
	 * replaces tableData only after every device was fetched, so tableData never holds a partly
	 * built list.
	 */
	private synchronized void doPopulate() {
		log.debug("DeviceListModel.populate devices");

		ListTable newTableData = clearList();

		log.debug("Populating table with " + Console.getConsole().getNumDevs() + " devices");
		// Waits up to 10 polls of 100 ms for the console to report a device count other than -1;
		// an interrupted sleep just moves on to the next poll.
		int retry = 10;
		while(retry > 0 && Console.getConsole().getNumDevs() == -1){
			--retry;
			try {
				Thread.sleep(100);
			} catch (InterruptedException t) {

			}
		}
		if(Console.getConsole().getNumDevs() == -1){
			log.error("[DeviceListModel.doPopulate] Could not get a valid number of devices so the device list could not be populated");
			return;
		}

		retry = 10;
		// Each failed row costs one retry and restarts from an empty list at device 1. E.g. with 4
		// devices and a failure on device 3, rows 1 and 2 are dropped and fetching starts again.
		// After 10 failures the error dialog shows and tableData keeps its old rows.
		while(retry > 0 && newTableData.size() < Console.getConsole().getNumDevs()){
			if(!populateOneRow(newTableData)){
				--retry;
				newTableData = clearList();
			}
		}

		if(retry <= 0){
			DevcADProgressDlg.showNetworkError(Console.getConsole(), "The list update did not complete.");
			log.error("Gave up trying to populate");
			return;
		}
		log.debug("Done populating - number of devices = " + newTableData.size());

		// Row numbers are set only now, because status grouping inserts rows into the middle while
		// fetching.
		newTableData.resequenceRows();

		log.debug("[DeviceListModel.doPopulate] setting tableData to the new table - synchronized on this=" + this.toString());
		// The method already holds this lock, so this block only re-enters it; the swap comes
		// before listeners and the alarm update read tableData.
		synchronized(this){
			tableData = newTableData;
		}
		log.debug("[DeviceListModel.doPopulate] calling notifyPopulateListeners");
		notifyPopulateListeners();
		updateAlarmStatus();
		fireTableDataChanged();
	}

	/**
	 * Skips notifying while the table is smaller than the last discovery count. E.g. after
	 * setDiscoveredNumDevices(8), a 5-row table notifies no one. An 8-row table notifies and
	 * resets the count to 0, so later calls always notify.
	 */
	public void notifyPopulateListeners(){
		if(tableData.size() >= devicesFoundDuringDiscovery){
			devicesFoundDuringDiscovery = 0;
			// since this may not be in the event thread - use invoke later
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// The copy is taken when the runnable runs on the event thread, so it reflects
					// tableData at that moment, and every listener gets the same read-only list.
					final List<ListTableEntry> tableEntries = tableData.getAsReadOnlyList();
					for(DeviceListPopulateListener listener : populateListeners){
						listener.acceptNewDeviceList(tableEntries);
					}
				}
			});
		}
	}

	/**
	 * Alarm counts are queried only when the console reports a non-empty engine version string.
	 */
	private void updateAlarmStatus() {
		// Look up all current alarm states and notify the status panel.
		if(Console.getConsole().getEngineVersion().length() != 0)
		{
			doAlarmUpdate();
		}
	}

	/**
	 * For each device, reads its event count, then for events 1 to n reads whether each is in
	 * alarm (1). If so, it reads the category and tallies it by AlarmStatus. Any failed request
	 * returns at once, so the status panel is updated only when every query succeeds. Categories
	 * mapping to a status without a case, such as Normal, are only logged.
	 */
	private void doAlarmUpdate() {

		final Console console = Console.getConsole();
		final Snmp snmp = console.getSnmp();
		int config = 0, info = 0, off = 0, warn = 0, crit = 0;

		for(final ListTableEntry te : tableData.getAsReadOnlyList()){
			final int id = te.getDeviceID();
			VarKey vk = new VarKey(id, OidDefinitions.tlDevNumEvents, id);
			varbind vb = snmp.requestBlockingGetVarbinds(vk, true);
			if (vb == null)
			{
				log.info("DeviceListModel.updateAlarmStatus: error getting tlDevNumEvents");
				return;
			}
			final int numberOfAlarms = ((AsnInteger)vb.getValue()).getValue();
			for (int i=1; i <= numberOfAlarms; ++i)
			{
				VarKey alarmKey = new VarKey(id, OidDefinitions.tlDevEvtInAlarm, id, i);
				vb = snmp.requestBlockingGetVarbinds(alarmKey, true);
				if (vb == null)
				{
					return;
				}
				int inAlarm = ((AsnInteger)vb.getValue()).getValue();
				if (inAlarm == 1)
				{
					VarKey categoryKey = new VarKey(id, OidDefinitions.tlDevEvtCategory, id, i);
					vb = snmp.requestBlockingGetVarbinds(categoryKey, true);
					if (vb == null)
					{
						log.warn("Error getting tlDevEvtCategory");
						return;
					}
					final int status = ((AsnInteger)vb.getValue()).getValue();

					// An unknown category code is counted as Unconfigured.
					final AlarmStatus alarmStatus = AlarmStatus.get(status);
					switch(alarmStatus != null ? alarmStatus : AlarmStatus.Unconfigured){
						case Critical:
							crit++;
							break;
						case Warning:
							warn++;
							break;
						case Info:
							info++;
							break;
						case Offline:
							off++;
							break;
						case Unconfigured:
							config++;
							break;
						default:
							log.debug("Unsupported status: " + status);
					}
				}
			}
		}

		final StatusPanel statusPanel = console.getStatusPanel();
		if(statusPanel != null){
			// Argument order is warning, critical, offline, info, unconfigured, which differs from
			// the order the counters are declared in.
			statusPanel.updateAlarmStatus(warn, crit, off, info, config);
		}

	}
	/**
	 * Insertion boundaries while building a list, which stays ordered Critical, Warning, Offline,
	 * Info, Normal, Unconfigured. Each spot is the row index where the next entry of that status
	 * goes; critSpot is never advanced, so it stays 0.
	 */
	private int critSpot;
	private int warnSpot;
	private int offlSpot;
	private int infoSpot;
	private int normSpot;
	private static final int REMOTE_INDEX_ZERO = 0;

	/**
	 * Resets the group boundaries together with creating the empty table, so every restart of a
	 * build gets both.
	 */
	private ListTable clearList() {
		critSpot = warnSpot = offlSpot = infoSpot = normSpot = 0;
		final ListTable newTableData = new ListTable();

		return newTableData;
	}

	/**
	 * The device number is 1-based and is the next row to fetch. The method returns false when
	 * the fetch fails or the Normal insert is rejected as a duplicate.
	 */
	private boolean populateOneRow(final ListTable newTableData) {
		// The row count doubles as the next device number, so numbering restarts at 1 after each
		// clearList.
		int deviceNumber = newTableData.size() + 1;
		final ListTableEntry lte = new ListTableEntry(deviceNumber, massCfgButtonListeners);
		if (lte.fetch())
		{
			// Clicking this row's button records its device ID as the mass-config reference and
			// repaints the table.
			lte.addMassCfgButtonListeners(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					massConfigRef = lte.getDeviceID();
					fireTableDataChanged();
				}
			});
			if(lte.getMassCfgRefButton() != null){
				grpMassConfigRef.add(lte.getMassCfgRefButton());
			}
			log.debug(String.format("DeviceListModel.populate: adding device (%s)", lte));
			// Normal rows go to the front of the Normal group, because normSpot is not advanced
			// for them. The add result is returned, so a duplicate Normal entry counts as a failed
			// row.
			if(lte.getStatus() == AlarmStatus.Normal){
				// go ahead and append the item
				return newTableData.add(normSpot, lte);
			} else {
				insertByStatus(lte, newTableData);
			}
			
			return true;
		}
		return false;
	}

	/**
	 * Inserts at the start of the entry's status group and moves each later group's boundary by
	 * one when the add succeeds. E.g. fetching Warning, Critical, Offline gives [W] with offline,
	 * info and normal spots 1. Then [C, W] with warnSpot 1 and the others 2, then [C, W, O] with
	 * info and normal spots 3.
	 */
	private void insertByStatus(ListTableEntry te, ListTable newTableData) {
		
		switch(te.getStatus()){
			case Critical:
				if(newTableData.add(critSpot, te)){
					warnSpot++;
					offlSpot++;
					infoSpot++;
					normSpot++;
				}
				break;
			case Warning:
				if(newTableData.add(warnSpot, te)){
					offlSpot++;
					infoSpot++;
					normSpot++;
				}
				break;
			case Info:
				if(newTableData.add(infoSpot, te)){
					normSpot++;
				}
				break;
			case Offline:
				if(newTableData.add(offlSpot, te)){
					infoSpot++;
					normSpot++;
				}
				break;
			// Unconfigured rows are appended after every group, so no boundary moves.
			case Unconfigured:
				newTableData.add(te);
				break;
			// Any other status goes to row 0 without advancing any spot.
			default:
				log.info("Invalid status received (te.status = " + te.getStatus() + ')');
				newTableData.add(0,te);			
		}
	}
	/**
	 * Returns null for a device ID not in the current table.
	 */
	public String getIpAddress(int deviceID) {
		ListTableEntry entry = tableData.getByDeviceID(deviceID);
		if(entry == null){
			return null;
		}
		return entry.getIpAddress();
	}
	public ListTableEntry getTableEntry(int deviceID) {
		return tableData.getByDeviceID(deviceID);
	}
	public ListTableEntry getByRow(int row) {
		return tableData.get(row);
	}
	/**
	 * Every direction flag flips on each call, whatever column is chosen. So repeated sorts
	 * alternate direction, and sorting one column also flips the others. A column without a
	 * comparator leaves the rows unchanged but still flips the flags.
	 */
	public void sortAllRowsBy(int colIndex)
	{
		blnAscColStatus = (!blnAscColStatus);
		blnAscColIP = (!blnAscColIP);
		blnAscColMac = (!blnAscColMac);
		blnAscColHost = (!blnAscColHost);
		blnAscColModel = (!blnAscColModel);
		blnAscColLoc = (!blnAscColLoc);
		blnAscColType = (!blnAscColType);
		blnAscColVer = (!blnAscColVer);

		final Comparator<ListTableEntry> comp = getComparator(colIndex);
		if(comp != null){
			synchronized (this) {
				tableData.sort(comp);
			}
			fireTableDataChanged();

			// Renumbering after the sort makes each entry's row number match its new position
			// again.
			int i = 0;
			for(ListTableEntry entry : tableData){
				entry.setRowNumber(i++);
			}
			log.debug("[DeviceListModel.sortAllRows] calling notifyPopulateListeners");
			notifyPopulateListeners();
		}
	}

	/**
	 * The mass-config column, or any other column without a case here, yields null.
	 */
	private Comparator<ListTableEntry> getComparator(int colIndex) {
		Comparator<ListTableEntry> comp;
		switch (ListViewColumn.values()[colIndex]) {
		  case Status:		comp = new CompareListTableEntriesByStatus(blnAscColStatus);        break;
	      case IpAddress:		comp = new CompareListTableEntriesByHostAddress(blnAscColIP);       break;
	      case MacAddress:	comp = new CompareListTableEntriesByMAC(blnAscColMac);     break;
	      case HostName:	comp = new CompareListTableEntriesByHostName(blnAscColHost);    break;
	      case ModelName:	comp = new CompareListTableEntriesByModelName(blnAscColModel);  break;
	      case Location:	comp = new CompareListTableEntriesByLocation(blnAscColLoc);  break;
	      case EngineType:comp = new CompareListTableEntriesByEngineType(blnAscColType); break;
	      case Version:		comp = new CompareListTableEntriesByEngineVersion(blnAscColVer);  break;
	      default: 			comp = null;
	                       						log.debug("Unsupported col #" + colIndex);
		}
		return comp;
	}
	/**
	 * Checks run in this order: the engine critical state must be readable and 0, then the size
	 * limit, then each row's remote index. Rows leave the local table only once every row has
	 * passed, last to first so that earlier row indexes stay valid.
	 */
	public synchronized int processRemove(int[] selrows) {		
		// A set, so two selected rows with the same remote index lead to one remote removal.
		final Set<Integer> remoteIDs = new HashSet<Integer>(selrows.length);
		final Console console = Console.getConsole();
		final Snmp snmp = console.getSnmp();
		
		// All checks that can fail run before any row is removed, so a rejected request leaves the
		// table untouched.
		VarKey vk = new VarKey(0, OidDefinitions.tlEngineCriticalStates, 0);
		varbind vb = snmp.requestBlockingGetVarbinds(vk, true);
		if (vb == null)
		{
			// Removal can't be allowed if the critical state can't be determined
			Debug.showEngineStateError();
			return ENGINE_CRITICAL_STATE;
		}
	
		final int engstate = ((AsnInteger)vb.getValue()).getValue();
		// Any positive critical state counts as busy; only 0 lets removal go on.
		if(engstate > 0){
			Debug.showEngineBusyError();
			return ENGINE_BUSY;
		}
		
		if(selrows.length > MAX_SIMULT_REMOVE){
			Debug.showRemoveTooManyError(console, log);
			return ATTEMPTED_REMOVE_OF_TOO_MANY;
		}
		for(int i = selrows.length - 1; i >= 0; --i){

			// tableData.get gives null for rows past the end, so every selected row must exist in
			// the current table.
			int devID = tableData.get(selrows[i]).getDeviceID();
			vk = new VarKey(devID, OidDefinitions.tlDevRemoteIndex, devID);
			vb = snmp.requestBlockingGetVarbinds(vk, true);
			if(vb == null){
				Debug.showRemoteIndexError(console, log);
				return REMOTE_INDEX_RETRIEVAL_ERROR;
			}
			final int remoteID = ((AsnInteger)vb.getValue()).getValue();
			// A remote index of 0 is answered with ATTEMPTED_REMOVE_OF_LOCAL_DEVICE, and the first
			// such row stops the whole request.
			if(remoteID == REMOTE_INDEX_ZERO){
				Debug.showRemoveLocalError(console, log);
				return ATTEMPTED_REMOVE_OF_LOCAL_DEVICE;
			}
			remoteIDs.add(remoteID);
		}
		// Going from the last selected index down keeps the lower indexes valid only when selrows
		// is in ascending order.
		for(int i = selrows.length - 1; i >= 0; --i){
			tableData.remove(selrows[i]);
		}

		publishRemoveResults(new ArrayList<Integer>(remoteIDs), snmp);

		return REMOVE_SUCCESS;
	}

	/**
	 * Sorts the remote indexes ascending, then writes the value 6 to each one's remote row status
	 * from the highest index down; e.g. {2, 7, 4} is sent as 7, 4, 2. Afterwards listeners and the
	 * table are notified.
	 */
	private void publishRemoveResults(ArrayList<Integer> remoteIDs, Snmp snmp) {
		Collections.sort(remoteIDs, new Comparator<Integer>(){
			public int compare(Integer o1, Integer o2) {
				return o1 - o2;
			}
		});
		for(int i = remoteIDs.size() - 1; i >= 0; --i){
			snmp.requestBlockingSet((new VarKey(0, OidDefinitions.tlDevRemoteRowStatus, remoteIDs.get(i))), 6);
		}
		log.debug("[DeviceListModel.publishRemoveResults] calling notifyPopulateListeners()");	
		notifyPopulateListeners();
		fireTableDataChanged();
	}
	/**
	 * Static and blocking: reads the auto-discovery community table value from the engine and
	 * returns its text, or null when the request fails.
	 */
	public static String getScanCommStr() {
		final Console console = Console.getConsole();
		final Snmp snmp = console.getSnmp();
		varbind vb = snmp.requestBlockingGetVarbinds(new VarKey(0, OidDefinitions.tlEngIpAutoDiscoverCommunityTable, 0), true);
	      if (vb == null)
	      {
	         log.info("DeviceListModel.getScanCommStr: error getting tlEngIpAutoDiscoverCommunityTable");
	         return null;
	      }
		return ((AsnOctets)vb.getValue()).getValue();
	}

	/**
	 * Rows past the end put null into the result rather than throwing.
	 */
	public List<ListTableEntry> getRows(int[] rows) {
		List<ListTableEntry> entries = new ArrayList<ListTableEntry>(rows.length);
		for(int row : rows){
			entries.add(tableData.get(row));
		}
		return entries;
	}

	public int size() {
		return tableData.size();
	}
	//FIXME: DNS lookups are non-deterministic - fix this condition
	public String getHostByMAC(String mac){
		return tableData.getHostByMAC(mac);
	}
	public int getMassConfigRef() {
		return massConfigRef;
	}
	public void setMassConfigRef(int massConfigRef) {
		this.massConfigRef = massConfigRef;
	}
	public void addMassCfgButtonListener(ActionListener listener){
		massCfgButtonListeners.add(listener);
	}
	/**
	 * Set before a repopulate to hold back populate listeners until the table has that many rows.
	 */
	public static void setDiscoveredNumDevices(int devicesFound) {
		devicesFoundDuringDiscovery = devicesFound;
	}

	/**
	 * Both a new device list and a reset of all devices trigger a full repopulate; other events
	 * are only logged.
	 */
	public void processConsoleEvent(ConsoleEvent e) {
		switch(e.getCEID()){
			case NEW_DEVLIST:
			case RESET_ALLDEVICES:
				log.debug("[DeviceListModel.processConsoleEvent] calling populate() for event=" + e.getCEID());
				populate();
				break;
			default:
				log.debug("Unsupported console event: " + e.getCEID());					    	 				
		}
	}
}
