package com.renvirel.paconsole.view;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.paconsole.view.pams.deviceviews.DeviceViewsModule;

import java.awt.Cursor;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Cache of output module instances keyed by fully qualified class name, not by the short module
 * names below; the short names only select a class through moduleData.
 */
public class Modules extends Hashtable<String, OutputModule> {

    private static Logger log = Debug.getLog(Modules.class);

    // Output scheme IDs, as held by the console's scheme variable.
    public static final int SCHEME_UNKNOWN = 0;
    /**
     * Scheme IDs 1 to 4 are turned into array positions by subtracting one in getModule, so they
     * must stay in step with the order of entries built in the constructor: home, business, PAMS,
     * bulk update.
     */
    public static final int SCHEME_HOME = 1;
    public static final int SCHEME_BUSINESS = 2;
    public static final int SCHEME_PAMS = 3;
    public static final int SCHEME_BULK_UPDATE = 4;
    /**
     * Counts SCHEME_UNKNOWN as well, so it is one more than the number of per-scheme arrays.
     */
    public static final int NUM_SCHEMES = 5;

    /**
     * These short names are the keys callers pass to getModule; each must appear in moduleNames at
     * the same position as its class in every scheme array.
     */
    public static final String MODULE_DUMY = "ModDumy";
    public static final String MODULE_ABOT = "ModAbot";
    public static final String MODULE_CONT = "ModCont";
    public static final String MODULE_CTRL = "ModCtrl";
    public static final String MODULE_DETL = "ModDetl";
    public static final String MODULE_DEVC = "ModDevc";
    public static final String MODULE_DLOG = "ModDLog";
    public static final String MODULE_ELOG = "ModELog";
    public static final String MODULE_NLOG = "ModNLog";
    public static final String MODULE_EVTS = "ModEvts";
    public static final String MODULE_HELP = "ModHelp";
    public static final String MODULE_LOAD = "ModLoad";
    public static final String MODULE_NTWK = "ModNtwk";
    public static final String MODULE_SCEM = "ModScem";
    public static final String MODULE_SUMM = "ModSumm";
    public static final String MODULE_SYST = "ModSyst";
    /**
     * Unlike the other keys, this one has no "Mod" prefix.
     */
    public static final String MODULE_DEVICE_VIEWS = "DeviceViewsModule";
    public static final String MODULE_BKSC = "ModBulkScan";
    public static final String MODULE_BKEQ = "ModBulkEquipment";
    public static final String MODULE_BKPW = "ModBulkPassword";
    public static final String MODULE_BKUD = "ModBulkUpdate";
    
    /**
     * This class holds data for each Console output module, specifically the complete class
     * name of the module, and the index of its preloaded icon for that module.
     */
    class ModuleData {
        /**
         * Fully qualified name passed to Class.forName, also used as the cache key and the
         * modulePanel card name.
         */
        String className;
        /**
         * Index into the Preloads icon list, resolved through Console.getPreloadedIcon when the
         * module is fetched.
         */
        int iconNdx;

        ModuleData(String className, int iconNdx) {
            this.className = className;
            this.iconNdx = iconNdx;
        }
    }

