package com.renvirel.paconsole.view;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.utilities.gui.TlOutputModuleTitleLabel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This module serves as the abstract base class of all Console output modules. All Console output
 * modules must be derived from this underlying OutputModule class.
 */
public abstract class OutputModule extends JPanel {
    /**
     * Title shown above the content, built from the class name and a localized string.
     */
    private JLabel lblTitle; // Output title for each module.

    /**
     * Subclasses place their content here; it fills the space below the title.
     */
    protected JPanel panel; // Content panel of the module.

    /**
     * className is expected to be a fully qualified name whose simple name starts with "Mod"; it
     * also becomes this component's name.
     */
    protected OutputModule(String className, ImageIcon icon) {
        setName(className);

        // First, create a title name for this OutputModule based on the locally displayed
        // class name. This name is taken from the right hand side of the fully qualified
        // class name, after the last period and the following "Mod" prefix.
        int lastIdx = className.lastIndexOf(".");
        // Skips the dot plus the three-letter prefix:
        // "com.renvirel.paconsole.view.status.ModSumm" gives "Summ", so the localized key is
        // "Summ_Title". A name without a dot still skips its first three characters, and a simple
        // name shorter than three characters throws StringIndexOutOfBoundsException.
        String name = Console.getLocalString(className.substring(lastIdx + 4) + "_Title");

        // Create and configure the module's title label from the module's class name.
        lblTitle = new TlOutputModuleTitleLabel(name, icon, 11);

        // Create and configure the module's content panel.
        panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.setOpaque(false); // Let the background show through

        // Set attributes of this module.
        setOpaque(false); // Let the underlying panel show through.
        // 45 pixels of empty space at the top, 15 on the left and 10 on the bottom and right.
        setBorder(BorderFactory.createEmptyBorder(45, 15, 10, 10));

        // Add title first, then content panel.
        setLayout(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();

        // Place the title above the module.
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 0;
        c.weighty = 0;
        c.fill = GridBagConstraints.NONE;
        // With no fill and no weight, the title keeps its preferred size and sits at the
        // right-hand side of its cell.
        c.anchor = GridBagConstraints.EAST;
        // Leaves 20 pixels between the title and the content panel.
        c.insets = new Insets(0, 0, 20, 0);
        add (lblTitle, c);

        // Add the module's content panel.
        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 1;
        c.gridheight = 1;
        // Weight 1 in both directions with BOTH fill gives all extra space to the content panel,
        // not the title.
        c.weightx = 1;
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(0, 0, 0, 0);
        add (panel, c);

    }

    /**
     * Builds a module with no title, no border and a null panel field; subclasses using it must
     * set these up themselves.
     */
    protected OutputModule() {

    }
    
    /**
     * This routine must be implemented by all subclasses of OutputModule to save the changes
     * made in the module.
     *
     * @return true if successful, false otherwise.
     */
    public abstract boolean saveChanges(boolean save);
    
    /**
     * Returns a String object representing this Console Output Module
     * 
     * @return  a string representation of the object.
     */
    public String toString() {
    	// Gives the runtime subclass name, so two modules of the same class print identically.
    	return (getClass().getName());
    }
    
    /**
     * Default does nothing; subclasses override it to react when selected.
     */
    public void select() {};
    
    
}
