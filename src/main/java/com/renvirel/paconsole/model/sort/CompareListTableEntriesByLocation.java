/*
 * Orders device list entries by location using the location value's compareTo; the ascending flag
 * chooses the operand order, so descending swaps the two entries instead of negating the result.
 */
package com.renvirel.paconsole.model.sort;

import com.renvirel.paconsole.model.devicelist.ListTableEntry;

import java.util.Comparator;

public class CompareListTableEntriesByLocation implements Comparator<ListTableEntry>
{
	private final boolean ascending;

	public CompareListTableEntriesByLocation(boolean ascending)
	{
		this.ascending = ascending;
	}

	@Override
	public int compare(ListTableEntry obj1, ListTableEntry obj2)
	{
        if (ascending)
        {
        	return obj1.getLocation().compareTo(obj2.getLocation());
        }
        
        return obj2.getLocation().compareTo(obj1.getLocation());
	}
}
