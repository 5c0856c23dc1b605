/*
 * Tests the updater's merging of equipment sets and its parsing of a comma-separated community
 * list. The updater comes from the static get, so tearDown removes all its equipment after each
 * test to keep the tests apart.
 */
package com.renvirel.bulkupdate.view;

import static org.junit.Assert.assertEquals;

import com.renvirel.bulkupdate.EquipmentDataElement;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;

public class RenviRelUpdaterTest
{
	private final RenviRelUpdater updater = RenviRelUpdater.get(null);

	@After
	public void tearDown()
	{
		updater.removeEquipment(updater.getEquipment());
	}

	private static EquipmentDataElement card(int last, String version, String user, String password, String source)
			throws Exception
	{
		return new EquipmentDataElement(InetAddress.getByAddress(new byte[] { 127, 0, 1, (byte) last }), version, user,
				password, source);
	}

	@Test
	public void mergingKeepsEachAddressOnceWithTheLatestDataAndTheKeptLogin() throws Exception
	{
		// The first merge brings the login for address .2. The second brings a newer version and
		// source with an empty login for .2, plus a new address .3.
		updater.mergeEquipmentSet(Set.of(card(2, "1.0", "admin", "pw", "PANMS")));
		updater.mergeEquipmentSet(Set.of(card(2, "2.0", "", "", "SCAN"), card(3, "1.0", "", "", "SCAN")));
		List<EquipmentDataElement> held = updater.getEquipment();
		assertEquals(2, held.size());
		EquipmentDataElement first = held.get(0);
		assertEquals(Arrays.asList("2.0", "admin", "pw", "SCAN"),
				Arrays.asList(first.getSoftwareVersion(), first.getUserName(), first.getPassword(), first.getSource()));
	}

	@Test
	public void communityListSkipsEmptyAndRepeatedEntries()
	{
		// Empty entries are dropped and the repeated "public" is kept once, in first-seen order.
		// Null gives an empty list.
		assertEquals(Arrays.asList("public", "private"), RenviRelUpdater.parseCommunities("public,,private,public"));
		assertEquals(0, RenviRelUpdater.parseCommunities(null).size());
	}
}
