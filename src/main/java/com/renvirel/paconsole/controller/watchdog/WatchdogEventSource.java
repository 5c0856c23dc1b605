package com.renvirel.paconsole.controller.watchdog;

import java.util.List;

/**
 * An object capable of accepting WatchdogListener objects and distributing
 * WatchdogEvents
 *
 * @see WatchdogEvent
 * @see WatchdogListener
 *
 */
public interface WatchdogEventSource {
    /**
     * Add the given WatchdogListener to the list of listeners for this
     * WatchdogMonitor
     *
     * @param listener WatchdogListener to add as a listener
     * @see WatchdogListener
     */
    public void addWatchdogListener(WatchdogListener listener);

    /**
     * Get the list of WatchdogListener objects attached to this WatchdogMonitor
     *
     * @return list of WatchdogListeners attached to this object
     */
    public List<WatchdogListener> getWatchdogListeners();
}