    /** Module data of Home scheme outputs for each console output module */
    private ModuleData[] homeScheme = { 
            new ModuleData("com.renvirel.paconsole.view.ModDumy", 0), // Dummy module - not visible
            new ModuleData("com.renvirel.paconsole.view.help.ModAbot", Preloads.CP_BTSN_UP + 15),
            new ModuleData("com.renvirel.paconsole.view.settings.ModCont", Preloads.CP_BTSN_UP + 9),
            new ModuleData("com.renvirel.paconsole.view.actions.ModCtrl", Preloads.CP_BTSN_UP + 4),
            new ModuleData("com.renvirel.paconsole.view.status.ModDetl", Preloads.CP_BTSN_UP + 1),
            new ModuleData("com.renvirel.paconsole.view.settings.ModDevc", Preloads.CP_BTSN_UP + 7),
            new ModuleData("com.renvirel.paconsole.view.logs.ModDLog", Preloads.CP_BTN_UP_DLOG),
            new ModuleData("com.renvirel.paconsole.view.logs.ModELog", Preloads.CP_BTSN_UP + 14),
            new ModuleData("com.renvirel.paconsole.view.pams.log.ModNLog", Preloads.CP_BTSN_UP + 14),
            new ModuleData("com.renvirel.paconsole.view.settings.ModHEvt", Preloads.CP_BTSN_UP + 8),
            new ModuleData("com.renvirel.paconsole.view.help.ModHHlp", Preloads.CP_BTSN_UP + 16),
            new ModuleData("com.renvirel.paconsole.view.actions.ModLoad", Preloads.CP_BTSN_UP + 6),
            new ModuleData("com.renvirel.paconsole.view.settings.ModScem", Preloads.CP_BTSN_UP + 13),
            new ModuleData("com.renvirel.paconsole.view.status.ModSumm", Preloads.CP_BTSN_UP + 0),
            new ModuleData("com.renvirel.paconsole.view.ModSyst", Preloads.CP_BTSN_UP + 12),
            new ModuleData(DeviceViewsModule.class.getName(),
                    Preloads.CP_BTSN_UP + 7),
            new ModuleData("com.renvirel.paconsole.view.bulkupdate.ModBulkScan", Preloads.BULK_SCAN),
            new ModuleData("com.renvirel.paconsole.view.bulkupdate.ModBulkEquipment", Preloads.BULK_EQP),
            new ModuleData("com.renvirel.paconsole.view.bulkupdate.ModBulkPassword", Preloads.BULK_PWD),
            new ModuleData("com.renvirel.paconsole.view.bulkupdate.ModBulkUpdate",
                    Preloads.BULK_UPDATE),};
    
    /** Module data of Business scheme outputs for each console output module */
    private ModuleData[] busScheme = { 
            new ModuleData("com.renvirel.paconsole.view.ModDumy", 0), // Dummy module - not visible
            new ModuleData("com.renvirel.paconsole.view.help.ModAbot", Preloads.CP_BTSN_UP + 15),
            new ModuleData("com.renvirel.paconsole.view.settings.ModCont", Preloads.CP_BTSN_UP + 9),
            new ModuleData("com.renvirel.paconsole.view.actions.ModCtrl", Preloads.CP_BTSN_UP + 4),
            new ModuleData("com.renvirel.paconsole.view.status.ModDetl", Preloads.CP_BTSN_UP + 1),
            new ModuleData("com.renvirel.paconsole.view.settings.ModDevc", Preloads.CP_BTSN_UP + 7),
            new ModuleData("com.renvirel.paconsole.view.logs.ModDLog", Preloads.CP_BTN_UP_DLOG),
            new ModuleData("com.renvirel.paconsole.view.logs.ModELog", Preloads.CP_BTSN_UP + 14),
            new ModuleData("com.renvirel.paconsole.view.pams.log.ModNLog", Preloads.CP_BTSN_UP + 14),
            new ModuleData("com.renvirel.paconsole.view.settings.ModBEvt", Preloads.CP_BTSN_UP + 8),
            new ModuleData("com.renvirel.paconsole.view.help.ModBHlp", Preloads.CP_BTSN_UP + 17),
            new ModuleData("com.renvirel.paconsole.view.actions.ModLoad", Preloads.CP_BTSN_UP + 6),
            new ModuleData("com.renvirel.paconsole.view.settings.ModScem", Preloads.CP_BTSN_UP + 13),
            new ModuleData("com.renvirel.paconsole.view.status.ModSumm", Preloads.CP_BTSN_UP + 0),
            new ModuleData("com.renvirel.paconsole.view.ModSyst", Preloads.CP_BTSN_UP + 12),
            new ModuleData(DeviceViewsModule.class.getName(),
                    Preloads.CP_BTSN_UP + 7),
            new ModuleData("com.renvirel.paconsole.view.bulkupdate.ModBulkScan", Preloads.BULK_SCAN),
            new ModuleData("com.renvirel.paconsole.view.bulkupdate.ModBulkEquipment", Preloads.BULK_EQP),
            new ModuleData("com.renvirel.paconsole.view.bulkupdate.ModBulkPassword", Preloads.BULK_PWD),
            new ModuleData("com.renvirel.paconsole.view.bulkupdate.ModBulkUpdate",
                    Preloads.BULK_UPDATE),};
    
