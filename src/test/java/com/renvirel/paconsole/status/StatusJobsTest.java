package com.renvirel.paconsole.status;

import static com.renvirel.paconsole.ConsoleHarness.click;
import static com.renvirel.paconsole.ConsoleHarness.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.renvirel.paconsole.ConsoleHarness;
import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.model.VarKey;
import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.renvirel.paconsole.utilities.gui.AbstractGaugeRange;
import com.renvirel.paconsole.utilities.gui.RadialGauge;
import com.renvirel.paconsole.view.DisplayVarTable;
import com.renvirel.paconsole.view.OutputModule;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The UPS console's status jobs against the engine stand-in, on one console started as a user
 * starts it: engine check, device pick, Summary, Details, alarm banner and shutdown countdown.
 */
public class StatusJobsTest {
    private static final String E = ConsoleHarness.E;
    /**
     * Table prefixes; the tests append a column, then the device and row, as in VAR + "7.1.1" for
     * column 7 of device 1, row 1.
     */
    private static final String DEV = E + "10.2.2.1.";
    private static final String VAR = E + "10.2.3.1.1.";
    private static final String EVT = E + "10.2.3.2.1.";
    /**
     * Engine key the console SETs with the picked device number.
     */
    private static final String DEVICE_INDEX = E + "11.1.0";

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
    public void startReadsTheEngineAndWalksItsTables() throws Exception {
        // Start has finished by now, so the log holds the reads made while connecting; only their
        // presence is checked, not their order.
        List<String> log = h.engine.getRequestLog();
        assertTrue(log.contains("GET " + E + "10.1.2.2.0"));   // tlEngineType
        assertTrue(log.contains("GET " + E + "10.1.2.3.0"));   // tlEngineSoftwareVersion
        assertTrue(log.contains("GET " + E + "10.3.1.0"));     // tlNumGroups
        assertTrue(log.contains("GET " + E + "10.2.1.0"));     // tlNumDevices
        assertTrue(log.contains("GET " + VAR + "4.2.1"));      // variable table of device 2
        assertTrue(log.contains("GET " + EVT + "4.1.1"));      // event table of device 1
        assertTrue(log.contains("GET " + E + "10.2.3.3.1.2.1.1")); // command table of device 1
        assertEquals(h.engine.get(E + "10.1.2.3.0"), h.console.getEngineVersion());
        assertEquals(4, h.console.getStatusPanel().getConnState());
        assertTrue(h.console.isSysReady());
        assertTrue(h.console.getGlobalVarTable().isReady());
        assertTrue(h.console.getGlobalEvtTable().isReady());
    }

    @Test
    public void pickingADeviceSetsTheIndexAndShowsThatDevice() throws Exception {
        final JComboBox<?> combo = h.console.getStatusPanel().getSelDevice().getJComboBox();
        assertEquals(2, combo.getItemCount());
        assertEquals(h.engine.get(DEV + "10.1"), combo.getItemAt(0).toString());
        assertEquals(h.engine.get(DEV + "10.2"), combo.getItemAt(1).toString());

        pick(2);
        // The console must have SET the index to the picked device before its fields are checked.
        assertTrue(h.engine.getRequestLog().contains("SET " + DEVICE_INDEX + "=2"));
        // The location field is waited for first because the fields update after the pick; the
        // other fields are then checked directly.
        waitFor("device 2 shown", () -> h.engine.get(DEV + "12.2").equals(text("tfDevLoc")));
        assertEquals(h.engine.get(DEV + "8.2"), text("tfManu"));
        assertEquals(h.engine.get(DEV + "9.2"), text("tfModel"));
        assertEquals(h.engine.get(DEV + "10.2"), combo.getSelectedItem().toString());
        // The engine's address must appear in some text field of the panel, so all nested text
        // fields are searched.
        assertTrue(textFields(h.console.getStatusPanel()).contains("127.0.0.1"));

        pick(1);
        waitFor("device 1 shown", () -> h.engine.get(DEV + "12.1").equals(text("tfDevLoc")));
    }

