package com.renvirel.bulkupdate.view;

import com.renvirel.bulkupdate.BulkSnmpScanner;
import com.renvirel.bulkupdate.CardResult;
import com.renvirel.bulkupdate.CardWebClient;
import com.renvirel.bulkupdate.EquipmentDataElement;
import com.renvirel.bulkupdate.ScanProgressListener;
import com.renvirel.bulkupdate.model.ScanModel;
import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.model.VarKey;
import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.renvirel.paconsole.model.pams.EngineType;
import com.renvirel.paconsole.model.snmp.Snmp;
import com.renvirel.paconsole.utilities.Debug;

import java.awt.Component;
import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeoutException;

import javax.swing.DefaultListModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

import uk.co.westhawk.snmp.pdu.BlockPdu;
import uk.co.westhawk.snmp.stack.AsnInteger;
import uk.co.westhawk.snmp.stack.AsnObjectId;
import uk.co.westhawk.snmp.stack.AsnOctets;
import uk.co.westhawk.snmp.stack.PduException;
import uk.co.westhawk.snmp.stack.SnmpContext;
import uk.co.westhawk.snmp.stack.varbind;

/**
 * The SNMP web card bulk updater: the equipment (cards) to work on, the community strings to
 * reach them with, the work on each card, and the four views of the bulk-update console.
 * 
 * <p>There is one instance per process. The network console fills it when it hands cards over
 * (ListView.spawnBulkUpdateConsole), and the modules of the bulk-update child console then get
 * the same instance, so they see the handed-over cards. The hand-over runs off the event thread,
 * so the state is guarded by this object's lock.</p>
 * 
 * <p>Views (each getter returns the same component on every call; call them on the event
 * thread): Scan (stand-alone console only) runs the engine's discovery and takes the web cards of
 * the engine's remote-device table into the equipment; Equipment lists the equipment and removes
 * cards from it; Password changes the password of the selected cards; Card update uploads a
 * firmware image to the selected cards.</p>
 * 
 * <p>Each card is reached over SNMP v1 on port {@value #CARD_SNMP_PORT} with the held
 * communities, tried in turn (the one that answered is remembered for the card), to find its web
 * port (see {@link #findWebRoot(InetAddress)}); the password and the firmware then go over HTTP(S)
 * to that port as {@link CardWebClient} describes, with the login held in the card's element.</p>
 */
public class RenviRelUpdater
{
	private static final Logger log = Debug.getLog(RenviRelUpdater.class);

	/** Source of the equipment found by the updater's own scan. */
	public static final String SOURCE_SCAN = "SCAN";
	/** The cards' SNMP port. */
	public static final int CARD_SNMP_PORT = 161;
	/** Bit of tlEngineAttributesSupported telling that the card serves HTTPS. */
	private static final int ATTRIBUTE_HTTPS = 0x02;

	/** The process-wide instance, created by the first get(). */
	private static RenviRelUpdater instance;

	/** The equipment to work on, by address, in the order they arrived. */
	private final Map<InetAddress, EquipmentDataElement> equipment = new LinkedHashMap<InetAddress, EquipmentDataElement>();

	/**
	 * Candidate community strings, in the order given. Until the equipment carries its own
	 * community, each card is tried with these in turn.
	 */
	private final List<String> communities = new ArrayList<String>();

	/** The community that last answered, per card. */
	private final Map<InetAddress, String> cardCommunities = new HashMap<InetAddress, String>();

	/** Told on the event thread whenever cards join or leave the equipment. */
	private final List<ChangeListener> listeners = new CopyOnWriteArrayList<ChangeListener>();

	/** The views, created on first use. */
	private Component scanView;
	private Component equipmentView;
	private Component passwordView;
	private Component cardUpdateView;

	/**
	 * Only get() creates an instance.
	 */
	private RenviRelUpdater()
	{
		log.debug("RenviRelUpdater created");
	}

	/**
	 * Returns the process-wide updater, creating it on the first call. Every console, parent or
	 * child, gets the same instance.
	 * 
	 * @param console the calling console
	 * @return the updater
	 */
	public static synchronized RenviRelUpdater get(Console console)
	{
		// static synchronized, so two consoles calling at the same time still share one instance.
		// The console argument does not choose the instance.
		if (instance == null)
			instance = new RenviRelUpdater();
		return instance;
	}

	// ---------------------------------------------------------------------------------------------
	// Equipment and communities
	// ---------------------------------------------------------------------------------------------

