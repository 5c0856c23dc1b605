/*
 * StandInLogs: the engine stand-in's three in-memory logs and their retrieval by
 * traps 1004 and 1005. Part of the stand-in test tool, not the real engine. Recording and
 * filtering run with the agent locked; the traps of a retrieval go out from their own thread.
 */
package standin;

import static standin.EngineStandIn.e;
import static standin.EngineStandIn.oid;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;

final class StandInLogs {
    private static final int MAX_RECORDS = 2000;
    private static final OID DLOG = e("11.2.1");
    private static final OID ELOG = e("11.2.2");
    private static final OID DLOG_RECORD = e("11.2.1.4.1");
    private static final OID ELOG_RECORD = e("11.2.2.4.1");

    /** One record; for the data log, message holds the joined display strings. */
    static final class Rec {
        final String date;
        final String time;
        final int category;
        int device;
        final String name;
        final String message;
        final String ip;
        final String mac;

        Rec(int category, int device, String name, String message, String ip, String mac) {
            Date now = new Date();
            this.date = new SimpleDateFormat("yyyyMMdd").format(now);
            this.time = new SimpleDateFormat("HHmmss").format(now);
            this.category = category;
            this.device = device;
            this.name = name;
            this.message = message;
            this.ip = ip;
            this.mac = mac;
        }
    }

    private final EngineStandIn a;
    final List<Rec> data = new ArrayList<>();
    final List<Rec> events = new ArrayList<>();
    final List<Rec> network = new ArrayList<>();
    private final ExecutorService sender = Executors.newSingleThreadExecutor(EngineStandIn.daemon("standin-logs"));
    private volatile boolean dataSending;
    private volatile boolean dataCancel;
    private volatile long dataStarted;
    /** Event and network log retrievals whose records have all been sent. */
    volatile int logAnswers;
    /** The number of records the last of them sent. */
    volatile int lastLogAnswerSize;

    StandInLogs(EngineStandIn agent) {
        this.a = agent;
    }

    void stop() {
        sender.shutdownNow();
    }

    /** Start-up records: one event, a snapshot per local device, one network record per remote row. */
    void startup() {
        event(0, 3, "Engine stand-in started");
        int num = a.intOf(SetActions.NUM_DEVICES, 0);
        for (int d = 1; d <= num; d++) {
            if ((a.intOf(oid(SetActions.DEV, 4, d), 0) & 8) == 0) {
                snapshot(d);
            }
        }
        for (int rid = 1; a.store.containsKey(oid(SetActions.REMOTE, 3, rid)); rid++) {
            network(a.str(oid(SetActions.REMOTE, 11, rid)), "Remote device present",
                    a.str(oid(SetActions.REMOTE, 3, rid)), a.str(oid(SetActions.REMOTE, 10, rid)));
        }
    }

    /** Data-log record of device d: display strings of its mask-bit-1 variables, in row order. */
    void snapshot(int d) {
        StringBuilder values = new StringBuilder();
        int count = a.intOf(oid(SetActions.DEV, 17, d), 0);
        for (int r = 1; r <= count; r++) {
            if ((a.intOf(oid(SetActions.VAR, 3, d, r), 0) & 1) != 0) {
                values.append(values.length() > 0 ? ", " : "").append(a.str(oid(SetActions.VAR, 7, d, r)));
            }
        }
        add(data, new Rec(0, d, deviceName(d), values.toString(), "", ""));
    }

    void event(int d, int category, String message) {
        add(events, new Rec(category, d, deviceName(d), message, "", ""));
    }

    void network(String name, String message, String ip, String mac) {
        add(network, new Rec(3, 0, name, message, ip, mac));
    }

    private String deviceName(int d) {
        return d > 0 ? a.str(oid(SetActions.DEV, 10, d)) : "Engine";
    }

    private static void add(List<Rec> log, Rec rec) {
        log.add(rec);
        if (log.size() > MAX_RECORDS) {
            log.remove(0);
        }
    }

    /**
     * Devices renumbered: delta -1 for device d deleted (its data-log records go, its other records
     * keep device 0), delta +1 for a device inserted at d.
     */
    void renumber(int d, int delta) {
        data.removeIf(r -> delta < 0 && r.device == d);
        for (List<Rec> log : Arrays.asList(data, events, network)) {
            for (Rec r : log) {
                if (delta < 0 && r.device == d) {
                    r.device = 0;
                } else if (r.device > d || delta > 0 && r.device == d) {
                    r.device += delta;
                }
            }
        }
    }

    /** tlConsoleDatalogClear.0 = 1, tlConEventLogClear.0 = 1 (event log) or 2 (network log). */
    void clear(List<Rec> log, String what) {
        log.clear();
        event(0, 3, what + " cleared");
    }

    // ---------------------------------------------------------------- data log: 1004

