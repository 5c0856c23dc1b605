package com.renvirel.paconsole.view;

import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.paconsole.view.logs.ModDLog;

import java.awt.CardLayout;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * ModulePanel: a JPanel that contains the peripheral module panels.
 *
 */
public class ModulePanel extends JPanel {
	private static final Logger log = Debug.getLog(ModulePanel.class);

	private CardLayout layout;
	private OutputModule curModule = null;

	public ModulePanel() {
		layout = new CardLayout();

		setLayout(layout);
		setOpaque(false);
	}

	public OutputModule getCurrentModule() {
		return(curModule);
	}

	/**
	 * Shows the given module, saving the current module's changes first.
	 * @return false if saving the current module's changes failed, true otherwise
	 */
	public boolean select(OutputModule module) {
		log.debug("ModulePanel.select " + module.getName());

		// Selecting the module that is already shown does nothing and reports success without
		// saving.
		if (curModule != module) {
			boolean valid = true;
			if (curModule != null) {
				// If the current module refuses to save, the switch is cancelled and the old
				// module stays in view.
				valid = curModule.saveChanges(false);
			}
			if (valid) {
				curModule = module;

				// The log module gets its default end-time filter each time it is switched to.
				if (("ModDLog").equals(module.getName()))
				{
					ModDLog objDLog = ModDLog.getModObj();
					objDLog.defaultEndTimeFilter();
				}

				layout.show(this, module.getName());
				repaint();
				return(true);
			} else {
				return(false);
			}
		} else {
			return(true);
		}
	}
}
