/*
 * Caches one event/action group of a device, with its timing, command, message, contact and OID
 * action settings, and pushes edited values to the device over SNMP. While the record is editable,
 * setEditable snapshots the cached fields into an Edits object, and the getters and setters then
 * read and write that copy instead of the cache. commitEdits asks the device for its software
 * version, compares each cached field with its edited copy, and copies each differing value into
 * the cache before sending it with a set request. discardEdits copies the cache back over the
 * pending edits, and updateFrom merges in whichever fields of another record differ from their
 * defaults.
 */
package com.renvirel.paconsole.model;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.renvirel.paconsole.utilities.Debug;

import org.apache.log4j.Logger;

import uk.co.westhawk.snmp.stack.AsnObjectId;
import uk.co.westhawk.snmp.stack.AsnOctets;
import uk.co.westhawk.snmp.stack.varbind;

/*
 * Holds a cached version of an Event/Action group on a device
 * and provides methods for interacting with the SNMP agent to update the cache
 * and transmit modified values to the device.
 */

public class EvtRecord extends VarRecord 
{

	private static final Logger log = Debug.getLog(EvtRecord.class);

	//constant values for the category values of this event group
	public static final int CAT_NONE = -2;
	/**
	 * CAT_NONE and CAT_ALL lie below zero, outside the 0 to 6 range whose values each appear once
	 * in the priorities array below.
	 */
	public static final int CAT_ALL = -1;
	public static final int CAT_NORM  = 0;
	public static final int CAT_CRIT  = 1;
	public static final int CAT_WARN  = 2;
	public static final int CAT_INFO  = 3;
	public static final int CAT_STAT  = 4;
	public static final int CAT_OFFL  = 5;
	public static final int CAT_CUST  = 6;

	//the category expressed as a priority int
	public static final int[] priorities =
	{
		CAT_CUST, CAT_NORM, CAT_WARN,
		CAT_OFFL, CAT_INFO, CAT_CRIT,
		CAT_STAT // Statistical info
	};

	//integer-valued constants that control which actions this event group will take or respond to
	public static final int ACT_NONE = 0x00000000;
	/**
	 * Each action constant is a single bit, so actions combine with bitwise OR into actionMask;
	 * for example ACT_BROADCAST | ACT_LOG gives 0x41.
	 */
	public static final int ACT_BROADCAST = 0x00000001;
	public static final int ACT_CONTNOTIFY= 0x00000002;
	public static final int ACT_EXECUTE = 0x00000004;
	public static final int ACT_OSSHUT = 0x00000008;
	public static final int ACT_DEVSHUT = 0x00000010;
	public static final int ACT_SNMPNOTIFY = 0x00000020;
	public static final int ACT_LOG = 0x00000040;
	public static final int ACT_LOADCTRL = 0x00000080;
	public static final int ACT_OSSHUTBC = 0x00000100;
	public static final int ACT_LOADRAMP = 0x00000200;
	public static final int ACT_LOADSHED = 0x00000400;
	public static final int ACT_OID      = 0x00000800;

	//default values
	private static final int DEF_STATUS = 2;
	/**
	 * These defaults also act as "not set" markers in updateFrom: a source field still equal to
	 * its default is not copied, so a value of 30, 300, 4, "" or ACT_NONE there leaves the
	 * target's current value in place.
	 */
	private static final int DEF_CATGY = CAT_INFO; //default is "information"
	private static final int DEF_ACTMASK = ACT_NONE; //no actions by default
	private static final int DEF_DELAY = 30; //default delay before actions are taken is 30 sec.
	private static final int DEF_TYPE = 4; // default SNMP type
	private static final int DEF_INTERVAL = 300; // default delay before re-sending action is 5 min.
	private static final String DEF_STRING = ""; // default name or message string is ""

	/**
	 * There is no setter; in this class only the constructor and updateFrom assign it, and
	 * commitEdits never sends it.
	 */
	public int category; //cannot be edited once set

	//these values can be edited locally prior to transmission if this group is editable:
	public int actionMask;
	/**
	 * These fields hold the cached device values; while the record is editable the setters change
	 * only the Edits copy, and these change only when commitEdits sends a differing value. Delays
	 * start at 30 and intervals at 300.
	 */
	public int broadcastDelay, broadcastInt, notifyDelay, notifyInt, trapDelay, trapInt,
	execDelay, OSDelay, devDelay;

	/**
	 * The names have no Edits counterpart and are never sent; toString picks one of them by the
	 * record's int value.
	 */
	public String nameSet, nameClr;
	public String execSet, execClr;
	public String msgSet, msgClr;
	
	/**
	 * Compared and sent as the single int that Console.pack4Rows makes of the array.
	 */
	public int[] ntfyContacts;
	
	/**
	 * Starts empty; setTrapContacts and commitEdits expand it to 32 entries padded with -1.
	 */
	public int[] trapContacts;
	
	/**
	 * Like the names, the response has no Edits counterpart and commitEdits does not send it.
	 */
	public String response;

	/**
	 * The OID action fields are sent only when Console.isPanmsRelease accepts the device's
	 * software version.
	 */
	public String oidRaiseSet;
	public String oidClearSet;
	public int oidRaiseType;
	public int oidClearType;
	public int[] oidContacts;
	public int oidDelaySet;
	public int oidDelayClr;
	public String oidValueSet;
	public String oidValueClr;

