/*
 * Turns one engine event-table row, delivered as an array of SNMP varbinds, into an EvtRecord and
 * files it under its event group within this device. The device keeps its groups as elements and
 * creates a group the first time an event names it. Fields are read by fixed varbind position. The
 * engine version given at construction decides once whether the extended Panms columns (OID
 * triggers, extended trap contacts) are read, and the same test gates where they are stored.
 * Packed contact bytes are unpacked into zero-based contact arrays before the record is registered
 * with the console and added to its group.
 */
package com.renvirel.paconsole.model.settings;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.model.EvtRecord;
import com.renvirel.paconsole.model.GlobalEvtTable;
import com.renvirel.paconsole.model.VarKey;
import com.renvirel.paconsole.model.VarTableDevice;
import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.renvirel.paconsole.utilities.Debug;

import org.apache.log4j.Logger;

import uk.co.westhawk.snmp.stack.AsnInteger;
import uk.co.westhawk.snmp.stack.AsnOctets;
import uk.co.westhawk.snmp.stack.varbind;

public class EvtTableDevice extends VarTableDevice {
	private static final Logger log = Debug.getLog(EvtTableDevice.class);
	private String engineVer; // engine version; decides whether the Panms-only varbinds are present

	public EvtTableDevice(Console caller, int devNum, String engver) {
		super(caller, devNum);
		engineVer = engver;
	}

