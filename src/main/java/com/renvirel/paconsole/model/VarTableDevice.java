/*
 * Builds and holds the variable groups of one device, each a VarTableGroup of records. addVar
 * turns one 14-varbind table row into a DvcRecord, registers it with the console and files it
 * under its group, creating the group on first use. stuffGroups adds one placeholder record for
 * each of five standard groups the device lacks. The listener helpers pass a listener to every
 * record currently held. As a VariableListener, the device copies the string value of protocol and
 * comm port records into their display strings.
 */
package com.renvirel.paconsole.model;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.controller.VariableEvent;
import com.renvirel.paconsole.controller.VariableListener;
import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.renvirel.paconsole.utilities.Debug;

import java.util.ArrayList;

import org.apache.log4j.Logger;

import uk.co.westhawk.snmp.stack.AsnInteger;
import uk.co.westhawk.snmp.stack.AsnObjectId;
import uk.co.westhawk.snmp.stack.AsnOctets;
import uk.co.westhawk.snmp.stack.varbind;

/**
 * The variable groups of one device.
 */
public class VarTableDevice implements VariableListener
{
	private static final Logger log = Debug.getLog(VarTableDevice.class);

	private final int devNum;

	/**
	 * Elements are VarTableGroup objects, reached through the list delegates below.
	 */
	private final MyList theData = new MyList();

	/**
	 * The owning console.
	 */
	protected Console myconsole;

	/**
	 * Constructor.
	 */
	public VarTableDevice(Console caller, int devNum)
	{
		super();

		this.devNum = devNum;
		this.myconsole = caller;
	}

	/**
	 * Add a variable to this device from the varbinds of its table row.
	 */
	public void addVar(varbind varbinds[], int varNdx)
	{
		// A row must have exactly 14 varbinds; any other count is skipped with only a debug log.
		if( varbinds.length != 14 )
		{
			log.debug("VarTableDevice.addVar: varbind for dev " + devNum + ", record " + varNdx + " incomplete");
			return;
		}

		// Columns are read by fixed position and cast to AsnInteger or AsnOctets; a column of
		// another ASN class throws ClassCastException, which is not caught here.
		int varGroupNdx = ((AsnInteger) varbinds[0]
				.getValue()).getValue();
		int varDispMask = ((AsnInteger) varbinds[1]
				.getValue()).getValue();
		String varName = ((AsnOctets) varbinds[2]
				.getValue()).getValue();
		int varSubType = ((AsnInteger) varbinds[3]
				.getValue()).getValue();
		String varValue = ((AsnOctets) varbinds[4]
				.getValue()).getValue();
		String varDispStr = ((AsnOctets) varbinds[5]
				.getValue()).getValue();
		int varState = ((AsnInteger) varbinds[6]
				.getValue()).getValue();
		int varPrec = ((AsnInteger) varbinds[7]
				.getValue()).getValue();
		String varMin = ((AsnOctets) varbinds[8]
				.getValue()).getValue();
		String varMax = ((AsnOctets) varbinds[9]
				.getValue()).getValue();
		String varCritLow = ((AsnOctets) varbinds[10]
				.getValue()).getValue();
		String varLowNorm = ((AsnOctets) varbinds[11]
				.getValue()).getValue();
		String varNormHigh = ((AsnOctets) varbinds[12]
				.getValue()).getValue();
		String varHighCrit = ((AsnOctets) varbinds[13]
				.getValue()).getValue();
		// Valid groups are 1 through 12; for example, a group of 15 from the engine is logged and
		// the variable is filed under group 3.
		if (varGroupNdx < 1 ||
			varGroupNdx > 12)
		{
			log.info("ERR: VarTableDevice: Bad variable group from engine: varNdx = " + varNdx +
						", groupNdx = " + varGroupNdx);
			varGroupNdx = 3;
		}
		VarTableGroup aGroup = getGroup(varGroupNdx);
		if( aGroup == null )
		{
			aGroup = new VarTableGroup(myconsole, varGroupNdx);
			theData.add(aGroup);
		}
		// The key is built from the display-string OID and carries varNdx.
		VarKey key = new VarKey(devNum, OidDefinitions.tlDevVarDisplayString, devNum, varNdx);
		DvcRecord record = new DvcRecord(myconsole, key, varName);
		record.setGroupNdx(varGroupNdx);
		record.setDispMask(varDispMask);
		record.setSubType(varSubType);
		record.setStrValue(Console.decode(varValue, varSubType));
		record.setDisplayString(Console.decode(varDispStr, varSubType));
		record.state = varState;
		// The icon index is offset by state: state 0 uses icon 17 and state 2 uses icon 19, while
		// stuffGroup placeholders use 16.
		record.setIcon(Console.getPreloadedIcon(17 + varState));
		
		record.prec = varPrec;
		// Limits are parsed in order; if one fails, the fields before it keep their parsed values,
		// later ones are not assigned here, and the record is still added.
		try
		{
			record.min = Float.parseFloat(varMin);
			record.max = Float.parseFloat(varMax);
			record.critLow = Float.parseFloat(varCritLow);
			record.lowNorm = Float.parseFloat(varLowNorm);
			record.normHigh = Float.parseFloat(varNormHigh);
			record.highCrit = Float.parseFloat(varHighCrit);
		}
		catch(NumberFormatException e)
		{
			log.info("ERR: VarTableDevice.addVar: Could not parse strings to float values, devNum(" +
						devNum + "), varNdx(" + varNdx + ')');
		}	

		// Now add it...
		record = (DvcRecord) myconsole.addVar(record);
		// The group stores the record returned by the console, which is not necessarily the object
		// built above.
		aGroup.add(record);
	}

