/*
 * Drives each action-settings dialog of Settings → Events as a user would, against an engine table
 * rewritten in start from the contact and destination rows plus extra delay rows. Every test first
 * calls select to record which UPS 1 event rows it works on. settings and tickAndApply then redo
 * that selection through chosen inside ConsoleHarness.press, retrying until the dialog shows or
 * the engine holds the value. The tests share the static harness, module, the two tables and
 * chosen, so select must run before settings or tickAndApply.
 */
package com.renvirel.paconsole.events;

import static com.renvirel.paconsole.ConsoleHarness.all;
import static com.renvirel.paconsole.ConsoleHarness.button;
import static com.renvirel.paconsole.ConsoleHarness.click;
import static com.renvirel.paconsole.ConsoleHarness.field;
import static com.renvirel.paconsole.ConsoleHarness.later;
import static com.renvirel.paconsole.ConsoleHarness.onEdt;
import static com.renvirel.paconsole.events.EventsUi.E;
import static com.renvirel.paconsole.events.EventsUi.EVT;
import static com.renvirel.paconsole.events.EventsUi.answer;
import static com.renvirel.paconsole.events.EventsUi.close;
import static com.renvirel.paconsole.events.EventsUi.dialog;
import static com.renvirel.paconsole.events.EventsUi.waitFor;
import static com.renvirel.paconsole.events.EventsUi.waitForEngine;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvirel.paconsole.ConsoleHarness;
import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.view.OutputModule;
import com.renvirel.paconsole.view.settings.ContactSelection;
import com.renvirel.paconsole.view.settings.IPSelection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The settings dialogs of Settings → Events (Business scheme), each opened from the action table
 * for UPS 1's events as a user does, its values stored by the stand-in. The data has three
 * contacts (the third without e-mail) and three trap destinations (the third still 0.0.0.0), and
 * different Set-OID raise and clear delays for Overload.
 */
public class EventDialogsJobTest {
    /**
     * Row indices of the actions table; tickAndApply ticks column 0 of that row, and row 5 is not
     * used here.
     */
    private static final int BROADCAST = 0;
    private static final int SHUTDOWN = 1;
    private static final int CONTACT = 2;
    private static final int SNMP = 3;
    private static final int EXECUTE = 4;
    private static final int SET_OID = 6;
    // UPS 1's events, as listed
    private static final int ON_BATTERY = 0;
    /**
     * A chosen row r becomes the last part of an EVT oid as r + 1, so BATTERY_LOW 1 gives EVT +
     * "12.1.2" for column 12 of device 1.
     */
    private static final int BATTERY_LOW = 1;
    private static final int OVERLOAD = 2;
    private static final int COMM_LOST = 3;

    private static ConsoleHarness h;
    private static OutputModule module;
    private static JTable events;
    private static JTable actions;
    /**
     * Set by select and read by chosen on every retry, so the last select decides which events the
     * next dialog or Apply acts on.
     */
    private static int[] chosen;

    @BeforeClass
    public static void start() throws Exception {
        // Columns 29 and 30 of row 3 (Overload) hold 60 and 90 seconds, which the Set-OID test
        // reads back as 00h 01m 00s and 00h 01m 30s.
        List<String> rows = new ArrayList<>(Arrays.asList(E + "14.1.1.0\ti\t3", E + "14.2.1.0\ti\t3",
                EVT + "29.1.3\ti\t60", EVT + "30.1.3\ti\t90"));
        // Only contacts and destinations 2 and 3 are given, so engineWith keeps entry 1 of each
        // from stubs/engine.tsv, making three in all.
        rows.addAll(contact(2, "Night Shift", "night@localhost", 1));
        rows.addAll(contact(3, "Pager Only", "", 0));
        rows.addAll(destination(2, "127.0.0.5", "Backup NMS"));
        rows.addAll(destination(3, "0.0.0.0", "New Destination"));
        h = ConsoleHarness.start(EventsUi.engineWith(rows));
        // The contact and destination dialogs list these tables, so all three entries must be
        // loaded before any dialog is opened.
        waitFor("contacts and destinations", () -> h.console.getGlobalCntTable().size() == 3
                && h.console.getGlobalIPTable().size() == 3);
        module = h.selectModule("Settings", "ModEvts");
        events = all(module, JTable.class).get(0);
        actions = all(module, JTable.class).get(1);
        // Four rows are UPS 1's events; chosen refuses to select while fewer rows are shown.
        waitFor("UPS 1's events", () -> onEdt(events::getRowCount) == 4);
    }

