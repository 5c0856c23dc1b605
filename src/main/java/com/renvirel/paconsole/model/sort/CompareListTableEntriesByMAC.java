/*
 * Orders device list entries by MAC address through the address value's own compareTo, with the
 * ascending flag deciding which entry is compared against the other.
 */
package com.renvirel.paconsole.model.sort;

import com.renvirel.paconsole.model.devicelist.ListTableEntry;

import java.util.Comparator;

public class CompareListTableEntriesByMAC implements Comparator<ListTableEntry>
{
	private final boolean ascending;

	public CompareListTableEntriesByMAC(boolean ascending)
	{
		this.ascending = ascending;
	}

	@Override
	public int compare(ListTableEntry obj1, ListTableEntry obj2)
	{
        if (ascending)
        {
        	return obj1.getMacAddr().compareTo(obj2.getMacAddr());
        }
        
        return obj2.getMacAddr().compareTo(obj1.getMacAddr());
	}
}
