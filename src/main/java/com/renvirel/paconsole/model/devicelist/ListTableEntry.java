/*
 * Holds one row of the device list: a device's alarm status plus its host, address, model,
 * location and software details, read over SNMP by fetch(). fetch() first reads the fields every
 * device has, then uses the remote index it got to choose between the engine's own OIDs (remote
 * index 0) and the per-device remote OIDs, and last builds a mass configuration radio button when
 * the software version passes Console.isPanmsRelease. Every read goes through get(), which retries
 * a blocking SNMP request before failing with an IOException. Entries built from
 * DeviceCharacteristics do no SNMP reads and carry device ID -1.
 */
package com.renvirel.paconsole.model.devicelist;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.model.VarKey;
import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.renvirel.paconsole.model.pams.EngineType;
import com.renvirel.paconsole.model.pams.alarmstable.AlarmStatus;
import com.renvirel.paconsole.model.pams.devicetree.v48.ag.DeviceCharacteristics;
import com.renvirel.paconsole.model.snmp.Snmp;
import com.renvirel.paconsole.utilities.Debug;

import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

import uk.co.westhawk.snmp.stack.AsnInteger;
import uk.co.westhawk.snmp.stack.AsnObjectId;
import uk.co.westhawk.snmp.stack.AsnOctets;
import uk.co.westhawk.snmp.stack.varbind;

@SuppressWarnings("NonAtomicOperationOnVolatileField")
public class ListTableEntry
{
    private final static Logger log = Debug.getLog(ListTableEntry.class);

    /**
     * A private copy of the listeners given to the constructor, attached to each radio button that
     * fetch() creates; later changes to the caller's list do not reach it.
     */
    private final List<ActionListener> massCfgButtonListeners;

    private final int deviceID;
    // radio button for choosing this device as the mass configuration reference
    private JRadioButton massCfgRefButton;

    /**
     * Stays Offline until fetchCommonData() reads the alarm status; a code with no AlarmStatus
     * constant leaves it null.
     */
    private AlarmStatus status = AlarmStatus.Offline;
    private EngineType engineType = EngineType.Unknown;
    private String hostName = "";
    private String ipAddress = "";
    private String location = "";
    private String macAddr = "";
    private String modelName = "";
    private String softwareVersion = "";
    private boolean alarmAck;
    private int remoteID;
    private int rowNumber;

    private ListTableEntry()
    {
        this.deviceID = -1;
        this.massCfgButtonListeners = new LinkedList<ActionListener>();
    }

    public ListTableEntry(int deviceID, List<ActionListener> massCfgButtonListeners)
    {
        this.deviceID = deviceID;
        this.massCfgButtonListeners = new LinkedList<ActionListener>(massCfgButtonListeners);
    }

    /**
     * Builds an entry for the local engine from DeviceCharacteristics with no SNMP reads, so
     * status stays Offline and no radio button is made; EngineType.valueOf() throws
     * IllegalArgumentException for a type string that names no constant.
     */
    public ListTableEntry(DeviceCharacteristics dc) {
        deviceID = -1;
        this.engineType = EngineType.valueOf(dc.getEngineType());
        this.hostName = dc.getHostName();
        this.ipAddress = dc.getIpAddress();
        this.location = dc.getLocation();
        this.macAddr = dc.getMacAddr();
        this.modelName = dc.getModelName();
        this.remoteID = 0; // local device
        this.softwareVersion = dc.getSoftwareVersion();
        this.massCfgButtonListeners =  new LinkedList<ActionListener>();
    }

    /**
     * This do not run in a GUI thread because it does blocking I/O.
     * When complete, this entry is ready to be used in the device list table.
     * @return true if successfully fetched, otherwise false
     */
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public boolean fetch()
    {
        if (SwingUtilities.isEventDispatchThread()) {
            log.error("List entry must not be fetched on an event thread as it does blocking I/O");
        }

        final Snmp snmp = Console.getConsole().getSnmp();

        // The common read must run first because it sets remoteID, which chooses the branch below.
        if (!fetchCommonData(snmp)) {
            return false;
        }

        // Remote index 0 means the entry is the engine itself, whose data sits at device 0, row 0.
        if (remoteID == 0) {
            if (!fetchLocalDevice(snmp)) {
                return false;
            }
        } else {
            if (!fetchRemoteDevice(snmp)) {
                return false;
            }
        }

        // This check needs softwareVersion, which is set only by the branch read above; each call
        // makes a new button, so listeners added to an earlier button through
        // addMassCfgButtonListeners() do not carry over.
        if (Console.isPanmsRelease(softwareVersion)) {
            this.massCfgRefButton = new JRadioButton("");
            for (ActionListener rbl : massCfgButtonListeners) {
                this.massCfgRefButton.addActionListener(rbl);
            }
        } else {
            this.massCfgRefButton = null;
        }

        return true; // success
    }

