/*
 * Builds an about text from localized labels, a fixed console version string, and the engine and
 * driver versions read from the calling console. It then shows that text in a scrolling text area
 * that fills a panel with a lowered bevel border. MessageFormat fills placeholders {0} to {9} in
 * array order. Labels and values therefore share lines in pairs, and the version string sits
 * between the two engine messages.
 */
package com.renvirel.paconsole.view.help;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.paconsole.view.OutputModule;

import java.awt.BorderLayout;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.log4j.Logger;

/**
 * The "About Console" output module
 */
public class ModAbot
  extends OutputModule
{
  //-----------------------------------------------------------------------------------------------------------------------------
  // Variables/Constants ========================================================================================================
  //-----------------------------------------------------------------------------------------------------------------------------

  /**
   * Log4j instance
   */
  private static final Logger log = Debug.getLog(ModAbot.class);

  //-----------------------------------------------------------------------------------------------------------------------------
  // Constructors ===============================================================================================================
  //-----------------------------------------------------------------------------------------------------------------------------

  /**
   * ModAbot class constructor
   * @param caller Application object reference
   */
  public ModAbot(Console caller, String className, ImageIcon icon) {
    super(className, icon);

    // The text is built and the components are created before the layout is set, which the later
    // debug message marks.
    log.debug("ModAbot: Creating components");
    /* build about box */
    String strAbout = MessageFormat.format(
            "\n{0} {1}\n{2} {3}\n{4} {5}\n\n{6} {7} {8}\n\n{9}",
            new Object[] {
              Console.getLocalString("Abot_Console"), "12.04.0048",
              Console.getLocalString("Abot_Engine_Version"),
              caller.getEngineVersion(),
              Console.getLocalString("Abot_Driver_Version"),
              caller.getDriverVersion(),
              Console.getLocalString("ENGINE_MESSAGE1"),
              "12.04.0048",
              Console.getLocalString("ENGINE_MESSAGE2"),
              Console.getLocalString("Abot_Copyright_SNMP") });

    // The area asks for 15 rows by 80 columns, and the scroll pane lets text beyond that size
    // scroll rather than be cut off.
    JTextArea taAbout = new JTextArea(strAbout, 15, 80);

    JScrollPane spAbout = new JScrollPane(taAbout);

    log.debug("ModAbot: Laying out components");
    // The border layout leaves 10-pixel gaps, and the single component added at CENTER takes all
    // remaining space.
    panel.setLayout(new BorderLayout(10, 10));

    panel.setBorder(BorderFactory.createLoweredBevelBorder());

    panel.add(spAbout, BorderLayout.CENTER);
  } //constructor

  /**
   * Nothing here holds pending edits, so it reports success whatever showError is.
   */
  @Override
  public boolean saveChanges(boolean showError) {
    return true;
  }
}
