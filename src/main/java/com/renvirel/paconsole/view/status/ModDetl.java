/*
 * Shows a device-detail panel with two radial gauges stacked beside a scrollable table of device
 * variables. Right-clicking a gauge opens a popup of the table's variables, and picking one binds
 * that variable to the gauge. Binding copies the variable's range and thresholds into the gauge,
 * builds a tooltip listing the bands, and follows value changes; a saving bind also writes the
 * variable's row to a per-gauge index variable over SNMP. When those index variables report a row,
 * the matching device variable is looked up and bound to its gauge. A NEW_DISPLAY console event
 * clears both gauges, rebuilds the menu and re-requests the index values, while SELECT_DEVICE only
 * re-requests them.
 */
package com.renvirel.paconsole.view.status;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.controller.ConsoleEvent;
import com.renvirel.paconsole.controller.ConsoleListener;
import com.renvirel.paconsole.controller.VariableEvent;
import com.renvirel.paconsole.controller.VariableListener;
import com.renvirel.paconsole.model.DvcRecord;
import com.renvirel.paconsole.model.VarBinding;
import com.renvirel.paconsole.model.VarKey;
import com.renvirel.paconsole.model.VarRecord;
import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.paconsole.utilities.gui.RadialGauge;
import com.renvirel.paconsole.view.DisplayVarTable;
import com.renvirel.paconsole.view.OutputModule;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.MessageFormat;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

import org.apache.log4j.Logger;

/**
 * Hears mouse clicks from both gauges, variable events from the two gauge index records, and
 * console events from the table and the status panel.
 */
