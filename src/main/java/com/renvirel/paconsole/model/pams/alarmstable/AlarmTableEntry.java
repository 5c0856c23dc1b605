/*
 * Immutable row of the alarm table holding a severity, a description and the IP and host of the
 * device that raised it; created by AlarmTableModel while populating and read by its getValueAt
 * and comparators.
 */
package com.renvirel.paconsole.model.pams.alarmstable;

class AlarmTableEntry
{
    private final AlarmStatus status;
    private final String description;
    private final String host;
    private final String ip;

    AlarmTableEntry(AlarmStatus status, String ip, String host, String description)
    {
        this.status = status;
        this.ip = ip;
        this.host = host;
        this.description = description;
    }

    public String getDescription()
    {
        return description;
    }

    public String getHost()
    {
        return host;
    }

    public String getIp()
    {
        return ip;
    }

    public AlarmStatus getStatus()
    {
        return status;
    }
}
