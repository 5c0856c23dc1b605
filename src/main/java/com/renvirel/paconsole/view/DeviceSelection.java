/*
 * Keeps a combo box of the console's devices in step with the device table read over SNMP. A
 * console event from the StatusPanel leads either to a full rebuild (clear all, reset all devices)
 * or to a relabel of one entry (reset device), and a variable event for a tlDevName record renames
 * the matching entry. A rebuild clears the list, then adds one placeholder entry when the device
 * count is -1 or 0, or else queries each device from 1 to N with blocking requests and adds the
 * ones that are not remote. Rebuilds and relabels both synchronize on the list model, and the
 * ready flag is false while a rebuild runs and becomes true only when one completes. Entries are
 * matched by device number, not by position, because list indexes differ from device numbers once
 * remote devices are skipped.
 */
package com.renvirel.paconsole.view;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.controller.ConsoleEvent;
import com.renvirel.paconsole.controller.ConsoleEventSource;
import com.renvirel.paconsole.controller.ConsoleListener;
import com.renvirel.paconsole.controller.VariableEvent;
import com.renvirel.paconsole.controller.VariableListener;
import com.renvirel.paconsole.model.VarKey;
import com.renvirel.paconsole.model.VarRecord;
import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.util.FontTools;

import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

import uk.co.westhawk.snmp.stack.AsnInteger;
import uk.co.westhawk.snmp.stack.AsnOctets;
import uk.co.westhawk.snmp.stack.varbind;

/**
 * This class manages a populated ComboBox containing all the devices on the console.
 *
 */
public class DeviceSelection extends JPanel implements VariableListener, ActionListener, ConsoleListener, ConsoleEventSource {

   // ==========================================================================
   //  Private variables
   // ==========================================================================

   private final static Logger log = Debug.getLog(DeviceSelection.class);
   /**
    * Comm type given to the placeholder entries and returned for devices not in the list; it has
    * no bits set.
    */
   private final static int COMMTYPE_UNKNOWN = 0;
   /**
    * Bit tested in a device's port type: populateOne leaves out any device whose port type has
    * this bit set, e.g. 8 or 12.
    */
   private final static int COMMTYPE_REMOTE = 8;

   /**
    * Listeners registered through addConsoleListener, kept without duplicates and returned as this
    * same list object by getConsoleListeners.
    */
   private final List<ConsoleListener> consoleListeners = new ArrayList<>(1);

   /**
    * The combo box shown in this panel; its items are DeviceSelectionEntry objects, displayed
    * through each entry's toString, which returns its label.
    */
   private final ConsoleComboBox devList;
   /**
    * Model behind devList, and also the lock both populate methods hold, so a full rebuild and a
    * single relabel never interleave.
    */
   private final LocalCBBModel cbbModel;
   private final Console myconsole;
   /**
    * False from the start of a rebuild until it finishes; it stays false when a rebuild stops
    * early because the console's data is not ready.
    */
   private boolean ready;

   // VarKeys shared by all instances
   private static VarKey keyDEVNAME_NONE;
   /**
    * Static, yet assigned by each new instance's constructor; device -1 stands for an unknown
    * count and 0 for no devices, the same values rebuild switches on.
    */
   private static VarKey keyDEVNAME_UNKNOWN;

   // ==========================================================================
   //  Constructor
   // ==========================================================================

   public DeviceSelection (Console caller) {
      super();
      log.debug("DeviceSelection.DeviceSelection");
      myconsole = caller;
      ready = false;

      // Cache some VarKey values
      keyDEVNAME_UNKNOWN = new VarKey(-1, OidDefinitions.tlDevName, -1);
      keyDEVNAME_NONE = new VarKey(0, OidDefinitions.tlDevName, 0);

      // Placeholder device name records (type 4 = octet string)
      myconsole.addVar(new VarRecord(myconsole, keyDEVNAME_UNKNOWN, 4, "Unknown"), this);
      // The record under the NONE key carries the localized SP_NoDevs text; populateEmpty later
      // reads this record back through getVar.
      myconsole.addVar(new VarRecord(myconsole, keyDEVNAME_NONE, 4,
            Console.getLocalString("SP_NoDevs")), this);
      // Device 1 also gets a name record up front, keyed the same way populateOne keys device i.
      myconsole.addVar(new VarRecord(myconsole, new VarKey(1, OidDefinitions.tlDevName, 1), 4,
            "tlDevName.1"), this);

      // Transparent and borderless, with a one-cell grid so the combo box fills the whole panel.
      setOpaque(false);
      setBorder(null);
      setLayout(new GridLayout(1,1));
      devList = new ConsoleComboBox();
      devList.setEditable(false);
      devList.setFocusable(false);
      add(devList);
      cbbModel = new LocalCBBModel();
      // The custom model must be installed before any rebuild or relabel, since relabel calls its
      // replaceElement.
      devList.setModel(cbbModel);
      // Sends the combo box's own action events to actionPerformed, which keeps the tooltip set to
      // the selected device's name.
      addActionListener(this);
   }

