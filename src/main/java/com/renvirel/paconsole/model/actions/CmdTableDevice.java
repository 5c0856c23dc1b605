/*
 * Builds and holds the command table for one device. addCmd turns a four-varbind command row into
 * a CmdRecord registered with the console, then walks that command's parameter rows with blocking
 * SNMP get and get-next calls. It wraps the results in a CmdTableCmd kept in a private vector.
 * Listener registration, commit, discard and reset are passed down to each held command, and
 * getCmd finds one by name.
 */
package com.renvirel.paconsole.model.actions;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.controller.VariableListener;
import com.renvirel.paconsole.model.VarKey;
import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.renvirel.paconsole.utilities.Debug;

import java.util.Vector;

import org.apache.log4j.Logger;

import uk.co.westhawk.snmp.stack.AsnInteger;
import uk.co.westhawk.snmp.stack.AsnObjectId;
import uk.co.westhawk.snmp.stack.AsnOctets;
import uk.co.westhawk.snmp.stack.varbind;

public class CmdTableDevice {
	private static final Logger log = Debug.getLog(CmdTableDevice.class);
	
	private final MyVector vector = new MyVector();
	private final Console myconsole;
	private int devNum;

	public CmdTableDevice(Console myconsole, int devNum) {
		log.debug("CmdTableDevice");
		this.myconsole = myconsole;
		this.devNum = devNum;
	}

	/**
	 * @param varbinds
	 *    expected length is 4
	 */
	public void addCmd(varbind[] varbinds, int cmdNdx) {
		// A row that does not have exactly four varbinds adds no command.
		if (varbinds.length != 4) {
			log.debug("CmdTableDevice.addCmd: varbind for dev " + devNum + ", cmd " + cmdNdx + " incomplete");
			return;
		}

		String cmdName;
		int cmdActMask;
		int cmdBCDelay;
		int cmdNumParms;
		AsnInteger tmpInt;

		cmdName = ((AsnOctets) varbinds[0].getValue()).getValue(); // tlDevCtlName
	
		// The remaining varbinds are action mask, broadcast delay and parameter count, in that
		// order.
		tmpInt = (AsnInteger) varbinds[1].getValue();
		cmdActMask = tmpInt.getValue();
	
		tmpInt = (AsnInteger) varbinds[2].getValue();
		cmdBCDelay = tmpInt.getValue();
	
		tmpInt = (AsnInteger) varbinds[3].getValue();
		cmdNumParms = tmpInt.getValue();

		log.debug("CmdTableDevice.addCmd: devNum=" + devNum + ", cmdNdx=" + cmdNdx + ", " + cmdName);

		VarKey key = new VarKey(devNum, OidDefinitions.tlDevCtlName, devNum, cmdNdx);

		CmdRecord cmd = new CmdRecord(myconsole, key, cmdName);
		// populate the record
		cmd.setActionMask(cmdActMask);
		cmd.broadcastDelay = cmdBCDelay;
	
		// From here on, the record returned by addVar is the one used, not necessarily the one
		// just built.
		cmd = myconsole.addVar(cmd);

		//
		// grab info about command parameters (command item table)
		//

		CmdTableCmd cmdTableCmd = new CmdTableCmd(myconsole, cmd, cmdNdx);
		// Parameter indices start at 1. All five keys point at parameter 1 of this command, one
		// key per column: type, value, description, min and max.
		final int ndx = 1;
		// keys contain the OID of the first parameter
		VarKey[] keys = new VarKey[5];
		keys[0] = new VarKey(devNum,
										new AsnObjectId(OidDefinitions.tlDevCtlDataType + "."
												+ devNum), cmdNdx, ndx);
		keys[1] = new VarKey(devNum,
				new AsnObjectId(OidDefinitions.tlDevCtlDataValue + "."
						+ devNum), cmdNdx, ndx);
		keys[2] = new VarKey(devNum,
				new AsnObjectId(OidDefinitions.tlDevCtlDataDesc + "."
						+ devNum), cmdNdx, ndx);
		keys[3] = new VarKey(devNum,
				new AsnObjectId(OidDefinitions.tlDevCtlDataMinValue
						+ "." + devNum), cmdNdx, ndx);
		keys[4] = new VarKey(devNum,
				new AsnObjectId(OidDefinitions.tlDevCtlDataMaxValue
						+ "." + devNum), cmdNdx, ndx);
		varbind[] parmVarbinds = null;

		// The first pass does a get on those keys, and each later pass does a get-next from the
		// previous row. With cmdNumParms 3 that is one get and then two get-nexts; with 0 or less
		// the loop never runs and the command has no parameters.
		for (int i = ndx; i <= cmdNumParms; i++) {
			log.debug("GlobalCmdTable.populating parameter " + keys[0].toString());
			if (i == ndx) {
				parmVarbinds = myconsole.getSnmp().requestBlockingGetVarbinds(keys,
						true);
			}
			else {
				parmVarbinds = myconsole.getSnmp()
						.requestBlockingGetnextVarbinds(parmVarbinds, keys, true);
			}

			// check if we got through the whole table, or broke off with an error
			if (parmVarbinds == null || parmVarbinds.length != 5)
				break;
			cmdTableCmd.addParm(parmVarbinds, i);
		}
		// The command is added even if the parameter walk broke off early.
		vector.add(cmdTableCmd);
	}