    /** Module data of PAMS scheme outputs for each console output module */
    private ModuleData[] pamsScheme = {
            new ModuleData("com.renvirel.paconsole.view.ModDumy", 0),
            // Dummy module - not visible
            new ModuleData("com.renvirel.paconsole.view.help.ModAbot", Preloads.CP_BTSN_UP + 15),
            new ModuleData("com.renvirel.paconsole.view.settings.ModCont", Preloads.CP_BTSN_UP + 9),
            new ModuleData("com.renvirel.paconsole.view.actions.ModCtrl", Preloads.CP_BTSN_UP + 4),
            new ModuleData("com.renvirel.paconsole.view.status.ModDetl", Preloads.CP_BTSN_UP + 1),
            new ModuleData("com.renvirel.paconsole.view.settings.ModDevc", Preloads.CP_BTSN_UP + 7),
            new ModuleData("com.renvirel.paconsole.view.logs.ModDLog", Preloads.CP_BTN_UP_DLOG),
            new ModuleData("com.renvirel.paconsole.view.logs.ModELog", Preloads.CP_BTSN_UP + 14),
            new ModuleData("com.renvirel.paconsole.view.pams.log.ModNLog", Preloads.CP_BTSN_UP + 14),
            new ModuleData("com.renvirel.paconsole.view.settings.ModBEvt", Preloads.CP_BTSN_UP + 8),
            new ModuleData("com.renvirel.paconsole.view.help.ModBHlp", Preloads.CP_BTSN_UP + 17),
            new ModuleData("com.renvirel.paconsole.view.actions.ModLoad", Preloads.CP_BTSN_UP + 6),
            new ModuleData("com.renvirel.paconsole.view.settings.ModScem", Preloads.CP_BTSN_UP + 13),
            new ModuleData("com.renvirel.paconsole.view.status.ModSumm", Preloads.CP_BTSN_UP + 0),
            new ModuleData("com.renvirel.paconsole.view.ModSyst", Preloads.CP_BTSN_UP + 12),
             new ModuleData(DeviceViewsModule.class.getName(),
                    Preloads.CP_BTSN_UP + 7),
            new ModuleData("com.renvirel.paconsole.view.bulkupdate.ModBulkScan", Preloads.BULK_SCAN),
            new ModuleData("com.renvirel.paconsole.view.bulkupdate.ModBulkEquipment", Preloads.BULK_EQP),
            new ModuleData("com.renvirel.paconsole.view.bulkupdate.ModBulkPassword", Preloads.BULK_PWD),
            new ModuleData("com.renvirel.paconsole.view.bulkupdate.ModBulkUpdate",
                    Preloads.BULK_UPDATE),};
    
