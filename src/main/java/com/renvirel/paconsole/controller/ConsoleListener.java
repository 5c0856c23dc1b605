package com.renvirel.paconsole.controller;

/**
 * A listener for ConsoleEvents
 *
 * @see ConsoleEvent
 */
public interface ConsoleListener {
    /**
     * Method to handle a ConsoleEvent. Called on the dispatch thread of the queue the event was
     * posted to, not on the Swing event thread.
     *
     * @param e ConsoleEvent to handle
     */
    public void processConsoleEvent(ConsoleEvent e);
}
