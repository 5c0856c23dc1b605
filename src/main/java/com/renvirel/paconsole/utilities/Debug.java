package com.renvirel.paconsole.utilities;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.utilities.gui.TlOptionPane;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * A debugging and testing support utility.
 * 
 * This class provides a few utility methods that deal with logging.
 * 
 */
public class Debug
{

	/** Hash map of supported logging levels. */
    private final static Map<String,Level> levels = new HashMap<String,Level>(7);
    
    // Populate an hash map with all the supported logging levels.
    static
    {
        // The map is keyed by each level's name, so lookups are case-sensitive and only names such
        // as "DEBUG" match.
        levels.put(Level.ALL.toString(), Level.ALL);
        levels.put(Level.DEBUG.toString(), Level.DEBUG);
        levels.put(Level.ERROR.toString(), Level.ERROR);
        levels.put(Level.INFO.toString(), Level.INFO);
        levels.put(Level.OFF.toString(), Level.OFF);
        levels.put(Level.TRACE.toString(), Level.TRACE);
        levels.put(Level.WARN.toString(), Level.WARN);
    }
    
    /** Name of the property whose value will be the logging level of choice. */
    private static final String DEBUG_LOGGING_LEVEL = "Debug.logging.level";
    
    /** The root of our logging hierarchy. */
    private static Logger root;
    
    /**
     * The logging level that, unless a java property is set with an override
     * value, will serve as the default level of all the classes that make use
     * of the {@link #getLog(Class)} lookup method.
     */
    private static Level rootLevel;

    /** Base directory of the data files, null for the platform's; a test points it at its own folder. */
    private static File dataDir;

    private Debug()
    {
        // Prevent instantiation
    }

    /**
     * Obtain a <tt>Logger</tt> to use for logging diagnostic messages. The
     * returned logger uses the root logging level if <tt>Debug</tt>
     * logging is turned on.
     * 
     * @param logClass the class to which the generated <tt>Logger</tt> is
     *            associated. The class's name is used as the logging context.
     * 
     * @return a <tt>Logger</tt> for appropriate use, one that may or may not
     *         actually capture any logged information.
     */
    public static Logger getLog(Class<?> logClass)
    {
        // The lock covers only the one-time set-up of the root logger; the per-class level changes
        // below happen without it.
        synchronized (Debug.class)
        {
            if (root == null)
            {
                // this is the first call, so do log initialization first up.
                String desiredLevel = System.getProperty(DEBUG_LOGGING_LEVEL, null);
                // When the property is absent, rootLevel stays null and all logging is turned off.
                if (desiredLevel != null)
                {
                	// a logging level may be specified for the debugging
                	// capability.
                    rootLevel = getLogLevel(desiredLevel);
                }
                
                // set up the root logger.
                root = Logger.getRootLogger();
                
                // unless logging is turned on, suppress all log messages.
                if (rootLevel == null)
                {
                    // Setting the root to OFF silences every logger that inherits its level from
                    // the root.
                    root.setLevel(Level.OFF);
                }
                else
                {
                	// Turn on logging and acknowledge.
                    root.setLevel(rootLevel);
                    root.info("Logging level set to " + root.getLevel());
                }
            }
        }

        // determine the logger the caller will use
        Logger logger = Logger.getLogger(logClass);
        
        // suppress any attempts to change the logging level if the logging is
        // turned off.
        if (rootLevel == null)
        {
            // While logging is off, each class logger is forced to OFF, even if it already had a
            // level of its own.
            logger.setLevel(Level.OFF);
        }
        else if (logger.getLevel() == null)
        {
        	// This is our usual course of action, and it inherits the root
        	// logger's level.
            logger.setLevel(rootLevel);
        }
        
        // handle any special cases now.
        String override = System.getProperty(logClass.getName() + ".logLevel", null);
        // A per-class property "<class name>.logLevel" takes precedence over both the root level
        // and the OFF setting. An unknown value resolves to OFF.
        if (override != null)
        {
            logger.setLevel(getLogLevel(override));
        }
        
        // return the specialized logger.
        return logger;
    }

