/*
 * Shows the load table of the console's active device as a JTable with columns for number, state,
 * group, description and, when the device has them, current and power. A SELECT_DEVICE or
 * NEW_LOD_TABLE console event calls populate with the active device number. populate detaches the
 * old entries, looks up the device's load and group tables (device numbers are 1-based), builds
 * one TableEntry per load record and hands them to the table model. Edits to the description cell
 * or an entry's text field are written back to the LodRecord and mark the edit data dirty. A
 * NEW_DISPLAY event is posted on the event queue after each populate attempt, whether or not it
 * succeeded.
 */
package com.renvirel.paconsole.view.actions;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.controller.ConsoleEvent;
import com.renvirel.paconsole.controller.ConsoleEventID;
import com.renvirel.paconsole.controller.ConsoleEventQueue;
import com.renvirel.paconsole.controller.ConsoleEventSource;
import com.renvirel.paconsole.controller.ConsoleListener;
import com.renvirel.paconsole.controller.VariableEvent;
import com.renvirel.paconsole.controller.VariableListener;
import com.renvirel.paconsole.model.AbstractEditData;
import com.renvirel.paconsole.model.LodRecord;
import com.renvirel.paconsole.model.actions.GlobalLodGrpTable;
import com.renvirel.paconsole.model.actions.GlobalLodTable;
import com.renvirel.paconsole.model.actions.LodGrpTableDevice;
import com.renvirel.paconsole.model.actions.LodTableDevice;
import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.renvirel.paconsole.utilities.Debug;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.text.Document;

import org.apache.log4j.Logger;

/**
 *  The Display Load Table displays the Load Table of the active device.
 */
