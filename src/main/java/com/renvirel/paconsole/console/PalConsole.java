package com.renvirel.paconsole.console;

import com.renvirel.paconsole.ConsoleCaller;

import javax.swing.JFrame;

/**
 * Parent console of a local UPS. It opens on the device summary.
 */
public class PalConsole extends Console {

	// console background, under the images folder
	private static final String BGND_IMAGE = "console_bgnd.png";

	/**
	 * PalConsole Constructor
	 *
	 * @param caller 		applet or application hosting the console
	 * @param engineHost 	ip address of the engine
	 * @param snmpVersion 	version for the snmp messages
	 * @param snmpCommunity snmp community
	 * @param snmpPort 		port for the snmp messages
	 * @param trapPort 		port for the snmp traps messages
	 * @param consoleFrame 	parent frame where console will be added
	 */
	public PalConsole(final ConsoleCaller caller, final String engineHost, final int snmpVersion,
			final String snmpCommunity, final int snmpPort, final int trapPort,
			final JFrame consoleFrame) {
		// No defaultModule is set here, so the module chosen by the base class applies.
		// PamsChildConsole also uses CONSOLE_PAL and this title.
		super(engineHost, snmpVersion, snmpCommunity, snmpPort, trapPort, consoleFrame,
				getLocalString("PA_Console"), ConsoleType.CONSOLE_PAL);
		// the host must be known before any image is loaded
		parentApp = caller;
		bgnd = getLocalImage(BGND_IMAGE);
		// Registers this window as the application console.
		console = this;
	}
}
