/*
 * Models one device variable (group 4) with a state code, display precision, a range and four
 * alarm thresholds, and checks its string value against its subType. While the record is editable,
 * the threshold getters and setters work on a shadow copy instead of the live fields. commitEdits
 * copies each changed shadow value to its live field and asks the console's SNMP layer to set it
 * on the agent; discardEdits copies the live values back. Call setEditable(true) before editing,
 * and commitEdits or discardEdits before setEditable(false), because leaving edit mode drops the
 * shadow copy.
 */
package com.renvirel.paconsole.model;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.renvirel.paconsole.utilities.Debug;

import java.text.ParseException;

import org.apache.log4j.Logger;

public class DvcRecord extends VarRecord
{
  private static final Logger log = Debug.getLog(DvcRecord.class);

  /**
   * State codes 0 to 6; a new record starts at STATE_UNKN through DEF_STATE.
   */
  public static final int STATE_UNKN = 0;
  public static final int STATE_NORM = 1;
  public static final int STATE_WARN = 2;
  public static final int STATE_CRIT = 3;
  public static final int STATE_INFO = 4;
  public static final int STATE_OFFL = 5;
  public static final int STATE_NONE = 6;

  public static final int DEF_STATE = 0;
  public static final int DEF_PREC = 0;
  public static final float DEF_MIN = 0;
  public static final float DEF_MAX = 1000000.f;
  public static final float DEF_CRITLOW = 0;
  public static final float DEF_LOWNORM = 0;
  public static final float DEF_NORMHIGH = 1000000.f;
  public static final float DEF_HIGHCRIT = 1000000.f;

  /**
   * Live values, as last loaded or committed. While editing, a direct write to a threshold field
   * here is overwritten by the shadow value at commit.
   */
  public int state = DEF_STATE;
  public int prec = DEF_PREC;
  public float min = DEF_MIN;
  public float max = DEF_MAX;
  public float critLow = DEF_CRITLOW;
  public float lowNorm = DEF_LOWNORM;
  public float normHigh = DEF_NORMHIGH;
  public float highCrit = DEF_HIGHCRIT;

  /**
   * Shadow thresholds. This is null until setEditable(true) and set back to null by
   * setEditable(false).
   */
  private Edits edits;

  class Edits
  {
    float critLow;
    float lowNorm;
    float normHigh;
    float highCrit;
  }

  public DvcRecord(Console caller, VarKey key, String varName)
  {
    // group 4: device variables
    super(caller, key, 4, varName);
  }

  /**
   * Validate that the value of this variable makes sense as a value of the subType.
   * @return true if the value is valid, false otherwise.
   */
  public boolean validate()
  {
    // Stays true for non-editable records, for subType 3 and for unrecognized subTypes. Only a
    // failed parse below sets it to false.
    boolean isValid = true;
    if(!isEditable)
    {
      log.debug("DvcRecord.validate (not editable) "+toString());
      isValid = true;
    }
    else
    {
      log.debug("DvcRecord.validate "+toString()+", subType = "+getSubType());
      // Each case ends in break, so none falls through. For example, subType 1 with "42" is valid
      // and with "4.2" is not, while subType 2 accepts both.
      switch(getSubType())
      {
      case 1: // string holding an integer
        log.debug("DvcRecord.validate: checking SUBTYPE_STR_INT: "+toString());
        try{
          Integer.parseInt(getStringValue());
          isValid = true;
          log.debug("DvcRecord.validate: "+toString()+" is valid");
          break;
        }
        catch(NumberFormatException nfe){
          isValid = false;
          log.debug("DvcRecord.validate: "+toString()+" is NOT valid");
          break;
        }
      case 2: // string holding a float
        log.debug("DvcRecord.validate: checking SUBTYPE_STR_FLOAT: "+toString());
        try{
          Float.parseFloat(getStringValue());
          isValid = true;
          log.debug("DvcRecord.validate: "+toString()+" is valid");
          break;
        }
        catch(NumberFormatException nfe){
          isValid = false;
          log.debug("DvcRecord.validate: "+toString()+" is NOT valid");
          break;
        }
      case 4: // string holding a date
        log.debug("DvcRecord.validate: checking SUBTYPE_STR_DATE: "+toString());
        // The check runs before parsing, so this literal text is accepted whatever
        // Console.parseDate would make of it.
        if("None".equals(getStringValue())) {
          // SPECIAL EXCEPTION FOR "None" DATE!!!!!
          isValid = true;
          break;
        }
        try{
          Console.parseDate(getStringValue());
          isValid = true;
          log.debug("DvcRecord.validate: "+toString()+" is valid");
          break;
        }
        catch(ParseException pe){
          isValid = false;
          log.debug("DvcRecord.validate: "+toString()+" is NOT valid");
          break;
        }
      case 3:
        isValid = true;
        break;
      default:
        log.info("ERR: DvcRecord.validate: Unrecognized subType = "+getSubType());
      }
    }
    return isValid;
  }

