package com.renvirel.paconsole.view;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.utilities.Debug;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Dummy module, never shown: it fills slot 0 of every module scheme and has an empty title and
 * no content.
 */
public class ModDumy extends OutputModule {

    private static final Logger log = Debug.getLog(ModDumy.class);

    public ModDumy(Console caller, String className, ImageIcon icon) {
        super(className, icon);
        log.debug("ModDumy");
    }

    /**
     * There is nothing to save, so this always reports success.
     */
    @Override
    public boolean saveChanges(boolean showError) {
        // showError is not used. Nothing here can fail, so no message is shown and the result is
        // always true.
        return true;
    }
}
