package com.renvirel.paconsole.console;

/**
 * Kinds of console.
 */
public enum ConsoleType {
	/** PowerAlert console of a local UPS */
	CONSOLE_PAL,
	/** PowerAlert network management console */
	CONSOLE_PAMS,
	/** bulk updater of network cards */
	CONSOLE_BU
}
