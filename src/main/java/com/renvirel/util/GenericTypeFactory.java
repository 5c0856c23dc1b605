package com.renvirel.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Factory for generic collections, so callers need not repeat the type arguments.
 */
public class GenericTypeFactory
{
	/**
	 * Only static factory methods; no instances.
	 */
	private GenericTypeFactory()
	{
	}

	/**
	 * Returns a new synchronized hash map sized for the expected number of entries. Null keys
	 * and null values are allowed (unlike a ConcurrentHashMap); iteration over it must still be
	 * synchronized on the map by the caller.
	 */
	public static <K, V> Map<K, V> newMap(int expectedSize)
	{
		// HashMap resizes past 0.75 of its capacity, so size the table for expectedSize entries
		int capacity = Math.max(16, (int) (expectedSize / 0.75f) + 1);
		// Example: expectedSize 100 gives capacity 134, which holds 100 entries without a resize.
		// Zero or a negative size gives 16.
		return Collections.synchronizedMap(new HashMap<K, V>(capacity));
	}
}
