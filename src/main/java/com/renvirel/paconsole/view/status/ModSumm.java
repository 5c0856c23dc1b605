/*
 * Shows a device summary as a two-by-two grid of icon tiles (input, output, battery, misc) beside
 * a scroll pane that shows the variable table of whichever tile's toggle button is selected. Each
 * IconicStatus tile owns a table filtered by group indices, plus a viewport for it and an
 * AlarmQueue built from that table's device records. The tile paints its button background from
 * the most urgent queued alarm. A tile is rebuilt on the NEW_DISPLAY console events its table
 * raises, and it then listens for variable changes on the current device's entry in the global
 * variable table. Clicking a tile's button makes the scroll pane show that tile's viewport.
 */
package com.renvirel.paconsole.view.status;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.controller.AlarmQueue;
import com.renvirel.paconsole.controller.AlarmQueueEntry;
import com.renvirel.paconsole.controller.ConsoleEvent;
import com.renvirel.paconsole.controller.ConsoleListener;
import com.renvirel.paconsole.controller.VariableEvent;
import com.renvirel.paconsole.controller.VariableListener;
import com.renvirel.paconsole.model.DvcRecord;
import com.renvirel.paconsole.model.VarRecord;
import com.renvirel.paconsole.model.VarTableDevice;
import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.paconsole.utilities.gui.TlTextFieldLabel;
import com.renvirel.paconsole.view.DisplayVarTable;
import com.renvirel.paconsole.view.OutputModule;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JViewport;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;

import org.apache.log4j.Logger;

public class ModSumm extends OutputModule implements ActionListener {

	private static final Logger log = Debug.getLog(ModSumm.class);

	// alarm rankings, lower is more severe
	private static final int RANK_NORM = 4;
	private static final int RANK_WARN = 3;
	private static final int RANK_CRIT = 2;
	/**
	 * RANK_NORM is also the base for picking a status icon: the icon index is 23 plus the distance
	 * from RANK_NORM.
	 */
	private static final int RANK_OFFL = 1;

	private final IconicStatus batteryStatus;
	private final IconicStatus inputStatus;
	private final IconicStatus miscStatus;
	private final IconicStatus outputStatus;
	/**
	 * Shared by all four tile buttons, so selecting one deselects the others.
	 */
	private final ButtonGroup btnGroup;
	/**
	 * Its viewport is replaced with a tile's own viewport whenever the selection changes.
	 */
	private final JScrollPane dataPanel;
	private final Console myconsole;
	/**
	 * Tracks the table currently shown, and is reassigned on each selection.
	 */
	private DisplayVarTable varTable;

