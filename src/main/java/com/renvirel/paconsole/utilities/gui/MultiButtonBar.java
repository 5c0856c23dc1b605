/*
 * Builds a non-floating toolbar with a title toggle button and a panel of toggle buttons, and
 * links further bars into a chain in which each bar keeps its next bar in childBar and all share
 * the first bar as rootBar. Selecting a bar, by name or by clicking its title, runs from the root
 * down the whole chain: the chosen bar shows its panel and fires a button's action, while every
 * other bar hides its panel. GridBag constraints are swapped along the way so the open panel takes
 * the spare space, and only the root revalidates and repaints.
 */
package com.renvirel.paconsole.utilities.gui;

import com.renvirel.paconsole.utilities.Debug;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.plaf.metal.MetalToolBarUI;

import org.apache.log4j.Logger;

public class MultiButtonBar extends JToolBar implements ActionListener {

	private static final Logger log = Debug.getLog(MultiButtonBar.class);

	/**
	 * The constraint sets share anchor, insets and grid span and differ only in weight and fill;
	 * the Expand ones take spare space along the bar's axis, the NoExpand ones keep their
	 * preferred size, and cExpandLast ends up identical to cExpandNotLast.
	 */
	private GridBagConstraints cExpandLast;
	private GridBagConstraints cExpandNotLast;
	private GridBagConstraints cNoExpandNotLast;
	private MultiButtonPanel buttonPanel;
	private MultiButtonBar childBar;
	/**
	 * Points to the head of the chain; a bar created on its own is its own root.
	 */
	private MultiButtonBar rootBar;
	private GridBagLayout layout;
	private JToggleButton titleButton;
	private Color textColor;
	private int orient;
	private int horient;
	private int vorient;
	private int gap;

	public MultiButtonBar(String name, String titleText, 
				Image titleImageUp, Image titleImageDn, int orient,
				int horient, int vorient, int gap) {
		this(name, titleText, titleImageUp, titleImageDn, orient, horient, vorient, gap, null);
	}

