/*
 * Orders device list entries by model name using its natural compareTo order; when ascending is
 * false the operands are swapped so larger names come first.
 */
package com.renvirel.paconsole.model.sort;

import com.renvirel.paconsole.model.devicelist.ListTableEntry;

import java.util.Comparator;

public class CompareListTableEntriesByModelName implements Comparator<ListTableEntry>
{
	private final boolean ascending;

	public CompareListTableEntriesByModelName(boolean ascending)
	{
		this.ascending = ascending;
	}

	@Override
	public int compare(ListTableEntry obj1, ListTableEntry obj2)
	{
        if (ascending)
        {
        	return obj1.getModelName().compareTo(obj2.getModelName());
        }

        return obj2.getModelName().compareTo(obj1.getModelName());
	}
}
