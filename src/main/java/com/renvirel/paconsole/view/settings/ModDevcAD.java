/*
 * Modal dialog that adds a device to the console: either a local device on a chosen port and
 * protocol or, on an NMS console, remote devices found by a network scan. On an NMS console the
 * inner wizard panel switches a CardLayout between a device-type choice, the local form and the
 * remote panel, and sets the Back, Next and OK states on each step; other consoles get only the
 * local form. OK either writes the protocol ID, the port name and a force-add flag through
 * blocking SNMP sets, or runs a BulkSnmpScanner over the shared ScanModel inside a modal progress
 * dialog. The dialog listens to that progress dialog and re-posts its new-device-list event as its
 * own. It also tracks a dirty flag so that Cancel can discard the caller's edits.
 */
package com.renvirel.paconsole.view.settings;

import com.renvirel.bulkupdate.BulkSnmpScanner;
import com.renvirel.bulkupdate.model.ScanModel;
import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.controller.ConsoleEvent;
import com.renvirel.paconsole.controller.ConsoleEventID;
import com.renvirel.paconsole.controller.ConsoleEventQueue;
import com.renvirel.paconsole.controller.ConsoleEventSource;
import com.renvirel.paconsole.controller.ConsoleListener;
import com.renvirel.paconsole.model.VarKey;
import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.renvirel.paconsole.model.settings.LocalPortTable;
import com.renvirel.paconsole.model.settings.LocalProtocolTable;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.paconsole.utilities.gui.TlButton;
import com.renvirel.paconsole.utilities.gui.TlRadioButton;
import com.renvirel.paconsole.utilities.gui.TlTextArea;
import com.renvirel.paconsole.utilities.gui.TlTextFieldLabel;
import com.renvirel.paconsole.utilities.gui.TlTitledBorderPanel;
import com.renvirel.paconsole.view.pams.devicescan.DevcADProgressDlg;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

import org.apache.log4j.Logger;

public class ModDevcAD extends JDialog implements ConsoleListener, ConsoleEventSource {
	private static final Logger log = Debug.getLog(ModDevcAD.class);
	
	/**
	 * Protocol list that backs cbProtos; its vecIDs hold the protocol ID for each combo index,
	 * which onButtonOK looks up by the selected index.
	 */
	private LocalProtocolTable vecProtos;
	private final WizardContainerPanel wizardContainerPanel;
	private JComboBox cbPorts, cbProtos;
	private TlButton btnPrev;
	private TlButton btnNext;
	private TlButton btnOK;
	/**
	 * A single ScanModel is handed to the remote panel, the bulk scanner and the progress dialog,
	 * so all three work on the same instance.
	 */
	private final ScanModel model = new ScanModel();
    private final ModDevc caller;
    /**
     * Dirty marks a port or protocol change since the dialog opened; it only changes while
     * dirtyEnabled is set (see setDirty).
     */
    private boolean dirtyEnabled;
    private boolean dirty;
    /**
     * True selects the local add path on OK. It stays true when no type card exists, and
     * makeTypePanel sets it to false to match its preselected remote button.
     */
    private boolean localdev = true;
    private final Console myconsole;

