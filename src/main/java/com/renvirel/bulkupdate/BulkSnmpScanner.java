package com.renvirel.bulkupdate;

import com.renvirel.bulkupdate.model.ScanModel;
import com.renvirel.paconsole.model.VarKey;
import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.renvirel.paconsole.model.snmp.Snmp;
import com.renvirel.paconsole.utilities.Debug;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeoutException;

import javax.swing.DefaultListModel;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

import uk.co.westhawk.snmp.stack.AsnInteger;
import uk.co.westhawk.snmp.stack.AsnObject;
import uk.co.westhawk.snmp.stack.AsnOctets;
import uk.co.westhawk.snmp.stack.varbind;

/**
 * Discovers remote devices (SNMP web cards, other engines) through the engine's own IP
 * auto-discovery and reports its progress to {@link ScanProgressListener}s.
 * 
 * <p>The scanner sends nothing to the devices. It talks only to the engine, through the console's
 * {@link Snmp}, with these scalars (E = 1.3.6.1.4.1.850, instance .0):</p>
 * <pre>
 * E.10.1.11.1.0  tlEngineIpAutoDiscoverNetworkIp     OCTET    entries to scan, joined by ","
 * E.10.1.11.2.0  tlEngAutoDiscoverNumCommunities     INTEGER  number of communities
 * E.10.1.11.3.0  tlEngIpAutoDiscoverCommunityTable   OCTET    communities, joined by ","
 * E.10.1.11.4.0  tlEngineForceIpAutoDiscover         INTEGER  SET 1 starts a discovery
 * E.10.1.11.5.0  tlEngineCancelIpAutoDiscover        INTEGER  SET 1 cancels it (not sent by this class)
 * E.10.1.11.6.0  tlEngineIpAutoDiscoverStatus        INTEGER  see below
 * E.10.1.11.7.0  tlEngineIpAutoDiscoverCount         INTEGER  addresses to scan in this run
 * E.10.1.11.8.0  tlEngineIpAutoDiscoverScanCount     INTEGER  addresses scanned so far
 * E.10.1.11.9.0  tlEngineIpAutoDiscoverFoundCount    INTEGER  devices that answered so far
 * E.10.1.11.10.0 tlEngineIpAutoDiscoverQueuedCount   INTEGER  found devices queued to be added
 * E.10.1.11.11.0 tlEngineIpAutoDiscoverAddedCount    INTEGER  queued devices added so far
 * E.10.1.11.12.0 tlEngineIpAutoDiscoverIPFound       OCTET    last address found ("" none yet)
 * </pre>
 * <p>An entry is "a.b.c.d" (one address), "a.b.c.d-e" (last part d to e) or "a.b.c.*" (a.b.c.1
 * to a.b.c.254); the options dialog may also write a bare segment "a.b.c", meaning "a.b.c.*".</p>
 * 
 * <p>Status values of tlEngineIpAutoDiscoverStatus:</p>
 * <ul>
 * <li>{@value #STATUS_SCANNING} scanning: the addresses are being tried (ScanCount, FoundCount
 *     and IPFound advance);</li>
 * <li>{@value #STATUS_PROCESSING} processing: scanning is over and the found devices are being
 *     added (QueuedCount is final, AddedCount advances);</li>
 * <li>{@value #STATUS_CANCELLED} cancelled: the last discovery was stopped by
 *     tlEngineCancelIpAutoDiscover.</li>
 * </ul>
 * <p>The counters keep their values after a run until the next one starts.</p>
 * 
 * <p>Protocol of {@link #bulkScanForRenviRelUps(Set)}:</p>
 * <ol>
 * <li>With entries to scan, blocking SETs in this order: NetworkIp, NumCommunities,
 *     CommunityTable (the communities of the {@link ScanModel}), ForceIpAutoDiscover = 1. The
 *     engine, on the force SET and before it answers, resets Count to the number of addresses
 *     the entries expand to, ScanCount, FoundCount, QueuedCount and AddedCount to 0, IPFound to
 *     "" and sets the status to scanning. A force SET while a discovery runs changes nothing.
 *     <br>With no entries the caller has written these itself, asynchronously, so they may reach
 *     the engine after the first poll: the scanner then sends no SET and ignores a status other
 *     than scanning or processing for up to {@link #START_WAIT_MS} ms (a leftover of an earlier
 *     run) before it takes it as the end of the run.</li>
 * <li>Every {@link #POLL_INTERVAL_MS} ms one blocking GET of .11.6.0 to .11.12.0 in one PDU.</li>
 * <li>The run is over when the status is neither scanning nor processing.</li>
 * </ol>
 * <p>Listener calls: handleScanStart(name, Count) once; handleScanProgress(ScanCount, FoundCount)
 * whenever they change; handleProcessingStart(name, QueuedCount) once the status has left
 * scanning; handleProcessingProgress(AddedCount) whenever it changes after that;
 * handleScanComplete(ScanCount, status == cancelled) at the end. An engine that does not answer
 * a SET or a poll (or answers with other types) ends the run with a TimeoutException and no
 * handleScanComplete.</p>
 */