	/**
	 * Null until setEditable(true) and reset to null by setEditable(false); every getter and
	 * setter reads it whenever isEditable is true, so the two must change together through
	 * setEditable.
	 */
	private EvtRecord.Edits edits;

	// pending local edits, applied to the device by commitEdits()
	class Edits{
		/**
		 * Mirrors the editable fields of the record; category, the names and response have no
		 * pending copy.
		 */
		int actionMask;
		int broadcastDelay, broadcastInt, notifyDelay, notifyInt, trapDelay, trapInt,
		execDelay, OSDelay, devDelay;
		String execSet;		String execClr;
		String msgSet;		String msgClr;
		int[] ntfyContacts;
		int[] trapContacts;
		int oidDelaySet;
		int oidDelayClr;
		String oidRaiseSet;
		String oidClearSet;
		int oidRaiseType;
		int oidClearType;
		int[] oidContacts;
		String oidValueSet;
		String oidValueClr;
	}
	
	/**
	 * One shared zero-length array stands for "no contacts"; updateFrom tests for it by length
	 * rather than by identity.
	 */
	private static final int[] EMPTY_INT = new int[0];

	/**
	 * The status is passed to the superclass and then set again as the int value; edits stays null
	 * until setEditable(true) is called.
	 */
	public EvtRecord( Console caller, VarKey key, String varName ) 
	{
		super( caller, key, DEF_STATUS, varName );
		setIntValue( DEF_STATUS );
		category = DEF_CATGY;

		actionMask = DEF_ACTMASK;
		broadcastDelay = DEF_DELAY;
		broadcastInt = DEF_INTERVAL;
		notifyDelay = DEF_DELAY;
		notifyInt = DEF_INTERVAL;
		trapDelay = DEF_DELAY;
		trapInt = DEF_INTERVAL;
		execDelay = DEF_DELAY;
		OSDelay = DEF_DELAY;
		devDelay = DEF_DELAY;

		oidDelaySet = DEF_DELAY;
		oidDelayClr = DEF_DELAY;

		// Choose tlDevEvtSetSnmpTypeSNMPTrap (0x04) as default raise type. 
		// And Choose tlDevEvtSetSnmpTypeClrSNMPTrap (0x04) as default clear type
		oidRaiseType = DEF_TYPE;
		oidClearType = DEF_TYPE;

		// A group index of -1 marks it as unknown; updateFrom does not copy a source index of -1.
		setGroupNdx( -1 );
		nameSet = nameClr = execSet = execClr = msgSet = msgClr = response =
			oidRaiseSet = oidClearSet = oidValueSet = oidValueClr = DEF_STRING;
		// All three contact fields start as the same empty array.
		ntfyContacts = trapContacts = oidContacts = EMPTY_INT;
	}

	/**
	 * Updates this EvtRecord from the indicated EvtRecord.
	 * 
	 * @param evt the EvtRecord from which this one should be updated.
	 */
	public void updateFrom( EvtRecord evt )
	{
		// Each field is copied only if the source differs from its default; for example a source
		// broadcastDelay of 30 leaves this one unchanged, while 45 replaces it. The int value uses
		// -1 as its skip marker, not DEF_STATUS. Arrays and strings are copied by reference, so
		// both records then share the same array objects.
		if( evt.getIntValue() != -1 ) this.setIntValue( evt.getIntValue() );
		if( evt.category != DEF_CATGY ) this.category = evt.category;

		if( evt.actionMask != DEF_ACTMASK ) this.actionMask = evt.actionMask;
		if( evt.broadcastDelay != DEF_DELAY ) this.broadcastDelay = evt.broadcastDelay;
		if( evt.broadcastInt != DEF_INTERVAL ) this.broadcastInt = evt.broadcastInt;
		if( evt.notifyDelay != DEF_DELAY ) this.notifyDelay = evt.notifyDelay;
		if( evt.notifyInt != DEF_INTERVAL ) this.notifyInt = evt.notifyInt;
		if( evt.trapDelay != DEF_DELAY ) this.trapDelay = evt.trapDelay;
		if( evt.trapInt != DEF_INTERVAL ) this.trapInt = evt.trapInt;
		if( evt.execDelay != DEF_DELAY ) this.execDelay = evt.execDelay;
		if( evt.OSDelay != DEF_DELAY ) this.OSDelay =  evt.OSDelay;
		if( evt.devDelay != DEF_DELAY ) this.devDelay =  evt.devDelay;
		if( evt.getGroupNdx() != -1 ) this.setGroupNdx( evt.getGroupNdx() );
		if( !evt.nameSet.equals( DEF_STRING ) ) this.nameSet = evt.nameSet;
		if( !evt.nameClr.equals( DEF_STRING ) ) this.nameClr = evt.nameClr;
		if( !evt.execSet.equals( DEF_STRING ) ) this.execSet = evt.execSet;
		if( !evt.execClr.equals( DEF_STRING ) ) this.execClr = evt.execClr;
		if( !evt.msgSet.equals( DEF_STRING ) ) this.msgSet = evt.msgSet;
		if( !evt.msgClr.equals( DEF_STRING ) ) this.msgClr = evt.msgClr;

		if( evt.ntfyContacts.length != 0 ) this.ntfyContacts = evt.ntfyContacts;
		if( evt.trapContacts.length != 0 ) this.trapContacts = evt.trapContacts;
		if( evt.oidContacts.length != 0 ) this.oidContacts = evt.oidContacts;
		if( !evt.response.equals( DEF_STRING ) ) this.response = evt.response;

		if( evt.oidDelaySet != DEF_DELAY ) this.oidDelaySet = evt.oidDelaySet;
		if( evt.oidDelayClr != DEF_DELAY ) this.oidDelayClr = evt.oidDelayClr;

		if( !evt.oidRaiseSet.equals( DEF_STRING ) ) this.oidRaiseSet = evt.oidRaiseSet;
		if( !evt.oidClearSet.equals( DEF_STRING ) ) this.oidClearSet = evt.oidClearSet;

		if( !evt.oidValueSet.equals( DEF_STRING ) ) this.oidValueSet = evt.oidValueSet;

		if( evt.oidRaiseType != DEF_TYPE )  this.oidRaiseType = evt.oidRaiseType;
		if( evt.oidClearType != DEF_TYPE )  this.oidClearType = evt.oidClearType;
		if( !evt.oidValueClr.equals( DEF_STRING ) ) this.oidValueClr = evt.oidValueClr;

		// Must come last: setEditable(true) snapshots the just-merged fields into edits, replacing
		// any pending edits on this record, and would capture the old values if it ran earlier.
		this.setEditable( evt.isEditable );

	}