    @Test
    public void summaryColoursQuadrantsByTheWorstStateAndUpdatesRows() throws Exception {
        pick(1);
        OutputModule summ = h.selectModule("Status", "ModSumm");
        Object input = field(summ, "inputStatus");
        Object output = field(summ, "outputStatus");
        Object misc = field(summ, "miscStatus");
        // Quadrant backgrounds are preloaded images 23 to 26, which the waits below call normal,
        // yellow, red and black.
        waitFor("input quadrant normal", () -> quadrant(input) == 23);

        // a value between NormalHigh and HighCritical: warning (yellow); the row shows it and its icon
        h.set(VAR + "6.1.1", level(1, 2));
        waitFor("input quadrant yellow", () -> quadrant(input) == 24);
        // The row is found by the variable's name from column 4 and is compared against the value
        // from column 7.
        JLabel[] row = row((DisplayVarTable) field(input, "dvTable"), h.engine.get(VAR + "4.1.1"));
        waitFor("row updated", () -> h.engine.get(VAR + "7.1.1").equals(row[1].getText()));
        // Icon 19 marks this warning row; at the end, icon 18 is expected once it is back to
        // normal.
        assertSame(Console.getPreloadedIcon(19), row[0].getIcon());

        // the worst state of the quadrant's groups wins
        h.set(VAR + "6.1.3", level(3, 2));
        // Row 4 at critical outranks row 3's warning in the output quadrant; dropping row 4 back
        // to normal leaves row 3's yellow.
        h.set(VAR + "6.1.4", level(4, 3));
        waitFor("output quadrant red", () -> quadrant(output) == 25);
        h.set(VAR + "6.1.4", level(4, 1));
        waitFor("output quadrant back to yellow", () -> quadrant(output) == 24);
        // offline (a state the engine keeps for a non-numeric variable whose value changes)
        h.set(VAR + "8.1.9", 5);
        h.set(VAR + "6.1.9", "20250101");
        waitFor("misc quadrant black", () -> quadrant(misc) == 26);

        // Every change is undone so later tests that share the console see all quadrants normal.
        h.set(VAR + "8.1.9", 1);
        h.set(VAR + "6.1.9", "20240115");
        h.set(VAR + "6.1.3", level(3, 1));
        h.set(VAR + "6.1.1", level(1, 1));
        waitFor("all quadrants normal", () -> quadrant(input) == 23 && quadrant(output) == 23 && quadrant(misc) == 23);
        assertEquals(h.engine.get(VAR + "7.1.1"), row[1].getText());
        assertSame(Console.getPreloadedIcon(18), row[0].getIcon());
    }

    @Test
    public void clickingAQuadrantShowsItsTable() throws Exception {
        pick(1);
        OutputModule summ = h.selectModule("Status", "ModSumm");
        JScrollPane data = (JScrollPane) field(summ, "dataPanel");
        // A real Robot click is used, so the test needs a display and the quadrants must be on
        // screen.
        Robot robot = new Robot();
        for (String name : new String[] {"outputStatus", "batteryStatus", "miscStatus", "inputStatus"}) {
            Object quadrant = field(summ, name);
            JComponent btn = (JComponent) field(quadrant, "btn");
            Point p = ConsoleHarness.onEdt(() -> btn.getLocationOnScreen());
            // well inside the quadrant's picture, not on its corner pixel
            robot.mouseMove(p.x + 40, p.y + 40);
            robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
            robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
            // Each click must swap the data panel's viewport for that quadrant's own one, compared
            // by identity.
            waitFor(name + " shown", () -> data.getViewport() == field(quadrant, "varViewport"));
        }
    }

    @Test
    public void detailsShowsTheTableAndBindsAGaugeFromItsMenu() throws Exception {
        pick(1);
        OutputModule detl = h.selectModule("Status", "ModDetl");
        DisplayVarTable table = ConsoleHarness.find(detl, DisplayVarTable.class, null);
        // The table fills after the module is selected, so the row is waited for before its value
        // is compared.
        waitFor("table filled", () -> row(table, h.engine.get(VAR + "4.1.2")) != null);
        assertEquals(h.engine.get(VAR + "7.1.2"), row(table, h.engine.get(VAR + "4.1.2"))[1].getText());

        RadialGauge gauge1 = (RadialGauge) field(detl, "gauge1");
        RadialGauge gauge2 = (RadialGauge) field(detl, "gauge2");
        // The gauge bindings the engine holds now are read first, so the test waits for those rows
        // rather than fixed ones.
        int row1 = Integer.parseInt(h.engine.get(E + "11.3.1.1.0"));
        waitFor("gauge 1 on its variable", () -> isBound(gauge1, row1));
        // gauge 2's binding is read from the engine too: a late answer would undo the menu's
        int row2 = Integer.parseInt(h.engine.get(E + "11.3.1.2.0"));
        waitFor("gauge 2 on its variable", () -> isBound(gauge2, row2));

        // Binding gauge 2 to row 2's variable by name must SET the engine key to 2, and the
        // gauge's scale and thresholds must then follow row 2.
        bindFromMenu(detl, gauge2, h.engine.get(VAR + "4.1.2"));
        waitFor("tlConGauge2 set", () -> "2".equals(h.engine.get(E + "11.3.1.2.0")));
        assertTrue(isBound(gauge2, 2));

        bindFromMenu(detl, gauge1, h.engine.get(VAR + "4.1.4"));
        waitFor("tlConGauge1 set", () -> "4".equals(h.engine.get(E + "11.3.1.1.0")));
        assertTrue(isBound(gauge1, 4));
    }