public class ModDetl extends OutputModule implements MouseListener,
VariableListener, ConsoleListener {

	private static final Logger log = Debug.getLog(ModDetl.class);

	/**
	 * Which gauge the next menu choice binds to; mouseClicked sets it on a right-click, and it
	 * stays null until the first right-click on a gauge.
	 */
	private GaugeVarBinding newBinding;
	private RadialGauge gauge1, gauge2;
	private GaugeVarBinding gauge1Binding, gauge2Binding;

	/**
	 * Starts at -1 and is compared in resetVars so that a repeated, unforced reset for the same
	 * device does nothing.
	 */
	private int curDevNum;
	private DisplayVarTable varTable;
	private JPopupMenu varMenu;
	/**
	 * A private monitor for resets, so resets never need this panel's own monitor.
	 */
	private final Object resetLock = new Object();

	/**
	 * Keys with device 0 and row 0 for the index variables that hold each gauge's bound row.
	 */
	private VarKey keyCONGAUGE1;
	private VarKey keyCONGAUGE2;
	
	private Console myconsole;

//---------------Inner Classes

	class BindVarAction extends AbstractAction {
		/**
		 * Each menu item carries one variable and is labelled with that variable's name.
		 */
		private final Logger log = Debug.getLog(ModDetl.BindVarAction.class);
		private DvcRecord var;

		BindVarAction(DvcRecord var) {
			super(var.getName());
			this.var = var;
		}

		public void actionPerformed(ActionEvent e){
			log.debug("ModDetl.BindVarAction.actionPerformed: "
					+ var.getName());
			// Binds with saving, so the choice is also written to the index variable of the gauge
			// last right-clicked.
			newBinding.bindVar(var, true);
		}

	}

	/**
	 * Ties one gauge to at most one variable at a time; bindingKey is the index variable that a
	 * saving bind writes to.
	 */
	class GaugeVarBinding implements VarBinding, VariableListener {
		private final Logger log = Debug.getLog(ModDetl.GaugeVarBinding.class);
		private RadialGauge gauge;
		private DvcRecord var;
		private VarKey bindingKey;

		GaugeVarBinding(RadialGauge gauge, VarKey key){
			this.gauge = gauge;
			bindingKey = key;
			var = null;
		}

		public void bindVar(DvcRecord var, boolean saveBinding) {
			log.debug("ModDetl.GaugeVarBinding.bindVar");
			// The old variable's listener is removed first, so its later changes no longer move
			// this gauge.
			if (this.var != null){
				log.debug("ModDetl.GaugeVarBinding.bindVar: Unbinding " +
						this.var.toString());
				this.var.removeVariableListener(this);
			}
			if (var != null){
				if ((var.getName() != null) && 
						(var.getName().length() != 0)){
					gauge.setAnnot(var.getName());
				}

				// configure gauge with variables parameters
				log.debug(MessageFormat.format("ModDetl.GaugeVarBinding.bindVar: " +
						"parms are: {0}, {1}, {2}, {3}, {4}, {5}", var.min,var.critLow,var.lowNorm,var.normHigh,var.highCrit,var.max));

				// The range and four limits are paired with five colours: orange, yellow, green,
				// yellow, orange at indexes 0 to 4.
				gauge.reconfigure(var.min, var.max);
				gauge.addLimit(1, var.critLow);
				gauge.addLimit(2, var.lowNorm);
				gauge.addLimit(3, var.normHigh);
				gauge.addLimit(4, var.highCrit);
				gauge.setColor(0, new Color(0xffff6600)); 
				gauge.setColor(1, Color.yellow);
				gauge.setColor(2, Color.green);
				gauge.setColor(3, Color.yellow);
				gauge.setColor(4, new Color(0xffff6600)); 

				String thresh0 = Console.getLocalString("Detl_ThreshTitle");
				String thresh1 = Console.getLocalString("Detl_CritLow")+
				" = "+var.min+" - "+var.critLow;
				String thresh2 = Console.getLocalString("Detl_WarnLow")+
				" = "+var.critLow+" - "+var.lowNorm;
				String thresh3 = Console.getLocalString("Detl_Normal")+
				" = "+var.lowNorm+" - "+var.normHigh;
				String thresh4 = Console.getLocalString("Detl_WarnHigh")+
				" = "+var.normHigh+" - "+var.highCrit;
				String thresh5 = Console.getLocalString("Detl_CritHigh")+
				" = "+var.highCrit+" - "+var.max;
				// Each band's line is added only when its two bounds differ. For example, with min
				// 0, critLow 0, lowNorm 20, normHigh 80, highCrit 90 and max 100, the critical-low
				// line is left out and four band lines follow the title.
				String thresh = "<html><p align=\"center\">"+thresh0;
				if (var.min != var.critLow)
					thresh += "<br>"+thresh1;
				if (var.critLow != var.lowNorm)
					thresh += "<br>"+thresh2;
				if (var.lowNorm != var.normHigh)
					thresh += "<br>"+thresh3;
				if (var.normHigh != var.highCrit)
					thresh += "<br>"+thresh4;
				if (var.highCrit != var.max)
					thresh += "<br>"+thresh5;
				thresh += "</html>";
				gauge.setToolTipText(thresh);

				log.debug("ModDetl.GaugeVarBinding.bindVar: Binding " +
						var.toString());
				// The listener is added only after the gauge is configured, and fireVarChanged
				// then pushes the current value straight away instead of waiting for the next
				// change.
				this.var = var;
				this.var.addVariableListener(this);
				var.fireVarChanged();

				if (saveBinding){
					// Writing the row is skipped when there is no active device (-1).
					if (myconsole.getActiveDevice() != -1){
						log.debug("ModDetl.GaugeVarBinding.bindVar: " + 
								var.toString());
						myconsole.getSnmp().requestSet(bindingKey, 
								var.getKey().getRow(), 1);
					}
				}
			}
			else {
				log.debug("ModDetl.GaugeVarBinding.bindVar: Null var");
				// Clears the gauge to an empty range, with blank text and value 0; on this branch
				// saveBinding has no effect.
				gauge.reconfigure(0,0);
				gauge.setToolTipText(null);
				gauge.setAnnot(" ");
				gauge.setValue(0);
				gauge.setDisplayString(" ");
				this.var = var;
			}
		}

		/**
		 * Takes the value from the event's source, not from the stored field. A value that is not
		 * a float is logged, and the gauge keeps both its last value and its display string,
		 * because setDisplayString is never reached.
		 */
		public synchronized void processVariableEvent(VariableEvent e){
			DvcRecord var = (DvcRecord)e.getSource();
			log.debug("GaugeVarBinding.processVariableEvent: " + var.toString());
			try{
				gauge.setValue(Float.parseFloat(var.getStringValue()));
				gauge.setDisplayString(var.getDisplayString());
			}
			catch (NumberFormatException ex){
				log.info("ERR: GaugeVarBinding: Variable not a float-formatted string: " +
						var.toString());
			}
		}

	}
	
	
//---------------Methods

	public ModDetl(Console caller, String className, ImageIcon icon){
		// Builds two gauges with the same images, a 0 to 100 range and placeholder limits
		// 30/40/60/70 until a variable is bound, then lays out the panel and wires the listeners.
		super(className, icon);

		log.debug("ModDetl");

		myconsole = caller;
		
		curDevNum = -1;
		keyCONGAUGE1 = new VarKey(0,OidDefinitions.tlConGauge1,0);
		keyCONGAUGE2 = new VarKey(0,OidDefinitions.tlConGauge2,0);
		gauge1 = new RadialGauge(0, 100, 225, -45, 6, 50, 
				Console.getLocalImage("mod_detl/gaugeface.png"), 
				Console.getLocalImage("mod_detl/gaugetick.gif"), 
				Console.getLocalImage("mod_detl/gaugeneedle.gif"), 
				Console.getLocalImage("mod_detl/gaugebezel.gif"));
		gauge1.addLimit(1, 30);
		gauge1.addLimit(2, 40);
		gauge1.addLimit(3, 60);
		gauge1.addLimit(4, 70);
		gauge1.setColor(0, new Color(0xffff6600)); 
		gauge1.setColor(1, Color.yellow); 
		gauge1.setColor(2, Color.green); 
		gauge1.setColor(3, Color.yellow); 
		gauge1.setColor(4, new Color(0xffff6600)); 
		gauge1.setVisible(true);
		gauge1.setGaugeSize(140);

		gauge1.setTickFont(new Font("Helvetica", Font.BOLD, 12));
		gauge1.setValueFont(new Font("Helvetica", Font.BOLD, 16));
		gauge1.setAnnotFont(new Font("Helvetica", Font.BOLD, 16));
		gauge1.setValue(0);
		// gauge1's binding writes to the tlConGauge1 index and gauge2's to tlConGauge2, so keys
		// and gauges must stay paired.
		gauge1Binding = new GaugeVarBinding(gauge1, keyCONGAUGE1);

		gauge2 = new RadialGauge(0, 100, 225, -45, 6, 50, 
				Console.getLocalImage("mod_detl/gaugeface.png"), 
				Console.getLocalImage("mod_detl/gaugetick.gif"), 
				Console.getLocalImage("mod_detl/gaugeneedle.gif"), 
				Console.getLocalImage("mod_detl/gaugebezel.gif"));

		gauge2.addLimit(1, 30);
		gauge2.addLimit(2, 40);
		gauge2.addLimit(3, 60);
		gauge2.addLimit(4, 70);
		gauge2.setColor(0, new Color(0xffff6600)); 
		gauge2.setColor(1, Color.yellow); 
		gauge2.setColor(2, Color.green); 
		gauge2.setColor(3, Color.yellow); 
		gauge2.setColor(4, new Color(0xffff6600)); 
		gauge2.setVisible(true);
		gauge2.setGaugeSize(140);

		gauge2.setTickFont(new Font("Helvetica", Font.BOLD, 12));
		gauge2.setValueFont(new Font("Helvetica", Font.BOLD, 16));
		gauge2.setAnnotFont(new Font("Helvetica", Font.BOLD, 16));
		gauge2.setValue(0);
		gauge2Binding = new GaugeVarBinding(gauge2, keyCONGAUGE2);

		// Gauges sit in one column with equal weights, so they share the height evenly.
		JPanel graphicPanel = new JPanel();
		graphicPanel.setOpaque(false);
		graphicPanel.setLayout(new GridBagLayout());
		GridBagConstraints cGraphic = new GridBagConstraints();
		cGraphic.gridx = 0;
		cGraphic.gridy = 0;
		cGraphic.gridwidth = 1;
		cGraphic.gridheight = 1;
		cGraphic.weightx = 1.0;
		cGraphic.weighty = 1.0;
		cGraphic.fill = GridBagConstraints.BOTH;
		cGraphic.anchor = GridBagConstraints.CENTER;
		cGraphic.insets = new Insets(0,0,0,0);
		graphicPanel.add(gauge1, cGraphic);
		cGraphic.gridx = 0;
		cGraphic.gridy = 1;
		cGraphic.gridwidth = 1;
		cGraphic.gridheight = 1;
		cGraphic.weightx = 1.0;
		cGraphic.weighty = 1.0;
		cGraphic.fill = GridBagConstraints.BOTH;
		cGraphic.anchor = GridBagConstraints.CENTER;
		cGraphic.insets = new Insets(0,0,0,0);
		graphicPanel.add(gauge2, cGraphic);

		varTable = new DisplayVarTable(myconsole, null, 2);
		JScrollPane dataPanel = new JScrollPane(varTable);
		dataPanel.setOpaque(false);
		dataPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createEmptyBorder(0,10,10,10),
				BorderFactory.createCompoundBorder(
						BorderFactory.createEtchedBorder(EtchedBorder.RAISED),
						BorderFactory.createEmptyBorder(5,10,5,0))));
		dataPanel.getViewport().setOpaque(false);

		panel.setLayout(new GridBagLayout());
		GridBagConstraints cPanel = new GridBagConstraints();
		cPanel.gridx = 0;
		cPanel.gridy = 0;
		cPanel.gridwidth = 1;
		cPanel.gridheight = 1;
		// Extra width is split 0.6 to 1.0 between the gauges and the table.
		cPanel.weightx = 0.6;
		cPanel.weighty = 1.0;
		cPanel.fill = GridBagConstraints.BOTH;
		cPanel.anchor = GridBagConstraints.CENTER;
		cPanel.insets = new Insets(0,0,0,0);
		panel.add(graphicPanel, cPanel);
		cPanel.gridx = 1;
		cPanel.gridy = 0;
		cPanel.gridwidth = 1;
		cPanel.gridheight = 1;
		cPanel.weightx = 1.0;
		cPanel.weighty = 1.0;
		cPanel.fill = GridBagConstraints.BOTH;
		cPanel.anchor = GridBagConstraints.CENTER;
		cPanel.insets = new Insets(0,0,0,0);
		panel.add(dataPanel, cPanel);

		varMenu = new JPopupMenu();

		log.debug("ModDetl: Components created");

		gauge1.addMouseListener(this);
		gauge2.addMouseListener(this);
		// Both the table and the status panel send events to processConsoleEvent.
		varTable.addConsoleListener(this);
		myconsole.getStatusPanel().addConsoleListener(this);
		// Only fills the table; the popup menu stays empty until a reset runs buildMenu.
		varTable.populate(myconsole.getActiveDevice());
	} 

	private void listenToDeviceVars(){
		log.debug("ModDetl.listenToDeviceVars, curDevNum = " + curDevNum);

		// Registers records for both index keys with the console, with this panel as their
		// listener.
		VarRecord var = new VarRecord(myconsole, keyCONGAUGE1, 2, "tlConGauge1");
		myconsole.addVar(var, this);
		var = new VarRecord(myconsole, keyCONGAUGE2, 2, "tlConGauge2");
		myconsole.addVar(var, this);
	}

	private void unlistenDeviceVars(){
		log.debug("ModDetl.unlistenDeviceVars, curDevNum = " 
				+ curDevNum);
		// getVar can return null for a key that was never registered, so each record is checked
		// first.
		VarRecord var = myconsole.getVar(keyCONGAUGE1);
		if (var != null)
		var.removeVariableListener(this);

		var = myconsole.getVar(keyCONGAUGE2);
		if (var != null)
		var.removeVariableListener(this);
	}

	private void reqDeviceVars(){
		log.debug("ModDetl.reqDeviceVars, curDevNum = " 
				+ curDevNum);
		myconsole.getSnmp().requestGet(keyCONGAUGE1);
		myconsole.getSnmp().requestGet(keyCONGAUGE2);
	}

	private void resetDeviceVars(int newDevNum, boolean forceReset){
		// Locks resetLock, not this panel: the rebuild waits for the AWT tree lock, and a thread
		// holding that lock may need the panel's monitor (deadlock).
		synchronized (resetLock) {
			resetVars(newDevNum, forceReset);
		}
	}

	/**
	 * Order matters. Listeners come off before curDevNum changes. The menu is rebuilt from the
	 * table's current filtered list. Both gauges are cleared without saving, so the stored indexes
	 * are kept. Only after that does it listen again and request the index values.
	 */
	private void resetVars(int newDevNum, boolean forceReset){
		log.debug("ModDetl.resetDeviceVars, newDevNum = " + newDevNum);
		if (forceReset || (newDevNum != curDevNum)){
			unlistenDeviceVars();
			curDevNum = newDevNum;
			buildMenu();
			gauge1Binding.bindVar(null, false);
			gauge2Binding.bindVar(null, false);
			listenToDeviceVars();
			reqDeviceVars();
		}
	}

	private void buildMenu(){
		log.debug("ModDetl.buildMenu");
		// removeAll drops the old items so a rebuild does not add duplicates.
		varMenu.removeAll();

		JLabel lbl = new JLabel("  "+Console.getLocalString("Detl_BindVar"));
		lbl.setHorizontalAlignment(SwingConstants.CENTER);
		lbl.setFont(new Font("Dialog", Font.BOLD, 12));
		varMenu.add(lbl);
		varMenu.addSeparator();

		// Adds one item per filtered table entry, in table order, after the header label and
		// separator.
		for (int i=0; i< varTable.filteredVars.size(); i++){
			DvcRecord var = (DvcRecord)varTable.filteredVars.elementAt(i);
			BindVarAction varAction = new BindVarAction(var);
			log.debug("ModDetl.buildMenu: item "
					+ i
					+ " bound to var "
					+ var.toString());
			JMenuItem item = new JMenuItem(varAction);
			varMenu.add(item);
		}
		// pack resizes the popup to fit the new number of items.
		varMenu.pack();
	}

