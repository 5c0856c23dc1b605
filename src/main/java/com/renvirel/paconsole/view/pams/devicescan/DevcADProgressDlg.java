/*
 * Shows the progress of a bulk SNMP scan over the addresses in a ScanModel's address range list,
 * then reports the result. The constructor copies the addresses into a set, builds the components,
 * registers the dialog as the scanner's progress listener and only then starts the scan on a
 * SwingWorker thread. The scanner's callbacks update the two progress bars and the found-count
 * field, and keep the latest found count in numfound for the completion summary. A scan timeout
 * disposes the dialog and reports the error through the static showNetworkError, whose shared flag
 * stops error boxes from stacking.
 */
package com.renvirel.paconsole.view.pams.devicescan;

import com.renvirel.bulkupdate.BulkSnmpScanner;
import com.renvirel.bulkupdate.ScanProgressListener;
import com.renvirel.bulkupdate.model.ScanModel;
import com.renvirel.bulkupdate.view.SwingWorker;
import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.controller.ConsoleEventSource;
import com.renvirel.paconsole.controller.ConsoleListener;
import com.renvirel.paconsole.model.devicelist.DeviceListModel;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.paconsole.utilities.gui.TlOptionPane;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeoutException;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Dialog box to show the status of the automatic device discovery.
 */
public class DevcADProgressDlg extends JDialog implements ConsoleEventSource, ScanProgressListener
{
	private static final Logger log = Debug.getLog(DevcADProgressDlg.class);

	/**
	 * Shared by all instances and true only while an error box is open. The method is
	 * synchronized, so callers on other threads wait for the lock, while a nested call on the same
	 * thread during the modal box sees the flag and shows nothing.
	 */
	private static transient boolean isNetworkErrorShowing;
	
	/**
	 * Read only in initComponents, where its size is used in the centering arithmetic.
	 */
	private final JDialog parentDlg;
	
    private JProgressBar processProgressBar;
    private JProgressBar scanProgressBar;
    private JTextField tfNumFound;
    private JLabel processProgressLabel;
    
    /**
     * Latest found count from handleScanProgress, read by handleScanComplete for the summary and
     * the device list update.
     */
    private int numfound;
    
