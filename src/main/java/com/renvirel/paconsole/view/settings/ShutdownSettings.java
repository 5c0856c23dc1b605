/*
 * Builds a settings panel for two device shutdown options: whether the engine hibernates or shuts
 * down fully, and whether a shutdown request covers one device or all devices. The panel registers
 * three engine variables with the console, listens to them, and requests their values over SNMP.
 * Each value that arrives sets the radio buttons and a ready bit. User clicks write the choice
 * into editable variable records through the inner EditData, which reports the first change to a
 * master edit object and later commits or discards both records together.
 */
package com.renvirel.paconsole.view.settings;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.controller.ConsoleEvent;
import com.renvirel.paconsole.controller.ConsoleListener;
import com.renvirel.paconsole.controller.VariableEvent;
import com.renvirel.paconsole.controller.VariableListener;
import com.renvirel.paconsole.model.AbstractEditData;
import com.renvirel.paconsole.model.EditInterface;
import com.renvirel.paconsole.model.VarKey;
import com.renvirel.paconsole.model.VarRecord;
import com.renvirel.paconsole.model.constants.OidDefinitions;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Listens both to variable updates for the three engine records and to console events that reset
 * and refetch them.
 */
public class ShutdownSettings extends JPanel implements VariableListener, ConsoleListener {
    //=========== private member data ===================
    private static final int RDY_ENGCANHIB	= 0x0001;
    private static final int RDY_ENGENABLEHIB	= 0x0002;
    private static final int RDY_ENGSHUTREQ	= 0x0004;
    private static final int RDY_ALL		= 0x0007;

    /**
     * Reset to 0 by processConsoleEvent whenever the device or system changes, so a stale bit from
     * an earlier device cannot count toward RDY_ALL.
     */
    private int		readyBits	= 0;    // set in processVariableEvent
    private boolean		ready		= false;
    private EditData		editData;
    private JRadioButton	btnShutdownHibernation;
    private JRadioButton	btnShutdownFull;
    private JRadioButton	btnOneDev;
    private JRadioButton	btnAllDevs;

    /**
     * Parent edit object that receives this panel's EditData as a child and is told when it first
     * becomes dirty.
     */
    private EditInterface	masterEditData	= null;

    private Console		myconsole;

