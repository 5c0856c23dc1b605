package com.renvirel.paconsole.settings;

import static com.renvirel.paconsole.ConsoleHarness.button;
import static com.renvirel.paconsole.ConsoleHarness.field;
import static com.renvirel.paconsole.settings.Ui.waitFor;
import static org.junit.Assert.assertEquals;

import com.renvirel.paconsole.ConsoleHarness;
import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.view.settings.ModCont;

import java.awt.Container;

import javax.swing.JCheckBox;
import javax.swing.JTable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Settings → Contacts, notify categories: only the network console (-pams) shows them. The
 * contacts and trap destinations picked (up to four, packed one row per byte) and the alarm
 * categories (2 critical, 4 warning, 8 informational, 0x20 offline, 0x80 unconfigured) are read
 * from the engine and saved to it.
 */
public class ContactsNotifyJobTest {
    private static final String E = ConsoleHarness.E;
    private static final String SNMP_CATEGORY = E + "10.1.13.6.1.1.0";
    private static final String SNMP_CONTACTS = E + "10.1.13.6.1.2.0";
    private static final String EMAIL_CATEGORY = E + "10.1.13.6.2.1.0";
    private static final String EMAIL_CONTACTS = E + "10.1.13.6.2.2.0";

    private static ConsoleHarness h;
    private static ModCont cont;

    @BeforeClass
    public static void start() throws Exception {
        // Only the network console shows the notify categories.
        h = ConsoleHarness.start("-pams");
        cont = (ModCont) h.selectModule("Settings", "ModCont");
    }

    @AfterClass
    public static void stop() {
        h.stop();
    }

    @Test
    public void emailAndTrapNotificationsShowAndSave() throws Exception {
        // e-mail: the engine's contact 1 and its categories are shown; Bob and Warning are added
        Container people = (Container) cont.tabbedPane.getComponentAt(0);
        JTable contacts = ConsoleHarness.find(people, JTable.class, null);
        // The engine starts with only contact 1 picked, in the low byte.
        assertEquals("1", h.engine.get(EMAIL_CONTACTS));
        int emailCategories = Integer.parseInt(h.engine.get(EMAIL_CATEGORY));
        // Column 3 is the contacts' pick box; the boxes must match the engine's bits, for example
        // 2 for Critical and 0x20 for Offline.
        waitFor("engine values shown", () -> Boolean.TRUE.equals(contacts.getValueAt(0, 3))
                && box(people, "ckbCritical1").isSelected() == ((emailCategories & 2) != 0)
                && box(people, "ckbOffline1").isSelected() == ((emailCategories & 0x20) != 0));
        ContactsJobTest.newRow(people, "Edit Contact", "Bob", "555-0122", "bob@localhost");
        waitFor("Bob listed", () -> contacts.getRowCount() == 2);
        // the re-read that follows the new row resets the ticks: ticked and saved in one go
        ConsoleHarness.untilDone("e-mail notification saved", () -> {
            contacts.setValueAt(Boolean.TRUE, 1, 3);
            ConsoleHarness.tick(box(people, "ckbWarning1"), true);
            button(people, Console.getLocalString("SAVE")).doClick();
            return null;
        }, () -> String.valueOf(1 | 2 << 8).equals(h.engine.get(EMAIL_CONTACTS))
                && String.valueOf(emailCategories | 4).equals(h.engine.get(EMAIL_CATEGORY)));

        // SNMP: a second destination is picked; Critical off, Informational on
        Container snmp = (Container) cont.tabbedPane.getComponentAt(1);
        JTable destinations = ConsoleHarness.find(snmp, JTable.class, null);
        int snmpCategories = Integer.parseInt(h.engine.get(SNMP_CATEGORY));
        waitFor("engine values shown", () -> Boolean.TRUE.equals(destinations.getValueAt(0, 4))
                && box(snmp, "ckbCritical").isSelected() == ((snmpCategories & 2) != 0));
        ContactsJobTest.newRow(snmp, "Edit IP", "127.0.0.6", "NMS B", "private", "162");
        waitFor("NMS B listed", () -> destinations.getRowCount() == 2);
        ConsoleHarness.untilDone("SNMP notification saved", () -> {
            // On the SNMP tab the pick box is column 4.
            destinations.setValueAt(Boolean.TRUE, 1, 4);
            ConsoleHarness.tick(box(snmp, "ckbCritical"), false);
            ConsoleHarness.tick(box(snmp, "ckbInfo"), true);
            button(snmp, Console.getLocalString("SAVE")).doClick();
            return null;
        }, () -> String.valueOf(1 | 2 << 8).equals(h.engine.get(SNMP_CONTACTS))
                && String.valueOf(snmpCategories & ~2 | 8).equals(h.engine.get(SNMP_CATEGORY)));
    }

    private static JCheckBox box(Container tab, String name) {
        return (JCheckBox) field(tab, name);
    }
}
