package com.renvirel.bulkupdate.view;

import static org.junit.Assert.assertEquals;

import com.renvirel.bulkupdate.CardResult;
import com.renvirel.bulkupdate.EquipmentDataElement;

import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;

import standin.CardWeb;

public class RenviRelUpdaterTest
{
	private final RenviRelUpdater updater = RenviRelUpdater.get(null);
	private final List<CardWeb> servers = new ArrayList<>();

	@After
	public void tearDown()
	{
		updater.removeEquipment(updater.getEquipment());
		servers.forEach(CardWeb::stop);
	}

	private static EquipmentDataElement card(int last, String version, String user, String password, String source)
			throws Exception
	{
		return new EquipmentDataElement(InetAddress.getByAddress(new byte[] { 127, 0, 1, (byte) last }), version, user,
				password, source);
	}

	/** A card stand-in's web side on 127.0.0.1 (login admin/admin). */
	private CardWeb cardWeb() throws Exception
	{
		CardWeb web = new CardWeb("127.0.0.1", 0, false);
		servers.add(web);
		return web;
	}

	private static URL root(CardWeb web) throws Exception
	{
		return new URL("http://127.0.0.1:" + web.getPort() + "/");
	}

	@Test
	public void mergingKeepsEachAddressOnceWithTheLatestDataAndTheKeptLogin() throws Exception
	{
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
		assertEquals(Arrays.asList("public", "private"), RenviRelUpdater.parseCommunities("public,,private,public"));
		assertEquals(0, RenviRelUpdater.parseCommunities(null).size());
	}

	@Test
	public void eachCardGetsItsOwnResultWhenOneRefusesTheLogin() throws Exception
	{
		CardWeb webA = cardWeb();
		CardWeb webB = cardWeb();
		EquipmentDataElement a = card(2, "1.0", "admin", "admin", "PANMS");
		EquipmentDataElement b = card(3, "1.0", "admin", "pw", "PANMS");
		updater.mergeEquipmentSet(Set.of(a, b));

		assertEquals(CardResult.Outcome.DONE, updater.changePassword(a, root(webA), "new").getOutcome());
		assertEquals(CardResult.Outcome.BAD_LOGIN, updater.changePassword(b, root(webB), "new").getOutcome());
		assertEquals(Arrays.asList("new", "admin"), Arrays.asList(webA.getPassword(), webB.getPassword()));
		assertEquals("new", updater.getCard(a.getAddress()).getPassword());
		assertEquals("pw", updater.getCard(b.getAddress()).getPassword());
	}
}
