/*
 * Checks rules of the Actions control module without starting a console. A command's integer
 * parameter is range-checked against the minimum and maximum read from its varbinds. Schedule rows
 * format their next run and sort by it, and the spinner's time text becomes a 24-hour hhmmss
 * number. The nested classes and static method of ModCtrl are reached by reflection, so the name
 * strings and constructor signatures here must match that class.
 */
package com.renvirel.paconsole.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvirel.paconsole.model.VarKey;
import com.renvirel.paconsole.model.actions.CmdParm;
import com.renvirel.paconsole.model.actions.CmdRecord;
import com.renvirel.paconsole.model.actions.CmdTableCmd;
import com.renvirel.paconsole.model.constants.OidDefinitions;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;

import uk.co.westhawk.snmp.stack.AsnInteger;
import uk.co.westhawk.snmp.stack.AsnOctets;
import uk.co.westhawk.snmp.stack.varbind;

/**
 * Rules of Actions → Control without a console: parameter range checks, and how schedule rows
 * show and order their next run and encode the time picked in the spinner.
 */
public class ActionRulesTest {
    /**
     * Prefix of the parameter table; parameter() appends a column number and then the row index
     * ".1.2.p".
     */
    private static final String PARAM = "1.3.6.1.4.1.850.10.2.3.4.1.";
    /**
     * Used with Class.forName; nested classes are named by appending "$" and their simple name.
     */
    private static final String MOD_CTRL = "com.renvirel.paconsole.view.actions.ModCtrl";

    @Test
    public void anIntegerParameterMustLieWithinItsMinimumAndMaximum() {
        CmdTableCmd cmd = new CmdTableCmd(null,
                new CmdRecord(null, new VarKey(1, OidDefinitions.tlDevCtlName, 1, 2), "Shutdown After Delay"), 2);
        // The delay has subtype 6, value 60 and bounds 0 to 3600. The second parameter has subtype
        // 7 and bounds 0 to 0, so any nonzero value would fail a range check.
        cmd.addParm(parameter(1, 6, 60, 0, 3600), 1);
        cmd.addParm(parameter(2, 7, 0, 0, 0), 2);
        CmdParm delay = cmd.get(0);
        CmdParm hex = cmd.get(1);

        // The values probe both sides of each bound. -1 and 3601 lie outside, 0 and 3600 sit on
        // the bounds and must pass, so both limits are inclusive.
        int[] values = {-1, 0, 60, 3600, 3601};
        boolean[] valid = {false, true, true, true, false};
        for (int i = 0; i < values.length; i++) {
            delay.setValue(values[i]);
            assertEquals("delay " + values[i], valid[i], delay.validate());
        }
        // only the integer subtype is range-checked
        hex.setValue(255);
        // 255 is above this parameter's maximum of 0, so passing shows subtype 7 skips the range
        // check.
        assertTrue(hex.validate());
    }

    @Test
    public void scheduleRowsShowTheirNextRunAndSortByIt() throws Exception {
        // The fourth argument is a yyyymmdd date and the fifth an hhmmss time, as the expected
        // strings below show.
        Constructor<?> entry = Class.forName(MOD_CTRL + "$SchedTableEntry")
                .getDeclaredConstructor(int.class, int.class, int.class, int.class, int.class);
        entry.setAccessible(true);
        Constructor<?> compare = Class.forName(MOD_CTRL + "$SchedCompare").getDeclaredConstructor();
        compare.setAccessible(true);

        List<Object> rows = new ArrayList<>();
        rows.add(entry.newInstance(1, 1, 1, 20261213, 140000));
        // 90500 is 09:05:00 with its leading zero lost as an int, and it shows as 9:05AM.
        rows.add(entry.newInstance(2, 1, 2, 20261213, 90500));
        // A time of 0 is midnight, shown as 12:00AM.
        rows.add(entry.newInstance(3, 2, 0, 20261212, 0));
        rows.add(entry.newInstance(4, 1, 3, 20270105, 123000));
        // nextdate has no leading zeros in month, day or hour, and the minutes get two digits:
        // 140000 gives 2:00PM.
        assertEquals("12/13/2026 2:00PM", get(rows.get(0), "nextdate"));
        assertEquals("12/13/2026 9:05AM", get(rows.get(1), "nextdate"));
        assertEquals("12/12/2026 12:00AM", get(rows.get(2), "nextdate"));
        assertEquals("1/5/2027 12:30PM", get(rows.get(3), "nextdate"));

        @SuppressWarnings("unchecked")
        Comparator<Object> byNextRun = (Comparator<Object>) compare.newInstance();
        // Rows sort by date and then time: 20261212 0, then 20261213 90500 before 140000, then
        // 20270105.
        rows.sort(byNextRun);
        List<Object> indexes = new ArrayList<>();
        for (Object row : rows) {
            indexes.add(get(row, "index"));
        }
        // the morning run of a day comes before its afternoon run, next year's last
        assertEquals(Arrays.asList(3, 2, 1, 4), indexes);
    }

    @Test
    public void theSpinnerTimeIsSentAs24HourHhmmss() throws Exception {
        // TimeConvert is static, so it is invoked with a null target.
        Method convert = Class.forName(MOD_CTRL).getDeclaredMethod("TimeConvert", String.class);
        convert.setAccessible(true);
        // 12 AM is hour 0, so "12:05 AM" gives 000500, which is 500 as an int.
        assertEquals(500, convert.invoke(null, "12:05 AM"));
        assertEquals(115900, convert.invoke(null, "11:59 AM"));
        // 12 PM stays hour 12 (123000), while 01 PM adds 12 (131500).
        assertEquals(123000, convert.invoke(null, "12:30 PM"));
        assertEquals(131500, convert.invoke(null, "01:15 PM"));
        assertEquals(235900, convert.invoke(null, "11:59 PM"));
    }

    /** The five varbinds of parameter p of command 1.2: subtype, value, description, minimum, maximum. */
    private static varbind[] parameter(int p, int subtype, int value, int min, int max) {
        String index = ".1.2." + p;
        // Columns 2 to 6 hold, in order, subtype, value, description, minimum and maximum, all in
        // the same row.
        return new varbind[] {
            new varbind(PARAM + "2" + index, new AsnInteger(subtype)),
            new varbind(PARAM + "3" + index, new AsnInteger(value)),
            new varbind(PARAM + "4" + index, new AsnOctets("Parameter " + p)),
            new varbind(PARAM + "5" + index, new AsnInteger(min)),
            new varbind(PARAM + "6" + index, new AsnInteger(max)),
        };
    }

    /**
     * getDeclaredField searches only the object's own class, so the field must be declared there
     * and not inherited.
     */
    private static Object get(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
