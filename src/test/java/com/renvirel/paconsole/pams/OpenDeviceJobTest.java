package com.renvirel.paconsole.pams;

import static com.renvirel.paconsole.ConsoleHarness.field;
import static com.renvirel.paconsole.pams.PamsUi.clickRow;
import static com.renvirel.paconsole.pams.PamsUi.row;
import static com.renvirel.paconsole.pams.PamsUi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvirel.paconsole.ConsoleHarness;
import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.console.PamsChildConsole;
import com.renvirel.paconsole.controller.pams.ConsoleSpawnThread;
import com.renvirel.paconsole.model.VarKey;
import com.renvirel.paconsole.model.VarRecord;
import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.renvirel.paconsole.model.devicelist.DeviceListModel;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JTable;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import standin.EngineStandIn;

/**
 * Opening a device from the network console's device list: the engine-type device (127.0.0.4)
 * opens its own UPS console on the second engine stand-in, whose traps leave from 127.0.0.4; a
 * card has its web ports read over SNMP on port 161 and its page handed to the desktop browser
 * (none here: the call is logged as failed). Binds 127.0.0.2-4 (port 161: run as root).
 */
public class OpenDeviceJobTest {
    private static final String E = ConsoleHarness.E;

    @ClassRule
    public static final TemporaryFolder TMP = new TemporaryFolder();

    private static ConsoleHarness h;
    private static EngineStandIn engine2;
    private static EngineStandIn card1;
    private static EngineStandIn card2;
    /**
     * Copy-on-write because the appender adds from console threads while the test thread reads.
     */
    private static final List<String> logged = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void start() throws Exception {
        PamsUi.useDataDir(TMP.newFolder("data"));
        h = ConsoleHarness.start("-pams");
        PamsUi.waitForDevices(h, 5);
        // the child console talks to the parent's agent port on the device's address
        engine2 = new EngineStandIn("127.0.0.4", h.engine.getPort(), "engine2", h.console.getTrapPort(), new File("stubs/engine2.tsv"));
        engine2.start();
        card1 = ConsoleHarness.card("127.0.0.2", "public", "stubs/card1.tsv");
        card2 = ConsoleHarness.card("127.0.0.3", "private", "stubs/card2.tsv");
        // Keeps only the rendered message text, so the waits below compare whole messages.
        AppenderSkeleton capture = new AppenderSkeleton() {
            @Override
            protected void append(LoggingEvent event) {
                logged.add(event.getRenderedMessage());
            }

            @Override
            public void close() {
            }

            @Override
            public boolean requiresLayout() {
                return false;
            }
        };
        // tests run with logging off (every class logger OFF); loaded first: its Debug.getLog sets
        // the logger's level when the class initializes
        Class.forName(ConsoleSpawnThread.class.getName(), true, OpenDeviceJobTest.class.getClassLoader());
        Logger spawn = Logger.getLogger(ConsoleSpawnThread.class);
        // DEBUG so the "Opening HTTP(S) console on port" messages are captured.
        spawn.setLevel(Level.DEBUG);
        spawn.addAppender(capture);
        // Without additivity the messages stay off the root logger's appenders.
        spawn.setAdditivity(false);
        Logger console = Logger.getLogger(Console.class);
        // Only errors are captured here, such as the failed browser call.
        console.setLevel(Level.ERROR);
        console.addAppender(capture);
        console.setAdditivity(false);
    }

    @AfterClass
    public static void stop() {
        h.stop();
        engine2.stop();
        card1.stop();
        card2.stop();
    }

