package com.renvirel.paconsole.logs;

import static com.renvirel.paconsole.ConsoleHarness.clickLater;
import static com.renvirel.paconsole.ConsoleHarness.field;
import static com.renvirel.paconsole.ConsoleHarness.onEdt;
import static com.renvirel.paconsole.logs.LogsUi.answer;
import static com.renvirel.paconsole.logs.LogsUi.local;
import static com.renvirel.paconsole.logs.LogsUi.named;
import static com.renvirel.paconsole.logs.LogsUi.sets;
import static com.renvirel.paconsole.logs.LogsUi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvirel.paconsole.ConsoleHarness;
import com.renvirel.paconsole.view.OutputModule;
import com.renvirel.paconsole.view.help.ModBHlp;
import com.renvirel.paconsole.view.help.ModHHlp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.UIManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Settings, Schemes against the engine stand-in with one device (Home is offered only then):
 * Home refused once, then Home and back to Business, with the button bars of each.
 */
public class SchemeJobTest {
    private static final String E = ConsoleHarness.E;
    /**
     * The engine's scheme value, which the test expects to be 1 after choosing Home and 2 after
     * returning to Business.
     */
    private static final String SCHEME = E + "10.1.3.1.0";
    /**
     * The event table's column prefix: `EVT + "7.1." + r` is the action of event row r.
     */
    private static final String EVT = E + "10.2.3.2.1.";

    private static ConsoleHarness h;
    /**
     * Kept so `stop` can delete the temporary copy.
     */
    private static File data;

    @BeforeClass
    public static void start() throws Exception {
        data = oneDevice();
        h = ConsoleHarness.start(data);
    }

    @AfterClass
    public static void stop() {
        h.stop();
        data.delete();
    }

    @Test
    public void switchesToHomeAndBackToBusinessWithTheirButtonBars() throws Exception {
        LogsUi.open(h, "ModScem");
        OutputModule scem = h.console.getModule("ModScem");
        // The preset fields hold the buttons, so the real buttons are read from inside them.
        AbstractButton home = (AbstractButton) field(field(scem, "presetHome"), "button");
        AbstractButton business = (AbstractButton) field(field(scem, "presetBus"), "button");
        assertTrue(home.isEnabled());
        assertTrue(business.isSelected());
        assertBars(true);

        // answering No keeps Business and sends nothing
        clickLater(home);
        assertEquals(local("Scem_ConfHome_Msg"), answer(UIManager.getString("OptionPane.noButtonText")));
        waitFor("Business kept", business::isSelected);
        // No SET of the scheme has reached the engine yet.
        assertTrue(sets(h, SCHEME).isEmpty());

        // Home: the engine's scheme, every event action cleared, the Home button bars
        clickLater(home);
        assertEquals(local("Scem_ConfHome_Msg"), answer(UIManager.getString("OptionPane.yesButtonText")));
        waitFor("scheme 1", () -> "1".equals(h.engine.get(SCHEME)));
        // Reads the number of event rows from the engine, and then requires the action of every
        // row, from 1 to that number, to read "0".
        int events = Integer.parseInt(h.engine.get(E + "10.2.2.1.18.1"));
        waitFor("event actions cleared", () -> {
            for (int r = 1; r <= events; r++) {
                if (!"0".equals(h.engine.get(EVT + "7.1." + r))) {
                    return false;
                }
            }
            return true;
        });
        assertTrue(home.isSelected());
        assertBars(false);

        // back to Business
        clickLater(business);
        assertEquals(local("Scem_ConfBus_Msg"), answer(UIManager.getString("OptionPane.yesButtonText")));
        waitFor("scheme 2", () -> "2".equals(h.engine.get(SCHEME)));
        assertTrue(business.isSelected());
        assertBars(true);
    }

    /** Business: the Actions and Logs bars and more settings; Home: Status, Settings and Help only; each its own help page. */
    private static void assertBars(boolean business) throws Exception {
        // The bars are rebuilt after a switch, so the test waits until the Actions bar's presence
        // matches the scheme before checking each button.
        waitFor("button bars rebuilt", () -> shown("Actions") == business);
        // These appear under both schemes.
        for (String module : new String[] {"ModDevc", "ModEvts", "ModScem", "ModAbot", "ModHelp"}) {
            assertTrue(module, shown(module));
        }
        // These appear only under Business.
        for (String module : new String[] {"Actions", "ModCtrl", "ModLoad", "ModCont", "ModSyst", "Logs", "ModELog", "ModDLog"}) {
            assertEquals(module, business, shown(module));
        }
        // The Help module is a `ModHHlp` under Home and a `ModBHlp` under Business.
        assertTrue(h.console.getModule("ModHelp") instanceof ModHHlp != business);
        assertTrue(h.console.getModule("ModHelp") instanceof ModBHlp == business);
    }

    /** Whether the control panel has a bar or module button of this name. */
    private static boolean shown(String name) throws Exception {
        // Searches the frame's component tree by name on the event thread, so the answer reflects
        // the rebuilt bars.
        return onEdt(() -> named(ConsoleHarness.frame(), name) != null);
    }

    /** A copy of the stand-in's data with device 1 only: the other local and remote device rows dropped. */
    private static File oneDevice() throws Exception {
        List<String> out = new ArrayList<>();
        // Read and written as ISO-8859-1, so every line keeps its bytes unchanged.
        for (String line : Files.readAllLines(Paths.get("stubs/engine.tsv"), StandardCharsets.ISO_8859_1)) {
            String[] f = line.split("\t", -1);
            // Comment lines, short lines and rows outside E are kept as they are.
            if (line.startsWith("#") || f.length < 3 || !f[0].startsWith(E)) {
                out.add(line);
                continue;
            }
            String[] o = f[0].substring(E.length()).split("\\.");
            // The first three parts after E name the row's table; rows with fewer parts get "".
            String table = o.length > 2 ? o[0] + "." + o[1] + "." + o[2] : "";
            if (f[0].equals(E + "10.2.1.0")) {
                f[2] = "1";
                line = String.join("\t", f);
            } else if (table.equals("10.6.2")
                    || (table.equals("10.2.2") || table.equals("10.2.4")) && !"1".equals(o[5])
                    || table.equals("10.2.3") && !"1".equals(o[6])) {
                continue;
            }
            out.add(line);
        }
        // A fresh temporary file for each run; `stop` deletes it.
        File file = File.createTempFile("engine-one-device", ".tsv");
        Files.write(file.toPath(), out, StandardCharsets.ISO_8859_1);
        return file;
    }
}
