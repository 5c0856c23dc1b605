/*
 * Holds one row of an IP device table (address, community, port, SNMP version, password) and lets
 * the console edit it in two phases. setEditable(true) copies the committed fields into a private
 * Edits object. While editing, every getter and setter goes to that copy; outside edit mode they
 * go to the committed fields. commitEdits compares each field with its pending copy and sends an
 * SNMP set for each one that differs, and discardEdits copies the committed values back over the
 * pending ones.
 */
package com.renvirel.paconsole.model;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.renvirel.paconsole.utilities.Debug;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.log4j.Logger;

import uk.co.westhawk.snmp.stack.AsnOctets;

/**
 * This class holds information about an IP device.
 *
 */
public class IPRecord extends VarRecord
{
    private static final Logger log = Debug.getLog(IPRecord.class);

    public static final String[] versions = { "1", "2", "3" };
    public static String DEF_IPADDR = "0.0.0.0";
    public static String DEF_COMMUNITY = "public";
    public static int DEF_PORT = 162;
    public static int DEF_VERSION = -1;
    public static String DEF_PASSWD = "";

    /**
     * Committed values, as last read or sent; pending values live in edits while the record is
     * editable.
     */
    public String IPAddr;
    String community;
    int port;
    int version;
    String passwd;

    class Edits
    {
        String IPAddr;
        String community;
        int port;
        int version;
        String passwd;
    }

    /**
     * Non-null only while editable: created or refilled by setEditable(true) and set back to null
     * by setEditable(false).
     */
    private Edits edits;

    public IPRecord(Console caller, VarKey key, String varName)
    {
        super(caller, key, 4, varName);
        // -1 marks the default version as not yet read. The first record constructed replaces it
        // with the console's SNMP version, and because the field is static, every later record
        // starts from that value.
        if (DEF_VERSION == -1)
            DEF_VERSION = Console.getConsole().getSnmpVersion();
        IPAddr = DEF_IPADDR;
        community = DEF_COMMUNITY;
        port = DEF_PORT;
        version = DEF_VERSION;
        passwd = DEF_PASSWD;
    }

    /**
     * Merges another record into this one, copying only fields that differ from the class
     * defaults, so a default in ip never overwrites a value held here. For example, ip.port of 162
     * leaves this port unchanged even if it is 1162. The closing setEditable call also refreshes
     * the pending copy from the merged values.
     */
    public void updateFrom(IPRecord ip)
    {
        if (!ip.IPAddr.equals(DEF_IPADDR))
            IPAddr = ip.IPAddr;
        if (!ip.community.equals(DEF_COMMUNITY))
            community = ip.community;
        if (ip.port != DEF_PORT)
            port = ip.port;
        if (ip.version != DEF_VERSION)
            version = ip.version;
        if (!ip.passwd.equals(DEF_PASSWD))
            passwd = ip.passwd;
        // If ip is editable, make this one editable.
        setEditable(ip.isEditable);
    }

    @Override
    public void setEditable(boolean editable)
    {
        super.setEditable(editable);
        if (editable)
        {
            // Turn on edit, populate our local copy
            if (edits == null)
                edits = new Edits();
            // Pending values start equal to the committed ones, so commitEdits sends nothing until
            // a setter changes one of them.
            edits.IPAddr = IPAddr;
            edits.community = community;
            edits.port = port;
            edits.version = version;
            edits.passwd = passwd;
        }
        else
        {
            // Turn off edit
            edits = null;
        }
    }

    @Override
    public String getName()
    {
        // The name is kept as the base record's string value rather than in a field of this class;
        // setName writes it back through setValue.
        return super.getStringValue();
    }

    public String getIPAddr()
    {
        // Every getter and setter below switches on isEditable the same way, so a value set while
        // editing stays out of the committed field until commitEdits.
        return isEditable ? edits.IPAddr : IPAddr;
    }

    public String getCommunity()
    {
        return isEditable ? edits.community : community;
    }

    public int getPort()
    {
        return isEditable ? edits.port : port;
    }

    public int getVersion()
    {
        return isEditable ? edits.version : version;
    }

