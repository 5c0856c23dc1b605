package com.renvirel.paconsole.view;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.paconsole.utilities.gui.TlOptionPane;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import org.apache.log4j.Logger;

/** ModSystMD extends the JDialog class to implement a custom dialog box for editing
 * the email server and sender name settings.
 */
class ModSystMD extends JDialog implements ActionListener, DocumentListener {
	private static final Logger log = Debug.getLog(ModSystMD.class);

	private JTextField tfServer;
	private JTextField tfFromName;
	private JButton btnOK, btnApply, btnCancel;
	private boolean dirtyEnabled;
	private boolean dirty;
	private EditData editData;
	private Console myconsole;

	ModSystMD (Console callingConsole, ModSyst caller) {
		super(callingConsole.getConsoleFrame(), Console.getLocalString("Syst_EM_Title"), true);

		myconsole = callingConsole;
		log.debug("ModSystMD");

		editData = new EditData();

		/* LAYOUT */
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		getContentPane().add(panel);
		JPanel pnlInfo = new JPanel();

		JTextArea lblServer = new JTextArea(Console.getLocalString("Syst_EM_Server"));
		lblServer.setOpaque(false);
		lblServer.setLineWrap(true);
		lblServer.setWrapStyleWord(true);
		tfServer = new JTextField("");

		/* Set up From name editing */
		JTextArea lblFromName = new JTextArea(Console.getLocalString("Syst_EM_FromName"));
		lblFromName.setOpaque(false);
		lblFromName.setLineWrap(true);
		lblFromName.setWrapStyleWord(true);
		tfFromName = new JTextField("");

		btnOK = new JButton(Console.getLocalString("OK"));
		btnApply = new JButton(Console.getLocalString("APPLY"));
		btnCancel = new JButton(Console.getLocalString("CANCEL"));
		// The dirty flag is opened only long enough to clear it and disable Apply and Cancel, then
		// closed so the layout and setup below cannot mark the dialog dirty.
		dirtyEnabled = true;
		setDirty(false);
		dirtyEnabled = false;
		panel.setOpaque(false);
		panel.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		c.insets = new Insets(10, 10, 10, 10);  // All cells have a border to make them look separate
		/* Info panel, takes up the whole width */
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 3;// Spans all columns
		c.gridheight = 1;
		c.weightx = 1.0;// All columns grow
		c.weighty = 1.0;// All rows grow
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(pnlInfo, c);

		/* Info panel */
		pnlInfo.setLayout(new GridBagLayout());
		GridBagConstraints cInfo = new GridBagConstraints();
		/* Server label */
		cInfo.gridx = 0;
		cInfo.gridy = 0;
		cInfo.gridwidth = 1;// Spans one column
		cInfo.gridheight = 1;
		cInfo.weightx = 0.0;
		cInfo.weighty = 0.1;
		cInfo.fill = GridBagConstraints.NONE;
		cInfo.insets = new Insets(10, 10, 10, 10);  // All cells have a border to make them look separate
		pnlInfo.add(lblServer, cInfo);
		/* Server textfield */
		cInfo.gridx = 1;
		cInfo.gridy = 0;
		cInfo.gridwidth = 1;// Spans one column
		cInfo.gridheight = 1;
		cInfo.weightx = 1.0;
		cInfo.weighty = 0.1;
		cInfo.fill = GridBagConstraints.HORIZONTAL;
		cInfo.insets = new Insets(10, 10, 10, 30);  // All cells have a border to make them look separate
		pnlInfo.add(tfServer, cInfo);

		/* FromName label */
		cInfo.gridx = 0;
		cInfo.gridy = 1;
		cInfo.gridwidth = 1;// Spans one column
		cInfo.gridheight = 1;
		cInfo.weightx = 0.0;
		cInfo.weighty = 0.1;
		cInfo.fill = GridBagConstraints.NONE;
		cInfo.insets = new Insets(10, 10, 10, 10);  // All cells have a border to make them look separate
		pnlInfo.add(lblFromName, cInfo);
		/* FromName textfield */
		cInfo.gridx = 1;
		cInfo.gridy = 1;
		cInfo.gridwidth = 1;// Spans one column
		cInfo.gridheight = 1;
		cInfo.weightx = 1.0;
		cInfo.weighty = 0.1;
		cInfo.fill = GridBagConstraints.HORIZONTAL;
		cInfo.insets = new Insets(10, 10, 10, 30);  // All cells have a border to make them look separate
		pnlInfo.add(tfFromName, cInfo);

		/* buttons */
		/* OK button */
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 1;// Spans one column
		c.gridheight = 1;
		c.weightx = 1.0;
		c.weighty = 0.1;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		btnOK.setMinimumSize(new Dimension(80, 24));
		panel.add(btnOK, c);
		/* Apply button */
		c.gridx = 1;
		c.gridy = 1;
		c.gridwidth = 1;// Spans one column
		c.gridheight = 1;
		c.weightx = 0.0;
		c.weighty = 0.1;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		btnApply.setMinimumSize(new Dimension(80, 24));
		panel.add(btnApply, c);
		/* Cancel button */
		c.gridx = 2;
		c.gridy = 1;
		c.gridwidth = 1;// Spans one column
		c.gridheight = 1;
		c.weightx = 0.0;
		c.weighty = 0.1;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		btnCancel.setMinimumSize(new Dimension(80, 24));
		panel.add(btnCancel, c);

		/* PROPERTIES */
		lblServer.setEditable(false);
		lblFromName.setEditable(false);
		lblServer.setFocusable(false);
		lblFromName.setFocusable(false);

		/* LISTENERS */
		tfServer.addActionListener(this);
		tfFromName.addActionListener(this);
		btnOK.addActionListener(this);
		btnApply.addActionListener(this);
		btnCancel.addActionListener(this);
		tfServer.getDocument().addDocumentListener(this);
		tfFromName.getDocument().addDocumentListener(this);

		panel.setPreferredSize(new Dimension(400, 300));
		pack(); // pack first to set the panel size to preferred size
		setLocation((Console.getScrnSize().width - getWidth())/2, (Console.getScrnSize().height - getHeight())/2);
		// Edits are tracked only from here on; text set before this point never marks the dialog
		// dirty.
		dirtyEnabled = true;
	}

