package com.renvirel.paconsole.view.pams.deviceviews;

import com.renvirel.paconsole.model.pams.devicetree.TreeViewNode;

/**
 * An Interface for views taking part in Mass Configuration.
 *
 */
public interface MassCfgListener
{
	/*
	 * Sets the node used as the Mass Configuration reference.
	 */
	public abstract void setConfigRefs(TreeViewNode configRefs);
}
