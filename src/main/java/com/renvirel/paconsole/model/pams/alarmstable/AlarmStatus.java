/*
 * Alarm severities with the numeric codes devices report; get() turns a code back into its
 * constant, filling its lookup map on first use and returning null for a code with no constant,
 * such as 8.
 */
package com.renvirel.paconsole.model.pams.alarmstable;

import java.util.HashMap;

public enum AlarmStatus
{
    Normal(0),
    Critical(1),
    Warning(2),
    Info(3),
    Status(4),
    Offline(5),
    Custom(6),
    Unconfigured(7);

    private static final HashMap<Integer, AlarmStatus> codes = new HashMap<Integer, AlarmStatus>(8);

    private final int statusCode;

    AlarmStatus(int statusCode)
    {
        this.statusCode = statusCode;
    }

    public int getStatusCode()
    {
        return statusCode;
    }

    public static AlarmStatus get(int status) {
        if (codes.isEmpty()) {
            for (AlarmStatus alarmStatus : values()) {
                codes.put(alarmStatus.statusCode, alarmStatus);
            }
        }
        return codes.get(status);
    }
}
