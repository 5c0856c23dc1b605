package com.renvirel.iplookup;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The lookup job: a host name typed into the dialog resolves into its address list.
 */
public class IpLookupTest {

    /**
     * Depth-first search for the first component of the type; a button counts only if its text is
     * Go, so other buttons are passed over.
     */
    private static <T> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && (!(child instanceof AbstractButton)
                    || "Go".equals(((AbstractButton) child).getText()))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<Object> items(ListModel model) {
        List<Object> items = new ArrayList<Object>();
        for (int i = 0; i < model.getSize(); i++) {
            items.add(model.getElementAt(i));
        }
        return items;
    }

    @Test
    public void localhostResolvesToLoopback() throws Exception {
        // One-element arrays let the anonymous Runnable and the lambda write their results back to
        // the test thread.
        final IpLookup[] dialog = new IpLookup[1];
        // the result list is changed on the event thread only
        final boolean[] onEdt = {true};
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                dialog[0] = new IpLookup(null, "localhost");
                find(dialog[0].getContentPane(), JList.class).addPropertyChangeListener("model",
                        e -> onEdt[0] &= SwingUtilities.isEventDispatchThread());
                find(dialog[0].getContentPane(), AbstractButton.class).doClick();
            }
        });
        JList list = find(dialog[0].getContentPane(), JList.class);
        long end = System.currentTimeMillis() + 10000;
        // Polls every 50 ms until the address appears or 10 s pass; on failure the assertion
        // message shows the list's contents.
        while (!items(list.getModel()).contains("127.0.0.1") && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(items(list.getModel()).toString(), items(list.getModel()).contains("127.0.0.1"));
        assertTrue(onEdt[0]);
        dialog[0].dispose();
    }
}
