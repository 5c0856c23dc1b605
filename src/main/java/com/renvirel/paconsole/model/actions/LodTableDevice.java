/*
 * Builds and manages one device's load records from SNMP varbind rows, then changes group
 * membership and sends control actions for those loads. addLod is called once per row. Row 0 is
 * the main load: it is read as five values and stored under a main-load key. Rows above 0 are
 * outlet loads: they are read as eight values, with current and power strings looked up by name in
 * the console's global variable table. Each record is registered with the console and appended to
 * this device's list, so a list position equals a row number only when rows are added in order
 * from 0. updateLoadsForGroup and doActionForGroup start at position 1 and so touch outlet loads
 * only, while the listener methods reach every record plus the main-load percent variable.
 */
package com.renvirel.paconsole.model.actions;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.controller.VariableEvent;
import com.renvirel.paconsole.controller.VariableListener;
import com.renvirel.paconsole.model.DvcRecord;
import com.renvirel.paconsole.model.LodGrpRecord;
import com.renvirel.paconsole.model.LodRecord;
import com.renvirel.paconsole.model.VarKey;
import com.renvirel.paconsole.model.VarRecord;
import com.renvirel.paconsole.model.VarTableDevice;
import com.renvirel.paconsole.model.VarTableGroup;
import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.renvirel.paconsole.utilities.Debug;

import java.util.ArrayList;

import org.apache.log4j.Logger;

import uk.co.westhawk.snmp.stack.AsnInteger;
import uk.co.westhawk.snmp.stack.AsnOctets;
import uk.co.westhawk.snmp.stack.varbind;

/**
 * Holds LodRecord elements only: every read casts to LodRecord, so adding any other record type
 * breaks the listener, group and string methods.
 */
public class LodTableDevice extends VarTableDevice {
	/*****************************************************************************************************************
 * LodTableDevice class: class of all controllable loads
 * 
 *****************************************************************************************************************/
    private final static Logger log = Debug.getLog (LodTableDevice.class);

    /**
     * Display-string variable found through the main load's percent row; it stays null until row 0
     * arrives with feature bit 2 set and the console lookup succeeds.
     */
    public VarRecord loadVar;
    /**
     * Turns true once any added load reports controllable; nothing here sets it back, and reset()
     * leaves it unchanged.
     */
    private boolean hasControllable = false;

    /**
     * Set true once any added load reports power or current; reset() leaves it unchanged.
     */
    public boolean hasPowerOrCurrent = false;
    /**
     * Row 0's ramp/shed support value sets this: 0 gives false, 1 or 2 gives true, any other value
     * leaves it alone. When the engine version equals the literal string checked below, it always
     * keeps its prior value.
     */
    public boolean isAutonomous = true;
    /**
     * Row 0 sets this: a load-group value of 1 gives true and any other gives false, with the same
     * engine-version exception as isAutonomous.
     */
    public boolean loadGroupsAllowed = false;


    // Constructor
    public LodTableDevice (Console caller, int devNum) {
        super(caller, devNum);
    }

