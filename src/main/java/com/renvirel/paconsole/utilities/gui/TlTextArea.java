/*
 * A read-only, word-wrapping, non-opaque text area in 11-point sanserif, whose background is taken
 * once from the panel background.
 */
package com.renvirel.paconsole.utilities.gui;

import com.renvirel.util.FontTools;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JTextArea;
import javax.swing.UIManager;

public class TlTextArea extends JTextArea {
  /**
   * Holds Panel.background after the first paint; once it is set, the lookup is skipped.
   */
  private Color bg; // cache

  public TlTextArea( String txt ) {
    super( txt );
    setOpaque( false );
    setLineWrap( true );
    setWrapStyleWord( true );
    setEditable( false );
    setFont( new Font( "sanserif", Font.PLAIN, 11 ) );
  } // TlTextArea()

  @Override
  public void paint( Graphics g ) {
    if ( bg == null ) {
      bg = UIManager.getColor( "Panel.background" );
      // Sets a plain Color copy of the same red, green and blue, not the UIManager object itself.
      setBackground( new Color( bg.getRed(), bg.getGreen(), bg.getBlue() ) );
    }
    FontTools.antiAlias( g );
    super.paint( g );
  } // paint()

} // class TlTextArea
