/*
 * Holds one group's event records for a device and can dump them all as text.
 */
package com.renvirel.paconsole.model.settings;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.model.EvtRecord;
import com.renvirel.paconsole.model.VarTableGroup;

public class EvtTableGroup extends VarTableGroup {
	public EvtTableGroup(Console caller, int grpNdx) {
		super(caller, grpNdx);
	}

	/**
	 * Lists the group's class and name, then each record's full dump preceded by its position.
	 */
	@Override
	public String toBigString() {
		String result = getClass().getName() + ", name=" + this.name;
		for (int i = 0; i < size(); i++) {
			EvtRecord evt = (EvtRecord) elementAt(i);
			result += "\nevt " + i + ":";
			result += "\n" + evt.toBigString();
		}

		return result;
	}
}