public class DisplayLodTable extends JScrollPane implements VariableListener, ConsoleListener, ConsoleEventSource
{
	private static final Logger log = Debug.getLog(DisplayLodTable.class);
	
/////////////////
//
//	Display Panel
//
/////////////////

private JLabel			lblNum;
private JLabel			lblGroup;
private JLabel			lblDesc;
private JLabel			lblState;
private JLabel			lblData;

/**
 * One TableEntry per table row, in the same order as the model's rows, so an index here matches a
 * model row index.
 */
public Vector			entries;

/**
 * Device number shown now, 1-based; -1 means no device has been selected yet.
 */
private int				currentDevice;

private	LodTableDevice	dev;
private	LodGrpTableDevice	grpDev;

private AbstractEditData editData;
private GlobalLodTable		globalLodTable;
private GlobalLodGrpTable 	globalLodGrpTable;

private	Console			myconsole;

private ArrayList<String> 	header;
private DisplayTableModel 	displayTableModel = null;
/**
 * Set from the device in listenToDeviceVars; when false the model hides the last two columns
 * (Current and Power).
 */
private boolean				displayPowerAndCurrent = true;
private JTable 				table = null;


/////
//
//	CONSTRUCTOR
//
public DisplayLodTable(Console caller, GlobalLodTable glt, GlobalLodGrpTable lodGrp,
        AbstractEditData editData) {
	super();
	this.editData = editData;

	myconsole	= caller;
	globalLodTable = glt;
	globalLodGrpTable = lodGrp;

	currentDevice	= -1;
	
	entries			= new Vector<>();
	header  = new ArrayList<String>();
	// The order of these six headers must match the column numbers used in
	// DisplayTableModel.getValueAt and the renderers.
	header.add (Console.getLocalString("Load_ColNum")); //$NON-NLS-1$
	header.add (Console.getLocalString("Load_ColState")); //$NON-NLS-1$
	header.add (Console.getLocalString("Load_ColGroup")); //$NON-NLS-1$
	header.add (Console.getLocalString("Load_ColDesc")); //$NON-NLS-1$
	header.add (Console.getLocalString("Load_ColCurrent")); //$NON-NLS-1$
	header.add (Console.getLocalString("Load_ColPower")); //$NON-NLS-1$
	
	displayTableModel = new DisplayTableModel();
		
	table = new JTable(displayTableModel);
	
	//changes color to green or red depending on if on or off
	table.setDefaultRenderer(String.class, new StateColorRend());
	//center align the load number column
	table.setDefaultRenderer(Integer.class, new AlignIntegerRend());
	table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
	// Deferred to the event thread so the widths are applied once the column model for the new
	// table exists; this fixes the number and state columns at 50 pixels.
	SwingUtilities.invokeLater(new Runnable() {
		public void run ()
		{
			//make sure width of columns match headers
			table.getColumnModel().getColumn(0).setPreferredWidth(50);
			table.getColumnModel().getColumn(0).setMaxWidth(50);
			table.getColumnModel().getColumn(0).setMinWidth(50);
			//make sure width of columns match headers
			table.getColumnModel().getColumn(1).setPreferredWidth(50);
			table.getColumnModel().getColumn(1).setMaxWidth(50);
			table.getColumnModel().getColumn(1).setMinWidth(50);
		}
	});
		
	getViewport().add(table);
	getViewport().setOpaque(false);

	/////
	//
	// Add ourselves as a listener to the LodTable
	//
	globalLodTable.addConsoleListener(this);
	myconsole.getStatusPanel().addConsoleListener(this);
}

/**
 * Looks up the load and group tables for a 1-based device number and subscribes to the load table;
 * any early return leaves us not listening to the device.
 */
private void listenToDeviceVars(int devNum)
{
	log.debug("DisplayLodTable.listenToDeviceVars " + devNum);

	// No device selected yet, or at start up the global tables have not been populated yet
	if (devNum == -1 || !globalLodTable.ready || !globalLodGrpTable.ready)
	{
		log.debug("DisplayLodTable.listenToDeviceVars: Prerequisite data not ready");
		return;
	}

	try
	{
		// Global tables are 0-based while device numbers start at 1, so device 3 is element 2.
		dev = globalLodTable.elementAt(devNum - 1);
	}
	catch (ArrayIndexOutOfBoundsException e)
	{
		// A device with no entry in the global table gets a new LodTableDevice, so dev is never
		// left pointing at the previous device; we return without subscribing.
		dev = new LodTableDevice(myconsole, devNum);
		log.debug("DisplayLodTable.listenToDeviceVars: No LodTableDevice");
		return;
	}
	
	try
	{
		grpDev = globalLodGrpTable.elementAt(devNum - 1);
	}
	catch (ArrayIndexOutOfBoundsException e)
	{
		grpDev = new LodGrpTableDevice(myconsole, devNum);
		log.debug("DisplayLodTable.listenToDeviceVars: No LodTableDevice");
		return;
	}
	if (dev == null)
	{
		log.debug("DisplayLodTable.listenToDeviceVars: Null LodTableDevice");
		return;
	}
	
	if (grpDev == null)
	{
		log.debug("DisplayLodTable.listenToDeviceVars: Null LodGrpTableDevice");
		return;
	}
	
	// Listen to this device's LodTable events
	dev.addVariableListener(this);
	
	// Decides whether getColumnCount returns 6 or 4 after the next fireTableStructureChanged.
	displayPowerAndCurrent = dev.hasPowerOrCurrent;
}

/**
 * Detaches every current TableEntry from its text field and LodRecord, then this view from the
 * device. It must run while entries still holds the old rows, or those entries would keep reacting
 * to record changes.
 */
private void unlistenDeviceVars()
{
	if (dev == null)
	{
		log.debug("DisplayLodTable.unlistenToDeviceVars: no LodTableDevice");
		return;
	}
	
	// Detach the text field listeners of the current entries, then our VariableListener
	log.debug("DisplayLodTable.unlistenDeviceVars, devNum = " + dev.getDevNum());
	
	// Text field listeners are removed here, and each entry stops listening to its LodRecord.
	for (int i = 0; i < entries.size(); i++)
	{
		TableEntry entry = (TableEntry)entries.elementAt (i);
		entry.tfDesc.removeActionListener(entry);
		entry.tfDesc.getDocument().removeDocumentListener(entry);
		entry.lod.removeVariableListener(entry);
	}
		
	dev.removeVariableListener(this); // stop listening to our current Load Table
}

private void resetDeviceVars(int devNum, boolean forceReset)
{
	log.debug("DisplayLodTable.resetDeviceVars, devNum = " + devNum);
	
	// Remove the ActionListeners and dev.removeVariableListener()
	unlistenDeviceVars();

	// Set before listenToDeviceVars so later code and the table model's getValueAt use the new
	// device even when the lookup returns early.
	currentDevice	= devNum;

	listenToDeviceVars(currentDevice);
}


/**
 * Rebuilds the rows for one device. Detaching the old listeners must happen before entries is
 * cleared, which is why resetDeviceVars comes first.
 */
public synchronized void populate (int devNum)
{
	log.debug("DisplayLodTable.populate device " + devNum);
	resetDeviceVars(devNum, true);
	displayTableModel.RemoveAll();
	entries.clear();

	// No LodTableDevice
	if (dev == null || dev.size() == 0){
		return;
	}

	// At this point, our device does have a LodTable
	// but, is the data in the table populated?

	if (!myconsole.isSysReady() || !globalLodTable.ready || !globalLodGrpTable.ready)
	{
		log.debug("DisplayLodTable.populate: Prerequisite data not ready");

		// Posting NEW_DISPLAY here reports the attempt even though no rows were added.
		consoleEventQueue.postEvent (new ConsoleEvent (this, ConsoleEventID.NEW_DISPLAY, currentDevice));
		return;
	}

	//need to wait for global tables to be populated before we populate this function

	if (dev == null || grpDev == null)
	{
		log.debug("DisplayLodTable.populate: no LodTableDevice");
		consoleEventQueue.postEvent (new ConsoleEvent (this, ConsoleEventID.NEW_DISPLAY, currentDevice));
		return;
	}

	GridBagConstraints c = new GridBagConstraints();
	c.gridx			= 0;
	c.gridy			= 0;
	c.gridwidth		= 1;
	c.gridheight	= 1;
	c.weightx		= 0.0;
	c.weighty		= 0.0;
	c.fill			= GridBagConstraints.BOTH;	// So they get their full size ...
	c.insets		= new Insets (0, 8, 8, 0);

	//populate table fields
	// lod table starts at 1
	dev.size();
	
	// Element 0 of the device's load table is skipped, so a device table of size 5 yields rows for
	// elements 1 to 4 (four rows).
	for (int lodNdx = 1; lodNdx < dev.size(); lodNdx++)
		{
		TableEntry	entry	= new TableEntry (myconsole, (LodRecord)dev.get(lodNdx));
		entries.add(entry);	// Save for easy reference in cross-calls
		
		// Insert a new row with our updated data
		displayTableModel.Add(entry);
		}
		
	// A structure change, not just a data change, so the JTable rebuilds its columns and picks up
	// a changed column count from displayPowerAndCurrent.
	displayTableModel.fireTableStructureChanged();

	/////
	//
	// Poke this until it repaints - sometimes we're just a little too optimistic!
	//
	JViewport vp = this.getViewport();
	// Shrinking the extent and validating forces the viewport to lay out and repaint the new
	// table.
	vp.setExtentSize(new Dimension (10, 10));
	vp.validate();
	vp.repaint (0, 0, 0, vp.getExtentSize().width, vp.getExtentSize().height);

	/////
	//
	// Send ourselves a report that the display is done and in position
	//
	log.debug("DisplayLodTable.populate: Done.");
	consoleEventQueue.postEvent (new ConsoleEvent (this, ConsoleEventID.NEW_DISPLAY, currentDevice));
	return;
}

//return specific load record for perticular row
public LodRecord getLoad(int ndx){
 // Row index into entries, which is 0-based and lines up with entry lod index + 1 in the device
 // table.
 return ((TableEntry)entries.elementAt(ndx)).lod;
}

public JLabel getState(int ndx){
    return ((TableEntry)entries.elementAt(ndx)).lblState;
   }

//sets the state of a particular load given proper values
public void setState(int ndx, int state){
	
	// JTable.setValueAt converts view indices to model indices, and the model's column 1 maps "on"
	// to state 2, "off" to 1 and anything else to 0.
	switch (state)
	{
	case 1: // off
	    table.setValueAt("off", ndx, 1);
		break;
	
	case 2: // on
		table.setValueAt("on", ndx, 1);
		break;
	
	default:
		table.setValueAt("unknown", ndx, 1);
		break;
	}
	
}

public String toString()
	{
	return (getClass().getName());
	}

public String toBigString()
	{
	if (dev == null)
		return (getClass().getName());

	// Adds the device's own detailed dump when a device is loaded.
	return (getClass().getName() + ":\n" + dev.toBigString());
	}
	
public DisplayTableModel getTableModel ()
{
	return displayTableModel;
}

public JTable getTable ()
{
	return table;
}

public void actionPerformed (ActionEvent e)
	{
	Object	src	= e.getSource();
	log.debug("DisplayLodTable.actionPerformed: source = " + src.getClass().getName());
	}

/**
 * Only refreshes the record's display string; the table itself is redrawn by each TableEntry's
 * listener.
 */
public void processVariableEvent (VariableEvent e)
	{
	Object		src	= e.getSource();
	log.debug("DisplayLodTable.processVariableEvent: source = " + src.getClass().getName());

	/////
	//
	// Here only for Load Table values
	//
	if (src instanceof LodRecord)
		{
		LodRecord	lod	= (LodRecord)src;

		lod.setDisplayString(lod.getStringValue());
	
		if (lod.getKey().getOid().startsWith (OidDefinitions.tlDevLoadDesc)) {
			log.debug("DisplayLodTable.processVariableEvent: newdesc = " + lod.getDesc());
		}
		}
	}

public void processConsoleEvent (ConsoleEvent e)
	{
	Object	src	= e.getSource();
	log.debug("DisplayLodTable.processConsoleEvent: src=" + src.getClass().getName() + ", event=" + e.toString());
	// Both events rebuild the table for whatever device the console now reports as active, not
	// necessarily the device carried in the event.
	switch (e.getCEID())
		{
		case SELECT_DEVICE:
		case NEW_LOD_TABLE:
			populate (myconsole.getActiveDevice());
			break;

		default:
			break;
		}
	}

