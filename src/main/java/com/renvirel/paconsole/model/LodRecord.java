/*
 * Holds one load row of a device: on/off state, feature bits, ramp and shed actions with their
 * delays, group, percentage, current and power strings, and a description kept as the inherited
 * record value. While the record is editable, the description, group, ramp and shed setters write
 * into a private Edits copy, and the matching getters read from it. validate checks that copy.
 * commitEdits copies changed values back and sends one SNMP set for each changed numeric field.
 * discardEdits reloads the copy from the committed values. setEditable(true) must run before any
 * staged edit, because edits is null until then.
 */
package com.renvirel.paconsole.model;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.renvirel.paconsole.utilities.Debug;

import org.apache.log4j.Logger;

public class LodRecord extends VarRecord {

	private static final Logger log = Debug.getLog(LodRecord.class);

	// state
	public static final int STATE_UNKN = 0;
	public static final int STATE_OFF = 1;
	public static final int STATE_ON = 2;

	// features
	private static final int FEATURES_NONE = 0x0000;
	private static final int FEATURES_BATTPROT = 0x0001;
	public static final int FEATURES_CTRL = 0x0002;

	// control actions
	public static final int ACT_TURNOFF = 1;
	public static final int ACT_TURNON = 2;
	public static final int ACT_CYCLE = 3;

	/**
	 * Both "remain" constants are 0 and both "after delay" constants are 1, so validate accepts
	 * only 0 or 1 for either action.
	 */
	public static final int ACT_REMAIN_ON = 0;		// shared between rampaction and shedaction
	public static final int ACT_REMAIN_OFF = 0;

	public static final int ACT_TURN_ON_AFTER_DELAY = 1;	// rampaction only
	public static final int ACT_TURN_OFF_AFTER_DELAY = 1;	// shedaction only

	// load vars
	public static final int LODVAR_CURRENT = 1;
	public static final int LODVAR_POWER = 2;

	// default values
	private static final int DEF_STATE = STATE_UNKN;
	public static final String DEF_DESC = "Unknown";
	public static final String DEF_PCT = "Unknown";
	private static final int DEF_FEATURES = FEATURES_NONE;
	/**
	 * The -1 defaults act as "not reported" markers: updateFrom skips any field still holding its
	 * default.
	 */
	public static final int DEF_RAMPACT = -1;
	public static final int DEF_SHEDACT = -1;
	public static final int DEF_DELAY = -1;
	private static final int DEF_GROUP = -1;
	public static final int DEF_CURRENT = -1;
	public static final int DEF_POWER = -1;

	public int state;
	public int features;
	public int rampaction;
	public int rampdelay;
	public int shedaction;
	public int sheddelay;
	public String pct;
	public int group;
	public String current;
	private int currentIndex;
	public String power;
	private int powerIndex;
	public String dataColumns;
	/**
	 * Non-null only while editable; setEditable creates it, fills it and drops it.
	 */
	private Edits edits;

	public LodRecord(Console caller, VarKey key, String varName) {
		super(caller, key, 4, varName);
		this.state = DEF_STATE;
		this.features = DEF_FEATURES;
		this.pct = DEF_PCT;
		this.group = DEF_GROUP;
		this.rampaction = DEF_RAMPACT;
		this.rampdelay = DEF_DELAY;
		this.shedaction = DEF_SHEDACT;
		this.sheddelay = DEF_DELAY;
		// Empty strings make hasPowerOrCurrent false until setPower or setCurrent supplies a
		// value.
		this.currentIndex = 0;
		this.current = "";
		this.power = "";
		this.powerIndex = 0;
	}

	/**
	 * Merges field by field and copies only non-default values, so an incoming record with just
	 * rampdelay = 10 changes rampdelay and nothing else; current and power are never copied.
	 */
	public void updateFrom(LodRecord lod) {
		if (lod.state != DEF_STATE) {
			this.state = lod.state;		// update state
		}
		if (lod.features != DEF_FEATURES) {
			this.features = lod.features;	// update features
		}
		if (!lod.pct.equals(DEF_PCT)) {
			this.pct = lod.pct;		// update pct
		}
		if (lod.rampaction != DEF_RAMPACT) {
			this.rampaction = lod.rampaction;	// update ramp action
		}
		if (lod.rampdelay != DEF_DELAY) {
			this.rampdelay = lod.rampdelay;			// update ramp delay
		}
		if (lod.shedaction != DEF_SHEDACT) {
			this.shedaction = lod.shedaction;	// update shed action
		}
		if (lod.sheddelay != DEF_DELAY) {
			this.sheddelay = lod.sheddelay;			// update shed delay
		}
		if (lod.group != DEF_GROUP) {
			this.group = lod.group;			// update group
		}
		this.dataColumns = "data column data here";
		// Runs after the merge, so an editable record gets an Edits copy rebuilt from the merged
		// values, and any pending edits are overwritten.
		this.setEditable(lod.isEditable);
	}

