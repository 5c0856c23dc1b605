/*
 * Drives the Devices settings module on a harness console and checks each change against the
 * engine's values and its request log. Edits are made in the module's table models. applyUntil
 * then presses Apply until a condition holds, either an error dialog or the expected engine
 * values. Refused input is also checked to be absent from the log. pick() picks a device in the
 * status panel's combo and retries until the console reports it active, because the module works
 * on the active device. The harness is started once, so all tests share its device list.
 */
package com.renvirel.paconsole.settings;

import static com.renvirel.paconsole.ConsoleHarness.applyUntil;
import static com.renvirel.paconsole.ConsoleHarness.button;
import static com.renvirel.paconsole.ConsoleHarness.clickLater;
import static com.renvirel.paconsole.ConsoleHarness.field;
import static com.renvirel.paconsole.ConsoleHarness.onEdt;
import static com.renvirel.paconsole.settings.Ui.answer;
import static com.renvirel.paconsole.settings.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvirel.paconsole.ConsoleHarness;
import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.view.OutputModule;
import com.renvirel.paconsole.view.actions.RampTable;
import com.renvirel.paconsole.view.actions.ShedTable;
import com.renvirel.paconsole.view.settings.ModDevcAD;

import java.awt.Window;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Settings → Devices on the UPS console against the engine stand-in: variables checked by type
 * and applied, the Ramp and Shed tabs applied, local devices added, local discovery forced, and a
 * device that is not in service deleted.
 */
public class DevicesJobTest {
    private static final String E = ConsoleHarness.E;
    /**
     * A cell key is prefix + column + "." + device. For example, DEV + "5.3" is device 3's port as
     * the tests read it.
     */
    private static final String DEV = E + "10.2.2.1.";
    private static final String VAR = E + "10.2.3.1.1.";
    private static final String LOAD = E + "10.2.3.5.1.";

    private static ConsoleHarness h;
    private static OutputModule devc;

    @BeforeClass
    public static void start() throws Exception {
        h = ConsoleHarness.start();
        devc = h.selectModule("Settings", "ModDevc");
    }

    @AfterClass
    public static void stop() {
        h.stop();
    }

    @Test
    public void variablesAreCheckedByTypeThenApplied() throws Exception {
        // field reads a member by name. The Apply button sits inside the editData panel.
        JTable vars = (JTable) field(devc, "varTable");
        AbstractButton apply = (AbstractButton) field(field(devc, "editData"), "btnApply");
        pick(1);
        // Waits until both editable variables of device 1 are listed and the first row's name
        // matches the engine's.
        waitFor("editable variables listed", () -> vars.getRowCount() == 2
                && h.engine.get(VAR + "4.1.8").equals(onEdt(() -> vars.getValueAt(0, 0))));
        // The rows are found by name, so their order in the table does not matter.
        int level = row(vars.getModel(), h.engine.get(VAR + "4.1.8"));   // integer, "20 %"
        int date = row(vars.getModel(), h.engine.get(VAR + "4.1.9"));    // date, 20240115

        // "abc" in an integer variable must bring up the format error, and applyUntil keeps
        // pressing Apply until a dialog shows.
        applyUntil(apply, () -> vars.getModel().setValueAt("abc", level, 1), ConsoleHarness::dialogShowing);
        assertEquals(Console.getLocalString("FORMAT_INT_ERR_MSG"), answer("OK"));
        // The engine still holds 20, so the bad value was not sent.
        assertEquals("20", h.engine.get(VAR + "6.1.8"));

        // Both edits go out with one Apply. The condition waits for the shown text "25 %" in
        // column 7 and for the date in the compact digit form in column 6.
        applyUntil(apply, () -> {
            vars.getModel().setValueAt("25", level, 1);
            vars.getModel().setValueAt("Feb 20, 2025", date, 1);
        }, () -> "25 %".equals(h.engine.get(VAR + "7.1.8")) && "20250220".equals(h.engine.get(VAR + "6.1.9")));
        assertEquals("25", h.engine.get(VAR + "6.1.8"));
        // The log is checked for the exact request string, not for a part of it.
        assertFalse(h.engine.getRequestLog().contains("SET " + VAR + "6.1.8=abc"));
    }