	public MultiButtonBar(String name, String titleText, 
				Image titleImageUp, Image titleImageDn, int orient,
				int horient, int vorient, int gap, final Color textColor)
	{
		super();

		this.setUI(new MetalToolBarUI());

		// Checked only when assertions are enabled; a value outside these leaves the anchor at
		// GridBagConstraints' default of CENTER.
		assert (orient == HORIZONTAL || orient == VERTICAL);
		assert (horient == LEFT || horient == CENTER || horient == RIGHT);
		assert (vorient == TOP || vorient == CENTER || vorient == BOTTOM);
				
		this.setOpaque(false);
		this.setFloatable(false);
		this.setBorder(null);

		this.setName(name);

		this.orient = orient;
		this.horient = horient;
		this.vorient = vorient;
		this.gap = gap;

		this.textColor = textColor;

		layout = new GridBagLayout();
		this.setLayout(layout);

		cExpandNotLast = new GridBagConstraints();

		// Chooses one of nine anchors from the horizontal and vertical placement; it is set before
		// the clones below so every constraint set shares it.
		switch (horient) {
		case LEFT:
			switch (vorient) {
			case TOP:
				cExpandNotLast.anchor = GridBagConstraints.NORTHWEST;
				break;
			case CENTER:
				cExpandNotLast.anchor = GridBagConstraints.WEST;
				break;
			case BOTTOM:
				cExpandNotLast.anchor = GridBagConstraints.SOUTHWEST;
				break;
			}
			break;
		case CENTER:
			switch (vorient) {
			case TOP:
				cExpandNotLast.anchor = GridBagConstraints.NORTH;
				break;
			case CENTER:
				cExpandNotLast.anchor = GridBagConstraints.CENTER;
				break;
			case BOTTOM:
				cExpandNotLast.anchor = GridBagConstraints.SOUTH;
				break;
			}
			break;
		case RIGHT:
			switch (vorient) {
			case TOP:
				cExpandNotLast.anchor = GridBagConstraints.NORTHEAST;
				break;
			case CENTER:
				cExpandNotLast.anchor = GridBagConstraints.EAST;
				break;
			case BOTTOM:
				cExpandNotLast.anchor = GridBagConstraints.SOUTHEAST;
				break;
			}
			break;
		}

		/* HORIZONTAL **/
		if (orient == HORIZONTAL) {
			// Gap pixels go on the left and right of each item, so neighbouring items end up 2 *
			// gap apart.
			Insets insets = new Insets(0, gap, 0, gap);

			cExpandNotLast.gridheight = 1;
			cExpandNotLast.insets = insets; 

			// Cloned before the weights are set, so each copy carries only the shared anchor,
			// insets and grid span.
			cNoExpandNotLast = (GridBagConstraints)cExpandNotLast.clone(); 
			cExpandLast = 
				(GridBagConstraints)cExpandNotLast.clone();
			GridBagConstraints cNoExpandLast = 
				(GridBagConstraints)cExpandNotLast.clone();
	
			cExpandNotLast.weightx = 1.0; 
			cExpandNotLast.fill = GridBagConstraints.HORIZONTAL;
			cExpandNotLast.gridwidth = 1;
	
			cNoExpandNotLast.weightx = 0; 
			cNoExpandNotLast.fill = GridBagConstraints.NONE;
			cNoExpandNotLast.gridwidth = 1;
	
			cExpandLast.weightx = 1.0;
			cExpandLast.fill = GridBagConstraints.HORIZONTAL;
			cExpandLast.gridwidth = 1;
	
			cNoExpandLast.weightx = 0;
			cNoExpandLast.fill = GridBagConstraints.NONE;
			cNoExpandLast.gridwidth = 1;

		/* VERTICAL **/
		} else {
			Insets insets = new Insets(gap, 0, gap, 0);
	
			// A gridwidth of 0 is GridBagConstraints.REMAINDER, which ends the row after each item
			// and so stacks the items in one column.
			cExpandNotLast.gridwidth = 0;
			cExpandNotLast.insets = insets;
	
			cNoExpandNotLast = (GridBagConstraints)cExpandNotLast.clone();
			cExpandLast = 
				(GridBagConstraints)cExpandNotLast.clone();
			GridBagConstraints cNoExpandLast = 
				(GridBagConstraints)cExpandNotLast.clone();
	
			cExpandNotLast.weighty = 1.0;
			cExpandNotLast.fill = GridBagConstraints.VERTICAL;
			cExpandNotLast.gridheight = 1;
	
			cNoExpandNotLast.weighty = 0.0;
			cNoExpandNotLast.fill = GridBagConstraints.NONE;
			cNoExpandNotLast.gridheight = 1;
	
			cExpandLast.weighty = 1.0;
			cExpandLast.fill = GridBagConstraints.VERTICAL;
			cExpandLast.gridheight = 1;
	
			cNoExpandLast.weighty = 0.0;
			cNoExpandLast.fill = GridBagConstraints.NONE;
			cNoExpandLast.gridheight = 1;
		}

		// Title button
		if (titleText != null) {
			titleButton = new TlToggleButton(
					titleText, new ImageIcon(titleImageUp), false);
		} else {
			titleButton = new TlToggleButton(new ImageIcon(titleImageUp), false);
		}

		// Horizontal bars put the text under the icon; vertical bars put it to the right of the
		// icon.
		if (orient == HORIZONTAL) {
			titleButton.setHorizontalTextPosition(SwingConstants.CENTER);
			titleButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		} else {
			titleButton.setHorizontalTextPosition(SwingConstants.RIGHT);
			titleButton.setVerticalTextPosition(SwingConstants.CENTER);
		}

		if (textColor != null) {
			titleButton.setForeground(textColor);
		}

		titleButton.setPressedIcon(new ImageIcon(titleImageDn));
		titleButton.setBorder(null);
		titleButton.setContentAreaFilled(false);
		titleButton.setFocusable(false);

		// The bar listens to its own title button, and actionPerformed turns a click into a
		// selection of this bar.
		titleButton.addActionListener(this);

		this.add(titleButton, cExpandNotLast);

		buttonPanel = new MultiButtonPanel(
			orient,
			horient,
			vorient,
			gap,
			textColor);

		// The panel goes in as the last, expanding item until a child bar is attached.
		this.add(buttonPanel, cExpandLast);

		rootBar = this;
		childBar = null;
	}

	/**
	 * Uses the same image for the up and down icons.
	 */
	public TlToggleButton addNewButton(Action action, 
			String name, Image image) {
		return addNewButton(action, name, image, image);
	}

	/**
	 * Requires a non-null action, whose enabled state and short description are copied onto the
	 * button. setAction configures the button from the Action, which is why the name and icons are
	 * applied after it.
	 */
	public TlToggleButton addNewButton(Action action, 
			String name, Image imageUp, Image imageDn) {

		// Create button
		TlToggleButton btn = buttonPanel.addNewButton(imageUp, name);
		btn.setAction(action);

		// Set button properties
		if (orient == HORIZONTAL) {
			btn.setHorizontalTextPosition(SwingConstants.CENTER);
			btn.setVerticalTextPosition(SwingConstants.BOTTOM);
		} else {
			btn.setHorizontalTextPosition(SwingConstants.RIGHT);
			btn.setVerticalTextPosition(SwingConstants.CENTER);
		}

		btn.setEnabled(action.isEnabled());

		btn.setToolTipText(
			(String)action.getValue(Action.SHORT_DESCRIPTION));
		btn.setName(name);
		btn.setIcon(new ImageIcon(imageUp));
		btn.setPressedIcon(new ImageIcon(imageDn));
		btn.setSelectedIcon(new ImageIcon(imageDn));
		log.debug("" + "MultiButtonBar.addNewButton: Button preferred size = " + 
			btn.getPreferredSize().toString());
		return btn;
	}

