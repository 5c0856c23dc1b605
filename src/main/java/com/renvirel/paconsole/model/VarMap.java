/*
 * Ordered registry of variable records keyed by VarKey, using compareTo order: OID text, then
 * device number. Re-adding a key merges the new record into the existing entry instead of
 * replacing it, and attaches any given variable listener. The typed addVar overloads route through
 * the generic one and then call the subtype's own updateFrom. The map is also a console event
 * source: deleteVar posts to its own queue, and console listeners are kept in a Vector.
 */
package com.renvirel.paconsole.model;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.controller.ConsoleEvent;
import com.renvirel.paconsole.controller.ConsoleEventID;
import com.renvirel.paconsole.controller.ConsoleEventQueue;
import com.renvirel.paconsole.controller.ConsoleEventSource;
import com.renvirel.paconsole.controller.ConsoleListener;
import com.renvirel.paconsole.controller.VariableListener;
import com.renvirel.paconsole.model.actions.CmdRecord;
import com.renvirel.paconsole.model.settings.CntRecord;
import com.renvirel.paconsole.utilities.Debug;

import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

import org.apache.log4j.Logger;

public class VarMap extends TreeMap<VarKey, VarRecord> implements ConsoleEventSource  {
	
	private static final Logger log = Debug.getLog(VarMap.class);
	/**
	 * Passed to plain records created by the key-based addVar.
	 */
	private Console myconsole;
	
	public VarMap (Console caller) {
		super();
		this.myconsole = caller;
	}
	
	public VarRecord addVar(VarRecord var) {
		return addVar(var, (VariableListener) null);
	}
	
	/**
	 * An absent key stores var and returns it. A present key keeps the existing record, merges var
	 * into it and returns the existing one, so callers must use the return value. The listener
	 * goes to whichever record is kept.
	 */
	public VarRecord addVar(VarRecord var, VariableListener listener) {
		
		VarRecord oldVar = get(var.getKey());
		if (oldVar == null) {
			if (listener != null) {
				log.debug("VarMap.addVar(var, listener): adding " + var.toString() + ", " + listener.getClass().getName());
			} else {
				log.debug("VarMap.addVar(var): adding " + var.toString());
			}
			put(var.getKey(), var);
			oldVar = var;
		} else {
			if (listener != null) {
				log.debug("VarMap.addVar(var, listener): skipping " + var.toString() + ". Already present");
			} else {
				log.debug("VarMap.addVar(var): skipping " + var.toString() + ". Already present");
			}
			// The static type here is VarRecord, so only the VarRecord updateFrom signature is
			// chosen; subtype overloads taking their own type run only through the typed addVar
			// methods below.
			oldVar.updateFrom(var);
		}
		if (listener != null) {
			oldVar.addVariableListener(listener);
		}
		return oldVar;
	}

	public EvtRecord addVar(EvtRecord evt) {
		// The cast assumes any existing entry under this key has the same subtype, or it throws
		// ClassCastException. For a new entry, updateFrom merges the record with itself.
		EvtRecord existingEvt = (EvtRecord) addVar((VarRecord) evt, (VariableListener) null);
		existingEvt.updateFrom(evt);
		return existingEvt;
	}

	public EvtRecord addVar(EvtRecord evt, VariableListener listener) {

		EvtRecord existingEvt = (EvtRecord) addVar((VarRecord) evt, listener);
		existingEvt.updateFrom(evt);
		return existingEvt;
	}
	
	public CntRecord addVar(CntRecord cnt) {
		
		CntRecord existingCnt = (CntRecord) addVar((VarRecord) cnt, (VariableListener) null);
		existingCnt.updateFrom(cnt);
		return existingCnt;
	}

	public CntRecord addVar(CntRecord cnt, VariableListener listener) {

		CntRecord existingCnt = (CntRecord) addVar((VarRecord) cnt, listener);
		existingCnt.updateFrom(cnt);
		return existingCnt;
	}

	/**
	 * Removes the entry and detaches the listener from it; an absent key returns null, and unlike
	 * deleteVar no event is posted.
	 */
	public VarRecord delVar(VarKey key, VariableListener listener) {
		VarRecord existingVar = remove(key);
		if (existingVar != null) {
			existingVar.removeVariableListener(listener);
		}
		return existingVar;
	}

	public IPRecord addVar(IPRecord IP) {
		
		IPRecord existingIP = (IPRecord) addVar((VarRecord) IP, (VariableListener) null);
		existingIP.updateFrom(IP);
		return existingIP;
	}
	
