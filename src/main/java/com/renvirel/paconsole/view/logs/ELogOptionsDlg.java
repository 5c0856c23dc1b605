/*
 * Reads three event-log settings from the console's SNMP agent, shows them in the dialog's
 * controls and writes the edited values back on Save. Call loadOptions after construction to fill
 * the controls: it makes three blocking gets, falls back to defaults when a reply is missing, and
 * caches the results in the fields. Save parses the size text, then sends three sets, with 1
 * meaning on and 2 meaning off for the two flags. Save and Cancel only hide the dialog, so it can
 * be shown again, while closing the window also disposes it.
 */
package com.renvirel.paconsole.view.logs;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.model.VarKey;
import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.renvirel.paconsole.model.snmp.Snmp;

import java.awt.Component;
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

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import uk.co.westhawk.snmp.stack.AsnInteger;
import uk.co.westhawk.snmp.stack.varbind;

@SuppressWarnings("serial")
public class ELogOptionsDlg extends JDialog{
	/**
	 * Supplies the Snmp session for every get and set, and is the component the dialog centres on.
	 */
	private final Console myconsole;

	private JTextField eventLogMaxSize;
	private JRadioButton rb_AppendText;
	private JRadioButton rb_OverwriteText;
	private JCheckBox chk_Textfile;

	/**
	 * The last loaded or saved values: maxNumRecs and strMaxNumRecs hold the same number as an int
	 * and as text.
	 */
	private boolean textfile;
	private boolean append;
	private int maxNumRecs = 0;
	private String strMaxNumRecs = "";
	
	/**
	 * Builds the controls first so that pack can size the dialog from their preferred sizes.
	 */
	public ELogOptionsDlg(Console caller, Frame parent, boolean modal, Component parentComponent){
		super(parent, modal);
		myconsole = caller;
		initComponents();
		pack();
	}
	
	@Override
	public void setVisible(boolean b) {
		// Runs on both show and hide, so the dialog is centred on the console each time it
		// appears.
		setLocationRelativeTo(myconsole);
		super.setVisible(b);
	}

	public void loadOptions(){
		Snmp snmp = myconsole.getSnmp();
		varbind vbtextfile = snmp.requestBlockingGetVarbinds(new VarKey(0, OidDefinitions.tlEngineEventlogTextFile, 0), true);
		varbind vbappend = snmp.requestBlockingGetVarbinds(new VarKey(0, OidDefinitions.tlEngineEventlogAppend, 0), true);
		varbind vbMaxNumRecs = snmp.requestBlockingGetVarbinds(new VarKey(0, OidDefinitions.tlEngineEventLogMaxSize, 0), true);

		// A null varbind means the agent gave no value, so the size falls back to 512.
		if (vbMaxNumRecs == null){
			maxNumRecs = 512;
			strMaxNumRecs = "512";
		}
		else{
			// The casts expect the agent to return integers; any other value type throws
			// ClassCastException here.
			maxNumRecs = ((AsnInteger)vbMaxNumRecs.getValue()).getValue();
			strMaxNumRecs = Integer.toString(maxNumRecs);
		}

		// Only the value 1 counts as on, so 2, any other number or a missing reply leaves the flag
		// off.
		textfile = vbtextfile != null && ((AsnInteger)vbtextfile.getValue()).getValue() == 1;
		append = vbappend != null && ((AsnInteger)vbappend.getValue()).getValue() == 1;

		chk_Textfile.setSelected(textfile);
		// The radio pair is enabled only while text-file output is checked, matching the check box
		// listener.
		rb_AppendText.setEnabled(textfile);
		rb_OverwriteText.setEnabled(textfile);
		rb_AppendText.setSelected(append);
		// Both buttons are set so that the pair shows the loaded choice whichever one was selected
		// before.
		rb_OverwriteText.setSelected(!append);
		eventLogMaxSize.setText(strMaxNumRecs);
	}
	
