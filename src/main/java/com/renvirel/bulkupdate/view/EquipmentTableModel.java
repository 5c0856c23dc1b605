package com.renvirel.bulkupdate.view;

import com.renvirel.bulkupdate.EquipmentDataElement;
import com.renvirel.paconsole.console.Console;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

/**
 * The updater's equipment as a table: address, version, and either the source (Equipment view)
 * or the result of the last job on the card (Password and Card update views). It follows the
 * updater's changes; use it on the event thread only.
 */
class EquipmentTableModel extends AbstractTableModel implements ChangeListener
{
	private final RenviRelUpdater updater;
	/** True: the third column is the job result; false: the source. */
	private final boolean withResults;
	private final String[] columns;
	/**
	 * This list is replaced, never changed in place: getEquipment returns a fresh copy on every
	 * change.
	 */
	private List<EquipmentDataElement> rows;
	/** Result text per card, for the result column. */
	private final Map<InetAddress, String> results = new HashMap<InetAddress, String>();

	/**
	 * @param updater the updater whose equipment is shown
	 * @param withResults true for a result column, false for a source column
	 */
	EquipmentTableModel(RenviRelUpdater updater, boolean withResults)
	{
		this.updater = updater;
		this.withResults = withResults;
		columns = new String[] { Console.getLocalString("Bulk_ColAddress"), Console.getLocalString("Bulk_ColVersion"),
				Console.getLocalString(withResults ? "Bulk_ColResult" : "Bulk_ColSource") };
		rows = updater.getEquipment();
		// Change events arrive on the event thread, which keeps rows and the table in step.
		updater.addChangeListener(this);
	}

	/**
	 * The equipment has changed: show it anew.
	 */
	@Override
	public void stateChanged(ChangeEvent e)
	{
		rows = updater.getEquipment();
		fireTableDataChanged();
	}

	/**
	 * @param rowIndexes indexes of table rows (model order)
	 * @return the cards of these rows
	 */
	List<EquipmentDataElement> getCards(int[] rowIndexes)
	{
		List<EquipmentDataElement> cards = new ArrayList<EquipmentDataElement>(rowIndexes.length);
		for (int row : rowIndexes)
			cards.add(rows.get(row));
		return cards;
	}

	/**
	 * Shows a result for a card (if it is still listed).
	 * @param address the card
	 * @param result text for the result column
	 */
	void setResult(InetAddress address, String result)
	{
		// The result is stored even if no row has this address yet. It shows if the card is listed
		// again before the next clearResults.
		results.put(address, result);
		for (int i = 0; i < rows.size(); i++)
		{
			if (rows.get(i).getAddress().equals(address))
				fireTableCellUpdated(i, 2);
		}
	}

	/**
	 * Empties the result column.
	 */
	void clearResults()
	{
		results.clear();
		// With no rows there is nothing to repaint, and the range would end at -1.
		if (!rows.isEmpty())
			fireTableRowsUpdated(0, rows.size() - 1);
	}

	@Override
	public int getRowCount()
	{
		return rows.size();
	}

	@Override
	public int getColumnCount()
	{
		return columns.length;
	}

	@Override
	public String getColumnName(int column)
	{
		return columns[column];
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		EquipmentDataElement card = rows.get(row);
		switch (column)
		{
		case 0:
			return card.getAddress().getHostAddress();
		case 1:
			return card.getSoftwareVersion();
		default:
			if (!withResults)
				return card.getSource();
			String result = results.get(card.getAddress());
			// A card with no result yet shows an empty cell.
			return result == null ? "" : result;
		}
	}
}
