package com.renvirel.bulkupdate.view;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.utilities.gui.TlButton;
import com.renvirel.paconsole.utilities.gui.TlTextArea;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * The Equipment view of the bulk updater: the cards to work on, with address, version and source
 * ("PANMS" for cards handed over by the network console, "SCAN" for those of the updater's scan).
 * Selected rows can be removed.
 */
class EquipmentView extends JPanel
{
	private final RenviRelUpdater updater;
	private final EquipmentTableModel model;
	private final JTable table;

	/**
	 * @param updater the updater whose equipment is shown
	 */
	EquipmentView(RenviRelUpdater updater)
	{
		super(new BorderLayout(0, 8));
		this.updater = updater;
		setOpaque(false);
		model = new EquipmentTableModel(updater, false);
		table = new JTable(model);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// Sorting is on, so view row indexes differ from model row indexes.
		table.setAutoCreateRowSorter(true);

		JButton btnRemove = new TlButton(Console.getLocalString("Devc_AD_RemFromList"));
		btnRemove.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				removeSelected();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		buttons.setOpaque(false);
		buttons.add(btnRemove);

		TlTextArea head = new TlTextArea(Console.getLocalString("Bulk_EqpHead"));
		head.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
		add(head, BorderLayout.NORTH);
		add(new JScrollPane(table), BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
	}

	/**
	 * Takes the selected cards out of the equipment.
	 */
	private void removeSelected()
	{
		int[] selected = table.getSelectedRows();
		if (selected.length == 0)
			return;
		// Converted to model order, since getCards indexes the model's rows.
		for (int i = 0; i < selected.length; i++)
			selected[i] = table.convertRowIndexToModel(selected[i]);
		// Removal goes through the updater. This table refreshes when the updater tells its
		// listeners on the event thread.
		updater.removeEquipment(model.getCards(selected));
	}
}
