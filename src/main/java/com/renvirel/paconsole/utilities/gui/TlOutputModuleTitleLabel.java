/*
 * A JLabel with text and icon in a fixed bold 28-point Dialog font, painted after
 * FontTools.antiAlias is applied to its Graphics.
 */
package com.renvirel.paconsole.utilities.gui;

import com.renvirel.util.FontTools;

import java.awt.Font;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JLabel;

public class TlOutputModuleTitleLabel extends JLabel {
  /**
   * position is JLabel's horizontal alignment.
   */
  public TlOutputModuleTitleLabel( String label, Icon icon, int position ) {
    super( label, icon, position );
    setFont( new Font("Dialog", Font.BOLD, 28) );
  } // TlOutputModuleTitleLabel()

  @Override
  public void paint( Graphics g ) {
    FontTools.antiAlias( g );
    super.paint( g );
  } // paint()

} // class TlOutputModuleTitleLabel
