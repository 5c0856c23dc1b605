package com.renvirel.paconsole.discovery;

import static com.renvirel.paconsole.ConsoleHarness.find;
import static com.renvirel.paconsole.ConsoleHarness.frame;
import static com.renvirel.paconsole.ConsoleHarness.onEdt;
import static com.renvirel.paconsole.ConsoleHarness.waitFor;
import static com.renvirel.paconsole.discovery.AddDeviceJobTest.clickLater;
import static com.renvirel.paconsole.discovery.AddDeviceJobTest.dialog;
import static com.renvirel.paconsole.discovery.AddDeviceJobTest.message;
import static com.renvirel.paconsole.discovery.AddDeviceJobTest.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvirel.paconsole.ConsoleHarness;
import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.view.pams.devicescan.DevcADProgressDlg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.EngineStandIn;

/**
 * The UPS console's Settings, Device, Autodiscover Remote Agents (DevcADOptionsDlg) against the
 * in-process engine stand-in and the card stand-ins on 127.0.0.2 (public) and 127.0.0.3
 * (private), port 161, which the engine does not know at first. Binds the card addresses (run
 * as root).
 */
public class ForceDiscoveryJobTest {
    private static final String E = ConsoleHarness.E;
    private static ConsoleHarness h;
    private static EngineStandIn card1;
    private static EngineStandIn card2;

    @BeforeClass
    public static void start() throws Exception {
        // Each card gets its own community, matching the two seeded below as the engine's
        // community list, so the scan needs both entries to reach both cards.
        card1 = ConsoleHarness.card("127.0.0.2", "public", "stubs/card1.tsv");
        card2 = ConsoleHarness.card("127.0.0.3", "private", "stubs/card2.tsv");
        h = ConsoleHarness.start();
        // the engine forgets both cards (remote rows 1 and 2); its last discovery settings
        h.set(E + "10.6.2.1.2.1", 6);
        h.set(E + "10.6.2.1.2.1", 6);
        h.set(E + "10.1.11.1.0", "127.0.0.2-3");
        h.set(E + "10.1.11.2.0", 2);
        h.set(E + "10.1.11.3.0", "public,private");
    }

    @AfterClass
    public static void stop() {
        card1.stop();
        card2.stop();
        h.stop();
    }

    @Test
    public void job3DialogShowsTheEngineSettingsAndScanRunsThem() throws Exception {
        // the Settings bar is built when the device is selected
        String devices = Console.getLocalString("CP_Mod_Devc");
        // Buttons are found by their localized text, so waitFor polls until the frame has built
        // them before anything is clicked.
        waitFor("the Devices button", 10000, () -> find(frame(), JToggleButton.class, devices) != null);
        JToggleButton device = find(frame(), JToggleButton.class, devices);
        onEdt(() -> device.doClick());
        String remoteLabel = Console.getLocalString("Syst_ForceDiscoveryRemote");
        waitFor("the Devices module", 10000, () -> find(frame(), AbstractButton.class, remoteLabel) != null);
        // clickLater rather than a direct click, so the test thread can go on to find the dialog
        // the click opens.
        clickLater(find(frame(), AbstractButton.class, remoteLabel));

        JDialog options = dialog(Console.getLocalString("Devc_ADRemote_OptionsDlgTitle"), 10000);
        // The dialog must show the seeded range, and the community list must keep the seeded
        // order, public then private.
        assertEquals("127.0.0.2-3", find(options, JTextField.class, null).getText());
        JList<?> communities = find(options, JList.class, null);
        List<Object> shown = new ArrayList<Object>();
        for (int i = 0; i < communities.getModel().getSize(); i++) {
            shown.add(communities.getModel().getElementAt(i));
        }
        assertEquals(Arrays.asList("public", "private"), shown);
        clickLater(find(options, AbstractButton.class, Console.getLocalString("Devc_ADRemote_Scan")));

        JProgressBar scanned = find(showing(DevcADProgressDlg.class), JProgressBar.class, null);
        waitFor("a scan of 2 addresses", 10000, () -> scanned.getMaximum() == 2);
        assertEquals("2 IP(s) scanned, 2 new remote devices found.", message("Autodiscovery complete", 20000));
        List<String> servers = new ArrayList<String>();
        // Walks remote rows upward from 1 until a row has no server value, collecting each
        // address; containsAll allows other rows to exist alongside the two cards.
        for (int rid = 1; h.engine.get(E + "10.6.2.1.3." + rid) != null; rid++) {
            servers.add(h.engine.get(E + "10.6.2.1.3." + rid));
        }
        assertTrue(servers.containsAll(Arrays.asList("127.0.0.2", "127.0.0.3")));
    }
}
