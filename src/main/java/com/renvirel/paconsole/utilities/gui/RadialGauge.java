package com.renvirel.paconsole.utilities.gui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/**
 * Gauge drawn as a circular dial: a face image, a ring of rotated tick images with numeric labels,
 * and a rotated indicator image, all pivoting on the component centre.
 */
public class RadialGauge extends AbstractGauge {
  private Image    face;
  private Image    tick;
  private Image    indicator;
  private int      numTicks;
  private int      tickRadius;

  private int      offsetx;
  private int      offsety;
  private int      centerx;
  private int      centery;


  /**
   * The bezel argument is accepted but ignored; the angles go to the superclass, which maps values
   * onto the output angle range.
   */
  public RadialGauge( float low, float high,
                      float startAngle, float endAngle,
                      int numTicks, int tickRadius,
                      Image face, Image tick, Image indicator, Image bezel ) {
    super( low, high, startAngle, endAngle );
    this.numTicks    = numTicks;
    this.tickRadius  = tickRadius;
    this.face        = face;
    this.tick        = tick;
    this.indicator   = indicator;
    // The bezel image is not used by RadialGauge
  } // RadialGauge()


  @Override
  public AbstractGaugeRange newRange( float low, float high, Color col ) {
    return new RadialGaugeRange( low, high, col, this );
  } // newRange()


  @Override
  public void paintComponent( Graphics g ) {
    log.debug( "RadialGauge.paintComponent: " + value );

    // The annotation size is computed lazily on the first paint, while either dimension still
    // holds -1.
    if ( ( annotSize.width == -1 ) || ( annotSize.height == -1 ) ) {
      figureAnnotSize();
    }

    // Here we assume we're a "center aligned" gauge inside of a
    // "full width" panel. This is a hack!

    offsetx = ( getSize().width - gaugeSize.width ) / 2;
    // The face is centred horizontally in the component and pinned to its top edge; centerx and
    // centery are the pivot for ticks and indicator.
    offsety = 0;

    centerx = getSize().width / 2;
    centery = gaugeSize.height / 2;

    // Offsets and centre must be set before the superclass paints, because the paintXxx overrides
    // it calls read them.
    super.paintComponent( g );
  } // paintComponent()


  @Override
  public void paintFace( Graphics g ) {
    super.paintFace( g );

    // Below: we don't use "gaugeSize", we use actual image width/height
    int srcWid = face.getWidth( null ), srcHgt = face.getHeight( null );
    // The face is drawn at its natural image size, so a face larger or smaller than gaugeSize will
    // not line up with the ticks and ranges.
    g.drawImage( face, offsetx, offsety, srcWid, srcHgt, this );
  } // paintFace()


  @Override
  public void paintTicks( Graphics g ) {
    float  imageWid = tick.getWidth( this );
    float  imageHgt = tick.getHeight( this );

    Graphics2D     g2  = ( Graphics2D )g;
    g2.setColor( Color.black );

    float   angle; // in degrees, from outLow to outHigh
    float   radAng; // in radians to be passed to drawImage() and .transform()

    AffineTransform   xform;
    // numTicks must be at least 2: with 1 the divisor numTicks - 1 is zero and the angle becomes
    // NaN or infinite.
    for ( int i=0; i<numTicks; ++i ) {
      // Ticks are spread evenly from outLow to outHigh, e.g. outLow 0, outHigh 180 and 5 ticks
      // give 0, 45, 90, 135 and 180 degrees.
      angle  = ( ( ( outHigh - outLow ) * i ) / ( numTicks - 1 ) ) + outLow;
      radAng = ( float )Math.toRadians( angle );

      xform = new AffineTransform();
      xform.translate( centerx, centery );
      // The angle is negated because screen y grows downward, so positive angles turn
      // counter-clockwise as on a normal dial.
      xform.rotate( -radAng );
      xform.translate( -imageWid / 2f, -imageHgt / 2f );

      g2.drawImage( tick, xform, this );

      // Paint numeric value for each tick
      float tickValue = ( ( ( high - low ) * i ) / ( numTicks - 1 ) ) + low;
      TextLayout numLayout = new TextLayout( String.valueOf( Math.round( tickValue ) ), tickFont, g2.getFontRenderContext() );
      Rectangle2D numBounds = numLayout.getBounds();

      float numWid = ( float )numBounds.getWidth();
      xform = new AffineTransform();
      // Moves out to tickRadius along the tick direction, then turns a further 90 degrees so the
      // text runs tangent to the dial, centred on the tick.
      xform.translate( centerx - 2, centery );
      xform.rotate( -radAng );
      xform.translate( tickRadius - 2, 0 );
      xform.rotate( Math.PI / 2d );
      xform.translate( -numWid / 2f, 0 );

      AffineTransform saveXform = g2.getTransform();
      g2.transform( xform );
      numLayout.draw( g2, 0, 0 );
      // Restoring the saved transform keeps each label from compounding onto the next one.
      g2.setTransform( saveXform );
    } // for ( ... numTicks ... )
  } // paintTicks()


