package com.renvirel.paconsole.controller;

import com.renvirel.paconsole.model.VarKey;
import com.renvirel.paconsole.utilities.Debug;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * The active alarms, most severe first: a lower priority number is more severe, and alarms of
 * equal priority keep the order in which they were raised. At most one alarm is held per key.
 * All methods are synchronized, as alarms are raised and read on several threads.
 *
 * @see AlarmQueueEntry
 */
public class AlarmQueue {
    private static final Logger log = Debug.getLog(AlarmQueue.class);

    // sorted by priority, most severe first
    private final List<AlarmQueueEntry> alarms = new ArrayList<AlarmQueueEntry>();

    /**
     * Raise an alarm, replacing any alarm already held for the same key.
     *
     * @param key key of the variable raising the alarm
     * @param priority priority of the alarm; a lower number is more severe
     * @param icon icon showing the alarm's severity
     * @param cause text describing the cause
     * @param response text describing the response
     */
    public synchronized void addAlarm(VarKey key, int priority, ImageIcon icon, String cause, String response) {
        log.debug("AlarmQueue.addAlarm: " + key + ", priority " + priority);
        // Removing first keeps at most one alarm per key. A re-raised alarm therefore moves behind
        // the others of its priority.
        removeAlarm(key);
        // Inserted after every alarm of the same or a more severe priority.
        int index = 0;
        // Using "<=" keeps the raising order among equal priorities. For example, with priorities
        // [1, 2, 2, 3], a new 2 goes in at index 3; using "<" would put it at index 1.
        while (index < alarms.size() && alarms.get(index).getPriority() <= priority) {
            index++;
        }
        alarms.add(index, new AlarmQueueEntry(key, priority, icon, cause, response));
    }

    /**
     * Remove the alarm held for the given key, if any.
     *
     * @param key key of the variable whose alarm is removed
     */
    public synchronized void removeAlarm(VarKey key) {
        for (Iterator<AlarmQueueEntry> it = alarms.iterator(); it.hasNext();) {
            // Every match is removed, although the single-alarm-per-key rule allows only one.
            if (it.next().getKey().equals(key)) {
                it.remove();
            }
        }
    }

    /**
     * Remove every alarm raised by the given device.
     *
     * @param dev device number
     */
    public synchronized void removeDevice(int dev) {
        log.debug("AlarmQueue.removeDevice: " + dev);
        for (Iterator<AlarmQueueEntry> it = alarms.iterator(); it.hasNext();) {
            // This matches on the device number of the alarm's key alone.
            if (it.next().getKey().getDev() == dev) {
                it.remove();
            }
        }
    }

    /**
     * Remove every alarm.
     */
    public synchronized void clear() {
        alarms.clear();
    }

    /**
     * Get the most severe alarm.
     *
     * @return the most severe alarm, or null when there is none
     */
    public synchronized AlarmQueueEntry getAlarm() {
        // The entry itself is returned. Since entries never change, the caller cannot alter the
        // queue through it.
        return alarms.isEmpty() ? null : alarms.get(0);
    }
}
