package com.renvirel.paconsole.events;

import com.renvirel.paconsole.ConsoleHarness;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.JDialog;

/** What the event job tests do as a user: press buttons, fill the modal dialogs, answer message boxes. */
final class EventsUi {
    static final String E = ConsoleHarness.E;
    /** tlDevEvt* columns: EVT + column + "." + device + "." + row. */
    static final String EVT = E + "10.2.3.2.1.";

    private EventsUi() {
    }

    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        ConsoleHarness.waitFor(what, 10000, condition);
    }

    /** Waits until the stand-in holds these values, given as oid, value, oid, value... */
    static void waitForEngine(ConsoleHarness h, String... oidValues) throws Exception {
        waitFor("engine values " + String.join(" ", oidValues), () -> holds(h, oidValues));
    }

    /** True when the stand-in holds these values, given as oid, value, oid, value... */
    static boolean holds(ConsoleHarness h, String... oidValues) {
        for (int i = 0; i < oidValues.length; i += 2) {
            if (!oidValues[i + 1].equals(h.engine.get(oidValues[i]))) {
                return false;
            }
        }
        return true;
    }

    /** Waits for a visible dialog whose title starts with this text. */
    static JDialog dialog(String titleStart) throws Exception {
        return ConsoleHarness.dialog(titleStart, 10000, title -> title != null && title.startsWith(titleStart));
    }

    /** Waits for a message or confirm box, answers it with the button of that text, returns its message. */
    static String answer(String buttonText) throws Exception {
        return ConsoleHarness.answer(buttonText, 10000);
    }

    /** Presses a dialog button that closes it, and waits until it is gone. */
    static void close(JDialog dialog, String buttonText) throws Exception {
        ConsoleHarness.close(dialog, buttonText, 10000);
    }

    /**
     * A temporary copy of stubs/engine.tsv in which each given row ("oid TAB type TAB value")
     * replaces the row of its OID, or is added.
     */
    static File engineWith(List<String> rows) throws IOException {
        Map<String, String> byOid = new LinkedHashMap<>();
        for (String row : rows) {
            byOid.put(row.split("\t")[0], row);
        }
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(new File("stubs/engine.tsv").toPath(), StandardCharsets.ISO_8859_1)) {
            String row = byOid.remove(line.split("\t")[0]);
            lines.add(row != null ? row : line);
        }
        lines.addAll(byOid.values());
        File copy = File.createTempFile("engine", ".tsv");
        copy.deleteOnExit();
        Files.write(copy.toPath(), lines, StandardCharsets.ISO_8859_1);
        return copy;
    }
}
