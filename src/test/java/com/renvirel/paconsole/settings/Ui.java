package com.renvirel.paconsole.settings;

import static org.junit.Assert.assertNotNull;

import com.renvirel.paconsole.ConsoleHarness;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/** What the settings job tests do as a user: press buttons, fill modal dialogs, answer message boxes. */
final class Ui {
    private Ui() {
    }

    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        ConsoleHarness.waitFor(what, 10000, condition);
    }

    /**
     * Waits until the console has sent the stand-in nothing for a second: the tables it re-reads
     * after a device change replace the records a module is editing.
     */
    static void quiet(ConsoleHarness h) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        int n;
        do {
            n = h.engine.getRequestLog().size();
            Thread.sleep(1000);
        } while (h.engine.getRequestLog().size() != n && System.currentTimeMillis() < end);
    }

    /** Presses a button on the event thread and waits for its action to end. */
    static void click(AbstractButton button) throws Exception {
        ConsoleHarness.onEdt(button::doClick);
    }

    /** Presses a button whose action opens a modal dialog: returns at once. */
    static void clickLater(AbstractButton button) {
        SwingUtilities.invokeLater(button::doClick);
    }

    /**
     * Lets the table re-read the stand-in sends 0.7 s after a row change pass, then selects a row
     * and presses a button in one go on the event thread: a re-read clears the selection.
     */
    static void selectAndClickLater(JTable table, int row, AbstractButton button) throws Exception {
        Thread.sleep(1500);
        SwingUtilities.invokeLater(() -> {
            table.setRowSelectionInterval(row, row);
            button.doClick();
        });
    }

    /** The button with this text under c. */
    static AbstractButton button(Container c, String text) {
        AbstractButton b = ConsoleHarness.find(c, AbstractButton.class, text);
        assertNotNull("button " + text, b);
        return b;
    }

    /** Waits for a visible dialog with this title and returns it. */
    static JDialog dialog(String title) throws Exception {
        AtomicReference<JDialog> found = new AtomicReference<>();
        waitFor("dialog " + title, () -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
                    found.set((JDialog) w);
                    return true;
                }
            }
            return false;
        });
        return found.get();
    }

    /** Waits for a message or confirm box, answers it with the button of that text and returns its message. */
    static String answer(String buttonText) throws Exception {
        AtomicReference<JDialog> box = new AtomicReference<>();
        waitFor("message box", () -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && ConsoleHarness.find((JDialog) w, JOptionPane.class, null) != null) {
                    box.set((JDialog) w);
                    return true;
                }
            }
            return false;
        });
        String message = String.valueOf(ConsoleHarness.find(box.get(), JOptionPane.class, null).getMessage());
        clickLater(button(box.get(), buttonText));
        waitFor("message box closed", () -> !box.get().isShowing());
        return message;
    }

    /** The text fields of a dialog, top to bottom. */
    static List<JTextComponent> fields(Container c) {
        List<JTextComponent> list = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (child instanceof JTextComponent && ((JTextComponent) child).isEditable()) {
                list.add((JTextComponent) child);
            } else if (child instanceof Container) {
                list.addAll(fields((Container) child));
            }
        }
        return list;
    }

    /** Types the values into the dialog's text fields, in order; null leaves a field as it is. */
    static void fill(JDialog dialog, String... values) throws Exception {
        ConsoleHarness.onEdt(() -> {
            List<JTextComponent> f = fields(dialog.getContentPane());
            for (int i = 0; i < values.length; i++) {
                if (values[i] != null) {
                    f.get(i).setText(values[i]);
                }
            }
        });
    }

    /** Presses Save (or another button) in a dialog and waits for it to close. */
    static void close(JDialog dialog, String buttonText) throws Exception {
        clickLater(button(dialog, buttonText));
        waitFor(dialog.getTitle() + " closed", () -> !dialog.isShowing());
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

    static <T> T onEdt(Callable<T> c) throws Exception {
        AtomicReference<T> r = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        ConsoleHarness.onEdt(() -> {
            try {
                r.set(c.call());
            } catch (Exception e) {
                failure.set(e);
            }
        });
        if (failure.get() != null) {
            throw failure.get();
        }
        return r.get();
    }
}
