/*
 * Drives the bulk updater's jobs (scan, equipment list, password change and firmware upload)
 * through its Swing views, plus the hand-over of selected devices from the network console to a
 * child console. Each check looks at both the updater's held equipment and the card servers' own
 * state. One harness is started for the whole class and shared by every test. Before each test,
 * both card servers are restarted and the equipment is emptied. The helpers select rows, fill text
 * fields and click buttons on the event thread, then poll the result column until no selected row
 * is still waiting or working.
 */
package com.renvirel.bulkupdate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.renvirel.bulkupdate.model.ScanModel;
import com.renvirel.bulkupdate.view.RenviRelUpdater;
import com.renvirel.paconsole.ConsoleHarness;
import com.renvirel.paconsole.console.BulkUpdateChildConsole;
import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.controller.pams.BulkUpdateThread;
import com.renvirel.paconsole.utilities.gui.TlOutputModuleTitleLabel;
import com.renvirel.paconsole.view.Modules;
import com.renvirel.paconsole.view.pams.deviceviews.listview.ListView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.snmp4j.smi.OID;

import standin.EngineStandIn;

/**
 * The bulk updater's jobs against the in-process engine stand-in (network console) and the two
 * card stand-ins on 127.0.0.2 (HTTPS web side) and 127.0.0.3 (HTTP), SNMP port 161, login
 * admin/admin. Binds the card addresses (port 161: run as root).
 */
public class BulkUpdateJobsTest {
    private static ConsoleHarness h;
    private static RenviRelUpdater updater;
    /**
     * Replaced before each test by freshCards; it is null only before the first test, which is how
     * freshCards knows there is nothing to stop yet.
     */
    private static EngineStandIn card1;
    private static EngineStandIn card2;

    @BeforeClass
    public static void start() throws Exception {
        // With -pams the harness skips its wait for an active device selection.
        h = ConsoleHarness.start("-pams");
        updater = RenviRelUpdater.get(h.console);
    }

    @AfterClass
    public static void stop() {
        card1.stop();
        card2.stop();
        h.stop();
    }

    /** Fresh cards (login admin/admin, no firmware), an empty equipment and both cards' communities. */
    @Before
    public void freshCards() throws Exception {
        // The previous test's cards are stopped first, so the new ones can bind the same addresses
        // and port 161 again.
        if (card1 != null) {
            card1.stop();
            card2.stop();
        }
        card1 = ConsoleHarness.card("127.0.0.2", "public", "stubs/card1.tsv");
        card2 = ConsoleHarness.card("127.0.0.3", "private", "stubs/card2.tsv");
        // After this, each test starts with no equipment, and the updater gets both communities:
        // public for card 1 and private for card 2.
        updater.removeEquipment(updater.getEquipment());
        updater.setCommStrFromPANMS("public,private");
    }

    /** "address source" of each held card, sorted. */
    private static List<String> equipment() {
        List<String> list = new ArrayList<>();
        for (EquipmentDataElement card : updater.getEquipment()) {
            list.add(card.getAddress().getHostAddress() + " " + card.getSource());
        }
        Collections.sort(list);
        return list;
    }

    private static void handOver() throws Exception {
        Set<EquipmentDataElement> cards = new LinkedHashSet<>();
        for (String a : new String[] {"127.0.0.2", "127.0.0.3"}) {
            cards.add(new EquipmentDataElement(InetAddress.getByName(a), "12.04.0048", "", "", "PANMS"));
        }
        updater.mergeEquipmentSet(cards);
    }

    private static JTable table(Component view, int rows) throws Exception {
        // The view fills its table asynchronously, so this waits up to 5 s for exactly that many
        // rows; a timeout fails the test inside waitFor.
        JTable table = ConsoleHarness.find((Container) view, JTable.class, null);
        ConsoleHarness.waitFor(rows + " rows", 5000, () -> table.getRowCount() == rows);
        return table;
    }