    // Add a single load/parameter to the device's load[] array
    public LodRecord addLod (varbind[] v, int lodNdx) {
        String varDesc, varPct;
        int varState, varFeatures, varRampAction, varRampDelay, varShedAction, varShedDelay, varGroup = 0;
        LodRecord lod;
        boolean allowEdits = false;

        // if  index = 0 (main load), varbind = 5 (state, features, pctRow, rampShedSupported, loadGrpsSupported)
        if ((lodNdx == 0 && v.length != 5) || // if  index > 0 (outlet load), varbind = 8 (state, features, desc, rampaction, rampdelay, shedaction, sheddelay, group)
            (lodNdx > 0 && v.length != 8)) {
            // A row whose value count doesn't fit its kind is rejected with no record created or
            // added, e.g. an outlet row with 5 values; callers must handle the null result.
            log.error ("LodTableDevice.addLod: varbind for dev "+getDevNum()+", lod "+lodNdx+" incomplete");
            return (null);
        }
        // Update variables
        varState = ((AsnInteger)v[0].getValue ()).getValue ();          /* State */
        varFeatures = ((AsnInteger)v[1].getValue ()).getValue ();       /* Features bitmask */

        // The main load has no description, group or ramp/shed values of its own, so those keep
        // placeholder values.
        if (lodNdx == 0) {
        	
        	log.debug("LodTableDevice.addLod: Adding main load at lodNdx 0, features = "+varFeatures);
        	
            // -1 marks "no ramp/shed action" because the main load is not controlled through this
            // record.
            varRampAction = -1; // not a controllable
            varRampDelay = -1;
            varShedAction = -1;
            varShedDelay = -1;
            
            // Bit value 2 of the features mask means v[2] holds a percent row: features 3 has it,
            // features 5 doesn't.
            if ((varFeatures & 2) != 0) {

                int varPctRow = ((AsnInteger)v[2].getValue ()).getValue ();
                // The percent display variable is looked up by device number and the reported row;
                // an unknown row leaves loadVar null and both strings "Unknown".
                loadVar = myconsole.getVar(new VarKey(getDevNum(), OidDefinitions.tlDevVarDisplayString, getDevNum(), varPctRow)); 
                if (loadVar == null) {
                    log.debug("ERR: LodTableDevice.addLod: Variable at pctRow = "+varPctRow+" isn't available");
                    varPct = "Unknown";
                    varDesc = "Unknown";
                }
                else {
                	log.debug("LodTableDevice.addLod: Setting loadVar to "+loadVar.toString());
                    varPct =loadVar.getDisplayString();   // standard for main load
                    varDesc = "Unknown";
                }
            }
            else {  // no Percent variable is defined
            	varPct = " ";
            	varDesc = " ";	
            }
            
            // This key carries no row index, so repeated row-0 calls find and refill the same
            // console record instead of making another.
            VarKey key = new VarKey (getDevNum(), OidDefinitions.tlDevMainLoadState, getDevNum());
            lod = (LodRecord)myconsole.getVar(key);
            if (lod == null) {
                lod = new LodRecord (myconsole,key,"MainLoad");
                // The instance returned by addVar is kept, so later updates act on the console's
                // stored record.
                lod = myconsole.addVar(lod);
            }
            
            int varRampShedSupported = ((AsnInteger)v[3].getValue ()).getValue ();  // Ramp and Shed delays support
            // Ramp/shed support is only read to set isAutonomous; the delay fields stay -1
            // whatever the value.
            switch (varRampShedSupported) {
              case 0:
                // Nothing supported.
            	if (!"12.04.0019".equals(myconsole.getEngineVersion())) {
                  isAutonomous = false;
            	}
                break;
              case 1:
              case 2:
                if (!"12.04.0019".equals(myconsole.getEngineVersion())) {
                    isAutonomous = true;
                }
                break;
              default:
                break;
            }
            
            int varLoadGroupSupported = ((AsnInteger)v[4].getValue ()).getValue ();
            // Only the value 1 allows load groups; 0 or any other value disallows them, unless the
            // engine version matches the checked string.
            switch (varLoadGroupSupported) {
              case 1:
                if (!"12.04.0019".equals(myconsole.getEngineVersion())) {
                    loadGroupsAllowed = true;
                }
	            break;
              default:
            	if (!"12.04.0019".equals(myconsole.getEngineVersion())) {
                    loadGroupsAllowed = false;
            	}
              break;
            }
        }
        else {  
            // Outlet rows carry, in order: description, ramp action, ramp delay, shed action, shed
            // delay and group at v[2] to v[7].
            varDesc = ((AsnOctets)v[2].getValue ()).getValue ();    /* Load Display String -- for outlet loads */
            varGroup = ((AsnInteger)v[7].getValue ()).getValue ();  // Group to which the load belongs
            varPct = "Unknown" ;
            varRampAction = ((AsnInteger)v[3].getValue ()).getValue (); 
            varRampDelay  = ((AsnInteger)v[4].getValue ()).getValue ();  /* Individual outlet ramping delay -- for outlet loads */
            varShedAction = ((AsnInteger)v[5].getValue ()).getValue ();
            varShedDelay =  ((AsnInteger)v[6].getValue ()).getValue (); /* Individual outlet shedding delay -- for outlet loads */
            varFeatures = ((AsnInteger)v[1].getValue ()).getValue (); /* Features bitmask */

            // Create LOD
            VarKey key = new VarKey (getDevNum(), OidDefinitions.tlDevLoadDesc, getDevNum(), lodNdx);
            // Unlike the main load, an outlet record is built new on every call, not looked up
            // first.
            lod = new LodRecord (myconsole,key,key.toString());
            // Only outlet loads are editable; the main load keeps allowEdits false.
            allowEdits = true;
            // getVarValue returns "" when no variable named like "Load Current 4" exists, so a
            // record can end up with empty current or power.
            lod.current = getVarValue(1, lodNdx);
            lod.power = getVarValue(2, lodNdx);
            
        }
        log.debug("LodTableDevice.addLod: devNum="+getDevNum()+", Ndx="+lodNdx+",State="+varState+",Features="+varFeatures+",varDesc="+varDesc+",varPct="+varPct);

        lod.setSubType (3);
  	    lod.setStrValue (Console.decode (varDesc,3));
  	    lod.setDisplayString(Console.decode (varDesc,3));
  	    lod.setDesc (lod.getStrValue());
  	    lod.state = varState;            
        lod.features = varFeatures;
        lod.setStrValue((varDesc));
  	    lod.setDisplayString   (varDesc);
        lod.pct	       = varPct;
        lod.rampaction = varRampAction;
        lod.rampdelay = varRampDelay;  
        lod.shedaction = varShedAction;  
        lod.sheddelay  =  varShedDelay; 
        lod.group = varGroup;
        lod.setEditable(allowEdits);
        
        // The record returned by the console replaces the local one, so add() and the flag checks
        // use the registered instance.
        lod = myconsole.addVar(lod);  // add to lod list
        add(lod);                        // And add this lod to this device
        if (lod.getControllable()) {
            hasControllable = true;
        }
        if (lod.hasPowerOrCurrent()) {
            hasPowerOrCurrent = true;
        }
        log.debug("LodTableDevice.addLod: size = "+this.size());

        // Listeners are notified only after every field is set and the record is in the list, so
        // they see a complete load.
        lod.fireVarChanged();
        return (lod);
    }
    // Add variable Listener to every variable on this device
    @Override
    public void addVariableListener (VariableListener listener) {
        log.debug("LodTableDevice.addVariableListener, devNum = "+getDevNum()+", listener = "+listener.getClass().getName());
        // loadVar may be absent when the main load had no percent row.
        if (loadVar != null) {
            loadVar.addVariableListener(listener);
        }
        for (int i = 0; i < this.size() ; i++) {
            LodRecord lod = (LodRecord)this.get(i);
            lod.addVariableListener(listener);
        }
    }

