/*
 * Tests SearchDlg's private matching and IP checks by calling them through reflection on a folder
 * of five devices, without showing the dialog. devices() runs once: it installs a proxy
 * ConsoleCaller on Console, fills the folder, then builds the dialog on the event thread. find()
 * runs getSearchResult and turns each hit into "model@address", so one string shows both which
 * device matched and the order of the hits. valid() calls a static text check by its name. One
 * test instead fills SearchResultsTableModel and reads back its first column to check the row
 * order.
 */
package com.renvirel.paconsole.pams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvirel.paconsole.ConsoleCaller;
import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.model.devicelist.ListTableEntry;
import com.renvirel.paconsole.model.pams.devicetree.TreeViewNode;
import com.renvirel.paconsole.model.pams.devicetree.TreeViewNodeType;
import com.renvirel.paconsole.model.pams.devicetree.v48.ag.DeviceCharacteristics;
import com.renvirel.paconsole.view.pams.deviceviews.treeview.FilterType;
import com.renvirel.paconsole.view.pams.deviceviews.treeview.SearchDlg;
import com.renvirel.paconsole.view.pams.deviceviews.treeview.SearchType;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Find dialog's matching (SearchDlg) over the stand-in's five devices: IP addresses single
 * and in a range of the last octet, the text fields by Contains / StartsWith / ExactMatches (case
 * ignored), the engine type; and which IP texts it accepts.
 */
public class SearchRulesTest {
    /**
     * Set once in devices() and used by every test.
     */
    private static SearchDlg dlg;

    /**
     * The proxy is installed before any node or the dialog is built, so that image lookups made
     * while they are built find a caller.
     */
    @BeforeClass
    public static void devices() throws Exception {
        // images come through the ConsoleCaller; no console runs here
        ConsoleCaller caller = (ConsoleCaller) Proxy.newProxyInstance(ConsoleCaller.class.getClassLoader(),
                new Class<?>[] {ConsoleCaller.class}, (proxy, method, args) -> {
                    // Every ConsoleCaller method is answered by its return type: 0 for int, false
                    // for boolean, a 1×1 ARGB image for getImage, and null for any other type,
                    // including void.
                    Class<?> type = method.getReturnType();
                    if (type == int.class) {
                        return 0;
                    }
                    if (type == boolean.class) {
                        return false;
                    }
                    return method.getName().equals("getImage") ? new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB) : null;
                });
        // parentApp is static, so it is written with a null target; setAccessible lets the test
        // write it whatever its access.
        Field parentApp = Console.class.getDeclaredField("parentApp");
        parentApp.setAccessible(true);
        parentApp.set(null, caller);

