/*
 * Pairs a device record with two labels built from it: one shows its name with its icon on the
 * left, the other shows its display string.
 */
package com.renvirel.paconsole.view;

import com.renvirel.paconsole.model.DvcRecord;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

class TableEntry
{
	public DvcRecord	var;

	public JLabel		name;
	public JLabel		value;

	TableEntry(DvcRecord dvcRecord)
	{
		this.var = dvcRecord;

		name = new JLabel(dvcRecord.getName(), dvcRecord.getIcon(), SwingConstants.LEFT);
		value = new JLabel(dvcRecord.getDisplayString());
	}
}