   // ==========================================================================
   //  Private methods
   // ==========================================================================

   private void populate () {
      // Locks the list model, not this panel: AWT locks the panel while the start-up adds it to the
      // window, holding the tree lock that a rebuild needs (deadlock).
      synchronized (cbbModel) {
         rebuild();
      }
   }

   /**
    * Runs with the model lock held by populate(). The list is cleared first, so after the early
    * return the box is left empty.
    */
   private void rebuild () {
      log.debug("DeviceSelection.populate: numdevs = " + myconsole.getNumDevs());
      ready = false;
      devList.removeAllItems();

      // Data counts as not ready only while the system is not ready and the session is not off;
      // with the session off the list is built anyway.
      if (!myconsole.isSysReady() &&
            myconsole.getStatusPanel().getConnState() != StatusPanel.SESS_OFF) {
         log.debug("DeviceSelection.populate: Prerequisite data not ready");
         return;
      }

      // A count of -1 and a count of 0 each get one placeholder entry; any other value goes to
      // populateN, e.g. a count of -3 runs its loop zero times, leaving an empty list with ready
      // set true.
      switch (myconsole.getNumDevs()) {
         case -1:
            populateUnknown();
            break;
         case 0:
            populateEmpty();
            break;
         default:
            populateN();
            break;
      }

      log.debug("DeviceSelection.populate: ready, numdevs = " + myconsole.getNumDevs());
      ready = true;
   }

   private void populateN () {
      // Device numbers run from 1 to the count inclusive; getNumDevs is read again on each pass,
      // so a count that changes mid-loop changes where the loop stops.
      for (int i = 1; i <= myconsole.getNumDevs(); i++) {
         try {
            populateOne(i);
         } catch (Exception e) {
            // A failure skips only device i; the devices after it are still added in order.
            log.debug("Unexpected error", e);
         }
      }
   }

   private void populateOne (int i) {
      VarRecord record = new VarRecord(myconsole, new VarKey(i, OidDefinitions.tlDevName, i),
              4, "tlDevName." + i);
      record = myconsole.addVar(record, this);
      // Each requestBlockingGetVarbinds blocks until that device answers, so listing N devices
      // costs five round trips per device. A cast or null failure here skips this device, and
      // populateN goes on with the next one.
      varbind response = myconsole.getSnmp().requestBlockingGetVarbinds(record.getKey(), true);
      String name = ((AsnOctets)response.getValue()).getValue();
      record.setValue(name);

      response = myconsole.getSnmp().requestBlockingGetVarbinds(new VarKey(i, OidDefinitions.tlDevModel, i), true);
      String model = ((AsnOctets)response.getValue()).getValue();
      response = myconsole.getSnmp().requestBlockingGetVarbinds(new VarKey(i, OidDefinitions.tlDevID, i), true);
      String ID = ((AsnOctets)response.getValue()).getValue();
      response = myconsole.getSnmp().requestBlockingGetVarbinds(new VarKey(i, OidDefinitions.tlDevRowStatus, i), true);
      int state = ((AsnInteger)response.getValue()).getValue();
      response = myconsole.getSnmp().requestBlockingGetVarbinds(new VarKey(i, OidDefinitions.tlDevCommPortType, i), true);
      int commType = ((AsnInteger)response.getValue()).getValue();

      // Remote devices are not listed
      if ((commType & COMMTYPE_REMOTE) == 0) {
         // The long ID joins name, model and ID with underscores, e.g. name Amp, model X2 and ID
         // 07 give Amp_X2_07.
         String longID = name + '_' + model + '_' + ID;
         DeviceSelectionEntry entry = new DeviceSelectionEntry(name, i, longID, state, commType);

         // Active devices keep the plain name as their label, because the entry's constructor sets
         // label to name; the other two states append a localized suffix.
         if (state == DeviceRowStatus.STATUS_NOTREADY) {
            entry.setLabel(name + ' ' + Console.getLocalString("SP_NotReady"));
         } else if (state == DeviceRowStatus.STATUS_NOTINSERVICE) {
            entry.setLabel(name + ' ' + Console.getLocalString("SP_NotInService"));
         }

         log.debug("DeviceSelection.populate: device " + i + " name = " + entry.getName() + ", label = " + entry.getLabel());
         devList.addItem(entry);
      }
   }

