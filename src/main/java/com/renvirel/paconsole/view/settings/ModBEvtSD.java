/*
 * Modal dialog, owned by the console frame, that edits the two shutdown settings of a battery
 * event: operating-system shutdown and device shutdown, each a checkbox plus a delay spinner. The
 * caller fills it through populate. Checkbox and spinner events mark it dirty, which enables
 * Apply, and the same events are also forwarded to the owning ModBEvt. Saving is delegated to the
 * caller's saveChanges. A dirtyEnabled flag, mirrored into both edit-data objects, keeps
 * programmatic field updates from enabling Apply.
 */
package com.renvirel.paconsole.view.settings;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.model.AbstractEditData;
import com.renvirel.paconsole.model.DelayData;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.paconsole.utilities.gui.TlButton;
import com.renvirel.paconsole.utilities.gui.TlTextArea;
import com.renvirel.paconsole.utilities.gui.TlTitledBorderPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerListModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

//////////////////////////////////////////////////////////////////////
// ModBatteryEventsSD class
//////////////////////////////////////////////////////////////////////
public class ModBEvtSD extends JDialog implements ChangeListener
{
	private static final Logger log = Debug.getLog(ModBEvtSD.class);
	//
	//////////////////////////////////////////////////////////////////////
	// Members
	//////////////////////////////////////////////////////////////////////
		//-- Battery Evt, Shutdown Times Tab
	private final TlTextArea lblDev, lblDevDelay, lblOS, lblOSDelay;
	private final JCheckBox cbDevEnabled, cbOSEnabled;
	private final ModBEvtSD.EditData editData;
	private final JSpinner spDevDelay, spOSDelay;
	private final TlButton btnApply;
	private final Console myconsole;
	//
	private final ModBEvt caller;
	/**
	 * Shared with makePanelSDTimes, so the constructor must assign it before building the tab
	 * panel.
	 */
	private final Insets dlgInsets;
	private final JLabel lblDevIcon, lblOSIcon;
	private final JPanel pnlDev, pnlOS;
	//
	private boolean dirtyEnabled;

	//////////////////////////////////////////////////////////////////////
	// Constructors
	//////////////////////////////////////////////////////////////////////
	public ModBEvtSD(Console callingConsole, DelayData delayData, ModBEvt caller)
	{
		super(callingConsole.getConsoleFrame(), true);
		myconsole = callingConsole;

		log.debug("ModBEvtSD");

		this.caller = caller;

		// Created before anything else because btnApply and btnCancel are taken from it, and
		// setDirtyEnabled writes through to it.
		editData = new EditData(this);

		// Layout constants
		dlgInsets = new Insets(5, 10, 5, 10);
		Insets btnMargin = new Insets(2, 2, 2, 2);

		JTabbedPane tabbedPane = new JTabbedPane();
		JComponent panel = new JPanel();

		getContentPane().add(panel);

		// - O S   S H U T D O W N
		pnlOS = new TlTitledBorderPanel(new GridBagLayout(), Console.getLocalString("BEvt_SD_OSTitle"));
		lblOSIcon = new JLabel(new ImageIcon(Console.getLocalImage("mod_evts/bsd_os.png")));
		cbOSEnabled = new JCheckBox();
		cbOSEnabled.setMargin(btnMargin);
		cbOSEnabled.setName("SDOSEnabled");
		lblOS = new TlTextArea(Console.getLocalString("BEvt_SD_OSEnabled"));
		lblOSDelay = new TlTextArea(Console.getLocalString("BEvt_SD_OSDelay"));
		// Each spinner gets its own list model over the same delay list, so the two spinners hold
		// independent values while offering the same choices.
		SpinnerListModel mdlOSDelay = new SpinnerListModel(delayData.getList());
		spOSDelay = new JSpinner(mdlOSDelay);
		spOSDelay.setName("SDOSDelay");
		// - D E V I C E   S H U T D O W N
		pnlDev = new TlTitledBorderPanel(new GridBagLayout(), Console.getLocalString("BEvt_SD_DevTitle"));
		lblDevIcon = new JLabel(new ImageIcon(Console.getLocalImage("mod_evts/bsd_dev.png")));
		cbDevEnabled = new JCheckBox();
		cbDevEnabled.setMargin(btnMargin);
		cbDevEnabled.setName("SDDevEnabled");
		lblDev = new TlTextArea(Console.getLocalString("BEvt_SD_DevEnabled"));
		lblDev.setWrapStyleWord(true);
		lblDevDelay = new TlTextArea(Console.getLocalString("BEvt_SD_DevDelay"));
		// Because the model is a SpinnerListModel, any later setValue must pass an element of this
		// list, or the model rejects it.
		SpinnerListModel mdlDevDelay = new SpinnerListModel(delayData.getList());
		spDevDelay = new JSpinner(mdlDevDelay);
		spDevDelay.setName("SDDevDelay");

		// - Panel assemble
		JPanel panelSDTimes = makePanelSDTimes();

		// Add tabbed panels for the dialog's layout
		tabbedPane.addTab(Console.getLocalString("Syst_TabSDTimes"), panelSDTimes);

		// Layout for the dialog main panel: "tabbedPane" spread on 3 columns, then 3 buttons: OK, Apply and Cancel
		panel.setOpaque(false);
		panel.setLayout(new GridBagLayout());
		// The tabbed pane spans all three button columns of row 0 and stretches horizontally with
		// the dialog.
		panel.add(tabbedPane, new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0, 0));

