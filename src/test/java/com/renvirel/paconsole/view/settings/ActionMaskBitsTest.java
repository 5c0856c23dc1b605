package com.renvirel.paconsole.view.settings;

import static org.junit.Assert.assertTrue;

import com.renvirel.paconsole.ConsoleHarness;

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

    /** Applies the module's edits and waits for the engine's mask of the row. */
    private static void apply(int row, int mask) throws Exception {
        ConsoleHarness.onEdt(() -> {
            module.editData.setDirty(true);
            module.saveChanges(true);
        });
        ConsoleHarness.waitFor("mask " + mask, 10000, () -> String.valueOf(mask).equals(h.engine.get(MASK + row)));
    }

    @Test
    public void eachActionSetsAndClearsOnlyItsOwnBit() throws Exception {
        ModBEvt.EditRecord rec = record(4);   // logged only: 0x40
        ConsoleHarness.onEdt(() -> {
            rec.setBroadcast(true);
            rec.setContNotify(true);
            rec.setExecute(true);
            rec.setSNMPNotify(true);
            rec.setSetOid(true);
        });
        apply(4, 0x01 | 0x02 | 0x04 | 0x20 | 0x40 | 0x800);

        ConsoleHarness.onEdt(() -> rec.setSNMPNotify(false));
        apply(4, 0x01 | 0x02 | 0x04 | 0x40 | 0x800);
    }

    @Test
    public void shutdownSetsBothOsAndDeviceBitsAndEitherCountsAsShutdown() throws Exception {
        ModBEvt.EditRecord rec = record(1);
        ConsoleHarness.onEdt(() -> rec.setShutdown(true));
        apply(1, 0x40 | 0x08 | 0x10);

        ConsoleHarness.onEdt(() -> rec.setSDOSEnabled(false));
        assertTrue(rec.getShutdown());
        apply(1, 0x40 | 0x10);
    }
}
