/*
 * Holds one colored band of a gauge's input range, its low and high bounds and color, which each
 * subclass draws through paint.
 */
package com.renvirel.paconsole.utilities.gui;

import java.awt.Color;
import java.awt.Graphics;

public abstract class AbstractGaugeRange {

	public float low;
	public float high;
	public Color col;
	
	AbstractGaugeRange() {}
	
	private AbstractGaugeRange(float low, float high) {
		this.low = low;
		this.high = high;
	}
	
	AbstractGaugeRange(float low, float high, Color col) {
		this(low, high);
		this.col = col;
	}
	
	public abstract void paint(Graphics g);
}