    @AfterClass
    public static void stop() {
        h.stop();
    }

    /**
     * Eleven rows under E + "14.1.2.1.<column>.<n>", each "oid TAB type TAB value"; only the name,
     * the e-mail and column 10 vary between callers.
     */
    private static List<String> contact(int n, String name, String email, int notify) {
        String c = E + "14.1.2.1.";
        return Arrays.asList(c + "2." + n + "\ti\t1", c + "3." + n + "\ts\t" + name, c + "4." + n + "\ts\t",
                c + "5." + n + "\ts\t", c + "6." + n + "\ts\t", c + "7." + n + "\ts\t" + email, c + "8." + n + "\ti\t0",
                c + "9." + n + "\ts\t ", c + "10." + n + "\ti\t" + notify, c + "11." + n + "\ti\t0",
                c + "12." + n + "\ti\t1439");
    }

    /**
     * Seven rows under E + "14.2.2.1.<column>.<n>"; only the address and the name vary, the other
     * columns are fixed.
     */
    private static List<String> destination(int n, String address, String name) {
        String c = E + "14.2.2.1.";
        return Arrays.asList(c + "2." + n + "\ti\t1", c + "3." + n + "\ts\t" + address, c + "4." + n + "\ts\t" + name,
                c + "5." + n + "\ts\tpublic", c + "6." + n + "\ti\t162", c + "7." + n + "\ti\t1", c + "8." + n + "\ts\t");
    }

    /** Shows Settings → Events; the next actions work on these events of UPS 1. */
    private static void select(int... rows) throws Exception {
        // Nothing is selected here; the rows are selected later on the event thread by chosen,
        // inside the caller's retry.
        chosen = rows;
        h.selectModule("Settings", "ModEvts");
    }

    /**
     * Selects the chosen events (again, if a refill of the event table dropped them), for
     * untilDone: false while the actions table does not have this action yet.
     */
    private static boolean chosen(int action) {
        // A refill of the event table may leave it shorter for a moment; adding a selection
        // interval for row 3 then would fail.
        if (events.getRowCount() < 4) {
            return false;
        }
        // A selection that already matches is left alone, and any other one is replaced as a
        // whole.
        if (!Arrays.equals(chosen, events.getSelectedRows())) {
            events.clearSelection();
            for (int row : chosen) {
                events.addRowSelectionInterval(row, row);
            }
        }
        // The actions table only gets rows once events are selected, so false here makes press try
        // again.
        return actions.getRowCount() > action;
    }

    /** Selects an action of the chosen events and presses Settings...: its dialog. */
    private static JDialog settings(int action, String titleKey) throws Exception {
        String title = Console.getLocalString(titleKey);
        // press repeats the preparation and the click of Settings... until a dialog is showing,
        // then dialog picks it by the start of its title.
        ConsoleHarness.press(title, () -> {
            if (!chosen(action)) {
                return false;
            }
            actions.setRowSelectionInterval(action, action);
            return true;
        }, button(module, Console.getLocalString("BEvt_Settings")), ConsoleHarness::dialogShowing);
        return dialog(title);
    }

    /** Ticks an action of the chosen events and presses Apply, until the engine holds value at oid. */
    private static void tickAndApply(int action, String oid, String value) throws Exception {
        // Retried until the engine's value at oid equals value, so an Apply lost to a module
        // refresh is sent again.
        ConsoleHarness.press("apply " + oid + "=" + value, () -> {
            if (!chosen(action)) {
                return false;
            }
            actions.setValueAt(true, action, 0);
            return true;
        }, button(module, Console.getLocalString("APPLY")), () -> value.equals(h.engine.get(oid)));
    }

    /**
     * The spinners hold formatted "00h 00m 00s" strings, so the value is set as text on the event
     * thread.
     */
    private static void set(Object spinner, String value) throws Exception {
        onEdt(() -> ((JSpinner) spinner).setValue(value));
    }

    private static void type(Object field, String text) throws Exception {
        onEdt(() -> ((JTextComponent) field).setText(text));
    }

