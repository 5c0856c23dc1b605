/*
 * Builds and keeps a per-device table of event records for every configured device, reading each
 * event row over SNMP from the console's engine. The constructor hooks into the group table, and
 * console events either rebuild the whole table through populate() or refresh one device through
 * populate(int, int). populate() checks prerequisites and walks the devices, calling populate(int)
 * for each device it reads, which fetches the engine version, the event count and then one row per
 * event (a Get for the first, GetNext for each later one). After each rebuild or device refresh,
 * except when populate(int, int) meets an undefined device, a NEW_EVT_TABLE event is posted on
 * this table's own queue. The data-building methods and getFilteredDeviceEvts lock one static
 * object shared by all instances.
 */
package com.renvirel.paconsole.model;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.controller.ConsoleEvent;
import com.renvirel.paconsole.controller.ConsoleEventID;
import com.renvirel.paconsole.controller.ConsoleEventQueue;
import com.renvirel.paconsole.controller.ConsoleEventSource;
import com.renvirel.paconsole.controller.ConsoleListener;
import com.renvirel.paconsole.controller.VariableEvent;
import com.renvirel.paconsole.controller.VariableListener;
import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.renvirel.paconsole.model.settings.EvtTableDevice;
import com.renvirel.paconsole.model.settings.EvtTableGroup;
import com.renvirel.paconsole.utilities.Debug;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import uk.co.westhawk.snmp.stack.AsnInteger;
import uk.co.westhawk.snmp.stack.AsnOctets;
import uk.co.westhawk.snmp.stack.varbind;

/**
 * This class models the console's global (all devices) event data structure.
 */
public class GlobalEvtTable implements VariableListener, ConsoleListener, ConsoleEventSource
{
    private static final Logger log = Debug.getLog(GlobalEvtTable.class);
    /**
     * Shared by every instance; populate() calls populate(int) while already holding it, which
     * works because Java monitors are reentrant.
     */
    private static final Object synchObject = new Object(); // process synchronization

    // Events are in device/event sequence by group.  Unlike GlobalGrpTable,
    // this class has (and manages) a device and event layer.  Just like
    // GlobalGrpTable, this class includes all events for all configured
    // devices.
    private final MyArrayList dataTable = new MyArrayList();

    // Constants for GetNext varbinds.  The data elements are collected
    // in groups of variables.  Typically, one row.
    public static final int VAR_GROUP       =  0;
    public static final int VAR_CATGY       =  1;
    public static final int VAR_NAMESET     =  2;
    public static final int VAR_NAMECLR     =  3;
    public static final int VAR_STATUS      =  4;
    public static final int VAR_ACTMASK     =  5;
    public static final int VAR_EXECSET     =  6;
    public static final int VAR_EXECCLR     =  7;
    public static final int VAR_MSGSET      =  8;
    public static final int VAR_MSGCLR      =  9;
    public static final int VAR_BCDELAY     = 10;
    public static final int VAR_BCINT       = 11;
    public static final int VAR_NTFYDELAY   = 12;
    public static final int VAR_NTFYINT     = 13;
    public static final int VAR_TRDELAY     = 14;
    public static final int VAR_TRINT       = 15;
    public static final int VAR_EXECDELAY   = 16;
    public static final int VAR_OSDELAY     = 17;
    public static final int VAR_DEVDELAY    = 18;
    public static final int VAR_NTFYCONT    = 19;
    public static final int VAR_TRAPCONT    = 20;
    /**
     * Indices 21 to 36 are filled only for PaNMS releases, which is why such engines use 37 slots
     * per event row and others use 21 (indices 0 to 20).
     */
    public static final int VAR_OIDSET      = 21;
    public static final int VAR_OIDTYPE     = 22;
    public static final int VAR_OIDCONT     = 23;
    public static final int VAR_OIDVALUESET = 24;
    public static final int VAR_OIDVALUECLR = 25;
    public static final int VAR_OIDDELAYSET = 26;
    public static final int VAR_OIDDELAYCLR = 27;
    public static final int VAR_TRAPCONTEX1 = 28;
    public static final int VAR_TRAPCONTEX2 = 29;
    public static final int VAR_TRAPCONTEX3 = 30;
    public static final int VAR_TRAPCONTEX4 = 31;
    public static final int VAR_TRAPCONTEX5 = 32;
    public static final int VAR_TRAPCONTEX6 = 33;
    public static final int VAR_TRAPCONTEX7 = 34;
    public static final int VAR_OIDSETCLR   = 35;
    public static final int VAR_OIDTYPECLR  = 36;

