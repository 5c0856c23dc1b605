/*
 * Drives the Actions → Loads module of a console started by ConsoleHarness, whose engine values
 * and request log the tests read back. Outlets and the main load are switched, outlets renamed,
 * and load groups created, edited, switched and deleted. Each action is a button press on the
 * event thread, followed by polling until both the shown cell and the engine value agree, because
 * the tabs refill their tables off the event thread. One harness, the module and its two tabs are
 * set up once in start and shared by all three tests.
 */
package com.renvirel.paconsole.actions;

import static com.renvirel.paconsole.ConsoleHarness.clickLater;
import static com.renvirel.paconsole.ConsoleHarness.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.renvirel.paconsole.ConsoleHarness;
import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.view.OutputModule;

import java.awt.Window;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Actions → Loads on one console against the engine stand-in: the main load and the outlets
 * switched through the engine's answers, outlet names, and load groups.
 */
public class LoadJobsTest {
    private static final String E = ConsoleHarness.E;
    /**
     * Outlet columns used here: 2 is the state (1 off, 2 on), 4 the control that switchOutlet
     * sends, 5 the name and 12 the group number (0 for none). Each is followed by ".1." and the
     * outlet number.
     */
    private static final String LOAD = E + "10.2.3.5.1.";
    /**
     * Group columns used here: 3 is the name, 4 the description and 6 the control (1 off, 2 on),
     * each followed by ".1." and the group number.
     */
    private static final String GROUP = E + "10.2.3.7.1.";
    /**
     * Holds 1 while the main load is off and 2 while it is on.
     */
    private static final String MAIN_STATE = E + "10.2.4.1.1.1";
    private static final String NUM_GROUPS = E + "10.2.2.1.27.1";
    /**
     * The title shared by the New and Edit group dialogs.
     */
    private static final String EDIT_GROUP = "Edit Load Group";

    /**
     * The harness, the module and its two tabs are static so every test works on the same console
     * and engine.
     */
    private static ConsoleHarness h;
    private static OutputModule module;
    private static Object loadsTab;
    private static Object groupTab;

    @BeforeClass
    public static void start() throws Exception {
        h = ConsoleHarness.start();
        // the module reads its loads when first shown: after the device list and variable table
        waitFor("tables read", () -> h.console.isSysReady() && h.console.getStatusPanel().getSelDevice().isReady()
                && h.console.getGlobalVarTable().isReady());
        module = h.selectModule("Actions", "ModLoad");
        loadsTab = field(module, "loadsTab");
        groupTab = field(module, "groupTab");
        // The engine starts with two outlets and one group; until both tables reach those counts,
        // row indexes used by the tests would miss.
        waitFor("loads shown", () -> module.isShowing() && loads().getRowCount() == 2 && groups().getRowCount() == 1);
    }

    @AfterClass
    public static void stop() {
        h.stop();
    }

    @Test
    public void mainLoadAndOutletsSwitchThroughTheEngine() throws Exception {
        showTab(0);
        // Each outlet is switched off, on and cycled. A cycle sends control 3 and is seen as OFF
        // and then ON again, so the two states are polled in that order.
        for (int l = 1; l <= 2; l++) {
            switchOutlet(l, "offBtn");
            waitForOutlet(l, "OFF", "1");
            switchOutlet(l, "onBtn");
            waitForOutlet(l, "ON", "2");
            switchOutlet(l, "cycleBtn");
            waitForOutlet(l, "OFF", "1");
            waitForOutlet(l, "ON", "2");
        }

        Object main = field(loadsTab, "mainCtrl");
        JLabel mainState = (JLabel) field(main, "lblState");
        String title = Console.getLocalString("Load_ConfMainCntl_Title");
        String yes = UIManager.getString("OptionPane.yesButtonText");
        // off (confirmed) turns the outlets off too
        clickLater(field(main, "btnOff"));
        answer(title, yes);
        waitFor("main load off", () -> "OFF".equals(mainState.getText()) && "1".equals(h.engine.get(MAIN_STATE)));
        // Switching the main load off also drives both outlets to OFF in the table and in the
        // engine.
        waitForOutlet(1, "OFF", "1");
        waitForOutlet(2, "OFF", "1");
        // On asks for no confirmation, so a plain click is enough.
        click(field(main, "btnOn"));
        waitFor("main load on", () -> "ON".equals(mainState.getText()) && "2".equals(h.engine.get(MAIN_STATE)));
        clickLater(field(main, "btnCycle"));
        answer(title, yes);
        waitFor("main load cycled off", () -> "OFF".equals(mainState.getText()));
        waitFor("main load back on", () -> "ON".equals(mainState.getText()) && "2".equals(h.engine.get(MAIN_STATE)));
    }

