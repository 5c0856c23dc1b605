/*
 * Modal Swing dialog for editing OID-based event settings: raise and clear OIDs, their ASN types,
 * raise and clear values, raise and clear delays, and the contacts chosen in an IPSelection table.
 * The constructor builds the layout and registers both this dialog and the calling ModBEvt on
 * every input field, so field edits reach the caller directly while this dialog only decides when
 * Apply is enabled. The calling code runs populate before showing the dialog; populate fills the
 * fields with dirty tracking suspended, then turns tracking back on. The dirty-tracking flag is
 * mirrored into caller.editData, and the buttons end in caller.saveChanges or
 * caller.editData.discardEdits.
 */
package com.renvirel.paconsole.view.settings;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.model.DelayData;
import com.renvirel.paconsole.model.IPRecord;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.paconsole.utilities.gui.TlOptionPane;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerListModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

/**
 * modal dialog to edit oid based event setting(s).
 */
class ModBEvtOS extends JDialog implements ActionListener, ChangeListener, DocumentListener, ListSelectionListener {
	
	private static final Logger log = Debug.getLog(ModBEvtOS.class);
	
// UI components
	private JSpinner spDelaySet;
	private JSpinner spDelayClr;
	public JTextField tfRaiseOid;
	public JTextField tfClearOid;
	private JComboBox cbRaiseType;
	private JComboBox cbClearType;
	/**
	 * Order matters: populate maps type code 2 to index 0 (ASN_INTEGER) and code 4 to index 1
	 * (ASN_OCTET_STR).
	 */
	private String[] oidtypes = {"ASN_INTEGER", "ASN_OCTET_STR"};
	public JTextField tfRaiseValue;
	public JTextField tfClearValue;
	private JPanel pnlList;
	/**
	 * Contact table whose ipSelectionModel, ipTable and ipData are read by valueChanged to check
	 * the chosen contacts.
	 */
	public IPSelection ipList;
	private JButton btnContacts;
	private JButton btnOK;
	private JButton btnApply;
	private JButton btnCancel;

	/**
	 * Receives forwarded field events and saves edits; its editData shares the dirty-enabled flag
	 * through setDirtyEnabled, so editData must already exist when this dialog is constructed.
	 */
	private ModBEvt caller;
	
	/**
	 * While false, setDirty does nothing and valueChanged ignores selection events, so filling
	 * fields from code does not change Apply.
	 */
	private boolean dirtyEnabled;
	
	private Console myconsole;
	
