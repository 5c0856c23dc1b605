package com.renvirel.paconsole.model.snmp;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.model.VarKey;
import com.renvirel.paconsole.model.VarRecord;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.paconsole.view.StatusPanel;
import com.renvirel.util.OidFinder;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

import uk.co.westhawk.snmp.pdu.BlockPdu;
import uk.co.westhawk.snmp.pdu.GetPdu_vec;
import uk.co.westhawk.snmp.pdu.OneSetPdu;
import uk.co.westhawk.snmp.stack.AsnInteger;
import uk.co.westhawk.snmp.stack.AsnObject;
import uk.co.westhawk.snmp.stack.AsnOctets;
import uk.co.westhawk.snmp.stack.PduException;
import uk.co.westhawk.snmp.stack.SnmpContext;
import uk.co.westhawk.snmp.stack.varbind;

public class Snmp
{
    /** Set the state of a snmp table row to "active" */
    public static final int ROWSTAT_ACTIVE = 1;
    /** Set the state of a snmp table row to "createAndWait" */
    public static final int ROWSTAT_CREATEANDWAIT = 5;
    /** Set the state of a snmp table row to "destroy" */
    public static final int ROWSTAT_DESTROY = 6;

    /** Request type: Varbind get request */
    public static final int REQTYPE_GET = 1;

    private static final Logger log = Debug.getLog(Snmp.class);

    private static final String DETAIL = "Debug.logging.detailed.thread.warning";

    /**
     * Only the keys matter; values are always stored as null, so the map is used as a set of
     * pending request keys. Every access is guarded by synchReqList.
     */
    private final Map<String, Object> requestList;    // hash table for requests
    // Use warnings to avoid flooding the log with duplicate warnings
    private final Set<String> warnings = new HashSet<String>(1);
    private final Console myconsole;                  // containing console
    private final Object synchObject;                 // synch object
    private final Object synchReqList;                // synch object for reqList

    /**
     * This is written by whichever thread completes a request, and read without a lock by
     * timeSinceLastComm.
     */
    private long lastComm;                 // time of last successful SNMP request


    /**
    * Constructor <p>
    * @param caller Pointer to the hosting console <p>
    */
    public Snmp(Console caller)
    {
        myconsole = caller;
        synchObject = new Object();
        synchReqList = new Object();
        requestList = new HashMap<String, Object>(1);  // arbitrary init size
        // Starting the clock at construction means timeSinceLastComm counts from creation until
        // the first successful exchange.
        touchLastComm();
    }


    // -----------------------------------------------------------------------------------------
    // Request list management
    // -----------------------------------------------------------------------------------------
    // Remove request from the request list
    public void removeRequest(VarKey key, int reqType)
    {
        log.debug("Snmp.removeRequest attempting");
        synchronized (synchReqList)
        {
            log.debug("Snmp.removeRequest entered");
            String requestListKey = makeRequestListKey(key, reqType);
            log.debug("Snmp.removeRequest entered: " + requestListKey);
            requestList.remove(requestListKey);
            log.debug("Snmp.removeRequest done");
        }
    }


    // Clear all requests from the request list
    public void removeAllRequests()
    {
        log.debug("Snmp.removeAllRequests attempting");
        synchronized (synchReqList)
        {
            log.debug("Snmp.removeAllRequests entered");
            requestList.clear();
            log.debug("Snmp.removeAllRequests done");
        }
    }


    // Add request to the request list
    private void addRequest(VarKey key, int reqType)
    {
        log.debug("Snmp.addRequest attempting");
        synchronized (synchReqList)
        {
            log.debug("Snmp.addRequest entered");
            String requestListKey = makeRequestListKey(key, reqType);
            log.debug("Snmp.addRequest entered: " + requestListKey);
            requestList.put(requestListKey, (Object)null);
            log.debug("Snmp.addRequest done");
        }
    }


