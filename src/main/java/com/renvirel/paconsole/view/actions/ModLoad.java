/*
 * Builds the console's load screen as a tabbed panel. The first tab lists the active device's
 * loads, with on/off/cycle controls and editable descriptions. The second tab lists load groups
 * that can be switched, created, edited and deleted. Both tabs read the shared GlobalLodTable and
 * GlobalLodGrpTable, which are filled before the tabs are built, and both rewrite the outer fields
 * currentDevice, dev and grpDev when they repopulate. User actions become SNMP set requests
 * through the console, and the changes reported back arrive as variable and console events that
 * repopulate the tabs or redraw their table models.
 */
package com.renvirel.paconsole.view.actions;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.controller.ConsoleEvent;
import com.renvirel.paconsole.controller.ConsoleListener;
import com.renvirel.paconsole.controller.VariableEvent;
import com.renvirel.paconsole.controller.VariableListener;
import com.renvirel.paconsole.model.AbstractEditData;
import com.renvirel.paconsole.model.LodGrpRecord;
import com.renvirel.paconsole.model.LodRecord;
import com.renvirel.paconsole.model.VarKey;
import com.renvirel.paconsole.model.VarRecord;
import com.renvirel.paconsole.model.actions.GlobalLodGrpTable;
import com.renvirel.paconsole.model.actions.GlobalLodTable;
import com.renvirel.paconsole.model.actions.LodGrpTableDevice;
import com.renvirel.paconsole.model.actions.LodTableDevice;
import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.paconsole.utilities.gui.TlOptionPane;
import com.renvirel.paconsole.view.OutputModule;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.text.Document;

import org.apache.log4j.Logger;

// Class Comment:
//    This panel is the basis for the LOAD setup within PA Console.      It contains
//    all the logic for displaying, editing, and updating load names and status.

public class ModLoad extends OutputModule
{
   /**
    * Holds the loads tab at index 0, which saveChanges relies on, and the group tab when that tab
    * is added.
    */
   private JTabbedPane tabbedPane;
   private Console myconsole;
   /**
    * Both tabs are built in the constructor, loads tab first, and stay for the life of the module.
    */
   private final LoadsTab loadsTab;
   private final LoadsGroupTab groupTab;

   private boolean groupValChanged;
   private boolean loadsValChanged;

   /**
    * Device number shared by both tabs and rewritten by each tab's resetDeviceVars. Values -1 and
    * 0 leave dev and grpDev null; any n from 1 selects element n-1 of the global tables. It is
    * also the device and first index in every control VarKey.
    */
   private int currentDevice;
   /**
    * Load table of the current device, assigned only by LoadsTab.listenToDeviceVars; the group tab
    * and its edit dialog read it too, so it must be resolved before the group tab populates.
    */
   private LodTableDevice dev = null;
   /**
    * Group table of the current device, assigned only by LoadsGroupTab.listenToDeviceVars; null
    * when the device number is out of range or the global group table is empty.
    */
   private LodGrpTableDevice grpDev = null;
   LodTableDevice allDev;

   /**
    * Console-wide per-device tables, filled once in the constructor and registered in the tab
    * constructors for console events from the status panel.
    */
   private GlobalLodTable globalLodTable;
   private GlobalLodGrpTable globalLodGrpTable;

   private static final Logger log = Debug.getLog(ModLoad.class);

   // Method Comment:
   //    This constructor builds the loads and load group tabs and adds
   //    them to the module panel, using a BorderLayout.

   public ModLoad(Console caller, String className, ImageIcon icon)
   {
      super(className, icon);
      myconsole = caller;

      // =======================================================
      // Set up the parent JPanel (alias OutputPanel)
      // =======================================================
      panel.setBorder(BorderFactory.createTitledBorder( Console.getLocalString("Load_Title")) );
      // The global tables are created and populated before either tab, because both tab
      // constructors call populate, which indexes into them.
      globalLodTable =  new GlobalLodTable(myconsole);
      globalLodGrpTable = new GlobalLodGrpTable(myconsole);
      globalLodTable.populate();
      globalLodGrpTable.populate();
      tabbedPane = new JTabbedPane();
      // LoadsTab must be built before LoadsGroupTab: the group tab's populate calls
      // dev.getLoadsForGroup, and dev is only assigned by the loads tab's populate.
      loadsTab = new LoadsTab();
      groupTab = new LoadsGroupTab();
      tabbedPane.addTab( Console.getLocalString("Load_TabLoads"), loadsTab);
      // When the engine reports this exact version string the group tab is never added to the
      // pane; it is still constructed, and displayGroupTab then finds no index for it and leaves
      // the pane alone.
      if(!("12.04.0019".equals(myconsole.getEngineVersion())))
      tabbedPane.addTab( Console.getLocalString("Load_TabGroup"), groupTab);
      // Runs after the tab is added so indexOfComponent can find it and enable or disable it from
      // the device's loadGroupsAllowed flag.
      groupTab.displayGroupTab();

      panel.setLayout(new BorderLayout());
      panel.add(tabbedPane);
   }


   // =========================
   // Data Validation Methods
   // =========================

   // Method Comment:
   //    This method will cause the data in the loads tab to be
   //    validated and applied when that tab is selected.

   public boolean saveChanges(boolean force)
   {
      // Only the loads tab keeps pending edits; the group tab commits as soon as its dialog is
      // saved. Index 0 is the loads tab because it is added first.
      if(tabbedPane.getSelectedIndex() == 0)
      {
      loadsTab.saveChanges(force);
      }
      return true;
   }


   // =========================================
   // Private classes for internal use by this
   // OutputModule implementation
   // =========================================

   public class LoadsTab extends JPanel implements ActionListener, VariableListener, ConsoleListener, ListSelectionListener, TableModelListener, DocumentListener
   {
      /**
       * Hooked to record 0 of dev, the all-loads entry, whenever populate finds loads; unhooked
       * otherwise.
       */
      private LoadControl mainCtrl;
      /**
       * Read-only field showing dev.loadVar's display string; processVariableEvent keeps it
       * current when that variable changes.
       */
      private JTextField tfLoad;
      private DisplayLodTable displayTable;
      private JButton onBtn, offBtn, cycleBtn;
      /**
       * Holds the Apply and Cancel buttons and the dirty flag; its commitEdits and discardEdits
       * walk every row of displayTable.
       */
      public EditData editData;
      JPanel thisPanel = this;
      
      /**
       * Text field inside the String cell editor; its document listener writes each keystroke into
       * the load record, not only the value committed when editing stops.
       */
      private final JTextField tfValue;
      DefaultCellEditor textEditor;

      // Method comment:
      //    This method constructs and lays out
      //    all the GUI components, using a GridBagLayout.

