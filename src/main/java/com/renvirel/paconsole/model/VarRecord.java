/*
 * Holds one device variable for the GUI: a back value (an int when type is 2, a string when type
 * is 4) plus its name, group, display mask, subtype, icon and display string. While the record is
 * editable, a separate Edits copy takes all getter and setter traffic. commitEdits pushes a
 * changed edit to the device through the console's Snmp object, and discardEdits reloads the edit
 * from the back value. As an Observer, update receives the reply to a get request, stores the
 * returned value and posts a VariableEvent on the record's own event queue. Listeners are kept in
 * a list guarded by synchronized blocks.
 */
package com.renvirel.paconsole.model;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.controller.VariableEvent;
import com.renvirel.paconsole.controller.VariableEventQueue;
import com.renvirel.paconsole.controller.VariableEventSource;
import com.renvirel.paconsole.controller.VariableListener;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.util.OidFinder;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

import uk.co.westhawk.snmp.pdu.GetPdu_vec;
import uk.co.westhawk.snmp.pdu.OneGetPdu;
import uk.co.westhawk.snmp.stack.AgentException;
import uk.co.westhawk.snmp.stack.AsnInteger;
import uk.co.westhawk.snmp.stack.AsnObject;
import uk.co.westhawk.snmp.stack.AsnObjectId;
import uk.co.westhawk.snmp.stack.AsnOctets;
import uk.co.westhawk.snmp.stack.Pdu;
import uk.co.westhawk.snmp.stack.varbind;

/**
 * A way to store a PA variable for viewing/editing in the gui.
 */
public class VarRecord implements VariableEventSource, Observer {

	private static final Logger log = Debug.getLog(VarRecord.class);

	// VARIABLE DISPLAY TYPES
	public static final int		DISPLAY_VAR_TABLE = 0x00000001;	// 1
	/**
	 * Each display flag is a single bit, so a dispMask can combine several with OR; DISPLAY_ALL
	 * has every bit set and DEF_DISPMASK has none.
	 */
	public static final int		DISPLAY_GAUGE_BIND = 0x00000002;// 1<<1
	public static final int		DISPLAY_EDITABLE = 0x00000004;	// 1<<2
	public static final int		DISPLAY_ALL = 0xffffffff;

	// SUBTYPES
	public static final int		SUBTYPE_NOP = 0;
	/**
	 * A subtype travels with the value into Console.decode and Snmp.requestSet; new records start
	 * as SUBTYPE_STR_STRING.
	 */
	public static final int		SUBTYPE_STR_INT = 1;
	public static final int		SUBTYPE_STR_FLOAT = 2;
	public static final int		SUBTYPE_STR_STRING = 3;
	public static final int		SUBTYPE_STR_DATE = 4;
	public static final int		SUBTYPE_STR_TIME = 5;
	public static final int		SUBTYPE_INT_INT = 6;
	public static final int		SUBTYPE_INT_HEX= 7;
	public static final int		SUBTYPE_INT_DATE = 8;

	/**
	 * Each DEF_ value also acts as an "unset" marker in updateFrom: a source field still equal to
	 * its default is not copied.
	 */
	public static final int		DEF_GROUPNDX = -1;

	static final int			DEF_INTVALUE = -1;

	// COMMON DEFAULTS
	private static final ImageIcon	DEF_ICON = null;
	private static final String		DEF_DISPSTR = "";
	/**
	 * Starting string value for type 4 records, and the marker updateFrom treats as "no value
	 * received".
	 */
	private static final String		DEF_STRVALUE = "Unknown";
	private static final boolean	DEF_EDITABLE = false;
	private static final int		DEF_SUBTYPE = SUBTYPE_STR_STRING;
	private static final int		DEF_DISPMASK = 0x00000000;
	/**
	 * Holder for the edit values.
	 */
	static class Edits
	{
		/**
		 * Pending values, written by the setters while isEditable is true and applied to the back
		 * values only by commitEdits.
		 */
		int intValue;
		String strValue;
	}

	/**
	 * Listeners for this variable.
	 */
	private final java.util.List<VariableListener> variableListeners = new ArrayList<VariableListener>(1);
	
	/**
	 * Events from fireVarChanged and update are posted here rather than being delivered to
	 * variableListeners directly.
	 */
	private final EventQueue variableEventQueue = new VariableEventQueue();
	
	/**
	 * The owning console.
	 */
	protected Console myconsole;

