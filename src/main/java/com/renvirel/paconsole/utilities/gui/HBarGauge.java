/*
 * Draws a horizontal bar gauge: colored bands across the full height, a black one-pixel outline
 * and a thin white marker at the mapped value, with no ticks, number or label.
 */
package com.renvirel.paconsole.utilities.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

public class HBarGauge extends AbstractGauge {

	public HBarGauge(float low, float high) {
		
		// Uses 0..1 as the output range.
		this(low, high, 0.0f, 1.0f);
	}

	public HBarGauge(float low, float high, float outLow, float outHigh) {
	
		super(low, high, outLow, outHigh);
	}

	public AbstractGaugeRange newRange(float low, float high, Color col) {
	
		return new HBarGaugeRange(low, high, col, this);
	}
	  
	public void paintTicks(Graphics g) {
	
	}
	

	public void paintBezel(Graphics g) {
	
		Dimension size = getSize();
		g.setColor(Color.black);
		g.drawRect(0, 0, size.width - 1, size.height -1);
	}

	public void paintIndicator(Graphics g) {
	
		Dimension size = getSize();
		g.setColor(Color.white);
		// The marker is 3 pixels wide, starts one pixel left of the mapped x, and is inset 2
		// pixels at the top and bottom.
		g.fillRect((int)getOutXForm().doIt(value) - 1, 2, 3, size.height - 4);
	}

	public void paintValue(Graphics g) {
	
	}
	
	public void paintAnnot(Graphics g) {
	
		}
		
	public float getOutputLow() {
		
		return 0.0f;
	}
	
	public float getOutputHigh() {
		
		return getSize().width;
	}}