    // Check if a request is pending
    private boolean requestPending(VarKey key, int reqType)
    {
        log.debug("Snmp.requestPending attempting");
        boolean result;
        synchronized (synchReqList)
        {
            log.debug("Snmp.requestPending entered");
            String requestListKey = makeRequestListKey(key, reqType);
            result = requestList.containsKey(requestListKey);
            log.debug("Snmp.requestPending for " + requestListKey + " = " + result);
            log.debug("Snmp.requestPending done");
        }
        return result;
    }


    private static String makeRequestListKey(VarKey key, int reqType)
    {
        // The key joins the VarKey text and the request type with '_'. For example, a key printing
        // "k" with REQTYPE_GET gives "k_1". Two keys whose text is equal collapse to one entry.
        return key.toString() + '_' + reqType;
    }


    /*-----------------------------------------------------------------
    Touch last communication time
    -----------------------------------------------------------------*/
    public final void touchLastComm()
    {
        // Reset engine watchdog
        // The status panel may not exist yet
        if (myconsole.getStatusPanel() != null) myconsole.getStatusPanel().resetEngineWatchdog();

        // Wall-clock time in milliseconds. timeSinceLastComm subtracts from this, so a system
        // clock change can make the difference jump or go negative.
        lastComm = Calendar.getInstance().getTimeInMillis();
    }


    public long timeSinceLastComm()
    {
        return (Calendar.getInstance().getTimeInMillis() - lastComm);
    }


    /*-----------------------------------------------------------------
    Request Blocking Get Varbinds (VarKey)

    This method sends one blocking snmp get request to the agent
    and returns a single varbind (null if no response)

    Client is responsible for updating the var value in the var map
    -----------------------------------------------------------------*/
    public varbind requestBlockingGetVarbinds(VarKey key, boolean log_errors)
    {
        checkEventThread(key);
        log.debug("Snmp.requestBlockingGetVarbinds(VarKey) attempting");
        // synchObject serialises all blocking and async request setup, so one slow blocking call
        // delays every other request from this console.
        synchronized (synchObject)
        {
            log.debug("Snmp.requestBlockingGetVarbinds(VarKey) entered");

            // If there was an error, send back null varbind
            varbind[] result = requestBlockingGetVarbinds(new VarKey[] { key }, log_errors);
            if (result == null) return null;
            return result[0];
        }
    }
    
    public varbind requestBlockingGetVarbinds(VarKey key, SnmpContext tempContext)
    {
        checkEventThread(key);
        log.debug("Snmp.requestBlockingGetVarbinds(VarKey) attempting");
        synchronized (synchObject)
        {
            log.debug("Snmp.requestBlockingGetVarbinds(VarKey) entered");

            // If there was an error, send back null varbind
            varbind[] result = requestBlockingGetVarbinds(new VarKey[] { key }, tempContext, true);
            if (result == null) return null;
            return result[0];
        }
    }
    
    
    public varbind requestBlockingGetnextVarbinds(VarKey key)
    {
        checkEventThread(key);
        log.debug("Snmp.requestBlockingGetVarbinds(VarKey) attempting");
        synchronized (synchObject)
        {
            log.debug("Snmp.requestBlockingGetVarbinds(VarKey) entered");

            // If there was an error, send back null varbind
            varbind[] result = requestBlockingGetnextVarbinds(new VarKey[] { key }, true);
            if (result == null) return null;
            return result[0];
        }
    }


