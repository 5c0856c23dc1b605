package com.renvirel.paconsole.model.actions;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.controller.ConsoleEvent;
import com.renvirel.paconsole.controller.ConsoleEventID;
import com.renvirel.paconsole.controller.ConsoleEventQueue;
import com.renvirel.paconsole.controller.ConsoleEventSource;
import com.renvirel.paconsole.controller.ConsoleListener;
import com.renvirel.paconsole.model.LodRecord;
import com.renvirel.paconsole.model.VarKey;
import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.paconsole.view.DeviceSelectionEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

import uk.co.westhawk.snmp.stack.AsnInteger;
import uk.co.westhawk.snmp.stack.varbind;

/**
 * The <code>GlobalLodTable</code> class holds the load object entries for all
 * devices.<br>
 * <br>
 * 
 * 
 * This information is accessed as
 * <code>GlobalLodTable[deviceIndex-1][instance]</code> where
 * <code>deviceIndex</code> is the device number, and <code>instance</code> is the
 * Load index (1..N, where N is the number of loads reported by the device). <br>
 * 
 */
@SuppressWarnings("serial")
public class GlobalLodTable extends Vector<LodTableDevice> implements ConsoleListener, ConsoleEventSource
{
   /**
    * Indices for the main-load varbind array; LOD_PCTROW through LOD_LOADGRPSUPPORTED share values
    * with the regular-load indices below, so the two sets apply to different arrays.
    */
   private static final Logger    log           = Debug.getLog(GlobalLodTable.class);

   /** <pre>
   * Indices into the LOD varbind arrays:
   * LOD_STATE             applies to OID_tlDevLoadState
   * LOD_SHEDACTION        applies to OID_tlDevLoadShedAction
   * LOD_SHEDDELAY         applies to OID_tlDevLoadShedDelay
   * </pre>
   */
   public static final int        LOD_STATE     = 0;
   public static final int        LOD_FEATURES  = 1;
   public static final int        LOD_PCTROW    = 2;
   public static final int        LOD_RAMPSHEDSUPPORTED   = 3;
   public static final int        LOD_LOADGRPSUPPORTED    = 4;
   
   /**
    * Indices for the regular-load varbind array, read with the load index as an extra key part;
    * LOD_STATE and LOD_FEATURES serve both arrays.
    */
   public static final int        LOD_DESC      = 2;
   public static final int        LOD_RAMPACTION = 3;
   public static final int        LOD_RAMPDELAY = 4;
   public static final int        LOD_SHEDACTION = 5;
   public static final int        LOD_SHEDDELAY = 6;
   public static final int        LOD_GROUP     = 7;
   
   /**
    * Array sizes; populate rejects any reply whose length differs, so they must match the highest
    * index in each set plus one.
    */
   public static final int        NUM_VARBINDS  = 8;
   public static final int        NUM_MAINVARBINDS  = 5;

   /**
    * Replaced each time a GlobalLodTable is built, since it is static and set in the constructor.
    */
   public static VarKey           keyNullMainLoad;
   
   public boolean                 ready;
   
   /**
    * Static lock, so every instance and all three populate overloads share a single critical
    * section.
    */
   private static final Object   synchObject    = new Object();

   private Console                myconsole;

   public GlobalLodTable(Console caller)
   {
      super();
      ready = false;
      myconsole = caller;
      // Device and instance 0 key a placeholder main-load record registered with the console.
      keyNullMainLoad = new VarKey(0, OidDefinitions.tlDevMainLoadState, 0);
      myconsole.addVar(new LodRecord(myconsole, keyNullMainLoad,"NullMainLoad"));
   }

   public void populate()
   {
      synchronized (synchObject)
      {
         log.debug("GlobalLodTable.populate");

         // The table is cleared and marked not ready before checks, so a failed prerequisite still
         // leaves it empty and sends NEW_LOD_TABLE for listeners to redraw.
         ready = false;
         clear();
         if (!myconsole.isSysReady() || !myconsole.getStatusPanel().getSelDevice().isReady() || !myconsole.getGlobalVarTable().isReady())
         {
            log.debug("GlobalLodTable.populate: Prerequisite data not ready");
            consoleEventQueue.postEvent(new ConsoleEvent(this, ConsoleEventID.NEW_LOD_TABLE, ConsoleEvent.ALL_ROWS));
            return;
         }
         int numDevices = myconsole.getNumDevs();
         if (numDevices == -1)
         {
            log.debug("GlobalLodTable.populate: NumDevs unknown");
            consoleEventQueue.postEvent(new ConsoleEvent(this, ConsoleEventID.NEW_LOD_TABLE, ConsoleEvent.ALL_ROWS));
            return;
         }
         // Devices are numbered from 1; element devNum-1 holds device devNum, and a skipped port
         // gets an empty entry to keep that slot.
         for (int devNum = 1; devNum <= numDevices; devNum++)
         {
            // check device comm port type - skip the device if bit 0x8 is set
            VarKey vkey = new VarKey(devNum, OidDefinitions.tlDevCommPortType, devNum);
            varbind vb = myconsole.getSnmp().requestBlockingGetVarbinds(vkey, true);
            // A missing reply is treated like a skipped port; a present reply must hold an integer.
            int commType = (vb == null) ? 8 : ((AsnInteger) vb.getValue()).getValue();
            if ((commType & 8) == 0)
            {
               // A failed device stops the loop, yet the table is still marked ready with the
               // devices read so far.
               if (!populate(devNum))
                  break;
            }
            else
               add(new LodTableDevice(myconsole, devNum));
         }
         ready = true;
         consoleEventQueue.postEvent(new ConsoleEvent(this, ConsoleEventID.NEW_LOD_TABLE, ConsoleEvent.ALL_ROWS));
      }
   }

