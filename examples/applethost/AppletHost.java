/*
 * Example host for ConsoleApplet: it plays the browser's part (a Java plug-in that handed the
 * applet its stub, context, code base and parameters, and called init, start, stop and destroy).
 * It is not part of the console; no browser with a Java plug-in exists any more.
 */
package applethost;

import com.renvirel.paconsole.ConsoleApplet;
import com.renvirel.paconsole.ConsoleFrame;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Runs ConsoleApplet as a browser would: {@code AppletHost [NAME=VALUE ...]} with the applet
 * parameters SNMPVersion, SNMPCommunity, SNMPPort and TrapPort. The code base is
 * http://127.0.0.1:8080/; images under it are read from the class path, as the page's server
 * would have sent them. Closing the console's frame stops and destroys the applet.
 */
public class AppletHost implements AppletStub, AppletContext {
    private final Map<String, String> params = new HashMap<String, String>();
    private final URL codeBase;
    private final ConsoleApplet applet = new ConsoleApplet();

    public AppletHost(Map<String, String> params) throws MalformedURLException {
        this.params.putAll(params);
        codeBase = new URL("http://127.0.0.1:8080/");
        applet.setStub(this);
    }

    public ConsoleApplet getApplet() {
        return applet;
    }

    /** init and start the applet; stop and destroy it when its frame closes, then run onExit. */
    public void launch(final Runnable onExit) {
        applet.init();
        applet.start();
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof ConsoleFrame && frame.isDisplayable()) {
                frame.addWindowListener(new WindowAdapter() {
                    @Override
                    public void windowClosed(WindowEvent e) {
                        applet.stop();
                        applet.destroy();
                        onExit.run();
                    }
                });
            }
        }
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        for (String arg : args) {
            int eq = arg.indexOf('=');
            params.put(arg.substring(0, eq), arg.substring(eq + 1));
        }
        new AppletHost(params).launch(new Runnable() {
            public void run() {
                System.exit(0);
            }
        });
    }

    // AppletStub
    public boolean isActive() {
        return true;
    }

    public URL getDocumentBase() {
        return codeBase;
    }

    public URL getCodeBase() {
        return codeBase;
    }

    public String getParameter(String name) {
        return params.get(name);
    }

    public AppletContext getAppletContext() {
        return this;
    }

    public void appletResize(int width, int height) {
    }

    // AppletContext
    public Image getImage(URL url) {
        URL resource = getClass().getClassLoader().getResource(url.getPath().substring(1));
        return resource == null ? Toolkit.getDefaultToolkit().createImage(new byte[0])
                : Toolkit.getDefaultToolkit().createImage(resource);
    }

    public AudioClip getAudioClip(URL url) {
        return null;
    }

    public Applet getApplet(String name) {
        return null;
    }

    public Enumeration<Applet> getApplets() {
        return Collections.enumeration(Collections.<Applet>singletonList(applet));
    }

    public void showDocument(URL url) {
    }

    public void showDocument(URL url, String target) {
    }

    public void showStatus(String status) {
    }

    public void setStream(String key, InputStream stream) {
    }

    public InputStream getStream(String key) {
        return null;
    }

    public Iterator<String> getStreamKeys() {
        return Collections.<String>emptyIterator();
    }
}
