package com.renvirel.paconsole.model;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.utilities.gui.TlButton;
import com.renvirel.paconsole.utilities.gui.TlOptionPane;
import com.renvirel.paconsole.view.StatusPanel;

import java.awt.Component;
import java.awt.HeadlessException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * This abstract class is designed to be extended by classes that hold
 * user-changeable data.
 *
 *
 */
public abstract class AbstractEditVector<T> extends Vector<T> implements EditInterface {

    public TlButton btnApply;

    public TlButton btnCancel;

    private Component parent;

    protected boolean dirty=false;
    private boolean dirtyEnabled;

    private Set children = new HashSet();

    /**
     * Private here, unlike the copy in AbstractEditData, so a subclass cannot attach this vector
     * to a master.
     */
    private EditInterface master = null;
    private int dirtyChildrenCount = 0;

    private Console myconsole;

    /**
     * Creates a new AbstractEditVector for the given console and parent component.
     * Buttons are automatically configured for the default locale.
     *
     * @param caller console to communicate with
     * @param parent component owning this data
     */
    public AbstractEditVector(Console caller, Component parent) {
        this.parent = parent;
        myconsole = caller;

        btnApply = new TlButton(Console.getLocalString("APPLY"));
        btnCancel = new TlButton(Console.getLocalString("CANCEL"));
    }

    /**
     * Add the specified EditInterface as this object's child
     * @param child EditInterface to add as child
     */
    @Override
    public void addChild(EditInterface child) {
        children.add(child);
    }

    /**
     * Notify this object a child EditInterface had a dirty state change to
     * is_now_dirty.
     * This method is "virtual" from the child's perspective. Internal data
     * representation can differ drastically from what is displayed to the user.
     * So a change in a child is only significant if the parent has determined
     * a change has occurred. The parent is the definitive source of the sameness
     * and differences between what belongs to the child and what is viewable by
     * the user.
     *
     * @param is_now_dirty boolean describing the child's new dirty state
     */
    @Override
    public void childChanged(boolean is_now_dirty) {
        // The parent is told only when this object's overall dirty state flips, so nested masters
        // see one change per flip.
        boolean was_dirty = isDirty();

        if (is_now_dirty) {
            dirtyChildrenCount++;
        } else {
            dirtyChildrenCount--;
        }

        // Counts net dirty notifications from children, not distinct dirty children. A false with
        // no earlier true takes the count below zero.
        boolean is_dirty = isDirty();
        if (was_dirty != is_dirty && master != null) {
            // Our "virtual" dirty state has changed
            // Notify parent
            master.childChanged(is_dirty);
        }

        btnApply.setEnabled(isDirty());
    }

    /**
     * Prompts the user to confirm the save operation and either saves or
     * discards edits as appropriate.
     *
     * @param force setting of true disables user confirmation
     */
    @Override
    public void saveChanges(boolean force) {
        if (dirtyChildrenCount == 0 && !dirty) {
            return;    // Unnecessary save
        }

        // Edits are sent only when the connection state is SESS_ON. Otherwise nothing changes and
        // the dirty flags stay as they are.
        if (myconsole.getStatusPanel().getConnState() != StatusPanel.SESS_ON) {
            // Not logged in, can't send
            TlOptionPane.showMessageDialog(myconsole.getConsoleFrame(),
                    Console.getLocalString("EDIT_WARNING"),
                    Console.getLocalString("EDIT_WARNING_TITLE"),
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

        int confirm;

        if(!force) {
            try {
                confirm = TlOptionPane.showConfirmDialog(myconsole.getConsoleFrame(),
                        Console.getLocalString("CONFIRM_SAVE"),
                        Console.getLocalString("CONFIRM_SAVE_TITLE"),
                        JOptionPane.YES_NO_OPTION);
            }
            catch (HeadlessException hE) {
                // Without a display there is no one to ask, so the save proceeds as if confirmed.
                confirm = JOptionPane.OK_OPTION;  // Auto-select OK
            }
        }
        else {
            confirm = JOptionPane.OK_OPTION;    // Auto-select OK
        }

        AbstractEditData el;
        Iterator iterator = children.iterator();
        // OK_OPTION and YES_OPTION share the value 0, so "Yes" commits. A closed dialog returns
        // without changing the flags below.
        switch(confirm) {
            case(JOptionPane.OK_OPTION):
                commitEdits();

                while(iterator.hasNext()) {
                    // Every child must be an AbstractEditData, or this cast throws, even though
                    // this is a vector class.
                    el = (AbstractEditData)iterator.next();
                    el.commitEdits();
                }
                break;
            case(JOptionPane.NO_OPTION):
                discardEdits();

                while(iterator.hasNext()) {
                    el = (AbstractEditData)iterator.next();
                    el.discardEdits();
                }
                break;
            default:
                return;
        }
        // The count is cleared without notifying the master, so a parent that counted this object
        // as dirty keeps counting it.
        dirtyChildrenCount = 0;
        dirty = false;

        btnApply.setEnabled(isDirty());
        parent.repaint();
    }

    /**
     * Sets the ability to set dirty to the given state.
     *
     * @param value true value enables changing dirty state
     */
    @Override
    public void setDirtyEnabled(boolean value) {
        dirtyEnabled = value;
    }

    /**
     * Checks to determine if changed are allowed to be made.
     *
     * @return true if changes are allowed
     */
    @Override
    public boolean isDirtyEnabled() {
        return dirtyEnabled;
    }

    /**
     * Takes the aggregate dirty states of all child EditInterface objects
     * and the dirty flag for this object and returns a bit representing them.
     *
     * @return true if any of the above true
     */
    @Override
    public boolean isDirty() {
        return dirtyChildrenCount > 0 || dirty;
    }

    /**
     * Change the dirty state for this object.
     * Since isDirty also has to be true on the children, the value passed to
     * this function does not necessarily define the way isDirty works.
     *
     * @param dirty new value for "this" dirty flag
     */
    @Override
    public void setDirty(boolean dirty) {
        // Clearing is always allowed, but marking dirty needs dirtyEnabled. Before
        // setDirtyEnabled(true) is called, the method does nothing.
        if (dirtyEnabled || !dirty) {
            boolean was_dirty = isDirty();

            this.dirty = dirty;

            boolean is_dirty = isDirty();
            if (was_dirty != is_dirty && master != null) {
                master.childChanged(is_dirty);
            }

            btnApply.setEnabled(isDirty());
        }
    }

    /**
     * Change the system data to match that specified by the user.
     *
     * @return true on success
     */
    @Override
    public abstract boolean commitEdits();

    /**
     * Discard user-entered changes and restore the displayed UI to the last
     * (or default) state.
     */
    @Override
    public abstract void discardEdits();
}
