package com.renvirel.paconsole;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.view.OutputModule;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import standin.EngineStandIn;

/**
 * Test helper: the engine stand-in on a free port, and a console started through
 * ConsoleApplication.main, as a user starts it. One per test JVM (the console keeps static state).
 */
public final class ConsoleHarness {
    public static final String E = "1.3.6.1.4.1.850.";

    public final EngineStandIn engine;
    public final Console console;

    private ConsoleHarness(EngineStandIn engine, Console console) {
        this.engine = engine;
        this.console = console;
    }

    public static int freePort() throws Exception {
        DatagramSocket s = new DatagramSocket(0);
        int port = s.getLocalPort();
        s.close();
        return port;
    }

    /** Starts the stand-in with the given data file and the console with the given options. */
    public static ConsoleHarness start(File data, String... options) throws Exception {
        int trapPort = freePort();
        EngineStandIn engine = new EngineStandIn("127.0.0.1", 0, "renvirel", trapPort, data);
        engine.start();
        List<String> args = new ArrayList<String>(Arrays.asList(options));
        args.addAll(Arrays.asList("-a127.0.0.1", "-p" + engine.getPort(), "-t" + trapPort));
        ConsoleApplication.main(args.toArray(new String[0]));
        final Console console = Console.getConsole();
        waitFor("connected state", 30000, new Callable<Boolean>() {
            public Boolean call() {
                return console.getStatusPanel().getConnState() == 4;
            }
        });
        if (!args.contains("-pams")) {
            // a module built before the first device is selected reads device -1, and the SNMP encoder
            // loops forever on a negative OID part
            waitFor("device selected", 30000, new Callable<Boolean>() {
                public Boolean call() {
                    return console.getActiveDevice() != -1;
                }
            });
        }
        return new ConsoleHarness(engine, console);
    }

    public static ConsoleHarness start(String... options) throws Exception {
        return start(new File("stubs/engine.tsv"), options);
    }

    /** Starts a web card stand-in on address, port 161 with this community and data file. */
    public static EngineStandIn card(String address, String community, String data) throws Exception {
        EngineStandIn card = new EngineStandIn(address, 161, community, 0, new File(data));
        card.start();
        return card;
    }