	/**
	 * @param listener
	 *             VariableListener to register
	 */
	public void addVariableListener(VariableListener listener) {
		log.debug("CmdTableDevice.addVariableListener, listener = " + listener.getClass().getName());

		for (int i = 0; i < size(); i++) {
			CmdTableCmd cmd = vector.elementAt(i);
			cmd.addVariableListener(listener);
		}
	}

	/**
	 * @param listener
	 *             VariableListener to unregister
	 */
	public void removeVariableListener(VariableListener listener) {
		log.debug("CmdTableDevice.removeVariableListener, listener = " + listener.getClass().getName());

		for (int i = 0; i < size(); i++) {
			CmdTableCmd cmd = vector.elementAt(i);
			cmd.removeVariableListener(listener);
		}
	}

	/**
	 * Returns a particular command if is exists in this device
	 * @param name   the name of command to fetch
	 * @return  CmdTableCmd of that command or null if it doesn't exist
	 */
	public CmdTableCmd getCmd(String name) {
		// Returns the first command whose name matches exactly, comparing through each command's
		// record name.
		CmdTableCmd result = null;

		for (int i = 0; i < size(); i++) {
			CmdTableCmd cmd = vector.elementAt(i);
			if (cmd.getName().equals(name)) {
				result = cmd;
				break;
			}
		}

		return result;
	}

	public void reset() {
		log.debug("CmdTableDevice.reset");
		
		for (int i = 0; i < size(); i++) {
			// Each command is emptied before the vector itself is cleared.
			vector.elementAt(i).reset();
		}

		vector.clear();
	}

	public boolean commitEdits() {
		log.debug("CmdTableDevice.commitEdits");
		boolean changed = false;

		for (int i = 0; i < size(); i++) {
			CmdTableCmd cmd = vector.elementAt(i);

			// All commands are committed, and the result is true if any of them reported a change.
			if (cmd.commitEdits())
				changed = true;
		}

		return changed;
	}

	public void discardEdits() {
		log.debug("CmdTableDevice.discardEdits");
		for (int i = 0; i < size(); i++) {
			CmdTableCmd cmd = vector.elementAt(i);

			cmd.discardEdits();
		}
	}

	public String toBigString() {
		String result = getClass().getName() + ", devNum=" + devNum;

		for (int i = 0; i < size(); i++) {
			CmdTableCmd cmd = vector.elementAt(i);

			result += "\ncmd " + i + ':';

			result += '\n' + cmd.toBigString();
		}

		return result;
	}

	/**
	 * size, add and elementAt delegate to the private vector. elementAt returns Object, so callers
	 * cast the result to CmdTableCmd.
	 */
	public int size() {
		return vector.size();
	}

	public boolean add(CmdTableCmd o) {
		return vector.add(o);
	}

	public Object elementAt(int i) {
		return vector.elementAt(i);
	}

	/**
	 * @return the devNum
	 */
	public int getDevNum() {
		return devNum;
	}

	/**
	 * @param devNum
	 *            the devNum to set
	 */
	public void setDevNum(int devNum) {
		// Changing devNum affects only later addCmd calls and log lines; keys already built keep
		// the old number.
		this.devNum = devNum;
	}

	/**
	 * Gives the vector identity equality and a class-name toString in place of Vector's
	 * element-based versions.
	 */
	private static class MyVector extends Vector<CmdTableCmd> {
		public synchronized String toString() {
			return getClass().getName();
		}

		public synchronized boolean equals(Object obj) {
			return this == obj;
		}
	}
}
