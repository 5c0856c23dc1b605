/*
 * SetActions: what the engine stand-in does with a SET. Part of the stand-in test tool, not the
 * real engine. Every method runs with the agent locked; traps queued here leave after the response
 * or, for the follow-ups run later through EngineStandIn.later, after that action.
 */
package standin;

import static standin.EngineStandIn.e;
import static standin.EngineStandIn.oid;
import static standin.EngineStandIn.text;
import static standin.EngineStandIn.toInt;

import java.time.DateTimeException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.IntPredicate;

import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

final class SetActions {
    // table entries: prefix.column.index...
    static final OID DEV = e("10.2.2.1");
    static final OID VAR = e("10.2.3.1.1");
    static final OID EVT = e("10.2.3.2.1");
    static final OID CMD = e("10.2.3.3.1");
    static final OID PARAM = e("10.2.3.4.1");
    static final OID LOAD = e("10.2.3.5.1");
    static final OID SCHED = e("10.2.3.6.1");
    static final OID GROUP = e("10.2.3.7.1");
    static final OID MAIN = e("10.2.4.1");
    static final OID REMOTE = e("10.6.2.1");
    static final OID CONT = e("14.1.2.1");
    static final OID IP = e("14.2.2.1");
    static final OID SYSLOG = e("17.2.1");
    /** Tables indexed by device first: their rows move when devices are renumbered. */
    private static final OID[] DEVICE_TABLES = {DEV, VAR, EVT, CMD, PARAM, LOAD, SCHED, GROUP, MAIN};

    static final OID NUM_DEVICES = e("10.2.1.0");
    static final OID CON_DEVICE = e("11.1.0");
    private static final OID DEVICE_TABLE = e("10.2.2");
    private static final OID ADD_PROTOCOL = e("10.1.5.3.1.0");
    private static final OID ADD_PORT = e("10.1.5.3.2.0");
    private static final OID ADD_FORCE = e("10.1.5.3.3.0");
    private static final OID MASS_TARGETS = e("10.1.12.3.0");
    private static final OID MASS_FORCE = e("10.1.12.6.0");
    private static final OID MASS_TRAP = e("10.1.12.8.0");
    private static final OID DLOG_RETRIEVE = e("11.2.1.1.0");
    private static final OID DLOG_CLEAR = e("11.2.1.2.0");
    private static final OID ELOG_RETRIEVE = e("11.2.2.1.0");
    private static final OID ELOG_CLEAR = e("11.2.2.2.0");
    /** Triggers with no observable effect: stored, not announced. */
    private static final OID[] STORE_ONLY = {e("10.1.2.14.0"), e("10.1.5.2.0"), e("10.1.13.8.0")};
    /** Delay of the "on" half of a cycle (control value 3). */
    private static final long CYCLE_MILLIS = 3000;

    private final EngineStandIn a;
    private final Discovery discovery;

    SetActions(EngineStandIn agent) {
        this.a = agent;
        this.discovery = new Discovery(agent);
    }

