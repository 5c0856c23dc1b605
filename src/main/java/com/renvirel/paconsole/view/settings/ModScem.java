/*
 * Shows the scheme presets on a settings page as radio buttons and applies the one the user
 * confirms. populate maps the ControlPanel scheme bit to a preset and enables Home only when there
 * is at most one device. Confirming Home or Business writes scheme value 1 or 2 to the console
 * variable and asks the getSnmp() object to set that key. It then repopulates ControlPanel and
 * reselects this module, and Home also clears every event's action mask. NEW_SCHEME from
 * ControlPanel and RESET_ALLDEVICES from StatusPanel refresh the selection, and ignoreButtons
 * keeps selections made by code from starting these actions.
 */
package com.renvirel.paconsole.view.settings;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.controller.ConsoleEvent;
import com.renvirel.paconsole.controller.ConsoleEventID;
import com.renvirel.paconsole.controller.ConsoleListener;
import com.renvirel.paconsole.model.EvtRecord;
import com.renvirel.paconsole.model.settings.EvtTableDevice;
import com.renvirel.paconsole.model.settings.EvtTableGroup;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.paconsole.utilities.gui.TlOptionPane;
import com.renvirel.paconsole.view.ControlPanel;
import com.renvirel.paconsole.view.OutputModule;
import com.renvirel.paconsole.view.StatusPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

import org.apache.log4j.Logger;

public class ModScem extends OutputModule implements ActionListener, ConsoleListener
{
	private static final Logger log = Debug.getLog(ModScem.class);

	final private Console myconsole;

	private final Preset presetBus;
	private final Preset presetHome;
	/**
	 * Has empty texts and is only added to the button group, never to the panel, so selecting it
	 * for scheme bit 0 leaves no visible button checked.
	 */
	private final Preset presetUnkn;
	/**
	 * Button of the preset last selected by populate or confirmed by the user; a declined dialog
	 * reselects it.
	 */
	private JRadioButton lastPresetButton;
	/**
	 * True while code is changing the selection, so actionPerformed ignores those changes; it
	 * stays true through construction until populate has run.
	 */
	private boolean ignoreButtons;
	
	public ModScem(Console caller, String className, ImageIcon icon)
	{
		super(className, icon);

		this.myconsole = caller;
		ignoreButtons = true;
		log.debug("ModScem");

		panel.setLayout(new GridBagLayout());
		GridBagConstraints cPanel = new GridBagConstraints();
		cPanel.gridwidth = 1;							// Placement for panel to container
		cPanel.gridheight = 1;
		cPanel.insets = new Insets(0,5,0,5);					// Around panel
		panel.setBorder(BorderFactory.createEmptyBorder(0, 15, 15, 15));
		
		// Rows: 1st: Radio button, 2nd: name. 3rd: (cont.) explanation.
		// Create presets and add some now
		ButtonGroup btnGroup = new ButtonGroup();
		
		presetUnkn = new Preset("", "");
		presetUnkn.addPreset(btnGroup);			// Invisible
		
		presetHome = new Preset(Console.getLocalString("Scem_Home"),Console.getLocalString("Scem_Home_Body"));
		// cPanel is shared and mutated by each addPreset call, so the order matters: Home, as the
		// first row, gets no top inset, and Business, as the last row, ends the grid vertically.
		presetHome.addPreset(btnGroup, this, cPanel, true, false);
		
		presetBus = new Preset(Console.getLocalString("Scem_Business"), Console.getLocalString("Scem_Business_Body"));
		presetBus.addPreset(btnGroup, this, cPanel, false, true);

		// Listening to both panels lets processConsoleEvent rerun populate after scheme changes
		// and device resets.
		myconsole.getStatusPanel().addConsoleListener(this);
		this.myconsole.getControlPanel().addConsoleListener(this);

		populate();				// Configure according to loaded scheme now
		ignoreButtons = false;
		log.debug("ModScem: Components created");
	}
	
	// Just update preset field with loaded scheme
	private void populate() 
	{
		log.debug("ModScem.populate");

		// Bit 3 selects Business just like 2. Any value outside 0 to 3 only logs a warning and
		// keeps the current selection.
		int bit = myconsole.getControlPanel().getSchemeBit();
		switch(bit)
		{
		case 0:
			presetUnkn.select();
			break;
		case 1:
			presetHome.select(); 
			break;
		case 2:
		case 3:
			presetBus.select();
			break; 
		default:
			log.warn("Unsupported scheme bit: " + bit);
	
			break;
		}

		// Home preset is only available with at most one device
		if(myconsole.getNumDevs() <= 1)
		{
			presetHome.setEnabled(true);
		}
		else
		{
			presetHome.setEnabled(false);
		}

	}
	
