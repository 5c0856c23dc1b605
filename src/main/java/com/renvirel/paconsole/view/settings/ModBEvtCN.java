package com.renvirel.paconsole.view.settings;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.model.DelayData;
import com.renvirel.paconsole.model.IntervalData;
import com.renvirel.paconsole.model.settings.CntRecord;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.paconsole.utilities.gui.TlOptionPane;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerListModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

/**
 Dialog box used by ModBEvt to configure email notifications.
 */
class ModBEvtCN extends JDialog implements ActionListener,
		ChangeListener, ListSelectionListener {

	private static final Logger	log = Debug.getLog (ModBEvtCN.class);

	private JSpinner spDelay;
	private JSpinner spInterval;
	private JPanel pnlList;
	private ContactSelection cntList;
	private JButton btnContacts;
	private JButton btnOK;
	private JButton btnApply;
	private JButton btnCancel;

	private ModBEvt		caller;

	private boolean dirtyEnabled;

	private Console myconsole;
	/**
	 Constructor for this dialog.
	 */
	ModBEvtCN (Console callingConsole, DelayData delayData,
			IntervalData intervalData, ModBEvt caller) {
		// Passing true makes the dialog modal over the console frame, so setVisible(true) blocks
		// the caller until this dialog is disposed.
		super (callingConsole.getConsoleFrame (), true);

		myconsole = callingConsole;
		log.debug ("ModBEvtCN");

		this.caller = caller;

		Insets dlgInsets = new Insets (5, 10, 5, 10);

		JPanel panel = new JPanel();   // panel covers entire window
		panel.setOpaque (false);
		getContentPane().add (panel);

		JLabel lblIcon = new JLabel (new ImageIcon (Console.getLocalImage ("mod_evts/contnotify.png")));

		JPanel pnlInfo = new JPanel();
		pnlInfo.setOpaque (false);


		// Delays
		// Add a label for the delay spinner
		JTextArea lblDelay = new JTextArea (Console.getLocalString ("BEvt_CN_Delay"));
		lblDelay.setOpaque (false);
		lblDelay.setLineWrap (true);
		lblDelay.setWrapStyleWord (true);

		SpinnerListModel mdlDelay = new SpinnerListModel (delayData.getList ());
		spDelay = new JSpinner (mdlDelay);
		spDelay.setName ("CNDelay");

		// Intervals
		// Add a label for the interval spinner
		JTextArea lblInterval = new JTextArea (Console.getLocalString ("BEvt_CN_Interval"));
		lblInterval.setOpaque (false);
		lblInterval.setLineWrap (true);
		lblInterval.setWrapStyleWord(true);

		SpinnerListModel mdlInterval = new SpinnerListModel (intervalData.getList ());
		spInterval = new JSpinner (mdlInterval);
		spInterval.setName ("CNInterval");

		// 3rd pane with selection list
		pnlList = new JPanel ();
		pnlList.setOpaque (false);

		cntList = new ContactSelection (myconsole);
		cntList.cntList.setName ("CNList");
		btnContacts = new JButton (Console.getLocalString ("BEvt_CN_ModCont"));

		btnOK = new JButton (Console.getLocalString ("OK"));
		btnApply = new JButton (Console.getLocalString ("APPLY"));
		btnCancel = new JButton (Console.getLocalString ("CANCEL"));

		// These are all set to false while the dialog is first populated
		setDirtyEnabled (true);
		setDirty (false);
		setDirtyEnabled (false);


		panel.setOpaque (false);
		panel.setLayout (new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();


		c.insets = dlgInsets;
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 2;
		c.weightx = 0.1;  // width changes
		c.weighty = 1.0;
		c.anchor = GridBagConstraints.NORTH;
		c.fill = GridBagConstraints.NONE;
		panel.add (lblIcon, c);


		// First pane- Contact Notification messages panel (delay & interval)
		c.gridx = 1;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1.0;  // width changes
		c.weighty = 1.0;
		c.anchor = GridBagConstraints.NORTH;
		c.fill = GridBagConstraints.BOTH;

		panel.add (pnlInfo, c);
		pnlInfo.setBorder (BorderFactory.createTitledBorder (Console.getLocalString ("BEvt_CN_MsgStgs")));

		pnlInfo.setLayout (new GridBagLayout());
		GridBagConstraints cInfo = new GridBagConstraints();

		cInfo.insets = dlgInsets;

		// Delay pane
		cInfo.gridx = 0;
		cInfo.gridy = 0;
		cInfo.gridwidth = 1;
		cInfo.gridheight = 1;
		cInfo.weightx = 1.0;  // width changes
		cInfo.weighty = 0.1;  // height changes
		cInfo.fill = GridBagConstraints.HORIZONTAL;

		pnlInfo.add (lblDelay, cInfo);

		cInfo.gridx = 0;
		cInfo.gridy = 1;
		cInfo.gridwidth = 1;
		cInfo.gridheight = 1;
		cInfo.weightx = 1.0;  // width changes
		cInfo.weighty = 0.1;  // height changes
		cInfo.fill = GridBagConstraints.NONE;

		pnlInfo.add (spDelay, cInfo);


		// Interval pane
		cInfo.gridx = 0;
		cInfo.gridy = 2;
		cInfo.gridwidth = 1;
		cInfo.gridheight = 1;
		cInfo.weightx = 1.0;  // width changes
		cInfo.weighty = 0.1;  // height changes
		cInfo.fill = GridBagConstraints.HORIZONTAL;

		pnlInfo.add (lblInterval, cInfo);

		cInfo.gridx = 0;
		cInfo.gridy = 3;
		cInfo.gridwidth = 1;
		cInfo.gridheight = 1;
		cInfo.weightx = 1.0;  // width changes
		cInfo.weighty = 0.1;  // height changes
		cInfo.fill = GridBagConstraints.NONE;

		pnlInfo.add (spInterval, cInfo);


		// 3rd pane- Contact selection
		c.gridx = 2;
		c.gridy = 0;
		c.gridwidth = 3;
		c.gridheight = 1;
		c.weightx = 0.0;
		c.weighty = 1.0;  // height changes
		c.anchor = GridBagConstraints.NORTH;
		c.fill = GridBagConstraints.BOTH;

		panel.add (pnlList, c);
		pnlList.setBorder (BorderFactory.createTitledBorder (Console.getLocalString ("BEvt_CN_ContStgs")));

		pnlList.setLayout (new GridBagLayout());
		GridBagConstraints cList = new GridBagConstraints();

		cList.insets = dlgInsets;

		// Scrolling contacts list
		cList.gridx = 0;
		cList.gridy = 0;
		cList.gridwidth = 1;
		cList.gridheight = 1;
		cList.weightx = 1.0;  // width changes
		cList.weighty = 1.0;  // height changes
		cList.fill = GridBagConstraints.BOTH;

		pnlList.add (cntList, cList);

		// "Configure Contacts" button
		cList.gridx = 0;
		cList.gridy = 1;
		cList.gridwidth = 1;
		cList.gridheight = 1;
		cList.weightx = 1.0;  // width changes
		cList.weighty = 0.1;  // height changes
		cList.fill = GridBagConstraints.NONE;
		cList.anchor = GridBagConstraints.EAST;

		pnlList.add (btnContacts, cList);


		// OK button
		c.gridx = 2;
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1.0;  // width changes
		c.weighty = 0.1;  // height changes
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		btnOK.setMinimumSize (new Dimension (80, 24));

		panel.add (btnOK, c);

		// Apply button
		c.gridx = 3;
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0.0;
		c.weighty = 0.1;  // height changes
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		btnApply.setMinimumSize (new Dimension (80, 24));

		panel.add (btnApply, c);

		// Cancel button
		c.gridx = 4;
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0.0;
		c.weighty = 0.1;  // height changes
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		btnCancel.setMinimumSize (new Dimension (80, 24));

		panel.add (btnCancel, c);



		lblDelay.setEditable (false);
		lblInterval.setEditable (false);

		lblDelay.setFocusable (false);
		lblInterval.setFocusable (false);


		// Add listeners
		cntList.addListSelectionListener (this);
		btnContacts.addActionListener (this);
		btnOK.addActionListener (this);
		btnApply.addActionListener (this);
		btnCancel.addActionListener (this);

		spDelay.addChangeListener (this);
		// The caller also listens to both spinners, so it sees each value change directly. This
		// dialog's own listener only toggles the Apply button.
		spDelay.addChangeListener (caller);
		spInterval.addChangeListener (this);
		spInterval.addChangeListener (caller);


		// Start out with spinners disabled until they get values from the module
		spDelay.setEnabled (false);
		spInterval.setEnabled (false);


		panel.setPreferredSize (new Dimension (600, 400));
		pack();
	}

	@Override
	public void setVisible (boolean b) {
		// The dialog is recentred on the caller each time it is shown, not only when it is first
		// built.
		this.setLocationRelativeTo (caller);

		super.setVisible (b);
	}


	// ===========================================================================
	// Methods
	// ===========================================================================

	/**
	 Used to fill in dialog content.
	 */
	public void populate (String evtName, int[] contacts, String delay, String interval) {
		log.debug ("ModBEvtCN.populate: contacts = " + Console.pack4Rows (contacts)
			+ ", delay=" + delay + ", interval=" + interval);

		String tempName;
		if (evtName != null) {
			tempName = "\"" + evtName + "\"";
		} else {
			tempName = Console.getLocalString ("BEvt_Many");
		}
		String tempTitle = Console.getLocalString ("BEvt_CN_Title") + tempName;
		super.setTitle (tempTitle);


		// Listeners stay muted while values are pushed in, so loading settings does not mark the
		// dialog dirty or count as edits in caller.editData.
		setDirtyEnabled (false);


		// Delay setting
		spDelay.setValue (delay);

		// Interval setting
		spInterval.setValue (interval);

		// Set the Contacts in the list.
		cntList.populate ();
		// This call assumes contacts is non-null. An empty array selects nothing and leaves the
		// spinners disabled.
		cntList.setSelectedContacts (contacts);

		if (contacts.length >= 1) {
			spDelay.setEnabled (true);
			spInterval.setEnabled (true);
		}


		// Dirty tracking is cleared only after the load. Turning it back on last means that only
		// later user edits will enable Apply.
		setDirty (false);
		setDirtyEnabled (true);
	}

	private void setDirtyEnabled (boolean value) {
		this.dirtyEnabled = value;

		// The flag is mirrored into the caller's edit data, so changes made while it is off are
		// also not recorded there.
		caller.editData.setDirtyEnabled (value);
	}

	private boolean isDirtyEnabled () {
		return (this.dirtyEnabled);
	}


	/**
	 * While dirty tracking is off this call does nothing, and the Apply button keeps its current
	 * state.
	 */
	private void setDirty (boolean dirty) {
		if (dirtyEnabled) {
			log.debug ("ModBEvtCN.setDirty = " + dirty);

			btnApply.setEnabled (dirty);
		} else {
			log.debug ("ModBEvtCN.setDirty = skipped");
		}
	}


	// ===========================================================================
	// Event Listeners
	// ===========================================================================

	@Override
	public void actionPerformed (ActionEvent e) {
		Object src = e.getSource ();
		log.debug ("ModBEvtCN.actionPerformed: ID = " + e.getID ()
				+ ", event = " + e.toString ()
				+ ", source = " + src.getClass ().getName ());

		if (src instanceof JButton) {
			JButton btn = (JButton) src;
			log.debug ("ModBEvtCN.actionPerformed: " + btn.getText () + "  pressed");

			if (btn == btnContacts) {
				/* The "Configure Contacts..." button. */
				caller.saveChanges (false);

				myconsole.selectModule ("Settings", "ModCont");

				ModCont module = (ModCont) myconsole.getModule ("ModCont");

				// Activate the first tab in ModCont.
				module.tabbedPane.setSelectedIndex (0);

				this.dispose ();

			} else if (btn == btnOK) {
				caller.saveChanges (true);
				this.dispose ();

			} else if (btn == btnApply) {
				caller.saveChanges (true);
				setDirty (false);

			} else if (btn == btnCancel) {
				// Cancel throws away pending edits in the caller's edit data. Apply resets the
				// dirty state, so anything already applied is kept.
				caller.editData.discardEdits ();

				setDirty (false);
				this.dispose ();
			}
		}
	}


    /**
     * StateChanged method is a listener for when the messageDelay or the
     * messageInterval spinner model has changed.
     */
	@Override
	public void stateChanged (ChangeEvent e) {
		Object src = e.getSource ();
		log.debug ("ModBEvtCN.stateChanged: event = " + e.toString ()
				+ ", source = " + src.getClass ().getName ());

		if (src instanceof JSpinner) {
			setDirty (true);
		}
	}


	@Override
	public void valueChanged (ListSelectionEvent e) {
		Object src = e.getSource ();
		log.debug ("ModBEvtCN.valueChanged: event = " + e.toString ()
				+ ", source = " + src.getClass ().getName ());

		if (src instanceof JList<?>) {
			JList<?> list = (JList<?>) src;

			// Selection changes fire several events while the user is dragging. Only the final
			// event is processed.
			if (list.getValueIsAdjusting ()) {
				// The list is still adjusting, return early.
				return;
			}

			// Selection changes made by populate or by the NO branch arrive while tracking is off,
			// and they are ignored here.
			if (isDirtyEnabled ()) {
				if (list == cntList.cntList) {
					// The list contacts selection has changed.
					int[] sel = list.getSelectedIndices ();

					log.debug ("ModBEvtCN.valueChanged: Contact selection changed, " + sel.length + " contacts selected.");

					if (sel.length == 0) {
						// No contacts selected, disable the spinners.
						spDelay.setEnabled (false);
						spInterval.setEnabled (false);

					} else {
						// More than four selected contacts is refused. The method returns with the
						// selection left as it is, the spinners unchanged, and no dirty mark.
						if (sel.length > 4) {
							TlOptionPane.showMessageDialog (
								myconsole.getConsoleFrame (),
								Console.getLocalString ("BEvt_ContSel_Msg"),
								Console.getLocalString ("BEvt_ContSel_Title"),
								JOptionPane.ERROR_MESSAGE);

							return;
						}

						// Check if all the selected contacts have the email notification
						// setting enabled. If not, display notification asking user to
						// either quit or re-configure those contacts that do not have
						// email notifications enabled.
						boolean selOK = true;
						for (int aSel : sel) {
							CntRecord cnt = (CntRecord) cntList.cntData.elementAt (aSel);

							// Bit 1 of the notify flags is the email setting
							if ((cnt.getNotify () & 1) == 0) {
								log.debug ("ModBEvtCN.valueChanged: contact " +  aSel
									+ " doesn't have email enabled " + cnt.toString ());

								selOK = false;
								break;
							} else {
								log.debug ("ModBEvtCN.valueChanged: contact " +  aSel
									+ " has email enabled " + cnt.toString ());
							}
						}


						if (! selOK) {
							int confirm = TlOptionPane.showConfirmDialog (
								myconsole.getConsoleFrame (),
								Console.getLocalString ("BEvt_CN_Config"),
								"",
								JOptionPane.YES_NO_OPTION);

							// Any answer other than YES or NO, such as closing the prompt, falls
							// out of the switch. Apply is then enabled, but the invalid selection
							// is kept and caller.valueChanged is never called.
							switch (confirm) {
							case JOptionPane.YES_OPTION:
								/* Open the Contact Settings page and let those
								 * settings be adjusted before returning.
								 */
								caller.saveChanges (false);
								myconsole.selectModule ("Settings", "ModCont");
								this.dispose ();

								pnlList.repaint ();

								return;

							case JOptionPane.NO_OPTION:
								/* Revert the list back to previous state.
								 * This has not actually been set, yet, and it's
								 * safe to just disable this dialog's action
								 * listener long enough to clear the 'invalid'
								 * selections from the list.
								 */
								setDirtyEnabled (false);

								cntList.cntList.clearSelection ();
								spDelay.setEnabled (false);
								spInterval.setEnabled (false);

								setDirtyEnabled (true);

								pnlList.repaint ();

								return;
							}


						} else {
							// the contact list selection was okay
							caller.valueChanged (e);

							spDelay.setEnabled (true);
							spInterval.setEnabled (true);
						}
					}

					// Something changed, enable the "Apply" button
					setDirty (true);

					// Make sure the contacts are properly displayed
					pnlList.repaint ();
				}
			}
		} else {
			log.info ("ERR: ModBEvtCN.valueChanged: unexpected event source " + src.getClass ().getName ());
		}
	}

}