public class BulkSnmpScanner
{
	private static final Logger log = Debug.getLog(BulkSnmpScanner.class);

	/** Status: addresses are being tried. */
	public static final int STATUS_SCANNING = 2;
	/** Status: found devices are being added. */
	public static final int STATUS_PROCESSING = 3;
	/** Status: the last discovery was cancelled. */
	public static final int STATUS_CANCELLED = 5;

	/** Time between two polls of the engine's counters, in ms. */
	public static final long POLL_INTERVAL_MS = 500;
	/** Time to wait for a discovery started by the caller to show up, in ms. */
	public static final long START_WAIT_MS = 5000;

	/** Name passed to the listeners. */
	private static final String SCANNER_NAME = "Engine IP auto-discovery";

	/** The polled scalars, in the order of the answer. */
	private static final VarKey[] POLL_KEYS = {
		new VarKey(0, OidDefinitions.tlEngineIpAutoDiscoverStatus, 0),
		new VarKey(0, OidDefinitions.tlEngineIpAutoDiscoverCount, 0),
		new VarKey(0, OidDefinitions.tlEngineIpAutoDiscoverScanCount, 0),
		new VarKey(0, OidDefinitions.tlEngineIpAutoDiscoverFoundCount, 0),
		new VarKey(0, OidDefinitions.tlEngineIpAutoDiscoverQueuedCount, 0),
		new VarKey(0, OidDefinitions.tlEngineIpAutoDiscoverAddedCount, 0),
		new VarKey(0, OidDefinitions.tlEngineIpAutoDiscoverIPFound, 0),
	};

	private final ScanModel model;
	private final Snmp snmp;
	/** True: listeners are called on the Swing event thread; false: on the scanning thread. */
	private final boolean notifyOnEventThread;
	private final List<ScanProgressListener> listeners = new CopyOnWriteArrayList<ScanProgressListener>();

	/**
	 * @param model the scan settings; its communities are written to the engine
	 * @param snmp the console's connection to the engine
	 * @param notifyOnEventThread true to call the listeners on the Swing event thread (for
	 *        Swing listeners), false to call them on the thread that runs the scan
	 */
	public BulkSnmpScanner(ScanModel model, Snmp snmp, boolean notifyOnEventThread)
	{
		this.model = model;
		this.snmp = snmp;
		this.notifyOnEventThread = notifyOnEventThread;
	}

	/**
	 * Adds a listener for the progress of later scans.
	 * @param listener the listener
	 */
	public void addScanProgressListener(ScanProgressListener listener)
	{
		listeners.add(listener);
	}

	/**
	 * Runs a discovery on the engine and follows it to its end (see the class comment for the
	 * protocol). Blocks; do not call on the event thread.
	 * 
	 * @param ips the entries to scan (normally those of the model's address list); empty to
	 *        follow a discovery the caller has started on the engine itself
	 * @return the number of devices found (FoundCount at the end)
	 * @throws TimeoutException if the engine does not answer
	 */
	public Integer bulkScanForRenviRelUps(Set<String> ips) throws TimeoutException
	{
		boolean ownRun = !ips.isEmpty();
		if (ownRun)
			startDiscovery(ips);

		long startDeadline = System.currentTimeMillis() + (ownRun ? 0 : START_WAIT_MS);
		boolean running = false;
		boolean scanStarted = false;
		boolean processingStarted = false;
		int lastScanned = -1;
		int lastFound = -1;
		int lastAdded = -1;
		String lastIp = "";

		while (true)
		{
			varbind[] answer = snmp.requestBlockingGetVarbinds(POLL_KEYS, true);
			if (answer == null || answer.length != POLL_KEYS.length)
				throw new TimeoutException("The engine did not answer the discovery status request");
			final int status = intValue(answer[0]);
			final int count = intValue(answer[1]);
			final int scanned = intValue(answer[2]);
			final int found = intValue(answer[3]);
			final int queued = intValue(answer[4]);
			final int added = intValue(answer[5]);
			String ip = stringValue(answer[6]);

			boolean active = status == STATUS_SCANNING || status == STATUS_PROCESSING;
			running |= active;
			// Without an own run, a final status seen before the run showed up may be left over
			// from an earlier run: it counts only once the start wait is over.
			boolean finished = !active && (running || ownRun || System.currentTimeMillis() >= startDeadline);

			// Before the run shows up, the counters are those of an earlier run: nothing is reported.
			if (running || finished)
			{
				if (!ip.equals(lastIp))
				{
					log.debug("BulkSnmpScanner: found " + ip);
					lastIp = ip;
				}
				if (!scanStarted)
				{
					log.debug("BulkSnmpScanner: scan of " + count + " addresses");
					scanStarted = true;
					notifyListeners(new Runnable() {
						@Override
						public void run()
						{
							for (ScanProgressListener l : listeners)
								l.handleScanStart(SCANNER_NAME, count);
						}
					});
				}
				if (scanned != lastScanned || found != lastFound)
				{
					lastScanned = scanned;
					lastFound = found;
					notifyListeners(new Runnable() {
						@Override
						public void run()
						{
							for (ScanProgressListener l : listeners)
								l.handleScanProgress(scanned, found);
						}
					});
				}
				if (status != STATUS_SCANNING && !processingStarted)
				{
					log.debug("BulkSnmpScanner: processing " + queued + " devices");
					processingStarted = true;
					notifyListeners(new Runnable() {
						@Override
						public void run()
						{
							for (ScanProgressListener l : listeners)
								l.handleProcessingStart(SCANNER_NAME, queued);
						}
					});
				}
				if (processingStarted && added != lastAdded)
				{
					lastAdded = added;
					notifyListeners(new Runnable() {
						@Override
						public void run()
						{
							for (ScanProgressListener l : listeners)
								l.handleProcessingProgress(added);
						}
					});
				}
			}

			if (finished)
			{
				log.debug("BulkSnmpScanner: done, status " + status + ", " + scanned + " scanned, "
						+ found + " found, " + added + " added");
				fireComplete(scanned, status == STATUS_CANCELLED);
				return Integer.valueOf(found);
			}

			try
			{
				Thread.sleep(POLL_INTERVAL_MS);
			}
			catch (InterruptedException e)
			{
				// Nobody waits for the run any more: end it for the listeners and stop polling.
				Thread.currentThread().interrupt();
				log.debug("BulkSnmpScanner: interrupted");
				fireComplete(Math.max(lastScanned, 0), true);
				return Integer.valueOf(Math.max(lastFound, 0));
			}
		}
	}

