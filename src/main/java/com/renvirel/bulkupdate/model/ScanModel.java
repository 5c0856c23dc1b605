package com.renvirel.bulkupdate.model;

import javax.swing.DefaultListModel;

/**
 * What a device scan is to cover: the addresses and the community strings to try.
 * 
 * Each address entry is a text in one of the forms of {@link com.renvirel.util.AddressType}:
 * a single address "a.b.c.d", a range "a.b.c.d-e" or a segment "a.b.c.*". Both lists are Swing
 * list models, so they are changed on the event thread and can be shown directly in a JList.
 */
public class ScanModel
{
	/** Address, range and segment entries, as Strings. */
	private final DefaultListModel<String> addressRangeModel = new DefaultListModel<String>();
	/** Community strings, as Strings. */
	private final DefaultListModel<String> communityModel = new DefaultListModel<String>();

	/**
	 * @return the list of address, range and segment entries (Strings)
	 */
	public DefaultListModel<String> getAddressRangeModel()
	{
		// The live model is returned, not a copy, so an entry added here shows at once in any
		// JList built on it and is read by the next scan.
		return addressRangeModel;
	}

	/**
	 * @return the list of community strings to try (Strings)
	 */
	public DefaultListModel<String> getCommunityModel()
	{
		// Also the live model. A scan adds its strings to the updater's candidate communities.
		return communityModel;
	}
}
