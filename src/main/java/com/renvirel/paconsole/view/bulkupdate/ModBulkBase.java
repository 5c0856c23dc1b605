package com.renvirel.paconsole.view.bulkupdate;

import com.renvirel.bulkupdate.view.RenviRelUpdater;
import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.view.OutputModule;

import javax.swing.ImageIcon;

/**
 * Base class for the bulk update output modules.
 * Holds the shared RenviRelUpdater instance whose views the subclasses add to the panel.
 */
public class ModBulkBase
  extends OutputModule
{
  //-----------------------------------------------------------------------------------------------------------------------------
  // Variables/Constants ========================================================================================================
  //-----------------------------------------------------------------------------------------------------------------------------

  final RenviRelUpdater tlu;

  /**
   * The console
   */
  private final Console parentApp;

  //-----------------------------------------------------------------------------------------------------------------------------
  // Constructors ===============================================================================================================
  //-----------------------------------------------------------------------------------------------------------------------------

  ModBulkBase(String className, ImageIcon icon, Console app) {
    super(className, icon);
    parentApp = app;

    // Get the tlu instance
    tlu = RenviRelUpdater.get(app);

  }

  /**
   * There is nothing to save here, so this always reports success and never blocks leaving the
   * module.
   */
  @Override
  public boolean saveChanges(boolean showError) {
    return true;
  }
}