    /*-----------------------------------------------------------------
    Request Blocking Get Varbinds (VarKey[])

    This method sends one blocking snmp get request to the agent
    and returns an array of varbinds (null if no response)

    Client is responsible for updating the var value in the var map
    -----------------------------------------------------------------*/
    public varbind[] requestBlockingGetVarbinds(VarKey[] keys, boolean log_errors)
    {
        // keys[0] is read before anything else, so an empty array throws
        // ArrayIndexOutOfBoundsException here.
        checkEventThread(keys[0]);
        log.debug("Snmp.requestBlockingGetVarbinds(VarKey[]) attempting");
        synchronized (synchObject)
        {
            log.debug("Snmp.requestBlockingGetVarbinds(VarKey[]) entered");

            // Construct the pdu with the oids (pdu type 0: get)
            BlockPdu pdu = new BlockPdu(myconsole.getSnmpContext());
            // Type 0 is get, per the comment above. Every oid is sent in one pdu, and the results
            // come back in the same order.
            pdu.setPduType(0);
            for (VarKey key : keys)
            {
                log.debug("Snmp.requestBlockingGetVarbinds: " + key.toString());
                pdu.addOid(key.getOid());
            }

            varbind[] results = requestBlockingGetVarbinds(pdu, keys, log_errors);
            // logBindingsError logs only when results are null or their count differs from
            // keys.length. A full, successful response logs nothing.
            if (log_errors) logBindingsError(keys.length, results, keys);
            log.debug("Snmp.requestBlockingGetVarbinds(VarKey[]) done");

            return results;
        }
    }
    
    private varbind[] requestBlockingGetVarbinds(VarKey[] keys, SnmpContext tempContext, boolean log_errors)
    {
        checkEventThread(keys[0]);
        log.debug("Snmp.requestBlockingGetVarbinds(VarKey[]) attempting");
        synchronized (synchObject)
        {
            log.debug("Snmp.requestBlockingGetVarbinds(VarKey[]) entered");

            // Construct the pdu with the oids (pdu type 0: get)
            BlockPdu pdu = new BlockPdu(tempContext);
            pdu.setPduType(0);
            for (VarKey key : keys)
            {
                log.debug("Snmp.requestBlockingGetVarbinds: " + key.toString());
                pdu.addOid(key.getOid());
            }

            varbind[] results = requestBlockingGetVarbinds(pdu, keys, log_errors);
            // Unlike the public overload, a mismatch is checked here before logging.
            // logBindingsError checks again, so the result is the same either way.
            if (results == null || results.length != keys.length)
                logBindingsError(keys.length, results, keys);
            
            log.debug("Snmp.requestBlockingGetVarbinds(VarKey[]) done");

            return results;
        }
    }
    
    
    private varbind[] requestBlockingGetnextVarbinds(VarKey[] keys, boolean log_errors)
    {
        checkEventThread(keys[0]);
        log.debug("Snmp.requestBlockingGetVarbinds(VarKey[]) attempting");
        synchronized (synchObject)
        {
            log.debug("Snmp.requestBlockingGetVarbinds(VarKey[]) entered");

            // Construct the pdu with the oids (pdu type 2: get-next)
            BlockPdu pdu = new BlockPdu(myconsole.getSnmpContext());
            pdu.setPduType(2);
            for (VarKey key : keys)
            {
                log.debug("Snmp.requestBlockingGetVarbinds: " + key.toString());
                pdu.addOid(key.getOid());
            }

            varbind[] results = requestBlockingGetVarbinds(pdu, keys, log_errors);
            if (results == null || results.length != keys.length)
                logBindingsError(keys.length, results, keys);
            
            log.debug("Snmp.requestBlockingGetVarbinds(VarKey[]) done");

            return results;
        }
    }
    
    public varbind[] requestBlockingGetnextVarbinds(varbind[] varbinds, VarKey[] keys, boolean log_errors)
    {
        checkEventThread(keys[0]);
        log.debug("Snmp.requestBlockingGetnextVarbinds attempting");
        synchronized (synchObject)
        {
            log.debug("Snmp.requestBlockingGetnextVarbinds entered");

            // Construct the pdu with the oids (pdu type 2: get-next)
            BlockPdu pdu = new BlockPdu(myconsole.getSnmpContext());
            pdu.setPduType(2);
            for (varbind varbind : varbinds)
            {
                log.debug("Snmp.requestBlockingGetnextVarbinds: " + varbind.getOid().toString());
                pdu.addOid(varbind.getOid());
            }

            varbind[] results = requestBlockingGetVarbinds(pdu, keys, log_errors);
                        
            // The count check is against the varbinds sent, not keys. The keys are only used for
            // the PduException log, and keys[0] for the event-thread check, so keys must be
            // non-empty.
            logBindingsError(varbinds.length, results, varbinds);
                        
            log.debug("Snmp.requestBlockingGetnextVarbinds done");

            return results;
        }
    }