    /** Stores a SET value and does what it calls for. */
    void set(OID oid, Variable v) {
        Variable old = a.store.put(oid, v);
        boolean changed = old == null || !old.equals(v);
        int n = toInt(v, 0);
        a.armTraps(); // any SET: a console is up (the network console never SETs tlConType)
        int[] x;
        if ((x = index(oid, DEV, 1)) != null && x[0] == 2 && n == 6) {
            deleteDevice(x[1]);
            a.trap(1002, new VariableBinding(DEVICE_TABLE, new Integer32(0)));
        } else if ((x = index(oid, REMOTE, 1)) != null && x[0] == 2 && n == 6) {
            deleteRemote(x[1]);
        } else if ((x = index(oid, VAR, 2)) != null && (x[0] >= 6 && x[0] <= 8 || x[0] >= 12 && x[0] <= 15)) {
            variable(x[1], x[2], x[0], old, v);
        } else if ((x = index(oid, EVT, 2)) != null && x[0] == 6) {
            if (changed) {
                alarm(x[1], x[2]);
            }
        } else if ((x = index(oid, CMD, 2)) != null && x[0] == 3) {
            if (n == 1) {
                a.logs.event(x[1], 3, a.str(oid(CMD, 2, x[1], x[2])));
            }
        } else if ((x = index(oid, LOAD, 2)) != null && x[0] == 4) {
            switchLoads(x[1], n, only(x[2]));
        } else if ((x = index(oid, GROUP, 2)) != null && x[0] == 6) {
            switchLoads(x[1], n, inGroup(x[1], x[2]));
        } else if ((x = index(oid, MAIN, 1)) != null && x[0] == 3) {
            mainLoad(x[1], n);
        } else if ((x = index(oid, GROUP, 2)) != null && x[0] == 2) {
            loadGroupRow(x[1], x[2], n);
        } else if ((x = index(oid, SCHED, 2)) != null && x[0] == 2) {
            scheduleRow(x[1], x[2], n);
        } else if ((x = index(oid, CONT, 1)) != null && x[0] == 2) {
            rowTable(CONT, e("14.1.1.0"), e("14.1.2"), "ioooooioiii", x[1], n);
        } else if ((x = index(oid, IP, 1)) != null && x[0] == 2) {
            rowTable(IP, e("14.2.1.0"), e("14.2.2"), "ioooiio", x[1], n);
        } else if ((x = index(oid, SYSLOG, 1)) != null && x[0] == 2) {
            rowTable(SYSLOG, e("17.1.0"), null, "ioi", x[1], n);
        } else if (oid.equals(Discovery.FORCE)) {
            if (n == 1) {
                discovery.force();
            }
        } else if (oid.equals(Discovery.CANCEL)) {
            if (n == 1) {
                discovery.cancel();
            }
        } else if (oid.equals(ADD_FORCE)) {
            if (n == 1) {
                addDevice();
            }
        } else if (oid.equals(MASS_FORCE)) {
            if (n == 1) {
                massConfiguration();
            }
        } else if (oid.equals(DLOG_RETRIEVE)) {
            a.logs.dataRetrieve(n);
        } else if (oid.equals(ELOG_RETRIEVE)) {
            a.logs.eventRetrieve(n);
        } else if (oid.equals(DLOG_CLEAR)) {
            if (n == 1) {
                a.logs.clear(a.logs.data, "Data log");
            }
        } else if (oid.equals(ELOG_CLEAR)) {
            if (n == 1 || n == 2) {
                a.logs.clear(n == 1 ? a.logs.events : a.logs.network, n == 1 ? "Event log" : "Network log");
            }
        } else if (changed && !Arrays.asList(STORE_ONLY).contains(oid)) {
            a.trap(1001, new VariableBinding(oid, v));
            if ((x = index(oid, LOAD, 2)) != null && x[0] == 12) {
                groupStates(x[1]);
            }
        }
    }

    /**
     * Column and indexes of an OID prefix.column.i1..in, or null if the OID is not of that form.
     */
    static int[] index(OID oid, OID prefix, int indexes) {
        if (oid.size() != prefix.size() + 1 + indexes || !oid.startsWith(prefix)) {
            return null;
        }
        int[] x = new int[indexes + 1];
        for (int i = 0; i <= indexes; i++) {
            x[i] = oid.get(prefix.size() + i);
        }
        return x;
    }

    // ---------------------------------------------------------------- variables (trap 1000)

    /** SET of a variable's value, display string, state or threshold. */
    private void variable(int d, int r, int col, Variable old, Variable v) {
        OID valueOid = oid(VAR, 6, d, r);
        OID displayOid = oid(VAR, 7, d, r);
        OID stateOid = oid(VAR, 8, d, r);
        String oldValue = col == 6 ? (old == null ? "" : text(old)) : a.str(valueOid);
        String oldDisplay = col == 7 ? (old == null ? "" : text(old)) : a.str(displayOid);
        int oldState = col == 8 ? toInt(old, 0) : a.intOf(stateOid, 0);
        int subtype = a.intOf(oid(VAR, 5, d, r), 3);
        boolean numeric = subtype == 1 || subtype == 2 || subtype == 6;
        if (col == 6 || col == 7) {
            String suffix = "";
            if (!oldValue.isEmpty() && oldDisplay.startsWith(oldValue)) {
                suffix = oldDisplay.substring(oldValue.length());
            } else if (numeric) {
                suffix = oldDisplay.replaceFirst("^\\s*[-+]?[0-9.]*", "");
            }
            String value = text(v);
            if (!suffix.trim().isEmpty() && value.endsWith(suffix)) {
                value = value.substring(0, value.length() - suffix.length());
            }
            if (numeric) {
                value = value.trim().isEmpty() ? "0" : value.trim();
            }
            a.put(valueOid, value);
            a.put(displayOid, value + suffix);
        }
        int state = col == 8 ? toInt(v, 0) : stateFromThresholds(d, r, numeric, oldState);
        a.put(stateOid, state);
        boolean displayChanged = !a.str(displayOid).equals(oldDisplay);
        if (displayChanged || state != oldState) {
            a.trap(1000, new VariableBinding(valueOid, a.store.get(valueOid)),
                    new VariableBinding(displayOid, a.store.get(displayOid)),
                    new VariableBinding(stateOid, new Integer32(state)));
        }
        if (displayChanged) {
            a.logs.snapshot(d);
        }
    }