    /**
     * Static, so it holds the count chosen by the most recent populate(int) call in any instance,
     * and stays 0 until a device has been read.
     */
    private static int numVarBinds;         // number of varbinds per event (21, or 37 for PaNMS releases)

    /**
     * List of components which are conditionally listening to notifications
     */
    private final List<ConsoleListener> consoleListeners = new ArrayList<ConsoleListener>(1);
    /**
     * List of console events that are pending delivery to listeners.
     */
    private final EventQueue consoleEventQueue = new ConsoleEventQueue();

    /**
     * Console for which events are modeled.
     */
    private final Console myconsole;

    /**
     * Engine software version
     */
    private String version;

    /**
     * Ready/!ready flag
     */
    private boolean ready = false;

    /**
     * Constructor
     *
     * Registers with the console's group table and populates the table.
     */
    public GlobalEvtTable(Console caller)
    {
        // The field must be set before populate() runs, since populate() reads the console for its
        // prerequisites and SNMP access.
        myconsole = caller;
        // Registration comes first so that the group table's later NEW_GRP_TABLE and reset events
        // can trigger rebuilds here.
        myconsole.getGlobalGrpTable().addConsoleListener(this);
        // If prerequisites are not met yet, the table is left empty and not ready until a later
        // console event rebuilds it.
        populate();
    }

    /**
     * Populate the table from the console's engine data structures.
     */
    private void populate()
    {
        synchronized (synchObject)
        {
            log.debug("GlobalEvtTable.populate");

            varbind vb;
            int numDevices;

            // Flag and contents are reset before the prerequisite checks, so every early return
            // below leaves an empty, not-ready table.
            ready = false;
            dataTable.clear();

            // Check prereqs to make sure that the information is available
            if (!myconsole.isSysReady()
            ||   !myconsole.getGlobalGrpTable().ready
            ||   !myconsole.getStatusPanel().getSelDevice().isReady())
            {
                log.debug("GlobalEvtTable.populate: Prerequisite data not ready");
                // The event is posted even on failure, so listeners still learn that the table
                // changed, here to empty.
                consoleEventQueue.postEvent(new ConsoleEvent(this, ConsoleEventID.NEW_EVT_TABLE, ConsoleEvent.ALL_ROWS));
                return;
            }

            // Get the number of devices
            numDevices = myconsole.getNumDevs();
            // -1 is the console's marker for an unknown device count.
            if (numDevices==-1) // unknown?
            {
                log.debug("GlobalEvtTable.populate: NumDevs unknown");
                consoleEventQueue.postEvent(new ConsoleEvent(this, ConsoleEventID.NEW_EVT_TABLE, ConsoleEvent.ALL_ROWS));
                return;
            }

            // Parse through each device looking for devices to populate.
            for (int devNum = 1; devNum<=numDevices; devNum++)
            {
                    // Blocking read of one device's comm port type, done before any of its events
                    // are fetched.
                    vb = myconsole.getSnmp().requestBlockingGetVarbinds(
                            new VarKey(devNum, OidDefinitions.tlDevCommPortType, devNum), true);
                    // A port type with bit value 8 set, or one that cannot be read, causes the
                    // device to be skipped with an empty row, so later devices keep list index
                    // devNum - 1.
                    if (vb == null)
                    {
                        log.info("ERR: GlobalEvtTable.populate: No port type for device "+devNum);
                        dataTable.add(new EvtTableDevice(myconsole, devNum, version));
                        continue;
                    }
                    int commType = ((AsnInteger) vb.getValue()).getValue();
                    // Example: a port type of 9 (binary 1001) has the 8 bit set and gets only an
                    // empty placeholder row, while 1 gets its events read. If populate(devNum)
                    // returns false the loop stops, later devices get no rows at all, and ready is
                    // still set true below.
                    if ((commType & 8) == 0)
                    {
                        // Remember the engine ready flag is turned on at the
                        // end of populate regardless of the current device status.
                        // The test for buildability is at prereq in populate's
                        // entry.
                        if(!populate(devNum))
                            break;
                    }
                    else
                        dataTable.add(new EvtTableDevice(myconsole, devNum, version));
            }
            // Set flag indicating entire table is ready
            ready = true;

            // ALL_ROWS marks the whole table as replaced, unlike the per-device notice posted by
            // populate(int, int).
            consoleEventQueue.postEvent(new ConsoleEvent(this, ConsoleEventID.NEW_EVT_TABLE, ConsoleEvent.ALL_ROWS));
        }
    }