	/**
	 * Returns the registered record, or null when the varbind count differs from the table's
	 * expected count; nothing is created or added in that case. Each cast assumes its position
	 * holds the listed SNMP type, so a mismatched type throws ClassCastException.
	 */
	public EvtRecord addEvt(varbind[] varbinds, int evtNdx) {
		EvtTableGroup aGroup;
		EvtRecord evt;
		VarKey key;
		String evtNameSet;
		String evtNameClr;
		String evtExecSet;
		String evtExecClr;
		String evtMsgSet;
		String evtMsgClr;
		String evtRaiseOIDStr;
		String evtValueSetOIDStr;
		String evtValueClrOIDStr;
		String evtClearOIDStr;
		int evtGroupNdx;
		int evtStatus;
		int evtCategory;
		int evtActMask;
		int evtBCDelay;
		int evtBCInt;
		int evtNtfyDelay;
		int evtNtfyInt;
		int evtTrapDelay;
		int evtTrapInt;
		int evtExecDelay;
		int evtDevDelay;
		int evtOSDelay;
		int evtNtfyCont;
		int evtSNMPCont;
		int evtSNMPContEx1;
		int evtSNMPContEx2;
		int evtSNMPContEx3;
		int evtSNMPContEx4;
		int evtSNMPContEx5;
		int evtSNMPContEx6;
		int evtSNMPContEx7;
		int evtRaiseType;
		int evtClearType;
		int evtOidDelaySet;
		int evtOidDelayClr;
		int evtOidCont;

		// make sure we have complete data
		if (varbinds.length != GlobalEvtTable.getNumVarBinds()) {
			log.error("EvtTableDevice.addEvt: varbind for dev " + getDevNum() + ", evt " + evtNdx + " incomplete");
			return null;
		}

		// read the event's fields from the varbinds
		evtGroupNdx = ((AsnInteger) varbinds[0].getValue()).getValue();
		evtCategory = ((AsnInteger) varbinds[1].getValue()).getValue();
		evtNameSet = ((AsnOctets) varbinds[2].getValue()).getValue();
		evtNameClr = ((AsnOctets) varbinds[3].getValue()).getValue();
		evtStatus = ((AsnInteger) varbinds[4].getValue()).getValue();
		evtActMask = ((AsnInteger) varbinds[5].getValue()).getValue();
		evtExecSet = ((AsnOctets) varbinds[6].getValue()).getValue();
		evtExecClr = ((AsnOctets) varbinds[7].getValue()).getValue();
		evtMsgSet = ((AsnOctets) varbinds[8].getValue()).getValue();
		evtMsgClr = ((AsnOctets) varbinds[9].getValue()).getValue();
		evtBCDelay = ((AsnInteger) varbinds[10].getValue()).getValue();
		evtBCInt = ((AsnInteger) varbinds[11].getValue()).getValue();
		evtNtfyDelay = ((AsnInteger) varbinds[12].getValue()).getValue();
		evtNtfyInt = ((AsnInteger) varbinds[13].getValue()).getValue();
		evtTrapDelay = ((AsnInteger) varbinds[14].getValue()).getValue();
		evtTrapInt = ((AsnInteger) varbinds[15].getValue()).getValue();
		evtExecDelay = ((AsnInteger) varbinds[16].getValue()).getValue();
		evtOSDelay = ((AsnInteger) varbinds[17].getValue()).getValue();
		evtDevDelay = ((AsnInteger) varbinds[18].getValue()).getValue();
		evtNtfyCont = ((AsnInteger) varbinds[19].getValue()).getValue();
		evtSNMPCont = ((AsnInteger) varbinds[20].getValue()).getValue();

		// Positions 21 to 36 are read only for Panms engines, so reading them needs at least 37
		// entries; other releases get null or zero for these values.
		if (Console.isPanmsRelease(engineVer)) {
			evtRaiseOIDStr = ((AsnOctets) varbinds[21].getValue()).getValue();
			evtRaiseType = ((AsnInteger) varbinds[22].getValue()).getValue();
			evtOidCont = ((AsnInteger) varbinds[23].getValue()).getValue();
			evtValueSetOIDStr = ((AsnOctets) varbinds[24].getValue()).getValue();
			evtValueClrOIDStr = ((AsnOctets) varbinds[25].getValue()).getValue();
			// The set delay (column 29) comes before the clear delay (column 30) in the row.
			evtOidDelaySet = ((AsnInteger) varbinds[26].getValue()).getValue();
			evtOidDelayClr = ((AsnInteger) varbinds[27].getValue()).getValue();
			evtSNMPContEx1 = ((AsnInteger) varbinds[28].getValue()).getValue();
			evtSNMPContEx2 = ((AsnInteger) varbinds[29].getValue()).getValue();
			evtSNMPContEx3 = ((AsnInteger) varbinds[30].getValue()).getValue();
			evtSNMPContEx4 = ((AsnInteger) varbinds[31].getValue()).getValue();
			evtSNMPContEx5 = ((AsnInteger) varbinds[32].getValue()).getValue();
			evtSNMPContEx6 = ((AsnInteger) varbinds[33].getValue()).getValue();
			evtSNMPContEx7 = ((AsnInteger) varbinds[34].getValue()).getValue();
			evtClearOIDStr = ((AsnOctets) varbinds[35].getValue()).getValue();
			evtClearType = ((AsnInteger) varbinds[36].getValue()).getValue();
		} else {
			evtRaiseOIDStr = null;
			evtClearOIDStr = null;
			evtRaiseType = 0;
			evtClearType = 0;
			evtOidCont = 0;
			evtValueSetOIDStr = null;
			evtValueClrOIDStr = null;
			evtOidDelayClr = 0;
			evtOidDelaySet = 0;
			evtSNMPContEx1 = 0;
			evtSNMPContEx2 = 0;
			evtSNMPContEx3 = 0;
			evtSNMPContEx4 = 0;
			evtSNMPContEx5 = 0;
			evtSNMPContEx6 = 0;
			evtSNMPContEx7 = 0;
		}

		log.debug("EvtTableDevice.addEvt: devNum=" + getDevNum() + ", evtNdx=" + evtNdx + ", " + evtNameSet +
			"=" + evtStatus + ", groupNdx=" + evtGroupNdx);

		// Only group indexes 1 to 12 are accepted; any other value, such as 0 or 13, is logged and
		// the event is filed under group 2 instead.
		if ((evtGroupNdx < 1) || (evtGroupNdx > 12)) {
			log.info("ERR: EvtTableDevice: Bad event group from engine: evtNdx = " + evtNdx +
				", groupNdx = " + evtGroupNdx);
			evtGroupNdx = 2;
		}

		// get this group (create a new group if necessary)
		aGroup = getEvtGroup(evtGroupNdx);
		if (aGroup == null) {
			log.debug("EvtTableDevice.addEvt: adding new groupNdx " + evtGroupNdx);
			// A new group receives this device's console and the event's group index, and is added
			// to the device so later events with that index reuse it.
			aGroup = new EvtTableGroup(myconsole, evtGroupNdx);
			add(aGroup);
		}

		// create this event record
		key = new VarKey(getDevNum(), OidDefinitions.tlDevEvtInAlarm, getDevNum(), evtNdx);
		evt = new EvtRecord(myconsole, key, evtNameSet);
		evt.setGroupNdx(evtGroupNdx);
		// -1 sets every bit of the display mask.
		evt.setDispMask(-1);
		evt.setIntValue(evtStatus);
		evt.setDisplayString(evtNameSet);
		evt.category = evtCategory;
		evt.nameSet = evtNameSet;
		evt.nameClr = evtNameClr;
		evt.actionMask = evtActMask;
		evt.execSet = evtExecSet;
		evt.execClr = evtExecClr;
		evt.msgSet = evtMsgSet;
		evt.msgClr = evtMsgClr;
		evt.broadcastDelay = evtBCDelay;
		evt.broadcastInt = evtBCInt;
		evt.notifyDelay = evtNtfyDelay;
		evt.notifyInt = evtNtfyInt;
		evt.trapDelay = evtTrapDelay;
		evt.trapInt = evtTrapInt;
		evt.execDelay = evtExecDelay;
		evt.OSDelay = evtOSDelay;
		evt.devDelay = evtDevDelay;

		// Panms-only
		if (Console.isPanmsRelease(engineVer)) {
			evt.oidRaiseSet = evtRaiseOIDStr;
			evt.oidClearSet = evtClearOIDStr;
			evt.oidRaiseType = evtRaiseType;
			evt.oidClearType = evtClearType;
			evt.oidDelaySet = evtOidDelaySet;
			evt.oidDelayClr = evtOidDelayClr;
			evt.oidValueSet = evtValueSetOIDStr;
			evt.oidValueClr = evtValueClrOIDStr;
		}

		// check what notifications are set for this event
		int temp = evtNtfyCont;
		if ((temp & 0xff000000) != 0) {
			evt.ntfyContacts = new int[4];
			evt.ntfyContacts[0] = (temp & 0xff) - 1;
			evt.ntfyContacts[1] = ((temp >> 8) & 0xff) - 1;
			evt.ntfyContacts[2] = ((temp >> 16) & 0xff) - 1;
			evt.ntfyContacts[3] = ((temp >> 24) & 0xff) - 1;
		} else if ((temp & 0x00ff0000) != 0) {
			evt.ntfyContacts = new int[3];
			evt.ntfyContacts[0] = (temp & 0xff) - 1;
			evt.ntfyContacts[1] = ((temp >> 8) & 0xff) - 1;
			evt.ntfyContacts[2] = ((temp >> 16) & 0xff) - 1;
		} else if ((temp & 0x0000ff00) != 0) {
			evt.ntfyContacts = new int[2];
			evt.ntfyContacts[0] = (temp & 0xff) - 1;
			evt.ntfyContacts[1] = ((temp >> 8) & 0xff) - 1;
		} else if ((temp & 0x000000ff) != 0) {
			evt.ntfyContacts = new int[1];
			evt.ntfyContacts[0] = (temp & 0xff) - 1;
		}

		// set trap contacts
		evt.trapContacts = new int[32];
		// first four, present in every release
		temp = evtSNMPCont;
		evt.trapContacts[0] = (temp & 0xff) - 1;
		evt.trapContacts[1] = ((temp >> 8) & 0xff) - 1;
		evt.trapContacts[2] = ((temp >> 16) & 0xff) - 1;
		evt.trapContacts[3] = ((temp >> 24) & 0xff) - 1;
		// PANMS-only extended
		if (Console.isPanmsRelease(engineVer)) {
			temp = evtSNMPContEx1;
			evt.trapContacts[4] = (temp & 0xff) - 1;
			evt.trapContacts[5] = ((temp >> 8) & 0xff) - 1;
			evt.trapContacts[6] = ((temp >> 16) & 0xff) - 1;
			evt.trapContacts[7] = ((temp >> 24) & 0xff) - 1;
			temp = evtSNMPContEx2;
			evt.trapContacts[8] = (temp & 0xff) - 1;
			evt.trapContacts[9] = ((temp >> 8) & 0xff) - 1;
			evt.trapContacts[10] = ((temp >> 16) & 0xff) - 1;
			evt.trapContacts[11] = ((temp >> 24) & 0xff) - 1;
			temp = evtSNMPContEx3;
			evt.trapContacts[12] = (temp & 0xff) - 1;
			evt.trapContacts[13] = ((temp >> 8) & 0xff) - 1;
			evt.trapContacts[14] = ((temp >> 16) & 0xff) - 1;
			evt.trapContacts[15] = ((temp >> 24) & 0xff) - 1;
			temp = evtSNMPContEx4;
			evt.trapContacts[16] = (temp & 0xff) - 1;
			evt.trapContacts[17] = ((temp >> 8) & 0xff) - 1;
			evt.trapContacts[18] = ((temp >> 16) & 0xff) - 1;
			evt.trapContacts[19] = ((temp >> 24) & 0xff) - 1;
			temp = evtSNMPContEx5;
			evt.trapContacts[20] = (temp & 0xff) - 1;
			evt.trapContacts[21] = ((temp >> 8) & 0xff) - 1;
			evt.trapContacts[22] = ((temp >> 16) & 0xff) - 1;
			evt.trapContacts[23] = ((temp >> 24) & 0xff) - 1;
			temp = evtSNMPContEx6;
			evt.trapContacts[24] = (temp & 0xff) - 1;
			evt.trapContacts[25] = ((temp >> 8) & 0xff) - 1;
			evt.trapContacts[26] = ((temp >> 16) & 0xff) - 1;
			evt.trapContacts[27] = ((temp >> 24) & 0xff) - 1;
			temp = evtSNMPContEx7;
			evt.trapContacts[28] = (temp & 0xff) - 1;
			evt.trapContacts[29] = ((temp >> 8) & 0xff) - 1;
			evt.trapContacts[30] = ((temp >> 16) & 0xff) - 1;
			evt.trapContacts[31] = ((temp >> 24) & 0xff) - 1;
		}

		// check what contacts are set for this OID event
		temp = evtOidCont;
		if ((temp & 0xff000000) != 0) {
			evt.oidContacts = new int[4];
			evt.oidContacts[0] = (temp & 0xff) - 1;
			evt.oidContacts[1] = ((temp >> 8) & 0xff) - 1;
			evt.oidContacts[2] = ((temp >> 16) & 0xff) - 1;
			evt.oidContacts[3] = ((temp >> 24) & 0xff) - 1;
		} else if ((temp & 0x00ff0000) != 0) {
			evt.oidContacts = new int[3];
			evt.oidContacts[0] = (temp & 0xff) - 1;
			evt.oidContacts[1] = ((temp >> 8) & 0xff) - 1;
			evt.oidContacts[2] = ((temp >> 16) & 0xff) - 1;
		} else if ((temp & 0x0000ff00) != 0) {
			evt.oidContacts = new int[2];
			evt.oidContacts[0] = (temp & 0xff) - 1;
			evt.oidContacts[1] = ((temp >> 8) & 0xff) - 1;
		} else if ((temp & 0x000000ff) != 0) {
			evt.oidContacts = new int[1];
			evt.oidContacts[0] = (temp & 0xff) - 1;
		}

		// The reference returned by addVar replaces the locally built one, and that reference is
		// what the group holds and the caller receives.
		evt = (EvtRecord) myconsole.addVar(evt);
		aGroup.add(evt);

		return evt;
	}

	/**
	 * Looks up a group by its group index through the inherited lookup; addEvt treats a null
	 * result as a group that does not exist yet.
	 */
	private EvtTableGroup getEvtGroup(int grpNdx) {
		return (EvtTableGroup) getGroup(grpNdx);
	}
}
