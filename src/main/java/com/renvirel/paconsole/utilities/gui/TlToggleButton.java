/*
 * A toggle button drawn by BasicButtonUI with no filled content area and no border, fixed at 55 by
 * 50, whose text is green when selected and white otherwise. The colour follows the model through
 * an item listener and also through setSelected. paint turns on antialiasing and quality rendering
 * before Swing draws.
 */
package com.renvirel.paconsole.utilities.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Icon;
import javax.swing.JToggleButton;
import javax.swing.plaf.basic.BasicButtonUI;

public class TlToggleButton extends JToggleButton {
  public TlToggleButton( String label, Icon icon, boolean selected ) {
    super( label, icon, selected );
    init();
  } // TlToggleButton()

  public TlToggleButton( Icon icon, boolean selected ) {
    super( icon, selected );
    init();
  } // TlToggleButton()

  public TlToggleButton( Icon icon ) {
    super( icon );
    init();
  } // TlToggleButton()

  private void init() {
    setFont( new Font( "sanserif", Font.BOLD, 12 ) );
    setUI( new BasicButtonUI() );
    setContentAreaFilled( false );
    setFocusable( false );
    setBorder( null );
    // Equal minimum and maximum sizes keep layouts from stretching or shrinking it; the 0.5
    // alignment centres it in a vertical BoxLayout.
    setMinimumSize( new Dimension( 55, 50 ) );
    setMaximumSize( new Dimension( 55, 50 ) );
    setAlignmentX( 0.5f );
    setIconTextGap( 1 );
    // A click or a button group changes the model without calling setSelected, so the text
    // colour also follows the model's item events, and a button built selected starts green.
    if ( isSelected() ) {
      setForeground( Color.GREEN );
    }
    addItemListener( new ItemListener() {
      public void itemStateChanged( ItemEvent e ) {
        setForeground( e.getStateChange() == ItemEvent.SELECTED ? Color.GREEN : Color.WHITE );
      }
    } );
  } // init()

  @Override
  public void setSelected( boolean isSelected ) {
    super.setSelected( isSelected );
    if ( isSelected ) {
      setForeground( Color.GREEN );
    } else {
      setForeground( Color.WHITE );
    }
  } // setSelected()

  @Override
  public void paint( Graphics g ) {
    Graphics2D g2d = ( Graphics2D )g;
    // The hints go on the Graphics before super.paint, so the icon and text it draws use them.
    g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
    g2d.setRenderingHint( RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY );
    super.paint( g );
  } // paint()

} // class TlToggleButton
