package com.renvirel.paconsole.controller;

import java.util.List;

/**
 * An object capable of accepting VariableListener objects and distributing VariableEvents
 *
 * @see VariableEvent
 * @see VariableListener
 */
public interface VariableEventSource {
    /**
     * Add the given VariableListener to the list of listeners for this source
     *
     * @param listener VariableListener to add as a listener
     */
    public void addVariableListener(VariableListener listener);

    /**
     * Remove the given VariableListener from the list of listeners for this source
     *
     * @param listener VariableListener to remove
     */
    public void removeVariableListener(VariableListener listener);

    /**
     * Get the list of VariableListener objects attached to this source
     *
     * @return list of VariableListeners attached to this object
     */
    public List<VariableListener> getVariableListeners();
}