        // The order here is the order find() returns hits in, and the expected lists follow it.
        // The first two devices share an address and a MAC and differ only by model, so a
        // single-address search must return both. Two devices are web cards and three are PCs.
        TreeViewNode folder = new TreeViewNode("Devices", TreeViewNodeType.DEVICES_FOLDER);
        folder.add(device("PC", "localhost", "127.0.0.1", "Lab rack", "00-11-22-33-44-55", "UPS-1500"));
        folder.add(device("PC", "localhost", "127.0.0.1", "Lab wall", "00-11-22-33-44-55", "ENV-1"));
        folder.add(device("SNMPWEBCARD", "webcard-1", "127.0.0.2", "Rack A", "00-11-22-33-44-66", "WEBCARD"));
        folder.add(device("SNMPWEBCARD", "webcard-2", "127.0.0.3", "Rack B", "00-11-22-33-44-77", "WEBCARD"));
        folder.add(device("PC", "engine-2", "127.0.0.4", "Rack C", "00-11-22-33-44-88", "UPS-3000"));
        // invokeAndWait blocks until the dialog is assigned, so no test can see dlg still null.
        SwingUtilities.invokeAndWait(() -> dlg = new SearchDlg(null, "Search the tree by:", folder));
    }

    /**
     * Every device gets the same software version, so the Version search finds all five.
     */
    private static TreeViewNode device(String type, String host, String ip, String location, String mac, String model) {
        DeviceCharacteristics dc = new DeviceCharacteristics();
        dc.setEngineType(type);
        dc.setHostName(host);
        dc.setIpAddress(ip);
        dc.setLocation(location);
        dc.setMacAddr(mac);
        dc.setModelName(model);
        dc.setSoftwareVersion("12.04.0048");
        return new TreeViewNode(new ListTableEntry(dc));
    }

    /** The models of the devices found, in the folder's order. */
    private static List<String> find(SearchType type, FilterType filter, String text) throws Exception {
        // The method is looked up by its exact parameter types (text, search type, filter) and
        // made accessible on each call.
        Method m = SearchDlg.class.getDeclaredMethod("getSearchResult", String.class, SearchType.class, FilterType.class);
        m.setAccessible(true);
        List<String> models = new ArrayList<>();
        for (Object node : (List<?>) m.invoke(dlg, text, type, filter)) {
            ListTableEntry e = ((TreeViewNode) node).getListTableEntry();
            models.add(e.getModelName() + "@" + e.getIpAddress());
        }
        return models;
    }

    /**
     * check is isValidIPRange or isValidIPSingle. Both are invoked with a null receiver and their
     * Boolean result is unboxed.
     */
    private static boolean valid(String check, String text) throws Exception {
        Method m = SearchDlg.class.getDeclaredMethod(check, String.class);
        m.setAccessible(true);
        return (Boolean) m.invoke(null, text);
    }

    /**
     * Builds an ArrayList, which assertEquals compares with find()'s list element by element and
     * in order.
     */
    private static List<String> list(String... items) {
        List<String> l = new ArrayList<>();
        for (String i : items) {
            l.add(i);
        }
        return l;
    }

    @Test
    public void singleAddressMatchesTheWholeAddressTrimmed() throws Exception {
        // The whole address must match after trimming. The first search hits both devices at .1,
        // in folder order. The padded text still finds .3. The text ".33" finds nothing, even
        // though the address .3 is a prefix of it.
        assertEquals(list("UPS-1500@127.0.0.1", "ENV-1@127.0.0.1"), find(SearchType.IpAddress, FilterType.SingleAddress, "127.0.0.1"));
        assertEquals(list("WEBCARD@127.0.0.3"), find(SearchType.IpAddress, FilterType.SingleAddress, " 127.0.0.3 "));
        assertEquals(list(), find(SearchType.IpAddress, FilterType.SingleAddress, "127.0.0.33"));
    }

    @Test
    public void rangeTakesTheLastOctetInclusiveOnTheSameNetwork() throws Exception {
        // The first three octets are kept and the last octet runs from 2 to 4 inclusive, so .1 is
        // left out. The spaces around the dash are optional. A range of one, 3-3, gives one
        // device. A range on another third octet matches none.
        assertEquals(list("WEBCARD@127.0.0.2", "WEBCARD@127.0.0.3", "UPS-3000@127.0.0.4"),
                find(SearchType.IpAddress, FilterType.Range, "127.0.0.2 - 4"));
        assertEquals(list("WEBCARD@127.0.0.3"), find(SearchType.IpAddress, FilterType.Range, "127.0.0.3-3"));
        assertEquals(list(), find(SearchType.IpAddress, FilterType.Range, "127.0.1.1 - 254"));
    }

    @Test
    public void addressTextsThatAreRefused() throws Exception {
        // A range text needs a full four-octet start, a dash and an end. It fails with no end,
        // with no dash, with a three-octet start, or with an end of 300. A single text needs four
        // numeric octets, none above 255.
        assertTrue(valid("isValidIPRange", "192.168.1.1 - 254"));
        assertFalse(valid("isValidIPRange", "127.0.0.2-"));
        assertFalse(valid("isValidIPRange", "127.0.0.2"));
        assertFalse(valid("isValidIPRange", "127.0.0 - 4"));
        assertFalse(valid("isValidIPRange", "127.0.0.2 - 300"));
        assertTrue(valid("isValidIPSingle", "10.0.0.1"));
        assertFalse(valid("isValidIPSingle", "10.0.0"));
        assertFalse(valid("isValidIPSingle", "10.0.0.256"));
        assertFalse(valid("isValidIPSingle", "ten.0.0.1"));
    }

    @Test
    public void textFieldsByContainsStartsWithAndExactMatchIgnoringCase() throws Exception {
        // Contains and StartsWith ignore case, so "CARD" and "web" both hit the two cards.
        // StartsWith does not match text in the middle. ExactMatches needs the full value:
        // "webcard" misses every host name but matches the WEBCARD model of both cards.
        assertEquals(list("WEBCARD@127.0.0.2", "WEBCARD@127.0.0.3"), find(SearchType.HostName, FilterType.Contains, "CARD"));
        assertEquals(list("WEBCARD@127.0.0.2", "WEBCARD@127.0.0.3"), find(SearchType.HostName, FilterType.StartsWith, "web"));
        assertEquals(list(), find(SearchType.HostName, FilterType.StartsWith, "card"));
        assertEquals(list("WEBCARD@127.0.0.2"), find(SearchType.HostName, FilterType.ExactMatches, "WebCard-1"));
        assertEquals(list(), find(SearchType.HostName, FilterType.ExactMatches, "webcard"));
        assertEquals(list("WEBCARD@127.0.0.2", "WEBCARD@127.0.0.3"), find(SearchType.ModelName, FilterType.ExactMatches, "webcard"));
        // "44-6" hits only the MAC ending 44-66. As a prefix, "rack" hits the three locations
        // starting "Rack". Contains also finds "Lab rack" but not "Lab wall".
        assertEquals(list("WEBCARD@127.0.0.2"), find(SearchType.MacAddress, FilterType.Contains, "44-6"));
        assertEquals(list("WEBCARD@127.0.0.2", "WEBCARD@127.0.0.3", "UPS-3000@127.0.0.4"),
                find(SearchType.Location, FilterType.StartsWith, "rack"));
        assertEquals(list("UPS-1500@127.0.0.1", "WEBCARD@127.0.0.2", "WEBCARD@127.0.0.3", "UPS-3000@127.0.0.4"),
                find(SearchType.Location, FilterType.Contains, "rack"));
        assertEquals(5, find(SearchType.Version, FilterType.StartsWith, "12.04").size());
    }

    @Test
    public void resultsListTheLocalDeviceFirstThenTheAddressesInNumberOrder() throws Exception {
        // "localhost" is the local device's address when the engine's own could not be read
        List<TreeViewNode> found = new ArrayList<>();
        // The devices are given as .10, localhost, .2. The expected keys put localhost first and
        // then sort numerically, so .2 comes before .10, where string order would put it after.
        found.add(device("PC", "engine-3", "127.0.0.10", "Rack D", "00-11-22-33-44-99", "UPS-3000"));
        found.add(device("PC", "localhost", "localhost", "Lab rack", "00-11-22-33-44-55", "UPS-1500"));
        found.add(device("SNMPWEBCARD", "webcard-1", "127.0.0.2", "Rack A", "00-11-22-33-44-66", "WEBCARD"));
        // The model class is loaded by name, and its getInstance is called through reflection.
        Class<?> results = Class.forName("com.renvirel.paconsole.view.pams.deviceviews.details.SearchResultsTableModel");
        Method getInstance = results.getDeclaredMethod("getInstance");
        getInstance.setAccessible(true);
        TableModel model = (TableModel) getInstance.invoke(null);
        Method populate = results.getMethod("populate", SearchType.class, List.class);
        populate.setAccessible(true);
        // For an IP search, column 0 holds each row's address, which is read row by row below.
        populate.invoke(model, SearchType.IpAddress, found);
        List<Object> keys = new ArrayList<>();
        for (int i = 0; i < model.getRowCount(); i++) {
            keys.add(model.getValueAt(i, 0));
        }
        assertEquals(list("localhost", "127.0.0.2", "127.0.0.10"), keys);
    }

    @Test
    public void typeFindsPcsOrWebCards() throws Exception {
        // The Type search ignores the text. PC picks the three PC engines and WebCard picks the
        // two SNMPWEBCARD ones, each in folder order.
        assertEquals(list("UPS-1500@127.0.0.1", "ENV-1@127.0.0.1", "UPS-3000@127.0.0.4"), find(SearchType.Type, FilterType.PC, ""));
        assertEquals(list("WEBCARD@127.0.0.2", "WEBCARD@127.0.0.3"), find(SearchType.Type, FilterType.WebCard, ""));
    }
}