      public LoadsTab()
      {
         // No device yet; populate below replaces it with the console's active device.
         currentDevice = -1;

         // =======================================================
         //     Create the GUI elements                       
         // =======================================================
         log.debug("ModLoad: Creating components");

         // ==================== (main slider panels) ====================
         JLabel lblMain = new JLabel( Console.getLocalString("Load_Main") );
         lblMain.setFont(new Font("Dialog", Font.BOLD, 12));
         mainCtrl = new LoadControl(myconsole);

         JLabel lblLoad = new JLabel( Console.getLocalString("Load_MainPct") );
         lblLoad.setFont(new Font("Dialog", Font.BOLD, 12));
         tfLoad = new JTextField();
         tfLoad.setEditable(false);

         // Minimum and preferred width are both pinned to 80 pixels so the field keeps that width
         // as the panel resizes, while its height stays the one Swing computes.
         tfLoad.setMinimumSize( new Dimension(80, tfLoad.getMinimumSize().height) );
         tfLoad.setPreferredSize( new Dimension(80, tfLoad.getPreferredSize().height) );

         // ==================================================
         //     Create the Load Info panel (table & editor)
         // ==================================================
         editData = new EditData(this);
         // Built before populate runs, since populate clears this table's selection.
         displayTable = new DisplayLodTable( myconsole, globalLodTable, globalLodGrpTable, editData);

         // Runs before the selection, table-model and button listeners are attached, so the data
         // loaded here triggers none of this tab's handlers.
         populate();

         // =====================================================================================
         //     Create the load control buttons
         // =====================================================================================
         JPanel btnPanel = new JPanel();
         JPanel buttonPanel = new JPanel();

         // =====================================================================================
         //     Layout/add Components                                 
         // =====================================================================================
         log.debug("ModLoad: Laying out components");

         // Rows of the grid: 0 holds the main label and load control, 1 the percent label and
         // field, 2 the table across both columns, 3 the On/Off/Cycle strip, and 4 Apply/Cancel in
         // the right column.
         thisPanel.setLayout(new GridBagLayout());
         GridBagConstraints cPanel = new GridBagConstraints();
         
         // ==================== (main slider panels) ====================
         cPanel.gridx = 0;
         cPanel.gridy = 0;
         cPanel.gridwidth = 1;
         cPanel.gridheight = 1;
         cPanel.weightx = 0;
         cPanel.weighty = 0;
         cPanel.fill = GridBagConstraints.NONE;
         cPanel.anchor = GridBagConstraints.WEST;
         cPanel.insets = new Insets(0, 0, 4, 4);     // top, left, bottom, right
         thisPanel.add(lblMain, cPanel);
 
         cPanel.gridx = 1;
         cPanel.gridy = 0;
         cPanel.gridwidth = 1;
         cPanel.gridheight = 1;
         cPanel.weightx = 0;
         cPanel.weighty = 0;
         cPanel.fill = GridBagConstraints.NONE;
         cPanel.anchor = GridBagConstraints.WEST;
         cPanel.insets = new Insets(0, 4, 4, 0);     // top, left, bottom, right
         thisPanel.add(mainCtrl, cPanel);
 
         cPanel.gridx = 0;
         cPanel.gridy = 1;
         cPanel.gridwidth = 1;
         cPanel.gridheight = 1;
         cPanel.weightx = 0;
         cPanel.weighty = 0;
         cPanel.fill = GridBagConstraints.NONE;
         cPanel.anchor = GridBagConstraints.WEST;
         cPanel.insets = new Insets(0, 0, 20, 4);    // top, left, bottom, right
         thisPanel.add(lblLoad, cPanel);
 
         cPanel.gridx = 1;
         cPanel.gridy = 1;
         cPanel.gridwidth = 1;
         cPanel.gridheight = 1;
         cPanel.weightx = 0;
         cPanel.weighty = 0;
         cPanel.fill = GridBagConstraints.NONE;
         cPanel.anchor = GridBagConstraints.WEST;
         cPanel.insets = new Insets(4, 4, 20, 0);    // top, left, bottom, right
         thisPanel.add(tfLoad, cPanel);
 
         // ==================================================
         //       Create the Load Info panel (table & editor)
         // ==================================================
         cPanel.gridx = 0;
         cPanel.gridy = 2;
         cPanel.gridwidth = 2;
         cPanel.gridheight = 1;
         // Only the table row has non-zero weights, so all extra space on resize goes to the
         // table.
         cPanel.weightx = 1;
         cPanel.weighty = 1;
         cPanel.fill = GridBagConstraints.BOTH;
         cPanel.anchor = GridBagConstraints.CENTER;
         cPanel.insets = new Insets(4, 4, 4, 4);     // top, left, bottom, right
         thisPanel.add(displayTable, cPanel);

         // Initialize internal contents of the display panel
         displayTable.populate(currentDevice);          

         // Listen to the displayTable for changes in its selections
         displayTable.getTable().getSelectionModel().addListSelectionListener(this);

         cPanel.gridx = 0;
         cPanel.gridy = 3;
         cPanel.gridwidth = 2;
         cPanel.gridheight = 1;
         cPanel.weightx = 1;
         cPanel.weighty = 0;
         cPanel.fill = GridBagConstraints.HORIZONTAL;
         cPanel.anchor = GridBagConstraints.WEST;
         cPanel.insets = new Insets(0, 0, 0, 0);     // top, left, bottom, right
         thisPanel.add(buttonPanel, cPanel);

         cPanel.gridx = 1;
         cPanel.gridy = 4;
         cPanel.gridwidth = 1;
         cPanel.gridheight = 1;
         cPanel.weightx = 0;
         cPanel.weighty = 0;
         cPanel.fill = GridBagConstraints.NONE;
         cPanel.anchor = GridBagConstraints.EAST;
         // The 20-pixel top inset separates Apply/Cancel from the control buttons above.
         cPanel.insets = new Insets(20, 4, 4, 4);     // top, left, bottom, right
         thisPanel.add(btnPanel, cPanel);

         // =====================================================================================
         //     Create the load control buttons
         // =====================================================================================
         buttonPanel.setLayout(new GridBagLayout());
         GridBagConstraints gbc = new GridBagConstraints();

         JPanel leftButtonPanel = new JPanel(new GridBagLayout());
         leftButtonPanel.setBackground(Color.WHITE);

         // The three control buttons stay disabled until valueChanged sees exactly one
         // controllable load selected.
         onBtn = new JButton("On");
         onBtn.addActionListener(this);
         onBtn.setEnabled(false);
         gbc.gridx = 0;
         gbc.gridy = 0;
         gbc.weightx = 0;
         gbc.weighty = 0;
         gbc.gridwidth = 1;
         gbc.gridheight = 1;
         gbc.anchor = GridBagConstraints.WEST;
         gbc.fill = GridBagConstraints.NONE;
         onBtn.setOpaque(false);
         leftButtonPanel.add(onBtn, gbc);

         offBtn = new JButton("Off");
         offBtn.setEnabled(false);
         offBtn.addActionListener(this);
         gbc.gridx = 1;
         gbc.gridy = 0;
         gbc.weightx = 0;
         gbc.weighty = 0;
         gbc.gridwidth = 1;
         gbc.gridheight = 1;
         gbc.anchor = GridBagConstraints.WEST;
         gbc.fill = GridBagConstraints.NONE;
         offBtn.setOpaque(false);
         leftButtonPanel.add(offBtn, gbc);

         cycleBtn = new JButton("Cycle");
         cycleBtn.addActionListener(this);
         cycleBtn.setEnabled(false);
         gbc.gridx = 2;
         gbc.gridy = 0;
         gbc.weightx = 0;
         gbc.weighty = 0;
         gbc.gridwidth = 1;
         gbc.gridheight = 1;
         gbc.anchor = GridBagConstraints.WEST;
         gbc.fill = GridBagConstraints.NONE;
         leftButtonPanel.add(cycleBtn, gbc);

         gbc.gridx = 0;
         gbc.gridy = 0;
         // Weight 1 gives this cell the spare width, and the WEST anchor keeps the button group at
         // the left edge.
         gbc.weightx = 1;
         gbc.weighty = 0;
         gbc.gridwidth = 1;
         gbc.gridheight = 1;
         gbc.anchor = GridBagConstraints.WEST;
         gbc.fill = GridBagConstraints.NONE;
         buttonPanel.add(leftButtonPanel, gbc);

         btnPanel.setLayout(new GridBagLayout());
         GridBagConstraints cButtons = new GridBagConstraints();         
         cButtons.gridx = 0;
         cButtons.gridy = 0;
         cButtons.gridwidth = 1;
         cButtons.gridheight = 1;
         cButtons.weightx = 0;
         cButtons.weighty = 0;
         cButtons.fill = GridBagConstraints.NONE;
         cButtons.anchor = GridBagConstraints.EAST;
         cButtons.insets = new Insets(0, 0, 0, 4);     // top, left, bottom, right
         // Apply and Cancel are owned by editData; this tab only places them and listens to them.
         btnPanel.add(editData.btnApply, cButtons);

         cButtons.gridx = 1;
         cButtons.gridy = 0;
         cButtons.gridwidth = 1;
         cButtons.gridheight = 1;
         cButtons.weightx = 0;
         cButtons.weighty = 0;
         cButtons.fill = GridBagConstraints.NONE;
         cButtons.anchor = GridBagConstraints.EAST;
         cButtons.insets = new Insets(0, 4, 0, 0);     // top, left, bottom, right
         btnPanel.add(editData.btnCancel, cButtons);

         // =====================================================================================
         //     Add listeners to the various objects that can cause cross-panel impact     
         // =====================================================================================
         log.debug("ModLoad: Components laid out");

         // Registers the global load table for console events from the status panel and from its
         // device selector.
         myconsole.getStatusPanel().addConsoleListener(globalLodTable);  
         myconsole.getStatusPanel().getSelDevice().addConsoleListener(globalLodTable);
         // The display table forwards console events to processConsoleEvent, which repopulates on
         // NEW_DISPLAY.
         displayTable.addConsoleListener(this);

         // Listen to the displayTable for changes in state
         displayTable.getTableModel().addTableModelListener(this);
         
         // Listen to the panel's buttons
         editData.btnApply.addActionListener(this);
         editData.btnCancel.addActionListener(this);
         
         tfValue = new JTextField();
         // Installing this editor as the default for String columns lets insertUpdate see every
         // keystroke in those cells through tfValue's document.
         textEditor = new DefaultCellEditor(tfValue);
         tfValue.getDocument().addDocumentListener(this);
         displayTable.getTable().setDefaultEditor(String.class, textEditor);

         // Dirty tracking is turned on only after the table is filled and every listener is
         // attached; tableChanged and insertUpdate check isDirtyEnabled before treating a change
         // as an edit.
         editData.setDirtyEnabled(true);

         validate();
         repaint();
      } // LoadsTab constructor