	/**
	 * Writes the entries and the model's communities to the engine and starts its discovery.
	 * @param ips the entries to scan
	 * @throws TimeoutException if the engine does not answer
	 */
	private void startDiscovery(Set<String> ips) throws TimeoutException
	{
		DefaultListModel<String> communityModel = model.getCommunityModel();
		StringBuilder communities = new StringBuilder();
		for (int i = 0; i < communityModel.getSize(); i++)
		{
			if (i > 0)
				communities.append(',');
			communities.append(communityModel.getElementAt(i));
		}
		StringBuilder entries = new StringBuilder();
		for (String entry : new TreeSet<String>(ips))
		{
			if (entries.length() > 0)
				entries.append(',');
			entries.append(entry);
		}
		log.debug("BulkSnmpScanner: discovery of " + entries + " with " + communityModel.getSize() + " communities");

		AsnObject answer = snmp.requestBlockingSet(new VarKey(0, OidDefinitions.tlEngineIpAutoDiscoverNetworkIp, 0), entries.toString());
		if (answer == null)
			throw new TimeoutException("The engine did not accept the discovery settings");
		answer = snmp.requestBlockingSet(new VarKey(0, OidDefinitions.tlEngAutoDiscoverNumCommunities, 0),
				communityModel.getSize());
		if (answer == null)
			throw new TimeoutException("The engine did not accept the discovery settings");
		answer = snmp.requestBlockingSet(new VarKey(0, OidDefinitions.tlEngIpAutoDiscoverCommunityTable, 0), communities.toString());
		if (answer == null)
			throw new TimeoutException("The engine did not accept the discovery settings");
		answer = snmp.requestBlockingSet(new VarKey(0, OidDefinitions.tlEngineForceIpAutoDiscover, 0), 1);
		if (answer == null)
			throw new TimeoutException("The engine did not start the discovery");
	}

	/**
	 * Ends the run for the listeners.
	 */
	private void fireComplete(final int scanned, final boolean aborted)
	{
		notifyListeners(new Runnable() {
			@Override
			public void run()
			{
				for (ScanProgressListener l : listeners)
					l.handleScanComplete(scanned, aborted);
			}
		});
	}

	/**
	 * Runs a listener call on the event thread or at once, as chosen at construction.
	 */
	private void notifyListeners(Runnable call)
	{
		if (notifyOnEventThread)
			SwingUtilities.invokeLater(call);
		else
			call.run();
	}

	private static int intValue(varbind vb) throws TimeoutException
	{
		if (vb == null || !(vb.getValue() instanceof AsnInteger))
			throw new TimeoutException("The engine gave no number for " + (vb == null ? "a status value" : vb.getOid()));
		return ((AsnInteger) vb.getValue()).getValue();
	}

	private static String stringValue(varbind vb) throws TimeoutException
	{
		if (vb == null || !(vb.getValue() instanceof AsnOctets))
			throw new TimeoutException("The engine gave no text for " + (vb == null ? "the address found" : vb.getOid()));
		return ((AsnOctets) vb.getValue()).getValue();
	}
}