	/**
	 * Adds the given equipment. An element whose address is already held replaces the held one
	 * in its place, since it carries the latest information about that card; each address is kept
	 * once. A new element with neither user name nor password keeps the login of the held one.
	 * 
	 * @param cards the equipment to add
	 */
	public void mergeEquipmentSet(Set<EquipmentDataElement> cards)
	{
		// The lock covers only the map. fireChanged runs after it is released and only posts to
		// the event thread.
		synchronized (this)
		{
			for (EquipmentDataElement card : cards)
			{
				EquipmentDataElement held = equipment.get(card.getAddress());
				// The held login is kept only when both the new user name and the new password are
				// null or empty. A scan's cards carry "" and "", so they keep logins already
				// entered.
				if (held != null && isEmpty(card.getUserName()) && isEmpty(card.getPassword()))
					card = new EquipmentDataElement(card.getAddress(), card.getSoftwareVersion(),
							held.getUserName(), held.getPassword(), card.getSource());
				// A put on an address already held keeps that entry's place in the LinkedHashMap.
				// A new address goes to the end.
				equipment.put(card.getAddress(), card);
			}
			log.debug("RenviRelUpdater.mergeEquipmentSet: " + cards.size() + " merged, " + equipment.size() + " held");
		}
		// Listeners are told even if nothing changed, for example for an empty set.
		fireChanged();
	}

	/**
	 * Takes cards out of the equipment.
	 * @param cards the cards to remove (matched by address)
	 */
	public void removeEquipment(Collection<EquipmentDataElement> cards)
	{
		synchronized (this)
		{
			for (EquipmentDataElement card : cards)
				equipment.remove(card.getAddress());
			log.debug("RenviRelUpdater.removeEquipment: " + cards.size() + " removed, " + equipment.size() + " held");
		}
		fireChanged();
	}

	/**
	 * @return the equipment, in the order it arrived (a copy)
	 */
	public synchronized List<EquipmentDataElement> getEquipment()
	{
		return new ArrayList<EquipmentDataElement>(equipment.values());
	}

	/**
	 * @param address a card's address
	 * @return the held element of that card, null if it is not in the equipment
	 */
	public synchronized EquipmentDataElement getCard(InetAddress address)
	{
		return equipment.get(address);
	}

	/**
	 * Keeps a login for a card: the held element is replaced by one with this user name and
	 * password. Listeners are not told (the views do not show the login).
	 * 
	 * @param card the card
	 * @param userName user name of the card's web interface
	 * @param password password of the card's web interface
	 * @return the element with the login (held, unless the card has left the equipment)
	 */
	public synchronized EquipmentDataElement setLogin(EquipmentDataElement card, String userName, String password)
	{
		EquipmentDataElement withLogin = new EquipmentDataElement(card.getAddress(), card.getSoftwareVersion(),
				userName, password, card.getSource());
		// A card that has left the equipment is not put back. The returned element still carries
		// the login for the job in progress.
		if (equipment.containsKey(card.getAddress()))
			equipment.put(card.getAddress(), withLogin);
		return withLogin;
	}

	/**
	 * Sets the candidate community strings from the network console's scan communities
	 * (tlEngIpAutoDiscoverCommunityTable), a comma-separated list, as
	 * {@link #parseCommunities(String)} reads it.
	 * 
	 * @param commStr comma-separated community strings
	 */
	public synchronized void setCommStrFromPANMS(String commStr)
	{
		// Replaces every candidate, including any added by an earlier scan.
		communities.clear();
		communities.addAll(parseCommunities(commStr));
		log.debug("RenviRelUpdater.setCommStrFromPANMS: " + communities.size() + " communities");
	}

	/**
	 * Reads a comma-separated community list. Empty entries are skipped, and a community given
	 * twice is kept once; null gives an empty list.
	 * 
	 * @param commStr comma-separated community strings
	 * @return the communities, in the order given
	 */
	public static List<String> parseCommunities(String commStr)
	{
		List<String> list = new ArrayList<String>();
		if (commStr != null)
		{
			// Entries are not trimmed, so " public" and "public" are different communities. For
			// example, "public,,private,public" gives [public, private].
			for (String community : commStr.split(","))
			{
				if (!community.isEmpty() && !list.contains(community))
					list.add(community);
			}
		}
		return list;
	}

	/**
	 * Adds candidate communities (those of a scan) after the held ones; held ones are not repeated.
	 * @param added the communities
	 */
	public synchronized void addCommunities(Collection<String> added)
	{
		for (String community : added)
		{
			// Empty strings are skipped here as in parseCommunities.
			if (!community.isEmpty() && !communities.contains(community))
				communities.add(community);
		}
	}