    @Test
    public void job7EngineDeviceOpensItsOwnUpsConsole() throws Exception {
        JTable table = deviceTable();
        DeviceListModel devices = h.console.getDeviceListModel();
        // A click in column 2 opens the device.
        clickRow(table, row(devices, "127.0.0.4", "UPS-3000"), 2);
        Object list = PamsUi.listView();
        // the child starts on the event thread like a console of its own (phase A, then the session)
        ConsoleHarness.waitFor("child console", 30000, () -> field(list, "childConsole") != null);
        Console child = (Console) field(list, "childConsole");
        assertTrue(child instanceof PamsChildConsole);
        assertEquals("127.0.0.4", child.getEngineHost());
        assertEquals("engine2", child.getSnmpCommunity());
        ConsoleHarness.waitFor("child connected", 30000, () -> child.getStatusPanel().getConnState() == 4);
        assertTrue(engine2.getRequestLog().contains("GET " + E + "10.1.2.2.0"));
        // Spawning the child does not replace the parent as the process's console.
        assertTrue(h.console == Console.getConsole());

        // a value change on engine 2 reaches the child console by a trap from 127.0.0.4
        VarKey inputVoltage = new VarKey(1, OidDefinitions.tlDevVarDisplayString, 1, 1);
        waitFor("input voltage read", () -> child.getVar(inputVoltage) != null);
        setOnEngine2(E + "10.2.3.1.1.6.1.1", "118.5");
        // Fetched once and then polled, so the trap has to update this same record in place.
        VarRecord voltage = child.getVar(inputVoltage);
        waitFor("118.5 V shown", () -> "118.5 V".equals(voltage.getDisplayString()));
    }

    @Test
    public void job7CardPagesAreOpenedAtThePortsTheCardsReport() throws Exception {
        JTable table = deviceTable();
        DeviceListModel devices = h.console.getDeviceListModel();
        clickRow(table, row(devices, "127.0.0.2", "WEBCARD"), 2);
        waitFor("card 1 HTTPS port read", () -> card1.getRequestLog().contains("GET " + E + "10.1.2.18.3.0"));
        assertTrue(card1.getRequestLog().contains("GET " + E + "10.1.2.18.1.0"));
        assertTrue(h.engine.getRequestLog().contains("GET " + E + "10.6.2.1.5.1"));
        waitFor("HTTPS page opened", () -> logged.contains("Opening HTTPS console on port 8443"));

        clickRow(table, row(devices, "127.0.0.3", "WEBCARD"), 2);
        waitFor("card 2 HTTP port read", () -> card2.getRequestLog().contains("GET " + E + "10.1.2.18.2.0"));
        // Card 2's page opens over HTTP, so its HTTPS port is never read.
        assertFalse(card2.getRequestLog().contains("GET " + E + "10.1.2.18.3.0"));
        waitFor("HTTP page opened", () -> logged.contains("Opening HTTP console on port 8080"));
        // no desktop browser here: Console.openWebBrowser logs the failed Desktop.browse
        waitFor("browser call logged", () -> logged.stream().filter("Failed to open a web browser"::equals).count() == 2);
    }

    private static JTable deviceTable() throws Exception {
        return (JTable) field(PamsUi.listView(), "deviceTable");
    }

    /** An SNMP SET on the second engine stand-in from outside the console (as snmpset would). */
    private static void setOnEngine2(String oid, String value) throws Exception {
        Snmp snmp = new Snmp(new DefaultUdpTransportMapping());
        try {
            snmp.listen();
            CommunityTarget<UdpAddress> target = new CommunityTarget<UdpAddress>(
                    new UdpAddress("127.0.0.4/" + engine2.getPort()), new OctetString("engine2"));
            // SNMPv1 with a 3000 ms timeout.
            target.setVersion(SnmpConstants.version1);
            target.setTimeout(3000);
            PDU pdu = new PDU();
            pdu.setType(PDU.SET);
            pdu.add(new VariableBinding(new OID(oid), new OctetString(value)));
            // snmp4j gives a null response on timeout, so this fails if engine 2 does not answer
            // the SET.
            assertTrue(snmp.set(pdu, target).getResponse() != null);
        } finally {
            // Closed in finally so that the UDP transport is released even when the assert fails.
            snmp.close();
        }
    }
}