	public MultiButtonBar addNewChild(
			String name, String titleText, Image titleImageUp, 
			Image titleImageDn) {
		// The child inherits this bar's orientation, placement, gap and text color, and addChild
		// appends it at the end of the chain, not necessarily directly under this bar.
		MultiButtonBar buttonBar = new MultiButtonBar(
				name, titleText, titleImageUp, 
				titleImageDn, orient, horient, vorient, 
				gap, textColor);

		addChild(buttonBar);
		return buttonBar;
	}

	/**
	 * Recurses to the last bar of the chain. That bar adds the child, stops its own title and
	 * panel from expanding so the child takes the spare space, and points the child at the shared
	 * root.
	 */
	private void addChild(MultiButtonBar child) {
		if (childBar != null) {
			// place it further down the chain
			childBar.addChild(child);
		} else {
			// Make space for child
			add(child);

			layout.setConstraints(titleButton, cNoExpandNotLast);
			layout.setConstraints(buttonPanel, cNoExpandNotLast);

			layout.setConstraints(child, cExpandLast);
			childBar = child;
			childBar.rootBar = rootBar;
		}
	}

	// Hide and show child bars
	private void selectBar(final MultiButtonBar buttonBar, String btnName) {
		// Called on the root and passed down to every bar. The bar equal to buttonBar shows its
		// panel, selects btnName (or keeps its current button when it is null) and expands that
		// panel. Any other bar hides its panel and gives its child the expanding slot. Each bar is
		// updated before recursing, so all constraints are set when the root lays out the chain
		// once.
		log.debug("" + "MultiButtonBar.selectBar: btnName = " + btnName);
		if (this == buttonBar) {
			buttonPanel.setVisible(true);
			// Fires the selected button's action, so the panel must already hold at least one
			// button.
			buttonPanel.selectButton(btnName);
			titleButton.setSelected(true);
			if (childBar != null) {
				layout.setConstraints(titleButton, cNoExpandNotLast);
				layout.setConstraints(buttonPanel, cExpandNotLast);
				layout.setConstraints(childBar, cNoExpandNotLast);
			} else {
				layout.setConstraints(titleButton, cNoExpandNotLast);
				layout.setConstraints(buttonPanel, cExpandLast);
			}
		} else {
			buttonPanel.setVisible(false);
			titleButton.setSelected(false);
			if (childBar != null) {
				layout.setConstraints(childBar, cExpandLast);
			}
		}

		if (childBar != null) {
			childBar.selectBar(buttonBar, btnName);
		}

		// Only root revalidates and repaints
		if (rootBar == this) {
			validate();
			repaint();
		}
	}

	public void selectBar(String barName, String btnName) {
		log.debug("" + "MultiButtonBar.selectBar: barName = " + barName
			+ ", btnName = " + btnName);
		// Walks down the chain to the bar whose name matches, then has the root run the full
		// update for it; a name that no bar has changes nothing.
		if (this.getName().equals(barName)) {
			// Root bar controls changes
			rootBar.selectBar(this, btnName);
		} else if (childBar != null) {
			// Pass it on
			childBar.selectBar(barName, btnName);
		}
	}

	public void selectBar(String barName) {
		log.debug("" + "MultiButtonBar.selectBar: barName = " + barName);
		// A null button name makes the panel keep and re-fire its current selection.
		selectBar(barName, null);
	}

	private static String constraintToString(GridBagConstraints c) {
		return "gridwidth = " + c.gridwidth + 
			"; gridheight = " + c.gridheight + 
			"; weightx = " + c.weightx + 
			"; weighty = " + c.weighty + 
			"; fill = " + c.fill;
        }

	/**
	 * Hit testing uses the parent's size instead of the bar's own: with a 300 by 50 parent, any
	 * point with 0 <= x < 300 and 0 <= y < 50 in this bar's coordinates counts as inside.
	 */
	public boolean contains(int x, int y) {
		Component c = getParent();
		if (c != null) {
			Rectangle r = c.getBounds();
			return x >= 0 && x < r.width && y >= 0 && y < r.height;
		} else {
			return super.contains(x, y);
		}
	}

	public String toString() {
		String s;

		// Covers only the title button, the panel and their current constraints, not any child
		// bar.
		s = "; titleButton = " + titleButton.toString() + 
				constraintToString(layout.getConstraints(titleButton)) +
				"; buttonPanel = " + buttonPanel.toString() + 
				constraintToString(layout.getConstraints(buttonPanel));

		return s;
	}

	/** ActionListener **/

	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		log.debug("MultiButtonBar.actionPerformed, source = " + 
			src.getClass().getName());
		if (src instanceof TlToggleButton) {
			// Only this bar's own title button triggers a selection; other sources that reach this
			// listener are ignored.
			if (titleButton == src) {
				rootBar.selectBar(this, null);
			}
		}
	}
	
	public JToggleButton getTitleButton() {
		return titleButton;
	}

	/**
	 * Replaces only the field; the button added in the constructor stays in the bar with this bar
	 * as its listener, while later constraint changes and selection updates go to the new
	 * reference.
	 */
	public void setTitleButton(JToggleButton titleButton) {
		this.titleButton = titleButton;
	}
}
