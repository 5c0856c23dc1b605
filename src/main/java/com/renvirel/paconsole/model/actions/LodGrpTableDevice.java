/*
 * Builds and holds one device's load-group records from SNMP varbinds, registering each record
 * with the console and keeping it in this list in the order added. Listener registration is
 * forwarded to every stored record and to loadVar when it is set. reset empties the list, and
 * getGroupName maps a 1-based group index to the record at that position, with 0 meaning no group.
 */
package com.renvirel.paconsole.model.actions;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.controller.VariableEvent;
import com.renvirel.paconsole.controller.VariableListener;
import com.renvirel.paconsole.model.LodGrpRecord;
import com.renvirel.paconsole.model.VarKey;
import com.renvirel.paconsole.model.VarRecord;
import com.renvirel.paconsole.model.VarTableDevice;
import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.renvirel.paconsole.utilities.Debug;

import org.apache.log4j.Logger;

import uk.co.westhawk.snmp.stack.AsnInteger;
import uk.co.westhawk.snmp.stack.AsnOctets;
import uk.co.westhawk.snmp.stack.varbind;

/**
 * <code>LodGrpTableDevice</code> holds the loadgrp entries for a device.<br>
 * <br>
 *
 */
@SuppressWarnings("serial")
public class LodGrpTableDevice extends VarTableDevice

{
   private static final Logger        log  = Debug.getLog(LodGrpTableDevice.class);

   private VarRecord     loadVar;

   public LodGrpTableDevice(Console caller, int devNum)
   {
      super(caller, devNum);
   }

   public LodGrpRecord addLodGrp(varbind[] varbinds, int lodgrpNdx)
   {
      // Index 0 expects 3 varbinds and any higher index expects 4; a mismatch logs an error and
      // returns null without adding anything.
      if (lodgrpNdx == 0 && varbinds.length != 3 || lodgrpNdx > 0 && varbinds.length != 4 )
      {
         log.error("LodGrpTableDevice.addLodGrp: varbind for dev " + getDevNum() + ", lodgrp " + lodgrpNdx + " incomplete");
         return null;
      }
      // Varbind layout read here: [0] group index, [1] name, [2] description, [3] state.
      int varState = ((AsnInteger) varbinds[3].getValue()).getValue();
      String varDesc = ((AsnOctets) varbinds[2].getValue()).getValue();
      int varGroupIdx = ( (AsnInteger) varbinds[0].getValue() ).getValue();
      varState = ( (AsnInteger) varbinds[3].getValue() ).getValue();
      String varName = ( (AsnOctets) varbinds[1].getValue() ).getValue();
      // The key is built from the device number, the load-group name OID and lodgrpNdx, and its
      // string form also serves as the record's name.
      VarKey key = new VarKey(getDevNum(), OidDefinitions.tlDevLoadGroupName, getDevNum(), lodgrpNdx);
      // create new LodGrpRecord
      LodGrpRecord lodgrp = new LodGrpRecord(myconsole, key, key.toString());
      lodgrp.setEditable(true);
      // now set the current state
      log.debug("LodGrpTableDevice.addLodGrp: devNum=" + getDevNum() + ", Ndx=" + lodgrpNdx + ",State=" + varState
                   + ",varDesc=" + varDesc);
      // The decoded description is set first, but the next lines overwrite the value and display
      // string with the group name, so the name is what remains.
      lodgrp.setSubType(3);
      lodgrp.setStrValue(Console.decode(varDesc, 3));
      lodgrp.setDisplayString(Console.decode(varDesc, 3));
      lodgrp.state = varState;
      lodgrp.setStrValue(varName);
      lodgrp.setDisplayString(varName);
      lodgrp.index = varGroupIdx;
      lodgrp.desc = varDesc;
      lodgrp.name = varName;
      // The record returned by addVar, not the one built above, is the one stored in this list,
      // fired and returned.
      lodgrp = myconsole.addVar(lodgrp);
      add(lodgrp);
      log.debug("LodGrpTableDevice.addLodGrp: size = " + size());
      lodgrp.fireVarChanged();
      return lodgrp;
   }

   @Override
   public void addVariableListener(VariableListener listener)
   {
      log.debug("LodGrpTableDevice.addVariableListener, devNum = " + getDevNum() + ", listener = " + listener.getClass().getName());
      if (loadVar != null)
         loadVar.addVariableListener(listener);
      // Only records already in the list get the listener; records added later by addLodGrp do not
      // receive it.
      for (int i = 0; i < size(); i++)
      {
         LodGrpRecord lodgrp = (LodGrpRecord) get(i);
         lodgrp.addVariableListener(listener);
      }
   }

   @Override
   public void processVariableEvent(VariableEvent e)
   {
   }

   @Override
   public void removeVariableListener(VariableListener listener)
   {
      log.debug("LodGrpTableDevice.removeVariableListener, devNum = " + getDevNum() + ", listener = " + listener.getClass().getName());
      if (loadVar != null)
         loadVar.removeVariableListener(listener);
      for (int i = 0; i < size(); i++)
      {
         LodGrpRecord lodgrp = (LodGrpRecord) get(i);
         lodgrp.removeVariableListener(listener);
      }
   }

   @Override
   public void reset()
   {
      // Only this list is emptied; loadVar and the records already registered with the console are
      // left as they are.
      clear();
   }

   @Override
   public String toBigString()
   {
      String result = "LodGrpTableDevice:";
      for (int i = 0; i < size(); i++)
      {
         LodGrpRecord lodgrp = (LodGrpRecord) get(i);
         result += "\nvar " + i + ":";
         result += "\n" + lodgrp.toString();
      }
      return result;
   }
   
   /**
    * Example: grpIndex 2 returns the name of element 1; 0 returns an empty string, and an index
    * above size() makes get throw.
    */
   public String getGroupName(int grpIndex)
   {
      String groupName = "";
      if (grpIndex!=0)
         groupName = ((LodGrpRecord) get(grpIndex-1)).getName();
      return groupName;
   }

}
