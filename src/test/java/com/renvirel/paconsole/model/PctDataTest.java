package com.renvirel.paconsole.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The battery-percent spinner strings and their values convert both ways, and every string
 * getStringValue returns is one the spinner list holds.
 */
public class PctDataTest {

    private final PctData pctData = new PctData();

    @Test
    public void everyListStringConvertsToItsPercentAndBack() {
        for (Object s : pctData.getList()) {
            int pct = pctData.getIntValue((String) s);
            assertEquals(s, pctData.getStringValue(pct));
        }
        // Single-digit percents are padded with a leading space.
        assertEquals(5, pctData.getIntValue(" 5 %"));
        assertEquals("40 %", pctData.getStringValue(40));
    }

    @Test
    public void aPercentNotInTheListGivesTheDefaultWhichTheListHolds() {
        // 12 % is not in the list and falls back to the list's " 5 %".
        assertEquals(" 5 %", pctData.getStringValue(12));
        assertTrue(pctData.getList().contains(pctData.getStringValue(12)));
    }
}
