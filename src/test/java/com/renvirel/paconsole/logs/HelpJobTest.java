package com.renvirel.paconsole.logs;

import static com.renvirel.paconsole.ConsoleHarness.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.junit.Assume.assumeFalse;

import com.renvirel.paconsole.ConsoleHarness;
import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.view.help.ModBHlp;

import java.awt.Color;
import java.awt.Desktop;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

import javax.swing.JTextArea;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Help against the engine stand-in: About shows the console, engine and driver versions; Help
 * hands its page, shipped in doc/ under the working directory, to the desktop browser.
 */
public class HelpJobTest {
    private static final String E = ConsoleHarness.E;

    private static ConsoleHarness h;

    @BeforeClass
    public static void start() throws Exception {
        h = ConsoleHarness.start();
    }

    @AfterClass
    public static void stop() {
        h.stop();
    }

    @Test
    public void aboutShowsTheVersionsAndHelpHandsItsPageToTheBrowser() throws Exception {
        LogsUi.open(h, "ModAbot");
        String about = ConsoleHarness.find(h.console.getModule("ModAbot"), JTextArea.class, null).getText();
        assertTrue(about, about.contains(Console.getLocalString("Abot_Console") + " 12.04.0048"));
        assertTrue(about, about.contains(h.engine.get(E + "10.1.2.3.0")));   // tlEngineSoftwareVersion
        assertTrue(about, about.contains(h.engine.get(E + "10.1.2.10.0")));  // tlEngineDriverVersion

        // the pages Console.openLocalFile opens, relative to the working directory: Business and
        // network console help, Home help, the unconfigured-device link of the status panel
        for (String page : Arrays.asList("doc/poweralert_12.htm", "doc/PowerAlert40UserGuide.pdf",
                "doc/poweralert.htm", "doc/unconfigured.htm")) {
            assertTrue(page, new File(page).getAbsoluteFile().isFile());
        }

        // with no desktop browser (as under Xvfb) Desktop.browse refuses the page
        assertTrue(h.console.getModule("ModHelp") instanceof ModBHlp);
        assumeFalse("a desktop browser would open the page",
                Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE));
        try {
            click(LogsUi.moduleButton("ModHelp"));
            fail("the page was opened");
        } catch (InvocationTargetException e) {
            assertEquals(UnsupportedOperationException.class, e.getCause().getClass());
            assertTrue(Arrays.stream(e.getCause().getStackTrace()).anyMatch(
                    f -> f.getClassName().equals(Console.class.getName()) && f.getMethodName().equals("openLocalFile")));
        }
        // the click moved the help bar's selection: its text colours follow
        assertEquals(Color.GREEN, LogsUi.moduleButton("ModHelp").getForeground());
        assertEquals(Color.WHITE, LogsUi.moduleButton("ModAbot").getForeground());
    }
}
