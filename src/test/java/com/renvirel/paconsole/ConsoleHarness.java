package com.renvirel.paconsole;

import static org.junit.Assert.assertTrue;

import com.renvirel.paconsole.console.Console;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import standin.EngineStandIn;

/**
 * Test helper: the engine stand-in on a free port, and a console started through
 * ConsoleApplication.main, as a user starts it. One per test JVM (the console keeps static state).
 */
public final class ConsoleHarness {
    public static final String E = "1.3.6.1.4.1.850.";

    public final EngineStandIn engine;
    public final Console console;

    private ConsoleHarness(EngineStandIn engine, Console console) {
        this.engine = engine;
        this.console = console;
    }

    public static int freePort() throws Exception {
        DatagramSocket s = new DatagramSocket(0);
        int port = s.getLocalPort();
        s.close();
        return port;
    }

    /** Starts the stand-in with the given data file and the console with the given options. */
    public static ConsoleHarness start(File data, String... options) throws Exception {
        int trapPort = freePort();
        EngineStandIn engine = new EngineStandIn("127.0.0.1", 0, "renvirel", trapPort, data);
        engine.start();
        List<String> args = new ArrayList<String>(Arrays.asList(options));
        args.addAll(Arrays.asList("-a127.0.0.1", "-p" + engine.getPort(), "-t" + trapPort));
        ConsoleApplication.main(args.toArray(new String[0]));
        final Console console = Console.getConsole();
        waitFor("connected state", 30000, new Callable<Boolean>() {
            public Boolean call() {
                return console.getStatusPanel().getConnState() == 4;
            }
        });
        return new ConsoleHarness(engine, console);
    }

    public static ConsoleHarness start(String... options) throws Exception {
        return start(new File("stubs/engine.tsv"), options);
    }

    public static void waitFor(String what, long millis, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(100);
        }
    }

    public static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** The first component of the given type (and, for buttons, text) under c, or null. */
    public static <T extends Component> T find(Container c, Class<T> type, String text) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && (text == null
                    || (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The console's application frame. */
    public static Frame frame() {
        for (Frame f : Frame.getFrames()) {
            if (f instanceof ConsoleApplication) {
                return f;
            }
        }
        return null;
    }

    /** An SNMP SET on the stand-in from outside the console (as snmpset would). */
    public void set(String oid, Object value) throws Exception {
        Variable v = value instanceof Integer ? new Integer32((Integer) value) : new OctetString(value.toString());
        Snmp snmp = new Snmp(new DefaultUdpTransportMapping());
        try {
            snmp.listen();
            CommunityTarget<UdpAddress> target = new CommunityTarget<UdpAddress>(
                    new UdpAddress("127.0.0.1/" + engine.getPort()), new OctetString("renvirel"));
            target.setVersion(SnmpConstants.version1);
            target.setTimeout(3000);
            PDU pdu = new PDU();
            pdu.setType(PDU.SET);
            pdu.add(new VariableBinding(new OID(oid), v));
            assertTrue(snmp.set(pdu, target).getResponse() != null);
        } finally {
            snmp.close();
        }
    }

    public void stop() {
        console.destroy();
        engine.stop();
    }
}
