/*
 * Modal dialog for editing the SNMP-notify settings of one or more events: a delay and an interval
 * picked from fixed spinner lists, and a set of contact targets picked in an IPSelection table,
 * capped at 32 or 4 depending on the engine version. The constructor only builds the layout;
 * populate must run before the dialog is shown, to load the current values and enable the spinners
 * when targets are selected. Edits reach the calling ModBEvt in several ways: it listens to both
 * spinners, receives valid selection events, and is asked to save or discard by the buttons. A
 * dirtyEnabled flag, mirrored into caller.editData, is switched off while values are set by code,
 * so those changes don't count as user edits.
 */
package com.renvirel.paconsole.view.settings;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.model.DelayData;
import com.renvirel.paconsole.model.IPRecord;
import com.renvirel.paconsole.model.IntervalData;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.paconsole.utilities.gui.TlOptionPane;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerListModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
class ModBEvtSN extends JDialog implements 
	ActionListener, ChangeListener, ListSelectionListener
{	
	private Logger		log				= Debug.getLog(ModBEvtSN.class);
	/**
	 * Static, so every construction overwrites it and the value from the most recently built
	 * dialog applies to all instances.
	 */
	private static int	MAX_NUM_CONTACTS;	// 4 or 32, depending on Pan MS release

	private JSpinner		spDelay, spInterval;
	private JPanel			pnlList;		// associated with IPSelection
	public IPSelection		ipList;
	private JButton			btnContacts  ;
	private JButton			btnOK, btnApply, btnCancel	;
	private ModBEvt			caller;
	/**
	 * While false, setDirty leaves the Apply button alone and valueChanged ignores selection
	 * changes.
	 */
	private boolean			dirtyEnabled;

	private Console myconsole;
	

	/**
	 * Spinners start disabled; populate or a valid target selection enables them.
	 */
	ModBEvtSN(Console callingConsole, DelayData delayData, IntervalData intervalData, ModBEvt caller)
	{
		// Modal over the console frame, so showing the dialog blocks input to the rest of the
		// console until it is closed.
		super(callingConsole.getConsoleFrame(), true);
		log.debug("ModBEvtSN");
		
		myconsole = callingConsole;
	
		if (Console.isPanmsRelease(myconsole.getEngineVersion()))
			MAX_NUM_CONTACTS = 32;
		else
			MAX_NUM_CONTACTS = 4;
		
		this.caller = caller;
		
	Insets dlgInsets = new Insets(7,7,7,7);

	JPanel panel = new JPanel();
	panel.setOpaque(false);
	
	getContentPane().add(panel);

	JLabel lblIcon = new JLabel(new ImageIcon(Console.getLocalImage(
		"mod_evts/snmpnotify.png")));

	// -----------------------------------------------------------------
	// left panel:  messaging strategies
	// -----------------------------------------------------------------

	JPanel pnlInfo = new JPanel();
	pnlInfo.setOpaque(false);

	JTextArea lblDelay = new JTextArea(
		Console.getLocalString("BEvt_SN_Delay"));
	lblDelay.setOpaque(false);
	lblDelay.setLineWrap(true);
	lblDelay.setWrapStyleWord(true);

	// The spinner accepts only entries of this list; SpinnerListModel.setValue throws
	// IllegalArgumentException for a value not in it, so populate must pass exact list entries.
	SpinnerListModel mdlDelay = new SpinnerListModel(delayData.getList());

	spDelay = new JSpinner(mdlDelay);
	spDelay.setName("SNDelay");

	JTextArea lblInterval = new JTextArea(
		Console.getLocalString("BEvt_SN_Interval"));
	lblInterval.setOpaque(false);
	lblInterval.setLineWrap(true);
	lblInterval.setWrapStyleWord(true);

	SpinnerListModel mdlInterval = new SpinnerListModel(
		intervalData.getList());
	spInterval = new JSpinner(mdlInterval);
	spInterval.setName("SNInterval");

	// -----------------------------------------------------------------
	// middle pane:  contact list
	// -----------------------------------------------------------------

	pnlList		= new JPanel();
	pnlList.setOpaque(false);

	ipList		= new IPSelection(myconsole);
	btnContacts	= new JButton(Console.getLocalString("BEvt_SN_ModCont"));

	// -----------------------------------------------------------------
	// right pane:  buttons and main layout
	// -----------------------------------------------------------------

	btnOK		= new JButton(Console.getLocalString("OK"));
	btnApply	= new JButton(Console.getLocalString("APPLY"));
	btnCancel	= new JButton(Console.getLocalString("CANCEL"));

	// Tracking is briefly turned on so setDirty(false) actually disables Apply, then turned off so
	// nothing counts as an edit until populate finishes.
	setDirtyEnabled(true);
	setDirty(false);
	setDirtyEnabled(false);

	// construct the GUI

	panel.setOpaque(false);
	panel.setLayout(new GridBagLayout());

	GridBagConstraints c = new GridBagConstraints();
	c.insets	= dlgInsets;
	
	// Grid: column 0 holds the icon over two rows, column 1 the messaging panel, columns 2 to 4
	// the contact panel in row 0 and OK, Apply, Cancel in row 1.
	c.gridx		= 0; 
	c.gridy		= 0;
	c.gridwidth	= 1;
	c.gridheight= 2;
	c.weightx	= 0.1;
	c.weighty	= 1;
	c.anchor	= GridBagConstraints.NORTH;
	c.fill		= GridBagConstraints.NONE; 
	panel.add(lblIcon, c);

	c.gridx		= 1; 
	c.gridy		= 0;
	c.gridwidth	= 1;
	c.gridheight= 1;
	c.weightx	= 1;
	c.weighty	= 1;
	c.anchor	= GridBagConstraints.NORTH;
	c.fill   	= GridBagConstraints.BOTH;
	panel.add(pnlInfo, c);

	// pnlInfo

	pnlInfo.setBorder(BorderFactory.createTitledBorder(
		Console.getLocalString("BEvt_SN_MsgStgs")));

	pnlInfo.setLayout(new GridBagLayout());
	GridBagConstraints cInfo = new GridBagConstraints();
	cInfo.insets= dlgInsets;

	cInfo.gridx		= 0; 
	cInfo.gridy		= 0;
	cInfo.gridwidth	= 1;
	cInfo.gridheight= 1;
	cInfo.weightx	= 1;
	cInfo.weighty	= 0.1;
	cInfo.fill		= GridBagConstraints.BOTH;
	pnlInfo.add(lblDelay, cInfo);

	cInfo.gridx		= 0; 
	cInfo.gridy		= 1;
	cInfo.gridwidth	= 1;
	cInfo.gridheight= 1;
	cInfo.weightx	= 1;
	cInfo.weighty	= 0.1;
	cInfo.fill   	= GridBagConstraints.NONE;
	pnlInfo.add(spDelay, cInfo);

	cInfo.gridx		= 0; 
	cInfo.gridy		= 2;
	cInfo.gridwidth	= 1;
	cInfo.gridheight= 1;
	cInfo.weightx	= 1;
	cInfo.weighty	= 0.1;
	cInfo.fill		= GridBagConstraints.BOTH;
	pnlInfo.add(lblInterval, cInfo);
	
	cInfo.gridx		= 0; 
	cInfo.gridy		= 3;
	cInfo.gridwidth	= 1;
	cInfo.gridheight= 1;
	cInfo.weightx	= 1;
	cInfo.weighty	= 0.1;
	cInfo.fill   	= GridBagConstraints.NONE;
	pnlInfo.add(spInterval, cInfo);

	// panel (cont.)

	c.gridx		= 2; 
	c.gridy		= 0;
	c.gridwidth	= 3;
	c.gridheight= 1;
	c.weightx	= 0;
	c.weighty	= 1;
	c.anchor	= GridBagConstraints.NORTH;
	c.fill   	= GridBagConstraints.BOTH;
	panel.add(pnlList, c);

	// pnlList

	pnlList.setBorder(BorderFactory.createTitledBorder(
		Console.getLocalString("BEvt_SN_ContStgs")));

	pnlList.setLayout(new GridBagLayout());
	GridBagConstraints cList = new GridBagConstraints();
	cList.insets= dlgInsets;

	cList.gridx		= 0; 
	cList.gridy		= 0;
	cList.gridwidth	= 1;
	cList.gridheight= 1;
	cList.weightx	= 1;
	cList.weighty	= 1;
	cList.fill   	= GridBagConstraints.BOTH;
	pnlList.add(ipList, cList);

	cList.gridx		= 0; 
	cList.gridy		= 1;
	cList.gridwidth	= 1;
	cList.gridheight= 1;
	cList.weightx	= 1;
	cList.weighty	= 0.1;
	cList.fill		= GridBagConstraints.NONE;
	cList.anchor	= GridBagConstraints.EAST;
	pnlList.add(btnContacts, cList);
	
	// panel (cont.)

	c.gridx		= 2; 
	c.gridy		= 1;
	c.gridwidth	= 1;
	c.gridheight= 1;
	// weightx 1 gives this cell the spare width, and the EAST anchor pushes OK right, against
	// Apply and Cancel.
	c.weightx	= 1;
	c.weighty	= 0.1;
	c.fill		= GridBagConstraints.NONE;
	c.anchor	= GridBagConstraints.EAST;
	btnOK.setMinimumSize(new Dimension(80, 24));
	panel.add(btnOK, c);
	
	c.gridx		= 3; 
	c.gridy		= 1;
	c.gridwidth	= 1;
	c.gridheight= 1;
	c.weightx	= 0;
	c.weighty	= 0.1;
	c.fill		= GridBagConstraints.NONE;
	c.anchor	= GridBagConstraints.EAST;
	btnApply.setMinimumSize(new Dimension(80, 24));
	panel.add(btnApply, c);
	
	c.gridx		= 4; 
	c.gridy		= 1;
	c.gridwidth	= 1;
	c.gridheight= 1;
	c.weightx	= 0;
	c.weighty	= 0.1;
	c.fill		= GridBagConstraints.NONE;
	c.anchor	= GridBagConstraints.EAST;
	btnCancel.setMinimumSize(new Dimension(80, 24));
	panel.add(btnCancel, c);

	lblDelay.	setEditable(false);
	lblInterval.setEditable(false);
	
	lblDelay.	setFocusable(false);
	lblInterval.setFocusable(false);
	
	// listeners

	ipList.addListSelectionListener(this);
	btnContacts.addActionListener(this);
	btnOK.addActionListener(this);
	btnApply.addActionListener(this);
	btnCancel.addActionListener(this);
	spDelay.addChangeListener(this);
	// The caller is also registered, so ModBEvt sees each spinner change directly, whatever the
	// dirty flag says.
	spDelay.addChangeListener(caller);	// so ModBEvt gets notified
	spInterval.addChangeListener(this);
	spInterval.addChangeListener(caller);	// so ModBEvt gets notified
	
	spDelay.	setEnabled(false);
	spInterval.	setEnabled(false);

	panel.setPreferredSize(new Dimension(600, 400));
	
	pack();
	}

	@Override
	public void setVisible(boolean b) {
		// Re-centres on the calling module every time the dialog is shown or hidden.
		this.setLocationRelativeTo(caller);
		super.setVisible(b);
	}

	/**
	 * A null evtName means several events are edited at once; delay and interval must be entries
	 * of the spinner lists.
	 */
	public void populate(String evtName, int[] contacts, String delay, String interval) 
	{
		log.debug("ModBEvtSN.populate: addresses = " + Console.pack4Rows(contacts)
			+ ", delay=" + delay + ", interval=" + interval);
		
		// title shows the event name, or a generic label when several are edited
		String tempName;
		if (evtName != null) {
			tempName = '"' + evtName + '"';
		}
		else {
			tempName = Console.getLocalString("BEvt_Many");
		}
       	String tempTitle = Console.getLocalString("BEvt_SN_Title") + tempName;
        super.setTitle(tempTitle);
		
		// Tracking off so the setValue and setSelectedIPs calls below neither enable Apply nor run
		// the selection checks in valueChanged.
		setDirtyEnabled(false);
		
		spDelay.	setValue(delay);
		spInterval.	setValue(interval);

		ipList.populate();		// refresh the list of available IPs
		ipList.setSelectedIPs(contacts);
		
		// Spinners are enabled only when at least one stored contact is selected.
		if (ipList.getSelectedIPs().length >0 ){
			log.debug("selected ip lenght=" + ipList.getSelectedIPs().length);
			spDelay.setEnabled(true);
			spInterval.setEnabled(true);			
		}
		
		// Leaves Apply disabled and then starts counting user changes.
		setDirty(false);
		setDirtyEnabled(true);
	}

	private void	setDirtyEnabled(boolean value)
	{
		dirtyEnabled = value;
		// Mirrors the flag into caller.editData so both sides switch tracking at the same moment.
		caller.editData.setDirtyEnabled(value);
	}

	private boolean	isDirtyEnabled()
	{
		return dirtyEnabled;
	}

	private void	setDirty(boolean dirty)
	{
		// With tracking off the Apply button keeps whatever state it has.
		if (dirtyEnabled)
		{
			btnApply.setEnabled(dirty);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		Object src = e.getSource();
		log.debug("ModBEvtSN.actionPerformed: ID = "
			+ e.getID()
			+ ", event = " + e.toString()
			+ ", source = " + src.getClass().getName());

		if (src instanceof JButton)
		{
			JButton btn = (JButton)src;

			log.debug("ModBEvtSN.actionPerformed: "
				+ btn.getText() + "  pressed");

			if (btn == btnContacts)
			{
                // Saves with flag false, opens the ModCont settings module on its second tab
                // (index 1), then closes this dialog.
                caller.saveChanges(false);
                myconsole.selectModule("Settings", "ModCont");
                ModCont module = (ModCont)myconsole.getModule("ModCont");
                module.tabbedPane.setSelectedIndex(1);
                dispose();
			}
			else if (btn == btnOK)
			{
				caller.saveChanges(true);
				dispose();
			}
			else if (btn == btnApply)
			{
				// Apply saves but keeps the dialog open, so only the button state is reset.
				caller.saveChanges(true);
				setDirty(false);
			}
			else if (btn == btnCancel)
			{
				// Drops pending edits held in caller.editData before closing.
				caller.editData.discardEdits();
				setDirty(false);
				dispose();
			}
		}
	}

	@Override
	public void stateChanged(ChangeEvent e)
	{
		Object src = e.getSource();
		log.debug("ModBEvtSN.stateChanged: event = " + e.toString() + ", source = " + src.getClass().getName());

		// Any spinner change marks the dialog dirty, but only while tracking is enabled.
		if (src instanceof JSpinner)
		{
			setDirty(true);
		}
	}

	@Override
	public void valueChanged(ListSelectionEvent e)
	{
		Object src = e.getSource();
		log.debug("ModBEvtSN.valueChanged: event = " + e.toString() + ", source = " + src.getClass().getName());

		if (src instanceof ListSelectionModel)
		{
			ListSelectionModel model = (ListSelectionModel)src;

			// Skips intermediate events, such as during a mouse drag, and acts only on the final
			// selection.
			if (e.getValueIsAdjusting())
			{
				return;
			}

			// Acts only while tracking is on and only for the contact table's selection model;
			// other ListSelectionModel sources are ignored.
			if (isDirtyEnabled() &&
				model == ipList.ipSelectionModel)
			{
				int sel[] = ipList.ipTable.getSelectedRows();
				log.debug("ModBEvtSN.valueChanged: Address selection changed, " + sel.length + " targets selected.");

				if (sel.length == 0)
				{
					spDelay.	setEnabled(false);
					spInterval.	setEnabled(false);
				}
				else if (sel.length > MAX_NUM_CONTACTS)	// can't have more than 32/4 selections
				{
					// Too many rows, for example 5 with a limit of 4: the error is shown and the
					// method returns without touching the spinners, the dirty flag or the
					// selection.
					TlOptionPane.showMessageDialog(myconsole.getConsoleFrame(),
						Console.getLocalString("BEvt_SN_SelMsg"),
						Console.getLocalString("BEvt_SN_SelTitle"),
						JOptionPane.ERROR_MESSAGE);
					return;
				}
				else
				{
					// Each selected row index is looked up in ipList.ipData; the scan stops at the
					// first record whose address equals IPRecord.DEF_IPADDR.
					boolean selOK = true;
					for (int i=0; i<sel.length; i++)
					{
						IPRecord ip = ipList.ipData.getIPRecord(sel[i]);
						if (ip.getIPAddr().equals(IPRecord.DEF_IPADDR))
						{
							log.debug("ModBEvtSN.valueChanged: target " + sel[i]
								+ " doesn't have an IP Address defined " + ip.toString());
							selOK = false;
							break;
						}
						else
						{
							log.debug("ModBEvtSN.valueChanged: target " + sel[i]
								+ " has IP Address defined " + ip.toString());
						}
					}
					
					if (!selOK)
					{
						// Yes saves, opens the network settings module and closes; No clears the
						// selection; closing the prompt falls through to setDirty(true) below with
						// the selection kept.
						int confirm = TlOptionPane.showConfirmDialog(myconsole.getConsoleFrame(),
							Console.getLocalString("BEvt_SN_Config"),"",
							JOptionPane.YES_NO_OPTION);
						
						switch (confirm)
						{
							case JOptionPane.YES_OPTION:
							{
								caller.saveChanges(false);
								
								myconsole.selectModule("Settings", "ModNtwk");
								dispose();
								pnlList.repaint();
								return;
							}
							
							case JOptionPane.NO_OPTION:
								
								// clearSelection fires valueChanged again; with tracking off that
								// nested call does nothing, and no dirty change is recorded.
								setDirtyEnabled(false);
								
								ipList.ipSelectionModel.clearSelection();
								spDelay.	setEnabled(false);
								spInterval.	setEnabled(false);
								
								// Turned back on only after the selection is cleared and the
								// spinners are disabled.
								setDirtyEnabled(true);
								
								pnlList.repaint();
								
								return;
								
							default:
								break;
						}
					}
					else {
						// Only a fully addressed selection within the limit is forwarded to the
						// caller.
						caller.valueChanged(e); 
						spDelay.	setEnabled(true);
						spInterval.	setEnabled(true);
					}
				}

				// Reached for an empty selection, a valid selection, or a dismissed confirmation
				// prompt.
				setDirty(true);
				pnlList.repaint();
			}
		}
		else
		{
			// Logged for any source that is not a ListSelectionModel.
			log.info("ERR: ModBEvtSN.valueChanged: unexpected event source " + src.getClass().getName());
		}
	}
}
