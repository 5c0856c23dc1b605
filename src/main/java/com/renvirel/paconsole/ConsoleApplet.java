/*
 * Runs a console as an applet, shown in its own frame rather than in the applet area. init reads
 * the SNMP version, community and ports from applet parameters, falling back to fixed defaults,
 * and takes the server from the code base host. It then builds the frame and a PanmsConsole inside
 * it. start opens preferences, rebuilds the console if stop discarded it, runs it and shows the
 * frame once the console reports ready. stop and destroy tear the console down, and destroy also
 * disposes the frame. The ConsoleCaller methods load images from the code base and read or write
 * preferences, returning null, -1 or false whenever preferences are unavailable or denied.
 */
package com.renvirel.paconsole;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.console.PanmsConsole;
import com.renvirel.paconsole.utilities.Debug;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.prefs.Preferences;

import javax.swing.JApplet;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

public class ConsoleApplet extends JApplet implements ConsoleCaller, ActionListener {
    private static final Logger log = Debug.getLog(ConsoleApplet.class);
    /**
     * Null between stop and the next start, which start uses as its signal to rebuild.
     */
    private Console console;
    private ConsoleFrame consoleFrame;
    private Preferences prefs;

    // Construct the console and the frame that holds it
    public void init() {
        log.debug("ConsoleApplet: init()");
        // getParameter returns null for an absent parameter and Integer.parseInt(null) throws
        // NumberFormatException, so a missing or non-numeric value such as "v2" keeps this
        // default.
        int snmpVersion = Console.getDefSnmpVersion();
        try {
            snmpVersion = Integer.parseInt(getParameter("SNMPVersion"));
        } catch (NumberFormatException e) {
            log.debug(e.toString());
        }
        String server = getCodeBase().getHost();
        String snmpCommunity = getParameter("SNMPCommunity");
        if (snmpCommunity == null) {
            snmpCommunity = "renvirel";
        }
        // With no SNMPPort or TrapPort parameter the ports stay 3664 and 3665.
        int snmpPort = 3664;
        try {
            snmpPort = Integer.parseInt(getParameter("SNMPPort"));
        } catch (NumberFormatException e) {
            log.debug(e.toString());
        }

        int trapPort = 3665;
        try {
            trapPort = Integer.parseInt(getParameter("TrapPort"));
        } catch (NumberFormatException e) {
            log.debug(e.toString());
        }

        // The frame is built first because the console constructor takes it, and the title is read
        // from the console only after the console exists.
        consoleFrame = new ConsoleFrame();
        console = new PanmsConsole(this, server, snmpVersion, snmpCommunity, snmpPort, trapPort, consoleFrame);
        consoleFrame.setTitle(console.consoleTitle);
        consoleFrame.getContentPane().add(console, BorderLayout.CENTER);
        // If the close operation can't be set, the failure is only logged and init finishes with
        // the frame's existing close behaviour.
        try {
            consoleFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        } catch (IllegalArgumentException e) {
            log.info("ERR: ConsoleApplet.init: Failed consoleFrame.setDefaultCloseOperation");
        } catch (SecurityException e) {
            log.info("ERR: ConsoleApplet.init: Failed consoleFrame.setDefaultCloseOperation");
        }
    }

    public void start() {
        log.debug("ConsoleApplet: start()");
        try {
            // Reopened on every start; a null here makes every saved-value method below return its
            // fallback.
            prefs = Preferences.userRoot().node("/PAConsole");
        } catch (SecurityException e) {
            log.debug("Warning: ConsoleApplet.start: SecurityException setting up prefs");
            prefs = null;
        }
        // init must have run; after stop the console is gone, so it and its frame are built again.
        if (console == null) {
            // Drops the old frame before init builds a new frame and console, so two frames are
            // never left open.
            consoleFrame.dispose();
            init();
        }
        console.run();
        // The frame is shown, at the console's default size, once the console is built.
        if (console.isReady()) {
            // Applied on each start, so a size the user chose is reset to 804x600.
            consoleFrame.setSize(804, 600);
            consoleFrame.setVisible(true);
        }
    }

    public void stop() {
        log.debug("ConsoleApplet: stop()");
        // Removed from the frame before it is destroyed; the null then makes the next start
        // rebuild it.
        consoleFrame.getContentPane().remove(console);
        console.destroy();
        console = null;
    }

    public void destroy() {
        log.debug("ConsoleApplet: destroy()");
        // After stop the console is already destroyed and null, so only the frame is disposed
        // here.
        if (console != null) {
            consoleFrame.getContentPane().remove(console);
            console.destroy();
        }
        consoleFrame.dispose();
    }

    public void actionPerformed(ActionEvent e) {
        log.debug("ConsoleApplet.actionPerformed");
    }

    /**
     * Load an image relative to the code base and wait until it is loaded.
     *
     * @param fileName the name of the image
     * @return the image, or null if waiting for it was interrupted
     */
    public Image getImage(String fileName) {
        Image image = super.getImage(getCodeBase(), fileName);
        try {
            MediaTracker tracker = new MediaTracker(this);
            tracker.addImage(image, 0);
            // Blocks until loading ends; it also returns when loading fails, so a bad name still
            // yields an image, only an empty one.
            tracker.waitForID(0);
        } catch (InterruptedException e) {
            e.printStackTrace();
            return null;
        }
        log.debug("ConsoleApplet.getImage: size = (" + image.getWidth(this) + ", " + image.getHeight(this) + ')');
        return image;
    }

    // Compliant retrieval of values stored in prefs
    public String getSavedString(String key) {
        if (prefs != null) {
            try {
                return prefs.get(key, null);
            } catch (SecurityException e) {
                log.debug("Warning: ConsoleApplet.getSavedString(" + key + "): Security settings don't allow reading preferences.");
                return null;
            }
        } else {
            return null;
        }
    }

    // Compliant retrieval of values stored in prefs
    public int getSavedInt(String key) {
        // -1 covers a missing key, missing prefs and denied access alike, so a stored -1 can't be
        // told apart from no value.
        if (prefs != null) {
            try {
                return prefs.getInt(key, -1);
            } catch (SecurityException e) {
                log.debug("Warning: ConsoleApplet.getSavedInt(" + key + "): Security settings don't allow reading preferences.");
                return -1;
            }
        } else {
            return -1;
        }
    }

    // Compliant save of pref values
    public boolean setSavedValue(String key, String value) {
        // true only means Preferences accepted the value without a SecurityException; it does not
        // mean the value has already been written to disk.
        if (prefs != null) {
            try {
                prefs.put(key, value);
                return true;
            } catch (SecurityException e) {
                log.debug("Warning: ConsoleApplet.getSavedValue(" + key + ", " + value + "): Security settings don't allow saving preferences.");
                return false;
            }
        } else {
            return false;
        }
    }

    // Compliant save of pref values
    public boolean setSavedValue(String key, int value) {
        if (prefs != null) {
            try {
                prefs.putInt(key, value);
                return true;
            } catch (SecurityException e) {
                log.debug("Warning: ConsoleApplet.getSavedValue(" + key + ", " + value + "): Security settings don't allow saving preferences.");
                return false;
            }
        } else {
            return false;
        }
    }
}