	private ConsoleEventQueue consoleEventQueue = new ConsoleEventQueue();
	private final Vector<ConsoleListener> consoleListeners = new Vector<>();

	/**
	 * Null and duplicate listeners are ignored, so adding the same listener twice still leaves one
	 * registration.
	 */
	public void addConsoleListener (ConsoleListener l)
		{
		if (l != null)
			{
			// Since it is easy to add this listener to the list twice we must be sure we only do so once.			
			if (!consoleListeners.contains (l))
				{
				log.debug("DisplayLodTable.addConsoleListener: " + consoleListeners.toString() + " object " + l.getClass().getName() + " added to " + this.getClass().getName());

				synchronized (consoleListeners)
					{
					consoleListeners.add (l);
					}
				}
			else
				{
				log.debug("DisplayLodTable.addConsoleListener: " + consoleListeners.toString() + " object " + l.getClass().getName() + " already listening to " + this.getClass().getName());
				}
			} 	// ensure that there is a listener
		}	// addConsoleListener()

	public List<ConsoleListener> getConsoleListeners()
		{
		// Returns the live vector, so callers see and can change the registered listeners
		// directly.
		return (consoleListeners);
		}
	
		/**
		 * Binds one LodRecord to an editable description text field; record changes update the
		 * field, and field edits are written back to the record.
		 */
		class TableEntry extends JPanel implements ActionListener, DocumentListener, VariableListener
		{
			LodRecord	lod;
			JLabel				lblLodNum;
			JLabel				lblState;
			JLabel				lblGroup;
			JLabel				lblDataColumns;
			JTextField			tfDesc;

