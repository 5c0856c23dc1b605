package com.renvirel.paconsole.console;

import javax.swing.JFrame;

/**
 * Bulk updater opened from the network management console for the cards chosen there. It has no
 * scan module and opens on the equipment list; it shares the parent's host, background and trap
 * socket, and leaves the parent as the application console.
 */
public class BulkUpdateChildConsole extends Console {

	/**
	 * BulkUpdateChildConsole Constructor
	 *
	 * @param engineHost 	ip address of the engine
	 * @param snmpVersion 	version for the snmp messages
	 * @param snmpCommunity snmp community
	 * @param snmpPort 		port for the snmp messages
	 * @param trapPort 		port for the snmp traps messages
	 * @param consoleFrame 	parent frame where console will be added
	 */
	public BulkUpdateChildConsole(final String engineHost, final int snmpVersion,
			final String snmpCommunity, final int snmpPort, final int trapPort,
			final JFrame consoleFrame) {
		// It uses the same console type and title as the stand-alone updater. The difference lies
		// in the module and the flags set below.
		super(engineHost, snmpVersion, snmpCommunity, snmpPort, trapPort, consoleFrame,
				getLocalString("PA_BulkUpdateConsole"), ConsoleType.CONSOLE_BU);
		// With no scan module, it opens on the equipment list.
		defaultModule = "ModBulkEquipment";
		// The parent stays the application console; unlike the parent consoles, this one sets
		// neither parentApp, bgnd nor console.
		parentConsole = false;
	}
}
