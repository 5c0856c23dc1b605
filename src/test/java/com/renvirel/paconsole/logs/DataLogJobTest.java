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
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvirel.paconsole.ConsoleHarness;
import com.renvirel.paconsole.view.OutputModule;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.table.TableModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Logs, Data Log against the engine stand-in: retrieve device 1's records into the table, graph a
 * variable, the options dialog (a bad interval left unsent) and Remove.
 */
public class DataLogJobTest {
    private static final String E = ConsoleHarness.E;
    private static final String VAR = E + "10.2.3.1.1.";
    private static final String OPTIONS = E + "10.4.1.";

    private static ConsoleHarness h;
    private static OutputModule dlog;

    @BeforeClass
    public static void start() throws Exception {
        h = ConsoleHarness.start();
        h.set(VAR + "3.1.5", 2); // device 1's variable 5: offered for graphing, not in the table
        LogsUi.open(h, "ModDLog");
        dlog = h.console.getModule("ModDLog");
    }

    @AfterClass
    public static void stop() {
        h.stop();
    }

    @Test
    public void displaysTableAndGraphSetsOptionsAndRemoves() throws Exception {
        // each value change is a data-log record of device 1 (one more from the engine's start)
        h.set(VAR + "6.1.1", "118.5");
        h.set(VAR + "6.1.4", "40");
        h.set(VAR + "6.1.1", "121.0");
        h.set(VAR + "6.1.4", "55");
        waitFor("values applied", () -> h.engine.get(VAR + "7.1.4").startsWith("55"));

        // up to tomorrow from the calendar, so that the end hour cannot cut off today
        pickDate(field(dlog, "calButtonEnd"), day(1));
        display();
        TableModel table = (TableModel) field(dlog, "logModel");
        assertTrue(rows() >= 5);
        List<?> header = (List<?>) field(dlog, "logHeader");
        int voltage = header.indexOf(h.engine.get(VAR + "4.1.1"));
        int load = header.indexOf(h.engine.get(VAR + "4.1.4"));
        assertEquals(h.engine.get(VAR + "7.1.1"), onEdt(() -> table.getValueAt(0, voltage)).toString().trim());
        assertEquals(h.engine.get(VAR + "7.1.4"), onEdt(() -> table.getValueAt(0, load)).toString().trim());
        assertTrue(last(sets(h, E + "11.2.1.3.4.0")).endsWith("=" + yyyymmdd(day(1))));
        int records = rows();
        double[] loads = new double[records];
        for (int r = 0; r < records; r++) {
            final int row = r;
            loads[r] = Double.parseDouble(onEdt(() -> table.getValueAt(row, load)).toString().trim().split(" ")[0]);
        }

        // the graph of Output Load: one point per record (records of the same second in any order)
        click(field(dlog, "rbGraph"));
        JComboBox<?> variable = (JComboBox<?>) field(dlog, "variableToGraph");
        List<Object> offered = onEdt(() -> {
            List<Object> names = new ArrayList<>();
            for (int i = 0; i < variable.getItemCount(); i++) {
                Object name = field(variable.getItemAt(i), "displayname");
                names.add(name);
                if (name.equals(h.engine.get(VAR + "4.1.4"))) {
                    variable.setSelectedIndex(i);
                }
            }
            return names;
        });
        // a record holds no values of a variable outside the table, so it is not offered
        assertFalse(offered.toString(), offered.contains(h.engine.get(VAR + "4.1.5")));
        clickLater(field(dlog, "btnDisplay"));
        assertEquals(local("DLog_GraphDelay"), answer(UIManager.getString("OptionPane.okButtonText")));
        AtomicReference<Window> graph = new AtomicReference<>();
        waitFor("graph window", () -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w.getClass().getSimpleName().equals("GraphFrame")) {
                    graph.set(w);
                    return true;
                }
            }
            return false;
        });
        int points = (Integer) field(graph.get(), "arrSize");
        assertEquals(records, points);
        double[] plotted = Arrays.copyOf((double[]) field(graph.get(), "arrValue"), points);
        Arrays.sort(plotted);
        Arrays.sort(loads);
        assertArrayEquals(loads, plotted, 0.0);
        onEdt(() -> {
            graph.get().dispose();
            return null;
        });
        click(field(dlog, "rbTable"));

        // Options: a minutes value that is not a number leaves the interval unsent, the rest is saved
        options("2x", "0");
        waitFor("options saved", () -> "30".equals(h.engine.get(OPTIONS + "3.0"))
                && "1".equals(h.engine.get(OPTIONS + "4.0")) && "2".equals(h.engine.get(OPTIONS + "5.0")));
        options("2", "30");
        waitFor("interval saved", () -> "150".equals(h.engine.get(OPTIONS + "2.0")));
        // the first save sent no interval: the engine got the second one's only
        assertEquals(Arrays.asList("SET " + OPTIONS + "2.0=150"), sets(h, OPTIONS + "2.0"));

        // Remove asks first and clears the engine's data log
        clickLater(field(dlog, "btnRemove"));
        assertEquals(local("CONFIRM_CLEARLOG"), answer(UIManager.getString("OptionPane.yesButtonText")));
        waitFor("clear sent", () -> sets(h, E + "11.2.1.2.0").contains("SET " + E + "11.2.1.2.0=1"));
        display();
        assertEquals(0, rows());

        // a record with fewer values than the table has columns (variable 6 left the data log after
        // the columns were read) is shown with its missing cells empty
        h.set(VAR + "3.1.6", 0);
        h.set(VAR + "6.1.1", "119.0");
        display();
        assertEquals(1, rows());
        JTable shown = ConsoleHarness.find(dlog, JTable.class, null);
        onEdt(() -> {
            int last = shown.getColumnCount() - 1;
            return shown.prepareRenderer(shown.getCellRenderer(0, last), 0, last);
        });
    }

    /** Opens Options, sets the interval, one month, a text file that is overwritten, and saves. */
    private static void options(String minutes, String seconds) throws Exception {
        clickLater(field(dlog, "btnOptions"));
        JDialog dialog = dialog(local("DLog_DlgTitle"));
        onEdt(() -> {
            ((AbstractButton) field(dialog, "chk_EnableLog")).setSelected(true);
            ((JTextField) field(dialog, "tf_IntervalMin")).setText(minutes);
            ((JTextField) field(dialog, "tf_IntervalSec")).setText(seconds);
            ((JComboBox<?>) field(dialog, "cb_Duration")).setSelectedIndex(1);
            ((AbstractButton) field(dialog, "chk_Textfile")).setSelected(true);
            ((AbstractButton) field(dialog, "rb_OverwriteText")).setSelected(true);
            return null;
        });
        clickLater(button(dialog, local("DLog_DlgSave")));
        waitFor("options closed", () -> !dialog.isShowing());
    }

    /** Presses Display (table) and waits for the end of the records. */
    private static void display() throws Exception {
        AbstractButton remove = (AbstractButton) field(dlog, "btnRemove");
        click(field(dlog, "btnDisplay"));
        assertTrue(!remove.isEnabled());
        waitFor("end of records", remove::isEnabled);
    }

    private static int rows() throws Exception {
        return onEdt(() -> ((TableModel) field(dlog, "logModel")).getRowCount());
    }

    private static String last(List<String> lines) {
        return lines.isEmpty() ? "" : lines.get(lines.size() - 1);
    }
}