	/**
	 * Calling this with true on a record that is already editable reuses the Edits object but
	 * overwrites every pending edit with the cached values; false drops the pending edits.
	 */
	public void setEditable( boolean editable )
	{
		super.setEditable( editable );
		if( editable ) 
		{
			//instantiate an Edits object
			if( edits == null ) edits = new EvtRecord.Edits();
			//initialize the Edits data from the current values
			edits.actionMask = this.actionMask;
			edits.broadcastDelay = this.broadcastDelay;
			edits.broadcastInt = this.broadcastInt;
			edits.notifyDelay = this.notifyDelay;
			edits.notifyInt = this.notifyInt;
			edits.trapDelay = this.trapDelay;
			edits.trapInt = this.trapInt;
			edits.execDelay = this.execDelay;
			edits.OSDelay = this.OSDelay;
			edits.devDelay = this.devDelay;
			edits.execSet = this.execSet;
			edits.execClr = this.execClr;
			edits.msgSet = this.msgSet;
			edits.msgClr = this.msgClr;
			// Contact arrays are shared by reference with the cache; setNtfyContacts and
			// setOidContacts replace the reference rather than the contents, so the cached arrays
			// keep their values.
			edits.ntfyContacts = this.ntfyContacts;		

			edits.trapContacts = this.trapContacts;	

			edits.oidRaiseSet = this.oidRaiseSet;
			edits.oidClearSet = this.oidClearSet;
			edits.oidRaiseType = this.oidRaiseType;
			edits.oidClearType  = this.oidClearType;	
			edits.oidContacts  = this.oidContacts;

			edits.oidDelaySet = this.oidDelaySet;
			edits.oidDelayClr = this.oidDelayClr;
			edits.oidValueSet = this.oidValueSet;
			edits.oidValueClr = this.oidValueClr;			
		}
		else
			edits = null;
	}

	public int getCategory() { return category; }
	/**
	 * Each getter returns the pending edit while editable and the cached value otherwise, so the
	 * UI sees unsent changes.
	 */
	public int getActionMask() { return isEditable ? edits.actionMask : actionMask; }
	public int getBroadcastDelay() { return isEditable ? edits.broadcastDelay : broadcastDelay; }
	public int getBroadcastInt() { return isEditable ? edits.broadcastInt : broadcastInt; }
	public int getNotifyDelay() { return isEditable ? edits.notifyDelay : notifyDelay; }
	public int getNotifyInt() { return isEditable ? edits.notifyInt : notifyInt; }
	public int getTrapDelay() { return isEditable ? edits.trapDelay : trapDelay; }
	public int getTrapInt() { return isEditable ? edits.trapInt : trapInt; }
	public int getExecDelay() { return isEditable ? edits.execDelay : execDelay; }
	public int getOSDelay() { return isEditable ? edits.OSDelay : OSDelay; }
	public int getDevDelay() { return isEditable ? edits.devDelay : devDelay; }

	public String getExecSet() { return isEditable ? edits.execSet : execSet; }
	public String getExecClr() { return isEditable ? edits.execClr : execClr; }
	public String getMsgSet() { return isEditable ? edits.msgSet : msgSet; }
	public String getMsgClr() { return isEditable ? edits.msgClr : msgClr; }

	public int[] getNtfyContacts() { return isEditable ? edits.ntfyContacts : ntfyContacts; }

	public int[] getTrapContacts() { return isEditable ? edits.trapContacts : trapContacts; }

	public int[] getOidContacts() { return isEditable ? edits.oidContacts : oidContacts; }
	public int getOidDelaySet() { return isEditable ? edits.oidDelaySet : oidDelaySet; }
	public int getOidDelayClr() { return isEditable ? edits.oidDelayClr : oidDelayClr; }
	public String getOidRaiseSet() { return isEditable ? edits.oidRaiseSet : oidRaiseSet; }
	public String getOidClearSet() { return isEditable ? edits.oidClearSet : oidClearSet; }
	public int getOidRaiseType() { return isEditable ? edits.oidRaiseType : oidRaiseType; }
	public int getOidClearType() { return isEditable ? edits.oidClearType : oidClearType; }
	public String getOidValueSet() { return isEditable ? edits.oidValueSet : oidValueSet; }
	public String getOidValueClr() { return isEditable ? edits.oidValueClr : oidValueClr; }


