/*
 * Checks AlarmQueue's ordering and removal rules through its public calls only. Alarms go in with
 * addAlarm under a VarKey and a priority number, and getAlarm returns the alarm with the lowest
 * number, or null once none is left. Each test builds its own queue, so no test depends on
 * another's state.
 */
package com.renvirel.paconsole.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.renvirel.paconsole.model.VarKey;

import org.junit.Test;

import uk.co.westhawk.snmp.stack.AsnObjectId;

/**
 * The alarm queue keeps the most severe alarm (lowest priority number) on top.
 */
public class AlarmQueueTest {

    private static final AsnObjectId BASE = new AsnObjectId("1.3.6.1.4.1.850.1");

    /**
     * Builds a key whose device is dev. The tests tell alarms apart only by dev and row, so the
     * other key parts are fixed.
     */
    private static VarKey key(int dev, int row) {
        return new VarKey(dev, BASE, dev, row);
    }

    @Test
    public void mostSevereAlarmComesFirst() {
        AlarmQueue queue = new AlarmQueue();
        queue.addAlarm(key(1, 1), 3, null, "warning", "");
        queue.addAlarm(key(1, 2), 1, null, "offline", "");
        queue.addAlarm(key(1, 3), 2, null, "critical", "");

        // Priority 1 beats 2 and 3 even though it was added second, so getAlarm goes by number,
        // not insertion order.
        assertEquals("offline", queue.getAlarm().getCause());
    }

    @Test
    public void addingTheSameKeyReplacesTheAlarm() {
        AlarmQueue queue = new AlarmQueue();
        queue.addAlarm(key(1, 1), 1, null, "offline", "");
        queue.addAlarm(key(1, 2), 2, null, "critical", "");
        queue.addAlarm(key(1, 1), 3, null, "warning", "");

        // Re-adding key (1,1) at priority 3 replaced its priority 1 alarm, so priority 2 is on
        // top. Removing key (1,1) once then empties the queue, which proves the old entry did not
        // stay behind.
        assertEquals("critical", queue.getAlarm().getCause());
        queue.removeAlarm(key(1, 2));
        assertEquals("warning", queue.getAlarm().getCause());
        queue.removeAlarm(key(1, 1));
        assertNull(queue.getAlarm());
    }

    @Test
    public void removeDeviceRemovesAllAlarmsOfThatDevice() {
        AlarmQueue queue = new AlarmQueue();
        queue.addAlarm(key(1, 1), 1, null, "dev1 offline", "");
        queue.addAlarm(key(1, 2), 2, null, "dev1 critical", "");
        queue.addAlarm(key(2, 1), 3, null, "dev2 warning", "");
        // Drops both dev 1 alarms, priorities 1 and 2, so dev 2's priority 3 alarm surfaces.
        queue.removeDevice(1);

        assertEquals("dev2 warning", queue.getAlarm().getCause());
    }

    @Test
    public void clearRemovesAllAlarms() {
        AlarmQueue queue = new AlarmQueue();
        queue.addAlarm(key(1, 1), 1, null, "offline", "");
        queue.addAlarm(key(2, 1), 2, null, "critical", "");
        queue.clear();

        assertNull(queue.getAlarm());
    }
}