    /** State 1 normal, 2 warning, 3 critical from the four thresholds; kept when they are unset. */
    private int stateFromThresholds(int d, int r, boolean numeric, int keep) {
        try {
            float value = Float.parseFloat(a.str(oid(VAR, 6, d, r)).trim());
            float critLow = Float.parseFloat(a.str(oid(VAR, 12, d, r)).trim());
            float lowNormal = Float.parseFloat(a.str(oid(VAR, 13, d, r)).trim());
            float normalHigh = Float.parseFloat(a.str(oid(VAR, 14, d, r)).trim());
            float highCrit = Float.parseFloat(a.str(oid(VAR, 15, d, r)).trim());
            if (!numeric || critLow == 0 && lowNormal == 0 && normalHigh == 0 && highCrit == 0) {
                return keep;
            }
            return value < critLow ? 3 : value < lowNormal ? 2 : value <= normalHigh ? 1 : value <= highCrit ? 2 : 3;
        } catch (NumberFormatException e) {
            return keep;
        }
    }

    // ---------------------------------------------------------------- events (trap 1006)

    /** An event's InAlarm changed: 1006 and an event-log record. */
    private void alarm(int d, int r) {
        OID inAlarm = oid(EVT, 6, d, r);
        int state = a.intOf(inAlarm, 2);
        a.trap(1006, new VariableBinding(inAlarm, a.store.get(inAlarm)),
                new VariableBinding(oid(EVT, 10, d, r), new OctetString(a.str(oid(EVT, 10, d, r)))),
                new VariableBinding(oid(EVT, 7, d, r), new Integer32(a.intOf(oid(EVT, 7, d, r), 0))));
        if (state == 1) {
            a.logs.event(d, a.intOf(oid(EVT, 3, d, r), 3), a.str(oid(EVT, 4, d, r)));
        } else {
            a.logs.event(d, 0, a.str(oid(EVT, 5, d, r)));
        }
    }

    // ---------------------------------------------------------------- rows

    /**
     * Moves rows of a table (prefix.column[.device].row...): delta -1 deletes row {@code from} and
     * moves the later rows down, delta +1 moves row {@code from} and the later rows up.
     */
    private void shift(OID prefix, int device, int from, int delta) {
        int pos = prefix.size() + (device > 0 ? 2 : 1);
        TreeMap<OID, Variable> moved = new TreeMap<>();
        for (OID k : new ArrayList<>(a.store.subMap(prefix, prefix.nextPeer()).keySet())) {
            if (k.size() <= pos || device > 0 && k.get(pos - 1) != device || k.get(pos) < from) {
                continue;
            }
            Variable v = a.store.remove(k);
            if (delta > 0 || k.get(pos) != from) {
                OID to = new OID(k);
                to.set(pos, k.get(pos) + delta);
                moved.put(to, v);
            }
        }
        a.store.putAll(moved);
    }

    /** Gives row n every column it lacks (0 or ""); types has one letter, i or o, per column from 2 on. */
    private void fillRow(OID prefix, int device, int n, String types) {
        for (int c = 2; c < types.length() + 2; c++) {
            OID o = device > 0 ? oid(prefix, c, device, n) : oid(prefix, c, n);
            if (!a.store.containsKey(o)) {
                a.store.put(o, types.charAt(c - 2) == 'i' ? new Integer32(0) : new OctetString(""));
            }
        }
    }

