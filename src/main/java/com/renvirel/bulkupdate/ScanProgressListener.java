package com.renvirel.bulkupdate;

/**
 * Receives the progress of a {@link BulkSnmpScanner} run.
 * 
 * A run has two phases: locating (the addresses are tried one by one) and processing (the
 * devices that answered are added). The scanner calls, in this order: handleScanStart once,
 * handleScanProgress while locating, handleProcessingStart once, handleProcessingProgress while
 * processing, and handleScanComplete once at the end. The scanner built for a Swing caller makes
 * these calls on the Swing event thread.
 */
public interface ScanProgressListener
{
	/**
	 * The locating phase has started.
	 * @param scannerName name of the scanner, for display
	 * @param numberOfDevicesToScan number of addresses that will be tried
	 */
	void handleScanStart(String scannerName, int numberOfDevicesToScan);

	/**
	 * Locating has advanced.
	 * @param numberOfDevicesScanned addresses tried so far
	 * @param numberOfDevicesFound devices that answered so far
	 */
	void handleScanProgress(int numberOfDevicesScanned, int numberOfDevicesFound);

	/**
	 * The processing phase has started.
	 * @param scannerName name of the scanner, for display
	 * @param numberOfDevicesToProcess number of found devices queued for processing (may be 0)
	 */
	void handleProcessingStart(String scannerName, int numberOfDevicesToProcess);

	/**
	 * Processing has advanced.
	 * @param numberOfDevicesProcessed devices processed so far
	 */
	void handleProcessingProgress(int numberOfDevicesProcessed);

	/**
	 * The run has ended; no further calls follow.
	 * @param numberOfDevicesScanned addresses tried in total
	 * @param aborted true if the run was cancelled before it finished
	 */
	void handleScanComplete(int numberOfDevicesScanned, boolean aborted);
}
