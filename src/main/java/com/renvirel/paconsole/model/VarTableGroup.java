/*
 * Holds a named group of variable records in a Vector, and takes its name from the console's
 * global group table when constructed. reset empties the group, and toBigString dumps each
 * element, which must be a DvcRecord.
 */
package com.renvirel.paconsole.model;

import com.renvirel.paconsole.console.Console;

import java.util.Vector;

/*
 * Immutable - NOT!
 * TODO: using inheritance here is questionable - maybe use composition instead
 */
public class VarTableGroup extends Vector {
	private Console myconsole;

	public int grpNdx;

	public String name;

	public VarTableGroup(Console caller, int grpNdx) {
		myconsole = caller;

		this.grpNdx = grpNdx;
		// grpNdx is 1-based: group 1 reads entry 0 of the global group table.
		name = myconsole.getGlobalGrpTable().elementAt(grpNdx - 1);
	}

	public void reset() {
		clear();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return getClass().getName();
	}

	public String toBigString() {
		String result = getClass().getName() + ", name=" + name;

		for (int i = 0; i < size(); i++) {
			DvcRecord var = (DvcRecord) elementAt(i);

			result += "\nvar " + i + ":";

			result += "\n" + var.toString();
		}

		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		return this == obj;
	}

}
