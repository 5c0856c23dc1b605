package com.renvirel.paconsole.model.actions;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.controller.ConsoleEvent;
import com.renvirel.paconsole.controller.ConsoleEventID;
import com.renvirel.paconsole.controller.ConsoleEventQueue;
import com.renvirel.paconsole.controller.ConsoleEventSource;
import com.renvirel.paconsole.controller.ConsoleListener;
import com.renvirel.paconsole.controller.VariableEvent;
import com.renvirel.paconsole.controller.VariableListener;
import com.renvirel.paconsole.model.LodGrpRecord;
import com.renvirel.paconsole.model.VarKey;
import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.renvirel.paconsole.utilities.Debug;

import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

import uk.co.westhawk.snmp.stack.AsnInteger;
import uk.co.westhawk.snmp.stack.varbind;

public class GlobalLodGrpTable extends Vector<LodGrpTableDevice> implements VariableListener, ConsoleListener, 
							   ConsoleEventSource {
	
private static final Logger log = Debug.getLog(GlobalLodGrpTable.class);
    
public static final int GRP_INDEX = 0;
public static final int GRP_NAME = 1;
public static final int GRP_DESC = 2;
public static final int GRP_STATE = 3;
public static final int NUM_VARBINDS = 4;
public static final int NUM_MAINVARBINDS = 3;

public static VarKey keyNullMainLoad;

public boolean ready;

private static final Object synchObject = new Object();
private Console myconsole;
/**
  * Constructor.
  */
public GlobalLodGrpTable(Console caller){
	myconsole = caller;
	ready = false;
} // End of constructor
/**
 * Populates the entire group table. Each varbind list is used to instantiate
 * the group's table entry.
 * 
 */
public void populate(){
synchronized(synchObject) {
	log.debug("GlobalGrpTable.populate");
	ready = false;
	// Unlike the command table, the old device records are dropped without a reset.
	clear();
	// If prerequisite data is not ready... just return.
	// The relevant prerequisite condition events will trigger repopulate.
	if (!myconsole.isSysReady() || !myconsole.getStatusPanel().getSelDevice().isReady()) {
		log.debug("GlobalGrpTable.populate: Prerequisite data not ready");
		consoleEventQueue.postEvent(new ConsoleEvent(this, ConsoleEventID.NEW_LODGRP_TABLE, ConsoleEvent.ALL_ROWS));
		return;
	}
	int numDevices = myconsole.getNumDevs();
	if (numDevices == -1) {
		log.debug("GlobalGrpTable.populate: NumDevs unknown");
		consoleEventQueue.postEvent(new ConsoleEvent(this, ConsoleEventID.NEW_LODGRP_TABLE, ConsoleEvent.ALL_ROWS));
		return;
	}

	for(int devNum=1; devNum<=numDevices; ++devNum){
		varbind vb = myconsole.getSnmp().requestBlockingGetVarbinds(new VarKey(devNum, OidDefinitions.tlDevCommPortType, devNum), true);
		int commType = 0;
		if (vb != null)
			commType = ((AsnInteger) vb.getValue()).getValue();
		if ( (commType & 0x0008) == 0 ) {
			if (populate(devNum) == false)	break;
		}
		else add(new LodGrpTableDevice(myconsole, devNum));
	}
	// No NEW_LODGRP_TABLE event is posted on success; posting one here would call populate again
	// through processConsoleEvent.
	ready = true;
}	
} // End of "populate"


private boolean populate(int devNum){
synchronized(synchObject) {
	log.debug("GlobalGrpTable.populate: device " + devNum);

	VarKey[] keys = new VarKey[NUM_VARBINDS];
	varbind[] varbinds = null;
	
	LodGrpTableDevice currentDev = new LodGrpTableDevice(myconsole, devNum);
	
	// Slot devNum-1 holds device devNum; an existing record is replaced in place and the size
	// stays the same.
	if (size() < devNum) add(currentDev);
	else {
		insertElementAt(currentDev, devNum-1);
		removeElementAt(devNum);
	}
	
	// Status 1: device online
	if (myconsole.getStatusPanel().getSelDevice().getDeviceStatus(devNum) != 1){
		return true;
	}
	
	//Get the number of load groups for this device
	varbind vbNumGrps = myconsole.getSnmp().requestBlockingGetVarbinds(new VarKey(devNum, OidDefinitions.tlDevNumLoadGroups, devNum), true);
	if (vbNumGrps == null) {
		log.debug("GlobalLodGrpTable.populate: Error getting numGrps");
		// A failed group count read stops the whole scan.
		return false;
	}
	int numGrps = ((AsnInteger)vbNumGrps.getValue()).getValue();
		
	// Set up a multi varbind request object.
	// Pre-format the first row
	int lodNdx=1;			//Current table row
	keys[0] = new VarKey(devNum, OidDefinitions.tlDevLoadGroupIndex, devNum, lodNdx);
	keys[1] = new VarKey(devNum, OidDefinitions.tlDevLoadGroupName, devNum, lodNdx);
	keys[2] = new VarKey(devNum, OidDefinitions.tlDevLoadGroupDesc, devNum, lodNdx);
	keys[3] = new VarKey(devNum, OidDefinitions.tlDevLoadGroupState, devNum, lodNdx);
	
	// The status is checked again on every row so that a device going offline stops the read.
	while ( (lodNdx <= numGrps) && (myconsole.getStatusPanel().getSelDevice().getDeviceStatus(devNum) == 1) ){
		// Row 1 is read by exact key and later rows by get-next from the previous response.
		if (lodNdx == 1) varbinds = myconsole.getSnmp().requestBlockingGetVarbinds(keys, true);
		else varbinds = myconsole.getSnmp().requestBlockingGetnextVarbinds(varbinds, keys, true);
		if (varbinds == null || varbinds.length != NUM_VARBINDS) {
			//This device has run into an error with its response handling, abort current device
			log.debug("ERR: GlobalLodTable.populate: Incomplete data for device "+devNum+", lod "+lodNdx);
			// A partial group list stays in the table, but false stops the scan of the remaining
			// devices.
			return false;
		}
		
		//Add the load group to the device's group table
		currentDev.addLodGrp(varbinds, lodNdx);
		lodNdx++;
	}
	log.debug("GlobalLodTable.populate(devNum): " + devNum);
	
	return true;
}
} //End of populate(devNum)

public String toString(){return this.getClass().getName();}

public boolean equals(Object obj){
	if(this == obj)return true;
	return false;
}

/**
 * Responds to variable change events on load group records by posting
 * a NEW_LODGRP_TABLE event for the group's row.
 * 
 */
public void processVariableEvent(VariableEvent e){	
	LodGrpRecord grp = (LodGrpRecord)e.getSource();
	
	log.debug("GlobalLodGrpTable.processVariableEvent: "+grp.toString());
	
	// Only the changed group's row is announced; NEW_LODGRP_TABLE handled here rebuilds the whole
	// table.
	consoleEventQueue.postEvent(new ConsoleEvent(this, ConsoleEventID.NEW_LODGRP_TABLE, grp.getKey().getRow()));
	} // End of "processVariableEvent"

	/*======================*
	*   processConsoleEvent   *
	*========================*
	* Repopulates the global group table when a
	* NEW_LODGRP_TABLE event is received.
	* 
	* param e A ConsoleEvent
	*/
	public void processConsoleEvent(ConsoleEvent e){
		Object src = e.getSource();
		
		log.debug("GlobalLodTable.processConsoleEvent: src=" + src.getClass().getName() +
				", event=" +e.toString());

		switch(e.getCEID()) {
		case NEW_LODGRP_TABLE:
			// Any NEW_LODGRP_TABLE event triggers a full rebuild, including one this table posted
			// itself.
			populate();
			break;
		}
	} // End of "processConsoleEvent"
	
	/* ConsoleEventSource implementation */
	private ConsoleEventQueue consoleEventQueue = new ConsoleEventQueue();
	private final Vector<ConsoleListener> consoleListeners = new Vector<ConsoleListener>();

	/*===========================*
	 *   addConsoleListener   *
	 *============================*
	 * Adds the passed-in listener to the vector of listeners.
	 * 
	 */
	public void addConsoleListener(ConsoleListener listener) {

		if (listener != null) {
			if (!consoleListeners.contains(listener)) {
				
				log.debug("GlobalLodTable.addConsoleListener: " +
						consoleListeners.toString() +
						" object " +
						listener.getClass().getName() + 
						" added to " +
						this.getClass().getName());
				
				synchronized(consoleListeners) {
					consoleListeners.add(listener);
				}
			}
			else
			log.debug("GlobalLodTable.addConsoleListener: " +
					consoleListeners.toString() +
					" object " +
					listener.getClass().getName() + 
					" already listening to " +
					this.getClass().getName());
			
		} // End of if listener

	} // End of "addConsoleListener"


	/* (non-Javadoc)
	 * @see com.renvirel.paconsole.controller.ConsoleEventSource#getConsoleListeners()
	 */
	public List<ConsoleListener> getConsoleListeners() { return consoleListeners; }

public void delGrp(int devNum, int lodGrpNdx) {
	VarKey key;
	
	key = new VarKey(devNum, OidDefinitions.tlDevLoadGroupName, devNum, lodGrpNdx);
	// The variable is removed from the console before the local row is dropped.
	myconsole.delVar(key, this);
	// also remove the line from the actual table
	LodGrpTableDevice grpDev = elementAt(devNum-1);
	// Rows are addressed by position, so this assumes index lodGrpNdx sits at position
	// lodGrpNdx-1, and later rows shift down by one.
	grpDev.remove(lodGrpNdx-1);
}

public LodGrpRecord addGrp(int devNum, String name) {
	// A missing device is only logged; the elementAt call below then throws.
	if (devNum > size()) {
		log.error(String.format("GlobalLodGrpTable failed to add group '%s' to device %d (device missing)",
				name, devNum));
	}
	
	LodGrpTableDevice currentDevice = elementAt(devNum-1); // keep a ref to the current device
	
	// The new group takes the next index after the current count, for example 4 on a device with 3
	// groups. A delete renumbers the engine's groups 1..n and the table is read again at once, so
	// this index is always free.
	int lodGrpNdx = currentDevice.size() + 1;
	VarKey key;
	LodGrpRecord lodGrp;

	// Need a new row for the display...
	log.debug("GlobalCntTable.addCnt: " + lodGrpNdx + ':' + name);
	key = new VarKey(devNum, OidDefinitions.tlDevLoadGroupName, devNum, lodGrpNdx);
	lodGrp = new LodGrpRecord(myconsole, key, name);
	lodGrp.setGroupNdx(-1);
	lodGrp.setDispMask(0);
	lodGrp.setStrValue(name);
	lodGrp.setDisplayString(name);
	lodGrp.state = 0;
	lodGrp.name = "Unknown";
	lodGrp.desc = "Unknown";
	lodGrp.control = -1;
	lodGrp.index = lodGrpNdx;
	
	// The record kept is the one addVar returns, which may not be the object built above.
	lodGrp = (LodGrpRecord) myconsole.addVar(lodGrp, this); // description set to input string

	currentDevice.add(lodGrp); // Add the group record to the device
	return lodGrp;
}
}