    /*-----------------------------------------------------------------
    Request Blocking Get Varbinds (BlockPdu)
    -----------------------------------------------------------------*/
    private varbind[] requestBlockingGetVarbinds(BlockPdu pdu, VarKey[] keys, boolean log_errors)
    {
        checkEventThread(keys[0]);
        log.debug("Snmp.requestBlockingGetVarbinds(BlockPdu) attempting");
        synchronized (synchObject)
        {
            log.debug("Snmp.requestBlockingGetVarbinds(BlockPdu) entered");

            // Receive the response. If there was an error, send back null array
            varbind[] results = null;

            try
            {
                results = pdu.getResponseVariableBindings();
                // Only a non-null response counts as communication. IOException and PduException
                // leave lastComm unchanged and return null.
                if (results != null) touchLastComm();
                else log.info("ERR: requestBlockingGetVarbinds: " + "Nothing returned");
            }
            catch (IOException exception)
            {
                log.info("ERR: requestBlockingGetVarbinds: " + "IOException: " +
                         exception.toString() + " for " + pdu.toString());
            }
            catch (PduException exception)
            {
                // PduException is logged only when log_errors is set. IOException is always logged
                // at info level.
                if (log_errors) logPduError("Blocking get", exception, keys);
            }

            log.debug("Snmp.requestBlockingGetVarbinds(BlockPdu) done");
            return results;
        }
    }


    
    private static void logBindingsError(int numExpected, varbind[] results, VarKey... keys)
    {
        StringBuilder list = new StringBuilder(1024);
        if (results == null || results.length != keys.length)
        {
            int i;
            // At most three oids are listed, then "..." is added if more remain. For five keys
            // this gives "a,b,c...".
            for (i = 0; i < 3 && i < keys.length; i++)
            {
                VarKey key = keys[i];
                if (i > 0) list.append(',');
                list.append(OidFinder.decodeOID(key.getOid().toString()));
            }
            if (i < keys.length) list.append("...");
            
            logError(numExpected, results, list.toString());
        }
    }
    
    private static void logBindingsError(int numExpected, varbind[] results, varbind... varbinds)
    {
        StringBuilder list = new StringBuilder(1024);
        if (results == null || results.length != varbinds.length)
        {
            int i;
            for (i = 0; i < 3 && i < varbinds.length; i++)
            {
                varbind key = varbinds[i];
                if (i > 0) list.append(',');
                // The raw oid is appended here, not decoded as in the VarKey overload.
                list.append(key.getOid());
            }
            if (i < varbinds.length) list.append("...");
            
            logError(numExpected, results, list.toString());
        }
    }
    
    
    private static void logPduError(String contextMsg, PduException exception, varbind... varbinds)
    {
        String[] oids = new String[varbinds.length];
        for (int i = 0; i < oids.length; i++)
        {
            oids[i] = varbinds[i].getOid().getValue();
        }
        
        logPduError(contextMsg, exception, oids);
    }
    
    
    private static void logPduError(String contextMsg, PduException exception, VarKey... requestKeys)
    {
        String[] oids = new String[requestKeys.length];
        for (int i = 0; i < oids.length; i++)
        {
            oids[i] = requestKeys[i].getOid().getValue();
        }
        
        logPduError(contextMsg, exception, oids);
    }
    
