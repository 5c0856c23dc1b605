/*
 * Keeps log records for a Swing table and sorts them by one or more columns. Records live in one
 * ArrayList. addRecord puts a record on top or at the end, and getValueAt turns a column index
 * into a LogColumn to pick the record field, passing date and time through Console.decode. sort
 * presets a direction flag for each field before every pass. sortAllRowsBy then flips all the
 * flags, sorts with a ModNLog comparator and fires a full table change.
 */
package com.renvirel.paconsole.view.pams.log;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.model.LogRecord;
import com.renvirel.paconsole.utilities.Debug;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

class LogTableModel extends AbstractTableModel implements Iterable<LogRecord> {
    private static final Logger log = Debug.getLog(LogTableModel.class);

    /**
     * Direction flags, one for each sortable field. toggleSortOrder flips all of them together,
     * and sort presets them before each pass.
     */
    private boolean sortByDateFwd, sortByTimeFwd, sortByHostFwd, sortByIpFwd, sortByMacFwd;
    private boolean sortByCategoryFwd, sortByDescriptionFwd, sortByTypeFwd;
    private final ArrayList<LogRecord> logData = new ArrayList<>(1);
    private final ArrayList<String> logHeader = new ArrayList<>(6);

    /**
     * The headers are added in the same order as the LogColumn constants. Column indexes are
     * turned into constants with values()[colNdx], so both lists must stay in step.
     */
    LogTableModel() {
        // Create the one and only table header (column names)
        logHeader.add("Status");
        logHeader.add(Console.getLocalString("ELog_Date"));
        logHeader.add(Console.getLocalString("ELog_Time"));
        logHeader.add(Console.getLocalString("NLog_Host"));
        logHeader.add(Console.getLocalString("NLog_Ip"));
        logHeader.add(Console.getLocalString("NLog_Mac"));
        logHeader.add(Console.getLocalString("ELog_Desc"));
    }

    @Override
    public int getColumnCount() {
        int result = logHeader.size();
        log.debug("ModNLog.LogTableModel.getColumnCount = " + result);
        return result;
    }

    @Override
    public int getRowCount() {
        return logData.size();
    }

    @Override
    public String getColumnName(int colNdx) {
        String result = logHeader.get(colNdx);
        log.debug("ModNLog.LogTableModel.getColumnName = " + result);
        return result;
    }

    @Override
    public Class<?> getColumnClass(int colNdx) {
        // With no rows, or a null value in row 0, getValueAt returns null and this falls back to
        // Object.
        Object obj = getValueAt(0, colNdx);
        if (obj == null) {
            return Object.class;
        }
        // The class of the row 0 value stands for the whole column, so the icon column reports the
        // runtime class of the first record's icon.
        return obj.getClass();
    }

    @Override
    public Object getValueAt(int rowNdx, int colNdx) {
        // getColumnClass asks for row 0, which may not exist yet

        try {
            // A missing row, such as row 0 of an empty list, throws IndexOutOfBoundsException
            // here. A column index of 7 or more throws ArrayIndexOutOfBoundsException at
            // values()[colNdx], which is a subclass. Both are caught below, and the caller gets
            // null.
            LogRecord row = logData.get(rowNdx);
            if (row == null) {
                return null;
            }
            switch (LogColumn.values()[colNdx]) {
                case LOG_COL_ICON:
                    return row.getIcon();
                case LOG_COL_DATE:
                    // Date and time cells show the decoded form, not the raw record value. Sorting
                    // works on the records through the comparators, not on these cell strings.
                    return Console.decode(row.getDate(), 4);
                case LOG_COL_TIME:
                    return Console.decode(row.getTime(), 5);
                case LOG_COL_HOST:
                    return row.getHostName();
                case LOG_COL_IP:
                    return row.getIpaddress();
                case LOG_COL_MAC:
                    return row.getMacaddress();
                case LOG_COL_MSG:
                    return row.getMsg();
                default:
                    log.info("ERR: ModNLog.AbstractTableModel.getValueAt: invalid column: " + colNdx);
                    break;
            }

        }catch(IndexOutOfBoundsException e){
            log.info("ERR: ModNLog.AbstractTableModel.getValueAt: Cell (" + rowNdx + ", " + colNdx + ") out of range.");
        }
        return null;
    }