    /** Runs a Config/Update view on the given rows with the login and the job's own inputs; returns the result column. */
    private static List<Object> runJob(Component view, String button, int[] rows, String... inputs) throws Exception {
        // Every Config/Update view lists both handed-over cards, so the table must reach two rows
        // before rows are picked by index.
        JTable table = table(view, 2);
        // Text fields come in layout order; inputs fill them starting from the first, and fields
        // past inputs.length keep their text.
        List<JTextField> fields = ConsoleHarness.all((Container) view, JTextField.class);
        // Selection, text entry and the click run as one event-thread task, in this order.
        ConsoleHarness.onEdt(() -> {
            table.clearSelection();
            for (int row : rows) {
                table.addRowSelectionInterval(row, row);
            }
            for (int i = 0; i < inputs.length; i++) {
                fields.get(i).setText(inputs[i]);
            }
            // The start button is found by its localized text, looked up from the given key.
            ConsoleHarness.find((Container) view, AbstractButton.class, Console.getLocalString(button)).doClick();
        });
        List<Object> results = new ArrayList<>();
        // Polls for up to 40 s until no selected row's result column (index 2) reads waiting or
        // working. The list is cleared on each pass, so it returns only the last complete pass, in
        // the order of rows.
        ConsoleHarness.waitFor("results", 40000, () -> {
            results.clear();
            for (int row : rows) {
                Object r = table.getValueAt(row, 2);
                if (r.equals(Console.getLocalString("Bulk_ResultWaiting")) || r.equals(Console.getLocalString("Bulk_ResultWorking"))) {
                    return false;
                }
                results.add(r);
            }
            return true;
        });
        return results;
    }

    @Test
    public void job1ScanTakesTheEnginesWebCardsIntoTheEquipment() throws Exception {
        ScanModel model = new ScanModel();
        model.getAddressRangeModel().addElement("127.0.0.2-3");
        model.getCommunityModel().addElement("public");
        model.getCommunityModel().addElement("private");
        // The value stays -1 until the scan completes, and -2 marks an aborted scan, so a failed
        // assertion tells an abort apart from a wrong count.
        AtomicInteger scanned = new AtomicInteger(-1);
        updater.scanForCards(h.console.getSnmp(), model, new ScanProgressListener() {
            public void handleScanStart(String name, int count) { }
            public void handleScanProgress(int done, int found) { }
            public void handleProcessingStart(String name, int count) { }
            public void handleProcessingProgress(int done) { }
            public void handleScanComplete(int done, boolean aborted) {
                scanned.set(aborted ? -2 : done);
            }
        });
        // This empty event-thread task returns only after the event-thread work queued before it
        // has run.
        ConsoleHarness.onEdt(() -> { });
        assertEquals(2, scanned.get());
        // Cards found by scanning carry source SCAN, whereas handed-over ones carry PANMS.
        assertEquals(Arrays.asList("127.0.0.2 SCAN", "127.0.0.3 SCAN"), equipment());
    }

    @Test
    public void job2EquipmentListsTheCardsAndRemovesSelectedRows() throws Exception {
        handOver();
        Component view = updater.getEquipmentView();
        JTable table = table(view, 2);
        ConsoleHarness.onEdt(() -> {
            // Row 1 holds the second handed-over card; its columns are address, version and
            // source.
            assertEquals(Arrays.asList("127.0.0.3", "12.04.0048", "PANMS"),
                    Arrays.asList(table.getValueAt(1, 0), table.getValueAt(1, 1), table.getValueAt(1, 2)));
            table.setRowSelectionInterval(1, 1);
            ConsoleHarness.find((Container) view, AbstractButton.class, Console.getLocalString("Devc_AD_RemFromList")).doClick();
        });
        table(view, 1);
        assertEquals(Arrays.asList("127.0.0.2 PANMS"), equipment());
    }

    @Test
    public void job3ConfigChangesThePasswordOfEachCardThatTakesTheLogin() throws Exception {
        handOver();
        Component view = updater.getPasswordView();
        assertEquals(Arrays.asList(Console.getLocalString("Bulk_PwdDone")),
                runJob(view, "Bulk_PwdStart", new int[] {0}, "admin", "admin", "first", "first"));
        // The updater's held card record carries the new password as well.
        assertEquals("first", updater.getCard(InetAddress.getByName("127.0.0.2")).getPassword());
        // card 1 now refuses admin/admin, card 2 takes it
        assertEquals(Arrays.asList(Console.getLocalString("Bulk_ResultLogin"), Console.getLocalString("Bulk_PwdDone")),
                runJob(view, "Bulk_PwdStart", new int[] {0, 1}, "admin", "admin", "second", "second"));
        // The card servers' own web passwords confirm the second run: the refused card kept first,
        // and card 2 took second.
        assertEquals(Arrays.asList("first", "second"), Arrays.asList(card1.getWeb().getPassword(), card2.getWeb().getPassword()));
    }

