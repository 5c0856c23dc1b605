package com.renvirel.paconsole.events;

import static org.junit.Assert.assertNotNull;

import com.renvirel.paconsole.ConsoleHarness;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** What the event job tests do as a user: press buttons, fill the modal dialogs, answer message boxes. */
final class EventsUi {
    static final String E = ConsoleHarness.E;
    /** tlDevEvt* columns: EVT + column + "." + device + "." + row. */
    static final String EVT = E + "10.2.3.2.1.";

    private EventsUi() {
    }

    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        ConsoleHarness.waitFor(what, 10000, condition);
    }

    /** Waits until the stand-in holds these values, given as oid, value, oid, value... */
    static void waitForEngine(ConsoleHarness h, String... oidValues) throws Exception {
        waitFor("engine values " + String.join(" ", oidValues), () -> {
            for (int i = 0; i < oidValues.length; i += 2) {
                if (!oidValues[i + 1].equals(h.engine.get(oidValues[i]))) {
                    return false;
                }
            }
            return true;
        });
    }

    static void onEdt(Runnable r) throws Exception {
        ConsoleHarness.onEdt(r);
    }

    /** The value of c, computed on the event thread. */
    static <T> T get(Callable<T> c) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        ConsoleHarness.onEdt(() -> {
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

    /** Presses a button and waits for its action to end. */
    static void click(AbstractButton button) throws Exception {
        onEdt(button::doClick);
    }

    /** Does something that may open a modal dialog: returns at once. */
    static void later(Runnable r) {
        SwingUtilities.invokeLater(r);
    }

    static AbstractButton button(Container c, String text) {
        AbstractButton b = ConsoleHarness.find(c, AbstractButton.class, text);
        assertNotNull("button " + text, b);
        return b;
    }

    /** The components of this type under c, in layout order. */
    static <T extends Component> List<T> all(Container c, Class<T> type) {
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

    /** Waits for a visible dialog whose title starts with this text. */
    static JDialog dialog(String titleStart) throws Exception {
        AtomicReference<JDialog> found = new AtomicReference<>();
        waitFor("dialog " + titleStart, () -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getTitle() != null
                        && ((JDialog) w).getTitle().startsWith(titleStart)) {
                    found.set((JDialog) w);
                    return true;
                }
            }
            return false;
        });
        return found.get();
    }

    /** Waits for a message or confirm box, answers it with the button of that text, returns its message. */
    static String answer(String buttonText) throws Exception {
        AtomicReference<JDialog> box = new AtomicReference<>();
        waitFor("message box", () -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()
                        && ConsoleHarness.find((JDialog) w, JOptionPane.class, null) != null) {
                    box.set((JDialog) w);
                    return true;
                }
            }
            return false;
        });
        String message = String.valueOf(ConsoleHarness.find(box.get(), JOptionPane.class, null).getMessage());
        later(button(box.get(), buttonText)::doClick);
        waitFor("message box closed", () -> !box.get().isShowing());
        return message;
    }

    /** Presses a dialog button that closes it, and waits until it is gone. */
    static void close(JDialog dialog, String buttonText) throws Exception {
        later(button(dialog, buttonText)::doClick);
        waitFor(dialog.getTitle() + " closed", () -> !dialog.isShowing());
    }

    /**
     * A temporary copy of stubs/engine.tsv in which each given row ("oid TAB type TAB value")
     * replaces the row of its OID, or is added.
     */
    static File engineWith(List<String> rows) throws IOException {
        Map<String, String> byOid = new LinkedHashMap<>();
        for (String row : rows) {
            byOid.put(row.split("\t")[0], row);
        }
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(new File("stubs/engine.tsv").toPath(), StandardCharsets.ISO_8859_1)) {
            String row = byOid.remove(line.split("\t")[0]);
            lines.add(row != null ? row : line);
        }
        lines.addAll(byOid.values());
        File copy = File.createTempFile("engine", ".tsv");
        copy.deleteOnExit();
        Files.write(copy.toPath(), lines, StandardCharsets.ISO_8859_1);
        return copy;
    }

    static Object field(Object o, String name) {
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
}
