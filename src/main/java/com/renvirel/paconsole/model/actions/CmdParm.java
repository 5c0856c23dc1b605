/*
 * Models one editable command parameter as a variable record with a subtype, a description and
 * min/max bounds. validate checks the value against those bounds for integer parameters, and
 * commitEdits pushes the value to the device over SNMP.
 */
package com.renvirel.paconsole.model.actions;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.model.VarKey;
import com.renvirel.paconsole.model.VarRecord;
import com.renvirel.paconsole.utilities.Debug;

import org.apache.log4j.Logger;

/*
 * TODO: move getMin(), setMin() to VarRecord
 * 
 * Mutable
 */
public class CmdParm extends VarRecord {
	private static final Logger log = Debug.getLog(CmdParm.class);
	
	private static final String DEF_DESC = "No Parameters";
	private static final int DEF_TYPE = 6;
	private static final int DEF_MIN = 0;
	private static final int DEF_MAX = 0;

	String desc;
	int subType;
	int max;

	private int min;

	public CmdParm(Console caller, VarKey key, int value) {
		super(caller, key, 2);
		subType = DEF_TYPE;

		setIntValue(value);
		desc = DEF_DESC;
		min = DEF_MIN;
		max = DEF_MAX;
	}

	/**
	 * @return the subType
	 */
	public int getSubType() {
		return subType;
	}

	/**
	 * @return the desc
	 */
	public String getDesc() {
		return desc;
	}

	/**
	 * @return the min
	 */
	public int getMin() {
		return min;
	}

	/**
	 * @return the max
	 */
	public int getMax() {
		return max;
	}

	public boolean validate() {
		boolean isValid = true;

		if (isEditable)
			switch (subType) {
			case 0x06: // int
				// Bounds are inclusive: with min 0 and max 10, the values 0 and 10 pass and 11
				// fails. With the defaults, where min and max are both 0, only 0 passes.
				isValid = getIntValue() >= min && getIntValue() <= max;
				break;
			case 0x07: // bool
				isValid = true;
				break;
			case 0x08: // string
				isValid = true;
				break;
			// An unknown subtype is only logged, and isValid stays true.
			default:
				log.info("ERR: CmdParm.validate: Unrecognized subType = "
						+ subType);

				break;
			}
		else
			isValid = true;

		return isValid;
	}

	/**
	 * @param isEditable
	 *            the isEditable to set
	 */
	public void setEditable(boolean isEditable) {
		super.setEditable(isEditable);
	}

	public boolean commitEdits() {
		boolean changed = super.commitEdits();
		
		// The SNMP set is requested after the base commit whether or not that commit reported a
		// change, and it sends the integer value tagged with the subtype.
		myconsole.getSnmp().requestSet(getKey(), getIntValue(), subType);
		
		return changed;
	}

	public void discardEdits() {
		super.discardEdits();
	}

	/**
	 * @param min
	 *            the min to set
	 */
	public void setMin(int min) {
		this.min = min;
	}
}
