package com.renvirel.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A Java runtime version, as in the java.version system property, that can be compared with
 * another.
 * 
 * Both numbering schemes are read: the old "1.major.minor_update" ("1.6.0_00") and the new
 * "major.minor.security" ("17.0.21", "21", "17-ea", "11.0.2+9"). A leading "1." is dropped, so
 * "1.6.0_00" compares as 6.0.0 and is older than 17. The text is split on '.', '_', '+' and
 * '-'; each part counts by its leading digits (none gives 0), and missing parts count as 0.
 * Parsing never throws.
 */
public class JvmVersion
{
	/** The numeric parts, most significant first. */
	private final int[] parts;

	public JvmVersion(String version)
	{
		String text = (version == null) ? "" : version.trim();
		// The length check keeps "1." itself whole. "1.8.0_40" becomes "8.0_40", giving parts 8,
		// 0, 40.
		if (text.startsWith("1.") && text.length() > 2)
		{
			text = text.substring(2);
		}
		// Example: "11.0.2+9" splits into 11, 0, 2, 9. "17-ea" gives 17 and then 0, because "ea"
		// has no digits.
		String[] fields = text.split("[._+-]");
		List<Integer> values = new ArrayList<Integer>(fields.length);
		for (String field : fields)
		{
			values.add(leadingNumber(field));
		}
		parts = new int[values.size()];
		for (int i = 0; i < parts.length; i++)
		{
			parts[i] = values.get(i);
		}
	}

	/**
	 * Returns true if this version is strictly newer than the other one.
	 */
	public boolean isNewer(JvmVersion other)
	{
		// The shorter version is padded with zeros, so "17" and "17.0.0" are equal and neither is
		// newer.
		int len = Math.max(parts.length, other.parts.length);
		for (int i = 0; i < len; i++)
		{
			int mine = (i < parts.length) ? parts[i] : 0;
			int theirs = (i < other.parts.length) ? other.parts[i] : 0;
			if (mine != theirs)
			{
				return mine > theirs;
			}
		}
		return false;
	}

	/**
	 * The value of the leading decimal digits of a part, 0 if it has none. Overlong digit runs
	 * are capped at Integer.MAX_VALUE.
	 */
	private static int leadingNumber(String field)
	{
		long value = 0;
		for (int i = 0; i < field.length(); i++)
		{
			char ch = field.charAt(i);
			if (ch < '0' || ch > '9')
			{
				break;
			}
			// The value is capped at each step, so a long run of digits stays within int range
			// instead of wrapping.
			value = Math.min(Integer.MAX_VALUE, value * 10 + (ch - '0'));
		}
		return (int) value;
	}
}
