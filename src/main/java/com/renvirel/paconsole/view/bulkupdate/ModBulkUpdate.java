/*
 * Puts the card update view of the shared updater, which the base constructor obtains, at the
 * center of the module panel.
 */
package com.renvirel.paconsole.view.bulkupdate;

import com.renvirel.paconsole.console.Console;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;

public class ModBulkUpdate
  extends ModBulkBase
{
  public ModBulkUpdate(Console app, String className, ImageIcon icon) {
    super(className, icon, app);
    panel.add(tlu.getCardUpdateView(), BorderLayout.CENTER);
  }
  
}