	/**
	 * While editable a setter changes only the pending copy and nothing reaches the device until
	 * commitEdits; when not editable it writes the cache directly and sends nothing.
	 */
	public void setActionMask( int actionMask )
	{
		if( isEditable ) edits.actionMask = actionMask;
		else this.actionMask = actionMask;
	}
	public void setBroadcastDelay( int broadcastDelay )
	{
		if( isEditable ) edits.broadcastDelay = broadcastDelay;
		else this.broadcastDelay = broadcastDelay;
	}
	public void setBroadcastInt( int broadcastInt )
	{
		if( isEditable ) edits.broadcastInt = broadcastInt;
		else this.broadcastInt = broadcastInt;
	}
	public void setNotifyDelay( int notifyDelay )
	{
		if( isEditable ) edits.notifyDelay = notifyDelay;
		else this.notifyDelay = notifyDelay;
	}
	public void setNotifyInt( int notifyInt )
	{
		if( isEditable ) edits.notifyInt = notifyInt;
		else this.notifyInt = notifyInt;
	}
	public void setTrapDelay( int trapDelay )
	{
		if( isEditable ) edits.trapDelay = trapDelay;
		else this.trapDelay = trapDelay;
	}
	public void setTrapInt( int trapInt )
	{
		if( isEditable ) edits.trapInt = trapInt;
		else this.trapInt = trapInt;
	}
	public void setExecDelay( int execDelay )
	{
		if( isEditable ) edits.execDelay = execDelay;
		else this.execDelay = execDelay;
	}
	public void setOSDelay( int OSDelay )
	{
		if( isEditable ) edits.OSDelay = OSDelay;
		else this.OSDelay = OSDelay;
	}
	public void setDevDelay( int devDelay )
	{
		if( isEditable ) edits.devDelay = devDelay;
		else this.devDelay = devDelay;
	}
	public void setExecSet( String execSet )
	{
		if( isEditable ) edits.execSet = execSet;
		else this.execSet = execSet;
	}
	public void setExecClr( String execClr )
	{
		if( isEditable ) edits.execClr = execClr;
		else this.execClr = execClr;
	}
	public void setMsgSet( String msgSet )
	{
		if( isEditable ) edits.msgSet = msgSet;
		else this.msgSet = msgSet;
	}
	public void setMsgClr( String msgClr )
	{
		if( isEditable ) edits.msgClr = msgClr;
		else this.msgClr = msgClr;
	}

	/**
	 * Stores the caller's array itself, not a copy.
	 */
	public void setNtfyContacts( int[] ntfyContacts )
	{
		if( isEditable ) edits.ntfyContacts = ntfyContacts;
		else this.ntfyContacts = ntfyContacts;
	}

	/**
	 * Always produces a new 32-entry array: for example [3, 7] becomes 3, 7 followed by thirty -1
	 * entries. An input longer than 32 makes System.arraycopy throw IndexOutOfBoundsException, and
	 * a null input throws NullPointerException.
	 */
	public void setTrapContacts( int[] trapContacts )
	{
		// Trap contacts are held expanded to 32 entries.
		// When we set the new array into our object, expand to the new size
		// and clear out any remaining contacts (EvtRecord object is reused).
		if( isEditable ) {
			// A fresh array each call, so arrays returned earlier by getTrapContacts are not
			// altered.
			edits.trapContacts = new int[32];
			System.arraycopy( trapContacts , 0, edits.trapContacts, 0, trapContacts.length );
			for( int i = trapContacts.length; i < 32; i++ ) edits.trapContacts[i] = -1;
		}
		else {
			this.trapContacts = new int[32];
			System.arraycopy( trapContacts , 0, this.trapContacts, 0, trapContacts.length );
			for( int i = trapContacts.length; i < 32; i++ ) this.trapContacts[i] = -1;
		}
	}
	
	public void setOidContacts( int[] oidContacts )
	{
		if( isEditable ) edits.oidContacts = oidContacts;
		else this.oidContacts = oidContacts;
	}
	public void setOidDelaySet( int oidDelaySet )
	{
		if( isEditable ) edits.oidDelaySet = oidDelaySet;
		else this.oidDelaySet  = oidDelaySet;
	}
	public void setOidDelayClr( int oidDelayClr )
	{
		if( isEditable ) edits.oidDelayClr = oidDelayClr;
		else this.oidDelayClr  = oidDelayClr;
	}
	public void setOidRaiseSet( String OidSet )
	{
		if( isEditable ) edits.oidRaiseSet = OidSet;
		else this.oidRaiseSet = OidSet;
	}
	public void setOidClearSet( String OidSet )
	{
		if( isEditable ) edits.oidClearSet = OidSet;
		else this.oidClearSet = OidSet;
	}
	public void setOidRaiseType( int OidType )
	{
		if( isEditable ) edits.oidRaiseType = OidType;
		else this.oidRaiseType = OidType;
	}
	public void setOidClearType( int OidType )
	{
		if( isEditable ) edits.oidClearType = OidType;
		else this.oidClearType = OidType;
	}
	public void setOidValueSet( String oidValueSet )
	{
		if( isEditable ) edits.oidValueSet = oidValueSet;
		else this.oidValueSet = oidValueSet;
	}
	public void setOidValueClr( String oidValueClr )
	{
		if( isEditable ) edits.oidValueClr = oidValueClr;
		else this.oidValueClr = oidValueClr;
	}

