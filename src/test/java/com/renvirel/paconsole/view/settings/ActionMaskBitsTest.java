package com.renvirel.paconsole.view.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvirel.paconsole.model.EvtRecord;
import com.renvirel.paconsole.model.VarKey;
import com.renvirel.paconsole.model.constants.OidDefinitions;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;

/**
 * Each business event action is one bit of tlDevEvtActionMask: broadcast 0x01, contact
 * notification 0x02, execute 0x04, OS shutdown 0x08, device shutdown 0x10, SNMP notification
 * 0x20, log 0x40, set OID 0x800. The Shutdown row stands for both shutdown bits.
 */
public class ActionMaskBitsTest {

    private EvtRecord evt;
    private ModBEvt.EditRecord rec;

    @Before
    public void setUp() throws Exception {
        // The module is never constructed: EditRecord only needs its outer instance and the
        // propagate flag the constructor would set.
        Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
        Field f = unsafeClass.getDeclaredField("theUnsafe");
        f.setAccessible(true);
        ModBEvt module = (ModBEvt) unsafeClass.getMethod("allocateInstance", Class.class)
                .invoke(f.get(null), ModBEvt.class);
        Field propagate = ModBEvt.class.getDeclaredField("propagate");
        propagate.setAccessible(true);
        propagate.setBoolean(module, true);

        evt = new EvtRecord(null, new VarKey(1, OidDefinitions.tlDevEvtInAlarm, 1, 1), "evt");
        rec = module.new EditRecord(evt);
    }

    @Test
    public void eachActionSetsAndClearsOnlyItsOwnBit() {
        rec.setBroadcast(true);
        rec.setContNotify(true);
        rec.setExecute(true);
        rec.setSNMPNotify(true);
        rec.setLog(true);
        rec.setSetOid(true);
        assertEquals(0x01 | 0x02 | 0x04 | 0x20 | 0x40 | 0x800, evt.getActionMask());

        rec.setSNMPNotify(false);
        assertEquals(0x01 | 0x02 | 0x04 | 0x40 | 0x800, evt.getActionMask());
    }

    @Test
    public void shutdownSetsBothOsAndDeviceBitsAndEitherCountsAsShutdown() {
        rec.setShutdown(true);
        assertEquals(0x08 | 0x10, evt.getActionMask());

        rec.setSDOSEnabled(false);
        assertEquals(0x10, evt.getActionMask());
        assertTrue(rec.getShutdown());
    }
}
