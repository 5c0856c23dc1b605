/*
 * Holds the parameters of one device command as a Vector of CmdParm, paired with the command's
 * CmdRecord. CmdTableDevice builds it and feeds it one parameter row at a time through addParm,
 * which decodes five SNMP varbinds into an editable CmdParm. Name, key and action mask come from
 * the record. Listener changes go to the record and every parameter, while commit and discard go
 * to each parameter.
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

public class CmdTableCmd extends Vector<CmdParm> {
	private static final Logger log = Debug.getLog(CmdTableCmd.class);

	private final CmdRecord cmd;       // myCmdRecord
	private final int cmdNum;             // my command number
	private final Console myconsole;

	public CmdTableCmd(Console myconsole, CmdRecord cmd, int cmdNum) {
		log.debug("CmdTableCmd");
		this.myconsole = myconsole;
		this.cmd = cmd;
		this.cmdNum = cmdNum;
	}

	/**
	 * @param varbinds
	 *    length is assumed to be 5, checked earlier in CmdTableDevice.addCmd()
	 */
	public void addParm(varbind[] varbinds, int parmNdx) {
		// A row with any other count is skipped without adding a parameter.
		if (varbinds.length != 5) {
			log.debug("CmdTableCmd.addParm: varbind for parameter " + parmNdx + " incomplete");
			return;
		}

		int parmSubType;
		int parmValue;
		String parmDesc;
		int parmMin, parmMax;

		AsnInteger tmpInt;

		String tmpoid = varbinds[0].getOid().toString();
		// the parameter index is the last component of the OID
		final String realIndexString = tmpoid.substring(tmpoid.lastIndexOf('.') + 1);
		// For example, an OID ending in .3 gives index 3; the caller's parmNdx is only used for
		// logging.
		final int realIndex = Integer.valueOf(realIndexString);

		// Varbind order is fixed as subtype, value, description, min and max, which matches the
		// key order CmdTableDevice requests. A different value type at any position would fail the
		// cast.
		tmpInt = (AsnInteger) varbinds[0].getValue();
		parmSubType = tmpInt.getValue();

		tmpInt = (AsnInteger) varbinds[1].getValue();
		parmValue = tmpInt.getValue();

		parmDesc = ((AsnOctets) varbinds[2].getValue()).getValue();

		tmpInt = (AsnInteger) varbinds[3].getValue();
		parmMin = tmpInt.getValue();

		tmpInt = (AsnInteger) varbinds[4].getValue();
		parmMax = tmpInt.getValue();

		log.debug("CmdTableCmd.addParm: devNum=" + cmd.getDev()
					+ ", cmdNum=" + cmdNum
					+ ", parmNdx=" + parmNdx
					+ ", parmSubType=" + parmSubType
					+ ", parmValue=" + parmValue
					+ ", parmDesc=" + parmDesc
					+ ", parmMin=" + parmMin
					+ ", parmMax=" + parmMax);

		// The parameter key is built on the data-value column for this device, so commitEdits on
		// the parameter sets that column for this command and parameter index.
		VarKey key = new VarKey(cmd.getDev(),
				new AsnObjectId(OidDefinitions.tlDevCtlDataValue + "." + cmd.getDev()),
				cmdNum,
				realIndex);

		CmdParm parm;
		parm = new CmdParm(myconsole, key, parmValue);
		parm.setEditable(true);
		parm.setName("CmdParm " + realIndex);

		// subType, desc and max are package-visible fields set directly; min is private and goes
		// through setMin.
		parm.subType = parmSubType;
		parm.setValue(parmValue);
		parm.desc = parmDesc;
		parm.setMin(parmMin);
		parm.max = parmMax;

		add(parm);
	}

	/**
	 * @return
	 * @see com.renvirel.paconsole.model.actions.CmdRecord#getName()
	 */
	public String getName() {
		return cmd.getName();
	}

	/**
	 * @return
	 * @see com.renvirel.paconsole.model.actions.CmdRecord#getKey()
	 */
	public VarKey getKey() {
		return cmd.getKey();
	}

	/**
	 * @return
	 * @see com.renvirel.paconsole.model.actions.CmdRecord#getActionMask()
	 */
	public int getActionMask() {
		return cmd.getActionMask();
	}

	public void reset() {
		log.debug("CmdTableCmd.reset");
		clear();
	}

	/**
	 * @param listener
	 *             VariableListener to register
	 */
	public void addVariableListener(VariableListener listener) {
		log.debug("CmdTableCmd.addVariableListener, listener = " + listener.getClass().getName());

		// The listener goes to the command record as well as to every parameter held now, so
		// parameters added later are not registered.
		cmd.addVariableListener(listener);

		for (int i = 0; i < size(); i++) {
			CmdParm parm = elementAt(i);
			parm.addVariableListener(listener);
		}
	}

	/**
	 * @param listener
	 *             VariableListener to unregister
	 */
	public void removeVariableListener(VariableListener listener) {
		log.debug("CmdTableCmd.removeVariableListener, listener = " + listener.getClass().getName());

		cmd.removeVariableListener(listener);

		for (int i = 0; i < size(); i++) {
			CmdParm parm = elementAt(i);
			parm.removeVariableListener(listener);
		}
	}

	public synchronized String toString() {
		return getClass().getName();
	}

	public String toBigString() {
		String result = getClass().getName() + ", name=" + cmd.getName();

		for (int i = 0; i < size(); i++) {
			CmdParm parm = elementAt(i);

			result += "\nparm " + i + ':';

			result += '\n' + parm.toString();
		}

		return result;
	}

	public boolean commitEdits() {
		log.debug("CmdTableCmd.commitEdits");
		boolean changed = false;

		// Every parameter is committed with no early exit, and the result is true if any of them
		// reported a change.
		for (int i = 0; i < size(); i++) {
			CmdParm parm = elementAt(i);
			log.debug("CmdTableCmd.commitEdits: parm " + parm.toString() + " = " + parm.getIntValue());
			if (parm.commitEdits())
				changed = true;
		}

		return changed;
	}

	public void discardEdits() {
		log.debug("CmdTableCmd.discardEdits");
		for (int i = 0; i < size(); i++) {
			CmdParm parm = elementAt(i);
			parm.discardEdits();
		}
	}

	/**
	 * Identity comparison replaces Vector's element-wise equals, so two commands with equal
	 * parameters are still distinct in lookups such as indexOf.
	 */
	public synchronized boolean equals(Object obj) {
		return this == obj;
	}
}
