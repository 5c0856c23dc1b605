package com.renvirel.paconsole.view;

/**
 * Definitions for the values of the TL_DEV_ROW_STATUS variable.
 *
 */
public interface DeviceRowStatus {
   /**
    * Values as read from the device's row status; populateOne and populate(int, int) pick the
    * label suffix from these three.
    */
   public final static int STATUS_ACTIVE = 1;
   public final static int STATUS_NOTINSERVICE = 2;
   public final static int STATUS_NOTREADY = 3;
}
