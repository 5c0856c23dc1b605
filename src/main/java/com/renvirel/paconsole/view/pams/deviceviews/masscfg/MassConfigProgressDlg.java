/*
 * Shows the progress of a mass configuration run. A progress bar counts configured devices up to
 * maxconfig, and a table lists devices that failed, each with a reason. The constructor builds the
 * GUI, subscribes to the mass-config trap variable through the console, then adds rows for devices
 * already rejected for their version. Each trap event unpacks a configured count, a failure code
 * and a device index. When the count reaches maxconfig, the button becomes OK and a completion
 * message appears. Closing the window or pressing the button unsubscribes and disposes the dialog.
 */
package com.renvirel.paconsole.view.pams.deviceviews.masscfg;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.controller.VariableEvent;
import com.renvirel.paconsole.controller.VariableListener;
import com.renvirel.paconsole.model.VarKey;
import com.renvirel.paconsole.model.VarRecord;
import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.renvirel.paconsole.model.devicelist.DeviceListModel;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.paconsole.utilities.gui.TlOptionPane;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

public class MassConfigProgressDlg extends JDialog implements VariableListener {
	/**
	 * Indexed by failure code; index 0 is never shown because only codes above zero add a row.
	 */
	private static final String reasons [] = {"Success", "SNMP comm failure", "Incomplete transmission", "Version Not Supported"};
	private static final Logger log = Debug.getLog(MassConfigProgressDlg.class);
	private static final int COL_IP = 0;
	private static final int COL_REASON = 1;
	private static final int ERRMSG_VERSION = 3;
	private final DeviceListModel listModel;
	/**
	 * Total number of devices in the run; both the progress bar maximum and the completion
	 * threshold.
	 */
	private final int maxconfig;

	private FailureTableModel tblmdlFailures;
	private JProgressBar progressbar;
	private JButton btnCancel;

	/**
	 * versionFails holds device indexes into listModel, which are turned into IP addresses for the
	 * table rows.
	 */
	public MassConfigProgressDlg(Frame parent, DeviceListModel listModel, boolean modal, int maxconfig, Collection<Integer> versionFails) {
		super(parent, modal);
		this.listModel = listModel;
		this.maxconfig = maxconfig;
		initComponents();
		// The components must exist before subscribing, because events write to the progress bar
		// and the failure table.
		listenToProgressVars();
		for (Integer i:versionFails) {
			String id = listModel.getIpAddress(i);
			FailureTableEntry entry= new FailureTableEntry(id, reasons[ERRMSG_VERSION]);
			this.tblmdlFailures.AddEntry(entry);
		}
		// When every device was rejected up front, the run is treated as finished at once; for
		// example, with maxconfig 4 and four version failures, the bar is set to 4 and the button
		// reads OK.
		if (versionFails.size() == maxconfig) {
			this.progressbar.setValue(maxconfig);
			btnCancel.setText("OK");
			TlOptionPane.showMessageDialog(Console.getConsole().getConsoleFrame(), "Mass configuration complete. Any errors that occured are indicated in the table.", "Mass configuration complete", JOptionPane.PLAIN_MESSAGE);
		}
	}

