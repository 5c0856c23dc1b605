package com.renvirel.paconsole.view.settings;

import static org.junit.Assert.assertTrue;

import com.renvirel.paconsole.ConsoleHarness;

import java.util.function.Consumer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each business event action is one bit of tlDevEvtActionMask: broadcast 0x01, contact
 * notification 0x02, execute 0x04, OS shutdown 0x08, device shutdown 0x10, SNMP notification
 * 0x20, log 0x40, set OID 0x800. The Shutdown row stands for both shutdown bits. Checked on the
 * edit records of the Events module of a console, committed to the engine stand-in.
 */
public class ActionMaskBitsTest {
    private static final String MASK = ConsoleHarness.E + "10.2.3.2.1.7.1.";

    private static ConsoleHarness h;
    private static ModBEvt module;

    @BeforeClass
    public static void start() throws Exception {
        h = ConsoleHarness.start();
        // as in HomeEventsJobTest: the module is opened once the console has its event table
        ConsoleHarness.waitFor("the console's event table read", 10000, () -> h.console.getGlobalEvtTable().isReady());
        module = (ModBEvt) h.selectModule("Settings", "ModEvts");
        ConsoleHarness.waitFor("UPS 1's events", 10000, () -> module.editData.size() == 4);
    }

    @AfterClass
    public static void stop() {
        h.stop();
    }

    /** The edit record of UPS 1's event in this row. */
    private static ModBEvt.EditRecord record(int row) {
        for (ModBEvt.EditRecord rec : module.editData) {
            if (rec.evt.getRow() == row) {
                return rec;
            }
        }
        throw new AssertionError("no event row " + row);
    }

    /**
     * Makes the edits on the row's record and applies them, in one event-thread task until the
     * engine holds the mask: a late start-up read of the events replaces the edit records.
     */
    private static void apply(int row, int mask, Consumer<ModBEvt.EditRecord> edits) throws Exception {
        ConsoleHarness.untilDone("mask " + mask, () -> {
            edits.accept(record(row));
            module.editData.setDirty(true);
            module.saveChanges(true);
            return null;
        }, () -> String.valueOf(mask).equals(h.engine.get(MASK + row)));
    }

    @Test
    public void eachActionSetsAndClearsOnlyItsOwnBit() throws Exception {
        // logged only: 0x40
        apply(4, 0x01 | 0x02 | 0x04 | 0x20 | 0x40 | 0x800, rec -> {
            rec.setBroadcast(true);
            rec.setContNotify(true);
            rec.setExecute(true);
            rec.setSNMPNotify(true);
            rec.setSetOid(true);
        });
        apply(4, 0x01 | 0x02 | 0x04 | 0x40 | 0x800, rec -> rec.setSNMPNotify(false));
    }

    @Test
    public void shutdownSetsBothOsAndDeviceBitsAndEitherCountsAsShutdown() throws Exception {
        apply(1, 0x40 | 0x08 | 0x10, rec -> rec.setShutdown(true));
        apply(1, 0x40 | 0x10, rec -> rec.setSDOSEnabled(false));
        assertTrue(ConsoleHarness.onEdt(() -> record(1).getShutdown()));
    }
}
