package com.renvirel.paconsole.events;

import static com.renvirel.paconsole.ConsoleHarness.all;
import static com.renvirel.paconsole.ConsoleHarness.button;
import static com.renvirel.paconsole.ConsoleHarness.click;
import static com.renvirel.paconsole.ConsoleHarness.later;
import static com.renvirel.paconsole.ConsoleHarness.onEdt;
import static com.renvirel.paconsole.events.EventsUi.EVT;
import static com.renvirel.paconsole.events.EventsUi.answer;
import static com.renvirel.paconsole.events.EventsUi.waitFor;
import static com.renvirel.paconsole.events.EventsUi.waitForEngine;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.renvirel.paconsole.ConsoleHarness;
import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.view.OutputModule;

import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Business scheme, Settings → Events (ModBEvt): events chosen by device (the status panel's
 * combo) and by the category buttons get the ticked actions; Apply sets their action masks.
 */
public class BusinessEventsJobTest {
    /**
     * Row indices of the actions table; column 0 holds each action's tick.
     */
    private static final int BROADCAST = 0;
    private static final int SHUTDOWN = 1;
    private static final int CONTACT = 2;
    private static final int EXECUTE = 4;
    private static final int LOG = 5;

    private static ConsoleHarness h;
    private static OutputModule module;
    /**
     * The module's first table lists events, the second the actions.
     */
    private static JTable events;
    private static JTable actions;
    private static AbstractButton apply;

    @BeforeClass
    public static void start() throws Exception {
        h = ConsoleHarness.start();
        module = h.selectModule("Settings", "ModEvts");
        events = all(module, JTable.class).get(0);
        actions = all(module, JTable.class).get(1);
        apply = button(module, Console.getLocalString("APPLY"));
    }

    @AfterClass
    public static void stop() {
        h.stop();
    }

    /** Picks a device in the status panel and waits for its events to be listed. */
    private static void device(int index, String... names) throws Exception {
        // The combo index is 0-based while the active device number is 1-based: index 1 is device
        // 2.
        JComboBox<?> combo = h.console.getStatusPanel().getSelDevice().getJComboBox();
        onEdt(() -> combo.setSelectedIndex(index));
        // Waits for both the device and its event names in column 1, so the category buttons act
        // on this device's rows.
        waitFor("events of device " + (index + 1), () -> h.console.getActiveDevice() == index + 1
                && onEdt(() -> {
                    String[] shown = new String[events.getRowCount()];
                    for (int i = 0; i < shown.length; i++) {
                        shown[i] = (String) events.getValueAt(i, 1);
                    }
                    return Arrays.equals(names, shown);
                }));
    }

    /** Presses a quick-selection button and returns the names of the events it selected. */
    private static String[] category(String key) throws Exception {
        click(button(module, Console.getLocalString(key)));
        // Read on the EDT after the click, so the selection reflects the button.
        return onEdt(() -> {
            int[] rows = events.getSelectedRows();
            String[] names = new String[rows.length];
            for (int i = 0; i < rows.length; i++) {
                names[i] = (String) events.getValueAt(rows[i], 1);
            }
            return names;
        });
    }

    private static void tick(int action, boolean on) throws Exception {
        onEdt(() -> actions.setValueAt(on, action, 0));
    }

    @Test
    public void eventsChosenByDeviceAndCategoryGetTheTickedActions() throws Exception {
        // Sensor 1: its warning event gets broadcasts; contact notification without contacts is refused
        device(1, "High Temperature");
        assertArrayEquals(new String[] {"High Temperature"}, category("EVT_Warn"));
        tick(BROADCAST, true);
        // later: setting this tick opens a message box, which answer("OK") then handles.
        later(() -> actions.setValueAt(true, CONTACT, 0));
        assertEquals(Console.getLocalString("BEvt_CN_NoSelect"), answer("OK"));
        assertFalse((Boolean) onEdt(() -> actions.getValueAt(CONTACT, 0)));
        click(apply);
        // Engine keys read EVT + column + "." + device + "." + event: 7.2.1 is column 7 of device
        // 2's first event.
        waitForEngine(h, EVT + "7.2.1", "65");

        // UPS 1: both warning events run a command instead of being logged
        device(0, "On Battery", "Battery Low", "Overload", "Device Comm Lost");
        assertArrayEquals(new String[] {"Battery Low", "Overload"}, category("EVT_Warn"));
        tick(EXECUTE, true);
        tick(LOG, false);
        click(apply);
        // Battery Low and Overload are UPS 1's events 2 and 3, hence 7.1.2 and 7.1.3 with the same
        // value.
        waitForEngine(h, EVT + "7.1.2", "4", EVT + "7.1.3", "4");

        // UPS 1's critical event shuts down (OS and device) and is logged as before
        assertArrayEquals(new String[] {"On Battery"}, category("EVT_Crit"));
        tick(SHUTDOWN, true);
        click(apply);
        // 7.1.2 must still be 4: Apply changes only the events selected now.
        waitForEngine(h, EVT + "7.1.1", "88", EVT + "7.1.4", "64", EVT + "7.1.2", "4");
    }
}