	public ModDevcAD(Console callingConsole, ModDevc caller) {
		// Modal on the console frame, so while the dialog is shown, input to that frame is blocked
		// until the dialog closes.
		super(callingConsole.getConsoleFrame(), true);
        this.myconsole = callingConsole;
		log.debug("ModDevcAD");
        this.caller = caller;
        setTitle(Console.getLocalString("Devc_AD_Title"));
        Container panel = new JPanel(new GridBagLayout());
        getContentPane().add(panel);

        // Field initializers such as model and the listener list have already run before this
        // body, even though some are declared lower down, so the panels can use them.
        wizardContainerPanel = new WizardContainerPanel(callingConsole);
        Insets insets = new Insets(5,5,5,5);
        panel.add(wizardContainerPanel,
                  new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.EAST,
                                          GridBagConstraints.BOTH, insets, 0, 0));
        JPanel wizardButtons = makeWizardButtons();
        panel.add(wizardButtons,
                  new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHEAST,
                                          GridBagConstraints.NONE, insets, 0, 0));
        // Dirty tracking is still off here, so dirty keeps its default false; enabling tracking
        // also passes the flag on to the caller's edit data.
        setDirty(false);
        setDirtyEnabled(true);

        /* set size */
        pack();
        setResizable(false);
	}

    @Override
    public void setVisible(boolean b) {
        // Centers the dialog on the calling ModDevc each time it is shown or hidden.
        setLocationRelativeTo(caller);
        super.setVisible(b);
    }

    private JPanel makeWizardButtons() {
        JPanel p = new JPanel();
        p.setLayout(new GridBagLayout());

        btnOK = new TlButton(Console.getLocalString("OK"));
        AbstractButton btnCancel = new TlButton(Console.getLocalString("CANCEL"));

        GridBagConstraints c = new GridBagConstraints();
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.SOUTHEAST;
        c.insets = new Insets(2,2,2,2);

		// Only NMS consoles get Back and Next for the wizard; these two buttons exist only in this
		// mode, and onButtonNEXT and onButtonPREV rely on them.
		if (myconsole.isNMS()) {
			  btnPrev = new TlButton("Back");
	          c.gridx = 0;
	          btnPrev.setMinimumSize(new Dimension(80, 24));
	          p.add(btnPrev, c);
	          btnPrev.addActionListener(new ActionListener() {
	              public void actionPerformed(ActionEvent e) {
	                  wizardContainerPanel.onButtonPREV();
	              }
	          });

	          btnNext = new TlButton("Next");
	          // A wider right inset on Next sets the navigation pair apart from OK and Cancel.
	          c.insets = new Insets(2,2,2,20);
	          c.gridx = 1;
	          btnNext.setMinimumSize(new Dimension(80, 24));
	          p.add(btnNext, c);
	          btnNext.addActionListener(new ActionListener() {
	              public void actionPerformed(ActionEvent e) {
	                  wizardContainerPanel.onButtonNEXT();
	              }
	          });
	          /* on first screen, 'next' is enabled and 'done' is disabled */
	          btnNext.setEnabled(true);
	          btnPrev.setEnabled(false);
	          btnOK.setEnabled(false);
		}
		else {
			// Without the wizard, the local form is the only card, so OK can be used at once.
			btnOK.setEnabled(true);
		}

        c.gridx = 2;
        // Resets the inset that was widened for Next, so OK and Cancel get even spacing.
        c.insets = new Insets(2,2,2,2);
        btnOK.setMinimumSize(new Dimension(80, 24));
        p.add(btnOK, c);

        // Column 3 holds nothing, so GridBagLayout gives it no width and Cancel sits right next to
        // OK.
        c.gridx = 4;
        btnCancel.setMinimumSize(new Dimension(80, 24));
        p.add(btnCancel, c);
        btnCancel.setEnabled(true);

        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onButtonOK();
            }
        });
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onButtonCANCEL();
            }
        });
        return p;
    }
    
    /**
     * Delegates to the wizard panel, whose check reads the remote panel; that panel is built only
     * on NMS consoles.
     */
    public void OKButtonEnableCheck(){
    	wizardContainerPanel.OKButtonEnableCheck();
    }
    /**
     * Holds the wizard cards. CardLayout first shows the card added first, which is the type card
     * on NMS consoles and the local form otherwise.
     */
    class WizardContainerPanel extends JPanel {
        private JPanel wizardTypePanel;
        private NetworkDevicePanel wizardRemotePanel;

        WizardContainerPanel(Console callingConsole) {
            super();
            setLayout(new CardLayout());
            if (callingConsole.isNMS()){
            	makeTypePanel();
            	JPanel wizardLocalPanel = makeLocalDevicePanel();
            	wizardRemotePanel = new NetworkDevicePanel(model, ModDevcAD.this);

            	add("type", wizardTypePanel);
            	add("local", wizardLocalPanel);
            	add("remote", wizardRemotePanel);
            }
            else {
            	JPanel wizardLocalPanel = makeLocalDevicePanel();
            	add("local", wizardLocalPanel);
            }
        }
        private void makeTypePanel() {
            wizardTypePanel = new TlTitledBorderPanel(new GridBagLayout(),
                    "Device Type:");
            Component hdr = new TlTextArea(Console.getLocalString("Devc_AD_Select"));
            hdr.setFont(new Font("sanserif", Font.BOLD, 12));
            wizardTypePanel.add(hdr,
                    new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                            GridBagConstraints.HORIZONTAL, new Insets(10,10,10,10), 0, 0));

            AbstractButton btnDevLocal = new TlRadioButton(Console.getLocalString("Devc_AD_Local"));
            wizardTypePanel.add(btnDevLocal,
                    new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                            GridBagConstraints.HORIZONTAL, new Insets(10,10,2,10), 0, 0));
            Component lblLoc = new TlTextArea(Console.getLocalString("Devc_AD_LocalDescr"));
            wizardTypePanel.add(lblLoc,
                    new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                            GridBagConstraints.HORIZONTAL, new Insets(2,20,10,10), 0, 0));

            AbstractButton btnDevRemote = new TlRadioButton(Console.getLocalString("Devc_AD_Remote"));
            wizardTypePanel.add(btnDevRemote,
                    new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                            GridBagConstraints.HORIZONTAL, new Insets(10,10,2,10), 0, 0));
            Component lblRemote = new TlTextArea(Console.getLocalString("Devc_AD_RemoteDescr"));
            wizardTypePanel.add(lblRemote,
                    new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                            GridBagConstraints.HORIZONTAL, new Insets(2,20,10,10), 0, 0));
            // The group makes the two radios exclusive. Remote is preselected and localdev is set
            // to match by hand, because setSelected fires no action event.
            ButtonGroup grpDevType = new ButtonGroup();
            grpDevType.add(btnDevLocal);
            grpDevType.add(btnDevRemote);
            btnDevRemote.setSelected(true);
            localdev = false;
            btnDevLocal.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    onRadioDevLocal();
                }
            });
            btnDevRemote.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    onRadioDevRemote();
                }
            });
        }
        private void onRadioDevLocal() {
        	localdev = true;
        }
        private void onRadioDevRemote() {
        	localdev = false;
        }

        /**
         * Builds the local form and stores the combo boxes and the protocol table in the dialog's
         * fields, where onButtonOK reads them.
         */
        private JPanel makeLocalDevicePanel() {
        	JPanel panel = new TlTitledBorderPanel(new GridBagLayout(),
        			"Add Local Device:");

        	JTextComponent lblHead, lblHelp;
        	Component lblPort, lblProto;

        	lblHead = new TlTextArea(Console.getLocalString("Devc_AD_Head"));
        	lblHead.setFont(new Font("sanserif", Font.BOLD, 12));
        	lblPort = new TlTextFieldLabel(Console.getLocalString("Devc_AD_Port"));
        	lblProto = new TlTextFieldLabel(Console.getLocalString("Devc_AD_Proto"));
        	LocalPortTable vecPorts = new LocalPortTable(myconsole);
        	// Editable, so the user may type a port that is not in the list; onButtonOK takes the
        	// typed text through getSelectedItem.
        	cbPorts = new JComboBox<>(vecPorts);
        	cbPorts.setEditable(true);
        	vecProtos = new LocalProtocolTable(myconsole);
        	cbProtos = new JComboBox<>(vecProtos);
        	lblHelp = new TlTextArea(Console.getLocalString("Devc_AD_Help"));

        	// The grid has four columns. The header and help text span all four, the port label
        	// and combo use column 0, and the protocol label and combo use columns 1 to 3; only
        	// the combos have weightx, so they take the extra width.
        	GridBagConstraints c = new GridBagConstraints();
        	c.insets = new Insets(2,10,2,10);
        	c.fill = GridBagConstraints.HORIZONTAL;
        	c.gridheight = 1;
        	c.weighty = 0.0;

        	c.gridx = 0;
        	c.gridy = 0;
        	c.gridwidth = 4;
        	c.weightx = 0.0;
        	c.anchor = GridBagConstraints.CENTER;
        	panel.add(lblHead, c);

        	c.gridx = 0;
        	c.gridy = 1;
        	c.gridwidth = 1;
        	c.weightx = 0.0;
        	c.anchor = GridBagConstraints.WEST;
        	panel.add(lblPort, c);

        	c.gridx = 1;
        	c.gridy = 1;
        	c.gridwidth = 3;
        	c.weightx = 0.0;
        	c.anchor = GridBagConstraints.WEST;
        	panel.add(lblProto, c);

        	c.gridx = 0;
        	c.gridy = 2;
        	c.gridwidth = 1;
        	c.weightx = 1.00;
        	c.anchor = GridBagConstraints.CENTER;
        	panel.add(cbPorts, c);

        	c.gridx = 1;
        	c.gridy = 2;
        	c.gridwidth = 3;
        	c.weightx = 1.00;
        	c.anchor = GridBagConstraints.CENTER;
        	panel.add(cbProtos, c);

        	c.gridx = 0;
        	c.gridy = 3;
        	c.gridwidth = 4;
        	c.weightx = 0.0;
        	c.anchor = GridBagConstraints.CENTER;
        	panel.add(lblHelp, c);

        	lblHead.setEditable(false);
        	lblHelp.setEditable(false);

        	// Any port or protocol change marks the dialog dirty, which decides whether Cancel
        	// discards the caller's edits.
        	cbPorts.addActionListener(new ActionListener() {
        		public void actionPerformed(final ActionEvent e) {
        			onComboPorts();
        		}
        	});
        	cbProtos.addActionListener(new ActionListener() {
        		public void actionPerformed(final ActionEvent e) {
        			onComboProtocols();
        		}
        	});

        	return panel;
        }
        
        /**
         * Leaves the type card for the chosen card. OK is enabled at once for a local device; for
         * a remote one it depends on whether the remote panel's lists have data.
         */
        public void onButtonNEXT() {
        	CardLayout cl = (CardLayout)wizardContainerPanel.getLayout();
        	if (localdev)
        		cl.show(wizardContainerPanel, "local");
        	else
        		cl.show(wizardContainerPanel, "remote");
        	btnPrev.setEnabled(true);
        	btnNext.setEnabled(false);
        	btnOK.setEnabled(localdev);
        	//remote
        	if (!localdev)
        		OKButtonEnableCheck();
        }

        /**
         * Always returns to the type card and disables OK, so OK can only be pressed from the
         * local or remote card.
         */
        public void onButtonPREV() {
        	CardLayout cl = (CardLayout)wizardContainerPanel.getLayout();
	        cl.show(wizardContainerPanel, "type");
        	btnNext.setEnabled(true);
        	btnPrev.setEnabled(false);
        	btnOK.setEnabled(false);
        }


        private void onComboProtocols() {
            log.debug("ModDevcAD.actionPerformed: protocol selection changed");
            setDirty(true);
        }

        private void onComboPorts() {
            log.debug("ModDevcAD.actionPerformed: port selection changed");
            setDirty(true);
        }
        
        /**
         * OK on the remote card follows listsHaveData; the dialog's public wrapper lets code
         * outside the wizard recheck after the lists change.
         */
        public void OKButtonEnableCheck(){
      		if(wizardRemotePanel.listsHaveData()){
      			btnOK.setEnabled(true);
      		}
      		else{
      			btnOK.setEnabled(false);
      		}
      	}
    }
    
    
    /**
     * Stores the flag and passes it on to the caller's editData when a caller was given.
     */
    private void setDirtyEnabled(boolean value) {
        dirtyEnabled = value;
        if (caller != null)
            caller.editData.setDirtyEnabled(value);
    }

    /**
     * Ignores changes while tracking is off, so dirty keeps its last value.
     */
    final void setDirty(boolean dirty) {
        if (dirtyEnabled)
            this.dirty = dirty;
    }

    /**
     * Acts on localdev: the local path adds the device by SNMP sets, the remote path runs a scan.
     * In both cases the dialog is then marked clean and disposed.
     */
    private void onButtonOK() {
    	if (localdev) {
    		// The protocol ID is the table entry at the selected combo index; for example, index 2
    		// takes element 2 of vecIDs, so the table and the combo must stay aligned.
    		int protoNdx = cbProtos.getSelectedIndex();
    		int protoID = vecProtos.vecIDs.elementAt(protoNdx);
    		String portName = (String)cbPorts.getSelectedItem();
    		log.debug("ModDevcAD.adding device at port " + portName +
    				", protocol ID " + protoID);

    		// The three sets run in this order and each one blocks; the force-add value 1 goes
    		// last, after the protocol and port are written.
    		myconsole.getSnmp().requestBlockingSet(new VarKey(0, OidDefinitions.tlEngineAddDeviceProtocol, 0), protoID);
    		myconsole.getSnmp().requestBlockingSet(new VarKey(0, OidDefinitions.tlEngineAddDevicePort, 0), portName);
    		myconsole.getSnmp().requestBlockingSet(new VarKey(0, OidDefinitions.tlEngineForceAddDevice, 0), 1);
    	}
    	else {
    		BulkSnmpScanner scanner = new BulkSnmpScanner(model, myconsole.getSnmp(), true);
    	
    		DevcADProgressDlg dialog = new DevcADProgressDlg(this, true, model, scanner);
    		// Registered before showing, so NEW_DEVLIST events from the progress dialog reach
    		// processConsoleEvent. That dialog is modal, so setVisible returns only once it
    		// closes, and dispose follows the finished scan.
    		dialog.addConsoleListener(this);
    		dialog.setVisible(true);
    	}
    	setDirty(false);
        dispose();
    }

    /**
     * Discards the caller's edits only when a combo changed and a caller exists; the flag is then
     * cleared and the dialog disposed.
     */
    private void onButtonCANCEL() {
        if (dirty && caller != null)
            caller.editData.discardEdits();
        setDirty(false);
        dispose();
    }

	@Override
	public void processConsoleEvent(ConsoleEvent e) {
		Object src = e.getSource();
		log.debug("ModDevcAD.processConsoleEvent: src=" + src.getClass().getName() +
				", event=" + e.toString());
		// Only events from the progress dialog are acted on. On NMS consoles, NEW_DEVLIST is
		// re-posted with this dialog as its source and no data; any other event is only logged.
		if (src instanceof DevcADProgressDlg) {
			if( myconsole.isNMS() && e.getCEID() == ConsoleEventID.NEW_DEVLIST)
				consoleEventQueue.postEvent(new ConsoleEvent(this, ConsoleEventID.NEW_DEVLIST, ConsoleEvent.NO_DATA));
		}
	}
	
	
    /**
     * Queue on which processConsoleEvent posts the re-sourced events.
     */
    private final EventQueue consoleEventQueue = new ConsoleEventQueue();

    @Override
	public void addConsoleListener(ConsoleListener listener) {
		// Null and duplicate listeners are ignored; only the add itself runs under the list's
		// lock.
		if (listener != null && !consoleListeners.contains(listener))
			synchronized(consoleListeners) {
		    		consoleListeners.add(listener);
			}
	}

    @Override
	public List<ConsoleListener> getConsoleListeners() {
		// Returns the live list itself, so callers see later additions.
		return consoleListeners;
	}

	/**
	 * Like the queue above, it is initialized before the constructor body runs, despite sitting at
	 * the end of the class.
	 */
	private final List<ConsoleListener> consoleListeners =
			new ArrayList<ConsoleListener>(1); // but typically only one listener
}
