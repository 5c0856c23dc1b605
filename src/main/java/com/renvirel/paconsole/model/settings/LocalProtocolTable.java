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
 * Data structure for local protocol table 
 */
public class LocalProtocolTable extends Vector<String> {

	private static final Logger log = Debug.getLog(LocalProtocolTable.class);

	/**
	 * Positions in both the key array and the returned varbind array; addPro reads the varbinds by
	 * these same positions.
	 */
	private static final int PROTO_ID = 0;
	private static final int PROTO_NAME = 1;
	private static final int NUM_VARBINDS = 2;	// number of varbinds retrieved in each iteration 

    private Console myconsole;
    public Vector<Integer> vecIDs;
    private boolean ready = false;	// set once the table has been populated
    
	public LocalProtocolTable(Console caller) {
		
        myconsole = caller;
		populate();
	}

	/**
	 * Reads the protocol names and IDs from the agent into this table.
	 */
	private void populate() {
		log.debug("LocalProtocolTable.populate");
		// Created before any early return, so vecIDs is never null after construction, even if the
		// agent is not ready.
		vecIDs = new Vector<>();

		if (!myconsole.isSysReady()) {
			log.debug("LocalProtocolTable.populate: Prerequisite data not ready");
			return;
		}
		ready = false;
		vecIDs.clear();
		clear();
		
		if (!myconsole.isSysReady()) {
			log.debug("LocalProtocolTable.populate: No engine connection.");
			return;
		}
		// Let's get the number of protocols configured.
		varbind vbNumProtocols = 
			myconsole.getSnmp().requestBlockingGetVarbinds(new VarKey(0,OidDefinitions.tlNumProtocols,0), true);
		if (vbNumProtocols == null) {
			log.debug("LocalProtocolTable.populate: NumProtocols unknown");
			return;
		}

		// Assumes the agent returns an AsnInteger. A count of zero or less skips the loop and
		// leaves the table empty, but it is still marked ready.
		int numProtocols = ((AsnInteger) vbNumProtocols.getValue()).getValue();
		VarKey keys [] = new VarKey [NUM_VARBINDS];	// alloc once
		varbind varbinds [] = null;
		int i = 1;
		// Keys are built only for row 1. Later rows are reached by get-next from the previous
		// row's varbinds, not by rebuilding the keys.
		keys[PROTO_ID  ] = new VarKey(0, OidDefinitions.tlProtocolID, i);
		keys[PROTO_NAME] = new VarKey(0, OidDefinitions.tlProtocolName, i);

		for (; i<=numProtocols; ++i) {
			log.debug("LocalProtocolTable.populating contact "+keys[PROTO_ID].toString());
			// Row 1 uses a plain get on the exact index. Each later iteration steps on from the
			// varbinds of the row before, so rows must be read in order.
			if (i == 1) { // in the first iteration.
				// Get all the group varbinds once.
				varbinds = myconsole.getSnmp().requestBlockingGetVarbinds(keys, true);
			}
			else {
				// On subsequent iterations step on from the previous row.
				varbinds = myconsole.getSnmp().requestBlockingGetnextVarbinds(varbinds, keys, true);
			}

			// Stops at the first row with a missing or short reply. Rows already added stay in the
			// table, and ready is still set below.
			if (varbinds != null && varbinds.length == NUM_VARBINDS) {
				log.debug("LocalProtocolTable.populate: populating protocol " + varbinds[PROTO_NAME].getOid());
				addPro(varbinds, i);
			} else {
				log.info("ERR: LocalProtocolTable.populate: Incomplete data for protocol " + i);
				break;
			}
		}
		ready = true;
	}

	private void addPro(varbind [] varbinds, int index) {
		if (varbinds.length != NUM_VARBINDS) {
			log.debug("LocalProtocolTable.addPro: varbind for protocol " 
				+ index + " incomplete");
			return;
		}
		/* varbind packing:
		 * index PROTO_ID: OID tlProtocolID, value protocolID
		 * index PROTO_NAME: OID tlProtocolName, value protocolName
		 */
		int protoID = ((AsnInteger) varbinds[PROTO_ID].getValue()).getValue();
		String protoName = ((AsnOctets) varbinds[PROTO_NAME].getValue()).getValue();
		log.debug("LocalProtocolTable.addPro: " + index + ':' + protoName);
		// Names and IDs are appended together, so element n of this table and vecIDs.get(n) always
		// describe the same protocol.
		add(protoName);
		vecIDs.add(protoID);
	}

	@Override
	public String toString() {
		return getClass().getName();
	}

	public String toBigString() {
		StringBuilder result = new StringBuilder(1024);
		String protoName;
		int size, i;
		result.append(getClass().getName());
		for (i=0, size=this.size(); i<size; ++i) {
			protoName = this.elementAt(i);
			result.append('\n');
			result.append(protoName);
		}
		return result.toString();
	}

	/**
	 * Compares by identity instead of by the table's elements.
	 * @param obj instance compared to
	 * @return whether the instances are equal; distinct instances are always
	 * unequal amongst themselves.
	 */
	@Override
	public boolean equals(Object obj) {
		// Identity only: two tables holding the same names are still unequal.
		return this == obj;
	}
}