	/**
	 * Insert placeholder records for the standard groups this device lacks.
	 */
	public void stuffGroups(int varNdx)
	{
		// Groups are checked in the order 9, 10, 8, 4, 2, and only added placeholders advance the
		// index. For example, from 20 with group 9 present and 10 absent, the index stays 20 after
		// group 9 and becomes 21 after group 10; the value returned for group 2 is dropped.
		varNdx = stuffGroup
			(9,
			Console.getLocalString("VTD_InVarsName"),
			Console.getLocalString("VTD_InVarsValue"),
			varNdx);
		varNdx = stuffGroup
			(10,
			Console.getLocalString("VTD_OutVarsName"),
			Console.getLocalString("VTD_OutVarsValue"),
			varNdx);
		varNdx = stuffGroup
			(8,
			Console.getLocalString("VTD_BattVarsName"),
			Console.getLocalString("VTD_BattVarsValue"),
			varNdx);
		varNdx = stuffGroup
			(4,
			Console.getLocalString("VTD_DevVarsName"),
			Console.getLocalString("VTD_DevVarsValue"),
			varNdx);
		stuffGroup
			(2,
			Console.getLocalString("VTD_SysVarsName"),
			Console.getLocalString("VTD_SysVarsValue"),
			varNdx);	}

	/**
	 * Add a placeholder record for a missing group; returns the next variable index.
	 */
	private int stuffGroup(int grpNdx, String varName, String varValue, int varNdx)
	{
		// If this group already exists, make no changes and keep the old varNdx.
		VarTableGroup aGroup = getGroup(grpNdx);
		// An existing group is left untouched and the index is not consumed.
		if (aGroup != null)
		{
			return varNdx;
		}
		aGroup = new VarTableGroup(myconsole, grpNdx);
		theData.add(aGroup);
		// The key appends the group number to a fixed prefix, e.g. group 9 ends in ".9", and uses
		// no varNdx; varNdx appears only in the log and in the return value.
		VarKey key = new VarKey
			(devNum,
			new AsnObjectId("1.3.6.1.4.1.850.9999." + grpNdx),
			devNum);
		DvcRecord record = new DvcRecord
								(myconsole,
								key,
								varName);
		record.setIcon(Console.getPreloadedIcon(16));
		record.setGroupNdx(grpNdx);
		record.setDispMask(VarRecord.DISPLAY_VAR_TABLE);
		record.setStrValue(varValue);
		record.setDisplayString(varValue);
		// Fake it into thinking this is an OK one.
		record.state = 0;
		record.prec = 0;
		record.min = 0.0f;
		// Every limit band is set within 0 to 1000000, with state 0 and precision 0.
		record.max = 1000000f;
		record.critLow = 0.0f;
		record.lowNorm = 0.0f;
		record.normHigh = 1000000f;
		record.highCrit = 1000000f;
		
		// Now add it...
		log.debug("VarTableDevice.stuffGroups: devNum=" + devNum +
					", varNdx=" + varNdx + ", " + varName + '=' + varValue +
					", dispmask=" + record.getDispMask());
		// The group stores whatever record the console returns.
		record = (DvcRecord) myconsole.addVar(record);
		aGroup.add(record);

		// Indicate the next free one following this...
		return (varNdx + 1);
	}

