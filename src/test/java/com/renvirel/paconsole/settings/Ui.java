package com.renvirel.paconsole.settings;

import com.renvirel.paconsole.ConsoleHarness;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

/** What the settings job tests do as a user: press buttons, fill modal dialogs, answer message boxes. */
final class Ui {
    private Ui() {
    }

    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Every wait in the settings tests allows 10 s.
        ConsoleHarness.waitFor(what, 10000, condition);
    }

    /**
     * Waits until the console has read a table again n times since the stand-in's request log
     * held `since` lines, and the last read has ended: the engine asks for a read 0.7 s after a
     * row is added or deleted, and a read empties the console's table while it runs.
     */
    static void waitForReads(ConsoleHarness h, int since, String countOid, int n, Callable<Boolean> ended)
            throws Exception {
        String get = "GET " + countOid;
        waitFor(n + " reads of " + countOid, () -> {
            List<String> log = h.engine.getRequestLog();
            // The count alone is not enough: the last read may still be running with the table
            // emptied, so `ended` must hold too.
            return log.subList(since, log.size()).stream().filter(get::equals).count() >= n && ended.call();
        });
    }

    /**
     * Selects a row and presses a button in one go on the event thread, again until a dialog
     * shows: the table re-read that follows a row change clears the selection.
     */
    static void selectAndClickLater(JTable table, int row, AbstractButton button) throws Exception {
        // Retried until a dialog shows, since a re-read can clear the selection between the select
        // and the press.
        ConsoleHarness.press("press " + button.getText() + " on row " + row, ConsoleHarness.row(table, row), button,
                ConsoleHarness::dialogShowing);
    }

    /** Waits for a visible dialog with this title and returns it. */
    static JDialog dialog(String title) throws Exception {
        return ConsoleHarness.dialog(title, 10000, title::equals);
    }

    /** Waits for a message or confirm box, answers it with the button of that text and returns its message. */
    static String answer(String buttonText) throws Exception {
        return ConsoleHarness.answer(buttonText, 10000);
    }

    /** The text fields of a dialog, top to bottom. */
    static List<JTextComponent> fields(Container c) {
        List<JTextComponent> list = new ArrayList<>();
        for (Component child : c.getComponents()) {
            // Read-only text components are skipped, so the indexes fill() uses count input fields
            // only.
            if (child instanceof JTextComponent && ((JTextComponent) child).isEditable()) {
                list.add((JTextComponent) child);
            } else if (child instanceof Container) {
                // Depth-first in component order, which gives the top-to-bottom order fill()
                // relies on.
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
                // More values than fields throws at f.get(i).
                if (values[i] != null) {
                    f.get(i).setText(values[i]);
                }
            }
        });
    }

    /** Presses Save (or another button) in a dialog and waits for it to close. */
    static void close(JDialog dialog, String buttonText) throws Exception {
        ConsoleHarness.close(dialog, buttonText, 10000);
    }
}
