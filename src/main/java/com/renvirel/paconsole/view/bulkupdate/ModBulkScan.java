/*
 * Puts the scan view of the shared updater, which the base constructor obtains, at the center of
 * the module panel.
 */
package com.renvirel.paconsole.view.bulkupdate;

import com.renvirel.paconsole.console.Console;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;

public class ModBulkScan
  extends ModBulkBase
{

  public ModBulkScan(Console app, String className, ImageIcon icon) {
    super(className, icon, app);
    panel.add(tlu.getScanView(), BorderLayout.CENTER);
  }
  
}
