package com.renvirel.paconsole.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.console.PalConsole;
import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.renvirel.paconsole.model.snmp.Snmp;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

import uk.co.westhawk.snmp.stack.AsnObjectId;
import uk.co.westhawk.snmp.stack.AsnOctets;
import uk.co.westhawk.snmp.stack.varbind;

/**
 * The trap destinations of an event are a list of up to 32 0-based IP-table indexes, held in 32
 * slots (-1 unused). On commit, engines from 12.04.0040 get them in blocks of four: destinations
 * 1-4 of the list in tlDevEvtTrapContacts, 5-8 in tlDevEvtSnmpContactsEx1, ... 29-32 in
 * tlDevEvtSnmpContactsEx7, only the changed blocks. Older engines get the first four only, in
 * tlDevEvtTrapContacts.
 */
public class TrapContactPackingTest {

    private static final int DEV = 1;
    private static final int ROW = 3;

    /** SETs sent by the event record, by OID. */
    private final Map<String, Integer> sets = new LinkedHashMap<String, Integer>();

    /** A console that is never constructed, carrying only an Snmp that records SETs. */
    private Console consoleAnswering(final String engineVersion) throws Exception {
        Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
        Field f = unsafeClass.getDeclaredField("theUnsafe");
        f.setAccessible(true);
        Console console = (Console) unsafeClass.getMethod("allocateInstance", Class.class)
                .invoke(f.get(null), PalConsole.class);
        Snmp snmp = new Snmp(console) {
            @Override
            public varbind requestBlockingGetVarbinds(VarKey key, boolean logErrors) {
                return new varbind(key.getOid(), new AsnOctets(engineVersion));
            }

            @Override
            public void requestSet(VarKey key, int value, int encodeType) {
                sets.put(key.getOid().toString(), value);
            }
        };
        Field snmpField = Console.class.getDeclaredField("snmp");
        snmpField.setAccessible(true);
        snmpField.set(console, snmp);
        return console;
    }

    private EvtRecord committedEvent(Console console) {
        EvtRecord evt = new EvtRecord(console,
                new VarKey(DEV, OidDefinitions.tlDevEvtInAlarm, DEV, ROW), "evt");
        evt.setTrapContacts(new int[0]);
        evt.setEditable(true);
        return evt;
    }

    private static String column(AsnObjectId column) {
        return new VarKey(DEV, column, DEV, ROW).getOid().toString();
    }

    @Test
    public void contactsArePaddedTo32WithUnusedMinusOne() {
        EvtRecord evt = new EvtRecord(null, new VarKey(DEV, OidDefinitions.tlDevEvtInAlarm, DEV, ROW), "evt");
        evt.setTrapContacts(new int[] {4, 7});
        assertEquals(32, evt.getTrapContacts().length);
        assertEquals(7, evt.getTrapContacts()[1]);
        assertEquals(-1, evt.getTrapContacts()[2]);
        assertEquals(-1, evt.getTrapContacts()[31]);
    }

    @Test
    public void newEngineGetsEachChangedBlockOfFourInItsColumn() throws Exception {
        EvtRecord evt = committedEvent(consoleAnswering("12.04.0048"));
        evt.setTrapContacts(new int[] {0, 1, 2, 3, 4, 9});
        evt.commitEdits();

        Map<String, Integer> expected = new LinkedHashMap<String, Integer>();
        expected.put(column(OidDefinitions.tlDevEvtTrapContacts), 0x04030201);
        expected.put(column(OidDefinitions.tlDevEvtSnmpContactsEx1), 0x0A05);
        assertEquals(expected, sets);
    }

    @Test
    public void olderEngineGetsOnlyTheFirstFourInOneColumn() throws Exception {
        EvtRecord evt = committedEvent(consoleAnswering("12.04.0030"));
        evt.setTrapContacts(new int[] {0, 1, 2, 3, 4});
        evt.commitEdits();

        assertEquals(Integer.valueOf(0x04030201), sets.get(column(OidDefinitions.tlDevEvtTrapContacts)));
        assertFalse(sets.containsKey(column(OidDefinitions.tlDevEvtSnmpContactsEx1)));
        assertEquals(1, sets.size());
    }
}
