/*
 * Represents one device command as a variable record carrying an action bit mask and a broadcast
 * delay. While the record is editable, a separate Edits holder keeps the pending delay;
 * commitEdits copies it back, and discardEdits resets it from the stored value.
 */
package com.renvirel.paconsole.model.actions;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.model.VarKey;
import com.renvirel.paconsole.model.VarRecord;

/* 
 * Mutable
 */
	public class CmdRecord extends VarRecord {
		
		public static final int ACT_DISPLAY = 1 << 1;
		public static final int ACT_DEFAULT = 1 << 3;
		public static final int ACT_ALL = -1;

		private static final int DEF_MASK = 0;
		private static final int DEF_BCDELAY = 0;

		int broadcastDelay;

		private Edits edits;

		private int actionMask = DEF_MASK;

		public CmdRecord(Console caller, VarKey key, String varName) {
			super(caller, key, 4, varName);
			broadcastDelay = DEF_BCDELAY;
		}

		/**
		 * Merges another record into this one. For example, an incoming mask of 0 leaves this mask
		 * unchanged while 6 replaces it, and the editable state is copied from the incoming
		 * record.
		 */
		public void updateFrom(CmdRecord cmd) {
			// only non-default values are taken over
			if (cmd.actionMask != DEF_MASK)
				actionMask = cmd.actionMask;

			if (cmd.broadcastDelay != DEF_BCDELAY)
				broadcastDelay = cmd.broadcastDelay;
			
			setEditable(cmd.isEditable); // preserves the editable state
		}

		public void setEditable(boolean isEditable) {
			super.setEditable(isEditable);
			
			// Editing starts from the current delay. Leaving edit mode drops the holder, so
			// commitEdits and discardEdits must check isEditable before touching edits.
			if (isEditable) {
				if (edits == null)
					edits = new Edits();

				edits.broadcastDelay = broadcastDelay;
			}
			else
				edits = null;
		}

		public int getActionMask() {
			return actionMask;
		}

		public boolean commitEdits() {
			if (!isEditable)
				return false;

			super.commitEdits();

			broadcastDelay = edits.broadcastDelay;
			
			return false; // always reports unchanged
		}

		public void discardEdits() {
			if (!isEditable)
				return;

			super.discardEdits();

			edits.broadcastDelay = broadcastDelay;
		}

		public void setActionMask(int actionMask) {
			this.actionMask = actionMask;
		}

		static class Edits {
			int broadcastDelay;
		}
	}
