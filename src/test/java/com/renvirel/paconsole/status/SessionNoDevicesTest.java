/*
 * Starts the console against an engine whose device count is 0. It checks that the session still
 * reaches the connected state, that the device selector becomes ready, and that no device's values
 * are read.
 */
package com.renvirel.paconsole.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.renvirel.paconsole.ConsoleHarness;
import com.renvirel.paconsole.view.DeviceSelectionEntry;

import javax.swing.JComboBox;

import org.junit.Test;

/** An engine with no devices: the session still reaches its connected state, the list holds only the placeholder. */
public class SessionNoDevicesTest extends SessionRules {
    @Test
    public void noDevicesConnectsWithAnEmptyList() throws Exception {
        start(E + "10.2.1.0", "0");
        ConsoleHarness.waitFor("connected state", 15000, () -> console.getStatusPanel().getConnState() == 4);
        ConsoleHarness.waitFor("device list ready", 5000, () -> console.getStatusPanel().getSelDevice().isReady());
        JComboBox<?> combo = console.getStatusPanel().getSelDevice().getJComboBox();
        assertEquals(0, console.getNumDevs());
        // With zero devices the combo still holds exactly one entry, numbered 0, which is the
        // placeholder.
        assertEquals(1, combo.getItemCount());
        assertEquals(0, ((DeviceSelectionEntry) combo.getItemAt(0)).getNum());
        assertFalse(engine.getRequestLog().contains("GET " + E + "10.2.2.1.10.1")); // no device read
    }
}