    @Test
    public void job4UpdateUploadsTheFirmwareFileToEachSelectedCard() throws Exception {
        handOver();
        // The image is 200000 bytes from a fixed seed, so its content is the same on every run.
        byte[] image = new byte[200000];
        new Random(4).nextBytes(image);
        File file = File.createTempFile("firmware", ".bin");
        file.deleteOnExit();
        Files.write(file.toPath(), image);
        String done = Console.getLocalString("Bulk_UpdDone");
        assertEquals(Arrays.asList(done, done),
                runJob(updater.getCardUpdateView(), "Bulk_UpdStart", new int[] {0, 1}, "admin", "admin", file.getPath()));
        // Each card server must hold exactly the uploaded bytes.
        assertArrayEquals(image, card1.getWeb().getFirmware());
        assertArrayEquals(image, card2.getWeb().getFirmware());
    }

    @Test
    public void job5NetworkConsoleHandsTheSelectedCardsToAChildConsole() throws Exception {
        // Finds the device list in the console's frame and waits for at least four devices before
        // selecting.
        ListView list = ConsoleHarness.find(ConsoleHarness.frame(), ListView.class, null);
        JTable devices = ConsoleHarness.find(list, JTable.class, null);
        ConsoleHarness.waitFor("device list", 10000, () -> devices.getRowCount() >= 4);
        ConsoleHarness.onEdt(devices::clearSelection);
        // no card selected: the error box
        Thread none = new BulkUpdateThread(list);
        none.start();
        // With nothing selected, the thread shows an error box titled SNMPWEBCARD Updater.
        // Disposing it lets the thread go on, and join waits up to 5 s for it to end.
        JDialog box = ConsoleHarness.dialog("error box", 5000, "SNMPWEBCARD Updater"::equals);
        ConsoleHarness.onEdt(box::dispose);
        none.join(5000);

        // Selects the two card rows by their address column (index 1).
        ConsoleHarness.onEdt(() -> {
            for (int row = 0; row < devices.getRowCount(); row++) {
                Object ip = devices.getValueAt(row, 1);
                if ("127.0.0.2".equals(ip) || "127.0.0.3".equals(ip)) {
                    devices.addRowSelectionInterval(row, row);
                }
            }
        });
        // an engine that does not answer with its scan communities: the cards are handed over all the same
        synchronized (h.engine) {
            ((Map<?, ?>) ConsoleHarness.field(h.engine, "store")).remove(new OID(ConsoleHarness.E + "10.1.11.3.0"));
        }
        // run() executes on this thread instead of start(), so the hand-over's work is done before
        // the frames are searched.
        new BulkUpdateThread(list).run();
        // the child's loading bar has the same title and hides on its next timer tick: take the
        // frame that holds the child console
        Frame child = null;
        // If more than one showing frame matches, the last one found is kept.
        for (Frame f : Frame.getFrames()) {
            if (f.isShowing() && Console.getLocalString("PA_BulkUpdateConsole").equals(f.getTitle())
                    && ConsoleHarness.find(f, BulkUpdateChildConsole.class, null) != null) {
                child = f;
            }
        }
        assertNotNull("bulk-update child console", child);
        // The child's equipment view must list both handed-over cards.
        table(child, 2);
        assertEquals(Arrays.asList("127.0.0.2 PANMS", "127.0.0.3 PANMS"), equipment());
        // each view's heading, from its module's class name
        BulkUpdateChildConsole childConsole = ConsoleHarness.find(child, BulkUpdateChildConsole.class, null);
        // The headings are read on the event thread, one per module, in the order the array lists
        // them.
        List<String> headings = ConsoleHarness.onEdt(() -> {
            List<String> texts = new ArrayList<>();
            for (String module : new String[] {Modules.MODULE_BKSC, Modules.MODULE_BKEQ, Modules.MODULE_BKPW, Modules.MODULE_BKUD}) {
                texts.add(ConsoleHarness.find(childConsole.getModule(module), TlOutputModuleTitleLabel.class, null).getText());
            }
            return texts;
        });
        assertEquals(Arrays.asList("Scan for SNMP Web Cards", "SNMP Web Card Equipment", "SNMP Web Card Password",
                "SNMP Web Card Firmware Update"), headings);
    }
}
