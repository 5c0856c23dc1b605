package com.renvirel.paconsole;

import com.renvirel.paconsole.console.BulkUpdateConsole;
import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.console.PalConsole;
import com.renvirel.paconsole.console.PanmsConsole;
import com.renvirel.paconsole.utilities.Debug;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.text.MessageFormat;
import java.util.prefs.Preferences;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class ConsoleApplication extends JFrame implements ConsoleCaller, ComponentListener {
    private static final Logger log;

    /**
     * Preference keys under the "/PAConsole" node, the same node the applet opens.
     */
    private static final String LAST_H = "last_console_h";
    private static final String LAST_STATE = "last_console_state";
    private static final String LAST_W = "last_console_w";
    private static final String LAST_X = "last_console_x";
    private static final String LAST_Y = "last_console_y";

    /**
     * Fixed when the class loads; no command-line option changes it.
     */
    private static final int snmpVersion;

    static {
        // Set before the first logger is obtained, because log4j reads this property when it
        // initializes.
        System.setProperty("log4j.configuration", "com/renvirel/paconsole/resources/log4j.properties");
        log = Debug.getLog(ConsoleApplication.class);
        snmpVersion = Console.getDefSnmpVersion();
    }

    /**
     * Defaults that main's option loop may overwrite before they are handed to the constructor.
     */
    private static String server = "localhost";
    private static String snmpCommunity = "renvirel";
    private static int snmpPort = 3664;
    private static int trapPort = 3665;

    private final Console console;
    private final Toolkit toolkit;
    private Preferences prefs;

    public static void main(String[] args) {
        AppType appType = null;

        // Options match by prefix, and their order matters: "-pams" is tested before "-p", so it
        // selects the console type instead of parsing "ams" as a port. "-bulkupdate" must match
        // exactly, "-help" counts as "-h", and anything unrecognized prints help and returns
        // without starting.
        for (String arg : args) {
            int argLen = arg.length();
            if (argLen >= 2 && "-a".equals(arg.substring(0, 2))) {
                server = arg.substring(2);
            } else if (argLen >= 2 && "-c".equals(arg.substring(0, 2))) {
                snmpCommunity = arg.substring(2);
            } else if (argLen >= 5 && "-pams".equals(arg.substring(0, 5))) {
                // Both "-pams" and "-bulkupdate" together end the process with status -1.
                if (appType != null) {
                    log.fatal("Cannot specify more than one console type");
                    System.exit(-1);
                }
                appType = AppType.APP_PANMS;

            } else if ("-bulkupdate".equals(arg)) {
                if (appType != null) {
                    log.fatal("Cannot specify more than one console type");
                    System.exit(-1);
                }
                appType = AppType.APP_BULK_UPDATE;

            } else if (argLen >= 2 && "-p".equals(arg.substring(0, 2))) {
                try {
                    // "-p161" gives port 161; "-pabc" logs an error, prints help and returns
                    // without opening a window.
                    snmpPort = Integer.parseInt(arg.substring(2));
                } catch (NumberFormatException ignored) {
                    log.error("ERR: Bad format for snmpPort(" + arg.substring(2) + ").  Should be an integer");
                    help();
                    return;
                }

            } else if (argLen >= 2 && "-t".equals(arg.substring(0, 2))) {
                try {
                    // A bad trap port such as "-txyz" returns without starting.
                    trapPort = Integer.parseInt(arg.substring(2));
                } catch (NumberFormatException ignored) {
                    log.info("ERR: Bad format for trapPort(" + arg.substring(2) + ").  Should be an integer");
                    return;
                }

            } else if (argLen >= 2 && "-h".equals(arg.substring(0, 2))) {
                help();
                return;
            } else if (argLen >= 7 && "-dbgmon".equals(arg.substring(0, 7))) {
                // Ignore -dbgmon
            } else {
                help();
                return;
            }
        }

        if (appType == null) {
            appType = AppType.APP_PAL;
        }

        // The constructor runs on the main thread, including console.run and a possible
        // System.exit; only the window restore below is deferred to the event thread.
        final ConsoleApplication app = new ConsoleApplication(server, snmpCommunity, snmpPort, trapPort, appType);

        // Create the GUI on the event-dispatching thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // See if the last window state is saved
                int state = app.getSavedInt(LAST_STATE);

                int x = app.getSavedInt(LAST_X);
                int y = app.getSavedInt(LAST_Y);
                int w = app.getSavedInt(LAST_W);
                int h = app.getSavedInt(LAST_H);
                boolean restoredSize = false;

                // Set the saved dimensions if valid dimensions are given
                if (w > 0 && h > 0) {
                    restoredSize = true;
                    app.setSize(w, h);
                }
                // Set the saved position if valid coordinates are given
                if (x > 0 && y > 0) {
                    app.setLocation(x, y);
                }

                // A missing state (-1) or any unlisted state, such as iconified, is ignored. A
                // maximized state clears restoredSize, so the frame also gets the default size
                // below.
                switch (state) {
                case Frame.NORMAL:
                    app.setExtendedState(state);
                    break;
                case Frame.MAXIMIZED_HORIZ:
                case Frame.MAXIMIZED_VERT:
                case Frame.MAXIMIZED_BOTH:
                    app.setExtendedState(state);
                    restoredSize = false;
                    break;
                default:
                    break;
                }

                if (!restoredSize) {
                    // For example, w = -1 leaves restoredSize false and the window opens at
                    // 804x600.
                    app.setSize(804, 600);
                }

                // Show the panel
                app.setVisible(true);
            }
        });
    }

    /**
     * Usage is written to the log at warn level, not to standard output.
     */
    private static void help() {
        log.warn("USAGE: java -jar paconsole.jar [OPTIONS]");
        log.warn("");
        log.warn("OPTIONS:");
        log.warn("  -h          This help message");
        log.warn("  -aIPADDR    IP address of PowerAlert agent.");
        log.warn("  -cCOMMUNITY SNMPv1 community.");
        log.warn("  -pSNMPPORT  Port for SNMP communication.");
        log.warn("  -tTRAPPORT  Port for SNMP data pushed from PowerAlert agent.");
        log.warn("EXAMPLE: java -jar paconsole -a192.168.1.104 -ctripplite -p161 -t3664");
    }

    private enum AppType {
        APP_PAL,
        APP_PANMS,
        APP_BULK_UPDATE,
    }

    /**
     * Only main creates the frame; the statics it reads are passed in as arguments.
     */
    private ConsoleApplication(String server, String snmpCommunity, int snmpPort, int trapPort, AppType appType) {
        log.debug("creating ConsoleApplication");

        toolkit = Toolkit.getDefaultToolkit();

        switch (appType) {
            case APP_BULK_UPDATE:
                console = new BulkUpdateConsole(this, server, snmpVersion, snmpCommunity, snmpPort, trapPort, this);
                break;
            case APP_PAL:
                console = new PalConsole(this, server, snmpVersion, snmpCommunity, snmpPort, trapPort, this);
                break;
            case APP_PANMS:
                console = new PanmsConsole(this, server, snmpVersion, snmpCommunity, snmpPort, trapPort, this);
                break;
            default:
                // All three AppType constants have cases, so this runs only for a constant without
                // one; the assignment keeps the final field definitely assigned on this path.
                console = null;
                log.fatal("Unsupported application type: " + appType);
                System.exit(-1);
                return;
        }

        // The frame listens to its own component events, and only componentResized acts on them.
        addComponentListener(this);

        getContentPane().add(console);
        try {
            // Preferences open after the console is constructed but before it runs, so saved
            // values read in the console constructor come back as null or -1, while those read
            // during run are available.
            prefs = Preferences.userRoot().node("/PAConsole");
        } catch (SecurityException ignored) {
            log.debug("SecurityException setting up prefs");
            prefs = null;
        }

        setTitle(console.consoleTitle);

        console.run();

        // A console that is not ready ends the process with status 0 before the close listener is
        // added or main's restore step runs.
        if (!console.isReady()) {
            dispose();
            System.exit(0);
        }

        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                // Geometry is saved before dispose so the frame's current values are read; the
                // work then finishes with System.exit.
                new Thread(new Runnable() {
                                public void run() {
                // Save the last window state to prefs
                setSavedValue(LAST_STATE, getExtendedState());

                setSavedValue(LAST_X, getX());
                setSavedValue(LAST_Y, getY());
                setSavedValue(LAST_W, getWidth());
                setSavedValue(LAST_H, getHeight());

                console.destroy();
                dispose();
                System.exit(0);
            }}).start();
            }
        });
    }

    /**
     * Load an image resource by name and wait until it is loaded.
     * If the resource can't be found, a blank 1x1 image is returned.
     *
     * @param filename the name of the image resource
     * @return the image, or null if waiting for it was interrupted
     */
    public Image getImage(final String filename) {
        // Resolved against the classpath root. A missing resource yields a 1x1 placeholder instead
        // of null, while an interrupted wait still returns null.
        URL url = this.getClass().getClassLoader().getResource(filename);
        if (url == null) {
            log.debug("Failed to load " + filename);
            return new BufferedImage(1, 1, BufferedImage.TYPE_3BYTE_BGR);
        }

        Image image = toolkit.getImage(url);

        try {
            MediaTracker tracker = new MediaTracker(this);
            tracker.addImage(image, 0);
            tracker.waitForID(0);
        } catch (InterruptedException e) {
            log.error("Unexpected", e);
            return null;
        }
        return image;
    }

    // Compliant retrieval of values stored in prefs
    public String getSavedString(String key) {
        if (prefs != null) {
            try {
                return prefs.get(key, null);
            } catch (SecurityException ignored) {
                log.debug("getSavedString(" + key + "): Security settings don't allow reading preferences.");
                return null;
            }
        } else {
            return null;
        }
    }

    // Compliant retrieval of values stored in prefs
    public int getSavedInt(String key) {
        // -1 stands for a missing key, missing prefs and denied access alike, and main's restore
        // checks rely on it.
        if (prefs != null) {
            try {
                return prefs.getInt(key, -1);
            } catch (SecurityException ignored) {
                log.debug("getSavedInt(" + key + "): Security settings don't allow reading preferences.");
                return -1;
            }
        } else {
            return -1;
        }
    }

    // Compliant save of pref values
    public boolean setSavedValue(String key, String value) {
        if (prefs != null) {
            try {
                prefs.put(key, value);
                return true;
            } catch (SecurityException ignored) {
                log.debug("getSavedValue(" + key + ", " + value + "): Security settings don't allow saving preferences.");
                return false;
            }
        } else {
            return false;
        }
    }

    // Compliant save of pref values
    public boolean setSavedValue(String key, int value) {
        // Used when the window closes; a false result just means that value is not restored next
        // time.
        if (prefs != null) {
            try {
                prefs.putInt(key, value);
                return true;
            } catch (SecurityException ignored) {
                log.debug("getSavedValue(" + key + ", " + value + "): Security settings don't allow saving preferences.");
                return false;
            }
        } else {
            return false;
        }
    }

    public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
        log.debug("imageUpdate: infoflags = " + infoflags);
        // Returning false tells the image producer that this frame wants no further updates for
        // that image.
        return false;
    }

    /**
     * Invoked when the component has been resized.
     *
     * The contentPane could end up smaller than the background image, and
     * thus components would overlap.  Resize the whole window to
     * accommodate the image if needed.
     *
     * @param e the component event
     */
    public void componentResized(final ComponentEvent e) {
        Dimension rootPaneSize = getSize();
        Dimension contentPaneSize = getContentPane().getSize();
        // The minimum comes from the console's shared background image, not from this frame's own
        // layout.
        Dimension bgndSize = new Dimension(Console.getBgnd().getWidth(this), Console.getBgnd().getHeight(this));
        log.debug(MessageFormat.format(
            "componentResized: rootPane=({0}, {1}), contentPane=({2}, {3}), bgnd=({4}, {5})",
            rootPaneSize.width, rootPaneSize.height,
            contentPaneSize.width, contentPaneSize.height,
            bgndSize.width, bgndSize.height));

        // Size the rootPane so the contentPane will be at least the image size
        int dx = rootPaneSize.width - contentPaneSize.width;
        if (rootPaneSize.width < bgndSize.width + dx) {
            rootPaneSize.width = bgndSize.width + dx;
        }
        int dy = rootPaneSize.height - contentPaneSize.height;
        int minDy = bgndSize.height + dy;
        if (rootPaneSize.height < minDy) {
            rootPaneSize.height = minDy;
        }
        // Called even when nothing changed, which leaves the frame at its current size.
        setSize(rootPaneSize);
    }

    /**
     * Invoked when the component has been made invisible.
     * @param e the component event
     */
    public void componentHidden(final ComponentEvent e) {
        // ignore
    }

    /**
     * Invoked when the component has been made visible.
     * @param e the component event
     */
    public void componentShown(final ComponentEvent e) {
        // ignore
    }

    /**
     * Invoked when the component has been moved.
     * @param e the component event
     */
    public void componentMoved(final ComponentEvent e) {
        // ignore
    }
}
