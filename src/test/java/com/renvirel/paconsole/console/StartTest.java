package com.renvirel.paconsole.console;

import static org.junit.Assert.assertEquals;

import com.renvirel.paconsole.ConsoleHarness;

import org.junit.Test;

public class StartTest {
    @Test
    public void consoleReachesConnectedState() throws Exception {
        ConsoleHarness h = ConsoleHarness.start();
        assertEquals("12.04.0048", h.console.getEngineVersion());
        h.stop();
    }
}
