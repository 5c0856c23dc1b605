/*
 * Checks three settings rules on one console, which is started once for the class with the
 * Settings contacts module selected. Deleting a contact or a trap destination leaves the table
 * numbered 1..n as re-read from the engine, and New after a delete opens with default field
 * values. A device variable's validate result depends on its subtype. Each table test first adds
 * two rows through the New dialog and waits until the engine count and the console's re-reads
 * agree. The tests share the console and its tables, so each reads the starting size n rather than
 * assuming an empty table.
 */
package com.renvirel.paconsole.settings;

import static com.renvirel.paconsole.ConsoleHarness.button;
import static com.renvirel.paconsole.ConsoleHarness.clickLater;
import static com.renvirel.paconsole.ConsoleHarness.onEdt;
import static com.renvirel.paconsole.settings.Ui.answer;
import static com.renvirel.paconsole.settings.Ui.close;
import static com.renvirel.paconsole.settings.Ui.dialog;
import static com.renvirel.paconsole.settings.Ui.fields;
import static com.renvirel.paconsole.settings.Ui.selectAndClickLater;
import static com.renvirel.paconsole.settings.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.renvirel.paconsole.ConsoleHarness;
import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.controller.ConsoleEvent;
import com.renvirel.paconsole.controller.ConsoleEventID;
import com.renvirel.paconsole.model.DvcRecord;
import com.renvirel.paconsole.model.GlobalCntTable;
import com.renvirel.paconsole.model.GlobalIPTable;
import com.renvirel.paconsole.model.IPRecord;
import com.renvirel.paconsole.model.VarKey;
import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.renvirel.paconsole.model.settings.CntRecord;
import com.renvirel.paconsole.view.settings.ModCont;

