/*
 * Adds a firmware-file line to the card job view and turns it into the per-card job. The file is
 * read whole when the user starts, and the same bytes go to every selected card through the
 * updater's uploadFirmware, which first keeps the entered login and finds the card's web root.
 * Returning null from createTask stops the start before any card is marked waiting.
 */
package com.renvirel.bulkupdate.view;

import com.renvirel.bulkupdate.CardResult;
import com.renvirel.bulkupdate.EquipmentDataElement;
import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.paconsole.utilities.gui.TlButton;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
 * The Update view of the bulk updater: for the selected cards, their login and a firmware file;
 * the file is uploaded to each card, with a result per card.
 */
class CardUpdateView extends CardJobView
{
	private static final Logger log = Debug.getLog(CardUpdateView.class);

	private final JTextField tfFile = new JTextField(30);
	private JFileChooser chooser;

	/**
	 * @param updater the updater
	 */
	CardUpdateView(RenviRelUpdater updater)
	{
		super(updater, "Bulk_UpdHead", "Bulk_UpdStart", "Bulk_UpdDone");
		JButton btnBrowse = new TlButton(Console.getLocalString("Bulk_Browse"));
		btnBrowse.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				browse();
			}
		});
		JPanel fileLine = new JPanel(new BorderLayout(8, 0));
		fileLine.setOpaque(false);
		fileLine.add(tfFile, BorderLayout.CENTER);
		fileLine.add(btnBrowse, BorderLayout.EAST);
		// The field and its browse button share one input line, placed after the login lines
		// because the superclass constructor has already added those.
		addInput("Bulk_File", fileLine);
	}

	/**
	 * Lets the user pick the firmware file.
	 */
	private void browse()
	{
		// One chooser is kept and reused, so a second browse opens where the last one ended.
		if (chooser == null)
			chooser = new JFileChooser();
		// A typed path preselects that file in the chooser; cancelling leaves the field unchanged.
		if (!tfFile.getText().trim().isEmpty())
			chooser.setSelectedFile(new File(tfFile.getText().trim()));
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
			tfFile.setText(chooser.getSelectedFile().getPath());
	}

	/**
	 * Reads the firmware file (once, for all cards).
	 */
	@Override
	protected CardTask createTask()
	{
		String path = tfFile.getText().trim();
		if (path.isEmpty())
		{
			showError(Console.getLocalString("Bulk_NoFile"));
			tfFile.requestFocusInWindow();
			return null;
		}
		final byte[] image;
		try
		{
			// Read on the event thread, once for all cards; the worker thread only reuses these
			// bytes.
			image = Files.readAllBytes(new File(path).toPath());
		}
		catch (IOException e)
		{
			log.info("CardUpdateView: " + path + ": " + e);
			showError(String.format(Console.getLocalString("Bulk_FileError"), path));
			return null;
		}
		return new CardTask() {
			@Override
			public CardResult run(EquipmentDataElement card, String userName, String password)
			{
				return updater.uploadFirmware(card, userName, password, image);
			}
		};
	}
}