    /**
     * Populate the table from the console's engine data structures.
     */
    // This function is called from populate()
    private boolean populate(int devNum) // Returns false if entire console ready activity must abort
    {
        synchronized (synchObject)
        {
            log.debug("GlobalEvtTable.populate(int) device " + devNum);

            VarKey[] keys;
            varbind vb;
            varbind[] varbinds;
            int numEvts;


            // Check version for PaNMS support
            vb = myconsole.getSnmp().requestBlockingGetVarbinds(
                            new VarKey(0, OidDefinitions.tlEngineSoftwareVersion, 0), true);
            // The version is re-read for every device and kept in the field, where it is passed to
            // each EvtTableDevice and reused by getFilteredDeviceEvts.
            version = ((AsnOctets) vb.getValue()).getValue();
            // The choice here must match the one at the PaNMS key block below, since the row
            // length check compares against numVarBinds.
            if (Console.isPanmsRelease(version))
                numVarBinds = 37;
            else
                numVarBinds = 21;

            // For non-PaNMS engines only slots 0 to 20 are filled, matching the 21-slot array.
            keys = new VarKey[numVarBinds];






            // Get the number of events first.  If it's not available from the
            // engine, then the operation has to abort.
            vb = myconsole.getSnmp().requestBlockingGetVarbinds(
                    new VarKey(devNum, OidDefinitions.tlDevNumEvents, devNum), true);
            // With no event count the device gets a placeholder numbered -1, and false makes
            // populate() stop scanning the remaining devices.
            if (vb == null)
            {
                EvtTableDevice currentDev = new EvtTableDevice(myconsole, -1/*Device not ready*/, version);
                dataTable.add(currentDev);
                return false; // cannot go on
            }
            numEvts = ((AsnInteger) vb.getValue()).getValue();
            EvtTableDevice currentDev = new EvtTableDevice(myconsole, devNum, version);
            // Append a new device, or replace the existing one
            if (dataTable.size() < devNum)
            {
                dataTable.add(currentDev);
            }
            else
            {
                dataTable.add(devNum - 1, currentDev);
                // The order matters: inserting first pushes the old entry from index devNum - 1 to
                // devNum, which is the index removed here.
                dataTable.remove(devNum);
            }

            // The keys name event 1 only; later rows are reached by GetNext starting from the
            // previous row's varbinds, so the keys are not rebuilt per event.
            int evtNdx = 1;
            // Initialize this variable number's varbinds
            keys[VAR_GROUP] =
                new VarKey(devNum, OidDefinitions.tlDevEvtGroup, devNum, evtNdx);
            keys[VAR_CATGY] =
                new VarKey(devNum, OidDefinitions.tlDevEvtCategory, devNum, evtNdx);
            keys[VAR_NAMESET] =
                new VarKey(devNum, OidDefinitions.tlDevEvtNameSet, devNum, evtNdx);
            keys[VAR_NAMECLR] =
                new VarKey(devNum, OidDefinitions.tlDevEvtNameClr, devNum, evtNdx);
            keys[VAR_STATUS] =
                new VarKey(devNum, OidDefinitions.tlDevEvtInAlarm, devNum, evtNdx);
            keys[VAR_ACTMASK] =
                new VarKey(devNum, OidDefinitions.tlDevEvtActionMask, devNum, evtNdx);
            keys[VAR_EXECSET] =
                new VarKey(devNum, OidDefinitions.tlDevEvtExecCmdSet, devNum, evtNdx);
            keys[VAR_EXECCLR] =
                new VarKey(devNum, OidDefinitions.tlDevEvtExecCmdClr, devNum, evtNdx);
            keys[VAR_MSGSET] =
                new VarKey(devNum, OidDefinitions.tlDevEvtMessageSet, devNum, evtNdx);
            keys[VAR_MSGCLR] =
                new VarKey(devNum, OidDefinitions.tlDevEvtMessageClr, devNum, evtNdx);
            keys[VAR_BCDELAY] =
                new VarKey(devNum, OidDefinitions.tlDevEvtBroadcastDelay, devNum, evtNdx);
            keys[VAR_BCINT] =
                new VarKey(devNum, OidDefinitions.tlDevEvtBroadcastInterval, devNum, evtNdx);
            keys[VAR_NTFYDELAY] =
                new VarKey(devNum, OidDefinitions.tlDevEvtNotifyDelay, devNum, evtNdx);
            keys[VAR_NTFYINT] =
                new VarKey(devNum, OidDefinitions.tlDevEvtNotifyInterval, devNum, evtNdx);
            keys[VAR_TRDELAY] =
                new VarKey(devNum, OidDefinitions.tlDevEvtSNMPDelay, devNum, evtNdx);
            keys[VAR_TRINT] =
                new VarKey(devNum, OidDefinitions.tlDevEvtSNMPInterval, devNum, evtNdx);
            keys[VAR_EXECDELAY] =
                new VarKey(devNum, OidDefinitions.tlDevEvtExecCmdDelay, devNum, evtNdx);
            keys[VAR_OSDELAY] =
                new VarKey(devNum, OidDefinitions.tlDevEvtOSDelay, devNum, evtNdx);
            keys[VAR_DEVDELAY] =
                new VarKey(devNum, OidDefinitions.tlDevEvtDeviceDelay, devNum, evtNdx);
            keys[VAR_NTFYCONT] =
                new VarKey(devNum, OidDefinitions.tlDevEvtNotifyContacts, devNum, evtNdx);
            keys[VAR_TRAPCONT] =
                new VarKey(devNum, OidDefinitions.tlDevEvtTrapContacts, devNum, evtNdx);

            // PaNMS engine support.
            if (Console.isPanmsRelease(version))
            {
                keys[VAR_OIDSET] =
                    new VarKey(devNum, OidDefinitions.tlDevEvtSetSnmpOID, devNum, evtNdx);
                keys[VAR_OIDTYPE] =
                    new VarKey(devNum, OidDefinitions.tlDevEvtSetSnmpType, devNum, evtNdx);
                keys[VAR_OIDCONT] =
                    new VarKey(devNum, OidDefinitions.tlDevEvtSetSnmpContacts, devNum, evtNdx);
                keys[VAR_OIDVALUESET] =
                    new VarKey(devNum, OidDefinitions.tlDevEvtSetSnmpValueSet, devNum, evtNdx);
                keys[VAR_OIDVALUECLR] =
                    new VarKey(devNum, OidDefinitions.tlDevEvtSetSnmpValueClr, devNum, evtNdx);
                keys[VAR_OIDDELAYSET] =
                    new VarKey(devNum, OidDefinitions.tlDevEvtSetSnmpDelaySet, devNum, evtNdx);
                keys[VAR_OIDDELAYCLR] =
                    new VarKey(devNum, OidDefinitions.tlDevEvtSetSnmpDelayClr, devNum, evtNdx);
                keys[VAR_TRAPCONTEX1] =
                    new VarKey(devNum, OidDefinitions.tlDevEvtSnmpContactsEx1, devNum, evtNdx);
                keys[VAR_TRAPCONTEX2] =
                    new VarKey(devNum, OidDefinitions.tlDevEvtSnmpContactsEx2, devNum, evtNdx);
                keys[VAR_TRAPCONTEX3] =
                    new VarKey(devNum, OidDefinitions.tlDevEvtSnmpContactsEx3, devNum, evtNdx);
                keys[VAR_TRAPCONTEX4] =
                    new VarKey(devNum, OidDefinitions.tlDevEvtSnmpContactsEx4, devNum, evtNdx);
                keys[VAR_TRAPCONTEX5] =
                    new VarKey(devNum, OidDefinitions.tlDevEvtSnmpContactsEx5, devNum, evtNdx);
                keys[VAR_TRAPCONTEX6] =
                    new VarKey(devNum, OidDefinitions.tlDevEvtSnmpContactsEx6, devNum, evtNdx);
                keys[VAR_TRAPCONTEX7] =
                    new VarKey(devNum, OidDefinitions.tlDevEvtSnmpContactsEx7, devNum, evtNdx);
                keys[VAR_OIDSETCLR] =
                    new VarKey(devNum, OidDefinitions.tlDevEvtSetSnmpOIDClr, devNum, evtNdx);
                keys[VAR_OIDTYPECLR] =
                    new VarKey(devNum, OidDefinitions.tlDevEvtSetSnmpTypeClr, devNum, evtNdx);
            }

            // Iterate through each entry in the table adding to the local data.
            // Stop once the device status is no longer ready (1).
            varbinds = null;
            // Both the event count and the device status are checked before each row, so a device
            // leaving status 1 part way through stops the walk and keeps the events read so far.
            for(; evtNdx<=numEvts && myconsole.getStatusPanel().getSelDevice().getDeviceStatus(devNum) == 1; evtNdx++)
            {
                // The first row is fetched directly by its keys, and each later row is fetched by
                // GetNext from the varbinds of the row before, so a failed row cannot be skipped,
                // only ended.
                if (evtNdx==1)
                    varbinds = myconsole.getSnmp().requestBlockingGetVarbinds(keys, true);
                else
                    varbinds = myconsole.getSnmp().requestBlockingGetnextVarbinds(varbinds, keys, true);
                // A short or missing reply ends this device's walk but not the whole scan, since
                // the method still returns true below.
                if (varbinds==null || varbinds.length!=numVarBinds)
                {
                    // can't continue populating this device
                    log.info("ERR: GlobalEvtTable.populate: Incomplete data for device "+devNum+", evt "+evtNdx);
                    break;
                }

                log.debug("GlobalEvtTable.populate: populating event " + varbinds[VAR_STATUS].getOid());
                // The returned record is used below to attach the status panel and to check the
                // current alarm state.
                EvtRecord evt = currentDev.addEvt(varbinds, evtNdx);

                // Register the status panel as the variable listener for
                // event changes (set/clear alarms).
                evt.addVariableListener(myconsole.getStatusPanel());

                // Check to see if the event is already on, if so,
                // call the addAlarm() method of the StatusPanel
                // since the listener won't register this event and
                // won't call addAlarm().
                if (evt.getIntValue() == 1)
                {
                    myconsole.getStatusPanel().addAlarm(evt);
                }

                log.debug("GlobalEvtTable.populate: event populated: " + evt.toBigString());
            }

            // True is returned even when the row walk ended early; only a missing event count
            // returns false.
            return true;
        }
    }