    /**
     * Construct and launch the process.
     * @param parent the parent dialog
     * @param modal if true, make this dialog modal
     */
    public DevcADProgressDlg(JDialog parent, boolean modal, ScanModel model, final BulkSnmpScanner scanner)
    {
        super(parent, modal);
        parentDlg = parent;
        // The title-bar close button does nothing, so the dialog goes away only through dispose in
        // handleScanComplete or in the timeout path.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        
        DefaultListModel listModel = model.getAddressRangeModel();
        int size = listModel.getSize();
        // A set scans each address once even if the list holds duplicates.
        final Set<String> ipsToScan = new HashSet<String>(size);
        for (int i = 0; i < size; i++)
        	ipsToScan.add((String)listModel.getElementAt(i));
        
        // Must run before the listener is registered, because the callbacks use the bars and field
        // and would hit null fields if a callback arrived first.
        initComponents();
        
        // Registered before the worker starts, so handleScanStart cannot be missed and the bar
        // maximum is set before progress arrives.
        scanner.addScanProgressListener(this);
        new SwingWorker("DevcADProgressDlgWorker") {
        	@Override
			public Object construct()
        	{
        		try
        		{
        			// The scan result becomes the worker's value and is not read in this class.
        			return scanner.bulkScanForRenviRelUps(ipsToScan);
        		} catch (TimeoutException e) {
	        		// The timeout is caught on the worker thread, so disposal and the error box
	        		// are posted to the event dispatch thread.
	        		SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run()
						{
							log.debug("handling timeout exception");
							 // dispose of this progress dialog, then show the error message
							DevcADProgressDlg.this.dispose();
							log.debug("showing error");
			        		// The label serves only as the parent component that positions the
			        		// error box.
			        		showScanTimeout(processProgressLabel);
						}
	        		});
        			// A timed-out scan yields a null result.
        			return null;
        		}
        	}
        }.start();
        
        // Sizing from preferred sizes happens here, after the components exist; the following
        // centering replaces the location set in initComponents.
        pack();
        setLocationRelativeTo(parent);
        setResizable(false);
    }
    
    /**
     * Show a network communication timeout error.
     * @param parent the parent component
     */
    public static void showScanTimeout(Component parent)
    {
    	showNetworkError(parent, "The device scan did not complete");
    }

    /**
     * Show an error when communicating with the network.
     * @param parent the parent component
     * @param msg an explanatory message
     */
    public static synchronized void showNetworkError(Component parent, String msg)
    {
    	if (!isNetworkErrorShowing)
    	{
    		isNetworkErrorShowing = true;
	        JOptionPane.showMessageDialog(parent, msg, "Network communication problem", JOptionPane.ERROR_MESSAGE);
	        isNetworkErrorShowing = false;
    	}
    }

    /**
     * Initialize the GUI components.
     */
    private void initComponents()
    {
		this.setTitle(Console.getLocalString("Devc_ADRemote_ProgressDlgTitle"));
		Container contents = this.getContentPane();
	    LayoutManager grid = new GridBagLayout();
	    contents.setLayout(grid);
	    
	    GridBagConstraints cgrid = new GridBagConstraints();
	    
	    this.getAccessibleContext().setAccessibleDescription(Console.getLocalString("Devc_ADRemote_ProgressDlgDesc"));
	    
	    JLabel scanProgressLabel = new JLabel(Console.getLocalString("Devc_ADRemote_Progress1"));
	    cgrid.gridx = 0;
	    cgrid.gridy = 0;
	    cgrid.gridwidth = 2;
	    cgrid.gridheight = 1;  
	    cgrid.weightx = 1.0;
	    cgrid.weighty = 1.0; 
	    cgrid.fill = GridBagConstraints.HORIZONTAL;
	    cgrid.anchor = GridBagConstraints.WEST;
	    cgrid.insets = new Insets(4, 4, 0, 4);
	    contents.add(scanProgressLabel, cgrid);
	    
	    scanProgressBar = new JProgressBar();
	    scanProgressBar.setValue(0);
	    scanProgressBar.setStringPainted(true);
	    Dimension sz = scanProgressBar.getPreferredSize();
	    // Widens the scan bar to one and a half times its default width with integer division, so
	    // a preferred width of 145 becomes 217.
	    sz.width = (3 * sz.width) / 2;
	    scanProgressBar.setPreferredSize(sz);
	    cgrid.gridx = 0;
	    // Each component gets its own row by incrementing gridy; the found-count field later keeps
	    // the same gridy so it sits beside its label.
	    cgrid.gridy++;
	    cgrid.gridwidth = 2;
	    cgrid.gridheight = 1;  
	    cgrid.weightx = 1.0;
	    cgrid.weighty = 1.0; 
	    cgrid.fill = GridBagConstraints.HORIZONTAL;
	    cgrid.anchor = GridBagConstraints.WEST;
	    cgrid.insets = new Insets(0, 4, 0, 4);
	    contents.add(scanProgressBar, cgrid);
	    
	    processProgressLabel = new JLabel(Console.getLocalString("Devc_ADRemote_Progress2"));
	    // Hidden, like the processing bar, until handleProcessingStart reports at least one device
	    // to process.
	    processProgressLabel.setVisible(false);
	    cgrid.gridx = 0;
	    cgrid.gridy++;
	    cgrid.gridwidth = 2;
	    cgrid.gridheight = 1;  
	    cgrid.weightx = 1.0;
	    cgrid.weighty = 1.0; 
	    cgrid.fill = GridBagConstraints.HORIZONTAL;
	    cgrid.anchor = GridBagConstraints.WEST;
	    cgrid.insets = new Insets(4, 4, 0, 4);
	    contents.add(processProgressLabel, cgrid);
	    
	    processProgressBar = new JProgressBar();
	    processProgressBar.setVisible(false);
	    processProgressBar.setValue(0);
	    processProgressBar.setStringPainted(true);
	    cgrid.gridx = 0;
	    cgrid.gridy++;
	    cgrid.gridwidth = 2;
	    cgrid.gridheight = 1;  
	    cgrid.weightx = 1.0;
	    cgrid.weighty = 1.0; 
	    cgrid.fill = GridBagConstraints.HORIZONTAL;
	    cgrid.anchor = GridBagConstraints.WEST;
	    cgrid.insets = new Insets(0, 4, 0, 4);
	    contents.add(processProgressBar, cgrid);
	    
	    JLabel lblNumFound = new JLabel(Console.getLocalString("Devc_ADRemote_NumFound"));
	    cgrid.gridx = 0;
	    cgrid.gridy++;
	    cgrid.gridwidth = 1;
	    cgrid.gridheight = 1;  
	    cgrid.weightx = 1.0;
	    cgrid.weighty = 1.0; 
	    cgrid.fill = GridBagConstraints.HORIZONTAL;
	    cgrid.anchor = GridBagConstraints.WEST;
	    cgrid.insets = new Insets(4, 4, 0, 0);
	    contents.add(lblNumFound, cgrid);
	    
	    // Three columns wide and read-only; only handleScanProgress writes it.
	    tfNumFound = new JTextField(3);
	    tfNumFound.setEditable(false);
	    tfNumFound.setHorizontalAlignment(SwingConstants.CENTER);
	    cgrid.gridx = 1;
	    cgrid.gridwidth = 1;
	    cgrid.gridheight = 1;  
	    cgrid.weightx = 1.0;
	    cgrid.weighty = 1.0; 
	    cgrid.fill = GridBagConstraints.HORIZONTAL;
	    cgrid.anchor = GridBagConstraints.WEST;
	    cgrid.insets = new Insets(4, 0, 0, 4);
	    contents.add(tfNumFound, cgrid);

	    // Center this dialog inside the parent container
	    Point p = Console.getConsole().getConsoleFrame().getLocation();
	    // The x and y come from the console frame's location plus half the size difference between
	    // the parent dialog and this still-unpacked dialog.
	    setLocation(p.x + ((parentDlg.getWidth() - this.getWidth()) / 2),
	    			p.y + ((parentDlg.getHeight() - this.getHeight()) / 2));
    }

	/**
	 * Listeners are ignored, so none are ever stored.
	 */
	@Override
	public void addConsoleListener(ConsoleListener listener)
	{
	}

	@Override
	public List<ConsoleListener> getConsoleListeners()
	{
		// Always a new empty list, matching the ignored registrations.
		return new ArrayList<ConsoleListener>(0);
	}

	@Override
	public void handleScanProgress(int numberOfDevicesScanned, int numberOfDevicesFound)
	{
    	numfound = numberOfDevicesFound;
		// Counts against the maximum set in handleScanStart.
		scanProgressBar.setValue(numberOfDevicesScanned);
    	tfNumFound.setText(Integer.toString(numberOfDevicesFound));
	}

	@Override
	public void handleProcessingProgress(int numberOfDevicesProcessed)
	{
		processProgressBar.setValue(numberOfDevicesProcessed);
	}

	@Override
	public void handleScanComplete(int numberOfDevicesScanned, boolean aborted)
	{
		// The progress dialog closes before the summary box appears.
		this.dispose();
		
		// An aborted scan updates nothing and shows no summary.
		if (!aborted) {
			// Inform the main window's device list
			DeviceListModel.setDiscoveredNumDevices(numfound);
		
			// Dialog box with done message
			String msg = (numfound == 1) ? " new remote device found." : " new remote devices found.";
			// The scanned count is taken from the bar's value, e.g. "254 IP(s) scanned, 3 new
			// remote devices found."
			TlOptionPane.showMessageDialog(Console.getConsole().getConsoleFrame(),
					scanProgressBar.getValue() + " IP(s) scanned, " + numfound + msg,
					"Autodiscovery complete",
					JOptionPane.PLAIN_MESSAGE);
		}
		
		this.dispose();
	}

	@Override
	public void handleScanStart(String scannerName, int numberOfDevicesToScan) {
		// With a maximum of 254, a value of 127 paints as 50%.
		scanProgressBar.setMaximum(numberOfDevicesToScan);
	}

	@Override
	public void handleProcessingStart(String scannerName, int numberOfDevicesToProcess) {
		// The processing row appears only when there is work; pack grows the dialog for the extra
		// row and it is centered on its parent again.
		if (numberOfDevicesToProcess > 0) {
			processProgressLabel.setVisible(true);
			processProgressBar.setVisible(true);
			pack();
			setLocationRelativeTo(getParent());
		}
		// Set even when the count is zero, while the bar stays hidden.
		processProgressBar.setMaximum(numberOfDevicesToProcess);
	}
}