   /**
    * Reads the main load and then loads 1..numLods for one device. Returns false only on an
    * incomplete or missing SNMP reply; an offline device returns true with an empty entry.
    */
   private boolean populate(int devNum)
   {
      synchronized (synchObject)
      {
         log.debug("GlobalLodTable.populate: device " + devNum);

         VarKey[] vk = new VarKey[NUM_VARBINDS];
         VarKey[] mainvk = new VarKey[NUM_MAINVARBINDS];

         // populate LodTableDevice for device 'devNum', add it to list of devices
         LodTableDevice currentDev = new LodTableDevice(myconsole, devNum);
         // Added before the online check, so an offline device still takes its slot.
         if (size() < devNum)
            add(currentDev);
         else
            set(devNum - 1, currentDev);
         
         // populate main lod first
         mainvk[0] = new VarKey(devNum, OidDefinitions.tlDevMainLoadState, devNum);
         mainvk[1] = new VarKey(devNum, OidDefinitions.tlDevMainLoadType, devNum);
         mainvk[2] = new VarKey(devNum, OidDefinitions.tlDevMainLoadPctRow, devNum);
         mainvk[3] = new VarKey(devNum, OidDefinitions.tlDevRampShedSupported, devNum);
         mainvk[4] = new VarKey(devNum, OidDefinitions.tlDevLoadGroupSupported, devNum);

         // don't continue if device is not online
         if (myconsole.getStatusPanel().getSelDevice().getDeviceStatus(devNum) != 1)
            return true;

         // read in all varbinds
         varbind[] varbinds = myconsole.getSnmp().requestBlockingGetVarbinds(mainvk, true);

         if (varbinds == null || varbinds.length != NUM_MAINVARBINDS)
         {
            log.debug("ERR: GlobalLodTable.populate: Incomplete data for device " + devNum + ", main load");
            return false;
         }

         log.debug("GlobalLodTable.populate: populating Main LodRecord " + varbinds[0].getOid());
         // Index 0 (LOD_STATE) keys the main load; regular loads use 1..numLods.
         currentDev.addLod(varbinds, LOD_STATE);

         // find out how many loads there are for this device
         varbind vbNumLods = myconsole.getSnmp().requestBlockingGetVarbinds(new VarKey(devNum, OidDefinitions.tlDevNumLoads, devNum), true);
         if (vbNumLods == null)
         {
            log.debug("GlobalLodTable.populate: Error getting numLods");
            return false;
         }
         int numLods = ((AsnInteger) vbNumLods.getValue()).getValue();

         // currentDev was already placed at devNum-1 above, so size() is normally at least devNum
         // and this branch swaps in the same object at that slot.
         if (size() < devNum)
         {
            add(currentDev);
         } 
         else
         {
            insertElementAt(currentDev, devNum - 1);
            removeElementAt(devNum);
         }

         // initialize regular lod attributes
         int lodNdx = 1;
         vk[LOD_STATE]   = new VarKey(devNum, OidDefinitions.tlDevLoadState, devNum, lodNdx);
         vk[LOD_FEATURES] = new VarKey(devNum, OidDefinitions.tlDevLoadType, devNum, lodNdx);
         vk[LOD_DESC]        = new VarKey(devNum, OidDefinitions.tlDevLoadDesc, devNum, lodNdx);
         vk[LOD_RAMPACTION]  = new VarKey(devNum, OidDefinitions.tlDevLoadRampAction, devNum, lodNdx);
         vk[LOD_RAMPDELAY]   = new VarKey(devNum, OidDefinitions.tlDevLoadRampDelay, devNum, lodNdx);
         vk[LOD_SHEDACTION]  = new VarKey(devNum, OidDefinitions.tlDevLoadShedAction, devNum, lodNdx);
         vk[LOD_SHEDDELAY]   = new VarKey(devNum, OidDefinitions.tlDevLoadShedDelay, devNum, lodNdx);
         vk[LOD_GROUP]       = new VarKey(devNum, OidDefinitions.tlDevLoadGroup, devNum, lodNdx);

         // populate LodRecords for the regular lods on this device
         while (lodNdx <= numLods && myconsole.getStatusPanel().getSelDevice().getDeviceStatus(devNum)==1)
         {
            // The first load is read directly; later ones use get-next from the previous reply, so
            // loads are assumed to be returned in index order.
            if (lodNdx==1)
               varbinds = myconsole.getSnmp().requestBlockingGetVarbinds(vk, true);
            else
               varbinds = myconsole.getSnmp().requestBlockingGetnextVarbinds(varbinds, vk, true);
            if (varbinds == null || varbinds.length != NUM_VARBINDS)
            {
               log.debug("ERR: GlobalLodTable.populate: Incomplete data for device " + devNum + ", lod " + lodNdx);
               return false;
            }
            log.debug("GlobalLodTable.populate: populating LodRecord " + varbinds[0].getOid());
            currentDev.addLod(varbinds, lodNdx);
            lodNdx++;
         }
         
         log.debug("GlobalLodTable.populate(devNum): " + currentDev.toBigString());
      }
      return true;
   }