    @Test
    public void outletNamesApplyAndLoadGroupsAreMadeEditedSwitchedAndDeleted() throws Exception {
        // outlet names
        showTab(0);
        // Both edits stay in the cell editors until Apply sends them together.
        rename(0, "Server A");
        rename(1, "Switch B");
        // Row 1 is selected first so that Apply is enabled when pressed.
        press(loads(), 1, (AbstractButton) field(field(loadsTab, "editData"), "btnApply"),
                () -> "Server A".equals(h.engine.get(LOAD + "5.1.1")) && "Switch B".equals(h.engine.get(LOAD + "5.1.2")));
        waitForCell(loads(), 0, 3, "Server A");
        waitForCell(loads(), 1, 3, "Switch B");

        // New: an empty name is refused, then a group with outlet 2
        showTab(1);
        // The press completes once the Edit Load Group dialog shows.
        press(groups(), 0, (AbstractButton) field(groupTab, "newBtn"), showing(EDIT_GROUP));
        JDialog dialog = dialog(EDIT_GROUP);
        // Saving with an empty name raises an error dialog, and the group dialog must remain open
        // afterwards.
        clickLater(field(dialog, "saveButton"));
        answer(Console.getLocalString("Load_Grp_ErrTitle"), UIManager.getString("OptionPane.okButtonText"));
        assertTrue(dialog.isShowing());
        ConsoleHarness.onEdt(() -> {
            ((JTextField) field(dialog, "nameField")).setText("Group B");
            ((JTextField) field(dialog, "descField")).setText("Outlet 2 only");
            // vLoads holds one checkbox per offered outlet; the first one is asserted to carry the
            // label 2.
            @SuppressWarnings("unchecked")
            List<JCheckBox> boxes = (List<JCheckBox>) field(dialog, "vLoads");
            assertEquals("2", boxes.get(0).getText());
            boxes.get(0).setSelected(true);
            ((AbstractButton) field(dialog, "saveButton")).doClick();
        });
        // The new group gets index 2, and outlet 2's group column switches to 2.
        waitFor("group 2 made", () -> "2".equals(h.engine.get(NUM_GROUPS)) && "1".equals(h.engine.get(GROUP + "2.1.2"))
                && "Group B".equals(h.engine.get(GROUP + "3.1.2")) && "2".equals(h.engine.get(LOAD + "12.1.2")));
        // The expected group state is read once from outlet 2's current engine state, before the
        // wait.
        String state = "2".equals(h.engine.get(LOAD + "2.1.2")) ? "On" : "Off";
        waitFor("group 2 listed with the engine's state",
                () -> groups().getRowCount() == 2 && state.equals(cell(groups(), 1, 1)));
        waitForCell(groups(), 1, 2, "Outlet 2 only");
        waitForCell(loads(), 1, 3, "Switch B");
        // Column 2 of the outlet table shows the name of the outlet's group.
        waitForCell(loads(), 1, 2, "Group B");

        // Edit
        pressOnGroup(1, "editBtn", showing(EDIT_GROUP));
        // Looks up the dialog that the edit button opened.
        JDialog edit = dialog(EDIT_GROUP);
        ConsoleHarness.onEdt(() -> {
            ((JTextField) field(edit, "nameField")).setText("Switches");
            ((JTextField) field(edit, "descField")).setText("Network switch outlet");
            ((AbstractButton) field(edit, "saveButton")).doClick();
        });
        waitFor("group 2 edited", () -> "Switches".equals(h.engine.get(GROUP + "3.1.2"))
                && "Network switch outlet".equals(h.engine.get(GROUP + "4.1.2")));
        // Column 0 of the group table holds the group's name.
        waitFor("edit shown", () -> "Switches".equals(cell(groups(), 1, 0)));

        // group On and Off
        pressOnGroup(1, "onBtn", sent(GROUP + "6.1.2", 2));
        // Switching group 2 on also switches its only member, outlet 2.
        waitFor("group 2 on", () -> "On".equals(cell(groups(), 1, 1)) && "2".equals(h.engine.get(LOAD + "2.1.2")));
        pressOnGroup(1, "offBtn", sent(GROUP + "6.1.2", 1));
        waitFor("group 2 off", () -> "Off".equals(cell(groups(), 1, 1)) && "1".equals(h.engine.get(LOAD + "2.1.2")));

        // Delete (confirmed): outlet 2 leaves the group
        pressOnGroup(1, "deleteBtn", showing(Console.getLocalString("Load_ConfDel_Title")));
        // Deletion needs a Yes in the confirmation dialog.
        answer(Console.getLocalString("Load_ConfDel_Title"), UIManager.getString("OptionPane.yesButtonText"));
        // Deleting the group drops the count to 1 and returns outlet 2 to group 0.
        waitFor("group 2 deleted", () -> "1".equals(h.engine.get(NUM_GROUPS)) && "0".equals(h.engine.get(LOAD + "12.1.2"))
                && groups().getRowCount() == 1);
    }

