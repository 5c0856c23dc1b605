package com.renvirel.paconsole.actions;

import static com.renvirel.paconsole.ConsoleHarness.clickLater;
import static com.renvirel.paconsole.ConsoleHarness.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.renvirel.paconsole.ConsoleHarness;
import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.view.OutputModule;
import com.renvirel.util.gui.datepicker.DatePicker;

import java.awt.Window;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.table.TableModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Actions → Control on one console against the engine stand-in: commands with their parameters,
 * and the schedule table (calendar dates, order by next run, removal, the duplicate warning).
 */
public class ControlJobsTest {
    private static final String E = ConsoleHarness.E;
    private static final String CMD = E + "10.2.3.3.1.";
    private static final String PARAM = E + "10.2.3.4.1.";
    private static final String SCHED = E + "10.2.3.6.1.";
    private static final String NUM_SCHED = E + "10.2.2.1.26.1";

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
    public void executeSendsTheParameterValuesAndActivate() throws Exception {
        OutputModule ctrl = showControl();
        JComboBox<?> commands = (JComboBox<?>) field(ctrl, "cbbCmd");
        Object execute = field(ctrl, "btnExecute");

        // Cancel while no command is chosen has nothing to discard
        ConsoleHarness.onEdt(() -> commands.setSelectedIndex(-1));
        click(field(field(ctrl, "editData"), "btnCancel"));

        // a command without parameters
        ConsoleHarness.onEdt(() -> commands.setSelectedIndex(0));
        click(execute);
        waitFor("Self Test activated", () -> "1".equals(h.engine.get(CMD + "3.1.1")));

        // a value above the parameter's maximum is refused and nothing is sent
        ConsoleHarness.onEdt(() -> commands.setSelectedIndex(1));
        assertEquals("3600", h.engine.get(PARAM + "6.1.2.1"));
        editParameter(ctrl, "5000");
        clickLater(execute);
        answer(Console.getLocalString("FORMAT_ERR_TITLE"), UIManager.getString("OptionPane.okButtonText"));
        assertEquals("60", h.engine.get(PARAM + "3.1.2.1"));
        assertFalse(h.engine.getRequestLog().contains("SET " + CMD + "3.1.2=1"));
        // and so is a daily schedule of it: no schedule row is sent
        int sent = h.engine.getRequestLog().size();
        ConsoleHarness.onEdt(() -> ((JRadioButton) field(ctrl, "rbDaily")).setSelected(true));
        clickLater(field(ctrl, "btnAddSched"));
        answer(Console.getLocalString("FORMAT_ERR_TITLE"), UIManager.getString("OptionPane.okButtonText"));
        ConsoleHarness.onEdt(() -> { });
        assertFalse(h.engine.getRequestLog().subList(sent, h.engine.getRequestLog().size()).stream()
                .anyMatch(l -> l.startsWith("SET " + SCHED)));

        editParameter(ctrl, "120");
        click(execute);
        waitFor("value and activation sent",
                () -> "120".equals(h.engine.get(PARAM + "3.1.2.1")) && "1".equals(h.engine.get(CMD + "3.1.2")));
    }

