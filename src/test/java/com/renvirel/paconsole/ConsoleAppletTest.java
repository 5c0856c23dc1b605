package com.renvirel.paconsole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import applethost.AppletHost;

import com.renvirel.paconsole.console.Console;

import java.awt.Frame;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;


import org.junit.Test;

import standin.EngineStandIn;

/**
 * The applet's life cycle, with the example host playing the browser's part.
 */
public class ConsoleAppletTest {

    /**
     * Returns the first displayable ConsoleFrame among all frames, or null. The isDisplayable
     * check skips frames already disposed by an earlier test.
     */
    private static ConsoleFrame consoleFrame() {
        for (Frame f : Frame.getFrames()) {
            if (f instanceof ConsoleFrame && f.isDisplayable()) {
                return (ConsoleFrame) f;
            }
        }
        return null;
    }

    /** Starts the engine stand-in and names its ports in the applet's parameters. */
    private static EngineStandIn engine(Map<String, String> params) throws Exception {
        int trapPort = ConsoleHarness.freePort();
        EngineStandIn engine = new EngineStandIn("127.0.0.1", 0, "renvirel", trapPort, new File("stubs/engine.tsv"));
        engine.start();
        params.put("SNMPPort", Integer.toString(engine.getPort()));
        params.put("TrapPort", Integer.toString(trapPort));
        return engine;
    }

    private static void waitForConnection(final Console console) throws Exception {
        ConsoleHarness.waitFor("connected state", 30000, new Callable<Boolean>() {
            public Boolean call() {
                // The null check covers the time before the status panel exists.
                return console.getStatusPanel() != null && console.getStatusPanel().getConnState() == 4;
            }
        });
    }

    @Test
    public void lifeCycleOpensTheNetworkConsoleAndClosingEndsIt() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        EngineStandIn engine = engine(params);
        final CountDownLatch exited = new CountDownLatch(1);
        new AppletHost(params).launch(new Runnable() {
            public void run() {
                exited.countDown();
            }
        });
        final Console console = Console.getConsole();
        assertTrue(console.isNMS());
        waitForConnection(console);
        final ConsoleFrame frame = consoleFrame();
        assertTrue(frame.isVisible());
        assertEquals(console.consoleTitle, frame.getTitle());
        assertEquals(804, frame.getWidth());

        ConsoleHarness.onEdt(new Runnable() {
            public void run() {
                // Closing the frame as a user would must end the applet. The runnable given to
                // launch counts the latch down, the frame is disposed and the status panel is
                // cleared.
                frame.dispatchEvent(new java.awt.event.WindowEvent(frame, java.awt.event.WindowEvent.WINDOW_CLOSING));
            }
        });
        assertTrue(exited.await(10, TimeUnit.SECONDS));
        assertFalse(frame.isDisplayable());
        assertTrue(console.getStatusPanel() == null);
        engine.stop();
    }

    @Test
    public void startAfterStopBuildsTheConsoleAgain() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        EngineStandIn engine = engine(params);
        ConsoleApplet applet = new AppletHost(params).getApplet();
        applet.init();
        // The first pass only starts. The second stops and starts again, so the console must
        // reconnect after a stop.
        for (int start = 0; start < 2; start++) {
            if (start > 0) {
                applet.stop();
            }
            applet.start();
            waitForConnection(Console.getConsole());
        }
        assertTrue(consoleFrame().isVisible());
        applet.stop();
        applet.destroy();
        engine.stop();
    }

    @Test
    public void nonNumericPortKeepsTheDefault() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        // A non-numeric SNMPPort must leave the console on its default SNMP port.
        params.put("SNMPPort", "abc");
        AppletHost host = new AppletHost(params);
        host.getApplet().init();
        assertEquals(Console.DEF_SNMPPORT, Console.getConsole().getSnmpPort());
        host.getApplet().destroy();
    }
}
