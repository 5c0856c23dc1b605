/*
 * Holds the agent's contact list as a Vector of CntRecord, one per row, each also registered in
 * the console's VarMap. populate reloads every row over blocking SNMP requests after removing the
 * old records from the VarMap. It posts a NEW_CNT_TABLE event for all rows when done or when it
 * stops early. The table registers with the console and its VarMap, so a CLEAR_ALL, RESET_SYSTEM
 * or NEW_CNT_TABLE console event triggers that reload. A variable event posts NEW_CNT_TABLE for
 * just the changed row.
 */
package com.renvirel.paconsole.model;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.controller.ConsoleEvent;
import com.renvirel.paconsole.controller.ConsoleEventID;
import com.renvirel.paconsole.controller.ConsoleEventQueue;
import com.renvirel.paconsole.controller.ConsoleEventSource;
import com.renvirel.paconsole.controller.ConsoleListener;
import com.renvirel.paconsole.controller.VariableEvent;
import com.renvirel.paconsole.controller.VariableListener;
import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.renvirel.paconsole.model.settings.CntRecord;
import com.renvirel.paconsole.utilities.Debug;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

import uk.co.westhawk.snmp.stack.AsnInteger;
import uk.co.westhawk.snmp.stack.AsnOctets;
import uk.co.westhawk.snmp.stack.varbind;

public class GlobalCntTable extends Vector<CntRecord> implements VariableListener, ConsoleListener, ConsoleEventSource
{
  private static final Logger log = Debug.getLog(GlobalCntTable.class);

  /**
   * Static, so populate calls on every instance run one at a time, not just calls on one table.
   */
  private static final Object synchObject = new Object();

  /**
   * Slot numbers for each row's key and varbind arrays. A reply of any length other than
   * NUM_VARBINDS is treated as incomplete.
   */
  private static final int VAR_NAME    =  0;
  private static final int VAR_PRIPHONE=  1;
  private static final int VAR_SECPHONE=  2;
  private static final int VAR_PAGER   =  3;
  private static final int VAR_EMAIL   =  4;
  private static final int VAR_IMTYPE  =  5;
  private static final int VAR_IM      =  6;
  private static final int VAR_NOTIFY  =  7;
  private static final int VAR_NOTBEF  =  8;
  private static final int VAR_NOTAFT  =  9;
  private static final int NUM_VARBINDS= 10;

  private final List<ConsoleListener> consoleListeners = new ArrayList<ConsoleListener>(1);
  private final EventQueue consoleEventQueue = new ConsoleEventQueue();

  private final Console myconsole;

  /**
   * Set false at the start of a reload and left false if the reload stops at the engine or
   * contact-count check. Set true after the row loop, even when that loop broke off early. A
   * reload skipped because the system is not ready leaves it unchanged.
   */
  public boolean ready;

  public GlobalCntTable(Console caller)
  {
    ready = false;
    myconsole = caller;
    myconsole.getVarMap().addConsoleListener(this);
    myconsole.addConsoleListener(this);
    // If the system is not ready yet, this returns at once and the table stays empty and not ready
    // until a later console event reloads it.
    populate();
  }

