package com.renvirel.paconsole.model.actions;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.controller.ConsoleEvent;
import com.renvirel.paconsole.controller.ConsoleEventID;
import com.renvirel.paconsole.controller.ConsoleEventQueue;
import com.renvirel.paconsole.controller.ConsoleEventSource;
import com.renvirel.paconsole.controller.ConsoleListener;
import com.renvirel.paconsole.model.VarKey;
import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.paconsole.view.DeviceSelectionEntry;

import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

import uk.co.westhawk.snmp.stack.AsnInteger;
import uk.co.westhawk.snmp.stack.varbind;

/**
 * Maintains a local copy of the global list of control commands for all
 * network-connected daisy chained PowerAlert devices.
 * 
 * This table is built as follows: Iterate for each daisy chained device found on the
 * monitored device list, Iterate for each available control command Until no
 * more controls have been found for this device. Then repeat the process for
 * the next device in the list.
 * 
*/
public class GlobalCmdTable extends Vector implements ConsoleListener, ConsoleEventSource {

	private static final Logger log = Debug.getLog(GlobalCmdTable.class);
    
public static final int VAR_CMDNAME = 0;
public static final int VAR_CMDACTMASK = 1;
public static final int VAR_CMDBCDELAY = 2;
public static final int VAR_CMDNUMPARMS = 3;
public static final int NUM_CMDVARBINDS = 4;

public static final int VAR_CMDPARMSUBTYPE = 0;
public static final int VAR_CMDPARMVALUE = 1;
public static final int VAR_CMDPARMDESC = 2;
public static final int VAR_CMDPARMMIN = 3;
public static final int VAR_CMDPARMMAX = 4;
public static final int NUM_PARMVARBINDS = 5;

public boolean ready;

private static final Object synchObject = new Object();
private Console myconsole;
/**
 * Constructor.
 */
public GlobalCmdTable(Console caller){
	log.debug("GlobalCmdTable");

	myconsole = caller;
	ready = false;
	populate();
} // End of constructor
/**
 * Populates the command table with sets of varbinds from the snmp interface.
 * Each varbind list is used to instantiate a control command and to 
 * add it to the current device's command vector.
 * 
 * Criteria for inclusion in the table:
 *  Skip communication ports.
 */
private void populate(){
// Every populate variant and the filtered lookup lock the same static object, so a rebuild on one
// thread never overlaps a read or a per-device reset on another. The lock is shared by every
// instance of this class.
synchronized (synchObject) {
	log.debug("GlobalCmdTable.populate");
	
	ready = false;
	// Devices are reset before the vector is cleared, while they are still reachable through this
	// table.
	for(int i=0; i<size(); ++i)
		((CmdTableDevice)elementAt(i)).reset();
	clear();
	
	//If prerequisite data is not ready... just return.
	//The relevant prerequisite condition events will trigger repopulate.
	if (!myconsole.isSysReady() || !myconsole.getStatusPanel().getSelDevice().isReady()) {
		log.debug("GlobalCmdTable.populate: Prerequisite data not ready");
		// The NEW_CMD_TABLE event is posted even on early return, so listeners learn that the
		// table is now empty and not ready.
		consoleEventQueue.postEvent(new ConsoleEvent(this, ConsoleEventID.NEW_CMD_TABLE, ConsoleEvent.ALL_ROWS));
		return;
	}
	
	int numDevices = myconsole.getNumDevs();
	// A count of -1 means the device count is not known yet; the table is left empty and marked
	// not ready, and an event is still posted so listeners clear their views.
	if (numDevices == -1) {
		log.debug("GlobalCmdTable.populate: NumDevs unknown");
		consoleEventQueue.postEvent(new ConsoleEvent(this, ConsoleEventID.NEW_CMD_TABLE, ConsoleEvent.ALL_ROWS));
		return;
	}
	
	for(int devNum=1; devNum<=numDevices; ++devNum){
		varbind vb = myconsole.getSnmp().requestBlockingGetVarbinds(new VarKey(devNum, OidDefinitions.tlDevCommPortType, devNum), true);
		int commType = 0;
		if (vb != null)
			commType = ((AsnInteger) vb.getValue()).getValue();
		// A device whose port type has bit 0x0008 set is skipped; it gets only an empty placeholder
		// slot when a later device is populated. A failed port type read leaves commType at 0, so
		// that device is still populated. For example, a value of 9 (binary 1001) is skipped and a
		// value of 1 is kept.
		if ( (commType & 0x0008) == 0 ) {
			// One device that cannot report its command count stops the whole scan; later devices
			// are not read, but ready is still set true.
			if (populate(devNum) == false)	break;
		} 
	}
	// Ready is set true once the loop ends, even if a device was skipped or the scan stopped
	// early.
	ready = true;
	consoleEventQueue.postEvent(new ConsoleEvent(this, ConsoleEventID.NEW_CMD_TABLE, ConsoleEvent.ALL_ROWS));
}	
} // End of "populate"

/**
 * Populates the command table for a single device.
 * param devNum	The number of the device command table to populate.
 */
private boolean populate(int devNum){
synchronized (synchObject) {
	log.debug("GlobalCmdTable.populate: device " + devNum);
	while (size() < devNum-1) add(new CmdTableDevice(myconsole, -1));
	
	VarKey[] keys = new VarKey[NUM_CMDVARBINDS];
	varbind[] varbinds = null;
	
	//Get the number of existing commands for this device
	varbind vbNumCmds = myconsole.getSnmp().requestBlockingGetVarbinds(new VarKey(devNum, OidDefinitions.tlDevNumControls, devNum), true);
	if (vbNumCmds == null) {
		log.debug("GlobalCmdTable.populate: Error getting numCmds");
		// A placeholder with number -1 is still appended, so a failed device keeps a slot in the
		// vector.
		CmdTableDevice currentDev = new CmdTableDevice(myconsole, -1);
		this.add(currentDev);
		return false;
	}
	int numCmds = ((AsnInteger)vbNumCmds.getValue()).getValue();
	
	//Allocate a new command table device record, add to table
	CmdTableDevice currentDev = new CmdTableDevice(myconsole, devNum);
	// Slot devNum-1 holds device devNum. A new device is appended; otherwise the old record is
	// replaced in place. Insert then remove keeps the size unchanged, for example devNum 2 in a
	// table of size 3.
	if (size() < devNum) add(currentDev);
	else {
		// Skipped devices before this one are filled with placeholders above, so the list stays in
		// step with device numbers.
		insertElementAt(currentDev, devNum-1);
		removeElementAt(devNum);
	}
		
	// Set up a multi varbind request object.
	// Pre-format the first row
	int cmdNdx=1;			//Current table row
	keys[0] = new VarKey(devNum, OidDefinitions.tlDevCtlName, devNum, cmdNdx);
	keys[1] = new VarKey(devNum, OidDefinitions.tlDevCtlMask, devNum, cmdNdx);
	keys[2] = new VarKey(devNum, OidDefinitions.tlDevCtlBroadcastDelay, devNum, cmdNdx);
	keys[3] = new VarKey(devNum, OidDefinitions.tlDevCtlNumDataFields, devNum, cmdNdx);
	
	// Status 1: device online
	while ( (cmdNdx <= numCmds) && (myconsole.getStatusPanel().getSelDevice().getDeviceStatus(devNum) == 1) ){
		// Row 1 is read by exact key; each later row is read by get-next from the previous
		// response. This order relies on the device's control table listing rows in sequence.
		if (cmdNdx == 1) varbinds = myconsole.getSnmp().requestBlockingGetVarbinds(keys, true);
		else varbinds = myconsole.getSnmp().requestBlockingGetnextVarbinds(varbinds, keys, true);
		// A short or missing response keeps the commands already added and still returns true, so
		// the outer scan goes on to the next device.
		if (varbinds == null || varbinds.length != NUM_CMDVARBINDS) {
			//This device has run into an error with its response handling, abort current device
			log.info("ERR: GlobalCmdTable.populate: Incomplete data for device "+devNum+", cmd "+cmdNdx);
			break;
		}
		
		//Allocate new command object and add it to the command table
		log.debug("GlobalCmdTable.populate: populating command "+varbinds[0].getOid());
		currentDev.addCmd(varbinds, cmdNdx);
		cmdNdx++;
	}
	return true;
}
} //End of populate

/**
 * Handles a reset request for a single device. 
 * Repopulates the command table for the device if it is online,
 * resets its command table if it is lost or stopped.
 * 
 * @param devNum	The number of the device to be reset.
 * @param status	An XfrStatus value indicating desired device status.
 */
private void populate(int devNum, int status){
	synchronized (synchObject) {
	DeviceSelectionEntry entry = (DeviceSelectionEntry)myconsole.getStatusPanel().
		getSelDevice().getDevice(devNum);
	if (entry != null) {
		switch (status) {
		case 1:	populate(devNum);	break;
		case 2:
		// Status 2 or 3 clears this device's commands; any other status changes no data, but the
		// invalidate event is still posted. A device without a slot has nothing to clear.
		case 3:	if (devNum <= size()) ((CmdTableDevice)elementAt(devNum-1)).reset();	break;
		}
		//Invalidate the reset device's command table
		Vector data = new Vector();
		data.add(new Integer(devNum));
		// A data pair of (devNum, -1) tells listeners to invalidate only this device's table.
		data.add(new Integer(-1));		//Invalidates the specified device table
		consoleEventQueue.postEvent(new ConsoleEvent(this, ConsoleEventID.NEW_CMD_TABLE, data));
	}
	else log.info("ERR: GlobalCmdTable.populate: Undefined device "+devNum);
	}
} // End of "populate(devNum, status)"

/**
 * Returns a copy of the command vector for the specified device. Only 
 * those commands matching the action mask are returned.
 * 
 * @param devNum	Number of device to retrieve commands for.
 * @param actMask	Filter mask used for retrieving commands. 
 * 					All commands returned will have this bit set in their action masks,
 * 					unless the mask is -1, which returns all commands.
 */
public CmdTableDevice getFilteredDeviceCmds(int devNum, int actMask){
	synchronized (synchObject) {
	CmdTableDevice dstDev, srcDev;
	CmdTableCmd srcCmd;
	
	log.debug("GlobalCmdTable.getFilteredDeviceCmds: devNum="+devNum+", actMask="+actMask);
	dstDev = new CmdTableDevice(myconsole, devNum);
	// A device number of -1 gets an empty result without a table lookup.
	if (devNum == -1) return dstDev;
	
	try{
		srcDev = (CmdTableDevice)elementAt(devNum-1);
	}
	catch(ArrayIndexOutOfBoundsException e){
		log.debug("GlobalCmdTable.getFilteredDeviceCmds: No CmdTableDevice");
		return dstDev;
	}
	for(int cmdNdx=0; cmdNdx<srcDev.size(); ++cmdNdx){
		srcCmd = (CmdTableCmd)srcDev.elementAt(cmdNdx);
		// A mask of -1 matches every command; otherwise a command is kept if any of its action
		// bits overlaps the mask. For example, a mask of 0x6 keeps a command with mask 0x2.
		if ( ((srcCmd.getActionMask() & actMask) != 0) || (actMask == -1) ){
			// The command objects are shared with this table, not copied, so only the container is
			// new.
			dstDev.add(srcCmd);
			log.debug("GlobalCmdTable.getFilteredDeviceCmds: Adding control command "+
															srcCmd.getKey().toString());
		}
	}
	return dstDev;
	}
} // End of "getFilteredDeviceCmds"

public String toString(){
return this.getClass().getName();
}
public String toBigString(){
	String result = this.getClass().getName();

	for(int devNdx=0; devNdx<size(); ++devNdx){
		CmdTableDevice dev = (CmdTableDevice)elementAt(devNdx);
		result += "\ndev " + (devNdx+1) + ":";
		result += "\n" + dev.toBigString();
	}
	return result;
}

/*======================*
*   equals(Object)    *
*=======================*
* Overrides the equals method of the Object superclass in order 
* to create a reference-based equality test for this class.
*
* @param obj The reference object with which to compare.
* @return Returns true if this to obj represent the same reference, otherwise false.
*/ 
public boolean equals(Object obj){
// Identity equality replaces Vector's element-wise equals, so two tables with the same contents
// stay distinct listener entries.
return this==obj;
}

/*==========================*
*   processConsoleEvent   *
*===========================*
* Takes an incoming console event and processes it.
* 
* @param e A ConsoleEvent.
*/
public void processConsoleEvent(ConsoleEvent e){
	Object src = e.getSource();

	log.debug("GlobalCmdTable.processConsoleEvent: src=" + src.getClass().getName() +
			", event=" +e.toString());

	switch(e.getCEID()) {
	case CLEAR_ALL:
	case RESET_SYSTEM:
	case RESET_ALLDEVICES:
	case NEW_DEVLIST:
		populate();
		break;
		
	case RESET_DEVICE:
		List data = (List) e.getData();
		// RESET_DEVICE data must be a list of [device number, status] as Integer values.
		int dev = ((Integer) data.get(0)).intValue(); 
		int status = ((Integer) data.get(1)).intValue(); 

		populate(dev, status);
		break;
		
	}
} // End of "processConsoleEvent"

/* ConsoleEventSource implementation */
private ConsoleEventQueue consoleEventQueue = new ConsoleEventQueue();
private final Vector consoleListeners = new Vector();

/*===========================*
 *   addConsoleListener   *
 *============================*
 * Adds the passed-in listener to the vector of listeners.
 * 
 */
public void addConsoleListener(ConsoleListener listener) {

	if (listener != null) {
		if (!consoleListeners.contains(listener)) {
			
			log.debug("GlobalCmdTable.addConsoleListener: " +
					consoleListeners.toString() +
					" object " +
					listener.getClass().getName() + 
					" added to " +
					this.getClass().getName());
			
			// The contains check sits outside this lock, so two calls at once could both add the
			// same listener.
			synchronized(consoleListeners) {
				consoleListeners.add(listener);
			}
		}
		else
		log.debug("GlobalCmdTable.addConsoleListener: " +
				consoleListeners.toString() +
				" object " +
				listener.getClass().getName() + 
				" already listening to " +
				this.getClass().getName());
		
	} // End of if listener

} // End of "addConsoleListener"



//Getters
public List<ConsoleListener> getConsoleListeners() { return consoleListeners; }
}
