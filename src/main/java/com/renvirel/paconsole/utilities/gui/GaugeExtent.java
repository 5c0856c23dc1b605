/*
 * Reports the low and high ends of a gauge's output range.
 */
package com.renvirel.paconsole.utilities.gui;

public interface GaugeExtent {

	public float getOutputLow();
	
	public float getOutputHigh();
}