    /**
     * Update a single device contained in this table.
     */
    private void populate(int devNum, int status)
    {
        // Takes the same static lock as populate(); the call to populate(devNum) below re-enters
        // it.
        synchronized (synchObject)
        {
            log.debug("GlobalEvtTable.populate(int, int) device " + devNum);

            // An unknown device returns before the notice at the end, so no event is posted for
            // it.
            if (myconsole.getStatusPanel().getSelDevice().getDevice(devNum) == null)
            {
                log.info("ERR: GlobalEvtTable.populate: Undefined device " + devNum);
                return;
            }

            switch(status)
            {
                // Status 1 re-reads the device, replacing its slot in the table; populate(devNum)
                // returning false is ignored here.
                case 1: // ready
                {
                    // Get the new rows for this device
                    populate(devNum);
                    break;
                }

                // Statuses 2 and 3 empty the existing entry in place rather than removing it, so
                // the indices of later devices do not shift.
                case 2:
                case 3:
                {
                    // Clear the current elements of the device
                    if (devNum <= dataTable.size())
                        dataTable.get(devNum-1).reset();
                    break;
                }

                // Unknown status codes change nothing, but the device notice below is still
                // posted.
                default:
                {
                    log.warn("Unsupported status code: "+status);
                    break;
                }
            }

            // Update DDList
            ArrayList<Integer> data = new ArrayList<Integer>(2);
            // The notice carries the device number and -1 instead of ALL_ROWS, limiting it to one
            // device.
            data.add(Integer.valueOf(devNum));
            data.add(Integer.valueOf(-1));
            consoleEventQueue.postEvent(new ConsoleEvent(this, ConsoleEventID.NEW_EVT_TABLE, data));
        }
    }