		AbstractButton btnOK = new TlButton(Console.getLocalString("OK"));
		btnApply = editData.btnApply;
		TlButton btnCancel = editData.btnCancel;
		btnOK.setMinimumSize(new Dimension(80, 24));
		btnApply.setMinimumSize(new Dimension(80, 24));
		btnCancel.setMinimumSize(new Dimension(80, 24));
		GridBagConstraints c = new GridBagConstraints();
		c.insets = dlgInsets;
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		// OK's column weight is 0.1 against 0.01 for each of the other two, so it takes about
		// 0.1/0.12, or roughly 83%, of any extra width. With every button anchored EAST, the three
		// buttons sit together at the right.
		c.weightx = 0.1;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		panel.add(btnOK, c);
		c.gridx = 1;
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0.01;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		panel.add(btnApply, c);
		c.gridx = 2;
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0.01;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		panel.add(btnCancel, c);

		// The flag must be on for setDirty(false) to disable Apply; it is then switched off, so
		// nothing marks the dialog dirty until populate turns tracking back on.
		setDirtyEnabled(true);
		setDirty(false);
		setDirtyEnabled(false);

		// The text areas serve as read-only labels
		lblOS.setEditable(false);
		lblOSDelay.setEditable(false);
		lblDev.setEditable(false);
		lblDevDelay.setEditable(false);
		// "unfocus": disable focus
		lblOS.setFocusable(false);
		lblOSDelay.setFocusable(false);
		lblDev.setFocusable(false);
		lblDevDelay.setFocusable(false);