	/**
	 * Non-editable records always pass. Otherwise only the staged ramp and shed values are
	 * checked, e.g. rampaction 2 or sheddelay -1 (the default) makes the result false; group and
	 * description are not checked.
	 */
	public boolean validate() {
		boolean isValid = true;
		if (!isEditable) {
			log.debug("LodRecord.validate (not editable) " + this.toString());
			return true;
		}
		log.debug("LodRecord.validate " + this.toString() + ", subType = " + getSubType());
		if (edits.rampaction != ACT_REMAIN_ON && edits.rampaction != ACT_TURN_ON_AFTER_DELAY) {
			isValid = false;
		}
		if (edits.rampdelay < 0) {
			isValid = false;
		}
		if (edits.shedaction != ACT_REMAIN_OFF && edits.shedaction != ACT_TURN_OFF_AFTER_DELAY) {
			isValid = false;
		}
		if (edits.sheddelay < 0) {
			isValid = false;
		}
		return isValid;
	}

	@Override
	public void setEditable(boolean editable) {
		super.setEditable(editable);
		if (editable) {
			if (edits == null) {
				edits = new Edits();
			}
			edits.rampaction = rampaction;
			edits.rampdelay = rampdelay;
			edits.shedaction = shedaction;
			edits.sheddelay = sheddelay;
			edits.group = group;
			edits.description = getDisplayString();
		} else {
			edits = null;
		}
	}

	public int getState() {
		return state;
	}

	public int getFeatures() {
		return features;
	}

	/**
	 * True when either the control bit or the battery-protection bit is set, e.g. 0x0001 gives
	 * true and 0x0004 gives false.
	 */
	public boolean getControllable() {
		if (((features & FEATURES_CTRL) == 0) && ((features & FEATURES_BATTPROT) == 0)) {
			return false;
		}
		return true;
	}

	public boolean hasPowerOrCurrent() {
		return (power != null && power.length() > 0) || (current != null && current.length() > 0);
	}

	public String getPct() {
		return pct;
	}

	public int getGroup() {
		return group;
	}

	public String getDesc() {
		// While editable this returns the staged description, not the stored value.
		if (isEditable) {
			return edits.description;
		} else {
			return super.getStringValue();
		}
	}

	public String getCurrent() {
		return current;
	}

	public String getPower() {
		return power;
	}

	public int getRampAction() {
		// While editable the ramp and shed getters return the staged values, so callers see
		// unsaved edits.
		return (isEditable) ? edits.rampaction : this.rampaction;
	}

	public int getRampDelay() {
		return (isEditable) ? edits.rampdelay : this.rampdelay;
	}

	public int getShedAction() {
		return (isEditable) ? edits.shedaction : this.shedaction;
	}

	public int getShedDelay() {
		return (isEditable) ? edits.sheddelay : this.sheddelay;
	}

	// edits
	public void setDesc(String name) {
		if (isEditable) {
			edits.description = name;
		} else {
			super.setValue(name);			// set VarRecord value
			super.setDisplayString(name);	// set displayString
		}
	}

	public void setGroup(int groupIdx) {
		if (isEditable) {
			edits.group = groupIdx;
		} else {
			this.group = groupIdx;
		}
	}

	public void setRampAction(int action) {
		if (isEditable) {
			edits.rampaction = action;
		} else {
			this.rampaction = action;
		}
	}

	public void setRampDelay(int delay) {
		if (isEditable) {
			edits.rampdelay = delay;
		} else {
			this.rampdelay = delay;
		}
	}

	public void setShedAction(int action) {
		if (isEditable) {
			edits.shedaction = action;
		} else {
			this.shedaction = action;
		}
	}