   /**
    * Status 1 reloads the device; 2 or 3 clears its entry, if the table holds one. A notice with
    * data [devNum, -1] is posted for any known device, even for other statuses.
    */
   private void populate(int devNum, int status)
   {
      synchronized (synchObject)
      {
         DeviceSelectionEntry dse = myconsole.getStatusPanel().getSelDevice().getDevice(devNum);
         if (null != dse)
         {
            switch (status)
            {
            case 1:
               populate(devNum);
               break;
            case 2:
            case 3:
               if (devNum <= size())
                  elementAt(devNum - 1).reset();
               break;
            default:
               break;
            }
            Vector<Integer> data = new Vector<Integer>(2);
            data.add(devNum);
            data.add(-1);
            consoleEventQueue.postEvent(new ConsoleEvent(this, ConsoleEventID.NEW_LOD_TABLE, data));
         } 
         else
            log.debug("ERR: GlobalLodTable.populate: Undefined device " + devNum);
      }
   }

   @Override
   public String toString()
   {
      return this.getClass().getName();
   }

   public String toBigString()
   {
      StringBuilder result = new StringBuilder(1024);
      result.append(this.getClass().getName());
      for (int i = 0; i < size(); i++)
      {
         LodTableDevice dev = elementAt(i);
         result.append("\ndev ");
         result.append(i + 1);
         result.append(':');
         result.append('\n');
         result.append(dev.toBigString());
      }
      return result.toString();
   }

   @Override
   public boolean equals(Object obj)
   {
      // Identity equality, so Vector's content-based equals cannot make two tables look the same.
      return this == obj;
   }

   @Override
   public void processConsoleEvent(ConsoleEvent e)
   {
      Object src = e.getSource();
      log.debug("GlobalLodTable.processConsoleEvent: src=" + src.getClass().getName() + ", event=" + e.toString());

      switch (e.getCEID())
      {
      case CLEAR_ALL:
      case RESET_ALLDEVICES:
      case NEW_DEVLIST:
      // populate() gives up while the variable table is being read: again once it has been read
      case NEW_VAR_TABLE:
         populate();
         break;
      case RESET_DEVICE:
         // RESET_DEVICE data must be an ArrayList of [device number, status]; anything else throws
         // ClassCastException.
         ArrayList<Integer> data = (ArrayList<Integer>) e.getData();
         int dev = (int) data.get(0);
         int status = (int) data.get(1);
         populate(dev, status);
         break;
      default:
         break;
      }
   }

   // implement ConsoleEventSource
   private ConsoleEventQueue             consoleEventQueue    = new ConsoleEventQueue();
   private final Vector<ConsoleListener> consoleListeners     = new Vector<ConsoleListener>();

   @Override
   public void addConsoleListener(ConsoleListener listener)
   {
      if (listener == null)
         return;
      // Duplicates are ignored; the contains check sits outside the lock, so two concurrent adds
      // of the same listener can both pass it.
      if (!consoleListeners.contains(listener))
      {
         log.debug("GlobalLodTable.addConsoleListener: " + consoleListeners.toString() + " object " + listener.getClass().getName() + " added to " + this.getClass().getName());
         synchronized (consoleListeners)
         {
            consoleListeners.add(listener);
         }
      } else
      {
         log.debug("GlobalLodTable.addConsoleListener: " + consoleListeners.toString() + " object " + listener.getClass().getName() + " already listening to " + this.getClass().getName());
      }
   }

   @Override
   public List<ConsoleListener> getConsoleListeners()
   {
      // Returns the live list, not a copy.
      return consoleListeners;
   }
}
