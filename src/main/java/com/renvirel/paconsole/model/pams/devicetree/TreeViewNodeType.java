/*
 * Lists the kinds of device tree node and classifies each one as a folder, a device, or neither.
 */
package com.renvirel.paconsole.model.pams.devicetree;

import com.renvirel.paconsole.utilities.Debug;

import org.apache.log4j.Logger;

public enum TreeViewNodeType {
	ROOT, DEVICES_FOLDER, LOCAL_DEVICE_FOLDER, USER_CREATED_FOLDER,    // folders
	DEVICE_PC, DEVICE_SNMPCARD, DEVICE_UNKNOWN, UNKNOWN;

    public boolean isFolder() {
        return folder();
    }

    public boolean isDevice() {
        // UNKNOWN is neither folder nor device, while DEVICE_UNKNOWN still counts as a device.
        return !folder() && this != UNKNOWN;
    }

    private boolean folder() {
        switch(this){
            case DEVICES_FOLDER:
            case LOCAL_DEVICE_FOLDER:
            case ROOT:
            case USER_CREATED_FOLDER:
                return true;
            case DEVICE_PC:
            case DEVICE_SNMPCARD:
            case DEVICE_UNKNOWN:
            case UNKNOWN:
                return false;
            // Reached only by a constant missing from this switch; it is logged and treated as not
            // a folder, so isDevice returns true for it.
            default:
                Logger log = Debug.getLog(TreeViewNodeType.class);
                log.error("Unsupported tree node type: " + this);
                return false;
        }
    }
}
