/*
 * Callback contract for binding variables to a device record, optionally forced.
 */
package com.renvirel.paconsole.model;

public interface VarBinding {
	public void bindVar(DvcRecord device, boolean forceBind);
}
