/*
 * A JCheckBox whose paint first passes its Graphics to FontTools.antiAlias, so whatever that sets
 * is in place for the whole Swing paint.
 */
package com.renvirel.paconsole.utilities.gui;

import com.renvirel.util.FontTools;

import java.awt.Graphics;

import javax.swing.JCheckBox;

public class TlCheckBox extends JCheckBox {
  public TlCheckBox( String label ) {
    super( label );
  } // TlCheckBox()

  @Override
  public void paint( Graphics g ) {
    FontTools.antiAlias( g );
    super.paint( g );
  } // paint()

} // class TlCheckBox
