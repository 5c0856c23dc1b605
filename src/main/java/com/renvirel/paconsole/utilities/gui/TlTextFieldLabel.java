/*
 * A JLabel with the three usual constructors, whose paint first passes its Graphics to
 * FontTools.antiAlias.
 */
package com.renvirel.paconsole.utilities.gui;

import com.renvirel.util.FontTools;

import java.awt.Graphics;

import javax.swing.JLabel;

public class TlTextFieldLabel extends JLabel {
  /**
   * position is JLabel's horizontal alignment.
   */
  public TlTextFieldLabel( String label, int position ) {
    super( label, position );
  } // TlTextFieldLabel()

  public TlTextFieldLabel( String label ) {
    super( label );
  } // TlTextFieldLabel()

  /**
   * Shows no text until setText is called.
   */
  public TlTextFieldLabel() {
    super();
  } // TlTextFieldLabel()

  @Override
  public void paint( Graphics g ) {
    FontTools.antiAlias( g );
    super.paint( g );
  } // paint()

} // class TlTextFieldLabel
