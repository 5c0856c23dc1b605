/*
 * Base class for display-only gauge panels that show one float value against an input range
 * low..high, split into colored bands. A LinearMap built from the input range and the output range
 * outLow..outHigh turns input values into drawing coordinates, and subclasses reach it through
 * getOutXForm while painting. paintComponent draws fixed layers: paintFace has each band paint
 * itself, then the five abstract hooks run. Bands come only from the subclass's newRange, start as
 * one green band over the whole input range, and are split by addLimit and recolored by setColor.
 * setValue and setDisplayString store the new state and queue a repaint.
 */
package com.renvirel.paconsole.utilities.gui;

import com.renvirel.paconsole.utilities.Debug;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

public abstract class AbstractGauge extends JPanel implements GaugeExtent {

	/**
	 * Looked up with the runtime class rather than AbstractGauge.class, so each subclass gets its
	 * own logger.
	 */
	Logger log = Debug.getLog(this.getClass());
	
	/**
	 * Built from low, high, outLow and outHigh only by the constructor, rescale and reconfigure;
	 * changing those fields alone does not update it.
	 */
	private LinearMap outXForm;
	
	float low;
	float high;
	float value;
	String displayString;
	float outLow;
	float outHigh;
	/**
	 * Kept in ascending order; addLimit splits a band so that its high equals the low of the band
	 * inserted after it.
	 */
	private LinkedList<AbstractGaugeRange> ranges;
	/**
	 * Stays -1 by -1 until setGaugeSize is called; getGaugeSize hands out this same object, and
	 * setGaugeSize changes it in place.
	 */
	Dimension gaugeSize;
	Dimension annotSize;
	String annotStr;
	Font tickFont;
	Font valueFont;
	Font annotFont;
	
	AbstractGauge(float low, float high, float outLow, float outHigh) {
		// initialize new AbstractGauge
		
		this.low = low;
		this.high = high;
		this.outLow = outLow;
		this.outHigh = outHigh;
		
		// gauge defaults to invisible size
		gaugeSize = new Dimension(-1,-1);
		
		annotSize = new Dimension(-1,-1);
		annotStr = null;
		
		tickFont = new Font("Helvetica", 0, 12);
		valueFont = new Font("Helvetica", 0, 12);
		annotFont = new Font("Helvetica", 0, 12);
		
		// look transparent (display only)
		setOpaque(false);
		
		value = low;
		displayString = "";
		
		ranges = new LinkedList<AbstractGaugeRange>();
		// newRange is an abstract call made during construction, so a subclass's version runs
		// before that subclass's own field initializers and constructor body.
		AbstractGaugeRange range = newRange(low, high, Color.green);
		ranges.add(range);
		
		outXForm = new LinearMap(low, high, outLow, outHigh);
	}

	/**
	 * Walks new_ndx elements, so curRange ends as the band at new_ndx - 1; it splits that band at
	 * value and inserts the upper part at new_ndx with the same color. E.g. one band 0..100 and
	 * addLimit(1, 80) give 0..80 plus 80..100 at index 1, ready for setColor(1, ...). new_ndx 0
	 * does nothing, and a new_ndx above the band count makes next() throw NoSuchElementException.
	 */
	public void addLimit(int new_ndx, float value) {
		
		log.debug("" + "AbstractGauge.addLimit: " + value);

		AbstractGaugeRange curRange = null;
		Iterator<AbstractGaugeRange> i;
		int index;
		
		// this is O(n) for each add, where new_ndx is position to add to in
		// sorted order
		for (
			i = ranges.iterator(), index = 0;
			index < new_ndx;
			index++
		)
			curRange = i.next();
		if (curRange != null) {
			AbstractGaugeRange newRange = newRange(
				value, curRange.high, curRange.col);
			curRange.high = value;
			ranges.add(index, newRange);
		}
			
	}


	/**
	 * Must follow setInputLow or setInputHigh, which change the fields but not the map.
	 */
	public void rescale() {
		outXForm = new LinearMap(low, high, outLow, outHigh);
	}

	/**
	 * An index outside the list is only logged and otherwise ignored.
	 */
	public void setColor(int ndx, Color col) {
		
		try {
			AbstractGaugeRange range = ranges.get(ndx);
			range.col = col;
		} catch (IndexOutOfBoundsException e) { // range does not exist
			log.debug("" + "AbstractGauge.setColor: " + e.toString());
		}
	}

	public void setValue(float value) {
		
		log.debug("" + "AbstractGauge.setValue: " + value);
		this.value = value;
		repaint(); // put on repaint queue
	}