    @Test
    public void rampAndShedTabsApply() throws Exception {
        // Takes the first RampTable and the first ShedTable found in the module.
        RampTable ramp = ConsoleHarness.find(devc, RampTable.class, null);
        ShedTable shed = ConsoleHarness.find(devc, ShedTable.class, null);
        pick(1);
        waitFor("loads listed", () -> ramp.getRowCount() == 2 && shed.getRowCount() == 2);

        // A negative value in ramp column 3 brings up the same integer format error.
        applyUntil(ramp.btnApply, () -> ramp.getModel().setValueAt("-5", 0, 3), ConsoleHarness::dialogShowing);
        assertEquals(Console.getLocalString("FORMAT_INT_ERR_MSG"), answer("OK"));
        applyUntil(ramp.btnApply, () -> {
            ramp.getModel().setValueAt("10", 0, 3);
            ramp.getModel().setValueAt("15", 1, 3);
        }, () -> "10".equals(h.engine.get(LOAD + "8.1.1")) && "15".equals(h.engine.get(LOAD + "8.1.2")));
        assertFalse(h.engine.getRequestLog().contains("SET " + LOAD + "8.1.1=-5"));

        // the engine's 1001 answers to the ramp SETs make the tables re-take the loads' values
        applyUntil(shed.btnApply, () -> {
            // Choosing "Turn Off After Delay" in column 2 is expected to store "1" in engine
            // column 9.
            shed.getModel().setValueAt("Turn Off After Delay", 0, 2);
            shed.getModel().setValueAt("30", 0, 3);
            shed.getModel().setValueAt("90", 1, 3);
        }, () -> "1".equals(h.engine.get(LOAD + "9.1.1")) && "30".equals(h.engine.get(LOAD + "11.1.1"))
                && "90".equals(h.engine.get(LOAD + "11.1.2")));
    }

    @Test
    public void addLocalDevicesDiscoverAndDeleteOneNotInService() throws Exception {
        // The delete button starts disabled while device 1 is in service.
        JComboBox<?> devices = h.console.getStatusPanel().getSelDevice().getJComboBox();
        AbstractButton delete = button(devc, Console.getLocalString("Devc_Delete"));
        assertFalse("device 1 is in service", delete.isEnabled());

        // two local devices: the port offered, then a port typed in; they come after the local ones
        int count = Integer.parseInt(h.engine.get(E + "10.2.1.0"));
        // This device sits at row 3 before the adds and must sit at row 5 after two adds, which
        // shows that each new local device is placed ahead of it.
        String firstRemote = h.engine.get(DEV + "10.3");
        // null keeps the port the dialog offers first, which the engine must then store as
        // /dev/ttyS0.
        addDevice(null);
        waitFor("device 3 added", () -> String.valueOf(count + 1).equals(h.engine.get(E + "10.2.1.0"))
                && devices.getItemCount() == 3);
        assertEquals("/dev/ttyS0", h.engine.get(DEV + "5.3"));
        // Device 3's column 15 must equal the value the engine holds at that key.
        assertEquals(h.engine.get(E + "10.1.9.2.1.3.1"), h.engine.get(DEV + "15.3"));
        addDevice("/dev/ttyUSB1");
        waitFor("device 4 added", () -> String.valueOf(count + 2).equals(h.engine.get(E + "10.2.1.0"))
                && devices.getItemCount() == 4);
        assertEquals("/dev/ttyUSB1", h.engine.get(DEV + "5.4"));
        assertEquals(firstRemote, h.engine.get(DEV + "10.5"));

        // Forcing local discovery asks for confirmation. Once it is answered with OK, the SET must
        // appear in the log.
        clickLater(button(devc, Console.getLocalString("Syst_ForceDiscoveryLocal")));
        assertEquals(Console.getLocalString("Syst_ForceConfirm"), answer("OK"));
        assertTrue(h.engine.getRequestLog().contains("SET " + E + "10.1.5.2.0=1"));

        // device 3 goes out of service; picked, it can be deleted
        String name = h.engine.get(DEV + "10.3");
        // Changes the engine value directly. The console must notice the change and show the name
        // followed by a space in the combo.
        h.set(DEV + "2.3", 2);
        waitFor("device 3 shown inactive", () -> devices.getItemAt(2).toString().startsWith(name + " "));
        pick(3);
        // Reselects index 2, which is device 3, until the console reports device 3 active. Only
        // then is Delete pressed, and it is pressed until the confirm dialog shows.
        ConsoleHarness.press("delete device 3", () -> {
            if (devices.getSelectedIndex() != 2) {
                devices.setSelectedIndex(2);
            }
            return h.console.getActiveDevice() == 3;
        }, delete, ConsoleHarness::dialogShowing);
        assertEquals(Console.getLocalString("Devc_ConfDel_Msg"), answer("Yes"));
        waitFor("device 3 deleted", () -> String.valueOf(count + 1).equals(h.engine.get(E + "10.2.1.0"))
                && devices.getItemCount() == 3);
        assertTrue(h.engine.getRequestLog().contains("SET " + DEV + "2.3=6"));
        // After the delete, the later local device has moved up to row 3.
        assertEquals("/dev/ttyUSB1", h.engine.get(DEV + "5.3"));
    }

