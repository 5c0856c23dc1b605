/*
 * Checks that two equipment records with the same address but different version, login and source
 * are equal and share a hash code, so a set keeps one record per address.
 */
package com.renvirel.bulkupdate;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;

import org.junit.Test;

public class EquipmentDataElementTest
{
	private static InetAddress addr(int a, int b, int c, int d) throws Exception
	{
		return InetAddress.getByAddress(new byte[] { (byte) a, (byte) b, (byte) c, (byte) d });
	}

	@Test
	public void equalityAndHashFollowTheAddressOnly() throws Exception
	{
		EquipmentDataElement a = new EquipmentDataElement(addr(127, 0, 0, 2), "1.0", "", "", "PANMS");
		EquipmentDataElement b = new EquipmentDataElement(addr(127, 0, 0, 2), "2.0", "admin", "pw", "SCAN");
		assertEquals(a, b);
		assertEquals(a.hashCode(), b.hashCode());
	}
}
