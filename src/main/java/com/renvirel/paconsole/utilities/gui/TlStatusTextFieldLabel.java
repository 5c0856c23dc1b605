/*
 * A JLabel in bold 11-point sanserif with white text; both constructors end in init, and paint
 * applies FontTools.antiAlias first.
 */
package com.renvirel.paconsole.utilities.gui;

import com.renvirel.util.FontTools;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JLabel;

public class TlStatusTextFieldLabel extends JLabel {
  public TlStatusTextFieldLabel( String label, int position ) {
    super( label, position );
    init();
  } // TlStatusTextFieldLabel()

  public TlStatusTextFieldLabel( String label ) {
    super( label );
    init();
  } // TlStatusTextFieldLabel()

  /**
   * The explicit font and colour replace the look-and-feel ones, so every instance shows the same
   * white bold text whichever constructor built it.
   */
  private void init() {
    setFont( new Font("sanserif", Font.BOLD, 11) );
    setForeground( Color.white );
  } // init()

  @Override
  public void paint( Graphics g ) {
    FontTools.antiAlias( g );
    super.paint( g );
  } // paint()

} // class TlStatusTextFieldLabel