	private void initComponents() {
		this.setTitle("Mass Configuration");

		Container contents = getContentPane();
		LayoutManager grid = new GridBagLayout();
		contents.setLayout(grid);
		GridBagConstraints cgrid = new GridBagConstraints();

		// Closing the window goes through onCancel so that the variable listener is removed as
		// well as the dialog disposed.
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				onCancel();
			}
		});

		tblmdlFailures = new FailureTableModel();
		JTable tblFailures = new JTable(tblmdlFailures);
		TableColumnModel colmodel = tblFailures.getColumnModel();
		colmodel.getColumn(COL_IP).setPreferredWidth(50);
		colmodel.getColumn(COL_REASON).setPreferredWidth(75);
		tblFailures.setPreferredScrollableViewportSize(new Dimension(130, 100));

		btnCancel = new JButton("Cancel");

		createPB();

		// ================ Lay out the GUI controls ==================

		initGrid(contents, cgrid, tblFailures);

		// =============== Hook up action listeners ===================

		this.btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				onCancel();
			}
		});

		pack();
		this.setLocationRelativeTo(this.getParent());
	}

	/**
	 * Initialize the GridBagConstraint for the dialog
	 */
	private void initGrid(Container contents, GridBagConstraints cgrid, JTable tblFailures) {
		cgrid.gridx = 0;
		cgrid.gridy = 0;
		cgrid.gridwidth = 2;
		cgrid.gridheight = 1;
		cgrid.weightx = 1.0;
		cgrid.weighty = .1;
		cgrid.fill = GridBagConstraints.HORIZONTAL;
		cgrid.anchor = GridBagConstraints.WEST;
		cgrid.insets = new Insets(12, 12, 0, 12);
		contents.add(new JLabel("Configuration progress:"), cgrid);

		cgrid.gridy = 1;
		cgrid.insets = new Insets(0, 12, 0, 12);
		contents.add(progressbar, cgrid);

		cgrid.gridy = 2;
		cgrid.insets = new Insets(5, 12, 0, 12);
		contents.add(new JLabel("The following devices could not be configured:"), cgrid);

		cgrid.gridy = 3;
		cgrid.weighty = 1.0;
		contents.add(new JScrollPane(tblFailures), cgrid);

		// Rows above span two columns, so putting the button alone in column 1 places it in the
		// right half of the last row.
		cgrid.gridx = 1;
		cgrid.gridy = 4;
		cgrid.gridwidth = 1;
		cgrid.weighty = .1;
		cgrid.insets = new Insets(5, 12, 12, 12);
		contents.add(btnCancel, cgrid);
	}

	private void createPB() {
		progressbar = new JProgressBar(0, maxconfig);
		progressbar.setValue(0);
		progressbar.setStringPainted(true);
		progressbar.setMaximum(maxconfig);
		progressbar.setMinimum(0);
	}

	/**
	 * Unsubscribing first keeps trap events from reaching the dialog after it is disposed.
	 */
	private void onCancel() {
		unlistenToProgressVars();
		this.dispose();
	}

	/**
	 * Setup up to receive any status variables which might change during the mass config
	 */
	private void listenToProgressVars() {
		Console console = Console.getConsole();
		// The key built here must equal the one looked up in unlistenToProgressVars, or the
		// listener cannot be removed later.
		console.addVar(new VarRecord(console,
				new VarKey(0, OidDefinitions.tlEngineMassConfigTrap,0),
				2,
				"tlEngineMassConfigTrap"),
				this);

	}

	/**
	 * Remove the console variable listeners after mass config completes
	 */
	private void unlistenToProgressVars() {
		// remove the console listener
		VarRecord vr = Console.getConsole().getVar(new VarKey(0, OidDefinitions.tlEngineMassConfigTrap, 0));
		// getVar can return null when no record exists under the key, in which case there is
		// nothing to unsubscribe.
		if (vr != null)
		    vr.removeVariableListener(this);
	}

	/**
	 * One of the subscribed device variables has changed so update the GUI
	 */
	public void processVariableEvent(VariableEvent e) {
		VarRecord vr = (VarRecord)e.getSource();
		// Matches by OID prefix, so any variable whose OID starts with the trap OID is decoded.
		if (vr.getKey().getOid().startsWith(OidDefinitions.tlEngineMassConfigTrap)) {
			// packed value: bits 0-7 configured count, bits 8-15 failure reason, upper bits device index
			int numconfigured			 = vr.getIntValue() & 0xFF;
			int prevFail				 = (vr.getIntValue() >> 8) & 0xFF;
			// The device index is the rest of the value after shifting, with no mask applied.
			int prevDev				     = (vr.getIntValue() >> 16);
			progressbar.setValue(numconfigured);
			log.info("mass trap: " + numconfigured + " / " + maxconfig);

			if (prevFail > 0) {
				// Codes past the end of the reasons table are shown as their number, so code 7
				// becomes the text "7".
				String reason = prevFail < reasons.length ? reasons[prevFail] : Integer.toString(prevFail);
				tblmdlFailures.AddEntry(new FailureTableEntry(this.listModel.getIpAddress(prevDev), reason));
			}

			// Uses >= so a count above maxconfig also ends the run; the record is then set to -1.
			if (numconfigured >= maxconfig) {
				btnCancel.setText("OK");
				TlOptionPane.showMessageDialog(Console.getConsole().getConsoleFrame(), "Mass configuration complete. Any errors that occured are indicated in the table.", "Mass configuration complete", JOptionPane.PLAIN_MESSAGE);
				vr.setValue(-1);
			}
		}
	}

	/**
	 * This is the model driving the contents of the table showing devices which could not be configured
	 */
	private static class FailureTableModel extends AbstractTableModel {
		/**
		 * The order matches COL_IP and COL_REASON, which getValueAt also uses to pick fields.
		 */
		private static final String COLUMN_NAMES[] = {
			"IP Address", "Reason"
		};

	    private static final Class<?> COLUMN_CLASSES[] = {
	    	String.class,
			String.class
	    };

	    /** Maintain a list of rows */
	    private final ArrayList<FailureTableEntry> entries = new ArrayList<FailureTableEntry>(1);

		public int getColumnCount() {
			return COLUMN_NAMES.length;
		}

		public int getRowCount() {
			return entries.size();
		}

	    public String getColumnName(int column) {
	    	return COLUMN_NAMES[column];
	    }

	    public Class<?> getColumnClass(int column) {
	    	return COLUMN_CLASSES[column];
	    }

	    public boolean isCellEditable(int row, int col) {
	    	return false;
	    }

		/**
		 * Any column other than the two defined ones yields null.
		 */
		public Object getValueAt(int row, int col) {
    		FailureTableEntry te = entries.get(row);
    		switch (col) {
	    		case COL_IP:
	    			return te.getIp();
	    		case COL_REASON:
	    			return te.getReason();
	    	}
			return null;
		}

		public void setValueAt(Object value, int row, int col) {
			// not used
		}

		/**
		 * Fires a full data change after each append, so the table refreshes all rows; both the
		 * constructor and trap events add rows this way.
		 */
		public void AddEntry(FailureTableEntry te) {
			entries.add(te);
			fireTableDataChanged();
		}
	}

	/**
	 * Each instances holds the data to represent one row in our table of devices which were not configured
	 */
	private static class FailureTableEntry {
		private final String reason;
		private final String ip;

		/**
		 * Immutable pair of display strings for one failure row.
		 */
		FailureTableEntry(String ip, String reason) {
			this.ip = ip;
			this.reason = reason;
		}

		public String getIp() {
			return ip;
		}

		public String getReason() {
			return reason;
		}
	}

}
