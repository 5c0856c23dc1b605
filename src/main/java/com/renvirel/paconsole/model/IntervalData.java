/*
 * Converts resend intervals between the labels shown in a list and their length in seconds. It
 * uses two parallel tables, where the label at each index matches the seconds at the same index.
 * getList supplies the labels for display, getIntValue maps a chosen label back to seconds, and
 * getStringValue maps seconds to a label, each by a linear scan. Entry 0 pairs the " Do Not Resend
 * " label with -1.
 */
package com.renvirel.paconsole.model;

import java.util.Arrays;
import java.util.List;

public class IntervalData
{
    public static final String DEFAULT_VALUE = " Do Not Resend ";

    /**
     * Steps grow with the interval: 15 s up to 6 min, 30 s to 10 min, 1 min to 30 min, 5 min to 1
     * h, 10 min to 2 h, 30 min to 8 h, then 1 h to 12 h. Any label added or removed here needs the
     * matching change in intTbl at the same position.
     */
    private static String stringTbl[] =
        {
        DEFAULT_VALUE,
        "00h 00m 00s",
        "00h 00m 15s",
        "00h 00m 30s",
        "00h 00m 45s",
        "00h 01m 00s",
        "00h 01m 15s",
        "00h 01m 30s",
        "00h 01m 45s",
        "00h 02m 00s",
        "00h 02m 15s",
        "00h 02m 30s",
        "00h 02m 45s",
        "00h 03m 00s",
        "00h 03m 15s",
        "00h 03m 30s",
        "00h 03m 45s",
        "00h 04m 00s",
        "00h 04m 15s",
        "00h 04m 30s",
        "00h 04m 45s",
        "00h 05m 00s",
        "00h 05m 15s",
        "00h 05m 30s",
        "00h 05m 45s",
        "00h 06m 00s",
        "00h 06m 30s",
        "00h 07m 00s",
        "00h 07m 30s",
        "00h 08m 00s",
        "00h 08m 30s",
        "00h 09m 00s",
        "00h 09m 30s",
        "00h 10m 00s",
        "00h 11m 00s",
        "00h 12m 00s",
        "00h 13m 00s",
        "00h 14m 00s",
        "00h 15m 00s",
        "00h 16m 00s",
        "00h 17m 00s",
        "00h 18m 00s",
        "00h 19m 00s",
        "00h 20m 00s",
        "00h 21m 00s",
        "00h 22m 00s",
        "00h 23m 00s",
        "00h 24m 00s",
        "00h 25m 00s",
        "00h 26m 00s",
        "00h 27m 00s",
        "00h 28m 00s",
        "00h 29m 00s",
        "00h 30m 00s",
        "00h 35m 00s",
        "00h 40m 00s",
        "00h 45m 00s",
        "00h 50m 00s",
        "00h 55m 00s",
        "01h 00m 00s",
        "01h 10m 00s",
        "01h 20m 00s",
        "01h 30m 00s",
        "01h 40m 00s",
        "01h 50m 00s",
        "02h 00m 00s",
        "02h 30m 00s",
        "03h 00m 00s",
        "03h 30m 00s",
        "04h 00m 00s",
        "04h 30m 00s",
        "05h 00m 00s",
        "05h 30m 00s",
        "06h 00m 00s",
        "06h 30m 00s",
        "07h 00m 00s",
        "07h 30m 00s",
        "08h 00m 00s",
        "09h 00m 00s",
        "10h 00m 00s",
        "11h 00m 00s",
        "12h 00m 00s"
        };

    // Values in seconds; -1 stands for " Do Not Resend "
    private static int intTbl[] =
        {
        (short)-1,
        0,
        15,
        30,
        45,
        60,
        75,
        90,
        105,
        120,
        135,
        150,
        165,
        180,
        195,
        210,
        225,
        240,
        255,
        270,
        285,
        300,
        315,
        330,
        345,
        360,
        390,
        420,
        450,
        480,
        510,
        540,
        570,
        600,
        660,
        720,
        780,
        840,
        900,
        960,
        1020,
        1080,
        1140,
        1200,
        1260,
        1320,
        1380,
        1440,
        1500,
        1560,
        1620,
        1680,
        1740,
        1800,
        2100,
        2400,
        2700,
        3000,
        3300,
        3600,
        4200,
        4800,
        5400,
        6000,
        6600,
        7200,
        9000,
        10800,
        12600,
        14400,
        16200,
        18000,
        19800,
        21600,
        23400,
        25200,
        27000,
        28800,
        32400,
        36000,
        39600,
        43200
        };

    public List getList()
    {
        // The list is fixed-size and backed by stringTbl, so setting an element through it changes
        // the shared static table.
        return Arrays.asList(stringTbl);
    }

    // Given a string, will return the int value that represents it
    public int getIntValue(String strTime)
    {
        int size = stringTbl.length;
        
        for(int i=0;i<size;i++)
        {
            // Matching is exact, including case and the spaces around the default label; for
            // example, "00h 06m 30s" is at index 26 and yields 390.
            if(stringTbl[i].equals(strTime))
                return intTbl[i];
        }

        // Any unmatched label, including null, yields 0.
        return 0;  // a string wasn't found.
        
    }

    // given an int, return the string it represents
    public String getStringValue( int intTime )
    {
        int size = intTbl.length;

        for(int i=0;i<size;i++)
        {
            if(intTbl[i] == intTime)
                return stringTbl[i];
        }

        // Only exact table values have a label: 20 seconds returns null, and -1 returns the
        // default label.
        return null;
    }
}
