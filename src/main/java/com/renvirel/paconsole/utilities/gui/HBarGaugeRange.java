/*
 * Paints one band of a horizontal bar gauge as a rectangle covering the gauge's full height,
 * between the x positions that its low and high map to.
 */
package com.renvirel.paconsole.utilities.gui;

import com.renvirel.paconsole.utilities.Debug;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import org.apache.log4j.Logger;

public class HBarGaugeRange extends AbstractGaugeRange {

	private static final Logger log = Debug.getLog(HBarGaugeRange.class);
	
	private HBarGauge gauge;
	
	public HBarGaugeRange(float low, float high, Color col, HBarGauge gauge) {
	
		super(low, high, col);
		this.gauge = gauge;
	}
	
	public void paint(Graphics g) {

		Dimension gSize = gauge.getSize();
		
		// E.g. with a map of 0..100 onto 0..200, a band 20..80 fills x 40 to 160, width 120; the
		// casts truncate toward zero.
		int rRgt = (int)gauge.getOutXForm().doIt(high);
		int rLft = (int)gauge.getOutXForm().doIt(low);
		int rWid = rRgt - rLft;
		int rTop = 0;
		int rHgt = gSize.height;
		log.debug(
			"" + "HBarGaugeRange.paint: range("
			+ rTop + ","
			+ rLft + ","
			+ rWid + ","
			+ rHgt + ")");
			
		g.setColor(col);
		g.fillRect(rLft, rTop, rWid, rHgt);
	}
}