    public String getPasswd()
    {
        return isEditable ? edits.passwd : passwd;
    }

    @Override
    public void setName(String name)
    {
        super.setValue(name);
    }

    public void setIPAddr(String IPAddr)
    {
        if (isEditable)
        {
            edits.IPAddr = IPAddr;
        }
        else
        {
            this.IPAddr = IPAddr;
        }
    }

    public void setCommunity(String community)
    {
        if (isEditable)
        {
            edits.community = community;
        }
        else
        {
            this.community = community;
        }
    }

    public void setPort(int port)
    {
        if (isEditable)
        {
            edits.port = port;
        }
        else
        {
            this.port = port;
        }
    }

    public void setVersion(int version)
    {
        if (isEditable)
        {
            edits.version = version;
        }
        else
        {
            this.version = version;
        }
    }

    public void setPasswd(String passwd)
    {
        if (isEditable)
        {
            edits.passwd = passwd;
        }
        else
        {
            this.passwd = passwd;
        }
    }

    @Override
    public boolean commitEdits()
    {
        boolean changed = false;
        // Outside edit mode nothing is pending, so no set is sent and false is returned.
        if (!isEditable) return changed;

        // The base class commits its own pending state first, and its result seeds changed, so the
        // method reports true if either part changed.
        changed = super.commitEdits();
        // Each set below is addressed by a column OID plus this row index, with 0 as the first
        // VarKey argument.
        int rowNdx = getRow();
        
        log.debug("IPRecord.commitEdits: IPAddr[" + rowNdx + "]: " + IPAddr + "/" + edits.IPAddr);
        if (!IPAddr.equals(edits.IPAddr))
        {
            // The address is resolved to raw bytes before it is sent; if resolution fails, no
            // set is sent and the committed address stays as it was.
            try {
                myconsole.getSnmp().requestBlockingSet(
                    new VarKey(0, OidDefinitions.tlIPAddr, rowNdx),
                        new AsnOctets(InetAddress.getByName(edits.IPAddr)));
                // Assigned only after the blocking set returns, unlike the fields below, which are
                // assigned before their set is requested.
                IPAddr = edits.IPAddr;
                changed = true;
            }
            catch(UnknownHostException e) {
                log.debug(e.toString());
            }
        }
        
        log.debug("IPRecord.commitEdits: community[" + rowNdx + "]: " + community + "/" + edits.community);
        if (!community.equals(edits.community))
        {
            community = edits.community;
            myconsole.getSnmp().requestSet(
                new VarKey(0, OidDefinitions.tlIPCommunity, rowNdx),
                    community, getSubType());
            changed = true;
        }

        log.debug("IPRecord.commitEdits: port[" + rowNdx + "]: " + port + "/" + edits.port);
        if (port != edits.port)
        {
            port = edits.port;
            myconsole.getSnmp().requestSet(
                new VarKey(0, OidDefinitions.tlIPPort, rowNdx),
                    port, getSubType());
            changed = true;
        }

        log.debug("IPRecord.commitEdits: version[" + rowNdx + "]: " + version + "/" + edits.version);
        if (version != edits.version)
        {
            version = edits.version;
            myconsole.getSnmp().requestSet(
                new VarKey(0, OidDefinitions.tlIPVersion, rowNdx),
                version, getSubType());
            changed = true;
        }
        
        // Only whether the password changed is logged, never its value.
        log.debug("IPRecord.commitEdits: passwd[" + rowNdx + "]: "
                + (passwd.equals(edits.passwd) ? "unchanged" : "changed"));
        if (!passwd.equals(edits.passwd))
        {
            passwd = edits.passwd;
            myconsole.getSnmp().requestSet(
                    new VarKey(0, OidDefinitions.tlIPPasswd, rowNdx),
                    passwd, getSubType());
            changed = true;
        }

        return changed;
    }

    @Override
    public void discardEdits()
    {
        if (!isEditable) return;
        super.discardEdits();

        // Restores pending values from the committed ones while staying in edit mode, so the
        // getters return committed values again.
        edits.IPAddr = IPAddr;
        edits.community = community;
        edits.port = port;
        edits.version = version;
        edits.passwd = passwd;
    }
}