	/**
	 * constructor
	 * @param callingConsole
	 * @param delayData
	 * @param caller 
	 **/
	ModBEvtOS(Console callingConsole, DelayData delayData, ModBEvt caller) {
		// Modal and owned by the console frame, so setVisible(true) blocks until the dialog is
		// disposed or hidden.
		super(callingConsole.getConsoleFrame(), true);
		this.myconsole= callingConsole;
		log.debug("ModBEvtOS");

		this.caller= caller;

		Insets dlgInsets= new Insets(2, 2, 2, 2);
		Insets labelInsets= new Insets(2, 2, 2, 0);
		Insets inputInsets= new Insets(2, 0, 2, 2);

		JPanel panel= new JPanel();
		this.getContentPane().add(panel);
		panel.setOpaque(false);

		JLabel lblIcon= new JLabel(new ImageIcon(Console.getLocalImage("mod_evts/execute.png")));

		// buttons
		this.btnContacts= new JButton(Console.getLocalString("BEvt_Oid_ModCont"));
		this.btnOK= new JButton(Console.getLocalString("OK"));
		this.btnApply= new JButton(Console.getLocalString("APPLY"));
		this.btnCancel= new JButton(Console.getLocalString("CANCEL"));
		
		// info panel
		JPanel pnlInfo= new JPanel();
		pnlInfo.setOpaque(false);
		
		// info panel - labels and controls
		JLabel lblRaiseOid= new JLabel(Console.getLocalString("BEvt_Oid_RaiseOid"), JLabel.LEFT);
		lblRaiseOid.setOpaque(false);
		JLabel lblClearOid= new JLabel(Console.getLocalString("BEvt_Oid_ClearOid"), JLabel.LEFT);
		lblClearOid.setOpaque(false);
		JLabel lblRaiseType= new JLabel(Console.getLocalString("BEvt_Oid_RaiseType"), JLabel.LEFT);
		lblRaiseType.setOpaque(false);
		JLabel lblClearType= new JLabel(Console.getLocalString("BEvt_Oid_ClearType"), JLabel.LEFT);
		lblClearType.setOpaque(false);
		JLabel lblRaiseValue= new JLabel(Console.getLocalString("BEvt_Oid_RaiseValue"), JLabel.LEFT);
		lblRaiseValue.setOpaque(false);
		JLabel lblClearValue= new JLabel(Console.getLocalString("BEvt_Oid_ClearValue"), JLabel.LEFT);
		lblClearValue.setOpaque(false);
		JLabel lblRaiseDelay= new JLabel(Console.getLocalString("BEvt_Oid_RaiseDelay"), JLabel.LEFT);
		lblRaiseDelay.setOpaque(false);
		JLabel lblClearDelay= new JLabel(Console.getLocalString("BEvt_Oid_ClearDelay"), JLabel.LEFT);
		lblClearDelay.setOpaque(false);
		
		// Each spinner gets its own list model over the DelayData list; a value later passed to
		// setValue must be one of those list elements, or SpinnerListModel throws
		// IllegalArgumentException.
		SpinnerListModel mdlDelaySet= new SpinnerListModel(delayData.getList());
		spDelaySet= new JSpinner(mdlDelaySet);
		spDelaySet.setOpaque(false);
		spDelaySet.setName("OidDelaySet");
	
		SpinnerListModel mdlDelayClr= new SpinnerListModel(delayData.getList());
		spDelayClr= new JSpinner(mdlDelayClr);
		spDelayClr.setOpaque(false);
		spDelayClr.setName("OidDelayClr");
	
		cbRaiseType= new JComboBox(oidtypes);
		// Default type is index 1 (ASN_OCTET_STR) until populate sets the real type.
		cbRaiseType.setSelectedIndex(1);
		cbRaiseType.setOpaque(false);
		cbRaiseType.setName("OidRaiseType");
	
		cbClearType= new JComboBox(oidtypes);
		cbClearType.setSelectedIndex(1);
		cbClearType.setOpaque(false);
		cbClearType.setName("OidClearType");
		
		tfRaiseOid= new JTextField();
		tfClearOid= new JTextField();
		tfRaiseValue= new JTextField();
		tfClearValue= new JTextField();
		
		// notification list panel
		pnlList= new JPanel();
		pnlList.setOpaque(false);
		this.ipList= new IPSelection(myconsole);
		
		// Tracking is switched on just long enough for setDirty(false) to disable Apply, then
		// switched off so events raised during construction cannot enable it again.
		this.setDirtyEnabled(true);
		this.setDirty(false);
		this.setDirtyEnabled(false);

		
		panel.setOpaque(false);
		panel.setLayout(new GridBagLayout());
		GridBagConstraints c= new GridBagConstraints();

		c.insets= dlgInsets;


		// Outer grid: the icon spans column 0, the info panel sits in column 1, the contact panel
		// spans columns 2 to 4 of row 0, and OK, Apply and Cancel fill columns 2 to 4 of row 1.
		c.gridx=0; c.gridy=0; c.gridwidth=1; c.gridheight=7; c.weightx=0; c.weighty=1; c.fill=GridBagConstraints.NONE; c.anchor= GridBagConstraints.NORTH;
		panel.add(lblIcon, c);
		c.gridx=1; c.gridy=0; c.gridwidth=1; c.gridheight=1; c.weightx=1; c.weighty=1; c.fill=GridBagConstraints.BOTH; c.anchor= GridBagConstraints.NORTH;
		panel.add(pnlInfo, c);
		
		pnlInfo.setBorder(BorderFactory.createTitledBorder(Console.getLocalString("BEvt_Oid_MsgStgs")));
		pnlInfo.setLayout(new GridBagLayout());
		GridBagConstraints cInfo= new GridBagConstraints();
		
		cInfo.insets= dlgInsets;

		// Info panel is a two-column grid of label and input for rows 0 to 7; labels get weightx
		// 0.1 and inputs 1, so inputs take most of any extra width.
		cInfo.gridx=0; cInfo.gridy=0; cInfo.gridwidth=1; cInfo.gridheight=1; cInfo.weightx=0.1; cInfo.weighty=1; cInfo.insets= labelInsets; cInfo.fill=GridBagConstraints.HORIZONTAL;
		pnlInfo.add(lblRaiseOid, cInfo);
		cInfo.gridx=1; cInfo.gridy=0; cInfo.gridwidth=1; cInfo.gridheight=1; cInfo.weightx=1; cInfo.weighty=1; cInfo.insets= inputInsets; cInfo.fill=GridBagConstraints.HORIZONTAL;
		pnlInfo.add(tfRaiseOid, cInfo);
		cInfo.gridx=0; cInfo.gridy=1; cInfo.gridwidth=1; cInfo.gridheight=1; cInfo.weightx=0.1; cInfo.weighty=1; cInfo.insets= labelInsets; cInfo.fill=GridBagConstraints.HORIZONTAL;
		pnlInfo.add(lblClearOid, cInfo);
		cInfo.gridx=1; cInfo.gridy=1; cInfo.gridwidth=1; cInfo.gridheight=1; cInfo.weightx=1; cInfo.weighty=1; cInfo.insets= inputInsets; cInfo.fill=GridBagConstraints.HORIZONTAL;
		pnlInfo.add(tfClearOid, cInfo);
		cInfo.gridx=0; cInfo.gridy=2; cInfo.gridwidth=1; cInfo.gridheight=1; cInfo.weightx=0.1; cInfo.weighty=1; cInfo.insets= labelInsets; cInfo.fill=GridBagConstraints.HORIZONTAL;
		pnlInfo.add(lblRaiseType, cInfo);
		cInfo.gridx=1; cInfo.gridy=2; cInfo.gridwidth=1; cInfo.gridheight=1; cInfo.weightx=1; cInfo.weighty=1; cInfo.insets= inputInsets; cInfo.fill=GridBagConstraints.HORIZONTAL;
		pnlInfo.add(cbRaiseType, cInfo);
		cInfo.gridx=0; cInfo.gridy=3; cInfo.gridwidth=1; cInfo.gridheight=1; cInfo.weightx=0.1; cInfo.weighty=1; cInfo.insets= labelInsets; cInfo.fill=GridBagConstraints.HORIZONTAL;
		pnlInfo.add(lblClearType, cInfo);
		cInfo.gridx=1; cInfo.gridy=3; cInfo.gridwidth=1; cInfo.gridheight=1; cInfo.weightx=1; cInfo.weighty=1; cInfo.insets= inputInsets; cInfo.fill=GridBagConstraints.HORIZONTAL;
		pnlInfo.add(cbClearType, cInfo);
		cInfo.gridx=0; cInfo.gridy=4; cInfo.gridwidth=1; cInfo.gridheight=1; cInfo.weightx=0.1; cInfo.weighty=1; cInfo.insets= labelInsets; cInfo.fill=GridBagConstraints.HORIZONTAL;
		pnlInfo.add(lblRaiseValue, cInfo);
		cInfo.gridx=1; cInfo.gridy=4; cInfo.gridwidth=1; cInfo.gridheight=1; cInfo.weightx=1; cInfo.weighty=1; cInfo.insets= inputInsets; cInfo.fill=GridBagConstraints.HORIZONTAL;
		pnlInfo.add(tfRaiseValue, cInfo);
		cInfo.gridx=0; cInfo.gridy=5; cInfo.gridwidth=1; cInfo.gridheight=1; cInfo.weightx=0.1; cInfo.weighty=1; cInfo.insets= labelInsets; cInfo.fill=GridBagConstraints.HORIZONTAL;
		pnlInfo.add(lblClearValue, cInfo);
		cInfo.gridx=1; cInfo.gridy=5; cInfo.gridwidth=1; cInfo.gridheight=1; cInfo.weightx=1; cInfo.weighty=1; cInfo.insets= inputInsets; cInfo.fill=GridBagConstraints.HORIZONTAL;
		pnlInfo.add(tfClearValue, cInfo);
		cInfo.gridx=0; cInfo.gridy=6; cInfo.gridwidth=1; cInfo.gridheight=1; cInfo.weightx=0.1; cInfo.weighty=1; cInfo.insets= labelInsets; cInfo.fill=GridBagConstraints.HORIZONTAL;
		pnlInfo.add(lblRaiseDelay, cInfo);
		// The delay spinner rows get weighty 0.1 instead of 1, so extra height goes mostly to the
		// rows above.
		cInfo.gridx=1; cInfo.gridy=6; cInfo.gridwidth=1; cInfo.gridheight=1; cInfo.weightx=1; cInfo.weighty=0.1; cInfo.insets= inputInsets; cInfo.fill=GridBagConstraints.HORIZONTAL;
		pnlInfo.add(spDelaySet, cInfo);
		cInfo.gridx=0; cInfo.gridy=7; cInfo.gridwidth=1; cInfo.gridheight=1; cInfo.weightx=0.1; cInfo.weighty=1; cInfo.insets= labelInsets; cInfo.fill=GridBagConstraints.HORIZONTAL;
		pnlInfo.add(lblClearDelay, cInfo);
		cInfo.gridx=1; cInfo.gridy=7; cInfo.gridwidth=1; cInfo.gridheight=1; cInfo.weightx=1; cInfo.weighty=0.1; cInfo.insets= inputInsets; cInfo.fill=GridBagConstraints.HORIZONTAL;
		pnlInfo.add(spDelayClr, cInfo);

		
		// Contact panel spans three columns so that the three buttons below it line up under it.
		c.gridx=2; c.gridy=0; c.gridwidth=3; c.gridheight=1; c.weightx=0; c.weighty=1; c.anchor= GridBagConstraints.NORTH; c.fill=GridBagConstraints.BOTH;                   
		panel.add(pnlList, c);

		pnlList.setBorder(BorderFactory.createTitledBorder(Console.getLocalString("BEvt_OC_ContStgs")));
		pnlList.setLayout(new GridBagLayout());
		GridBagConstraints cList= new GridBagConstraints();
		
		cList.insets= dlgInsets;
		
		cList.gridx=0; cList.gridy=0; cList.gridwidth=1; cList.gridheight=1; cList.weightx=1; cList.weighty=1; cList.fill=GridBagConstraints.BOTH;
		pnlList.add(ipList, cList);
		cList.gridx=0; cList.gridy=1; cList.gridwidth=1; cList.gridheight=1; cList.weightx=1; cList.weighty=0.1; cList.fill=GridBagConstraints.NONE; cList.anchor= GridBagConstraints.EAST;
		pnlList.add(btnContacts, cList);
		// OK alone gets weightx 1 and an east anchor, which pushes the OK, Apply and Cancel group
		// to the right edge.
		c.gridx=2; c.gridy=1; c.gridwidth=1; c.gridheight=1; c.weightx=1; c.weighty=0.1; c.fill=GridBagConstraints.NONE; c.anchor= GridBagConstraints.EAST;
		btnOK.setMinimumSize(new Dimension(80, 30));
		panel.add(btnOK, c);
		c.gridx=3; c.gridy=1; c.gridwidth=1; c.gridheight=1; c.weightx=0; c.weighty=0.1; c.fill=GridBagConstraints.NONE; c.anchor= GridBagConstraints.EAST;
		btnApply.setMinimumSize(new Dimension(80, 30));
		panel.add(btnApply, c);
		c.gridx=4; c.gridy=1; c.gridwidth=1; c.gridheight=1; c.weightx=0; c.weighty=0.1; c.fill=GridBagConstraints.NONE; c.anchor= GridBagConstraints.EAST;
		btnCancel.setMinimumSize(new Dimension(80, 30));
		panel.add(btnCancel, c);

		lblRaiseDelay.setFocusable(false);
		lblClearDelay.setFocusable(false);
		lblRaiseOid.setFocusable(false);
		lblClearOid.setFocusable(false);
		lblRaiseValue.setFocusable(false);
		lblClearValue.setFocusable(false);
		lblRaiseType.setFocusable(false);
		lblClearType.setFocusable(false);

		// Selection events reach only this dialog, which forwards them to the caller only after
		// checking them; the other inputs notify both this dialog and the caller directly.
		ipList.addListSelectionListener(this);
		spDelaySet.addChangeListener(this);
		spDelaySet.addChangeListener(caller);
		spDelayClr.addChangeListener(this);
		spDelayClr.addChangeListener(caller);
		tfRaiseOid.addActionListener(this);
		tfRaiseOid.addActionListener(caller);
		tfRaiseOid.getDocument().addDocumentListener(this);
		tfRaiseOid.getDocument().addDocumentListener(caller);
		tfClearOid.addActionListener(this);
		tfClearOid.addActionListener(caller);
		tfClearOid.getDocument().addDocumentListener(this);
		tfClearOid.getDocument().addDocumentListener(caller);
		cbRaiseType.addActionListener(this);
		cbRaiseType.addActionListener(caller);
		// Marks dirty on every item event, including the deselect half of a change; while
		// dirtyEnabled is false setDirty ignores it.
		cbRaiseType.addItemListener(new ItemListener() { public void itemStateChanged(ItemEvent e) { setDirty(true); } } );
		cbRaiseType.addItemListener(caller);
		cbClearType.addActionListener(this);
		cbClearType.addActionListener(caller);
		cbClearType.addItemListener(new ItemListener() { public void itemStateChanged(ItemEvent e) { setDirty(true); } } );
		cbClearType.addItemListener(caller);
		tfRaiseValue.addActionListener(this);
		tfRaiseValue.addActionListener(caller);
		tfRaiseValue.getDocument().addDocumentListener(this);
		tfRaiseValue.getDocument().addDocumentListener(caller);
		tfClearValue.addActionListener(this);
		tfClearValue.addActionListener(caller);
		tfClearValue.getDocument().addDocumentListener(this);
		tfClearValue.getDocument().addDocumentListener(caller);
		
		btnContacts.addActionListener(this);
		btnOK.addActionListener(this);
		btnApply.addActionListener(this);
		btnCancel.addActionListener(this);

		// Preferred size is set on the content panel before pack, so pack sizes the dialog around
		// a 600 by 400 panel.
		panel.setPreferredSize(new Dimension(600, 400));
		this.pack();
 	}
	
