package com.renvirel.paconsole.controller.watchdog;

/**
 * A listener for WatchdogEvents
 * Signals a time out or resume (depending on the event type)
 *
 * @see WatchdogEvent
 *
 */
public interface WatchdogListener {
    /**
     * Method to handle a WatchdogEvent. This method should be overriden by a classes
     * to respond to time out events and resume events.
     *
     * @param e WatchdogEvent to handle
     */
    public abstract void processWatchdogEvent(WatchdogEvent e);
}