  private void populate()
  {
    synchronized(GlobalCntTable.synchObject)
    {
      log.debug("GlobalCntTable.populate");
      if(!myconsole.isSysReady())
      {
        log.debug("GlobalCntTable.populate: Prerequisite data not ready");
        return;
      }
      ready = false;
      // The agent renumbers its rows after a delete: the old records leave the VarMap too, or a
      // new row n would take over the values of the deleted row n.
      for(CntRecord cnt : this)
        myconsole.delVar(cnt.getKey(), this);
      clear();
      // Checked again after the old rows are dropped, so listeners still get a NEW_CNT_TABLE event
      // for the now empty table.
      if(!myconsole.isSysReady())
      {
        log.debug("GlobalCntTable.populate: No engine connection.");
        consoleEventQueue.postEvent(new ConsoleEvent(this,ConsoleEventID.NEW_CNT_TABLE,ConsoleEvent.ALL_ROWS));
        return;
      }
      varbind vbNumContacts = myconsole.getSnmp().requestBlockingGetVarbinds(
        new VarKey( 0, OidDefinitions.tlNumContacts, 0 ),true);
      if(vbNumContacts==null)
      {
        log.debug("GlobalCntTable.populate: NumCnts unknown");
        consoleEventQueue.postEvent(new ConsoleEvent(this,ConsoleEventID.NEW_CNT_TABLE,ConsoleEvent.ALL_ROWS));
        return;
      }
      // The contact count bounds the loop below. A count of 0 fetches nothing and leaves an empty,
      // ready table; a count of 3 makes one get and two get-next requests.
      int numContacts = (int)(((AsnInteger)vbNumContacts.getValue()).getValue());
      VarKey[] keys = new VarKey[NUM_VARBINDS];
      int cntNdx = 1;
      keys[VAR_NAME]     = new VarKey( 0, OidDefinitions.tlContName,     cntNdx );
      keys[VAR_PRIPHONE] = new VarKey( 0, OidDefinitions.tlContPriPhone, cntNdx );
      keys[VAR_SECPHONE] = new VarKey( 0, OidDefinitions.tlContSecPhone, cntNdx );
      keys[VAR_PAGER]    = new VarKey( 0, OidDefinitions.tlContPager,    cntNdx );
      keys[VAR_EMAIL]    = new VarKey( 0, OidDefinitions.tlContEMail,    cntNdx );
      keys[VAR_IMTYPE]   = new VarKey( 0, OidDefinitions.tlContIMType,   cntNdx );
      keys[VAR_IM]       = new VarKey( 0, OidDefinitions.tlContIM,       cntNdx );
      keys[VAR_NOTIFY]   = new VarKey( 0, OidDefinitions.tlContNotify,   cntNdx );
      keys[VAR_NOTBEF]   = new VarKey( 0, OidDefinitions.tlContNotBef,   cntNdx );
      keys[VAR_NOTAFT]   = new VarKey( 0, OidDefinitions.tlContNotAft,   cntNdx );

      varbind varbinds[] = null;
      for(; cntNdx <= numContacts; cntNdx++)
      {
        log.debug("GlobalCntTable.populating contact "+keys[VAR_NAME].toString());
        // Row 1 is read with a plain get of the row-1 keys. Each later row is a get-next from the
        // previous reply's varbinds, so rows arrive in the agent's order and each reply feeds the
        // next request.
        if(cntNdx == 1) varbinds = myconsole.getSnmp().requestBlockingGetVarbinds(
          keys,true);
        else            varbinds = myconsole.getSnmp().requestBlockingGetnextVarbinds(
          varbinds, keys, true);
        // A missing or short reply ends the load, but rows already added stay. The table may
        // therefore hold fewer than numContacts records.
        if((varbinds == null)||(varbinds.length != NUM_VARBINDS))
        {
          log.info("ERR: GlobalCntTable.populate: Incomplete data for cnt "+cntNdx);
          break;
        }
        log.debug("GlobalCntTable.populate: populating cnt "+varbinds[VAR_NAME].getOid());
        addCnt( varbinds, cntNdx );
      }
      ready = true;
      consoleEventQueue.postEvent(new ConsoleEvent(this,ConsoleEventID.NEW_CNT_TABLE,ConsoleEvent.ALL_ROWS));
    }
  }

  public CntRecord addCnt(String name)
  {
    // The new contact takes the next index, the row the agent creates: it renumbers its rows
    // 1..n at each delete. Until the reload after a delete, a surviving contact may still hold
    // that key, so that record leaves the VarMap and the new contact gets its own.
    int cntNdx = size()+1;
    log.debug("GlobalCntTable.addCnt: "+cntNdx+':'+name);

    // Keyed on the name OID; with three contacts loaded, for example, the new record takes row 4.
    VarKey key = new VarKey( 0, OidDefinitions.tlContName, cntNdx );
    myconsole.delVar(key, this);
    CntRecord cnt = new CntRecord(myconsole, key, name);
    // Group index -1 and an empty display mask are set the same way for loaded contacts in the
    // private addCnt.
    cnt.setGroupNdx(-1);
    cnt.setDispMask(0x0000);
    cnt.setStrValue(name);
    cnt.setDisplayString(name);

    // Init settings to some reasonable values
    cnt.setPriPhone("000-000-0000");
    cnt.setSecPhone("000-000-0000");
    cnt.setPager   ("000-000-0000");
    cnt.setEMail   ("name@domain.com");
    cnt.setIMType  (0);
    cnt.setImID    (" ");
    cnt.setNotify  (1);
    cnt.setNotBef  (360);//6:00am
    cnt.setNotAft  (1080);//6:00pm

    // The table keeps the record that addVar returns, which need not be the one built here; the
    // private addCnt does the same.
    cnt = myconsole.addVar(cnt, this);
    add(cnt);

    return cnt;
  }