    /**
     * A sub-method of {@link #getLog(Class)} that resolves a level-indicating
     * string to a logging level.
     * 
     * @param desiredLevel
     *            a string that can be interpreted as a log level. This method
     *            can accept various values for <tt>desiredLevel</tt>:
     *            
     * <table border="2">
     * <caption>Logging Level Descriptions</caption>
     * <tr>
     * <td>OFF</td>
     * <td>no log messages will be reported (no wonder your debug session was 
     * a bust). This is the default value.</td>
     * </tr>
     * <tr><td>ERROR</td><td>an error occurred.</td></tr>
     * <tr><td>WARN</td><td>a recoverable warning occurred.</td></tr>
     * <tr><td>INFO</td><td>an informational message appeared.</td></tr>
     * <tr><td>DEBUG</td><td>a debug message appeared.</td></tr>
     * <tr><td>TRACE</td><td>a finely grained debug message appeared.</td></tr>
     * <tr><td>ALL</td><td>turn on all logging.</td></tr>
     * </table>
     * 
     * @return the specified logging level. For any unrecognised string, the
     *         method returns {@link Level#OFF}.
     */
    private static Level getLogLevel(String desiredLevel)
    {
        // A null or unrecognised name yields OFF and logs a warning through the root logger.
        Level level = levels.get(desiredLevel);
        if (level == null)
        {
            Logger.getRootLogger().warn("Substituting OFF instead for unknown level: '" + desiredLevel + '\'');
            level = Level.OFF;
        }
        return level;
    }
    
    /**
     * A method to obtain an abstract file pathname inside the
     * platform-specific data directory.
     * 
     * @param leaf
     *            a pathname string that represents a simple file name or leaf
     *            directory.
     * @param relativePath
     *            an abstract pathname to use as a relative context to
     *            <tt>leaf</tt>. This argument is optional, using
     *            <tt>null</tt> forces the method to simply make use of the
     *            platform-specific data directory. It must not be absolute.
     * 
     * @return an abstract file pathname. For example, if
     *         relative is <tt>tests</tt>, and leaf is <tt>file.txt</tt>, then
     *         for non-Windows OSs, the returned file will be
     *         <tt>/var/renvirel/poweralert/data/tests/file.txt</tt>. 
     *         For Windows OSs,
     *         the path would be <tt>..\data\tests\file.txt</tt>.
     */
    public static File getFile(String leaf, File relativePath)
    {
        File dir;
        
        // derive the base location for the data.
        if (dataDir != null)
        {
            dir = dataDir;
        }
        else if (Console.isWindows())
        {
        	dir = new File("../data");
        }
        else
        {
            dir = new File("/var/renvirel/poweralert/data");
        }
        
        File f = new File(leaf);
        // Rejects any leaf that carries a parent component, such as "a/b.txt".
        if (f.getParent() != null)
        {
            throw new IllegalArgumentException("'leaf' must be a simple file name");
        }
        
        // The result is relative to the working directory on Windows. Example: relativePath
        // "tests" and leaf "file.txt" give ../data/tests/file.txt.
        if ((relativePath != null) && relativePath.isAbsolute())
        {
            throw new IllegalArgumentException("'relativePath' must be not be an absolute");
        }
        
        // append the file onto the relative path, then append the lot
        // onto the base path.
        if (relativePath != null)
        {
            f = new File(relativePath, leaf);
        }    
        
        // give the caller the fruit of our labor.
        return new File(dir, f.getPath());
    }
    
    
    /**
     * Displays the engine busy message dialog.
     */
    public static void showEngineBusyError()
    {
        TlOptionPane.showMessageDialog(Console.getConsole().getConsoleFrame(), 
                Console.getLocalString("List_EngineBusy"),
                Console.getLocalString("List_EngineBusyTitle"),
                JOptionPane.PLAIN_MESSAGE);
    }
    
    /**
     * Displays an error dialog reporting a failure to get the engine state.
     */
    public static void showEngineStateError()
    {
        TlOptionPane.showMessageDialog(Console.getConsole().getConsoleFrame(), 
                Console.getLocalString("List_GetEngineState"),
                Console.getLocalString("List_GetEngineStateTitle"),
                JOptionPane.ERROR_MESSAGE);  
    }

