package com.renvirel.paconsole.view.settings;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.model.DelayData;
import com.renvirel.paconsole.model.IntervalData;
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
import javax.swing.SpinnerListModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

/**
 Dialog box used by ModBEvt to configure broadcast messages.
 */
class ModBEvtBC extends JDialog implements ActionListener, ChangeListener {

	private static final Logger	log = Debug.getLog (ModBEvtBC.class);


	private JSpinner spDelay;
	private JSpinner spInterval;
	private JButton btnOK;
	private JButton btnApply;
	private JButton btnCancel;

	private ModBEvt caller;

	private boolean dirtyEnabled;



	/**
	 Constructor for this dialog.
	 */
	ModBEvtBC (Console cons, DelayData delayData, IntervalData intervalData, ModBEvt caller) {
		// Passing true makes the dialog modal over the console frame.
		super (cons.getConsoleFrame (), true);

		log.debug ("ModBEvtBC");

		this.caller = caller;

		Insets dlgInsets = new Insets (10, 10, 10, 10);

		JPanel panel = new JPanel();   // panel covers entire window
		panel.setOpaque (false);
		getContentPane().add (panel);


		JLabel lblIcon = new JLabel (new ImageIcon (Console.getLocalImage ("mod_evts/broadcast.png")));


		// Delays
		// Add a label for the delay spinner
		JTextArea lblDelay = new JTextArea (Console.getLocalString ("BEvt_BC_Delay"));
		lblDelay.setOpaque (false);
		lblDelay.setLineWrap (true);
		lblDelay.setWrapStyleWord (true);

		// The spinner values are the DelayData and IntervalData strings; populate() must pass
		// elements of these lists.
		SpinnerListModel mdlDelay = new SpinnerListModel (delayData.getList ());
		spDelay = new JSpinner (mdlDelay);
		spDelay.setName ("BCDelay");


		// Intervals
		// Add a label for the interval spinner
		JTextArea lblInterval = new JTextArea (Console.getLocalString ("BEvt_BC_Interval"));
		lblInterval.setOpaque (false);
		lblInterval.setLineWrap (true);
		lblInterval.setWrapStyleWord (true);

		// SpinnerListModel throws IllegalArgumentException on a null or empty list, so DelayData
		// and IntervalData must each hold at least one entry.
		SpinnerListModel mdlInterval = new SpinnerListModel (intervalData.getList ());
		spInterval = new JSpinner (mdlInterval);
		spInterval.setName ("BCInterval");

		btnOK = new JButton (Console.getLocalString ("OK"));
		btnApply = new JButton (Console.getLocalString ("APPLY"));
		btnCancel = new JButton (Console.getLocalString ("CANCEL"));

		// These are all set to false while the dialog is first populated
		setDirtyEnabled (true);
		// setDirty only touches Apply while dirtyEnabled is on, so the flag is raised just long
		// enough to disable Apply, then muted until populate turns it on. Because setDirtyEnabled
		// writes to caller.editData, that must exist before this dialog is built.
		setDirty (false);
		setDirtyEnabled (false);


		panel.setOpaque (false);
		panel.setLayout (new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		c.insets = dlgInsets;
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		// The icon spans rows 0 to 4 in column 0: the two labels, the two spinners and the button
		// row.
		c.gridheight = 5;
		c.weightx = 0.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.NORTH;

		panel.add (lblIcon, c);

		// Delay pane
		c.gridx = 1;
		c.gridy = 0;
		// Width 3 covers columns 1 to 3, the columns the OK, Apply and Cancel buttons take on row
		// 4.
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


		// Interval pane
		c.gridx = 1;
		c.gridy = 2;
		c.gridwidth = 3;
		c.gridheight = 1;
		c.weightx = 1.0;  // width changes
		c.weighty = 0.1;  // height changes
		c.fill = GridBagConstraints.HORIZONTAL;

		panel.add (lblInterval, c);

		c.gridx = 1;
		c.gridy = 3;
		c.gridwidth = 3;
		c.gridheight = 1;
		c.weightx = 1.0;  // width changes
		c.weighty = 0.1;  // height changes
		c.fill = GridBagConstraints.NONE;

		panel.add (spInterval, c);


		// OK button
		c.gridx = 1;
		c.gridy = 4;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1.0;  // width changes
		c.weighty = 0.1;  // height changes
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		// GridBagLayout falls back to minimum sizes when the panel is too small, so the buttons
		// keep at least 80 by 24.
		btnOK.setMinimumSize (new Dimension (80, 24));

		panel.add (btnOK, c);

		// Apply button
		c.gridx = 2;
		c.gridy = 4;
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
		c.gridy = 4;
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
		spDelay.addChangeListener (this);
		// The caller also listens to both spinners and takes the new values by spinner name
		// ("BCDelay", "BCInterval"); this dialog's own listener only toggles Apply.
		spDelay.addChangeListener (caller);
		spInterval.addChangeListener (this);
		spInterval.addChangeListener (caller);

		btnOK.addActionListener (this);
		btnApply.addActionListener (this);
		btnCancel.addActionListener (this);


		// Set before pack, so the dialog opens at about 500 by 300 rather than at its content
		// size.
		panel.setPreferredSize (new Dimension (500, 300));
		pack();
	}

	@Override
	public void setVisible (boolean b) {
		// Recentred on the caller on every call, including when hiding.
		this.setLocationRelativeTo (caller);

		super.setVisible (b);
	}


	// ===========================================================================
	// Methods
	// ===========================================================================

	/**
	 Used to fill in dialog content. A null evtName means several events are edited at once.
	 */
	public void populate (String evtName, String delay, String interval) {
		log.debug ("ModBEvtBC.populate: delay=" + delay + ", interval=" + interval);

		String tempName;
		if (evtName != null) {
			tempName = "\"" + evtName + "\"";
		} else {
			tempName = Console.getLocalString ("BEvt_Many");
		}
		String tempTitle = Console.getLocalString ("BEvt_BC_Title") + tempName;
		super.setTitle (tempTitle);


		// Listeners stay muted while the spinners are set, so loading values does not count as a
		// user edit here or in caller.editData.
		setDirtyEnabled (false);


		// A value missing from the tables (null) leaves the spinner as it was, as in ModBEvtEC.
		if (delay != null) {
			// A value not in the spinner's list makes SpinnerListModel throw
			// IllegalArgumentException.
			spDelay.setValue (delay);
		}
		if (interval != null) {
			spInterval.setValue (interval);
		}


		setDirty (false);
		// Spinner change events arrive during setValue, so turning the flag on only afterwards
		// keeps them from enabling Apply or marking the caller's edit data.
		setDirtyEnabled (true);
	}

	private void setDirtyEnabled (boolean value) {
		this.dirtyEnabled = value;

		// The flag is mirrored into the caller's edit data, so edits are only recorded there while
		// this flag is on.
		caller.editData.setDirtyEnabled (value);
	}

	private void setDirty (boolean dirty) {
		if (dirtyEnabled) {
			// While muted, Apply keeps whatever state it had.
			btnApply.setEnabled (dirty);
		}
	}


	// ===========================================================================
	// Event Listeners
	// ===========================================================================

	@Override
	public void actionPerformed (ActionEvent e) {
		Object src = e.getSource ();
		log.debug ("ModBEvtBC.actionPerformed: ID = " + e.getID ()
				+ ", event = " + e.toString ()
				+ ", source = " + src.getClass ().getName ());

		if (src instanceof JButton) {
			JButton btn = (JButton) src;
			log.debug ("ModBEvtBC.actionPerformed: " + btn.getText () + "  pressed");

			if (btn == btnOK) {
				caller.saveChanges (true);
				// OK saves the same way as Apply, then closes the dialog.
				this.dispose ();

			} else if (btn == btnApply) {
				caller.saveChanges (true);
				// Apply stays off until the next spinner change.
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
     * StateChanged method is a listener for when the delay or the interval
     * spinner model has changed.
     */
	@Override
	public void stateChanged (ChangeEvent e) {
		Object src = e.getSource ();
		log.debug ("ModBEvtBC.stateChanged: event = " + e.toString ()
				+ ", source = " + src.getClass ().getName ());

		// Only the two spinners send change events here. A change while muted is dropped by
		// setDirty.
		if (src instanceof JSpinner) {
			setDirty (true);
		}
	}

}
