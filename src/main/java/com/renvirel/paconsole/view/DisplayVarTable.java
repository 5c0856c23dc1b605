/*
 * Builds a two-column grid panel of one device's variables, a name label and a value label per row
 * under blue group headers, and keeps the value labels current from variable events. The
 * constructor registers for console events from the console's global variable table and status
 * panel and subscribes to the active device's filtered variables. A SELECT_DEVICE or NEW_VAR_TABLE
 * event calls populate, which swaps the device subscription, clears the panel, the key map and
 * filteredVars, then rebuilds the rows. Every rebuild ends by posting NEW_DISPLAY with the device
 * number. The entries map, keyed by VarKey, routes each incoming record update to its labels.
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
import com.renvirel.paconsole.model.DvcRecord;
import com.renvirel.paconsole.model.VarKey;
import com.renvirel.paconsole.model.VarTableDevice;
import com.renvirel.paconsole.model.VarTableGroup;
import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.renvirel.paconsole.utilities.Debug;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Provides a view of a device's variable table.
 * <p>
 * This view populates a panel with the variables of the currently
 * active device, grouped by variable table group.
 *
 @see com.renvirel.paconsole.model.constants.OidDefinitions
 */

public class DisplayVarTable extends JPanel 
implements VariableListener, ConsoleListener, ConsoleEventSource
{
	private static final Logger log = Debug.getLog(DisplayVarTable.class);

	/**
	 * Holds only rows actually shown, those whose record has display-mask bit 1 set. It is cleared
	 * on every rebuild, so updates for records not in it are ignored.
	 */
	private Hashtable<VarKey, TableEntry> entries;

	/**
	 * Variables of shown rows whose display mask also shares a bit with dispMask, refilled on
	 * every rebuild.
	 */
	public Vector 							filteredVars;

	/**
	 * Passed to getFilteredDeviceVars when subscribing, so a changed filter takes effect only at
	 * the next subscription.
	 */
	private List<Integer>					grpFilter;
	private int								dispMask;
	/**
	 * Holds -1 when no device is set, and listenToDeviceVars skips subscribing for -1.
	 */
	private int								currentDevice;
	/**
	 * The subscribed filtered variable set, or null if none was obtained.
	 */
	private VarTableDevice					dev;
	private Console 						myconsole;

	/*	*****************************************************************************************************************
	 * 	CONSTRUCTORS
	 */

	public DisplayVarTable( Console caller, List<Integer> grpFilter, int dispMask ) {
		super();

		myconsole = caller;
		this.grpFilter = grpFilter;
		this.dispMask = dispMask;
		entries  = new Hashtable<VarKey, TableEntry>();
		filteredVars = new Vector();
		currentDevice = -1;

		setOpaque(false);
		GridBagLayout layout = new GridBagLayout();
		setLayout(layout);

		// These registrations are what trigger processConsoleEvent and therefore every later
		// rebuild.
		myconsole.getGlobalVarTable().addConsoleListener(this);
		myconsole.getStatusPanel().addConsoleListener(this);
		// Subscribes to the active device but adds no rows; the panel stays empty until the first
		// populate.
		resetDeviceVars( myconsole.getActiveDevice(), true );
	}

	/*	*****************************************************************************************************************
	 * 	INITIALIZATION AND CLEANUP
	 */

	public void addVariableListener(VariableListener listener) {
	  	log.debug("DisplayVarTable.addVariableListener, devNum = " + currentDevice
	  			+ ", listener = " + listener.getClass().getName());
	  	// Without a device object the listener is only logged, not registered anywhere.
	  	if( dev == null ) {
	  	  	log.debug("DisplayVarTable.removeVariableListener: no VarTableDevice");
	  		return;
	  	}
		dev.addVariableListener(listener);
	}

	public void removeVariableListener(VariableListener listener) {
	  	log.debug("DisplayVarTable.removeVariableListener, devNum = " + currentDevice
	  			+ ", listener = " + listener.getClass().getName());
	  	if( dev == null ) {
	  	  	log.debug("DisplayVarTable.removeVariableListener: no VarTableDevice");
	  		return;
	  	}
		dev.removeVariableListener(listener);
	}

	private void listenToDeviceVars( int devNum ) {
	  	log.debug("DisplayVarTable.listenToDeviceVars " + devNum);
		// Both a real device number and a ready global table are needed before a filtered set can
		// be fetched.
		if( devNum == -1 || !myconsole.getGlobalVarTable().isReady() ) {
		  	log.debug("DisplayVarTable.listenToDeviceVars: Prerequisite data not ready");
			return;
		}
		dev = myconsole.getFilteredDeviceVars( devNum, grpFilter, 1 );
	  	if( dev == null ) {
	  	  	log.debug("DisplayVarTable.listenToDeviceVars: no VarTableDevice");
	  		return;
	  	}
		dev.addVariableListener(this);
	}

	private void unlistenDeviceVars( ) {
	  	if( dev == null ) {
	  	  	log.debug("DisplayVarTable.unlistenToDeviceVars: no VarTableDevice");
	  		return;
	  	}
	  	log.debug("DisplayVarTable.unlistenDeviceVars, devNum = " + dev.getDevNum());
		// Unsubscribes this panel before resetting the device object, so updates stop before the
		// panel leaves that device.
		dev.removeVariableListener(this);
		dev.reset();
	}

	/**
	 * Resets the subscription to the appropriate variable table.
	 */
	private void resetDeviceVars( int devNum, boolean forceReset ) {
	  	log.debug("DisplayVarTable.resetDeviceVars, devNum = " + devNum );
		// The old device is released before currentDevice and dev are replaced, so it stops
		// sending updates for rows that are about to be removed.
		unlistenDeviceVars();
		currentDevice = devNum;
		listenToDeviceVars( currentDevice );
	}

	/**
	 * Populates panel with data for the given device.
	 * 
     * @param devNum current active device number
	 *
	 */
	public void populate( int devNum ) {
		// Locks populateLock, not this panel: the rebuild waits for the AWT tree lock, and a thread
		// holding that lock may need the panel's monitor (deadlock).
		synchronized (populateLock) {
			rebuild( devNum );
		}
	}

	private void rebuild( int devNum ) {
	  	log.debug("DisplayVarTable.populate device " + devNum);
		resetDeviceVars( devNum, true );
		// All three are cleared together so that no stale key in entries can route an update to a
		// removed label.
		filteredVars.removeAllElements();
		removeAll();
		entries.clear();

		int row = 0;
		Component parent = getParent();
		// If the console or table is not ready, the panel is left empty but NEW_DISPLAY is still
		// posted.
		if( !myconsole.isSysReady() || !myconsole.getGlobalVarTable().isReady() ) {
		  	log.debug("DisplayVarTable.populate: Prerequisite data not ready");
			if( parent != null ) {
				parent.validate();
				parent.repaint();
			}
			(consoleEventQueue).postEvent( new ConsoleEvent( this, ConsoleEventID.NEW_DISPLAY, currentDevice ) );
		}
		else if( dev == null ) {
		  	log.debug("DisplayVarTable.populate: no VarTableDevice");
			(consoleEventQueue).postEvent( new ConsoleEvent( this, ConsoleEventID.NEW_DISPLAY, currentDevice ) );
			return;
		}
		else {
			VarTableGroup grp;
			String header;
			DvcRecord record;
			TableEntry entry;
			// One constraints object is reused for every row; only gridy is set here and addGroup
			// or addVariable sets the rest.
			GridBagConstraints c=new GridBagConstraints();
			c.gridheight=1;

			log.debug("DisplayVarTable.populate: Adding table components...");
			// Each header and record takes the next row index, so groups of 2 and 3 records put
			// headers at rows 0 and 3 and records at 1, 2 and 4 to 6; skipped records still
			// advance the row.
			for (int i = 0; i < dev.size(); i++) {
				grp = (VarTableGroup)dev.get(i);
				header = grp.name + " " + Console.getLocalString("DVT_Information");
				c.gridy=row;
				addGroup (header, c);
				row++;

				for (int j = 0; j < grp.size(); j++) {
					record = (DvcRecord)grp.elementAt(j);
					entry = new TableEntry (record);
					c.gridy=row;
					addVariable (entry, c);
					row++;
				}
			}

			if( parent != null ) {
				parent.validate();
				parent.repaint();
			}
			log.debug("DisplayVarTable.populate: Done.");
			(consoleEventQueue).postEvent( new ConsoleEvent( this, ConsoleEventID.NEW_DISPLAY, currentDevice ) );
		}
	}

	/*	*****************************************************************************************************************
	 * 	UI BUILDERS
	 */

	private void addGroup (String header, GridBagConstraints c) {
	  	log.debug("DisplayVarTable.addGroup: " + header);
		// The header spans both columns with weightx 1.0, so it stretches across the panel, and
		// insets of 20 above and below set groups apart.
		JLabel groupLbl = new JLabel(header, null, JLabel.LEFT);

		groupLbl.setOpaque(true);
		groupLbl.setForeground(Color.white);
		groupLbl.setBackground(new Color(0,0,153));
		groupLbl.setBorder( BorderFactory.createEmptyBorder( 5,3,2,5 ) );
		groupLbl.setFont (new java.awt.Font("Dialog", 1, 16));

		c.gridx = 0;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets( 20,4,20,20 );
		add( groupLbl, c );
	}

	/**
	 * Adds a TableEntry to DisplayVarTable.
	 *
	 * @param entry TableEntry to add
	 * @param c GridBagConstraints for setting DisplayVarTable layout.
	 *
	 */
	private void addVariable( TableEntry entry, GridBagConstraints c ) {
	  	log.debug("DisplayVarTable.addVariable: " + entry.var.toString());
		// Bit 1 of the record's mask decides whether it is shown at all; a record without it gets
		// no labels and no map entry.
		if( ( entry.var.getDispMask() & 1 ) != 0 ) {
			entries.put (entry.var.getKey(), entry);
			
			entry.name.setHorizontalAlignment( JLabel.LEFT );
			c.gridx = 0;
			c.gridwidth = 1;
			c.gridheight = 1;
			c.weightx = 0.0;
			c.weighty = 0.0;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.anchor = GridBagConstraints.WEST;
			c.insets = new Insets( 4,4,4,4 );
			entry.name.setForeground(Color.black);
			add (entry.name, c);
			
			entry.value.setHorizontalAlignment( JLabel.LEFT );
			c.gridx = 1;
			c.gridwidth = 1;
			c.gridheight = 1;
			c.weightx = 0.0;
			c.weighty = 0.0;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.anchor = GridBagConstraints.WEST;
			c.insets = new Insets( 4,4,4,4 );
			entry.value.setForeground(Color.black);
			add (entry.value, c);

			// For example, with dispMask 4 a record whose mask is 5 is shown and listed here,
			// while a record with mask 1 is shown but not listed.
			if( ( entry.var.getDispMask() & dispMask ) != 0 )
				filteredVars.add (entry.var );
		}
	}

	/*	*****************************************************************************************************************
	 *	ACCESSORS
	 */

	public void setFilter (Vector<Integer> grpFilter) {
		// Stored only; the new filter is used at the next populate.
		this.grpFilter = grpFilter;
	}

	/**
	 * Stored only; the new mask affects filteredVars at the next populate.
	 */
	public void setDisplayMask (int dispMask) {
		this.dispMask = dispMask;
	}
	
	/**
	 * Returns null for any key whose row is not shown.
	 */
	private TableEntry getEntry( VarKey key ) {
		return (TableEntry)entries.get(key);
	}

	public String toString() {
		return getClass().getName();
	}

	public String toBigString() {
		if( dev == null )
			return getClass().getName();
		return getClass().getName() + ":\n" + dev.toBigString();
	}

	/*	*****************************************************************************************************************
	 * 	EVENT LISTENERS AND PROCESSORS
	 */

    public void processVariableEvent(VariableEvent e) {
    	Object src = e.getSource();
    	// Events from sources other than DvcRecord are only logged.
    	if( src instanceof DvcRecord ) {
    		DvcRecord record = (DvcRecord)src;
    		log.debug("DisplayVarTable.processVariableEvent: src=" + record.toString()
    				+ ", state=" + record.state );
    		TableEntry entry = getEntry(record.getKey());
        	if( entry != null ) {
        		log.debug("DisplayVarTable.processVariableEvent: Setting value " + record.toString() );
		   		// Only records whose OID begins with one of these two prefixes update their
		   		// labels; others only trigger a repaint.
		   		if(	record.getKey().getOid().startsWith(OidDefinitions.tlDevVarDisplayString ) ||
		   				record.getKey().getOid().startsWith(OidDefinitions.tlDevProtocol ) ) {
		   			// The name label gets the record's icon and the value label its display
		   			// string.
		   			entry.name.setIcon( record.getIcon() );
		   			entry.value.setText( record.getDisplayString() );
		   		}
        		Component parent = getParent();
    			if( parent != null )
    				parent.repaint();
        	}
    	}
    	else
    		log.debug("DisplayVarTable.processVariableEvent: " + src.toString());
    }

    /**
     * Implements responses to ConsoleEvents.
     */
    public void processConsoleEvent (ConsoleEvent e) {
        Object 	src = e.getSource();  
        log.debug("DisplayVarTable.processConsoleEvent: src=" + src.getClass().getName() + ", event=" + e.toString());
        
        // Other event IDs are ignored, and populate always uses the console's current active
        // device, not a value from the event.
        switch( e.getCEID() ) {
        case SELECT_DEVICE:
        case NEW_VAR_TABLE:
        	populate( myconsole.getActiveDevice() );
			break;
        	
        default:
        	break;
        }
   	}
	
    /*	*****************************************************************************************************************
     * 	ConsoleEventSource API
     */

	private ConsoleEventQueue 		consoleEventQueue = new ConsoleEventQueue();
	/**
	 * Field initializers run before the constructor body despite their position, so the lock and
	 * queue exist by the time populate can be called.
	 */
	private final Object			populateLock = new Object();
	private final Vector<ConsoleListener> 	consoleListeners = new Vector<ConsoleListener>();
	
	/**
	 * Adds another listener to consoleListeners.
	 * 
	 * @param listener The new listener to add.
	 */
	public void addConsoleListener(ConsoleListener listener) {
		if (listener != null) {
			// Null and already registered listeners are ignored, so each listener appears at most
			// once.
			if (!consoleListeners.contains(listener)) {
				log.debug("DisplayVarTable.addConsoleListener: " + consoleListeners.toString() 
						+ " object " + listener.getClass().getName() + " added to " + getClass().getName());
				synchronized(consoleListeners) {	// synchronized: only one thread handles listener list at a time
					consoleListeners.add(listener);
				}
			}
			else
				log.debug("DisplayVarTable.addConsoleListener: " + consoleListeners.toString() 
						+ " object " + listener.getClass().getName() + " already listening to " + getClass().getName());
		}
	}
	
	/**
	 * Gets consoleListeners.
	 * 
	 * @return The consoleListeners.
	 */
	public List<ConsoleListener> getConsoleListeners() {
		// Returns the live vector itself, so changes made through it change the registered
		// listeners.
		return consoleListeners;
	}

}
