/*
 * Keeps one VarTableDevice per device, in slot devNum-1, loaded over SNMP. The constructor
 * registers with the global group table, and its events start full or single-device reloads. A
 * full reload needs the system, the group table and the selected device to be ready. It then reads
 * each device's comm type and, for devices it loads, walks the variable rows, each row a
 * fourteen-column request. Every load, reset and filtered read runs under one static lock shared
 * by all instances. Each finished load posts NEW_VAR_TABLE, carrying ALL_ROWS or a single device.
 */
package com.renvirel.paconsole.model;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.controller.ConsoleEvent;
import com.renvirel.paconsole.controller.ConsoleEventID;
import com.renvirel.paconsole.controller.ConsoleEventQueue;
import com.renvirel.paconsole.controller.ConsoleEventSource;
import com.renvirel.paconsole.controller.ConsoleListener;
import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.renvirel.paconsole.utilities.Debug;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

import uk.co.westhawk.snmp.stack.AsnInteger;
import uk.co.westhawk.snmp.stack.varbind;

public class GlobalVarTable
extends Vector<VarTableDevice>
implements ConsoleListener, ConsoleEventSource
{
	/**
	 * Column positions inside the key and varbind arrays of a variable row; a response is used
	 * only when its length equals NUM_VARBINDS.
	 */
	public static final int VAR_GROUP		= 0;
	public static final int VAR_MASK		= 1;
	public static final int VAR_NAME		= 2;
	public static final int VAR_SUBTYPE		= 3;
	public static final int VAR_VALUE		= 4;
	public static final int VAR_DISPSTR		= 5;
	public static final int VAR_STATE		= 6;
	public static final int VAR_PREC		= 7;
	public static final int VAR_MIN			= 8;
	public static final int VAR_MAX			= 9;
	public static final int VAR_CRITLOW		=10;
	public static final int VAR_LOWNORM		=11;
	public static final int VAR_NORMHIGH	=12;
	public static final int VAR_HIGHCRIT	=13;

	public static final int NUM_VARBINDS	= 14;

	private static final Logger log = Debug.getLog(GlobalVarTable.class);
	/**
	 * Static, so separate tables also wait on each other; the nested populate(devNum) call takes
	 * this lock again, which Java allows because monitors are reentrant.
	 */
	private static final Object synchObject = new Object();

	private final List<ConsoleListener> consoleListeners = new ArrayList<ConsoleListener>(1);
	private final EventQueue consoleEventQueue = new ConsoleEventQueue();
	private final Console myconsole;
	/**
	 * Cleared at the start of each full reload and set only when the device loop finishes, so
	 * every early return leaves it false.
	 */
	private boolean ready = false;

	public GlobalVarTable(Console caller) {
		super();

		myconsole = caller;
		myconsole.getGlobalGrpTable().addConsoleListener(this);

		populate();
	}

	private void populate() {
		synchronized (GlobalVarTable.synchObject) {
			log.debug("GlobalVarTable.populate");

			ready = false;
			// Each old device is reset before the Vector is emptied.
			for (int i = 0; i < size(); ++i) {
				log.debug("GlobalVarTable.populate exiting");
				elementAt(i).reset();
			}
			clear();
			// The event is still posted with an empty table, so listeners redraw on the cleared
			// data.
			if (!myconsole.isSysReady() || !myconsole.getGlobalGrpTable().ready ||
					!myconsole.getStatusPanel().getSelDevice().isReady()) {
				log.debug("GlobalVarTable.populate: Prerequisite data not ready");
				consoleEventQueue.postEvent(new ConsoleEvent(this, ConsoleEventID.NEW_VAR_TABLE,
						ConsoleEvent.ALL_ROWS));
				log.debug("GlobalVarTable.populate exiting");
				return;
			}

			// -1 stands for an unknown device count; a count of zero skips the loop and still
			// marks the table ready.
			int numDevices = myconsole.getNumDevs();
			if (numDevices == -1) {
				log.debug("GlobalVarTable.populate: NumDevs unknown");
				consoleEventQueue.postEvent(new ConsoleEvent(this, ConsoleEventID.NEW_VAR_TABLE,
						ConsoleEvent.ALL_ROWS));
				log.debug("GlobalVarTable.populate exiting");
				return;
			}

			// Device numbers are one-based, and each pass appends exactly one slot, keeping slot
			// devNum-1 for device devNum.
			for (int devNum = 1; devNum <= numDevices; ++devNum) {
				// Verify the type of communications used by this device before populating it;
				// devices with comm type bit 8 set are skipped.
				varbind vb =  myconsole.getSnmp().requestBlockingGetVarbinds(
						new VarKey(devNum, OidDefinitions.tlDevCommPortType, devNum), true);
				// Devices whose comm type has bit value 8 set, such as 8 or 12, or whose comm type
				// cannot be read, get an empty slot so later devices stay at devNum-1.
				if (vb == null) {
					add(new VarTableDevice(myconsole, devNum));
					continue;
				}
				int commType = ((AsnInteger)vb.getValue()).getValue();
				// Only bit value 8 is tested: comm type 12 (8+4) gives 8 and is skipped, while 5
				// (4+1) gives 0 and is loaded.
				if ((commType & 8) != 0) {
					add(new VarTableDevice(myconsole, devNum));
					continue;
				}

				// A false result means the variable count could not be read; later devices are not
				// loaded, but the table is still marked ready.
				if (!populate(devNum))
					break;
			}

			ready = true;
			consoleEventQueue.postEvent(new ConsoleEvent(this, ConsoleEventID.NEW_VAR_TABLE,
					ConsoleEvent.ALL_ROWS));
			log.debug("GlobalVarTable.populate exiting");
		}
	}

	/**
	 * Loads one device's variables into its slot and returns false only when the variable count
	 * cannot be read.
	 */
	private boolean populate(int devNum) {
		synchronized (GlobalVarTable.synchObject) {
			log.debug("GlobalVarTable.populate(devNum): device=" + devNum);

			// Get the number of vars for this device
			varbind vbNumVars = myconsole.getSnmp().requestBlockingGetVarbinds(
					new VarKey(devNum, OidDefinitions.tlDevNumVariables, devNum), true);
			if (vbNumVars == null) {
				log.debug("GlobalCmdTable.populate: Error getting numVars");
				// Device number -1 marks the failed slot, so the Vector still gains one entry for
				// this device.
				VarTableDevice currentDev = new VarTableDevice(myconsole, -1);
				add(currentDev);
				log.debug("GlobalVarTable.populate(devNum) exiting");
				return false;
			}
			int numVars = ((AsnInteger)vbNumVars.getValue()).getValue();

			// add this device to our Vector
			VarTableDevice currentDev = new VarTableDevice(myconsole, devNum);
			// Appends when the slot does not exist yet, else replaces it in place. With size 3 and
			// devNum 2, the insert at index 1 pushes the old device to index 2, and removing index
			// 2 drops it.
			if (size() < devNum)
				add(currentDev);
			else {
				insertElementAt(currentDev, devNum - 1);
				removeElementAt(devNum);
			}

			// Now get the list of variable records
			int varNdx = 1;
			// The keys name variable index 1. The first row is fetched with a get on these keys,
			// and each later row with a getnext from the previous row's varbinds.
			VarKey[] keys = new VarKey[NUM_VARBINDS];
			keys[VAR_GROUP]		= new VarKey(devNum, OidDefinitions.tlDevVarGroup, devNum, varNdx);
			keys[VAR_MASK]		= new VarKey(devNum, OidDefinitions.tlDevVarDisplayMask, devNum, varNdx);
			keys[VAR_NAME]		= new VarKey(devNum, OidDefinitions.tlDevVarName, devNum, varNdx);
			keys[VAR_SUBTYPE]	= new VarKey(devNum, OidDefinitions.tlDevVarType, devNum, varNdx);
			keys[VAR_VALUE]		= new VarKey(devNum, OidDefinitions.tlDevVarValue, devNum, varNdx);
			keys[VAR_DISPSTR]	= new VarKey(devNum, OidDefinitions.tlDevVarDisplayString, devNum, varNdx);
			keys[VAR_STATE]		= new VarKey(devNum, OidDefinitions.tlDevVarState, devNum, varNdx);
			keys[VAR_PREC]		= new VarKey(devNum, OidDefinitions.tlDevVarPrecision, devNum, varNdx);
			keys[VAR_MIN]		= new VarKey(devNum, OidDefinitions.tlDevVarScaleMinimum, devNum, varNdx);
			keys[VAR_MAX]		= new VarKey(devNum, OidDefinitions.tlDevVarScaleMaximum, devNum, varNdx);
			keys[VAR_CRITLOW]	= new VarKey(devNum, OidDefinitions.tlDevVarThresholdCriticalLow, devNum, varNdx);
			keys[VAR_LOWNORM]	= new VarKey(devNum, OidDefinitions.tlDevVarThresholdLowNormal, devNum, varNdx);
			keys[VAR_NORMHIGH]	= new VarKey(devNum, OidDefinitions.tlDevVarThresholdNormalHigh, devNum, varNdx);
			keys[VAR_HIGHCRIT]	= new VarKey(devNum, OidDefinitions.tlDevVarThresholdHighCritical, devNum, varNdx);
			varbind varbinds[] = null;

			while (varNdx <= numVars) {
				// A status other than 1 ends the walk early, keeping the rows already added.
				int deviceStatus = myconsole.getStatusPanel().getSelDevice().getDeviceStatus(devNum);
				if (deviceStatus != 1)
					break;

				if (varNdx == 1)
					varbinds = myconsole.getSnmp().requestBlockingGetVarbinds(keys, true);
				else
					varbinds = myconsole.getSnmp().requestBlockingGetnextVarbinds(varbinds, keys, true);
				// varNdx is still advanced here, so a failure on variable 3 passes 4 to
				// stuffGroups, the same value a full walk of 3 variables would pass.
				if (varbinds == null || varbinds.length != NUM_VARBINDS) {
					log.info("ERR: GlobalVarTable.populate: Incomplete data for device " + devNum +
							", var " + varNdx);
					++varNdx;
					break;
				}

				log.debug("GlobalVarTable.populate: populating DvcRecord " + varbinds[VAR_NAME].getOid());
				currentDev.addVar(varbinds, varNdx);
				++varNdx;
			}
			// Called whether the walk finished or stopped early.
			currentDev.stuffGroups(varNdx);
			log.debug("GlobalVarTable.populate(devNum) exiting");
			return true;
		}
	}

	/**
	 * Serves RESET_DEVICE. Status 1 reloads the device, and status 2 or 3 resets its slot. Any
	 * other status changes nothing but still posts the event. An undefined device posts no event.
	 */
	private void populate(int devNum, int status) {
		synchronized (GlobalVarTable.synchObject) {
			log.debug("GlobalVarTable.populate(devNum, status): device=" + devNum +
					", status=" + status);

			if (myconsole.getStatusPanel().getSelDevice().getDevice(devNum) == null) {
				log.info("ERR: GlobalVarTable.populate: Undefined device " + devNum);
			}
			else {
				switch (status) {
				case 1:
					populate(devNum);
					break;

				case 2:
				case 3:
					// The Vector slot for devNum may be missing if loading stopped early.
					if (devNum - 1 < size())
						elementAt(devNum - 1).reset();
					break;
				}
				// Event data is the device number followed by -1 in place of a row number.
				List<Integer> data = new ArrayList<Integer>(2);
				data.add(devNum);
				data.add(-1);
				consoleEventQueue.postEvent(new ConsoleEvent(this, ConsoleEventID.NEW_VAR_TABLE, data));
			}
			log.debug("GlobalVarTable.populate(devNum, status) exiting");
		}
	}

	/*******************************************************************************************/
	/* Returns a new VarTableDevice holding the variables of the given device whose group is	*/
	/* in grpFilter (null passes every group) and whose display mask shares a bit with		*/
	/* dispMask. Groups without any matching variable are left out.							*/
	/*******************************************************************************************/

	public VarTableDevice getFilteredDeviceVars(int devNum, Collection<Integer> grpFilter, int dispMask) {
		synchronized (GlobalVarTable.synchObject) {
			if (grpFilter == null)
				log.debug("GlobalVarTable.getFilteredDeviceVars: devNum=" + devNum +
						", filter=null, dispMask=" + dispMask);
			else
				log.debug("GlobalVarTable.getFilteredDeviceVars: devNum=" + devNum +
						", filter=" + grpFilter.toString() + ", dispMask=" + dispMask);
			VarTableDevice dstDev = new VarTableDevice(myconsole, devNum);	// return this value

			// A device number outside the loaded slots, including 0, yields an empty device.
			int idx = devNum -1;
			if (idx < 0 || idx >= size()) {
				log.debug("GlobalVarTable.getFilteredDeviceVars exiting: No VarTableDevice");
				return dstDev;
			}
			VarTableDevice srcDev = elementAt(idx);

			log.debug("GlobalVarTable.getFilteredDeviceVars: group count = " + srcDev.size());
			for (int grpNdx = 0; grpNdx < srcDev.size(); ++grpNdx) {	// each group in the device
				VarTableGroup srcGrp = (VarTableGroup) srcDev.get(grpNdx);
				log.debug("GlobalVarTable.getFilteredDeviceVars: vars in group = " + srcGrp.size());

				// if the group isn't in the filter, skip it
				if (grpFilter != null && !grpFilter.contains(srcGrp.grpNdx))
					continue;

				VarTableGroup dstGrp = null;
				for (int varNdx = 0; varNdx < srcGrp.size(); ++varNdx) {	// each var in the group
					DvcRecord record = (DvcRecord) srcGrp.elementAt(varNdx);

					// if mask isn't in the filter, skip it
					if ((record.getDispMask() & dispMask) == 0)
						continue;

					// allocate the group in the new data structure the first time we find
					// a match, this way we never create a group that has no matches.
					if (dstGrp == null) {
						log.debug("GlobalVarTable.getFilteredDeviceVars: Adding group " + srcGrp.name);
						dstGrp = new VarTableGroup(myconsole, srcGrp.grpNdx);
						dstDev.add(dstGrp);
					}

					// We've got a match
					dstGrp.add(record);
					log.debug("GlobalVarTable.getFilteredDeviceVars: Adding variable " + record.getKey().toString());
				}
			}

			log.debug("GlobalVarTable.getFilteredDeviceVars exiting");
			return dstDev;
		}
	}

	@Override
	public boolean equals(Object obj) {
		// Identity instead of Vector's element-by-element equality, so two tables holding equal
		// devices are never equal.
		return this == obj;
	}

	/******************************* Console Listener & Source ********************************/

	@Override
	public void processConsoleEvent(ConsoleEvent e) {
		Object src = e.getSource();
		log.debug("GlobalVarTable.processConsoleEvent: src=" + src.getClass().getName() +
				", event=" + e.toString());

		switch (e.getCEID()) {
		case RESET_DEVICE:
			@SuppressWarnings("unchecked")
			List<Integer> data = (List<Integer>) e.getData();
			int dev		= data.get(0);
			int status	= data.get(1);
			populate(dev, status);
			break;

		case CLEAR_ALL:
		case RESET_ALLDEVICES:
		case NEW_GRP_TABLE:
		case NEW_DEVLIST:
			populate();
			break;

		default:
			break;
		}
	}

	@Override
	public void addConsoleListener(ConsoleListener listener) {
		if (listener != null) {
			if (consoleListeners.contains(listener))
				log.debug("GlobalVarTable.addConsoleListener: " + consoleListeners.toString() +
						" object " + listener.getClass().getName() +
						" already listening to " + getClass().getName());
			else {
				log.debug("GlobalVarTable.addConsoleListener: " + consoleListeners.toString() +
						" object " + listener.getClass().getName() +
						" added to " + getClass().getName());
				synchronized (consoleListeners) {
					consoleListeners.add(listener);
				}
			}
		}
	}

	@Override
	public List<ConsoleListener> getConsoleListeners() {
		// Returns the live list, so callers' changes affect this table's listeners.
		return consoleListeners;
	}

	/******************************************************************************************/

	public boolean isReady() {
		return ready;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}
}