    private static void logPduError(String contextMsg, PduException exception, String... oids)
    {
        // List at most the first three oids
        StringBuilder list = new StringBuilder(1024);
        int i;
        for (i = 0; i < 3 && i < oids.length; i++)
        {
            String oid = oids[i];
            if (i > 0) list.append(", ");
            list.append(OidFinder.decodeOID(oid));
        }
        if (i < oids.length) list.append("...");
        
        String errorText;
        // With no message the exception's toString is used with no ": " separator. For example,
        // "Blocking get" plus "X" gives "Blocking getX, oids".
        if (exception.getMessage() == null)
            errorText  = exception.toString();
        else
            errorText  = ": " + exception.getMessage();
        
        String fullMessage = String.format("%s%s, %s", contextMsg, errorText, list);
        log.error(fullMessage);
    }
    
    private static void logError(int numExpected, varbind[] results, String data)
    {
        // A null result counts as zero received. The log then reads "Expected 2 varbinds, received
        // 0 (...)".
        int len = (results == null) ? 0 : results.length;
        log.error(String.format("Expected %d varbinds, received %d (%s)", numExpected, len, data));
    }
    
    

    /*-----------------------------------------------------------------
    Request Blocking Set (VarKey, int)
    -----------------------------------------------------------------*/
    public AsnObject requestBlockingSet(VarKey key, int value)
    {
        checkEventThread(key);
        log.debug("Snmp.requestBlockingSet(VarKey, int) attempting");
        synchronized (synchObject)
        {
            log.debug("Snmp.requestBlockingSet(VarKey, int) entered");

            // If we have no connection, just return;
            AsnObject result = null;
            // Connection state SESS_ON is required before any set is sent. getStatusPanel is not
            // null-checked here, unlike requestSet(VarKey, int).
            if (myconsole.getStatusPanel().getConnState() != StatusPanel.SESS_ON)
            {
                log.debug("Snmp.requestBlockingSet(VarKey, int) done");
                return result;
            }

            log.debug("Snmp.requestBlockingSet(VarKey, int): " + key.toString());

            // Construct the pdu with the oids (pdu type 1: set)
            BlockPdu pdu = new BlockPdu(myconsole.getSnmpContext());
            pdu.setPduType(1);
            pdu.addOid(key.getOid(), new AsnInteger(value));

            try
            {
                // The result stays null unless the response arrives. The caller cannot tell an
                // offline state apart from a failed set.
                result = pdu.getResponseVariable();
                touchLastComm();
            }
            catch (IOException exception)
            {
                log.info("ERR: requestBlockingSet(VarKey, int): IOException: " +
                                exception.toString() + " for "+ key.toString());
            }
            catch (PduException exception)
            {
                // This is a set operation, but it is logged with the label "Blocking get".
                logPduError("Blocking get", exception, key.getOid().getValue());
            }
            log.debug("Snmp.requestBlockingSet(VarKey, int) done");
            return result;
        }
    }


    /*-----------------------------------------------------------------
    Request Blocking Set (VarKey, String)
    -----------------------------------------------------------------*/
    public AsnObject requestBlockingSet(VarKey key, String value)
    {
        checkEventThread(key);
        log.debug("Snmp.requestBlockingSet(VarKey, String) attempting");
        synchronized (synchObject)
        {
            log.debug("Snmp.requestBlockingSet(VarKey, String) entered");

            // If we have no connection, just return;
            AsnObject result = null;
            if (myconsole.getStatusPanel().getConnState() != StatusPanel.SESS_ON)
            {
                log.debug("Snmp.requestBlockingSet(VarKey, String) done");
                return result;
            }

            log.debug("Snmp.requestBlockingSet(VarKey, String): " + key.toString());

            // Construct the pdu with the oids (pdu type 1: set)
            BlockPdu pdu = new BlockPdu(myconsole.getSnmpContext());
            pdu.setPduType(1);
            pdu.addOid(key.getOid(), new AsnOctets(value));

            try
            {
                result = pdu.getResponseVariable();
                touchLastComm();
            }
            catch (IOException exception)
            {
                log.info("ERR: requestBlockingSet(VarKey, String): IOException: " +
                                exception.toString() + " for "+ key.toString());
            }
            catch (PduException exception)
            {
                logPduError("Blocking set", exception, key.getOid().getValue());
            }
            log.debug("Snmp.requestBlockingSet(VarKey, String) done");
            return result;
        }
    }


