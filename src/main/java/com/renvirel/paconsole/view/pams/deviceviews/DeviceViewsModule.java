package com.renvirel.paconsole.view.pams.deviceviews;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.controller.pams.ConsoleSpawnThread;
import com.renvirel.paconsole.model.VarKey;
import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.renvirel.paconsole.model.devicelist.DeviceListModel;
import com.renvirel.paconsole.model.devicelist.ListTableEntry;
import com.renvirel.paconsole.model.pams.alarmstable.AlarmStatus;
import com.renvirel.paconsole.model.pams.alarmstable.AlarmTableModel;
import com.renvirel.paconsole.model.pams.devicetree.DeviceTreeModel;
import com.renvirel.paconsole.model.pams.devicetree.TreeViewNode;
import com.renvirel.paconsole.model.snmp.Snmp;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.paconsole.utilities.gui.TlOptionPane;
import com.renvirel.paconsole.view.OutputModule;
import com.renvirel.paconsole.view.pams.deviceviews.alarmstable.AlarmsTablePanel;
import com.renvirel.paconsole.view.pams.deviceviews.iconview.IconView;
import com.renvirel.paconsole.view.pams.deviceviews.listview.DeviceListView;
import com.renvirel.paconsole.view.pams.deviceviews.listview.ListView;
import com.renvirel.paconsole.view.pams.deviceviews.masscfg.MassConfigProgressDlg;
import com.renvirel.paconsole.view.pams.deviceviews.treeview.TreeView;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

import uk.co.westhawk.snmp.stack.AsnInteger;
import uk.co.westhawk.snmp.stack.varbind;

/**
 * The DeviceViewsModule displays a collection of views for the {@link #deviceListModel}.<br>
 * <br>
 * {@link TreeView} - displays the {@link TreeViewNode}s of the device tree.<br>
 * {@link ListView} - displays the {@link ListTableEntry}s of {@link #deviceListModel} in a list format<br>
 * {@link AlarmsTablePanel} - displays the alarms table<br>
 * {@link IconView} - incorporates the physical device Icons.<br>
 * <br>
 * Note: this class extends {@link OutputModule}<br>
 * The DeviceViewsModule is primarily composed of:<br>
 * <br>
 * A {@link JTabbedPane} with a tab for each of the device views <i>tab area</i><br>
 * The {@link AlarmsTablePanel} <i>bottom area</i>
 *
 */
public class DeviceViewsModule extends OutputModule
{
	private static final Logger log = Debug.getLog(DeviceViewsModule.class);

	private final AlarmTableModel alarmTableModel;

	private final DeviceListModel deviceListModel;

	/**  The {@link JTabbedPane} for the module  */
	private final JTabbedPane tabbedPane;

	private AlarmsTablePanel alarmsTablePanel;

	private ListView listView;

	private JPanel contentPane;

	private boolean firstTime;

	/**
	 * Instantiates and initializes the DeviceViewsModule
	 *
	 * @param console - the reference to the {@link Console}
	 * @param className - the name passed to the {@link OutputModule}
	 * @param icon - the icon of the module
	 */
	public DeviceViewsModule(final Console console, final String className, final ImageIcon icon)
	{
		// initGUI must run before panel.add, because it creates contentPane and alarmsTablePanel.
		super(className, icon);
		this.tabbedPane = new JTabbedPane();
		this.firstTime = true;

		initGUI();

		panel.add(contentPane);
		deviceListModel = console.getDeviceListModel();
		alarmTableModel = new AlarmTableModel();

		// alarmsTablePanel exists only after initGUI has run, so this call has to stay after it.
		alarmsTablePanel.setTableModel(alarmTableModel);
		tabbedPane.addComponentListener(new ComponentAdapter()
		{
			@Override
			public void componentResized(final ComponentEvent e)
			{
				// the views are built on the first resize, once the tabbed pane has a size
				if (firstTime)
				{
					// The flag is cleared before init runs, so later resizes never add the tabs or
					// listeners a second time.
					firstTime = false;
					init();
				}
			}
		});
	}

