package com.renvirel.paconsole.controller.pams;

import com.renvirel.bulkupdate.EquipmentDataElement;
import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.model.devicelist.ListTableEntry;
import com.renvirel.paconsole.model.pams.EngineType;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.paconsole.utilities.gui.TlOptionPane;
import com.renvirel.paconsole.view.pams.deviceviews.listview.ListView;

import java.net.InetAddress;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Extracts a BulkUpdateConsole-friendly collection of EquipmentDataElements
 * from a ListView, then spawns an appropriate BulkUpdateConsole.
 *
 */
public class BulkUpdateThread extends Thread {
    private static final Logger log = Debug.getLog(BulkUpdateThread.class);

    private final ListView listView;

    /**
     * Create a new BulkUpdateThread for the given ListView
     *
     * @param listView ListView to get check rows and spawn the console from
     */
    public BulkUpdateThread(ListView listView) {
        this.listView = listView;
    }

    /**
     * Get checked rows from the ListView, and spawn an appropriate bulk-update
     * console.
     */
    @Override
    public void run() {
        // The list is read once when the thread starts, so rows checked after that do not reach
        // the updater.
        List<ListTableEntry> entries = listView.getSelectedRows();

        // A set, so two rows with the same address, version and fields give one element only if
        // EquipmentDataElement defines equality that way.
        Set<EquipmentDataElement> cards = new HashSet<>(entries.size());

        // Build an equipment element for each selected row
        try {
            // One failing row, such as an unresolvable address, ends the loop and keeps only the
            // cards built before it.
            for (ListTableEntry entry : entries) {
                if(entry.getEngineType() == EngineType.SNMPWEBCARD)    // Only include checked SC units
                    cards.add(new EquipmentDataElement(InetAddress.getByName(entry.getIpAddress()),entry.getSoftwareVersion(), "","","PANMS"));
            }
        }
        catch(Exception e) {
            log.warn("Unexpected",e);
        }

        // Reached both when no SNMPWEBCARD row was checked and when the first such row failed to
        // build.
        if (cards.isEmpty()) {
            TlOptionPane.showMessageDialog(Console.getConsole().getConsoleFrame(),"Please select"+
                    " at least 1 SNMPWEBCARD.", "SNMPWEBCARD Updater",
                    JOptionPane.ERROR_MESSAGE);
        } else {
            listView.spawnBulkUpdateConsole(cards);
        }
    }
}
