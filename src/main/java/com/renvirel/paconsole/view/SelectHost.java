/*
 * Shows a modal dialog for choosing a host from an editable combo box that holds a placeholder
 * entry followed by hosts saved under numbered keys. OK stores the chosen text in hostName, moves
 * it to the front of the list, writes the list back under the same keys, clears abort and closes
 * the dialog. Cancel only closes it, so abort stays true. Callers read hostName and abort once the
 * modal dialog returns.
 */
package com.renvirel.paconsole.view;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.utilities.Debug;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.apache.log4j.Logger;

public class SelectHost extends JDialog implements ActionListener
{
	private static final Logger	log 			= Debug.getLog(SelectHost.class);

	/**
	 * Caps both how many saved keys are read at startup and how many are written back on OK, so
	 * only SavedHost0 through SavedHost4 are used.
	 */
	private static final int	MAX_SAVEDHOSTS	= 5;
	private static final String	SAVEHOSTKEY		= "SavedHost";

	private Vector<String>	hostList;
	private JComboBox	cbbHostList;
	private JButton 	btnOK;
	private JButton 	btnCancel;
	/**
	 * Set while the constructor fills the combo box; actionPerformed ignores button presses while
	 * it is true.
	 */
	private boolean 	ignoreSel;

	public String	hostName;

	/**
	 * Stays true unless OK is pressed, so any other way of closing the dialog reads as a cancel.
	 */
	public boolean	abort		= true;

	public SelectHost()
	{
		this.setModal(true);
		ignoreSel = true;

		JPanel pnlMain = new JPanel();
		this.getContentPane().add(pnlMain);

		JTextArea taMsg = new JTextArea(Console.getLocalString("SH_Msg"), 4, 30);
		taMsg.setOpaque(false);
		taMsg.setLineWrap(true);
		taMsg.setWrapStyleWord(true);
		taMsg.setEditable(false);

		hostList = new Vector<String>();
		hostList.add("New IP Address");
		// Reading stops at the first missing key, so saved hosts after a gap are not loaded.
		for (int i = 0; i < MAX_SAVEDHOSTS; i++)
		{
			String savedHost = Console.getSavedString(SAVEHOSTKEY + String.valueOf(i));
			if (savedHost == null)
				break;
			else
				hostList.add(savedHost);
		}

		cbbHostList = new JComboBox(hostList);
		cbbHostList.setEditable(true);
		cbbHostList.setSelectedIndex(0);
		ignoreSel = false;

		btnOK = new JButton(Console.getLocalString("OK"));
		btnCancel = new JButton(Console.getLocalString("CANCEL"));

		pnlMain.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.weightx = 1;
		c.weighty = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(10, 10, 5, 10);
		pnlMain.add(taMsg, c);

		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.weightx = 1;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(0, 30, 0, 30);
		pnlMain.add(cbbHostList, c);

		c.gridx = 0;
		c.gridy = 2;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1;
		c.weighty = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(20, 0, 15, 5);
		btnOK.setMinimumSize(new Dimension(80, 24));
		btnOK.setPreferredSize(new Dimension(80, 24));
		pnlMain.add(btnOK, c);

		c.gridx = 1;
		c.gridy = 2;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1;
		c.weighty = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(20, 5, 15, 0);
		btnCancel.setMinimumSize(new Dimension(80, 24));
		btnCancel.setPreferredSize(new Dimension(80, 24));
		pnlMain.add(btnCancel, c);

		btnOK.addActionListener(this);
		btnCancel.addActionListener(this);

		this.pack();
		// Centres the dialog on the screen; pack must run first so getWidth and getHeight return
		// the final size.
		this.setLocation((Console.getScrnSize().width - getWidth()) / 2, (Console.getScrnSize().height - getHeight()) / 2);
	}

	public void actionPerformed(ActionEvent e)
	{
		Object src = e.getSource();
		log.debug("SelectHost.actionPerformed: ID = " + e.getID() + ", event = " + e.toString() + ", source = " + src.getClass().getName());

		if (src instanceof JButton)
		{
			JButton btn = (JButton) src;
			log.debug("SelectHost.actionPerformed: " + btn.getText() + "  pressed");
			if (ignoreSel)
				return;

			if (btn == btnOK)
			{
				hostName = (String) cbbHostList.getSelectedItem();
				// Typed text that matches no entry gives index -1, which is mapped to 0, so in
				// that case the placeholder at index 0 is the entry removed.
				int ndx = cbbHostList.getSelectedIndex();
				if (ndx == -1)
					ndx = 0;
				hostList.removeElementAt(ndx);
				// For example, with the list [New IP Address, a, b], choosing b removes index 2
				// and inserts b, giving [b, New IP Address, a]; typing x removes index 0 and gives
				// [x, a, b].
				if (!hostList.contains(hostName))
					hostList.insertElementAt(hostName, 0);

				int saveCount = hostList.size();
				if (saveCount > MAX_SAVEDHOSTS)
					saveCount = MAX_SAVEDHOSTS;
				// Entries are written in list order, so the chosen host is stored under
				// SavedHost0.
				for (int i = 0; i < saveCount; i++)
					Console.setSavedValue(SAVEHOSTKEY + String.valueOf(i), hostList.elementAt(i));

				abort = false;
				this.dispose();
			}
			else if (btn == btnCancel)
				this.dispose();
		}
	}
}