	public void setShedDelay(int delay) {
		if (isEditable) {
			edits.sheddelay = delay;
		} else {
			this.sheddelay = delay;
		}
	}

	public void setState(int newState) {
		// State, power, current and their indices are always written directly and are never
		// staged.
		this.state = newState;
	}

	public void setPowerIndex(int index) {
		this.powerIndex = index;
	}

	public void setPower(String powerIn) {
		this.power = powerIn;
	}

	public void setCurrentIndex(int index) {
		this.currentIndex = index;
	}

	public void setCurrent(String currentIn) {
		this.current = currentIn;
	}

	@Override
	public boolean commitEdits() {
		log.debug("LodRecord.commitEdits: " + this.toString());
		if (!isEditable) {
			log.debug("LodRecord.commitEdits: Exiting because !editable");
			return false;
		}

		boolean changed = super.commitEdits();
		// Each set uses a key of the form base.dev.row, e.g. device 3 and row 2 give "<ramp action
		// OID>.3.2".
		int rowNdx = getRow();

		log.debug("LodRecord.commitEdits: rampaction[" + rowNdx + "]: " + this.rampaction + "/" + edits.rampaction);
		if (this.rampaction != edits.rampaction) {
			this.rampaction = edits.rampaction;
			// commit the data
			myconsole.getSnmp().requestSet(new VarKey(getKey().getDev(), OidDefinitions.tlDevLoadRampAction, getKey().getDev(), rowNdx), this.rampaction, getSubType());
			changed= true;
		}
		log.debug("LodRecord.commitEdits: rampdelay[" + rowNdx + "]: " + this.rampdelay + "/" + edits.rampdelay);
		if (this.rampdelay != edits.rampdelay) {
			this.rampdelay = edits.rampdelay;
			// commit the data
			myconsole.getSnmp().requestSet(new VarKey(getKey().getDev(), OidDefinitions.tlDevLoadRampDelay, getKey().getDev(), rowNdx), this.rampdelay, getSubType());
			changed= true;
		}
		log.debug("LodRecord.commitEdits: shedaction[" + rowNdx + "]: " + this.shedaction + "/" + edits.shedaction);
		if (this.shedaction != edits.shedaction) {
			this.shedaction = edits.shedaction;
			// commit the data
			myconsole.getSnmp().requestSet(new VarKey(getKey().getDev(), OidDefinitions.tlDevLoadShedAction, getKey().getDev(), rowNdx), this.shedaction, getSubType());
			changed= true;
		}
		log.debug("LodRecord.commitEdits: sheddelay[" + rowNdx + "]: " + this.sheddelay + "/" + edits.sheddelay);
		if (this.sheddelay != edits.sheddelay) {
			this.sheddelay = edits.sheddelay;
			// commit the data
			myconsole.getSnmp().requestSet(new VarKey(getKey().getDev(), OidDefinitions.tlDevLoadShedDelay, getKey().getDev(), rowNdx), this.sheddelay, getSubType());
			changed= true;
		}

		if (this.group != edits.group) {
			this.group = edits.group;
			// commit the data
			myconsole.getSnmp().requestSet(new VarKey(getKey().getDev(), OidDefinitions.tlDevLoadGroup, getKey().getDev(), rowNdx), this.group, getSubType());
			changed = true;
		}

		// A differing description updates the local values only; no SNMP set is issued for it
		// here.
		if (!edits.description.equals(getDisplayString()) || !edits.description.equals(getStringValue())) {
			changed = true;
			setDisplayString(edits.description);
			setStrValue(edits.description);
			super.setValue(edits.description); // the pending value too: getStringValue() reads it while editable
		}

		return changed;
	}

	@Override
	public void discardEdits() {
		if (!isEditable) {
			return;
		}

		super.discardEdits();
		edits.rampaction = this.rampaction;
		edits.rampdelay = this.rampdelay;
		edits.shedaction = this.shedaction;
		edits.sheddelay = this.sheddelay;
		edits.group = this.group;
		edits.description = getDisplayString();
	}

	/**
	 * Inner holder of staged values, used by the edit-aware getters and setters.
	 */
	class Edits {
		int group;
		int rampaction;
		int rampdelay;
		int shedaction;
		int sheddelay;
		String description;
	}
}
