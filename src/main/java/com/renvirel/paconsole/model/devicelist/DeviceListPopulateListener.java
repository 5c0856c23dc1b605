/*
 * Receives the read-only device rows whenever the list model notifies listeners.
 */
package com.renvirel.paconsole.model.devicelist;

import java.util.List;

public interface DeviceListPopulateListener {
	void acceptNewDeviceList(List<ListTableEntry> tableData);
}