			TableEntry (Console caller, LodRecord lod)
			{
				log.debug("DisplayLodTable.TableEntry: " + lod.toString());
				
				this.lod	= lod;

				lblLodNum	= new JLabel (String.valueOf(lod.getKey().getRow()));
				lblLodNum.setHorizontalAlignment(JLabel.CENTER);
				lblLodNum.setMinimumSize (new Dimension (40, lblLodNum.getMinimumSize().height));
				lblLodNum.setPreferredSize (new Dimension (40, lblLodNum.getPreferredSize().height));

				lblState = new JLabel ();
				lblLodNum.setHorizontalAlignment(JLabel.CENTER);

				String grpName = "getGrpName(lod.group)";
				lblGroup = new JLabel (grpName);
				lblGroup.setHorizontalAlignment(JLabel.LEFT);
				lblGroup.setMinimumSize (new Dimension (40, lblGroup.getMinimumSize().height));
				lblGroup.setPreferredSize (new Dimension (40, lblGroup.getPreferredSize().height));

				lblDataColumns = new JLabel (lod.dataColumns);
				lblDataColumns.setMinimumSize (new Dimension (40, lblDataColumns.getMinimumSize().height));

				lblLodNum.setPreferredSize (new Dimension (40, lblLodNum.getPreferredSize().height));

				// State 1 shows OFF in yellow, 2 shows ON in green; any other value leaves the
				// label blank.
				switch (lod.state)
				{
				case 1: // off
					lblState.setForeground (Color.YELLOW);
					lblState.setText ("OFF");
					break;
				
				case 2: // on
					lblState.setForeground (Color.GREEN);
					lblState.setText ("ON");
					break;
				default:
					break;
				}
				
				tfDesc = new JTextField (lod.getDisplayString());
				tfDesc.setMinimumSize (new Dimension (150, tfDesc.getMinimumSize().height));
				tfDesc.setPreferredSize (new Dimension (150, tfDesc.getPreferredSize().height));
				
				tfDesc.addActionListener(this); // so can we change it
				tfDesc.getDocument().addDocumentListener(this);
									
				// Subscribing here means this entry stays attached to the record until
				// unlistenDeviceVars removes it.
				this.lod.addVariableListener(this);
				}   // DisplayLodTable.TableEntry::TableEntry()
			