    /**
     * The variables must be created before listenToSystemVars and before EditData, since both look
     * the records up with getVar. masterEditData is assigned before EditData is built because the
     * EditData constructor copies it into its master field.
     */
    public ShutdownSettings(Console caller, boolean getvars, EditInterface master) {
        super();
        myconsole = caller;

        createSystemVars();
        listenToSystemVars();

        masterEditData = master;
        editData = new EditData(this);
        masterEditData.addChild(editData);

        JPanel pnlAgent = new JPanel();
        JPanel pnlSDReq = new JPanel();
        btnOneDev = new JRadioButton(Console.getLocalString("Syst_SDOneDev"));
        btnAllDevs = new JRadioButton(Console.getLocalString("Syst_SDAllDevs"));
        btnShutdownHibernation = new JRadioButton(Console.getLocalString("Syst_SDHib"));
        btnShutdownFull = new JRadioButton(Console.getLocalString("Syst_SDFull"));

        setLayout(new GridBagLayout());
        int	gridY;
        // The hibernation/full panel is added only on Windows. On Windows it takes row 0 and the
        // shutdown-request panel moves to row 1. Elsewhere the request panel sits at row 0 and the
        // hibernation buttons are never shown.
        if (Console.isWindows()) {
            add(pnlAgent, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 5, 2, 5), 0, 0));
            gridY = 1;
        } else
            gridY = 0;
        add(pnlSDReq, new GridBagConstraints(0, gridY, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 5, 2, 5), 0, 0));

        // add displays to the panel
        pnlAgent.setBorder(BorderFactory.createTitledBorder(Console.getLocalString("Syst_SDTypeTitle")));
        pnlAgent.setLayout(new GridBagLayout());
        pnlAgent.add(btnShutdownHibernation, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
        pnlAgent.add(btnShutdownFull, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));

        pnlSDReq.setBorder(BorderFactory.createTitledBorder(Console.getLocalString("Syst_SDReqTitle")));
        pnlSDReq.setLayout(new GridBagLayout());
        pnlSDReq.add(btnOneDev, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        pnlSDReq.add(btnAllDevs, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));

        // Each pair is a separate ButtonGroup, so the two choices are each mutually exclusive but
        // independent of one another.
        ButtonGroup grpSDType = new ButtonGroup();
        grpSDType.add(btnShutdownHibernation);
        grpSDType.add(btnShutdownFull);
        ButtonGroup grpSDReq = new ButtonGroup();
        grpSDReq.add(btnOneDev);
        grpSDReq.add(btnAllDevs);

        btnShutdownHibernation.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                onRadioShutdownHibernation();
            }
        });
        btnShutdownFull.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                onRadioShutdownFull();
            }
        });
        btnOneDev.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                onRadioOneDev();
            }
        });
        btnAllDevs.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                onRadioAllDevs();
            }
        });

        // Dirty tracking is switched on only after the optional fetch. The populate branch runs
        // only if all three variables have already reported by the time this check is reached.
        if (getvars)
            requestSystemVars();
        editData.setDirtyEnabled(true);
        if (readyBits == RDY_ALL) {
            ready = true;
            populate();
        }
    }

    private void createSystemVars() {
        VarRecord var = new VarRecord(myconsole, new VarKey(0, OidDefinitions.tlEngineCanHibernate, 0), 2, "tlEngineCanHibernate");
        myconsole.addVar(var);
        var = new VarRecord(myconsole, new VarKey(0, OidDefinitions.tlEngineHibernateEnable, 0), 2, "tlEngineHibernateEnable");
        myconsole.addVar(var);
        var = new VarRecord(myconsole, new VarKey(0, OidDefinitions.tlEngineShutdownReq, 0), 2, "tlEngineShutdownReq");
        myconsole.addVar(var);
    }

    private void listenToSystemVars() {
        VarRecord var = myconsole.getVar(new VarKey(0, OidDefinitions.tlEngineCanHibernate, 0));
        var.addVariableListener(this);
        var = myconsole.getVar(new VarKey(0, OidDefinitions.tlEngineHibernateEnable, 0));
        var.addVariableListener(this);
        var = myconsole.getVar(new VarKey(0, OidDefinitions.tlEngineShutdownReq, 0));
        var.addVariableListener(this);
    }

    public final void requestSystemVars() {
        myconsole.getSnmp().requestGet(new VarKey(0, OidDefinitions.tlEngineCanHibernate, 0));
        myconsole.getSnmp().requestGet(new VarKey(0, OidDefinitions.tlEngineHibernateEnable, 0));
        myconsole.getSnmp().requestGet(new VarKey(0, OidDefinitions.tlEngineShutdownReq, 0));
    }

    // interface VariableListener methods
    public void processVariableEvent(VariableEvent e) {
        VarRecord var	= (VarRecord) e.getSource();
        if (var.getKey().getOid().startsWith(OidDefinitions.tlEngineCanHibernate)) {
            readyBits |= RDY_ENGCANHIB;
            editData.setDirtyEnabled(false);
            // processEnableHib and processShutReq also write the received value back into the same
            // editable record through EditData.
            processCanHib(var.getBooleanValue());
            editData.setDirtyEnabled(true);
        } else if (var.getKey().getOid().startsWith(OidDefinitions.tlEngineHibernateEnable)) {
            readyBits |= RDY_ENGENABLEHIB;
            editData.setDirtyEnabled(false);
            processEnableHib(var.getBooleanValue());
            editData.setDirtyEnabled(true);
        } else if (var.getKey().getOid().startsWith(OidDefinitions.tlEngineShutdownReq)) {
            readyBits |= RDY_ENGSHUTREQ;
            editData.setDirtyEnabled(false);
            processShutReq(var.getIntValue());
            editData.setDirtyEnabled(true);
        }
    }

    // interface ConsoleListener methods
    public void processConsoleEvent(ConsoleEvent e) {
        // Clearing, resetting or selecting another device drops all ready bits and requests the
        // three variables again. Other event ids are ignored.
        switch (e.getCEID()) {
            case CLEAR_ALL:
            case RESET_SYSTEM:
            case SELECT_DEVICE:
                readyBits = 0;
                ready = false;
                requestSystemVars();
                break;
        }
    }

    /**
     * Enables the buttons only when the console reports the system ready, with hibernation only
     * when the device can hibernate, and disables them otherwise.
     */
    private void populate() {
        // For example, if the system is ready and the can-hibernate record reads false, three
        // buttons are enabled and the hibernation button stays disabled.
        if (myconsole.isSysReady()) {
            btnOneDev.setEnabled(true);
            btnAllDevs.setEnabled(true);
            btnShutdownFull.setEnabled(true);
            btnShutdownHibernation.setEnabled(myconsole.getVar(new VarKey(0, OidDefinitions.tlEngineCanHibernate, 0)).getBooleanValue());
        } else {
            btnOneDev.setEnabled(false);
            btnAllDevs.setEnabled(false);
            btnShutdownFull.setEnabled(false);
            btnShutdownHibernation.setEnabled(false);
        }
    }