	/**
	 * Returns false when the record is not editable or the version query gets no reply; otherwise
	 * returns true if the superclass commit reported a change or any field below was sent. Each
	 * differing field is copied into the cache before its set request, so the request carries the
	 * new value.
	 */
	public boolean commitEdits()
	{
		if( !isEditable )
		{
			log.debug("EvtRecord.commitEdits: Exiting because !editable");
			return false;
		}

		// The superclass commit runs before the version query, so a null version reply returns
		// false after that commit has already run.
		boolean changed = super.commitEdits();
		int rowNdx = this.getRow();

		// A blocking get of the software version; the answer decides which OIDs are sent below.
		varbind vb = myconsole.getSnmp().requestBlockingGetVarbinds( new VarKey( 0, 
				OidDefinitions.tlEngineSoftwareVersion, 0 ), true );
		if( vb == null )
		{
			log.error( "Unexpected null response to tlEngineSoftwareVersion query" );
			return false;
		}
		// The reply value is cast to an octet string; a reply of another type throws
		// ClassCastException.
		String version = ((AsnOctets)vb.getValue()).getValue();// Version

		log.debug("EvtRecord.commitEdits: actionMask[" + rowNdx + "]: " + this.actionMask + '/' + edits.actionMask );
		if( this.actionMask != edits.actionMask )
		{
			this.actionMask = edits.actionMask;
			// The device from the record's key fills both the first and third VarKey arguments and
			// the row from getRow indexes the table entry; every set request below follows this
			// form.
			myconsole.getSnmp().requestSet( new VarKey( this.getKey().getDev(), OidDefinitions.tlDevEvtActionMask, 
					this.getKey().getDev(), rowNdx ), this.actionMask, this.getSubType() );
			changed = true;
		}

		log.debug("EvtRecord.commitEdits: broadcastDelay[" + rowNdx + "]: " + this.broadcastDelay + '/' + edits.broadcastDelay );
		if( this.broadcastDelay != edits.broadcastDelay )
		{
			this.broadcastDelay = edits.broadcastDelay;
			myconsole.getSnmp().requestSet( new VarKey( this.getKey().getDev(), OidDefinitions.tlDevEvtBroadcastDelay, 
					this.getKey().getDev(), rowNdx ), this.broadcastDelay, this.getSubType() );
			changed = true;
		}

		log.debug("EvtRecord.commitEdits: broadcastInt[" + rowNdx + "]: " + this.broadcastInt + '/' + edits.broadcastInt );
		if( this.broadcastInt != edits.broadcastInt )
		{
			this.broadcastInt = edits.broadcastInt;
			myconsole.getSnmp().requestSet( new VarKey( this.getKey().getDev(), OidDefinitions.tlDevEvtBroadcastInterval, 
					this.getKey().getDev(), rowNdx ), this.broadcastInt, this.getSubType() );
			changed = true;
		}

		log.debug("EvtRecord.commitEdits: notifyDelay[" + rowNdx + "]: " + this.notifyDelay + '/' + edits.notifyDelay );
		if( this.notifyDelay != edits.notifyDelay )
		{
			this.notifyDelay = edits.notifyDelay;
			myconsole.getSnmp().requestSet( new VarKey( this.getKey().getDev(), OidDefinitions.tlDevEvtNotifyDelay, 
					this.getKey().getDev(), rowNdx ), this.notifyDelay, this.getSubType() );
			changed = true;
		}

		log.debug("EvtRecord.commitEdits: notifyInt[" + rowNdx + "]: " + this.notifyInt + '/' + edits.notifyInt );
		if( this.notifyInt != edits.notifyInt )
		{
			this.notifyInt = edits.notifyInt;
			myconsole.getSnmp().requestSet( new VarKey( this.getKey().getDev(), OidDefinitions.tlDevEvtNotifyInterval, 
					this.getKey().getDev(), rowNdx ), this.notifyInt, this.getSubType() );
			changed = true;
		}

		log.debug("EvtRecord.commitEdits: trapDelay[" + rowNdx + "]: " + this.trapDelay + '/' + edits.trapDelay );
		if( this.trapDelay != edits.trapDelay )
		{
			this.trapDelay = edits.trapDelay;
			myconsole.getSnmp().requestSet( new VarKey( this.getKey().getDev(), OidDefinitions.tlDevEvtSNMPDelay, 
					this.getKey().getDev(), rowNdx ), this.trapDelay, this.getSubType() );
			changed = true;
		}

		log.debug("EvtRecord.commitEdits: trapInt[" + rowNdx + "]: " + this.trapInt + '/' + edits.trapInt );
		if( this.trapInt != edits.trapInt )
		{
			this.trapInt = edits.trapInt;
			myconsole.getSnmp().requestSet( new VarKey( this.getKey().getDev(), OidDefinitions.tlDevEvtSNMPInterval, 
					this.getKey().getDev(), rowNdx ), this.trapInt, this.getSubType() );
			changed = true;
		}

		log.debug("EvtRecord.commitEdits: execDelay[" + rowNdx + "]: " + this.execDelay + '/' + edits.execDelay );
		if( this.execDelay != edits.execDelay )
		{
			this.execDelay = edits.execDelay;
			myconsole.getSnmp().requestSet( new VarKey( this.getKey().getDev(), OidDefinitions.tlDevEvtExecCmdDelay, 
					this.getKey().getDev(), rowNdx ), this.execDelay, this.getSubType() );
			changed = true;
		}

		log.debug("EvtRecord.commitEdits: OSDelay[" + rowNdx + "]: " + this.OSDelay + '/' + edits.OSDelay );
		if( this.OSDelay != edits.OSDelay )
		{
			this.OSDelay = edits.OSDelay;
			myconsole.getSnmp().requestSet( new VarKey( this.getKey().getDev(), OidDefinitions.tlDevEvtOSDelay, 
					this.getKey().getDev(), rowNdx ), this.OSDelay, this.getSubType() );
			changed = true;
		}

		log.debug("EvtRecord.commitEdits: devDelay[" + rowNdx + "]: " + this.devDelay + '/' + edits.devDelay );
		if( this.devDelay != edits.devDelay )
		{
			this.devDelay = edits.devDelay;
			myconsole.getSnmp().requestSet( new VarKey( this.getKey().getDev(), OidDefinitions.tlDevEvtDeviceDelay, 
					this.getKey().getDev(), rowNdx ), this.devDelay, this.getSubType() );
			changed = true;
		}

		// ----------------------------------
		// OID action settings, only on PANMS releases
		if( Console.isPanmsRelease( version ) ) {

			// On releases that are not PANMS these four values are neither sent nor copied into
			// the cache, so the edits keep differing from it until discardEdits or
			// setEditable(true) copies the cache back.
			log.debug("EvtRecord.commitEdits: oidDelaySet[" + rowNdx + "]: " + this.oidDelaySet + '/' + edits.oidDelaySet );
			if( this.oidDelaySet != edits.oidDelaySet )
			{
				this.oidDelaySet = edits.oidDelaySet;
				myconsole.getSnmp().requestSet( new VarKey( this.getKey().getDev(), OidDefinitions.tlDevEvtSetSnmpDelaySet, 
						this.getKey().getDev(), rowNdx ), this.oidDelaySet, this.getSubType() );
				changed = true;
			}

			log.debug("EvtRecord.commitEdits: oidDelayClr[" + rowNdx + "]: " + this.oidDelayClr + '/' + edits.oidDelayClr );
			if( this.oidDelayClr != edits.oidDelayClr )
			{
				this.oidDelayClr = edits.oidDelayClr;
				myconsole.getSnmp().requestSet( new VarKey( this.getKey().getDev(), OidDefinitions.tlDevEvtSetSnmpDelayClr, 
						this.getKey().getDev(), rowNdx ), this.oidDelayClr, this.getSubType() );
				changed = true;
			}

			log.debug("EvtRecord.commitEdits: oidRaiseType[" + rowNdx + "]: " + this.oidRaiseType + '/' + edits.oidRaiseType );
			if( this.oidRaiseType != edits.oidRaiseType )
			{
				this.oidRaiseType = edits.oidRaiseType;
				myconsole.getSnmp().requestSet( new VarKey( this.getKey().getDev(), OidDefinitions.tlDevEvtSetSnmpType, 
						this.getKey().getDev(), rowNdx ), this.oidRaiseType, this.getSubType() );
				changed = true;
			}

			log.debug("EvtRecord.commitEdits: oidClearType[" + rowNdx + "]: " + this.oidClearType + '/' + edits.oidClearType );
			if( this.oidClearType != edits.oidClearType )
			{
				this.oidClearType = edits.oidClearType;
				myconsole.getSnmp().requestSet( new VarKey( this.getKey().getDev(), OidDefinitions.tlDevEvtSetSnmpTypeClr, 
						this.getKey().getDev(), rowNdx ), this.oidClearType, this.getSubType() );
				changed = true;
			}

		}
		// ----------------------------------

		log.debug("EvtRecord.commitEdits: execSet[" + rowNdx + "]: " + this.execSet + '/' + edits.execSet );
		// Strings are compared with equals on the cached value, so a null cached string throws
		// NullPointerException, while a null edit compares unequal and is sent.
		if( !this.execSet.equals( edits.execSet ) )
		{
			this.execSet = edits.execSet;
			myconsole.getSnmp().requestSet( new VarKey( this.getKey().getDev(), OidDefinitions.tlDevEvtExecCmdSet, 
					this.getKey().getDev(), rowNdx ), this.execSet, this.getSubType() );
			changed = true;
		}

		log.debug("EvtRecord.commitEdits: execClr[" + rowNdx + "]: " + this.execClr + '/' + edits.execClr );
		if( !this.execClr.equals( edits.execClr ) )
		{
			this.execClr = edits.execClr;
			myconsole.getSnmp().requestSet( new VarKey( this.getKey().getDev(), OidDefinitions.tlDevEvtExecCmdClr, 
					this.getKey().getDev(), rowNdx ), this.execClr, this.getSubType() );
			changed = true;
		}

		log.debug("EvtRecord.commitEdits: msgSet[" + rowNdx + "]: " + this.msgSet + '/' + edits.msgSet );
		if( !this.msgSet.equals( edits.msgSet ) )
		{
			this.msgSet = edits.msgSet;
			myconsole.getSnmp().requestSet( new VarKey( this.getKey().getDev(), OidDefinitions.tlDevEvtMessageSet, 
					this.getKey().getDev(), rowNdx ), this.msgSet, this.getSubType() );
			changed = true;
		}

		log.debug("EvtRecord.commitEdits: msgClr[" + rowNdx + "]: " + this.msgClr + '/' + edits.msgClr );
		if( !this.msgClr.equals( edits.msgClr ) )
		{
			this.msgClr = edits.msgClr;
			myconsole.getSnmp().requestSet( new VarKey( this.getKey().getDev(), OidDefinitions.tlDevEvtMessageClr, 
					this.getKey().getDev(), rowNdx ), this.msgClr, this.getSubType() );
			changed = true;
		}

		// ----------------------------------
		// OID action strings, only on PANMS releases
		if( Console.isPanmsRelease( version ) ) {

			// Both OID strings are logged before either is compared.
			log.debug("EvtRecord.commitEdits: oidRaiseSet[" + rowNdx + "]: " + this.oidRaiseSet + '/' + edits.oidRaiseSet );
			log.debug("EvtRecord.commitEdits: oidClearSet[" + rowNdx + "]: " + this.oidClearSet + '/' + edits.oidClearSet );
			if( !this.oidRaiseSet.equals( edits.oidRaiseSet ) )
			{
				this.oidRaiseSet = edits.oidRaiseSet;
				myconsole.getSnmp().requestSet( new VarKey( this.getKey().getDev(), OidDefinitions.tlDevEvtSetSnmpOID, 
						this.getKey().getDev(), rowNdx ), this.oidRaiseSet, this.getSubType() );
				changed = true;		
			}

			if( !this.oidClearSet.equals( edits.oidClearSet ) )
			{
				this.oidClearSet = edits.oidClearSet;
				myconsole.getSnmp().requestSet( new VarKey( this.getKey().getDev(), OidDefinitions.tlDevEvtSetSnmpOIDClr, 
						this.getKey().getDev(), rowNdx ), this.oidClearSet, this.getSubType() );
				changed = true;		
			}

			log.debug("EvtRecord.commitEdits: oidValueSet[" + rowNdx + "]: " + this.oidValueSet + '/' + edits.oidValueSet );
			if( !this.oidValueSet.equals( edits.oidValueSet ) )
			{
				this.oidValueSet = edits.oidValueSet;
				myconsole.getSnmp().requestSet( new VarKey( this.getKey().getDev(), OidDefinitions.tlDevEvtSetSnmpValueSet, 
						this.getKey().getDev(), rowNdx ), this.oidValueSet, this.getSubType() );
				changed = true;		
			}

			log.debug("EvtRecord.commitEdits: oidValueClr[" + rowNdx + "]: " + this.oidValueClr + '/' + edits.oidValueClr );
			if( !this.oidValueClr.equals( edits.oidValueClr ) )
			{
				this.oidValueClr = edits.oidValueClr;
				myconsole.getSnmp().requestSet( new VarKey( this.getKey().getDev(), OidDefinitions.tlDevEvtSetSnmpValueClr, 
						this.getKey().getDev(), rowNdx ), this.oidValueClr, this.getSubType() );
				changed = true;		
			}

		}
		// ----------------------------------

		int[] oldIntAry = new int[4];
		// Scratch buffers for the 4-entry slices of the trap contacts compared below.
		int[] newIntAry = new int[4];
		int oldInt, newInt;

		// The contact arrays are compared by their packed ints, so two arrays that pack to the
		// same int count as unchanged; the packed int is what gets sent.
		oldInt = Console.pack4Rows( this.ntfyContacts );
		newInt = Console.pack4Rows( edits.ntfyContacts );
		log.debug("EvtRecord.commitEdits: ntfyContacts[" + rowNdx + "]: " + oldInt + '/' + newInt );
		if( oldInt != newInt )
		{
			this.ntfyContacts = edits.ntfyContacts;
			myconsole.getSnmp().requestSet( new VarKey( this.getKey().getDev(), OidDefinitions.tlDevEvtNotifyContacts, 
					this.getKey().getDev(), rowNdx ), newInt, this.getSubType() );
			changed = true;
		}

		// On PANMS releases the trap contacts go out as eight slices of four entries, each to its
		// own OID; otherwise only one packed value of the whole array is compared and sent.
		if( Console.isPanmsRelease( version ) ) {

			// 32 trap contacts sent as 8 packed groups of 4
			AsnObjectId TrapContactOids[] = {
					OidDefinitions.tlDevEvtTrapContacts,
					OidDefinitions.tlDevEvtSnmpContactsEx1,
					OidDefinitions.tlDevEvtSnmpContactsEx2,
					OidDefinitions.tlDevEvtSnmpContactsEx3,
					OidDefinitions.tlDevEvtSnmpContactsEx4,
					OidDefinitions.tlDevEvtSnmpContactsEx5,
					OidDefinitions.tlDevEvtSnmpContactsEx6,
					OidDefinitions.tlDevEvtSnmpContactsEx7
			};

			// Both trap contact arrays are held expanded to 32 entries, padded with -1; the record
			// is editable here, so setTrapContacts expands the edited one.
			if( edits.trapContacts.length < 32 ) setTrapContacts( edits.trapContacts );
			// The cached array is expanded here by hand because setTrapContacts, with the record
			// editable, would write to edits instead.
			if( this.trapContacts.length < 32 ) {
				int[] expanded = new int[32];
				System.arraycopy( this.trapContacts, 0, expanded, 0, this.trapContacts.length );
				for( int j = this.trapContacts.length; j < 32; j++ ) expanded[j] = -1;
				this.trapContacts = expanded;
			}

			// For example i = 2 covers entries 8 to 11 and is sent to tlDevEvtSnmpContactsEx2;
			// only slices whose packed ints differ are sent.
			for( int i=0; i<8; i++ ) {
				// The unqualified trapContacts is the cached field, not edits. Both arrays hold
				// at least 32 entries here, as expanded above.
				System.arraycopy( trapContacts, i*4, oldIntAry, 0, 4 );
				oldInt = Console.pack4Rows( oldIntAry );
				System.arraycopy( edits.trapContacts, i*4, newIntAry, 0, 4 );
				newInt = Console.pack4Rows( newIntAry );
				if( oldInt != newInt )
				{
					log.debug("EvtRecord.commitEdits: trapContacts[" + rowNdx + "][" + i + "]: " 
							+ oldInt + '/' + newInt );
					myconsole.getSnmp().requestSet( new VarKey( this.getKey().getDev(), TrapContactOids[i], 
							this.getKey().getDev(), rowNdx ), newInt, this.getSubType() );
					changed = true;
					// Only the sent slice is copied into the cache, so the other slices keep their
					// cached values.
					System.arraycopy( edits.trapContacts, i*4, this.trapContacts, i*4, 4 );
				}
			}

			// The OID contacts are sent as one packed value, like the notify contacts.
			oldInt = Console.pack4Rows( this.oidContacts );
			newInt = Console.pack4Rows( edits.oidContacts );
			log.debug("EvtRecord.commitEdits: oidContacts[" + rowNdx + "]: " + oldInt + '/' + newInt );
			if( oldInt != newInt )
			{
				this.oidContacts = edits.oidContacts;
				myconsole.getSnmp().requestSet( new VarKey( this.getKey().getDev(), OidDefinitions.tlDevEvtSetSnmpContacts, 
						this.getKey().getDev(), rowNdx ), newInt, this.getSubType() );
				changed = true;		
			}

		}
		else {

			// trap contacts sent as a single packed value
			oldInt = Console.pack4Rows( this.trapContacts );
			// The whole array, expanded or not, is packed once; on a change the cache takes the
			// edited array itself.
			newInt = Console.pack4Rows( edits.trapContacts );
			log.debug("EvtRecord.commitEdits: trapContacts[" + rowNdx + "]: " + oldInt + '/' + newInt );
			if( oldInt != newInt )
			{
				this.trapContacts = edits.trapContacts;
				myconsole.getSnmp().requestSet( new VarKey( this.getKey().getDev(), OidDefinitions.tlDevEvtTrapContacts, 
						this.getKey().getDev(), rowNdx ), newInt, this.getSubType() );
				changed = true;		
			}

		}

		// This reports whether anything was sent; the record stays editable and edits keep their
		// values.
		return changed;
	}