    @Test
    public void groupStateIsOnWhenAllItsLoadsAreOnOffWhenAllOffElseMixed() throws Exception {
        // outlet 2 joins group 1, as the engine reports it (snmpset from outside)
        h.set(LOAD + "12.1.2", 1);
        // The finally block puts outlet 2 back into group 0 even if an assertion fails, so the
        // other tests' group counts still hold.
        try {
            showTab(1);
            // Group 1 now holds both outlets, so On sets both engine states to 2.
            pressOnGroup(0, "onBtn", sent(GROUP + "6.1.1", 2));
            waitFor("all on", () -> "On".equals(cell(groups(), 0, 1))
                    && "2".equals(h.engine.get(LOAD + "2.1.1")) && "2".equals(h.engine.get(LOAD + "2.1.2")));

            showTab(0);
            // With only outlet 2 off, the group shows Mixed rather than On or Off.
            switchOutlet(2, "offBtn");
            waitFor("mixed", () -> "Mixed".equals(cell(groups(), 0, 1)));

            showTab(1);
            pressOnGroup(0, "offBtn", sent(GROUP + "6.1.1", 1));
            waitFor("all off", () -> "Off".equals(cell(groups(), 0, 1))
                    && "1".equals(h.engine.get(LOAD + "2.1.1")));
        } finally {
            // Restores the engine value set before the try block.
            h.set(LOAD + "12.1.2", 0);
        }
    }

    // ---------------------------------------------------------------- helpers

    private static JTable loads() {
        // The outlet table sits inside a display panel of the loads tab.
        Object display = field(loadsTab, "displayTable");
        return (JTable) field(display, "table");
    }

    private static JTable groups() {
        return (JTable) field(groupTab, "table");
    }

    private static void showTab(int index) throws Exception {
        ConsoleHarness.onEdt(() -> ((JTabbedPane) field(module, "tabbedPane")).setSelectedIndex(index));
    }

    /** Selects outlet l's row and presses On, Off or Cycle under the table. */
    private static void switchOutlet(int l, String button) throws Exception {
        // Maps the button to its control value: 1 off, 2 on, 3 cycle.
        int control = "offBtn".equals(button) ? 1 : "onBtn".equals(button) ? 2 : 3;
        // Table rows are zero-based while outlet numbers start at 1.
        press(loads(), l - 1, (AbstractButton) field(loadsTab, button), sent(LOAD + "4.1." + l, control));
    }