    /**
     * Retrieves a subset of a device's events meeting the filter criteria.
     */
    public EvtTableDevice getFilteredDeviceEvts(int devNum, int catFilter) // catFilter = -1 if all
    {
        // The same lock as the populate methods, so a filter never sees a table that is half
        // rebuilt.
        synchronized (synchObject)
        {
            log.debug("GlobalEvtTable.getFilteredDeviceEvts: devNum=" + devNum);

            EvtTableDevice srcDev;
            EvtTableGroup srcGrp;
            EvtRecord evt;
            // The result is always a new device object, but the events put into it are the same
            // EvtRecord objects held in the table.
            EvtTableDevice dstDev = new EvtTableDevice(myconsole, devNum, version);
            EvtTableGroup dstGrp;

            // A device number beyond the table gives an empty device rather than an error.
            if ((devNum - 1) >= dataTable.size())
            {
                log.debug("GlobalEvtTable.getFilteredDeviceEvts: No EvtTableDevice");
                return dstDev;
            }

            // Device numbers start at 1, list indices at 0.
            srcDev = dataTable.get(devNum - 1);
            log.debug("GlobalEvtTable.getFilteredDeviceEvts: " + srcDev.size() + " groups in device");

            for (int grpNdx = 0; grpNdx < srcDev.size(); grpNdx++)
            {
                srcGrp = (EvtTableGroup)srcDev.get(grpNdx);
                log.debug("GlobalEvtTable.getFilteredDeviceEvts: Including group " + srcGrp.name);
                dstGrp = null;

                for (int evtNdx = 0; evtNdx < srcGrp.size(); evtNdx++)
                {
                    evt = (EvtRecord)srcGrp.elementAt(evtNdx);
                    log.debug("GlobalEvtTable.getFilteredDeviceEvts: Processing event " + evt.toString());

                    // Example: catFilter 2 skips an event of category 3 and keeps one of category
                    // 2, while catFilter -1 keeps every event.
                    if (catFilter != -1 && evt.category != catFilter)
                    {
                        log.debug("GlobalEvtTable.getFilteredDeviceEvts: Filtering out event " + evt.toString());
                    }
                    else
                    {
                        log.debug("GlobalEvtTable.getFilteredDeviceEvts: Including event " + evt.toString());

                        // Groups are only added once they contain an event
                        if (dstGrp == null)
                        {
                            log.debug("GlobalEvtTable.getFilteredDeviceEvts: Adding new group " + srcGrp.name);
                            // Groups are created only on their first matching event, so groups
                            // with no matching events are missing from the result, and each new
                            // group keeps the source group's number.
                            dstGrp = new EvtTableGroup(myconsole, srcGrp.grpNdx);
                            dstDev.add(dstGrp);
                        }
                        dstGrp.add(evt);
                        log.debug("GlobalEvtTable.getFilteredDeviceEvts: Adding event " + evt.getKey().toString());
                    }
                }
            }

            return dstDev;
        }
    }