	public void populate (String server, String fromName) {
		editData.populate(server, fromName);
	}

	private void saveChanges (boolean force) {
		// Nothing is saved or confirmed when there are no pending edits.
		if (dirty == false) return;

		/* Saving is only allowed in connection state SESS_ON */
		if (myconsole.getStatusPanel().getConnState() != StatusPanel.SESS_ON) {
			TlOptionPane.showMessageDialog(myconsole.getConsoleFrame(), Console.getLocalString(
					"EDIT_WARNING"), Console.getLocalString("EDIT_WARNING_TITLE"), 0);
			return;
		}

		// A confirm value of 0 means yes; a forced save skips the question and commits at once.
		int confirm = 0; // yes
		if (force == false) {
			try {
				confirm = TlOptionPane.showConfirmDialog(myconsole.getConsoleFrame(), Console.getLocalString("SAVE"),
						Console.getLocalString("SAVE_TITLE"), 0);
			} catch (HeadlessException e) {
				// Without a display no question can be asked, so the save goes ahead as if
				// confirmed.
				confirm = 0;
			}
		}

		// Any answer other than 0 or 1 leaves the edits pending, but the dirty flag is still
		// cleared below.
		switch (confirm) {
		case 0: // yes
			editData.commitEdits();
			repaint();
			break;
		case 1: // no
			editData.discardEdits();
			repaint();
			break;
		}

		setDirty(false);
	}

	private void setDirtyEnabled (boolean value) {
		dirtyEnabled = value;
	}

	private boolean isDirtyEnabled () {
		return (dirtyEnabled);
	}

	/**
	 * While dirtyEnabled is false this does nothing, so neither the flag nor the Apply and Cancel
	 * buttons change.
	 */
	private void setDirty (boolean dirty) {
		if (dirtyEnabled) {
			this.dirty = dirty;
			btnApply.setEnabled(dirty);
			btnCancel.setEnabled(dirty);
		}
	}

