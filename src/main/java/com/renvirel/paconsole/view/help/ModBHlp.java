/*
 * Opens a local help document each time the module is selected, without putting anything in the
 * module panel. The constructor only keeps the console, so select() can ask it which document to
 * open, and sets the component name from className.
 */
package com.renvirel.paconsole.view.help;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.paconsole.view.OutputModule;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Display the User's Guide when the module is selected.
 */
public class ModBHlp extends OutputModule {

  private static final Logger log = Debug.getLog(ModBHlp.class);

  private final Console myconsole;

  public ModBHlp(Console caller, String className, ImageIcon icon) {
    super();
    myconsole = caller;
    log.debug("ModBHlp");
    setName(className);
  } //constructor

  /**
   * Called when the module is selected.
   */
  @Override
  public void select() {
    log.debug("ModBHlp.select");

    // isNMS picks the PDF guide; otherwise the HTML page is opened.
    if (myconsole.isNMS()) {
      Console.openLocalFile("doc/PowerAlert40UserGuide.pdf");
    } else {
      Console.openLocalFile("doc/poweralert_12.htm");
    }
  }

  @Override
  public boolean saveChanges(boolean showError) {
    return true;
  }
} //class
