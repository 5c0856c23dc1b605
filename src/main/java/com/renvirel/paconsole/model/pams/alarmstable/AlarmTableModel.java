/*
 * Feeds a Swing table with the events that devices currently report as in alarm. populate()
 * empties the list, then for each device reads its event count and, per event, the in-alarm flag,
 * category and name over blocking SNMP, adding one row per raised alarm before a single table
 * refresh. getValueAt maps each row to an icon and four text columns, and sortAllRowsBy reorders
 * the backing list with one comparator per column and refreshes the table again.
 */
package com.renvirel.paconsole.model.pams.alarmstable;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.model.VarKey;
import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.renvirel.paconsole.model.devicelist.ListTableEntry;
import com.renvirel.paconsole.model.snmp.Snmp;
import com.renvirel.paconsole.utilities.Debug;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

import uk.co.westhawk.snmp.stack.AsnInteger;
import uk.co.westhawk.snmp.stack.AsnOctets;
import uk.co.westhawk.snmp.stack.varbind;

public class AlarmTableModel extends AbstractTableModel {

    public static final int ALARM_COL_ICON = 0;
    public static final int ALARM_COL_STATUS = 1;
    public static final int ALARM_COL_IP = 2;
    public static final int ALARM_COL_HOST = 3;
    public static final int ALARM_COL_DESC = 4;

    private final static Logger log = Debug.getLog(AlarmTableModel.class);

    private final ArrayList<AlarmTableEntry> entries;

    /**
     * getColumnCount() comes from columnNames, so the table asks only for the first five of these
     * classes.
     */
    private final Class<?>[] columnClasses = {
            ImageIcon.class,
            String.class,
            String.class,
            String.class,
            String.class,
            String.class
    };

    private final String[] columnNames = {
            "",
            "Status",
            "IP",
            "Host",
            "Description"
    };

