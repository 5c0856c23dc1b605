package com.renvirel.util;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * Font rendering helpers for the custom painted widgets.
 */
public class FontTools
{
	/**
	 * Only static helpers; no instances.
	 */
	private FontTools()
	{
	}

	/**
	 * Turns on antialiasing of text and shapes. Called from paint methods, so it only sets two
	 * hints; a Graphics that is not a Graphics2D is left unchanged.
	 */
	public static void antiAlias(Graphics g)
	{
		if (g instanceof Graphics2D)
		{
			Graphics2D g2 = (Graphics2D) g;
			// Text and shape antialiasing are separate keys; setting only the text hint would
			// leave drawn lines and ovals unsmoothed.
			g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		}
	}
}