	/**
	 * Add a variable listener, convenience function.
	 */
	public void addVariableListener(VariableListener listener)
	{
		log.debug("VarTableDevice.addVariableListener, devNum = " + devNum +
					", listener = " + listener.getClass().getName());
		// Only records present at the time of the call get the listener; records added later do
		// not.
		for (int i = 0; i < size(); i++)
		{
			VarTableGroup grp = (VarTableGroup) get(i);
			for (int j = 0; j < grp.size(); j++)
			{
				VarRecord record = (VarRecord) grp.elementAt(j);
				record.addVariableListener(listener);
			}
		}
	}

	/**
	 * Remove a variable listener, convenience function.
	 */
	public void removeVariableListener(VariableListener listener)
	{
		log.debug("VarTableDevice.removeVariableListener, devNum = " + devNum +
					", listener = " + listener.getClass().getName());
		for (int i = 0; i < size(); i++)
		{
			VarTableGroup grp = (VarTableGroup) get(i);
			for (int j = 0; j < grp.size(); j++)
			{
				VarRecord record = (VarRecord) grp.elementAt(j);
				record.removeVariableListener(listener);
			}
		}
	}

	/**
	 * Get a group by group ndx.
	 */
	protected VarTableGroup getGroup(int grpNdx)
	{
		// A linear scan returns the first group with a matching grpNdx, or null when none matches.
		VarTableGroup result = null;
		for (int i = 0; i < size(); i++)
		{
			VarTableGroup grp = (VarTableGroup) get(i);
			if( grp.grpNdx == grpNdx )
			{
				result = grp;
				break;
			}
		}
		return result;
	}

	public void reset()
	{
		// Each group is reset before the list is cleared.
		for (int i = 0; i < size(); i++)
		{
			VarTableGroup grp = (VarTableGroup) get(i);
			grp.reset();
		}
		clear();
	}

	/**
	 * Return a multi-line description of this device and all its groups.
	 */
	public String toBigString()
	{
		StringBuilder buf = new StringBuilder(getClass().getName() +
						", devNum=" + devNum);
		for (int i = 0; i < size(); i++)
		{
			VarTableGroup grp = (VarTableGroup) get(i);
			// Groups are numbered by list position, not by grpNdx.
			buf.append("\ngrp ");
			buf.append(i);
			buf.append(':');
			buf.append('\n');
			buf.append(grp.toBigString());
		}
		return buf.toString();
	}

	// LIST METHOD DELEGATES
	public boolean add(Object o)
	{
		return theData.add(o);
	}

	public void clear()
	{
		theData.clear();
	}

	public Object get(int index)
	{
		return theData.get(index);
	}

	public Object remove(int index)
	{
		return theData.remove(index);
	}

	public int size()
	{
		return theData.size();
	}

	/**
	 * Copy the protocol and comm port values into their display strings.
	 */
	@Override
	public void processVariableEvent(VariableEvent e)
	{
		Object src = e.getSource();
		if (src instanceof DvcRecord)
		{
			DvcRecord record = (DvcRecord) src;
			log.debug("VarTableDevice.processVariableEvent: " + record.toString());
			// Matched by OID prefix, so any instance under the protocol or comm port OID
			// qualifies.
			if( record.getKey().getOid().startsWith(OidDefinitions.tlDevProtocol) )
			{
				// Show the protocol text as the display string.
				log.debug("VarTableDevice.processVariableEvent: Moving protocol strValue to displayString");
				record.setDisplayString(record.getStrValue());
			}
			else if( record.getKey().getOid().startsWith(OidDefinitions.tlDevCommPort) )
			{
				// Show the comm port text as the display string.
				log.debug("VarTableDevice.processVariableEvent: Moving comm port strValue to displayString");
				record.setDisplayString(record.getStrValue());			
			}
		}
		else
		{
			log.debug("VarTableDevice.processVariableEvent: " + src.toString());
		}
	}

	public int getDevNum()
	{
		return devNum;
	}

	/**
	 * ArrayList whose toString and equals do not look at the elements.
	 */
	static private class MyList extends ArrayList
	{
		@Override
		public String toString()
		{
			// Does not list the elements, so the string does not grow with the groups.
			return getClass().getName();
		}

		@Override
		public boolean equals(Object obj)
		{
			// Equal only to itself, so two lists with the same groups are never equal.
			return (this == obj);
		}
	}
	
	
}