	/**
	 * Initializes the tabs of the {@link #tabbedPane} with the {@link NetworkView}s<br>
	 * The MassCfgListeners and the NodeSelectionListener are set<br>
	 * The {@link DeviceListModel} is populated
	 */
	private void init()
	{
		// The list view is kept in a field because NodeSelectionHandler passes it to
		// ConsoleSpawnThread.
		listView = populateTab("List View", new ListView(deviceListModel, alarmTableModel));

		final TreeView tv = new TreeView(deviceListModel,alarmTableModel);
		final DeviceTreeModel treeModel = tv.getTreeModel();
		final NetworkView treeView = populateTab("Tree View", tv);

		// The icon view shares the tree view's model and takes the tabbed pane's current size, so
		// it must be built after the tree view and after the first resize.
		final NetworkView iconView =
		        new IconView(treeModel, deviceListModel, alarmTableModel, tabbedPane.getSize());

		populateTab("Icon View", iconView);

		final NodeSelectionListener nsl = new NodeSelectionHandler();

		treeView.addNodeSelectionListener(nsl);
		iconView.addNodeSelectionListener(nsl);

		// Each view listens to the other's mass-config reference, so a reference set in one view
		// shows in both.
		treeView.addMassCfgListener(iconView);
		iconView.addMassCfgListener(treeView);

		log.debug("[DeviceViewsModule.init] calling deviceListModel.populate()");
		// The model is populated only after every view and listener exists, so no view misses the
		// first data.
		deviceListModel.populate();
	}