//---------------Interface Implementations

// observer: MouseListener

	public void mouseClicked(MouseEvent e){
		log.debug("ModDetl.mouseClicked: " + e.toString());

		// Only right-clicks open the menu; the clicked gauge chooses the binding that the menu
		// will change.
		if (SwingUtilities.isRightMouseButton(e)){
			if (e.getComponent().equals(gauge1))
				newBinding = gauge1Binding;
			else if (e.getComponent().equals(gauge2))
				newBinding = gauge2Binding;
			varMenu.show(e.getComponent(), e.getX(), e.getY());
		}
	}

	public void mouseEntered(MouseEvent e){}
	public void mouseExited(MouseEvent e){}
	public void mousePressed(MouseEvent e){}
	public void mouseReleased(MouseEvent e){}

// observer: VariableListener

	public void processVariableEvent(VariableEvent e){
		// An index variable's integer value is a row number. The row is turned into a
		// display-string key for the active device, and that variable is bound to the matching
		// gauge.
		Object src = e.getSource();
		log.debug("ModDetl.processVariableEvent: src=" + 
				src.toString() + ", event=" + e.toString());
		if (src instanceof VarRecord){
			VarRecord boundNdxVar = (VarRecord)src;
			
			if (boundNdxVar.getKey().getOid().equals(this.keyCONGAUGE1.getOid())){
				int rowNum = boundNdxVar.getIntValue();
				VarKey key = new VarKey(myconsole.getActiveDevice(), 
						OidDefinitions.tlDevVarDisplayString, myconsole.getActiveDevice(), rowNum);

				DvcRecord bindVar = (DvcRecord)myconsole.getVar(key);
				// Binds with saving, which writes the same row back to tlConGauge1; a null lookup
				// clears the gauge.
				gauge1Binding.bindVar(bindVar,true);
			}else if (boundNdxVar.getKey().getOid().equals(this.keyCONGAUGE2.getOid())){
				int rowNum = boundNdxVar.getIntValue();
				VarKey key = new VarKey(myconsole.getActiveDevice(), 
						OidDefinitions.tlDevVarDisplayString, myconsole.getActiveDevice(), rowNum);
				DvcRecord bindVar = (DvcRecord)myconsole.getVar(key);
				// only bind the second gauge while the active device reports status 1
				if (bindVar != null && myconsole.getStatusPanel().getSelDevice().
						getDeviceStatus(myconsole.getActiveDevice()) == 1){
					// Binds without saving, so the tlConGauge2 index is not written from here.
					gauge2Binding.bindVar(bindVar, false);
				}else{
					gauge2Binding.bindVar(null,true);
				}
			}
		}
	}

// observer: ConsoleListener

	public void processConsoleEvent(ConsoleEvent e){
		// NEW_DISPLAY forces a full reset even for the same device. SELECT_DEVICE only re-requests
		// the index values, and only when a device is selected and the global variable table is
		// ready; it leaves curDevNum unchanged.
		Object src = e.getSource();
		log.debug("ModDetl.processConsoleEvent: src=" + 
				src.getClass().getName() + ", event=" + e.toString());
		switch (e.getCEID()){
		case NEW_DISPLAY:
			resetDeviceVars(myconsole.getActiveDevice(), true);
			break;
		case SELECT_DEVICE:		
			Integer devNum = ((Integer)e.getData());
			
			if (devNum != -1){
				if (myconsole.getGlobalVarTable().isReady()){
					reqDeviceVars();
				}
			}
			break;
		default:
			break;
		}
	}

// observer: OutputModule

	public boolean saveChanges(boolean force){
		// Always reports success; a binding is written when it is made, so nothing is left to save
		// here.
		return true;
	}

}