	/* (non-Javadoc)
	 * @see java.awt.Component#setVisible(boolean)
	 */
	public void setVisible(boolean b) {
		// Re-centred on the caller every time it is shown or hidden, before the superclass call.
		this.setLocationRelativeTo(caller);
		super.setVisible(b);
	}
	
	/**
	 * populate; populate event name, oids, oid types, contact list, delay values and raise/clear values
	 * @param evtName
	 * @param raiseOid
	 * @param clearOid
	 * @param raiseType
	 * @param clearType
	 * @param contacts
	 * @param delaySet
	 * @param delayClr
	 * @param valueSet
	 * @param valueClr
	 */
	public void populate(String evtName, String raiseOid, String clearOid, int raiseType, int clearType, int[] contacts, String delaySet, String delayClr, String valueSet, String valueClr) {
		String tempName;
		
		// A null name means several events are edited at once; for example, evtName Door gives the
		// BEvt_Oid_Title text followed by "Door" in quotes.
		if(evtName!=null) tempName= "\"" + evtName + "\""; else tempName= Console.getLocalString("BEvt_Many");
		String tempTitle= Console.getLocalString("BEvt_Oid_Title") + tempName;
		super.setTitle(tempTitle);

		// Every setValue, setText and selection below fires listeners; with tracking off, setDirty
		// ignores them and valueChanged returns early.
		this.setDirtyEnabled(false);

		// delaySet and delayClr must match entries in the DelayData list the spinners were built
		// from.
		spDelaySet.setValue(delaySet);
		spDelayClr.setValue(delayClr);
		tfRaiseOid.setText(raiseOid);
		tfClearOid.setText(clearOid);
		
		// Type code 2 selects ASN_INTEGER and 4 selects ASN_OCTET_STR; any other code gives index
		// -1, leaving the combo with no selection.
		switch(raiseType) {
			case 2: cbRaiseType.setSelectedIndex(0); break;
			case 4: cbRaiseType.setSelectedIndex(1); break;
			default:
				cbRaiseType.setSelectedIndex(-1);
		}
		
		switch(clearType) {
			case 2: cbClearType.setSelectedIndex(0); break;
			case 4: cbClearType.setSelectedIndex(1); break;
			default:
				cbClearType.setSelectedIndex(-1);
		}
		
		tfRaiseValue.setText(valueSet);
		tfClearValue.setText(valueClr);
		
		// The list is refilled first so that the contact indexes in contacts are applied to
		// current rows.
		ipList.populate();
		ipList.setSelectedIPs(contacts);
		
		// Clears Apply while tracking is still off, then turns tracking on for user edits.
		this.setDirty(false);
		this.setDirtyEnabled(true);
	}
	
