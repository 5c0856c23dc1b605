/*
 * Maps a float linearly from one interval onto another.
 */
package com.renvirel.paconsole.utilities.gui;

public class LinearMap {

	private float oldBot;
	private float newBot;
	private float scale;
	
	public LinearMap(float oldBot, float oldTop, float newBot, float newTop) {
		setParms(oldBot, oldTop, newBot, newTop);
	}
	
	private void setParms(float oldBot, float oldTop, float newBot, float newTop) {
		this.oldBot = oldBot;
		this.newBot = newBot;
		// E.g. 0..100 onto 0..200 gives scale 2, so doIt(25) returns 50; equal old bounds divide
		// by zero and give an infinite or NaN scale.
		scale = (newTop - newBot) / (oldTop - oldBot);
	}
	
	public float doIt(float input) {
		return ((input - oldBot) * scale) + newBot;
	}
	
	public String toString() {
	
		return "LinearMap[" + oldBot + "," + newBot + "," + scale + "]";
	}
}