			public LodRecord getLod ()
			{
				return lod;
			}
			
			public void processVariableEvent(VariableEvent e)
			{
				Object	src	= e.getSource();
				log.debug("TableEntry.processVariableEvent: source = " + src.getClass().getName());
							
				if (src instanceof LodRecord)
				{
					LodRecord lod = (LodRecord)src;
					lod.setDisplayString(lod.getStringValue());
					if (lod.getKey().getOid().startsWith (OidDefinitions.tlDevLoadDesc)) {
						log.debug("TableEntry.processVariableEvent: newdesc = " + lod.getDesc());
						// Dirty tracking is turned off around setText because setText fires remove
						// and insert document events, and insertUpdate would otherwise write the
						// value back and flag the data as changed.
						editData.setDirtyEnabled(false);
						tfDesc.setText(lod.getDesc());
						editData.setDirtyEnabled(true);
					}					
					// Redraws all rows, not only this entry's row.
					displayTableModel.fireTableDataChanged();
				}
			}
			
			public void actionPerformed(ActionEvent e)
			{
				Object src = e.getSource();
				log.debug("DisplayLodTable.TableEntry.actionPerformed: ID = " + e.getID() + ", event = " + e.toString() + ", source = " + src.getClass().getName());
				if (src instanceof JTextField)
				{
					JTextField tf = (JTextField)src;
					log.debug("DisplayLodTable.TableEntry.actionPerformed: JTextField " + tf.getText() + " changed");

					// Enter in the field commits the text only while dirty tracking is enabled,
					// which keeps updates that come from the device from counting as edits.
					if (editData.isDirtyEnabled())
					{
						if (tf == tfDesc) {
							lod.setValue(tfDesc.getText());
							editData.setDirty(true);
						}
						else  
							log.info("ERR: DisplayLodTable.TableEntry.actionPerformed: Unrecognized JTextField");
					}
				}
			}

