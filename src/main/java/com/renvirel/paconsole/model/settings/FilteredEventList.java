/*
 * Keeps a list of the active device's event records, filtered by category through the console, and
 * rebuilds it when the global event table or the status panel reports SELECT_DEVICE or
 * NEW_EVT_TABLE. Each rebuild moves the variable-listener subscription to the newly active device,
 * clears the list, copies records group by group in device order, and posts NEW_FILT_EVTLIST
 * carrying the device number. Until the event table and the system are ready, a rebuild does
 * nothing and the list keeps its previous contents.
 */
package com.renvirel.paconsole.model.settings;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.controller.ConsoleEvent;
import com.renvirel.paconsole.controller.ConsoleEventID;
import com.renvirel.paconsole.controller.ConsoleEventQueue;
import com.renvirel.paconsole.controller.ConsoleEventSource;
import com.renvirel.paconsole.controller.ConsoleListener;
import com.renvirel.paconsole.controller.VariableEvent;
import com.renvirel.paconsole.controller.VariableListener;
import com.renvirel.paconsole.model.EvtRecord;
import com.renvirel.paconsole.utilities.Debug;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public class FilteredEventList extends Vector<EvtRecord>
implements VariableListener, ConsoleListener, ConsoleEventSource {
	private static final Logger log = Debug.getLog(FilteredEventList.class);
	/**
	 * Listeners registered through addConsoleListener; additions lock on this list.
	 */
	private final List<ConsoleListener> consoleListeners = new ArrayList<>(1);
	private final EventQueue consoleEventQueue = new ConsoleEventQueue();
	private final Console myconsole;
	private EvtTableDevice dev;
	private int catFilter;
	/**
	 * Device whose events are listed, or -1 when there is none.
	 */
	private int currentDevice;

	public FilteredEventList(Console caller, int catFilter) {
		myconsole = caller;
		this.catFilter = catFilter;
		this.currentDevice = -1;
		this.dev = null;

		// we will listen to the global event table and the status panel
		// for notification that the listener needs to be populated
		myconsole.getGlobalEvtTable().addConsoleListener(this);
		myconsole.getStatusPanel().addConsoleListener(this);

		// Populated once at construction so the list is usable without waiting for an event; if
		// the prerequisites are not ready it stays empty.
		populate();
	}

	// install ourselves as a listener for the events of a device
	private void listenToDeviceEvts(int devNum) {
		log.debug("FilteredEventList.listenToDeviceEvts " + devNum);

		// -1 means no active device: it is recorded, and no lookup or subscription happens.
		if (devNum == -1) {
			this.currentDevice = devNum;
			return;
		}
		dev = myconsole.getFilteredDeviceEvts(devNum, catFilter);
		// When the console has no event table for the device, currentDevice keeps the -1 set by
		// unlistenDeviceEvts during resetDeviceEvts, so the posted event reports no device.
		if (dev == null) {
			log.debug("FilteredEventList.listenToDeviceEvts: no EvtTableDevice");
			return;
		}
		this.currentDevice = devNum;
		dev.addVariableListener(this);
	}

	// undo what "listenToDeviceEvts" did - stop listening to dev's events and
	// reset the EvtTableDevice in case it has to be repopulated later
	private void unlistenDeviceEvts() {
		currentDevice = -1;
		if (dev == null) {
			log.debug("FilteredEventList.unlistenToDeviceEvts: no EvtTableDevice");
			return;
		}
		log.debug("FilteredEventList.unlistenDeviceEvts, devNum = " + dev.getDevNum());
		dev.removeVariableListener(this);
		dev.reset();
	}

	private void resetDeviceEvts(int devNum) {
		log.debug("FilteredEventList.resetDeviceEvts, devNum = " + devNum);
		unlistenDeviceEvts();
		listenToDeviceEvts(devNum);
	}

	private synchronized void populate() {
		log.debug("FilteredEventList.populate");

		// make sure we can get event info from engine
		if (!myconsole.getGlobalEvtTable().isReady() || !myconsole.isSysReady()) {
			log.debug("FilteredEventList.populate: Prerequisite data not ready");
			return;
		}

		// The subscription is swapped before clear(), so the list is rebuilt from the device table
		// fetched for the currently active device.
		resetDeviceEvts(myconsole.getActiveDevice());
		clear();
		if (dev == null) {
			log.debug("FilteredEventList.populate: no EvtTableDevice");
			// Listeners are still told that the list changed, here with an empty list.
			consoleEventQueue.postEvent(
					new ConsoleEvent(this, ConsoleEventID.NEW_FILT_EVTLIST, currentDevice));
			return;
		}

		log.debug("FilteredEventList.populate: Adding events by group...");
		// for each group in device's event table...
		for (int grpNdx = 0; grpNdx < dev.size(); grpNdx++) {
			EvtTableGroup grp = (EvtTableGroup) dev.get(grpNdx);
			log.debug("FilteredEventList.populate: Adding group " + grp.name);

			// for each event in this group...
			for (int evtNdx = 0; evtNdx < grp.size(); evtNdx++) {
				EvtRecord evt = (EvtRecord) grp.elementAt(evtNdx);
				log.debug("FilteredEventList.populate: Adding event " + evt.nameSet);
				add(evt);
			}
		}

		log.debug("FilteredEventList.populate: Done.");
		consoleEventQueue.postEvent(
				new ConsoleEvent(this, ConsoleEventID.NEW_FILT_EVTLIST, currentDevice));
	}

	/**
	 * Takes effect only at the next rebuild, when it is passed to the console's device lookup; the
	 * current contents are not refiltered.
	 */
	public void setCatFilter(int catFilter) {
		this.catFilter = catFilter;
	}

	/**
	 * Returns a new list: -2 yields nothing, -1 yields every record, and any other value yields
	 * the records whose category equals it, in list order.
	 */
	public List<EvtRecord> getEvtsByCategory(int category) {
		List<EvtRecord> evts = new ArrayList<>(size());
		EvtRecord evt;

		if (category == -2) {
			return evts;
		}
		for (int i = 0; i < size(); i++) {
			evt = elementAt(i);
			if (category == -1) {
				evts.add(evt);
			} else if (evt.category == category) {
				evts.add(evt);
			}
		}
		return evts;
	}

	public int getDevNum() {
		return currentDevice;
	}

	@Override
	public void processVariableEvent(VariableEvent e) {
		log.debug("FilteredEventList.processVariableEvent: " + e.getSource().toString());
		// nothing else to do here; the list is rebuilt when a ConsoleEvent arrives
	}

	@Override
	public void processConsoleEvent(ConsoleEvent e) {
		Object src = e.getSource();
		log.debug("FilteredEventList.processConsoleEvent: src=" + src.getClass().getName() + ", event=" +
				e.toString());

		// Only device selection and a new event table trigger a rebuild; other event IDs are
		// logged and ignored.
		switch (e.getCEID()) {
		case SELECT_DEVICE:
		case NEW_EVT_TABLE:
			populate();
			break;
		}
	}

	@Override
	public void addConsoleListener(ConsoleListener listener) {
		// Null and already-registered listeners are ignored, so a listener is never stored twice.
		if (listener != null) {
			if (consoleListeners.contains(listener)) {
				log.debug("FilteredEventList.addConsoleListener: " + consoleListeners.toString() + " object " +
						listener.getClass().getName() + " already listening to " + getClass().getName());
			} else {
				log.debug("FilteredEventList.addConsoleListener: " + consoleListeners.toString() + " object " +
						listener.getClass().getName() + " added to " + getClass().getName());
				synchronized (consoleListeners) {
					consoleListeners.add(listener);
				}
			}
		}
	}

	@Override
	public List<ConsoleListener> getConsoleListeners() {
		// Returns the internal list itself, not a copy.
		return consoleListeners;
	}
}