    public AlarmTableModel() {
        // List of only the alarms which are "in alarm" state
        this.entries = new ArrayList<AlarmTableEntry>(1);
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public int getRowCount() {
        return entries.size();
    }

    @Override
    public String getColumnName(final int column) {
        return columnNames[column];
    }

    @Override
    public Class<?> getColumnClass(final int column) {
        return columnClasses[column];
    }

    /**
     * Rows index straight into entries, so the displayed order is whatever populate() or the last
     * sort left.
     */
    @Override
    public Object getValueAt(final int row, final int col) {
        final AlarmTableEntry te = entries.get(row);

        switch (col) {
            case ALARM_COL_ICON:
                final int eco = 0; // icon for unconfigured alarms
                // Every other status uses its code plus one: Critical (code 1) asks for preloaded
                // icon 2 and Offline (5) for icon 6.
                return Console.getPreloadedIcon(te.getStatus() == AlarmStatus.Unconfigured ? eco : te.getStatus().getStatusCode() + 1);
            case ALARM_COL_STATUS:
                return te.getStatus().toString();
            case ALARM_COL_IP:
                return te.getIp();
            case ALARM_COL_HOST:
                return te.getHost();
            case ALARM_COL_DESC:
                return te.getDescription();
            default:
                return null;
        }
    }

    @Override
    public void setValueAt(final Object value, final int row, final int col) {
        // the table is read-only
    }

    /**
     * Synchronized, like populateAlarmofADevice, so two calls cannot interleave their rows. A
     * device whose reads fail adds only the rows gathered before the failure, and the loop moves
     * on to the next device.
     */
    public synchronized void populate(final List<ListTableEntry> listTableEntries)
    {
        entries.clear();

        for (final ListTableEntry listTableEntry : listTableEntries) {
            populateAlarmofADevice(listTableEntry);
        }

        fireTableDataChanged();
    }


    /*
     * This operation does only blocking I/O and should be removed from
     * event dispatch thread
     */
    private synchronized void populateAlarmofADevice(final ListTableEntry listTableEntry) {

        // A null entry in the list triggers an extra refresh and adds no rows.
        if (listTableEntry == null) {
            fireTableDataChanged();
            return;
        }

        final Snmp snmp = Console.getConsole().getSnmp();
        int deviceID = listTableEntry.getDeviceID();
        varbind vb = snmp.requestBlockingGetVarbinds(new VarKey(deviceID,
                OidDefinitions.tlDevNumEvents, deviceID), true);
        // With no event count the device is skipped without logging.
        if (vb == null) {
            return;
        }

        final String dvcIP = listTableEntry.getIpAddress();
        final String dvcHost = listTableEntry.getHostName();

        final int num = ((AsnInteger) vb.getValue()).getValue();

        // Events are numbered from 1 to num, so num 3 reads events 1, 2 and 3; a null reply at any
        // step ends this device at once, keeping the rows already added.
        for (int i = 1; i <= num; i++) {
            vb = snmp.requestBlockingGetVarbinds(new VarKey(deviceID,
                    OidDefinitions.tlDevEvtInAlarm, deviceID, i), true);
            if (vb == null) {
                return;
            }

            // Skip unless the event is, indeed, "in alarm"
            if (((AsnInteger) vb.getValue()).getValue() == 1) {
                vb = snmp.requestBlockingGetVarbinds(new VarKey(deviceID,
                        OidDefinitions.tlDevEvtCategory, deviceID, i), true);
                if (vb == null) {
                    return;
                }

                final int status = ((AsnInteger) vb.getValue()).getValue();

                vb = snmp.requestBlockingGetVarbinds(new VarKey(deviceID,
                        OidDefinitions.tlDevEvtNameSet, deviceID, i), true);
                if (vb == null) {
                    return;
                }

                final String desc = ((AsnOctets) vb.getValue()).getValue();
                // An unknown category code is shown as Unconfigured.
                final AlarmStatus alarmStatus = AlarmStatus.get(status);
                final AlarmTableEntry ate = new AlarmTableEntry(alarmStatus != null ? alarmStatus : AlarmStatus.Unconfigured, dvcIP, dvcHost, desc);
                entries.add(ate);
            }
        }
    }

    /**
     * Sorts the backing list in place in ascending order; the icon and status columns share one
     * order since the icon comes from the status. An unsupported column index only logs and
     * refreshes.
     */
    public void sortAllRowsBy(final int colIndex)
    {
        switch (colIndex) {
            case ALARM_COL_ICON:
            case ALARM_COL_STATUS:
                Collections.sort(entries, new AlarmStatusCompare());
                break;
            case ALARM_COL_IP:
                Collections.sort(entries, new AlarmIpCompare());
                break;
            case ALARM_COL_HOST:
                Collections.sort(entries, new AlarmHostnameCompare());
                break;
            case ALARM_COL_DESC:
                Collections.sort(entries, new AlarmDescCompare());
                break;
            default:
                log.debug("Unsupported sort column #" + colIndex);
                break;
        }

        fireTableDataChanged();
    }

    /**
     * Normal rows go after all others; the rest follow enum declaration order, so Critical comes
     * first, then Warning, Info, Status, Offline, Custom and Unconfigured.
     */
    private static class AlarmStatusCompare implements Comparator<AlarmTableEntry> {

        @Override
        public int compare(final AlarmTableEntry obj1, final AlarmTableEntry obj2) {
            final AlarmStatus s1 = obj1.getStatus();
            final AlarmStatus s2 = obj2.getStatus();

            if (s1 == AlarmStatus.Normal) {
                if (s2 == AlarmStatus.Normal) {
                    return 0;
                } else {
                    return 1;
                }
            } else if (s2 == AlarmStatus.Normal) {
                return -1;
            } else {
                return s1.compareTo(s2);
            }
        }
    }

    private static class AlarmIpCompare implements Comparator<AlarmTableEntry> {

        @Override
        public int compare(final AlarmTableEntry obj1, final AlarmTableEntry obj2) {
            if ("localhost".equals(obj1.getIp())) {
                return "localhost".equals(obj2.getIp()) ? 0 : -1;
            }

            if ("localhost".equals(obj2.getIp())) {
                return 1;
            }

            final StringTokenizer st1 = new StringTokenizer(obj1.getIp(), ".");
            final StringTokenizer st2 = new StringTokenizer(obj2.getIp(), ".");

            while (st1.hasMoreTokens()) {
                final int byte1 = Integer.parseInt(st1.nextToken());
                final int byte2 = Integer.parseInt(st2.nextToken());

                if (byte1 > byte2) {
                    return 1;
                }

                if (byte1 < byte2) {
                    return -1;
                }
            }

            return 0;
        }
    }

    /**
     * Plain String.compareTo, so the order is case-sensitive and uppercase letters come before
     * lowercase ones.
     */
    private static class AlarmHostnameCompare implements Comparator<AlarmTableEntry> {

        @Override
        public int compare(final AlarmTableEntry obj1, final AlarmTableEntry obj2) {
            return obj1.getHost().compareTo(obj2.getHost());
        }
    }

    /**
     * The same case-sensitive String order as the host comparator, applied to descriptions.
     */
    private static class AlarmDescCompare implements Comparator<AlarmTableEntry> {

        @Override
        public int compare(final AlarmTableEntry obj1, final AlarmTableEntry obj2) {
            return obj1.getDescription().compareTo(obj2.getDescription());
        }
    }
}