   private void populateEmpty () {
      // Relies on the NONE record added in the constructor; its name becomes both the shown name
      // and the ID of an entry numbered 0.
      VarRecord record = myconsole.getVar(keyDEVNAME_NONE);
      DeviceSelectionEntry entry = new DeviceSelectionEntry(record.getName(), 0,
            record.getName(), DeviceRowStatus.STATUS_ACTIVE, COMMTYPE_UNKNOWN);
      log.debug("DeviceSelection.populate: device NONE, name = " + entry.getName());
      devList.addItem(entry);
   }

   private void populateUnknown () {
      // Relies on the UNKNOWN record added in the constructor; the entry is numbered -1 and always
      // reported as active.
      VarRecord record = myconsole.getVar(keyDEVNAME_UNKNOWN);
      DeviceSelectionEntry entry = new DeviceSelectionEntry(record.getName(),
            -1,
            record.getName(), DeviceRowStatus.STATUS_ACTIVE, COMMTYPE_UNKNOWN);
      log.debug("DeviceSelection.populate: device UNKNOWN, name = " + entry.getName());
      devList.addItem(entry);
   }

   private void populate (int devNum, int status) {
      synchronized (cbbModel) {
         relabel(devNum, status);
      }
   }

   /**
    * Does nothing when no entry has this device number, e.g. a remote device that was never
    * listed.
    */
   private void relabel (int devNum, int status) {
      DeviceSelectionEntry entry = getDevice(devNum);

      if (entry != null) {
         switch (status) {
            case DeviceRowStatus.STATUS_ACTIVE:
               entry.setLabel(entry.getName());
               break;
            case DeviceRowStatus.STATUS_NOTINSERVICE:
               entry.setLabel(entry.getName() + ' ' + Console.getLocalString("SP_NotInService"));
               break;
            case DeviceRowStatus.STATUS_NOTREADY:
               entry.setLabel(entry.getName() + ' ' + Console.getLocalString("SP_NotReady"));
               break;
            // An unknown status keeps the old label, but the entry is still swapped and the
            // unknown status is still stored on it.
            default:
               log.error("DeviceSelection.populate: Invalid status: " + status);
         }
         // Swaps the entry at the same position, found by its device number, so the list shows the
         // new label.
         cbbModel.replaceElement(entry, indexOfDevice(devNum));
         // The status is stored after the swap, so getDeviceStatus reports the new value only once
         // the list holds the relabeled entry.
         entry.setStatus(status);
      }
   }

   // ==========================================================================
   //  Public methods
   // ==========================================================================

   public final void addActionListener (ActionListener l) {
      devList.addActionListener(l);
   }

   /**
    * Matches by device number, since indexes shift when remote devices are skipped; with no match
    * it returns false and the selection is left as it was.
    */
   public boolean selectDevice (int devNum) {
      int numItems = devList.getItemCount();
      for (int i=0; i<numItems; i++) {
         DeviceSelectionEntry entry = (DeviceSelectionEntry) devList.getItemAt(i);
         if (entry.getNum() == devNum) {
            devList.setSelectedIndex(i);
            return true;
         }
      }
      return false;
   }

   public JComboBox getJComboBox () {
      return devList;
   }

