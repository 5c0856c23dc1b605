package com.renvirel.paconsole.status;

import com.renvirel.paconsole.ConsoleApplication;
import com.renvirel.paconsole.ConsoleHarness;
import com.renvirel.paconsole.console.Console;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.After;

import standin.EngineStandIn;

/**
 * Base of the session-rule tests: a stand-in on a copy of stubs/engine.tsv with one value
 * changed, and a UPS console started on it as a user starts it, without waiting for a connection.
 * One console per JVM, so one case per test class.
 */
abstract class SessionRules {
    static final String E = ConsoleHarness.E;

    EngineStandIn engine;
    Console console;

    @After
    public void stop() throws Exception {
        console.getModule("ModDetl"); // waits for the console's own preload of it, which needs the status panel
        console.destroy();
        engine.stop();
    }

    /** Starts the stand-in on engine.tsv with the value of oid replaced, and the console on it. */
    void start(String oid, String value) throws Exception {
        List<String> lines = new ArrayList<>();
        // ISO-8859-1 on both read and write maps each byte to one char and back, so only the
        // chosen value changes.
        for (String line : Files.readAllLines(new File("stubs/engine.tsv").toPath(), StandardCharsets.ISO_8859_1)) {
            // The limit of -1 keeps trailing empty fields, so a rejoined line has as many tabs as
            // the original.
            String[] f = line.split("\t", -1);
            // Only a line with a third field whose first field is exactly the OID is changed.
            if (f.length > 2 && f[0].equals(oid)) {
                f[2] = value;
                line = String.join("\t", f);
            }
            lines.add(line);
        }
        // A temporary copy for each start, removed at JVM exit, so stubs/engine.tsv itself is
        // never written.
        File data = File.createTempFile("engine", ".tsv");
        data.deleteOnExit();
        Files.write(data.toPath(), lines, StandardCharsets.ISO_8859_1);

        // The trap port is chosen first because both the engine and the console's -t option need
        // it.
        int trapPort = ConsoleHarness.freePort();
        engine = new EngineStandIn("127.0.0.1", 0, "renvirel", trapPort, data);
        engine.start();
        // Started through main with the same options a user gives; each test waits for the state
        // it needs.
        ConsoleApplication.main(new String[] {"-a127.0.0.1", "-p" + engine.getPort(), "-t" + trapPort});
        console = Console.getConsole();
    }

    /** Waits for the console's error dialog and returns its message. */
    static String errorDialog() throws Exception {
        // A one-element array, because the lambda can only write through an effectively final
        // local.
        final String[] message = new String[1];
        ConsoleHarness.waitFor("engine error dialog", 15000, () -> {
            for (Window w : Window.getWindows()) {
                // Only visible dialogs are searched, and the option pane may sit nested in their
                // content.
                JOptionPane pane = w instanceof JDialog && w.isVisible() ? find((JDialog) w) : null;
                if (pane != null && pane.getMessageType() == JOptionPane.ERROR_MESSAGE) {
                    message[0] = String.valueOf(pane.getMessage());
                    return true;
                }
            }
            return false;
        });
        return message[0];
    }

    /**
     * Depth-first search that returns the first JOptionPane found, or null if there is none.
     */
    private static JOptionPane find(Container c) {
        for (Component child : c.getComponents()) {
            JOptionPane found = child instanceof JOptionPane ? (JOptionPane) child
                    : child instanceof Container ? find((Container) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
