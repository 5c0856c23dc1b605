/*
 * Starts the console against an engine that reports version 12.04.0039. The error dialog must name
 * that version, the connection state must stay at 1, and the device count must never be requested.
 */
package com.renvirel.paconsole.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvirel.paconsole.console.Console;

import org.junit.Test;

/** An engine version below 12.04.0040: error dialog, the session never starts. */
public class SessionOldVersionTest extends SessionRules {
    @Test
    public void oldEngineVersionStopsBeforeTheDeviceCount() throws Exception {
        // This is the version just under 12.04.0040, so it tests the edge of the version check.
        start(E + "10.1.2.3.0", "12.04.0039");
        String message = errorDialog();
        assertTrue(message, message.contains(Console.getLocalString("ENGINE_VER_OLD2") + " 12.04.0039"));
        assertEquals(1, console.getStatusPanel().getConnState());
        assertFalse(engine.getRequestLog().contains("GET " + E + "10.2.1.0"));
    }
}
