package com.renvirel.paconsole.pams;

import static com.renvirel.paconsole.ConsoleHarness.field;
import static com.renvirel.paconsole.ConsoleHarness.later;
import static com.renvirel.paconsole.ConsoleHarness.onEdt;

import com.renvirel.paconsole.ConsoleHarness;
import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.model.devicelist.DeviceListModel;
import com.renvirel.paconsole.model.devicelist.ListTableEntry;
import com.renvirel.paconsole.model.pams.devicetree.TreeViewNode;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.paconsole.view.pams.deviceviews.listview.ListView;
import com.renvirel.paconsole.view.pams.deviceviews.treeview.TreeView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/** What the network console job tests do as a user: find the views, click, answer boxes. */
final class PamsUi {
    private PamsUi() {
    }

    /** Points the console's data files (the device tree) at dir instead of /var/renvirel/... */
    static void useDataDir(File dir) throws Exception {
        // The field is static, so this directory holds for every console this JVM starts until it
        // is set again.
        Field f = Debug.class.getDeclaredField("dataDir");
        f.setAccessible(true);
        f.set(null, dir);
    }

    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Every wait in the network console tests shares this one limit.
        ConsoleHarness.waitFor(what, 15000, condition);
    }

    /**
     * Waits until the device views are built, the list holds n devices and both reads of the list
     * the views ask for at start (the module's and the list view's) have reached the tree.
     */
    static void waitForDevices(ConsoleHarness h, int n) throws Exception {
        DeviceListModel model = h.console.getDeviceListModel();
        // The count alone can be reached before the views are built, so the tree view must also
        // exist.
        waitFor(n + " devices listed", () -> model.getRowCount() == n && treeView() != null);
        // Two reads are expected at start, one for the module and one for the list view.
        waitForListReads(h, 2);
    }

    /**
     * Reads of the device list so far, as the engine saw them: a read hands the new list to the
     * views, then asks for every device's alarm count, device 1's first.
     */
    static long listReads(ConsoleHarness h) {
        // Each read asks for device 1's alarm count exactly once, so counting this one request
        // counts the reads.
        String alarmCount = "GET " + ConsoleHarness.E + "10.2.2.1.18.1";
        return h.engine.getRequestLog().stream().filter(alarmCount::equals).count();
    }

    /** Waits until the device list has been read n times in all and the tree shows the last list read. */
    static void waitForListReads(ConsoleHarness h, long n) throws Exception {
        DeviceListModel model = h.console.getDeviceListModel();
        // The tree is Swing state and is only looked at on the event thread; reads beyond n also
        // pass.
        waitFor(n + " list reads shown", () -> listReads(h) >= n && onEdt(() -> shows(model)));
    }

    /** True if the tree's device nodes hold the list's current entries, one each. */
    private static boolean shows(DeviceListModel model) {
        List<TreeViewNode> nodes = devices(treeView());
        // Equal sizes plus each entry being found means one node per entry, in any order.
        if (nodes.size() != model.getRowCount()) {
            return false;
        }
        for (int i = 0; i < nodes.size(); i++) {
            ListTableEntry entry = model.getByRow(i);
            // The entries are compared as objects, not by value, so a tree still built from an
            // older read does not pass even when its devices look the same.
            if (nodes.stream().noneMatch(node -> node.getListTableEntry() == entry)) {
                return false;
            }
        }
        return true;
    }

    static ListView listView() {
        return ConsoleHarness.find(ConsoleHarness.frame(), ListView.class, null);
    }

    static TreeView treeView() {
        return ConsoleHarness.find(ConsoleHarness.frame(), TreeView.class, null);
    }

    static JTree tree(TreeView view) throws Exception {
        return (JTree) field(view, "tree");
    }

    /** The list row of the device at this address with this model. */
    static int row(DeviceListModel model, String ip, String modelName) {
        for (int i = 0; i < model.getRowCount(); i++) {
            ListTableEntry e = model.getByRow(i);
            // An address can hold more than one device, so both the address and the model must
            // match.
            if (e.getIpAddress().equals(ip) && e.getModelName().equals(modelName)) {
                return i;
            }
        }
        throw new AssertionError("no row " + modelName + "@" + ip);
    }

    /** Every device node of the view's tree. */
    static List<TreeViewNode> devices(TreeView view) {
        return view.getTreeModel().rootNode().getChildDevices();
    }

    /** The tree node with this name (folders) or name@ip (devices). */
    static TreeViewNode node(TreeView view, String name) {
        Enumeration<?> all = view.getTreeModel().rootNode().depthFirstEnumeration();
        while (all.hasMoreElements()) {
            TreeViewNode n = (TreeViewNode) all.nextElement();
            // The first match in depth-first order wins.
            if (name.equals(n.getFriendlyName())) {
                return n;
            }
        }
        throw new AssertionError("no node " + name);
    }

    /** Names of the node's children, in tree order. */
    static List<String> children(TreeViewNode node) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < node.getChildCount(); i++) {
            names.add(((TreeViewNode) node.getChildAt(i)).getFriendlyName());
        }
        return names;
    }

    /**
     * Selects the nodes with these names in the tree, as clicks with Ctrl held would, then runs the
     * action in the same event-thread task (a device-list update rebuilds the device nodes and
     * clears the selection). Waits for the action unless it opens a modal dialog (wait false).
     */
    static void selectThen(TreeView view, boolean wait, Runnable action, String... names) throws Exception {
        Runnable task = () -> {
            try {
                TreePath[] paths = new TreePath[names.length];
                for (int i = 0; i < names.length; i++) {
                    paths[i] = new TreePath(node(view, names[i]).getPath());
                }
                tree(view).setSelectionPaths(paths);
                // The action runs in the same task as the selection, so no list update can clear
                // the selection in between.
                action.run();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        };
        if (wait) {
            ConsoleHarness.onEdt(task);
        } else {
            // A modal dialog blocks its task until it is answered, so waiting here would hang the
            // thread that has to answer it.
            later(task);
        }
    }

    static void select(TreeView view, String... names) throws Exception {
        selectThen(view, true, () -> { }, names);
    }

    /** A mouse click (count 1 or 2) on a component at a point, as the mouse would send it. */
    static void click(JComponent c, Rectangle where, int count) {
        // Clicks land at the centre of the rectangle: x 10 with width 40 gives 30.
        int x = where.x + where.width / 2;
        int y = where.y + where.height / 2;
        // Pass i carries click count i, so a double click sends press, release and click with
        // count 1 and then again with count 2, as listeners checking getClickCount() expect.
        for (int i = 1; i <= count; i++) {
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK, x, y, i, false, MouseEvent.BUTTON1));
            // The button is up once it is released, so the release and click events carry no
            // modifier.
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, x, y, i, false, MouseEvent.BUTTON1));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x, y, i, false, MouseEvent.BUTTON1));
        }
    }

    /** Selects a table row and clicks it (count 1 or 2). */
    static void clickRow(JTable table, int row, int count) throws Exception {
        ConsoleHarness.onEdt(() -> {
            // The row is selected first so that listeners reading the selection on the click see
            // it.
            table.setRowSelectionInterval(row, row);
            click(table, table.getCellRect(row, 1, true), count);
        });
    }

    /** Waits for a visible dialog with this title and returns it. */
    static JDialog dialog(String title) throws Exception {
        return ConsoleHarness.dialog(title, 15000, title::equals);
    }

    /** Waits for a message or confirm box, answers it with the button of that text and returns its message. */
    static String answer(String buttonText) throws Exception {
        return ConsoleHarness.answer(buttonText, 15000);
    }

    /** The texts of every label under c. */
    static List<String> labels(Container c) {
        List<String> texts = new ArrayList<>();
        for (Component child : c.getComponents()) {
            // A JLabel is itself a Container, so it is tested first; otherwise the search would
            // descend into it and drop its text.
            if (child instanceof JLabel) {
                texts.add(((JLabel) child).getText());
            } else if (child instanceof Container) {
                texts.addAll(labels((Container) child));
            }
        }
        return texts;
    }

    /** One column of a table, as text. */
    static List<String> column(JTable table, int col) throws Exception {
        return onEdt(() -> {
            List<String> values = new ArrayList<>();
            for (int r = 0; r < table.getRowCount(); r++) {
                // Values come from the model by row index, so they are in model order; a null
                // value comes out as the text "null".
                values.add(String.valueOf(table.getModel().getValueAt(r, col)));
            }
            return values;
        });
    }

    static String local(String key) {
        return Console.getLocalString(key);
    }
}