	/**
	 * Every switch in the class treats only 2 and 4 as known; any other value is logged, and
	 * neither value field is touched.
	 */
	private int type;

	private int groupNdx;
	private int dispMask;

	private VarKey key;
	private String name;

	// "BACK VALUES", as last received from or sent to the PA.
	private int intValue;
	private String strValue;

	// Subtype of the variable.
	private int subType;

	// Icon for this variable.
	private ImageIcon icon;

	// Display string for this variable.
	private String displayString;

	// Pending edits while editable.
	protected boolean isEditable;
	/**
	 * setEditable and updateFrom keep this non-null whenever they set isEditable to true; the
	 * value getters and setters dereference it in that state.
	 */
	private Edits edits;

	/**
	 * Creates a record named after its key.
	 */
	public VarRecord(Console caller, VarKey key, int type)
	{
		// The name defaults to the key's string form.
		this(caller, key, type, key.toString());
	}

	/**
	 * Common constructor.
	 */
	public VarRecord(Console caller, VarKey key, int type, String name)
	{
		this.key = key;
		this.type = type;
		this.myconsole = caller;

		if (name == null)
		{
			this.name = key.toString();
		}
		else
		{
			this.name = name;
		}

		// Only the value matching the type gets its default; the other keeps its Java default (0
		// or null).
		switch (type)
		{
			case 2:
				this.intValue = DEF_INTVALUE;
				break;
			case 4:
				this.strValue = DEF_STRVALUE;
				break;
			default:
				log.info("ERR: VarRecord.VarRecord: Unrecognized type = " + type);
				break;
		}

		this.subType = DEF_SUBTYPE;
		this.groupNdx = DEF_GROUPNDX;
		this.icon = DEF_ICON;
		this.dispMask = DEF_DISPMASK;
		this.displayString = DEF_DISPSTR;
		this.isEditable = DEF_EDITABLE;
	}

	/**
	 * Update this record with the non-default values from the one passed in.
	 */
	public void updateFrom(VarRecord record)
	{
		// Nothing is merged until the console reports ready.
		if (!myconsole.isReady())
			return;

		if (!key.equals(record.key))
			key = record.key;
		// The name is copied only when it differs from the key's string, that is, when the source
		// carries a name other than the default.
		if (!record.name.equals(key.toString()))
			name = record.name;

		switch (type)
		{
			case 2:
				if (record.intValue != DEF_INTVALUE)
					intValue = record.intValue;
				break;
			case 4:
				if (!record.strValue.equals(DEF_STRVALUE))
					strValue = record.strValue;
				break;
			default:
				log.info("ERR: VarRecord.VarRecord: Unrecognized type = " + type);
				break;
		}

		if (record.subType != DEF_SUBTYPE)
			subType = record.subType;

		if (record.groupNdx != DEF_GROUPNDX)
			groupNdx = record.groupNdx;

		// Compared by reference with the null default, so any non-null icon in the source replaces
		// this one.
		if (record.icon != DEF_ICON)
			icon = record.icon;

		if (record.dispMask != DEF_DISPMASK)
			dispMask = record.dispMask;

		if (!record.displayString.equals(DEF_DISPSTR))
			displayString = record.displayString;

		// If either are editable, keep this one editable and take over the edits.
		if (isEditable || record.isEditable)
		{
			// A newly created Edits holds 0 and null, not the back values; it keeps those until
			// the source supplies edits or setEditable(true) is called.
			isEditable = true;
			if (edits == null)
			{
				edits = new Edits();
			}
			if (record.edits != null)
			{
				edits.intValue = record.edits.intValue;
				edits.strValue = record.edits.strValue;
			}
		}
	}

	/**
	 * Return our key's device number.
	 */
	public int getDev()
	{
		return key.getDev();
	}

	/**
	 * Return our var name.
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Return our key's row.
	 */
	public int getRow()
	{
		return key.getRow();
	}

	/**
	 * Fire a value changed event.
	 */
	public void fireVarChanged()
	{
		log.debug("VarRecord.fireVarChanged:" + toString());
		// Every call posts event id 2000, whether or not the value changed.
		variableEventQueue.postEvent(new VariableEvent(this, 2000));
	}

