/*
 * Shared integer and string constants for truth values, application kinds, status levels and color
 * codes.
 */
package com.renvirel.paconsole.utilities.gui;

public class Globals {

	public static final int TRUE = 1;
	public static final int TRUTH_TRUE = TRUE;
	public static final String TRUTH_TRUE_STR = "" + TRUTH_TRUE;
	public static final int FALSE = 0;
	/**
	 * TRUTH_FALSE is 2, not FALSE's 0, so TRUTH_FALSE_STR is "2" while TRUTH_TRUE_STR is "1".
	 */
	public static final int TRUTH_FALSE = 2;
	public static final String TRUTH_FALSE_STR = "" + TRUTH_FALSE;
	public static final int UNKNOWN = -1;
	public static final String UNKNOWN_STR = "Unknown";
	public static final String NA_STR = "N/A";

	public static final int PA_VER_MAJOR = 12;
	public static final int PA_VER_MINOR = 0;
	
	public static final int APP_UPSSERVER = 0;
	public static final int APP_UPSCONSOLE = 1;

	// Status
	public static final int STATUS_UNKNOWN = -1;
	public static final int STATUS_OK = 1;
	public static final int STATUS_WARN = 2;
	public static final int STATUS_CRIT = 3;
	public static final int STATUS_FAIL = 4;
	public static final int STATUS_INFO = 5;

	// Colors
	public static final int COLOR_UNKNOWN = 0;
	public static final int COLOR_NONE = 1;
	public static final int COLOR_GREEN = 2;
	public static final int COLOR_YELLOW = 3;
	public static final int COLOR_RED = 4;
	public static final int COLOR_BLACK = 5;
	public static final int COLOR_BLUE = 6;


}
