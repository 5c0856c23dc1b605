package com.renvirel.paconsole.view.settings;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.controller.ConsoleEvent;
import com.renvirel.paconsole.controller.ConsoleListener;
import com.renvirel.paconsole.controller.VariableEvent;
import com.renvirel.paconsole.controller.VariableListener;
import com.renvirel.paconsole.model.AbstractEditVector;
import com.renvirel.paconsole.model.DelayData;
import com.renvirel.paconsole.model.EvtRecord;
import com.renvirel.paconsole.model.IPRecord;
import com.renvirel.paconsole.model.IntervalData;
import com.renvirel.paconsole.model.VarKey;
import com.renvirel.paconsole.model.VarRecord;
import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.paconsole.utilities.gui.TlOptionPane;
import com.renvirel.paconsole.view.OutputModule;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.text.Document;

import org.apache.log4j.Logger;

import uk.co.westhawk.snmp.stack.AsnObjectId;

/**
 * The <i>ModBEvt</i> Class defines the configuration module for
 * setting events.
 *
 * @see Console
 */
public class ModBEvt extends OutputModule 
	implements ListSelectionListener,
		TableModelListener,
		ChangeListener,
		ItemListener,
		VariableListener,
		ActionListener,
		DocumentListener,
		ConsoleListener
{
	private static final Logger log  = Debug.getLog(ModBEvt.class);

	/**
	 * Row positions in the action table. buildActionData adds rows in exactly this order, so a row
	 * index read from the table or its selection model equals one of these constants, and the
	 * switches in valueChanged, tableChanged, PopupSettingDialog and select depend on that match.
	 * ACT_LOADRAMP and ACT_LOADSHED are never added as rows, so they appear only in switch cases.
	 */
	private static final int ACT_BROADCAST	= 0;
	private static final int ACT_SHUTDOWN	= 1;
	private static final int ACT_CONTNOTIFY	= 2;
	private static final int ACT_SNMPNOTIFY	= 3;
	private static final int ACT_EXECUTE	= 4;
	private static final int ACT_LOG        = 5;
	private static final int ACT_SETOID     = 6;
	private static final int ACT_LOADRAMP   = 7;
	private static final int ACT_LOADSHED   = 8;
	/**
	 * Column positions in the action table model: the checkbox status column and the localized
	 * action name column, matching the two header entries built in the constructor.
	 */
	private static final int ACT_COL_STATUS = 0;
	private static final int ACT_COL_ACTION = 1;
	// This is in seconds
	private static final int RECOMMENDED_OS_SDTIME = 120;

	/**
	 * Left-hand list of device events. Its selection model drives thisSelection, and its index
	 * order matches the order of records in editData, because EditData.populate builds one record
	 * per list entry in list order.
	 */
	private EventSelection evtList;
	/**
	 * Caption for the action panel border, rebuilt by buildActionData to read nothing, one quoted
	 * event name, or many.
	 */
	private String actionTitle;
 	private TitledBorder actionBorder;
	private JPanel pnlAction;
	private Vector<String> actionHeader;
	/**
	 * Rows shown by actionModel, one ActionRecord per action in the order of the ACT_ constants;
	 * empty while no event is selected.
	 */
	private Vector<ActionRecord> actionData;
	private AbstractTableModel actionModel;
	private JTable actionTable;
	private ListSelectionModel actionSelectionModel;
	private JButton btnSettings;
	/**
	 * Each settings dialog is created the first time PopupSettingDialog needs it and reused
	 * afterwards. Until then the field is null, which is why every listener that compares a source
	 * against a dialog's components checks for null first.
	 */
	private ModBEvtBC dlgBC;
	private ModBEvtSD dlgSD;
	private ModBEvtCN dlgCN;
	private ModBEvtSN dlgSN;
	private ModBEvtEC dlgEC;
	private ModBEvtOS dlgOS;
	/**
	 * Shared converters between display strings and integer delays or intervals, used by the
	 * dialogs and by EditRecord in both directions.
	 */
	private DelayData delayData;
	private IntervalData intervalData;
	/**
	 * Edit buffer holding one EditRecord per listed event, plus the merged values shown for the
	 * current selection.
	 */
	public EditData editData;
	/**
	 * Entries are 0-based positions valid in both evtList and editData, filled in ascending order
	 * by valueChanged; EMPTY_INT stands for no selection.
	 */
	private int[] thisSelection;	// Event indices to modify
	/**
	 * When false, writing the combined Shutdown checkbox leaves the separate OS and device
	 * shutdown bits as they are. itemStateChanged clears it only around its own update of that
	 * checkbox.
	 */
	private boolean propagate;

    private Console myconsole;

	/**
	 * One zero-length array stands for an empty selection or an empty contact list wherever one is
	 * needed.
	 */
	private static final int[] EMPTY_INT = new int[0];

	/**
	 * Builds the data objects, the action table and the layout, then attaches listeners and loads
	 * the edit records. Dirty tracking is off from before layout until the final statement, so
	 * component setup and editData.populate are not counted as user edits.
	 */
	public ModBEvt(Console caller, String className, ImageIcon icon) {
		super(className, icon);

        myconsole = caller;

		actionTitle = Console.getLocalString("BEvt_SettingsFor") + " " + Console.getLocalString("BEvt_Nothing");
		actionBorder = BorderFactory.createTitledBorder(actionTitle);
		propagate = true;
		
		btnSettings = new JButton(Console.getLocalString("BEvt_Settings"));
		// Starts with nothing selected, so the buildActionData call below produces an empty table
		// and a disabled Settings button.
		thisSelection = EMPTY_INT;

		log.debug("ModBEvt: Creating components");

		// Create the data and list components
		delayData = new DelayData();
		intervalData = new IntervalData();
		evtList = new EventSelection(myconsole);
		editData = new EditData(this);

		actionHeader = new Vector<String>(); 
		actionHeader.add(Console.getLocalString("BEvt_ColStatus"));
		actionHeader.add(Console.getLocalString("BEvt_ColName"));

		actionData = new Vector<ActionRecord>();
		// The model reads actionHeader and actionData directly, so both must exist before the
		// JTable asks it for columns and rows.
		actionModel = new ActionTableModel(this);
		actionTable = new JTable(actionModel);
		actionTable.setOpaque(false);
		// Runs after the table exists so fireTableDataChanged reaches it; with the empty selection
		// it leaves zero rows.
		buildActionData();
		actionTable.setRowSelectionAllowed(true);
		actionTable.setColumnSelectionAllowed(false);
		// Single selection keeps getMinSelectionIndex equal to the one chosen action row, which
		// valueChanged and the Settings button both rely on.
		actionTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The status column holds only a checkbox, so it is kept narrow and fixed.
		actionTable.getColumnModel().getColumn(0).setMaxWidth(50);
		actionTable.getColumnModel().getColumn(0).setResizable(false);

        // A double-click opens the same dialog as the Settings button for the row under the
        // pointer. A click below the last row gives row -1, which PopupSettingDialog ignores.
        actionTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    Point p = e.getPoint();
                    int row = actionTable.rowAtPoint(p);
                    ModBEvt.this.PopupSettingDialog(row);
                }
            }
        });
		
		JScrollPane spAction = new JScrollPane(actionTable);
		spAction.setOpaque(false);
		spAction.getViewport().setOpaque(false);
		// Kept so valueChanged can tell action-row selection changes apart from event-list and
		// contact-list changes by identity.
		actionSelectionModel = actionTable.getSelectionModel();
		actionSelectionModel.addListSelectionListener(this);

		pnlAction = new JPanel();
		pnlAction.setOpaque(false);
	
		// Enables tracking just long enough to clear the dirty flag, then turns it off so listener
		// callbacks triggered while components are built and populated fall through their
		// isDirtyEnabled checks.
		editData.setDirtyEnabled(true);
		editData.setDirty(false);
		editData.setDirtyEnabled(false);

		// Loads the events before editData.populate runs at the end, which builds one EditRecord
		// per listed event.
		evtList.populate();

		log.debug("ModBEvt: Laying out components");

  		// Left half holds the event list, right half the action panel.
  		panel.setLayout(new GridLayout(1, 2));

		// The left hand column
		panel.add(evtList);
			
		// The right hand column - top
		panel.add(pnlAction);
		pnlAction.setBorder(BorderFactory.createTitledBorder(actionBorder));
		pnlAction.setLayout(new GridBagLayout());
		// The table spans all three grid columns and takes all spare space; Settings, Apply and
		// Cancel share the row beneath it, with Settings given the larger horizontal weight.
		GridBagConstraints cAction = new GridBagConstraints();
		cAction.insets = new Insets(5, 5, 5, 5);
		// First column
		cAction.gridx = 0;
		cAction.gridy = 0;
		cAction.gridwidth = 3;
		cAction.gridheight = 1;
		cAction.weightx = 1.0;
		cAction.weighty = 1.0;
		cAction.fill = GridBagConstraints.BOTH;
        pnlAction.add(spAction, cAction);
		cAction.gridx = 0;
		cAction.gridy = 1;
		cAction.gridwidth = 1;
		cAction.gridheight = 1;
		cAction.weightx = 1.0;
		cAction.weighty = 0.0;
		cAction.fill = GridBagConstraints.NONE;
        pnlAction.add(btnSettings, cAction);
		// Second column
		cAction.gridx = 1;
		cAction.gridy = 1;
		cAction.gridwidth = 1;
		cAction.gridheight = 1;
		cAction.weightx = 0.3;
		cAction.weighty = 0.0;
		cAction.fill = GridBagConstraints.NONE;
        pnlAction.add(editData.btnApply, cAction);
		// Third column
		cAction.gridx = 2;
		cAction.gridy = 1;
		cAction.gridwidth = 1;
		cAction.gridheight = 1;
		cAction.weightx = 0.3;
		cAction.weighty = 0.0;
		cAction.fill = GridBagConstraints.NONE;
        pnlAction.add(editData.btnCancel, cAction);

		log.debug("ModBEvt: Components laid out");

		// Listeners are attached only after layout and population, so none of the setup steps
		// above reach the handlers.
		evtList.addConsoleListener(this);
        evtList.addListSelectionListener(this);
        actionModel.addTableModelListener(this);
		btnSettings.addActionListener(this);
		editData.btnApply.addActionListener(this);
		editData.btnCancel.addActionListener(this);

		// Builds the edit records for the loaded events and clears the dirty flag.
		editData.populate();

		// From here on, user changes in the table and dialogs are recorded as edits.
		editData.setDirtyEnabled(true);
	}

	/**
	 * Rebuilds the action rows and border title for the current thisSelection. It first removes
	 * this module's variable listeners for every event row and registers them again for all rows
	 * only when exactly one event is selected, so device updates flow in only for single
	 * selections. Example: thisSelection {0, 2} gives the many title and six or seven unchecked
	 * rows with no variable listeners, while an empty selection gives zero rows and a disabled
	 * Settings button.
	 */
	private void buildActionData() {
		log.debug("ModBEvt.buildActionData:");

		actionData.clear();
		unlistenEventVars();

		int selSize = thisSelection.length;

		if (selSize == 0) {
			log.debug("ModBEvt.buildActionData: No selection, no data");
			actionTitle = Console.getLocalString("BEvt_SettingsFor") + " " + Console.getLocalString("BEvt_Nothing");
			btnSettings.setEnabled(false);
		}
		else {
			if (selSize == 1) {
				// Single event selected
				int ndx = evtList.getSelectionModel().getMinSelectionIndex();
				log.debug("ModBEvt.buildActionData: One event selected,ndx=" + ndx);
                String name;
				if (ndx != -1) {
                    name = evtList.getEventAt(ndx).getName();
					log.debug("ModBEvt.buildActionData: event at ndx=" + name);
				}
				else {
					log.debug("ERR: ModBEvt.buildActionData: No event at " + ndx);
					name = "";
				}

				actionTitle = Console.getLocalString("BEvt_SettingsFor") + " \"" + name + '"';

				// Start listening to event vars
				log.debug("ModBEvt.buildActionData: calling listenToEventVars()");
				// Registers for every event row, not only the selected one; processVariableEvent
				// later matches each update to its event by row.
				listenToEventVars();
			}
			else {
				log.debug("ModBEvt.buildActionData: Many events selected");
				actionTitle = Console.getLocalString("BEvt_SettingsFor") + " " + Console.getLocalString("BEvt_Many");
			}

			// Order must follow the ACT_ constants because row index and action constant are used
			// interchangeably throughout the module.
			add("BEvt_ActBroadcast", ACT_BROADCAST);
			add("BEvt_ActShutdown", ACT_SHUTDOWN);
			add("BEvt_ActContNotify", ACT_CONTNOTIFY);
			add("BEvt_ActSNMPNotify", ACT_SNMPNOTIFY);
			add("BEvt_ActExecute", ACT_EXECUTE);
			add("BEvt_ActLog", ACT_LOG);
            // The Set OID row is added only for engine versions that isPanmsRelease accepts;
            // otherwise the table has six rows and row ACT_SETOID does not exist.
            if (Console.isPanmsRelease(myconsole.getEngineVersion())) {
    			add("BEvt_ActSetOID", ACT_SETOID);
            }
		}
		// The panel's border wraps actionBorder, so changing this title relabels the panel once it
		// is repainted.
		actionBorder.setTitle(actionTitle);
		// Tells the table every row changed, which also makes it pick up the new row count.
		actionModel.fireTableDataChanged();
	}

	/**
	 * Appends a row with a localized name and an unchecked status; select later writes the real
	 * status.
	 */
	private void add(String key, int action) {
		actionData.add(new ActionRecord(Console.getLocalString(key), action));
	}

    /**
     * Registers this module for one per-event variable of the active device. The key holds the
     * active device in two positions plus the 1-based event row, and the label joins the name,
     * device and row, for example tlDevEvtNotifyDelay followed by the device and 3 for row 3.
     */
    private void listenToEventVar(int row, AsnObjectId asnoid, String strname) {
  		VarKey key = new VarKey(myconsole.getActiveDevice(), asnoid, myconsole.getActiveDevice(), row);
		VarRecord var = new VarRecord(myconsole, key, 2, strname + "." + myconsole.getActiveDevice() + "." + row);
        myconsole.addVar(var, this);
    }

	/**
	 * Uses rows 1 through getCount, while evtList positions are 0-based; processVariableEvent
	 * bridges the two by comparing EvtRecord.getRow with the variable's row.
	 */
	private void listenToEventVars() {
		log.debug("ModBEvt.listenToEventVars:");

		for (int i = 1; i <= evtList.getCount(); i++) {
            listenToEventVar(i, OidDefinitions.tlDevEvtActionMask, "tlDevEvtActionMask");
            listenToEventVar(i, OidDefinitions.tlDevEvtBroadcastDelay, "tlDevEvtBroadcastDelay");
            listenToEventVar(i, OidDefinitions.tlDevEvtBroadcastInterval, "tlDevEvtBroadcastInterval");
            listenToEventVar(i, OidDefinitions.tlDevEvtNotifyDelay, "tlDevEvtNotifyDelay");
            listenToEventVar(i, OidDefinitions.tlDevEvtNotifyInterval, "tlDevEvtNotifyInterval");
            listenToEventVar(i, OidDefinitions.tlDevEvtSNMPDelay, "tlDevEvtSNMPDelay");
            listenToEventVar(i, OidDefinitions.tlDevEvtSNMPInterval, "tlDevEvtSNMPInterval");
            listenToEventVar(i, OidDefinitions.tlDevEvtExecCmdDelay, "tlDevEvtExecCmdDelay");
            listenToEventVar(i, OidDefinitions.tlDevEvtOSDelay, "tlDevEvtOSDelay");
            listenToEventVar(i, OidDefinitions.tlDevEvtDeviceDelay, "tlDevEvtDeviceDelay");
            listenToEventVar(i, OidDefinitions.tlDevEvtNotifyContacts, "tlDevEvtNotifyContacts");
            listenToEventVar(i, OidDefinitions.tlDevEvtTrapContacts, "tlDevEvtTrapContacts");
            listenToEventVar(i, OidDefinitions.tlDevEvtSetSnmpContacts, "tlDevEvtSetSnmpCont");
            listenToEventVar(i, OidDefinitions.tlDevEvtSetSnmpType, "tlDevEvtSetSnmpTypeSet");
            listenToEventVar(i, OidDefinitions.tlDevEvtSetSnmpDelaySet, "tlDevEvtSetSnmpDelaySet");
            listenToEventVar(i, OidDefinitions.tlDevEvtSetSnmpDelayClr, "tlDevEvtSetSnmpDelayClr");
		}
	}

    /**
     * Looks up the variable under the same key listenToEventVar built; if no such variable is
     * registered, nothing is removed.
     */
    private void unlistenEventVar(int row, AsnObjectId asnoid) {
        VarRecord var = myconsole.getVar( new VarKey(myconsole.getActiveDevice(), asnoid, myconsole.getActiveDevice(), row));
        if (var != null) {
            var.removeVariableListener(this);
        }
    }

	/**
	 * Mirrors listenToEventVars over the same sixteen OIDs for rows 1 through getCount, so each
	 * listener added for a row is removed before the next rebuild.
	 */
	private void unlistenEventVars() {
		log.debug("EventSelection.unlistenEventVars:");

	    for (int i = 1; i <= evtList.getCount(); i++) {
            unlistenEventVar(i, OidDefinitions.tlDevEvtActionMask);
            unlistenEventVar(i, OidDefinitions.tlDevEvtBroadcastDelay);
            unlistenEventVar(i, OidDefinitions.tlDevEvtBroadcastInterval);
            unlistenEventVar(i, OidDefinitions.tlDevEvtNotifyDelay);
            unlistenEventVar(i, OidDefinitions.tlDevEvtNotifyInterval);
            unlistenEventVar(i, OidDefinitions.tlDevEvtSNMPDelay);
            unlistenEventVar(i, OidDefinitions.tlDevEvtSNMPInterval);
            unlistenEventVar(i, OidDefinitions.tlDevEvtExecCmdDelay);
            unlistenEventVar(i, OidDefinitions.tlDevEvtOSDelay);
            unlistenEventVar(i, OidDefinitions.tlDevEvtDeviceDelay);
            unlistenEventVar(i, OidDefinitions.tlDevEvtNotifyContacts);
            unlistenEventVar(i, OidDefinitions.tlDevEvtTrapContacts);
            unlistenEventVar(i, OidDefinitions.tlDevEvtSetSnmpContacts);
            unlistenEventVar(i, OidDefinitions.tlDevEvtSetSnmpType);
            unlistenEventVar(i, OidDefinitions.tlDevEvtSetSnmpDelaySet);
            unlistenEventVar(i, OidDefinitions.tlDevEvtSetSnmpDelayClr);
		}
	}

	/**
	 * Save pending changes if the system is ready
	 * 
	 * @return false if the user declined the validation warning
	 */
	public boolean saveChanges(boolean force) {
		// When the system is not ready nothing is validated or saved and true is returned, so
		// callers see no refusal. Otherwise validate can stop the save when the user cancels a
		// shutdown timing warning, and force is handed unchanged to editData.saveChanges.
		log.debug("ModBEvt.saveChanges, force = " + force);

	    // Save our own settings if system is ready
		if (myconsole.isSysReady()) {
		    if (!editData.validate()) {
                return false;
            }
			editData.saveChanges(force);
		}

		return true;
	}

	// ====================================================
	// Method: valueChanged()
	// Overloaded from the ListSelectionListener interface
	// ====================================================
	public void valueChanged(ListSelectionEvent e) {
        // Dispatches by source. The event list's selection rebuilds the view, the action table's
        // selection enables or disables Settings, and the contact tables of the SNMP and Set OID
        // dialogs or the list named CNList store their selected rows as contacts and mark the data
        // dirty. Adjusting events are skipped, so a drag produces one update when it ends.
        Object src = e.getSource();
		log.debug("ModBEvt.valueChanged: event = " + e.toString() + ", source = " + src.getClass().getName());

		if (src instanceof ListSelectionModel) {
		    ListSelectionModel model = (ListSelectionModel)src;
			log.debug("ModBEvt.valueChanged: model.getValueIsAdjusting()= " + model.getValueIsAdjusting());
		    if (model.getValueIsAdjusting()) {
			  	// Ignore adjusting events
				log.debug("ModBEvt.valueChanged: return out this function");
		    	return;
			}

			log.debug("ModBEvt.valueChanged: evtList.getSelectionModel()=" + evtList.getSelectionModel());
            // Rebuilds thisSelection by scanning every list index; with five events and rows 1 and
            // 3 selected it becomes {1, 3}. buildActionData must run before select, because select
            // writes into the rows buildActionData has just created.
            if (model == evtList.getSelectionModel()) {
                log.debug("ModBEvt.valueChanged: model=evtList.getSelectionModel=" + model.toString());
                Vector<Integer> sel = new Vector<Integer>();
                for (int i = 0; i < evtList.getCount(); i++) {
                    if (model.isSelectedIndex(i)) {
                        sel.add(i);
                    }
                }
                int size = sel.size();
                thisSelection = new int[size];
                for (int i = 0; i < size; i++) {
                    thisSelection[i] = sel.elementAt(i).intValue();
                }

                buildActionData();
                editData.select();
                // Repaint shows the retitled border and the new checkbox values.
                pnlAction.repaint();
            } else if (model == actionSelectionModel) {
                int sel = model.getMinSelectionIndex();
                log.debug("ModBEvt.valueChanged: model == actionSelectionModel: sel=" + sel);
                // Settings is enabled only for rows that have a dialog in PopupSettingDialog; -1
                // means no action row is selected.
                switch (sel) {
                    case -1:
                    case ACT_LOG:
                    case ACT_LOADRAMP:	
                    case ACT_LOADSHED:	
                        btnSettings.setEnabled(false);	
                        break;
                    case ACT_BROADCAST:	
                    case ACT_SHUTDOWN:
                    case ACT_CONTNOTIFY:
                    case ACT_SNMPNOTIFY:
                    case ACT_EXECUTE:
                    case ACT_SETOID:
                    default:
                        btnSettings.setEnabled(true);
                        break;
                }
            } else if (dlgSN != null && model == dlgSN.ipList.ipSelectionModel) {
                log.debug("ModBEvt.valueChanged: Contact selection changed (dlgSN).");
                int[] sel = dlgSN.ipList.ipTable.getSelectedRows();
                // The contact setters only store values, so the edit is marked dirty here.
                editData.setSNContacts(sel);
                editData.setDirty(true);
            } else if (dlgOS != null && model == dlgOS.ipList.ipSelectionModel) {
                log.debug("ModBEvt.valueChanged: Contact selection changed (dlgOS).");
                int[] sel = dlgOS.ipList.ipTable.getSelectedRows();
                editData.setOidContacts(sel);
                editData.setDirty(true);
            }
        } else if (src instanceof JList) {
		    JList list = (JList) src;
		    log.debug("ModBEvt.valueChanged: src instanceof JList");
			if (list.getValueIsAdjusting()) {
				return;
			}

			// The continued-notify contact list is recognized by its component name; JList sources
			// with any other name are ignored.
			if ("CNList".equals(list.getName())) {
				log.debug("ModBEvt.valueChanged: Contact selection changed (dlgCN).");
				int[] sel = list.getSelectedIndices();
				editData.setCNContacts(sel);
				editData.setDirty(true);
			}
		}
        else {
			log.info("ERR: ModBEvt.valueChanged: unexpected event source " + src.getClass().getName());
        }
	}

	// ======================================================
	// Method: processVariableEvent()
	// Overloaded from the VariableListener interface
	// ======================================================
	public void processVariableEvent(VariableEvent e) {
        // Applies one device variable update to the event whose row matches the variable's row,
        // then refreshes the view. If no event matches, the update lands on event 0. Branches test
        // with startsWith, so the first listed OID that prefixes the variable's OID wins, and
        // their order matters whenever one OID is a prefix of another.
        VarRecord var = (VarRecord) e.getSource();
		log.debug("ModBEvt.processVariableEvent: e=" + e.toString() + " var=" + var.toString());
		EvtRecord evt;
		evt =  evtList.getEventAt(0);

		for (int i=0;i<evtList.getCount();i++){
			EvtRecord oneEvt=  evtList.getEventAt(i);
			if (oneEvt.getRow() == var.getRow()){
				evt=oneEvt;
				break;
			}
		}

		log.debug("ModBEvt.processVariableEvent: evt.name=" + evt.getName());

		// An action mask change alters which actions are on, so the rows are rebuilt and
		// reselected; every other field only needs select to refresh the merged values.
		if (var.getKey().getOid().startsWith(OidDefinitions.tlDevEvtActionMask)) {
			log.debug("ModBEvt.processVariableEvent: calling evt.setActionMask,param=" + var.getIntValue());
			evt.setActionMask(var.getIntValue());
			log.debug("ModBEvt.processVariableEvent: calling buildActionData()");
			buildActionData();
			editData.select();
			pnlAction.repaint();
		}else if (var.getKey().getOid().startsWith(OidDefinitions.tlDevEvtBroadcastDelay)) {
			evt.setBroadcastDelay(var.getIntValue());
			editData.select();
		}else if (var.getKey().getOid().startsWith(OidDefinitions.tlDevEvtBroadcastInterval)) {
			evt.setBroadcastInt(var.getIntValue());
			editData.select();
		}else if (var.getKey().getOid().startsWith(OidDefinitions.tlDevEvtNotifyDelay)) {
			evt.setNotifyDelay(var.getIntValue());
			editData.select();
		}else if (var.getKey().getOid().startsWith(OidDefinitions.tlDevEvtNotifyInterval)) {
			evt.setNotifyInt(var.getIntValue());
			editData.select();
		}else if (var.getKey().getOid().startsWith(OidDefinitions.tlDevEvtSNMPDelay)) {
			evt.setTrapDelay(var.getIntValue());
			editData.select();
		}else if (var.getKey().getOid().startsWith(OidDefinitions.tlDevEvtSNMPInterval)) {
			evt.setTrapInt(var.getIntValue());
			editData.select();
		}else if (var.getKey().getOid().startsWith(OidDefinitions.tlDevEvtExecCmdDelay)) {
			evt.setExecDelay(var.getIntValue());
			editData.select();
		}else if (var.getKey().getOid().startsWith(OidDefinitions.tlDevEvtOSDelay)) {
			evt.setOSDelay(var.getIntValue());
			editData.select();
		}else if (var.getKey().getOid().startsWith(OidDefinitions.tlDevEvtDeviceDelay)) {
			evt.setDevDelay(var.getIntValue());
			editData.select();
		}else if (var.getKey().getOid().startsWith(OidDefinitions.tlDevEvtSetSnmpDelaySet)) {
			evt.setOidDelaySet(var.getIntValue());
			editData.select();
		}else if (var.getKey().getOid().startsWith(OidDefinitions.tlDevEvtSetSnmpDelayClr)) {
			evt.setOidDelayClr(var.getIntValue());
			editData.select();
		}else if (var.getKey().getOid().startsWith(OidDefinitions.tlDevEvtSetSnmpType)) {
			evt.setOidRaiseType(var.getIntValue());
			editData.select();
		}else if (var.getKey().getOid().startsWith(OidDefinitions.tlDevEvtNotifyContacts)) {
			// One contact per byte, stored 1-based
			int temp = var.getIntValue();
			int[] contacts;
			// The highest non-zero byte sets the array length, and every byte below it is read
			// too. Example: 0x00000302 gives two contacts {1, 2}; 0x00030000 gives three, {-1, -1,
			// 2}, since a zero byte becomes -1; 0 gives the shared empty array.
			if ((temp & 0xFF000000) != 0) {
				contacts = new int[4];
				contacts[0] = (temp & 0xFF)-1;
				contacts[1] = ((temp >> 8) & 0xFF)-1;
				contacts[2] = ((temp >> 16) & 0xFF)-1;
				contacts[3] = ((temp >> 24) & 0xFF)-1;
			}
			else if ((temp & 0xFF0000) != 0) {
				contacts = new int[3];
				contacts[0] = (temp & 0xFF)-1;
				contacts[1] = ((temp >> 8) & 0xFF)-1;
				contacts[2] = ((temp >> 16) & 0xFF)-1;
			}
			else if ((temp & 0xFF00) != 0) {
				contacts = new int[2];
				contacts[0] = (temp & 0xFF)-1;
				contacts[1] = ((temp >> 8) & 0xFF)-1;
			}
			else if ((temp & 0xFF) != 0) {
				contacts = new int[1];
				contacts[0] = (temp & 0xFF)-1;
			} else {
				contacts = EMPTY_INT;
			}
			// The decoded array replaces the event's notify contacts, and select then updates the
			// merged CNContacts.
			evt.setNtfyContacts(contacts);
			editData.select();
		}else if (var.getKey().getOid().startsWith(OidDefinitions.tlDevEvtTrapContacts)) {
			// Unlike notify contacts, trap contacts are written in place into the array
			// getTrapContacts returns. This OID fills slots 0 to 3 and each Ex OID below fills the
			// next four, so that array must be long enough for the highest slot written. A zero
			// byte becomes -1 here too; 0x00000005 yields {4, -1, -1, -1} in slots 0 to 3.
			int temp = var.getIntValue();
			int[] contacts;
			contacts=evt.getTrapContacts();
			contacts[0] = (temp & 0xFF)-1;
			contacts[1] = ((temp >> 8) & 0xFF)-1;
			contacts[2] = ((temp >> 16) & 0xFF)-1;
			contacts[3] = ((temp >> 24) & 0xFF)-1;

			evt.setTrapContacts(contacts);
			editData.select();
		}else if (var.getKey().getOid().startsWith(OidDefinitions.tlDevEvtSnmpContactsEx1)) {
			int temp = var.getIntValue();
			int[] contacts=evt.getTrapContacts();
			contacts[4] = (temp & 0xFF)-1;
			contacts[5] = ((temp >> 8) & 0xFF)-1;
			contacts[6] = ((temp >> 16) & 0xFF)-1;
			contacts[7] = ((temp >> 24) & 0xFF)-1;

			evt.setTrapContacts(contacts);
			editData.select();
		}else if (var.getKey().getOid().startsWith(OidDefinitions.tlDevEvtSnmpContactsEx2)) {
			int temp = var.getIntValue();
			int[] contacts=evt.getTrapContacts();
			contacts[8] = (temp & 0xFF)-1;
			contacts[9] = ((temp >> 8) & 0xFF)-1;
			contacts[10] = ((temp >> 16) & 0xFF)-1;
			contacts[11] = ((temp >> 24) & 0xFF)-1;

			evt.setTrapContacts(contacts);
			editData.select();
		}else if (var.getKey().getOid().startsWith(OidDefinitions.tlDevEvtSnmpContactsEx3)) {
			int temp = var.getIntValue();
			int[] contacts=evt.getTrapContacts();
			contacts[12] = (temp & 0xFF)-1;
			contacts[13] = ((temp >> 8) & 0xFF)-1;
			contacts[14] = ((temp >> 16) & 0xFF)-1;
			contacts[15] = ((temp >> 24) & 0xFF)-1;

			evt.setTrapContacts(contacts);
			editData.select();
		}else if (var.getKey().getOid().startsWith(OidDefinitions.tlDevEvtSnmpContactsEx4)) {
			int temp = var.getIntValue();
			int[] contacts=evt.getTrapContacts();
			contacts[16] = (temp & 0xFF)-1;
			contacts[17] = ((temp >> 8) & 0xFF)-1;
			contacts[18] = ((temp >> 16) & 0xFF)-1;
			contacts[19] = ((temp >> 24) & 0xFF)-1;

			evt.setTrapContacts(contacts);
			editData.select();
		}else if (var.getKey().getOid().startsWith(OidDefinitions.tlDevEvtSnmpContactsEx5)) {
			int temp = var.getIntValue();
			int[] contacts=evt.getTrapContacts();
			contacts[20] = (temp & 0xFF)-1;
			contacts[21] = ((temp >> 8) & 0xFF)-1;
			contacts[22] = ((temp >> 16) & 0xFF)-1;
			contacts[23] = ((temp >> 24) & 0xFF)-1;

			evt.setTrapContacts(contacts);
			editData.select();
		}else if (var.getKey().getOid().startsWith(OidDefinitions.tlDevEvtSnmpContactsEx6)) {
			int temp = var.getIntValue();
			int[] contacts=evt.getTrapContacts();
			contacts[24] = (temp & 0xFF)-1;
			contacts[25] = ((temp >> 8) & 0xFF)-1;
			contacts[26] = ((temp >> 16) & 0xFF)-1;
			contacts[27] = ((temp >> 24) & 0xFF)-1;

			evt.setTrapContacts(contacts);
			editData.select();
		}else if (var.getKey().getOid().startsWith(OidDefinitions.tlDevEvtSnmpContactsEx7)) {
			int temp = var.getIntValue();
			int[] contacts=evt.getTrapContacts();
			contacts[28] = (temp & 0xFF)-1;
			contacts[29] = ((temp >> 8) & 0xFF)-1;
			contacts[30] = ((temp >> 16) & 0xFF)-1;
			contacts[31] = ((temp >> 24) & 0xFF)-1;

			evt.setTrapContacts(contacts);
			editData.select();
		}else if (var.getKey().getOid().startsWith(OidDefinitions.tlDevEvtSetSnmpContacts)) {
			int temp = var.getIntValue();
			int[] contacts;
			if ((temp & 0xFF000000) != 0) {
				contacts = new int[4];
				contacts[0] = (temp & 0xFF)-1;
				contacts[1] = ((temp >> 8) & 0xFF)-1;
				contacts[2] = ((temp >> 16) & 0xFF)-1;
				contacts[3] = ((temp >> 24) & 0xFF)-1;
			}
			else if ((temp & 0xFF0000) != 0) {
				contacts = new int[3];
				contacts[0] = (temp & 0xFF)-1;
				contacts[1] = ((temp >> 8) & 0xFF)-1;
				contacts[2] = ((temp >> 16) & 0xFF)-1;
			}
			else if ((temp & 0xFF00) != 0) {
				contacts = new int[2];
				contacts[0] = (temp & 0xFF)-1;
				contacts[1] = ((temp >> 8) & 0xFF)-1;
			}
			else if ((temp & 0xFF) != 0) {
				contacts = new int[1];
				contacts[0] = (temp & 0xFF)-1;
			} else {
				contacts = EMPTY_INT;
			}
			evt.setOidContacts(contacts);
			editData.select();
		}
	}

	// ======================================================
	// Method: tableChanged()
	// Overloaded from the TableModelListener interface
	// ======================================================
	public void tableChanged(TableModelEvent e) {
        // Turns a status checkbox change into a change of the matching action bits for every
        // selected event. Only the first row of the event is read, which fits the single-cell
        // updates setValueAt fires. While dirty tracking is off nothing is written back, so values
        // the code pushes into the table do not become edits.
        Object src = e.getSource();

		log.debug("ModBEvt.tableChanged: event = " + e.toString() + ", source = " + src.getClass().getName());

		if (src instanceof AbstractTableModel) {
		    AbstractTableModel model = (AbstractTableModel)src;
			if (model == actionModel) {
			    int rowNdx = e.getFirstRow();
				int colNdx = e.getColumn();

				if (editData.isDirtyEnabled()) {	// Dirty should already enabled for table changes since using checkbox of table
					switch (colNdx) {
						case ACT_COL_STATUS:
						    log.debug("ModBEvt.tableChanged: Cell (" + rowNdx + ", " + colNdx + ")");
							boolean value = (Boolean)model.getValueAt(rowNdx, colNdx);

							// Row index doubles as action constant. Rows that match no case fall
							// to default and change nothing, yet the data is still marked dirty
							// below.
							switch (rowNdx) {
								case ACT_BROADCAST:
									editData.setBroadcast(value);
									break;

								case ACT_SHUTDOWN:
									editData.setShutdown(value);
									break;

								case ACT_CONTNOTIFY:
									editData.setContNotify(value);
									break;

								case ACT_SNMPNOTIFY:
									editData.setSNMPNotify(value);
									break;

								case ACT_EXECUTE:
									editData.setExecute(value);
									break;

								case ACT_LOG:
									editData.setLog(value);
									break;

								case ACT_SETOID:
									editData.setSetOid(value);
									break;

								default:
									break;
							}
							editData.setDirty(true);

						case ACT_COL_ACTION:
						default:
							break;
					}
				}
			}
		}
	}

	// ====================================================
	// Method: stateChanged()
	// Overloaded from the ChangeListener interface
	// ====================================================
	public void stateChanged(ChangeEvent e) {
        // Routes a spinner change to the EditData setter chosen by the spinner's component name;
        // each setter stores the value and writes it to every selected event. The value is cast to
        // String, so these spinners must hold string items in the display form delayData and
        // intervalData convert. An unknown name is logged and still marks the data dirty.
        Object src = e.getSource();

		log.debug("ModBEvt.stateChanged: event = " + e.toString() + ", source = " + src.getClass().getName());

        if (src instanceof JSpinner) {
            JSpinner sp = (JSpinner)src;

			log.debug("ModBEvt.stateChanged: " + sp.getValue());

			if (editData.isDirtyEnabled()) {	// If editdata is inhibited then this function is being called internally, ie from a select method
				if ("BCDelay".equals(sp.getName())) {
					editData.setBCDelay((String)sp.getValue());
				}else if ("BCInterval".equals(sp.getName())) {
					editData.setBCInterval((String)sp.getValue());
				}else if ("SDOSDelay".equals(sp.getName())) {
					editData.setSDOSDelay((String)sp.getValue());
				}else if ("SDDevDelay".equals(sp.getName())) {
					editData.setSDDevDelay((String)sp.getValue());
				}else if ("CNDelay".equals(sp.getName())) {
					editData.setCNDelay((String)sp.getValue());
				}else if ("CNInterval".equals(sp.getName())) {
					editData.setCNInterval((String)sp.getValue());
				}else if ("SNDelay".equals(sp.getName())) {
					editData.setSNDelay((String)sp.getValue());
				}else if ("SNInterval".equals(sp.getName())) {
					editData.setSNInterval((String)sp.getValue());
				}else if ("ECDelay".equals(sp.getName())) {
					editData.setECDelay((String)sp.getValue());
				}else if ("OidDelaySet".equals(sp.getName())) {
					editData.setOidDelaySet((String)sp.getValue());
				}else if ("OidDelayClr".equals(sp.getName())) {
					editData.setOidDelayClr((String)sp.getValue());
				} else {
					log.info("ERR: ModBEvt.stateChanged: Unrecognized SpinnerListModel");
				}
				editData.setDirty(true);
			}
        }
    }

	// ======================================================
	// Method: itemStateChanged()
	// Overloaded from the ItemListener interface
	// ======================================================
	public void itemStateChanged(ItemEvent e) {
        // Handles the two shutdown checkboxes and the two Set OID type combo boxes, each
        // identified by its component name.
        Object src = e.getSource();
		log.debug("ModBEvt.itemStateChanged: ID = " + e.getID() + ", event = " + e.toString() + ", source = " + src.getClass().getName());

		if (src instanceof JCheckBox) {
		    JCheckBox cb = (JCheckBox)src;
			log.debug("ModBEvt.itemStateChanged: " + cb.getText() + "  pressed");

			if (editData.isDirtyEnabled()) {	// If editdata is inhibited then this function is being called internally, ie from a select method
				if ("SDOSEnabled".equals(cb.getName())) {
					if (cb.isSelected()) {
						editData.setSDOSEnabled(true);
					}
					else {
						editData.setSDOSEnabled(false);
					}

					// The combined Shutdown row is on when either part is on, so OS off and device
					// on gives true. propagate is cleared around the write so that setValueAt, and
					// EditRecord.setShutdown reached through the cell update it fires, leave the
					// two separate bits as just set.
					boolean sd=(editData.SDOSEnabled || editData.SDDevEnabled);
					propagate = false;
					actionModel.setValueAt(sd,ACT_SHUTDOWN,ACT_COL_STATUS);
					propagate = true;

				}else if ("SDDevEnabled".equals(cb.getName())) {
					if (cb.isSelected()) {
						editData.setSDDevEnabled(true);
					}
					else {
						editData.setSDDevEnabled(false);
					}

					boolean sd=(editData.SDOSEnabled || editData.SDDevEnabled);
					propagate = false;
					actionModel.setValueAt(sd,ACT_SHUTDOWN,ACT_COL_STATUS);
					propagate = true;

				}else {
					log.info("ERR: ModBEvt.itemStateChanged: Unrecognized JCheckBox");
				}

				editData.setDirty(true);
			}
		} else if (src instanceof JComboBox) {
		    JComboBox cb = (JComboBox)src;
			log.debug("ModBEvt.itemStateChanged: Index " + cb.getSelectedIndex() + " selected");

			if (editData.isDirtyEnabled()) {	// If editdata is inhibited then this function is being called internally, ie from a select method
				if ("OidRaiseType".equals(cb.getName())) {
					// Combo index 0 maps to type 2 and index 1 to type 4, the values stored in the
					// event; processVariableEvent stores device values for this field without
					// mapping.
					switch(cb.getSelectedIndex()) {
					    case 0:
							editData.setOidRaiseType(2);
							break;

						case 1:
							editData.setOidRaiseType(4);
							break;

    					default:
							log.info("ERR: ModBEvt.itemStateChanged: Unrecognized JComboBox selection index");
							break;
					}
				} else if ("OidClearType".equals(cb.getName())) {
					switch(cb.getSelectedIndex()) {
					    case 0:
							editData.setOidClearType(2);
							break;

						case 1:
							editData.setOidClearType(4);
							break;

					    default:
							log.info("ERR: ModBEvt.itemStateChanged: Unrecognized JComboBox selection index");
	                        break;
					}
				} else {
					log.info("ERR: ModBEvt.itemStateChanged: Unrecognized JComboBox");
				}

				editData.setDirty(true);

			}
		}
	}

	/**
	 * Opens the settings dialog for action row ndx, creating it on first use and filling it from
	 * the merged EditData values every time. With any selection size other than one the dialog
	 * gets a null event name. Log, load ramp, load shed and -1 do nothing, matching the rows for
	 * which valueChanged leaves Settings disabled.
	 */
	private void PopupSettingDialog(int ndx){
	    if (ndx != -1) {
	    	int selSize = thisSelection.length;
			String evtName;
			if (selSize == 1) {
		    	// Single event selected
		    	int evtNdx = evtList.getSelectionModel().getMinSelectionIndex();
		    	evtName = evtList.getEventAt(evtNdx).getName();
		    }
		    else {
		    	// Multiple events selected
		    	evtName = null;
		    }

		    switch (ndx) {
		    	case ACT_BROADCAST:
					if (dlgBC == null) {
						dlgBC = new ModBEvtBC(myconsole, delayData, intervalData, this);
					}
					dlgBC.populate(evtName, editData.BCDelay, editData.BCInterval);
					dlgBC.setVisible(true);
					break;

				case ACT_SHUTDOWN:
					if (dlgSD == null) {
						dlgSD = new ModBEvtSD(myconsole, delayData, this);
					}
					dlgSD.populate(evtName, editData.SDOSEnabled, editData.SDOSDelay, editData.SDDevEnabled, editData.SDDevDelay);
					dlgSD.setVisible(true);
					break;

				case ACT_CONTNOTIFY:
					if (dlgCN == null) {
						dlgCN = new ModBEvtCN(myconsole, delayData, intervalData, this);
					}
					dlgCN.populate(evtName, editData.CNContacts, editData.CNDelay, editData.CNInterval);
					dlgCN.setVisible(true);
					break;

				case ACT_SNMPNOTIFY:
					if (dlgSN == null) {
						dlgSN = new ModBEvtSN(myconsole, delayData, intervalData, this);
					}
					dlgSN.populate(evtName, editData.SNContacts, editData.SNDelay, editData.SNInterval);
					dlgSN.setVisible(true);
					break;

				case ACT_EXECUTE:
					if (dlgEC == null) {
						dlgEC = new ModBEvtEC(myconsole, delayData, this);
					}
					dlgEC.populate(evtName, editData.ECDelay, editData.ECExecSet, editData.ECExecClr);
					dlgEC.setVisible(true);
					break;

				case ACT_LOG: 	// Log Panel has no Setting Panel
					break;

				case ACT_SETOID:
					if (dlgOS == null) {
						dlgOS = new ModBEvtOS(myconsole, delayData, this);
					}
					dlgOS.populate(evtName,
						editData.OidRaiseSet,
						editData.OidClearSet,
						editData.OidRaiseType,
						editData.OidClearType,
						editData.OidContacts,
						editData.OidDelaySet,
						editData.OidDelayClr,
						editData.OidValueSet,
						editData.OidValueClr);
					dlgOS.setVisible(true);
					break;

				case ACT_LOADRAMP:
					break;

				case ACT_LOADSHED:
					break;
	        }
        }
	}

	// ======================================================
	// Method: actionPerformed()
	// Overloaded from the ActionListener interface
	// ======================================================
	public void actionPerformed(ActionEvent e) {
        // Settings opens the dialog for the selected action row, and Apply saves with force set.
        // Cancel calls discardEdits on every record, which then reruns select, and clears the
        // dirty flag before repainting. Text fields named ECExecSet or ECExecClr store their text
        // when they fire an action event, as a JTextField does on Enter.
        Object src = e.getSource();
		log.debug("ModBEvt.actionPerformed: ID = " + e.getID() + ", event = " + e.toString() + ", source = " + src.getClass().getName());

		if (src instanceof JButton) {
		    JButton btn = (JButton)src;
	    	log.debug("ModBEvt.actionPerformed: " + btn.getText() + "  pressed");

	    	if (btn == btnSettings) {
	    		int ndx = actionSelectionModel.getMinSelectionIndex();
                PopupSettingDialog(ndx);
	    	}
            else if (btn ==editData.btnApply){
                log.debug("ModBEvt.actionPerformed: btnApply called");
                saveChanges(true);
            } 
			else if (btn ==editData.btnCancel){
				editData.discardEdits();
                editData.setDirty(false);

				repaint();
			}
	    }
        else if (src instanceof JTextField) {
		    JTextField tf = (JTextField)src;
			log.debug("ModBEvt.actionPerformed: JTextField " + tf.getText() + " changed");
			if (editData.isDirtyEnabled()) {
				if ("ECExecSet".equals(tf.getName())) {
					editData.setECExecSet(tf.getText());
				}else if ("ECExecClr".equals(tf.getName())) {
					editData.setECExecClr(tf.getText());
				}
                else {
					log.info("ERR: ModBEvt.actionPerformed: Unrecognized JTextField");
				}
				editData.setDirty(true);
			}
		}
	}

	/**
	 * Insertions and removals both land here and copy the whole current text of the matching
	 * field, so each keystroke updates every selected event. Fields are matched by their Document,
	 * with null checks because the dialogs exist only after first use.
	 */
	public void insertUpdate(DocumentEvent e) {
		log.debug("ModBEvt.insertUpdate");
		if (editData.isDirtyEnabled()) {
		  	Document doc=e.getDocument();
		  	if (dlgEC!=null && doc == dlgEC.tfExecSet.getDocument()) {
				editData.setECExecSet(dlgEC.tfExecSet.getText());
			} else if (dlgEC!=null && doc == dlgEC.tfExecClr.getDocument()) {
				editData.setECExecClr(dlgEC.tfExecClr.getText());
			} else if (dlgOS!=null && doc == dlgOS.tfRaiseOid.getDocument()) {
				editData.setOidRaiseSet(dlgOS.tfRaiseOid.getText());
			} else if (dlgOS!=null && doc == dlgOS.tfClearOid.getDocument()) {
				editData.setOidClearSet(dlgOS.tfClearOid.getText());
			} else if (dlgOS!=null && doc == dlgOS.tfRaiseValue.getDocument()) {
				editData.setOidValueSet(dlgOS.tfRaiseValue.getText());
			} else if (dlgOS!=null && doc == dlgOS.tfClearValue.getDocument()) {
				editData.setOidValueClr(dlgOS.tfClearValue.getText());
			} else {
			    log.info("ERR: ModBEvt.insertUpdate: Unrecognized JTextField");
			}

			editData.setDirty(true);
		}
	}
    /**
     * Attribute changes do not alter a plain field's text, so only a log line is written.
     */
    public void changedUpdate(DocumentEvent e) {
		log.debug("ModBEvt.changedUpdate");
    }
    public void removeUpdate(DocumentEvent e) {
		log.debug("ModBEvt.removeUpdate");
		insertUpdate(e);
    }

	/**
	 * A new event list can change which events exist and their order, so the edit records are
	 * rebuilt and record i again wraps evtList event i.
	 */
	public void processConsoleEvent(ConsoleEvent e) {
        Object src = e.getSource();

		log.debug("ModBEvt.processConsoleEvent: src=" + src.getClass().getName() + ", event=" + e.toString());

        switch (e.getCEID()) {
			case NEW_EVTLIST:
				editData.populate();
				break;

            default:
				break;
        }
    }

	// ////////////////////////////////////////////////////////////
	//
	// Section: ActionTableModel
	//
	//
	// //////////////////////////////////////////////////
	class ActionTableModel extends AbstractTableModel {
		OutputModule module;

		/**
		 * Table model over the enclosing module's actionHeader and actionData; rows are read live,
		 * so it reflects buildActionData as soon as the change is fired.
		 */
		ActionTableModel(OutputModule module) {
			this.module = module;
		}

		public int getColumnCount() {
			int result = actionHeader.size();
			log.debug("ModBEvt.ActionTableModel.getColumnCount = " + result);
			return result;
		}

		public int getRowCount() {
			return actionData.size();
		}

		@Override
		public String getColumnName(int colNdx) {
			String result = (String)actionHeader.elementAt(colNdx);
			log.debug("ModBEvt.ActionTableModel.getColumnName = " + result);
			return result;
		}

		/**
		 * The class comes from row 0's value: Boolean for the status column, so JTable draws and
		 * edits a checkbox, and String for the name. With no rows getValueAt returns null, and so
		 * does this method.
		 */
		@Override
		public Class getColumnClass(int colNdx) {
			Object obj = getValueAt(0, colNdx);
			if (obj == null) {
				return null;
			}

			return obj.getClass();
		}

		/**
		 * Vector.elementAt throws ArrayIndexOutOfBoundsException for a row past the end; it is
		 * caught and null returned, which also covers an empty table.
		 */
		public Object getValueAt(int rowNdx, int colNdx) {
			try {
			    ActionRecord row = (ActionRecord)actionData.elementAt(rowNdx);

				if (row == null) {
					return null;
				}

				switch (colNdx) {
				    case ACT_COL_STATUS:
						return row.bStatus;

					case ACT_COL_ACTION:
    					return row.name;

					default:
						return null;
				}
			}
			catch (ArrayIndexOutOfBoundsException e) {
			    log.info("ERR: ModBEvt.ActionTableModel.getValueAt: Cell (" + rowNdx + ", " + colNdx + ") out of range.");
			    return null;
			}
		}

		@Override
		public boolean isCellEditable(int rowNdx, int colNdx) {
			switch (colNdx) {
			    case ACT_COL_STATUS:
					return true;

				case ACT_COL_ACTION:
  				default:
					return false;
			}
		}

		/**
		 * Checkbox values arrive here from the JTable editor, from select and from
		 * itemStateChanged. With dirty tracking on, the contact checks below can refuse to switch
		 * an action on: the row is reset to false and the method returns without firing, so
		 * tableChanged never sees the change. An accepted value is stored and fired to
		 * tableChanged; with tracking off the value is only stored.
		 */
		@Override
		public void setValueAt(Object value, int rowNdx, int colNdx) {
			log.debug("ModBEvt.ActionTableModel.setValueAt = " + value);
			log.debug("ModBEvt.ActionTableModel.rowNdx = " + rowNdx);
			log.debug("ModBEvt.ActionTableModel.colNdx = " + colNdx);
			ActionRecord row;
			try {
			    row = (ActionRecord)actionData.elementAt(rowNdx);
				log.debug("odBEvt.ActionTableModel: row=" + row);
			}
			catch (ArrayIndexOutOfBoundsException e) {
			    // Rows past the end, such as ACT_SETOID when that row was not added, are ignored.
			    return;
			}

			switch (colNdx) {
			    case ACT_COL_STATUS:
					if (editData.isDirtyEnabled()) {	// Dirty enabled should already be enabled for table changes

						switch (rowNdx) {
							case ACT_SHUTDOWN:
								log.debug("ModBEvt.ActionTableModel.setValueAt: Setting shutdown to " + value);
								// The combined Shutdown checkbox sets or clears both OS and device
								// shutdown for every selected event, unless propagate is off.
								row.bStatus = (Boolean)value;
								if (propagate) {
   	    							editData.setSDOSEnabled((Boolean)value);
									editData.setSDDevEnabled((Boolean)value);
								}
								break;

							case ACT_CONTNOTIFY:
								// Continued notification needs at least one contact; null and
								// empty both count as none.
								if ((Boolean)value && (editData.CNContacts == null || editData.CNContacts.length == 0)) {
									TlOptionPane.showMessageDialog(myconsole.getConsoleFrame(),
										Console.getLocalString("BEvt_CN_NoSelect"),
										"",
										JOptionPane.WARNING_MESSAGE);
									row.bStatus = false;
									return;
								}
								break;

							case ACT_SNMPNOTIFY:
								// Enabling requires at least one valid contact
								if ((Boolean)value) {
									boolean showMessage = false;

									if (editData.SNContacts == null || editData.SNContacts.length == 0) {
										showMessage = true;
									}

									// A first entry of -1 counts as no contact, matching the -1
									// that a zero byte decodes to in processVariableEvent.
									if (editData.SNContacts.length != 0 && editData.SNContacts[0] == -1) {
										showMessage = true;
									}

									if (showMessage) {
										TlOptionPane.showMessageDialog(myconsole.getConsoleFrame(),
											Console.getLocalString("BEvt_SN_NoSelect"),
											"",
											JOptionPane.WARNING_MESSAGE);
										row.bStatus = false;
										return;
									}
								}
								// Disabling: warn if contacts other than a local address are still configured
								if (!(Boolean)value) {
									boolean displayFlag = false;

									// The warning requires some selected event with bit 0x20 set
									// in its action mask. With more than one entry in the global
									// IP table it fires when a second contact is set, or when the
									// only contact's address is not one of this machine's; with
									// exactly one entry it fires if any contact before the first
									// -1 is not local. Example: contacts {0, -1} with entry 0
									// local gives no warning. The change is applied either way.
									if (myconsole.getGlobalIPTable().size()>1
										&& getNotifyStatusFromEventMaskData()) {
										// SNContacts may hold fewer than two entries, for example
										// when the selected events' contacts differ.
										if (editData.SNContacts.length > 1 && editData.SNContacts[1] != -1) {
											displayFlag = true;
										} else if (editData.SNContacts.length > 0) {
											// SNContacts[0] is used as an index into the console's
											// global IP table, so it must be a valid row there.
											IPRecord ip = (IPRecord) myconsole.getGlobalIPTable().elementAt(editData.SNContacts[0]);
											if (!IsLocalIPAddress(ip.IPAddr)) {
												displayFlag = true;
											}
										}
									}
									else if (myconsole.getGlobalIPTable().size() == 1
										&& getNotifyStatusFromEventMaskData()) {
										// Stops at the first -1, since the slots after it are
										// unused.
										for (int contact : editData.SNContacts) {
											if (contact == -1) {
												break;
											}
											IPRecord ip = (IPRecord) myconsole.getGlobalIPTable().elementAt(contact);
											if (!IsLocalIPAddress(ip.IPAddr)) {
												displayFlag = true;
											}
										}
									}
									if (displayFlag) {
										TlOptionPane.showMessageDialog(myconsole.getConsoleFrame(),
											Console.getLocalString("BEvt_SN_Deselection_Warning"),
											"",
											JOptionPane.WARNING_MESSAGE);
									}
								}

								break;

							case ACT_SETOID:
								if ((Boolean)value && (editData.OidContacts == null || editData.OidContacts.length == 0)) {
									TlOptionPane.showMessageDialog(myconsole.getConsoleFrame(),
										Console.getLocalString("BEvt_Oid_NoSelect"),
										"",
										JOptionPane.WARNING_MESSAGE);
									row.bStatus = false;
									return;
								}
								break;

							default:
								break;
						}

						// Refusals above return before this point; everything else, including
						// switching off, stores the value and fires so tableChanged updates the
						// mask.
						row.bStatus = (Boolean)value;
						log.debug("ModBEvt.ActionTableModel.setValueAt: row.bStatus=" + row.bStatus);
						actionModel.fireTableCellUpdated(rowNdx, colNdx);
						log.debug("ModBEvt.ActionTableModel.setValueAt: fireTableCellUpdated.row=" + rowNdx);
						log.debug("ModBEvt.ActionTableModel.setValueAt: fireTableCellUpdated.col=" + colNdx);
					}
					else {
						row.bStatus = (Boolean)value;
					}
					break;

				case ACT_COL_ACTION:

				default:
					break;
			}
		}
	}

	/**
	 * Returns true as soon as one selected event has bit 0x20 set in its actionMask field, and
	 * false when nothing is selected.
	 */
	private boolean getNotifyStatusFromEventMaskData(){
		EvtRecord singleSelection;
		boolean returnStatus = false;
		EvtRecord[] tempSelectedRecord = evtList.getSelectedEvents();
		for (int a = 0;a < tempSelectedRecord.length;a++) {
			singleSelection =tempSelectedRecord[a];
			if ((singleSelection.actionMask & 0x20)>0) {
				returnStatus = true;
				break;
			}
		}
		return returnStatus;
	}

	/**
	 * Checks whether the given text equals the host address string of any address on any network
	 * interface of this machine. The match is exact text, so a differently written form of the
	 * same address does not match. The break leaves only the inner loop; the outer loop keeps
	 * scanning but the result stays true. A SocketException is logged and gives false.
	 */
	private boolean IsLocalIPAddress(String argIP) {
		boolean returnValue = false;
		try {
			java.util.Enumeration e = NetworkInterface.getNetworkInterfaces();
			while (e.hasMoreElements()) {
				NetworkInterface tempInterface = (NetworkInterface) e.nextElement();
				Enumeration ipA = tempInterface.getInetAddresses();
				while (ipA.hasMoreElements()) {
					InetAddress tempIPA = (InetAddress) ipA.nextElement();
					if (tempIPA.getHostAddress().compareTo(argIP) == 0) {
						returnValue = true;
						break;
					}
				}
			}
		}
		catch (SocketException e) {
			log.info("Exception during obtaining local networking information");
		}
		return returnValue;
	}

	/**
	 * One action table row. bStatus is a Boolean object so getColumnClass reports Boolean and the
	 * table draws a checkbox.
	 */
	class ActionRecord {
		int action;	// The action index
		Boolean bStatus;	// true if the action occurs
		String name;	// The action name in the current locale

		ActionRecord(String name, int action) {
			this.action = action;
			bStatus = false;
			this.name = name;
		}
	}

	// ////////////////////////////////////////////////////////////
	//
	// Section: EditData
	//
	// Class for user editing of combined event data.
	//
	// //////////////////////////////////////////////////
	class EditData
		extends AbstractEditVector<EditRecord>
	{
		/**
		 * Merged values for the current selection, filled by select: each holds the value the
		 * selected events share, or a default when they differ. The dialogs are opened with these
		 * values.
		 */
		boolean broadcast;
		boolean shutdown;
		boolean contNotify;
		boolean SNMPNotify;
		boolean execute;
		boolean _log;
		boolean setoid;
		/**
		 * Times are kept as the display strings delayData and intervalData produce, and EditRecord
		 * converts them back to integers per event.
		 */
		String BCDelay;
		String BCInterval;
		boolean SDOSEnabled;
		String SDOSDelay;
		boolean SDDevEnabled;
		String SDDevDelay;
		/**
		 * Contact arrays hold 0-based indexes, and -1 entries mark unused slots, as decoded in
		 * processVariableEvent.
		 */
		int[] CNContacts;
		String CNDelay;
		String CNInterval;
		int[] SNContacts;
		String SNDelay;
		String SNInterval;
		String ECDelay;
		String ECExecSet;
		String ECExecClr;
		String OidRaiseSet;
		String OidClearSet;
		int OidRaiseType;
		int OidClearType;
		int[] OidContacts;
		String OidDelayClr;
		String OidDelaySet;
		String OidValueSet;
		String OidValueClr;

		EditData(Component comp) {
			super(myconsole, comp);
		}

		/**
		 * This method updates the <i>EditData</i> vector by reading event
		 * settings from the event list, then clearing the dirty flag.
		 *
		 */
		private void populate() {
			// Record i wraps evtList event i, which is what lets thisSelection index both; each
			// record marks its event editable as it is built.
			log.debug("ModBEvt.EditData.populate");

			clear();
			for (int i = 0; i < evtList.getCount(); i++) {
			    EvtRecord evt = (EvtRecord)evtList.getEventAt(i);
				add(new EditRecord(evt));
			}

			setDirty(false);
		}

		/**
		 * This method validates base on the shut down time argument
		 *
		 */
		private boolean validate() {
			// Checks run only when there are unsaved edits and Shutdown is the selected action
			// row; otherwise the save proceeds. The gap is device delay minus OS delay, read from
			// the merged strings, so differing selected events compare their placeholder values.
			// Example: OS 60 and device 150 give 90, under 120, so the user must confirm; 120 to
			// 299 pass silently; OS 60 and device 400 give 340, which asks again only on Mac OS X.
			log.debug("ModBEvt.EditData.validate:");
			if(dirty)
            {
	            // Checking propactive shut down warning!
	            if (actionSelectionModel.getMinSelectionIndex() == ACT_SHUTDOWN)
                {

	                int OSSDTime = delayData.getIntValue(SDDevDelay) - delayData.getIntValue(SDOSDelay);

	                // A gap under RECOMMENDED_OS_SDTIME asks the user to confirm. Answering Cancel
	                // (CANCEL_OPTION, 2) stops the save.
	                if (OSSDTime<RECOMMENDED_OS_SDTIME)
	                {
	                    int confirm=TlOptionPane.showConfirmDialog(myconsole.getConsoleFrame(),
												  Console.getLocalString("BEvt_ShutTime"),
												  "",
												  JOptionPane.OK_CANCEL_OPTION);
	                    switch(confirm)
	                    {
	                        case JOptionPane.CANCEL_OPTION:
							return false;
	                        case 0:
	                        default:
							break;
	                    }
	                }
	                else if (OSSDTime>=300)	//set to 5min
	                {
						// os.name is lower-cased and tested by prefix, so any Mac OS X version
						// string matches.
						String osname = System.getProperty("os.name").toLowerCase();

						boolean isMacOsX = osname.startsWith("mac os x");

						if(isMacOsX)
						{
							int confirm = TlOptionPane.showConfirmDialog(myconsole.getConsoleFrame(),
									Console.getLocalString("BEvt_MacShutTime"),
									"",
									JOptionPane.OK_CANCEL_OPTION);
							switch (confirm)
							{
								case JOptionPane.CANCEL_OPTION:
									return false;
								case 0:
								default:
									break;
							}
						}
	                }
	            }
            }
			return true;
		}

		/**
		 * This method displays the edit records selected by the user
		 * in the GUI, by reading values
		 * from each selected <i>EditRecord</i> until different
		 * values are found for an item, which is then cleared.
		 *
		 */
		public void select() {
			// Runs with dirty tracking off so the checkbox writes at the end are stored without
			// firing and are not taken as edits. The first selected record seeds every field; each
			// further record is compared, and on the first mismatch the field takes its default
			// (false, a zero delay string, Do Not Resend, an empty string, 0 or the empty array)
			// and its chk flag stops further comparisons. Example: delays A, A, B end as the zero
			// delay string.
			log.debug("ModBEvt.EditData.select:");
			setDirtyEnabled(false);

			int size = thisSelection.length;
			log.debug("ModBEvt.EditData.select: thisSelection.tostring = " + thisSelection.toString());
			EditRecord rec;

			if (size == 0) {
				// No selection, blank out all the fields.
				blankSingleEditComponents();
				blankMultiEditComponents();
			}
			else {
				// One record or more is selected - fill it or them into the panel
				rec = (EditRecord)elementAt(thisSelection[0]);
				log.debug("selected rec.evt.name="+ rec.evt.getName());

				if (size != 1) {
					// Multiple selection - blank single edit panel
					blankSingleEditComponents();
				}

				boolean chkBroadcast = true;
				boolean chkShutdown = true;
				boolean chkContNotify = true;
				boolean chkSNMPNotify = true;
				boolean chkExecute = true;
				boolean chkLog = true;
				boolean chkSetOid = true;
				boolean chkBCDelay = true;
				boolean chkBCInterval = true;
				boolean chkSDOSEnabled = true;
				boolean chkSDOSDelay = true;
				boolean chkSDDevEnabled = true;
				boolean chkSDDevDelay = true;
				boolean chkCNContacts = true;
				boolean chkCNDelay = true;
				boolean chkCNInterval = true;
				boolean chkSNContacts = true;
				boolean chkSNDelay = true;
				boolean chkSNInterval = true;
				boolean chkECDelay = true;
				boolean chkECExecSet = true;
				boolean chkECExecClr = true;
				boolean chkOidRaiseSet = true;
				boolean chkOidClearSet = true;
				boolean chkOidRaiseType = true;
				boolean chkOidClearType = true;
				boolean chkOidContacts = true;
				boolean chkOidDelaySet = true;
				boolean chkOidDelayClr = true;
				boolean chkOidValueSet = true;
				boolean chkOidValueClr = true;

				broadcast = rec.getBroadcast();
				shutdown = rec.getShutdown();
				contNotify = rec.getContNotify();
				SNMPNotify = rec.getSNMPNotify();
				execute = rec.getExecute();
				_log = rec.getLog();
				setoid = rec.getSetOid();

				BCDelay = rec.getBCDelay();
				BCInterval = rec.getBCInterval();
				SDOSEnabled = rec.getSDOSEnabled();
				SDOSDelay = rec.getSDOSDelay();
				SDDevEnabled = rec.getSDDevEnabled();
				SDDevDelay = rec.getSDDevDelay();
				CNContacts = rec.getCNContacts();
				CNDelay = rec.getCNDelay();
				CNInterval = rec.getCNInterval();
				SNContacts = rec.getSNContacts();
				SNDelay = rec.getSNDelay();
				SNInterval = rec.getSNInterval();
				ECDelay = rec.getECDelay();
				ECExecSet = rec.getECExecSet();
				ECExecClr = rec.getECExecClr();
				OidRaiseSet = rec.getOidRaiseSet();
				OidClearSet = rec.getOidClearSet();
				OidRaiseType = rec.getOidRaiseType();
				OidClearType = rec.getOidClearType();
				OidContacts = rec.getOidContacts();
				OidDelaySet = rec.getOidDelaySet();
				OidDelayClr = rec.getOidDelayClr();
				OidValueSet = rec.getOidValueSet();
				OidValueClr = rec.getOidValueClr();

				log.debug("ModBEvt.EditData.select: rec.getBroadcast = " + broadcast);
				log.debug("ModBEvt.EditData.select: rec.shutdown = " + shutdown);
				log.debug("ModBEvt.EditData.select: rec.contNotify = " + contNotify);
				log.debug("ModBEvt.EditData.select: rec.SNMPNotify = " + SNMPNotify);
				log.debug("ModBEvt.EditData.select: rec.execute = " + execute);
				log.debug("ModBEvt.EditData.select: rec._log = " + _log);
				log.debug("ModBEvt.EditData.select: rec.setoid = " + setoid);

				for (int i = 1; i < thisSelection.length; i++) {
					rec = (EditRecord)elementAt(thisSelection[i]);
					log.debug("ModBEvt.EditData.select: broadcast = " + broadcast);
					if (chkBroadcast && rec.getBroadcast() != broadcast) {
						broadcast = false;
						chkBroadcast = false;
					}
					log.debug("ModBEvt.EditData.select: shutdown = " + shutdown);
					if (chkShutdown && rec.getShutdown() != shutdown) {
						shutdown = false;
						chkShutdown = false;
					}
					log.debug("ModBEvt.EditData.select: contNotify = " + contNotify);
					if (chkContNotify && rec.getContNotify() != contNotify) {
						contNotify = false;
						chkContNotify = false;
					}
					log.debug("ModBEvt.EditData.select: SNMPNotify = " + SNMPNotify);
					if (chkSNMPNotify && rec.getSNMPNotify() != SNMPNotify) {
						SNMPNotify = false;
						chkSNMPNotify = false;
					}
					log.debug("ModBEvt.EditData.select: execute = " + execute);
					if(chkExecute && rec.getExecute() != execute)
					{
						execute = false;
						chkExecute = false;
					}
					log.debug("ModBEvt.EditData.select: _log = " + _log);
					if(chkLog&&rec.getLog() != _log)
					{
						_log = false;
						chkLog = false;
					}
					log.debug("ModBEvt.EditData.select: setoid = " + setoid);
					if(chkSetOid&&rec.getSetOid() != setoid)
					{
						setoid = false;
						chkSetOid = false;
					}
					if (chkBCDelay && !rec.getBCDelay().equals(BCDelay)) {
						BCDelay = " 00h 00m 00s ";
						chkBCDelay = false;
					}
					if (chkBCInterval && !rec.getBCInterval().equals(BCInterval)) {
						BCInterval = " Do Not Resend ";
						chkBCInterval = false;
					}
					if (chkSDOSEnabled && (rec.getSDOSEnabled()!= SDOSEnabled)) {
						SDOSEnabled = false;
						chkSDOSEnabled = false;
					}
					if (chkSDOSDelay && !rec.getSDOSDelay().equals(SDOSDelay)) {
						SDOSDelay = " 00h 00m 00s ";
						chkSDOSDelay = false;
					}
					if (chkSDDevEnabled && (rec.getSDDevEnabled()!= SDDevEnabled)) {
						SDDevEnabled = false;
						chkSDDevEnabled = false;
					}
					if (chkSDDevDelay && !rec.getSDDevDelay().equals(SDDevDelay)) {
						SDDevDelay = " 00h 00m 00s ";
						chkSDDevDelay = false;
					}
					// Contacts compare element by element with Arrays.equals, so the same indexes
					// in a different order count as different.
					if (chkCNContacts && !Arrays.equals(rec.getCNContacts(), CNContacts)) {
						CNContacts = EMPTY_INT;
						chkCNContacts = false;
					}
					if (chkCNDelay && !rec.getCNDelay().equals(CNDelay)) {
						CNDelay = " 00h 00m 00s ";
						chkCNDelay = false;
					}
					if (chkCNInterval && !rec.getCNInterval().equals(CNInterval)) {
						CNInterval = " Do Not Resend ";
						chkCNInterval = false;
					}
					if (chkSNContacts && !Arrays.equals(rec.getSNContacts(), SNContacts)) {
						SNContacts = EMPTY_INT;
						chkSNContacts = false;
					}
					if (chkSNDelay && !rec.getSNDelay().equals(SNDelay)) {
						SNDelay = " 00h 00m 00s ";
						chkSNDelay = false;
					}
					if (chkSNInterval && !rec.getSNInterval().equals(SNInterval)) {
						SNInterval = " Do Not Resend ";
						chkSNInterval = false;
					}
					if (chkECDelay && !rec.getECDelay().equals(ECDelay)) {
						ECDelay = " 00h 00m 00s ";
						chkECDelay = false;
					}
					if (chkECExecSet && !rec.getECExecSet().equals(ECExecSet)) {
						ECExecSet = "";
						chkECExecSet = false;
					}
					if (chkECExecClr && !rec.getECExecClr().equals(ECExecClr)) {
						ECExecClr = "";
						chkECExecClr = false;
					}
					if (chkOidRaiseSet && !rec.getOidRaiseSet().equals(OidRaiseSet)) {
						OidRaiseSet = "";
						chkOidRaiseSet = false;
					}
					if (chkOidClearSet && !rec.getOidClearSet().equals(OidClearSet)) {
						OidClearSet = "";
						chkOidClearSet = false;
					}
					if (chkOidRaiseType && (rec.getOidRaiseType()!= OidRaiseType)) {
						OidRaiseType = 0;
						chkOidRaiseType = false;
					}
					if (chkOidClearType && (rec.getOidClearType()!= OidClearType)) {
						OidClearType = 0;
						chkOidClearType = false;
					}
					if (chkOidContacts && !Arrays.equals(rec.getOidContacts(), OidContacts)) {
						OidContacts = EMPTY_INT;
						chkOidContacts = false;
					}
					if (chkOidValueSet && !rec.getOidValueSet().equals(OidValueSet)) {
						OidValueSet = "";
						chkOidValueSet = false;
					}
					if (chkOidValueClr && !rec.getOidValueClr().equals(OidValueClr)) {
						OidValueClr = "";
						chkOidValueClr = false;
					}
					if (chkOidDelaySet && !rec.getOidDelaySet().equals(OidDelaySet)) {
						OidDelaySet = " 00h 00m 00s ";
						chkOidDelaySet = false;
					}
					if (chkOidDelayClr && !rec.getOidDelayClr().equals(OidDelayClr)) {
						OidDelayClr = " 00h 00m 00s ";
						chkOidDelayClr = false;
					}
				}
				//data check complete
				actionTable.setValueAt(broadcast, ACT_BROADCAST, ACT_COL_STATUS);	// use ActionTable setvalueat,not actionmodel
				actionTable.setValueAt(shutdown, ACT_SHUTDOWN, ACT_COL_STATUS);
				actionTable.setValueAt(contNotify, ACT_CONTNOTIFY, ACT_COL_STATUS);
				actionTable.setValueAt(SNMPNotify, ACT_SNMPNOTIFY, ACT_COL_STATUS);
				actionTable.setValueAt(execute, ACT_EXECUTE, ACT_COL_STATUS);
				actionTable.setValueAt(_log, ACT_LOG, ACT_COL_STATUS);
				actionTable.setValueAt(setoid, ACT_SETOID, ACT_COL_STATUS);
			}
			// Re-enabled even when the selection is empty, so later user changes count as edits
			// again.
			setDirtyEnabled(true);
		}

		private void blankSingleEditComponents() {
			log.debug("ModBEvt.EditData.blankSingleEditComponents");
		}

		private void blankMultiEditComponents() {
			log.debug("ModBEvt.EditData.blankMultiEditComponents");
		}

		/**
		 * This method sets the broadcast flag.
		 */
		public void setBroadcast(boolean enabled) {
			// Writes the flag to every selected record; with no selection the loop does nothing.
			// The other boolean action setters below follow the same pattern.
			log.debug("ModBEvt.EditData.setBroadcast");
			for (int selectedIndex : thisSelection) {
				EditRecord rec = (EditRecord) elementAt(selectedIndex);
				rec.setBroadcast(enabled);
			}
		}

		/**
		 * This method sets the shutdown flag.
		 */
		public void setShutdown(boolean enabled) {
			log.debug("ModBEvt.EditData.setShutdown:");
			for (int selectedIndex : thisSelection) {
				EditRecord rec = (EditRecord) elementAt(selectedIndex);
				rec.setShutdown(enabled);
			}
		}

		/**
		 * This method sets the continued notifications flag.
		 */
		public void setContNotify(boolean enabled) {
			log.debug("ModBEvt.EditData.setContNotify");
			for (int selectedIndex : thisSelection) {
				EditRecord rec = (EditRecord) elementAt(selectedIndex);
				rec.setContNotify(enabled);
			}
		}

		/**
		 * This method sets the notification to SNMP managers flag.
		 */
		public void setSNMPNotify(boolean enabled) {
			log.debug("ModBEvt.EditData.setSNMPNotify");
			for (int selectedIndex : thisSelection) {
				EditRecord rec = (EditRecord) elementAt(selectedIndex);
				rec.setSNMPNotify(enabled);
			}
		}

		/**
		 * This method sets the execute flag.
		 */
		public void setExecute(boolean enabled) {
			log.debug("ModBEvt.EditData.setExecute");
			for (int selectedIndex : thisSelection) {
				EditRecord rec = (EditRecord) elementAt(selectedIndex);
				rec.setExecute(enabled);
			}
		}

		/**
		 * This method sets the log flag.
		 */
		public void setLog(boolean enabled) {
			log.debug("ModBEvt.EditData.setLog");
			for (int selectedIndex : thisSelection) {
				EditRecord rec = (EditRecord) elementAt(selectedIndex);
				rec.setLog(enabled);
			}
		}

		/**
		 * This method sets the set OID flag.
		 */
		public void setSetOid(boolean enabled) {
			for (int selectedIndex : thisSelection) {
				EditRecord rec = (EditRecord) elementAt(selectedIndex);
				rec.setSetOid(enabled);
			}
		}

		/**
		 * This method sets the BC delay time.
		 */
		public void setBCDelay(String value) {
			// Stores the shown value first, so a dialog reopened before the next select shows it,
			// then writes it to each selected record, which converts it to an integer.
			BCDelay = value;
			for (int selectedIndex : thisSelection) {
				EditRecord rec = (EditRecord) elementAt(selectedIndex);
				rec.setBCDelay(value);
			}
		}

		/**
		 * This method sets the BC send interval.
		 */
		public void setBCInterval(String value) {
			BCInterval = value;
			for (int selectedIndex : thisSelection) {
				EditRecord rec = (EditRecord) elementAt(selectedIndex);
				rec.setBCInterval(value);
			}
		}

		/**
		 * This method sets the SDOSEnabled flag.
		 */
		public void setSDOSEnabled(boolean value) {
			SDOSEnabled = value;
			for (int selectedIndex : thisSelection) {
				EditRecord rec = (EditRecord) elementAt(selectedIndex);
				rec.setSDOSEnabled(value);
			}
		}

		/**
		 * This method sets the OS Shutdown delay time
		 */
		public void setSDOSDelay(String value) {
			SDOSDelay = value;
			for (int selectedIndex : thisSelection) {
				EditRecord rec = (EditRecord) elementAt(selectedIndex);
				rec.setSDOSDelay(value);
			}
		}

		/**
		 * This method sets the SDDevEnabled flag.
		 */
		public void setSDDevEnabled(boolean value) {
			SDDevEnabled = value;
			for (int selectedIndex : thisSelection) {
				EditRecord rec = (EditRecord) elementAt(selectedIndex);
				rec.setSDDevEnabled(value);
			}
		}

		/**
		 * This method sets the Device turn off delay time
		 */
		public void setSDDevDelay(String value) {
			SDDevDelay = value;
			for (int selectedIndex : thisSelection) {
				EditRecord rec = (EditRecord) elementAt(selectedIndex);
				rec.setSDDevDelay(value);
			}
		}

		/**
		 * This method sets the CN Contacts.
		 */
		public void setCNContacts(int[] values) {
			// The array holds row indexes from the dialog's contact selection and is passed as is
			// to each selected event.
			CNContacts = values;
			for (int selectedIndex : thisSelection) {
				EditRecord rec = (EditRecord) elementAt(selectedIndex);
				rec.setCNContacts(values);
			}
		}

		/**
		 * This method sets the CN Delay time
		 */
		public void setCNDelay(String value) {
			CNDelay = value;
			for (int selectedIndex : thisSelection) {
				EditRecord rec = (EditRecord) elementAt(selectedIndex);
				rec.setCNDelay(value);
			}
		}

		/**
		 * This method sets the CN send interval.
		 */
		public void setCNInterval(String value) {
			CNInterval = value;
			for (int selectedIndex : thisSelection) {
				EditRecord rec = (EditRecord) elementAt(selectedIndex);
				rec.setCNInterval(value);
			}
		}

		/**
		 * This method sets the SN Contacts.
		 */
		public void setSNContacts(int[] values) {
			SNContacts = values;
			for (int selectedIndex : thisSelection) {
				EditRecord rec = (EditRecord) elementAt(selectedIndex);
				rec.setSNContacts(values);
			}
		}

		/**
		 * This method sets the SN Delay time
		 */
		public void setSNDelay(String value) {
			log.debug("ModBEvt.EditData.setSNDelay");
			SNDelay = value;
			for (int selectedIndex : thisSelection) {
				EditRecord rec = (EditRecord) elementAt(selectedIndex);
				rec.setSNDelay(value);
			}
		}

		/**
		 * This method sets the Trap send interval.
		 */
		public void setSNInterval(String value) {
			SNInterval = value;
			for (int selectedIndex : thisSelection) {
				EditRecord rec = (EditRecord) elementAt(selectedIndex);
				rec.setSNInterval(value);
			}
		}

		/**
		 * This method sets the EC Delay time
		 */
		public void setECDelay(String value) {
			ECDelay = value;
			for (int selectedIndex : thisSelection) {
				EditRecord rec = (EditRecord) elementAt(selectedIndex);
				rec.setECDelay(value);
			}
		}

		/**
		 * This method sets the ECExecSet string
		 */
		public void setECExecSet(String value) {
			ECExecSet = value;
			for (int selectedIndex : thisSelection) {
				EditRecord rec = (EditRecord) elementAt(selectedIndex);
				rec.setECExecSet(value);
			}
		}

		/**
		 * This method sets the ECExecClr string
		 */
		public void setECExecClr(String value) {
			ECExecClr = value;
			for (int selectedIndex : thisSelection) {
				EditRecord rec = (EditRecord) elementAt(selectedIndex);
				rec.setECExecClr(value);
			}
		}

		/**
		 * This method sets the OidRaiseSet string
		 */
		public void setOidRaiseSet(String value) {
			OidRaiseSet = value;
			for (int selectedIndex : thisSelection) {
				EditRecord rec = (EditRecord) elementAt(selectedIndex);
				rec.setOidRaiseSet(value);
			}
		}

		/**
		 * This method sets the OidClearSet string
		 */
		public void setOidClearSet(String value) {
			OidClearSet = value;
			for (int selectedIndex : thisSelection) {
				EditRecord rec = (EditRecord) elementAt(selectedIndex);
				rec.setOidClearSet(value);
			}
		}

		/**
		 * This method sets the OidContacts
		 */
		public void setOidContacts(int[] values) {
			OidContacts = values;
			for (int selectedIndex : thisSelection) {
				EditRecord rec = (EditRecord) elementAt(selectedIndex);
				rec.setOidContacts(values);
			}
		}

		/**
		 * This method sets the OidRaiseType value
		 */
		public void setOidRaiseType(int type) {
			// type is 2 or 4 when it comes from the combo box in itemStateChanged.
			OidRaiseType = type;
			for (int selectedIndex : thisSelection) {
				EditRecord rec = (EditRecord) elementAt(selectedIndex);
				rec.setOidRaiseType(type);
			}
		}

		/**
		 * This method sets the OidClearType value
		 */
		public void setOidClearType(int type) {
			OidClearType = type;
			for (int selectedIndex : thisSelection) {
				EditRecord rec = (EditRecord) elementAt(selectedIndex);
				rec.setOidClearType(type);
			}
		}

		/**
		 * This method sets the OidDelaySet time
		 */
		public void setOidDelaySet(String value) {
			OidDelaySet = value;
			for (int selectedIndex : thisSelection) {
				EditRecord rec = (EditRecord) elementAt(selectedIndex);
				rec.setOidDelaySet(value);
			}
		}

		/**
		 * This method sets the OidDelayClr time
		 */
		public void setOidDelayClr(String value) {
			OidDelayClr = value;
			for (int selectedIndex : thisSelection) {
				EditRecord rec = (EditRecord) elementAt(selectedIndex);
				rec.setOidDelayClr(value);
			}
		}

		/**
		 * This method sets the OidValueSet string
		 */
		public void setOidValueSet(String value) {
			OidValueSet = value;
			for (int selectedIndex : thisSelection) {
				EditRecord rec = (EditRecord) elementAt(selectedIndex);
				rec.setOidValueSet(value);
			}
		}

		/**
		 * This method sets the OidValueClr string
		 */
		public void setOidValueClr(String value) {
			OidValueClr = value;
			for (int selectedIndex : thisSelection) {
				EditRecord rec = (EditRecord) elementAt(selectedIndex);
				rec.setOidValueClr(value);
			}
		}

		/**
		 * Commits every record, not just the selected ones, then clears the dirty flag.
		 */
		@Override
		public boolean commitEdits() {
			log.debug("ModBEvt.EditData.commitEdits:");
			for (int i = 0; i < size(); i++) {
				((EditRecord) elementAt(i)).commitEdits();
			}

			setDirty(false);
			return false;
		}
		@Override
		public void discardEdits() {
			// After every event drops its pending changes, select reloads the merged fields and
			// checkboxes from the restored events.
			log.debug("ModBEvt.EditData.discardEdits");
			for (int i = 0; i < size(); i++) {
				((EditRecord) elementAt(i)).discardEdits();
			}

			select();
		}

		/**
		 * This method compares two <i>EditData</i> objects
		 * for equality.
		 *
		 * @param obj the object to compare to this one.
		 * @return true if the objects match, false otherwise.
		 */
		@Override
		public boolean equals(Object obj) {
			// Equal only to the same instance; the instanceof test returns false for other types
			// first.
			if (!(obj instanceof EditData)) {
				return false;
			}

			return this == obj;
		}
	}

	/**
	 * Adapter between the edit buffer and one EvtRecord. Getters decode action mask bits and turn
	 * integer delays and intervals into display strings; setters do the reverse and write straight
	 * into the event.
	 */
	class EditRecord {
		EvtRecord evt;

		/**
		 * Marks the wrapped event editable as soon as it is wrapped, so every listed event becomes
		 * editable when populate runs.
		 */
		EditRecord(EvtRecord event) {
			evt = event;
			event.setEditable(true);
		}

		/**
		 * This method gets the action mask bit.
		 */
		public boolean getBroadcast() {
			log.debug("ModBEvt.EditRecord.getBroadcast: evt=" + evt.getName());
			log.debug("ModBEvt.EditRecord.getBroadcast: evt.getActionMask=" +evt.getActionMask());
			log.debug("ModBEvt.EditRecord.getBroadcast: EvtRecord.ACT_BROADCAST=" +EvtRecord.ACT_BROADCAST);
			log.debug("ModBEvt.EditRecord.getBroadcast: return=" + ((evt.getActionMask()&EvtRecord.ACT_BROADCAST) != 0));
			return (evt.getActionMask() & EvtRecord.ACT_BROADCAST) != 0;
		}

		/**
		 * This method gets the action mask bit.
		 */
		public boolean getShutdown() {
			log.debug("ModBEvt.EditRecord.getShutdown: evt=" + evt.getName());
			log.debug("ModBEvt.EditRecord.getShutdown: evt.getActionMask=" +evt.getActionMask());
			log.debug("ModBEvt.EditRecord.getShutdown: EvtRecord.ACT_OSSHUT=" +EvtRecord.ACT_OSSHUT);
			log.debug("ModBEvt.EditRecord.getShutdown: return=" + (((evt.getActionMask()& EvtRecord.ACT_OSSHUT) != 0)||((evt.getActionMask() & 0x10) != 0)));
			// True when either the OS shutdown bit or bit 0x10, the one getSDDevEnabled reads, is
			// set, so the Shutdown row shows checked if either kind of shutdown is on.
			return ((evt.getActionMask() & EvtRecord.ACT_OSSHUT) != 0)||((evt.getActionMask() & 0x10) != 0);
		}

		/**
		 * This method gets the action mask bit.
		 */
		public boolean getContNotify() {
			log.debug("ModBEvt.EditRecord.getContNotify: evt=" + evt.getName());
			log.debug("ModBEvt.EditRecord.getContNotify: evt.getActionMask=" +evt.getActionMask());
			log.debug("ModBEvt.EditRecord.getContNotify: EvtRecord.ACT_CONTNOTIFY=" +EvtRecord.ACT_CONTNOTIFY);
			log.debug("ModBEvt.EditRecord.getContNotify: rtn=" + ((evt.getActionMask() & EvtRecord.ACT_CONTNOTIFY) != 0));
			return (evt.getActionMask() & EvtRecord.ACT_CONTNOTIFY) != 0;
		}

		/**
		 * This method gets the action mask bit.
		 */
		public boolean getSNMPNotify() {
			log.debug("ModBEvt.EditRecord.getSNMPNotify: evt=" + evt.getName());
			log.debug("ModBEvt.EditRecord.getSNMPNotify: evt.getActionMask=" +evt.getActionMask());
			log.debug("ModBEvt.EditRecord.getSNMPNotify: EvtRecord.ACT_SNMPNOTIFY=" +EvtRecord.ACT_SNMPNOTIFY);
			log.debug("ModBEvt.EditRecord.getSNMPNotify: rtn=" + ((evt.getActionMask() & EvtRecord.ACT_SNMPNOTIFY) != 0));
			return (evt.getActionMask() & EvtRecord.ACT_SNMPNOTIFY) != 0;
		}

		/**
		 * This method gets the action mask bit.
		 */
		public boolean getExecute() {
			log.debug("ModBEvt.EditRecord.getExecute: evt=" + evt.getName());
			log.debug("ModBEvt.EditRecord.getExecute: evt.getActionMask=" +evt.getActionMask());
			log.debug("ModBEvt.EditRecord.getExecute: EvtRecord.ACT_EXECUTE=" +EvtRecord.ACT_EXECUTE);
			log.debug("ModBEvt.EditRecord.getExecute: rtn=" + ((evt.getActionMask() & EvtRecord.ACT_EXECUTE) != 0));
			return (evt.getActionMask() & EvtRecord.ACT_EXECUTE) != 0;
		}

		/**
		 * This method gets the action mask bit.
		 */
		public boolean getLog() {
			log.debug("ModBEvt.EditRecord.getLog: evt=" + evt.getName());
			log.debug("ModBEvt.EditRecord.getLog: evt.getActionMask=" +evt.getActionMask());
			log.debug("ModBEvt.EditRecord.getLog: EvtRecord.ACT_LOG=" +EvtRecord.ACT_LOG);
			log.debug("ModBEvt.EditRecord.getLog: rtn=" + ((evt.getActionMask() & EvtRecord.ACT_LOG) != 0));
			return (evt.getActionMask() & EvtRecord.ACT_LOG) != 0;
		}

		public boolean getLoadRamp() {
			return (evt.getActionMask() & 0x200) != 0;
		}

		public boolean getLoadShed() {
			return (evt.getActionMask() & 0x400) != 0;
		}

		public boolean getSetOid() {
			// Bit 0x800 is the same bit setSetOid toggles.
			return (evt.getActionMask() & 0x800) != 0;
		}

		/**
		 * This method gets the BC delay time
		 */
		public String getBCDelay() {
			// The event's integer delay becomes the same display string the spinners use, so
			// select can compare records with equals.
			return delayData.getStringValue(evt.getBroadcastDelay());
		}

		/**
		 * This method gets the BC send interval.
		 */
		public String getBCInterval() {
			// Intervals go through intervalData rather than delayData, so their display strings
			// differ from delay strings.
			return intervalData.getStringValue(evt.getBroadcastInt());
		}

		public boolean getSDOSEnabled() {
			return (evt.getActionMask() & EvtRecord.ACT_OSSHUT) != 0;
		}

		/**
		 * This method gets the OS Shutdown delay time
		 */
		public String getSDOSDelay() {
			return delayData.getStringValue(evt.getOSDelay());
		}

		/**
		 * Bit 0x10 is the device part of shutdown; setSDDevEnabled toggles the same bit.
		 */
		public boolean getSDDevEnabled() {
			return (evt.getActionMask() & 0x10) != 0;
		}

		/**
		 * This method gets the Device turn off delay time
		 */
		public String getSDDevDelay() {
			return delayData.getStringValue(evt.getDevDelay());
		}

		/**
		 * This method gets the CN Contacts.
		 */
		public int[] getCNContacts() {
			return evt.getNtfyContacts();
		}

		/**
		 * This method gets the CN Delay time
		 */
		public String getCNDelay() {
			return delayData.getStringValue(evt.getNotifyDelay());
		}

		/**
		 * This method gets the CN send interval.
		 */
		public String getCNInterval() {
			return intervalData.getStringValue(evt.getNotifyInt());
		}

		/**
		 * This method gets the SN Contacts.
		 */
		public int[] getSNContacts() {
			return evt.getTrapContacts();
		}

		/**
		 * This method gets the SN Delay time
		 */
		public String getSNDelay() {
			return delayData.getStringValue(evt.getTrapDelay());
		}

		/**
		 * This method gets the Trap send interval.
		 */
		public String getSNInterval() {
			return intervalData.getStringValue(evt.getTrapInt());
		}

		/**
		 * This method gets the EC Delay time
		 */
		public String getECDelay() {
			return delayData.getStringValue(evt.getExecDelay());
		}

		/**
		 * This method gets the ECExecSet string
		 */
		public String getECExecSet() {
			return evt.getExecSet();
		}

		/**
		 * This method gets the ECExecClr string
		 */
		public String getECExecClr() {
		    return evt.getExecClr();
		}

		/**
		 * This method gets the OidRaiseSet string
		 */
		public String getOidRaiseSet() {
			return evt.getOidRaiseSet();
		}

		/**
		 * This method gets the OidClearSet string
		 */
		public String getOidClearSet() {
			return evt.getOidClearSet();
		}

		/**
		 * This method gets the OidRaiseType value
		 */
		public int getOidRaiseType() {
			return evt.getOidRaiseType();
		}

		/**
		 * This method gets the OidClearType value
		 */
		public int getOidClearType() {
			return evt.getOidClearType();
		}

		/**
		 * This method gets the OidContacts
		 */
		public int[] getOidContacts() {
			return evt.getOidContacts();
		}

		/**
		 * This method gets the OidDelaySet time
		 */
		public String getOidDelaySet() {
			return delayData.getStringValue(evt.getOidDelaySet());
		}

		/**
		 * This method gets the OidDelayClr time
		 */
		public String getOidDelayClr() {
			return delayData.getStringValue(evt.getOidDelayClr());
		}

		/**
		 * This method gets the OidValueSet string
		 */
		public String getOidValueSet() {
			return evt.getOidValueSet();
		}

		/**
		 * This method gets the OidValueClr string
		 */
		public String getOidValueClr() {
			return evt.getOidValueClr();
		}

		/**
		 * This method sets the broadcast action mask bit.
		 */
		public void setBroadcast(boolean enable) {
			log.debug("ModBEvt.EditRecord.setBroadcast: evt=" + evt.getName());
			// Read-modify-write of the action mask: only the ACT_BROADCAST bit changes, and the
			// other actions keep their state.
			int mask = evt.getActionMask();
			if (enable) {
				mask |= EvtRecord.ACT_BROADCAST;
			}
			else {
				mask &= ~EvtRecord.ACT_BROADCAST;
			}
			log.debug("ModBEvt.EditRecord.setBroadcast: mask=" + mask);
			evt.setActionMask(mask);
		}

		/**
		 * This method sets the shutdown action mask bits.
		 */
		public void setShutdown(boolean enable) {
			log.debug("ModBEvt.EditRecord.setShutdown,evt=" + evt.getName());
			// No bit of its own: it sets both OS and device shutdown, and does nothing while
			// propagate is off, which is how itemStateChanged keeps a combined checkbox update
			// from undoing a single-part change.
			if(propagate)
            {
    			setSDOSEnabled(enable);
			    setSDDevEnabled(enable);
		    }
		}

		/**
		 * This method sets the continued notifications action mask bit.
		 */
		public void setContNotify(boolean enable) {
			log.debug("ModBEvt.EditRecord.setContNotify,evt=" + evt.getName());
			int mask = evt.getActionMask();
			if (enable) {
				mask |= EvtRecord.ACT_CONTNOTIFY;
			}
			else {
				mask &= ~EvtRecord.ACT_CONTNOTIFY;
			}
			log.debug("ModBEvt.EditRecord.setContNotify,mask=" + mask);
			evt.setActionMask(mask);
		}

		/**
		 * This method sets the SNMP notification action mask bit.
		 */
		public void setSNMPNotify(boolean enable) {
			int mask = evt.getActionMask();
			if (enable) {
				mask |= EvtRecord.ACT_SNMPNOTIFY;
			}
			else {
				mask &= ~EvtRecord.ACT_SNMPNOTIFY;
			}
			log.debug("ModBEvt.EditRecord.setSNMPNotify,mask=" + mask);
			evt.setActionMask(mask);
		}

		/**
		 * This method sets the execute action mask bit.
		 */
		public void setExecute(boolean enable) {
			int mask = evt.getActionMask();
			if (enable) {
				mask |= EvtRecord.ACT_EXECUTE;
			}
			else {
				mask &= ~EvtRecord.ACT_EXECUTE;
			}
			log.debug("ModBEvt.EditRecord.setExecute:mask=" + mask);
			evt.setActionMask(mask);
		}

		/**
		 * This method sets the log action mask bit.
		 */
		public void setLog(boolean enable) {
			int mask = evt.getActionMask();
			if (enable) {
				mask |= EvtRecord.ACT_LOG;
			}
			else {
				mask &= ~EvtRecord.ACT_LOG;
			}
			log.debug("ModBEvt.EditRecord.setLog,mask=" + mask);
			evt.setActionMask(mask);
		}

		/**
		 * This method sets the setOid action mask bit.
		 */
		public void setSetOid(boolean enable) {
			int mask = evt.getActionMask();
			if (enable) {
				// 0x800 is the bit getSetOid tests.
				mask |= 0x800;
			}
			else {
				mask &= ~0x800;
			}
			evt.setActionMask(mask);
		}

		/**
		 * This method sets the BC delay time
		 */
		public void setBCDelay(String value) {
			// The display string is mapped back to an integer through delayData, the inverse of
			// getBCDelay.
			evt.setBroadcastDelay(delayData.getIntValue(value));
		}

		/**
		 * This method sets the BC send interval.
		 */
		public void setBCInterval(String value) {
			evt.setBroadcastInt(intervalData.getIntValue(value));
		}

		/**
		 * This method sets the OS shutdown action mask bit
		 */
		public void setSDOSEnabled(boolean enable) {
			int mask = evt.getActionMask();
			if (enable) {
				mask |= EvtRecord.ACT_OSSHUT;
			}
			else {
				mask &= ~EvtRecord.ACT_OSSHUT;
			}
			evt.setActionMask(mask);
		}

		/**
		 * This method sets the OS Shutdown delay time
		 */
		public void setSDOSDelay(String value) {
			evt.setOSDelay(delayData.getIntValue(value));
		}

		/**
		 * This method sets the Device shutdown action mask bit
		 */
		public void setSDDevEnabled(boolean enable) {
			int mask = evt.getActionMask();
			if (enable) {
				// 0x10 is the bit getSDDevEnabled reads and getShutdown includes.
				mask |= 0x10;
			}
			else {
				mask &= ~0x10;
			}
			evt.setActionMask(mask);
		}

		/**
		 * This method sets the Device turn off delay time
		 */
		public void setSDDevDelay(String value) {
			evt.setDevDelay(delayData.getIntValue(value));
		}

		/**
		 * This method sets the CN Contacts.
		 */
		public void setCNContacts(int[] values) {
			evt.setNtfyContacts(values);
		}

		/**
		 * This method sets the CN Delay time
		 */
		public void setCNDelay(String value) {
			evt.setNotifyDelay(delayData.getIntValue(value));
		}

		/**
		 * This method sets the CN send interval.
		 */
		public void setCNInterval(String value) {
			evt.setNotifyInt(intervalData.getIntValue(value));
		}

		/**
		 * This method sets the SN Contacts.
		 */
		public void setSNContacts(int[] values) {
			evt.setTrapContacts(values);
		}

		/**
		 * This method sets the SN Delay time.
		 */
		public void setSNDelay(String value) {
			evt.setTrapDelay(delayData.getIntValue(value));
		}

		/**
		 * This method sets the SN send interval.
		 */
		public void setSNInterval(String value) {
			evt.setTrapInt(intervalData.getIntValue(value));
		}

		/**
		 * This method sets the EC Delay time.
		 */
		public void setECDelay(String value) {
			evt.setExecDelay(delayData.getIntValue(value));
		}

		/**
		 * This method sets the ECExecSet string
		 */
		public void setECExecSet(String value) {
			evt.setExecSet(value);
		}

		/**
		 * This method sets the ECExecClr string
		 */
		public void setECExecClr(String value) {
			evt.setExecClr(value);
		}

		/**
		 * This method sets the OidRaiseSet string
		 */
		public void setOidRaiseSet(String value) {
			evt.setOidRaiseSet(value);
		}

		/**
		 * This method sets the OidClearSet string
		 */
		public void setOidClearSet(String value) {
			evt.setOidClearSet(value);
		}

		/**
		 * This method sets the OidRaiseType
		 */
		public void setOidRaiseType(int value) {
			evt.setOidRaiseType(value);
		}

		/**
		 * This method sets the OidClearType
		 */
		public void setOidClearType(int value) {
			evt.setOidClearType(value);
		}

		/**
		 * This method sets the OidContacts
		 */
		public void setOidContacts(int[] values) {
			evt.setOidContacts(values);
		}

		/**
		 * This method sets the OidDelaySet time.
		 */
		public void setOidDelaySet(String value) {
			evt.setOidDelaySet(delayData.getIntValue(value));
		}

		/**
		 * This method sets the OidDelayClr time.
		 */
		public void setOidDelayClr(String value) {
			evt.setOidDelayClr(delayData.getIntValue(value));
		}

		/**
		 * This method sets the OidValueSet string
		 */
		public void setOidValueSet(String value) {
			evt.setOidValueSet(value);
		}

		/**
		 * This method sets the OidValueClr string
		 */
		public void setOidValueClr(String value) {
			evt.setOidValueClr(value);
		}

		/**
		 * Delegates to the event; EditData.commitEdits calls this for every record.
		 */
		public boolean commitEdits() {
			log.debug("ModBEvt.EditRecord.commitEdits: " + evt.getName());
			evt.commitEdits();
			return false;
		}

		/**
		 * Delegates to the event; EditData.discardEdits follows with select to show the result.
		 */
		public void discardEdits() {
			log.debug("ModBEvt.EditRecord.discardEdits " + evt.getName());
			evt.discardEdits();
		}
	}
}
