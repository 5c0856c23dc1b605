package com.renvirel.paconsole.view.pams.log;

/**
 * The columns of the log table, each with a display name.
 */
public enum LogColumn {
    /**
     * The order of constants must match the column order in LogTableModel, which maps column
     * indexes through ordinal().
     */
    LOG_COL_ICON("Status"),
    LOG_COL_DATE("Date"),
    LOG_COL_TIME("Time"),
    LOG_COL_HOST("Host"),
    LOG_COL_IP("IP Address"),
    LOG_COL_MAC("MAC Address"),
    LOG_COL_MSG("Description");

    private final String friendly;

    LogColumn(String friendly) {
        this.friendly = friendly;
    }

    public String getFriendlyString() {
        return friendly;
    }

}
