package com.renvirel.paconsole.status;

import static org.junit.Assert.assertEquals;

import com.renvirel.paconsole.ConsoleHarness;
import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.view.DisplayVarTable;
import com.renvirel.paconsole.view.StatusPanel;

import java.io.File;

import javax.swing.JTextField;

import org.junit.Test;

import standin.EngineStandIn;

/**
 * Engine lost: when the engine stops answering, the status panel raises the engine-communications
 * alarm and the console clears its tables; an engine answering again on the same port brings
 * the session back.
 */
public class EngineLostTest {
    @Test
    public void stoppedEngineRaisesTheAlarmAndClearsTablesUntilItAnswersAgain() throws Exception {
        ConsoleHarness h = ConsoleHarness.start();
        StatusPanel panel = h.console.getStatusPanel();
        DisplayVarTable summary = ConsoleHarness.find(h.console.getModule("ModSumm"), DisplayVarTable.class, null);
        // the engine is lost after the start-up walks end (one cut short dies on its missing answer)
        ConsoleHarness.waitFor("start-up walks done", 10000, () -> summary.getComponentCount() > 0
                && h.console.getGlobalEvtTable().isReady() && h.console.getGlobalCmdTable().ready);
        String comms = Console.getLocalString("SP_EngineComms_ACaus");

        // The port is kept so a second engine can answer on the same one.
        int port = h.engine.getPort();
        h.engine.stop();
        // Noticing the lost engine takes up to the 30 s allowed here.
        ConsoleHarness.waitFor("engine-communications alarm", 30000, () -> comms.equals(cause(panel)));
        ConsoleHarness.waitFor("tables cleared", 15000, () -> panel.getConnState() == StatusPanel.SESS_OFF
                && !h.console.getGlobalVarTable().isReady() && summary.getComponentCount() == 0);
        // No device stays active while the session is off.
        assertEquals(-1, h.console.getActiveDevice());

        // Same address, port, trap port and data file, so the session comes back to the same
        // values.
        EngineStandIn again = new EngineStandIn("127.0.0.1", port, "renvirel",
                h.console.getTrapPort(), new File("stubs/engine.tsv"));
        again.start();
        try {
            ConsoleHarness.waitFor("session back", 30000, () -> panel.getConnState() == StatusPanel.SESS_ON
                    && h.console.getActiveDevice() == 1 && summary.getComponentCount() > 0);
            // the event table is read again: the event that starts in alarm is shown
            ConsoleHarness.waitFor("event table back", 10000, () -> h.console.getGlobalEvtTable().isReady()
                    && again.get(ConsoleHarness.E + "10.2.3.2.1.4.1.3").equals(cause(panel)));
        } finally {
            h.console.destroy();
            again.stop();
        }
    }

    private static String cause(StatusPanel panel) {
        return ((JTextField) ConsoleHarness.field(panel, "tfCause")).getText();
    }
}
