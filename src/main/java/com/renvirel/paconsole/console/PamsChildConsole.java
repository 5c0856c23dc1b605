package com.renvirel.paconsole.console;

import javax.swing.JFrame;

/**
 * Console of a single UPS host, opened from the network management console's device list. It
 * shares the parent's host, background and trap socket, and leaves the parent as the application
 * console.
 */
public class PamsChildConsole extends Console {

	/**
	 * PamsChildConsole Constructor
	 *
	 * @param engineHost 	ip address of the engine
	 * @param snmpVersion 	version for the snmp messages
	 * @param snmpCommunity snmp community
	 * @param snmpPort 		port for the snmp messages
	 * @param trapPort 		port for the snmp traps messages
	 * @param consoleFrame 	parent frame where console will be added
	 */
	public PamsChildConsole(final String engineHost, final int snmpVersion,
			final String snmpCommunity, final int snmpPort, final int trapPort,
			final JFrame consoleFrame) {
		// It takes the local UPS type and title, the same as PalConsole, but none of its caller,
		// background or registration.
		super(engineHost, snmpVersion, snmpCommunity, snmpPort, trapPort, consoleFrame,
				getLocalString("PA_Console"), ConsoleType.CONSOLE_PAL);
		// The parent remains the application console.
		parentConsole = false;
	}
}
