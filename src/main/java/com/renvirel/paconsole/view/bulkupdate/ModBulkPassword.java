/*
 * Puts the password view of the shared updater, which the base constructor obtains, at the center
 * of the module panel.
 */
package com.renvirel.paconsole.view.bulkupdate;

import com.renvirel.paconsole.console.Console;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;

public class ModBulkPassword
  extends ModBulkBase
{
  public ModBulkPassword(Console app, String className, ImageIcon icon) {
    super(className, icon, app);
    panel.add(tlu.getPasswordView(), BorderLayout.CENTER);
  }
  
}