    /**
     * Fully detailed dump of instance variables for debug purposes.
     */
    public String toBigString()
    {
        // Unlike the methods above this does not take the lock, so a dump taken during a rebuild
        // may show a partial table.
        EvtTableDevice dev;
        StringBuilder result = new StringBuilder(getClass().getName());

        for (int i = 0; i < dataTable.size(); i++)
        {
            dev = dataTable.get(i);
            result.append("\ndev ");
            // Printed device numbers are list indices plus one, matching the numbering used
            // elsewhere.
            result.append(i+1);
            result.append(":\n");
            result.append(dev.toBigString());
        }
        return result.toString();
    }

    ////////////////////////////////////////////////////////////////////////////
    // VariableListener and ConsoleListener implementation
    ////////////////////////////////////////////////////////////////////////////

    @Override
    public void processVariableEvent(VariableEvent e)
    {
        // Variable events are only logged here.
        log.debug("GlobalEvtTable.processVariableEvent: "+e.getSource().toString());
    }

    @Override
    public void processConsoleEvent(ConsoleEvent e)
    {
        Object src = e.getSource();

        log.debug("GlobalEvtTable.processConsoleEvent: src="+src.getClass().getName()+", event="+e.toString());

        // Table-wide changes rebuild every device; RESET_DEVICE refreshes one device only, and
        // other event IDs are ignored.
        switch (e.getCEID())
        {
             case CLEAR_ALL:
             case RESET_ALLDEVICES:
             case NEW_GRP_TABLE:
             case NEW_DEVLIST:
            {
                populate();
                break;
            }
            case RESET_DEVICE:
            {
                // RESET_DEVICE data must be a List of at least two Integers, the device number and
                // then its status code; anything else fails here at run time.
                @SuppressWarnings("unchecked")
                List<Integer> data = (List<Integer>) e.getData();
                int dev = data.get(0).intValue();
                int status = data.get(1).intValue();

                populate(dev, status);
                break;
            }
            default:
            {
                // do nothing
                break;
            }
        }
    }

