package com.renvirel.paconsole.view.pams.deviceviews;

import com.renvirel.paconsole.model.pams.devicetree.TreeViewNode;

import java.awt.event.MouseEvent;

/**
 * Notified when a tree node is selected with the mouse.
 */
public interface NodeSelectionListener {

	/**
	 * Receives the raw mouse event with the node, so implementers can check the button or click
	 * count themselves.
	 */
	public void handleNodeSelection(final MouseEvent evt, final TreeViewNode node);
}
