/*
 * Tests that JvmVersion.isNewer puts old "1.x.0_u" strings and new "N.N.N" strings on one scale,
 * so a required old-form version can be checked against a modern runtime.
 */
package com.renvirel.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class JvmVersionTest {

    @Test
    public void oldFormIsOlderThanNewForm() {
        JvmVersion required = new JvmVersion("1.6.0_00");
        JvmVersion jdk17 = new JvmVersion("17.0.21");
        assertTrue(jdk17.isNewer(required));
        // The reverse check makes sure isNewer does not answer true for both orders.
        assertFalse(required.isNewer(jdk17));
    }

    @Test
    public void oldFormsCompareByUpdate() {
        assertTrue(new JvmVersion("1.6.0_20").isNewer(new JvmVersion("1.6.0_03")));
        assertTrue(new JvmVersion("1.8.0").isNewer(new JvmVersion("1.6.0_45")));
    }

    @Test
    public void newFormsCompareAndMissingPartsAreZero() {
        assertTrue(new JvmVersion("21").isNewer(new JvmVersion("17.0.21")));
        assertTrue(new JvmVersion("11.0.2+9").isNewer(new JvmVersion("11.0.1")));
        assertFalse(new JvmVersion("17-ea").isNewer(new JvmVersion("17")));
        // Missing parts count as zero, and isNewer is strict, so equal versions give false.
        assertFalse(new JvmVersion("17").isNewer(new JvmVersion("17.0.0")));
    }
}
