package com.renvirel.paconsole.controller;

/**
 * A listener for VariableEvents
 *
 * @see VariableEvent
 */
public interface VariableListener {
    /**
     * Method to handle a VariableEvent. Called on the dispatch thread of the source's queue, not
     * on the Swing event thread.
     *
     * @param e VariableEvent to handle
     */
    public void processVariableEvent(VariableEvent e);
}