    @Test
    public void schedulesTakeCalendarDatesAreSortedByNextRunAndRemoved() throws Exception {
        OutputModule ctrl = showControl();
        clearSchedules(ctrl);
        JComboBox<?> commands = (JComboBox<?>) field(ctrl, "cbbCmd");
        JComboBox<?> weekdays = (JComboBox<?>) field(ctrl, "cbWeekly");
        Object add = field(ctrl, "btnAddSched");

        // weekly, on the weekday three days ahead
        Calendar ahead = Calendar.getInstance();
        ahead.add(Calendar.DATE, 3);
        int weekday = ahead.get(Calendar.DAY_OF_WEEK);
        onControlTab(ctrl, () -> {
            commands.setSelectedIndex(0);
            ((JRadioButton) field(ctrl, "rbWeekly")).setSelected(true);
            weekdays.setSelectedIndex(weekday - 1);
        });
        click(add);

        // once, on the 15th of next month, picked in the calendar
        onControlTab(ctrl, () -> ((JRadioButton) field(ctrl, "rbOnce")).setSelected(true));
        pickDate(field(ctrl, "calButtonOnce"), 1, "15");
        click(add);

        // daily, the command with a parameter
        onControlTab(ctrl, () -> {
            commands.setSelectedIndex(1);
            ((JRadioButton) field(ctrl, "rbDaily")).setSelected(true);
        });
        click(add);

        assertEquals("3", h.engine.get(NUM_SCHED));
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        assertRow(1, 1, 2, weekday);
        assertRow(2, 1, 0, next.get(Calendar.YEAR) * 10000 + (next.get(Calendar.MONTH) + 1) * 100 + 15);
        assertRow(3, 2, 1, 0);
        assertEquals(h.engine.get(PARAM + "3.1.2.1"), h.engine.get(SCHED + "4.1.3"));
        // tomorrow, in three days, next month
        waitFor("table sorted by next run", () -> Arrays.asList(3, 1, 2).equals(shownIndexes(ctrl)));

        // a one-time date in the past is refused
        onControlTab(ctrl, () -> ((JRadioButton) field(ctrl, "rbOnce")).setSelected(true));
        pickDate(field(ctrl, "calButtonOnce"), -1, "1");
        clickLater(add);
        answer(Console.getLocalString("Ctrl_InvalidDateTitle"), UIManager.getString("OptionPane.okButtonText"));
        assertEquals("3", h.engine.get(NUM_SCHED));

        // the same daily command again: the engine's conflict warning, no new row
        onControlTab(ctrl, () -> ((JRadioButton) field(ctrl, "rbDaily")).setSelected(true));
        click(add);
        answer(Console.getLocalString("Ctrl_DupEventTitle"), UIManager.getString("OptionPane.okButtonText"));
        assertEquals("3", h.engine.get(NUM_SCHED));

        // remove the weekly one: the others move up
        JTable table = (JTable) field(ctrl, "schedTable");
        ConsoleHarness.onEdt(() -> {
            int row = tableIndexes(ctrl).indexOf(1);
            table.setRowSelectionInterval(row, row);
            ((AbstractButton) field(ctrl, "btnRemSched")).doClick();
        });
        waitFor("weekly row removed", () -> "2".equals(h.engine.get(NUM_SCHED)) && shownIndexes(ctrl).size() == 2);
        assertRow(1, 1, 0, next.get(Calendar.YEAR) * 10000 + (next.get(Calendar.MONTH) + 1) * 100 + 15);
        assertEquals(Arrays.asList(2, 1), shownIndexes(ctrl));
    }

    @Test
    public void scheduleFrequencyIsSentAsItsCodeAndParameter() throws Exception {
        OutputModule ctrl = showControl();
        clearSchedules(ctrl);
        JComboBox<?> weekdays = (JComboBox<?>) field(ctrl, "cbWeekly");
        Object add = field(ctrl, "btnAddSched");
        ConsoleHarness.onEdt(() -> ((JComboBox<?>) field(ctrl, "cbbCmd")).setSelectedIndex(0));

        // weekly: Sunday is 1, Saturday 7
        for (int day : new int[] {0, 6}) {
            onControlTab(ctrl, () -> {
                ((JRadioButton) field(ctrl, "rbWeekly")).setSelected(true);
                weekdays.setSelectedIndex(day);
            });
            click(add);
        }
        // monthly: the day picked, as yyyymmdd
        onControlTab(ctrl, () -> ((JRadioButton) field(ctrl, "rbMonthly")).setSelected(true));
        pickDate(field(ctrl, "calButtonMonthly"), 1, "10");
        click(add);
        // daily: no parameter
        onControlTab(ctrl, () -> ((JRadioButton) field(ctrl, "rbDaily")).setSelected(true));
        click(add);

        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        assertRow(1, 1, 2, 1);
        assertRow(2, 1, 2, 7);
        assertRow(3, 1, 3, next.get(Calendar.YEAR) * 10000 + (next.get(Calendar.MONTH) + 1) * 100 + 10);
        assertRow(4, 1, 1, 0);
        waitFor("four rows shown", () -> shownIndexes(ctrl).size() == 4);
        TableModel model = ((JTable) field(ctrl, "schedTable")).getModel();
        List<Integer> indexes = shownIndexes(ctrl);
        String[] names = {null, "Weekly", "Weekly", "Monthly", "Daily"};
        for (int row = 0; row < 4; row++) {
            assertEquals(names[indexes.get(row)], model.getValueAt(row, 2));
        }
        clearSchedules(ctrl);
    }

    // ---------------------------------------------------------------- helpers

