package com.renvirel.paconsole.controller.watchdog;

import com.renvirel.paconsole.utilities.Debug;

import java.awt.AWTEvent;
import java.awt.EventQueue;

import org.apache.log4j.Logger;

/**
 * Event queue delivering each WatchdogEvent to the listeners of its source. The queue starts its
 * own dispatch thread on the first postEvent, so listeners do not run on the Swing event thread.
 *
 * @see WatchdogEventSource
 */
public class WatchdogEventQueue extends EventQueue {
    private static final Logger log = Debug.getLog(WatchdogEventQueue.class);

    /**
     * Deliver a WatchdogEvent to every listener of its source, in registration order. Any other event
     * is dispatched as usual.
     *
     * @param e the event taken from the queue
     */
    @Override
    protected void dispatchEvent(AWTEvent e) {
        // Any other event, including those the toolkit posts to every queue, keeps the standard
        // EventQueue handling.
        if (!(e instanceof WatchdogEvent)) {
            super.dispatchEvent(e);
            return;
        }
        // The event's source must implement WatchdogEventSource and every entry of its list must
        // be a WatchdogListener, or the casts below throw ClassCastException.
        WatchdogEvent evt = (WatchdogEvent) e;
        // The source's list is live and may change while the event is delivered, so a snapshot is
        // iterated.
        Object[] listeners = ((WatchdogEventSource) evt.getSource()).getWatchdogListeners().toArray();
        log.debug("WatchdogEventQueue.dispatchEvent: " + evt + " to " + listeners.length + " listener(s)");
        for (Object listener : listeners) {
            ((WatchdogListener) listener).processWatchdogEvent(evt);
        }
    }
}
