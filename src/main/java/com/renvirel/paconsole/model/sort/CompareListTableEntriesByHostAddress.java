/*
 * Orders device list entries by IP address, placing "localhost" ahead of every other address and
 * comparing dotted addresses part by part as numbers; descending order negates the result.
 */
package com.renvirel.paconsole.model.sort;

import com.renvirel.paconsole.model.devicelist.ListTableEntry;

import java.util.Comparator;
import java.util.StringTokenizer;

public class CompareListTableEntriesByHostAddress implements Comparator<ListTableEntry>
{
	private final boolean ascending;

	public CompareListTableEntriesByHostAddress(boolean ascending)
	{
		this.ascending = ascending;
	}

	@Override
	public int compare(ListTableEntry obj1, ListTableEntry obj2)
	{
        int result = 0;
        // Two "localhost" entries compare as equal.
        if ("localhost".equals(obj1.getIpAddress()))
        {
            result = "localhost".equals(obj2.getIpAddress()) ? 0 : -1;
        }
        else if ("localhost".equals(obj2.getIpAddress()))
        {
            result = 1;
        }
        else
        {
            StringTokenizer st1 = new StringTokenizer(obj1.getIpAddress(), ".");
            StringTokenizer st2 = new StringTokenizer(obj2.getIpAddress(), ".");

            // The first differing part decides; if every part matches, result stays 0.
            while (st1.hasMoreTokens())
            {
                int byte1 = Integer.parseInt(st1.nextToken());
                int byte2 = Integer.parseInt(st2.nextToken());
                if (byte1 != byte2)
                {
                    if (byte1 > byte2)
                    {
                        result = 1;
                    }
                    if (byte1 < byte2)
                    {
                        result = -1;
                    }
                    break;
                }
            }
        }
        
        if (!ascending)
        {
        	result = -result;
        }
        
        return result;
	}
}