  @Override
  public void paintIndicator( Graphics g ) {
    double imageWid = indicator.getWidth( this );
    double imageHgt = indicator.getHeight( this );

    // The value is mapped to degrees by the same transform the ranges use, so the needle lines up
    // with the coloured arcs.
    double angleDeg  = getOutXForm().doIt( value );
    double angle     = Math.toRadians( angleDeg );

    Graphics2D  g2 = ( Graphics2D )g;
    AffineTransform xform = new AffineTransform();
    xform.translate( centerx, centery );
    xform.rotate( -angle );
    // Center the indicator on (0,0). Remember, sign is now negative!
    xform.translate( -imageWid / 2, -imageHgt / 2d );
    g2.drawImage( indicator, xform, this );
  } // paintIndicator()


  @Override
  public void paintBezel( Graphics g ) {
    // No bezel is drawn for RadialGauge
  } // paintBezel()


  @Override
  public void paintValue( Graphics g ) {
    Graphics2D g2 = ( Graphics2D )g;
    String valueStr = displayString;
    // TextLayout rejects an empty string, so a single space is drawn instead.
    if ( valueStr.length() == 0 ) {
      valueStr = " ";
    }
    TextLayout valueLayout = new TextLayout( valueStr, valueFont, g2.getFontRenderContext() );
    Rectangle2D valueBounds = valueLayout.getBounds();
    int valueWid = ( int )valueBounds.getWidth();
    int valueHgt = ( int )valueBounds.getHeight();

    // Center the text on the face.

    int x = ( ( getSize().width - valueWid ) / 2 ) - 4;
    // For y, the top of the text sits 16 pixels up from the bottom of the face
    int y = ( gaugeSize.height - 16 ) - valueHgt;
    valueLayout.draw( g2, x, y );
  } // paintValue()


  @Override
  public void paintAnnot( Graphics g ) {
    // With no annotation there is nothing to draw.
    if ( annotStr == null ) {
      return;
    }

    Graphics2D g2 = ( Graphics2D )g;
    TextLayout annotLayout = new TextLayout( annotStr, annotFont, g2.getFontRenderContext() );

    int x = ( getSize().width - annotSize.width ) / 2;
    // The annotation baseline sits below the gauge face, one annotation height plus 4 pixels down.
    int y = gaugeSize.height + annotSize.height + 4;
    annotLayout.draw( g2, x, y );
  } // paintAnnot()


  @Override
  public Point getToolTipLocation( MouseEvent e ) {
    // Note: we get mouse events only from ourself, not from our range submodels

    Object src = e.getSource();

    if ( src instanceof RadialGauge ) {
      // The tooltip is placed at the right edge of the centred face, assuming it is centred in its
      // parent as in paintComponent.
      int x = ( getParent().getWidth() + gaugeSize.width ) / 2;
      return new Point( x, 0 );
    }
    // else
    return super.getToolTipLocation( e );
  } // getToolTipLocation()

} // class RadialGauge
