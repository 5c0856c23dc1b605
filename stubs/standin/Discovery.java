/*
 * Discovery: the engine stand-in's IP auto-discovery (tlEngineForceIpAutoDiscover).
 * Part of the stand-in test tool, not the real engine. On force it expands the entries of
 * tlEngineIpAutoDiscoverNetworkIp ("a.b.c.d", "a.b.c.d-e", "a.b.c.*" or a bare "a.b.c"), refuses
 * every address outside 127.0.0.0/8, asks each address on port 161 for tlEngineType.0 under each
 * community of tlEngIpAutoDiscoverCommunityTable in turn, and adds the new devices that answer to
 * the remote and device tables. E.10.1.11.6-.12 follow the run as BulkSnmpScanner reads them.
 */
package standin;

import static standin.EngineStandIn.e;
import static standin.EngineStandIn.oid;
import static standin.EngineStandIn.text;
import static standin.EngineStandIn.toInt;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.RejectedExecutionException;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

final class Discovery {
    static final OID FORCE = e("10.1.11.4.0");
    static final OID CANCEL = e("10.1.11.5.0");
    private static final OID NETWORK = e("10.1.11.1.0");
    private static final OID COMMUNITIES = e("10.1.11.3.0");
    private static final OID STATUS = e("10.1.11.6.0");
    private static final OID COUNT = e("10.1.11.7.0");
    private static final OID SCANNED = e("10.1.11.8.0");
    private static final OID FOUND = e("10.1.11.9.0");
    private static final OID QUEUED = e("10.1.11.10.0");
    private static final OID ADDED = e("10.1.11.11.0");
    private static final OID IP_FOUND = e("10.1.11.12.0");
    private static final OID DEVICE_TABLE = e("10.2.2");
    // asked of the probed agent
    private static final OID TYPE = e("10.1.2.2.0");
    private static final OID VERSION = e("10.1.2.3.0");
    private static final OID MAC = e("10.1.2.6.0");
    private static final OID SYS_NAME = new OID("1.3.6.1.2.1.1.5.0");

    private static final int SCANNING = 2;
    private static final int PROCESSING = 3;
    private static final int COMPLETE = 4;
    private static final int CANCELLED = 5;
    /** Wait for an answer per address and community; a loopback agent answers in a few ms. */
    private static final long PROBE_MILLIS = 200;

    private final EngineStandIn a;
    /** tlEngineCancelIpAutoDiscover.0 = 1 during a run; read by the run's thread. */
    private volatile boolean cancel;

    /** A device that answered the probe. */
    private static final class Found {
        final String ip;
        final String community;
        final int type;

        Found(String ip, String community, int type) {
            this.ip = ip;
            this.community = community;
            this.type = type;
        }
    }

    Discovery(EngineStandIn agent) {
        this.a = agent;
    }

    /** tlEngineForceIpAutoDiscover.0 = 1 (agent locked, before the answer): new counters, then the run on its own thread. */
    void force() {
        int status = a.intOf(STATUS, 1);
        if (status == SCANNING || status == PROCESSING) {
            return;
        }
        List<String> addresses = expand(a.str(NETWORK));
        List<String> communities = new ArrayList<>();
        for (String c : a.str(COMMUNITIES).split(",")) {
            if (!c.isEmpty()) {
                communities.add(c);
            }
        }
        a.put(COUNT, addresses.size());
        a.put(SCANNED, 0);
        a.put(FOUND, 0);
        a.put(QUEUED, 0);
        a.put(ADDED, 0);
        a.put(IP_FOUND, "");
        cancel = false;
        if (addresses.isEmpty()) {
            a.put(STATUS, COMPLETE);
            return;
        }
        a.put(STATUS, SCANNING);
        Thread run = new Thread(() -> run(addresses, communities), "standin-discovery");
        run.setDaemon(true);
        run.start();
    }

    /** tlEngineCancelIpAutoDiscover.0 = 1: a run stops after its current address or device. */
    void cancel() {
        int status = a.intOf(STATUS, 1);
        if (status == SCANNING || status == PROCESSING) {
            cancel = true;
        }
    }

    /**
     * The addresses of the entries, each once, in order: "a.b.c.d", "a.b.c.d-e", "a.b.c.*" and
     * "a.b.c" (1 to 254). Malformed entries and addresses outside 127.0.0.0/8 are left out.
     */
    static List<String> expand(String entries) {
        Set<String> out = new LinkedHashSet<>();
        for (String entry : entries.split(",")) {
            String[] p = entry.trim().split("\\.", -1);
            if (p.length != 3 && p.length != 4 || part(p[0]) != 127 || part(p[1]) < 0 || part(p[2]) < 0) {
                continue;
            }
            int from = 1;
            int to = 254;
            if (p.length == 4 && !p[3].equals("*")) {
                String[] range = p[3].split("-", -1);
                from = range.length <= 2 ? part(range[0]) : -1;
                to = range.length == 2 ? part(range[1]) : from;
                if (from < 0 || to < from) {
                    continue;
                }
            }
            for (int i = from; i <= to; i++) {
                out.add("127." + part(p[1]) + "." + part(p[2]) + "." + i);
            }
        }
        return new ArrayList<>(out);
    }

    /** An address part, 1 to 3 digits (leading zeros allowed), 0..255; -1 otherwise. */
    private static int part(String s) {
        return s.matches("[0-9]{1,3}") && Integer.parseInt(s) <= 255 ? Integer.parseInt(s) : -1;
    }

