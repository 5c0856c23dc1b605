/*
 * Builds and runs the device settings module: a tabbed panel with an editable table of the active
 * device's variables, plus ramp and shed tabs whose tables share one GlobalLodTable. Table rows
 * are read live from varList.filteredVars. Edits arrive through the model's setValueAt and through
 * the document of the cell editor's text field; they are stored on each VarRecord and mark
 * EditData dirty. Apply validates every row and hands the save to EditData, whose commitEdits
 * writes each record with pending edits to the device over SNMP, while Cancel discards the pending
 * edits. populate reloads the view, sets which tabs and buttons are enabled, and runs again on
 * each NEW_DISPLAY console event.
 */
package com.renvirel.paconsole.view.settings;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.controller.ConsoleEvent;
import com.renvirel.paconsole.controller.ConsoleListener;
import com.renvirel.paconsole.controller.VariableEvent;
import com.renvirel.paconsole.controller.VariableListener;
import com.renvirel.paconsole.model.AbstractEditData;
import com.renvirel.paconsole.model.DvcRecord;
import com.renvirel.paconsole.model.VarKey;
import com.renvirel.paconsole.model.VarRecord;
import com.renvirel.paconsole.model.actions.GlobalLodTable;
import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.paconsole.utilities.gui.TlOptionPane;
import com.renvirel.paconsole.view.DisplayVarTable;
import com.renvirel.paconsole.view.OutputModule;
import com.renvirel.paconsole.view.StatusPanel;
import com.renvirel.paconsole.view.actions.RampTable;
import com.renvirel.paconsole.view.actions.ShedTable;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.text.Document;

import org.apache.log4j.Logger;

import uk.co.westhawk.snmp.stack.AsnInteger;
import uk.co.westhawk.snmp.stack.varbind;

/**
 * The Device Output Module
 */
