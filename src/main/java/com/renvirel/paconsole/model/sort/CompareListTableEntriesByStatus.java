/*
 * Orders device list entries by alarm status so that Normal entries sort after all others when
 * ascending, while non-Normal statuses follow the natural order of AlarmStatus; descending negates
 * the whole result.
 */
package com.renvirel.paconsole.model.sort;

import com.renvirel.paconsole.model.devicelist.ListTableEntry;
import com.renvirel.paconsole.model.pams.alarmstable.AlarmStatus;

import java.util.Comparator;

public class CompareListTableEntriesByStatus implements Comparator<ListTableEntry>
{
	private final boolean ascending;

	public CompareListTableEntriesByStatus(boolean ascending)
	{
		this.ascending = ascending;
	}

	@Override
	public int compare(ListTableEntry obj1, ListTableEntry obj2)
	{
        int result;
        
        AlarmStatus s1 = obj1.getStatus();
        AlarmStatus s2 = obj2.getStatus();
        // When both statuses are Normal neither of the first two branches applies, so
        // two Normal entries compare as equal.
        if (s1 == AlarmStatus.Normal && s2 != AlarmStatus.Normal)
        {
            result = 1;
        }
        else if (s2 == AlarmStatus.Normal && s1 != AlarmStatus.Normal)
        {
            result = -1;
        }
        else
        {
            result = s1.compareTo(s2);
        }
        
        if (!ascending)
        {
        	result = -result;
        }
        
        return result;
	}
}
