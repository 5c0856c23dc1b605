/*
 * Builds an ordered list of port names from the engine. It reads the port count, then fetches the
 * name column one port at a time, with a blocking GET for port 1 and a GETNEXT for each later
 * port. Element i holds the name of port i+1. Population happens only in the constructor, and only
 * if the console reports the system ready.
 */
package com.renvirel.paconsole.model.settings;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.model.VarKey;
import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.renvirel.paconsole.utilities.Debug;

import java.util.Vector;

import org.apache.log4j.Logger;

import uk.co.westhawk.snmp.stack.AsnInteger;
import uk.co.westhawk.snmp.stack.AsnOctets;
import uk.co.westhawk.snmp.stack.varbind;

/**
 * Table of the local port names, read from the engine over SNMP.
 */
public class LocalPortTable extends Vector<String> {
	private static final Logger log = Debug.getLog(LocalPortTable.class);
	/**
	 * Position of the name in each reply, and the number of varbinds each reply must hold.
	 */
	private static final int PORT_NAME = 0;
	private static final int NUM_VARBINDS = 1;

	private boolean ready = false;
	// this is a reference to the console that owns this table
	private Console myconsole;

	public LocalPortTable(Console mc) {
		myconsole = mc;
		populate();
	}

	private void populate() {
		log.debug("LocalPortTable.populate");

		if (!myconsole.isSysReady()) {
			log.debug("LocalPortTable.populate: Prerequisite data not ready");
			return;
		}

		ready = false;
		clear();

		if (!myconsole.isSysReady()) {
			log.debug("LocalPortTable.populate: No engine connection.");
			return;
		}

		varbind vbNumPorts = myconsole.getSnmp()
				.requestBlockingGetVarbinds(new VarKey(0, OidDefinitions.tlNumPorts, 0), true);
		if (vbNumPorts == null) {
			log.debug("LocalPortTable.populate: NumPorts unknown");
			return;
		}

		// For example, a count of 3 gives one GET and two GETNEXT requests; a count of 0 sends
		// none and leaves the table empty.
		int numPorts = ((AsnInteger) vbNumPorts.getValue()).getValue();
		VarKey keys[] = new VarKey[1];
		varbind varbinds[] = null;
		int portNdx;
		keys[0] = new VarKey(0, OidDefinitions.tlPortName, 1);
		for (portNdx = 1; portNdx <= numPorts; portNdx++) {
			log.debug("LocalPortTable.populating port " + keys[0].toString());
			if (portNdx == 1) {
				varbinds = myconsole.getSnmp().requestBlockingGetVarbinds(keys, true);
			} else {
				// Each step passes the previous reply along with the same key.
				varbinds = myconsole.getSnmp().requestBlockingGetnextVarbinds(varbinds, keys, true);
			}
			if ((varbinds == null) || (varbinds.length != NUM_VARBINDS)) {
				log.info("ERR: LocalPortTable.populate: Incomplete data for port " + portNdx);
				// A missing or short reply stops the walk; names read so far stay, and ready is
				// still set below.
				break;
			}

			log.debug("LocalPortTable.populate: populating port " + varbinds[0].getOid());
			addPort(varbinds, portNdx);
		}

		ready = true;
	}

	private void addPort(varbind[] varbinds, int portNdx) {
		// make sure we have complete data
		if (varbinds.length != NUM_VARBINDS) {
			log.debug("LocalPortTable.addPort: varbind for port " + portNdx + " incomplete");
			return;
		}

		String portName = ((AsnOctets) varbinds[PORT_NAME].getValue()).getValue();
		log.debug("LocalPortTable.addPort: " + portNdx + ':' + portName);

		add(portName);
	}

	@Override
	public String toString() {
		return getClass().getName();
	}

	public String toBigString() {
		StringBuilder result = new StringBuilder(getClass().getName());

		for (int i = 0; i < size(); i++) {
			String portName = elementAt(i);

			result.append('\n');
			result.append(portName);
		}

		return result.toString();
	}

	@Override
	public boolean equals(Object obj) {
		return (this == obj);
	}
}
