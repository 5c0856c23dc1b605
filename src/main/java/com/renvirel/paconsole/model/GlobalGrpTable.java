package com.renvirel.paconsole.model;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.controller.ConsoleEvent;
import com.renvirel.paconsole.controller.ConsoleEventID;
import com.renvirel.paconsole.controller.ConsoleEventQueue;
import com.renvirel.paconsole.controller.ConsoleEventSource;
import com.renvirel.paconsole.controller.ConsoleListener;
import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.renvirel.paconsole.utilities.Debug;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

import uk.co.westhawk.snmp.stack.AsnInteger;
import uk.co.westhawk.snmp.stack.AsnOctets;
import uk.co.westhawk.snmp.stack.varbind;

/**
 * Container for the group names read from the console's engine.
 */
@SuppressWarnings("serial")
public class GlobalGrpTable extends Vector<String> implements ConsoleListener, ConsoleEventSource
{
    private static final Logger log = Debug.getLog(GlobalGrpTable.class);
    /**
     * This lock is separate from the one in GlobalEvtTable, so a group rebuild does not block
     * event table work.
     */
    private static final Object synchObject = new Object(); // process synchronization

    // Constants for some group numbers so that they
    // won't be hard-coded throughout the code.
    public static final int GRP_MISC = 1;
    public static final int GRP_SYSTEM = 2;
    public static final int GRP_CONSOLE = 3;
    public static final int GRP_DEVICE = 4;
    public static final int GRP_CONTACT = 5;
    public static final int GRP_WATCHDOG = 6;
    public static final int GRP_LOAD = 7;
    public static final int GRP_BATTERY = 8;
    public static final int GRP_INPUT = 9;
    public static final int GRP_OUTPUT = 10;
    public static final int GRP_BYPASS = 11;
    public static final int GRP_ENVIRONMENT = 12;

    /**
     * List of components which are conditionally listening to notifications
     */
    private final List<ConsoleListener> consoleListeners = new ArrayList<ConsoleListener>(1);
    /**
     * List of console events that are pending delivery to listeners.
     */
    private final EventQueue consoleEventQueue = new ConsoleEventQueue();

    /**
     * Console for which groups are modeled.
     */
    private final Console myconsole;

    /**
     * Ready/!ready flag
     */
    public boolean ready = false;

    /**
     * Constructor
     *
     * Creates an instance of the class and populates it from the console's engine.
     */
    public GlobalGrpTable(Console caller)
    {
        myconsole = caller;
        populate();
    }

    /**
     * Populate the table from the console's engine data structures.
     */
    private void populate()
    {
        synchronized (synchObject)
        {
            log.debug("GlobalGrpTable.populate");

            varbind vb;
            varbind[] varbinds;
            int numGrps;

            // The names are cleared before the engine check, so a failed populate leaves an empty,
            // not-ready list. NEW_GRP_TABLE is still posted so that dependants can rebuild.
            ready = false;
            clear();

            // Ensure that the engine is running to get the information we need.
            if (!myconsole.isSysReady())
            {
                log.debug("GlobalGrpTable.populate: No engine connection.");
                consoleEventQueue.postEvent(new ConsoleEvent(this, ConsoleEventID.NEW_GRP_TABLE, ConsoleEvent.ALL_ROWS));
                return;
            }

            // Extract the number of records
            vb = myconsole.getSnmp().requestBlockingGetVarbinds(new VarKey(
                            0 /* no iteration */,
                            OidDefinitions.tlNumGroups, 0), true);
            // A null reply for the group count ends the build with the table left not ready. This
            // is the only failure that prevents the ready flag from being set.
            if (vb == null)
            {
                log.debug("GlobalGrpTable.populate: NumGrps unknown");
                consoleEventQueue.postEvent(new ConsoleEvent(this, ConsoleEventID.NEW_GRP_TABLE, ConsoleEvent.ALL_ROWS));
                return;
            }
            numGrps = ((AsnInteger) vb.getValue()).getValue();

            // Traverse the table once from beginning to end.  Each iteration retrieves
            // one row of the engine.
            VarKey[] keys = new VarKey[1];
            // Only group index 1 is keyed. Every later name is fetched by GetNext from the
            // previous reply, so list position n - 1 holds group n when no read fails.
            int grpNdx=1;
            {
                // Initialize this variable number's varbinds
                keys[0] =
                    new VarKey(0 /* no iteration */,
                        OidDefinitions.tlDevGroupName, grpNdx);
            }

            varbinds = null;
            // Get all the data in the table
            for(; grpNdx<=numGrps; grpNdx++)
            {
                if (grpNdx==1) // first
                    varbinds = myconsole.getSnmp().requestBlockingGetVarbinds(keys, true);
                else // next
                    varbinds = myconsole.getSnmp().requestBlockingGetnextVarbinds(varbinds, keys, true);
                // Exactly one varbind is expected for each group. On a short or failed read the
                // loop stops, but the code below still marks the table ready with the names read
                // so far.
                if (varbinds==null || varbinds.length!=1)
                {
                    // can't continue populating this console
                    log.info("ERR: GlobalGrpTable.populate: Incomplete data for grp "+grpNdx);
                    break;
                }

                log.debug("GlobalGrpTable.populate: populating grp " + varbinds[0].getOid());
                String value = ((AsnOctets) varbinds[0].getValue()).getValue();
                log.debug("GlobalGrpTable.populating Grp "+grpNdx+" = "+value);
                add(value);
            }

            // Set flag indicating entire table is ready
            ready = true;

            // GlobalEvtTable listens for this event and rebuilds itself whenever the group names
            // are reloaded.
            consoleEventQueue.postEvent(new ConsoleEvent(this, ConsoleEventID.NEW_GRP_TABLE, ConsoleEvent.ALL_ROWS));
        }
    }

    @Override
    public void processConsoleEvent(ConsoleEvent e)
    {
        Object src = e.getSource();

        log.debug("GlobalGrpTable.processConsoleEvent: src="+src.getClass().getName()+", event="+e.toString());

        switch (e.getCEID())
        {
             case CLEAR_ALL:
            // Only CLEAR_ALL and RESET_SYSTEM reload the group names. Every other event is
            // ignored.
            case RESET_SYSTEM:
            {
                populate();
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
        if (listener != null)
        {
            if (consoleListeners.contains(listener))
                log.debug("GlobalGrpTable.addConsoleListener: "+consoleListeners.toString()+" object "+listener.getClass().getName()+" already listening to " + getClass().getName());
            else
            {
                log.debug("GlobalGrpTable.addConsoleListener: "+consoleListeners.toString()+" object "+listener.getClass().getName()+" added to " + getClass().getName());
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
        return consoleListeners;
    }
}