      /**
       * Maps a device number to its LodTableDevice and subscribes this tab to it. -1 (none) and 0
       * (all devices) leave dev null, so no single device is shown; n from 1 takes element n-1,
       * e.g. device 3 uses elementAt(2).
       */
      public void listenToDeviceVars(int devNum)	 
      {
         log.debug("ModLoad.listenToDeviceVars " + devNum);
         if(devNum == -1)
         {
            dev = null;
            return;
         }
         if(devNum == 0) // all device
         {
            dev = null;
            return;
         }
         else
         {
            dev = (LodTableDevice)(globalLodTable.elementAt(devNum - 1));           
         }
         if ( dev == null )
         {
            log.debug("ModLoad.listenToDeviceVars: no LodTableDevice");
            return;
         }

         // Only a resolved device gets the listener; processVariableEvent ignores events while dev
         // is null.
         dev.addVariableListener( this );
      }

      /**
       * Detaches from the current dev before resetDeviceVars replaces it. On the first call,
       * during construction, dev is still null and the early return is taken.
       */
      public void unlistenDeviceVars( )
      {
         log.debug("ModLoad.unlistenDeviceVars");
         if ( dev == null )
         {
            log.debug("ModLoad.unlistenToDeviceVars: no LoadTableDevice");
            return;
         }
         log.debug("ModLoad.unlistenDeviceVars, devNum = " + dev.getDevNum());
         dev.removeVariableListener( loadsTab );
      }

      /**
       * Re-subscribes only when the device number changes, unless forceReset is set; populate
       * always forces it so the device table is re-read even for the same device. currentDevice is
       * also written by the group tab's own resetDeviceVars.
       */
      private void resetDeviceVars(int devNum, boolean forceReset)
      {
         log.debug("ModLoad.resetDeviceVars, devNum = " + devNum);
         if (forceReset || (devNum != currentDevice))
         {
            unlistenDeviceVars();		
            currentDevice = devNum;
            listenToDeviceVars(currentDevice);
         }
      }

      // This method populates all the GUI components of this panel with the 
      // applicable data.    This method is called each time the panel becomes 
      // visible.

      private void populate()
      {
         log.debug("ModLoad.LoadsTab.populate");
         // Order matters: the device is resolved first, then the main control and tfLoad are
         // filled from it, then the selection and dirty flag are reset, so a redisplay starts with
         // nothing selected and nothing pending.
         resetDeviceVars(myconsole.getActiveDevice(), true);
         if ((dev == null) || (dev.size() == 0))
         {
            mainCtrl.unhookFromLoad();
         }
         else
         {
            mainCtrl.hookToLoad( (LodRecord)(dev.get(0)) );
            // Without a load variable the field shows a single space.
            if (dev.loadVar != null)
               tfLoad.setText(dev.loadVar.getDisplayString());
            else
               tfLoad.setText( " " );
         }
         // clear table selection
          displayTable.getTable().getSelectionModel().clearSelection();
         // Clearing the selection runs valueChanged, which disables the control buttons and Apply.
         repaint();
         editData.setDirty(false);
      }

      // ======================================================
      // Data Validation Methods
      // ======================================================

      public boolean saveChanges(boolean force)
      {
         // Stopping the cell editor first pushes any text still being typed into the table model,
         // so it is part of the commit.
         textEditor.stopCellEditing();
         log.debug("ModLoad.LoadsTab.saveChanges, force = " + force);
         // When the system is not ready nothing is validated or sent, and the call still returns
         // true.
         if (myconsole.isSysReady() == true) 
         {
            if (!editData.validate())
               return false;
            
            // Passes force through to AbstractEditData.saveChanges; Apply always passes true.
            editData.saveChanges(force);
         }
         return true;
      }
      
      /**
       * Exposed so the group tab can redraw the loads table after group membership changes.
       */
      public DisplayLodTable.DisplayTableModel getDisplayTableModel()
      {
         return displayTable.getTableModel();
      }


      // ======================================================
      // Private methods to handle EVENTS SOURCED BY THIS PANEL
      //        Action Events 
      //            Notifications fired from buttons (JButton)
      // ========================================================

      public void actionPerformed(ActionEvent e)
      {
         Object src = e.getSource();
         log.debug("ModLoad.actionPerformed: ID = " + e.getID()
                          + ", event = " + e.toString()
                          + ", source = " + src.getClass().getName());

         if (src instanceof JButton) 
         {
            JButton btn = (JButton)src;
            log.debug("ModLoad.actionPerformed: " + btn.getText() + "  pressed");
			// For On, Off and Cycle the first selected table row becomes an agent row by adding 1,
			// because entry 0 of the device table is the all-loads entry: selecting table row 2
			// addresses row 3. valueChanged enables these buttons only for a single selection.
			if ((btn == onBtn || btn == offBtn || btn == cycleBtn))
			{
				// Get the row indices for the selected rows.
                int[] rowIndices = displayTable.getTable().getSelectedRows();    
                int row = rowIndices[0] + 1;
				// Issue snmp request to set the load control variable.
                VarKey key = new VarKey(currentDevice, OidDefinitions.tlDevLoadControl, currentDevice,
                				row);
                
                // On sends 2, Off sends 1 and Cycle sends 3 to the load control variable; the
                // group tab uses the same codes.
                if (btn == onBtn)
                	myconsole.getSnmp().requestSet(key, 2, 6);
                else if (btn == offBtn)
                	myconsole.getSnmp().requestSet(key, 1, 6);
                else if (btn == cycleBtn)
                	myconsole.getSnmp().requestSet(key, 3, 6);
                
                //loads are turning on/off no need to update recordset
           }
			else if (btn == editData.btnApply)
            {
               // Apply goes through the same save path as the module's saveChanges, with force
               // set.
               saveChanges(true);
            }            
			else if (btn == editData.btnCancel)
            {
               // Cancel asks every load record to discard its pending edits, then repaints so the
               // table reflects the records.
               editData.discardEdits();
               repaint();
            }            
         } 
      }

      // ==============================================
      // Private methods to handle NOTIFICATION EVENTS 
      //        Events From Variable Classes 
      //            Events generated by instantiations of the LoadRecord, LodGrpRecord, and VarRecord classes 
      // ==============================================

      public void processVariableEvent(VariableEvent e)
      {
         Object src = e.getSource();
         log.debug("ModLoad.processVariableEvent: src = " + src.toString());
         // Events that arrive while no single device is selected are ignored.
         if (dev == null)
            return;
         if (src instanceof LodRecord)
         {
            LodRecord lod = (LodRecord)src;
            
            // A main-load-state record reporting state 1, the code the Off button sends, is copied
            // to every row so the whole table shows it at once; other states of that record leave
            // the rows untouched. Any other load record only triggers a redraw.
            if (lod.getKey().getOid().startsWith(OidDefinitions.tlDevMainLoadState))
            {
            	if (lod.state == 1)
            	{
					for (int i=0; i<displayTable.entries.size(); i++)
						displayTable.setState(i, lod.state);
            		displayTable.getTableModel().fireTableDataChanged();
            	}
            }
            else
            {
            	displayTable.getTableModel().fireTableDataChanged();
            }
         }
         else if (src instanceof VarRecord)
         {
            VarRecord var = (VarRecord)src;
            // Only the device's load variable updates the read-only field; other variables are
            // ignored.
            if (var == dev.loadVar)
            {
               tfLoad.setText(var.getDisplayString());
            }
         }
      }