    // Remove specified variable listener from every variable on this device
    @Override
    public void removeVariableListener (VariableListener listener) {
    	// A null listener is ignored here and nothing is removed.
    	if (listener!=null) {	
        log.debug("LodTableDevice.removeVariableListener, devNum = "+getDevNum()+", listener = "+listener.getClass().getName());
        if (loadVar != null) {
            loadVar.removeVariableListener(listener);
        }
        for (int i = 0; i < this.size() ; i++) {
            LodRecord lod = (LodRecord)this.get(i);
            lod.removeVariableListener(listener);
        }
    	}
    }

    // Reset clears all currently allocated entries
    @Override
    public void reset() {
        // Only the records are dropped; loadVar and the boolean flags keep their values.
        this.clear();
    }

    // Provides a big string with newline separated text for each variable
    @Override
    public String toBigString() {
        String result = "LodTableDevice:";
        for (int i=0; i<this.size(); i++) {
            LodRecord lod = (LodRecord)this.get(i);
            result += "\n"+"var "+Integer.toString(i)+":";
            result += "\n"+lod.toString();
        }
        return result;
    }
    /**
     * Returns list positions, not rows. The main load's group is 0, so getLoadsForGroup(0) also
     * returns position 0.
     */
    public ArrayList<Integer> getLoadsForGroup(int groupIdx) {
        ArrayList<Integer> loadList = new ArrayList<Integer>();
        for (int i = 0; i < this.size(); i++) {
            LodRecord load = (LodRecord)get(i);
            if (load.getGroup() == groupIdx) {
            	loadList.add(new Integer(i));
            }
        }
        return loadList;
    }
    
    public int getLoadGroup(int loadIdx) {
    	LodRecord load = (LodRecord)get(loadIdx);
    	return load.getGroup();
    }
    
    public int getNumLoads() {
    	return this.size();
    }
    
