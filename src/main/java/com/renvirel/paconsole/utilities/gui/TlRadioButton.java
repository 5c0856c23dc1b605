/*
 * A JRadioButton in a plain 11-point sanserif font, painted after FontTools.antiAlias is applied
 * to its Graphics.
 */
package com.renvirel.paconsole.utilities.gui;

import com.renvirel.util.FontTools;

import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JRadioButton;

public class TlRadioButton extends JRadioButton {
  public TlRadioButton( String label ) {
    super( label );
    // Set after super, so it replaces the look-and-feel font.
    setFont( new Font("sanserif", Font.PLAIN, 11) );
  } // TlRadioButton()

  @Override
  public void paint( Graphics g ) {
    FontTools.antiAlias( g );
    super.paint( g );
  } // paint()

} // class TlRadioButton
