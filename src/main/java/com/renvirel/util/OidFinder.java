package com.renvirel.util;

import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.renvirel.paconsole.utilities.Debug;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

import uk.co.westhawk.snmp.stack.AsnObjectId;

/**
 * Turns numeric OIDs into readable names for log messages.
 * 
 * The names are those of the OID constants in OidDefinitions (the AsnObjectId and String
 * fields). An OID is shown as the name of its longest known prefix, cut at a dot, followed by
 * the remaining arcs: "1.3.6.1.4.1.850.10.1.1.0" becomes "tlEngineOnline.0".
 */
public class OidFinder
{
	private static final Logger log = Debug.getLog(OidFinder.class);

	private OidFinder()
	{
	}

	/** Name table, built on first use (class holder idiom). */
	private static class Names
	{
		/**
		 * The JVM initializes the nested class lazily and only once, on first use, even across
		 * threads, so build() runs a single time.
		 */
		static final Map<String, String> BY_OID = build();
	}

	/**
	 * Returns the readable form of a numeric OID, or the input itself when no prefix of it is
	 * known (or it is null). Never throws.
	 */
	public static String decodeOID(String numericOid)
	{
		if (numericOid == null)
		{
			return null;
		}
		Map<String, String> names = Names.BY_OID;
		String prefix = numericOid;
		while (true)
		{
			String name = names.get(prefix);
			if (name != null)
			{
				// The remainder starts with its dot, giving "tlEngineOnline" plus ".0".
				return name + numericOid.substring(prefix.length());
			}
			int dot = prefix.lastIndexOf('.');
			// A dot at index 0 or no dot at all means no shorter prefix is left to try. The full
			// OID itself was tried first.
			if (dot <= 0)
			{
				return numericOid;
			}
			prefix = prefix.substring(0, dot);
		}
	}

	/**
	 * Collects the OID constants of OidDefinitions, keyed by their dotted value. Where two
	 * constants share a value the first one found keeps it. If the constants cannot be read the
	 * table stays empty and every OID is shown as given.
	 */
	private static Map<String, String> build()
	{
		Map<String, String> map = new HashMap<String, String>(512);
		try
		{
			for (Field field : OidDefinitions.class.getFields())
			{
				// field.get(null) works only for static fields.
				if (!Modifier.isStatic(field.getModifiers()))
				{
					continue;
				}
				Object value = field.get(null);
				String oid = null;
				if (value instanceof AsnObjectId)
				{
					oid = ((AsnObjectId) value).getValue();
				}
				else if (value instanceof String)
				{
					oid = (String) value;
				}
				// Class.getFields returns fields in no set order, so which of two equal-valued
				// names wins is not fixed.
				if (oid != null && !map.containsKey(oid))
				{
					map.put(oid, field.getName());
				}
			}
		}
		catch (IllegalAccessException | RuntimeException | LinkageError e)
		{
			log.error("OidFinder: cannot read OidDefinitions: " + e);
		}
		return map;
	}
}
