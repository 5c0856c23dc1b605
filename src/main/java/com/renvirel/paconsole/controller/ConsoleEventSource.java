package com.renvirel.paconsole.controller;

import java.util.List;

/**
 * An object capable of accepting ConsoleListener objects and distributing ConsoleEvents
 *
 * @see ConsoleEvent
 * @see ConsoleListener
 */
public interface ConsoleEventSource {
    /**
     * Add the given ConsoleListener to the list of listeners for this source
     *
     * @param listener ConsoleListener to add as a listener
     */
    public void addConsoleListener(ConsoleListener listener);

    /**
     * Get the list of ConsoleListener objects attached to this source
     *
     * @return list of ConsoleListeners attached to this object
     */
    public List<ConsoleListener> getConsoleListeners();
}
