/*
 * EngineStandIn: a stand-in for the engine, the SNMP v1 agent the console talks to, and, started
 * with a card data file, for an SNMP web card. It is a test tool of this project, NOT the real
 * product: it serves the OIDs of a data file (one OID a line, tab-separated: oid, type i = INTEGER
 * or s = OCTET STRING, value, then name and note, which are not read; '#' starts a comment line),
 * stores every SET and announces changes with the v1 traps the console reads, once a first SET has
 * arrived. Nothing changes by itself: only a SET's own follow-ups run later (a cycled load comes
 * back on, schedules and log retrievals answer, discovery proceeds), nothing is simulated, no mail
 * is sent, nothing real is switched or shut down, and it binds and sends only on 127.0.0.0/8.
 *
 * Engine: mvn -q test-compile exec:java@engine
 * Card:   mvn -q test-compile exec:java@engine -Dexec.args="-a127.0.0.2 -p161 -cpublic -t0 -fstubs/card1.tsv"
 *   -a bind address (default 127.0.0.1), -p agent port (3664; 0 = a free port), -c community
 *   (renvirel), -t console trap port (3665; 0 = traps off, for cards), -f data file (stubs/engine.tsv).
 * A card (-t0, data with tlEngineAttributesSupported) also serves its web side, see CardWeb.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.CommunityTarget;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.MessageException;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.asn1.BER;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/** The agent: data file, GET/GETNEXT/SET, response cache and traps. SET behaviours are in {@link SetActions}. */
public class EngineStandIn implements CommandResponder {
    /** Enterprise of every OID and trap: 1.3.6.1.4.1.850. */
    static final OID E = new OID("1.3.6.1.4.1.850");
    /** Westhawk reads at most this many bytes per datagram. */
    static final int MAX_MESSAGE = 1300;

    private final String address;
    private final int port;
    final String community;
    private final int trapPort;
    private final File dataFile;