    /*-----------------------------------------------------------------
    Request Blocking Set (VarKey, AsnObject)
    -----------------------------------------------------------------*/
    public void requestBlockingSet(VarKey key, AsnObject value)
    {
        checkEventThread(key);
        log.debug("Snmp.requestBlockingSet(VarKey, AsnObject) attempting");
        synchronized (synchObject)
        {
            log.debug("Snmp.requestBlockingSet(VarKey, AsnObject) entered");

            // If we have no connection, just return;
            if (myconsole.getStatusPanel().getConnState() != StatusPanel.SESS_ON)
            {
                log.debug("Snmp.requestBlockingSet(VarKey, AsnObject) done");
                return;
            }

            log.debug("Snmp.requestBlockingSet(VarKey, AsnObject): " + key.toString());

            // Construct the pdu with the varbind (pdu type 1: set)
            BlockPdu pdu = new BlockPdu(myconsole.getSnmpContext());
            pdu.setPduType(1);
            pdu.addOid(key.getOid(), value);

            try
            {
                pdu.getResponseVariable();
                touchLastComm();
            }
            catch (IOException exception)
            {
                log.info("ERR: requestBlockingSet(VarKey, AsnObject): " +
                                "IOException: " + exception.toString() + " for "+ key.toString());
            }
            catch (PduException exception)
            {
                logPduError("Blocking set", exception, key.getOid().getValue());
            }
            log.debug("Snmp.requestBlockingSet(VarKey, AsnObject) done");
            return;
        }
    }


    /*-----------------------------------------------------------------
    Request Get
    -----------------------------------------------------------------*/
    public void requestGet(VarKey key)
    {
        log.debug("Snmp.requestGet attempting");
        synchronized (synchObject)
        {
            log.debug("Snmp.requestGet entered");
            log.debug("Snmp.requestGet " + key.toString());

            // A pending GET for the same key and type means a request is already in flight, so
            // duplicate calls are dropped here. The entry is only cleared by removeRequest or
            // removeAllRequests, never by RequestGet itself. If no other code clears it, later
            // gets for that key are silently ignored.
            if (requestPending(key, REQTYPE_GET)) {
                log.debug("Snmp.requestGet done");
                return;  // already have an active/pending req
            }

            // A device number of -1 marks an offline variable. No SNMP traffic is sent; listeners
            // are just told the var changed. No request entry is added, so later calls repeat this
            // path.
            if (key.getDev() == -1)
            {  // offline msg
                myconsole.fireVarChanged(key);
                log.debug("Snmp.requestGet done");
                return;
            }

            // The key is recorded before the thread starts, so a second requestGet racing in under
            // synchObject sees it as pending.
            addRequest(key, REQTYPE_GET);
            RequestGet req = new RequestGet(myconsole, key);
            req.start();
            log.debug("Snmp.requestGet done");
        }
    }


    /*-----------------------------------------------------------------
    Request Set (VarKey, int)
    -----------------------------------------------------------------*/
    public void requestSet(VarKey key, int value, int encodeType)
    {
        log.debug("Snmp.requestSet(VarKey, int) attempting");
        synchronized (synchObject)
        {
            log.debug("Snmp.requestSet(VarKey, int) entered");
            // Only this overload tolerates a missing status panel. The String and AsnObject
            // overloads would throw NullPointerException on it.
            if (myconsole.getStatusPanel() != null &&
                    myconsole.getStatusPanel().getConnState() == StatusPanel.SESS_ON)
            {
                RequestSet req =
                    new RequestSet(key, new AsnInteger(value), encodeType);
                // Sets are fire-and-forget on their own thread. Nothing tracks them as pending, so
                // repeated sets to one key all go out.
                req.start();
            }
            log.debug("Snmp.requestSet(VarKey, int) done");
        }
    }


