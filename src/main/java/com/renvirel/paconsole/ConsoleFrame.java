package com.renvirel.paconsole;

import com.renvirel.paconsole.utilities.Debug;

import javax.swing.JFrame;

import org.apache.log4j.Logger;

/**
 * Window of a console hosted by the applet. The applet fills in the title and the content; the
 * window itself adds nothing to a plain frame.
 */
public class ConsoleFrame extends JFrame {
    private static final Logger log = Debug.getLog(ConsoleFrame.class);

    /**
     * All JFrame defaults are kept, so closing the window only hides it unless the caller changes
     * that.
     */
    public ConsoleFrame() {
        super();
        log.debug("ConsoleFrame created");
    }
}
