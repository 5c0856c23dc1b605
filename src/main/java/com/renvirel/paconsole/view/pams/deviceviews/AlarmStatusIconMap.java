package com.renvirel.paconsole.view.pams.deviceviews;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.model.pams.alarmstable.AlarmStatus;

import java.util.EnumMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Class AlarmStatusIconMap maps each {@link AlarmStatus} to a small status {@link ImageIcon}.<br>
 * It is a singleton class.<br>
 * It is accessed through the static method {@link #get()}.<br>
 *
 */
public class AlarmStatusIconMap
{

	/** The singleton instance of the class*/
	private static final AlarmStatusIconMap singleton = new AlarmStatusIconMap();

	/**
	 * Singleton Instance Accessor
	 *
	 * @return - the singleton instance of the object
	 */
	public static AlarmStatusIconMap get()
	{
		return singleton;
	}

	/**
	 * EnumMap keys follow the AlarmStatus declaration order; every status listed below is loaded
	 * once, when the class is first used.
	 */
	private final Map<AlarmStatus, ImageIcon> map = new EnumMap<AlarmStatus, ImageIcon>(AlarmStatus.class);
	private AlarmStatusIconMap()
	{
		// Each icon is built once here and shared by all callers, so callers must not change the
		// returned icons.
		map.put(AlarmStatus.Critical,       new ImageIcon(Console.getLocalImage("sm_iconcrit.png")));
		map.put(AlarmStatus.Warning,        new ImageIcon(Console.getLocalImage("sm_iconwarn.png")));
		map.put(AlarmStatus.Info,           new ImageIcon(Console.getLocalImage("sm_iconinfo.png")));
		map.put(AlarmStatus.Offline,        new ImageIcon(Console.getLocalImage("sm_iconoffl.png")));
		map.put(AlarmStatus.Unconfigured,   new ImageIcon(Console.getLocalImage("sm_iconunkn.png")));
		map.put(AlarmStatus.Normal,         new ImageIcon(Console.getLocalImage("sm_iconnorm.png")));
	}

	public ImageIcon get(final AlarmStatus alarmStatus)
	{
		// Any status without an entry, including null, falls back to the Normal icon instead of
		// returning null.
		if (map.containsKey(alarmStatus))
			return map.get(alarmStatus);
		else
			return map.get(AlarmStatus.Normal);
	}
}
