package com.renvirel.paconsole.controller;

import com.renvirel.paconsole.model.VarKey;

import javax.swing.ImageIcon;

/**
 * One alarm of an AlarmQueue: the variable that raised it, its priority, icon and texts.
 * Entries never change once created.
 *
 * @see AlarmQueue
 */
public class AlarmQueueEntry {
    private final VarKey key;
    private final int priority;
    private final ImageIcon icon;
    private final String cause;
    private final String response;

    /**
     * Package-private, so only code in this package, such as AlarmQueue, creates entries.
     */
    AlarmQueueEntry(VarKey key, int priority, ImageIcon icon, String cause, String response) {
        this.key = key;
        this.priority = priority;
        this.icon = icon;
        this.cause = cause;
        this.response = response;
    }

    /**
     * @return key of the variable that raised the alarm
     */
    public VarKey getKey() {
        return key;
    }

    /**
     * @return priority of the alarm; a lower number is more severe
     */
    int getPriority() {
        return priority;
    }

    /**
     * @return icon showing the alarm's severity
     */
    public ImageIcon getIcon() {
        return icon;
    }

    /**
     * @return text describing the cause of the alarm
     */
    public String getCause() {
        return cause;
    }

    /**
     * @return text describing the response to the alarm
     */
    public String getResponse() {
        return response;
    }

    @Override
    public String toString() {
        // The icon and texts are left out; key and priority identify the alarm in logs.
        return "AlarmQueueEntry: [" + key + ", priority " + priority + ']';
    }
}