	/**
	 * Does nothing when not editable; otherwise, after the superclass discards its own edits,
	 * copies every cached value over the pending copy, sharing the contact arrays by reference.
	 */
	public void discardEdits()
	{
		if( !isEditable ) return;
		super.discardEdits();
		edits.actionMask = this.actionMask;
		edits.broadcastDelay = this.broadcastDelay;
		edits.broadcastInt = this.broadcastInt;
		edits.notifyDelay = this.notifyDelay;
		edits.notifyInt = this.notifyInt;
		edits.trapDelay = this.trapDelay;
		edits.trapInt = this.trapInt;
		edits.execDelay = this.execDelay;
		edits.OSDelay = this.OSDelay;
		edits.devDelay = this.devDelay;
		edits.execSet = this.execSet;
		edits.execClr = this.execClr;
		edits.msgSet = this.msgSet;
		edits.msgClr = this.msgClr;

		edits.ntfyContacts = this.ntfyContacts;		
		edits.trapContacts = this.trapContacts;	

		edits.oidRaiseSet = this.oidRaiseSet;
		edits.oidClearSet = this.oidClearSet;
		edits.oidRaiseType = this.oidRaiseType;
		edits.oidClearType  = this.oidClearType;	
		edits.oidContacts  = this.oidContacts;

		edits.oidDelaySet = this.oidDelaySet;
		edits.oidDelayClr = this.oidDelayClr;
		edits.oidValueSet = this.oidValueSet;
		edits.oidValueClr = this.oidValueClr;			
	}

	/**
	 * Returns this EvtRecord's name
	 */
	public String toString()
	{
		// Only an int value of 1 selects nameSet; any other value, including the default 2,
		// selects nameClr.
		if( this.getIntValue()==0x01 ) return nameSet;
		else return nameClr;
	}

	/**
	 * Returns this EvtRecord's VarRecord string plus its name
	 */
	public String toBigString(){ return toString() + ": " + super.toString(); }
}