    @Override
    public void addConsoleListener(ConsoleListener listener)
    {
        // A null listener is ignored, and a listener already in the list is logged and not added
        // again.
        if (listener != null)
        {
            if (consoleListeners.contains(listener))
                log.debug("GlobalEvtTable.addConsoleListener: "+consoleListeners.toString()+" object "+listener.getClass().getName()+" already listening to " + getClass().getName());
            else
            {
                log.debug("GlobalEvtTable.addConsoleListener: "+consoleListeners.toString()+" object "+listener.getClass().getName()+" added to " + getClass().getName());
                // Only the add is locked; the contains check above runs outside the lock.
                synchronized (consoleListeners)
                {
                    consoleListeners.add(listener);
                }
            }
        }
    }

    @Override
    public List<ConsoleListener> getConsoleListeners()
    {
        // The live list is returned, so callers see later additions and can change it.
        return consoleListeners;
    }

    public boolean isReady()
    {
        // True only once populate() has finished a full pass; populate(int, int) does not change
        // it.
        return ready;
    }

    public void setReady(boolean ready)
    {
        // Lets callers override the flag that populate() manages.
        this.ready = ready;
    }

    public static int getNumVarBinds()
    {
        // Static, so the value comes from whichever device any instance read last.
        return numVarBinds;
    }

    public int size()
    {
        // Counts device slots, placeholders included.
        return dataTable.size();
    }

    public EvtTableDevice get(int i)
    {
        // Index i holds device number i + 1.
        return dataTable.get(i);
    }

    /**
     * Stores the devices; toString and equals are overridden so logging and comparisons do not
     * walk the device contents.
     */
    @SuppressWarnings("serial")
    private static class MyArrayList extends ArrayList<EvtTableDevice>
    {
        public synchronized String toString()
        {
            // Returns only the class name instead of every device's text.
            return getClass().getName();
        }

        public boolean equals(final Object obj)
        {
            // Two lists are equal only if they are the same object, whatever their contents.
            return this == obj;
        }
    }
}