    /**
     * Displays an error dialog reporting that the mass configuration
     * reference is offline.
     */
    public static void showOffLineError(Logger log)
    {
        TlOptionPane.showMessageDialog(Console.getConsole().getConsoleFrame(), 
                Console.getLocalString("List_RefOffline"),
                Console.getLocalString("MassConfigurationError"), 
                JOptionPane.ERROR_MESSAGE);
        
        log.debug("Mass config reference is offline");
    }
    
    /**
     * Displays an error dialog reporting that no target is selected.
     */
    public static void showNoSelectionError(Logger log)
    {
        TlOptionPane.showMessageDialog(Console.getConsole().getConsoleFrame(), 
                Console.getLocalString("List_NoTarget"),
                Console.getLocalString("List_NoTarget_Title"), 
                JOptionPane.ERROR_MESSAGE);
        
        log.debug("Selection was null when setting Mass Configuration targets");
    }
    
    /**
     * Displays an error dialog reporting that no reference device is selected.
     */
    public static void showNoRefError(Logger log)
    {
        TlOptionPane.showMessageDialog(Console.getConsole().getConsoleFrame(), 
                Console.getLocalString("List_NoRef"),
                Console.getLocalString("List_NoRef_Title"),
                JOptionPane.ERROR_MESSAGE);
        
        log.debug("No reference device was selected when setting Mass Configuration targets");
    }

    /**
     * Shows a plain notice that too many devices were selected for removal, then logs it.
     */
    public static void showRemoveTooManyError(Console console, Logger log)
    {
        TlOptionPane.showMessageDialog(console.getConsoleFrame(),
                Console.getLocalString("List_RemoveTooMany"),
                Console.getLocalString("List_Remove_Title"),
                JOptionPane.PLAIN_MESSAGE);

        log.debug("Too many devices selected for removal");
    }

    public static void showRemoteIndexError(Console console, Logger log)
    {
        TlOptionPane.showMessageDialog(console.getConsoleFrame(),
                Console.getLocalString("List_RemoveIdxFail"),
                Console.getLocalString("List_Remove_Title"),
                JOptionPane.ERROR_MESSAGE);

        log.debug("Failed to retrieve remote index of selected device");
    }

    public static void showRemoveLocalError(Console console, Logger log)
    {
        TlOptionPane.showMessageDialog(console.getConsoleFrame(),
                Console.getLocalString("List_RemoveLocal"),
                Console.getLocalString("List_Remove_Title"),
                JOptionPane.ERROR_MESSAGE);

        log.debug("DeviceListModel.actionPerformed: Remove not allowed for local devices");
    }

    public static void showFolderDeleteError()
    {
        TlOptionPane.showMessageDialog(Console.getConsole().getConsoleFrame(),
                Console.getLocalString("TreeView_FolderDeleteError"),
                Console.getLocalString("TreeView_DeleteError_Title"),
                JOptionPane.ERROR_MESSAGE);
    }

    public static void showReservedFolderError()
    {
        TlOptionPane.showMessageDialog(Console.getConsole().getConsoleFrame(),
                Console.getLocalString("TreeView_Reserved_Folder_DeleteError"),
                Console.getLocalString("TreeView_DeleteError_Title"),
                JOptionPane.ERROR_MESSAGE);
    }

    public static void showDeviceSelectError()
    {
        TlOptionPane.showMessageDialog(Console.getConsole().getConsoleFrame(),
                Console.getLocalString("TreeView_Folder_Delete_Device_Selection_Error"),
                Console.getLocalString("TreeView_DeleteError_Title"),
                JOptionPane.ERROR_MESSAGE);
    }

    public static void showPathChangeError()
    {
        TlOptionPane.showMessageDialog(Console.getConsole().getConsoleFrame(),
                Console.getLocalString("TreeView_CONFIRM_DELETE_PathChange_Error"),
                Console.getLocalString("TreeView_DeleteError_Title"),
                JOptionPane.ERROR_MESSAGE);
    }

    public static void showDevicePathChangeError()
    {
        TlOptionPane.showMessageDialog(Console.getConsole().getConsoleFrame(),
                Console.getLocalString("TreeView_CONFIRM_DELETE_PathChange_Error"),
                Console.getLocalString("TreeView_DeleteError_Title"),
                JOptionPane.ERROR_MESSAGE);
    }
}
