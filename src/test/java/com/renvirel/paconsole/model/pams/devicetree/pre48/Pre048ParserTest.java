/*
 * Writes a pre-048 tree XML into a temporary file, builds a DeviceTreeModel whose Root, Devices
 * and Local folders are plain nodes, points the parser's static file field at that XML and runs
 * unmarshall on the model. The test then finds each user folder under Devices by name and compares
 * its children's names with the ips that name that folder's id as parentId. Before any test runs,
 * a proxy ConsoleCaller goes into Console's static parentApp so that the icon loads while the
 * nodes are built get an image.
 */
package com.renvirel.paconsole.model.pams.devicetree.pre48;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvirel.paconsole.ConsoleCaller;
import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.model.devicelist.DeviceListModel;
import com.renvirel.paconsole.model.pams.devicetree.DeviceTreeModel;
import com.renvirel.paconsole.model.pams.devicetree.TreeViewNode;
import com.renvirel.paconsole.model.pams.devicetree.TreeViewNodeType;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A pre-048 tree file is rebuilt with each ip under the user folder named by its parentId,
 * including folder ids above the Integer cache (127).
 */
public class Pre048ParserTest {

    /**
     * Folders 1 to 3 are the reserved Root, Devices and Local; both user folders have parentId 2,
     * so they sit under Devices. Folder 5 gets one ip and folder 200 gets two, which gives the
     * lists asserted for Rack A and Rack B.
     */
    private static final String XML =
        "<powerAlertTreeview><view>"
        + "<reserved><folders>"
        + "<folder id=\"1\" level=\"1\" name=\"Root\"/>"
        + "<folder id=\"2\" level=\"2\" name=\"Devices\" parentId=\"1\"/>"
        + "<folder id=\"3\" level=\"3\" name=\"Local\" parentId=\"2\"/>"
        + "</folders></reserved>"
        + "<userCreated>"
        + "<userCreatedFolders>"
        + "<folder id=\"5\" name=\"Rack A\" parentId=\"2\"/>"
        + "<folder id=\"200\" name=\"Rack B\" parentId=\"2\"/>"
        + "</userCreatedFolders>"
        + "<userCreatedDevices>"
        + "<ip parentId=\"5\">10.0.0.1</ip>"
        + "<ip parentId=\"200\">10.0.0.2</ip>"
        + "<ip parentId=\"200\">10.0.0.3</ip>"
        + "</userCreatedDevices>"
        + "</userCreated>"
        + "</view></powerAlertTreeview>";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** TreeViewNode loads status icons through Console, which needs a ConsoleCaller. */
    @BeforeClass
    public static void installImageSource() throws Exception {
        ConsoleCaller caller = (ConsoleCaller) Proxy.newProxyInstance(
            ConsoleCaller.class.getClassLoader(), new Class<?>[] { ConsoleCaller.class },
            (proxy, method, args) -> {
                // int and boolean calls get 0 and false because a null answer for a primitive
                // return type fails when it is unboxed.
                Class<?> type = method.getReturnType();
                if (type == int.class) return 0;
                if (type == boolean.class) return false;
                if (method.getName().equals("getImage")) {
                    return new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
                }
                return null;
            });
        // parentApp is static and nothing here resets it, so the proxy stays in place after this
        // class runs.
        setStatic(Console.class, "parentApp", caller);
    }

    @Test
    public void ipsLandInTheirFolders() throws Exception {
        File xml = tmp.newFile("paconsoleview_default.xml");
        Files.write(xml.toPath(), XML.getBytes(StandardCharsets.UTF_8));
        DeviceTreeModel model = newTreeModel();
        // Set after the model is built: its constructor runs isAvailable, which resets the file.
        setStatic(TreeViewPersistenceParserPre048.class, "file", xml);
        assertTrue(new TreeViewPersistenceParserPre048(model).unmarshall(new DeviceListModel()));

        // Child 0 of the root is expected to be Devices, and the type check fails the test if
        // another folder comes first.
        TreeViewNode devices = (TreeViewNode) model.rootNode().getChildAt(0);
        assertEquals(TreeViewNodeType.DEVICES_FOLDER, devices.getNodeType());
        assertEquals(listOf("10.0.0.1"), childNames(child(devices, "Rack A")));
        assertEquals(listOf("10.0.0.2", "10.0.0.3"), childNames(child(devices, "Rack B")));
    }

    /** A model whose default folders need no view or engine. */
    private static DeviceTreeModel newTreeModel() {
        return new DeviceTreeModel(new DeviceListModel(), null) {
            @Override
            public TreeViewNode createRootFolder() {
                return new TreeViewNode("Root", TreeViewNodeType.ROOT);
            }

            @Override
            public TreeViewNode createDevicesFolder() {
                return new TreeViewNode("Devices", TreeViewNodeType.DEVICES_FOLDER);
            }

            @Override
            public TreeViewNode createLocalDevicesFolder() {
                return new TreeViewNode("Local", TreeViewNodeType.LOCAL_DEVICE_FOLDER);
            }
        };
    }

    /**
     * Searches only the direct children and returns the first one whose friendly name matches; on
     * a miss, the error lists the names that were found.
     */
    private static TreeViewNode child(TreeViewNode parent, String name) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            TreeViewNode node = (TreeViewNode) parent.getChildAt(i);
            if (name.equals(node.getFriendlyName())) {
                return node;
            }
        }
        throw new AssertionError("No folder " + name + " in " + childNames(parent));
    }

    private static List<String> childNames(TreeViewNode parent) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < parent.getChildCount(); i++) {
            names.add(((TreeViewNode) parent.getChildAt(i)).getFriendlyName());
        }
        return names;
    }

    private static List<String> listOf(String... names) {
        List<String> list = new ArrayList<>();
        for (String name : names) {
            list.add(name);
        }
        return list;
    }

    /**
     * Passing null as the instance works only for static fields, and getDeclaredField finds only
     * fields that owner itself declares, not inherited ones.
     */
    private static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