    /** Rows whose RowStatus (column 2) is 1. */
    private int activeRows(OID prefix, int device) {
        OID column = device > 0 ? oid(prefix, 2, device) : oid(prefix, 2);
        int count = 0;
        for (Map.Entry<OID, Variable> row : a.store.subMap(column, column.nextPeer()).entrySet()) {
            if (row.getKey().size() == column.size() + 1 && toInt(row.getValue(), 0) == 1) {
                count++;
            }
        }
        return count;
    }

    /** Contacts, IP destinations, syslog: 1 activates, 6 deletes and compacts; count; 1002 a little later. */
    private void rowTable(OID prefix, OID count, OID table, String types, int n, int status) {
        if (status == 1) {
            fillRow(prefix, 0, n, types);
        } else if (status == 6) {
            shift(prefix, 0, n, -1);
        } else {
            return;
        }
        a.put(count, activeRows(prefix, 0));
        if (table != null) {
            a.later(700, () -> a.trap(1002, new VariableBinding(table, new Integer32(0))));
        }
    }

    // ---------------------------------------------------------------- devices

    private boolean remote(int d) {
        return (a.intOf(oid(DEV, 4, d), 0) & 8) != 0;
    }

    /** Removes device d from every device table, renumbers the later ones and fixes the counts. */
    private void deleteDevice(int d) {
        int num = a.intOf(NUM_DEVICES, 0);
        if (d < 1 || d > num) {
            return;
        }
        String name = a.str(oid(DEV, 10, d));
        for (OID table : DEVICE_TABLES) {
            shift(table, 0, d, -1);
        }
        a.put(NUM_DEVICES, num - 1);
        a.logs.renumber(d, -1);
        int shown = a.intOf(CON_DEVICE, 1);
        if (shown > d) {
            a.put(CON_DEVICE, shown - 1);
        } else if (shown == d) {
            a.put(CON_DEVICE, num > 1 ? 1 : -1);
        }
        a.logs.event(0, 3, "Device deleted: " + name);
    }

    /** tlDevRemoteRowStatus.rid = 6: the remote row and its device row go, both tables compacted. */
    private void deleteRemote(int rid) {
        String ip = a.str(oid(REMOTE, 3, rid));
        String mac = a.str(oid(REMOTE, 10, rid));
        String name = a.str(oid(REMOTE, 11, rid));
        for (int d = 1; d <= a.intOf(NUM_DEVICES, 0); d++) {
            if (remote(d) && a.intOf(oid(DEV, 24, d), 0) == rid) {
                name = a.str(oid(DEV, 10, d));
                deleteDevice(d);
                break;
            }
        }
        shift(REMOTE, 0, rid, -1);
        for (int d = 1; d <= a.intOf(NUM_DEVICES, 0); d++) {
            int row = a.intOf(oid(DEV, 24, d), 0);
            if (row > rid) {
                a.put(oid(DEV, 24, d), row - 1);
            }
        }
        a.logs.network(name, "Remote device removed", ip, mac);
        a.trap(1002, new VariableBinding(DEVICE_TABLE, new Integer32(0)));
    }

    /** tlEngineForceAddDevice.0 = 1: a plain local device after the last local one. */
    private void addDevice() {
        int num = a.intOf(NUM_DEVICES, 0);
        int d = 1;
        while (d <= num && !remote(d)) {
            d++;
        }
        for (OID table : DEVICE_TABLES) {
            shift(table, 0, d, 1);
        }
        a.logs.renumber(d, 1);
        int shown = a.intOf(CON_DEVICE, 1);
        if (shown >= d) {
            a.put(CON_DEVICE, shown + 1);
        }
        int protocol = a.intOf(ADD_PROTOCOL, 1);
        String protocolName = "Protocol " + protocol;
        for (int p = 1; p <= a.intOf(e("10.1.9.1.0"), 0); p++) {
            if (a.intOf(e("10.1.9.2.1.2." + p), 0) == protocol) {
                protocolName = a.str(e("10.1.9.2.1.3." + p));
            }
        }
        int[] numbers = {2, 1, 4, 1, 17, 0, 18, 0, 19, 0, 20, 0, 21, 0, 24, 0, 25, 0, 26, 0, 27, 0, 28, 0};
        for (int i = 0; i < numbers.length; i += 2) {
            a.put(oid(DEV, numbers[i], d), numbers[i + 1]);
        }
        a.put(oid(DEV, 5, d), a.str(ADD_PORT));
        a.put(oid(DEV, 8, d), "StandIn");
        a.put(oid(DEV, 9, d), "UPS");
        a.put(oid(DEV, 10, d), "New device " + d);
        a.put(oid(DEV, 11, d), String.format("%04d", num + 1));
        a.put(oid(DEV, 12, d), "");
        a.put(oid(DEV, 15, d), protocolName);
        for (int c = 1; c <= 4; c++) {
            a.put(oid(MAIN, c, d), 0);
        }
        a.put(NUM_DEVICES, num + 1);
        a.logs.event(d, 3, "Device added");
        a.trap(1002, new VariableBinding(DEVICE_TABLE, new Integer32(0)));
    }