    @Test
    public void alarmBannerShowsRaisedEventsAndDeviceJumpsToThem() throws Exception {
        // event 1.3 starts in alarm: shown at connection
        assertEquals("1", h.engine.get(EVT + "6.1.3"));
        // The banner's cause field shows event 1.3's name without any h.set.
        waitFor("alarm at connection", () -> h.engine.get(EVT + "4.1.3").equals(text("tfCause")));

        pick(2);
        // The response text is set before the alarm flag is raised.
        h.set(EVT + "10.1.1", "Check mains");
        h.set(EVT + "6.1.1", 1);
        waitFor("raised alarm shown", () -> h.engine.get(EVT + "4.1.1").equals(text("tfCause")));
        // Device 2 is active, yet the banner names device 1, which is the alarm's own device.
        assertEquals(h.engine.get(DEV + "10.1"), text("tfDevice"));
        assertEquals("Check mains", text("tfResponse"));

        // The banner's device button switches to the alarm's device, so a SET of index 1 must
        // appear after the last SET of 2.
        click(field(h.console.getStatusPanel(), "btnDev"));
        waitFor("device 1 shown", () -> h.console.getActiveDevice() == 1);
        assertTrue(h.engine.getRequestLog().lastIndexOf("SET " + DEVICE_INDEX + "=1")
                > h.engine.getRequestLog().lastIndexOf("SET " + DEVICE_INDEX + "=2"));

        h.set(EVT + "6.1.1", 2);
        // Clearing event 1.1 brings back event 1.3, still in alarm since connection, as the
        // banner's cause.
        waitFor("alarm cleared", () -> h.engine.get(EVT + "4.1.3").equals(text("tfCause")));
    }

    @Test
    public void shutdownCountdownShowsAndItsCheckBoxHidesItForTheSequence() throws Exception {
        String secs = E + "10.5.1.0";
        // The dialog is taken from the status panel's field, so it can be checked even while
        // hidden.
        JDialog dlg = (JDialog) field(h.console.getStatusPanel(), "shutdownDlg");
        JLabel message = ConsoleHarness.find(dlg.getContentPane(), JLabel.class, null);

        h.set(secs, 60);
        // The number is matched with spaces on both sides so, for example, 60 is not found inside
        // 160.
        waitFor("dialog shows 60", () -> dlg.isVisible() && message.getText().contains(" 60 "));
        h.set(secs, 55);
        waitFor("dialog counts down", () -> message.getText().contains(" 55 "));

        JCheckBox hide = ConsoleHarness.find(dlg.getContentPane(), JCheckBox.class, null);
        // Ticking the box hides the dialog for the rest of this countdown sequence.
        click(hide);
        waitFor("dialog hidden", () -> !dlg.isVisible());
        h.set(secs, 50);
        // While the dialog is hidden there is no UI change to wait for, so the test waits until
        // the console's own record holds 50.
        VarKey key = new VarKey(0, OidDefinitions.tlEngineSecsBeforeShutdown, 0);
        waitFor("50 received", () -> h.console.getVar(key).getIntValue() == 50);
        ConsoleHarness.onEdt(() -> { });   // the dialog's update runs on the event thread
        assertFalse(dlg.isVisible());

        // a new sequence shows it again
        h.set(secs, -1);
        // the dialog reads the record when its event is handled: 30 must not overtake the -1
        waitFor("end of sequence handled", () -> !hide.isSelected());
        // The box has been cleared by the -1, so the next countdown value must show the dialog
        // again.
        h.set(secs, 30);
        waitFor("next sequence shown", () -> dlg.isVisible() && message.getText().contains(" 30 "));
        h.set(secs, -1);
        waitFor("dialog hidden at the end", () -> !dlg.isVisible());
    }

    // ---------------------------------------------------------------- helpers

    /** Picks device d in the status panel's combo, as a user does, and waits for the console to show it. */
    private static void pick(int d) throws Exception {
        // Combo index d-1 holds device d; if d is already active, the combo is left alone and only
        // the wait runs.
        if (h.console.getActiveDevice() != d) {
            JComboBox<?> combo = h.console.getStatusPanel().getSelDevice().getJComboBox();
            ConsoleHarness.onEdt(() -> combo.setSelectedIndex(d - 1));
        }
        waitFor("device " + d + " active", () -> h.console.getActiveDevice() == d);
    }

