package com.renvirel.paconsole.controller;

/**
 * Kinds of ConsoleEvent. Listeners switch on the constant; only its identity matters.
 *
 * @see ConsoleEvent
 */
public enum ConsoleEventID {
    /** no event; a request given this id posts nothing */
    NO_EVENT,
    /** every table and view is to be emptied */
    CLEAR_ALL,
    /** the system is to be reset */
    RESET_SYSTEM,
    /** all devices are to be reset */
    RESET_ALLDEVICES,
    /** one device is to be reset; data is a List of [device number, status] */
    RESET_DEVICE,
    /** another device was selected; data is the device number */
    SELECT_DEVICE,
    /** the display is to be rebuilt */
    NEW_DISPLAY,
    /** the device list changed */
    NEW_DEVLIST,
    /** the control scheme changed */
    NEW_SCHEME,
    /** the variable table changed */
    NEW_VAR_TABLE,
    /** the group table changed */
    NEW_GRP_TABLE,
    /** the event table changed */
    NEW_EVT_TABLE,
    /** the command table changed */
    NEW_CMD_TABLE,
    /** the command masks changed */
    NEW_CMD_MASKS,
    /** the contact table changed */
    NEW_CNT_TABLE,
    /** the trap receiver (IP) table changed */
    NEW_IP_TABLE,
    /** the load table changed */
    NEW_LOD_TABLE,
    /** the load group table changed */
    NEW_LODGRP_TABLE,
    /** the event selection list changed */
    NEW_EVTLIST,
    /** the filtered event list changed */
    NEW_FILT_EVTLIST,
    /** the IP selection list changed */
    NEW_IPLIST,
    /** a data log record arrived; data is the LogRecord */
    NEW_DLOGREC,
    /** an event log record arrived; data is the LogRecord */
    NEW_ELOGREC,
    /** a network log record arrived; data is the LogRecord */
    NEW_NLOGREC,
    /** an IP auto-discovery trap arrived; data is the trap Pdu */
    AUTODISCOVERY_EVENT,
    /** the scheduled events are to be reloaded */
    RESET_SCHEDEVENT,
    /** a duplicate scheduled event was reported */
    DUP_SCHEDEVENT
}