    public static void waitFor(String what, long millis, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(100);
        }
    }

    public static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** The value of c, computed on the event thread; what c throws is thrown here. */
    public static <T> T onEdt(Callable<T> c) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        onEdt(() -> {
            try {
                result.set(c.call());
            } catch (Exception e) {
                failure.set(e);
            }
        });
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }

    /** Presses a button on the event thread and waits for its action to end. */
    public static void click(Object button) throws Exception {
        onEdt(() -> ((AbstractButton) button).doClick());
    }

    /** Runs r on the event thread without waiting: for actions that may open a modal dialog. */
    public static void later(Runnable r) {
        SwingUtilities.invokeLater(r);
    }

    /** Presses a button whose action may open a modal dialog: returns at once. */
    public static void clickLater(Object button) {
        later(((AbstractButton) button)::doClick);
    }

    /**
     * Runs a user's action as one event-thread task, again until done holds: tables that the
     * console refills on the engine's traps drop their selection (and disable the buttons that
     * need one) at any moment, even between a selection and a click. The task does not wait for
     * the action, which may open a modal dialog, and does nothing once done holds.
     */
    public static void untilDone(String what, Callable<?> action, Callable<Boolean> done) throws Exception {
        waitFor(what, 20000, () -> {
            later(() -> {
                try {
                    if (!done.call()) {
                        action.call();
                    }
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            for (int i = 0; i < 20; i++) {
                if (done.call()) {
                    return true;
                }
                Thread.sleep(100);
            }
            return false;
        });
    }

    /**
     * Makes edits and presses Apply in one event-thread task, until done (see untilDone): the
     * modules show the engine's values again on its answers, dropping edits not yet applied.
     */
    public static void applyUntil(AbstractButton apply, Runnable edits, Callable<Boolean> done) throws Exception {
        untilDone("apply", () -> {
            edits.run();
            apply.doClick();
            return null;
        }, done);
    }

    /**
     * Makes a selection and presses the button it enables, until done (see untilDone). select
     * answers false while its selection can't be made yet.
     */
    public static void press(String what, Callable<Boolean> select, AbstractButton button, Callable<Boolean> done)
            throws Exception {
        untilDone(what, () -> {
            if (select.call() && button.isEnabled()) {
                button.doClick(0);
            }
            return null;
        }, done);
    }

    /** For press: selects this row of the table once the table has it. */
    public static Callable<Boolean> row(JTable table, int row) {
        return () -> {
            if (table.getRowCount() <= row) {
                return false;
            }
            table.setRowSelectionInterval(row, row);
            return true;
        };
    }

    /** True while a dialog shows. */
    public static boolean dialogShowing() {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** Clicks a check box unless it already is as wanted, as a user does. */
    public static void tick(AbstractButton box, boolean selected) {
        if (box.isSelected() != selected) {
            box.doClick();
        }
    }

    /** The button with this text under c. */
    public static AbstractButton button(Container c, String text) {
        AbstractButton b = find(c, AbstractButton.class, text);
        assertNotNull("button " + text, b);
        return b;
    }

    /** Waits up to millis for a visible dialog whose title passes the test, and returns it. */
    public static JDialog dialog(String what, long millis, Predicate<String> title) throws Exception {
        AtomicReference<JDialog> found = new AtomicReference<>();
        waitFor("dialog " + what, millis, () -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && title.test(((JDialog) w).getTitle())) {
                    found.set((JDialog) w);
                    return true;
                }
            }
            return false;
        });
        return found.get();
    }

    /**
     * Waits up to millis for a message or confirm box, answers it with the button of that text
     * and returns its message.
     */
    public static String answer(String buttonText, long millis) throws Exception {
        AtomicReference<JDialog> box = new AtomicReference<>();
        waitFor("message box", millis, () -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && find((JDialog) w, JOptionPane.class, null) != null) {
                    box.set((JDialog) w);
                    return true;
                }
            }
            return false;
        });
        String message = String.valueOf(find(box.get(), JOptionPane.class, null).getMessage());
        clickLater(button(box.get(), buttonText));
        waitFor("message box closed", millis, () -> !box.get().isShowing());
        return message;
    }

    /** Presses a dialog button that closes it, and waits up to millis until it is gone. */
    public static void close(JDialog dialog, String buttonText, long millis) throws Exception {
        clickLater(button(dialog, buttonText));
        waitFor(dialog.getTitle() + " closed", millis, () -> !dialog.isShowing());
    }

    /** The field of o with this name (declared in its class or a superclass), read by reflection. */
    public static Object field(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name + " in " + o.getClass());
    }

    /** The components of this type under c, in layout order. */
    public static <T extends Component> List<T> all(Container c, Class<T> type) {
        List<T> list = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                list.add(type.cast(child));
            }
            if (child instanceof Container) {
                list.addAll(all((Container) child, type));
            }
        }
        return list;
    }

    /** The first component of the given type (and, for buttons, text) under c, or null. */
    public static <T extends Component> T find(Container c, Class<T> type, String text) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && (text == null
                    || (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The console's application frame. */
    public static Frame frame() {
        for (Frame f : Frame.getFrames()) {
            if (f instanceof ConsoleApplication) {
                return f;
            }
        }
        return null;
    }

    /**
     * Selects the module of this control-panel bar on the event thread and returns it. The device
     * selection rebuilds the bars on the status panel's own thread, under the panel's lock, so
     * the selection waits for a rebuild in progress.
     */
    public OutputModule selectModule(String bar, String module) throws Exception {
        waitFor("control panel built", 10000, () -> console.getControlPanel() != null);
        Object rebuild = field(console.getControlPanel(), "panelLock");
        onEdt(() -> {
            synchronized (rebuild) {
                console.selectModule(bar, module);
            }
        });
        return console.getModule(module);
    }

    /** An SNMP SET on the stand-in from outside the console (as snmpset would). */
    public void set(String oid, Object value) throws Exception {
        Variable v = value instanceof Integer ? new Integer32((Integer) value) : new OctetString(value.toString());
        Snmp snmp = new Snmp(new DefaultUdpTransportMapping());
        try {
            snmp.listen();
            CommunityTarget<UdpAddress> target = new CommunityTarget<UdpAddress>(
                    new UdpAddress("127.0.0.1/" + engine.getPort()), new OctetString("renvirel"));
            target.setVersion(SnmpConstants.version1);
            target.setTimeout(3000);
            PDU pdu = new PDU();
            pdu.setType(PDU.SET);
            pdu.add(new VariableBinding(new OID(oid), v));
            assertTrue(snmp.set(pdu, target).getResponse() != null);
        } finally {
            snmp.close();
        }
    }

    public void stop() {
        console.destroy();
        engine.stop();
    }
}
