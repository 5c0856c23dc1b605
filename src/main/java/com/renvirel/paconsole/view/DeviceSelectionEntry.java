package com.renvirel.paconsole.view;

/**
 * This class represents an individual entry in the DeviceSelection ComboBox.
 * The entry contains:
 *    name -- The user-defined name
 *    ID -- A unique ID string, may or may not be displayed
 *    num -- The index of the device
 *    status -- Its status
 *
 */
public class DeviceSelectionEntry {

   private final int commType;
   private final String ID;
   private final int num;
   private String label;
   private String name;
   private int status;

   public DeviceSelectionEntry (String name, int num, String ID, int status, int commType) {
      this.name = name;
      this.num = num;
      this.ID = ID;
      this.status = status;
      this.commType = commType;
      // The label starts as the bare name. Callers append any status suffix with setLabel.
      this.label = name;
   }

   public String getID() {
      return ID;
   }

   @Override
   public String toString() {
      return label;
   }

   public String getLabel() {
      return label;
   }

   public int getCommType() {
      return commType;
   }

   public String getName() {
      return name;
   }

   public int getStatus() {
      return status;
   }

   public int getNum() {
      return num;
   }

   public void setLabel(String label) {
      this.label = label;
   }


   public void setStatus(int status) {
      this.status = status;
   }

   public void setName (String name) {
      // The label is not updated here. Callers must call setLabel to change what is displayed.
      this.name = name;
   }
}