	private <T extends DeviceListView> T populateTab(final String tabName, final T listView)
	{
		final Container container = new JPanel();
		// A 1x1 grid makes its one child fill the whole cell.
		container.setLayout(new GridLayout(1, 1)); // this forces the tab's listView to fill the tab
		container.add(listView);
		tabbedPane.addTab(tabName, container);

		// Every tab adds its own listener, and each listener reacts to every tab change; the
		// parent check below lets only the listener of the selected tab activate its view.
		tabbedPane.addChangeListener(new ChangeListener()
		{
			private final Container parent = container;

			public void stateChanged(final ChangeEvent ce)
			{
				// invoke the tab update later so that the GUI can take care of other important stuff first
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						final Component selected = tabbedPane.getSelectedComponent();

						// wrong tab
						if (selected == null || ! selected.equals(parent))
							return;

						listView.activateView();
					}
				});
			}
		});

		return listView;
	}

	/**
	 * Initializes the Graphical User Interface (GUI)
	 */

	private void initGUI()
	{
		contentPane = new JPanel();
		contentPane.setLayout(new GridBagLayout());

		final JSplitPane splitPane = new JSplitPane();
		splitPane.setContinuousLayout(false);
		// The divider starts 275 pixels from the top, between the tabs above and the alarms table
		// below.
		splitPane.setDividerLocation(275);
		splitPane.setDividerSize(10);
		splitPane.setOneTouchExpandable(true);
		splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		contentPane.add(splitPane, gbc);

		alarmsTablePanel = new AlarmsTablePanel();

		// Add the panels to the split pane
		splitPane.setLeftComponent(tabbedPane);
		splitPane.setRightComponent(alarmsTablePanel);
	}

	@Override
	public boolean saveChanges(final boolean force)
	{
		// There is nothing to save, so this always reports success.
		return true;
	}

	/**
	 * Performs a mass configuration of all the selected devices in {@link #deviceListModel} using the {@link Snmp} communications
	 *
	 */
	public static void doMassConfig(final int massConfigRef, final Collection<ListTableEntry> listTableEntries, final String instructions, final DeviceListModel deviceListModel)
	{
		// Collects the device IDs whose software version fails the check, so the progress dialog
		// can report them.
		final ArrayList<Integer> versionFails = new ArrayList<Integer>(listTableEntries.size());
		final Snmp snmp = Console.getConsole().getSnmp();

		if (!validateMassCfg(massConfigRef, listTableEntries, instructions, snmp, deviceListModel))
		{
			return;
		}

		int numconfigure = 0;
		boolean send = false;
		String targets = "";

		// Only devices that pass Console.isPanmsRelease go into the target list; for example, IDs
		// 4, 7 and 9 give "4,7,9" with numconfigure 3.
		for (final ListTableEntry te : listTableEntries)
		{
			if (Console.isPanmsRelease(te.getSoftwareVersion()))
			{
				send = true;
				if (targets.length() > 0)
					targets = targets + ",";
				targets = targets + Integer.toString(te.getDeviceID());
				numconfigure++;
			}
			else
			{
				versionFails.add(te.getDeviceID());
				log.debug("Invalid version for Mass Configuration target: " + te.getSoftwareVersion());
			}
		}

		// No SNMP set is sent when no device passes the check, but the progress dialog still opens
		// with zero devices to configure.
		if (send)
		{
			// The reference, the count and the target list are set before the force trigger, so
			// the engine has every parameter when the job starts.
			snmp.requestSet(
					new VarKey(0, OidDefinitions.tlEngineMassConfigRefContact, 0),
					Integer.toString(massConfigRef),
					3);

			snmp.requestSet(
					new VarKey(0, OidDefinitions.tlEngineMassConfigNumRemoteContacts, 0),
					numconfigure,
					1);

			snmp.requestSet(
					new VarKey(0, OidDefinitions.tlEngineMassConfigRemoteContacts, 0),
					targets,
					3);
			try
			{
				// Pauses between writing the parameters and writing the force trigger.
				Thread.sleep(500);
			}
			catch (final InterruptedException ie)
			{
				log.debug("Unexpected", ie);
			}
			snmp.requestSet(
					new VarKey(0, OidDefinitions.tlEngineMassConfigForce, 0),
					1,
					1);
		}

		// The dialog is created with true as its third argument, so this call may not return until
		// the dialog closes.
		new MassConfigProgressDlg(
				Console.getConsole().getConsoleFrame(),
				deviceListModel,
				true,
				numconfigure,
				versionFails)
				.setVisible(true);
	}

	/**
	 * Checks the reference device, the selection, the engine state and the user's confirmation
	 * before a mass configuration.
	 *
	 * @return - true if the mass configuration may proceed
	 */
	private static boolean validateMassCfg(
			final int massConfigRef,
	        final Collection<ListTableEntry> listTableEntries,
	        final String instructions, final Snmp snmp,
	        final DeviceListModel deviceListModel)
	{
		// -1 means no reference device was chosen.
		if (massConfigRef == -1)
		{
			Debug.showNoRefError(log);
			return false;
		}

		if (listTableEntries.isEmpty())
		{
			Debug.showNoSelectionError(log);
			return false;
		}

		// The reference device is looked up directly, so massConfigRef must be an ID that
		// deviceListModel knows.
		if (deviceListModel.getTableEntry(massConfigRef).getStatus() == AlarmStatus.Offline)
		{
			Debug.showOffLineError(log);
			return false;
		}

		final VarKey criticalKey =
		        new VarKey(0, OidDefinitions.tlEngineCriticalStates, 0);

		final varbind vb = snmp.requestBlockingGetVarbinds(criticalKey, true);

		if (vb == null)
		{
			Debug.showEngineStateError();
			return false;
		}

		// The critical-states value is read as an integer, and any value above zero counts as
		// busy.
		final int engineState = ((AsnInteger) vb.getValue()).getValue();

		if (engineState > 0 )
		{
			Debug.showEngineBusyError();
			return false;
		}

		/*
		 * Confirmation Dialog Box
		 */
		if (TlOptionPane.showConfirmDialog(
			Console.getConsole().getConsoleFrame(),
			instructions
				+ deviceListModel.getIpAddress(massConfigRef)
				+ Console.getLocalString("List_MassCfgSrc"),
			Console.getLocalString("List_ConfirmMassConfig_Title"),
			JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
		{
			log.debug("User selected No from confirmation box for Mass Configuration");
			return false;
		}

		return true;
	}

	/**
	 * The NodeSelection handler for this module.<BR>
	 * Spawns a console for a device node on a left double click
	 */
	private class NodeSelectionHandler extends MouseAdapter implements NodeSelectionListener
	{
		public void handleNodeSelection(final MouseEvent e, final TreeViewNode node)
		{
			// Only a left double click on a device node spawns a console; a null node and
			// non-device nodes are ignored.
			if (SwingUtilities.isLeftMouseButton(e) &&
				e.getClickCount() == 2 &&
				node != null &&
				node.getNodeType().isDevice())
			{
				new ConsoleSpawnThread(listView, node.getListTableEntry()).start();
			}
		}
	}
}
