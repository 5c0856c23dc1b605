/*
 * Orders device list entries by host name with String.compareTo, which is case-sensitive;
 * descending order swaps the operands.
 */
package com.renvirel.paconsole.model.sort;

import com.renvirel.paconsole.model.devicelist.ListTableEntry;

import java.util.Comparator;

public class CompareListTableEntriesByHostName implements Comparator<ListTableEntry>
{
	private final boolean ascending;

	public CompareListTableEntriesByHostName(boolean ascending)
	{
		this.ascending = ascending;
	}

	@Override
	public int compare(ListTableEntry obj1, ListTableEntry obj2)
	{
        String name1 = obj1.getHostName();
        String name2 = obj2.getHostName();
        
        // A null host name is treated as the empty string, so it sorts before any non-empty name
        // when ascending and after them when descending.
        if (name1 == null)
        {
        	name1 = "";
        }
        
        if (name2 == null)
        {
        	name2 = "";
        }
        
        if (ascending)
        {
        	return name1.compareTo(name2);
        }
        
        return name2.compareTo(name1);
	}
}