   /**
    * Returns the entry's name, not its label, so status suffixes such as the not-ready text are
    * left off; an empty string when nothing is selected.
    */
   public String getDeviceName () {
      DeviceSelectionEntry entry = (DeviceSelectionEntry) devList.getSelectedItem();

      if (entry != null) {
         return entry.getName();
      } else {
         return "";
      }
   }

   /**
    * Returns null when no entry has that device number.
    */
   public DeviceSelectionEntry getDevice (int devNum) {
      int ndx = indexOfDevice(devNum);
      return (ndx < 0) ? null : (DeviceSelectionEntry) devList.getItemAt(ndx);
   }

   /**
    * Linear scan of the list that skips null items; -1 means no entry has that device number.
    */
   private int indexOfDevice (int devNum) {
      for (int i = 0; i < devList.getItemCount(); i++) {
         DeviceSelectionEntry entry = (DeviceSelectionEntry) devList.getItemAt(i);
         if (entry != null && entry.getNum() == devNum) {
            return i;
         }
      }
      return -1;
   }

   /**
    * The placeholder numbers -1 and 0 and devices missing from the list all report
    * COMMTYPE_UNKNOWN.
    */
   private int getDeviceCommType (int devNum) {
      int commType;
      if (devNum == -1) {
         commType = COMMTYPE_UNKNOWN;
      } else if (devNum == 0) {
         commType = COMMTYPE_UNKNOWN;
      } else {
         DeviceSelectionEntry entry = getDevice(devNum);
         if (null != entry) {
            commType = entry.getCommType();
         } else {
            commType = COMMTYPE_UNKNOWN;
         }
      }
      return commType;
   }

   /**
    * True only when the stored port type equals COMMTYPE_REMOTE exactly, not merely when that bit
    * is set.
    */
   public boolean isRemote (int devNum) {
      return (getDeviceCommType(devNum) == COMMTYPE_REMOTE);
   }

   /**
    * Placeholders count as active; a number with no entry logs an error and is reported as not
    * ready instead of failing.
    */
   public int getDeviceStatus (int devNum) {
      int status;
      if (devNum == -1) {
         status = DeviceRowStatus.STATUS_ACTIVE;
      } else if (devNum == 0) {
         status = DeviceRowStatus.STATUS_ACTIVE;
      } else {
         DeviceSelectionEntry entry = getDevice(devNum);
         if (entry != null) {
            status = entry.getStatus();
         } else {
            log.error("Unexpected null device entry, devNum = " + devNum);
            status = DeviceRowStatus.STATUS_NOTREADY;
         }
      }
      return status;
   }

   // ==========================================================================
   //  VariableListener interface
   // ==========================================================================

   @Override
   public void processVariableEvent(VariableEvent e) {
      // The event source must be the VarRecord that changed; any other source throws
      // ClassCastException here.
      VarRecord record = (VarRecord) e.getSource();

      log.debug("DeviceSelection.processVariableEvent: " + e.toString() + record.toString());
      // 2002: request timed out
      if(e.getID() == 2002) {
         log.debug("DeviceSelection.processVariableEvent: timed out.");
         // On a timeout the value for the same key is requested again and nothing else is done
         // with this event.
         myconsole.getSnmp().requestGet(record.getKey());
         return;
      } else {
         // Only device-name records are handled; events for other variables pass through without
         // effect.
         if (record.getKey().getOid().startsWith(OidDefinitions.tlDevName)) {
            // The entry is looked up by the device number in the key.
            DeviceSelectionEntry entry = getDevice(record.getKey().getDev());
            if (entry == null) {
               log.warn("tlDevName not in devList: " + record.toString());
            } else {
               log.debug("DeviceSelection.processVariableEvent: assigning new name: " + record.getStringValue());
               entry.setName(record.getStringValue());
               // Relabeling with the entry's current status rebuilds the label from the new name,
               // e.g. a not-ready device renamed Amp shows Amp followed by the not-ready suffix.
               populate(record.getKey().getDev(), entry.getStatus());
               repaint();
            }
         }
      }
   }

   // ==========================================================================
   //  ActionListener interface
   // ==========================================================================