    /**
     * Reads status, model, location and remote index from device deviceID, row deviceID; fields
     * read before a failing request keep their new values. An IOException left after get()'s
     * retries returns false unlogged, while any other exception, such as a ClassCastException for
     * a value of an unexpected ASN type, is logged.
     */
    private boolean fetchCommonData(Snmp snmp)
    {
        try {
            status = AlarmStatus.get(getInt(deviceID, deviceID, snmp, OidDefinitions.tlDevAlarmStatus));
            modelName = getString(deviceID, deviceID, snmp, OidDefinitions.tlDevModel);
            location = getString(deviceID, deviceID, snmp, OidDefinitions.tlDevLocation);
            remoteID  = getInt(deviceID, deviceID, snmp, OidDefinitions.tlDevRemoteIndex);
            return true; // success
        }
        catch (IOException e) {
            return false;
        } catch (Exception e) {
            log.error("Unexpected", e);
            return false; // unhandled
        }
    }

    /**
     * Only a failed IP read has a fallback; any other failure, including an engine type number
     * outside EngineType's range, logs and returns false. hostName becomes "localhost" once the
     * MAC read succeeds, which is what isLocal() tests.
     */
    private boolean fetchLocalDevice(Snmp snmp)
    {
        try {
            try {
                ipAddress = getString(0, 0, snmp, OidDefinitions.tlEngineIPAddr);
            } catch (IOException ignored) {
                ipAddress = "localhost"; // fallback
            }

            macAddr = getString(0, 0, snmp, OidDefinitions.tlEngineMACAddress);
            hostName = "localhost";
            engineType = EngineType.fromInt(getInt(0, 0, snmp, OidDefinitions.tlEngineType));
            softwareVersion = getString(0, 0, snmp, OidDefinitions.tlEngineSoftwareVersion);
        } catch (Exception e) {
            log.error("Unexpected exception", e);
            return false;
        }

        return true;
    }

    /**
     * Reads five values from row remoteID of device deviceID, so deviceID 4 with remoteID 2 asks
     * for VarKey(4, oid, 2); a failure is logged with the status, model and location from the
     * common read, and fields already read keep their values.
     */
    private boolean fetchRemoteDevice(Snmp snmp)
    {
        try {
            // remote device data is read from the tlDevRemote* OIDs
            ipAddress = getString(deviceID, remoteID, snmp, OidDefinitions.tlDevRemoteServer);
            engineType = EngineType.fromInt(getInt(deviceID, remoteID, snmp, OidDefinitions.tlDevRemoteType));
            softwareVersion = getString(deviceID, remoteID, snmp, OidDefinitions.tlDevRemoteVersion);
            macAddr = getString(deviceID, remoteID, snmp, OidDefinitions.tlDevRemoteMacAddress);
            hostName = getString(deviceID, remoteID, snmp, OidDefinitions.tlDevRemoteHostname);
        } catch (Exception e) {
            final String msg = String.format("SNMP failure (%s): remoteID=%d, status=%s, modelName=%s, location=%s",
                    e.getMessage(), remoteID, status, modelName, location);
            log.error(msg);
            return false;
        }

        return true;
    }

    public AlarmStatus getStatus()
    {
        return status;
    }

    public boolean isAlarmAck()
    {
        return alarmAck;
    }

    public void setAlarmAck(final boolean alarmAck)
    {
        this.alarmAck = alarmAck;
    }

    /**
     * Has an effect only once fetch() has created the button; otherwise the listener is dropped,
     * and it is never added to massCfgButtonListeners.
     */
    public void addMassCfgButtonListeners(ActionListener listener)
    {
        if (massCfgRefButton != null) {
            massCfgRefButton.addActionListener(listener);
        }
    }

