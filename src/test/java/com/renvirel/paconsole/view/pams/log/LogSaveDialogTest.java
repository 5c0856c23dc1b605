/*
 * Builds a log model with two records and writes it through LogSaveDialog.writeLog to a temporary
 * file. The test then compares the whole file, read as UTF-8, with the expected comma-separated
 * text.
 */
package com.renvirel.paconsole.view.pams.log;

import static org.junit.Assert.assertEquals;

import com.renvirel.paconsole.model.LogRecord;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The saved log file holds the CDT header line and then one line per record, in table order.
 */
public class LogSaveDialogTest {

    /**
     * Each run gets a fresh folder that JUnit deletes afterwards, so the written file does not
     * outlive the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The type passed to setIcon fills the Status column: as the expected text shows, 0 gives
     * Normal and 1 gives Critical.
     */
    private static LogRecord record(int type, String date, String time, String host, String ip, String mac, String msg) {
        LogRecord rec = new LogRecord();
        rec.setIcon(type, null);
        rec.setDate(date);
        rec.setTime(time);
        rec.setHostName(host);
        rec.setIpaddress(ip);
        rec.setMacaddress(mac);
        rec.setMsg(msg);
        return rec;
    }

    @Test
    public void fileHoldsHeaderThenOneLinePerRecord() throws Exception {
        LogTableModel model = new LogTableModel();
        model.addRecord(record(0, "20240301", "080000", "ups-a", "127.0.0.2", "00:06:67:00:00:02", "On utility power"));
        model.addRecord(record(1, "20240302", "093000", "ups-b", "127.0.0.3", "00:06:67:00:00:03", "On battery"));
        File file = new File(tmp.getRoot(), "nlog.csv");

        LogSaveDialog.writeLog(model, file);

        // Line ends follow the platform separator, so the expected text is built with it rather
        // than a fixed newline.
        String eol = System.lineSeparator();
        // The record added second comes first, because that is the model's table order; the header
        // is always the first line.
        assertEquals("Status,Date,Time,Host,IP,MAC,Description" + eol
                + "Critical,20240302,093000,ups-b,127.0.0.3,00:06:67:00:00:03,On battery" + eol
                + "Normal,20240301,080000,ups-a,127.0.0.2,00:06:67:00:00:02,On utility power" + eol,
                new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }
}
