/*
 * Abstract device list panel that subclasses refresh through activateView.
 */
package com.renvirel.paconsole.view.pams.deviceviews.listview;

import javax.swing.JPanel;

@SuppressWarnings("serial")
public abstract class DeviceListView extends JPanel {

	public abstract void activateView();
}