    /** Module data of Bulk Update scheme outputs for each console output module */
    private ModuleData[] buScheme = {
            new ModuleData("com.renvirel.paconsole.view.ModDumy", 0),
            new ModuleData("com.renvirel.paconsole.view.help.ModAbot", Preloads.CP_BTSN_UP + 15),
            new ModuleData("com.renvirel.paconsole.view.settings.ModCont", Preloads.CP_BTSN_UP + 9),
            new ModuleData("com.renvirel.paconsole.view.actions.ModCtrl", Preloads.CP_BTSN_UP + 4),
            new ModuleData("com.renvirel.paconsole.view.status.ModDetl", Preloads.CP_BTSN_UP + 1),
            new ModuleData("com.renvirel.paconsole.view.settings.ModDevc", Preloads.CP_BTSN_UP + 7),
            new ModuleData("com.renvirel.paconsole.view.logs.ModDLog",
                    Preloads.CP_BTN_UP_DLOG), new ModuleData(
                    "com.renvirel.paconsole.view.logs.ModELog",
                    Preloads.CP_BTSN_UP + 14), new ModuleData(
                    "com.renvirel.paconsole.view.pams.log.ModNLog",
                    Preloads.CP_BTSN_UP + 14), new ModuleData(
                    "com.renvirel.paconsole.view.settings.ModBEvt",
                    Preloads.CP_BTSN_UP + 8), new ModuleData(
                    "com.renvirel.paconsole.view.help.ModBHlp",
                    Preloads.CP_BTSN_UP + 17), new ModuleData(
                    "com.renvirel.paconsole.view.actions.ModLoad",
                    Preloads.CP_BTSN_UP + 6), new ModuleData(
                    "com.renvirel.paconsole.view.settings.ModScem",
                    Preloads.CP_BTSN_UP + 13), new ModuleData(
                    "com.renvirel.paconsole.view.status.ModSumm",
                    Preloads.CP_BTSN_UP + 0), new ModuleData(
                    "com.renvirel.paconsole.view.ModSyst",
                    Preloads.CP_BTSN_UP + 12),
            new ModuleData(
                    DeviceViewsModule.class.getName(),
                    Preloads.CP_BTSN_UP + 7), new ModuleData(
                    "com.renvirel.paconsole.view.bulkupdate.ModBulkScan",
                    Preloads.BULK_SCAN), new ModuleData(
                    "com.renvirel.paconsole.view.bulkupdate.ModBulkEquipment",
                    Preloads.BULK_EQP), new ModuleData(
                    "com.renvirel.paconsole.view.bulkupdate.ModBulkPassword",
                    Preloads.BULK_PWD), new ModuleData(
                    "com.renvirel.paconsole.view.bulkupdate.ModBulkUpdate",
                    Preloads.BULK_UPDATE) };
    
    /**
     * Order here is the join key for the scheme arrays: entry i of moduleNames pairs with entry i
     * of homeScheme, busScheme, pamsScheme and buScheme. All five arrays must keep the same length
     * and order; a shorter scheme array throws ArrayIndexOutOfBoundsException in the constructor.
     */
    private static final String[] moduleNames = {MODULE_DUMY, MODULE_ABOT, MODULE_CONT,
            MODULE_CTRL,
            MODULE_DETL, MODULE_DEVC, MODULE_DLOG, MODULE_ELOG, MODULE_NLOG, MODULE_EVTS,
            MODULE_HELP, MODULE_LOAD, MODULE_SCEM, MODULE_SUMM, MODULE_SYST,
            MODULE_DEVICE_VIEWS, MODULE_BKSC, MODULE_BKEQ, MODULE_BKPW, MODULE_BKUD};

    /** Hashtable of module names keyed to their module data for each output scheme. */
    private Hashtable<String, ModuleData[]> moduleData;

    /**
     * Container that each newly created module is added to, under its class name.
     */
    private ModulePanel modulePanel;

    /** Reference to Console instance */
    private Console myconsole;
    

    
    /**
     * Builds the name-to-schemes lookup once; module instances themselves are created lazily in
     * getModule.
     */
    public Modules(Console caller, ModulePanel modulePanel) {
        this.modulePanel = modulePanel;
        myconsole = caller;

        // Initialize moduleData table, maps each module by its name
        // to an array of ModuleData for each console output scheme.
        moduleData = new Hashtable<String, ModuleData[]>();
        // Pairs each name with the same-position entry of all four scheme arrays, so the resulting
        // array is indexed by scheme ID minus one.
        for (int i = 0; i < moduleNames.length; i++) {
            String modName = moduleNames[i];
            ModuleData homeData = homeScheme[i];
            ModuleData busData = busScheme[i];
            ModuleData pamsData = pamsScheme[i];
            ModuleData buData = buScheme[i];
            // Order must match the scheme IDs: home at 0, business at 1, PAMS at 2, bulk update at
            // 3.
            ModuleData[] data = { homeData, busData, pamsData, buData };
            moduleData.put(modName, data);
        }
    }