    /*-----------------------------------------------------------------
    Request Set (VarKey, String)
    -----------------------------------------------------------------*/
    public void requestSet(VarKey key, String value, int encodeType)
    {
        log.debug("Snmp.requestSet(VarKey, String) attempting");
        synchronized (synchObject)
        {
            log.debug("Snmp.requestSet(VarKey, String) entered");
            if (myconsole.getStatusPanel().getConnState() != StatusPanel.SESS_ON)
            {
                log.debug("Snmp.requestSet(VarKey, String) done");
                return;
            }

            RequestSet req = new RequestSet(key, new AsnOctets(value), encodeType);
            req.start();
            log.debug("Snmp.requestSet(VarKey, String) done");
        }
    }


    /*-----------------------------------------------------------------
    Request Set (VarKey, AsnObject)
    -----------------------------------------------------------------*/
    public void requestSet(VarKey key, AsnObject value, int encodeType)
    {
        log.debug("Snmp.requestSet(VarKey, AsnObject) attempting");
        synchronized (synchObject)
        {
            log.debug("Snmp.requestSet(VarKey, AsnObject) entered");
            if (myconsole.getStatusPanel().
                    getConnState() != StatusPanel.SESS_ON)
            {
                log.debug("Snmp.requestSet(VarKey, AsnObject) done");
                return;
            }

            RequestSet req = new RequestSet(key, value, encodeType);
            req.start();
            log.debug("Snmp.requestSet(VarKey, AsnObject) done");
        }
    }


    /*-----------------------------------------------------------------
    Warns when a blocking SNMP call is made from the event-dispatch
    thread, once per calling location.
    -----------------------------------------------------------------*/
    private void checkEventThread(VarKey key)
    {
        // The stack is walked frame by frame. Every frame outside this class with a new
        // class/file/line triple logs once, so one offending call can log several warnings, one
        // per distinct caller frame.
        if (SwingUtilities.isEventDispatchThread())
        {
            Throwable t = new Throwable();
            StackTraceElement[] st = t.getStackTrace();
            for (StackTraceElement elt : st)
            {
                String classname = elt.getClassName();
                // The comparison ignores case and matches only this exact class name. Frames from
                // the nested RequestGet and RequestSet classes have different names, so they are
                // counted as callers.
                if (!classname.equalsIgnoreCase(getClass().getName()))
                {
                    String hkey = classname + '.' + elt.getFileName() + ':' + elt.getLineNumber();
                    if (warnings.add(hkey))
                    {
                        // With the detail property set to "true" the full stack is logged.
                        // Otherwise only the first key's decoded oid is logged. The property
                        // defaults to "false".
                        if ("true".equalsIgnoreCase(System.getProperty(DETAIL, "false")))
                        {
                            log.warn("Blocking SNMP call on event thread", t);
                        }
                        else
                        {
                            String msg = "Blocking SNMP call on event thread, first key= " +
                                         OidFinder.decodeOID(key.getOid().toString());
                            log.warn(msg, null);
                        }
                    }
                }
            }
        }
    }


    /*-----------------------------------------------------------------
    Class internal to Snmp, which creates a thread to carry out an snmp
    request "get" to the agent
    -----------------------------------------------------------------*/
    static class RequestGet extends Thread
    {
        private GetPdu_vec pdu;

        /**
        * RequestGet <p>
        * @param caller Pointer to containing console <p>
        * @param key The key of the requested Variable <p>
        */
        RequestGet(Console caller, VarKey key)
        {
            this(caller, new VarKey[] { key });
        }