		// - Event handlers
		btnOK.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				onButtonOK();
			}
		});
		btnApply.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				onButtonAPPLY();
			}
		});
		btnCancel.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				onButtonCANCEL();
			}
		});
		// Note: to get the spinner (sp, a JSpinner object) value, use: sp.getValue()
		spOSDelay.addChangeListener(this);
		// Spinner changes reach both this dialog, which enables Apply, and the caller, which gets
		// its own notification.
		spOSDelay.addChangeListener(caller);
		spDevDelay.addChangeListener(this);
		spDevDelay.addChangeListener(caller);
		cbOSEnabled.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				// Any selection change, including one made by populate, calls setDirty, which only
				// takes effect while dirtyEnabled is true.
				setDirty(true);
			}
		});
		cbOSEnabled.addItemListener(caller);
		cbDevEnabled.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				onCheckboxDeviceShutdown();
			}
		});
		cbDevEnabled.addItemListener(caller);

		//- Dialog initialization
		panel.setPreferredSize(new Dimension(500, 350));
		pack();
	}

	//////////////////////////////////////////////////////////////////////
	// 	setVisible() - override method
	//////////////////////////////////////////////////////////////////////
	@Override
	public void setVisible(final boolean visible)
	{
		// Repositions over the caller on every call, including when hiding, before delegating to
		// JDialog.
		setLocationRelativeTo(caller);
		super.setVisible(visible);
	}

	//////////////////////////////////////////////////////////////////////
	// 	makePanelSDTimes()
	//////////////////////////////////////////////////////////////////////
	private JPanel makePanelSDTimes()
	{
		// Must run after pnlOS, pnlDev and all their child widgets exist, because it only places
		// them. The OS panel goes in row 0 and the device panel in row 1; each spans three columns
		// and fills horizontally.
		JPanel panelOS_DEV = new JPanel();

		panelOS_DEV.setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 3;
		c.gridheight = 1;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		panelOS_DEV.add(pnlOS, c);

		// A fresh constraints object per panel means the NORTH anchor set for the spinner does not
		// leak into the earlier cells, which keep the default CENTER.
		GridBagConstraints cOS = new GridBagConstraints();
		cOS.insets = dlgInsets;
		cOS.gridx = 0;
		cOS.gridy = 0;
		cOS.gridwidth = 1;
		cOS.gridheight = 1;
		cOS.weightx = 0.01;
		cOS.weighty = 0.01;
		cOS.fill = GridBagConstraints.NONE;
		pnlOS.add(lblOSIcon, cOS);
		cOS.gridx = 1;
		cOS.gridy = 0;
		cOS.gridwidth = 1;
		cOS.gridheight = 1;
		cOS.weightx = 0.01;
		cOS.weighty = 0.01;
		cOS.fill = GridBagConstraints.NONE;
		pnlOS.add(cbOSEnabled, cOS);
		// In each inner grid the enable text spans columns 2 and 3 of row 0, while row 1 splits
		// those columns into the delay text and the spinner.
		cOS.gridx = 2;
		cOS.gridy = 0;
		cOS.gridwidth = 2;
		cOS.gridheight = 1;
		cOS.weightx = 1.0;
		cOS.weighty = 0.01;
		cOS.fill = GridBagConstraints.HORIZONTAL;
		pnlOS.add(lblOS, cOS);
		cOS.gridx = 2;
		cOS.gridy = 1;
		cOS.gridwidth = 1;
		cOS.gridheight = 1;
		cOS.weightx = 1.0;
		cOS.weighty = 0.01;
		cOS.fill = GridBagConstraints.HORIZONTAL;
		pnlOS.add(lblOSDelay, cOS);
		cOS.gridx = 3;
		cOS.gridy = 1;
		cOS.gridwidth = 1;
		cOS.gridheight = 1;
		cOS.weightx = 0.01;
		cOS.weighty = 0.01;
		cOS.fill = GridBagConstraints.NONE;
		cOS.anchor = GridBagConstraints.NORTH;
		pnlOS.add(spOSDelay, cOS);

		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 3;
		c.gridheight = 1;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		panelOS_DEV.add(pnlDev, c);

		GridBagConstraints cDev = new GridBagConstraints();
		cDev.insets = dlgInsets;
		cDev.gridx = 0;
		cDev.gridy = 0;
		cDev.gridwidth = 1;
		cDev.gridheight = 1;
		cDev.weightx = 0.01;
		cDev.weighty = 0.01;
		cDev.fill = GridBagConstraints.NONE;
		pnlDev.add(lblDevIcon, cDev);
		cDev.gridx = 1;
		cDev.gridy = 0;
		cDev.gridwidth = 1;
		cDev.gridheight = 1;
		cDev.weightx = 0.01;
		cDev.weighty = 0.01;
		cDev.fill = GridBagConstraints.NONE;
		pnlDev.add(cbDevEnabled, cDev);
		cDev.gridx = 2;
		cDev.gridy = 0;
		cDev.gridwidth = 2;
		cDev.gridheight = 1;
		cDev.weightx = 1.0;
		cDev.weighty = 0.01;
		cDev.fill = GridBagConstraints.HORIZONTAL;
		pnlDev.add(lblDev, cDev);
		cDev.gridx = 2;
		cDev.gridy = 1;
		cDev.gridwidth = 1;
		cDev.gridheight = 1;
		cDev.weightx = 1.0;
		cDev.weighty = 0.01;
		cDev.fill = GridBagConstraints.HORIZONTAL;
		pnlDev.add(lblDevDelay, cDev);
		cDev.gridx = 3;
		cDev.gridy = 1;
		cDev.gridwidth = 1;
		cDev.gridheight = 1;
		cDev.weightx = 0.01;
		cDev.weighty = 0.01;
		cDev.fill = GridBagConstraints.NONE;
		cDev.anchor = GridBagConstraints.NORTH;
		pnlDev.add(spDevDelay, cDev);

		return panelOS_DEV;
	}

	//////////////////////////////////////////////////////////////////////
	// populate() - set up dlg fields with data from the related Status Panel
	//////////////////////////////////////////////////////////////////////
	public void populate(String evtName, boolean OSEnabled, String OSDelay, boolean devEnabled, String devDelay)
	{
		log.debug("ModBEvtSD.populate " + evtName + "SDOS = " + OSEnabled + ", SDDev = " + devEnabled);

		String tempName;
		// A null name means several events are being edited at once, so a localized plural text
		// replaces the quoted name; for example, "Low" becomes the title text followed by "Low" in
		// double quotes.
		if (evtName != null)	tempName = '"' + evtName + '"';
		else					tempName = Console.getLocalString("BEvt_Many");

		String tempTitle = Console.getLocalString("BEvt_SD_Title") + tempName;
		setTitle(tempTitle);

		// Turned off first because the setSelected and setValue calls below fire item and change
		// events. With the flag off, those events cannot enable Apply.
		setDirtyEnabled(false);

		// Set the fields with data from the panel
		cbOSEnabled.setSelected(OSEnabled);
		cbDevEnabled.setSelected(devEnabled);
		// The delay strings must equal entries of the delay list, since the spinners use list
		// models.
		spOSDelay.setValue(OSDelay);
		spDevDelay.setValue(devDelay);
		// Device shutdown settings are shown only for a local device
		pnlDev.setVisible(!myconsole.getStatusPanel().getSelDevice().isRemote(myconsole.getActiveDevice()));

		setDirty(false);
		setDirtyEnabled(true);
	}

	/**
	 * Keeps the dialog flag, its own edit data and the caller's edit data in step, so the caller's
	 * change handling is suspended and resumed together with this dialog's.
	 */
	private void setDirtyEnabled(boolean value)
	{
		dirtyEnabled = value;
		editData.setDirtyEnabled(value);
		// Signal changes to main, caller panel for processing
		caller.editData.setDirtyEnabled(value);
	}

	/**
	 * Only touches the Apply button while dirty tracking is enabled; otherwise the call does
	 * nothing.
	 */
	private void setDirty(boolean dirty)
	{
		if (dirtyEnabled)
		{
			btnApply.setEnabled(dirty);
		}
	}

	private void onCheckboxDeviceShutdown()
	{
		setDirty(true);
	}

	private void onButtonOK()
	{
		// The dialog closes only when the caller reports a successful save; on failure it stays
		// open with its edits intact.
		if (caller.saveChanges(true)) dispose();
	}

	private void onButtonAPPLY()
	{
		// On a successful caller save, this dialog's edit data is saved too and Apply is disabled
		// again. A failed save leaves Apply enabled.
		if (caller.saveChanges(true))
		{
			editData.saveChanges(true);
			setDirty(false);
		}
	}

	private void onButtonCANCEL()
	{
		// Cancel discards the caller's pending edits rather than this dialog's, then clears Apply
		// and closes.
		caller.editData.discardEdits();
		setDirty(false);
		dispose();
	}

	@Override
    public void stateChanged(ChangeEvent e)
    {
        Object 		src = e.getSource();

        log.debug("ModBEvtSD.stateChanged: event = " + e.toString() + ", source = " + src.getClass().getName());

        // Only spinner sources mark the dialog dirty. In this class the listener is registered
        // only on the two delay spinners.
        if (src instanceof JSpinner) 	setDirty(true);
    }

	//////////////////////////////////////////////////////////////////////
	//Inner class to manage data
	//////////////////////////////////////////////////////////////////////
	class EditData extends AbstractEditData
	{
		//------------------------------------------------------------------
		// EditData()
		//------------------------------------------------------------------
		EditData(Component comp)
		{
			// This dialog is passed as the component handed to the AbstractEditData base.
			super(myconsole, comp);
		}

		//------------------------------------------------------------------
		// commitEdits()
		//------------------------------------------------------------------
		@Override
		public boolean commitEdits()
		{
			// Committing only clears the Apply state and reports false. The field values
			// themselves are saved through the caller in the button handlers.
			setDirty(false);

			return false;
		}

		//------------------------------------------------------------------
		// discardEdits()
		//------------------------------------------------------------------
		@Override
		public void discardEdits()
		{
			log.debug("ModSyst.EditData.discardEdits");
			// Like commitEdits, this only clears the Apply state and leaves the field values as
			// they are.
			setDirty(false);
		}
	}
}
