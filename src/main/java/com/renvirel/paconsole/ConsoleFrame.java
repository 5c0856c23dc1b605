package com.renvirel.paconsole;

import com.renvirel.paconsole.utilities.Debug;

import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Window of a console hosted by the applet. The applet fills in the title and the content; the
 * window shows itself, at the console's default size, once the console has been added to it.
 */
public class ConsoleFrame extends JFrame {
    private static final Logger log = Debug.getLog(ConsoleFrame.class);

    public ConsoleFrame() {
        super();
        log.debug("ConsoleFrame created");
        getContentPane().addContainerListener(new ContainerAdapter() {
            @Override
            public void componentAdded(ContainerEvent e) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        setSize(804, 600);
                        setVisible(true);
                    }
                });
            }
        });
    }
}
