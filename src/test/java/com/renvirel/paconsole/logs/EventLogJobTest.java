package com.renvirel.paconsole.logs;

import static com.renvirel.paconsole.ConsoleHarness.button;
import static com.renvirel.paconsole.ConsoleHarness.click;
import static com.renvirel.paconsole.ConsoleHarness.clickLater;
import static com.renvirel.paconsole.ConsoleHarness.field;
import static com.renvirel.paconsole.ConsoleHarness.onEdt;
import static com.renvirel.paconsole.logs.LogsUi.answer;
import static com.renvirel.paconsole.logs.LogsUi.day;
import static com.renvirel.paconsole.logs.LogsUi.dialog;
import static com.renvirel.paconsole.logs.LogsUi.local;
import static com.renvirel.paconsole.logs.LogsUi.pickDate;
import static com.renvirel.paconsole.logs.LogsUi.sets;
import static com.renvirel.paconsole.logs.LogsUi.waitFor;
import static com.renvirel.paconsole.logs.LogsUi.yyyymmdd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvirel.paconsole.ConsoleHarness;
import com.renvirel.paconsole.model.LogRecord;
import com.renvirel.paconsole.view.OutputModule;

import java.awt.Window;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Logs, Event Log against the engine stand-in: retrieve with a record count, calendar dates and a
 * category, a count out of range refused, print, clear and the options dialog.
 */
public class EventLogJobTest {
    /**
     * Filter values go under FILTER: 2.0 takes the record count, 3.0 the start date and 4.0 the
     * end date, as the assertions below check. Each retrieve is a SET of RETRIEVE.
     */
    private static final String E = ConsoleHarness.E;
    private static final String EVT = E + "10.2.3.2.1.";
    private static final String FILTER = E + "11.2.2.3.";
    private static final String RETRIEVE = E + "11.2.2.1.0";

    /**
     * Shared by the test and every helper; set once in `start` and only read afterwards.
     */
    private static ConsoleHarness h;
    private static OutputModule elog;

    /**
     * Opens the Event Log through its control-panel button and waits until it is the current
     * module, so `elog` is the module that is actually shown.
     */
    @BeforeClass
    public static void start() throws Exception {
        h = ConsoleHarness.start();
        LogsUi.open(h, "ModELog");
        elog = h.console.getModule("ModELog");
    }

    @AfterClass
    public static void stop() {
        h.stop();
    }