    @Test
    public void broadcastDelayAndIntervalForBothWarningEvents() throws Exception {
        select(BATTERY_LOW, OVERLOAD);
        JDialog d = settings(BROADCAST, "BEvt_BC_Title");
        // With two events selected the title gets the BEvt_Many suffix.
        assertTrue(d.getTitle().endsWith(Console.getLocalString("BEvt_Many")));
        set(field(d, "spDelay"), "00h 01m 15s");
        set(field(d, "spInterval"), "00h 05m 30s");
        click(button(d, Console.getLocalString("APPLY")));
        // 00h 01m 15s is 75 s and 00h 05m 30s is 330 s; they go to columns 12 and 13 of rows 2 and
        // 3, Battery Low and Overload.
        waitForEngine(h, EVT + "12.1.2", "75", EVT + "12.1.3", "75", EVT + "13.1.2", "330", EVT + "13.1.3", "330");
        close(d, Console.getLocalString("OK"));
    }

    @Test
    public void contactNotificationToTwoContactsNotOneWithoutEmail() throws Exception {
        select(ON_BATTERY);
        JDialog d = settings(CONTACT, "BEvt_CN_Title");
        JList<?> list = ((ContactSelection) field(d, "cntList")).cntList;
        // Only the first contact comes selected from the engine; the test adds the second.
        assertArrayEquals(new int[] {0}, onEdt(list::getSelectedIndices));   // engine: contact 1
        onEdt(() -> list.addSelectionInterval(1, 1));
        set(field(d, "spDelay"), "00h 01m 00s");
        set(field(d, "spInterval"), "00h 10m 00s");
        // the third contact has no e-mail: No takes the choice back
        later(() -> list.addSelectionInterval(2, 2));
        // Answering No removes the third contact from the selection again, so only two contacts
        // are saved.
        assertEquals(Console.getLocalString("BEvt_CN_Config"), answer("No"));
        close(d, Console.getLocalString("OK"));
        // 1 min and 10 min are stored as 60 and 600 in columns 14 and 15 of row 1, On Battery.
        waitForEngine(h, EVT + "21.1.1", String.valueOf(0x0201), EVT + "14.1.1", "60", EVT + "15.1.1", "600");

        // The action is ticked only after its settings are saved, and Apply writes the mask to
        // column 7.
        tickAndApply(CONTACT, EVT + "7.1.1", "66");
    }

    @Test
    public void snmpTrapsToTwoDestinationsNotOneWithoutAddress() throws Exception {
        select(COMM_LOST);
        JDialog d = settings(SNMP, "BEvt_SN_Title");
        IPSelection ips = (IPSelection) field(d, "ipList");
        // All three destinations are listed, including the one still at 0.0.0.0.
        assertEquals(3, ips.getCount());
        onEdt(() -> ips.ipSelectionModel.addSelectionInterval(0, 0));
        onEdt(() -> ips.ipSelectionModel.addSelectionInterval(1, 1));
        set(field(d, "spDelay"), "00h 00m 45s");
        set(field(d, "spInterval"), "00h 15m 00s");
        later(() -> ips.ipSelectionModel.addSelectionInterval(2, 2));
        // As with contacts, No takes back the destination without an address.
        assertEquals(Console.getLocalString("BEvt_SN_Config"), answer("No"));
        close(d, Console.getLocalString("OK"));
        waitForEngine(h, EVT + "22.1.4", String.valueOf(0x0201), EVT + "16.1.4", "45", EVT + "17.1.4", "900");
        // Column 31 of row 4 stays "0".
        assertEquals("0", h.engine.get(EVT + "31.1.4"));

        tickAndApply(SNMP, EVT + "7.1.4", "96");
    }