      // ====================================================
      // Private methods to handle NOTIFICATION EVENTS 
      //        Events From Console Classes 
      //            Events generated by any instantiation of a Console class
      // ====================================================

      public void processConsoleEvent(ConsoleEvent e)
      {
         Object src = e.getSource();
         log.debug("ModLoad.processConsoleEvent: src=" + src.getClass().getName()
                     + ", event="+e.toString());

         // Only NEW_DISPLAY, sent when the tab becomes visible, is handled; every other event is
         // ignored.
         switch (e.getCEID()) 
         {
            case NEW_DISPLAY:
               // Tab becoming visible.
               populate();
               break;
            default:
         }
      }

      // This method is deemed necessary by the implementation of ListSelectionListener.
      // This method is called whenever the selected row within the table changes.

      public void valueChanged(ListSelectionEvent e)
      {
      	// Buttons need exactly one selected row; a multiple selection disables them all. Table row
      	// r reads dev.get(r+1) to skip the all-loads entry, and On/Off/Cycle are enabled only when
      	// that load is controllable, while Apply depends only on the single selection.
      	int []rowIndices = displayTable.getTable().getSelectedRows();
        boolean rowSelected = (rowIndices.length == 1);
        boolean buttonOn = false;
        if (rowSelected)
        {
        	LodRecord lod = (LodRecord)dev.get(rowIndices[0] + 1);
        	buttonOn = lod.getControllable();
        }
        onBtn.setEnabled(rowSelected && buttonOn);
        offBtn.setEnabled(rowSelected && buttonOn);
        cycleBtn.setEnabled(rowSelected && buttonOn);
        editData.btnApply.setEnabled(rowSelected);
      }

      // This method is deemed necessary by the implementation of TableModelListener.
      // This method is called whenever the data stored within the table changes.

      public void tableChanged(TableModelEvent e)
      {
         Object src = e.getSource();
         log.debug("ModLoad.LoadsTab.tableChanged: source = " + src.getClass().getName());
         // Only events from this tab's own model are handled, and only while dirty tracking is on.
         // A change in column 3 is copied into the record with setDesc and the tab is marked
         // dirty; e.g. editing row 4, column 3 writes to displayTable.getLoad(4).
         if (src instanceof AbstractTableModel) 
         {
            AbstractTableModel model=(AbstractTableModel)src;
            if (model == displayTable.getTableModel())
            {
               int rowNdx = e.getFirstRow();
               int colNdx = e.getColumn();
               if (editData.isDirtyEnabled())
               {
             	  if (colNdx == 3)
             	  {
					log.debug("ModLoad.LoadsTab.tableChanged: Cell ("
									+ rowNdx + ", " + colNdx + ')');
					String value = (String) model.getValueAt(rowNdx, colNdx);
					LodRecord lod = displayTable.getLoad(rowNdx);
					lod.setDesc(value);
					editData.setDirty(true);
             	  }
               }
            }
         }
      }
      
	/**
	 * Runs on every keystroke in the cell editor, so the record's description follows the text as
	 * typed rather than waiting for stopCellEditing. The row comes from the table selection,
	 * falling back to the editing row; when there is neither, the text is only logged.
	 */
	@Override
	public void insertUpdate(DocumentEvent e) 
	{
		log.debug("ModDevc.insertUpdate");
		JTable theTable = displayTable.getTable();
		if (editData.isDirtyEnabled())
		{
			Document doc = e.getDocument();
			if (doc == tfValue.getDocument()) 
			{
				String value = tfValue.getText();
				int selRow = theTable.getSelectedRow();
				int selCol = theTable.getSelectedColumn();
				int edtRow = theTable.getEditingRow();
				int edtCol = theTable.getEditingColumn();
				log.debug("ModDevc.insertUpdate, value = " + value 
						+ ", EditingRow = " + selRow 
						+ ", EditingColumn = " + selCol
						+ ", SelectedRow = " + edtRow 
						+ ", SelectedColumn = " + edtCol);
				// Try harder to determine the selected row
				if (selRow == -1)
					selRow = edtRow;
				if (selRow == -1)
					log.info("ERR: ModDevc.insertUpdate: No row selection detectable");
				else
				{
					// Write the text back to the load record
					LodRecord lod = displayTable.getLoad(selRow);
					lod.setDesc(value);
					editData.setDirty(true);
				}
			}
		}
	}

	/**
	 * Deletions are handled exactly like insertions, so backspacing also updates the record.
	 */
	@Override
	public void removeUpdate(DocumentEvent e) 
	{
		log.debug("ModDevc.removeUpdate");
		insertUpdate(e);
	}

	/**
	 * Plain text fields report typed text only as insertions and removals, so nothing is written
	 * here.
	 */
	@Override
	public void changedUpdate(DocumentEvent e) 
	{
		log.debug("ModDevc.changedUpdate");
	}

	
		// ==================================================
		//    Edit data handling for the load descriptions
		// =================================================

		class EditData extends AbstractEditData
		{
			/**
			 * Passes the console and the owning tab to AbstractEditData, which supplies the Apply
			 * and Cancel buttons the tab lays out.
			 */
			EditData(Component comp) 
			{
				super(myconsole, comp);
				log.debug("ModLoad.EditData()");
			}
			
			private boolean validate() 
			{
				log.debug("ModLoad.EditData.validate");
				return true;
			}
			
			/**
			 * Walks every table row. A record whose commitEdits returns true has its string value
			 * written to the agent's load description at the record's own device and row, then
			 * fires its change event so listeners redraw. Afterwards the selection is cleared and
			 * the dirty flag reset, whether or not anything changed.
			 */
			public boolean commitEdits()
			{
				log.debug("ModLoad.EditData.commitEdits");
				log.debug("ModLoad.EditData.commitEdits: entries.size = " 
						+ displayTable.entries.size());
				for (int i=0; i<displayTable.entries.size(); i++)
				{
				// Need to save changes
					LodRecord lod = displayTable.getLoad( i );
					log.debug("ModLoad.EditData.commitEdits: considering " + lod.toString());
					if (lod.commitEdits())
					{
						log.debug("ModLoad.EditData.commitEdits: Saved changes to "
								+ lod.getName() + "(" + lod.getStrValue() + ")");
						// write back to agent
						myconsole.getSnmp().requestSet(
								new VarKey( lod.getDev(), OidDefinitions.tlDevLoadDesc, lod.getDev(), lod.getRow() ), 
								lod.getStrValue(), lod.getSubType() );
						lod.fireVarChanged();
					}
				}
				displayTable.getTable().clearSelection();
				setDirty(false);
				return false;
			}
			
			/**
			 * Asks every table row's record to discard its pending edits; nothing is sent to the
			 * agent.
			 */
			public void discardEdits() 
			{
				log.debug("ModLoad.EditData.discardEdits");
				for (int i=0; i<displayTable.entries.size(); i++)
				{
					LodRecord lod = displayTable.getLoad( i );
					lod.discardEdits();
				}
			}
	
		}
		
	} // LoadsTab

	// =====================================================================================
	//     Load Group
	// =====================================================================================
	public class LoadsGroupTab extends JPanel implements ActionListener, ListSelectionListener, VariableListener, ConsoleListener
	{
		/**
		 * The four localized column titles; the table model takes its column count and names from
		 * this list.
		 */
		ArrayList<String> header;
		private JTable table;
		private JButton onBtn, offBtn, cycleBtn;
		private JButton editBtn;
		private JButton newBtn, deleteBtn;
		/**
		 * Model rows are the LodGrpRecord objects of grpDev in device-table order, rebuilt by
		 * populate.
		 */
		private LoadsGroupTableModel lodgrpTableModel;

