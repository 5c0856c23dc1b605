package com.renvirel.paconsole.model;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.controller.ConsoleEvent;
import com.renvirel.paconsole.controller.ConsoleEventID;
import com.renvirel.paconsole.controller.ConsoleEventQueue;
import com.renvirel.paconsole.controller.ConsoleEventSource;
import com.renvirel.paconsole.controller.ConsoleListener;
import com.renvirel.paconsole.controller.VariableEvent;
import com.renvirel.paconsole.controller.VariableListener;
import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.renvirel.paconsole.utilities.Debug;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import uk.co.westhawk.snmp.stack.AsnInteger;
import uk.co.westhawk.snmp.stack.AsnOctets;
import uk.co.westhawk.snmp.stack.varbind;

/**
 * Table of global IP records read over SNMP. It rebuilds itself whenever the console or its
 * variable map reports a clear, a system reset or a new IP table, and it announces every rebuild
 * or row change on its own event queue.
 */
public class GlobalIPTable
	implements VariableListener, ConsoleListener, ConsoleEventSource
{
	private static final Logger log = Debug.getLog(GlobalIPTable.class);
	/**
	 * The lock is static, so populate() calls on separate tables exclude one another, not only
	 * calls on the same table.
	 */
	private static final Object synchObject = new Object();

	private static final int VAR_IPADDR		= 0;
	private static final int VAR_NAME		= 1;
	private static final int VAR_COMMUNITY	= 2;
	private static final int VAR_PORT		= 3;
	private static final int VAR_VERSION	= 4;
	private static final int VAR_PASSWD		= 5;

	private static final int NUM_VARBINDS	= 6;

	private final List<ConsoleListener> consoleListeners = new ArrayList<ConsoleListener>(1);
	private final ArrayList<IPRecord> data = new ArrayList<IPRecord>(1);
	private final EventQueue consoleEventQueue = new ConsoleEventQueue();
	private final Console myconsole;
	private boolean ready = false;

	public GlobalIPTable(Console caller) {
		super();

		myconsole = caller;
		myconsole.getVarMap().addConsoleListener(this);
		myconsole.addConsoleListener(this);

		populate();
	}

	/**
	 * Empties the table and reloads it from the agent. A NEW_IP_TABLE event for all rows is posted
	 * on every path, so listeners also hear about an empty table when the data is not ready.
	 */
	private void populate() {
		synchronized (GlobalIPTable.synchObject) {
			log.debug("GlobalIPTable.populate");

			// Cleared before any check so that an early return leaves an empty table that is not
			// ready, never stale rows.
			ready = false;
			// The agent renumbers its rows after a delete: the old records leave the VarMap too, or
			// a new row n would take over the values of the deleted row n.
			for (IPRecord ip : data)
				myconsole.delVar(ip.getKey(), this);
			clear();
			if (!myconsole.isSysReady()) {
				log.debug("GlobalIPTable.populate: Prerequisite data not ready");
				consoleEventQueue.postEvent(new ConsoleEvent(this, ConsoleEventID.NEW_IP_TABLE,
						ConsoleEvent.ALL_ROWS));
				return;
			}

			// Get the number of IPs that there are
			varbind vbNumIPs = myconsole.getSnmp().requestBlockingGetVarbinds(new VarKey(0,
					OidDefinitions.tlNumIPs, 0), true);
			if (vbNumIPs == null) {
				log.debug("GlobalIPTable.populate: NumIPs unknown");
				consoleEventQueue.postEvent(new ConsoleEvent(this, ConsoleEventID.NEW_IP_TABLE,
						ConsoleEvent.ALL_ROWS));
				return;
			}
			int numIPs = ((AsnInteger)vbNumIPs.getValue()).getValue();

			// Now get the list of IP records
			int oneBasedIdx = 1;
			// The key array is filled once with row 1. Later rows are fetched by get-next from the
			// previous varbinds, so the keys themselves never advance.
			VarKey[] keys = new VarKey[NUM_VARBINDS];
			keys[VAR_IPADDR]	 = new VarKey(0,
					OidDefinitions.tlIPAddr, oneBasedIdx);
			keys[VAR_NAME]	 = new VarKey(0,
					OidDefinitions.tlIPName, oneBasedIdx);
			keys[VAR_COMMUNITY]	 = new VarKey(0,
					OidDefinitions.tlIPCommunity, oneBasedIdx);
			keys[VAR_PORT] = new VarKey(0,
					OidDefinitions.tlIPPort, oneBasedIdx);
			keys[VAR_VERSION] = new VarKey(0,
					OidDefinitions.tlIPVersion, oneBasedIdx);
			keys[VAR_PASSWD]	 = new VarKey(0,
					OidDefinitions.tlIPPasswd, oneBasedIdx);
			varbind varbinds[] = null;

			// Rows are read strictly in order. A short or missing reply stops the loop, so the
			// table may hold fewer than numIPs rows, yet it is still marked ready.
			while (oneBasedIdx <= numIPs) {
				log.debug("GlobalIPTable.populating IP " + keys[VAR_IPADDR].toString());
				// Only the first row uses a plain get, because a get-next needs the previous row's
				// varbinds as its starting point.
				if (oneBasedIdx == 1)
					varbinds = myconsole.getSnmp().requestBlockingGetVarbinds(keys, true);
				else
					varbinds = myconsole.getSnmp().requestBlockingGetnextVarbinds(varbinds, keys, true);
				if (varbinds == null || varbinds.length != NUM_VARBINDS) {
					log.error("Incomplete data for IP " + oneBasedIdx);
					break;
				}

				log.debug("GlobalIPTable.populate: populating IP " + varbinds[VAR_IPADDR].getOid());
				addIP(varbinds, oneBasedIdx);
				++oneBasedIdx;
			}

			ready = true;
			consoleEventQueue.postEvent(new ConsoleEvent(this, ConsoleEventID.NEW_IP_TABLE,
					ConsoleEvent.ALL_ROWS));
		}
	}

	/**
	 * Appends a new row with default settings. Its index is size()+1, so with three rows the new
	 * record gets index 4, the row the agent creates: it renumbers its rows at each delete. Until
	 * the reload after a delete, a kept row may still hold that key, so that record leaves the
	 * VarMap and the new row gets its own.
	 */
	public IPRecord addIP(String name) {
		int oneBasedIdx = size() + 1;
		log.debug("addIP: " + oneBasedIdx + ':' + name);

		// delIP removes the VarMap entry under this same key.
		VarKey key = new VarKey(0,	// unused for IPs
					OidDefinitions.tlIPName, oneBasedIdx);
		myconsole.delVar(key, this);
		IPRecord ip = new IPRecord(myconsole, key, name);

		ip.setGroupNdx(-1);	// unused for IPs
		ip.setDispMask(0);	// unused for IPs
		ip.setStrValue(name);
		ip.setDisplayString(name);

		// Apply default IP values
		ip.IPAddr = IPRecord.DEF_IPADDR;
		ip.community = IPRecord.DEF_COMMUNITY;
		ip.port = IPRecord.DEF_PORT;
		ip.version = IPRecord.DEF_VERSION;
		ip.passwd = IPRecord.DEF_PASSWD;

		// Add this to the VarMap so we get updates
		ip = myconsole.addVar(ip, this);

		// Finally, add it to the table
		add(ip);

		return ip;
	}

	/**
	 * The one-based index is turned into a zero-based list position for removal, so deleting row 2
	 * removes data[1]. The rows after it keep the indexes in their keys.
	 */
	public void delIP(int oneBasedIdx) {
		log.debug("oneBasedIdx=" + oneBasedIdx);

		// Remove from VarMap being sure to pass in a key matching the one used to add.
		VarKey key = data.get(oneBasedIdx - 1).getKey();
		myconsole.delVar(key, this);

		remove(oneBasedIdx - 1);
	}

	/**
	 * Builds one record from a row of six varbinds, in the order set by the VAR_* constants. The
	 * casts assume the agent returns octets for the strings and integers for the port and version.
	 */
	private void addIP(varbind[] varbinds, int oneBasedIdx) {
		if (varbinds.length != NUM_VARBINDS) {
			log.debug("varbind for contact " + oneBasedIdx + " incomplete");
			return;
		}

		String ipAddr		= ((AsnOctets) varbinds[VAR_IPADDR].getValue()).getValue();
		String ipName		= ((AsnOctets) varbinds[VAR_NAME].getValue()).getValue();
		String ipCommunity	= ((AsnOctets) varbinds[VAR_COMMUNITY].getValue()).getValue();
		int ipPort		= ((AsnInteger) varbinds[VAR_PORT].getValue()).getValue();
		int ipVersion		= ((AsnInteger) varbinds[VAR_VERSION].getValue()).getValue();
		String ipPasswd		= ((AsnOctets) varbinds[VAR_PASSWD].getValue()).getValue();
		log.debug("addIP: " + oneBasedIdx + ':' + ipName);

		VarKey key = new VarKey(0,	// unused for IPs
				OidDefinitions.tlIPName, oneBasedIdx);
		IPRecord ip = new IPRecord(myconsole, key, ipName);

		ip.setGroupNdx(-1);	// unused for IPs
		ip.setDispMask(0);	// unused for IPs
		ip.setStrValue(ipName);
		ip.setDisplayString(ipName);

		ip.IPAddr = ipAddr;
		ip.community = ipCommunity;
		ip.port = ipPort;
		ip.version = ipVersion;
		ip.passwd = ipPasswd;

		// Add this to the VarMap so we get updates
		ip = myconsole.addVar(ip, this);

		// Finally, add it to the table
		add(ip);
	}

	@Override
	public synchronized String toString() {
		return getClass().getName();
	}

	public String toBigString() {
		StringBuilder result = new StringBuilder(getClass().getName());

		for (int i = 0; i < size(); ++i) {
			result.append('\n');
			result.append(elementAt(i).toString());
		}

		return result.toString();
	}

	@Override
	public synchronized boolean equals(Object obj) {
		return this == obj;
	}

	/********************************** Variable Listener *************************************/

	@Override
	public void processVariableEvent(VariableEvent e) {
		VarRecord ip = (VarRecord) e.getSource();
		log.debug("GlobalIPTable.processVariableEvent: " + ip.toString());

		// Rather than updating the cell here, force the ConsoleListener to do it in it's
		// own thread via the ConsoleEventQueue.
		consoleEventQueue.postEvent(new ConsoleEvent(this, ConsoleEventID.NEW_IP_TABLE,
				ip.getKey().getRow()));
	}

	/******************************* Console Listener & Source ********************************/

	@Override
	public void processConsoleEvent(ConsoleEvent e) {
		Object src = e.getSource();
		log.debug("GlobalIPTable.processConsoleEvent: src=" + src.getClass().getName() +
				", event=" + e.toString());

		switch (e.getCEID()) {
		case CLEAR_ALL:
		case RESET_SYSTEM:
		// The table listens for NEW_IP_TABLE from the console as well as posting it itself, so any
		// such event from the console triggers a full reload.
		case NEW_IP_TABLE:
			populate();
			break;

		default:
			break;
		}
	}

	@Override
	public void addConsoleListener(ConsoleListener listener) {
		if (listener != null) {
			if (consoleListeners.contains(listener))
				log.debug("GlobalIPTable.addConsoleListener: " + consoleListeners.toString() +
						" object " + listener.getClass().getName() +
						" already listening to " + getClass().getName());
			else {
				log.debug("GlobalIPTable.addConsoleListener: " + consoleListeners.toString() +
						" object " + listener.getClass().getName() +
						" added to " + getClass().getName());
				synchronized (consoleListeners) {
					consoleListeners.add(listener);
				}
			}
		}
	}

	@Override
	public List<ConsoleListener> getConsoleListeners() {
		return consoleListeners;
	}

	/******************************************************************************************/

	public boolean isReady() {
		return ready;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	// delegated methods

	public int size() {
		return data.size();
	}

	public Object elementAt(int idx) {
		return data.get(idx);
	}

	public void clear() {
		data.clear();
	}

	public boolean add(IPRecord ip) {
		return data.add(ip);
	}

	public IPRecord remove(int idx) {
		return data.remove(idx);
	}

	public boolean remove(IPRecord ip) {
		return data.remove(ip);
	}
}
