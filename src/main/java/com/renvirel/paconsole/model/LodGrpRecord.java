/*
 * Holds one load group of a device (name, description, control action, state and the list of its
 * load numbers) and supports two-phase editing. setEditable(true) copies the committed fields into
 * an Edits object. setName, setDesc, setState and setControl then write to that copy, and validate
 * checks it. commitEdits sends an SNMP set for each of name, description, control and state that
 * differs, addressed by the device id from the key and the row index. discardEdits resets the copy
 * to the committed values.
 */
package com.renvirel.paconsole.model;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.renvirel.paconsole.utilities.Debug;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * This class holds information about a load group.
 *
 */
public class LodGrpRecord extends VarRecord
{
    private static final Logger log = Debug.getLog(LodGrpRecord.class);

    /**
     * States run from 0 to 3, and validate accepts exactly this range for a pending state.
     */
    private static final int STATE_UNKN  = 0; // Unknown State
    public static final int STATE_OFF   = 1;
    public static final int STATE_ON    = 2;
    public static final int STATE_MIXED = 3; // Mixed state

    
    /**
     * Control actions written to the group; validate accepts only these three, so the default of
     * -1 never passes.
     */
    public static final int CNTL_TURNOFF = 1;
    public static final int CNTL_TURNON  = 2;
    public static final int CNTL_CYCLE   = 3;

    public static final int DEF_STATE    = STATE_UNKN;
    public static final String DEF_DESC  = "Unknown";
    public static final String DEF_NAME  = "Unknown";
    public static final int DEF_GRPIDX   = -1;
    public static final int DEF_CONTROL  = -1;

   
    
    public int state = STATE_UNKN;
    public int index;
    public int control = DEF_CONTROL;
    public String name = DEF_NAME;
    public String desc = DEF_DESC;
    public int rowStatus;

    private Edits edits;
    /**
     * Null until setLoadList is called; getLoads treats null as an empty list.
     */
    public ArrayList<Integer> loadList = null;
    class Edits
    {
        String  desc;
        int     control;
        String  name;
        int     state;
        ArrayList<Integer> loadList;
    }

    public LodGrpRecord(Console caller, VarKey key, String varName)
    {
        super(caller, key, 4, varName);
    }

    /**
     * Copies state, name, description and control from another record when they differ from the
     * defaults; index, rowStatus and loadList are not copied.
     */
    public void updateFrom(LodGrpRecord lodgrp)
    {
        if (lodgrp.state != DEF_STATE)
            state = lodgrp.state;
        if (lodgrp.name != DEF_NAME)
            name = lodgrp.name;
        if (lodgrp.desc != DEF_DESC)
            desc = lodgrp.desc;
        if(lodgrp.control != DEF_CONTROL)
            control = lodgrp.control;
        // If lodgrp is editable, make this one editable.
        setEditable(lodgrp.isEditable);
    }

    /**
     * Checks only pending values and returns true when not editing. For example, a record whose
     * control is still -1 fails, as does one with an empty name or a state outside 0 to 3.
     */
    public boolean validate ()
    {
        boolean isValid = true;

        if (!isEditable)
        {
            log.debug("LodGrpRecord.validate (not editable) " + this.toString());
            return (true);  //  not a change, nothing to validate
        }
        log.debug("LodGrpRecord.validate " + this.toString() + ", subType = " + getSubType()); 

        if ((edits.control != CNTL_TURNOFF) && (edits.control != CNTL_TURNON) && (edits.control != CNTL_CYCLE))
            isValid = false;
        if (edits.name.length () <= 0)
            isValid = false;    // name is empty
        if ((edits.state < STATE_UNKN) || (edits.state > STATE_MIXED))
            isValid = false;    // state is out of valid range
        return (isValid); 
    }


    public boolean isEditable()
    {
        return isEditable;
    }

    @Override
    public void setEditable(boolean editable)
    {
        super.setEditable(editable);
        if (editable)
        {
            // Turn on edit, populate our local copy
            if (edits == null)
                edits = new Edits();
            edits.name = name;
            edits.desc = desc;
            edits.control  = control;
            edits.state    = state;
            // The pending list is the same object as loadList, not a copy, so changes to its
            // contents show through both.
            edits.loadList = loadList;
        }
        else
        {
            // Turn off edit
            edits = null;
        }
    }

