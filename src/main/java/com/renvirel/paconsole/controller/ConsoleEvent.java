package com.renvirel.paconsole.controller;

import java.awt.AWTEvent;

/**
 * An AWTEvent carrying a ConsoleEventID and a payload from a ConsoleEventSource to its
 * ConsoleListeners.
 *
 * @see ConsoleEventID
 * @see ConsoleEventQueue
 */
public class ConsoleEvent extends AWTEvent {
    /** AWT event ID shared by all console events; the kind is given by the ConsoleEventID */
    public static final int CONSOLE_EVENT = AWTEvent.RESERVED_ID_MAX + 1;

    /** payload meaning "every row of the table" */
    public static final int ALL_ROWS = -1;
    /** payload meaning "no data" */
    public static final int NO_DATA = -2;

    private final ConsoleEventID ceid;
    /**
     * Transient, so a serialized event loses its payload, and getData returns null after
     * deserialization.
     */
    private final transient Object data;

    /**
     * Create a new ConsoleEvent
     * @param source object on which the event originated, a ConsoleEventSource
     * @param id kind of event
     * @param data payload of the event (may be null)
     */
    public ConsoleEvent(Object source, ConsoleEventID id, Object data) {
        // Every console event uses one AWT id above RESERVED_ID_MAX, which keeps it clear of AWT's
        // own ids; the kind travels in ceid instead.
        super(source, CONSOLE_EVENT);
        this.ceid = id;
        this.data = data;
    }

    /**
     * Get the kind of this event.
     * @return the ConsoleEventID of this event
     */
    public ConsoleEventID getCEID() {
        return ceid;
    }

    /**
     * Get the payload of this event.
     * @return the payload, whose type depends on the ConsoleEventID
     */
    public Object getData() {
        return data;
    }

    /**
     * Get the name matching this event's ID.
     * @return name matching this event's ID
     */
    @Override
    public String toString() {
        return "ConsoleEvent: [" + ceid + ']';
    }
}
