/*
 * Shows the device list as a table whose rows are colored by status, and ties the row selection to
 * an alarm table and to a right-click menu for acknowledging, removing and mass-configuring
 * devices. The constructor builds the table, its column renderers, the popup, the scroll pane and
 * the layout, wires the listeners, and then has populate() ask the device list model to refill on
 * the event thread. Console events for a new device list or a reset of all devices trigger a
 * repopulate, and the model's populate listener updates the device count label. A double-click or
 * the firmware menu item opens a child console window. The one successful child is kept in
 * childConsole and is torn down by windowClosing, because this view listens to every frame it
 * spawns.
 */
package com.renvirel.paconsole.view.pams.deviceviews.listview;

import com.renvirel.bulkupdate.EquipmentDataElement;
import com.renvirel.bulkupdate.view.RenviRelUpdater;
import com.renvirel.paconsole.console.BulkUpdateChildConsole;
import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.console.PamsChildConsole;
import com.renvirel.paconsole.controller.ConsoleEvent;
import com.renvirel.paconsole.controller.ConsoleListener;
import com.renvirel.paconsole.controller.pams.BulkUpdateThread;
import com.renvirel.paconsole.controller.pams.ConsoleSpawnThread;
import com.renvirel.paconsole.model.devicelist.DeviceListModel;
import com.renvirel.paconsole.model.devicelist.DeviceListPopulateListener;
import com.renvirel.paconsole.model.devicelist.ListTableEntry;
import com.renvirel.paconsole.model.pams.alarmstable.AlarmTableModel;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.paconsole.view.pams.deviceviews.DeviceViewsModule;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class ListView
extends DeviceListView
implements ActionListener, ConsoleListener, WindowListener
{
	private static final Logger log = Debug.getLog(ListView.class);

    /**
     * Keys are lowercase status texts, filled by configColors and read by setAlarmColor; a status
     * with no key looks up null, so that cell gets a null background.
     */
    private final Map<String, Color> bgColors = new HashMap<String, Color>(5);

	private final DeviceListModel deviceListModel;
	private final JTable deviceTable;

	/**
	 * Assigned in configListeners rather than here; activateView and the click handlers depend on
	 * that assignment.
	 */
	private AlarmTableModel alarmTableModel;

	// Right-click-on-device-row menu
	private JPopupMenu popup;
	private JMenuItem popupAck;
	private JMenuItem popupRemove;
	private JMenuItem popupSetRef;
	private JMenuItem popupSetTgt;

	/**
	 * The single live child console opened from this view. A successful spawn replaces it, and
	 * windowClosing sets it back to null.
	 */
	private Console childConsole;

	public ListView(DeviceListModel deviceListModel, AlarmTableModel alarmTableModel) {

		log.debug("ListView");

		this.deviceListModel = deviceListModel;

		Font labelFont = new Font("SanSerif", Font.BOLD, 14);
		JLabel deviceCountLabel = new JLabel("");
		deviceCountLabel.setFont(labelFont);

		// deviceTable has to exist first, because configColumnModel and configDeviceScrollPane
		// read the field.
		deviceTable = createDeviceTable(deviceListModel, alarmTableModel);
		configColumnModel();
		// The popup items are created before configListeners, because the mouse handlers it
		// installs enable and disable them.
		createPopups();

		JScrollPane deviceScrollPane = configDeviceScrollPane();

		Container mainPanel = createMainPanel(labelFont, deviceCountLabel, deviceScrollPane);

		configListeners(deviceListModel, alarmTableModel, deviceCountLabel, deviceScrollPane);

		configColors();

		setLayout(new GridLayout(1, 1));
		add(mainPanel);
		// populate only queues work on the event thread, so the model fills after the constructor
		// has returned.
		populate();
		repaint();
	}

    private void configColors()
    {
    	// TODO: This color pair [object.status, color] needs to come from somewhere else, too.
    	// TODO: This belongs in something to do with the view.
        bgColors.put("normal", Color.white);
        bgColors.put("warning", Color.yellow);
        bgColors.put("critical", Color.red);
        bgColors.put("offline", Color.lightGray);
        bgColors.put("info", Color.cyan);
        bgColors.put("unconfigured", Color.orange);
    }

	/**
	 * Lays out two rows: row 0 holds the "Devices" label (weightx 1.0) and the right-anchored
	 * count label (weightx 0.2); row 1 holds the scroll pane across both columns, and with weighty
	 * 1.0 against 0.1 it takes most of the extra height.
	 */
	private static Container createMainPanel(Font labelFont, Component deviceCountLabel, Component deviceScrollPane) {
		Container mainPanel = new JPanel(new GridBagLayout());

		//
		// A single GridBagConstraints object is modified as we go.
		//
		GridBagConstraints constraints = new GridBagConstraints();
		// 1st row: "Devices" label and number of devices
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 1.0;
		constraints.weighty = 0.1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;

		JLabel lblDevices = new JLabel("Devices");
		lblDevices.setFont(labelFont);
		mainPanel.add(lblDevices, constraints);

		// Only the column, the weights and the anchor change here; gridy, gridwidth and fill carry
		// over from the first label.
		constraints.gridx = 1;
		constraints.weightx = 0.2;
		constraints.weighty = 0.1;
		constraints.anchor = GridBagConstraints.EAST;
		mainPanel.add(deviceCountLabel, constraints);

		// 2nd row: device table
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.gridwidth = 2;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.BOTH;
		mainPanel.add(deviceScrollPane, constraints);

		// Reset the GridBagConstraints for the next need, if there is one
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.weighty = 0.1;
		constraints.fill = GridBagConstraints.HORIZONTAL;

		return mainPanel;
	}

	private JScrollPane configDeviceScrollPane() {
		JScrollPane deviceScrollPane = new JScrollPane(deviceTable);

		deviceScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		return deviceScrollPane;
	}

	private void configListeners(final DeviceListModel deviceListModel, final AlarmTableModel alarmTableModel, final JLabel deviceCountLabel, final Component deviceScrollPane) {
		this.alarmTableModel = alarmTableModel;
		// Clicks below the last row miss the table, so a listener on the scroll pane also shows
		// the popup there.
		deviceScrollPane.addMouseListener(new PopupListener());
		deviceScrollPane.addMouseListener(new MouseAdapter() {
		    @Override
			public void mouseClicked(MouseEvent evt)
		    {
				// clicking outside the table should deselect it
		        deviceTable.clearSelection();
		        // disable device removal when nothing is selected
		        popupRemove.setEnabled(false);

		        // The selection was just cleared, so the alarm table is repopulated from an empty
		        // selection.
		        alarmTableModel.populate(getSelectedRows());
		    }
		});

		/*
		 * After changing models in a row, since we need the
		 * selected button in that row to be set, we re-enable
		 * the targets popup menu item upon a column value change.
		 */
		deviceListModel.addMassCfgButtonListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// A change of the mass-config button in a row makes Set Config Target(s) usable
				// again.
				popupSetTgt.setEnabled(true);
				repaint();
			}
		});

		// Respond to table changes
		//
		Console.getConsole().getStatusPanel().addConsoleListener(this);

		// Clicks on actual rows go to the table itself, so it needs its own popup listener besides
		// the one on the scroll pane.
		deviceTable.addMouseListener(new PopupListener());

		// Update the device count with each successive device list.
		deviceListModel.addPopulateListener(new DeviceListPopulateListener() {
			@Override
			public void acceptNewDeviceList(List<ListTableEntry> tableEntries) {
				// A list of 12 entries, for example, shows "Number of devices: 12".
				deviceCountLabel.setText("Number of devices: " + tableEntries.size());
			}
		});
	}

	/**
	 * Refreshes the alarm table from whatever rows are selected now.
	 */
	@Override
	public void activateView() {
		alarmTableModel.populate(getSelectedRows());
	}

	private JTable createDeviceTable(final DeviceListModel deviceListModel, final AlarmTableModel alarmTableModel) {
		// Repaints after the default model-change handling, so the status colors computed by the
		// renderers are redrawn whenever the model data changes.
		final JTable table = new JTable(deviceListModel) {
            @Override
			public void tableChanged(TableModelEvent e)
            {
                // on each model change, update our row colors
                super.tableChanged(e);
                repaint();
            }
        };

		table.setDoubleBuffered(true);
		JTableHeader header = table.getTableHeader();
		// Fixes the header height at 20 pixels.
		header.setPreferredSize(new Dimension(0,20));
		// A click on a header sorts the model through ColumnHeaderListener.
		header.addMouseListener(new ColumnHeaderListener());

		// String cells are colored according to the row's status.
		table.setDefaultRenderer(String.class, new RenderStatusColors());

		// Selections in the list view are used in other areas of the app.
		table.setRowSelectionAllowed(true);

		table.setRowHeight(25);
        // TODO: Fix the selection behavior in the list. Clicking on the "empty" space after the
        //       columns doesn't deselect the selection. We need to update to make a more
        //       intuitive interface for switching devices.
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent evt)
			{
				int row = table.rowAtPoint(evt.getPoint());
				// Two or more clicks start a child console on its own thread; a single click
				// refreshes the alarm table and sets whether the row can be removed.
				ListTableEntry lte = deviceListModel.getByRow(row);
				// Double-clicking a list entry spawns a new console.
				if(evt.getClickCount() >= 2) {
					(new ConsoleSpawnThread(ListView.this, lte)).start();
				}
				else {
					// single click on a device updates the alarm list
			        alarmTableModel.populate(getSelectedRows());
					// localhost can't be removed
					if("localhost".equals(lte.getHostName())) {
						// The localhost entry can't be removed; writing the constant first in the
						// comparison keeps a null host name from throwing.
						popupRemove.setEnabled(false);
					}
					else {
						popupRemove.setEnabled(true);
					}
				}
			}
		});

		return table;
	}

	private void configColumnModel() {
		TableColumnModel colmodel = deviceTable.getColumnModel();

		// Columns are looked up by ListViewColumn ordinal, so the enum order must match the
		// model's column order. Status gets JLabelRenderer because its cell values are JLabels.
		colmodel.getColumn(ListViewColumn.Status.ordinal()).setMinWidth(47);
		colmodel.getColumn(ListViewColumn.Status.ordinal()).setCellRenderer(new JLabelRenderer());
		colmodel.getColumn(ListViewColumn.IpAddress.ordinal()).setMinWidth(70);
		colmodel.getColumn(ListViewColumn.MacAddress.ordinal()).setMinWidth(96);
		colmodel.getColumn(ListViewColumn.HostName.ordinal()).setMinWidth(70);
		colmodel.getColumn(ListViewColumn.ModelName.ordinal()).setMinWidth(81);
		colmodel.getColumn(ListViewColumn.Location.ordinal()).setMinWidth(65);
		colmodel.getColumn(ListViewColumn.EngineType.ordinal()).setMinWidth(50);
		colmodel.getColumn(ListViewColumn.Version.ordinal()).setMinWidth(60);
		colmodel.getColumn(ListViewColumn.MassCfgRef.ordinal()).setMinWidth(33);

		// special renderers for appropriate columns:
		// multi-button rows
		colmodel.getColumn(ListViewColumn.MassCfgRef.ordinal()).setCellRenderer(new RadioButtonRenderer());
		// The editor returns the JRadioButton stored in the cell, so the JCheckBox passed in is
		// never the component that gets shown.
		colmodel.getColumn(ListViewColumn.MassCfgRef.ordinal()).setCellEditor(new RadioButtonEditor(new JCheckBox()));
	}

	/**
	 * Remove and Set Target start disabled. Row clicks and the popup logic enable Remove; Set
	 * Config Reference or a mass-config button change enables Set Target, and populate disables it
	 * again.
	 */
	private void createPopups() {
		// right-click on device menu and menu items
		popup = new JPopupMenu("Device menu");
		popupAck = new JMenuItem("Acknowledge alarm", icon(71));
		popupRemove = new JMenuItem("Remove Device", icon(70));
		popupSetRef = new JMenuItem("Set Config Reference", icon(69));
		popupSetTgt = new JMenuItem("Set Config Target(s)", icon(68));
		// This item is not kept in a field, so nothing changes its enabled state later.
		JMenuItem update = new JMenuItem("Update SNMPCARD Firmware", icon(72));
		popupRemove.setEnabled(false);
		popupSetTgt.setEnabled(false);

		addActionListeners(popupSetTgt, update);

		popup.add(popupAck);
		popup.addSeparator();
		popup.add(popupRemove);
		popup.addSeparator();
		popup.add(popupSetRef);
		popup.add(popupSetTgt);
		popup.add(update);
	}

	private static Icon icon(int i) {
		return Console.getPreloadedIcon( i );
	}

	/**
	 * Set Target and Update arrive as parameters, while the other items are reached through the
	 * fields.
	 */
	private void addActionListeners(final AbstractButton popupSetTarget, final AbstractButton popupUpdateCard) {

		popupAck.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Marks every selected row as acknowledged; the data-changed event then repaints
				// those rows, and setAlarmColor gives an acknowledged row a null background.
				int[] selrows = deviceTable.getSelectedRows();
				for(int selrow : selrows) {
					ListTableEntry te = deviceListModel.getByRow(selrow);
					te.setAlarmAck(true);
				}
				deviceListModel.fireTableDataChanged();
			}
		});

		popupRemove.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// No row sorter is set on the table, so view row indices equal model indices and
				// can be handed to the model directly.
				deviceListModel.processRemove(deviceTable.getSelectedRows());
			}
		});

		popupSetRef.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// getSelectedRow gives the lowest selected index. maybeShowPopup enables this item
				// only when exactly one row is selected.
				ListTableEntry te = deviceListModel.getByRow(deviceTable.getSelectedRow());
				deviceListModel.setMassConfigRef(te.getDeviceID());
				popupSetTarget.setEnabled(true);
				if(te.getMassCfgRefButton() != null) {
					te.getMassCfgRefButton().setSelected(true);
				}
				deviceListModel.fireTableDataChanged();
			}
		});

		popupSetTarget.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Applies the mass configuration from the stored reference device to every
				// selected entry, using the localized "List_MassCfgTarget" text.
				DeviceViewsModule.doMassConfig(deviceListModel.getMassConfigRef(), getSelectedRows(), Console.getLocalString("List_MassCfgTarget"), deviceListModel);
			}
		});

		// The bulk update runs in its own thread, away from the event thread.
		popupUpdateCard.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				(new BulkUpdateThread(ListView.this)).start();
			}
		});
	}


	@Override
	public void windowActivated(WindowEvent e) { }

	@Override
	public void windowClosed(WindowEvent e) { }

	/**
	 * This view listens to every child frame it spawns, so closing any of them tears down the
	 * current childConsole. It stops listening to device and system variables before destroy, and
	 * is then set to null so the next spawn skips its own destroy step.
	 */
	@Override
	public void windowClosing(WindowEvent arg0)
	{
		if(childConsole != null) {
			childConsole.getStatusPanel().unlistenDeviceVars(childConsole.getActiveDevice());
			childConsole.getStatusPanel().unlistenSystemVars();
			childConsole.destroy();
			childConsole = null;
		}
	}

	@Override
	public void windowDeactivated(WindowEvent arg0) { }

	@Override
	public void windowDeiconified(WindowEvent arg0) { }

	@Override
	public void windowIconified(WindowEvent arg0) { }
	@Override
	public void windowOpened(WindowEvent arg0) { }

	@Override
	public void actionPerformed(ActionEvent e) { }

	/**
	 * NEW_DEVLIST and RESET_ALLDEVICES fall through to the same repopulate; any other event ID is
	 * only logged.
	 */
	@Override
	public void processConsoleEvent(ConsoleEvent e) {
		switch(e.getCEID()) {
		case NEW_DEVLIST:
		case RESET_ALLDEVICES:
			populate();
			break;
		default:
			log.debug("Unsupported console event: " + e.getCEID());
			break;
		}
	}



	/**
	 * The default renderer for String-class cells. Unlike JLabelRenderer, it applies the status
	 * color even when the row is selected, which replaces the selection background.
	 */
	private class RenderStatusColors extends DefaultTableCellRenderer
	{
	    @Override
		public Component getTableCellRendererComponent(JTable table, Object value,
	            boolean isSelected, boolean hasFocus, int row, int col)
	    {
			Component c = super.getTableCellRendererComponent(
				table, value, isSelected, hasFocus, row, col);

			setAlarmColor(table, row, c);

	        return c;
	    }
	}

	/**
	 * Copies the icon and the text from the JLabel held in the cell onto the renderer's own label.
	 * A null cell keeps the default rendering, and a selected row keeps its selection color.
	 */
	private class JLabelRenderer extends DefaultTableCellRenderer {

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value,
	            boolean isSelected, boolean hasFocus, int row, int col)
	    {
	        JLabel c = (JLabel)super.getTableCellRendererComponent(
				table, value, isSelected, hasFocus, row, col);

	        if(value != null) {
		        JLabel label = (JLabel)value;
		        c.setIcon(label.getIcon());
		        c.setText(label.getText());
		        if(!isSelected) { // keep selection color if row selected
		        	setAlarmColor(table, row, c);
		        }
	        }

	        return c;
	    }
	}



	/**
	 * Turns the selected view indices into model entries; without a row sorter the two index
	 * spaces are the same.
	 */
	public List<ListTableEntry> getSelectedRows() {
		return deviceListModel.getRows( deviceTable.getSelectedRows() );
	}

	/**
	 * Runs on the event thread. Each refill disables Set Config Target(s) until a reference or a
	 * mass-config button change turns it on again.
	 */
	private void populate() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if(popupSetTgt != null) {
					popupSetTgt.setEnabled(false);
				}
				log.debug("[ListView.populate] calling DeviceListModel.populate()");
				deviceListModel.populate();
			}
		});
	}


	/**
	 * Builds a PAMS child console for the given address and community, reusing the main console's
	 * SNMP version and ports. Everything runs on the event thread, including the console's run().
	 */
	public void spawnPalConsole(final String community, final String ipAddress) {
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {

				// The new frame will populate and display after creating the child console, which
			    // may take a while.
				JFrame newFrame = new JFrame();
				Console console = Console.getConsole();
				Console newconsole = new PamsChildConsole(ipAddress, console.getSnmpVersion(), community, console.getSnmpPort(), console.getTrapPort(), newFrame);
				newFrame.getContentPane().add( newconsole );
				newFrame.setTitle( newconsole.consoleTitle );
				newFrame.addWindowListener(ListView.this);
				newFrame.setSize(804, 600);
				// run() completes before the frame is shown, so isReady decides whether the frame
				// is shown at all.
				newconsole.run();
				if( newconsole.isReady() ) {
					// success
					log.debug("Launching child console for " + ipAddress);
					if(childConsole != null ) {
						childConsole.destroy();
						// getFrameForComponent finds the frame that holds the old child, so that
						// frame is disposed along with the console.
						JOptionPane.getFrameForComponent( childConsole ).dispose();
					}
					childConsole = newconsole;
				}
				else {
					log.debug("Child console initialization failure: " + newconsole.getEngineHost());
					// The frame of a failed console is disposed and is not shown.
					newFrame.dispose();
					return;
				}

				newFrame.setVisible(true);
			}
		});
	}

	/**
	 * Unlike spawnPalConsole, this works on the caller's thread. It merges the cards into the
	 * shared updater, then opens a bulk-update child console aimed at the main console's engine
	 * host, replacing any earlier child in the same way.
	 */
	public void spawnBulkUpdateConsole(final Set<EquipmentDataElement> cards) {

		Console console = Console.getConsole();

		// TODO: community will have to be part of the equipment map. It may be different for each entry.
		final String community = console.getSnmpCommunity();

		JFrame newFrame = new JFrame();
		// Two community values are in play: the console's community goes to the child console, and
		// the scan community string from the device list model goes to the updater.
		final String commStr = DeviceListModel.getScanCommStr();

		final RenviRelUpdater trippUpdater = RenviRelUpdater.get(Console.getConsole());
		trippUpdater.mergeEquipmentSet(cards);
		trippUpdater.setCommStrFromPANMS(commStr);

		final String ipAddr = console.getEngineHost();
		final Console newConsole = new BulkUpdateChildConsole(ipAddr, console.getSnmpVersion(), community, console.getSnmpPort(), console.getTrapPort(), newFrame);
		Container cp = newFrame.getContentPane();
		cp.add( newConsole );
		newFrame.setTitle( newConsole.consoleTitle );
		newFrame.addWindowListener(this);
		newConsole.run();
		// The frame is sized with pack here, where spawnPalConsole uses a fixed size of 804x600.
		newFrame.pack();
		if( newConsole.isReady() ) {
			// success
			log.debug("Launching child console for " + ipAddr);
			if(childConsole != null ) {
				childConsole.destroy();
				JOptionPane.getFrameForComponent( childConsole ).dispose();
				childConsole = null;
			}
			childConsole = newConsole;
		}
		else {
			log.debug("Child console initialization failure: " + newConsole.getEngineHost());
			newFrame.dispose();
			return;
		}

		newFrame.setVisible(true);
	}

	/**
	 * Shared by both renderers. The foreground is always black. An acknowledged row gets a null
	 * background; otherwise the lowercased status text picks a color, so "Warning" gives yellow
	 * and an unmapped status gives null.
	 */
	protected void setAlarmColor(JTable table, int row, Component c) {
	    // reset the foreground and set the background from the row's status
		DeviceListModel model = (DeviceListModel)((DeviceListModel) table.getModel());
		if(row <= model.getRowCount()) {
			JLabel label = (JLabel)model.getValueAt(row, ListViewColumn.Status.ordinal());
			boolean alarmAck = model.isAlarmAck(row);

			c.setForeground(Color.black);
			if(alarmAck) {
				c.setBackground(null);
			}
			else if(label != null) {
				c.setBackground(bgColors.get(label.getText().toLowerCase()));
			}
		}
	}


	/**
	 * Checks the popup trigger on both press and release, because the platforms differ on which of
	 * the two events carries it.
	 */
	private class PopupListener extends MouseAdapter
	{
		@Override
		public void mousePressed(MouseEvent e) {
			maybeShowPopup(e);
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}

		private void maybeShowPopup(MouseEvent e)
		{
			if (e.isPopupTrigger()) {
				int rowcount = deviceTable.getSelectedRowCount();
				int row;
				// With nothing selected, a right-click on a row selects that row first so the menu
				// acts on it. A click on empty space (row -1) disables Remove, Set Config
				// Reference and Acknowledge.
				if(rowcount == 0) {
					// figure out if the right click was on a row or whitespace below
					row = deviceTable.rowAtPoint(
							new Point((int)e.getX(), (int)e.getY())
						);
					if(row == -1) {
						// then the click was on whitespace: no removal,
						// config reference or acknowledgement.
						popupRemove.setEnabled(false);
						popupSetRef.setEnabled(false);
						popupAck.setEnabled(false);
					}
					else {
						deviceTable.setRowSelectionInterval( row, row );
					}
				}
				// Read again, because setRowSelectionInterval above may have just selected a row.
				rowcount = deviceTable.getSelectedRowCount();
				if(rowcount == 1) {
					row = deviceTable.getSelectedRow();
					String version = (String)deviceListModel.getValueAt(row, ListViewColumn.Version.ordinal());
					boolean alarmAck = deviceListModel.isAlarmAck(row);
					// removal from ListView is okay for an individual device
					popupRemove.setEnabled(true);
					// set config reference is okay for a PANMS release with a remote ID

					ListTableEntry te = deviceListModel.getByRow(deviceTable.getSelectedRow());
					// Set Config Reference needs a PANMS release version and a non-zero remote ID;
					// for example, a remote ID of 0 leaves it disabled.
					popupSetRef.setEnabled((Console.isPanmsRelease(version) && te.getRemoteID() != 0 ));
					// acknowledging only makes sense for device that are in alarm
					// and not already acknowledged.
					if(! "Normal".equals(deviceListModel.getValueAt(row, ListViewColumn.Status.ordinal()))
					  &&  ! alarmAck
					  ) {
						popupAck.setEnabled(true);
					}
					else {
						popupAck.setEnabled(false);
					}
				}
				else if(rowcount > 1) {
					// multiple selection is also okay for removal
					int[] rows = deviceTable.getSelectedRows();
					// Despite its name, alarmAck becomes true here when any selected row is both
					// unacknowledged and not "Normal", and that enables Acknowledge.
					boolean alarmAck = false;
					for(int i : rows) {
						if( (! deviceListModel.isAlarmAck(i)) && ! "Normal".equals(deviceListModel.getValueAt(i, ListViewColumn.Status.ordinal()))) {
							alarmAck = true;
						}
					}
					popupAck.setEnabled(alarmAck);
					// This isn't currently supported for the group
					popupSetRef.setEnabled(false);
					popupRemove.setEnabled(true);
				}
				// The menu is shown on every trigger, including one on empty space with nothing
				// selected.
				popup.show(e.getComponent(), e.getX(), e.getY());
			}
	    }
	}

	/**
	 * The cell value is the JRadioButton itself and is returned as the rendering component; a null
	 * cell returns null.
	 */
	private static class RadioButtonRenderer implements TableCellRenderer{
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column)
		{
			if (value == null) return null;
			return (Component)value;
		}
	}

	/**
	 * Edits by handing back the cell's own button. While editing, the editor listens to that
	 * button; any item change stops editing, and getCellEditorValue removes the listener and
	 * returns the same button for the table to store back into the model.
	 */
	static class RadioButtonEditor extends DefaultCellEditor implements ItemListener {

		private JRadioButton button;

		RadioButtonEditor(JCheckBox checkBox) {
			super(checkBox);
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int row, int column) {
			if (value == null) return null;
			button = (JRadioButton)value;
			button.addItemListener(this);
			return (Component)value;
		}

		@Override
		public Object getCellEditorValue() {
			button.removeItemListener(this);
			return button;
		}

		@Override
		public void itemStateChanged(ItemEvent e) {
			super.fireEditingStopped();
	  }
	}


	// Sort columns handler for column headers
	private class ColumnHeaderListener extends MouseAdapter
	{

		/**
		 * Sorts by the model index of the clicked column, so the sort still works after the
		 * columns are reordered. A click past the last header gives -1 and returns.
		 */
		@Override
		public void mouseClicked(MouseEvent evt)
	    {
			JTable table = ((JTableHeader)evt.getSource()).getTable();
			TableColumnModel colModel = table.getColumnModel();

			// The index of the column whose header was clicked.
			int vColIndex = colModel.getColumnIndexAtX(evt.getX());
			int mColIndex = table.convertColumnIndexToModel(vColIndex);

			// Return if not clicked on any column header.
			if (vColIndex == -1) {
				return;
			}

			Rectangle headerRect = table.getTableHeader().getHeaderRect(vColIndex);
			if (vColIndex == 0) {
				headerRect.width -= 3;   // Hard-coded constant
			} else {
				headerRect.grow(-3, 0);  // Hard-coded constant
			}
			// Only the device table's header sorts the device list model.
			if (table == deviceTable) {
				deviceListModel.sortAllRowsBy(mColIndex);
			}
	    }
	}

}
