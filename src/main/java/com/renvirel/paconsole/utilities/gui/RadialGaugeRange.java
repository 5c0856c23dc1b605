package com.renvirel.paconsole.utilities.gui;

import com.renvirel.paconsole.utilities.Debug;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import org.apache.log4j.Logger;

/**
 * Coloured arc on a RadialGauge marking a value band from low to high.
 */
public class RadialGaugeRange extends AbstractGaugeRange {
  static private final Logger  log = Debug.getLog( RadialGaugeRange.class );

  private RadialGauge   gauge;


  public RadialGaugeRange( float low, float high, Color col, RadialGauge gauge ) {
    super( low, high, col );
    this.gauge = gauge;
  } // RadialGaugeRange()


  @Override
  public void paint( Graphics g ) {
    // gSize is the same size (roughly) as the gauge face drawn by RadialGauge.

    Dimension gSize = gauge.getGaugeSize();

    // To get the origin of gSize within RadialGauge,
    // offsetx is set here the same as offsetx within RadialGauge

    Dimension oSize = gauge.getSize();
    // Matches the horizontal offset RadialGauge computes, so the arc and the face line up.
    int offsetx = ( oSize.width - gSize.width ) / 2;
    int offsety = 0;

    // Angles are truncated to whole degrees because fillArc takes ints; the sweep is the
    // difference, so a reversed band sweeps the other way.
    int startAngle = ( int )gauge.getOutXForm().doIt( low );
    int endAngle   = ( int )gauge.getOutXForm().doIt( high );

    log.debug( "RadialGaugeRange.paint: (" + low + ", " + high + "):(" + startAngle + ", " + endAngle + ")" );

    g.setColor( col );
    // An 8-pixel inset on every side keeps the arc inside the face edge.
    g.fillArc( offsetx + 8, offsety + 8, gSize.width - 16, gSize.height - 16, startAngle, endAngle - startAngle );
  } // paint()

} // class RadialGaugeRange
