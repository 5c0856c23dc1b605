/*
 * Drives BulkSnmpScanner against a Snmp subclass that records every set and answers every get from
 * a fixed script of poll results. This makes both the writes that start a scan and the listener
 * calls that follow each poll exactly predictable. A test lists the polls in order, runs
 * bulkScanForRenviRelUps on the calling thread, then compares the recorded sets and listener calls
 * with lists written out in full. Since each get consumes one scripted answer, a script shorter
 * than the scanner's polling ends the run with an exception.
 */
package com.renvirel.paconsole.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.renvirel.bulkupdate.BulkSnmpScanner;
import com.renvirel.bulkupdate.ScanProgressListener;
import com.renvirel.bulkupdate.model.ScanModel;
import com.renvirel.paconsole.ConsoleHarness;
import com.renvirel.paconsole.model.VarKey;
import com.renvirel.paconsole.model.snmp.Snmp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import uk.co.westhawk.snmp.stack.AsnInteger;
import uk.co.westhawk.snmp.stack.AsnObject;
import uk.co.westhawk.snmp.stack.AsnOctets;
import uk.co.westhawk.snmp.stack.varbind;

/**
 * BulkSnmpScanner against a scripted engine: what it writes, and what its listeners hear while
 * it follows the engine's counters (status, count, scanned, found, queued, added, last address).
 * A console runs (the Snmp belongs to one); its engine answers none of the scanner's requests.
 */
public class ScannerRulesTest {
    private static ConsoleHarness h;

    @BeforeClass
    public static void start() throws Exception {
        h = ConsoleHarness.start();
    }

    @AfterClass
    public static void stop() {
        h.stop();
    }

    /** The console's Snmp with the engine replaced by a script of poll answers (null = no answer). */
    private static final class ScriptedEngine extends Snmp {
        /**
         * Each set is stored as the OID suffix after "10.1.11.", then "=", then the value, in call
         * order.
         */
        final List<String> sets = new ArrayList<String>();
        /**
         * Each entry is consumed by exactly one get. A null entry stands for an engine that does
         * not answer.
         */
        final LinkedList<varbind[]> polls = new LinkedList<varbind[]>();

        ScriptedEngine(Object[]... answers) {
            super(h.console); // only told of the answers
            for (Object[] a : answers) {
                polls.add(a == null ? null : poll((Integer) a[0], (Integer) a[1], (Integer) a[2], (Integer) a[3],
                        (Integer) a[4], (Integer) a[5], (String) a[6]));
            }
        }

        /**
         * Lays out one poll answer as seven varbinds. The six numbers go to OIDs ending
         * 10.1.11.6.0 through 10.1.11.11.0, in argument order, and the address string goes to
         * 10.1.11.12.0.
         */
        private static varbind[] poll(int status, int count, int scanned, int found, int queued, int added, String ip) {
            int[] numbers = {status, count, scanned, found, queued, added};
            varbind[] vb = new varbind[7];
            for (int i = 0; i < 6; i++) {
                vb[i] = new varbind("1.3.6.1.4.1.850.10.1.11." + (i + 6) + ".0", new AsnInteger(numbers[i]));
            }
            vb[6] = new varbind("1.3.6.1.4.1.850.10.1.11.12.0", new AsnOctets(ip));
            return vb;
        }

        private static String name(VarKey key) {
            String oid = key.getOid().toString();
            // Adding 8 skips "10.1.11." itself, so a key ending 10.1.11.4.0 gives "4.0".
            return oid.substring(oid.indexOf("10.1.11.") + 8);
        }

        @Override
        public varbind[] requestBlockingGetVarbinds(VarKey[] keys, boolean logErrors) {
            // Ignores the keys asked for and returns the next answer in script order. Once the
            // script is used up, removeFirst throws NoSuchElementException.
            return polls.removeFirst();
        }

        @Override
        public AsnObject requestBlockingSet(VarKey key, int value) {
            sets.add(name(key) + "=" + value);
            // Echoing the value back as the set's result lets the scanner see each write as
            // accepted.
            return new AsnInteger(value);
        }

        @Override
        public AsnObject requestBlockingSet(VarKey key, String value) {
            sets.add(name(key) + "=" + value);
            return new AsnOctets(value);
        }
    }

    /** Records the listener calls in order. */
    private static final class Heard implements ScanProgressListener {
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

        public void handleScanStart(String scannerName, int numberOfDevicesToScan) {
            calls.add("start " + numberOfDevicesToScan);
        }

        public void handleScanProgress(int numberOfDevicesScanned, int numberOfDevicesFound) {
            calls.add("scan " + numberOfDevicesScanned + "/" + numberOfDevicesFound);
        }