    /** Every value, ordered by numeric OID. Guarded by this. */
    final TreeMap<OID, Variable> store = new TreeMap<>();
    final StandInLogs logs = new StandInLogs(this);
    private final SetActions actions = new SetActions(this);
    /**
     * Answers per (peer, request-id) for 30 s (Westhawk retries for 13.5 s): a retry gets the same
     * answer and the action is not repeated. Guarded by this.
     */
    private final Map<String, Answer> answered = new LinkedHashMap<String, Answer>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Answer> eldest) {
            return size() > 1024;
        }
    };
    /** "GET oid", "GETNEXT oid", "SET oid=value" per varbind of each new request, for tests. Guarded by this. */
    private final List<String> requestLog = new ArrayList<>();
    /** Traps queued by the request or delayed action being handled. Guarded by this. */
    private List<PDUv1> pending = new ArrayList<>();
    /** Traps go out only after the first SET (of any OID): a console is up and listening. */
    private volatile boolean trapsArmed;
    private final long started = System.currentTimeMillis();

    /** A response and when it was first sent. */
    private static final class Answer {
        final PDU pdu;
        final long at = System.currentTimeMillis();

        Answer(PDU pdu) {
            this.pdu = pdu;
        }
    }

    private DefaultUdpTransportMapping transport;
    private Snmp snmp;
    private ScheduledExecutorService worker;
    /** A card's web side (CardWeb), null for the engine. */
    private CardWeb web;

    public EngineStandIn(String address, int port, String community, int trapPort, File dataFile) {
        this.address = address;
        this.port = port;
        this.community = community;
        this.trapPort = trapPort;
        this.dataFile = dataFile;
    }

    public static void main(String[] args) throws Exception {
        String address = "127.0.0.1";
        int port = 3664;
        String community = "renvirel";
        int trapPort = 3665;
        String file = "stubs/engine.tsv";
        for (String arg : args) {
            String v = arg.length() > 2 ? arg.substring(2) : "";
            switch (arg.length() >= 2 && arg.charAt(0) == '-' ? arg.charAt(1) : '?') {
                case 'a': address = v; break;
                case 'p': port = Integer.parseInt(v); break;
                case 'c': community = v; break;
                case 't': trapPort = Integer.parseInt(v); break;
                case 'f': file = v; break;
                default:
                    System.err.println("usage: EngineStandIn [-a<address>] [-p<port>] [-c<community>] [-t<trap port, 0 = off>] [-f<data file>]");
                    System.exit(2);
            }
        }
        EngineStandIn agent = new EngineStandIn(address, port, community, trapPort, new File(file));
        agent.start();
        Runtime.getRuntime().addShutdownHook(new Thread(agent::stop));
        System.out.println("Engine stand-in on " + address + ":" + agent.getPort() + " community " + community
                + (trapPort > 0 ? ", traps to 127.0.0.1:" + trapPort : ", traps off") + ", data " + file);
        Thread.currentThread().join();
    }

    /** Loads the data file and binds the agent. */
    public void start() throws IOException {
        InetAddress bind = InetAddress.getByName(address);
        if (!(bind instanceof Inet4Address) || bind.getAddress()[0] != 127) {
            throw new IOException("the stand-in binds only on 127.0.0.0/8, not " + address);
        }
        synchronized (this) {
            load();
            logs.startup();
        }
        worker = Executors.newSingleThreadScheduledExecutor(daemon("standin-worker"));
        transport = new DefaultUdpTransportMapping(new UdpAddress(bind, port), false);
        MessageDispatcherImpl dispatcher = new MessageDispatcherImpl();
        dispatcher.addMessageProcessingModel(new MPv1());
        snmp = new Snmp(dispatcher, transport);
        snmp.addCommandResponder(this);
        snmp.listen();
        Variable attributes = store.get(e("10.1.2.18.1.0"));
        if (trapPort == 0 && attributes != null) { // a card: its web side on the port the attributes name
            boolean https = (toInt(attributes, 0) & 2) != 0;
            web = new CardWeb(address, intOf(e(https ? "10.1.2.18.3.0" : "10.1.2.18.2.0"), 80), https);
        }
    }

    public void stop() {
        try {
            if (snmp != null) {
                snmp.close();
            }
        } catch (IOException e) {
            System.err.println("stand-in: close failed: " + e);
        }
        if (worker != null) {
            worker.shutdownNow();
        }
        logs.stop();
        if (web != null) {
            web.stop();
        }
    }

    /** The card's web side (login, firmware received), null for the engine. */
    public CardWeb getWeb() {
        return web;
    }

    /** Event and network log retrievals answered so far (all their records sent; there is no end trap). */
    public int getLogAnswers() {
        return logs.logAnswers;
    }

    /** The number of records the last answered event or network log retrieval sent. */
    public int getLastLogAnswerSize() {
        return logs.lastLogAnswerSize;
    }

    /** The bound port (the real one when started with port 0). */
    public int getPort() {
        return transport.getListenAddress().getPort();
    }

    /** The stored value as text (OCTET STRING as its characters), null if the OID is not held. */
    public synchronized String get(String oid) {
        Variable v = store.get(new OID(oid));
        return v == null ? null : text(v);
    }

    /** The requests received so far, one line per varbind ("GET oid", "GETNEXT oid", "SET oid=value"); retries are not repeated. */
    public synchronized List<String> getRequestLog() {
        return new ArrayList<>(requestLog);
    }

    private void load() throws IOException {
        try (BufferedReader in = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.ISO_8859_1)) {
            String line;
            while ((line = in.readLine()) != null) {
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\t", -1);
                String value = f.length > 2 ? f[2] : "";
                store.put(new OID(f[0].trim()),
                        "i".equals(f[1]) ? new Integer32(Integer.parseInt(value.trim())) : new OctetString(value));
            }
        }
    }

    @Override
    public <A extends Address> void processPdu(CommandResponderEvent<A> event) {
        PDU request = event.getPDU();
        if (request == null || !Arrays.equals(event.getSecurityName(), community.getBytes(StandardCharsets.ISO_8859_1))) {
            return; // a wrong community gets no answer, as from a real v1 agent
        }
        int type = request.getType();
        if (type != PDU.GET && type != PDU.GETNEXT && type != PDU.SET) {
            return;
        }
        event.setProcessed(true);
        String key = event.getPeerAddress() + "/" + request.getRequestID();
        PDU response;
        List<PDUv1> traps = new ArrayList<>();
        synchronized (this) {
            Answer cached = answered.get(key);
            if (cached == null || System.currentTimeMillis() - cached.at > 30000) {
                cached = new Answer(answer(request));
                answered.put(key, cached);
                traps = pending;
                pending = new ArrayList<>();
            }
            response = cached.pdu;
        }
        try {
            event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(), event.getSecurityModel(),
                    event.getSecurityName(), event.getSecurityLevel(), response, event.getMaxSizeResponsePDU(),
                    event.getStateReference(), new StatusInformation());
        } catch (MessageException e) {
            System.err.println("stand-in: response failed: " + e);
        }
        if (!traps.isEmpty()) {
            List<PDUv1> out = traps;
            worker.execute(() -> out.forEach(this::send));
        }
    }

    private PDU answer(PDU request) {
        List<? extends VariableBinding> in = request.getVariableBindings();
        PDU response = new PDU();
        response.setType(PDU.RESPONSE);
        response.setRequestID(request.getRequestID());
        for (int i = 0; i < in.size(); i++) {
            OID oid = in.get(i).getOid();
            if (requestLog.size() < 100000) {
                requestLog.add(PDU.getTypeString(request.getType()) + " " + oid
                        + (request.getType() == PDU.SET ? "=" + text(in.get(i).getVariable()) : ""));
            }
            if (request.getType() == PDU.SET) {
                // A SET whose action throws is still answered with noError, and the sent value is
                // echoed back. A v1 agent instead answers the whole SET with an error status when
                // any varbind cannot be set. Varbinds before the failing one also stay stored
                // here, so the SET is not applied as one unit.
                try {
                    actions.set(new OID(oid), in.get(i).getVariable());
                } catch (RuntimeException e) {
                    System.err.println("stand-in: SET " + oid + " failed: " + e);
                }
                response.add(new VariableBinding(oid, in.get(i).getVariable()));
                continue;
            }
            OID found = request.getType() == PDU.GET ? (store.containsKey(oid) ? oid : null) : store.higherKey(oid);
            if (found == null) {
                return error(request, SnmpConstants.SNMP_ERROR_NO_SUCH_NAME, i + 1);
            }
            response.add(new VariableBinding(found, store.get(found)));
        }
        return messageLength(response) > MAX_MESSAGE ? error(request, SnmpConstants.SNMP_ERROR_TOO_BIG, 0) : response;
    }

    private static PDU error(PDU request, int status, int index) {
        PDU response = new PDU();
        response.setType(PDU.RESPONSE);
        response.setRequestID(request.getRequestID());
        response.addAll(request.getVariableBindings());
        response.setErrorStatus(status);
        response.setErrorIndex(index);
        return response;
    }

    /** Length of the whole v1 message carrying this PDU. */
    private int messageLength(PDU pdu) {
        int inner = 3 + new OctetString(community).getBERLength() + pdu.getBERLength();
        return 1 + BER.getBERLengthOfLength(inner) + inner;
    }

    // ---------------------------------------------------------------- traps

    /** Queues a v1 trap (enterprise E, generic 6): it goes out after the response or the delayed action. Caller holds this. */
    void trap(int specific, VariableBinding... varbinds) {
        if (trapsArmed && trapPort > 0) {
            pending.add(trapPdu(specific, varbinds));
        }
    }

    /** Sends a trap at once (log retrieval thread). */
    void trapNow(int specific, VariableBinding... varbinds) {
        if (trapsArmed && trapPort > 0) {
            send(trapPdu(specific, varbinds));
        }
    }

    void armTraps() {
        trapsArmed = true;
    }

    /** Runs an action under the lock after a delay, then sends its traps. */
    void later(long millis, Runnable action) {
        worker.schedule(() -> {
            synchronized (this) {
                try {
                    action.run();
                } catch (RuntimeException e) {
                    System.err.println("stand-in: delayed action failed: " + e);
                }
            }
            flushTraps();
        }, millis, TimeUnit.MILLISECONDS);
    }

    private void flushTraps() {
        List<PDUv1> out;
        synchronized (this) {
            out = pending;
            pending = new ArrayList<>();
        }
        for (PDUv1 pdu : out) {
            send(pdu);
        }
    }

    private PDUv1 trapPdu(int specific, VariableBinding... varbinds) {
        PDUv1 pdu = new PDUv1();
        pdu.setType(PDU.V1TRAP);
        pdu.setEnterprise(E);
        pdu.setGenericTrap(PDUv1.ENTERPRISE_SPECIFIC);
        pdu.setSpecificTrap(specific);
        pdu.setAgentAddress(new IpAddress(transport.getListenAddress().getInetAddress()));
        pdu.setTimestamp((System.currentTimeMillis() - started) / 10);
        pdu.addAll(varbinds);
        // too long for Westhawk: shorten the longest string until it fits
        for (int excess = messageLength(pdu) - MAX_MESSAGE; excess > 0; excess = messageLength(pdu) - MAX_MESSAGE) {
            VariableBinding longest = null;
            for (VariableBinding vb : pdu.getVariableBindings()) {
                if (vb.getVariable() instanceof OctetString
                        && (longest == null || ((OctetString) vb.getVariable()).length() > ((OctetString) longest.getVariable()).length())) {
                    longest = vb;
                }
            }
            if (longest == null) {
                break;
            }
            OctetString s = (OctetString) longest.getVariable();
            longest.setVariable(s.substring(0, Math.max(0, s.length() - excess - 2)));
        }
        return pdu;
    }

    private void send(PDUv1 pdu) {
        // same Snmp, same transport: the trap leaves from the agent's own address and port
        CommunityTarget<UdpAddress> target = new CommunityTarget<>(
                new UdpAddress("127.0.0.1/" + trapPort), new OctetString(community));
        target.setVersion(SnmpConstants.version1);
        try {
            snmp.send(pdu, target);
        } catch (IOException e) {
            System.err.println("stand-in: trap failed: " + e);
        }
    }

    // ---------------------------------------------------------------- store helpers (caller holds this)

    static OID e(String suffix) {
        return new OID(E.toString() + "." + suffix);
    }

    static OID oid(OID prefix, int... subs) {
        OID o = new OID(prefix);
        for (int s : subs) {
            o.append(s);
        }
        return o;
    }

    static String text(Variable v) {
        return v instanceof OctetString ? new String(((OctetString) v).getValue(), StandardCharsets.ISO_8859_1) : v.toString();
    }

    static int toInt(Variable v, int otherwise) {
        try {
            return v == null ? otherwise : v.toInt();
        } catch (UnsupportedOperationException e) {
            return otherwise;
        }
    }

    int intOf(OID oid, int otherwise) {
        return toInt(store.get(oid), otherwise);
    }

    String str(OID oid) {
        Variable v = store.get(oid);
        return v == null ? "" : text(v);
    }

    void put(OID oid, int value) {
        store.put(oid, new Integer32(value));
    }

    void put(OID oid, String value) {
        store.put(oid, new OctetString(value));
    }

    static ThreadFactory daemon(String name) {
        return r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        };
    }
}
