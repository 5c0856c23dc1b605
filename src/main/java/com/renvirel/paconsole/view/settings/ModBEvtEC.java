/*
 * Provides a modal dialog where the delay before a command runs and the two command strings for an
 * event are edited, on behalf of a ModBEvt that holds the edit state. The constructor builds the
 * grid layout and registers both this dialog and the caller on every input, so each spinner step
 * or keystroke reaches the caller as well as possibly enabling the Apply button here. populate is
 * meant to run before the dialog is shown; it loads values with change tracking switched off, then
 * switches it back on. OK and Apply hand saving to caller.saveChanges, while Cancel throws away
 * pending edits through caller.editData.
 */
package com.renvirel.paconsole.view.settings;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.model.DelayData;
import com.renvirel.paconsole.utilities.Debug;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerListModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.log4j.Logger;

/**
 Dialog box used by ModBEvt to configure command execution.
 */
class ModBEvtEC extends JDialog implements ActionListener,
		ChangeListener, DocumentListener {

	private static final Logger	log = Debug.getLog (ModBEvtEC.class);


	private JSpinner spDelay;
	/**
	 * Public so code outside the dialog can read or set the command strings directly; each text
	 * change fires the document listeners registered below and can mark the dialog dirty.
	 */
	public JTextField tfExecSet;
	public JTextField tfExecClr;
	private JButton btnOK;
	private JButton btnApply;
	private JButton btnCancel;

	private ModBEvt caller;

	/**
	 * Gate for setDirty; while false, programmatic updates of the inputs leave the Apply button as
	 * it is. setDirtyEnabled keeps it in step with caller.editData.
	 */
	private boolean dirtyEnabled;



	/**
	 Constructor for this dialog.
	 */
	ModBEvtEC (Console cons, DelayData delayData, ModBEvt caller) {
		// Modal, so showing the dialog blocks input to the console frame until it is disposed or
		// hidden.
		super (cons.getConsoleFrame (), true);

		log.debug ("ModBEvtEC");

		this.caller = caller;

		Insets dlgInsets = new Insets (10, 10, 10, 10);

		JPanel panel = new JPanel();   // panel covers entire window
		panel.setOpaque (false);
		getContentPane().add (panel);


		JLabel lblIcon = new JLabel (new ImageIcon (Console.getLocalImage ("mod_evts/execute.png")));


		// Delays
		// Add a label for the delay spinner
		JTextArea lblDelay = new JTextArea (Console.getLocalString ("BEvt_EC_Delay"));
		lblDelay.setOpaque (false);
		lblDelay.setLineWrap (true);
		lblDelay.setWrapStyleWord (true);

		// The spinner can only hold values from this list; setting a value that is not in it makes
		// SpinnerListModel throw IllegalArgumentException.
		SpinnerListModel mdlDelay = new SpinnerListModel (delayData.getList ());
		spDelay = new JSpinner (mdlDelay);
		spDelay.setName ("ECDelay");


		// Text field for the executable set
		JTextArea lblExecSet = new JTextArea (Console.getLocalString ("BEvt_EC_ExecSet"));
		lblExecSet.setOpaque (false);
		lblExecSet.setLineWrap (true);
		lblExecSet.setWrapStyleWord (true);

		tfExecSet = new JTextField ();


		// Text field for the executable clear
		JTextArea lblExecClr = new JTextArea (Console.getLocalString ("BEvt_EC_ExecClr"));
		lblExecClr.setOpaque (false);
		lblExecClr.setLineWrap (true);
		lblExecClr.setWrapStyleWord (true);

		tfExecClr = new JTextField ();

		btnOK = new JButton (Console.getLocalString ("OK"));
		btnApply = new JButton (Console.getLocalString ("APPLY"));
		btnCancel = new JButton (Console.getLocalString ("CANCEL"));

		// These are all set to false while the dialog is first populated
		setDirtyEnabled (true);
		// Tracking is turned on just long enough for setDirty to disable Apply, so the dialog
		// opens with Apply greyed out; it stays off until populate finishes. This already calls
		// caller.editData, so the caller must have it set before constructing this dialog.
		setDirty (false);
		setDirtyEnabled (false);


		panel.setOpaque (false);
		panel.setLayout (new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		c.insets = dlgInsets;
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		// The icon spans all seven rows used by the inputs and buttons, keeping it alone in the
		// left column.
		c.gridheight = 7;
		c.weightx = 0.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.NORTH;

		panel.add (lblIcon, c);

		// Delay pane
		c.gridx = 1;
		c.gridy = 0;
		c.gridwidth = 3;
		c.gridheight = 1;
		c.weightx = 1.0;  // width changes
		c.weighty = 0.1;  // height changes
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.CENTER;

		panel.add (lblDelay, c);

		c.gridx = 1;
		c.gridy = 1;
		c.gridwidth = 3;
		c.gridheight = 1;
		c.weightx = 1.0;  // width changes
		c.weighty = 0.1;  // height changes
		c.fill = GridBagConstraints.NONE;

		panel.add (spDelay, c);


		// Execution Set pane
		c.gridx = 1;
		c.gridy = 2;
		c.gridwidth = 3;
		c.gridheight = 1;
		c.weightx = 1.0;  // width changes
		c.weighty = 0.1;  // height changes
		c.fill = GridBagConstraints.HORIZONTAL;

		panel.add (lblExecSet, c);

		c.gridx = 1;
		c.gridy = 3;
		c.gridwidth = 3;
		c.gridheight = 1;
		c.weightx = 1.0;  // width changes
		c.weighty = 0.1;  // height changes
		c.fill = GridBagConstraints.HORIZONTAL;

		panel.add (tfExecSet, c);


		// Execution Clear pane
		c.gridx = 1;
		c.gridy = 4;
		c.gridwidth = 3;
		c.gridheight = 1;
		c.weightx = 1.0;  // width changes
		c.weighty = 0.1;  // height changes
		c.fill = GridBagConstraints.HORIZONTAL;

		panel.add (lblExecClr, c);

		c.gridx = 1;
		c.gridy = 5;
		c.gridwidth = 3;
		c.gridheight = 1;
		c.weightx = 1.0;  // width changes
		c.weighty = 0.1;  // height changes
		c.fill = GridBagConstraints.HORIZONTAL;

		panel.add (tfExecClr, c);


		// OK button
		c.gridx = 1;
		c.gridy = 6;
		c.gridwidth = 1;
		c.gridheight = 1;
		// Only the OK cell takes extra width; anchored east, it pushes the three buttons together
		// against the right edge.
		c.weightx = 1.0;  // width changes
		c.weighty = 0.1;  // height changes
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		btnOK.setMinimumSize (new Dimension (80, 24));

		panel.add (btnOK, c);

		// Apply button
		c.gridx = 2;
		c.gridy = 6;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0.0;
		c.weighty = 0.1;  // height changes
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		btnApply.setMinimumSize (new Dimension (80, 24));

		panel.add (btnApply, c);

		// Cancel button
		c.gridx = 3;
		c.gridy = 6;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0.0;
		c.weighty = 0.1;  // height changes
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		btnCancel.setMinimumSize (new Dimension (80, 24));

		panel.add (btnCancel, c);



		lblDelay.setEditable (false);
		lblExecSet.setEditable (false);
		lblExecClr.setEditable (false);

		lblDelay.setFocusable (false);
		lblExecSet.setFocusable (false);
		lblExecClr.setFocusable (false);


		// Add listeners
		spDelay.addChangeListener (this);
		// Pressing Enter in a text field reaches actionPerformed, which only handles buttons, so
		// here it just logs; the caller receives the same event through its own registration
		// below.
		tfExecSet.addActionListener (this);
		tfExecSet.getDocument().addDocumentListener (this);
		tfExecClr.addActionListener (this);
		tfExecClr.getDocument().addDocumentListener (this);

		// The caller is registered on the same inputs, so it receives every spinner, Enter and
		// document event that this dialog receives.
		spDelay.addChangeListener (caller);
		tfExecSet.addActionListener (caller);
		tfExecSet.getDocument().addDocumentListener (caller);
		tfExecClr.addActionListener (caller);
		tfExecClr.getDocument().addDocumentListener (caller);

		btnOK.addActionListener (this);
		btnApply.addActionListener (this);
		btnCancel.addActionListener (this);


		panel.setPreferredSize (new Dimension (600, 400));
		pack();
	}

	@Override
	public void setVisible (boolean b) {
		// Recentres over the caller each time, also when the dialog is being hidden.
		this.setLocationRelativeTo (caller);

		super.setVisible (b);
	}


	// ===========================================================================
	// Methods
	// ===========================================================================

	/**
	 Used to fill in dialog content.
	 */
	public void populate (String evtName, String delay, String execSet, String execClr) {
		String tempName;
		if (evtName != null) {
			tempName = "\"" + evtName + "\"";
		} else {
			tempName = Console.getLocalString ("BEvt_Many");
		}
		String tempTitle = Console.getLocalString ("BEvt_EC_Title") + tempName;
		super.setTitle (tempTitle);


		// Tracking is switched off before the inputs are set, so the change and document events
		// fired by setValue and setText do not enable Apply, and caller.editData is switched off
		// as well.
		setDirtyEnabled (false);


		// Delay setting
		if (delay != null) {
			// A null delay keeps whatever value the spinner last held, such as the first list
			// entry on a newly built dialog.
			spDelay.setValue (delay);
		}

		// Set the detail contents
		tfExecSet.setText (execSet);
		// A null execSet or execClr just empties the field, since setText with null deletes the
		// old text.
		tfExecClr.setText (execClr);


		// Order matters: Apply is disabled while tracking is still on, then tracking is restored
		// so later user edits enable Apply again.
		setDirty (false);
		setDirtyEnabled (true);
	}

	/**
	 * Also switches tracking on caller.editData, so the dialog and the caller turn change tracking
	 * on and off together.
	 */
	private void setDirtyEnabled (boolean value) {
		this.dirtyEnabled = value;

		caller.editData.setDirtyEnabled (value);
	}

	/**
	 * Does nothing while tracking is off; when on, Apply is enabled exactly when dirty is true.
	 */
	private void setDirty (boolean dirty) {
		if (dirtyEnabled) {
			btnApply.setEnabled (dirty);
		}
	}


	// ===========================================================================
	// Event Listeners
	// ===========================================================================

	@Override
	public void actionPerformed (ActionEvent e) {
		Object src = e.getSource ();
		log.debug ("ModBEvtEC.actionPerformed: ID = " + e.getID ()
				+ ", event = " + e.toString ()
				+ ", source = " + src.getClass ().getName ());

		// Only buttons are handled; Enter in either text field also arrives here and falls through
		// without effect.
		if (src instanceof JButton) {
			JButton btn = (JButton) src;
			log.debug ("ModBEvtEC.actionPerformed: " + btn.getText () + "  pressed");

			if (btn == btnOK) {
				// OK and Apply both save through the caller; OK also closes the dialog, while
				// Apply keeps it open and greys out Apply until the next change.
				caller.saveChanges (true);
				this.dispose ();

			} else if (btn == btnApply) {
				caller.saveChanges (true);
				setDirty (false);

			} else if (btn == btnCancel) {
				// Cancel discards through caller.editData rather than resetting the inputs; the
				// next populate reloads them.
				caller.editData.discardEdits ();

				setDirty (false);
				this.dispose ();
			}
		}
	}


    /**
     * StateChanged method is a listener for when the delay spinner model
     * has changed.
     */
	@Override
	public void stateChanged (ChangeEvent e) {
		Object src = e.getSource ();
		log.debug ("ModBEvtEC.stateChanged: event = " + e.toString ()
				+ ", source = " + src.getClass ().getName ());

		// Any spinner step counts as an edit, even one that returns to the loaded value.
		if (src instanceof JSpinner) {
			setDirty (true);
		}
	}


	@Override
	public void insertUpdate (DocumentEvent e) {
		log.debug ("ModBEvtEC.insertUpdate");

		// Typing into either field marks the dialog dirty; deletions also arrive here through
		// removeUpdate.
		setDirty (true);
	}


	@Override
	public void changedUpdate (DocumentEvent e) {
		// Text edits in a plain text field are reported through insertUpdate and removeUpdate, so
		// this method only logs.
		log.debug ("ModBEvtEC.changedUpdate");
	}


	@Override
	public void removeUpdate (DocumentEvent e) {
		log.debug ("ModBEvtEC.removeUpdate");
		// Removing text is treated the same as inserting it, so deleting characters also enables
		// Apply.
		insertUpdate (e);
	}


}