import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the settings jobs rest on: contact and trap-destination rows stay numbered 1..n after
 * a delete (the console re-reads the renumbered rows, and a new row starts from the defaults, not
 * from the deleted row's values); device variable values are checked by their subtype.
 */
public class SettingsRulesTest {
    /**
     * Common prefix of every engine key used here; the suffixes appended below are relative to it.
     */
    private static final String E = ConsoleHarness.E;

    /**
     * Shared by all tests in the class, started in start and stopped in stop, so rows added by one
     * test are still there for the next.
     */
    private static ConsoleHarness h;
    private static ModCont cont;

    @BeforeClass
    public static void start() throws Exception {
        h = ConsoleHarness.start();
        // The module is fetched by name and cast so the tests can reach its tabbed pane: tab 0
        // holds the contacts and tab 1 the trap destinations.
        cont = (ModCont) h.selectModule("Settings", "ModCont");
    }

    @AfterClass
    public static void stop() {
        h.stop();
    }

    @Test
    public void contactRowsAreRenumberedAfterDelete() throws Exception {
        Container people = (Container) cont.tabbedPane.getComponentAt(0);
        GlobalCntTable contacts = h.console.getGlobalCntTable();
        // n is whatever earlier tests left, so Ann lands at index n (row n+1) and Ben at index n+1
        // (row n+2).
        int n = contacts.size();
        addAnnAndBen(people, contacts, n);

        // Selects table row n, which is Ann, and clicks Delete on a later event-thread task so the
        // confirmation can be answered from this thread.
        selectAndClickLater(ConsoleHarness.find(people, JTable.class, null), n, button(people, "Delete"));
        answer("Yes");
        // With n = 3, the wait ends once four records remain and the last one, Ben, carries row 4
        // instead of 5; this shows the rows were re-read after renumbering, not merely removed.
        waitFor("rows re-read as 1.." + (n + 1), () -> contacts.size() == n + 1 && contacts.elementAt(n).getRow() == n + 1);
        List<Integer> rows = new ArrayList<>();
        for (int i = 0; i < contacts.size(); i++) {
            rows.add(contacts.elementAt(i).getRow());
            // Each record's name must match the engine's value at its own row, so a record whose
            // row number moved without its data fails here.
            assertEquals(h.engine.get(E + "14.1.2.1.3." + (i + 1)), contacts.elementAt(i).getName());
        }
        assertEquals(rows(n + 1), rows);
        // Ben is now the last record, at index n.
        assertEquals("Ben", contacts.elementAt(n).getName());

        // a new contact takes row n+2 with the defaults, not Ben's old row's values
        clickLater(button(people, "New"));
        JDialog edit = dialog("Edit Contact");
        // The new record is already in the table while the dialog is open, with row n+2, the next
        // number after the renumbering.
        assertEquals(n + 2, contacts.elementAt(n + 1).getRow());
        // The field texts are read in the dialog's order and must be the defaults, so none of
        // Ben's values carried over.
        assertEquals(Arrays.asList("", "000-000-0000", "name@domain.com"), texts(edit));
        close(edit, Console.getLocalString("CANCEL"));
        // New drops its record once the dialog has returned, later in the same event-thread task
        assertEquals(n + 1, (int) onEdt(() -> contacts.size()));
    }

    @Test
    public void aContactAddedBeforeTheReReadGetsItsOwnRecord() throws Exception {
        // a contact added after Ann's delete, before the re-read, takes row n+2, still Ben's
        Container people = (Container) cont.tabbedPane.getComponentAt(0);
        GlobalCntTable contacts = h.console.getGlobalCntTable();
        int n = contacts.size();
        addAnnAndBen(people, contacts, n);

        // Ben's record object is kept so the test can show later that a new contact does not reuse
        // it.
        CntRecord ben = contacts.elementAt(n + 1);
        // The delete and the add run in one event-thread task, so no re-read from the engine can
        // come between them.
        CntRecord added = onEdt(() -> {
            contacts.delCnt(n + 1);
            return contacts.addCnt("");
        });
        // The added record is a new object, and Ben's old one still has its name rather than being
        // cleared for reuse.
        assertNotSame(ben, added);
        assertEquals("Ben", ben.getName());
        // Sends the table an all-rows NEW_CNT_TABLE event directly; after that re-read, index n+1
        // must hold Ben again, taken from the engine.
        contacts.processConsoleEvent(new ConsoleEvent(h.console, ConsoleEventID.NEW_CNT_TABLE, ConsoleEvent.ALL_ROWS));
        assertEquals("Ben", contacts.elementAt(n + 1).getName());
    }

    @Test
    public void trapDestinationRowsAreRenumberedAfterDelete() throws Exception {
        Container snmp = (Container) cont.tabbedPane.getComponentAt(1);
        GlobalIPTable ips = h.console.getGlobalIPTable();
        int n = ips.size();
        // Request-log size before the adds, so the read wait below counts only requests made after
        // this point.
        int since = h.engine.getRequestLog().size();
        // Each destination is given an address, a name, a community and a port, in the same field
        // order as the defaults checked below.
        ContactsJobTest.newRow(snmp, "Edit IP", "127.0.0.5", "X", "public", "1162");
        ContactsJobTest.newRow(snmp, "Edit IP", "127.0.0.6", "Y", "private", "2162");
        // The engine's count must reach n+2 first; then Ui.waitForReads, counting from the logged
        // position, waits until the table is ready with n+2 records.
        waitFor("destinations added", () -> String.valueOf(n + 2).equals(h.engine.get(E + "14.2.1.0")));
        Ui.waitForReads(h, since, E + "14.2.1.0", 2, () -> ips.isReady() && ips.size() == n + 2);

        selectAndClickLater(ConsoleHarness.find(snmp, JTable.class, null), n, button(snmp, "Delete"));
        answer("Yes");
        // With n = 2, the wait ends when three destinations remain and index 2 has row 3.
        waitFor("rows re-read as 1.." + (n + 1), () -> ips.size() == n + 1 && ip(ips, n).getRow() == n + 1);
        List<Integer> rows = new ArrayList<>();
        for (int i = 0; i < ips.size(); i++) {
            rows.add(ip(ips, i).getRow());
            assertEquals(h.engine.get(E + "14.2.2.1.4." + (i + 1)), ip(ips, i).getName());
        }
        assertEquals(rows(n + 1), rows);
        // Index n now holds the second destination added, so the delete removed the first.
        assertEquals("127.0.0.6", ip(ips, n).getIPAddr());

        clickLater(button(snmp, "New"));
        JDialog edit = dialog("Edit IP");
        assertEquals(n + 2, ip(ips, n + 1).getRow());
        // The default port shows as 162, unlike the 1162 and 2162 given to the two rows above.
        assertEquals(Arrays.asList(IPRecord.DEF_IPADDR, "", IPRecord.DEF_COMMUNITY, "162"), texts(edit));
        close(edit, Console.getLocalString("CANCEL"));
        // Cancel drops the new record; the size is read on the event thread after the dialog's
        // task has finished.
        assertEquals(n + 1, (int) onEdt(() -> ips.size()));
    }

    @Test
    public void variableValuesAreCheckedBySubtype() {
        // 1 integer text, 2 float text, 3 free text, 4 date as the console shows it (or None);
        // other subtypes are not checked
        assertTrue(valid(1, "25"));
        assertTrue(valid(1, "-3"));
        // Subtype 1 accepts a sign but refuses a decimal point, letters and empty text.
        assertFalse(valid(1, "2.5"));
        assertFalse(valid(1, "abc"));
        assertFalse(valid(1, ""));
        assertTrue(valid(2, "22.5"));
        assertTrue(valid(2, "40"));
        // A comma as decimal separator fails for subtype 2.
        assertFalse(valid(2, "22,5"));
        assertTrue(valid(3, "45 min"));
        // Free text accepts empty input, unlike the integer subtype.
        assertTrue(valid(3, ""));
        assertTrue(valid(4, "Feb 20, 2025"));
        assertTrue(valid(4, "None"));
        // Subtype 4 refuses a packed digit date and a word that is not in the shown date form.
        assertFalse(valid(4, "20250220"));
        assertFalse(valid(4, "tomorrow"));
        // Subtype 5 is outside the checked ones, so any text passes.
        assertTrue(valid(5, "not a time"));
    }

    private static boolean valid(int subtype, String value) {
        // A fresh record per call with a fixed key, so each check starts only from the subtype,
        // editable flag and value set here.
        DvcRecord var = new DvcRecord(h.console, new VarKey(1, OidDefinitions.tlDevVarDisplayString, 1, 99), "test");
        var.setSubType(subtype);
        var.setEditable(true);
        var.setValue(value);
        return var.validate();
    }

    /** Adds Ann and Ben after the n contacts, as a user does, and waits for the engine's re-reads. */
    private static void addAnnAndBen(Container people, GlobalCntTable contacts, int n) throws Exception {
        // Request-log size before the adds, so the read wait counts only reads made after Ann and
        // Ben are saved.
        int since = h.engine.getRequestLog().size();
        ContactsJobTest.newRow(people, "Edit Contact", "Ann", "555-0111", "ann@localhost");
        ContactsJobTest.newRow(people, "Edit Contact", "Ben", "555-0122", "ben@localhost");
        // The engine's contact count must reach n+2 before the console's re-reads are awaited.
        waitFor("contacts added", () -> String.valueOf(n + 2).equals(h.engine.get(E + "14.1.1.0")));
        Ui.waitForReads(h, since, E + "14.1.1.0", 2, () -> contacts.ready && contacts.size() == n + 2);
    }

    private static IPRecord ip(GlobalIPTable ips, int i) {
        // The IP table's elements are cast to IPRecord for the row, name and address getters.
        return (IPRecord) ips.elementAt(i);
    }

    /**
     * Expected row numbers 1..n in order: rows(3) gives [1, 2, 3] and rows(0) an empty list.
     */
    private static List<Integer> rows(int n) {
        List<Integer> rows = new ArrayList<>();
        for (int r = 1; r <= n; r++) {
            rows.add(r);
        }
        return rows;
    }

    private static List<String> texts(JDialog dialog) throws Exception {
        // Reads the dialog's fields on the event thread, in the order fields returns them, so the
        // list lines up with the expected defaults.
        return onEdt(() -> {
            List<String> texts = new ArrayList<>();
            fields(dialog.getContentPane()).forEach(f -> texts.add(f.getText()));
            return texts;
        });
    }
}
