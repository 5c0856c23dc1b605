package com.renvirel.paconsole.console;

/**
 * Kinds of console.
 */
public enum ConsoleType {
	/** console of a local UPS */
	CONSOLE_PAL,
	/** network management console */
	CONSOLE_PAMS,
	/** bulk updater of network cards */
	CONSOLE_BU
}
