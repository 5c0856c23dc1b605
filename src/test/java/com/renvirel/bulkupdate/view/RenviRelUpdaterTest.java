package com.renvirel.bulkupdate.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.renvirel.bulkupdate.CardResult;
import com.renvirel.bulkupdate.EquipmentDataElement;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;

public class RenviRelUpdaterTest
{
	private final RenviRelUpdater updater = RenviRelUpdater.get(null);
	private final List<HttpServer> servers = new ArrayList<>();

	@After
	public void tearDown()
	{
		updater.removeEquipment(updater.getEquipment());
		servers.forEach(s -> s.stop(0));
	}

	private static EquipmentDataElement card(int last, String version, String user, String password, String source)
			throws Exception
	{
		return new EquipmentDataElement(InetAddress.getByAddress(new byte[] { 127, 0, 1, (byte) last }), version, user,
				password, source);
	}

	/** A card's web side on 127.0.0.1: with the login "admin:pw" it records the body and answers 200, else 401. */
	private URL cardWeb(String pw, List<byte[]> received) throws Exception
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String expected = "Basic " + Base64.getEncoder().encodeToString(("admin:" + pw).getBytes(StandardCharsets.UTF_8));
		server.createContext("/", exchange -> {
			byte[] body = exchange.getRequestBody().readAllBytes();
			boolean ok = expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))
					&& "POST".equals(exchange.getRequestMethod());
			if (ok)
				received.add(body);
			exchange.sendResponseHeaders(ok ? 200 : 401, -1);
			exchange.close();
		});
		server.start();
		servers.add(server);
		return new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/");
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
		List<byte[]> takenA = new ArrayList<>();
		List<byte[]> takenB = new ArrayList<>();
		URL webA = cardWeb("pw", takenA);
		URL webB = cardWeb("other", takenB);
		EquipmentDataElement a = card(2, "1.0", "admin", "pw", "PANMS");
		EquipmentDataElement b = card(3, "1.0", "admin", "pw", "PANMS");
		updater.mergeEquipmentSet(Set.of(a, b));

		assertEquals(CardResult.Outcome.DONE, updater.changePassword(a, webA, "new").getOutcome());
		assertEquals(CardResult.Outcome.BAD_LOGIN, updater.changePassword(b, webB, "new").getOutcome());
		assertEquals("new", new String(takenA.get(0), StandardCharsets.UTF_8));
		assertEquals(0, takenB.size());
		assertEquals("new", updater.getCard(a.getAddress()).getPassword());
		assertEquals("pw", updater.getCard(b.getAddress()).getPassword());
	}

	@Test
	public void firmwareImageReachesTheCardByteForByte() throws Exception
	{
		List<byte[]> taken = new ArrayList<>();
		byte[] image = { 0, 1, 2, (byte) 0xff, 10, 13 };
		CardResult result = updater.uploadFirmware(card(2, "1.0", "admin", "pw", "PANMS"), cardWeb("pw", taken), image);
		assertEquals(CardResult.Outcome.DONE, result.getOutcome());
		assertArrayEquals(image, taken.get(0));
	}
}
