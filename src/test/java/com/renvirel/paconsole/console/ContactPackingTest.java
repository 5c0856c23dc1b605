package com.renvirel.paconsole.console;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Contact lists travel to the engine as one int, one contact per byte, low byte first, 0 for an
 * unused byte. pack4Rows takes 0-based list indexes (byte = index + 1); pack4Contacts and
 * extract4Contacts take 1-based engine rows as they are.
 */
public class ContactPackingTest {

    @Test
    public void rowsPackOneBytePerContactIndexPlusOneLowByteFirst() {
        // Indexes 0, 2, 5 become bytes 1, 3, 6, low byte first: 0x060301.
        assertEquals(0x060301, Console.pack4Rows(new int[] {0, 2, 5}));
    }

    @Test
    public void onlyTheFirstFourRowsArePacked() {
        // A fifth index would be byte 5 and is dropped.
        assertEquals(0x04030201, Console.pack4Rows(new int[] {0, 1, 2, 3, 4}));
    }

    @Test
    public void engineRowsPackAsGivenAndZeroLeavesItsByteEmpty() {
        assertEquals(0x040002, Console.pack4Contacts(new int[] {2, 0, 4}));
    }

    @Test
    public void extractGivesBackTheFourEngineRows() {
        // Always four entries back; an empty byte gives 0.
        assertArrayEquals(new int[] {2, 0, 4, 0}, Console.extract4Contacts(0x040002));
    }
}