  public void delCnt(int cntNdx)
  {
    log.debug("GlobalCntTable.delCnt: "+cntNdx);
    // cntNdx is 1-based like the agent's rows, so delCnt(1) removes element 0. An index outside
    // 1..size() throws from Vector.get before anything is removed. Records after it keep their old
    // keys until the next reload.
    VarKey key = get(cntNdx-1).getKey();
    myconsole.delVar(key, this);
    remove(cntNdx-1);
  }

  private void addCnt(varbind[] varbinds, final int cntNdx)
  {
    // Repeats the caller's length check so the slot reads below stay in bounds.
    if(varbinds.length != NUM_VARBINDS)
    {
      log.debug("GlobalCntTable.addCnt: varbind for contact "+cntNdx+" incomplete");
      return;
    }
    // Each slot is cast by position: strings as AsnOctets, and numbers as AsnInteger narrowed to
    // int. A value of another type throws ClassCastException, which ends the reload with ready
    // false and no event posted.
    String cntName     = ((AsnOctets)varbinds[VAR_NAME].getValue()).getValue();
    String cntPriPhone = ((AsnOctets)varbinds[VAR_PRIPHONE].getValue()).getValue();
    String cntSecPhone = ((AsnOctets)varbinds[VAR_SECPHONE].getValue()).getValue();
    String cntPager    = ((AsnOctets)varbinds[VAR_PAGER].getValue()).getValue();
    String cntEMail    = ((AsnOctets)varbinds[VAR_EMAIL].getValue()).getValue();
    int cntIMType      = (int)((AsnInteger)varbinds[VAR_IMTYPE].getValue()).getValue();
    String cntIMID     = ((AsnOctets)varbinds[VAR_IM].getValue()).getValue();
    int cntNotify      = (int)((AsnInteger)varbinds[VAR_NOTIFY].getValue()).getValue();
    int cntNotBef      = (int)((AsnInteger)varbinds[VAR_NOTBEF].getValue()).getValue();
    int cntNotAft      = (int)((AsnInteger)varbinds[VAR_NOTAFT].getValue()).getValue();

    log.debug("GlobalCntTable.addCnt: "+cntNdx+':'+cntName);

    VarKey key = new VarKey( 0, OidDefinitions.tlContName, cntNdx );
    CntRecord cnt = new CntRecord(myconsole, key, cntName);
    cnt.setGroupNdx(-1);
    cnt.setDispMask(0x0000);
    cnt.setStrValue(cntName);
    cnt.setDisplayString(cntName);

    cnt.setPriPhone(cntPriPhone);
    cnt.setSecPhone(cntSecPhone);
    cnt.setPager   (cntPager);
    cnt.setEMail   (cntEMail);
    cnt.setIMType  (cntIMType);
    cnt.setImID    (cntIMID);
    cnt.setNotify  (cntNotify);
    cnt.setNotBef  (cntNotBef);
    cnt.setNotAft  (cntNotAft);

    cnt = myconsole.addVar(cnt,this);
    add(cnt);
  }

  public void processVariableEvent(VariableEvent e)
  {
    VarRecord cnt = (VarRecord)e.getSource();
    log.debug("GlobalCntTable.processVariableEvent: "+cnt.toString());
    // Posts the row of the changed record's key rather than ALL_ROWS, so listeners can refresh a
    // single contact.
    consoleEventQueue.postEvent(new ConsoleEvent(this,ConsoleEventID.NEW_CNT_TABLE,cnt.getKey().getRow()));
  }

  public void processConsoleEvent(ConsoleEvent e)
  {
    final Object src = e.getSource();
    log.debug("GlobalCntTable.processConsoleEvent: src="+
      src.getClass().getName()+", event="+e.toString());
    // Every other console event is ignored.
    switch(e.getCEID())
    {
      case CLEAR_ALL:
      case RESET_SYSTEM:
      case NEW_CNT_TABLE:
        populate();
        break;
    }
  }

  public void addConsoleListener(final ConsoleListener listener)
  {
    if(listener != null)
    {
      // Null listeners and ones already in the list are ignored.
      if(!consoleListeners.contains(listener))
      {
        log.debug("GlobalCntTable.addConsoleListener: "+consoleListeners.toString()+" object "+
          listener.getClass().getName()+" added to "+this.getClass().getName());
        synchronized(consoleListeners)
        {
          consoleListeners.add(listener);
        }
      }
      else
      {
        log.debug("GlobalCntTable.addConsoleListener: "+consoleListeners.toString()+" object "+
          listener.getClass().getName()+" already listening to "+this.getClass().getName());
      }
    }
  }

  public List<ConsoleListener> getConsoleListeners()
  {
    // Returns the list itself, not a copy, so a caller's changes reach this table's listener set.
    return consoleListeners;
  }
}