public class ModDevc extends OutputModule implements TableModelListener, ActionListener, DocumentListener, 
VariableListener, ConsoleListener	{
	static private final Logger log = Debug.getLog(ModDevc.class);
	
	/**
	 * Column indices of the variable table, in the same order as the three headings added to
	 * varHeader; getValueAt, isCellEditable, setValueAt and tableChanged all switch on these
	 * values.
	 */
	static private final int COL_NAME  = 0;
	static private final int COL_VALUE = 1;
	static private final int COL_TYPE  = 2;
	
	/**
	 * Given to both the ramp and the shed table, and registered as a console listener on the
	 * status panel, the device selector and the global variable table.
	 */
	private GlobalLodTable globalLodTable;
	/**
	 * Source of every table row: each row index in this class is used directly as an index into
	 * varList.filteredVars, so a row and its record match only while that list is unchanged
	 * between a model event and the lookup.
	 */
	private DisplayVarTable      varList;
	private Vector          <String> varHeader;
	private AbstractTableModel       varModel;
	private ListSelectionModel       varSelectionModel;
	private final JTextField         tfValue;
	private JTabbedPane tabbedPane;
	private JTable                   varTable;
	/**
	 * Tracks unsaved edits in the variable table and supplies the Apply and Cancel buttons placed
	 * in the first tab.
	 */
	public EditData                 editData;
	private DefaultCellEditor        textEditor;
	private JButton                  btnDiscoverLocal;
	private JButton                  btnDiscoverRemote;
	private JButton                  btnAdd;
	private JButton                  btnDelete;

	/**
	 * Created on the first Add press and reused after that. While it is null, changes to any
	 * document other than tfValue do not mark the module dirty.
	 */
	private ModDevcAD dlgAD = null;	
	private Console myconsole;

    /**
     * Create and lay out the components for the Device Output Module
     * 
     * @param className the name of the module
     * @param icon the module icon
     */
	public ModDevc(  final Console caller, final String className, final ImageIcon icon ) {
		super( className, icon );
		
		myconsole = caller;
		
		log.debug( "ModDevc: Creating components" );
		
		// Initialize global lod table.
		globalLodTable = new GlobalLodTable(myconsole);
		myconsole.getStatusPanel().addConsoleListener( globalLodTable );
		myconsole.getStatusPanel().getSelDevice().addConsoleListener( globalLodTable );
		myconsole.getGlobalVarTable().addConsoleListener( globalLodTable );

		// Initialize global variable list.
		varList = new DisplayVarTable( myconsole, null, 4 );
		
		// Initialize Current Value edit support.
		editData = new EditData( this );
		
		// Initialize Ramp table.
    	RampTable rampTable = new RampTable(myconsole, globalLodTable);
		rampTable.setOpaque( false );
		rampTable.setRowSelectionAllowed( false );
		rampTable.setColumnSelectionAllowed( false );
		rampTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		// Row height grows by a fifth and is truncated to an int, so a 16-pixel default becomes
		// (int)19.2 = 19. The shed and variable tables below are sized the same way.
		rampTable.setRowHeight( (int)(rampTable.getRowHeight() * 1.2) );
        myconsole.getStatusPanel().addConsoleListener( rampTable );

		// Initialize Shed table.
	    ShedTable shedTable = new ShedTable(myconsole, globalLodTable);
		shedTable.setOpaque( false );
		shedTable.setRowSelectionAllowed( false );
		shedTable.setColumnSelectionAllowed( false );
		shedTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		shedTable.setRowHeight( (int)(shedTable.getRowHeight() * 1.2) );
        myconsole.getStatusPanel().addConsoleListener( shedTable );
		
		// Populate the LOD table.
		globalLodTable.populate( );
		
		// Initialize variable name, value and type table.
		varHeader = new Vector<String>();
		varHeader.add( Console.getLocalString("Devc_Name") );
		varHeader.add( Console.getLocalString("Devc_Value") );
		varHeader.add( Console.getLocalString("Devc_Type") );
		
		// The JTable constructor builds its columns from the model at once, and the model reads
		// varHeader for the count and names, so the headings must be added before the table is
		// created.
		varModel = new VariableTableModel( );

		varTable = new JTable(varModel);
		varTable.setOpaque( false );
		varTable.setRowSelectionAllowed( false );
		varTable.setColumnSelectionAllowed( false );
		varTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		varTable.setRowHeight( (int)(varTable.getRowHeight() * 1.2) );
		// Setting the minimum and the maximum to the same value fixes the type column at 150
		// pixels, so resizing only changes the widths of the name and value columns.
		varTable.getColumnModel().getColumn( COL_TYPE ).setMinWidth(  150 );    
		varTable.getColumnModel().getColumn( COL_TYPE ).setMaxWidth(  150 );
	
		// Set up the output module tabs.
		tabbedPane = new JTabbedPane();
		
		final JPanel devVarPanel = new JPanel();
		final JPanel rampPanel = new JPanel();
		final JPanel shedPanel = new JPanel();
		tabbedPane.addTab( "Device Variables", devVarPanel );	
	
		// The ramp and shed tabs are hidden for engine version 12.04.0019.
		if( ! "12.04.0019".equals(myconsole.getEngineVersion()) ) {
			tabbedPane.addTab( "Ramp Settings", rampPanel );	
			tabbedPane.addTab( "Shed Settings", shedPanel );	
		}
		
		final JScrollPane varSP = new JScrollPane( varTable );
		varSP.setOpaque( false );
		varSP.getViewport().setOpaque(false);
		
	    varSelectionModel = varTable.getSelectionModel( );
	
		final JTextArea lblRampDesc = new JTextArea( Console.getLocalString("Devc_RampDesc") );
		lblRampDesc.setLineWrap( true );
		
		final JScrollPane rampSP = new JScrollPane( rampTable );
		rampSP.setOpaque( false );
		rampSP.getViewport().setOpaque(false);
		
		final JTextArea lblShedDesc = new JTextArea( Console.getLocalString("Devc_ShedDesc") );
		lblShedDesc.setLineWrap( true );
		
		final JScrollPane	shedSP = new JScrollPane( shedTable );
		shedSP.setOpaque(false);
		shedSP.getViewport().setOpaque(false);
		
		// Initialize edit related buttons.
		editData.setDirtyEnabled( true );
		editData.setDirty( false );
		editData.setDirtyEnabled( false );
	
		btnDiscoverLocal  = new JButton( Console.getLocalString("Syst_ForceDiscoveryLocal") );
		btnDiscoverRemote = new JButton( Console.getLocalString("Syst_ForceDiscoveryRemote") );
		btnAdd    = new JButton( Console.getLocalString("Devc_Add") );
		btnDelete = new JButton( Console.getLocalString("Devc_Delete") );
	
		// Add content to each tab.
		log.debug( "ModDevc: Laying out components" );
		
		final Insets stdInsets = new Insets( 5, 5, 5, 5 );
		
		// panel is inherited from OutputModule. Its single grid cell holds the tabbed pane, which
		// fills it in both directions.
		panel.setLayout( new GridBagLayout( ) );
		devVarPanel.setLayout( new GridBagLayout( ) );
		rampPanel.setLayout( new GridBagLayout( ) );
		shedPanel.setLayout( new GridBagLayout( ) );
		
		final GridBagConstraints cPanel = new GridBagConstraints( );
		
		// ... the complete panel
		cPanel.gridx  = 0;
		cPanel.gridy  = 0;
		cPanel.gridwidth  = 1;
		cPanel.gridheight = 1;
		cPanel.weightx = 1.00;
		cPanel.weighty = 1.00;
		cPanel.anchor = GridBagConstraints.WEST;
		cPanel.fill   = GridBagConstraints.BOTH;
		panel.add( tabbedPane, cPanel );

		//   ... tab 1 devVarPanel
		cPanel.insets = stdInsets;
		cPanel.gridx  = 0;
		cPanel.gridy  = 0;
		cPanel.gridwidth  = 6;
		cPanel.gridheight = 1;
		cPanel.weightx = 1.00;
		cPanel.weighty = 1.00;
		cPanel.fill   = GridBagConstraints.BOTH;
		devVarPanel.add( varSP, cPanel );
		
		cPanel.gridx  = 0;
		cPanel.gridy  = 1;
		cPanel.gridwidth  = 1;
		cPanel.gridheight = 1;
		cPanel.weightx = 0.0;
		cPanel.weighty = 0.0;
		cPanel.fill   = GridBagConstraints.NONE;
		cPanel.anchor = GridBagConstraints.WEST;
		devVarPanel.add( btnDiscoverLocal, cPanel );
		
		// below the row of buttons, which the default window width can't hold with it
		cPanel.gridx  = 0;
		cPanel.gridy  = 2;
		cPanel.gridwidth  = 1;
		cPanel.gridheight = 1;
		cPanel.weightx = 0.0;
		cPanel.weighty = 0.0;
		cPanel.fill   = GridBagConstraints.NONE;
		cPanel.anchor = GridBagConstraints.WEST;
		devVarPanel.add( btnDiscoverRemote, cPanel );
		
		cPanel.gridx  = 2;
		cPanel.gridy  = 1;
		cPanel.gridwidth  = 1;
		cPanel.gridheight = 1;
		cPanel.weightx = 0.0;
		cPanel.weighty = 0.0;
		cPanel.fill   = GridBagConstraints.NONE;
		cPanel.anchor = GridBagConstraints.WEST;
		devVarPanel.add( btnAdd, cPanel );
		
		cPanel.gridx  = 3;
		cPanel.gridy  = 1;
		cPanel.gridwidth  = 1;
		cPanel.gridheight = 1;
		cPanel.weightx = 1.00;
		cPanel.weighty = 0.0;
		cPanel.fill   = GridBagConstraints.NONE;
		cPanel.anchor = GridBagConstraints.WEST;
		// This is the only nonzero horizontal weight in row 1, so the delete cell takes all spare
		// width and pushes Apply and Cancel, anchored EAST in columns 4 and 5, to the right edge.
		// No component occupies column 1.
		devVarPanel.add( btnDelete, cPanel );
		
		cPanel.gridx  = 4;
		cPanel.gridy  = 1;
		cPanel.gridwidth  = 1;
		cPanel.gridheight = 1;
		cPanel.weightx = 0.0;
		cPanel.weighty = 0.0;
		cPanel.fill   = GridBagConstraints.NONE;
		cPanel.anchor = GridBagConstraints.EAST;
		devVarPanel.add( editData.btnApply, cPanel );
		
		cPanel.gridx  = 5;
		cPanel.gridy  = 1;
		cPanel.gridwidth  = 1;
		cPanel.gridheight = 1;
		cPanel.weightx = 0.0;
		cPanel.weighty = 0.0;
		cPanel.fill   = GridBagConstraints.NONE;
		cPanel.anchor = GridBagConstraints.EAST;
		devVarPanel.add( editData.btnCancel, cPanel );
		
		//   ... tab 2 rampPanel
		cPanel.gridx  = 0;
		cPanel.gridy  = 0;
		cPanel.gridwidth  = 2;
		cPanel.gridheight = 1;
		cPanel.weightx = 1.00;
		// The description row's weighty of 0.1 against the table's 1.0 gives the text about
		// 0.1/1.1 of the spare height. With 110 spare pixels, roughly 10 go to the description and
		// 100 to the ramp table.
		cPanel.weighty = 0.10;
		cPanel.anchor = GridBagConstraints.WEST;
		cPanel.fill   = GridBagConstraints.BOTH;
		rampPanel.add( lblRampDesc, cPanel );
		
		cPanel.gridx  = 0;
		cPanel.gridy  = 1;
		cPanel.gridwidth  = 2;
		cPanel.gridheight = 1;
		cPanel.weightx = 1.00;
		cPanel.weighty = 1.00;
		cPanel.anchor = GridBagConstraints.WEST;
		cPanel.fill   = GridBagConstraints.BOTH;
		rampPanel.add( rampSP, cPanel );
		
		final JPanel BtnPanel = new JPanel(); 
		BtnPanel.setLayout( new GridBagLayout() );
		
		cPanel.gridx  = 0;
		cPanel.gridy  = 0;
		cPanel.gridwidth  = 1;
		cPanel.gridheight = 1;
		cPanel.weightx = 0.00;
		cPanel.weighty = 0.00;
		cPanel.anchor = GridBagConstraints.EAST;
		cPanel.fill   = GridBagConstraints.NONE;
		BtnPanel.add( rampTable.btnApply, cPanel );
	
		cPanel.gridx  = 1;
		cPanel.gridy  = 0;
		cPanel.gridwidth  = 1;
		cPanel.gridheight = 1;
		cPanel.weightx = 0.00;
		cPanel.weighty = 0.00;
		cPanel.anchor = GridBagConstraints.EAST;
		cPanel.fill   = GridBagConstraints.NONE;
		BtnPanel.add( rampTable.btnCancel, cPanel );
		
		cPanel.gridx  = 0;
		cPanel.gridy  = 2;
		cPanel.gridwidth  = 1;
		cPanel.gridheight = 1;
		cPanel.weightx = 0.00;
		cPanel.weighty = 0.00;
		cPanel.anchor = GridBagConstraints.EAST;
		cPanel.fill   = GridBagConstraints.NONE;
		// Apply and Cancel are grouped in their own panel so they sit together, right-aligned, on
		// the row below the table.
		rampPanel.add( BtnPanel, cPanel );
		
		//   ... tab 3 shedPanel
		cPanel.gridx  = 0;
		cPanel.gridy  = 0;
		cPanel.gridwidth  = 2;
		cPanel.gridheight = 1;
		cPanel.weightx = 1.00;
		cPanel.weighty = 0.10;
		cPanel.anchor = GridBagConstraints.WEST;
		cPanel.fill   = GridBagConstraints.BOTH;
		shedPanel.add( lblShedDesc, cPanel );
		
		cPanel.gridx  = 0;
		cPanel.gridy  = 1;
		cPanel.gridwidth  = 2;
		cPanel.gridheight = 1;
		cPanel.weightx = 1.00;
		cPanel.weighty = 1.00;
		cPanel.anchor = GridBagConstraints.WEST;
		cPanel.fill   = GridBagConstraints.BOTH;
		shedPanel.add( shedSP, cPanel );

		final JPanel BtnShedPanel = new JPanel(); 
		BtnShedPanel.setLayout( new GridBagLayout() );
		
		cPanel.gridx  = 0;
		cPanel.gridy  = 0;
		cPanel.gridwidth  = 1;
		cPanel.gridheight = 1;
		cPanel.weightx = 0.00;
		cPanel.weighty = 0.00;
		cPanel.anchor = GridBagConstraints.EAST;
		cPanel.fill   = GridBagConstraints.NONE;
		BtnShedPanel.add( shedTable.btnApply, cPanel );
	
		cPanel.gridx  = 1;
		cPanel.gridy  = 0;
		cPanel.gridwidth  = 1;
		cPanel.gridheight = 1;
		cPanel.weightx = 0.00;
		cPanel.weighty = 0.00;
		cPanel.anchor = GridBagConstraints.EAST;
		cPanel.fill   = GridBagConstraints.NONE;
		BtnShedPanel.add( shedTable.btnCancel, cPanel );
		
		cPanel.gridx  = 0;
		cPanel.gridy  = 2;
		cPanel.gridwidth  = 1;
		cPanel.gridheight = 1;
		cPanel.weightx = 0.00;
		cPanel.weighty = 0.00;
		cPanel.anchor = GridBagConstraints.EAST;
		cPanel.fill   = GridBagConstraints.NONE;
		shedPanel.add( BtnShedPanel, cPanel );
	
		log.debug( "ModDevc: Components laid out" );
		
		// Ensure enableness cascades through to specific subcomponents.
		if( myconsole.getStatusPanel().getConnState() == StatusPanel.SESS_ON ) {
			btnDiscoverLocal.setEnabled(true);
			btnDiscoverRemote.setEnabled(true);
			btnAdd.setEnabled(true);
		}
		else {
			btnDiscoverLocal.setEnabled(false);
			btnDiscoverRemote.setEnabled(false);
			btnAdd.setEnabled(false);
		}
		
		// A device status of 1 or 3 disables Delete and a status of 2 enables it; any other value
		// leaves the button unchanged. The remote check below runs afterwards and overrides this
		// for remote devices.
		switch ( myconsole.getStatusPanel().getSelDevice().getDeviceStatus( myconsole.getActiveDevice() ) ) {
		case 1:
		case 3:
			btnDelete.setEnabled( false );
			break;
		case 2:
			btnDelete.setEnabled( true );
			break;
		}
		
		// For a remote device the whole variable table is disabled, so no cell can be edited,
		// while Delete is enabled whatever the status above gave.
		if (  myconsole.getStatusPanel().getSelDevice().isRemote( myconsole.getActiveDevice() ) ) {
			varTable.setEnabled(false);
			btnDelete.setEnabled(true);
		}
		else {
			varTable.setEnabled(true);
		}
	
		// varList is the only component this module registers with as a console listener, so
		// NEW_DISPLAY events from it reach processConsoleEvent and call populate(false).
		varList.addConsoleListener( this );
		varModel.addTableModelListener( this );
		
		btnDiscoverLocal.addActionListener( this );
		btnDiscoverRemote.addActionListener( this );
		btnAdd.addActionListener( this );
		btnDelete.addActionListener( this );
		editData.btnApply.addActionListener( this );
		editData.btnCancel.addActionListener( this );
		
		// Create a text edit component and register for change events.
		tfValue = new JTextField( );
		textEditor = new DefaultCellEditor( tfValue );
		// tfValue serves as the cell editor, so each keystroke in an edited cell reaches
		// insertUpdate or removeUpdate before the editor's value is passed to setValueAt.
		tfValue.getDocument( ).addDocumentListener( this );
		// getColumnClass reports the class of the first row's value, so this editor applies to
		// columns whose first cell holds a String. With no rows, getColumnClass returns null.
		varTable.setDefaultEditor( String.class, textEditor );
		
		populate( true );
		editData.setDirtyEnabled( true );
	}

	/**
	 * Refreshes the module for the active device. With popVarList false, varList is not reloaded,
	 * as on NEW_DISPLAY, which varList itself raised. It ends by clearing the selection and the
	 * dirty flag and firing a full data change. Edits already stored on the records are not
	 * discarded.
	 */
	private synchronized void populate( final boolean popVarList ) {
		log.debug( "ModDevc.populate" );
		
		// Ensure enableness cascades through to specific subcomponents.
		btnDiscoverLocal.setEnabled(true);
		btnDiscoverRemote.setEnabled(true);
		btnAdd.setEnabled(true);
		
		// Repopulate list of variables.
		varList.removeVariableListener( this );
		if( popVarList ) {
			varList.populate( myconsole.getActiveDevice() );
		}
		varList.addVariableListener( this );
		
		// Selecting tab 0 first means the view does not stay on a ramp or shed tab that the code
		// below may disable.
		tabbedPane.setSelectedIndex( 0 );
		if( myconsole.isSysReady( ) ) {
			// Blocking SNMP get of the device's ramp/shed support value, keyed with the active
			// device as both device and index.
			final varbind vbRampShedSupported = myconsole.getSnmp( ).requestBlockingGetVarbinds(
					new VarKey( myconsole.getActiveDevice( ), OidDefinitions.tlDevRampShedSupported,
							myconsole.getActiveDevice( ) ), true );
			// If the value cannot be read, the tabs are enabled rather than disabled, so they stay
			// reachable.
			if( vbRampShedSupported == null ) {
				log.info( "ModDevc.ModDevc(): unable to check ramp/shed support for active device." );
				
				if( ! "12.04.0019".equals(myconsole.getEngineVersion()) ) {
					tabbedPane.setEnabledAt( 1, true );
					tabbedPane.setEnabledAt( 2, true );
				}
			}
			else {
				// The value is cast to AsnInteger. A value of 0 disables both tabs, 1 or 2 enables
				// them, and any other value leaves their state as it was.
				final int support = ((AsnInteger)vbRampShedSupported.getValue()).getValue();
				switch( support ) {
				case 0: // Not Supported
					if( ! "12.04.0019".equals(myconsole.getEngineVersion()) ) {
						tabbedPane.setEnabledAt( 1, false );
						tabbedPane.setEnabledAt( 2, false );
					}
					break;
				case 1: // Read Only Support
				case 2: // Full Support
					
					if( ! "12.04.0019".equals(myconsole.getEngineVersion()) ) {
						tabbedPane.setEnabledAt( 1, true );
						tabbedPane.setEnabledAt( 2, true );
					}
				}
			}
		}
		else if( ! "12.04.0019".equals(myconsole.getEngineVersion()) ) {
			tabbedPane.setEnabledAt( 1, false );
			tabbedPane.setEnabledAt( 2, false );
		}
		
		switch ( myconsole.getStatusPanel().getSelDevice( ).getDeviceStatus(myconsole.getActiveDevice()) ) {
		case 1:
		case 3:
			btnDelete.setEnabled( false );
			break;
		case 2:
			btnDelete.setEnabled( true );
			break;
		}
		
		if ( myconsole.getStatusPanel( ).getSelDevice( ).isRemote( myconsole.getActiveDevice() ) ) {
			varTable.setEnabled(false);
			btnDelete.setEnabled(true);
		}
		else {
			varTable.setEnabled(true);
		}
		
		// Ensure write access is allowed for these vars.
		for( int i = 0; i < varList.filteredVars.size( ); i++ ) {
			final VarRecord var = (VarRecord)varList.filteredVars.elementAt( i );
			var.setEditable( true );
		}
		
		// Reset display.
		editData.populate( );
		varSelectionModel.clearSelection( );
		editData.setDirty( false );
		varModel.fireTableDataChanged( );
	}
	
	/**
	 * Stops cell editing first so a value still held in tfValue passes through setValueAt into its
	 * record before validation. Returns false only when validation fails. When the system is not
	 * ready, it returns true without saving anything.
	 */
	@Override
	public boolean saveChanges(boolean force) {
		log.debug( "ModDevc.saveChanges, force = " + force );
		
		// Stop current cell editor from loosing changes.
		textEditor.stopCellEditing( );
		
		if( myconsole.isSysReady( ) ) {
			// Abort on invalid values.
			if( !(editData.validate()) ) return false;
			
			log.debug( "ModDevc.saveChanges->editData.saveChanges() ");
			editData.saveChanges( force );
		}
		return true;
	}

	@Override
	public void actionPerformed( final ActionEvent e ) {
		final Object src = e.getSource( );
		log.debug( "ModDevc.actionPerformed: ID = " + e.getID( ) + ", source = " + src.getClass( ).getName( ) );
		
		if( src instanceof JButton ) {
			final JButton btn = (JButton)src;
			log.debug( "ModDevc.actionPerformed: " + btn.getText( ) + "  pressed" );
			
			// The result is not checked. If validation fails, validate's dialog is the only
			// feedback and the edits stay pending on the records.
			if( btn == editData.btnApply ) {
				saveChanges(true);
			}
			else if( btn == editData.btnCancel ) {
				
				// Discards every record's pending edits, redraws the table and clears the dirty
				// flag. Unlike EditData.discardEdits, this path also resets the dirty state.
				for(int i=0; i<varList.filteredVars.size(); i++) {
					final VarRecord var = (VarRecord)varList.filteredVars.elementAt(i);
					var.discardEdits();
					
				}
				
				varModel.fireTableDataChanged( );
				editData.setDirty( false );
				repaint( );
			}
			else if( btn == btnDiscoverLocal ) {
				// Engine-wide set using device 0 and index 0, followed by a plain confirmation
				// message.
				myconsole.getSnmp().requestSet(new VarKey(0, OidDefinitions.tlEngineForceAutoDiscover, 0), 1, 1 );
				TlOptionPane.showMessageDialog( myconsole.getConsoleFrame(), Console.getLocalString("Syst_ForceConfirm"), "", 
						JOptionPane.PLAIN_MESSAGE );
			}
			else if( btn == btnDiscoverRemote ) {			
				// Create dialog.
				final DevcADOptionsDlg dialog = new DevcADOptionsDlg( myconsole.getConsoleFrame( ), true, null );
				
				// Listen to "close" events.
				dialog.addWindowListener( new WindowAdapter( ) {
					@Override
					public void windowClosing( final WindowEvent event ) {
						dialog.setVisible( false );
					}
					@Override
					public void windowClosed( final WindowEvent event ) {
						dialog.setVisible( false );
					}
				});
				
				// Launch dialog and wait for its return.
				dialog.setVisible( true );
				
				
			}
	
			else if( btn == btnAdd ) {
				// Created lazily and kept, so later presses show the same dialog instance again.
				if(dlgAD == null)
					dlgAD = new ModDevcAD(myconsole,this);
				
				dlgAD.setVisible(true);
				
			}
	
			else if( btn == btnDelete ) {
				// The initial value lets the headless path continue. JOptionPane.YES_OPTION and
				// OK_OPTION are both 0, so answering Yes passes the test below, while No (1) or
				// closing the dialog (-1) skips the set.
				int confirm = JOptionPane.OK_OPTION;
				try {
					
					confirm = TlOptionPane.showConfirmDialog( myconsole.getConsoleFrame( ), 
							Console.getLocalString("Devc_ConfDel_Msg"),
							Console.getLocalString("Devc_ConfDel_Title"),
							JOptionPane.YES_NO_OPTION );
				}
				catch (HeadlessException e2) {
					// Without a display the deletion goes ahead unconfirmed.
				}
				// The set targets the active device's own row, with that device as both device and
				// index. Delete is disabled afterwards whatever the answer was.
				if (confirm == JOptionPane.OK_OPTION) {
					// Destroy the device row.
					myconsole.getSnmp().requestSet(
						new VarKey( myconsole.getActiveDevice(), OidDefinitions.tlDevRowStatus, myconsole.getActiveDevice() ),
						6, 1			
					);
				}
				
				// Reset display.
				btnDelete.setEnabled( false );
			}
		}
	}

	/**
	 * Acts only while dirty tracking is on. Each keystroke writes the field's full current text
	 * into the record of the selected row, or of the editing row when nothing is selected. For
	 * example, typing "42" stores "4" and then "42".
	 */
	@Override
	public void insertUpdate( final DocumentEvent e ) {
		log.debug( "ModDevc.insertUpdate" );
		
		if( editData.isDirtyEnabled( ) ) {
			final Document doc = e.getDocument( );
			if( doc == tfValue.getDocument( ) ) {
				final String value = tfValue.getText( );
				int selRow  = varTable.getSelectedRow( );
				final int selCol  = varTable.getSelectedColumn( );
				final int edtRow  = varTable.getEditingRow( );
				final int edtCol  = varTable.getEditingColumn( );
				
		
				log.debug(	  "ModDevc.insertUpdate, value = " + value
					+ ", EditingRow = " + selRow
					+ ", EditingColumn = " + selCol
					+ ", SelectedRow = " + edtRow
					+ ", SelectedColumn = " + edtCol );
		
				// DeviceView row number is not always available.
				if( selRow == -1 ) selRow = edtRow;
				
				// With neither a selected row nor an editing row there is no record to update, so
				// the keystroke is only logged and the dirty flag is left untouched.
				if( selRow == -1 ) {
					// There is no row selection.
					log.info( "ERR: ModDevc.insertUpdate: No row selection detectable" );
				}
				else {
					// There is a row selection.
					final DvcRecord var = (DvcRecord)varList.filteredVars.elementAt( selRow );
					var.setValue( value );
					editData.setDirty( true );
				}
			}
			else {
				// For any other document, the module is marked dirty only once the add dialog has
				// been created.
				if( dlgAD != null ) {
					editData.setDirty( true );
				}
			}
			
		}
	}
	
	@Override
	public void removeUpdate( final DocumentEvent e ) {
		log.debug( "ModDevc.removeUpdate" );
		// After a removal, the field's text already reflects the deletion, so the insert handling
		// applies unchanged.
		insertUpdate( e ); // We can reference the new data.
	}
	
	@Override
	public void changedUpdate( final DocumentEvent e ) {
		// Swing fires changedUpdate for attribute changes, not for text changes, so ignoring it
		// loses no typed value.
		log.debug( "ModDevc.changedUpdate" );
		// Do nothing since we always save new text.
	}
	
	/**
	 * Reacts only to events for the value column. fireTableDataChanged events carry column
	 * TableModelEvent.ALL_COLUMNS (-1) and match no case. fireTableCellUpdated(row, 1) from
	 * setValueAt does arrive here, writing the same value into the record again and setting dirty.
	 */
	@Override
	public void tableChanged( final TableModelEvent e ) {
		final Object src = e.getSource( );
		log.debug( "ModDevc.tableChanged: source = " + src.getClass( ).getName( ) );
		
		if( src instanceof AbstractTableModel) {
			final AbstractTableModel model = (AbstractTableModel)src;
			if( model == varModel ) {
				final int rowNdx = e.getFirstRow( );
				final int colNdx = e.getColumn( );
				if( editData.isDirtyEnabled( ) ) {
					switch( colNdx ) {
					case COL_VALUE: // Value
						log.debug( "ModDevc.tableChanged: Cell (" + rowNdx + ", " + colNdx + ')' );
						final String value = (String)model.getValueAt( rowNdx, colNdx );
						final VarRecord rec = (VarRecord)varList.filteredVars.elementAt( rowNdx );
						rec.setValue( value );
						editData.setDirty( true );
						break;
					}
				}
			}
		}
	}
	
	//============================================================
	// VariableListener section.
	//============================================================
	@Override
	public void processVariableEvent( final VariableEvent e ) {
		log.debug( "ModDevc.processVariableEvent event = " + e.toString() );
		
		// Process variable-specific events.
		final Object src = e.getSource( );
		if( src instanceof DvcRecord ) {
			final DvcRecord dvc = (DvcRecord)src;
			// Only DvcRecord sources with bit 4 set in their display mask cause a full table
			// refresh. Events from other sources are ignored.
			if( (dvc.getDispMask() & 4) != 0 ) {
				varModel.fireTableDataChanged( );
			}
		}
	}

	//============================================================
	// ConsoleListener section.
	//============================================================
	@Override
	public void processConsoleEvent( final ConsoleEvent e ) {
		final Object src = e.getSource( );
		
		log.debug( "ModDevc.processConsoleEvent: src=" + src.getClass( ).getName( ) + ", event=" + e.toString() );

		// Only NEW_DISPLAY is handled. It re-enables Local Discovery and Add, and populate enables
		// Remote Discovery as well. The variable list is not reloaded because popVarList is false.
		switch( e.getCEID( ) ) {
		case NEW_DISPLAY:
			btnDiscoverLocal.setEnabled( true );
			btnAdd.setEnabled( true );
			populate( false );
			break;
		default:
			break;
		}
	}
	
	//============================================================
	// VariableTableModel class
	//============================================================
	class VariableTableModel extends AbstractTableModel {
		/**
		 * Holds no data of its own: every call reads varHeader or varList.filteredVars directly,
		 * so a fire method must be called after that list changes for the JTable to notice.
		 */
		@Override
		public int getColumnCount() {
			int result;
			
			result = varHeader.size( );
			log.debug( "ModDevc.VariableTableModel.getColumnCount = " + result );
			return result;
		}
		
		@Override
		public int getRowCount() {
			int result;
			
			result = varList.filteredVars.size( );
			return result;
		}
	
		@Override
		public String getColumnName( final int column ) {
			String result;
			
			result = (String)varHeader.elementAt( column );
			log.debug( "ModDevc.VariableTableModel.getColumnName = " + result );
			return result;
		}
	
	    //This method is implemented for Class Specific column rendering/editing
		@Override
	    public Class getColumnClass( final int c ) {
	    	Object obj;
	    	
	    	// Get the value of the first cell.
	    	obj = getValueAt( 0 , c );
	    	if( obj == null ) return null;
	    	
	        return obj.getClass( );
	    }

		@Override
		public Object getValueAt( final int row, final int col ) {
			VarRecord var;
			
			Object obj;
			
			try {
				// Get var at row.
				var = (VarRecord)varList.filteredVars.elementAt( row );
				if( var != null ) {
					switch( col ) {
					case COL_NAME:
						obj = var.getName( );
						break;
					case COL_VALUE:
						obj = var.getStringValue( );
						break;
					case COL_TYPE: // Display the translated type.
						// Maps the subtype to a localized label. Subtype 1 is int, 2 float, 3
						// string and 4 date; a record with subtype 2, for example, shows the
						// Devc_ParmTypeFloat text. Any other value shows the unknown-type text.
						switch( var.getSubType( ) ) {
							case 1:
								obj = Console.getLocalString("Devc_ParmTypeInt");
								break;
							case 2:
								obj = Console.getLocalString("Devc_ParmTypeFloat");
								break;
							case 3:
								obj = Console.getLocalString("Devc_ParmTypeString");
								break;
							case 4:
								obj = Console.getLocalString("Devc_ParmTypeDate");
								break;
							default:
								obj = Console.getLocalString("Devc_ParmTypeUnkn");
						}
						break;
					default:
						obj = null;
					}
				}
				else {
					log.info( "ERR: ModDevc.VariableTableModel.getValueAt: No filtered var at row " + row );
					obj = null;
				}
			}
			catch( final ArrayIndexOutOfBoundsException e ) {
				log.info( "ERR: ModDevc.VariableTableModel.getValueAt: Cell (" + row + ", " + col + ") out of range." );
				obj = null;
			}
			return obj;
		}
		
		@Override 
		public boolean isCellEditable( final int row, final int col ) {
			boolean result;
			
			// Only the value column can be edited. For remote devices the whole table is disabled,
			// so even that column cannot be edited.
			switch( col ) {
			case COL_NAME:
				// The name isn't editable
				result = false;
				break;
			case COL_VALUE:
				result = true;
				break;
			default:
				result = false;
			}
			return result;
		}
		
		// Implement the logic for detecting dirty fields in valueCell
	
		@Override
		public void setValueAt( final Object value, final int row, final int col ) {
			
			VarRecord var;
			
			// The name column is ignored. A value edit is stored on the record before the dirty
			// flag and Apply are set, and the cell event then runs tableChanged as well.
			var = (VarRecord)varList.filteredVars.elementAt( row );
			switch( col ) {
			case COL_NAME: // Name remains unchanged.
				break;
			case COL_VALUE: // Value
				var.setValue( (String)value );
				editData.setDirty( true ); // Only set this AFTER setting the var's values!
				editData.btnApply.setEnabled(true);
				fireTableCellUpdated( row, col );
				break;
			}
			
		}
	}
	//============================================================
	// Support classes
	//============================================================
	
	//------------------------------------------------------------
	// EditData class
	//------------------------------------------------------------
	class EditData extends AbstractEditData {
		/**
		 * Passes the console and this module's component to AbstractEditData.
		 */
		EditData(final Component comp) {
			super(myconsole, comp);
		}
		
		/**
		 * Nothing to reload here; the variable rows are refreshed by the enclosing module's
		 * populate.
		 */
		public void populate() {
		}
	
		/**
		 * Checks records in list order and stops at the first invalid one. A dialog is shown only
		 * for subtypes 1, 2 and 4; an invalid record of any other subtype fails without a dialog.
		 * For example, with rows [valid, bad float, bad int], only the float message appears and
		 * false is returned.
		 */
		private boolean validate( ) {
			log.debug( "ModDevc.EditData.validate" );
			
			boolean isValid = true;
			for(int i=0; i<varList.filteredVars.size(); i++) {
				final DvcRecord var = (DvcRecord)varList.filteredVars.elementAt( i );
				if( !var.validate( ) ) {
					switch( var.getSubType( ) ) {
					case 1:
						TlOptionPane.showMessageDialog(myconsole.getConsoleFrame(), Console.getLocalString("FORMAT_INT_ERR_MSG"),Console.getLocalString("FORMAT_ERR_TITLE"),JOptionPane.ERROR_MESSAGE);
						break;
					case 2:
						TlOptionPane.showMessageDialog(myconsole.getConsoleFrame(), Console.getLocalString("FORMAT_FLOAT_ERR_MSG"),Console.getLocalString("FORMAT_ERR_TITLE"),JOptionPane.ERROR_MESSAGE);
						break;
					case 4:
						TlOptionPane.showMessageDialog(myconsole.getConsoleFrame(), Console.getLocalString("FORMAT_DATE_ERR_MSG"),Console.getLocalString("FORMAT_ERR_TITLE"),JOptionPane.ERROR_MESSAGE);
						break;
					}
					
					log.debug( "ModDevc.EditData.validate: failed" );
					isValid = false;
					break;
				}
			}
			log.debug( "ModDevc.EditData.validate: passed" );
			return isValid;
		}

		public void select() {
		}
	
		@Override
		public boolean commitEdits( ) {
			// Sends an SNMP set for each record whose commitEdits returns true. The key uses the
			// record's device twice and its row, and the set carries the string value and subtype.
			// Each committed record then fires its change event. Afterwards the table is refreshed
			// and the dirty flag cleared. The method returns false in every case.
			log.debug( "ModDevc.EditData.commitEdits" );
			
			for(int i=0; i<varList.filteredVars.size(); i++) {
				final VarRecord var = (VarRecord)varList.filteredVars.elementAt( i );
				log.debug( "ModDevc.EditData.commitEdits: considering " + var.toString( ) );
				if( var.commitEdits( ) ) {
					log.debug( "ModDevc.EditData.commitEdits: Saved changes to " + var.getName( ) + '(' + var.getStrValue( ) + ')' );
	
					// Write the new value to the device.
					myconsole.getSnmp().requestSet(new VarKey( var.getDev(), OidDefinitions.tlDevVarValue, var.getDev(), var.getRow() ), var.getStrValue(), var.getSubType() );
					var.fireVarChanged( );
				}
			}
			
			varModel.fireTableDataChanged( );
			setDirty( false );
			
			return false;
		}
	
		@Override
		public void discardEdits( ) {
			// Discards each record's pending edits and refreshes the table, but leaves the dirty
			// flag as it was.
			log.debug( "ModDevc.EditData.discardEdits" );
			
			for(int i=0; i<varList.filteredVars.size(); i++) {
				final VarRecord var = (VarRecord)varList.filteredVars.elementAt( i );
				var.discardEdits();
				
			}
			varModel.fireTableDataChanged( );
			
		}
	}
}