	@Override
	public boolean saveChanges(boolean force)
	{
		// There is nothing pending to save, because each preset is applied as soon as it is
		// confirmed, so this always reports success.
		return true;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		Object src = e.getSource();
		log.debug("ModScem.actionPerformed: ID = " + e.getID() + ", source = " + src.getClass().getName());
		if(src instanceof JRadioButton)
		{
			JRadioButton btn = (JRadioButton)src;
			// The hidden preset never reaches here, because its one-argument addPreset attaches no
			// listener.
			if(!ignoreButtons)
			{
				if(btn == presetHome.button)
					doHome();
				else if(btn == presetBus.button)
					doBusiness();
			}
		}
	}
	
	private void doBusiness()
	{
		int confirm;
		try
		{
			// A headless environment throws instead of showing the dialog, and that case is
			// treated as Yes.
			confirm = TlOptionPane.showConfirmDialog(myconsole.getConsoleFrame(), Console.getLocalString("Scem_ConfBus_Msg"), 
								Console.getLocalString("Scem_ConfBus_Title"), JOptionPane.YES_NO_OPTION);
		}
		catch(HeadlessException e)
		{
			// No display: proceed as confirmed
			confirm = JOptionPane.YES_OPTION;
		}
		switch(confirm)
		{
		case JOptionPane.YES_OPTION:
			// The local variable is updated first, and its key then names what the remote set
			// request changes.
			myconsole.getVarScheme().setValue(2);
			lastPresetButton = presetBus.button;
			myconsole.getSnmp().requestSet(myconsole.getVarScheme().getKey(), 2, 0);

			// update Scheme bit in ControlPanel
			myconsole.getControlPanel().populate();

			// Reselect this module to refresh the view
			myconsole.selectModule("Settings", "ModScem");
			break;
		default:
			// A No answer or a closed dialog puts the selection back on the previous preset. The
			// flag keeps that programmatic reselect from being handled as a new choice.
			ignoreButtons = true;
			lastPresetButton.setSelected(true);
			ignoreButtons = false;
		}
	}

	private void doHome()
	{
		int confirm;
		try
		{
			confirm = TlOptionPane.showConfirmDialog(myconsole.getConsoleFrame(),Console.getLocalString("Scem_ConfHome_Msg"),
								Console.getLocalString("Scem_ConfHome_Title"), JOptionPane.YES_NO_OPTION);
		}
		catch(HeadlessException e)
		{
			// No display: proceed as confirmed
			confirm = JOptionPane.YES_OPTION;
		}
		switch(confirm)
		{
		case JOptionPane.YES_OPTION:
			myconsole.getVarScheme().setValue(1);
			lastPresetButton = presetHome.button;
			myconsole.getSnmp().requestSet(myconsole.getVarScheme().getKey(), 1, 0);
			// For each device 
			// 		For each group (including ungrouped)
			//			For each event types
			for(int i=0;i < myconsole.getGlobalEvtTable().size(); ++i)
			{
				// Walks the global table device by device: each device holds groups, and each
				// group holds EvtRecords, cast from their generic elements.
				EvtTableDevice dev = myconsole.getGlobalEvtTable().get(i);
				log.debug("ModScem.actionPerformed: Clearing actions for " + dev.toBigString());

				for(int grpNdx = 0; grpNdx < dev.size(); ++grpNdx)
				{
					EvtTableGroup grp = (EvtTableGroup)dev.get(grpNdx);
					log.debug("ModScem.actionPerformed: Clearing actions for " + grp.toBigString());

					for(int evtNdx=0;evtNdx < grp.size(); ++evtNdx)
					{
						EvtRecord evt = (EvtRecord)grp.elementAt(evtNdx);
						log.debug("ModScem.actionPerformed: Clearing actions for " + evt.toString());

						// clear all actions
						evt.setEditable(true);
						// The mask is zeroed between setEditable(true) and commitEdits(), so the
						// cleared actions go through the record's edit-and-commit cycle.
						evt.setActionMask(0);
						evt.commitEdits();
					}
				}
			}

			// Update Scheme bit in ControlPanel
			myconsole.getControlPanel().populate();

			// Clear all remote log entries if the log panel exists
			if (RemoteLogPanel.getInstance() != null) {
				RemoteLogPanel.getInstance().clearAllRLEs();
			}

			// Reselect this module to refresh the view
			myconsole.selectModule("Settings", "ModScem");
			break;
		default:
			// Same revert as in doBusiness: lastPresetButton is reselected while ignoreButtons is
			// set.
			ignoreButtons = true;
			lastPresetButton.setSelected(true);
			ignoreButtons = false;
		}

	}

