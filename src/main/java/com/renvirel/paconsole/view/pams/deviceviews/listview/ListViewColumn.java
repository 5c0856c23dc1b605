/*
 * Lists the device table's columns in model order. ListView uses each ordinal as a column index,
 * and getFriendlyText and toString both return the display text.
 */
package com.renvirel.paconsole.view.pams.deviceviews.listview;

/**
 * The set of model column indicies
 */
public enum ListViewColumn {
	Status("Status"),
	IpAddress("IP Address"),
	MacAddress("MAC Address"),
	HostName("Host Name"),
	ModelName("Model Name"),
	Location("Location"),
	EngineType("Type"),
	Version("Version"),
	/**
	 * Reordering these constants changes the ordinals that ListView uses for column widths and
	 * renderers.
	 */
	MassCfgRef("Ref");

	private final String friendlyText;

	private ListViewColumn(String friendlyText) {
		this.friendlyText = friendlyText;
	}

	public String getFriendlyText() {
		return friendlyText;
	}

	@Override
	public String toString() {
		return friendlyText;
	}

}
