/*
 * Fills a log model with five records that differ in host, date and time, then sorts by host, date
 * and time in each direction. The message order is read back to check that ties on one column are
 * broken by the next.
 */
package com.renvirel.paconsole.view.pams.log;

import static org.junit.Assert.assertEquals;

import com.renvirel.paconsole.model.LogRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Sorting by several columns (as SortDialog asks through ModNLog.sort) ranks the first column
 * highest and breaks its ties by the following ones, in the chosen direction.
 */
public class LogTableModelSortTest {

    /**
     * This field is rebuilt by fill before each test, so each sort starts from the same insertion
     * order.
     */
    private LogTableModel model;

    /**
     * Dates and times are fixed-width digit strings, so their text order and their chronological
     * order agree.
     */
    private static LogRecord record(String msg, String host, String date, String time) {
        LogRecord rec = new LogRecord();
        rec.setMsg(msg);
        rec.setHostName(host);
        rec.setDate(date);
        rec.setTime(time);
        return rec;
    }

    /**
     * Iterates the model itself, so the list shows its row order as it stands after sorting.
     */
    private List<String> order() {
        List<String> msgs = new ArrayList<>();
        for (LogRecord rec : model) {
            msgs.add(rec.getMsg());
        }
        return msgs;
    }

    @Before
    public void fill() {
        model = new LogTableModel();
        model.addRecord(record("a", "beta", "20240302", "100000"));
        model.addRecord(record("b", "alpha", "20240302", "090000"));
        model.addRecord(record("c", "beta", "20240301", "120000"));
        model.addRecord(record("d", "alpha", "20240301", "080000"));
        model.addRecord(record("e", "alpha", "20240302", "070000"));
    }

    @Test
    public void hostThenDateThenTimeAscending() {
        model.sort(Arrays.asList(LogColumn.LOG_COL_HOST, LogColumn.LOG_COL_DATE, LogColumn.LOG_COL_TIME), true);
        // Alpha holds d (0301), e (0302 0700) and b (0302 0900); beta holds c (0301) and then a
        // (0302).
        assertEquals(Arrays.asList("d", "e", "b", "c", "a"), order());
    }

    @Test
    public void hostThenDateThenTimeDescending() {
        model.sort(Arrays.asList(LogColumn.LOG_COL_HOST, LogColumn.LOG_COL_DATE, LogColumn.LOG_COL_TIME), false);
        // Descending reverses every key, so this is the exact reverse of the ascending order.
        assertEquals(Arrays.asList("a", "c", "b", "e", "d"), order());
    }
}