    // ---------------------------------------------------------------- loads

    private static IntPredicate only(int load) {
        return l -> l == load;
    }

    private IntPredicate inGroup(int d, int g) {
        return l -> a.intOf(oid(LOAD, 12, d, l), 0) == g;
    }

    /** Control value 1 off, 2 on, 3 off then on a little later, for the device's loads that match. */
    private void switchLoads(int d, int n, IntPredicate which) {
        if (n < 1 || n > 3) {
            return;
        }
        for (int l = 1; l <= a.intOf(oid(DEV, 20, d), 0); l++) {
            if (which.test(l)) {
                setLoad(d, l, n == 2 ? 2 : 1);
            }
        }
        groupStates(d);
        if (n == 3) {
            a.later(CYCLE_MILLIS, () -> switchLoads(d, 2, which));
        }
    }

    private void setLoad(int d, int l, int state) {
        OID o = oid(LOAD, 2, d, l);
        if (!a.store.containsKey(o) || a.intOf(o, 0) == state) {
            return;
        }
        a.put(o, state);
        a.trap(1001, new VariableBinding(o, new Integer32(state)));
        a.logs.event(d, 4, a.str(oid(LOAD, 5, d, l)) + (state == 2 ? " switched on" : " switched off"));
    }

    /** Group state: 2 all its loads on, 1 all off, 3 mixed; 1001 when it changes. */
    private void groupStates(int d) {
        for (int g = 1; g <= a.intOf(oid(DEV, 27, d), 0); g++) {
            int on = 0;
            int off = 0;
            for (int l = 1; l <= a.intOf(oid(DEV, 20, d), 0); l++) {
                if (a.intOf(oid(LOAD, 12, d, l), 0) == g) {
                    if (a.intOf(oid(LOAD, 2, d, l), 0) == 2) {
                        on++;
                    } else {
                        off++;
                    }
                }
            }
            OID o = oid(GROUP, 5, d, g);
            int state = off == 0 ? 2 : on == 0 ? 1 : 3;
            if (on + off > 0 && a.intOf(o, 0) != state) {
                a.put(o, state);
                a.trap(1001, new VariableBinding(o, new Integer32(state)));
            }
        }
    }

    /** tlDevMainLoadControl.d: 1 off (outlets too), 2 on, 3 off then on. */
    private void mainLoad(int d, int n) {
        if (n < 1 || n > 3) {
            return;
        }
        setMainLoad(d, n == 2 ? 2 : 1);
        if (n != 2) {
            switchLoads(d, 1, l -> true);
        }
        if (n == 3) {
            a.later(CYCLE_MILLIS, () -> setMainLoad(d, 2));
        }
    }

    private void setMainLoad(int d, int state) {
        OID o = oid(MAIN, 1, d);
        if (a.intOf(o, 0) != state) {
            a.put(o, state);
            a.trap(1001, new VariableBinding(o, new Integer32(state)));
            a.logs.event(d, 4, state == 2 ? "Main load switched on" : "Main load switched off");
        }
    }

    /** tlDevLoadGroupRowStatus.d.g: 5 pending, 1 active (counted), 6 delete and renumber. */
    private void loadGroupRow(int d, int g, int n) {
        if (n == 5 || n == 1) {
            a.put(oid(GROUP, 1, d, g), g);
            if (n == 1) {
                fillRow(GROUP, d, g, "iooii"); // state 0 until groupStates below announces it
            }
        } else if (n == 6) {
            shift(GROUP, d, g, -1);
            for (int k = g; a.store.containsKey(oid(GROUP, 1, d, k)); k++) {
                a.put(oid(GROUP, 1, d, k), k);
            }
            for (int l = 1; l <= a.intOf(oid(DEV, 20, d), 0); l++) {
                OID o = oid(LOAD, 12, d, l);
                int group = a.intOf(o, 0);
                if (group >= g) {
                    a.put(o, group == g ? 0 : group - 1);
                    a.trap(1001, new VariableBinding(o, a.store.get(o)));
                }
            }
        } else {
            return;
        }
        a.put(oid(DEV, 27, d), activeRows(GROUP, d));
        groupStates(d);
    }