    /** The outlet's row shows the state and the engine holds it. */
    private static void waitForOutlet(int l, String shown, String stored) throws Exception {
        waitFor("outlet " + l + " " + shown, () -> shown.equals(cell(loads(), l - 1, 1))
                && stored.equals(h.engine.get(LOAD + "2.1." + l)));
    }

    /** Types a new description into an outlet's cell. */
    private static void rename(int row, String name) throws Exception {
        ConsoleHarness.onEdt(() -> {
            JTable table = loads();
            table.changeSelection(row, 3, false, false);
            // editCellAt must come after changeSelection so that getEditorComponent returns the
            // editor of this cell.
            table.editCellAt(row, 3);
            ((JTextField) table.getEditorComponent()).setText(name);
        });
    }

    /** Selects a group's row and presses a button of the group tab, until done. */
    private static void pressOnGroup(int row, String button, Callable<Boolean> done) throws Exception {
        press(groups(), row, (AbstractButton) field(groupTab, button), done);
    }

    /** Selects a table row and presses a button that the selection enables, as a user does, until done. */
    private static void press(JTable table, int row, AbstractButton button, Callable<Boolean> done) throws Exception {
        // The label names the button and row for failure messages.
        ConsoleHarness.press("press " + button.getText() + " on row " + row, ConsoleHarness.row(table, row), button, done);
    }

    /** True once the engine has received (another) SET of this value. */
    private static Callable<Boolean> sent(String oid, int value) {
        // Matches the exact log line for this OID and value.
        String set = "SET " + oid + "=" + value;
        // The baseline is counted when sent() is called, which is before press clicks the button.
        // A repeat of an earlier identical SET, such as group 1's Off from an earlier test,
        // therefore still counts as new.
        long before = h.engine.getRequestLog().stream().filter(set::equals).count();
        return () -> h.engine.getRequestLog().stream().filter(set::equals).count() > before;
    }

    /** True while a dialog with this title shows. */
    private static Callable<Boolean> showing(String title) {
        return () -> {
            for (Window w : Window.getWindows()) {
                // Matches only dialogs that are showing, so a closed dialog with the same title is
                // ignored.
                if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
                    return true;
                }
            }
            return false;
        };
    }

    /** The showing dialog with this title. */
    private static JDialog dialog(String title) throws Exception {
        // Waits up to 10000 for a dialog whose title equals this one.
        return ConsoleHarness.dialog(title, 10000, title::equals);
    }

    /** Waits for the dialog with this title and presses one of its buttons. */
    private static void answer(String title, String button) throws Exception {
        JDialog dialog = dialog(title);
        AbstractButton b = ConsoleHarness.find(dialog.getContentPane(), AbstractButton.class, button);
        assertNotNull(button + " in " + title, b);
        click(b);
        // The dialog must close before the next step, or a later lookup could find it again.
        waitFor("dialog " + title + " closed", () -> !dialog.isShowing());
    }

    private static void waitForCell(JTable table, int row, int column, String expected) throws Exception {
        waitFor(expected + " in row " + row, () -> expected.equals(cell(table, row, column)));
    }

    /** A cell's value, null while the row is missing (the tabs refill their tables off the event thread). */
    private static Object cell(JTable table, int row, int column) throws Exception {
        // The value is read on the event thread and handed back through the AtomicReference.
        AtomicReference<Object> value = new AtomicReference<>();
        ConsoleHarness.onEdt(() -> {
            try {
                value.set(table.getValueAt(row, column));
            } catch (IndexOutOfBoundsException e) {
                // A missing row yields null instead of an exception, so a waitFor keeps polling
                // while a table is refilled.
                value.set(null);
            }
        });
        return value.get();
    }

    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Every wait in these tests uses the same 10000 limit.
        ConsoleHarness.waitFor(what, 10000, condition);
    }

    /** Clicks a button on the event thread. */
    private static void click(Object button) throws Exception {
        // doClick on a disabled button does nothing, so enablement is asserted first to fail fast.
        assertTrue(((AbstractButton) button).isEnabled());
        ConsoleHarness.onEdt(() -> ((AbstractButton) button).doClick());
    }
}