		LoadsGroupTab()
		{
	        setLayout(new GridBagLayout());
	        GridBagConstraints cPanel = new GridBagConstraints();
			GridBagConstraints cButtons = new GridBagConstraints(); 

			JPanel buttonPanel = new JPanel(new GridBagLayout());
			buttonPanel.setBackground(Color.WHITE);
			
			JPanel leftButtonPanel = new JPanel(new GridBagLayout());
			leftButtonPanel.setBackground(Color.WHITE);
			
			JPanel rightButtonPanel = new JPanel(new GridBagLayout());
			rightButtonPanel.setBackground(Color.WHITE);

	        header = new ArrayList<String>();
	        header.add( Console.getLocalString("Load_ColGroup") ); 
	        header.add( Console.getLocalString("Load_ColState") ); 
	        header.add( Console.getLocalString("Load_ColDesc") ); 
	        header.add( Console.getLocalString("Load_ColLoads") ); 
	        lodgrpTableModel = new LoadsGroupTableModel();
	        table = new JTable(lodgrpTableModel);
			// Every column is declared String, so this single renderer draws all cells and colours
			// column 1 by its On/Off/Mixed text.
			table.setDefaultRenderer(String.class, new StateColorRend());
			// Several rows can be selected, but valueChanged enables the buttons only for exactly
			// one.
			table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	        table.getSelectionModel().addListSelectionListener(this);
	        
	        // The state column is fixed at 50 pixels by setting preferred, minimum and maximum
	        // width alike.
	        table.getColumnModel().getColumn(1).setPreferredWidth(50);
	        table.getColumnModel().getColumn(1).setMaxWidth(50);
	        table.getColumnModel().getColumn(1).setMinWidth(50);

	        // Needs the model and table created above; runs before the scroll pane and buttons
	        // exist.
	        populate();
	        
	        JScrollPane scrollPane = new JScrollPane(table);
	        
			// Rows of the grid: 0 holds the scrolling table and takes all extra space; 1 holds the
			// button strip, On/Off/Cycle on the left and Edit/New/Delete on the right.
			cPanel.gridx = 0;
			cPanel.gridy = 0;
			cPanel.weightx = 1;
			cPanel.weighty = 1;
			cPanel.gridwidth = 1;
			cPanel.gridheight = 1;
			cPanel.anchor = GridBagConstraints.CENTER;
			cPanel.fill = GridBagConstraints.BOTH;
			add(scrollPane, cPanel);


			onBtn = new JButton("On");
			onBtn.addActionListener(this);
			onBtn.setEnabled(false);
			cButtons.gridx = 0;
			cButtons.gridy = 0;
			cButtons.weightx = 0;
			cButtons.weighty = 0;
			cButtons.gridwidth = 1;
			cButtons.gridheight = 1;
			cButtons.anchor = GridBagConstraints.WEST;
			cButtons.fill = GridBagConstraints.NONE;
			onBtn.setOpaque(false);
			leftButtonPanel.add(onBtn, cButtons);

			offBtn = new JButton("Off");
			offBtn.setEnabled(false);
			offBtn.addActionListener(this);
			cButtons.gridx = 1;
			cButtons.gridy = 0;
			cButtons.weightx = 0;
			cButtons.weighty = 0;
			cButtons.gridwidth = 1;
			cButtons.gridheight = 1;
			cButtons.anchor = GridBagConstraints.WEST;
			cButtons.fill = GridBagConstraints.NONE;
			offBtn.setOpaque(false);
			leftButtonPanel.add(offBtn, cButtons);

			cycleBtn = new JButton("Cycle");
			cycleBtn.addActionListener(this);
			cycleBtn.setEnabled(false);
			cButtons.gridx = 2;
			cButtons.gridy = 0;
			cButtons.weightx = 0;
			cButtons.weighty = 0;
			cButtons.gridwidth = 1;
			cButtons.gridheight = 1;
			cButtons.anchor = GridBagConstraints.WEST;
			cButtons.fill = GridBagConstraints.NONE;
			leftButtonPanel.add(cycleBtn, cButtons);

			cButtons.gridx = 0;
			cButtons.gridy = 0;
			cButtons.weightx = 0;
			cButtons.weighty = 0;
			cButtons.gridwidth = 1;
			cButtons.gridheight = 1;
			cButtons.anchor = GridBagConstraints.WEST;
			cButtons.fill = GridBagConstraints.NONE;
			cButtons.insets = new Insets(0, 0, 0, 0);     // top, left, bottom, right

			editBtn = new JButton("Edit");
			editBtn.addActionListener(this);
			editBtn.setEnabled(false);
			cButtons.gridx = 0;
			cButtons.gridy = 0;
			cButtons.weightx = 0;
			cButtons.weighty = 0;
			cButtons.gridwidth = 1;
			cButtons.gridheight = 1;
			cButtons.anchor = GridBagConstraints.EAST;
			cButtons.fill = GridBagConstraints.NONE;
			editBtn.setOpaque(false);
			rightButtonPanel.add(editBtn, cButtons);

			// New is the only button enabled with no selection.
			newBtn = new JButton("New");
			newBtn.addActionListener(this);
			cButtons.gridx = 1;
			cButtons.gridy = 0;
			cButtons.weightx = 0;
			cButtons.weighty = 0;
			cButtons.gridwidth = 1;
			cButtons.gridheight = 1;
			cButtons.anchor = GridBagConstraints.EAST;
			cButtons.fill = GridBagConstraints.NONE;
			newBtn.setOpaque(false);
			rightButtonPanel.add(newBtn, cButtons);

			deleteBtn = new JButton("Delete");
			deleteBtn.addActionListener(this);
			deleteBtn.setEnabled(false);
			cButtons.gridx = 2;
			cButtons.gridy = 0;
			cButtons.weightx = 0;
			cButtons.weighty = 0;
			cButtons.gridwidth = 1;
			cButtons.gridheight = 1;
			cButtons.anchor = GridBagConstraints.EAST;
			cButtons.fill = GridBagConstraints.NONE;
			rightButtonPanel.add(deleteBtn, cButtons);

			cButtons.gridx = 0;
			cButtons.gridy = 0;
			cButtons.weightx = 1;
			cButtons.weighty = 0;
			cButtons.gridwidth = 1;
			cButtons.gridheight = 1;
			cButtons.anchor = GridBagConstraints.WEST;
			cButtons.fill = GridBagConstraints.NONE;
			buttonPanel.add(leftButtonPanel, cButtons);
			
			cButtons.gridx = 1;
			cButtons.gridy = 0;
			cButtons.weightx = 1;
			cButtons.weighty = 0;
			cButtons.gridwidth = 1;
			cButtons.gridheight = 1;
			cButtons.anchor = GridBagConstraints.EAST;
			cButtons.fill = GridBagConstraints.NONE;
			cButtons.insets = new Insets(0, 0, 0, 0);     // top, left, bottom, right
			buttonPanel.add(rightButtonPanel, cButtons);
			
			
			cPanel.gridx = 0;
			cPanel.gridy = 1;
			cPanel.weightx = 0;
			cPanel.weighty = 0;
			cPanel.gridwidth = 1;
			cPanel.gridheight = 1;
			cPanel.anchor = GridBagConstraints.WEST;
			cPanel.fill = GridBagConstraints.HORIZONTAL;
			add(buttonPanel, cPanel);
			
	        // This tab listens to console events from the global group table, the status panel and
	        // its device selector, and the global group table listens to the latter two.
	        // processConsoleEvent repopulates on NEW_DISPLAY, SELECT_DEVICE and NEW_LODGRP_TABLE.
	        globalLodGrpTable.addConsoleListener( this );
	        myconsole.getStatusPanel().addConsoleListener(globalLodGrpTable);  
	        myconsole.getStatusPanel().getSelDevice().addConsoleListener(globalLodGrpTable);
	        myconsole.getStatusPanel().addConsoleListener(this);  
	        myconsole.getStatusPanel().getSelDevice().addConsoleListener(this);
			repaint();
		}