   @Override
   public void actionPerformed(ActionEvent e) {
      Object src = e.getSource();
      log.debug("DeviceSelection.actionPerformed: ID = " + e.getID() + ", event = " + e.toString() +
         ", source = " + src.getClass().getName());

      // Only events from the combo box count; the tooltip then follows the selected device's name,
      // or is removed when nothing is selected.
      if (src == devList) {
         DeviceSelectionEntry entry = (DeviceSelectionEntry) devList.getSelectedItem();

         if (entry != null) {
            devList.setToolTipText(entry.getName());
         } else {
            devList.setToolTipText(null);
         }
      } else {
         log.debug("DeviceSelection.actionPerformed (ignored)");
      }
   }

   // ==========================================================================
   //  ConsoleListener interface
   // ==========================================================================

   @SuppressWarnings("unchecked")
   @Override
   public void processConsoleEvent(ConsoleEvent e) {
      Object src = e.getSource();

      log.debug("DeviceSelection.processConsoleEvent: src=" + src.getClass().getName() + ", event=" + e.toString());
      // Only events from the StatusPanel change the list; clear-all and reset-all both rebuild it
      // completely.
      if (src instanceof StatusPanel) {
         switch (e.getCEID()) {
            case CLEAR_ALL:
               // FALL THROUGH
            case RESET_ALLDEVICES:
               populate();
               repaint();
               break;
            case RESET_DEVICE:
               // The reset-device data is a list holding the device number first and its new row
               // status second, e.g. [3, 2] marks device 3 as not in service.
               List<Integer> data = (List<Integer>) e.getData();
               int dev = data.get(0);
               int status = data.get(1);
               populate(dev, status);
               repaint();
               break;
            default:
               break;
         }
      }
   }

   // ==========================================================================
   //  ConsoleEventSource interface
   // ==========================================================================

   @Override
   public void addConsoleListener(ConsoleListener listener) {
      // Null listeners are dropped, and duplicates are logged but not added again; only the add
      // itself runs under the list's lock.
      if (listener != null) {
         if (consoleListeners.contains(listener)) {
            log.debug("DeviceSelection.addConsoleListener: " + consoleListeners.toString() +
               " object " + listener.getClass().getName() + " already listening to "+ getClass().getName());
         } else {
            log.debug("DeviceSelection.addConsoleListener: " + consoleListeners.toString() +
               " object " + listener.getClass().getName() + " added to "+ getClass().getName());
            synchronized (consoleListeners) {
               consoleListeners.add(listener);
            }
         }
      }
   }

   @Override
   public List<ConsoleListener> getConsoleListeners() {
      return consoleListeners;
   }

   public boolean isReady() {
      return ready;
   }

   /**
    * Lets callers change the flag; the next rebuild sets it to false and then to true again when
    * it completes.
    */
   public void setReady(boolean ready) {
      this.ready = ready;
   }

   // ==========================================================================
   //  Private classes
   // ==========================================================================

   private class ConsoleComboBox extends JComboBox {

      @Override
      public Point getToolTipLocation(MouseEvent e) {
         Object src = e.getSource();

         // Places the tooltip at the box's top-left corner when the mouse event comes from the box
         // itself.
         if (src instanceof ConsoleComboBox) {
            return new Point(0, 0);
         } else {
            return super.getToolTipLocation(e);
         }
      }

      @Override
      public void paint (Graphics g) {
         FontTools.antiAlias(g);
         super.paint(g);
      }
   }

   /**
    * Adds replaceElement, which swaps one item in place while keeping the selected index.
    */
   class LocalCBBModel extends DefaultComboBoxModel {

      public void replaceElement (DeviceSelectionEntry entry, int ndx) {
         log.debug("DeviceSelection.replaceElement: " + ndx + ", new value = " + entry.getLabel());
         // The status panel's ignore-select value is -1 during the swap and 0 after it, bracketing
         // the selection events that removing and reinserting the item can fire.
         myconsole.getStatusPanel().setIgnoreSelect(-1);
         // The saved index is restored after the swap, e.g. with item 2 selected and item 2
         // replaced, removing it moves the selection and setSelectedIndex(2) puts it back on the
         // new entry.
         int savIndex = devList.getSelectedIndex();
         removeElementAt(ndx);
         insertElementAt(entry, ndx);
         devList.setSelectedIndex(savIndex);
         myconsole.getStatusPanel().setIgnoreSelect(0);
      }
   }
}
