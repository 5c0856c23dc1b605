package com.renvirel.paconsole.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvirel.paconsole.console.Console;

import org.junit.Test;

/** An engine of a type other than 1 (PC) or 5 (card): error dialog, the session never starts. */
public class SessionWrongTypeTest extends SessionRules {
    @Test
    public void wrongEngineTypeStopsBeforeTheDeviceCount() throws Exception {
        // Type 3 is neither of the accepted types, 1 and 5.
        start(E + "10.1.2.2.0", "3");
        // Type is checked before version, so this dialog names the type.
        String message = errorDialog();
        assertTrue(message, message.contains(Console.getLocalString("ENGINE_TYPE_WRONG2") + " 3"));
        // The state stays at 1 and never reaches the connected 4.
        assertEquals(1, console.getStatusPanel().getConnState());
        assertFalse(engine.getRequestLog().contains("GET " + E + "10.1.2.3.0")); // version not asked
        assertFalse(engine.getRequestLog().contains("GET " + E + "10.2.1.0"));   // nor the device count
    }
}
