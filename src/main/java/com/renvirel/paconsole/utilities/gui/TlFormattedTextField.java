/*
 * A JFormattedTextField whose paint first passes its Graphics to FontTools.antiAlias before Swing
 * draws it.
 */
package com.renvirel.paconsole.utilities.gui;

import com.renvirel.util.FontTools;

import java.awt.Graphics;

import javax.swing.JFormattedTextField;

public class TlFormattedTextField extends JFormattedTextField {
  /**
   * The String goes to the value constructor, so it becomes the field's initial value.
   */
  public TlFormattedTextField( String txt ) {
    super( txt );
  } // TlFormattedTextField()

  public TlFormattedTextField() {
    super();
  } // TlFormattedTextField()

  @Override
  public void paint( Graphics g ) {
    FontTools.antiAlias( g );
    super.paint( g );
  } // paint()

} // class TlFormattedTextField