    /** Shows Actions → Control as a user does and returns the module. */
    private static OutputModule showControl() throws Exception {
        OutputModule ctrl = h.selectModule("Actions", "ModCtrl");
        JComboBox<?> commands = (JComboBox<?>) field(ctrl, "cbbCmd");
        int count = Integer.parseInt(h.engine.get(E + "10.2.2.1.19.1"));
        waitFor("Control shown with its commands", () -> ctrl.isShowing() && commands.getItemCount() == count);
        return ctrl;
    }

    /** Brings the control tab (where the schedule widgets are) to front and runs r, on the event thread. */
    private static void onControlTab(OutputModule ctrl, Runnable r) throws Exception {
        ConsoleHarness.onEdt(() -> {
            ((JTabbedPane) field(ctrl, "tabbedPane")).setSelectedIndex(0);
            r.run();
        });
    }

    /** Types a value into the first parameter's cell, as a user edits it. */
    private static void editParameter(OutputModule ctrl, String text) throws Exception {
        JTable parms = (JTable) field(ctrl, "parmsTable");
        ConsoleHarness.onEdt(() -> {
            parms.changeSelection(0, 1, false, false);
            parms.editCellAt(0, 1);
            ((JTextField) parms.getEditorComponent()).setText(text);
        });
    }

    /** Opens the calendar of a date field, moves by months and picks a day. */
    private static void pickDate(Object calendarButton, int months, String day) throws Exception {
        click(calendarButton);
        AtomicReference<DatePicker> picker = new AtomicReference<>();
        waitFor("calendar shown", () -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof DatePicker && w.isShowing()) {
                    picker.set((DatePicker) w);
                }
            }
            return picker.get() != null;
        });
        for (int i = 0; i < Math.abs(months); i++) {
            click(ConsoleHarness.find(picker.get().getContentPane(), AbstractButton.class, months > 0 ? ">" : "<"));
        }
        click(ConsoleHarness.find(picker.get().getContentPane(), AbstractButton.class, day));
        waitFor("calendar closed", () -> !picker.get().isShowing());
    }

    /** Schedule row s holds this command row, frequency and frequency parameter. */
    private static void assertRow(int s, int action, int freq, int freqParam) {
        assertEquals("action of " + s, String.valueOf(action), h.engine.get(SCHED + "3.1." + s));
        assertEquals("frequency of " + s, String.valueOf(freq), h.engine.get(SCHED + "6.1." + s));
        assertEquals("frequency parameter of " + s, String.valueOf(freqParam), h.engine.get(SCHED + "7.1." + s));
    }

    /** The engine's schedule rows in the order the table shows them, read on the event thread. */
    private static List<Integer> shownIndexes(OutputModule ctrl) throws Exception {
        AtomicReference<List<Integer>> rows = new AtomicReference<>();
        ConsoleHarness.onEdt(() -> rows.set(tableIndexes(ctrl)));
        return rows.get();
    }

    /** The engine's schedule rows in the order the table shows them; on the event thread only. */
    private static List<Integer> tableIndexes(OutputModule ctrl) {
        Object model = field(ctrl, "tblmodSched");
        List<Integer> rows = new ArrayList<>();
        try {
            Method index = model.getClass().getMethod("getSelectedIndex", int.class);
            index.setAccessible(true);
            for (int row = 0; row < ((TableModel) model).getRowCount(); row++) {
                rows.add((Integer) index.invoke(model, row));
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return rows;
    }

    /** Deletes every schedule from outside (as snmpset would); the engine's 1008 empties the table. */
    private static void clearSchedules(OutputModule ctrl) throws Exception {
        for (int s = Integer.parseInt(h.engine.get(NUM_SCHED)); s >= 1; s--) {
            h.set(SCHED + "2.1." + s, 6);
        }
        waitFor("no schedules shown", () -> shownIndexes(ctrl).isEmpty());
    }

    /** Waits for the dialog with this title and presses one of its buttons. */
    private static void answer(String title, String button) throws Exception {
        JDialog dialog = ConsoleHarness.dialog(title, 10000, title::equals);
        AbstractButton b = ConsoleHarness.find(dialog.getContentPane(), AbstractButton.class, button);
        assertNotNull(button + " in " + title, b);
        click(b);
        waitFor("dialog " + title + " closed", () -> !dialog.isShowing());
    }

    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        ConsoleHarness.waitFor(what, 10000, condition);
    }

    /** Clicks a button on the event thread. */
    private static void click(Object button) throws Exception {
        assertTrue(((AbstractButton) button).isEnabled());
        ConsoleHarness.onEdt(() -> ((AbstractButton) button).doClick());
    }
}