	@Override
	public void processConsoleEvent(ConsoleEvent e)
	{
		Object src = e.getSource();	
		log.debug("ModScem.processConsoleEvent: src=" + src.getClass().getName() + ", event=" + e.toString());
		if(src instanceof ControlPanel)
		{
			// Only NEW_SCHEME from ControlPanel and RESET_ALLDEVICES from StatusPanel rerun
			// populate; every other event is only logged.
			if(e.getCEID() == ConsoleEventID.NEW_SCHEME)
				populate();
		}
		else if(src instanceof StatusPanel)
		{
			if(e.getCEID() == ConsoleEventID.RESET_ALLDEVICES)
			{
				populate();
			}
		}
	}

// ================================================================================
	class Preset{
		/**
		 * One selectable row: a radio button, a title label, and an explanation area that wraps at
		 * word boundaries, can't be edited and can't take focus.
		 */
		JRadioButton button;
		JLabel btnText;
		JTextArea explan;
		
		Preset(String btnText, String bodyText)
		{
			button = new JRadioButton();
			button.setOpaque(false);
			this.btnText = new JLabel(btnText);
			this.btnText.setOpaque(false);
			this.explan = new JTextArea(bodyText);
			this.explan.setOpaque(false);
			this.explan.setLineWrap(true);
			this.explan.setWrapStyleWord(true);
			this.explan.setEditable(false);
			this.explan.setFocusable(false);
		}
		
		// Just select this preset, no update to DB.
		public void select()
		{
			log.debug("ModScem.Preset.select(): " + this.btnText.getText());

			this.button.setSelected(true);
			// Recording the button here lets a later declined dialog return to this preset.
			lastPresetButton = this.button;
		}
		
		public void setEnabled(boolean value)
		{
			log.debug("ModScem.Preset.setEnabled(): " + value);
			// All three parts are toggled, so a disabled Home preset also greys out its title and
			// explanation.
			this.button.setEnabled(value);
			this.btnText.setEnabled(value);
			this.explan.setEnabled(value);
		}
		
		void addPreset(ButtonGroup btnGroup)
		{
			// used for invisible preset
			btnGroup.add(button);
		}
		
		void addPreset(ButtonGroup btnGroup, ActionListener listener, GridBagConstraints c, boolean firstRow, boolean lastRow)
		{
			// On the last preset, gridheight RELATIVE for the button and title and then REMAINDER
			// for the explanation makes these rows the final ones in the grid. The constraints
			// object keeps these settings between calls.
			if(lastRow) 
				c.gridheight = GridBagConstraints.RELATIVE;
			if(firstRow)
				c.insets = new Insets(0,0,0,0);
			else
				c.insets = new Insets(20,0,0,0);
			// With RELATIVE width, the button comes next to last in its row, so the title that
			// follows with REMAINDER takes the rest of the row and gets the spare width through
			// weightx 1.0.
			c.gridwidth = GridBagConstraints.RELATIVE;
			c.weightx = 0;
			c.fill = GridBagConstraints.NONE;
			panel.add(button, c);
			
			c.gridwidth = GridBagConstraints.REMAINDER;
			c.weightx = 1.0;
			c.fill = GridBagConstraints.HORIZONTAL;
			panel.add(btnText,c);
			
			if(lastRow) c.gridheight = GridBagConstraints.REMAINDER;
			// The explanation goes on its own row under the button and title, with no gap above
			// it.
			c.insets = new Insets(0,0,0,0);
			c.gridwidth = GridBagConstraints.REMAINDER;
			c.weightx = 1.0;
			c.fill = GridBagConstraints.HORIZONTAL;
			panel.add(explan,c);

			btnGroup.add(button);
			// The listener is attached only here, so only the visible presets report clicks.
			button.addActionListener(listener);
		}
	}

}
