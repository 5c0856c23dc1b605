/*
 * A JTextField whose paint first passes its Graphics to FontTools.antiAlias, so whatever that sets
 * is in place for the whole Swing paint.
 */
package com.renvirel.paconsole.utilities.gui;

import com.renvirel.util.FontTools;

import java.awt.Graphics;

import javax.swing.JTextField;

public class TlTextField extends JTextField {
  public TlTextField( String txt ) {
    super( txt );
  } // TlTextField()

  @Override
  public void paint( Graphics g ) {
    FontTools.antiAlias( g );
    super.paint( g );
  } // paint()

} // class TlTextField
