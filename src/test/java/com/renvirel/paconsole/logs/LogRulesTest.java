package com.renvirel.paconsole.logs;

import static com.renvirel.paconsole.ConsoleHarness.button;
import static com.renvirel.paconsole.ConsoleHarness.click;
import static com.renvirel.paconsole.ConsoleHarness.field;
import static com.renvirel.paconsole.ConsoleHarness.onEdt;
import static com.renvirel.paconsole.logs.LogsUi.local;
import static com.renvirel.paconsole.logs.LogsUi.sets;
import static com.renvirel.paconsole.logs.LogsUi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvirel.paconsole.ConsoleHarness;
import com.renvirel.paconsole.model.LogRecord;
import com.renvirel.paconsole.view.OutputModule;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The event log's filter rules, through the Event Log module and the engine stand-in: the mask is
 * 1 start date, 2 end date, 4 category; a category is sent as 1 << the engine's category (0 normal,
 * 1 critical, 2 warning, 3 info, 5 offline) and brings back only records of that category.
 */
public class LogRulesTest {
    private static final String E = ConsoleHarness.E;
    private static final String EVT = E + "10.2.3.2.1.";
    private static final String MASK = E + "11.2.2.3.1.0";
    private static final String CATEGORY = E + "11.2.2.3.5.0";
    private static final String RETRIEVE = E + "11.2.2.1.0";

    private static ConsoleHarness h;
    private static OutputModule elog;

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
    public void maskHasOneBitPerTickedFilter() throws Exception {
        for (int mask = 0; mask < 8; mask++) {
            final int m = mask;
            onEdt(() -> {
                ((AbstractButton) field(elog, "cbStartFilter")).setSelected((m & 1) != 0);
                ((AbstractButton) field(elog, "cbEndFilter")).setSelected((m & 2) != 0);
                ((AbstractButton) field(elog, "cbTypeFilter")).setSelected((m & 4) != 0);
                return null;
            });
            int before = sets(h, MASK).size();
            // the answer is taken in whole before the next retrieve, which would list its late records
            retrieveUntil("answer taken in", () -> sets(h, MASK).size() > before);
            assertEquals("SET " + MASK + "=" + m, last(sets(h, MASK)));
        }
    }

    @Test
    public void categoryIsOneShiftedByTheEngineCategoryAndSelectsItsRecords() throws Exception {
        // records of every category: critical, warning and offline events raised, the warning
        // cleared (normal); the engine's start record is info
        assertEquals("1", h.engine.get(EVT + "3.1.1"));
        assertEquals("2", h.engine.get(EVT + "3.1.2"));
        assertEquals("5", h.engine.get(EVT + "3.1.4"));
        h.set(EVT + "6.1.1", 1);
        h.set(EVT + "6.1.2", 1);
        h.set(EVT + "6.1.4", 1);
        h.set(EVT + "6.1.2", 2);
        onEdt(() -> {
            ((AbstractButton) field(elog, "cbStartFilter")).setSelected(false);
            ((AbstractButton) field(elog, "cbEndFilter")).setSelected(false);
            return null;
        });

        String[] toggles = {"EVT_Norm", "EVT_Crit", "EVT_Warn", "EVT_Info", "EVT_Offl"};
        int[] categories = {0, 1, 2, 3, 5};
        for (int i = 0; i < toggles.length; i++) {
            final int category = categories[i];
            click(button(elog, local(toggles[i])));
            assertTrue(((AbstractButton) field(elog, "cbTypeFilter")).isSelected());
            // one record per category, sent with any others before the answer ends; all of them are
            // taken in before the next retrieve, which would otherwise list the late ones. The filter
            // SETs go out from their own threads and may reach the engine after the trigger.
            retrieveUntil(toggles[i] + " records", () -> last(sets(h, CATEGORY)).endsWith("=" + (1 << category))
                    && last(sets(h, MASK)).endsWith("=4")
                    && records().stream().anyMatch(r -> r.getType() == category)
                    && records().stream().allMatch(r -> r.getType() == category));
            assertEquals("SET " + CATEGORY + "=" + (1 << category), last(sets(h, CATEGORY)));
            assertEquals("SET " + MASK + "=4", last(sets(h, MASK)));
            for (LogRecord r : records()) {
                assertEquals(r.getMsg(), category, r.getType());
            }
        }

        // ticking the type filter itself clears the category: 0, which no record has
        click(field(elog, "cbTypeFilter"));
        click(field(elog, "cbTypeFilter"));
        int answers = h.engine.getLogAnswers();
        retrieve();
        waitFor("category 0 sent", () -> last(sets(h, CATEGORY)).endsWith("=0"));
        waitFor("retrieve answered", () -> h.engine.getLogAnswers() > answers);
        assertTrue(records().isEmpty());
    }

    /**
     * Presses Retrieve Records until an answer is taken in whole and holds: once more after 3 s
     * without it, as on a busy run an answer was seen to come in short.
     */
    private static void retrieveUntil(String what, Callable<Boolean> holds) throws Exception {
        waitFor(what, () -> {
            int answers = h.engine.getLogAnswers();
            retrieve();
            for (int i = 0; i < 30; i++) {
                if (h.engine.getLogAnswers() > answers && records().size() == h.engine.getLastLogAnswerSize()
                        && holds.call()) {
                    return true;
                }
                Thread.sleep(100);
            }
            return false;
        });
    }

    /** Presses Retrieve Records and waits until the engine got the request. */
    private static void retrieve() throws Exception {
        int before = sets(h, RETRIEVE).size();
        click(button(elog, local("ELog_Retrieve")));
        waitFor("retrieve sent", () -> sets(h, RETRIEVE).size() > before);
    }

    @SuppressWarnings("unchecked")
    private static List<LogRecord> records() throws Exception {
        return onEdt(() -> new ArrayList<>((List<LogRecord>) field(elog, "logData")));
    }

    private static String last(List<String> lines) {
        return lines.isEmpty() ? "" : lines.get(lines.size() - 1);
    }
}
