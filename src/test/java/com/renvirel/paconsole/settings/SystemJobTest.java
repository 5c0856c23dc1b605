package com.renvirel.paconsole.settings;

import static com.renvirel.paconsole.ConsoleHarness.button;
import static com.renvirel.paconsole.ConsoleHarness.click;
import static com.renvirel.paconsole.ConsoleHarness.clickLater;
import static com.renvirel.paconsole.ConsoleHarness.field;
import static com.renvirel.paconsole.settings.Ui.answer;
import static com.renvirel.paconsole.settings.Ui.close;
import static com.renvirel.paconsole.settings.Ui.dialog;
import static com.renvirel.paconsole.settings.Ui.fill;
import static com.renvirel.paconsole.settings.Ui.selectAndClickLater;
import static com.renvirel.paconsole.settings.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvirel.paconsole.ConsoleHarness;
import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.view.OutputModule;
import com.renvirel.paconsole.view.settings.RemoteLogPanel;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Settings → System on the UPS console against the engine stand-in: shutdown type and scope,
 * startup discovery and the auto-update trap interval, Write config, and remote syslog servers
 * New, Edit and Delete with a bad address refused.
 */
public class SystemJobTest {
    private static final String E = ConsoleHarness.E;
    /**
     * Shutdown request and hibernate keys, read back from the engine as text after each Apply.
     */
    private static final String SHUTDOWN_REQ = E + "10.1.2.5.0";
    private static final String HIBERNATE = E + "10.1.4.2.0";
    /**
     * Syslog table prefix: the tests append a column and then a row, with column 3 the host and
     * column 4 the port, as the saves show.
     */
    private static final String SYSLOG = E + "17.2.1.";

    private static ConsoleHarness h;
    private static OutputModule syst;
    private static AbstractButton apply;

    @BeforeClass
    public static void start() throws Exception {
        h = ConsoleHarness.start();
        syst = h.selectModule("Settings", "ModSyst");
        // Apply sits inside the module's editData object, so it is reached through two field
        // lookups and shared by all tests.
        apply = (AbstractButton) field(field(syst, "editData"), "btnApply");
    }

    @AfterClass
    public static void stop() {
        h.stop();
    }

    @Test
    public void shutdownTypeAndScopeApply() throws Exception {
        Object shutdown = field(syst, "panelShutdown");
        // the type buttons are laid out on Windows only; an engine that can hibernate enables them
        h.set(E + "10.1.4.1.0", 1);
        AbstractButton hibernation = (AbstractButton) field(shutdown, "btnShutdownHibernation");
        AbstractButton full = (AbstractButton) field(shutdown, "btnShutdownFull");
        // Waiting here keeps the clicks from landing on buttons that are still disabled.
        waitFor("hibernation offered", hibernation::isEnabled);
        AbstractButton oneDevice = button(syst, Console.getLocalString("Syst_SDOneDev"));
        AbstractButton allDevices = button(syst, Console.getLocalString("Syst_SDAllDevs"));

        click(hibernation);
        click(oneDevice);
        click(apply);
        // Hibernation with one device is stored as 1 in the hibernate key and 2 in the shutdown
        // request key; the second Apply below flips both values.
        waitFor("hibernation, one device", () -> "1".equals(h.engine.get(HIBERNATE)) && "2".equals(h.engine.get(SHUTDOWN_REQ)));

        click(full);
        click(allDevices);
        click(apply);
        waitFor("full shutdown, all devices", () -> "2".equals(h.engine.get(HIBERNATE)) && "1".equals(h.engine.get(SHUTDOWN_REQ)));
    }