	@Override
	public void actionPerformed (ActionEvent e) {
		Object src;

		src = e.getSource();
		log.debug("ModSystMD.actionPerformed: ID = " + e.getID() + ", event = "
				+ e.toString() + ", source = " + src.getClass().getName());

		if (src instanceof JTextField) {
			/* Text field action (Enter pressed): record the edited value */
			JTextField tf = (JTextField) src;
			log.debug("ModSystMD.actionPerformed: JTextField " + tf.getText() + " changed");

			// Enter pressed while the fields are filled from code is ignored, so populate never
			// counts as a user edit.
			if (isDirtyEnabled()) { // Ignore programs setting of text
				if ( tf == tfServer){
					editData.setServer(tf.getText());
				} else if ( tf == tfFromName){
					editData.setFromName(tf.getText());
				} else {
					log.info("ERR: ModSystMD.actionPerformed: Unrecognized JTextField");
				}
				setDirty(true);
				repaint();
			}
		} else if (src instanceof JButton) {
			/* Buttons!! */
			JButton btn = (JButton) src;
			log.debug("ModSystMD.actionPerformed: " + btn.getText() + "  pressed");
			if (btn == btnOK) {
				// OK saves without asking and then closes the dialog, even when saving was refused
				// because of the connection state.
				saveChanges(true);
				dispose();
			} else if (btn == btnApply) {
				saveChanges(true);
			} else if (btn == btnCancel) {
				// Cancel restores the last committed values into the text fields and keeps the
				// dialog open.
				editData.discardEdits();
				setDirty(false);
				repaint();
			}
		}
	}

	@Override
	public void changedUpdate (DocumentEvent e) {
		log.debug("ModSystMD.changedUpdate");
	}

	@Override
	public void insertUpdate (DocumentEvent e) {
		log.debug("ModSystMD.insertUpdate");

		// Every keystroke updates the pending value at once, so Enter is not needed before Apply
		// or OK.
		if (isDirtyEnabled()) { // Ignore programs setting of text
			Document doc = e.getDocument();
			if ( doc == tfServer.getDocument()) {
				editData.setServer(tfServer.getText());
			} else if (doc == tfFromName.getDocument()) {
				editData.setFromName(tfFromName.getText());
			} else {
				log.info("ERR: ModSystMD.insertUpdate: Unrecognized JTextField");
			}
			setDirty(true);
		}
	}

	@Override
	public void removeUpdate (DocumentEvent e) {
		log.debug("ModSystMD.removeUpdate");
		// A deletion is handled the same way as an insertion: the whole field text is read again.
		insertUpdate(e);
	}

	class EditData {
		EditRecord server;
		EditRecord fromName;

		EditData() {
			server = new EditRecord();
			fromName = new EditRecord();
		}

		/**
		 * Committing before select makes these values the baseline that Cancel returns to.
		 */
		private void populate (String server, String fromName) {
			log.debug("ModSystMD.EditData.populate");
			/* Update editRecords */
			setServer(server);
			setFromName(fromName);
			commitEdits();
			select();
			setDirty(false);
		}

		public void select () {
			log.debug("ModSystMD.EditData.select");
			// setText fires document events; with tracking off they do not overwrite the record or
			// mark the dialog dirty.
			setDirtyEnabled(false);// Prevent model changes from marking data dirty
			/* Update the GUI */
			tfServer.setText(server.getStringValue());
			tfFromName.setText(fromName.getStringValue());
			// Tracking is switched back on unconditionally, even if it was off before select was
			// called.
			setDirtyEnabled(true); // Re-enable dirtyEnabled
		}

		public void setServer (String value) {
			server.setValue(value);
		}

		public void setFromName (String value) {
			fromName.setValue(value);
		}

		public boolean commitEdits () {
			log.debug("ModSystMD.EditData.commitEdits");
			server.commitEdits();
			fromName.commitEdits();

			setDirty(false);
			// Always returns false; callers here do not use the result.
			return(false);
		}

		public void discardEdits () {
			log.debug("ModSystMD.EditData.discardEdits");
			server.discardEdits();
			fromName.discardEdits();
			select(); // re-select from new data
		}
	}

	/**
	 * Keeps a committed value and a pending value; both are null until populate is called.
	 */
	class EditRecord {
		String value; // The last committed value
		String editedValue; // The value we should set if we write it out

		public String getStringValue () {
			return(editedValue);
		}

		public void setValue (String value) {
			editedValue = value;
		}

		public boolean commitEdits () {
			log.debug("ModSystMD.EditRecord.commitEdits");
			// Keep the edited value as the committed one
			value = editedValue;

			// Each record clears the shared dialog dirty flag, not a flag of its own.
			setDirty(false);
			return(false);
		}

		public void discardEdits () {
			log.debug("ModSystMD.EditRecord.discardEdits");
			// The pending value goes back to the last committed value, or to null if nothing was
			// committed yet.
			editedValue = value;
		}
	}
}
