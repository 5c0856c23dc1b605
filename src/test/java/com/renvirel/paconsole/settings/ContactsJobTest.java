/*
 * Drives the Contacts settings module through its Swing controls on a console started by
 * ConsoleHarness, then reads the engine's values back through h.engine to check what arrived. New
 * contacts and trap destinations are added after the rows the engine already holds, so each test
 * reads the current count first and works out the new row indexes from it. Values are sent from
 * background threads, so checks poll with waitFor rather than assert at once. Ui.waitForReads
 * holds a test until the console's own table has caught up, before any row is picked by index. The
 * harness is started once, shared by all tests and stopped after them.
 */
package com.renvirel.paconsole.settings;

import static com.renvirel.paconsole.ConsoleHarness.button;
import static com.renvirel.paconsole.ConsoleHarness.clickLater;
import static com.renvirel.paconsole.ConsoleHarness.onEdt;
import static com.renvirel.paconsole.settings.Ui.answer;
import static com.renvirel.paconsole.settings.Ui.close;
import static com.renvirel.paconsole.settings.Ui.dialog;
import static com.renvirel.paconsole.settings.Ui.fields;
import static com.renvirel.paconsole.settings.Ui.fill;
import static com.renvirel.paconsole.settings.Ui.selectAndClickLater;
import static com.renvirel.paconsole.settings.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvirel.paconsole.ConsoleHarness;
import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.model.GlobalCntTable;
import com.renvirel.paconsole.model.GlobalIPTable;
import com.renvirel.paconsole.view.settings.ModCont;

import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JTable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Settings → Contacts on the UPS console against the engine stand-in: people New, Edit and
 * Delete; the SMTP dialog loading and saving the engine's settings; SNMP trap destinations New,
 * Edit and Delete, with a bad address refused.
 */
public class ContactsJobTest {
    private static final String E = ConsoleHarness.E;
    /**
     * A cell key is prefix + column + "." + row. For example, CONT + "3." + 2 is the name of
     * contact row 2, as the assertions read it.
     */
    private static final String CONT = E + "14.1.2.1.";
    private static final String IP = E + "14.2.2.1.";
    private static final String SMTP = E + "10.1.6.";

    /**
     * Started in start(), shared by every test, and stopped in stop().
     */
    private static ConsoleHarness h;
    private static ModCont cont;

    @BeforeClass
    public static void start() throws Exception {
        h = ConsoleHarness.start();
        // In this module, tab 0 holds people and tab 1 holds trap destinations.
        cont = (ModCont) h.selectModule("Settings", "ModCont");
    }

    @AfterClass
    public static void stop() {
        h.stop();
    }

