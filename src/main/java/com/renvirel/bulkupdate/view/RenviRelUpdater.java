package com.renvirel.bulkupdate.view;

import com.renvirel.bulkupdate.EquipmentDataElement;
import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.utilities.Debug;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * The SNMP web card bulk updater: the equipment (cards) to work on and the community strings to
 * reach them with.
 * 
 * There is one instance per process. The network console fills it when it hands cards over
 * (ListView.spawnBulkUpdateConsole), and the modules of the bulk-update child console then get
 * the same instance, so they see the handed-over cards. The hand-over runs off the event thread,
 * so the state is guarded by this object's lock.
 */
public class RenviRelUpdater
{
	private static final Logger log = Debug.getLog(RenviRelUpdater.class);

	/** The process-wide instance, created by the first get(). */
	private static RenviRelUpdater instance;

	/** The equipment to work on, one element per address, in the order they arrived. */
	private final Set<EquipmentDataElement> equipment = new LinkedHashSet<EquipmentDataElement>();

	/**
	 * Candidate community strings, in the order given. Until the equipment carries its own
	 * community, each card is tried with these in turn.
	 */
	private final List<String> communities = new ArrayList<String>();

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
		if (instance == null)
			instance = new RenviRelUpdater();
		return instance;
	}

	/**
	 * Adds the given equipment. An element whose address is already held replaces the held one,
	 * since it carries the latest information about that card; each address is kept once.
	 * 
	 * @param cards the equipment to add
	 */
	public synchronized void mergeEquipmentSet(Set<EquipmentDataElement> cards)
	{
		for (EquipmentDataElement card : cards)
		{
			// Set.add keeps the held element when an equal one exists, so remove it first.
			equipment.remove(card);
			equipment.add(card);
		}
		log.debug("RenviRelUpdater.mergeEquipmentSet: " + cards.size() + " merged, " + equipment.size() + " held");
	}

	/**
	 * Sets the candidate community strings from the network console's scan communities
	 * (tlEngIpAutoDiscoverCommunityTable), a comma-separated list. Empty entries are skipped,
	 * and a community given twice is kept once. A null list clears them.
	 * 
	 * @param commStr comma-separated community strings
	 */
	public synchronized void setCommStrFromPANMS(String commStr)
	{
		communities.clear();
		if (commStr != null)
		{
			for (String community : commStr.split(","))
			{
				if (!community.isEmpty() && !communities.contains(community))
					communities.add(community);
			}
		}
		log.debug("RenviRelUpdater.setCommStrFromPANMS: " + communities.size() + " communities");
	}
}
