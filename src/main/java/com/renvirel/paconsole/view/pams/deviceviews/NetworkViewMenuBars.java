/*
 * Builds six right-click popup menus for the network view once, at construction, and sends every
 * item's click back to a NetworkView method. Each item uses this object as its listener, and
 * actionPerformed chooses the NetworkView call by comparing the clicked button's text with the
 * label constants, so each label is both the display text and the command key. Items labelled Set
 * Config Target(s) are collected as they are created, so that setMassConfigTargetMenuEnabled can
 * enable or disable them together. Callers fetch the prebuilt menus through the getters, which
 * return the same instances every time.
 */
package com.renvirel.paconsole.view.pams.deviceviews;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.utilities.Debug;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.apache.log4j.Logger;

/**
 * Context menu bar management for NetworkView.
 */
class NetworkViewMenuBars implements ActionListener {
	private static final Logger log = Debug.getLog(NetworkViewMenuBars.class);

	private static final String DISCOVER = "Discover";
	private static final String DISCOVER_LOCAL_DEVICE = "Discover Local Device";
	private static final String FIND = "Find";
	private static final String REFRESH = "Refresh";
	private static final String CREATE_FOLDER = "Create Folder";
	private static final String DELETE_FOLDER = "Delete Folder";
	private static final String RENAME_FOLDER = "Rename Folder";
	private static final String REMOVE_DEVICE = "Remove Device";
	private static final String SET_CONFIG_TARGETS = "Set Config Target(s)";
	private static final String SET_CONFIG_REFERENCE = "Set Config Reference";

	/**
	 * Holds the four Set Config Target(s) items, one each from the user folder, user device, local
	 * devices folder and local device menus.
	 */
	private final Collection<JMenuItem> massConfigTargetMenus;
	/**
	 * Because every item registers this same listener, all items share the text-based dispatch in
	 * actionPerformed.
	 */
	private final ActionListener menuActionListener = this;
	private final NetworkView networkView;
	private JPopupMenu deviceFolderMenu;
	private JPopupMenu localDevicesFolderMenu;
	private JPopupMenu localDeviceMenu;
	private JPopupMenu topMenu;
	private JPopupMenu userDeviceMenu;
	private JPopupMenu userFolderMenu;

	/**
	 * The field assignments must come before the initialize calls, because addOption reads
	 * networkView and appends to massConfigTargetMenus.
	 */
	NetworkViewMenuBars(final NetworkView networkView) {
		this.networkView = networkView;
		this.massConfigTargetMenus = new ArrayList<JMenuItem>(1);

		initializeTopMenu();
		initializeDeviceFolderMenu();
		initializeUserCreatedDeviceFolderMenu();
		initializeUserCreatedDeviceMenu();
		initializeLocalDeviceFolderMenu();
		initializeLocalDeviceMenu();
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		// Dispatch relies on the event source being an AbstractButton, and a source of any other
		// type makes this cast throw. Since matching is by visible text, changing a label constant
		// changes the display text and the command together.
		final String tempName = ((AbstractButton) e.getSource()).getText();

		if (FIND.equals(tempName)) {
			networkView.doSearch();
		} else if (CREATE_FOLDER.equals(tempName)) {
			networkView.createUserFolderInteractively();
		} else if (DELETE_FOLDER.equals(tempName)) {
			networkView.deleteFolder();
		} else if (RENAME_FOLDER.equals(tempName)) {
			networkView.renameFolder();
		} else if (DISCOVER.equals(tempName)) {
			networkView.discover();
		} else if (DISCOVER_LOCAL_DEVICE.equals(tempName)) {
			networkView.discover();
		} else if (REMOVE_DEVICE.equals(tempName)) {
			networkView.deleteDevice();
		} else if (SET_CONFIG_TARGETS.equals(tempName)) {
			networkView.setConfigTargets();
		} else if (SET_CONFIG_REFERENCE.equals(tempName)) {
			networkView.doSetConfigRefsCmd();
		} else if (REFRESH.equals(tempName)) {
			log.debug("[NetworkViewMenuBars] calling networkView.deviceListModel.populate()");
			// Reloads the device list model directly rather than going through a NetworkView
			// method.
			networkView.deviceListModel.populate();
		} else {
			// Text that matches no constant is only logged, and nothing else happens.
			log.debug("NetworkViewMenuBars: Unknown menu action: " + tempName);
		}
	}

	public JPopupMenu getRootMenu() {
		return topMenu;
	}

	public JPopupMenu getDevicesMenu() {
		return deviceFolderMenu;
	}

	public JPopupMenu getUserFolderMenu() {
		return userFolderMenu;
	}

	public JPopupMenu getUserDeviceMenu() {
		return userDeviceMenu;
	}