    /**
     * Returns the committed state even in edit mode, unlike getControl; getName and getDesc also
     * read committed fields only.
     */
    public int getState()
    {
        return state;
    }

    @Override
    public String getName()
    {
        return name;
    }

    public String getDesc()
    {
        return desc;
    }

    /**
     * Joins the loads in list order with a comma and a space, so [3, 7, 9] gives "3, 7, 9"; a null
     * or empty list gives an empty string.
     */
    public String getLoads() {
        String loadString = "";
        if (loadList != null)
        {
             for (int i = 0; i < loadList.size(); i++)
             {
                 if (i > 0)
                     loadString = loadString.concat(", ");
                 loadString = loadString.concat(loadList.get(i).toString());
             }
        }
        return loadString;
    }

    public ArrayList<Integer> getLoadList()
    {
        return loadList;
    }

    /**
     * Replaces the committed list directly in any mode, and commitEdits sends no set for loads.
     */
    public void setLoadList(ArrayList<Integer> loads)
    {
        loadList = loads;
    }

    public int getIndex()
    {
        return index;
    }

    public int getControl()
    {
        return isEditable ? edits.control : control;
    }

    public void setDesc(String desc)
    {
        if (isEditable)
        {
            edits.desc = desc;
        }
        else
        {
            this.desc = desc;
        }
    }

    @Override
    public void setName(String name)
    {
        if (isEditable)
        {
            edits.name = name;
        }
        else
        {
            this.name = name;
        }
    }

    public void setState(int state)
    {
        if (isEditable)
        {
            edits.state = state;
        }
        else
        {
            this.state = state;
        }
    }
    
    public void setControl(int action)
    {
        if (isEditable)
        {
            edits.control = action;
        }
        else 
        { 
            control = action;
        }
    }

    @Override
    public boolean commitEdits()
    {
        log.debug("LodGrpRecord.commitEdits: " + this.toString());
        // Returns false without calling the base class when not editing.
        if (!isEditable) {
            log.debug("LodGrpRecord.commitEdits: Exiting because !editable");
            return false;
        }

        // The base result seeds changed, so the method returns true if the base part or any field
        // below changed.
        boolean changed = super.commitEdits();
        int rowNdx = getRow();
        
        log.debug("LodGrpRecord.commitEdits: name[" + rowNdx + "]: " + name + "/" + edits.name);
        if (!name.equals(edits.name))
        {
            name = edits.name;
            // Each committed field is updated before its set is requested. The key carries the
            // device id on both sides of the column OID, with the row index last.
            myconsole.getSnmp().requestSet 
              (new VarKey  (getKey().getDev(), OidDefinitions.tlDevLoadGroupName,  
                            getKey().getDev(), rowNdx), name, getSubType());
            changed = true;
        }

        log.debug("LodGrpRecord.commitEdits: desc[" + rowNdx + "]: " + desc + "/" + edits.desc);
        if (!desc.equals(edits.desc))
        {
            desc = edits.desc;
            myconsole.getSnmp().requestSet
               (new VarKey (getKey().getDev(), OidDefinitions.tlDevLoadGroupDesc,  
                            getKey().getDev(), rowNdx), desc, getSubType());
            changed = true;
        }

        log.debug("LodGrpRecord.commitEdits: control[" + rowNdx + "]: " + control + "/" + edits.control);
        if (control !=  edits.control)
        {
            control = edits.control ;
            myconsole.getSnmp().requestSet
                 (new VarKey (getKey().getDev(),OidDefinitions.tlDevLoadGroupControl,  
                              getKey().getDev(), rowNdx), control, getSubType());
            changed = true;
        }

        log.debug("LodGrpRecord.commitEdits: state[" + rowNdx + "]: " + state + "/" + edits.state);      
        if (state !=  edits.state)
        {
           state = edits.state ;
            myconsole.getSnmp().requestSet
                  (new VarKey (getKey().getDev(),OidDefinitions.tlDevLoadGroupState,  
                               getKey().getDev(), rowNdx), state, getSubType());
            changed = true;
        }

        return (changed);
    }

    @Override
    public void discardEdits()
    {
        if (!isEditable) return;
        super.discardEdits();

        // Resets the four fields that commitEdits sends while staying in edit mode; edits.loadList
        // is left as it was.
        edits.name = name;
        edits.control = control;
        edits.desc = desc;
        edits.state = state;
    }
}