    @Test
    public void retrievesWithCountDatesAndCategoryThenPrintsClearsAndSetsOptions() throws Exception {
        // four records: a warning and an offline event raised, then both cleared (normal)
        String warning = h.engine.get(EVT + "4.1.2");
        String offline = h.engine.get(EVT + "4.1.4");
        String warningClr = h.engine.get(EVT + "5.1.2");
        String offlineClr = h.engine.get(EVT + "5.1.4");
        // Both events are raised before either is cleared. The log therefore holds warning,
        // offline, warningClr, offlineClr in that order, which makes the two clears the newest
        // pair.
        h.set(EVT + "6.1.2", 1);
        h.set(EVT + "6.1.4", 1);
        h.set(EVT + "6.1.2", 2);
        h.set(EVT + "6.1.4", 2);
        List<String> all = Arrays.asList(warning, offline, warningClr, offlineClr);

        retrieve();
        // Uses `containsAll`, not `equals`, since the table may hold records other than these
        // four.
        waitFor("all records", () -> messages().containsAll(all));

        // the newest two only (records come oldest first: nothing follows these two)
        count("2");
        retrieve();
        waitFor("the newest two", () -> messages().containsAll(Arrays.asList(warningClr, offlineClr)));
        // With a count of 2, the table holds exactly the two clears and nothing older.
        assertEquals(2, messages().size());
        assertEquals("SET " + FILTER + "2.0=2", last(sets(h, FILTER + "2.0")));

        // a count above the engine's log size (512) is refused and nothing is asked
        count("600");
        // Counts the retrieves sent so far, so the assertion after the next retrieve can prove
        // that the refused press sent none.
        int retrieves = sets(h, RETRIEVE).size();
        // Pressed with `clickLater`, as with every button here that raises a box. The box is then
        // answered with OK, and its message is checked.
        clickLater(button(elog, local("ELog_Retrieve")));
        assertEquals(local("ELog_BadRecs_Msg"), answer(UIManager.getString("OptionPane.okButtonText")));
        // Puts the count back in range; otherwise every later retrieve would be refused.
        count("20");

        // one category: picking it ticks the type filter
        click(button(elog, local("EVT_Warn")));
        assertTrue(((AbstractButton) field(elog, "cbTypeFilter")).isSelected());
        retrieve();
        // nothing was asked for the refused count: the engine got this retrieve only
        assertEquals(retrieves + 1, sets(h, RETRIEVE).size());
        // The refused value never reached the engine as a count.
        assertTrue(sets(h, FILTER + "2.0").stream().noneMatch(s -> s.endsWith("=600")));
        waitFor("the warning only", () -> messages().equals(Arrays.asList(warning)));
        assertEquals(Integer.parseInt(h.engine.get(EVT + "3.1.2")), records().get(0).getType());
        click(button(elog, local("EVT_Offl")));
        retrieve();
        waitFor("the offline event only", () -> messages().equals(Arrays.asList(offline)));
        assertEquals(Integer.parseInt(h.engine.get(EVT + "3.1.4")), records().get(0).getType());

        // dates from the calendar: from tomorrow finds nothing, today to today finds them all
        click(field(elog, "cbTypeFilter"));
        DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
        pickDate(field(elog, "calButtonStart"), day(1));
        assertEquals(df.format(day(1).getTime()), ((JFormattedTextField) field(elog, "ftfStartFilter")).getText());
        assertTrue(((AbstractButton) field(elog, "cbStartFilter")).isSelected());
        int answers = h.engine.getLogAnswers();
        retrieve();
        // The start date goes out as yyyymmdd. For example, if tomorrow is 5 March 2024, the line
        // must end with "=20240305".
        waitFor("start date sent", () -> last(sets(h, FILTER + "3.0")).endsWith("=" + yyyymmdd(day(1))));
        waitFor("retrieve answered", () -> h.engine.getLogAnswers() > answers);
        assertEquals(0, records().size());
        // Today to today covers all four records, which were all raised during this run.
        pickDate(field(elog, "calButtonStart"), day(0));
        pickDate(field(elog, "calButtonEnd"), day(0));
        retrieve();
        waitFor("today's records", () -> messages().containsAll(all));
        assertTrue(last(sets(h, FILTER + "4.0")).endsWith("=" + yyyymmdd(day(0))));

        // Print hands the table to the print dialog (with no printer the JDK says so)
        click(button(elog, local("PRINT")));
        // The lambda cannot assign a local variable, so the found dialog is passed out through
        // this holder.
        AtomicReference<JDialog> shown = new AtomicReference<>();
        waitFor("print dialog", () -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    shown.set((JDialog) w);
                    return true;
                }
            }
            return false;
        });
        // A dialog containing a `JOptionPane` is the no-printer message and is answered with OK.
        // Any other dialog is the print dialog and is cancelled.
        if (ConsoleHarness.find(shown.get(), JOptionPane.class, null) != null) {
            answer(UIManager.getString("OptionPane.okButtonText"));
        } else {
            clickLater(button(shown.get(), UIManager.getString("OptionPane.cancelButtonText")));
        }
        waitFor("print dialog closed", () -> !shown.get().isShowing());

        // Clear asks first, empties the table and the engine's event log
        clickLater(button(elog, local("ELog_Clear")));
        assertEquals(local("CONFIRM_CLEARLOG"), answer(UIManager.getString("OptionPane.yesButtonText")));
        waitFor("table emptied", () -> records().isEmpty());
        // The clear is sent as 1 on 11.2.2.2.0.
        waitFor("clear sent", () -> sets(h, E + "11.2.2.2.0").contains("SET " + E + "11.2.2.2.0=1"));
        retrieve();
        // After the clear, the engine logs the clear itself, so exactly one record comes back.
        // That record must not be any of the four seeded ones.
        waitFor("only the engine's record of the clear", () -> records().size() == 1);
        assertFalse(messages().stream().anyMatch(all::contains));

        // Options: log size, text file, overwrite
        clickLater(button(elog, local("ELog_Options")));
        JDialog options = dialog(local("ELog_DlgTitle"));
        // The option fields are filled on the event thread, and the save happens only afterwards.
        onEdt(() -> {
            ((JTextField) field(options, "eventLogMaxSize")).setText("300");
            ((AbstractButton) field(options, "chk_Textfile")).setSelected(true);
            ((AbstractButton) field(options, "rb_OverwriteText")).setSelected(true);
            return null;
        });
        clickLater(button(options, local("ELog_DlgSave")));
        waitFor("options saved", () -> "300".equals(h.engine.get(E + "10.4.2.1.0"))
                && "1".equals(h.engine.get(E + "10.4.2.2.0")) && "2".equals(h.engine.get(E + "10.4.2.3.0")));
        waitFor("count label shows the new size", () -> ((JLabel) field(elog, "lblNumRecs")).getText().contains("300"));
    }

    /**
     * Sets the text and then calls `commitEdit`. Without the commit, the field's value would not
     * change until focus left it, and a retrieve could read the old count.
     */
    private static void count(String text) throws Exception {
        onEdt(() -> {
            JFormattedTextField f = (JFormattedTextField) field(elog, "ftfNumRecs");
            f.setText(text);
            f.commitEdit();
            return null;
        });
    }

    /** Presses Retrieve Records and waits until the engine got the request. */
    private static void retrieve() throws Exception {
        // Compares against the count of retrieves taken before the click, so a retrieve already
        // logged does not satisfy the wait. On a timeout, the message shows whether the button was
        // enabled and the connection state at the time of the press.
        int before = sets(h, RETRIEVE).size();
        AbstractButton b = button(elog, local("ELog_Retrieve"));
        click(b);
        waitFor("retrieve sent (enabled " + b.isEnabled() + ", state " + h.console.getStatusPanel().getConnState() + ")", () -> sets(h, RETRIEVE).size() > before);
    }

    @SuppressWarnings("unchecked")
    private static List<LogRecord> records() throws Exception {
        // Copies the live `logData` list on the event thread, so callers iterate a snapshot the UI
        // cannot change under them.
        return onEdt(() -> new ArrayList<>((List<LogRecord>) field(elog, "logData")));
    }

    private static List<String> messages() throws Exception {
        List<String> list = new ArrayList<>();
        for (LogRecord r : records()) {
            list.add(r.getMsg());
        }
        return list;
    }

    private static String last(List<String> lines) {
        // Returns "" for an empty list, so `endsWith` checks fail instead of throwing.
        return lines.isEmpty() ? "" : lines.get(lines.size() - 1);
    }
}