    @Test
    public void discoveryAndAutoUpdateApply() throws Exception {
        JCheckBox autoUpdate = (JCheckBox) field(syst, "cbEnableAUTrap");
        JCheckBox startupDiscovery = (JCheckBox) field(syst, "cbEnableStartupDisc");
        JFormattedTextField minutes = (JFormattedTextField) field(syst, "ftfAUTrapIntvl");
        // Start state from the engine: auto-update off and startup discovery on, with the
        // discovery key at 1.
        waitFor("engine values shown", () -> !autoUpdate.isSelected() && startupDiscovery.isSelected());
        assertEquals("1", h.engine.get(E + "10.1.5.4.0"));

        click(autoUpdate);
        ConsoleHarness.onEdt(() -> minutes.setText("30"));
        // Enter is posted on a later task so answer can close the warning from this thread; 30 is
        // below the 60-minute floor that the message states.
        SwingUtilities.invokeLater(minutes::postActionEvent); // Enter
        assertEquals("The value needs to be greater than 60min.", answer("OK"));
        // each Apply is one event-thread task, again until applied: a value the engine sends in the
        // meantime sets its box again
        ConsoleHarness.applyUntil(apply, () -> {
            ConsoleHarness.tick(autoUpdate, true);
            minutes.setText("90");
            ConsoleHarness.tick(startupDiscovery, false);
        }, () -> "90".equals(h.engine.get(E + "10.1.2.12.0")) && "2".equals(h.engine.get(E + "10.1.5.4.0")));

        // Auto-update off writes 0 as the interval and discovery on writes 1, the reverse of the
        // 90 and 2 written in the step above.
        ConsoleHarness.applyUntil(apply, () -> {
            ConsoleHarness.tick(autoUpdate, false);
            ConsoleHarness.tick(startupDiscovery, true);
        }, () -> "0".equals(h.engine.get(E + "10.1.2.12.0")) && "1".equals(h.engine.get(E + "10.1.5.4.0")));
    }

    @Test
    public void writeConfig() throws Exception {
        clickLater(button(syst, Console.getLocalString("Syst_WriteConfig")));
        // The confirmation names the config file; the SET of 1 is then looked for in the request
        // log rather than as a stored value.
        assertTrue(answer("OK").contains("paconfig.ini"));
        waitFor("write config set", () -> h.engine.getRequestLog().contains("SET " + E + "10.1.2.14.0=1"));
    }

    @Test
    public void syslogServersNewEditDeleteRefusingABadAddress() throws Exception {
        RemoteLogPanel syslog = ConsoleHarness.find(syst, RemoteLogPanel.class, null);
        JTable table = ConsoleHarness.find(syslog, JTable.class, null);
        // No syslog servers at the start, so the first saved entry becomes row 1.
        assertEquals("0", h.engine.get(E + "17.1.0"));

        clickLater(button(syslog, "New"));
        JDialog add = dialog("Add Entry");
        // 300 is outside an IPv4 octet's 0..255 range, so Save shows the error and the dialog
        // stays open to be filled again.
        fill(add, "300.1.2.3");
        clickLater(button(add, Console.getLocalString("SAVE")));
        assertTrue(answer("OK").startsWith("Invalid IP entered: 300.1.2.3"));
        fill(add, "127.0.0.7");
        // Only the host is filled here, and this row is later checked to have port 514.
        close(add, Console.getLocalString("SAVE"));
        clickLater(button(syslog, "New"));
        add = dialog("Add Entry");
        // A host name is accepted as well, this time with its own port.
        fill(add, "webcard-1", "1514");
        close(add, Console.getLocalString("SAVE"));
        // a row's host and port are SET from their own threads, after the row is counted
        waitFor("two servers", () -> "2".equals(h.engine.get(E + "17.1.0")) && table.getRowCount() == 2
                && "webcard-1".equals(h.engine.get(SYSLOG + "3.2")) && "1514".equals(h.engine.get(SYSLOG + "4.2")));
        assertEquals("127.0.0.7", h.engine.get(SYSLOG + "3.1"));
        assertEquals("514", h.engine.get(SYSLOG + "4.1"));

        selectAndClickLater(table, 0, button(syslog, "Edit"));
        JDialog edit = dialog("Edit Entry");
        // Passes null for the host and 5514 for the port; only the port is then checked on the
        // engine.
        fill(edit, null, "5514");
        close(edit, Console.getLocalString("SAVE"));
        waitFor("server edited", () -> "5514".equals(h.engine.get(SYSLOG + "4.1")));

        selectAndClickLater(table, 0, button(syslog, "Delete"));
        assertEquals(Console.getLocalString("Syst_Remotelog_Deletion_Msg"), answer("Yes"));
        // Deleting row 1 leaves one server, and both the engine and the table renumber it:
        // webcard-1 moves from key 3.2 to 3.1.
        waitFor("server deleted", () -> "1".equals(h.engine.get(E + "17.1.0")) && table.getRowCount() == 1);
        assertEquals("webcard-1", h.engine.get(SYSLOG + "3.1"));
        assertEquals("webcard-1", table.getValueAt(0, 0));
    }
}