        /**
        * RequestGet <p>
        * @param caller Pointer to containing console <p>
        * @param keys The keys of the variables to request at once
        */
        RequestGet(Console caller, VarKey[] keys)
        {
            log.debug("RequestGet() " + keys[0].toString() + ", number of keys = " + keys.length);

            // The pdu is sized for all keys even if construction stops early.
            pdu = new GetPdu_vec(caller.getSnmpContext(), keys.length);
            for (int i = 0; i < keys.length; i++)
            {
                VarRecord record = caller.getVarMap().getVar(keys[i]);
                // A missing record abandons the constructor with the pdu partly built and no
                // observer if this was the first key. run() will still send whatever oids were
                // added, which may be none.
                if (record == null)
                {
                    log.info("ERR: RequestGet: " + "Could not find variable " +
                             keys[i].toString());
                    log.debug("Snmp.RequestGet() done");
                    return;
                }

                log.debug("RequestGet: " + record.toString());
                // An empty oid ends construction the same way as a missing record. Oids already
                // added stay in the pdu.
                if ("".equals(record.getKey().getOid().getValue()))
                {
                    log.info("ERR: RequestGet: " + "No oid for variable " + record.toString());
                    log.debug("Snmp.RequestGet() done");
                    return;
                }

                // Just observe the first var in the list. This adds the VarRecord object as an
                // observer of the Pdu_vec object, so that when the pdu receives a response, the
                // VarRecord object is notified and knows about the response. Adding observers
                // for every variable would notify all of them for a single response.
                if (i == 0)
                {
                    log.debug("RequestGet(): Adding observer " + record.toString());
                    // Only the first record observes the pdu, so one response notifies one
                    // VarRecord, not one per oid. A caller that needs values for the other keys
                    // must read them from that first record's notification.
                    pdu.addObserver(record);
                }

                // add all the oids
                log.debug("RequestGet(): Adding oid " + record.getKey().getOid());
                pdu.addOid(record.getKey().getOid());
            }
        }


        @Override
        public void run()
        {
            try
            {
                pdu.send();
            }
            catch (IOException exception)
            {
                log.info("ERR: RequestGet: " + "IOException: " + exception.toString() +
                                " for "+ pdu.getRequestVarbinds()[0].getOid());
            }
            catch (PduException exception)
            {
                logPduError("RequestGet run loop", exception, pdu.getRequestVarbinds());
            }
            catch (NullPointerException exception)
            {
                log.debug("ERR: RequestGet: " + exception.toString() +
                                " for "+ pdu.getRequestVarbinds()[0].getOid());
            }
        }
    }


    /*-----------------------------------------------------------------
    Class internal to Snmp, which creates a thread to carry out the
    requested SNMP set request to the agent
    -----------------------------------------------------------------*/
    class RequestSet extends Thread
    {
        private final VarKey key;
        private final AsnObject value;

        /**
        * RequestSet <p>
        * @param key The key of the var to set <p>
        * @param value The object representing the set value <p>
        * @param encodeType The encoding applied to the value <p>
        */
        RequestSet(VarKey key, AsnObject value, int encodeType)
        {
            log.debug("RequestSet: [" + key.getOid().toString() + ", " + value + ']');
            // An empty oid leaves key and value null so that run() sends nothing. The value is not
            // encoded in that case.
            if ("".equals(key.getOid().toString()))
            {
                log.info("ERR: RequestSet: " + "Empty oid");
                this.key = null;
                this.value = null;
            }
            else
            {
                this.key = key;
                // The value is encoded when the request is built, not when it is sent, so the sent
                // value is fixed at construction.
                this.value = Console.encode(value, encodeType);
            }
        }


        @Override
        public void run()
        {
            // Nothing to send when the oid was empty
            if (key == null) return;

            try
            {
                // The pdu is sent by the OneSetPdu constructor itself. No response is read, and
                // lastComm is not touched.
                new OneSetPdu(myconsole.getSnmpContext(), key.getOid().toString(), value);
            }
            catch (IOException exception)
            {
                log.error("I/O error in SNMP run loop", exception);
            }
            catch (PduException exception)
            {
                logPduError("RequestSet", exception, key.getOid().getValue());
            }
        }
    }
}