    // ---------------------------------------------------------------- schedules

    /** tlDevScheduleRowStatus.d.s: 1 activates (NextRun, 1008; a duplicate is dropped with 1012), 6 deletes. */
    private void scheduleRow(int d, int s, int n) {
        OID count = oid(DEV, 26, d);
        if (n == 1) {
            fillRow(SCHED, d, s, "iioiiii");
            if (duplicate(d, s)) {
                shift(SCHED, d, s, -1);
                a.put(count, activeRows(SCHED, d));
                a.trap(1012, new VariableBinding(count, a.store.get(count)));
                return;
            }
            a.put(oid(SCHED, 8, d, s), nextRun(a.intOf(oid(SCHED, 5, d, s), 0), a.intOf(oid(SCHED, 6, d, s), 0),
                    a.intOf(oid(SCHED, 7, d, s), 0)));
        } else if (n == 6) {
            shift(SCHED, d, s, -1);
        } else {
            return;
        }
        a.put(count, activeRows(SCHED, d));
        a.trap(1008, new VariableBinding(count, a.store.get(count)));
    }

    /** Another active schedule of the device with the same action, parameters, time and frequency. */
    private boolean duplicate(int d, int s) {
        for (int t = 1; a.store.containsKey(oid(SCHED, 2, d, t)); t++) {
            boolean same = t != s && a.intOf(oid(SCHED, 2, d, t), 0) == 1;
            for (int c = 3; c <= 7 && same; c++) {
                same = a.str(oid(SCHED, c, d, t)).equals(a.str(oid(SCHED, c, d, s)));
            }
            if (same) {
                return true;
            }
        }
        return false;
    }

    /**
     * Next run date (YYYYMMDD) from time HHMMSS, frequency (0 once, 1 daily, 2 weekly, 3 monthly)
     * and its parameter (once and monthly: YYYYMMDD; weekly: 1 Sunday .. 7 Saturday).
     */
    static int nextRun(int time, int freq, int param) {
        LocalDateTime now = LocalDateTime.now();
        int t = Math.max(0, time);
        LocalTime at = LocalTime.of(t / 10000 % 24, t / 100 % 100 % 60, t % 100 % 60);
        LocalDate day = now.toLocalDate();
        if (freq == 0 || freq == 3) {
            try {
                day = LocalDate.of(param / 10000, param / 100 % 100, param % 100);
            } catch (DateTimeException e) {
                day = now.toLocalDate();
            }
            while (freq == 3 && !day.atTime(at).isAfter(now)) {
                day = day.plusMonths(1);
            }
        } else if (freq == 2) {
            day = day.with(TemporalAdjusters.nextOrSame(DayOfWeek.of(param == 1 ? 7 : Math.max(1, Math.min(6, param - 1)))));
            if (!day.atTime(at).isAfter(now)) {
                day = day.plusWeeks(1);
            }
        } else if (!day.atTime(at).isAfter(now)) {
            day = day.plusDays(1);
        }
        return day.getYear() * 10000 + day.getMonthValue() * 100 + day.getDayOfMonth();
    }

    // ---------------------------------------------------------------- mass configuration

    /** tlEngineMassConfigForce.0 = 1: no device is contacted; one progress 1001 per target, from 1 s on. */
    private void massConfiguration() {
        int num = a.intOf(NUM_DEVICES, 0);
        int k = 0;
        for (String target : a.str(MASS_TARGETS).split(",")) {
            if (target.trim().isEmpty()) {
                continue;
            }
            int device;
            try {
                device = Integer.parseInt(target.trim());
            } catch (NumberFormatException e) {
                device = 0;
            }
            k++;
            int value = k | (device >= 1 && device <= num ? 0 : 1) << 8 | device << 16;
            a.later(1000 + 200L * (k - 1), () -> {
                a.put(MASS_TRAP, value);
                a.trap(1001, new VariableBinding(MASS_TRAP, new Integer32(value)));
            });
        }
    }
}