	/**
	 * Set "isEditable" flag and init/uninit the edits var.
	 */
	public void setEditable(boolean editable)
	{
		this.isEditable = editable;
		if (editable)
		{
			if (edits == null)
				edits = new Edits();
			// Entering edit mode seeds the edit copy from the back values, so the getters show the
			// same values until a setter runs. Leaving edit mode drops any uncommitted edit.
			edits.intValue = intValue;
			edits.strValue = strValue;
		}
		else
		{
			edits = null;
		}
	}

	/**
	 * Get the variable int value.
	 */
	public int getIntValue()
	{
		// Returns the pending edit while editable, otherwise the back value.
		return (isEditable ? edits.intValue : intValue);
	}

	/**
	 * Return state of the variable value.
	 */
	public boolean getBooleanValue()
	{
		int value = (isEditable ? edits.intValue : intValue);
		// Only 1 reads as true; setValue(boolean) writes 1 or 2, and values such as 0 or -1 also
		// read as false.
		return (value == 1);
	}

	/**
	 * Get the variable string value.
	 */
	public String getStringValue()
	{
		return (isEditable ? edits.strValue : strValue);
	}

	/**
	 * Get the variable display string.
	 */
	public String getDisplayString()
	{
		return displayString;
	}

	/**
	 * Set the value.
	 */
	public boolean setValue(int value)
	{
		// Returns true only when the stored number changes. While editable, only the edit copy
		// changes and the back value waits for commitEdits.
		boolean result = false;
		if (isEditable)
		{
			if (edits.intValue != value)
			{
				edits.intValue = value;
				result = true;
			}
		}
		else
		{
			if (intValue != value)
			{
				intValue = value;
				result = true;
			}
		}
		return result;
	}

	/**
	 * Set the value.
	 */
	public boolean setValue(boolean value)
	{
		// true is stored as 1 and false as 2, e.g. setValue(false) stores 2, which getBooleanValue
		// reads as false.
		return setValue(value ? 1 : 2);
	}

	/**
	 * Set the value.
	 */
	public boolean setValue(String value)
	{
		boolean result = false;
		if (isEditable)
		{
			log.debug("VarRecord.setValue(" + value.getClass().getName() + "):" + key.toString() + ':' + value +
					", Editable value = " + edits.strValue);
			// The current string is the receiver of equals, so it must be non-null here; the
			// argument may be null.
			if (!edits.strValue.equals(value))
			{
				edits.strValue = value;
				result = true;
			}
		}
		else
		{
			log.debug("VarRecord.setValue(" + value.getClass().getName() + "):" + key.toString() + ':' + value +
					", current value = " + strValue);
			if (!strValue.equals(value))
			{
				strValue = value;
				result = true;
			}
		}
		return result;
	}

	/**
	 * Set the value based upon AsnObject type.
	 */
	public boolean setValue(AsnObject value)
	{
		log.debug("VarRecord.setValue(" + value.getClass().getName() + "):" + key.toString() + ':' +
					value.toString());
		// Dispatches on the ASN class. Octets and object IDs both go to the string setter, and
		// here the octets are not passed through Console.decode, unlike in update.
		if (value instanceof AsnInteger)
		{
			return setValue(((AsnInteger)value).getValue());
		}
		else if (value instanceof AsnOctets)
		{
			return setValue(((AsnOctets)value).getValue());
		}
		else if (value instanceof AsnObjectId)
		{
			return setValue(((AsnObjectId)value).getValue());
		}
		else
		{
			// The message shows the record's type field, not the class of the unrecognized value.
			log.info("ERR: VarRecord.setValue: Unrecognized type = " + type);
			return false;
		}
	}

	/**
	 * Send the edits to the PA.
	 */
	public boolean commitEdits()
	{
		log.debug("VarRecord.commitEdits: " + toString());
		// Returns true only when a set request was issued; an unchanged edit, an unknown type or a
		// record that is not editable returns false.
		if (!isEditable)
			return false;

		switch (type)
		{
			case 2:
				if (intValue == edits.intValue)
				{
					log.debug("VarRecord.commitEdits: skipping value " + toString());
				}
				else
				{
					log.debug("VarRecord.commitEdits: sending value " + toString());
					// The back value takes the edit before the request is issued, so committing
					// the same edit again is skipped as unchanged.
					intValue = edits.intValue;
					myconsole.getSnmp().requestSet(key, intValue, subType);
					return true;
				}
				break;
			case 4:
				if (strValue.equals(edits.strValue))
				{
					log.debug("VarRecord.commitEdits: skipping value " + toString());
				}
				else
				{
					log.debug("VarRecord.commitEdits: sending value " + toString());
					strValue = edits.strValue;
					myconsole.getSnmp().requestSet(key, strValue, subType);
					return true;
				}
				break;
			default:
				log.info("ERR: VarRecord.commitEdits: Unrecognized type = " + type);
				break;
		}
		return false;
	}

