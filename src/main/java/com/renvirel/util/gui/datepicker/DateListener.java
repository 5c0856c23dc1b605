package com.renvirel.util.gui.datepicker;

import java.util.Date;

/**
 * Receives the day chosen in a DatePicker.
 */
public interface DateListener
{
	/**
	 * Called on the Swing event thread with the chosen day; the time of day is that of the date
	 * the picker was opened on.
	 */
	void dateChanged(Date date);
}