	/** also passes the flag on to the caller's edit data */
	private void setDirtyEnabled(boolean value) {
		this.dirtyEnabled= value;
		// Keeps the caller's edit data in step with this dialog's flag.
		caller.editData.setDirtyEnabled(value);
	}
	
	private boolean isDirtyEnabled() { return this.dirtyEnabled; }

	/**
	 * true enables Apply and false disables it, but only while tracking is on.
	 */
	private void setDirty(boolean dirty) {
		if(this.dirtyEnabled) {
			btnApply.setEnabled(dirty);
		}
	}
	
	/**
	 * Only button presses act here; Enter in a text field and combo actions reach this method but
	 * only get logged.
	 */
	public void actionPerformed(ActionEvent e)  {
		Object src= e.getSource();

		log.debug("ModBEvtOS.actionPerformed: ID = " + e.getID() + ", event = " + e.toString() + ", source = " + src.getClass().getName());

		if(src instanceof JButton) {
			JButton btn= (JButton)src;
			log.debug("ModBEvtOS.actionPerformed: " + btn.getText() + "  pressed");
			if(btn==btnContacts) {
				// Saves with false before switching to the contacts module, selects its tab index
				// 1, and then closes this dialog.
				caller.saveChanges(false);
				myconsole.selectModule("Settings", "ModCont");
				ModCont module= (ModCont)myconsole.getModule("ModCont");
				module.tabbedPane.setSelectedIndex(1);

				this.dispose();
			} else if(btn==btnOK) {
				caller.saveChanges(true);
				this.dispose();
			} else if(btn==btnApply) {
				// Apply keeps the dialog open and disables Apply again until the next edit.
				caller.saveChanges(true);
				this.setDirty(false);
			} else if(btn==btnCancel) {
				// Cancel drops the caller's pending edits rather than saving them.
				caller.editData.discardEdits();
				this.setDirty(false);
				this.dispose();
			}
		}
	}
	