    private static String text(String statusPanelField) throws Exception {
        // Reads the text on the event thread and hands it back through the reference.
        AtomicReference<String> s = new AtomicReference<>();
        ConsoleHarness.onEdt(() -> s.set(((JTextField) field(h.console.getStatusPanel(), statusPanelField)).getText()));
        return s.get();
    }

    /**
     * Walks nested containers depth first and collects each JTextField's text; a text field's own
     * children are not searched.
     */
    private static List<String> textFields(Container c) {
        List<String> texts = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (child instanceof JTextField) {
                texts.add(((JTextField) child).getText());
            } else if (child instanceof Container) {
                texts.addAll(textFields((Container) child));
            }
        }
        return texts;
    }

    /** Preloaded image index of a summary quadrant's status background. */
    private static int quadrant(Object iconicStatus) {
        // Compared by identity with the preloaded images; -1 means none of images 23 to 26 is
        // showing.
        Object image = field(iconicStatus, "status");
        for (int i = 23; i <= 26; i++) {
            if (image == Console.getPreloadedImage(i)) {
                return i;
            }
        }
        return -1;
    }

    /** A value of variable row r of device 1 in state 1 normal, 2 warning (high) or 3 critical (high). */
    private static String level(int r, int state) {
        // Engine columns of the bounds: state s takes the midpoint of columns bounds[s-1] and
        // bounds[s]. For state 2, if columns 14 and 15 read 50 and 60, the value sent is "55.0".
        int[] bounds = {13, 14, 15, 11}; // LowNormal, NormalHigh, HighCritical, ScaleMaximum
        float low = Float.parseFloat(h.engine.get(VAR + bounds[state - 1] + ".1." + r));
        float high = Float.parseFloat(h.engine.get(VAR + bounds[state] + ".1." + r));
        return String.valueOf((low + high) / 2);
    }

    /** The name and value labels of a table row, or null. */
    private static JLabel[] row(DisplayVarTable table, String name) {
        Component[] c = table.getComponents();
        // Labels sit as name then value, so the value label is the next component; the loop stops
        // one short of the end for that reason.
        for (int i = 0; i + 1 < c.length; i++) {
            if (c[i] instanceof JLabel && name.equals(((JLabel) c[i]).getText())) {
                return new JLabel[] {(JLabel) c[i], (JLabel) c[i + 1]};
            }
        }
        return null;
    }

    /** The gauge shows variable row r of device 1: its scale and its four thresholds. */
    private static boolean isBound(RadialGauge gauge, int r) {
        List<? extends AbstractGaugeRange> ranges = gauge.getRanges();
        // Five ranges are required. The input span must match columns 10 and 11, and ranges 1 to 4
        // must start at the values in columns 12 to 15; range 0's low is not compared.
        return ranges.size() == 5
                && gauge.getInputLow() == Float.parseFloat(h.engine.get(VAR + "10.1." + r))
                && gauge.getInputHigh() == Float.parseFloat(h.engine.get(VAR + "11.1." + r))
                && ranges.get(1).low == Float.parseFloat(h.engine.get(VAR + "12.1." + r))
                && ranges.get(2).low == Float.parseFloat(h.engine.get(VAR + "13.1." + r))
                && ranges.get(3).low == Float.parseFloat(h.engine.get(VAR + "14.1." + r))
                && ranges.get(4).low == Float.parseFloat(h.engine.get(VAR + "15.1." + r));
    }

    /** Right-clicks the gauge and picks the variable from the menu that opens. */
    private static void bindFromMenu(OutputModule detl, RadialGauge gauge, String name) throws Exception {
        JPopupMenu menu = (JPopupMenu) field(detl, "varMenu");
        // A right-button click event, with the popup-trigger flag set, is sent straight to the
        // gauge at 20,20 on the event thread.
        ConsoleHarness.onEdt(() -> gauge.dispatchEvent(new MouseEvent(gauge, MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), MouseEvent.BUTTON3_DOWN_MASK, 20, 20, 1, true, MouseEvent.BUTTON3)));
        waitFor("menu shown", menu::isVisible);
        JMenuItem item = ConsoleHarness.find(menu, JMenuItem.class, name);
        assertNotNull(name + " in the menu", item);
        ConsoleHarness.onEdt(() -> {
            // Clicks the item and then hides the menu in the same event-thread task.
            item.doClick();
            menu.setVisible(false);
        });
    }

    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Every wait in this class gives up after ten seconds.
        ConsoleHarness.waitFor(what, 10000, condition);
    }
}