	public JPopupMenu getLocalDevicesFolderMenu() {
		return localDevicesFolderMenu;
	}

	public JPopupMenu getLocalDeviceMenu() {
		return localDeviceMenu;
	}

	private void initializeTopMenu() {
		topMenu = new JPopupMenu();
		topMenu.setBorderPainted(true);

		// Built directly instead of through addOption, so this item has no tooltip.
		final JMenuItem menu = new JMenuItem(FIND, Console.getPreloadedIcon(74));
		menu.addActionListener(menuActionListener);

		topMenu.add(menu);
	}

	/**
	 * Creates an item wired to the shared listener, adds it to argMenu and returns it, so each
	 * call appends in order and the call order sets the menu order.
	 */
	private JMenuItem addOption(final JPopupMenu argMenu, final String argOption, final Icon argIcon,
		final String argToolTip) {

		final JMenuItem menu = new JMenuItem(argOption, argIcon);
		menu.addActionListener(menuActionListener);
		menu.setToolTipText(argToolTip);

		// Target menus stay disabled until a mass configuration source is chosen
		if (SET_CONFIG_TARGETS.equalsIgnoreCase(argOption)) {
			massConfigTargetMenus.add(menu);
			if (networkView.getMassConfigSourceDeviceID() == -1) {
				menu.setEnabled(false);
			}
		}

		argMenu.add(menu);
		return menu;
	}

	private void initializeDeviceFolderMenu() {
		deviceFolderMenu = new JPopupMenu();

		addOption(deviceFolderMenu, CREATE_FOLDER, Console.getPreloadedIcon(67),
			"Create a folder using names like Country, City, Location, Office Address, Floor, Room or rack");
		addOption(deviceFolderMenu, FIND, Console.getPreloadedIcon(74),
			"Search for folders or devices.");
		addOption(deviceFolderMenu, DISCOVER, Console.getPreloadedIcon(75),
			"Discover devices and attach the devices to the node from where the discovery is performed.");
		addOption(deviceFolderMenu, REFRESH, Console.getPreloadedIcon(77),
			"redraw the tree.");
	}

	private void initializeUserCreatedDeviceFolderMenu() {
		userFolderMenu = new JPopupMenu();
		addOption(userFolderMenu, CREATE_FOLDER, Console.getPreloadedIcon(67),
			"Create a folder using names like Country, City, Location, Office Address, Floor, Room or rack");
		addOption(userFolderMenu, DELETE_FOLDER, Console.getPreloadedIcon(70),
			"Delete a folder and all its contents");
		addOption(userFolderMenu, RENAME_FOLDER, Console.getPreloadedIcon(76),
			"Rename the folder.");
		addOption(userFolderMenu, FIND, Console.getPreloadedIcon(74),
			"Search for devices under this folder.");
		addOption(userFolderMenu, DISCOVER, Console.getPreloadedIcon(75),
			"Discover devices and attach the devices to the node from where the discovery is performed.");
		addOption(userFolderMenu, SET_CONFIG_TARGETS, Console.getPreloadedIcon(68),
			"Select the folder as Mass Configuration Target.");
	}

	private void initializeUserCreatedDeviceMenu() {
		userDeviceMenu = new JPopupMenu();
		addOption(userDeviceMenu, REMOVE_DEVICE, Console.getPreloadedIcon(70),
			"Removes a device.");
		addOption(userDeviceMenu, SET_CONFIG_REFERENCE, Console.getPreloadedIcon(69),
			"Select the device as Mass Configuration Source.");
		addOption(userDeviceMenu, SET_CONFIG_TARGETS, Console.getPreloadedIcon(68),
			"Select the device as Mass Configuration Target.");
	}

	private void initializeLocalDeviceFolderMenu() {
		localDevicesFolderMenu = new JPopupMenu();

		addOption(localDevicesFolderMenu, DISCOVER_LOCAL_DEVICE, Console.getPreloadedIcon(75),
			"Discover local devices");
		addOption(localDevicesFolderMenu, SET_CONFIG_TARGETS, Console.getPreloadedIcon(68),
			"Select the device as Mass Configuration Target.");
	}

	private void initializeLocalDeviceMenu() {
		localDeviceMenu = new JPopupMenu();
		addOption(localDeviceMenu, SET_CONFIG_TARGETS, Console.getPreloadedIcon(68),
			"Select the device as Mass Configuration Target.");
	}

	/**
	 * Toggles only the items registered in massConfigTargetMenus, which covers every Set Config
	 * Target(s) item in all menus at once.
	 */
	public void setMassConfigTargetMenuEnabled(final boolean flag) {
		for (JMenuItem item : massConfigTargetMenus) {
			item.setEnabled(flag);
		}
	}
}