	/**
	 * Refresh the edits with up to date values.
	 */
	public void discardEdits()
	{
		log.debug("VarRecord.discardEdits: " + toString());
		if (!isEditable)
			return;

		// Only the edit field that matches the type is reset; the other edit field keeps whatever
		// it held.
		switch (type)
		{
			case 2:
				edits.intValue = intValue;
				break;
			case 4:
				edits.strValue = strValue;
				break;
			default:
				log.info("ERR: VarRecord.discardEdits: Unrecognized type = " + type);
				break;
		}
	}

	/**
	 * Display this object in a log/debug manner.
	 */
	@Override
	public String toString()
	{
		String backValue = null;
		String editValue = null;

		// For example, a type 2 record named Fan with back value 3, pending edit 5 and display
		// string x renders as VarRecord[<key>:Fan=3/5/x]; an unknown type shows null/null.
		switch (type)
		{
			case 2:
				backValue = String.valueOf(intValue);
				editValue = String.valueOf(getIntValue());
				break;
			case 4:
				backValue = strValue;
				editValue = getStringValue();
				break;
			default:
				log.info("ERR: VarRecord.toString: Unrecognized type = " + type);
				break;
		}
		return "VarRecord[" + key.toString() + ':' + name + '=' + backValue + '/' + editValue + '/' +
					displayString + ']';
	}

	@Override
	public	void	addVariableListener(VariableListener listener)
	{
		// Null is ignored, and the contains check keeps a listener from being added twice.
		if( listener == null )
			return;
		if( !variableListeners.contains(listener) )
		{
			synchronized (variableListeners) {
				variableListeners.add(listener);
			}
		}
	}

	@Override
	public	void	removeVariableListener(VariableListener listener)
	{
		if( listener == null )
			return;
		if( variableListeners.contains(listener) )
		{
			synchronized (variableListeners) {
				variableListeners.remove(listener);
			}
		}
	}

	@Override
	public	java.util.List<VariableListener>	getVariableListeners()
	{
		// A read-only view of the live list, not a copy, so later adds and removes show through
		// it.
		return Collections.unmodifiableList(variableListeners);
	}
	
