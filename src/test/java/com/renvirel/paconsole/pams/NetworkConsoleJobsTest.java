package com.renvirel.paconsole.pams;

import static com.renvirel.paconsole.ConsoleHarness.button;
import static com.renvirel.paconsole.ConsoleHarness.clickLater;
import static com.renvirel.paconsole.ConsoleHarness.field;
import static com.renvirel.paconsole.ConsoleHarness.later;
import static com.renvirel.paconsole.ConsoleHarness.onEdt;
import static com.renvirel.paconsole.pams.PamsUi.answer;
import static com.renvirel.paconsole.pams.PamsUi.children;
import static com.renvirel.paconsole.pams.PamsUi.clickRow;
import static com.renvirel.paconsole.pams.PamsUi.column;
import static com.renvirel.paconsole.pams.PamsUi.dialog;
import static com.renvirel.paconsole.pams.PamsUi.labels;
import static com.renvirel.paconsole.pams.PamsUi.local;
import static com.renvirel.paconsole.pams.PamsUi.node;
import static com.renvirel.paconsole.pams.PamsUi.row;
import static com.renvirel.paconsole.pams.PamsUi.select;
import static com.renvirel.paconsole.pams.PamsUi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvirel.paconsole.ConsoleHarness;
import com.renvirel.paconsole.model.devicelist.DeviceListModel;
import com.renvirel.paconsole.model.pams.alarmstable.AlarmTableModel;
import com.renvirel.paconsole.model.pams.devicetree.TreeViewNode;
import com.renvirel.paconsole.view.OutputModule;
import com.renvirel.paconsole.view.pams.deviceviews.iconview.IconView;
import com.renvirel.paconsole.view.pams.deviceviews.listview.ListView;
import com.renvirel.paconsole.view.pams.deviceviews.treeview.FilterType;
import com.renvirel.paconsole.view.pams.deviceviews.treeview.SearchType;
import com.renvirel.paconsole.view.pams.deviceviews.treeview.TreeView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JProgressBar;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * The network console (-pams) against the in-process engine stand-in (5 devices: UPS 1 and Sensor
 * 1 local, two web cards and one engine remote): start, browsing, search, removal, mass
 * configuration, the network log and the remote alarm contacts. One console; the jobs run in name
 * order (the removal changes the device numbers the later jobs use).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NetworkConsoleJobsTest {
    /**
     * Common prefix on which every engine key in these tests is built.
     */
    private static final String E = ConsoleHarness.E;

    /**
     * As a class rule the folder exists before start() and is deleted after stop(), so the data
     * directory and the saved CSV outlive single tests.
     */
    @ClassRule
    public static final TemporaryFolder TMP = new TemporaryFolder();

    /**
     * Shared by all jobs and assigned only in start(); the jobs depend on the state each earlier
     * job leaves in them.
     */
    private static ConsoleHarness h;
    private static DeviceListModel devices;
    private static TreeView tree;

    /**
     * The data directory must be set before the console starts, so the tree file is read from and
     * written to the temporary folder.
     */
    @BeforeClass
    public static void start() throws Exception {
        PamsUi.useDataDir(TMP.newFolder("data"));
        h = ConsoleHarness.start("-pams");
        devices = h.console.getDeviceListModel();
        // Waits for all 5 devices before the tree view is fetched, because the jobs assume the
        // full list from their first assertion.
        PamsUi.waitForDevices(h, 5);
        tree = PamsUi.treeView();
    }

    /**
     * Stops the one console the whole class shares.
     */
    @AfterClass
    public static void stop() {
        h.stop();
    }

    @Test
    public void job1StartShowsTheEngineOnlineWithItsAlarmCountsOnTheDeviceList() throws Exception {
        // The status panel's labels are private, so they are read through the harness's reflective
        // field lookup.
        Object status = h.console.getStatusPanel();
        assertEquals("12.04.0048", h.console.getEngineVersion());
        assertEquals(local("SP_EngineOnline"), ((JLabel) field(status, "lblEngineStatus")).getText());
        // Reference comparison: at start, the module shown must be the very Device Views module
        // instance.
        assertTrue(h.console.getCurrentModule() == h.console.getModule("DeviceViewsModule"));
        // UPS 1's Overload (warning) and Engine 2's Battery Low (critical) are in alarm
        waitFor("alarm counts", () -> "1".equals(((JLabel) field(status, "lblWarningCount")).getText())
                && "1".equals(((JLabel) field(status, "lblCriticalCount")).getText()));

        // onEdt takes a callable, hence the null return; the click runs on the event thread.
        onEdt(() -> {
            button(h.console.getStatusPanel(), "Refresh").doClick();
            return null;
        });
        waitFor("heartbeat reset", () -> "1".equals(h.engine.get(E + "10.1.13.8.0")));
    }

    @Test
    public void job2ListTreeIconAndAlarmViewsShowEveryDeviceWithItsState() throws Exception {
        // list: every device with its state; a state change on the engine is followed
        assertEquals("Critical", status(row(devices, "127.0.0.4", "UPS-3000")));
        // status() reads the text of the JLabel in column 0 of the device's row.
        assertEquals("Warning", status(row(devices, "127.0.0.1", "UPS-1500")));
        assertEquals("Normal", status(row(devices, "127.0.0.3", "WEBCARD")));
        // Baseline for the wait below: two changes, each read twice, make the reads + 4 awaited.
        long reads = PamsUi.listReads(h);
        // On this key, 5 shows the web card as Offline and 0 brings it back to Normal, as the two
        // waits check.
        h.set(E + "10.2.2.1.25.4", 5);
        waitFor("web card 2 offline", () -> "Offline".equals(status(row(devices, "127.0.0.3", "WEBCARD"))));
        h.set(E + "10.2.2.1.25.4", 0);
        waitFor("web card 2 normal", () -> "Normal".equals(status(row(devices, "127.0.0.3", "WEBCARD"))));
        // each change has the list read twice, by the list and, once the device count is read again,
        // by the list view; every read rebuilds the tree's device nodes (dropping a selection)
        PamsUi.waitForListReads(h, reads + 4);

        // tree: local devices in Local, remote ones in Devices
        TreeViewNode devicesFolder = tree.getTreeModel().getDevicesFolder();
        // Sorted, because the tree's child order is not what is under test.
        assertEquals(Arrays.asList("ENV-1@127.0.0.1", "UPS-1500@127.0.0.1"), sorted(children(node(tree, "Local")), true));
        // containsAll, because the Devices folder also holds the Local folder.
        assertTrue(children(devicesFolder).containsAll(Arrays.asList("WEBCARD@127.0.0.2", "WEBCARD@127.0.0.3", "UPS-3000@127.0.0.4")));

        // icon view: the Devices folder's icons
        IconView icons = ConsoleHarness.find(ConsoleHarness.frame(), IconView.class, null);
        // Icons are filled in later, so the joined labels are polled until UPS-3000 is among them.
        waitFor("icons", () -> onEdt(() -> String.join(" ", labels(icons))).contains("UPS-3000"));

        // alarms table: a folder shows its devices' alarms; details: the selected device
        select(tree, "Devices");
        // Found by walking the frame for the table whose model is an AlarmTableModel.
        JTable alarms = alarmsTable();
        waitFor("two alarms", () -> alarms.getRowCount() == 2);
        // The folder's two alarms are Overload from UPS 1 and Battery Low from engine 2.
        assertEquals(Arrays.asList("Battery Low", "Overload"), sorted(column(alarms, AlarmTableModel.ALARM_COL_DESC), true));
        // Selecting one device narrows the table to that device's own alarm.
        select(tree, "UPS-3000@127.0.0.4");
        waitFor("one alarm", () -> alarms.getRowCount() == 1);
        assertEquals("127.0.0.4", alarms.getModel().getValueAt(0, AlarmTableModel.ALARM_COL_IP));
        // The details table sits inside the tree's private details panel, so two reflective
        // lookups are needed.
        JTable details = (JTable) field(field(tree, "nodeDetailsPanel"), "nodeDetailsTable");
        List<String> values = column(details, 1);
        // containsAll, so the check does not depend on the order of the detail rows.
        assertTrue(values.toString(), values.containsAll(Arrays.asList("Critical", "127.0.0.4", "00-11-22-33-44-88",
                "engine-2", "UPS-3000", "Rack C", "PC")));

        // a device row that can't be read: the list read gives up with an error, and the old list stays
        h.set(E + "10.2.1.0", 6);
        // With the count raised to 6 and only five rows, the read fails; answer returns the error
        // dialog's message.
        assertEquals("The list update did not complete.", answer("OK"));
        // The earlier 5 rows are still shown after the failed read.
        assertEquals(5, devices.getRowCount());
        // Restoring 5 causes one more read; waiting for it lets the next job start from a settled
        // list.
        reads = PamsUi.listReads(h);
        h.set(E + "10.2.1.0", 5);
        PamsUi.waitForListReads(h, reads + 1);
    }

    @Test
    public void job4FindByAddressRangeAndMacThenSelectAResult() throws Exception {
        assertEquals(Arrays.asList("127.0.0.1", "127.0.0.1"), search(SearchType.IpAddress, FilterType.SingleAddress, "127.0.0.1"));

        // a malformed range is refused, then corrected in the same dialog
        JDialog dlg = openSearch(SearchType.IpAddress, FilterType.Range, "127.0.0.2-");
        // clickLater, because the refusal opens a modal message that must be answered from this
        // thread.
        clickLater((AbstractButton) field(dlg, "searchButton"));
        assertEquals(local("Tree_Search_IPError"), answer(local("OK")));
        // The search dialog stays open after the refusal, so the same dialog is used with the
        // corrected text.
        assertTrue(dlg.isShowing());
        // The range form "a.b.c.d - n" sets only the last octet, here 2 to 4, and finds the three
        // remote devices.
        assertEquals(Arrays.asList("127.0.0.2", "127.0.0.3", "127.0.0.4"), runSearch(dlg, "127.0.0.2 - 4"));

        // Only web card 2's MAC, 00-11-22-33-44-77, contains 44-77.
        assertEquals(Arrays.asList("127.0.0.3"), search(SearchType.MacAddress, FilterType.Contains, "44-77"));

        // clicking a result selects its node in the tree
        JTable results = (JTable) field(field(tree, "nodeDetailsPanel"), "searchResultsTable");
        // Clicks row 0 at column 1 of the results table.
        clickRow(results, 0, 1);
        assertEquals("WEBCARD@127.0.0.3",
                onEdt(() -> ((TreeViewNode) PamsUi.tree(tree).getLastSelectedPathComponent()).getFriendlyName()));
    }

    @Test
    public void job5RemoveRefusesTheLocalDeviceAndRemovesARemoteOne() throws Exception {
        ListView list = PamsUi.listView();
        JTable table = (JTable) field(list, "deviceTable");
        AbstractButton remove = (AbstractButton) field(list, "popupRemove");
        // Run later on the event thread, because Remove Device opens a modal message answered
        // below.
        later(() -> {
            // a right click on the row selects it and enables the popup's Remove Device
            int local = row(devices, "127.0.0.1", "UPS-1500");
            // A point 5 pixels inside the local row's cell, so the press lands on that row.
            Rectangle r = table.getCellRect(local, 1, true);
            table.clearSelection();
            // MOUSE_PRESSED with popupTrigger true and BUTTON3 is what the table's right-click
            // handling reacts to.
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED,
                    System.currentTimeMillis(), 0, r.x + 5, r.y + 5, 1, true, MouseEvent.BUTTON3));
            // with a remote device listed below it: nothing leaves the list either
            int remote = row(devices, "127.0.0.3", "WEBCARD");
            // The remote row must lie below the local one, so the selection spans both.
            assertTrue(remote > local);
            table.addRowSelectionInterval(remote, remote);
            remove.doClick();
        });
        answer(local("OK"));
        // The engine still reports 5 devices, so no removal was sent.
        assertEquals("5", h.engine.get(E + "10.2.1.0"));
        assertEquals(5, devices.getRowCount());

        // The removal goes through the tree instead, on the remote web card 2.
        PamsUi.selectThen(tree, false, tree::deleteDevice, "WEBCARD@127.0.0.3");
        answer("Yes");
        // Both the list model and the tree's device nodes must drop to 4 before the engine is
        // checked.
        waitFor("4 devices", () -> devices.getRowCount() == 4 && onEdt(() -> PamsUi.devices(tree).size()) == 4);
        assertEquals("4", h.engine.get(E + "10.2.1.0"));
        // After the removal the engine's remaining entries sit at their new positions.
        assertEquals("127.0.0.4", h.engine.get(E + "10.6.2.1.3.2"));
        assertEquals("2", h.engine.get(E + "10.2.2.1.24.4"));
        assertFalse(children(tree.getTreeModel().getDevicesFolder()).contains("WEBCARD@127.0.0.3"));
    }

    @Test
    public void job6MassConfigurationFromWebCard1ToTheLocalFolder() throws Exception {
        // devices now: 1 UPS 1, 2 Sensor 1, 3 web card 1, 4 engine 2, once the list read after the removal is shown
        waitFor("engine 2 renumbered",
                () -> onEdt(() -> node(tree, "UPS-3000@127.0.0.4").getListTableEntry().getDeviceID() == 4));
        // Web card 1 is taken as the configuration reference, then the Local folder as the
        // targets.
        PamsUi.selectThen(tree, true, tree::doSetConfigRefsCmd, "WEBCARD@127.0.0.2");
        PamsUi.selectThen(tree, false, tree::setConfigTargets, "Local");
        // Three dialogs follow in order: a message, a Yes confirmation, then the progress dialog's
        // closing OK.
        answer(local("OK"));
        answer("Yes");
        JDialog progress = dialog("Mass Configuration");
        answer(local("OK"));
        // 2 is the number of devices in Local: UPS 1 and Sensor 1.
        assertEquals(2, ((JProgressBar) field(progress, "progressbar")).getValue());
        // 3 is web card 1's device number after the removal.
        assertEquals("3", h.engine.get(E + "10.1.12.1.0"));
        assertEquals("2", h.engine.get(E + "10.1.12.2.0"));
        // The target list is comma-separated; it is sorted so the order of 1 and 2 doesn't matter.
        assertEquals(Arrays.asList("1", "2"), sorted(Arrays.asList(h.engine.get(E + "10.1.12.3.0").split(",")), true));
        // Only the low 16 bits of this value are compared, and they must equal 2.
        assertEquals(2, Integer.parseInt(h.engine.get(E + "10.1.12.8.0")) & 0xffff);
        JTable targets = (JTable) field(field(tree, "nodeDetailsPanel"), "massCfgTable");
        // Both targets share the local address 127.0.0.1.
        assertEquals(Arrays.asList("127.0.0.1", "127.0.0.1"), column(targets, 0));
        // The OK button closes the progress dialog, as the next assertion checks.
        onEdt(() -> {
            button(progress, "OK").doClick();
            return null;
        });
        assertFalse(progress.isShowing());
    }

    @Test
    public void job8NetworkLogRetrieveFilterSortSaveClearPrintAndEmail() throws Exception {
        // Switches to the Logs tab's network log module.
        OutputModule log = h.selectModule("Logs", "ModNLog");
        Container panel = log;
        JTable table = (JTable) field(log, "logTable");
        JFormattedTextField count = (JFormattedTextField) field(log, "numberOfRecordsField");

        // a record count of 0 is refused
        onEdt(() -> {
            // A record count of 0 is rejected when Retrieve Records is pressed.
            count.setValue(0);
            return null;
        });
        // clickLater, because the refusal is a modal message.
        clickLater(button(panel, "Retrieve Records"));
        assertEquals(local("ELog_BadRecs_Msg"), answer(local("OK")));
        onEdt(() -> {
            // 20 is enough to hold all four records.
            count.setValue(20);
            return null;
        });

        // the three remote devices present at start and web card 2's removal, with IP and MAC
        retrieve(panel, table, 4);
        assertEquals(Arrays.asList("127.0.0.2", "127.0.0.3", "127.0.0.3", "127.0.0.4"), sorted(column(table, 4), true));
        assertEquals(Arrays.asList("00-11-22-33-44-66", "00-11-22-33-44-77", "00-11-22-33-44-77", "00-11-22-33-44-88"),
                sorted(column(table, 5), true));

        // category filter: Critical finds none, Info all four
        onEdt(() -> {
            // Selects the category filter before retrieving.
            button(panel, "Critical").doClick();
            return null;
        });
        // Baseline, because an empty answer gives no rows to wait for, only a higher answer count.
        int answers = h.engine.getLogAnswers();
        clickLater(button(panel, "Retrieve Records"));
        // Mask 4 is the category filter alone; category 2 is 1 << 1, critical's shift.
        waitFor("critical filter sent", () -> "4".equals(h.engine.get(E + "11.2.2.3.1.0")) && "2".equals(h.engine.get(E + "11.2.2.3.5.0")));
        waitFor("retrieve answered", () -> h.engine.getLogAnswers() > answers);
        // None of the four records is critical.
        assertEquals(0, table.getRowCount());
        onEdt(() -> {
            button(panel, "Info").doClick();
            return null;
        });
        // Info brings back all four.
        retrieve(panel, table, 4);

        // sort: host descending, then description (web card 2 is gone: its host shows as its address)
        sortBy(3, 6, false);
        assertEquals(Arrays.asList("webcard-1", "engine-2", "127.0.0.3", "127.0.0.3"), column(table, 3));
        assertEquals(Arrays.asList("Remote device present", "Remote device present", "Remote device removed",
                "Remote device present"), column(table, 6));

        // save: the rows in table order
        File saved = new File(TMP.getRoot(), "netlog.csv");
        clickLater(button(panel, "Save"));
        // The save dialog's file field takes the full path.
        JDialog save = dialog(local("NLog_SaveTitle"));
        onEdt(() -> {
            ConsoleHarness.find(save, JTextField.class, null).setText(saved.getPath());
            return null;
        });
        // clickLater, because the save may block the event thread while the dialog closes.
        clickLater(button(save, local("SAVE")));
        waitFor("saved", () -> !save.isShowing());
        List<String> lines = Files.readAllLines(saved.toPath(), StandardCharsets.UTF_8);
        // Five lines: a header and the four rows, in the table's sorted order.
        assertEquals(5, lines.size());
        assertTrue(lines.get(1), lines.get(1).contains(",webcard-1,127.0.0.2,00-11-22-33-44-66,Remote device present"));
        assertTrue(lines.get(3), lines.get(3).contains(",127.0.0.3,127.0.0.3,00-11-22-33-44-77,Remote device removed"));
        assertTrue(lines.get(4), lines.get(4).contains(",127.0.0.3,127.0.0.3,00-11-22-33-44-77,Remote device present"));

        // print: the print dialog (here: no print service) is answered
        clickLater(button(panel, "Print"));
        // With no print service the console shows a message, which is answered here.
        answer(local("OK"));

        // e-mail schedule: both contacts, weekly on Wednesday at 09:30, 2 Mb
        addSecondContact();
        clickLater(button(panel, "Email"));
        JDialog email = dialog("Event log email configurations");
        JList<?> contacts = (JList<?>) field(field(email, "cntList"), "cntList");
        // Waits until the engine's stored schedule has been read and the list shows both contacts
        // with one selected.
        waitFor("schedule read", () -> Integer.valueOf(1).equals(field(log, "maxsizeFromEngine"))
                && Integer.valueOf(80000).equals(field(log, "timeFromEngine"))
                && onEdt(() -> contacts.getModel().getSize() == 2 && contacts.getSelectedIndices().length == 1));
        onEdt(() -> {
            // Both contacts are selected, and index 3 of the weekly combo and index 1 of the size
            // combo are chosen.
            contacts.setSelectedIndices(new int[] {0, 1});
            ((AbstractButton) field(email, "rbWeekly")).setSelected(true);
            ((JComboBox<?>) field(email, "cbWeekly")).setSelectedIndex(3);
            ((JComboBox<?>) field(email, "cbMaxSize")).setSelectedIndex(1);
            // Only hour and minute are set; the engine gets the time as 93000, 9, 30 and 00 run
            // together.
            Calendar at = Calendar.getInstance();
            at.set(Calendar.HOUR_OF_DAY, 9);
            at.set(Calendar.MINUTE, 30);
            ((JSpinner) field(email, "spinTime")).setValue(at.getTime());
            ((AbstractButton) field(email, "btnSave")).doClick();
            return null;
        });
        // freq, time, contacts, max size, freq parameter: five SETs from their own threads
        List<String> schedule = Arrays.asList("2", "93000", Integer.toString(1 | 2 << 8), "2", "4");
        // The five SETs may arrive in any order, so the whole list is compared once all have
        // landed.
        waitFor("schedule saved", () -> schedule.equals(Arrays.asList(h.engine.get(E + "10.4.2.4.1.0"),
                h.engine.get(E + "10.4.2.4.2.0"), h.engine.get(E + "10.4.2.4.3.0"), h.engine.get(E + "10.4.2.4.4.0"),
                h.engine.get(E + "10.4.2.4.5.0"))));

        // a save refused for its "Once" date; the next save, with contact 1 alone, sends 1 alone
        clickLater(button(panel, "Email"));
        JDialog again = dialog("Event log email configurations");
        JList<?> againContacts = (JList<?>) field(field(again, "cntList"), "cntList");
        // The saved schedule is read back, so both contacts come up selected.
        waitFor("both contacts shown", () -> onEdt(() -> againContacts.getSelectedIndices().length == 2));
        // The first save is refused for its unparsable date and sends nothing; the second, weekly
        // with contact 1 alone, goes through.
        onEdt(() -> {
            againContacts.setSelectedIndices(new int[] {0, 1});
            ((AbstractButton) field(again, "rbOnce")).setSelected(true);
            ((JTextField) field(again, "ftfOnce")).setText("no date");
            ((AbstractButton) field(again, "btnSave")).doClick();
            againContacts.setSelectedIndices(new int[] {0});
            ((AbstractButton) field(again, "rbWeekly")).setSelected(true);
            ((AbstractButton) field(again, "btnSave")).doClick();
            return null;
        });
        waitFor("contact 1 alone saved", () -> "1".equals(h.engine.get(E + "10.4.2.4.3.0")));

        // clear: the engine's network log goes
        clickLater(button(panel, "Clear Records"));
        // Confirms the clear, which empties the table at once.
        answer("Yes");
        assertEquals(0, table.getRowCount());
        int cleared = h.engine.getLogAnswers();
        clickLater(button(panel, "Retrieve Records"));
        // Four retrieve SETs with this value have now been sent in this job: the first, the
        // Critical one, the Info one and this one; the refused count of 0 sent none.
        waitFor("retrieve sent", () -> h.engine.getRequestLog().stream().filter(l -> l.startsWith("SET " + E + "11.2.2.1.0=2")).count() == 4);
        waitFor("retrieve answered", () -> h.engine.getLogAnswers() > cleared);
        // Nothing is left on the engine to bring back.
        assertEquals(0, table.getRowCount());
    }

    @Test
    public void job9ContactsWithTheRemoteAlarmCategoriesAndContacts() throws Exception {
        // Adds the contact only if job8 didn't, so it isn't added twice.
        if (h.console.getGlobalCntTable().size() < 2) {
            addSecondContact();
        }
        Object cont = h.selectModule("Settings", "ModCont");
        // E-mail settings live on the people tab, SNMP settings on the SNMP tab.
        Object people = field(cont, "peopleTab");
        // engine: e-mail categories 34 (critical, offline) to contact 1
        waitFor("e-mail categories read", () -> onEdt(() -> checked(people, "ckbCritical1") && checked(people, "ckbOffline1")
                && !checked(people, "ckbWarning1")));
        // Column 3 holds each contact's tick.
        JTable cntTable = (JTable) field(people, "table");
        waitFor("two contacts, contact 1 ticked", () -> Arrays.asList("true", "false").equals(column(cntTable, 3)));
        // categories 0x22 | warning 4, contacts 1 and 2 (async SETs, in any order); a re-read of the
        // contacts resets the ticks, so they are made and saved in one go
        ConsoleHarness.untilDone("e-mail notification saved", () -> {
            ConsoleHarness.tick((AbstractButton) field(people, "ckbWarning1"), true);
            cntTable.getModel().setValueAt(Boolean.TRUE, 1, 3);
            ((AbstractButton) field(people, "btnEmailNotify")).doClick();
            return null;
        }, () -> "38".equals(h.engine.get(E + "10.1.13.6.2.1.0"))
                && Integer.toString(1 | 2 << 8).equals(h.engine.get(E + "10.1.13.6.2.2.0")));

        // The SNMP tab's categories are read from the engine separately.
        Object snmp = field(cont, "snmpTab");
        waitFor("SNMP categories read", () -> onEdt(() -> checked(snmp, "ckbCritical") && checked(snmp, "ckbOffline")));
        ConsoleHarness.untilDone("SNMP notification saved", () -> {
            ConsoleHarness.tick((AbstractButton) field(snmp, "ckbInfo"), true);
            ConsoleHarness.tick((AbstractButton) field(snmp, "ckbWarning"), true);
            ((AbstractButton) field(snmp, "btnSNMPNotify")).doClick();
            return null;
        }, () -> Integer.toString(0x22 | 4 | 8).equals(h.engine.get(E + "10.1.13.6.1.1.0"))
                && "1".equals(h.engine.get(E + "10.1.13.6.1.2.0")));
    }

    // ---------------------------------------------------------------- helpers

    private static String status(int row) {
        // Column 0 holds a JLabel whose text is the device state.
        return ((JLabel) devices.getValueAt(row, 0)).getText();
    }

    private static List<String> sorted(List<String> list, boolean ascending) {
        // Sorts a copy, so the caller's list is left unchanged; a null comparator means natural
        // order.
        List<String> copy = new ArrayList<>(list);
        copy.sort(ascending ? null : Collections.reverseOrder());
        return copy;
    }

    private static JTable alarmsTable() {
        // A one-element array lets the recursive walk hand back its result; if several tables
        // match, the last one found wins, and null is returned if none does.
        JTable[] found = new JTable[1];
        walk(ConsoleHarness.frame(), found);
        return found[0];
    }

    /**
     * Searches depth-first; a matching table's own children are not searched.
     */
    private static void walk(Container c, JTable[] found) {
        for (Component child : c.getComponents()) {
            if (child instanceof JTable && ((JTable) child).getModel() instanceof AlarmTableModel) {
                found[0] = (JTable) child;
            } else if (child instanceof Container) {
                walk((Container) child, found);
            }
        }
    }

    /** Opens Find on the selected folder and fills it in. */
    private static JDialog openSearch(SearchType type, FilterType filter, String text) throws Exception {
        // Find is always opened on the Devices folder, so every search covers the remote devices.
        PamsUi.selectThen(tree, false, tree::doSearch, "Devices");
        JDialog dlg = dialog(local("Tree_Search_Devices"));
        onEdt(() -> {
            ((JComboBox<?>) field(dlg, "searchTypeChooser")).setSelectedItem(type);
            ((JComboBox<?>) field(dlg, "filterChooser")).setSelectedItem(filter);
            ((JTextField) field(dlg, "searchTextField")).setText(text);
            return null;
        });
        // Returned still open, so the caller can search or click in it.
        return dlg;
    }

    /** Searches with this text and returns the addresses found, in the results tab's order. */
    private static List<String> runSearch(JDialog dlg, String text) throws Exception {
        JTable results = (JTable) field(field(tree, "nodeDetailsPanel"), "searchResultsTable");
        onEdt(() -> {
            ((JTextField) field(dlg, "searchTextField")).setText(text);
            ((AbstractButton) field(dlg, "searchButton")).doClick();
            return null;
        });
        // A successful search closes the dialog.
        assertFalse(dlg.isShowing());
        // Column 0 of the results holds the addresses.
        return column(results, 0);
    }

    /**
     * Opens, fills and runs a search in one step.
     */
    private static List<String> search(SearchType type, FilterType filter, String text) throws Exception {
        return runSearch(openSearch(type, filter, text), text);
    }

    /**
     * Clicked directly on the event thread, because a valid retrieve opens no modal dialog.
     */
    private static void retrieve(Container panel, JTable table, int rows) throws Exception {
        onEdt(() -> {
            button(panel, "Retrieve Records").doClick();
            return null;
        });
        // Waits for the exact row count, since rows arrive asynchronously.
        waitFor(rows + " log records", () -> table.getRowCount() == rows);
    }

    /** Sort dialog: first and second column (LogColumn ordinals), direction. */
    private static void sortBy(int first, int second, boolean ascending) throws Exception {
        // clickLater, because the sort dialog is modal.
        clickLater(button(h.console.getModule("ModNLog"), "Sort"));
        JDialog sort = dialog(local("NLog_SortTitle"));
        onEdt(() -> {
            @SuppressWarnings("unchecked")
            List<JComboBox<String>> choosers = (List<JComboBox<String>>) field(sort, "columnChoosers");
            // Each combo's index is the column ordinal plus one.
            choosers.get(0).setSelectedIndex(first + 1);
            choosers.get(1).setSelectedIndex(second + 1);
            button(sort, local(ascending ? "NLog_Ascending" : "NLog_Descending")).doClick();
            button(sort, local("OK")).doClick();
            return null;
        });
        // OK closes the sort dialog.
        assertFalse(sort.isShowing());
    }

    /** A second contact, Night Shift, added on the engine (columns, then RowStatus 1); the console re-reads on 1002. */
    private static void addSecondContact() throws Exception {
        // The columns are filled first; setting RowStatus 1 last is what makes the row a contact.
        h.set(E + "14.1.2.1.3.2", "Night Shift");
        h.set(E + "14.1.2.1.4.2", "555-0200");
        h.set(E + "14.1.2.1.7.2", "night@localhost");
        h.set(E + "14.1.2.1.2.2", 1);
        // Waits until the console has re-read its contact table.
        waitFor("two contacts", () -> h.console.getGlobalCntTable().size() == 2);
    }

    /**
     * Reads a private check box's state through reflection.
     */
    private static boolean checked(Object tab, String box) throws Exception {
        return ((AbstractButton) field(tab, box)).isSelected();
    }
}
