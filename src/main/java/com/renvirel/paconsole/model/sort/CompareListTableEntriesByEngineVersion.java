/*
 * Orders device list entries by software version using that value's natural compareTo order; for
 * descending order the two operands are swapped rather than the result negated.
 */
package com.renvirel.paconsole.model.sort;

import com.renvirel.paconsole.model.devicelist.ListTableEntry;

import java.util.Comparator;

public class CompareListTableEntriesByEngineVersion implements Comparator<ListTableEntry>
{
	private final boolean ascending;

	public CompareListTableEntriesByEngineVersion(boolean ascending)
	{
		this.ascending = ascending;
	}

	@Override
	public int compare(ListTableEntry obj1, ListTableEntry obj2)
	{
        // Ascending compares the first entry to the second, so the smaller version sorts earlier.
        if (ascending)
        {
        	return obj1.getSoftwareVersion().compareTo(obj2.getSoftwareVersion());
        }
        
        return obj2.getSoftwareVersion().compareTo(obj1.getSoftwareVersion());
	}
}