		  public void changedUpdate (DocumentEvent e)
		  {
				log.debug("DisplayLodTable.TableEntry.changedUpdate");
		  }
		  public void insertUpdate(DocumentEvent e)
		  {
				log.debug("DisplayLodTable.TableEntry.insertUpdate");

				// Each keystroke writes the whole field text to the record, so the record follows
				// the field as it is typed.
				if (editData.isDirtyEnabled())
				{
						Document doc = e.getDocument();
						if (doc == tfDesc.getDocument()) {
							lod.setValue(tfDesc.getText());
							editData.setDirty(true);
						}

						else  
							log.info("ERR: DisplayLodTable.TableEntry.insertUpdate: Unrecognized JTextField");

						editData.setDirty(true);
				}
		  }
		  public void removeUpdate(DocumentEvent e) {
			  	log.debug("DisplayLodTable.TableEntry.removeUpdate");
			  	// Deletions are handled exactly like insertions: the full current text is written
			  	// back.
			  	insertUpdate(e);
		  }
		}
		
		class DisplayTableModel extends AbstractTableModel {
    		  ArrayList<TableEntry> lodData = new ArrayList<TableEntry>();

			/**
			 * Column 0 is Integer so AlignIntegerRend draws it; all other columns are String and
			 * go to StateColorRend.
			 */
			private final Class[] columnClasses = {Integer.class, String.class,
                	String.class, String.class, String.class, String.class, String.class};

	  		
	  		void Add (TableEntry lodEntry)
	  		{
	  			lodData.add(lodEntry);
	  		}
	  		
	  		void Remove (int index)
	  		{
	  			lodData.remove(index);
	  		}
	  		
	  		void RemoveAll ()
	  		{
	  			// Fires a data change right away so the JTable stops asking for rows that no
	  			// longer exist.
	  			lodData.clear();
	  			fireTableDataChanged();
	  		}
	  		
	  		LodRecord getLoadByRow(int row)
	  		{
	  			TableEntry lodEntry = lodData.get(row);
	  			
	  			return lodEntry.getLod();
	  		}
	  		
	  		public int getColumnCount() { 
	  			// With power and current hidden this returns 4, dropping the last two headers,
	  			// Current and Power.
	  			if (displayPowerAndCurrent)
	  				return header.size();
	  			else
	  				return header.size() - 2;
	  		}
	  		
	  		public int getRowCount() { return lodData.size(); }
	  		
	  		public boolean isCellEditable(int row, int col)
	  		{
	  			// Only the description column can be edited in the table; the edit arrives in
	  			// setValueAt.
	  			if (col == 3) // Load description
	  				return true;
	  			else
	  				return false;
	  		}
	  		