	/**
	 * Any change of either delay spinner marks the dialog dirty.
	 */
	public void stateChanged(ChangeEvent e) {

			Object src= e.getSource();
		
		log.debug("ModBEvtOS.stateChanged: event = " + e.toString() + ", source = " + src.getClass().getName());
	
		if(src instanceof JSpinner) {
			this.setDirty(true);
		} // endif 
	
	} // end stateChanged
	
	public void valueChanged(ListSelectionEvent e) {
		Object src= e.getSource();

		log.debug("ModBEvtOS.valueChanged: event = " + e.toString() + ", source = " + src.getClass().getName());
	
		if(src instanceof ListSelectionModel) {
			ListSelectionModel model= (ListSelectionModel)src;
			// Intermediate events during a drag are skipped; only the final selection is checked.
			if(e.getValueIsAdjusting()) return;
			// Selection events while tracking is off, such as from setSelectedIPs in populate or
			// clearSelection below, are ignored and not forwarded to the caller.
			if(this.isDirtyEnabled()) {
				if(model==ipList.ipSelectionModel) {
					JTable table= ipList.ipTable;
					int[] sel= table.getSelectedRows();
					log.debug("ModBEvtOS.valueChanged: Address selection changed, " + sel.length + " targets selected.");
					if(sel.length!=0) {
						// More than four selected contacts is rejected with an error dialog; the
						// selection itself is left as made and Apply is not enabled.
						if(sel.length>4) {
							TlOptionPane.showMessageDialog(myconsole.getConsoleFrame(), Console.getLocalString("BEvt_ContSel_Msg"), Console.getLocalString("BEvt_ContSel_Title"), JOptionPane.ERROR_MESSAGE);
							return;
						} else {
							// The scan stops at the first selected record whose address equals
							// IPRecord.DEF_IPADDR; for rows 0 and 3 with row 3 unset, row 0 is
							// logged as defined, then row 3 sets selOK false.
							boolean selOK= true;
							IPRecord ip;
							for(int aSel : sel) {
								ip= (IPRecord)ipList.ipData.getIPRecord(aSel);
								if(ip.getIPAddr().equals(IPRecord.DEF_IPADDR)) {
									log.debug("ModBEvtOS.valueChanged: target " + aSel + " doesn't have an IP Address defined " + ip.toString());
									selOK= false;
									break;
								} else {
									log.debug("ModBEvtOS.valueChanged: target " + aSel + " has IP Address defined " + ip.toString());
								}
							} // end for()

							if(!selOK) {
								// a selected target has no IP address; offer to go to the network settings
								int confirm = TlOptionPane.showConfirmDialog(myconsole.getConsoleFrame(), Console.getLocalString("BEvt_Oid_Config"), "", JOptionPane.YES_NO_OPTION);
								if (confirm == JOptionPane.YES_OPTION) {
									// Yes saves with false, opens the network settings module and
									// closes this dialog.
									caller.saveChanges(false);
									myconsole.selectModule("Settings", "ModNtwk");
									this.dispose();
									pnlList.repaint();
									return;
								} else if(confirm == JOptionPane.NO_OPTION) {
									// Tracking is turned off so that the selection event from
									// clearSelection returns early in this method instead of
									// coming back through these checks.
									this.setDirtyEnabled(false);
									ipList.ipSelectionModel.clearSelection();
									spDelaySet.setEnabled(false);
									spDelayClr.setEnabled(false);
									tfRaiseOid.setEnabled(false);
									cbRaiseType.setEnabled(false);
									tfRaiseValue.setEnabled(false);
									tfClearOid.setEnabled(false);
									cbClearType.setEnabled(false);
									tfClearValue.setEnabled(false);
									// Tracking comes back on, but Apply is left as it was because
									// this path returns before setDirty(true).
									this.setDirtyEnabled(true);
									pnlList.repaint();
									return;
								}

							} else {										//list selections are valid 
							
								// The caller sees the selection only once every selected contact
								// has an address, and the inputs are then enabled.
								caller.valueChanged(e);
								spDelaySet.setEnabled(true);
								spDelayClr.setEnabled(true);
								tfRaiseOid.setEnabled(true);
								cbRaiseType.setEnabled(true);
								tfClearOid.setEnabled(true);
								cbClearType.setEnabled(true);
								tfRaiseValue.setEnabled(true);
								tfClearValue.setEnabled(true);
							}
						}
						
					} else {	// if contact list is empty, disable the delay and message
						// With no contacts selected, every delay, OID, type and value input is
						// disabled.
						spDelaySet.setEnabled(false);
						spDelayClr.setEnabled(false);
						tfRaiseOid.setEnabled(false);
						tfClearOid.setEnabled(false);
						cbRaiseType.setEnabled(false);
						cbClearType.setEnabled(false);
						tfRaiseValue.setEnabled(false);
						tfClearValue.setEnabled(false);
					}
					
					// Reached after a valid selection, an empty selection, or a confirm dialog
					// closed without Yes or No; in each case Apply is enabled.
					this.setDirty(true);
					pnlList.repaint();
				} // endif(model==ipList.ipSelectionModel)
			} // endif(isDirtyEnabled) 
		} else {
			// Only ListSelectionModel sources are expected here; anything else is logged and
			// ignored.
			log.info("ERR: ModBEvtOS.valueChanged: unexpected event source " + src.getClass().getName());
		} // end if(src instanceof ListSelectionModel)

	} // end valueChanged
	
	public void insertUpdate(DocumentEvent e) {
		log.debug("ModBEvtOS.insertUpdate");
		// Typing in any OID or value field marks the dialog dirty; the caller gets the same
		// document event through its own listener.
		this.setDirty(true);
	}
	
	/**
	 * Attribute-only changes are logged but do not mark the dialog dirty.
	 */
	public void changedUpdate(DocumentEvent e) {
		log.debug("ModBEvtOS.changedUpdate");
	}
	
	public void removeUpdate(DocumentEvent e) {
		log.debug("ModBEvtOS.removeUpdate");
		// A removal is handled like an insertion, so deleting text also enables Apply.
		insertUpdate(e);
	}
	
}