  @Override
  public void setEditable(boolean editable)
  {
    // Calling this with true while already editing refills the shadow from the live values,
    // dropping threshold edits made so far. Calling it with false loses them too, so commit or
    // discard first.
    super.setEditable(editable);
    if(editable)
    {
      if(edits == null)
        edits = new Edits();
      edits.critLow  = critLow;
      edits.lowNorm  = lowNorm;
      edits.normHigh = normHigh;
      edits.highCrit = highCrit;
    }
    else
      edits = null;
  }

  /**
   * Each getter and setter chooses shadow or live by isEditable alone. For example, while editing,
   * setCritLow(5) followed by getCritLow() returns 5, but critLow keeps its old value until
   * commitEdits.
   */
  public float getCritLow()
  {
    return (isEditable)?edits.critLow :critLow;
  }
  public float getLowNorm()
  {
    return (isEditable)?edits.lowNorm :lowNorm;
  }
  public float getNormHigh()
  {
    return (isEditable)?edits.normHigh:normHigh;
  }
  public float getHighCrit()
  {
    return (isEditable)?edits.highCrit:highCrit;
  }

  public void setCritLow(float value)
  {
    if(isEditable) edits.critLow = value;
    else critLow = value;
  }
  public void setLowNorm(float value)
  {
    if(isEditable) edits.lowNorm = value;
    else lowNorm = value;
  }
  public void setNormHigh(float value)
  {
    if(isEditable) edits.normHigh = value;
    else normHigh = value;
  }
  public void setHighCrit(float value)
  {
    if(isEditable) edits.highCrit = value;
    else highCrit = value;
  }

  @Override
  public boolean commitEdits()
  {
    log.debug("DvcRecord.commitEdits: "+toString());
    if(!isEditable) return false;

    // The superclass commits its own edits first, and its result seeds changed. True comes back if
    // either it or any threshold changed.
    boolean changed = super.commitEdits();

    int rowNdx = getRow();
    
    log.debug("DvcRecord.commitEdits: critLow["+rowNdx+"]: "+critLow+"/"+edits.critLow);
    // Uses exact float comparison, so an unchanged threshold sends no SNMP set. After each copy,
    // live and shadow match, so a second commit sends no threshold again.
    if(critLow != edits.critLow)
    {
      critLow = edits.critLow;
      // The threshold is sent as text from String.valueOf, so 12.5f becomes "12.5". It is keyed by
      // device, threshold OID and this record's row, and carries the record's own subType.
      myconsole.getSnmp().requestSet(
        new VarKey( getDev(), OidDefinitions.tlDevVarThresholdCriticalLow, getDev(), rowNdx ),
        String.valueOf(critLow), getSubType());
      changed = true;
    }
    log.debug("DvcRecord.commitEdits: lowNorm["+rowNdx+"]: "+lowNorm+"/"+edits.lowNorm);
    if(lowNorm != edits.lowNorm)
    {
      lowNorm = edits.lowNorm;
      myconsole.getSnmp().requestSet(
        new VarKey( getDev(), OidDefinitions.tlDevVarThresholdLowNormal, getDev(), rowNdx ),
        String.valueOf(lowNorm), getSubType());
      changed = true;
    }
    log.debug("DvcRecord.commitEdits: normHigh["+rowNdx+"]: "+normHigh+"/"+edits.normHigh);
    if(normHigh != edits.normHigh)
    {
      normHigh = edits.normHigh;
      myconsole.getSnmp().requestSet(
        new VarKey( getDev(), OidDefinitions.tlDevVarThresholdNormalHigh, getDev(), rowNdx ),
        String.valueOf(normHigh), getSubType());
      changed = true;
    }
    log.debug("DvcRecord.commitEdits: highCrit["+rowNdx+"]: "+highCrit+"/"+edits.highCrit);
    if(highCrit != edits.highCrit)
    {
      highCrit = edits.highCrit;
      myconsole.getSnmp().requestSet(
        new VarKey( getDev(), OidDefinitions.tlDevVarThresholdHighCritical, getDev(), rowNdx ),
        String.valueOf(highCrit), getSubType());
      changed = true;
    }

    return changed;
  }

  @Override
  public void discardEdits()
  {
    if(!isEditable) return;
    super.discardEdits();
    // Getters return the committed values again while edit mode stays on.
    edits.critLow  = critLow;
    edits.lowNorm  = lowNorm;
    edits.normHigh = normHigh;
    edits.highCrit = highCrit;
  }

}
