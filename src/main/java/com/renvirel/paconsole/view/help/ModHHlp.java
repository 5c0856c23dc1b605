package com.renvirel.paconsole.view.help;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.paconsole.view.OutputModule;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Open the local help page when the module is selected.
 */
public class ModHHlp extends OutputModule {

  private static final Logger log = Debug.getLog(ModHHlp.class);

  public ModHHlp(Console caller, String className, ImageIcon icon) {
    super();
    log.debug("ModHHlp");
    setName(className);
  } //constructor

  /**
   * Called when the module is selected.
   */
  @Override
  public void select() {
    log.debug("ModHHlp.select");
    // Each time the module is selected the help page is opened again; nothing is shown inside the
    // module itself.
    Console.openLocalFile("doc/poweralert.htm");
  }

  @Override
  public boolean saveChanges(boolean showError) {
    return true;
  }
} //class