    /**
     * Picks device d in the status panel's combo, as a user does, and waits for the console to show
     * it; picked again (the same entry too) while the console skips choices made as it re-reads its
     * device list.
     */
    private static void pick(int d) throws Exception {
        // Combo indexes are zero-based, so device d is at index d - 1.
        JComboBox<?> combo = h.console.getStatusPanel().getSelDevice().getJComboBox();
        // Sets the selection again on each try until the active device is d.
        ConsoleHarness.untilDone("device " + d + " active", () -> {
            combo.setSelectedIndex(d - 1);
            return null;
        }, () -> h.console.getActiveDevice() == d);
    }

    /** Add Device: keeps the first port and protocol offered, or types another port, then OK. */
    private static void addDevice(String port) throws Exception {
        clickLater(button(devc, Console.getLocalString("Devc_Add")));
        // The polling lambda returns the window it found through this reference.
        AtomicReference<ModDevcAD> dialog = new AtomicReference<>();
        waitFor("add device dialog", () -> {
            // Looks through every open window for a ModDevcAD that is showing.
            for (Window w : Window.getWindows()) {
                if (w instanceof ModDevcAD && w.isShowing()) {
                    dialog.set((ModDevcAD) w);
                    return true;
                }
            }
            return false;
        });
        JComboBox<?> ports = (JComboBox<?>) field(dialog.get(), "cbPorts");
        // A null port keeps the first port offered.
        if (port != null) {
            ConsoleHarness.onEdt(() -> ports.setSelectedItem(port));
        }
        clickLater(button(dialog.get(), Console.getLocalString("OK")));
        // Waits for the dialog to close, so the next step does not race it.
        waitFor("add device dialog closed", () -> !dialog.get().isShowing());
    }

    /** The row of this variable, once listed: the table is refilled when the variable table is re-read. */
    private static int row(TableModel model, String name) throws Exception {
        // A one-element array lets the lambda write the row. It stays -1 until the name is found,
        // and if a name appears twice the last row wins.
        int[] row = {-1};
        waitFor(name + " listed", () -> onEdt(() -> {
            for (int r = 0; r < model.getRowCount(); r++) {
                if (name.equals(model.getValueAt(r, 0))) {
                    row[0] = r;
                }
            }
            return row[0] >= 0;
        }));
        return row[0];
    }
}
