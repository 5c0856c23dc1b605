package com.renvirel.paconsole.controller.pams;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.model.VarKey;
import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.renvirel.paconsole.model.devicelist.ListTableEntry;
import com.renvirel.paconsole.model.pams.EngineType;
import com.renvirel.paconsole.model.snmp.Snmp;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.paconsole.view.pams.deviceviews.listview.ListView;

import java.io.IOException;
import java.net.URL;

import org.apache.log4j.Logger;

import uk.co.westhawk.snmp.stack.AsnInteger;
import uk.co.westhawk.snmp.stack.AsnOctets;
import uk.co.westhawk.snmp.stack.SnmpContext;
import uk.co.westhawk.snmp.stack.varbind;

/**
 * This thread is responsible for going out, retrieving a ListTableEntry's
 * remote community string, and spawning whatever console is appropriate.
 *
 */
public class ConsoleSpawnThread extends Thread {
    private static final Logger log = Debug.getLog(ConsoleSpawnThread.class);

    private final ListView listView;

    private final EngineType type;
    private final String ipAddr;
    private final int remoteID;

    /**
     * Create a new ConsoleSpawnThread from the given list view and LTE
     * @param listView ListView to take action on
     * @param lte ListTableEntry to spawn a console for
     */
    public ConsoleSpawnThread(ListView listView, ListTableEntry lte) {
        this.listView = listView;
        remoteID = lte.getRemoteID();
        type = lte.getEngineType();
        ipAddr = lte.getIpAddress();
    }

    @Override
    public void run() {
        // Grab the community string
        String community = Console.getConsole().getSnmpCommunity();

        // A remoteID of zero means the unit is reached directly and uses the console's own
        // community string.
        if(remoteID != 0) {
            community = getRemoteCommunity(community);
        }

        // Null here comes from the console's own setting, or from getRemoteCommunity when the
        // multiplexor returns no community string.
        if (community == null) {
            log.error("Failed to retrieve a remote community string for " + ipAddr);
            return;
        }
        
        // Open the console appropriate for the engine type
        switch (type) {
            case parsd:    // Directly open PAL console for PARSD and all reported as console unsupported engines
            case PC:
            case Unknown:
                listView.spawnPalConsole(community,ipAddr);    // Make console for selected row
                break;
            case snmpns:
            case SNMPWEBCARD:      // WEB console for all snmp webcard engines
            case snmpdelta:
            case snmpinetica:
                try {
                    spawnCardConsole(community);
                } catch (IOException e) {
                    log.warn("Unexpected",e);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Spawns a web browser to access a card unit.
     *
     * @param community The community string to use
     * @throws IOException
     */
    private void spawnCardConsole(String community) throws IOException {
        // Get protocol and ports
        SnmpContext tempContext= new SnmpContext(ipAddr, 161, "Standard");
        tempContext.setCommunity(community);
        VarKey protocolKey = new VarKey(0, OidDefinitions.tlEngineAttributesSupported, 0);

        Console console = Console.getConsole();
        Snmp snmp = console.getSnmp();

        // If the attribute is absent the card is assumed to speak plain HTTP on its default port.
        varbind protocolVarbind = snmp.requestBlockingGetVarbinds(protocolKey, tempContext);
        if (protocolVarbind == null) {
            log.debug("Unable to determine card protocol, default to HTTP");
            Console.openWebBrowser(new URL("http://" + ipAddr));
        } else if ((((AsnInteger) protocolVarbind.getValue()).getValue() & 0x02) > 0) {
            // HTTPS is supported
            VarKey portvky = new VarKey(0, OidDefinitions.tlEngineAttributesHttpsPort, 0);

            // Without a port value the URL carries no port, so the browser uses the scheme's
            // default.
            varbind portvb = snmp.requestBlockingGetVarbinds(portvky, tempContext);
            if (portvb == null) {
                log.debug("Unable to determine card HTTPS port, using default");
                Console.openWebBrowser(new URL("https://" + ipAddr));
            } else {
                log.debug("Opening HTTPS console on port " + ((AsnInteger) portvb.getValue()).getValue());
                Console.openWebBrowser(new URL("https://" + ipAddr + ":" + ((AsnInteger) portvb.getValue()).getValue()));
            }
        } else {
            // HTTP is supported
            VarKey portvky = new VarKey(0, OidDefinitions.tlEngineAttributesHttpPort, 0);

            varbind portvb = snmp.requestBlockingGetVarbinds(portvky, tempContext);
            if (portvb == null) {
                log.debug("Unable to determine card HTTP port, using default");
                Console.openWebBrowser(new URL("http://" + ipAddr));
            } else {
                log.debug("Opening HTTP console on port " + ((AsnInteger) portvb.getValue()).getValue());
                Console.openWebBrowser(new URL("http://" + ipAddr + ":" + ((AsnInteger) portvb.getValue()).getValue()));
            }
        }
    }

     // Get the community string from the multiplexor so opening of the Console will work
    private String getRemoteCommunity(String community) {
        // The remoteID is the instance index, picking this unit's entry in the multiplexor's
        // table.
        VarKey varKey = new VarKey(0,OidDefinitions.tlDevRemoteCommunity,remoteID);
        varbind communityVarbind;

        Snmp snmp = Console.getConsole().getSnmp();
        communityVarbind = snmp.requestBlockingGetVarbinds(varKey,true);
        if (communityVarbind == null) {
            log.warn("Unable to retrieve community string for selected row, aborting.");
            return null;
        } else
            community = ((AsnOctets)communityVarbind.getValue()).getValue();
        
        return community;
    }
}