	public void setDisplayString(String value) {
		
		log.debug("" + "AbstractGauge.setDisplayString: " + value);
		displayString = value;
		repaint(); // put on repaint queue
	}

	public float getInputLow() {
		return low;
	}
	
	public float getInputHigh() {
		return high;
	}
	
	public LinkedList<? extends AbstractGaugeRange> getRanges() {
		return ranges;
	}
	
	public Dimension getGaugeSize() {
		return gaugeSize;
	}
	
	public void setInputLow(float low) {
		this.low = low;
	}
	
	public void setInputHigh(float high) {
		this.high = high;
	}
	
	
	/**
	 * Discards every limit and color, resets the value to low and the text to empty, and keeps the
	 * existing output range.
	 */
	public void reconfigure(float low, float high) {
		// reconfigure gauge to display different value range
		
		this.low = low;
		this.high = high;
		value = low;
		displayString = "";
		ranges = new LinkedList<AbstractGaugeRange>();
		AbstractGaugeRange range = newRange(low, high, Color.green);
		ranges.add(range);
		outXForm = new LinearMap(	low, high, outLow, outHigh);
		
	}

	void paintFace(Graphics g) {
		
		Object range;
		Iterator i;
		// Bands paint in list order, so a later band covers any overlap with an earlier one.
		for (i = ranges.iterator(); i.hasNext(); ) {
			range = i.next();
			AbstractGaugeRange curRange = (AbstractGaugeRange) range;
			curRange.paint(g);
		}
	}
	
	/**
	 * Layers drawn later cover earlier ones, which keeps the indicator and text on top of the band
	 * colors.
	 */
	public void paintComponent(Graphics g) {

		log.debug("" + "AbstractGauge.paintComponent: " + value);
	
		// Force repaints in this order:
		// 1) range colors
		paintFace(g);
		// 2) bezel
		paintBezel(g);
		// 3) scale tick marks and labels
		paintTicks(g);
		// 4) value indicator
		paintIndicator(g);
		// 5) numeric value
		paintValue(g);
		// 6) static label
		paintAnnot(g);
	}
  
	public void setGaugeSize(int size) {
		
		log.debug("" + "AbstractGauge.setGaugeSize(int)");
	
		// square gauge
		setGaugeSize(size, size);
	}
    
    private void setGaugeSize(int width, int height) {
	
		log.debug("" + "AbstractGauge.setGaugeSize(int, int)");
	
		gaugeSize.width = width;
		gaugeSize.height = height;
	}
    
    public void setAnnot(String annotStr) {
    	
		log.debug("" + "AbstractGauge.setAnnot=" + annotStr);
		this.annotStr = annotStr;
		figureAnnotSize();
	}
    
    public void setTickFont(Font font) {
    	
    	tickFont = font;
    	figureAnnotSize();
	}
    
    public void setValueFont(Font font) {
    	
    	valueFont = font;
	}
    
    public void setAnnotFont(Font font) {
    	
    	annotFont = font;
	}
    
    /**
     * Measures annotStr in annotFont and pads each side of the size by 4 pixels. It returns early
     * when there is no text or when getGraphics gives null, as it does before the component is
     * displayable, leaving annotSize unchanged.
     */
    void figureAnnotSize() {
    	
		log.debug("" + "AbstractGauge.figureAnnotSize");
    
    	if (annotStr == null) return;
		
    	Graphics2D g2 = (Graphics2D)getGraphics();
    	if (g2 == null) return;
		TextLayout annotLayout =new TextLayout(
			annotStr, annotFont, g2.getFontRenderContext());
		Rectangle2D annotBounds = annotLayout.getBounds();
		// E.g. text bounds 37.8 pixels wide truncate to 37, giving a width of 41.
		annotSize.width = (int)annotBounds.getWidth() + 4;
		annotSize.height = (int)annotBounds.getHeight() + 4;
    }
    
    public float getOutputLow() {
    	return outLow;
    }
    
    public float getOutputHigh() {
    	return outHigh;
    }
    
    protected abstract AbstractGaugeRange newRange(
    	float low, float high, Color col);
    
    protected abstract void paintTicks(Graphics g);
    
    protected abstract void paintIndicator(Graphics g);
    
    protected abstract void paintBezel(Graphics g);
    
    protected abstract void paintValue(Graphics g);
    
    protected abstract void paintAnnot(Graphics g);
  
    public LinearMap getOutXForm() {
    	return outXForm;
    }
 }