    /** Scanning, then processing, then the final status; the table changes run on the agent's worker. */
    private void run(List<String> addresses, List<String> communities) {
        try (Snmp snmp = new Snmp(new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/0")))) {
            snmp.listen();
            List<Found> found = new ArrayList<>();
            for (String ip : addresses) {
                if (cancel) {
                    break;
                }
                for (String community : communities) {
                    PDU answer = get(snmp, ip, community, TYPE);
                    if (answer != null) {
                        found.add(new Found(ip, community, toInt(answer.get(0).getVariable(), 0)));
                        synchronized (a) {
                            a.put(FOUND, found.size());
                            a.put(IP_FOUND, ip);
                        }
                        break;
                    }
                }
                synchronized (a) {
                    a.put(SCANNED, a.intOf(SCANNED, 0) + 1);
                }
            }
            if (cancel) {
                return;
            }
            List<Found> queued = new ArrayList<>();
            synchronized (a) {
                for (Found f : found) {
                    if (remoteRow(f.ip) == 0) {
                        queued.add(f);
                    }
                }
                a.put(QUEUED, queued.size());
                a.put(STATUS, PROCESSING);
            }
            for (Found f : queued) {
                if (cancel) {
                    return;
                }
                PDU details = get(snmp, f.ip, f.community, VERSION, MAC, SYS_NAME);
                onWorker(() -> add(f, details));
            }
        } catch (IOException | RuntimeException e) {
            System.err.println("stand-in: discovery failed: " + e);
        } finally {
            int end = cancel ? CANCELLED : COMPLETE;
            onWorker(() -> a.put(STATUS, end));
        }
    }

    /** Runs a table change on the agent's worker, after the ones before it (none once the agent is stopped). */
    private void onWorker(Runnable change) {
        try {
            a.later(0, change);
        } catch (RejectedExecutionException e) {
            System.err.println("stand-in: discovery ends with the agent");
        }
    }

    /** A v1 GET to ip:161; the answer, or null if none came or it carries an error. */
    private static PDU get(Snmp snmp, String ip, String community, OID... oids) throws IOException {
        CommunityTarget<UdpAddress> target = new CommunityTarget<>(new UdpAddress(ip + "/161"), new OctetString(community));
        target.setVersion(SnmpConstants.version1);
        target.setTimeout(PROBE_MILLIS);
        target.setRetries(0);
        PDU pdu = new PDU();
        pdu.setType(PDU.GET);
        for (OID o : oids) {
            pdu.add(new VariableBinding(o));
        }
        ResponseEvent<UdpAddress> event = snmp.get(pdu, target);
        PDU response = event == null ? null : event.getResponse();
        return response != null && response.getErrorStatus() == 0 && response.size() == oids.length ? response : null;
    }

    /** Row of the remote table with this server address, 0 if none. Caller holds the agent. */
    private int remoteRow(String ip) {
        for (int rid = 1; a.store.containsKey(oid(SetActions.REMOTE, 2, rid)); rid++) {
            if (a.str(oid(SetActions.REMOTE, 3, rid)).equals(ip)) {
                return rid;
            }
        }
        return 0;
    }

    /** A found device joins the remote table and the device table (after the last device); 1002 and a network-log record. */
    private void add(Found f, PDU details) {
        String version = details == null ? "" : text(details.get(0).getVariable());
        String mac = details == null ? "" : text(details.get(1).getVariable());
        String host = details == null || text(details.get(2).getVariable()).isEmpty() ? f.ip : text(details.get(2).getVariable());
        int rid = 1;
        while (a.store.containsKey(oid(SetActions.REMOTE, 2, rid))) {
            rid++;
        }
        a.put(oid(SetActions.REMOTE, 2, rid), 1);
        a.put(oid(SetActions.REMOTE, 3, rid), f.ip);
        a.put(oid(SetActions.REMOTE, 5, rid), f.community);
        a.put(oid(SetActions.REMOTE, 8, rid), f.type);
        a.put(oid(SetActions.REMOTE, 9, rid), version);
        a.put(oid(SetActions.REMOTE, 10, rid), mac);
        a.put(oid(SetActions.REMOTE, 11, rid), host);
        int d = a.intOf(SetActions.NUM_DEVICES, 0) + 1;
        int[] numbers = {2, 1, 4, 8, 17, 0, 18, 0, 19, 0, 20, 0, 21, 0, 24, rid, 25, 0, 26, 0, 27, 0, 28, 0};
        for (int i = 0; i < numbers.length; i += 2) {
            a.put(oid(SetActions.DEV, numbers[i], d), numbers[i + 1]);
        }
        a.put(oid(SetActions.DEV, 5, d), f.ip);
        a.put(oid(SetActions.DEV, 8, d), "StandIn");
        a.put(oid(SetActions.DEV, 9, d), f.type == 5 ? "WEBCARD" : "Engine type " + f.type);
        a.put(oid(SetActions.DEV, 10, d), host);
        a.put(oid(SetActions.DEV, 11, d), String.format("%04d", d));
        a.put(oid(SetActions.DEV, 12, d), "");
        a.put(oid(SetActions.DEV, 15, d), "SNMP");
        a.put(SetActions.NUM_DEVICES, d);
        a.put(ADDED, a.intOf(ADDED, 0) + 1);
        a.logs.network(host, "Remote device added", f.ip, mac);
        a.trap(1002, new VariableBinding(DEVICE_TABLE, new Integer32(0)));
    }
}