    /** tlConsoleDatalogRetrieve.0: 1 sends the records after 0.5 s, 2 cancels a send older than 1 s. */
    void dataRetrieve(int n) {
        if (n == 2) {
            if (dataSending && System.currentTimeMillis() - dataStarted > 1000) {
                dataCancel = true;
            }
            return;
        }
        if (n != 1) {
            return;
        }
        a.later(500, () -> {
            int d = a.intOf(SetActions.CON_DEVICE, 1);
            int mask = a.intOf(oid(DLOG, 3, 1, 0), 0);
            String start = a.str(oid(DLOG, 3, 3, 0)) + orDefault(a.str(oid(DLOG, 3, 5, 0)), "000000");
            String end = a.str(oid(DLOG, 3, 4, 0)) + orDefault(a.str(oid(DLOG, 3, 6, 0)), "235959");
            List<Rec> out = new ArrayList<>();
            for (Rec r : data) {
                String at = r.date + r.time;
                if (r.device == d && ((mask & 1) == 0 || start.length() < 14 || at.compareTo(start) >= 0)
                        && ((mask & 2) == 0 || end.length() < 14 || at.compareTo(end) <= 0)) {
                    out.add(r);
                }
            }
            List<Rec> sent = limit(out, a.intOf(oid(DLOG, 3, 2, 0), 0));
            sender.execute(() -> sendData(d, sent));
        });
    }

    private void sendData(int d, List<Rec> records) {
        dataStarted = System.currentTimeMillis();
        dataCancel = false;
        dataSending = true;
        int n = 0;
        for (Rec r : records) {
            if (dataCancel) {
                break;
            }
            n++;
            dataRecord(d, n, r.date, r.time, r.message);
        }
        dataRecord(d, n + 1, "", "", ""); // end marker
        dataSending = false;
    }

    private void dataRecord(int d, int n, String date, String time, String values) {
        a.trapNow(1004, new VariableBinding(oid(DLOG_RECORD, 2, d, n), new OctetString(date)),
                new VariableBinding(oid(DLOG_RECORD, 3, d, n), new OctetString(time)),
                new VariableBinding(oid(DLOG_RECORD, 4, d, n), new OctetString(values)));
        pause();
    }

    // ---------------------------------------------------------------- event and network log: 1005

    /** tlConEventLogRetrieve.0: 1 event log, 2 network log, after 0.5 s; no end marker. */
    void eventRetrieve(int n) {
        if (n != 1 && n != 2) {
            return;
        }
        a.later(500, () -> {
            int mask = a.intOf(oid(ELOG, 3, 1, 0), 0);
            String start = a.str(oid(ELOG, 3, 3, 0));
            String end = a.str(oid(ELOG, 3, 4, 0));
            int categories = a.intOf(oid(ELOG, 3, 5, 0), 0);
            List<Rec> out = new ArrayList<>();
            for (Rec r : n == 1 ? events : network) {
                if (((mask & 1) == 0 || start.isEmpty() || r.date.compareTo(start) >= 0)
                        && ((mask & 2) == 0 || end.isEmpty() || r.date.compareTo(end) <= 0)
                        && ((mask & 4) == 0 || (categories & (1 << r.category)) != 0)) {
                    out.add(r);
                }
            }
            List<Rec> sent = limit(out, a.intOf(oid(ELOG, 3, 2, 0), 0));
            sender.execute(() -> {
                int k = 0;
                for (Rec r : sent) {
                    k++;
                    a.trapNow(1005, new VariableBinding(oid(ELOG_RECORD, 2, r.device, k), new OctetString(r.date)),
                            new VariableBinding(oid(ELOG_RECORD, 3, r.device, k), new OctetString(r.time)),
                            new VariableBinding(oid(ELOG_RECORD, 4, r.device, k), new Integer32(r.category)),
                            new VariableBinding(oid(ELOG_RECORD, 5, r.device, k), new OctetString(r.name)),
                            new VariableBinding(oid(ELOG_RECORD, 6, r.device, k), new OctetString(r.message)),
                            new VariableBinding(oid(ELOG_RECORD, 7, r.device, k), new OctetString(r.ip)),
                            new VariableBinding(oid(ELOG_RECORD, 8, r.device, k), new OctetString(r.mac)));
                    pause();
                }
                lastLogAnswerSize = sent.size();
                logAnswers++;
            });
        });
    }

    /** The newest max records (all when max is 0 or less), oldest first. */
    private static List<Rec> limit(List<Rec> records, int max) {
        return max > 0 && records.size() > max ? new ArrayList<>(records.subList(records.size() - max, records.size())) : records;
    }

    private static String orDefault(String s, String otherwise) {
        return s.isEmpty() ? otherwise : s;
    }

    /** A short gap between records so the console's socket keeps up. */
    private static void pause() {
        try {
            Thread.sleep(3);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