        public void handleProcessingStart(String scannerName, int numberOfDevicesToProcess) {
            calls.add("processing " + numberOfDevicesToProcess);
        }

        public void handleProcessingProgress(int numberOfDevicesProcessed) {
            calls.add("added " + numberOfDevicesProcessed);
        }

        public void handleScanComplete(int numberOfDevicesScanned, boolean aborted) {
            calls.add("complete " + numberOfDevicesScanned + (aborted ? " aborted" : ""));
        }
    }

    /**
     * Returns the listener and hands the scanner back through out, because a test needs both.
     */
    private static Heard scanner(ScriptedEngine engine, ScanModel model, BulkSnmpScanner[] out) {
        Heard heard = new Heard();
        out[0] = new BulkSnmpScanner(model, engine, false);
        out[0].addScanProgressListener(heard);
        return heard;
    }

    @Test
    public void ownRunWritesTheEntriesThenReportsEachChangeUntilComplete() throws Exception {
        ScriptedEngine engine = new ScriptedEngine(
                new Object[] {2, 3, 0, 0, 0, 0, ""},
                new Object[] {2, 3, 2, 2, 0, 0, "127.0.0.3"},
                new Object[] {2, 3, 2, 2, 0, 0, "127.0.0.3"},
                new Object[] {3, 3, 3, 2, 2, 1, "127.0.0.3"},
                new Object[] {4, 3, 3, 2, 2, 2, "127.0.0.3"});
        ScanModel model = new ScanModel();
        model.getCommunityModel().addElement("public");
        model.getCommunityModel().addElement("private");
        BulkSnmpScanner[] s = new BulkSnmpScanner[1];
        Heard heard = scanner(engine, model, s);

        // Answers as they are scripted: first poll status 2, count 3, giving "start 3" and "scan
        // 0/0". Second poll scanned 2, found 2, giving "scan 2/2". Third poll is unchanged, so
        // nothing is heard. Fourth poll scanned 3, queued 2, added 1, giving "scan 3/2",
        // "processing 2" and "added 1". Fifth poll status 4 and added 2 give "added 2" and
        // "complete 3".
        int found = s[0].bulkScanForRenviRelUps(new HashSet<String>(Arrays.asList("127.0.0.9", "127.0.0.2-3")));

        assertEquals(2, found);
        // The scanner writes the address list joined by commas, then 2, then the communities
        // joined in list order, then 1.
        assertEquals(Arrays.asList("1.0=127.0.0.2-3,127.0.0.9", "2.0=2", "3.0=public,private", "4.0=1"), engine.sets);
        assertEquals(Arrays.asList("start 3", "scan 0/0", "scan 2/2", "scan 3/2", "processing 2", "added 1", "added 2",
                "complete 3"), heard.calls);
    }

    @Test
    public void runStartedByTheCallerIgnoresTheEndOfAnEarlierRun() throws Exception {
        ScriptedEngine engine = new ScriptedEngine(
                new Object[] {4, 9, 9, 1, 1, 1, "127.0.0.2"},
                new Object[] {2, 2, 0, 0, 0, 0, ""},
                new Object[] {4, 2, 2, 0, 0, 0, ""});
        BulkSnmpScanner[] s = new BulkSnmpScanner[1];
        Heard heard = scanner(engine, new ScanModel(), s);

        // An empty address set leads to no writes. The first poll's status 4 with count 9 is
        // skipped as left over from an earlier run, and reporting begins only at the next status 2
        // poll.
        s[0].bulkScanForRenviRelUps(new HashSet<String>());

        assertEquals(Collections.emptyList(), engine.sets);
        // Even with nothing found, the end of the run still reports "processing 0" and "added 0"
        // before "complete 2".
        assertEquals(Arrays.asList("start 2", "scan 0/0", "scan 2/0", "processing 0", "added 0", "complete 2"), heard.calls);
    }

    @Test
    public void unansweredPollEndsTheRunWithTimeoutAndNoComplete() throws Exception {
        // Only one answer is scripted, followed by silence, so the run stops after its first
        // report.
        ScriptedEngine engine = new ScriptedEngine(new Object[] {2, 5, 1, 0, 0, 0, ""}, null);
        ScanModel model = new ScanModel();
        model.getCommunityModel().addElement("public");
        BulkSnmpScanner[] s = new BulkSnmpScanner[1];
        Heard heard = scanner(engine, model, s);
        try {
            s[0].bulkScanForRenviRelUps(new HashSet<String>(Arrays.asList("127.0.0.*")));
            fail("no TimeoutException");
        } catch (TimeoutException expected) {
            // A TimeoutException stops the run without handleScanComplete, so only the calls heard
            // before the silent poll remain.
            assertEquals(Arrays.asList("start 5", "scan 1/0"), heard.calls);
        }
    }
}