    @Override
    public boolean isCellEditable(int rowNdx, int colNdx) {
        // Every column constant falls through to false, so no cell can be edited, and setValueAt
        // does nothing.
        switch (LogColumn.values()[colNdx]) {
            case LOG_COL_ICON:
            case LOG_COL_DATE:
            case LOG_COL_TIME:
            case LOG_COL_HOST:
            case LOG_COL_IP:
            case LOG_COL_MAC:
            case LOG_COL_MSG:
                return false;
            default:
                break;

        }

        log.debug("Unsupported column: " + colNdx);
        return false;
    }

    @Override
    public void setValueAt(Object value, int rowNdx, int colNdx) {
    }

    /**
     * Sorts the log records on the basis of the given columns.
     * The second parameter gives the direction of the sort (ascending or descending).
     *
     * @param column    The columns to sort the list on, most significant first
     * @param ascending The sort direction
     */
    public void sort(List<LogColumn> column, boolean ascending) {

        // Stable sorts from the last column to the first, so the first column ranks highest
        int sz = column.size();

        // Example: sort([HOST, DATE], true) sorts by DATE first and then by HOST. Collections.sort
        // is stable, so rows with the same host keep their date order.
        for (int ndx = sz - 1; ndx >= 0; ndx--) {
            // Reset the sort orders; sortAllRowsBy toggles them before sorting
            sortByCategoryFwd = ascending;
            // With ascending true, the date flag is preset to false, and the toggle in
            // sortAllRowsBy turns it back to true before the comparator is built.
            sortByDescriptionFwd = !ascending;
            sortByMacFwd = !ascending;
            sortByHostFwd = !ascending;
            sortByIpFwd = !ascending;
            sortByTypeFwd = !ascending;
            sortByDateFwd = !ascending;
            sortByTimeFwd = !ascending;
            sortAllRowsBy(column.get(ndx).ordinal());
        }

    }

    public void sortAllRowsBy(int colIndex) {
        // The flags are flipped before sorting. Called twice on the same column without sort in
        // between, this method sorts in opposite directions each time.
        toggleSortOrder();
        switch (LogColumn.values()[colIndex]) {
            case LOG_COL_ICON:
                Collections.sort(logData, new ModNLog.LogTypeCompare(sortByTypeFwd));
                break;
            case LOG_COL_DATE:
                Collections.sort(logData, new ModNLog.LogDateCompare(sortByDateFwd));
                break;
            case LOG_COL_TIME:
                Collections.sort(logData, new ModNLog.LogTimeCompare(sortByTimeFwd));
                break;
            case LOG_COL_HOST:
                Collections.sort(logData, new ModNLog.LogHostCompare(sortByHostFwd));
                break;
            case LOG_COL_IP:
                Collections.sort(logData, new ModNLog.LogIPCompare(sortByIpFwd));
                break;
            case LOG_COL_MAC:
                Collections.sort(logData, new ModNLog.LogMacCompare(sortByMacFwd));
                break;
            case LOG_COL_MSG:
                Collections.sort(logData, new ModNLog.LogDescCompare(sortByDescriptionFwd));
                break;
            default:
                log.debug("Unsupported case:"+colIndex);
                break;
        }
        // A full change event is fired because every row may have moved. A sort over n columns
        // fires n such events.
        fireTableDataChanged();
    }

    // Flips the direction of every column's sort order
    private void toggleSortOrder() {
        sortByDateFwd = !sortByDateFwd;
        sortByTimeFwd = !sortByTimeFwd;
        sortByHostFwd = !sortByHostFwd;
        sortByIpFwd = !sortByIpFwd;
        sortByMacFwd = !sortByMacFwd;
        sortByDescriptionFwd = !sortByDescriptionFwd;
        sortByCategoryFwd = !sortByCategoryFwd;
        sortByTypeFwd = !sortByTypeFwd;
    }

    /**
     * Clear the current logs
     */
    public void clear() {
        logData.clear();
        fireTableDataChanged();
    }

    /**
     * To iterate over all the log records.
     *
     * @return  The iterator for this list
     */
    @Override
    public Iterator<LogRecord> iterator() {
        return logData.iterator();
    }

    void addRecord(LogRecord rec) {
        int index;
        // Only the first row is compared. A record for which newer(head) is true goes to row 0,
        // and any other record, or one added to an empty list, is handled by the other branch. For
        // example, it is appended as the last row when the list is not empty.
        if (logData.isEmpty() || rec.newer(logData.get(0))) {
            logData.add(0, rec);
            index = 0;
        } else {
            logData.add(rec);
            index = this.getRowCount() - 1;
        }
        // Only the one inserted row is announced, at index 0 or at the last index, so the table
        // updates just that row.
        fireTableRowsInserted(index, index);
    }
}