    @Test
    public void setOidOnTwoOtherDevicesOnceTheyAreChosen() throws Exception {
        select(OVERLOAD);
        // Ticking Set OID before any devices are chosen opens a message box, so the tick is
        // repeated until a dialog shows and is answered with OK.
        ConsoleHarness.untilDone("Set OID ticked", () -> {
            if (chosen(SET_OID)) {
                actions.setValueAt(true, SET_OID, 0);
            }
            return null;
        }, ConsoleHarness::dialogShowing);
        assertEquals(Console.getLocalString("BEvt_Oid_NoSelect"), answer("OK"));
        JDialog d = settings(SET_OID, "BEvt_Oid_Title");
        // 60 and 90 seconds from the rows added in start.
        assertEquals("00h 01m 00s", ((JSpinner) field(d, "spDelaySet")).getValue());   // column 29
        assertEquals("00h 01m 30s", ((JSpinner) field(d, "spDelayClr")).getValue());   // column 30
        IPSelection ips = (IPSelection) field(d, "ipList");
        onEdt(() -> ips.ipSelectionModel.addSelectionInterval(0, 0));
        onEdt(() -> ips.ipSelectionModel.addSelectionInterval(1, 1));
        type(field(d, "tfRaiseOid"), "1.3.6.1.2.1.1.6.0");
        type(field(d, "tfRaiseValue"), "on battery");
        type(field(d, "tfClearOid"), E + "10.2.4.1.3.1");
        type(field(d, "tfClearValue"), "2");
        // Index 0 of the clear-type combo is the ASN_INTEGER entry that the assertions below
        // expect.
        onEdt(() -> ((JComboBox<?>) field(d, "cbClearType")).setSelectedIndex(0));   // ASN_INTEGER
        set(field(d, "spDelaySet"), "00h 02m 00s");
        set(field(d, "spDelayClr"), "00h 02m 30s");
        close(d, Console.getLocalString("OK"));
        // 00h 02m 00s is 120 s and 00h 02m 30s is 150 s, in columns 29 and 30 of row 3.
        waitForEngine(h, EVT + "26.1.3", String.valueOf(0x0201), EVT + "24.1.3", "1.3.6.1.2.1.1.6.0",
                EVT + "27.1.3", "on battery", EVT + "25.1.3", "4", EVT + "38.1.3", E + "10.2.4.1.3.1",
                EVT + "28.1.3", "2", EVT + "39.1.3", "2", EVT + "29.1.3", "120", EVT + "30.1.3", "150");

        // 64 | 0x800 is 2112, sent as "2112".
        tickAndApply(SET_OID, EVT + "7.1.3", String.valueOf(64 | 0x800));
    }

    @Test
    public void shutdownWithTimeForTheOsThenACommand() throws Exception {
        select(BATTERY_LOW);
        JDialog sd = settings(SHUTDOWN, "BEvt_SD_Title");
        // Each click toggles a checkbox shown by the dialog.
        click((JCheckBox) field(sd, "cbOSEnabled"));
        click((JCheckBox) field(sd, "cbDevEnabled"));
        set(field(sd, "spOSDelay"), "00h 04m 00s");   // the device still goes at 5 min: 1 min for the OS
        // OK opens a modal message box, so it is clicked later and answer handles the box from
        // this thread.
        later(button(sd, Console.getLocalString("OK"))::doClick);
        assertEquals(Console.getLocalString("BEvt_ShutTime"), answer("Cancel"));
        // An empty event-thread task waits until the events queued by Cancel have run, so
        // isShowing shows their result.
        onEdt(() -> { });
        assertTrue("Cancel keeps the dialog open, nothing saved", sd.isShowing());
        set(field(sd, "spDevDelay"), "00h 06m 30s");
        close(sd, Console.getLocalString("OK"));
        // 4 min is 240 s and 6 min 30 s is 390 s, in columns 19 and 20 of row 2; column 7 already
        // reads 88 after the dialog.
        waitForEngine(h, EVT + "7.1.2", "88", EVT + "19.1.2", "240", EVT + "20.1.2", "390");

        // Still the Battery Low row chosen by select above.
        JDialog ec = settings(EXECUTE, "BEvt_EC_Title");
        set(field(ec, "spDelay"), "00h 01m 00s");
        type(field(ec, "tfExecSet"), "/opt/ups/on-alarm.sh");
        type(field(ec, "tfExecClr"), "/opt/ups/on-clear.sh");
        close(ec, Console.getLocalString("OK"));
        // 1 min is 60 s in column 18; the two commands go to columns 8 and 9.
        waitForEngine(h, EVT + "18.1.2", "60", EVT + "8.1.2", "/opt/ups/on-alarm.sh", EVT + "9.1.2", "/opt/ups/on-clear.sh");

        // Ticking Execute and applying changes row 2's mask from 88 to 92.
        tickAndApply(EXECUTE, EVT + "7.1.2", "92");
    }
}