	/**
	 * @return the candidate communities, in the order they are tried (a copy)
	 */
	public synchronized List<String> getCommunities()
	{
		return new ArrayList<String>(communities);
	}

	/**
	 * @param listener told on the event thread whenever cards join or leave the equipment
	 */
	public void addChangeListener(ChangeListener listener)
	{
		listeners.add(listener);
	}

	private void fireChanged()
	{
		// Listeners always run on the event thread, even when the change came from another thread,
		// such as the console's hand-over or a scan.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run()
			{
				ChangeEvent event = new ChangeEvent(RenviRelUpdater.this);
				for (ChangeListener listener : listeners)
					listener.stateChanged(event);
			}
		});
	}

	private static boolean isEmpty(String text)
	{
		return text == null || text.isEmpty();
	}

	// ---------------------------------------------------------------------------------------------
	// Work on the cards (blocking: never on the event thread)
	// ---------------------------------------------------------------------------------------------

	/**
	 * Finds a card's web root over SNMP v1 on port {@value #CARD_SNMP_PORT}, as the network
	 * console does before it opens a card in the browser: tlEngineAttributesSupported.0 with bit
	 * 0x02 set means HTTPS on tlEngineAttributesHttpsPort.0, else HTTP on
	 * tlEngineAttributesHttpPort.0; without a port value the scheme's default port is used, and a
	 * card that answers under none of the communities is taken as plain HTTP on the default port.
	 * The card's own SNMP context is destroyed afterwards.
	 * 
	 * @param address the card's address
	 * @return e.g. "https://127.0.0.2:8443/"
	 */
	public URL findWebRoot(InetAddress address)
	{
		String host = address.getHostAddress();
		// Works on a copy, so reordering it leaves the held candidates untouched.
		List<String> tries = getCommunities();
		synchronized (this)
		{
			String known = cardCommunities.get(address);
			if (known != null)
			{
				// The community that last answered is tried first. With held [a, b, c] and c
				// remembered, the order is [c, a, b]. A remembered community is tried first even
				// if it is no longer held.
				tries.remove(known);
				tries.add(0, known);
			}
		}
		String scheme = "http";
		// For URL, -1 means the scheme's default port.
		int port = -1;
		SnmpContext context = null;
		try
		{
			context = new SnmpContext(host, CARD_SNMP_PORT, "Standard");
			for (String community : tries)
			{
				context.setCommunity(community);
				// No INTEGER answer moves on to the next community.
				Integer attributes = getInt(context, OidDefinitions.tlEngineAttributesSupported);
				if (attributes == null)
					continue;
				synchronized (this)
				{
					// The community is remembered as soon as it answers the attributes, even if
					// the port read then fails.
					cardCommunities.put(address, community);
				}
				// Attributes 3 set bit 0x02, giving HTTPS. Attributes 1 give HTTP.
				boolean https = (attributes.intValue() & ATTRIBUTE_HTTPS) != 0;
				scheme = https ? "https" : "http";
				Integer answer = getInt(context, https ? OidDefinitions.tlEngineAttributesHttpsPort
						: OidDefinitions.tlEngineAttributesHttpPort);
				if (answer != null)
					port = answer.intValue();
				// The first community that answers decides the result. The others are not tried.
				break;
			}
		}
		catch (IOException e)
		{
			// Without a context, the root falls back to HTTP on the default port.
			log.info("RenviRelUpdater.findWebRoot: no SNMP context for " + host + ": " + e);
		}
		finally
		{
			if (context != null)
				context.destroy();
		}
		try
		{
			URL root = new URL(scheme, host, port, "/");
			log.debug("RenviRelUpdater.findWebRoot: " + host + " -> " + root);
			return root;
		}
		catch (MalformedURLException e)
		{
			// Only "http" or "https" reaches this point, as scheme is never set to anything else.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * One blocking GET of scalar base.0 on a card; null if no INTEGER came back.
	 */
	private static Integer getInt(SnmpContext context, AsnObjectId base)
	{
		BlockPdu pdu = new BlockPdu(context);
		pdu.setPduType(BlockPdu.GET);
		pdu.addOid(new VarKey(0, base, 0).getOid());
		try
		{
			varbind answer = pdu.getResponseVariableBinding();
			if (answer != null && answer.getValue() instanceof AsnInteger)
				return Integer.valueOf(((AsnInteger) answer.getValue()).getValue());
		}
		catch (PduException e)
		{
			// Both kinds of failure return null, so the caller tries the next community.
			log.debug("RenviRelUpdater: " + context.getHost() + " " + base + ": " + e.getMessage());
		}
		catch (IOException e)
		{
			log.info("RenviRelUpdater: " + context.getHost() + " " + base + ": " + e);
		}
		return null;
	}

	/**
	 * Changes a card's password: keeps the given login for the card, finds its web root and
	 * sends the new password (see {@link #changePassword(EquipmentDataElement, URL, String)}).
	 * 
	 * @param card the card
	 * @param userName current user name
	 * @param password current password
	 * @param newPassword the password to set
	 * @return the card's answer
	 */
	public CardResult changePassword(EquipmentDataElement card, String userName, String password, String newPassword)
	{
		// The typed login is kept before the card is contacted, so it is held even if the card
		// refuses it. The login fields are refilled from it on the next selection.
		EquipmentDataElement withLogin = setLogin(card, userName, password);
		// The element with the new login is passed on, not the argument, which may carry an older
		// login.
		return changePassword(withLogin, findWebRoot(card.getAddress()), newPassword);
	}

	/**
	 * Sends a new password to a card's web root, logging in with the login of the given element.
	 * If the card takes it, the held element's password becomes the new one.
	 * 
	 * @param card the card, with its current login
	 * @param webRoot the card's web root
	 * @param newPassword the password to set
	 * @return the card's answer
	 */
	public CardResult changePassword(EquipmentDataElement card, URL webRoot, String newPassword)
	{
		CardResult result = CardWebClient.changePassword(webRoot, card.getUserName(), card.getPassword(), newPassword);
		log.info("RenviRelUpdater: password of " + card.getAddress().getHostAddress() + ": " + result);
		// The held password changes only when the card reports DONE. On any other outcome the
		// login that was typed stays held.
		if (result.getOutcome() == CardResult.Outcome.DONE)
			setLogin(card, card.getUserName(), newPassword);
		return result;
	}

	/**
	 * Uploads a firmware image to a card: keeps the given login for the card, finds its web root
	 * and sends the image (see {@link #uploadFirmware(EquipmentDataElement, URL, byte[])}).
	 * 
	 * @param card the card
	 * @param userName user name
	 * @param password password
	 * @param image the firmware image
	 * @return the card's answer
	 */
	public CardResult uploadFirmware(EquipmentDataElement card, String userName, String password, byte[] image)
	{
		// As for the password: the login is kept first and the element carrying it is used.
		EquipmentDataElement withLogin = setLogin(card, userName, password);
		return uploadFirmware(withLogin, findWebRoot(card.getAddress()), image);
	}

	/**
	 * Sends a firmware image to a card's web root, logging in with the login of the given element.
	 * 
	 * @param card the card, with its login
	 * @param webRoot the card's web root
	 * @param image the firmware image
	 * @return the card's answer
	 */
	public CardResult uploadFirmware(EquipmentDataElement card, URL webRoot, byte[] image)
	{
		CardResult result = CardWebClient.uploadFirmware(webRoot, card.getUserName(), card.getPassword(), image);
		log.info("RenviRelUpdater: firmware of " + card.getAddress().getHostAddress() + ": " + result);
		return result;
	}

	/**
	 * Scans for cards: runs the engine's discovery over the model's entries and communities
	 * through {@link BulkSnmpScanner}, then takes every web card (type SNMPWEBCARD) of the engine's
	 * remote-device table into the equipment, with source {@value #SOURCE_SCAN}. The model's
	 * communities join the candidate communities. The model must not change while this runs.
	 * 
	 * @param snmp the console's connection to the engine
	 * @param model entries and communities to scan (at least one entry)
	 * @param listener progress of the discovery, called on the event thread
	 * @return the web cards of the engine's remote-device table
	 * @throws TimeoutException if the engine does not answer
	 */
	public Set<EquipmentDataElement> scanForCards(Snmp snmp, ScanModel model, ScanProgressListener listener)
			throws TimeoutException
	{
		// Copied into a set, so an entry listed twice is scanned once, in the order listed.
		Set<String> entries = new LinkedHashSet<String>();
		DefaultListModel<String> entryModel = model.getAddressRangeModel();
		for (int i = 0; i < entryModel.getSize(); i++)
			entries.add(entryModel.getElementAt(i));
		List<String> scanCommunities = new ArrayList<String>();
		DefaultListModel<String> communityModel = model.getCommunityModel();
		for (int i = 0; i < communityModel.getSize(); i++)
			scanCommunities.add(communityModel.getElementAt(i));
		// The scan's communities are added after the held ones before discovery, so later card
		// jobs try them as well.
		addCommunities(scanCommunities);

		BulkSnmpScanner scanner = new BulkSnmpScanner(model, snmp, true);
		scanner.addScanProgressListener(listener);
		scanner.bulkScanForRenviRelUps(entries);

		// The whole remote-device table is read, so cards from earlier discoveries are returned as
		// well as new ones.
		Set<EquipmentDataElement> cards = readWebCards(snmp);
		// Scan cards carry an empty login, so merging keeps any login already held for them.
		mergeEquipmentSet(cards);
		return cards;
	}

	/**
	 * Reads the web cards of the engine's remote-device table: for every device d with a
	 * tlDevRemoteIndex.d (rid) other than 0, tlDevRemote{Server,Type,Version}.rid. A device whose
	 * row cannot be read is skipped.
	 */
	private static Set<EquipmentDataElement> readWebCards(Snmp snmp) throws TimeoutException
	{
		varbind count = snmp.requestBlockingGetVarbinds(new VarKey(0, OidDefinitions.tlNumDevices, 0), true);
		if (count == null || !(count.getValue() instanceof AsnInteger))
			throw new TimeoutException("The engine did not give its number of devices");
		int devices = ((AsnInteger) count.getValue()).getValue();
		Set<EquipmentDataElement> cards = new LinkedHashSet<EquipmentDataElement>();
		// Devices are numbered from 1 up to and including the count.
		for (int d = 1; d <= devices; d++)
		{
			varbind index = snmp.requestBlockingGetVarbinds(new VarKey(d, OidDefinitions.tlDevRemoteIndex, d), true);
			if (index == null || !(index.getValue() instanceof AsnInteger))
				continue;
			int rid = ((AsnInteger) index.getValue()).getValue();
			// A remote index of 0 is skipped.
			if (rid == 0)
				continue;
			varbind[] row = snmp.requestBlockingGetVarbinds(new VarKey[] {
					new VarKey(d, OidDefinitions.tlDevRemoteServer, rid),
					new VarKey(d, OidDefinitions.tlDevRemoteType, rid),
					new VarKey(d, OidDefinitions.tlDevRemoteVersion, rid) }, true);
			// A missing value or an unexpected type skips only this device.
			if (row == null || row.length != 3 || !(row[0].getValue() instanceof AsnOctets)
					|| !(row[1].getValue() instanceof AsnInteger) || !(row[2].getValue() instanceof AsnOctets))
				continue;
			// The type is compared with the constant's ordinal, so the order of the EngineType
			// constants must match the engine's type numbers.
			if (((AsnInteger) row[1].getValue()).getValue() != EngineType.SNMPWEBCARD.ordinal())
				continue;
			String server = ((AsnOctets) row[0].getValue()).getValue();
			try
			{
				// The server text may be a name needing a lookup. If it cannot be resolved, only
				// this device is skipped.
				cards.add(new EquipmentDataElement(InetAddress.getByName(server),
						((AsnOctets) row[2].getValue()).getValue(), "", "", SOURCE_SCAN));
			}
			catch (IOException e)
			{
				log.info("RenviRelUpdater: remote device " + rid + " has no usable address " + server);
			}
		}
		log.debug("RenviRelUpdater.readWebCards: " + cards.size() + " web cards of " + devices + " devices");
		return cards;
	}

	// ---------------------------------------------------------------------------------------------
	// Views (event thread)
	// ---------------------------------------------------------------------------------------------

	/**
	 * @return the scan view: address entries and communities, then the engine's discovery
	 */
	public Component getScanView()
	{
		// Not synchronized: these getters rely on being called on the event thread, which keeps
		// one instance per view.
		if (scanView == null)
			scanView = new ScanView(this);
		return scanView;
	}

	/**
	 * @return the equipment view: the cards, with address, version and source; removal
	 */
	public Component getEquipmentView()
	{
		if (equipmentView == null)
			equipmentView = new EquipmentView(this);
		return equipmentView;
	}

	/**
	 * @return the password view: login and new password for the selected cards, result per card
	 */
	public Component getPasswordView()
	{
		if (passwordView == null)
			passwordView = new PasswordView(this);
		return passwordView;
	}

	/**
	 * @return the card update view: firmware file for the selected cards, result per card
	 */
	public Component getCardUpdateView()
	{
		if (cardUpdateView == null)
			cardUpdateView = new CardUpdateView(this);
		return cardUpdateView;
	}
}