	public ModSumm(Console caller, String className, ImageIcon icon) {
		super(className, icon);
		log.debug("ModSumm");

		myconsole = caller;

		btnGroup = new ButtonGroup();

		panel.setLayout(new GridBagLayout());
		GridBagConstraints cPanel = new GridBagConstraints();
		JPanel graphicPanel = new JPanel();
		graphicPanel.setOpaque(false);
		cPanel.gridx = 0;
		cPanel.gridy = 0;
		cPanel.gridwidth = 1;
		cPanel.gridheight = 1;
		// Left column weight 0.15 against the right column's 0.85, so the data pane gets most of
		// the extra width.
		cPanel.weightx = 0.15;
		cPanel.weighty = 1.0;
		cPanel.fill = GridBagConstraints.BOTH;
		cPanel.anchor = GridBagConstraints.CENTER;
		cPanel.insets = new Insets(0, 0, 0, 0);
		panel.add(graphicPanel, cPanel);


		graphicPanel.setLayout(new GridLayout(2, 2));

		inputStatus = new IconicStatus("mod_summ/icon_powr.gif",
							Console.getLocalString("Summ_Input"),
							9);
		graphicPanel.add(inputStatus);

		outputStatus = new IconicStatus("mod_summ/icon_load.gif",
							Console.getLocalString("Summ_Output"),
							10);
		graphicPanel.add(outputStatus);

		batteryStatus = new IconicStatus("mod_summ/icon_batt.gif",
							Console.getLocalString("Summ_Battery"),
							8);
		graphicPanel.add(batteryStatus);

		// Passes three group indices, so this tile's table and alarms cover records from any of
		// those groups.
		miscStatus = new IconicStatus("mod_summ/icon_time.gif",
							Console.getLocalString("Summ_Misc"),
							4,
							2,
							6);
		graphicPanel.add(miscStatus);

		// This empty-filter table only seeds the scroll pane and is replaced by the input tile's
		// table a few lines below.
		varTable = new DisplayVarTable(myconsole, new ArrayList<Integer>(1), 0);

		dataPanel = new JScrollPane(varTable);
		dataPanel.setOpaque(false);
		Border outside = BorderFactory.createEmptyBorder(0, 10, 10, 10);
		// Outer empty margin, then an etched frame with inner padding on the top, left and bottom
		// only.
		CompoundBorder inside = BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED), BorderFactory.createEmptyBorder(5, 10, 5, 0));
		dataPanel.setBorder(BorderFactory.createCompoundBorder(outside, inside));
		dataPanel.getViewport().setOpaque(false);
		cPanel.gridx = 1;
		cPanel.gridy = 0;
		cPanel.gridwidth = 1;
		cPanel.gridheight = 1;
		cPanel.weightx = 0.85;
		cPanel.weighty = 1.0;
		cPanel.fill = GridBagConstraints.BOTH;
		cPanel.anchor = GridBagConstraints.CENTER;
		cPanel.insets = new Insets(0, 0, 0, 0);
		panel.add(dataPanel, cPanel);
		
		// Initialize and select first display panel.
		inputStatus.btn.addActionListener(this);
		outputStatus.btn.addActionListener(this);
		batteryStatus.btn.addActionListener(this);
		miscStatus.btn.addActionListener(this);
		// Each tile's table is filled with the active device up front, so switching tiles later
		// only swaps viewports.
		inputStatus.dvTable.populate(myconsole.getActiveDevice());
		outputStatus.dvTable.populate(myconsole.getActiveDevice());
		batteryStatus.dvTable.populate(myconsole.getActiveDevice());
		miscStatus.dvTable.populate(myconsole.getActiveDevice());
		varTable = inputStatus.dvTable;
		// setSelected fires no ActionEvent, so the matching viewport must be installed by hand on
		// the next line.
		inputStatus.btn.setSelected(true);
		dataPanel.setViewport(inputStatus.varViewport);
		panel.validate();
		dataPanel.validate();
		dataPanel.repaint();
	}

	/**
	 * Matches the event source against each tile's button by identity, then shows that tile's
	 * table and viewport; a source that matches no button leaves the view unchanged.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		log.debug("ModSumm.actionPerformed: ID = " + e.getID() + ", event = " + e.toString());

		Object src = e.getSource();
		if (src == inputStatus.btn) {
			varTable = inputStatus.dvTable;
			dataPanel.setViewport(inputStatus.varViewport);
		} else if (src == outputStatus.btn) {
			varTable = outputStatus.dvTable;
			dataPanel.setViewport(outputStatus.varViewport);
		} else if (src == batteryStatus.btn) {
			varTable = batteryStatus.dvTable;
			dataPanel.setViewport(batteryStatus.varViewport);
		} else if (src == miscStatus.btn) {
			varTable = miscStatus.dvTable;
			dataPanel.setViewport(miscStatus.varViewport);
		}

		// The new viewport is fetched back after the swap and given a 10 by 10 extent.
		JViewport vp = dataPanel.getViewport();
		vp.setExtentSize(new Dimension(10,10));

	}

	/**
	 * Reports success for either value of force without doing any work.
	 */
	@Override
	public boolean saveChanges(boolean force) {
		return true;
	}

	/**
	 * One summary tile: a toggle button painted with the current alarm status, a text label under
	 * it, and a filtered table whose device records feed an alarm queue.
	 */
	class IconicStatus extends JPanel implements VariableListener, ConsoleListener {
		
		Image icon; // component icon
		CompositeButton btn;
		TlTextFieldLabel lblText;
		Image status;
		AlarmQueue alarmQueue;
		ArrayList<Integer> grpFilter;
		/**
		 * Listed through varViewport, and swapped into the outer scroll pane on selection.
		 */
		DisplayVarTable dvTable;
		JViewport varViewport;
		/**
		 * Starts at -1; both -1 and 0 mean no device is attached and no variable listener is
		 * registered.
		 */
		int currentDevice;

		/**
		 * Stores each int argument as a group index in grpFilter, for example 4, 2, 6 for the misc
		 * tile.
		 */
		IconicStatus(String icon, String label, int... filters) {
			this.icon = Console.getLocalImage(icon);

			grpFilter = new ArrayList<Integer>(1);
			for (int filter : filters) {
				grpFilter.add(filter);
			}
			log.debug("IconicStatus: " + label + ": " + grpFilter.toString());

			currentDevice = -1;
			log.debug("IconicStatus: Creating alarmQueue...");
			alarmQueue = new AlarmQueue();
			log.debug("IconicStatus: Creating varTable...");
			dvTable = new DisplayVarTable(myconsole, grpFilter, 1);
			log.debug("IconicStatus: varTable created.");

			varViewport = new JViewport();
			varViewport.setOpaque(false);
			varViewport.add(dvTable);

			setOpaque(false);
			setLayout(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
			// Has to come after the icon field is set, because CompositeButton sizes itself from
			// that outer image.
			btn = new CompositeButton();
			c.gridwidth = GridBagConstraints.REMAINDER;
			c.gridheight = GridBagConstraints.RELATIVE;
			add(btn, c);
			lblText = new TlTextFieldLabel(label);
			lblText.setBorder(null);
			c.gridwidth = GridBagConstraints.REMAINDER;
			c.gridheight = GridBagConstraints.REMAINDER;
			add(lblText, c);
			// Starts with the preloaded image at index 23, the same image setStatus uses when the
			// queue is empty.
			status = Console.getPreloadedImage(23);
			// Events from the table, such as NEW_DISPLAY, arrive in processConsoleEvent.
			dvTable.addConsoleListener(this);
			btnGroup.add(btn);
		}

		class CompositeButton extends JToggleButton {
			CompositeButton() {
				// Sizes the button to the icon image so that all three painted layers line up.
				setPreferredSize(new Dimension(icon.getWidth(this),icon.getHeight(this)));
				setMaximumSize(new Dimension(icon.getWidth(this),icon.getHeight(this)));
				setOpaque(false);
				setBorder(null);
			}

			@Override
			public void paintComponent(Graphics g) {
				Image bezel;
				if (model.isSelected()) {
					bezel = Console.getPreloadedImage(28);
				} else {
					bezel = Console.getPreloadedImage(27);
				}
				// Later draws land on top, so the status background is drawn first, then the bezel
				// (28 when selected, 27 otherwise), then the icon.
				g.drawImage(status,0, 0, this);
				g.drawImage(bezel, 0, 0, this);
				g.drawImage(icon, 0, 0, this);
			}
		}

		/**
		 * Rebuilds the tile only when forced or when devNum differs from the current device, and
		 * only after the device selection and the global table report ready.
		 */
		public void reset(int devNum, boolean forceReset) {
			log.debug("IconicStatus.reset");

			try {
				if (!myconsole.getStatusPanel().getSelDevice().isReady()) {
					log.debug("IconicStatus.reset: DeviceSelection not ready");
					return;
				}
				if (!myconsole.getGlobalVarTable().isReady()) {
					log.debug("IconicStatus.reset: GlobalVarTable not ready");
					return;
				}
				if (!myconsole.getStatusPanel().getSelDevice().isReady()) {
					log.debug("IconicStatus.reset: DeviceSelection not ready");
					return;
				}
	
				// Device numbers are 1-based here: with currentDevice 3 the size check needs at
				// least 3 entries and elementAt(2) is read.
				if (forceReset || (devNum != currentDevice)) {
					log.debug("IconicStatus.reset: Resetting, currentDevice = " + currentDevice + ", devNum = " + devNum);
					// The listener is detached from the old device before currentDevice is
					// overwritten, because the old number is lost afterward.
					if ((currentDevice != -1) &&
						(currentDevice != 0)) {
						if (myconsole.getGlobalVarTable().size() >= currentDevice) {
							VarTableDevice varDev = myconsole.getGlobalVarTable().elementAt(currentDevice - 1);
							if (varDev != null) {
								varDev.removeVariableListener(this);
							}
						}
					}
	
					currentDevice = devNum;
	
					// The queue is cleared first so that alarms from the previous device do not
					// survive the rebuild.
					alarmQueue.clear();
					resetAlarmQueue();
	
					setStatus();
	
					log.debug("IconicStatus.reset " + lblText.getText() + ":\n" + dvTable.toBigString());
	
					// A listener is attached only when getDeviceStatus returns 1 for the new
					// device.
					if ((currentDevice != -1) &&
						(currentDevice != 0) &&
						(myconsole.getStatusPanel().getSelDevice().getDeviceStatus(currentDevice) == 1)) {
						if (myconsole.getGlobalVarTable().size() >= currentDevice) {
							VarTableDevice varDev = myconsole.getGlobalVarTable().elementAt(currentDevice - 1);
							if (varDev != null) {
								varDev.addVariableListener(this);
							}
						}
					}
				}
			} catch (NullPointerException e) {
				// Any NullPointerException in the rebuild is logged and swallowed, so the tile can
				// be left partly reset.
				log.debug("ModSumm.reset: caught NullPointerException (ignoring). Most likely due to closing of child window");
			}
		}

		/**
		 * Re-ranks every record in the table's filteredVars list, adding or removing its alarm;
		 * setStatus must follow for the button to reflect the result.
		 */
		public void resetAlarmQueue() {
			log.debug("ModSumm.IconicStatus.resetAlarmQueue");

			for (int i = 0 ; i < dvTable.filteredVars.size() ; i++) {
				DvcRecord dvc = (DvcRecord) dvTable.filteredVars.elementAt(i);
				addAlarm(dvc);
			}
		}

		public void addAlarm(DvcRecord dvc) {
			log.debug("ModSumm.IconicStatus.addAlarm");

			int rank = RANK_NORM;

			// States 0, 1, 4 and 6 keep RANK_NORM, and unknown states are logged and also treated
			// as normal.
			switch (dvc.state) {
			case 0:
			case 1:
			case 4:
			case 6:
				break;
			case 2:
				rank = RANK_WARN;
				break;
			case 3:
				rank = RANK_CRIT;
				break;
			case 5:
				rank = RANK_OFFL;
				break;
			default:
				log.warn("Unhandled device state: " + dvc.state);
				break;
			}

			// Worked values: warning (3) uses index 24, critical (2) uses 25, and offline (1) uses
			// 26. A normal record removes its key, which clears an earlier alarm for it.
			if (rank < RANK_NORM) {
				// status icons follow the OK image, one per rank
				alarmQueue.addAlarm(dvc.getKey(), rank, Console.getPreloadedIcon(23 + (RANK_NORM - rank)), "", "");
			} else {
				alarmQueue.removeAlarm(dvc.getKey());
			}
		}

		public void setStatus() {
			// getAlarm gives null when the queue is empty, which falls back to the plain status
			// image.
			AlarmQueueEntry topAlarm = alarmQueue.getAlarm();
	
			if (topAlarm != null) {
				log.debug("IconicStatus.setStatus " + topAlarm.getKey().toString());
				status = topAlarm.getIcon().getImage();
			} else {
				log.debug("IconicStatus.setStatus: Status OK");
				status = Console.getPreloadedImage(23);
			}
	
			btn.repaint();
		}

		@Override
	    public void processVariableEvent(VariableEvent e) {
	        VarRecord record = (VarRecord) e.getSource();
			log.debug("ModSumm.IconicStatus.processVariableEvent: record=" + record.toString());
	
			// Records from other groups are ignored, but setStatus still runs below.
			if ((grpFilter != null) && !grpFilter.contains(record.getGroupNdx())) {
				log.debug("ModSumm.IconicStatus.processVariableEvent: wrong group = " + record.getGroupNdx());
			} else if (record.getKey().getOid().startsWith(OidDefinitions.tlDevVarDisplayString)) {
				DvcRecord dvc = (DvcRecord) record;
				log.debug("ModSumm.IconicStatus.processVariableEvent: record received, group = " + dvc.getGroupNdx() + ", state = " + dvc.state);
				addAlarm(dvc);
			}
	
			setStatus();
		}
	
		/**
		 * NEW_DISPLAY always forces a full rebuild against the active device. RESET_DEVICE drops
		 * that device's alarms when its status is 1, but it does not repaint the button.
		 */
		@Override
		public void processConsoleEvent(ConsoleEvent e) {
			Object src = e.getSource();
			log.debug("ModSumm.IconicStatus.processConsoleEvent: src=" + src.getClass().getName() + ", event=" + e.toString());
	
			switch(e.getCEID()) {
			case NEW_DISPLAY:
				reset(myconsole.getActiveDevice(), true);
				break;
			case RESET_DEVICE:
				// The event data is expected to be a list whose first element is the device
				// number.
				List<Integer> data = (List<Integer>) e.getData();
				int devNum = data.get(0);
	
				int deviceStatus = myconsole.getStatusPanel().getSelDevice().getDeviceStatus(devNum);
				if (deviceStatus == 1) {
					alarmQueue.removeDevice(devNum);
				}
				break;
			default:
				log.warn("Unhandled event ID:" + e.getCEID());
				break;
			}
		}
	}
}
