package com.renvirel.bulkupdate.view;

import com.renvirel.bulkupdate.EquipmentDataElement;
import com.renvirel.bulkupdate.ScanProgressListener;
import com.renvirel.bulkupdate.model.ScanModel;
import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.paconsole.utilities.gui.TlButton;
import com.renvirel.paconsole.utilities.gui.TlTextArea;
import com.renvirel.paconsole.utilities.gui.TlTextFieldLabel;
import com.renvirel.util.AddressType;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Set;
import java.util.concurrent.TimeoutException;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * The Scan view of the stand-alone bulk updater: address entries (a.b.c.d, a.b.c.d-e, a.b.c.*)
 * and community strings, then a scan through the engine's own discovery
 * ({@link RenviRelUpdater#scanForCards}); the web cards the engine then knows join the equipment.
 * The progress of the discovery is shown below the button.
 */
class ScanView extends JPanel implements ScanProgressListener
{
	private static final Logger log = Debug.getLog(ScanView.class);

	private final RenviRelUpdater updater;
	private final ScanModel scanModel = new ScanModel();
	private final JTextField tfIP = new JTextField(15);
	private final JTextField tfCommunity = new JTextField(15);
	/**
	 * The list shows the scan model's own address model, so what is listed here is exactly what
	 * the scan reads.
	 */
	private final JList<String> lstIP = new JList<String>(scanModel.getAddressRangeModel());
	private final JList<String> lstCommunity = new JList<String>(scanModel.getCommunityModel());
	private final AbstractButton btnScan = new TlButton(Console.getLocalString("Devc_ADRemote_Scan"));
	private final TlTextArea status = new TlTextArea(" ");
	/** Number of addresses to try in the running scan. */
	private int toScan;
	/** Number of found devices being processed in the running scan. */
	private int toProcess;

	/**
	 * @param updater the updater the found cards go to
	 */
	ScanView(RenviRelUpdater updater)
	{
		super(new GridBagLayout());
		this.updater = updater;
		setOpaque(false);

		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 0, 2, 10);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		addSection(c, 0, "Devc_AD_IPHead", "Devc_AD_RemoteIP", tfIP, lstIP, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				addAddress();
			}
		});
		addSection(c, 3, "Devc_AD_CommStrHead", "Devc_AD_RemoteCommunity", tfCommunity, lstCommunity, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				addCommunity();
			}
		});

		btnScan.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				startScan();
			}
		});
		// A larger top inset separates the scan button from the community list above it.
		c.insets = new Insets(12, 0, 2, 10);
		c.gridx = 0; c.gridy = 6; c.gridwidth = 1; c.weightx = 0.0; c.weighty = 0.0;
		c.fill = GridBagConstraints.NONE;
		add(btnScan, c);
		c.gridx = 1; c.gridwidth = 2; c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		add(status, c);
		// Keeps the content at the top.
		c.gridx = 0; c.gridy = 7; c.gridwidth = 3; c.weighty = 1.0;
		JPanel filler = new JPanel();
		filler.setOpaque(false);
		add(filler, c);
	}

	/**
	 * Adds a heading, an input line with an "Add to list" button, and the list with a
	 * "Remove from list" button, in rows row to row + 2.
	 */
	private void addSection(GridBagConstraints c, int row, String headKey, String labelKey, JTextField field,
			final JList<String> list, ActionListener add)
	{
		AbstractButton btnAdd = new TlButton(Console.getLocalString("Devc_AD_AddToList"));
		AbstractButton btnRemove = new TlButton(Console.getLocalString("Devc_AD_RemFromList"));
		btnAdd.addActionListener(add);
		// Pressing Enter in the field adds the entry, just as the "Add to list" button does.
		field.addActionListener(add);
		btnRemove.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				int[] selected = list.getSelectedIndices();
				// Selected rows are removed from the last one backward so that earlier removals do
				// not shift the ones still pending. For example, with {1, 3} selected, removing 1
				// first would move row 3 to 2. The cast relies on the list's model being a
				// DefaultListModel.
				for (int i = selected.length - 1; i >= 0; i--)
					((DefaultListModel<String>) list.getModel()).remove(selected[i]);
			}
		});
		JScrollPane scroll = new JScrollPane(list);
		scroll.setPreferredSize(new Dimension(200, 80));

		// Only the first section sits close to the top; later sections get 12 pixels of space
		// above their heading.
		c.insets = new Insets(row == 0 ? 2 : 12, 0, 2, 10);
		c.gridx = 0; c.gridy = row; c.gridwidth = 3; c.weightx = 1.0;
		add(new TlTextArea(Console.getLocalString(headKey)), c);
		c.insets = new Insets(2, 0, 2, 10);
		c.gridy = row + 1; c.gridwidth = 1; c.weightx = 0.0;
		add(new TlTextFieldLabel(Console.getLocalString(labelKey)), c);
		c.gridx = 1; c.weightx = 1.0;
		add(field, c);
		c.gridx = 2; c.weightx = 0.0;
		add(btnAdd, c);
		c.gridx = 1; c.gridy = row + 2; c.weightx = 1.0;
		add(scroll, c);
		c.gridx = 2; c.weightx = 0.0; c.anchor = GridBagConstraints.NORTH;
		add(btnRemove, c);
		// The constraints object is shared with the caller, so the anchor is put back for whatever
		// is added next.
		c.anchor = GridBagConstraints.WEST;
	}

	/**
	 * Adds the typed address entry, or explains why it is invalid.
	 */
	private void addAddress()
	{
		String entry = tfIP.getText().trim();
		// The entry is trimmed before it is checked, so surrounding spaces never reach the list.
		if (AddressType.getIPType(entry) == AddressType.IP_TYPE_INVALID)
		{
			JOptionPane.showMessageDialog(this, Console.getLocalString("Devc_AD_IPError"),
					Console.getLocalString("Devc_AD_IPErrorHdr"), JOptionPane.ERROR_MESSAGE);
			tfIP.requestFocusInWindow();
			tfIP.selectAll();
			return;
		}
		// An entry already listed is not added twice, but the field is cleared either way.
		if (!scanModel.getAddressRangeModel().contains(entry))
			scanModel.getAddressRangeModel().addElement(entry);
		tfIP.setText("");
	}

	/**
	 * Adds the typed community; an empty one, one with a comma (the engine keeps them as a
	 * comma-separated list) or one already listed is not added.
	 */
	private void addCommunity()
	{
		// The community is taken as typed, without trimming, so spaces at either end are part of
		// it.
		String community = tfCommunity.getText();
		if (community.isEmpty() || community.indexOf(',') >= 0
				|| scanModel.getCommunityModel().contains(community))
		{
			tfCommunity.selectAll();
			return;
		}
		scanModel.getCommunityModel().addElement(community);
		tfCommunity.setText("");
	}

	/**
	 * Runs the scan on a worker thread.
	 */
	private void startScan()
	{
		// A scan needs at least one address entry and one community.
		if (scanModel.getAddressRangeModel().isEmpty() || scanModel.getCommunityModel().isEmpty())
		{
			JOptionPane.showMessageDialog(this, Console.getLocalString("Bulk_ScanNoEntries"),
					Console.getLocalString("Bulk_ErrorTitle"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		// The inputs and the button are disabled before the worker starts, so a second click
		// cannot start another scan.
		setScanning(true);
		status.setText(" ");
		new SwingWorker("Bulk card scan") {
			@Override
			public Object construct()
			{
				String text;
				try
				{
					Set<EquipmentDataElement> cards = updater.scanForCards(Console.getConsole().getSnmp(),
							scanModel, ScanView.this);
					text = String.format(Console.getLocalString("Bulk_ScanDone"), cards.size());
				}
				catch (TimeoutException e)
				{
					log.info("ScanView: " + e.getMessage());
					text = Console.getLocalString("Bulk_ScanFailed");
				}
				catch (RuntimeException e)
				{
					log.error("Unexpected", e);
					text = Console.getLocalString("Bulk_ScanFailed");
				}
				// A final copy is needed because the anonymous Runnable can only read final
				// locals.
				final String result = text;
				// The result text and the re-enabling go to the event thread. Both catch branches
				// set a text, so the controls come back after a timeout or a runtime failure too.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run()
					{
						status.setText(result);
						setScanning(false);
					}
				});
				return null;
			}
		}.start();
	}

	/**
	 * While a scan runs, the entries cannot change and no other scan can start.
	 */
	private void setScanning(boolean scanning)
	{
		btnScan.setEnabled(!scanning);
		tfIP.setEnabled(!scanning);
		tfCommunity.setEnabled(!scanning);
		lstIP.setEnabled(!scanning);
		lstCommunity.setEnabled(!scanning);
	}

	@Override
	public void handleScanStart(String scannerName, int numberOfDevicesToScan)
	{
		toScan = numberOfDevicesToScan;
		// The processing count is reset so that a count from an earlier scan is not shown.
		toProcess = 0;
		// The format arguments are scanned, total and found, in that order; the scan starts at 0
		// of toScan.
		status.setText(String.format(Console.getLocalString("Bulk_ScanLocating"), 0, toScan, 0));
	}

	@Override
	public void handleScanProgress(int numberOfDevicesScanned, int numberOfDevicesFound)
	{
		status.setText(String.format(Console.getLocalString("Bulk_ScanLocating"), numberOfDevicesScanned,
				toScan, numberOfDevicesFound));
	}

	@Override
	public void handleProcessingStart(String scannerName, int numberOfDevicesToProcess)
	{
		toProcess = numberOfDevicesToProcess;
		status.setText(String.format(Console.getLocalString("Bulk_ScanProcessing"), 0, toProcess));
	}

	@Override
	public void handleProcessingProgress(int numberOfDevicesProcessed)
	{
		status.setText(String.format(Console.getLocalString("Bulk_ScanProcessing"), numberOfDevicesProcessed, toProcess));
	}

	@Override
	public void handleScanComplete(int numberOfDevicesScanned, boolean aborted)
	{
		// The worker shows the outcome once the cards have been read.
		log.debug("ScanView: discovery over, " + numberOfDevicesScanned + " scanned, aborted " + aborted);
	}
}
