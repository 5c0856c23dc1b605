package com.renvirel.paconsole.model;

import java.util.Arrays;
import java.util.List;

/**
 * Class to store delay time stings and values, and to simply provide time value lookup
 * capabilities
 * 
 */
public class DelayData {
    /** String for the default value (no time) */
    public static final String DEFAULT_VALUE = " 00h 00m 00s ";

    /**
     * Index i here pairs with index i in intTbl, so both tables must keep the same length and
     * order. Only the first entry has padding spaces, matching DEFAULT_VALUE.
     */
    private static String[] stringTbl = {
        " 00h 00m 00s ", "00h 00m 15s", "00h 00m 30s", "00h 00m 45s", "00h 01m 00s",
        "00h 01m 15s", "00h 01m 30s", "00h 01m 45s", "00h 02m 00s", "00h 02m 15s",
        "00h 02m 30s", "00h 02m 45s", "00h 03m 00s", "00h 03m 15s", "00h 03m 30s",
        "00h 03m 45s", "00h 04m 00s", "00h 04m 15s", "00h 04m 30s", "00h 04m 45s",
        "00h 05m 00s", "00h 05m 15s", "00h 05m 30s", "00h 05m 45s", "00h 06m 00s",
        "00h 06m 30s", "00h 07m 00s", "00h 07m 30s", "00h 08m 00s", "00h 08m 30s",
        "00h 09m 00s", "00h 09m 30s", "00h 10m 00s", "00h 11m 00s", "00h 12m 00s",
        "00h 13m 00s", "00h 14m 00s", "00h 15m 00s", "00h 16m 00s", "00h 17m 00s",
        "00h 18m 00s", "00h 19m 00s", "00h 20m 00s", "00h 21m 00s", "00h 22m 00s",
        "00h 23m 00s", "00h 24m 00s", "00h 25m 00s", "00h 26m 00s", "00h 27m 00s",
        "00h 28m 00s", "00h 29m 00s", "00h 30m 00s", "00h 35m 00s", "00h 40m 00s",
        "00h 45m 00s", "00h 50m 00s", "00h 55m 00s", "01h 00m 00s", "01h 10m 00s",
        "01h 20m 00s", "01h 30m 00s", "01h 40m 00s", "01h 50m 00s", "02h 00m 00s",
        "02h 30m 00s", "03h 00m 00s", "03h 30m 00s", "04h 00m 00s", "04h 30m 00s",
        "05h 00m 00s", "05h 30m 00s", "06h 00m 00s", "06h 30m 00s", "07h 00m 00s",
        "07h 30m 00s", "08h 00m 00s", "09h 00m 00s", "10h 00m 00s", "11h 00m 00s",
        "12h 00m 00s"
    };

    /**
     * Values are seconds. For example, "01h 30m 00s" sits at the same index as 5400, which is 90 ×
     * 60.
     */
    private static int[] intTbl = {
        0, 15, 30, 45, 60, 75, 90, 105, 120, 135, 150, 165, 180, 195, 210, 225,
        240, 255, 270, 285, 300, 315, 330, 345, 360, 390, 420, 450, 480, 510,
        540, 570, 600, 660, 720, 780, 840, 900, 960, 1020, 1080, 1140, 1200,
        1260, 1320, 1380, 1440, 1500, 1560, 1620, 1680, 1740, 1800, 2100, 2400,
        2700, 3000, 3300, 3600, 4200, 4800, 5400, 6000, 6600, 7200, 9000, 10800,
        12600, 14400, 16200, 18000, 19800, 21600, 23400, 25200, 27000, 28800,
        32400, 36000, 39600, 43200
    };

    /**
     * Get the list of Strings stored as delay times.
     *
     * @return list of Strings stored as delay times
     */
    public List getList() {
        // The list is backed by the static array, so replacing an element through it changes every
        // DelayData.
        return Arrays.asList(stringTbl);
    }

    /**
     * Get the integer value associated with the given String.
     *
     * @param strTime String to search for
     * @return integer value associated with the given String, 0 if no
     *         matching String found
     */
    public int getIntValue(String strTime) {
        // An unknown string and the zero-delay string both return 0, so callers cannot tell them
        // apart.
        int size = stringTbl.length;

        for (int i = 0; i < size; i++) {
            if (stringTbl[i].equals(strTime)) {
                return intTbl[i];
            }
        }

        return 0;
    }

    /**
     * Get the String value associated with the given integer.
     *
     * @param intTime integer to search for
     * @return String value associated with the given integer, null if no
     *         matching integer found
     */
    public String getStringValue(int intTime) {
        // Only exact table values match. For example, 100 seconds returns null rather than the
        // nearest entry.
        int size = intTbl.length;

        for (int i = 0; i < size; i++) {
            if (intTbl[i] == intTime) {
                return stringTbl[i];
            }
        }

        return null;
    }
}
