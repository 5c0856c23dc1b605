package com.renvirel.paconsole.model;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.utilities.Debug;

import org.apache.log4j.Logger;

/**
 * Creates a console module in the background, so it is ready by the time it is first shown.
 * The console caches the module it creates.
 */
public class LoadModuleThread extends Thread {
    private static final Logger log = Debug.getLog(LoadModuleThread.class);

    private final Console console;
    private final String moduleName;

    /**
     * @param console console owning the module
     * @param moduleName short name of the module, e.g. "ModDetl"
     */
    public LoadModuleThread(Console console, String moduleName) {
        // The thread name shows which module it loads, for example "LoadModuleThread-ModDetl".
        super("LoadModuleThread-" + moduleName);
        this.console = console;
        this.moduleName = moduleName;
    }

    /**
     * The returned module is discarded. Only creating it matters here, so later lookups find it
     * ready.
     */
    @Override
    public void run() {
        log.debug("LoadModuleThread.run: loading " + moduleName);
        // A module that cannot be created is logged by the console's module table.
        console.getModule(moduleName);
        log.debug("LoadModuleThread.run: done " + moduleName);
    }
}
