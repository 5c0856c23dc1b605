package com.renvirel.paconsole;

import java.awt.Image;

/**
 * In order to have separate applet and application implementations,
 * we need to isolate the utilities that we go to the 'parent' for.
 */
public interface ConsoleCaller {
    /**
     * Implemented by both applet and frame hosts, so consoles need not know which one runs them.
     */
    public Image getImage(String fileName);

    public String getSavedString(String key);
    /**
     * Gives -1 when the value is absent or can't be read.
     */
    public int getSavedInt(String key);
    public boolean setSavedValue(String key, String value);
    public boolean setSavedValue(String key, int value);
}