    /**
     * This method is called to get a module instance by its module name. If an instance does not
     * yet exist, this method creates it. If successful, it adds the instance, keyed by class name,
     * to this cache table, adds the module to the Console modulePanel and returns a reference to
     * this new module. If the module name is unknown or the module cannot be created, the method
     * returns "null".
     * */
    public synchronized OutputModule getModule(String moduleName) {

        // Synchronized on this table, so only one caller at a time can look up or create a module.
        log.debug("Modules.getModule: Getting module " + moduleName);

        // Get an array of all possible module data for the given module name.
        ModuleData[] modSchemes = moduleData.get(moduleName);
        
        // If we cannot find the given module name in the table, report and bail.
        if (modSchemes == null) {
            log.info("ERR: Modules.getModule: Unrecognized module " + moduleName);
            return null;
        }

        // For each module, there is a ModuleData element corresponding to output scheme,
        // which includes fully qualified class name and particular icon selection
        // specific to the associated module name and output scheme. Install the
        // appropriate ModuleData element into the local data variables for the given
        // module name.

        int idx = myconsole.getVarScheme().getIntValue();
        // A known scheme ID n picks array position n - 1, for example SCHEME_PAMS (3) picks
        // pamsScheme's entry at 2. SCHEME_UNKNOWN (0) takes the entry at position SCHEME_HOME (1)
        // instead. Any ID above 4 or below 0 throws ArrayIndexOutOfBoundsException.
        ModuleData schemeData;
        
        if (idx == SCHEME_UNKNOWN) {
            schemeData = modSchemes[SCHEME_HOME];
        } else {
            schemeData = modSchemes[idx - 1];
        }

        // Different schemes can map one short name to different classes, so the cache is searched
        // by class name rather than by module name.
        String className = schemeData.className;
        // The icon is looked up on every call but only used when a new instance has to be built.
        ImageIcon icon = Console.getPreloadedIcon(schemeData.iconNdx);

        // Search this cache for an existing instance of the given module class.
        OutputModule module = get(className);

        // If we couldn't find the module instance in the cache, create one.
        if (module == null) {
            // The wait cursor covers class loading and construction.
            myconsole.setCursorType(Cursor.WAIT_CURSOR);

            log.debug("Modules.getModule: Loading module " + className);

            // Build a class object for the given module instance, using its
            // fully qualified class name.
            Class<?> moduleClass;
            try {
                // Failure to load returns null without caching anything, so the next call tries
                // again.
                moduleClass = Class.forName(className);
            } catch (ClassNotFoundException e) {
                log.info("ERR: Modules.getModule: ClassNotFoundException: " + className);
                return null;
            }

            // Get the constructor for the class specified
            Constructor<?> moduleConstructor;
            try {
                // Every module class must expose a public constructor taking (Console, String,
                // ImageIcon), and the String it receives is the class name.
                moduleConstructor = moduleClass.getConstructor(Console.class, String.class,
                        ImageIcon.class);
            } catch (NoSuchMethodException e) {
                log.error("NoSuchMethodException, Could not get constructor: " + className);
                return null;
            }

            // Try to install a new instance of the given module class.
            try {
                // The cast assumes the class extends OutputModule; a class that does not will
                // throw ClassCastException here.
                module = (OutputModule) moduleConstructor.newInstance(myconsole, className, icon);
            } catch (InstantiationException e) {
                log.info("ERR: Modules.getModule: InstantiationException: " + className);
                return null;
            } catch (InvocationTargetException e) {
            	// Exceptions thrown inside the module's own constructor arrive wrapped; the cause
            	// is printed so its stack trace is not lost.
            	Throwable cause = e.getCause();
            	if (cause != null) {
            		cause.printStackTrace();
            	}
                log.info("ERR: Modules.getModule: InvocationTargetException: " + className);
                return null;
            } catch (IllegalAccessException e) {
                log.info("ERR: Modules.getModule: IllegalAccessException: " + className);
                return null;
            }

            // At this point, a new module instance has been created. Add it to the hashtable.
            log.debug("Modules.getModule: " + className + " loaded");

            // Caching and adding to the panel happen together, so a module in the cache has also
            // been added to modulePanel under the same name.
            synchronized (className) {
                put(className, module);
                log.debug("Modules.getModule: adding " + className + " to modulePanel");
                modulePanel.add(className, module);
            }
        }

        // Reached on both the cached and the freshly created path.
        myconsole.setCursorType(Cursor.DEFAULT_CURSOR);
        return module;
    }
}