		private void populate()
		{
			log.debug("ModLoad.GroupTab.populate");
			// Empties the model before resolving the device, so a missing group device leaves an
			// empty table.
			table.removeAll();
			lodgrpTableModel.RemoveAll();			
			resetDeviceVars(myconsole.getActiveDevice(), true);
			if (grpDev == null)
			{
				return;
			}
			// Removing before adding keeps this tab registered once on grpDev however often
			// populate runs.
			grpDev.removeVariableListener(this);
			grpDev.addVariableListener(this);

			for (int i=0; i<grpDev.size(); i++)
			{
				LodGrpRecord grp = (LodGrpRecord)grpDev.get(i);
				// Each group's loadList is rebuilt from the load device, so dev must already be
				// resolved for this device by the loads tab.
				grp.loadList = dev.getLoadsForGroup(grp.getIndex());
		        lodgrpTableModel.Add(grp);
			}
	        lodgrpTableModel.fireTableDataChanged();
		}
		
		public void actionPerformed(ActionEvent e) 
		{
	         Object src = e.getSource();
	         log.debug("ModLoad.actionPerformed: ID = " + e.getID()
	                          + ", event = " + e.toString()
	                          + ", source = " + src.getClass().getName());
	         // The selection is read once up front; each button branch uses its first entry.
	         int []rowIndices = table.getSelectedRows();

	 		if (src instanceof JButton) 
	 		{
				JButton btn = (JButton)src;
				log.debug("ModLoad.actionPerformed: " + btn.getText() + "  pressed");
				if (src == onBtn || src == offBtn || src == cycleBtn)
				{
					// Same codes as the loads tab: On 2, Off 1, Cycle 3. The agent row is the
					// selected row plus 1, so table row 0 addresses group row 1.
					int action = 0;		
					if (src == onBtn)
						action = 2;
					if (src == offBtn)
						action = 1;
					if (src == cycleBtn)
						action = 3;
		                // Issue snmp request to set the load group control variable.
		                VarKey key = new VarKey(currentDevice, OidDefinitions.tlDevLoadGroupControl, currentDevice,
		                		rowIndices[0] + 1);
		            	myconsole.getSnmp().requestSet(key, action, 6);
		                //loads are turning on/off no need to update recordset
				}
				// Edit works on a single selection only. The modal dialog blocks in setVisible
				// until it is disposed; a result of 1 means a validated save, after which the
				// record's edits are committed, the load device's group assignments updated and
				// the loads table redrawn. The group table is redrawn either way.
				if(src == editBtn)
				{
					if(rowIndices.length != 1)
						return;
					int row = rowIndices[0];
					LodGrpRecord group = lodgrpTableModel.getLodGrpByRow(row);
					EditDialog dialog = new EditDialog(group);
					dialog.setVisible(true);
					if(dialog.getResult() == 1)
					{
						group.commitEdits();					
						dev.updateLoadsForGroup(group);
						loadsTab.getDisplayTableModel().fireTableDataChanged();				
					}
					lodgrpTableModel.fireTableDataChanged();
				}
				else if(src == newBtn)
				{
					 // New first adds a placeholder group to the global table so the dialog has a
					 // record to fill. On save the agent row is created with a blocking set, load
					 // membership updated locally, then name and description written and the row
					 // activated, in that order. On cancel the placeholder is removed with delGrp,
					 // using grpDev.size().
					 LodGrpRecord newGrp = globalLodGrpTable.addGrp(currentDevice, "");
					 EditDialog dialog = new EditDialog(newGrp);
					 dialog.setVisible(true);
					 if(dialog.getResult() == 1)
					{
						addRowToAgent(newGrp);
						dev.updateLoadsForGroup(newGrp);
						updateAgentRow(newGrp);
						lodgrpTableModel.fireTableDataChanged();
						loadsTab.getDisplayTableModel().fireTableDataChanged();
					}
					 else
					{
						if (grpDev == null)
						 {
							 log.error("Unexpected null grpDev in ModLoad");
						}
						else
							globalLodGrpTable.delGrp(currentDevice, grpDev.size());
					 }
				}
				else if(src == deleteBtn)
				{
					// Delete needs exactly one row and a confirmation; in a headless environment,
					// where the dialog cannot be shown, it proceeds as if confirmed.
					if(rowIndices.length != 1)
						return;
					int row = rowIndices[0];
					int confirm = 0;
					try
					{
						String confMsg = Console.getLocalString("Load_ConfDel_BegMsg")
												.concat(lodgrpTableModel.getLodGrpByRow(row).getName())
												.concat(Console.getLocalString("Load_ConfDel_EndMsg"));
						confirm = TlOptionPane.showConfirmDialog(  myconsole.getConsoleFrame(), 
																confMsg, 
																Console.getLocalString("Load_ConfDel_Title"),
																JOptionPane.YES_NO_OPTION );
					}
					catch(HeadlessException exception)
					{
						confirm = JOptionPane.YES_OPTION;
					}
					if(confirm == JOptionPane.YES_OPTION)
					{
						// The blocking set completes before anything local changes; then the group
						// is removed, the global group table re-read, this tab repopulated and
						// both tables redrawn.
						myconsole.getSnmp().requestBlockingSet(new VarKey(currentDevice, OidDefinitions.tlDevLoadGroupRowStatus,
			             		currentDevice, row+1), 6 );
							globalLodGrpTable.delGrp(currentDevice, grpDev.size());
							globalLodGrpTable.populate();
							populate();
							lodgrpTableModel.fireTableDataChanged();
							loadsTab.getDisplayTableModel().fireTableDataChanged();
					}
				}
	 		}
		}

		
		// ==============================================
		// Private methods to handle NOTIFICATION EVENTS 
		//        Events From Variable Classes 
		//            Events generated by instantiations of the LoadRecord, LodGrpRecord, and VarRecord classes 
		// ============================================

		public void processVariableEvent(VariableEvent e)
		{
			Object src = e.getSource();
			log.debug("ModLoad.processVariableEvent: src = " + src.toString());
	
			if (grpDev == null)
				return;
	
			// Any group record under the load group table that reports a change redraws the whole
			// group table; events before a group device is resolved are dropped.
			if (src instanceof LodGrpRecord) 
			{
				LodGrpRecord lodGrp = (LodGrpRecord)src;
				if (lodGrp.getKey().getOid().startsWith( OidDefinitions.tlDevLoadGroupTable ))
				{
					lodgrpTableModel.fireTableDataChanged();				
				}
			} 
			else if (src instanceof VarRecord) 
			{
				VarRecord var = (VarRecord)src;
			}
		}

		public void processConsoleEvent(ConsoleEvent e)
		{
	         Object src = e.getSource();
	         log.debug("LoadsGroupTab.processConsoleEvent: src=" + src.getClass().getName()
	                         + ", event="+e.toString());
	
	         // All three handled events do the same work: repopulate from the console's active
	         // device, re-evaluate whether the group tab is enabled, and redraw the loads table
	         // too.
	         switch (e.getCEID()) 
	         {
	            case NEW_DISPLAY:
	               populate();
	               displayGroupTab();
	               loadsTab.displayTable.getTableModel().fireTableDataChanged();				               
	               break;
	            case SELECT_DEVICE:
	            case NEW_LODGRP_TABLE:
	               populate();
	               displayGroupTab();
	               loadsTab.displayTable.getTableModel().fireTableDataChanged();				               
	               break;
	            default:
				}
		}
		
		/**
		 * Every selection-dependent button follows one rule: enabled exactly when one row is
		 * selected. Controllability is not checked here.
		 */
		public void valueChanged(ListSelectionEvent e)
		{
			int []rowIndices = table.getSelectedRows();
			editBtn.setEnabled(rowIndices.length == 1);
			deleteBtn.setEnabled(rowIndices.length == 1);
			onBtn.setEnabled(rowIndices.length == 1);
			offBtn.setEnabled(rowIndices.length == 1);
			cycleBtn.setEnabled(rowIndices.length == 1);			
		}

		/**
		 * Creates the new group's row on the agent: RowStatus 5 (createAndWait) as a blocking set,
		 * so the row exists before its columns are written. The caller writes the columns and
		 * activates the row through updateAgentRow.
		 */
		private void addRowToAgent(LodGrpRecord grp)
		{
			// The key uses the group's own device and row rather than currentDevice.
			int dev = grp.getKey().getDev();
			int row = grp.getRow();
			myconsole.getSnmp().requestBlockingSet(new VarKey(dev, OidDefinitions.tlDevLoadGroupRowStatus,
					dev, row), 5);
		}

