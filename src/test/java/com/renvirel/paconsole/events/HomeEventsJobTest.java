package com.renvirel.paconsole.events;

import static com.renvirel.paconsole.ConsoleHarness.all;
import static com.renvirel.paconsole.ConsoleHarness.button;
import static com.renvirel.paconsole.ConsoleHarness.click;
import static com.renvirel.paconsole.events.EventsUi.E;
import static com.renvirel.paconsole.events.EventsUi.EVT;
import static com.renvirel.paconsole.events.EventsUi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvirel.paconsole.ConsoleHarness;
import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.view.OutputModule;

import java.io.File;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Home scheme, Settings → Events (ModHEvt) on stubs/engine-home.tsv (UPS 1 alone; events 1 on
 * battery, 2 battery low, 5 below the warning level; variable 8 the warning level): each shutdown
 * policy and the broadcast switch reach the engine as the scheme's shutdown type, the three events'
 * action masks and delays, and the warning percentage.
 */
public class HomeEventsJobTest {
    private static final String TYPE = E + "10.1.3.2.1.0";
    private static final String BROADCAST = E + "10.1.2.7.5.0";

    private static ConsoleHarness h;
    private static List<JRadioButton> policy;   // none, N minutes on battery, below X %, low battery
    private static JSpinner delay;
    private static JSpinner pct;
    private static JCheckBox broadcast;
    private static AbstractButton apply;
    private static AbstractButton cancel;

    @BeforeClass
    public static void start() throws Exception {
        h = ConsoleHarness.start(new File("stubs/engine-home.tsv"));
        // the device's selection and the event table's arrival each reset and re-read the module
        waitFor("the console's event table read", () -> h.console.getGlobalEvtTable().isReady());
        OutputModule module = h.selectModule("Settings", "ModEvts");
        policy = all(module, JRadioButton.class);
        List<JSpinner> spinners = all(module, JSpinner.class);
        delay = spinners.get(0);
        pct = spinners.get(1);
        broadcast = all(module, JCheckBox.class).get(0);
        apply = button(module, Console.getLocalString("APPLY"));
        cancel = button(module, Console.getLocalString("CANCEL"));
        // the choices are enabled at the start of populate, which then shows the engine's settings
        waitFor("the engine's settings shown", () -> policy.get(0).isSelected() && "20 %".equals(pct.getValue()));
    }

    @AfterClass
    public static void stop() {
        h.stop();
    }

    private static String mask(int row) {
        return EVT + "7.1." + row;
    }

    @Test
    public void eachShutdownPolicyAndTheBroadcastSwitchApply() throws Exception {
        assertTrue(policy.get(0).isSelected());
        assertEquals("20 %", pct.getValue());   // variable 8 holds "20"

        // shut down after three minutes on battery: event 1 gets OS and device shutdown
        applyUntil(() -> {
            policy.get(1).doClick();
            delay.setValue("00h 03m 00s");
        }, TYPE, "1", mask(1), "24", EVT + "19.1.1", "180", EVT + "20.1.1", "300", mask(2), "0", mask(5), "0");

        // below 30 % battery, with broadcasts: event 5, device delay = OS delay + 120 s
        applyUntil(() -> {
            policy.get(2).doClick();
            pct.setValue("30 %");
            ConsoleHarness.tick(broadcast, true);
        }, TYPE, "2", BROADCAST, "1", mask(5), "25", EVT + "20.1.5", "240",
                mask(1), "1", mask(2), "1", E + "10.2.3.1.1.6.1.8", "30");

        // on the device's low-battery alarm: event 2, device delay = OS delay + 60 s
        applyUntil(() -> policy.get(3).doClick(), TYPE, "3", mask(2), "25", EVT + "20.1.2", "180", mask(5), "1");

        // a change of mind: no shutdown and no broadcasts, then Cancel shows the engine's settings again
        click(policy.get(0));
        click(broadcast);
        click(cancel);
        assertTrue(policy.get(3).isSelected());
        assertTrue(broadcast.isSelected());

        // no shutdown, broadcasts kept
        applyUntil(() -> policy.get(0).doClick(), TYPE, "0", BROADCAST, "1", mask(1), "1", mask(2), "1", mask(5), "1");
    }

    /**
     * Makes these choices and presses Apply in one event-thread task, again until the stand-in holds
     * these values (oid, value...): the engine's answer to the last Apply makes the module read its
     * settings again, which disables the choices and shows the engine's settings for a moment.
     */
    private static void applyUntil(Runnable choices, String... oidValues) throws Exception {
        ConsoleHarness.applyUntil(apply, choices, () -> EventsUi.holds(h, oidValues));
    }
}
