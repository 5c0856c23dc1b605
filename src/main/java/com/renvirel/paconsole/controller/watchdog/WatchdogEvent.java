package com.renvirel.paconsole.controller.watchdog;

import java.awt.AWTEvent;

/**
 * An AWTEvent that signals a WatchdogMonitor time out or resume.
 *
 *
 */
public class WatchdogEvent extends AWTEvent {
    /*
     * Event IDs
     */

    /** signals a time out */
    public static final int WATCHDOG_TIMEDOUT = AWTEvent.RESERVED_ID_MAX + 1;
    /** signals WatchdogMonitor is being resumed */
    public static final int WATCHDOG_RESUMED = AWTEvent.RESERVED_ID_MAX + 2;

    /** id string translation table  */
    private static final String[] eventIDs = {
            "WATCHDOG_TIMEDOUT",
            "WATCHDOG_RESUMED"
    };

    /**
     * Create a new WatchdogEvent
     * @param source object on which the event originated
     * @param id event ID (WATCHDOG_TIMEDOUT or WATCHDOG_RESUMED)
     */
    public WatchdogEvent(Object source, int id) {
        super(source,id);
    }

    /**
     * Get the name matching this event's ID.
     * @return name matching this event's ID
     */
    @Override
    public String toString() {
        // The index is the ID's offset past RESERVED_ID_MAX. For example, WATCHDOG_RESUMED gives 2
        // - 1 = 1. Any other ID is outside the table and throws.
        return "WatchdogEvent: [" + eventIDs[getID() - RESERVED_ID_MAX - 1] + ']';
    }
}