// EVENT handlers ======================================================
    private void onRadioOneDev() {
        // The handlers act only while dirty tracking is on. childChanged(true) is sent only on the
        // clean-to-dirty transition, so a second click before commit or discard does not notify
        // the master again.
        if (editData.isDirtyEnabled()) {
            // Request code 2 means one device and code 1 means all devices, matching the cases in
            // processShutReq.
            processShutReq(2);
            if (!editData.isDirty())
                masterEditData.childChanged(true);
            editData.setDirty(true);
        }
    }

    private void onRadioAllDevs() {
        if (editData.isDirtyEnabled()) {
            processShutReq(1);
            if (!editData.isDirty())
                masterEditData.childChanged(true);
            editData.setDirty(true);
        }
    }

    /**
     * Hibernation and full shutdown both write the single hibernate-enable flag, true and false
     * respectively.
     */
    private void onRadioShutdownHibernation() {
        if (editData.isDirtyEnabled()) {
            processEnableHib(true);
            if (!editData.isDirty())
                masterEditData.childChanged(true);
            editData.setDirty(true);
        }
    }

    private void onRadioShutdownFull() {
        if (editData.isDirtyEnabled()) {
            processEnableHib(false);
            if (!editData.isDirty())
                masterEditData.childChanged(true);
            editData.setDirty(true);
        }
    }

    // Helper methods -----------------------------------
    private void processCanHib(boolean value) {
        // When the device cannot hibernate, the hibernation button is disabled and full shutdown
        // is selected. When it can, hibernation becomes selected, which overrides any earlier
        // selection from the enable flag.
        btnShutdownHibernation.setEnabled(value);
        btnShutdownFull.setEnabled(true);
        btnShutdownHibernation.setSelected(value);
        btnShutdownFull.setSelected(!value);
    }

    private void processEnableHib(boolean value) {
        btnShutdownHibernation.setSelected(value);
        btnShutdownFull.setSelected(!value);
        editData.setEnableHib(value);
    }

    private void processShutReq(int value) {
        // Any value other than 1 or 2 leaves both buttons as they were but is still stored in the
        // record.
        switch (value) {
            case 1:
                btnAllDevs.setSelected(true);
                break;
            case 2:
                btnOneDev.setSelected(true);
                break;
        }
        editData.setSDReq(value);
    }

    /**
     * Reapplies the record values to the buttons, so the display matches whatever the records hold
     * after a discard. This also writes those values back into the records.
     */
    public void onButtonCANCEL() {
        processEnableHib(editData.getEnableHib());
        processShutReq(editData.getSDReq());
    }

// EditData--------------------------------------------------------------
    class EditData extends AbstractEditData {
        VarRecord varEnableHib;
        VarRecord varSDReq;

        EditData(Component comp) {
            super(myconsole, comp);
            // master is a field of AbstractEditData and is set here from the enclosing panel, so
            // masterEditData must already be assigned.
            master = masterEditData;

            VarRecord var = myconsole.getVar(new VarKey(0, OidDefinitions.tlEngineHibernateEnable, 0));
            // Only these two records are marked editable, so setValue changes on them can later be
            // committed or discarded.
            var.setEditable(true);
            varEnableHib = var;

            var = myconsole.getVar(new VarKey(0, OidDefinitions.tlEngineShutdownReq, 0));
            var.setEditable(true);
            varSDReq = var;
        }

        private boolean validate() {
            // no validation required
            return true;
        }

        public boolean getEnableHib() {
            return varEnableHib.getBooleanValue();
        }

        public int getSDReq() {
            return varSDReq.getIntValue();
        }

        public void setSDReq(int value) {
            varSDReq.setValue(value);
        }

        public void setEnableHib(boolean value) {
            varEnableHib.setValue(value);
        }

        /**
         * Commits both records and clears the dirty flag. It always returns false.
         */
        public boolean commitEdits() {
            varEnableHib.commitEdits();
            varSDReq.commitEdits();
            setDirty(false);
            return false;
        }

        /**
         * Discards pending changes on both records and marks the panel clean, so the next user
         * edit notifies the master again.
         */
        public void discardEdits() {
            varEnableHib.discardEdits();
            varSDReq.discardEdits();
            setDirty(false);
        }
    }
}
