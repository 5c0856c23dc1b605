/*
 * A JPanel framed by an etched border that carries a title at the leading top edge, painted after
 * FontTools.antiAlias.
 */
package com.renvirel.paconsole.utilities.gui;

import com.renvirel.util.FontTools;

import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class TlTitledBorderPanel extends JPanel {
  public TlTitledBorderPanel ( LayoutManager layout, String title ) {
    super( layout );
    setBorder( BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(),
                                                 title,
                                                 TitledBorder.LEADING,
                                                 TitledBorder.TOP ) );
  } // TlTitledBorderPanel()

  /**
   * Defaults to GridBagLayout and an empty title, which setTitle can fill in later.
   */
  public TlTitledBorderPanel () {
    this( new GridBagLayout(), "" );
  } // TlTitledBorderPanel()

  @Override
  public void paint( Graphics g ) {
    FontTools.antiAlias( g );
    super.paint( g );
  } // paint()

  /**
   * Casts the current border, so it works only while the TitledBorder from the constructor is
   * still installed; any other border type throws ClassCastException.
   */
  public void setTitle( String title ) {
    ((TitledBorder)getBorder()).setTitle( title );
  } // setTitle()

} // class TlTitledBorderPanel