    @Test
    public void peopleNewEditDelete() throws Exception {
        Container people = (Container) cont.tabbedPane.getComponentAt(0);
        JTable table = ConsoleHarness.find(people, JTable.class, null);
        // With three existing contacts, for example, the two new ones become rows 4 and 5.
        int before = Integer.parseInt(h.engine.get(E + "14.1.1.0"));
        int alice = before + 1;
        int bob = before + 2;
        // The request-log size at this point, so that only reads made later count as the console
        // re-reading the table.
        int since = h.engine.getRequestLog().size();

        newRow(people, "Edit Contact", "Alice", "555-0111", "alice@localhost");
        newRow(people, "Edit Contact", "Bob", "555-0122", "bob@localhost");
        // a row's columns are SET from their own threads, so Bob's may come after his row is counted
        waitFor("two contacts added", () -> String.valueOf(bob).equals(h.engine.get(E + "14.1.1.0"))
                && "bob@localhost".equals(h.engine.get(CONT + "7." + bob)) && "1".equals(h.engine.get(CONT + "2." + bob)));
        assertEquals("Alice", h.engine.get(CONT + "3." + alice));
        assertEquals("555-0111", h.engine.get(CONT + "4." + alice));
        GlobalCntTable contacts = h.console.getGlobalCntTable();
        // Waits until the console's contact table is ready and holds bob rows. Picking a row by
        // index before this could hit an older table.
        Ui.waitForReads(h, since, E + "14.1.1.0", 2, () -> contacts.ready && contacts.size() == bob);

        // Table rows are zero-based and engine rows start at 1, hence alice - 1.
        selectAndClickLater(table, alice - 1, button(people, "Edit"));
        JDialog edit = dialog("Edit Contact");
        // The phone is passed as null, and the check that follows looks only at the name and the
        // email.
        fill(edit, "Alice Smith", null, "asmith@localhost");
        close(edit, Console.getLocalString("SAVE"));
        waitFor("contact edited", () -> "Alice Smith".equals(h.engine.get(CONT + "3." + alice))
                && "asmith@localhost".equals(h.engine.get(CONT + "7." + alice)));

        selectAndClickLater(table, alice - 1, button(people, "Delete"));
        assertEquals(Console.getLocalString("Cont_ConfDel_Msg"), answer("Yes"));
        // The delete drops the count back to alice and moves later rows up, so the second
        // contact's name is now read at alice's index.
        waitFor("contact deleted", () -> String.valueOf(alice).equals(h.engine.get(E + "14.1.1.0")));
        assertEquals("Bob", h.engine.get(CONT + "3." + alice));
        // The table's first column must equal engine rows 1 to alice, which are the rows left
        // after the shift.
        waitFor("table shows the rest", () -> column(table, 0).equals(names(alice)));
    }

    @Test
    public void smtpDialogLoadsAndSaves() throws Exception {
        Container people = (Container) cont.tabbedPane.getComponentAt(0);
        // The test treats an enabled button as the settings having been read, and only then opens
        // the dialog.
        waitFor("SMTP settings read", () -> button(people, "SMTP Settings").isEnabled());
        clickLater(button(people, "SMTP Settings"));
        JDialog smtp = dialog("SMTP Settings");
        // The field texts are read on the event thread, in the order the dialog lays them out.
        List<String> shown = onEdt(() -> {
            List<String> texts = new ArrayList<>();
            fields(smtp.getContentPane()).forEach(f -> texts.add(f.getText()));
            return texts;
        });
        // server, port, user, password, from
        assertEquals(h.engine.get(SMTP + "1.0"), shown.get(0));
        assertEquals(h.engine.get(SMTP + "3.0"), shown.get(1));
        // SMTP "2.0" pairs with the fifth field, the from address, as the saved pairs below also
        // show.
        assertEquals(h.engine.get(SMTP + "2.0"), shown.get(4));

        fill(smtp, "mail.localhost", "2525", "ups", "secret", "alerts@localhost");
        // Ticks the dialog's only checkbox, which the saved pairs expect as "1" at "4.0".
        ConsoleHarness.onEdt(() -> ConsoleHarness.find(smtp, JCheckBox.class, null).setSelected(true));
        close(smtp, Console.getLocalString("SAVE"));
        // each value is SET from its own thread, so they arrive in no fixed order
        String[][] saved = {{"1.0", "mail.localhost"}, {"2.0", "alerts@localhost"}, {"3.0", "2525"}, {"4.0", "1"},
                {"5.0", "ups"}, {"6.0", "secret"}};
        // Polls until every pair's value is in the engine.
        waitFor("SMTP settings saved", () -> Arrays.stream(saved).allMatch(v -> v[1].equals(h.engine.get(SMTP + v[0]))));
    }