	public IPRecord addVar(IPRecord IP, VariableListener listener) {

		IPRecord existingIP = (IPRecord) addVar((VarRecord) IP, listener);
		existingIP.updateFrom(IP);
		return existingIP;
	}
	
	public CmdRecord addVar(CmdRecord cmd) {

		CmdRecord existingCmd = (CmdRecord) addVar((VarRecord) cmd, (VariableListener) null);
		existingCmd.updateFrom(cmd);
		return existingCmd;
	}
	
	public CmdRecord addVar(CmdRecord cmd, VariableListener listener) {

		CmdRecord existingCmd = (CmdRecord) addVar((VarRecord) cmd, listener);
		existingCmd.updateFrom(cmd);
		return existingCmd;
	}
	
	public LodRecord addVar(LodRecord lod) {

		LodRecord existingLod = (LodRecord) addVar((VarRecord) lod, (VariableListener) null);
		// For a load record this merge also reseeds its Edits copy, which discards that record's
		// pending edits.
		existingLod.updateFrom(lod);
		return existingLod;
	}
	
	public LodRecord addVar(LodRecord lod, VariableListener listener) {

		LodRecord existingLod = (LodRecord) addVar((VarRecord) lod, listener);
		existingLod.updateFrom(lod);
		return existingLod;
	}
	
	public LodGrpRecord addVar(LodGrpRecord grp) {

		LodGrpRecord existingLodGrp = (LodGrpRecord) addVar((VarRecord) grp, (VariableListener) null);
		existingLodGrp.updateFrom(grp);
		return existingLodGrp;
	}
	
	public LodGrpRecord addVar(LodGrpRecord grp, VariableListener listener) {

		LodGrpRecord existingLodGrp = (LodGrpRecord) addVar((VarRecord) grp, listener);
		existingLodGrp.updateFrom(grp);
		return existingLodGrp;
	}
	
	public VarRecord addVar(VarKey key, int type) {
		
		log.debug("VarMap.addVar(key): " + key.toString());
		return addVar (key, type, (VariableListener) null);
	}
	
	/**
	 * Creates a plain VarRecord of the given type only when the key is absent; an existing record
	 * is returned without a type check or merge.
	 */
	public VarRecord addVar(VarKey key, int type, VariableListener listener) {

		log.debug("VarMap.addVar(key, listener): " + key.toString() + ", " + (listener != null ? listener.getClass().getName() : "null"));
		VarRecord var = get(key);
		if (var == null) {
			var = new VarRecord(myconsole, key, type);
			put(key, var);
		}
		var.addVariableListener(listener);
		return var;
	}

	/**
	 * A null var is ignored. NO_EVENT suppresses notification; otherwise one event marked ALL_ROWS
	 * is posted.
	 */
	public void deleteVar(VarRecord var, ConsoleEventID evtType) {
		if (var != null) {
			log.debug("VarMap.deleteVar: " + var.toString());
			remove(var.getKey());
			if (evtType != ConsoleEventID.NO_EVENT) {
				consoleEventQueue.postEvent(new ConsoleEvent(this, evtType, ConsoleEvent.ALL_ROWS));
			}
		}
	}
	
	public VarRecord getVar(VarKey key) {
		// Returns null for a missing key, and only logs it.
		VarRecord var = get(key);
		if (var == null) {
			log.debug("VarMap.getVar(var): " + key.toString() + ". Missing");
		}
		return var;
	}

	public Iterator<VarRecord> iterator() {
		// Records come out in key order.
		return values().iterator();
	}
	
	private ConsoleEventQueue consoleEventQueue;
	private final Vector<ConsoleListener> consoleListeners = new Vector<ConsoleListener>();
	
	{
		// The instance initializer creates the queue before the constructor body runs.
		consoleEventQueue = new ConsoleEventQueue();
	}
 
	@Override
	public void addConsoleListener (ConsoleListener listener) {
		if (listener != null) {
			if (!consoleListeners.contains(listener)) {
				log.debug("VarMap.addConsoleListener: " + consoleListeners.toString() + " object " + listener.getClass().getName() + " added to " + this.getClass().getName());
				synchronized(consoleListeners) {
					consoleListeners.add(listener);
				}
			} else {
				log.debug("VarMap.addConsoleListener: " + consoleListeners.toString() + " object " + listener.getClass().getName() + " already listening to " + this.getClass().getName());
			}
		}
	}

	@Override
	public List<ConsoleListener> getConsoleListeners() {
		// Returns the live Vector itself, not a copy.
		return consoleListeners;
	}

}
