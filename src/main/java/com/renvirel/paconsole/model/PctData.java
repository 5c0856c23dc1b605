package com.renvirel.paconsole.model;

import java.util.Arrays;
import java.util.List;

/**
 * Class to store battery percentage strings and values, and to simply provide percentage value
 * lookup capabilities
 * 
 */
public class PctData {
    /** String for the default value (5 percent) */
    public static final String DEFAULT_VALUE = " 5 %";

    /**
     * Index i here pairs with index i in intTbl, so both tables must keep the same length and
     * order. Only the first entry has a padding space, matching DEFAULT_VALUE.
     */
    private static String[] stringTbl = {
        " 5 %", "10 %", "15 %", "20 %", "25 %", "30 %", "35 %", "40 %", "45 %", "50 %",
        "55 %", "60 %", "65 %", "70 %", "75 %", "80 %", "85 %", "90 %", "95 %"
    };

    /** Values are percent of battery capacity remaining. */
    private static int[] intTbl = {
        5, 10, 15, 20, 25, 30, 35, 40, 45, 50,
        55, 60, 65, 70, 75, 80, 85, 90, 95
    };

    /**
     * Get the list of Strings stored as percentages.
     *
     * @return list of Strings stored as percentages
     */
    public List getList() {
        // This is a fixed-size view backed by stringTbl. add and remove throw
        // UnsupportedOperationException, and set would change the table itself.
        return Arrays.asList(stringTbl);
    }

    /**
     * Get the integer value associated with the given String.
     *
     * @param strPct String to search for
     * @return integer value associated with the given String, 5 (the value of DEFAULT_VALUE) if
     *         no matching String found
     */
    public int getIntValue(String strPct) {
        int size = stringTbl.length;

        // The match is exact, padding included: "5 %" without the leading space matches nothing. A
        // null argument also matches nothing.
        for (int i = 0; i < size; i++) {
            if (stringTbl[i].equals(strPct)) {
                return intTbl[i];
            }
        }

        // The fallback is intTbl[0], which is 5, the value of DEFAULT_VALUE, so the first entries
        // of both tables must stay aligned with it.
        return intTbl[0];
    }

    /**
     * Get the String value associated with the given integer.
     *
     * @param intPct integer to search for
     * @return String value associated with the given integer, DEFAULT_VALUE if no matching
     *         integer found
     */
    public String getStringValue(int intPct) {
        // The result goes straight into a SpinnerListModel, which rejects any string not in the
        // list, so an unknown percentage falls back to DEFAULT_VALUE rather than null.
        int size = intTbl.length;

        for (int i = 0; i < size; i++) {
            // Only multiples of 5 from 5 to 95 match. For example, 7 or 100 returns " 5 %".
            if (intTbl[i] == intPct) {
                return stringTbl[i];
            }
        }

        return DEFAULT_VALUE;
    }
}