	  		public Object getValueAt(int row, int col) {
	 			// If currentDevice is past the end of the group table this cell returns null, so
	 			// the row shows blanks instead of throwing.
	 			int idx = currentDevice - 1;
	 			if (idx >= globalLodGrpTable.size()){
	 				return null;
	 			}
	 			// Overwrites the shared grpDev field with the current device's group table on
	 			// every cell read.
	 			grpDev = (LodGrpTableDevice)globalLodGrpTable.elementAt(idx);
	 			LodRecord load = getLoadByRow(row);
	 			
	 			switch (col)
	 			{
	 			case 0: //Load #
	 				return new Integer(load.getKey().getRow());

	 			case 1: //State
	 				String stateStr = null;
	 				// Any state other than 1 or 2 returns null, which the state renderer then
	 				// draws with no text.
	 				switch (load.getState())
	 				{
	 				case 1:
	 					stateStr = "OFF";
	 					break;
	 				case 2:
	 					stateStr = "ON";
	 					break;
	 				default:
	 					break;
	 				}
	 				return stateStr;
	 			case 2: //Group
	 				return grpDev.getGroupName(load.getGroup());
	 			case 3: //Description
	 				return load.getDesc();
	 			case 4: //Current
	 				return load.getCurrent();
	 			case 5: //Power
	 				return load.getPower();
	 			
	 			}
	 			return null;
	 		}
	  		
	  		public void setValueAt (Object value, int row, int col)
	  		{
	  				LodRecord load = getLoadByRow(row);
	  		      // Column 1 only changes the record's state field; no table event is fired for it
	  		      // here.
	  		      if (col == 1)
	  		      {
	  		    	  String state = (String)value;
	  		    	  if (state.equalsIgnoreCase("on"))
	  		    		  load.state = 2;
	  		    	  else if (state.equalsIgnoreCase("off"))
	  		    		  load.state = 1;
	  		    	  else
	  		    		  load.state = 0;
	  		      }
	  		      else if (col == 3)
	  		      {
	  		    	  String description = (String)value;
	  		    	  load.setDesc(description);
	  		    	  // A description edit enables the Apply button and marks the data dirty, then
	  		    	  // redraws just that cell.
	  		    	  editData.btnApply.setEnabled(true);
	  						editData.setDirty(true);
	  		    	  fireTableCellUpdated(row, col);
	  		      }
	  		}

	  		
		  	// add the column headers to the tables columns
		  	public String getColumnName (int col)	{ return (String) header.get ( col ); }

		  	public Class getColumnClass(int column)
				{
				   return columnClasses[column];
				}
			
			} // DisplayTableModel

		private static class StateColorRend extends DefaultTableCellRenderer {
	    	Color defaultColor;
	    	public Component getTableCellRendererComponent (JTable table, Object value,
	                final boolean isSelected, final boolean hasFocus, int row, int column) {
	        	Component component = super.getTableCellRendererComponent (table,
	                value, isSelected, hasFocus, row, column);

	        	// The first foreground seen is kept so non-state cells can go back to it after a
	        	// state cell changed the shared renderer's color.
	        	if (defaultColor == null)
	            	defaultColor = component.getForeground();
	        
	     
	        	// State cells are centred and drawn bold: "on" in green, "off" in red and any
	        	// other value in grey.
	        	if (value!= null && column == 1){//state column
	        		setHorizontalAlignment(JLabel.CENTER);
	        		String stateStr = (String)value;
	        		if (stateStr.equalsIgnoreCase("on"))
	        			component.setForeground(new Color(0x669900));
	        		else if (stateStr.equalsIgnoreCase("off"))
	        			component.setForeground(new Color(0xFF0000));
	        		else // unknown
	        			component.setForeground(new Color(0x777777));
	            	component.setFont(new Font("Dialog", Font.BOLD, 14));;
	            }
	            else if (isSelected)
	                component.setForeground(Color.WHITE);
	            else
	                component.setForeground(defaultColor);

	        	return component;
	        }
		}
					


		/** Center align the load number column */
		private static class AlignIntegerRend extends DefaultTableCellRenderer
		{
		   public Component getTableCellRendererComponent (JTable table, Object value,
		                final boolean isSelected, final boolean hasFocus, int row, int column)
			{
	        Component component = super.getTableCellRendererComponent (table,
	                value, isSelected, hasFocus, row, column);

	        // Centres only column 0; the Integer class is used only by that column, so this
	        // renderer gets no other cells.
	        if (column == 0) setHorizontalAlignment(JLabel.CENTER);

	        return component;
	    	}
	}
		} // DisplayLodTable
