package com.renvirel.paconsole.controller;

import java.awt.AWTEvent;

/**
 * An AWTEvent that signals a change, a new value or an agent exception of a variable record.
 *
 * @see VariableListener
 */
public class VariableEvent extends AWTEvent {
    /*
     * Event IDs
     */

    /** signals the value was changed */
    public static final int VARIABLE_CHANGED = AWTEvent.RESERVED_ID_MAX + 1;
    /** signals a value was received from the agent */
    public static final int VARIABLE_RECEIVED = AWTEvent.RESERVED_ID_MAX + 2;
    /** signals the agent answered with an exception */
    public static final int AGENT_EXCEPTION = AWTEvent.RESERVED_ID_MAX + 3;

    /** id string translation table  */
    private static final String[] eventIDs = {
            "VARIABLE_CHANGED",
            "VARIABLE_RECEIVED",
            "AGENT_EXCEPTION"
    };

    /**
     * Create a new VariableEvent
     * @param source object on which the event originated, a VariableEventSource
     * @param id event ID (VARIABLE_CHANGED, VARIABLE_RECEIVED or AGENT_EXCEPTION)
     */
    public VariableEvent(Object source, int id) {
        // The id must be one of the three constants above. They lie above RESERVED_ID_MAX, so they
        // cannot clash with IDs that AWT keeps for itself.
        super(source, id);
    }

    /**
     * Get the name matching this event's ID.
     * @return name matching this event's ID
     */
    @Override
    public String toString() {
        // The table index is the id minus RESERVED_ID_MAX minus 1. For example, AGENT_EXCEPTION
        // gives index 2. Any other id throws ArrayIndexOutOfBoundsException.
        return "VariableEvent: [" + eventIDs[getID() - RESERVED_ID_MAX - 1] + ']';
    }
}
