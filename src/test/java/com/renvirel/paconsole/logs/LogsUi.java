package com.renvirel.paconsole.logs;

import static com.renvirel.paconsole.ConsoleHarness.button;
import static com.renvirel.paconsole.ConsoleHarness.click;
import static com.renvirel.paconsole.ConsoleHarness.field;
import static com.renvirel.paconsole.ConsoleHarness.onEdt;

import com.renvirel.paconsole.ConsoleHarness;
import com.renvirel.paconsole.console.Console;
import com.renvirel.util.gui.datepicker.DatePicker;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;

/** What the log, scheme and help job tests do as a user: pick modules, press buttons, answer boxes, pick dates. */
final class LogsUi {
    private LogsUi() {
    }

    /**
     * Every wait in these jobs shares the same 15-second limit, so one slow step fails with the
     * name of what it was waiting for.
     */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        ConsoleHarness.waitFor(what, 15000, condition);
    }

    /** The first component under c with this name (the control panel names its buttons after their modules), or null. */
    static Component named(Container c, String name) {
        // Depth-first: a child's subtree is searched before its next sibling, so the first match
        // in that order wins.
        for (Component child : c.getComponents()) {
            if (name.equals(child.getName())) {
                return child;
            }
            if (child instanceof Container) {
                Component found = named((Container) child, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The control panel's button of this module, once the panel has it (it rebuilds its bars on some events). */
    static Component moduleButton(String module) throws Exception {
        AtomicReference<Component> button = new AtomicReference<>();
        waitFor("button " + module, () -> {
            // Looked up again on each poll and on the EDT, since a rebuilt bar replaces the button
            // an earlier lookup may have found.
            button.set(onEdt(() -> named(ConsoleHarness.frame(), module)));
            return button.get() != null;
        });
        return button.get();
    }

    /** Presses the control panel's button of this module and waits until the module is shown. */
    static void open(ConsoleHarness h, String module) throws Exception {
        click(moduleButton(module));
        // Identity check: the shown module must be the very object the console holds under this
        // name.
        waitFor(module + " shown", () -> h.console.getCurrentModule() == h.console.getModule(module));
    }

    /** Waits for a visible dialog with this title and returns it. */
    static JDialog dialog(String title) throws Exception {
        return ConsoleHarness.dialog(title, 15000, title::equals);
    }

    /** Waits for a message or confirm box, answers it with the button of that text and returns its message. */
    static String answer(String buttonText) throws Exception {
        return ConsoleHarness.answer(buttonText, 15000);
    }

    /** Opens the calendar of this button and picks the day, stepping months with its arrows. */
    static void pickDate(Object calendarButton, Calendar day) throws Exception {
        click(calendarButton);
        AtomicReference<DatePicker> picker = new AtomicReference<>();
        waitFor("calendar", () -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof DatePicker && w.isShowing()) {
                    picker.set((DatePicker) w);
                    return true;
                }
            }
            return false;
        });
        // "shown" is the month the picker displays. Calendar.MONTH is 0-based: from shown November
        // (10) of year Y to February (1) of Y+1 is 12 + 1 - 10 = 3 presses of ">".
        Calendar shown = (Calendar) field(picker.get(), "shown");
        int months = (day.get(Calendar.YEAR) - shown.get(Calendar.YEAR)) * 12
                + day.get(Calendar.MONTH) - shown.get(Calendar.MONTH);
        for (; months > 0; months--) {
            click(button(picker.get(), ">"));
        }
        for (; months < 0; months++) {
            click(button(picker.get(), "<"));
        }
        // Day buttons carry the bare day number, e.g. "5", not "05".
        click(button(picker.get(), String.valueOf(day.get(Calendar.DAY_OF_MONTH))));
        // Picking a day closes the picker; the next step must not start while it is still up.
        waitFor("calendar closed", () -> !picker.get().isShowing());
    }

    /** Today plus the given number of days. */
    static Calendar day(int fromToday) {
        Calendar c = Calendar.getInstance();
        // Calendar.add carries into month and year, so a negative or large offset still gives a
        // valid day.
        c.add(Calendar.DATE, fromToday);
        return c;
    }

    /** The value the console sends for a date (Console.encode, subtype 4): yyyymmdd. */
    static String yyyymmdd(Calendar c) {
        // MONTH is 0-based, hence +1; the widths zero-pad, so month 0, day 7 gives "0107" after
        // the year.
        return String.format("%04d%02d%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    /** The SETs of this OID the stand-in received, as "SET oid=value" lines. */
    static List<String> sets(ConsoleHarness h, String oid) {
        List<String> log = h.engine.getRequestLog();
        // The "=" makes an OID that is only a prefix of a longer one not match.
        log.removeIf(line -> !line.startsWith("SET " + oid + "="));
        return log;
    }

    static String local(String key) {
        return Console.getLocalString(key);
    }
}
