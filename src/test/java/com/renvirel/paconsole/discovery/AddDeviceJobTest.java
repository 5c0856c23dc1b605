package com.renvirel.paconsole.discovery;

import static com.renvirel.paconsole.ConsoleHarness.all;
import static com.renvirel.paconsole.ConsoleHarness.find;
import static com.renvirel.paconsole.ConsoleHarness.frame;
import static com.renvirel.paconsole.ConsoleHarness.onEdt;
import static com.renvirel.paconsole.ConsoleHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvirel.paconsole.ConsoleHarness;
import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.model.devicelist.DeviceListModel;
import com.renvirel.paconsole.model.pams.devicetree.TreeViewNode;
import com.renvirel.paconsole.model.pams.devicetree.TreeViewNodeType;
import com.renvirel.paconsole.view.pams.devicescan.DevcADProgressDlg;
import com.renvirel.paconsole.view.settings.ModDevcAD;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.EngineStandIn;

/**
 * The network console's Add Device wizard (ModDevcAD) against the in-process engine stand-in and
 * the card stand-ins on 127.0.0.2 (community public) and 127.0.0.3 (private), port 161, which the
 * engine does not know at first. Binds the card addresses (port 161: run as root).
 * The last job stops the engine.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AddDeviceJobTest {
    private static final String E = ConsoleHarness.E;
    private static ConsoleHarness h;
    private static EngineStandIn card1;
    private static EngineStandIn card2;

    @BeforeClass
    public static void start() throws Exception {
        card1 = ConsoleHarness.card("127.0.0.2", "public", "stubs/card1.tsv");
        card2 = ConsoleHarness.card("127.0.0.3", "private", "stubs/card2.tsv");
        h = ConsoleHarness.start("-pams");
        // the engine forgets both cards (remote rows 1 and 2, one at a time as a user removes
        // them), so a scan finds them new
        for (String card : new String[] {"127.0.0.2", "127.0.0.3"}) {
            // The wait below lets each removal finish and the list settle before the next SET.
            h.set(E + "10.6.2.1.2.1", 6);
            // The list must also match the engine's device count, so a list still being refilled
            // is not taken as done.
            waitFor("the device list without " + card, 20000,
                    () -> addresses().size() == Integer.parseInt(h.engine.get(E + "10.2.1.0"))
                            && !addresses().contains(card));
        }
    }

    @AfterClass
    public static void stop() {
        card1.stop();
        card2.stop();
        h.stop();
    }

    /** Address column of the network console's device list. */
    static List<String> addresses() {
        DeviceListModel model = Console.getConsole().getDeviceListModel();
        List<String> list = new ArrayList<String>();
        try {
            for (int row = 0; row < model.getRowCount(); row++) {
                list.add(model.getRows(new int[] {row}).get(0).getIpAddress());
            }
        } catch (RuntimeException e) {
            list.clear(); // not there yet or changing: asked again
        }
        return list;
    }

    /** The showing window of this type, once there is one. */
    static <T extends Window> T showing(final Class<T> type) throws Exception {
        final List<T> found = new ArrayList<T>();
        // Polls until one shows; found keeps the match for the return.
        waitFor(type.getSimpleName(), 20000, () -> {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    found.add(type.cast(w));
                    return true;
                }
            }
            return false;
        });
        return found.get(0);
    }

    /** The showing dialog with this title, once there is one. */
    static JDialog dialog(final String title, long millis) throws Exception {
        return ConsoleHarness.dialog("'" + title + "'", millis, title::equals);
    }

    /** The message of the showing message box with this title, which is then closed. */
    static String message(String title, long millis) throws Exception {
        // Setting the pane's value closes its dialog as OK would; the message is read after.
        JOptionPane pane = find(dialog(title, millis), JOptionPane.class, null);
        onEdt(() -> pane.setValue(JOptionPane.OK_OPTION));
        return String.valueOf(pane.getMessage());
    }

    /** Clicks a button later on the event thread, for buttons that open a modal dialog. */
    static void clickLater(final AbstractButton button) {
        SwingUtilities.invokeLater(button::doClick);
    }

    /** Clicks the status panel's Add Device button; the wizard once shown. */
    private static ModDevcAD openWizard() throws Exception {
        final AbstractButton add = find(frame(), AbstractButton.class, "Add Device");
        waitFor("Add Device enabled", 10000, add::isEnabled);
        clickLater(add);
        return showing(ModDevcAD.class);
    }

    /** Next on the wizard's first page (remote preselected): the remote page. */
    private static Container remotePage(ModDevcAD wizard) throws Exception {
        onEdt(() -> find(wizard, AbstractButton.class, "Next").doClick());
        return byClassName(wizard, "NetworkDevicePanel");
    }

    private static Container byClassName(Container c, String name) {
        for (Component child : c.getComponents()) {
            if (child.getClass().getSimpleName().equals(name)) {
                return (Container) child;
            }
            if (child instanceof Container && byClassName((Container) child, name) != null) {
                return byClassName((Container) child, name);
            }
        }
        return null;
    }

    /** The page's address field, end-address field and community field. */
    private static JTextField field(Container page, int index) {
        return all(page, JTextField.class).get(index);
    }

    /** Types an address, with the range box ticked and an end address when end is not null, and presses Enter. */
    private static void type(Container page, String begin, String end) throws Exception {
        onEdt(() -> {
            // The range box is ticked only when an end is given, and cleared otherwise.
            ConsoleHarness.tick(find(page, AbstractButton.class, Console.getLocalString("Devc_AD_RemoteIPRange")), end != null);
            field(page, 0).setText(begin);
            // Emptied for a single address so an earlier end does not linger.
            field(page, 1).setText(end == null ? "" : end);
        });
        // a refused entry opens a modal message box
        SwingUtilities.invokeLater(field(page, 0)::postActionEvent);
    }

    /** The entries of the address list (list 0) or community list (list 1). */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static List<String> list(Container page, int index) throws Exception {
        List<String> entries = new ArrayList<String>();
        onEdt(() -> {
            List<JList> lists = all(page, JList.class);
            for (int i = 0; i < lists.get(index).getModel().getSize(); i++) {
                entries.add((String) lists.get(index).getModel().getElementAt(i));
            }
        });
        return entries;
    }

    /** Enters an address entry that must be accepted; returns the address list. */
    private static List<String> add(Container page, String begin, String end) throws Exception {
        // Counted before typing, so the wait needs exactly one new entry.
        int before = list(page, 0).size();
        type(page, begin, end);
        waitFor("entry " + begin + (end == null ? "" : " to " + end), 5000, () -> list(page, 0).size() == before + 1);
        return list(page, 0);
    }

    /** Enters an address entry that must be refused; returns the message shown. */
    private static String refused(Container page, String begin, String end) throws Exception {
        type(page, begin, end);
        return message(Console.getLocalString("Devc_AD_IPErrorHdr"), 5000);
    }

    private static void community(Container page, String community) throws Exception {
        // Run on the event thread directly: a refused community opens no modal box, unlike a
        // refused address.
        onEdt(() -> {
            field(page, 2).setText(community);
            field(page, 2).postActionEvent();
        });
    }

    private static AbstractButton ok(Container wizard) {
        return find(wizard, AbstractButton.class, Console.getLocalString("OK"));
    }

    @Test
    public void job0AddressEntryRules() throws Exception {
        ModDevcAD wizard = openWizard();
        Container page = remotePage(wizard);
        add(page, "127.0.0.2", null);
        add(page, "10.1.2.*", null);
        add(page, "127.0.0.5-7", null);
        add(page, "127.0.0.2", "127.0.0.3");
        assertEquals(Arrays.asList("127.0.0.2", "10.1.2.*", "127.0.0.5-7", "127.0.0.2-3", "127.0.0.9"),
                add(page, "127.0.0.9", "127.0.0.9"));

        String ipError = Console.getLocalString("Devc_AD_IPError");
        assertEquals(ipError, refused(page, "127.0.0.300", null));
        assertEquals(ipError, refused(page, "webcard-1", null));
        // A wildcard cannot start a range.
        assertEquals(ipError, refused(page, "127.0.0.*", "127.0.0.3"));
        assertEquals(Console.getLocalString("Devc_AD_EndIPError"), refused(page, "127.0.0.2", "127.0.0"));
        // A range must stay within the last part and go upward.
        assertEquals(Console.getLocalString("Devc_AD_IPRangeErr"), refused(page, "127.0.0.2", "127.0.1.3"));
        assertEquals(Console.getLocalString("Devc_AD_IPRangeErr"), refused(page, "127.0.0.3", "127.0.0.2"));

        // OK needs a community too; empty, listed and comma-holding communities are not taken
        assertFalse(ok(wizard).isEnabled());
        community(page, "public");
        // Twice on purpose: the duplicate is not listed again.
        community(page, "public");
        community(page, "");
        community(page, "a,b");
        assertEquals(Arrays.asList("public"), list(page, 1));
        assertTrue(ok(wizard).isEnabled());
        onEdt(() -> find(wizard, AbstractButton.class, Console.getLocalString("CANCEL")).doClick());
    }

    @Test
    public void job1RemoteScanAddsTheAnsweringCards() throws Exception {
        ModDevcAD wizard = openWizard();
        Container page = remotePage(wizard);
        add(page, "127.0.0.2", null);
        // Overlaps the single address: four addresses are entered but the scan below counts 3, .2,
        // .3 and .9, each once.
        add(page, "127.0.0.2", "127.0.0.3");
        add(page, "127.0.0.9", null);
        // A trailing dash is refused and adds nothing.
        assertEquals(Console.getLocalString("Devc_AD_IPError"), refused(page, "127.0.0.9-", null));
        // each card answers one of the two, the other is wrong for it
        community(page, "public");
        community(page, "private");
        clickLater(ok(wizard));

        DevcADProgressDlg progress = showing(DevcADProgressDlg.class);
        JProgressBar scanned = find(progress, JProgressBar.class, null);
        waitFor("a scan of 3 addresses", 10000, () -> scanned.getMaximum() == 3);
        // Only the two cards answer; .9 gives nothing.
        assertEquals("3 IP(s) scanned, 2 new remote devices found.", message("Autodiscovery complete", 20000));
        waitFor("both cards in the device list", 20000,
                () -> addresses().containsAll(Arrays.asList("127.0.0.2", "127.0.0.3")));
        // the engine keeps the community each card answered to
        for (int rid = 1; h.engine.get(E + "10.6.2.1.3." + rid) != null; rid++) {
            String server = h.engine.get(E + "10.6.2.1.3." + rid);
            // Checked for the private card only.
            if (server.equals("127.0.0.3")) {
                assertEquals("private", h.engine.get(E + "10.6.2.1.5." + rid));
                assertEquals("00-11-22-33-44-77", h.engine.get(E + "10.6.2.1.10." + rid));
            }
        }
    }

    @Test
    public void job2DiscoverLocalDeviceAddsOneOnThePortGiven() throws Exception {
        // The count before, so the new local device is exactly one more.
        int before = Integer.parseInt(h.engine.get(E + "10.2.1.0"));
        ModDevcAD wizard = fromTreeMenu("Discover Local Device");
        // No wait before the checks below: the engine is expected to hold the new device once OK's
        // click returns.
        onEdt(() -> {
            find(wizard, AbstractButton.class, Console.getLocalString("Devc_AD_Local")).doClick();
            find(wizard, AbstractButton.class, "Next").doClick();
            find(wizard, JComboBox.class, null).setSelectedItem("/dev/ttyUSB0");
            ok(wizard).doClick();
        });
        assertEquals("/dev/ttyUSB0", h.engine.get(E + "10.1.5.3.2.0"));
        assertEquals("1", h.engine.get(E + "10.1.5.3.1.0"));
        assertEquals(String.valueOf(before + 1), h.engine.get(E + "10.2.1.0"));
        waitFor("the new device in the list", 20000, () -> addresses().size() == before + 1);
    }

    /** Right-click on the tree's local devices folder, then the given item of its menu: the wizard. */
    private static ModDevcAD fromTreeMenu(String item) throws Exception {
        JTree tree = find(frame(), JTree.class, null);
        JMenuItem[] menuItem = new JMenuItem[1];
        onEdt(() -> {
            Component tab = tree;
            // Brings the tree's tab to the front so the tree can open its menu.
            while (!(tab.getParent() instanceof JTabbedPane)) {
                tab = tab.getParent();
            }
            ((JTabbedPane) tab.getParent()).setSelectedComponent(tab);
            Enumeration<?> nodes = ((TreeViewNode) tree.getModel().getRoot()).breadthFirstEnumeration();
            while (nodes.hasMoreElements()) {
                TreeViewNode node = (TreeViewNode) nodes.nextElement();
                if (node.getNodeType() == TreeViewNodeType.LOCAL_DEVICE_FOLDER) {
                    // Selects the local devices folder so the right-click below acts on it.
                    tree.setSelectionPath(new TreePath(node.getPath()));
                }
            }
            // A right-click at 5,5 marked as popup trigger opens the tree's menu.
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
                    InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
            // The opened menu is the first element of the selection path.
            JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
            menuItem[0] = find(menu, JMenuItem.class, item);
            // Hidden again; the item is clicked later since it opens the modal wizard.
            menu.setVisible(false);
        });
        clickLater(menuItem[0]);
        return showing(ModDevcAD.class);
    }

    /**
     * Last by name order: it stops the engine, so no job may come after it.
     */
    @Test
    public void job4ScanWhoseEngineStopsAnsweringDoesNotComplete() throws Exception {
        ModDevcAD wizard = openWizard();
        Container page = remotePage(wizard);
        // 90 - 10 + 1 = 81 addresses, the maximum waited for below.
        add(page, "127.0.0.10", "127.0.0.90");
        community(page, "public");
        clickLater(ok(wizard));
        JProgressBar scanned = find(showing(DevcADProgressDlg.class), JProgressBar.class, null);
        waitFor("the scan under way", 10000, () -> scanned.getMaximum() == 81);
        // Stopped mid-scan; the engine is not started again in this class.
        h.engine.stop();
        // Up to 30 seconds for the scan to give up.
        assertEquals("The device scan did not complete", message("Network communication problem", 30000));
    }
}
