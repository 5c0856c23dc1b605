/*
 * Holds a bar's toggle buttons keyed by name and tracks one current selection, which starts as the
 * first button added. selectButton marks the named button selected, clears the others and fires
 * that selection's Action. setVisible shows or hides the buttons together with the panel.
 */
package com.renvirel.paconsole.utilities.gui;

import com.renvirel.paconsole.utilities.Debug;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JToolBar;

import org.apache.log4j.Logger;

class MultiButtonPanel extends JToolBar {

	private static final Logger log = Debug.getLog(MultiButtonPanel.class);
	
	private Hashtable<String,TlToggleButton> buttons;
	private Color textColor;
	private Font font;
	private TlToggleButton selection;

	MultiButtonPanel(int orient, int horient, 
			int vorient, int gap, Color textColor) {

		super("", orient);

		this.buttons = new Hashtable<String,TlToggleButton>();
		this.textColor = textColor;
		this.font = new Font("sanserif", Font.BOLD, 11);
		this.selection = null;
		this.setOpaque(false);
		this.setFloatable(false);
		this.setBorder(null);
	}

	// Adds a new button to the panel.
	public TlToggleButton addNewButton(Image image, String name) {
		log.debug("" + "MultiButtonPanel.addNewButton " + name);
		TlToggleButton btn = new TlToggleButton(new ImageIcon(image));

		// A repeated name replaces the map entry, but the earlier button stays on the panel and is
		// no longer reached by selectButton or setVisible.
		buttons.put(name, btn);
		btn.setName(name);
		if (textColor != null) {
			btn.setForeground(textColor);
		}
		btn.setFont(font);
		this.add(btn);

		if (selection == null) {
			selection = btn;
		}

		return btn;
	}

	// Selects the named button (or keeps the current one if name is null)
	// and fires its action.
	public void selectButton(String name) {
		log.debug("" + "MultiButtonPanel.selectButton: " + name + 
			", selection = " + selection.getName());
		// A name that matches no button still deselects every other button, then reselects and
		// fires the old selection again.
		if (name != null) {
			Iterator i = buttons.values().iterator();
			while (i.hasNext()) {
				Object o = i.next();
				TlToggleButton btn = (TlToggleButton)o;
				if (btn.getName().equals(name)) {
					selection = btn;
				} else {
					btn.setSelected(false);
				}
			}
			log.debug("" + "MultiButtonPanel.selectButton: new selection is " + 
				selection.getName());
		}
		selection.setSelected(true);

		// Each button needs an Action set, as MultiButtonBar.addNewButton does; the event has id 0
		// and a fixed command string.
		Action action = selection.getAction();
		action.actionPerformed(new ActionEvent(selection, 0, "Selecting Default Module"));
	}

	public void setVisible(boolean vis) {
		Enumeration<TlToggleButton> e = buttons.elements();
		while (e.hasMoreElements()) {
			TlToggleButton btn = e.nextElement();
			btn.setVisible(vis);
		}
		super.setVisible(vis);
	}
}
