package com.renvirel.paconsole.pams;

import static com.renvirel.paconsole.ConsoleHarness.button;
import static com.renvirel.paconsole.ConsoleHarness.onEdt;
import static com.renvirel.paconsole.pams.PamsUi.answer;
import static com.renvirel.paconsole.pams.PamsUi.children;
import static com.renvirel.paconsole.pams.PamsUi.dialog;
import static com.renvirel.paconsole.pams.PamsUi.local;
import static com.renvirel.paconsole.pams.PamsUi.node;
import static com.renvirel.paconsole.pams.PamsUi.selectThen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvirel.paconsole.ConsoleHarness;
import com.renvirel.paconsole.model.devicelist.ListTableEntry;
import com.renvirel.paconsole.model.pams.EngineType;
import com.renvirel.paconsole.model.pams.devicetree.DeviceTreeModel;
import com.renvirel.paconsole.model.pams.devicetree.TreeViewNode;
import com.renvirel.paconsole.view.pams.deviceviews.treeview.TreeView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * Folders of the network console's device tree: the pre-048 default file imported when no current
 * file exists; create (an empty name refused), rename, drag devices and folders, delete (a folder
 * with contents refused); the tree written to its XML file and read back as on the next start.
 * The data directory is a temporary folder, not the fixed data folder.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FolderJobTest {
    /** Pre-048 layout: Web cards (card 1) holding Old rack (card 2), under Devices. */
    private static final String PRE_048 = "<powerAlertTreeview><view>"
            + "<reserved><folders>"
            + "<folder id=\"1\" level=\"1\" name=\"Root\"/>"
            + "<folder id=\"2\" level=\"2\" name=\"Devices\" parentId=\"1\"/>"
            + "<folder id=\"3\" level=\"3\" name=\"Local\" parentId=\"2\"/>"
            + "</folders></reserved>"
            + "<userCreated><userCreatedFolders>"
            + "<folder id=\"5\" name=\"Web cards\" parentId=\"2\"/>"
            + "<folder id=\"6\" name=\"Old rack\" parentId=\"5\"/>"
            + "</userCreatedFolders><userCreatedDevices>"
            + "<ip parentId=\"5\">127.0.0.2</ip>"
            + "<ip parentId=\"6\">127.0.0.3</ip>"
            + "</userCreatedDevices></userCreated>"
            + "</view></powerAlertTreeview>";

    @ClassRule
    public static final TemporaryFolder TMP = new TemporaryFolder();

    private static ConsoleHarness h;
    private static TreeView tree;
    private static File data;

    @BeforeClass
    public static void start() throws Exception {
        data = TMP.newFolder("data");
        Files.write(new File(data, "paconsoleview_default.xml").toPath(), PRE_048.getBytes(StandardCharsets.UTF_8));
        PamsUi.useDataDir(data);
        h = ConsoleHarness.start("-pams");
        PamsUi.waitForDevices(h, 5);
        tree = PamsUi.treeView();
    }

    @AfterClass
    public static void stop() {
        h.stop();
    }

    @Test
    public void a1Pre048DefaultFileIsImportedAndWrittenInTheCurrentFormat() throws Exception {
        assertTrue(children(tree.getTreeModel().getDevicesFolder()).containsAll(Arrays.asList("Local", "Web cards", "UPS-3000@127.0.0.4")));
        assertEquals(Arrays.asList("Old rack", "WEBCARD@127.0.0.2"), children(node(tree, "Web cards")));
        assertEquals(Arrays.asList("WEBCARD@127.0.0.3"), children(node(tree, "Old rack")));
        String xml = current();
        assertTrue(xml, xml.contains("<PowertAlert048>") && xml.contains("<nodeName>Old rack</nodeName>"));
    }

    @Test
    public void job3FoldersCreateRenameDragAndDelete() throws Exception {
        // an empty name creates nothing
        List<String> before = children(tree.getTreeModel().getDevicesFolder());
        folderDialog(tree::createUserFolderInteractively, "Devices", "");
        assertEquals(before, children(tree.getTreeModel().getDevicesFolder()));

        folderDialog(tree::createUserFolderInteractively, "Devices", "Rack C");
        folderDialog(tree::createUserFolderInteractively, "Devices", "Spare");
        folderDialog(tree::renameFolder, "Spare", "Spares");
        assertTrue(children(tree.getTreeModel().getDevicesFolder()).containsAll(Arrays.asList("Rack C", "Spares")));
        assertTrue(current().contains("<nodeName>Spares</nodeName>"));

        // drag engine 2, then the Old rack folder, onto Rack C
        drag("Rack C", "UPS-3000@127.0.0.4");
        drag("Rack C", "Old rack");
        assertEquals(Arrays.asList("Old rack", "UPS-3000@127.0.0.4"), children(node(tree, "Rack C")));
        assertEquals(Arrays.asList("WEBCARD@127.0.0.2"), children(node(tree, "Web cards")));

        // only an empty folder is deleted
        selectThen(tree, false, tree::deleteFolder, "Rack C");
        assertEquals(local("TreeView_FolderDeleteError"), answer(local("OK")));
        selectThen(tree, false, tree::deleteFolder, "Spares");
        answer("Yes");
        // read on the event thread: the delete saves the file in the same task that removes the node
        PamsUi.waitFor("Spares gone", () -> onEdt(() -> !children(tree.getTreeModel().getDevicesFolder()).contains("Spares")));
        String xml = current();
        assertFalse(xml.contains("Spare"));
        assertTrue(xml.indexOf("<nodeName>Rack C</nodeName>") < xml.indexOf("<nodeName>UPS-3000@127.0.0.4</nodeName>"));
    }

    @Test
    public void job3TreeIsReadBackFromItsFileOnTheNextStart() throws Exception {
        DeviceTreeModel next = onEdt(() -> new DeviceTreeModel(h.console.getDeviceListModel(), tree));
        TreeViewNode devices = next.getDevicesFolder();
        List<String> folders = children(devices);
        Collections.sort(folders);
        assertEquals(Arrays.asList("Local", "Rack C", "Web cards"), folders);
        TreeViewNode rack = (TreeViewNode) devices.getChildAt(children(devices).indexOf("Rack C"));
        assertEquals(Arrays.asList("Old rack", "UPS-3000@127.0.0.4"), children(rack));
        TreeViewNode oldRack = (TreeViewNode) rack.getChildAt(0);
        assertEquals(Arrays.asList("WEBCARD@127.0.0.3"), children(oldRack));
        ListTableEntry engine2 = ((TreeViewNode) rack.getChildAt(1)).getListTableEntry();
        assertEquals(EngineType.PC, engine2.getEngineType());
        assertEquals("00-11-22-33-44-88", engine2.getMacAddr());
        assertEquals("Rack C", engine2.getLocation());
        assertEquals("engine-2", engine2.getHostName());
        assertEquals(Arrays.asList("ENV-1@127.0.0.1", "UPS-1500@127.0.0.1"),
                sorted(children((TreeViewNode) devices.getChildAt(children(devices).indexOf("Local")))));
    }

    // ---------------------------------------------------------------- helpers

    private static String current() throws Exception {
        return new String(Files.readAllBytes(new File(data, "paconsoleview.xml").toPath()), StandardCharsets.UTF_8);
    }

    private static List<String> sorted(List<String> list) {
        Collections.sort(list);
        return list;
    }

    /**
     * Runs a folder action on the named node, answers its name dialog with this text and waits for
     * the device-list update the action ends with (it clears the selection the next action makes).
     */
    private static void folderDialog(Runnable action, String on, String name) throws Exception {
        List<TreeViewNode> before = onEdt(() -> PamsUi.devices(tree));
        selectThen(tree, false, action, on);
        JDialog dlg = dialog("Rename Folder");
        onEdt(() -> {
            ConsoleHarness.find(dlg, JTextField.class, null).setText(name);
            button(dlg, local("OK")).doClick();
            return null;
        });
        waitForNewNodes(before);
    }

    /**
     * What the tree's drag-and-drop handler does when the dragged selection is dropped on the
     * target: the dragged paths and the drop node are the ones a drag gesture sets.
     */
    private static void drag(String target, String dragged) throws Exception {
        TransferHandler handler = PamsUi.tree(tree).getTransferHandler();
        waitForNewNodes(onEdt(() -> {
            set(handler, "srcPaths", new TreePath[] {new TreePath(node(tree, dragged).getPath())});
            set(handler, "destNode", node(tree, target));
            Method move = handler.getClass().getDeclaredMethod("moveTargetSelected");
            move.setAccessible(true);
            move.invoke(handler);
            return PamsUi.devices(tree);
        }));
    }

    /** Waits until a device-list update has reached the tree: it replaces every one of these device nodes. */
    private static void waitForNewNodes(List<TreeViewNode> old) throws Exception {
        PamsUi.waitFor("device nodes replaced", () -> onEdt(() -> PamsUi.devices(tree).stream()
                .noneMatch(node -> old.stream().anyMatch(o -> o == node))));
    }

    private static void set(Object o, String name, Object value) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }
}
