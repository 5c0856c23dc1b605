package com.renvirel.paconsole.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.renvirel.paconsole.ConsoleHarness;
import com.renvirel.paconsole.model.constants.OidDefinitions;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The trap destinations of an event are a list of up to 32 0-based IP-table indexes, held in 32
 * slots (-1 unused). On commit, engines from 12.04.0040 get them in blocks of four: destinations
 * 1-4 of the list in tlDevEvtTrapContacts, 5-8 in tlDevEvtSnmpContactsEx1, ... 29-32 in
 * tlDevEvtSnmpContactsEx7, only the changed blocks. Older engines get the first four only, in
 * tlDevEvtTrapContacts. Checked on the console's own event records of UPS 1, committed to the
 * engine stand-in.
 */
public class TrapContactPackingTest {
    private static final String EVT = ConsoleHarness.E + "10.2.3.2.1.";
    private static final String VERSION = ConsoleHarness.E + "10.1.2.3.0";

    private static ConsoleHarness h;

    @BeforeClass
    public static void start() throws Exception {
        h = ConsoleHarness.start();
        // event() reads records the event table fills; they must be read first.
        ConsoleHarness.waitFor("event table read", 10000, () -> h.console.getGlobalEvtTable().isReady());
    }

    @AfterClass
    public static void stop() {
        h.stop();
    }

    private static EvtRecord event(int row) {
        // Device 1 (UPS 1), event row "row".
        EvtRecord evt = (EvtRecord) h.console.getVar(new VarKey(1, OidDefinitions.tlDevEvtInAlarm, 1, row));
        evt.setEditable(true);
        return evt;
    }

    private static void waitForEngine(String oid, int value) throws Exception {
        ConsoleHarness.waitFor(oid + " = " + value, 10000, () -> String.valueOf(value).equals(h.engine.get(oid)));
    }

    private static boolean setSent(String oid) {
        return h.engine.getRequestLog().stream().anyMatch(s -> s.startsWith("SET " + oid + "="));
    }

    @Test
    public void newEngineGetsEachChangedBlockOfFourInItsColumn() throws Exception {
        EvtRecord evt = event(3);
        // Six destinations; slots 6 to 31 are filled with -1.
        evt.setTrapContacts(new int[] {0, 1, 2, 3, 4, 9});
        assertEquals(32, evt.getTrapContacts().length);
        assertEquals(-1, evt.getTrapContacts()[6]);
        evt.commitEdits();

        // Block 1, indexes 0 to 3: one byte each, index + 1, first in the low byte: 1, 2, 3, 4
        // gives 0x04030201.
        waitForEngine(EVT + "22.1.3", 0x04030201);
        // Block 2, indexes 4 and 9: 5 and 10 give 0x0A05; the unused slots send 0.
        waitForEngine(EVT + "31.1.3", 0x0A05);
        // Columns 32 to 37 hold blocks 3 to 8, all still -1, so none may be sent.
        for (int column = 32; column <= 37; column++) {
            assertFalse("unchanged block " + column, setSent(EVT + column + ".1.3"));
        }
    }

    @Test
    public void anEventWhoseTrapContactsWereNeverReadStillCommits() throws Exception {
        // a record the event table did not fill, as the Home events module builds for a row it lacks
        EvtRecord evt = new EvtRecord(h.console, new VarKey(1, OidDefinitions.tlDevEvtInAlarm, 1, 9), "x");
        evt.setEditable(true);
        evt.setTrapContacts(new int[] {0});
        evt.commitEdits();
        waitForEngine(EVT + "22.1.9", 1);
    }

    @Test
    public void olderEngineGetsOnlyTheFirstFourInOneColumn() throws Exception {
        // A version below 12.04.0040; restored in finally so the other tests still see a new
        // engine.
        h.set(VERSION, "12.04.0030");
        try {
            EvtRecord evt = event(4);
            evt.setTrapContacts(new int[] {0, 1, 2, 3, 4});
            evt.commitEdits();

            // Only the first four reach the engine; the fifth destination is not sent.
            waitForEngine(EVT + "22.1.4", 0x04030201);
            assertFalse(setSent(EVT + "31.1.4"));
        } finally {
            h.set(VERSION, "12.04.0048");
        }
    }
}
