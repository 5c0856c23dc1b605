/*
 * Holds one remote syslog server row: host address, port and version, plus a name kept through the
 * superclass value. New records start from the class defaults, and the version default is taken
 * from the console's SNMP version on the first construction. While the record is editable, getters
 * and setters work on a separate Edits copy. commitEdits moves changed values into the committed
 * fields and sends port and host to the agent for this record's row, and discardEdits resets the
 * copy. setEditable(true) creates that copy, so it must run before any edit access.
 */
package com.renvirel.paconsole.model.settings;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.model.VarKey;
import com.renvirel.paconsole.model.VarRecord;
import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.renvirel.paconsole.utilities.Debug;

import org.apache.log4j.Logger;

/** Remote Syslog server configuration entry. */
public class RLRecord extends VarRecord {
	private static final Logger log = Debug.getLog(RLRecord.class);
    public static final String versions[] = {"1", "2", "3"};
	/**
	 * Defaults double as "unset" markers in updateFrom, so a source field holding the default is
	 * never copied over.
	 */
	private static String DEF_IPADDR   = "";
	private static int    DEF_PORT     = 514;
	private static int    DEF_VERSION  = -1;

	public String IPAddr;
	public int port;
	private int version;

	public RLRecord(Console caller, VarKey key, String varName) {
		super(caller, key, 4, varName);
		// DEF_VERSION is static, so the first constructed record fixes the default version for
		// every later record.
		if (DEF_VERSION == -1) {
        	DEF_VERSION = Console.getConsole().getSnmpVersion();
		}
        port     = DEF_PORT;
        IPAddr   = DEF_IPADDR;
        version  = DEF_VERSION;
	}

	/**
	 * Host comparison ignores case but the port must match exactly, e.g. "Loghost" with 514
	 * matches a record holding "loghost" and 514.
	 */
	public boolean hasSameHostNameAndPortNumber(String argHostName, int argPort) {

		boolean returnValue = false;

		if ( (this.IPAddr.equalsIgnoreCase(argHostName)) && 
			 (this.port == argPort) ){

			returnValue = true;
		}

		return returnValue;
	}

	class Edits {
		String  IPAddr;
		int     port;
		int     version;
	}
	private Edits edits;

	public void updateFrom(RLRecord ip) {
		if (!ip.IPAddr.equals(DEF_IPADDR)) IPAddr = ip.IPAddr;
		if (ip.port != DEF_PORT)     port     = ip.port;
		if (ip.version != DEF_VERSION)  version  = ip.version;
		// Called last so that, when the record becomes editable, the edit copy snapshots the
		// values just merged.
		setEditable(ip.isEditable);
	}

	@Override
	public void setEditable(boolean editable) {
		super.setEditable(editable);
		if (editable) {
			// Reuses an existing copy but always overwrites it with the committed values, dropping
			// any pending edits.
			if (edits == null) edits = new Edits();
			edits.IPAddr   = this.IPAddr;
			edits.port     = this.port;
			edits.version  = this.version;
		}
		else {
			edits = null;
		}
	}

	@Override
	public String getName()    {
		return super.getStringValue();
	}
	public String getIPAddr()   {return isEditable ? edits.IPAddr    : IPAddr;}
	public int    getPort()     {return isEditable ? edits.port      : port;}
	public int    getVersion()  {return isEditable ? edits.version   : version;}

	@Override
	public void   setName(String name)      {super.setValue(name);}
	public void   setIPAddr(String IPAddr)   {
		if (isEditable) edits.IPAddr    = IPAddr;
		else            this.IPAddr     = IPAddr;
	}
	public void   setPort(int port_) {
		if (isEditable) edits.port     = port_;
		else            this.port     = port_;
	}
	public void   setVersion(int version_) {
		if (isEditable) edits.version  = version_;
		else            this.version  = version_;
	}


	@Override
	public boolean commitEdits() {
		if (!isEditable) return false;
		// The superclass commits first. Then the port and host are each sent to the agent only
		// when they differ from the committed value. The version has no agent column and is only
		// kept here.
		boolean changed = super.commitEdits();
		// Version is taken from the copy without comparison because nothing is sent to the agent
		// for it.
		version = edits.version;
		int rowNdx = super.getRow();
		log.debug("RLRecord.commitEdits: port["+rowNdx+"]: "+port+"/"+edits.port);
		if (port != edits.port) {
			port = edits.port;
			myconsole.getSnmp().requestSet(new VarKey(0,OidDefinitions.tlSyslogPort,rowNdx), port, 1);
			changed = true;
		}
		log.debug("RLRecord.commitEdits: IPAddr["+rowNdx+"]: "+IPAddr+"/"+edits.IPAddr);
		if (!IPAddr.equals(edits.IPAddr)) {
			IPAddr = edits.IPAddr;
			myconsole.getSnmp().requestSet(new VarKey(0,OidDefinitions.tlSyslogHost,rowNdx), IPAddr, 3);
			changed = true;
		}
		return changed;
	}

	@Override
	public void discardEdits() {
		if (!isEditable) return;
		super.discardEdits();
		edits.IPAddr     = this.IPAddr;
		edits.port     = this.port;
		edits.version  = this.version;
	}
}
