package com.renvirel.util;

/**
 * Classifies the address text a user types for a device, trap receiver or scan target.
 * 
 * The forms follow the Devc_AD_* input help: a single address
 * [0,255].[0,255].[0,255].[0,255], a range of the last part written a.b.c.d-e (both ends
 * on the same a.b.c network, d not above e) and a network mask a.b.c.* standing for every
 * host of that segment. Anything else, host names included, is IP_TYPE_INVALID.
 */
public enum AddressType
{
	/** One dotted-quad address, every part in 0..255. */
	IP_TYPE_SINGLE,
	/** A range of the last part, a.b.c.d-e with d &lt;= e. */
	IP_TYPE_RANGE,
	/** A whole segment, a.b.c.* */
	IP_TYPE_MASK,
	/** Not an address in any of the forms above (e.g. a host name or an empty string). */
	IP_TYPE_INVALID;

	/**
	 * Returns the form of the given address text. Never throws; null gives IP_TYPE_INVALID.
	 */
	public static AddressType getIPType(String ip)
	{
		// Null is checked before anything else, so every later step can work on the text.
		if (ip == null)
		{
			return IP_TYPE_INVALID;
		}
		// split with limit -1 keeps empty trailing parts, so "1.2.3." is rejected
		String[] parts = ip.split("\\.", -1);
		if (parts.length != 4)
		{
			return IP_TYPE_INVALID;
		}
		// Only the last part may hold "*" or a range. The first three must be plain numbers, so
		// "1.*.3.4" is invalid.
		for (int i = 0; i < 3; i++)
		{
			if (partValue(parts[i]) < 0)
			{
				return IP_TYPE_INVALID;
			}
		}
		String last = parts[3];
		if (last.equals("*"))
		{
			return IP_TYPE_MASK;
		}
		int dash = last.indexOf('-');
		if (dash < 0)
		{
			return (partValue(last) < 0) ? IP_TYPE_INVALID : IP_TYPE_SINGLE;
		}
		int begin = partValue(last.substring(0, dash));
		int end = partValue(last.substring(dash + 1));
		if (begin < 0 || end < 0 || begin > end)
		{
			return IP_TYPE_INVALID;
		}
		return IP_TYPE_RANGE;
	}

	/**
	 * Value of one address part: 1 to 3 decimal digits, 0..255. Returns -1 for anything else.
	 */
	private static int partValue(String part)
	{
		int len = part.length();
		// The length limit also allows leading zeros, so "010" reads as 10 and "0010" is rejected.
		if (len < 1 || len > 3)
		{
			return -1;
		}
		int value = 0;
		for (int i = 0; i < len; i++)
		{
			char ch = part.charAt(i);
			if (ch < '0' || ch > '9')
			{
				return -1;
			}
			// At most three digits means value stays within 999, so it cannot overflow.
			value = value * 10 + (ch - '0');
		}
		return (value <= 255) ? value : -1;
	}
}
