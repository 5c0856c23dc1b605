package com.renvirel.paconsole.controller;

import com.renvirel.paconsole.utilities.Debug;

import java.awt.AWTEvent;
import java.awt.EventQueue;

import org.apache.log4j.Logger;

/**
 * Event queue delivering each VariableEvent to the listeners of its source. The queue starts its
 * own dispatch thread on the first postEvent, so listeners do not run on the Swing event thread.
 *
 * @see VariableEventSource
 */
public class VariableEventQueue extends EventQueue {
    private static final Logger log = Debug.getLog(VariableEventQueue.class);

    /**
     * Deliver a VariableEvent to every listener of its source, in registration order. Any other event
     * is dispatched as usual.
     *
     * @param e the event taken from the queue
     */
    @Override
    protected void dispatchEvent(AWTEvent e) {
        // Any other event, including those the toolkit posts to every queue, keeps the standard
        // EventQueue handling.
        if (!(e instanceof VariableEvent)) {
            super.dispatchEvent(e);
            return;
        }
        // The event's source must implement VariableEventSource and every entry of its list must
        // be a VariableListener, or the casts below throw ClassCastException.
        VariableEvent evt = (VariableEvent) e;
        // The source's list is live and may change while the event is delivered, so a snapshot is
        // iterated.
        Object[] listeners = ((VariableEventSource) evt.getSource()).getVariableListeners().toArray();
        log.debug("VariableEventQueue.dispatchEvent: " + evt + " to " + listeners.length + " listener(s)");
        for (Object listener : listeners) {
            ((VariableListener) listener).processVariableEvent(evt);
        }
    }
}