	/**
	 * Handles the response to a value request from the PA.
	 */
	public void update(Observable obj, Object arg)
	{
		// obj is cast to Pdu and arg is dereferenced, so the Observable must be a Pdu and arg must
		// be non-null.
		log.debug("VarRecord.update: " + toString() + " = " + arg.getClass().getName() +
					" via " + obj.getClass().getName());
		// The pending request for this key is removed before the reply is examined, so error
		// replies clear it too.
		myconsole.getSnmp().removeRequest(key, 1);
		Pdu pdu = (Pdu) obj;
		if (pdu.getErrorStatus() == 0)
		{
			if (obj instanceof OneGetPdu || obj instanceof GetPdu_vec)
			{
				if (arg instanceof AgentException)
				{
					// An AgentException from the agent posts event id 2002 and leaves the values
					// as they were.
					variableEventQueue.postEvent(new VariableEvent(this, 2002));
				}
				else
				{
					myconsole.getSnmp().touchLastComm();
					// Only the first varbind of the reply is read.
					varbind result[] = (varbind[]) arg;
					AsnObject obj0 = result[0].getValue();
					if (obj0 instanceof AsnInteger)
					{
						// The back value is written first; setValue then copies it into the edit
						// copy when editable, and when not editable it finds no change.
						intValue = ((AsnInteger)obj0).getValue();
						setValue(intValue);
					}
					else if (obj0 instanceof AsnOctets)
					{
						// Octet replies are decoded by subtype before being stored.
						strValue = Console.decode(((AsnOctets)obj0).getValue(), subType);
						setValue(strValue);
					}
					else if (obj0 instanceof AsnObjectId)
					{
						strValue = ((AsnObjectId)obj0).getValue();
						setValue(strValue);
					}
					else
					{
						log.error("VarRecord.update: Unrecognized AsnObject class = " +
									obj0.getClass().getName());
					}
					log.debug("VarRecord.update: " + toString() +
						" from " + result[0].toString());
					// Event id 2001 is posted after any successful reply, including one whose
					// value class was not recognized.
					variableEventQueue.postEvent(new VariableEvent(this, 2001));
				}
			}
			else
			{
				log.error("VarRecord.update: Unrecognized Observable: " + obj.getClass().getName());
			}
		}
		else
		{
			String msg = null;

			// The status number is mapped to a name only for the log message; unknown numbers are
			// logged as digits, and no event is posted and no value changes.
			switch (pdu.getErrorStatus())
			{
				case 0:
					msg = "SNMP_ERR_NOERROR";
					break;
				case 1:
					msg = "SNMP_ERR_TOOBIG";
					break;
				case 2:
					msg = "SNMP_ERR_NOSUCHNAME";
					break;
				case 3:
					msg = "SNMP_ERR_BADVALUE";
					break;
				case 4:
					msg = "SNMP_ERR_READONLY";
					break;
				case 5:
					msg = "SNMP_ERR_GENERR";
					break;
				case 6:
					msg = "SNMP_ERR_NOACCESS";
					break;
				case 7:
					msg = "SNMP_ERR_WRONGTYPE";
					break;
				case 8:
					msg = "SNMP_ERR_WRONGLENGTH";
					break;
				case 9:
					msg = "SNMP_ERR_WRONGENCODING";
					break;
				case 10:
					msg = "SNMP_ERR_WRONGVALUE";
					break;
				case 11:
					msg = "SNMP_ERR_NOCREATION";
					break;
				case 12:
					msg = "SNMP_ERR_INCONSISTENTVALUE";
					break;
				case 13:
					msg = "SNMP_ERR_RESOURCEUNAVAILABLE";
					break;
				case 14:
					msg = "SNMP_ERR_COMMITFAILED";
					break;
				case 15:
					msg = "SNMP_ERR_UNDOFAILED";
					break;
				case 16:
					msg = "SNMP_ERR_AUTHORIZATIONERR";
					break;
				case 17:
					msg = "SNMP_ERR_NOTWRITABLE";
					break;
				case 18:
					msg = "SNMP_ERR_INCONSISTENTNAME";
					break;
				case 19:
					msg = "SNMP_ERR_DECODING_EXC";
					break;
				case 20:
					msg = "SNMP_ERR_DECODINGASN_EXC";
					break;
				case 21:
					msg = "SNMP_ERR_DECODINGPKTLNGTH_EXC";
					break;
				default:
					msg = String.valueOf(pdu.getErrorStatus());
					break;
			}
			// Logs the OID of the first request varbind, converted to readable form by
			// OidFinder.decodeOID.
			log.error("VarRecord.update: PDU error " + msg + ", first req OID=" +
						OidFinder.decodeOID((pdu.getRequestVarbinds()[0]).getOid().getValue()));
		}
	}

	// BEAN PROPERTIES
	/**
	 * @return Returns the icon.
	 */
	public ImageIcon getIcon()
	{
		return icon;
	}

	/**
	 * @param icon The icon to set.
	 */
	public void setIcon(ImageIcon icon)
	{
		this.icon = icon;
	}

	/**
	 * @param displayString The displayString to set.
	 */
	public void setDisplayString(String displayString)
	{
		this.displayString = displayString;
	}

	/**
	 * @param name The name to set.
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	public String getStrValue()
	{
		// Returns the back value even while editable, unlike getStringValue.
		return strValue;
	}
	
	public void setStrValue(String strValue)
	{
		// Writes the back value directly, with no change check and no event.
		this.strValue = strValue;
	}

	public VarKey getKey()
	{
		return key;
	}
	
	public int getSubType()
	{
		return subType;
	}
	
	public void setSubType(int subType)
	{
		this.subType = subType;
	}
	
	/**
	 * @param intValue The intValue to set.
	 */
	public void setIntValue(int intValue)
	{
		// Writes the back value directly, with no change check and no event.
		this.intValue = intValue;
	}

	public int getGroupNdx()
	{
		return groupNdx;
	}
	
	public void setGroupNdx(int groupNdx)
	{
		this.groupNdx = groupNdx;
	}
	
	public int getDispMask()
	{
		return dispMask;
	}
	
	public void setDispMask(int dispMask)
	{
		this.dispMask = dispMask;
	}
	
}
