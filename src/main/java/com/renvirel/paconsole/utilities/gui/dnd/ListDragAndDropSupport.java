/*
 * Moves newline-joined strings between Swing lists. A drag turns the source selection into one
 * string. A drop splits it back into items and places them in the destination list at the drop
 * location. A completed move then removes the same strings from the source model. Both list models
 * are cast to DefaultListModel.
 */
package com.renvirel.paconsole.utilities.gui.dnd;

import com.renvirel.paconsole.utilities.Debug;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.TransferHandler;

import org.apache.log4j.Logger;

/**
 * TransferHandler which moves string items between lists by drag and drop.
 */
public class ListDragAndDropSupport extends TransferHandler {

    private static final Logger log = Debug.getLog(ListDragAndDropSupport.class);

    private final DataFlavor flavor;
    /**
     * Drops always go into this list's model, even when the handler is installed on another
     * component; only the index comes from the drop location.
     */
    private final JList destList;

    public ListDragAndDropSupport(JList destList) {
        this.destList = destList;
        flavor = DataFlavor.stringFlavor;
    }

    @Override
    public boolean canImport(TransferSupport info) {
        // Any transfer that offers plain strings is accepted; the drop location and target
        // component are not checked.
        return info.isDataFlavorSupported(flavor);
    }

    @Override
    protected void exportDone(JComponent source, Transferable data, int action) {
        try {
            if (source instanceof JList) {
                // getSourceActions offers only MOVE, so this branch is the normal one; a cancelled
                // drag arrives with NONE and leaves the source as it was.
                if (action == MOVE) {
                    JList srcList = (JList) source;
                    DefaultListModel listModel = (DefaultListModel) srcList.getModel();
                    // Removes by value. A multi-item drag joined by newlines is split so that
                    // each item whose toString form equals a stored element is removed.
                    for (Object item : splitItems(getTransferData(data))) {
                        listModel.removeElement(item);
                    }
                }
            }
        } catch (Exception e) {
            // Failures are logged and swallowed, so an already completed drop is not rolled back.
            log.error(e);
        }
    }

    @Override
    public boolean importData(TransferSupport info) {
        if (!info.isDrop() || !info.isDataFlavorSupported(flavor)) {
            return false;
        }
        Object data;
        JList.DropLocation dl = (JList.DropLocation) info.getDropLocation();
        DefaultListModel listModel = (DefaultListModel) destList.getModel();
        int index = dl.getIndex();
        boolean insert = dl.isInsert();
        Transferable t = info.getTransferable();
        try {
            data = getTransferData(t);
            Object[] items = splitItems(data);
            // Example: dropping "a\nb" on row 2 outside insert mode does set(2, "a") then add(3,
            // "b"); in insert mode both are added at 2 and 3; with a negative index both are
            // appended.
            for (int i = 0; i < items.length; i++) {
                if (index < 0) {
                    listModel.addElement(items[i]);
                } else if (insert || i > 0) {
                    listModel.add(index + i, items[i]);
                } else {
                    listModel.set(index, items[i]);
                }
            }
            return true;
        } catch (Exception e) {
            // The drop reports false, but items placed before the exception stay in the model.
            log.debug(e);
        }
        return false;
    }

    private static Object[] splitItems(Object data) {
        // The -1 limit keeps trailing empty strings, so "a\n" yields ["a", ""] and an empty
        // selection's "" yields one empty item.
        return data instanceof String ? ((String) data).split("\n", -1) : new Object[] {data};
    }

    protected Object getTransferData(Transferable t) throws UnsupportedFlavorException, IOException {
        return t.getTransferData(flavor);
    }

    protected String getTransferData(Object val) {
        return val.toString();
    }

    @Override 
    public int getSourceActions(JComponent c) {
        return TransferHandler.MOVE;
    }

    @Override 
    protected Transferable createTransferable(JComponent c) {
        Object[] values = ((JList) c).getSelectedValues();
        // Values are joined with '\n' and no trailing separator; a null value becomes an empty
        // item, so a selection of [x, null] gives "x\n".
        StringBuilder buff = new StringBuilder(1);
        for (int i = 0; i < values.length; i++) {
            Object val = values[i];
            buff.append(val == null ? "" : getTransferData(val));
            if (i != values.length - 1) {
                buff.append('\n');
            }
        }
        return new StringSelection(buff.toString());
    }
}