		/**
		 * Sends the group's name and description for its row, then sets RowStatus to 1 (active).
		 * The activation is a blocking set and comes last, so the row is not activated before its
		 * columns have been queued.
		 */
		private void updateAgentRow(LodGrpRecord grp)
		{
			int dev = grp.getKey().getDev();
			int row = grp.getRow();
			myconsole.getSnmp().requestSet(new VarKey(dev, OidDefinitions.tlDevLoadGroupName, dev, row),
					grp.getName(), 3);
			myconsole.getSnmp().requestSet(new VarKey(dev, OidDefinitions.tlDevLoadGroupDesc, dev, row),
					grp.getDesc(), 3);
			myconsole.getSnmp().requestBlockingSet(new VarKey(dev, OidDefinitions.tlDevLoadGroupRowStatus,
					dev, row), 1);
		}

		/**
		 * Row r of the table is groupData.get(r), the same index getLodGrpByRow uses, so selection
		 * indices map directly to records.
		 */
		class LoadsGroupTableModel extends AbstractTableModel 
		{
	        ArrayList<LodGrpRecord> groupData = new ArrayList<LodGrpRecord>();
	        private final Class[] columnClasses = new Class[] { String.class, String.class, String.class, String.class};

	        void Add(LodGrpRecord entry)
	        {
	        	groupData.add(entry);
	        }
	        
	        void Remove(int index)
	        {
	        	groupData.remove(index);
	        }	  
	        
	        /**
	         * Fires its own change event, so the emptied table is drawn even when populate returns
	         * early.
	         */
	        void RemoveAll()
	        {
	        	groupData.clear();
				fireTableDataChanged(); 
	        }

	        /**
	         * All four columns report String, which routes every cell to StateColorRend.
	         */
	        public Class getColumnClass(int column) 
	        {
				return columnClasses[column];
	        }

	        public int getColumnCount() 
	        {
	           return header.size();
	        }

	        public String getColumnName(int column) 
	        {   
	           return header.get(column);
	        }

	        public int getRowCount() 
	        {
	            return groupData.size();
	        }

	        public Object getValueAt(int row, int column) 
	        {
               // Column 1 turns the numeric state into text: 1 Off, 2 On, 3 Mixed. Any other value
               // gives null, which the renderer draws as empty text in its fallback colour. Column
               // 3 shows the record's getLoads.
               switch (column) 
               {
               	case 0:
	                   return groupData.get(row).name;
               	case 1:
		           	{
		           		String stateString = null;
		           		switch(groupData.get(row).state)
		           		{
		           		case 1:
		           			stateString = "Off";
		           			break;
		           		case 2:
		           			stateString = "On";
		           			break;
		           		case 3:
		           			stateString = "Mixed";
		           			break;
		           		}
		           		return stateString;
		           	}
	               case 2:
	                   return groupData.get(row).desc;
               	case 3:
	                   return groupData.get(row).getLoads();
	               default:
	            	   return null;
               }
	        }   
	        
	        public LodGrpRecord getLodGrpByRow(int row)
	        {
	        	return groupData.get(row);	
	        }
		}

		/**
		 * Checks the index against the global group table size: with two device tables, device 2
		 * takes elementAt(1) and device 3 gives null. No listener is registered here; populate
		 * adds it after the reset.
		 */
		public void listenToDeviceVars(int devNum)	 
		{
			log.debug("ModLoad.listenToDeviceVars " + devNum);
			
			if(devNum == -1)
			{
				grpDev = null;
				return;
			}
			if(devNum == 0)
			{
				grpDev = null;
				return;
			}
			 if(globalLodGrpTable.size() == 0)
			 {
					grpDev = null;
					return;
			 }
			 else if(devNum <= globalLodGrpTable.size())
				grpDev = (LodGrpTableDevice)(globalLodGrpTable.elementAt(devNum - 1));
			 else
				 grpDev = null;
			if ( grpDev == null )
			{
				log.debug("ModLoad.LoadGroupTab:listenToDeviceVars: no LodGrpTableDevice");
				return;
			}
		}
		
		/**
		 * Removes groupTab as a listener from grpDev before resetDeviceVars swaps it.
		 */
		public void unlistenDeviceVars( )
		{
			log.debug("ModLoad.unlistenDeviceVars");
			if ( grpDev == null )
			{
				log.debug("ModLoad.unlistenToDeviceVars: no LoadGrpTableDevice");
				return;
			}
			log.debug("ModLoad.unlistenDeviceVars, devNum = " + grpDev.getDevNum());
			if (groupTab != null)
				grpDev.removeVariableListener( groupTab );
		}
		
		/**
		 * Same rule as the loads tab's version, but for grpDev; it also writes the shared
		 * currentDevice, which the loads tab uses for its control keys.
		 */
		private void resetDeviceVars(int devNum, boolean forceReset)
		{
			log.debug("ModLoad.resetDeviceVars, devNum = " + devNum);
			if (forceReset || (devNum != currentDevice))
			{
				unlistenDeviceVars();		
				currentDevice = devNum;
				listenToDeviceVars(currentDevice);
			}
		}

		/**
		 * Enables or disables the group tab from the loadGroupsAllowed flag of the load device
		 * with grpDev's number. It does nothing unless dev, the pane and grpDev all exist, or when
		 * the tab was never added and its index is -1.
		 */
		private void displayGroupTab()
		{
			if(dev == null)
			{
				return;
			}
			if(tabbedPane == null)
			{
				return;
			}
			if(grpDev == null)
			{
				return;
			}
			// The device number maps to element n-1, as in listenToDeviceVars.
			LodTableDevice mydev = (LodTableDevice)(globalLodTable.elementAt(grpDev.getDevNum() - 1));
			
			int groupTabIndex = tabbedPane.indexOfComponent(groupTab);
			if(groupTabIndex != -1)
			{
				if(mydev != null)
					tabbedPane.setEnabledAt(groupTabIndex, mydev.loadGroupsAllowed);				
			}
		}
		
		/**
		 * Modal dialog used by both Edit and New. Save writes name, description and load list into
		 * the record only after the name checks pass. The caller reads getResult once setVisible
		 * returns.
		 */
		private class EditDialog extends JDialog implements ActionListener
		{
			//General purpose dialog to create a new load group or edit an existing load group
			private JTextField nameField,descField;
			private JPanel loadsField;
			private JButton saveButton,cancelButton;
			private LodGrpRecord _lodGrp;
			// 1 = saved, 0 = cancelled
			private int result = 0;
			/**
			 * Counts every entry of dev, including entry 0, so boxes are offered for indices 1 to
			 * numLoads-1.
			 */
			int numLoads;
			// Empty unless a load device is set, so a save then shows the missing-loads error.
			Vector<JCheckBox> vLoads = new Vector<JCheckBox>();
			