    private void initComponents() {
    	setTitle(Console.getLocalString("ELog_DlgTitle"));	
    	
		Container contents = getContentPane();
		LayoutManager grid = new GridBagLayout();
		contents.setLayout(grid);
		GridBagConstraints cgrid = new GridBagConstraints();
		
		// Closing from the window frame also disposes the dialog, unlike Save and Cancel, which
		// only hide it.
		this.addWindowListener(new WindowAdapter(){
			@Override
			public void windowClosing(WindowEvent we){
				setVisible(false);
				dispose();
			}
		});
		getAccessibleContext().setAccessibleDescription(Console.getLocalString("ELog_DlgDesc"));
		
		// Five columns wide and right-aligned, since it holds a number.
		eventLogMaxSize = new JTextField(5);
		eventLogMaxSize.setHorizontalAlignment(JTextField.RIGHT);

		JLabel lbl_eventLogMaxSize = new JLabel();
		lbl_eventLogMaxSize.setText(Console.getLocalString("ELog_MaxSize"));

		chk_Textfile = new JCheckBox();
		chk_Textfile.setText(Console.getLocalString("ELog_DlgTextFile"));
		chk_Textfile.setMnemonic(Console.getLocalString("ELog_DlgTextFile").charAt(0));
		// Fires on every state change, including the setSelected call in loadOptions, so
		// enablement always follows the check box.
		chk_Textfile.addChangeListener(new ChangeListener(){
			@Override
			public void stateChanged(ChangeEvent e){
				rb_AppendText.setEnabled(chk_Textfile.isSelected());
				rb_OverwriteText.setEnabled(chk_Textfile.isSelected());
			}
		});

		rb_AppendText =new JRadioButton();
		rb_AppendText.setSelected(false);
		rb_AppendText.setText(Console.getLocalString("ELog_DlgTextOpt1"));

		rb_OverwriteText =new JRadioButton();
		rb_OverwriteText.setSelected(true);
		rb_OverwriteText.setText(Console.getLocalString("ELog_DlgTextOpt2"));
		// The group keeps at most one of overwrite and append selected.
		ButtonGroup bgrp_TextOptions = new ButtonGroup();
		bgrp_TextOptions.add(rb_OverwriteText);
		bgrp_TextOptions.add(rb_AppendText);
		
		// Grid plan: row 0 holds the label over columns 0 to 2 and the field in column 3, row 1
		// the check box, row 2 overwrite in columns 0 to 1 and append in columns 2 to 3, and row 3
		// the buttons across all four columns. Each cgrid field is set again before every add
		// because the one constraints object is reused.
		cgrid.gridx = 0;
		cgrid.gridy = 0;
		cgrid.gridwidth = 3;
		cgrid.anchor=GridBagConstraints.WEST;
		cgrid.insets = new Insets(11,7,0,0);
		contents.add(lbl_eventLogMaxSize, cgrid);
		cgrid.gridx = 3;
		cgrid.gridy = 0;
		cgrid.gridwidth = 1;
		cgrid.anchor=GridBagConstraints.WEST;
		cgrid.insets = new Insets(11,7,0,0);
		contents.add(eventLogMaxSize,cgrid);

		cgrid.gridx = 0;
		cgrid.gridy = 1;
		cgrid.gridwidth = 3;
		cgrid.anchor=GridBagConstraints.WEST;
		cgrid.insets = new Insets(11,7,0,0);
		contents.add(chk_Textfile,cgrid);
		cgrid.gridx = 0;
		cgrid.gridy = 1;
		cgrid.gridwidth = 3;
		cgrid.anchor=GridBagConstraints.WEST;
		cgrid.insets = new Insets(11,7,0,0);
		contents.add(chk_Textfile,cgrid);

		cgrid.gridx = 0;
		cgrid.gridy = 2;
		cgrid.gridwidth = 2;
		cgrid.anchor=GridBagConstraints.WEST;
		cgrid.insets = new Insets(0,7,0,0);
		contents.add(rb_OverwriteText,cgrid);

		cgrid.gridx = 2;
		cgrid.gridy = 2;
		cgrid.gridwidth = 2;
		cgrid.anchor=GridBagConstraints.WEST;
		cgrid.insets = new Insets(0,7,0,0);
		contents.add(rb_AppendText,cgrid);

		// Place the Save and Cancel buttons
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel,BoxLayout.X_AXIS));
		
		// Button 1 - Save
		JButton btn_Save = new JButton();
		btn_Save.setText(Console.getLocalString("ELog_DlgSave"));
		btn_Save.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e){

				// The field text is parsed before anything is sent. Empty or non-numeric text
				// shows a message and leaves the dialog open with no sets sent.
				int maxLogSize;
				try {
					maxLogSize = Integer.parseInt(eventLogMaxSize.getText());
				} catch (NumberFormatException nfe) {
					JOptionPane.showMessageDialog(ELogOptionsDlg.this, Console.getLocalString("FORMAT_INT_ERR_MSG"),
							Console.getLocalString("FORMAT_ERR_TITLE"), JOptionPane.ERROR_MESSAGE);
					eventLogMaxSize.requestFocusInWindow();
					return;
				}
				// Flags are sent as 1 for on and 2 for off, the same coding that loadOptions reads
				// back.
				textfile = chk_Textfile.isSelected();
				myconsole.getSnmp().requestSet(new VarKey(0, OidDefinitions.tlEngineEventlogTextFile, 0), textfile ? 1:2, 1);
				append = rb_AppendText.isSelected();
				myconsole.getSnmp().requestSet(new VarKey(0, OidDefinitions.tlEngineEventlogAppend, 0), append ? 1:2, 1);
				// Any int that parses, including zero or a negative number, is sent as typed.
				myconsole.getSnmp().requestSet(new VarKey(0, OidDefinitions.tlEngineEventLogMaxSize, 0), maxLogSize, 1);

				// Hides without disposing, so the controls keep the values just sent.
				setVisible(false);
			}
		});
		buttonPanel.add(btn_Save);
		buttonPanel.add(Box.createRigidArea(new Dimension(5,0)));

		// Button 2 - Cancel
		JButton btn_Cancel = new JButton();
		btn_Cancel.setText(Console.getLocalString("ELog_DlgCancel"));
		btn_Cancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e){
				// Sends nothing; edited controls keep their text until the next loadOptions call.
				setVisible(false);
			}
		});
		buttonPanel.add(btn_Cancel);
		buttonPanel.add(Box.createRigidArea(new Dimension(5,0)));

		cgrid.gridx = 0;
		cgrid.gridy = 3;
		cgrid.gridwidth = 4;
		cgrid.anchor=GridBagConstraints.EAST;
		cgrid.insets = new Insets(17, 12, 11, 11);
		contents.add(buttonPanel,cgrid);
		// Pressing Enter in the dialog triggers Save.
		getRootPane().setDefaultButton(btn_Save);
		equalizeComponentSizes(btn_Save, btn_Cancel);
    }

	/**
	 * Two passes: the first finds the largest preferred width and height, and the second gives
	 * every component that size. For example, 60x25 and 70x23 both become 70x25. Each component
	 * gets its own clone, so none of them shares one mutable Dimension.
	 */
	private static void equalizeComponentSizes(final JComponent ... components){
		Dimension max = new Dimension(0,0);
		for(JComponent component:components){
			Dimension thisPreferred = component.getPreferredSize(); 
			max.width = Math.max(max.width, (int)thisPreferred.getWidth());
			max.height = Math.max(max.height, (int)thisPreferred.getHeight());			
		}
		for(JComponent component:components){
			component.setPreferredSize((Dimension)max.clone());
			component.setMaximumSize((Dimension)max.clone());
		}
	}
}