    public String getIpAddress()
    {
        return ipAddress;
    }

    public String getHostName()
    {
        return hostName;
    }

    public String getMacAddr()
    {
        return macAddr;
    }

    public String getLocation()
    {
        return location;
    }

    public String getModelName()
    {
        return modelName;
    }

    public EngineType getEngineType()
    {
        return engineType;
    }

    public String getSoftwareVersion()
    {
        return softwareVersion;
    }

    public int getRemoteID()
    {
        return remoteID;
    }

    public int getRowNumber()
    {
        return rowNumber;
    }

    public void setRowNumber(int rowNumber)
    {
        this.rowNumber = rowNumber;
    }

    public JRadioButton getMassCfgRefButton()
    {
        return massCfgRefButton;
    }

    public int getDeviceID()
    {
        return deviceID;
    }

    /**
     * The value is cast to AsnInteger, so a value of another ASN type throws ClassCastException
     * rather than IOException.
     */
    private static int getInt(int deviceNumber, int row, Snmp snmp, AsnObjectId baseOID) throws IOException
    {
        final varbind vb = get(deviceNumber, snmp, baseOID, row);
        return ((AsnInteger)vb.getValue()).getValue();
    }

    private static String getString(int deviceNumber, int row, Snmp snmp, AsnObjectId baseOID) throws IOException
    {
        final varbind vb = get(deviceNumber, snmp, baseOID, row);
        return ((AsnOctets)vb.getValue()).getValue();
    }

    /**
     * Makes up to three blocking requests for VarKey(devNum, baseOID, row) and sleeps 100 ms after
     * each null reply, so a silent device costs three request waits plus 300 ms before the
     * IOException; an interrupt during a sleep is logged and the retries go on.
     */
    private static varbind get(int devNum, Snmp snmp, AsnObjectId baseOID, int row) throws IOException
    {
        final VarKey key = new VarKey(devNum, baseOID, row);

        varbind vb = null;
        int retry = 0;
        while (vb == null && retry < 3) {
            vb = snmp.requestBlockingGetVarbinds(key, true);
            if (vb == null) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    log.warn("Unexpected interruption", e);
                }
            }
            ++retry;
        }

        if (vb == null) {
            final String msg = String.format("Blocking get failed, device = %d, OID=%s", devNum, key.getOid());
            throw new IOException(msg);
        }else {
            return vb;
        }
    }

    /**
     * Equal when IP and MAC match and the device IDs match or either is -1; an entry built from
     * DeviceCharacteristics (ID -1) equals a fetched entry with ID 4 and the same IP and MAC.
     */
    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(final Object o)
    {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        } else {
            final ListTableEntry entry = (ListTableEntry)o;
            return (ipAddress.equals(entry.ipAddress) && macAddr.equals(entry.macAddr)) &&
                    ((deviceID == entry.deviceID || deviceID == -1 || entry.deviceID == -1));
        }
    }

    /**
     * Uses only IP and MAC, so entries matched through a -1 device ID still share a hash; the
     * value is (ipHash + macHash) * 31, wrapping on int overflow.
     */
    @Override
    public int hashCode()
    {
        final int k = 31;
        return ipAddress.hashCode() * k + macAddr.hashCode() * k;
    }

    @Override
    public String toString() {
        return "ListTableEntry{" +
                "deviceID=" + deviceID +
                ", massCfgRefButton=" + (massCfgRefButton == null) +
                ", engineType=" + engineType +
                ", hostName='" + hostName + '\'' +
                ", ipAddress='" + ipAddress + '\'' +
                ", location='" + location + '\'' +
                ", macAddr='" + macAddr + '\'' +
                ", modelName='" + modelName + '\'' +
                ", softwareVersion='" + softwareVersion + '\'' +
                ", alarmAck=" + alarmAck +
                ", remoteID=" + remoteID +
                ", status=" + status +
                ", rowNumber=" + rowNumber +
                '}';
    }

    /**
     * True for the engine entry once fetchLocalDevice() has set the host name, and for any remote
     * entry whose reported hostname is localhost in any letter case.
     */
    public boolean isLocal()
    {
        return "localhost".equalsIgnoreCase(hostName);
    }
}
