/*
 * Orders device list entries by engine type using that value's natural compareTo order, and flips
 * the sign of the result when the comparator was built for descending order.
 */
package com.renvirel.paconsole.model.sort;

import com.renvirel.paconsole.model.devicelist.ListTableEntry;

import java.util.Comparator;

public class CompareListTableEntriesByEngineType implements Comparator<ListTableEntry>
{
	/**
	 * True keeps the natural order; false negates each comparison.
	 */
	private final boolean ascending;

	public CompareListTableEntriesByEngineType(boolean ascending)
	{
		this.ascending = ascending;
	}

	@Override
	public int compare(ListTableEntry obj1, ListTableEntry obj2)
	{
        int result = obj1.getEngineType().compareTo(obj2.getEngineType());
        
        if (!ascending)
        {
        	result = -result;
        }
        
        return result;
	}
}