    @Test
    public void trapDestinationsNewEditDeleteRefusingABadAddress() throws Exception {
        Container snmp = (Container) cont.tabbedPane.getComponentAt(1);
        JTable table = ConsoleHarness.find(snmp, JTable.class, null);
        int before = Integer.parseInt(h.engine.get(E + "14.2.1.0"));
        int a = before + 1;
        int b = before + 2;
        int since = h.engine.getRequestLog().size();

        // a bad address is refused and the dialog stays open for the correction
        clickLater(button(snmp, "New"));
        JDialog edit = dialog("Edit IP");
        fill(edit, "300.1.2.3", "NMS A", "public", "1162");
        // clickLater is used here, not close, because the dialog must stay open. answer presses OK
        // on the error box and returns its message.
        clickLater(button(edit, Console.getLocalString("SAVE")));
        assertTrue(answer("OK").startsWith("Invalid IP entered: 300.1.2.3"));
        assertTrue(edit.isShowing());
        // Only the address is typed again; the other three fields keep their values.
        fill(edit, "127.0.0.5");
        close(edit, Console.getLocalString("SAVE"));
        newRow(snmp, "Edit IP", "127.0.0.6", "NMS B", "private", "162");
        waitFor("two destinations added", () -> String.valueOf(b).equals(h.engine.get(E + "14.2.1.0"))
                && "private".equals(h.engine.get(IP + "5." + b)));
        assertEquals("127.0.0.5", h.engine.get(IP + "3." + a));
        assertEquals("NMS A", h.engine.get(IP + "4." + a));
        assertEquals("1162", h.engine.get(IP + "6." + a));
        // No logged request contains the refused address, so it never reached the engine.
        assertFalse(h.engine.getRequestLog().toString().contains("300.1.2.3"));
        GlobalIPTable ips = h.console.getGlobalIPTable();
        Ui.waitForReads(h, since, E + "14.2.1.0", 2, () -> ips.isReady() && ips.size() == b);

        // The table is zero-based, so the engine row a is table row a - 1.
        selectAndClickLater(table, a - 1, button(snmp, "Edit"));
        edit = dialog("Edit IP");
        fill(edit, null, "NMS A2", null, "2162");
        close(edit, Console.getLocalString("SAVE"));
        waitFor("destination edited", () -> "NMS A2".equals(h.engine.get(IP + "4." + a))
                && "2162".equals(h.engine.get(IP + "6." + a)));

        selectAndClickLater(table, a - 1, button(snmp, "Delete"));
        assertEquals(Console.getLocalString("Ntwk_ConfDel_Msg"), answer("Yes"));
        waitFor("destination deleted", () -> String.valueOf(a).equals(h.engine.get(E + "14.2.1.0")));
        // After row a is deleted, the second destination moves up into row a.
        assertEquals("NMS B", h.engine.get(IP + "4." + a));
        assertEquals("127.0.0.6", h.engine.get(IP + "3." + a));
        // Column 1 of this table shows the destination names.
        waitFor("table shows the rest", () -> column(table, 1).contains("NMS B") && !column(table, 1).contains("NMS A2"));
    }

    /** New, the values typed into the dialog's fields, Save. */
    static void newRow(Container tab, String title, String... values) throws Exception {
        // Opens the dialog with clickLater so that the test can go on to find it by title while it
        // shows.
        clickLater(button(tab, "New"));
        JDialog dialog = dialog(title);
        fill(dialog, values);
        close(dialog, Console.getLocalString("SAVE"));
    }

    /**
     * Each cell is read on the event thread through String.valueOf, so an empty cell becomes
     * "null".
     */
    static List<String> column(JTable table, int col) throws Exception {
        return onEdt(() -> {
            List<String> values = new ArrayList<>();
            for (int r = 0; r < table.getRowCount(); r++) {
                values.add(String.valueOf(table.getValueAt(r, col)));
            }
            return values;
        });
    }

    /** The names of contact rows 1..n in the stand-in. */
    private static List<String> names(int n) {
        // Reads the names straight from the engine, so the delete test compares the table with
        // engine state.
        List<String> names = new ArrayList<>();
        for (int r = 1; r <= n; r++) {
            names.add(h.engine.get(CONT + "3." + r));
        }
        return names;
    }
}