    /**
     * Syncs outlet loads with lodGrp.loadList. A load in this group whose row is not listed moves
     * to group 0. A load in another group whose position is listed moves to lodGrp's index.
     * Example: group 2 with list [1,3] puts position 3 from group 0 into 2, and moves an unlisted
     * position 4 from group 2 to 0. Membership is tested with getRow() in one branch and position
     * i in the other, so list entries must be row numbers that equal positions.
     */
    public  void updateLoadsForGroup(LodGrpRecord lodGrp) {
        for (int i = 1; i < this.size(); i++) {
            LodRecord lod = (LodRecord)get(i);
            int newGrp = 0;
            boolean changeIt = true;
            if (lod.group == lodGrp.getIndex()) {
            	changeIt = true;
            	for (int j = 0; j < lodGrp.loadList.size(); j++) {
            		if (lodGrp.loadList.get(j).intValue() == lod.getRow()) {
            			changeIt = false;
            			break;
            		}
            	}
            }
            else {
            	changeIt = false;
            	for (int j = 0; j < lodGrp.loadList.size(); j++) {
            		if (i ==lodGrp.loadList.get(j).intValue()) {
            			newGrp = lodGrp.index;
            			changeIt = true;
            			break;
            		}
            	}
            }
           if (changeIt) {	
            // Each changed load is made editable, given its new group and committed on its own;
            // unchanged loads are not committed.
            lod.setEditable(true);
            lod.setGroup(newGrp);
            lod.commitEdits();
           }
        }
    }
    /**
     * Searches the device's variable groups at index devNum-1, so device numbers start at 1. Type
     * 1 asks for current and type 2 for power; any other type returns "". Example: type 2 with
     * lodNdx 3 looks for "Load Power 3". Names are compared ignoring case, and the first match
     * across groups in order wins.
     */
    private String getVarValue(int type, int lodNdx) {
        
        VarTableDevice devVarGrps = myconsole.getGlobalVarTable().elementAt(getDevNum()-1);
        int numGrps = devVarGrps.size();
        int index = -1;
        
        String varStr = null;
        String returnVal = "";
          
        switch (type) {
        
        case 1: 
            // current
        	varStr = "Load Current ".concat(String.valueOf(lodNdx));
            break;
            
        case 2:
            // power
        	varStr = "Load Power ".concat(String.valueOf(lodNdx));
            break;
            
        default:
            break;
        }
        
        if (varStr != null) {
            for (int j=0; j<numGrps; j++) { 
                VarTableGroup grpVars = ((VarTableGroup)devVarGrps.get(j));      
                int numVars = grpVars.size();
                boolean found = false;
                for (int i = 0; i < numVars; i++) {
                    DvcRecord dvc = (DvcRecord)grpVars.get(i);
                    if (dvc.getName().equalsIgnoreCase(varStr)) {
                        returnVal = dvc.getStringValue();
                        index = i;
                        found = true;
                        break;
                    }
                }
                if (found) {  
                    return returnVal;
                }
            }
        }        
        return returnVal;
    }
    
    // gets the index of the power variable for the given load
    private int getPowerIndex(int lodNdx) {
        
        // Searches this device's entries directly, not group by group, and returns the matching
        // position or -1 when no "Load Power n" entry exists.
        VarTableDevice devVars = myconsole.getGlobalVarTable().elementAt(getDevNum()-1);
        int numVars = devVars.size();
        int index = -1;
        
        String powerStr = "Load Power ".concat(String.valueOf(lodNdx));
        
        for (int i = 0; i < numVars; i++) {
            DvcRecord dvc = (DvcRecord)devVars.get(i);
            if (dvc.getName().equalsIgnoreCase(powerStr)) {
                index = i;
                break;
            }
        }
        return index;
    }

	/**
	 * Sends the action as an SNMP set on the load-control variable for each controllable outlet in
	 * the group. The loop starts at row 1, so the main load is never sent an action, and the list
	 * position is used as the SNMP row.
	 */
	public void doActionForGroup (int group, int action) {
		for (int row = 1; row < this.size() ; row++) {	 
			if (((LodRecord)this.get(row)).getControllable() && 
				group == ((LodRecord)this.get(row)).getGroup()) {			
				VarKey key = new VarKey (getDevNum(), OidDefinitions.tlDevLoadControl, getDevNum(), row);
				myconsole.getSnmp().requestSet(key, action, 6);
			}
		}
	}
    
    /**
     * Variable events are ignored by this device.
     */
    @Override
    public void processVariableEvent(VariableEvent e) {
    }
}
