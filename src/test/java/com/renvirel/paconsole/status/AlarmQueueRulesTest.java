package com.renvirel.paconsole.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.renvirel.paconsole.ConsoleHarness;
import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.controller.AlarmQueue;
import com.renvirel.paconsole.controller.AlarmQueueEntry;

import org.junit.Test;

/**
 * The status panel's alarm queue follows the engine's 1006 traps: a raised event enters it by the
 * severity of its category, a cleared one leaves, and the top alarm is the one shown.
 */
public class AlarmQueueRulesTest {
    private static final String EVT = ConsoleHarness.E + "10.2.3.2.1.";

    @Test
    public void alarmQueueFollowsRaiseAndClearBySeverity() throws Exception {
        ConsoleHarness h = ConsoleHarness.start();
        AlarmQueue queue = (AlarmQueue) ConsoleHarness.field(h.console.getStatusPanel(), "alarmQueue");
        // events of device 1: row 1 critical, 2 and 3 warning (3 starts in alarm), 4 offline
        assertEquals("1 2 2 5", h.engine.get(EVT + "3.1.1") + " " + h.engine.get(EVT + "3.1.2") + " "
                + h.engine.get(EVT + "3.1.3") + " " + h.engine.get(EVT + "3.1.4"));
        waitForTop(queue, 3);

        // Setting 1 raises an event and 2 clears it.
        h.set(EVT + "6.1.2", 1);
        h.set(EVT + "6.1.4", 1);   // offline outranks warning
        waitForTop(queue, 4);
        // The icon follows the category of the top alarm, offline here.
        assertSame(Console.getPreloadedIcon(9 + 5), queue.getAlarm().getIcon());
        h.set(EVT + "6.1.1", 1);   // critical outranks offline
        waitForTop(queue, 1);
        assertEquals(h.engine.get(EVT + "4.1.1"), queue.getAlarm().getCause());

        // Clearing the critical event brings the raised offline event back on top.
        h.set(EVT + "6.1.1", 2);
        waitForTop(queue, 4);
        h.set(EVT + "6.1.4", 2);
        waitForTop(queue, 3);      // of two warnings, the one raised first
        h.set(EVT + "6.1.3", 2);
        waitForTop(queue, 2);
        h.set(EVT + "6.1.2", 2);
        // Every event cleared leaves the queue empty.
        waitForTop(queue, 0);
        h.stop();
    }

    /** Waits until the top alarm is device 1's event r (0: no alarm). */
    private static void waitForTop(AlarmQueue queue, int r) throws Exception {
        ConsoleHarness.waitFor("top alarm event " + r, 5000, () -> {
            AlarmQueueEntry top = queue.getAlarm();
            // r == 0 means no alarm at all; otherwise the top must be device 1's row r.
            return r == 0 ? top == null : top != null && top.getKey().getDev() == 1 && top.getKey().getRow() == r;
        });
    }
}