			EditDialog(LodGrpRecord lodGrp)
			{	
				_lodGrp = lodGrp;
				Container contentPane = getContentPane();
				contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
				JPanel buttonsPanel = new JPanel();
				//buttons panel contains save and cancel
				JLabel
					nameLabel = new JLabel("Name:"),
					descLabel = new JLabel("Description:"),
					loadsLabel = new JLabel("Loads:");
				nameLabel.setMaximumSize(nameLabel.getPreferredSize());
				descLabel.setMaximumSize(descLabel.getPreferredSize());
				loadsLabel.setMaximumSize(loadsLabel.getPreferredSize());
				//Labels are for name, description, loads
				//A group named "Unknown" is treated as new and starts with empty fields
				boolean isEdit = true;
				if(lodGrp.getName().equals("Unknown") == true)
					isEdit = false;

				lodGrp.setEditable(isEdit);
				
				if(isEdit)
					nameField = new JTextField(lodGrp.getName(),20);
				else
					nameField = new JTextField("",20);
				if(isEdit)
					descField = new JTextField(lodGrp.getDesc(),20);
				else
					descField = new JTextField("",20);
				
			    JPanel loadsField = new JPanel(new GridBagLayout());
		        GridBagConstraints cLoads = new GridBagConstraints();
		        
				//loads gets populated with a multiple box dialog

				if(dev != null)		//Needs to exist for this tab to be enabled
				{
					numLoads = dev.getNumLoads();
					int row= 0;
					int column = 0;
					for(int i=1;i<numLoads;++i)//start at 1 since index of 0 is LOAD (all loads)
					{
						// Only controllable loads are offered, and only those in no group (group
						// 0) or, when editing, already in this group; the latter start checked. A
						// load in group 2 appears when editing group 2 but not when creating a
						// group.
						if (((LodRecord)dev.get(i)).getControllable())
                        {
	                        int group = dev.getLoadGroup(i);
	                        if(group == 0 || (isEdit && group == lodGrp.getIndex()))
	                        {
			                    // The box text is the load index in decimal, which Save parses
			                    // back into the load list.
			                    JCheckBox loadBox = new JCheckBox(new Integer(i).toString(), (isEdit && group == lodGrp.getIndex()));
			                    vLoads.add(loadBox);
					    		
					            cLoads.gridy = row;
					            cLoads.gridx = column;
					            cLoads.weightx = 0.0;
					            cLoads.weighty = 0.0;
					            cLoads.gridwidth = 1;
					            cLoads.gridheight = 1;
					            cLoads.anchor = GridBagConstraints.WEST;
					            cLoads.fill = GridBagConstraints.NONE;
					    		loadsField.add(vLoads.get(vLoads.size()-1), cLoads);
					    		//vLoads.get(vLoads.size()-1) returns newly added box 
					    		//four check boxes per row
					            ++column;
					            // After four boxes the column wraps: the fifth box goes to row 1,
					            // column 0 and the sixth to row 1, column 1.
					            if(column == 4)
					            {
					        		row++;
					        		column = 0;
					            }
	                        }
	                    }
					}
				}
				
				
				nameField.setMaximumSize(nameField.getPreferredSize());
				descField.setMaximumSize(descField.getPreferredSize());
				
				JPanel fieldsPanel = new JPanel();
				fieldsPanel.setLayout(new GridBagLayout());   
				GridBagConstraints constraints = new GridBagConstraints(); 
				
				// Each grid row has a label in one cell and its field spanning three: name, then
				// description, then the panel of load boxes.
				constraints.insets = new Insets(4,4,4,4);
				constraints.gridy = 0;
				constraints.gridwidth = 1;
				fieldsPanel.add(nameLabel,constraints);
				
				constraints.gridwidth = 3;
				fieldsPanel.add(nameField,constraints);

				constraints.gridy++;
				constraints.gridwidth = 1;
				fieldsPanel.add(descLabel,constraints);

				constraints.gridwidth = 3;
				fieldsPanel.add(descField,constraints);

				constraints.gridy++;
				constraints.gridwidth = 1;

				fieldsPanel.add(loadsLabel,constraints);

				constraints.gridwidth = 3;
				constraints.anchor = GridBagConstraints.WEST;
				fieldsPanel.add(loadsField,constraints);
			

				saveButton = new JButton( Console.getLocalString("SAVE"));
				cancelButton = new JButton( Console.getLocalString("CANCEL"));
									
				saveButton.addActionListener(this);
				cancelButton.addActionListener(this);
				
				buttonsPanel.add(saveButton);
				buttonsPanel.add(cancelButton);
				
				contentPane.add(fieldsPanel);
				contentPane.add(buttonsPanel);
			    
			    setTitle("Edit Load Group");		

			    
				// pack sizes the dialog before centring, so getWidth and getHeight are real; a
				// 400-pixel-wide dialog on a 1920-pixel screen lands at x = (1920-400)/2 = 760.
				pack();
				setLocation((Console.getScrnSize().width-getWidth())/2,(Console.getScrnSize().height-getHeight())/2);
	            // Set here, before the caller's setVisible, so that call blocks until dispose.
	            setModal(true);
			}
			public int getResult()
			{
				return result;
			}
			/**
			 * Save runs three checks in order: a non-empty name, a name not used by another group
			 * of grpDev, and at least one checked load. The group with the same index is skipped,
			 * so an unchanged name passes. A failed check shows an error and returns without
			 * dispose, leaving the dialog open for correction. Success sets result to 1; Cancel
			 * sets 0; both close the dialog.
			 */
			public void actionPerformed(ActionEvent e)
			{
				Object src = e.getSource();
				if(src instanceof JButton == false)
					return;
				if(src == saveButton)
				{
					//Validate then set result to saved
					//Invalid name
					
					String name = this.nameField.getText();
					String description = this.descField.getText();
					if (name == null || name.length() < 1) 
					{					  
					TlOptionPane.showMessageDialog (
						myconsole.getConsoleFrame(), Console.getLocalString("Load_Grp_NameMissing"), 
						Console.getLocalString("Load_Grp_ErrTitle"), JOptionPane.ERROR_MESSAGE);	
						result = 0;
						return;
					}
	
					//Duplicate name
					LodGrpRecord checkGrp;
					for (int i=0; i< grpDev.size(); i++)
					{
						checkGrp = (LodGrpRecord)(grpDev.get(i));
						if (checkGrp.getIndex() != _lodGrp.getIndex()) 
						{						
							if (name.equals(checkGrp.getName()))
							{
							    TlOptionPane.showMessageDialog ( myconsole.getConsoleFrame(),
							        Console.getLocalString("Load_Grp_NameDup"), 
							        Console.getLocalString("Load_Grp_ErrTitle"), JOptionPane.ERROR_MESSAGE);	
							    result = 0;
								return;
							}
						}
					}
		
					// setting values
					_lodGrp.setName (name);
					_lodGrp.setDesc (description);
					ArrayList <Integer> loadList = new ArrayList <Integer>();
					
					// Collects the indices of all checked boxes; with boxes "3" and "7" checked
					// the list is [3, 7].
					for(int i=0;i<vLoads.size();++i)
					{
						if(vLoads.get(i).isSelected())
						{
							JCheckBox loadBox = (JCheckBox)(vLoads.get(i));
							if (loadBox.isSelected())
							{
								Integer loadInteger = new Integer (loadBox.getText());
								loadList.add (loadInteger);
							}
						}
					}
					if(loadList.size() == 0)
					{
						TlOptionPane.showMessageDialog (
								myconsole.getConsoleFrame(), Console.getLocalString("Load_Grp_NoLoads"), 
								Console.getLocalString("Load_Grp_ErrTitle"), JOptionPane.ERROR_MESSAGE);	
								result = 0;
								return;
					}
					// The load list is stored last, only after the non-empty check.
					_lodGrp.setLoadList ( loadList );
					
					result = 1;
					
				}
				if(src == cancelButton)
				{
					//Set to cancel and exit dialog
					result = 0;
				}
				dispose();
			}
			
		}
	} // Group Tab

	/**
	 * One renderer instance draws every String cell of the group table and returns itself each
	 * time, so alignment and foreground are set on every call instead of being carried over from
	 * the previous cell.
	 */
	private static class StateColorRend extends DefaultTableCellRenderer 
	{
		/**
		 * Captured on the first call, before this renderer changes the foreground, and used to
		 * restore non-state cells.
		 */
		Color defaultColor;
        public Component getTableCellRendererComponent(
                JTable table, Object value,
                boolean isSelected, boolean hasFocus,
                int row, int column) 
        {
			Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			if (defaultColor == null)
				defaultColor = component.getForeground();

			// Column 1 is centred and coloured by its text, compared case-insensitively: on, off
			// and mixed each get their own colour, and anything else, including null, gets a
			// fallback colour. The bold 14-point font marks the state.
			if(column == 1)
			{
				setHorizontalAlignment(CENTER);
				String stateStr;
				if (value == null) stateStr = "";
				else stateStr = (String)value;
				
				if (stateStr.equalsIgnoreCase( "on" ))
					component.setForeground(new Color(0x669900));
				else if (stateStr.equalsIgnoreCase( "off" ))
					component.setForeground(new Color(0xFF0000));
				else if (stateStr.equalsIgnoreCase( "mixed" ))
					component.setForeground(new Color(0xF1921A));
				else
					component.setForeground(new Color(0x777777));

				component.setFont(new Font("Dialog", Font.BOLD, 14));
			}
			else
			{
				// Other columns go back to left alignment, with white text on a selected row and
				// the captured default colour otherwise.
				setHorizontalAlignment(LEFT);
				if (isSelected) 
					component.setForeground(Color.WHITE);
				else 
					component.setForeground(defaultColor);
			}
            return component;
        }
	 } 

}
