package com.renvirel.paconsole.model;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.utilities.Debug;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * ImageResourceBundle is a resource bundle which returns images
 * loaded from the resources/images package, keyed by file name.
 *
 */
public class ImageResourceBundle
        extends ResourceBundle
{
    private static final Logger log = Debug.getLog(ImageResourceBundle.class);

    /**
     * Has no effect; images are loaded on demand in handleGetObject.
     */
    public void init()
    {
    }

    /**
     * handleGetObject
     *
     * Loads and returns the image for the given key.
     *
     * @param key String image file name
     *
     * @return Object
     */
    @Override
    public Object handleGetObject(String key)
    {
        String filename = "com/renvirel/paconsole/resources/images/" + key;
        log.debug("ImageResourceBundle.handleGetObject: looking for " +
                filename);
        // The key is appended to the package path, so it must be a file name under the images
        // folder.
        return Console.getImage(filename);
    }

    @Override
    public Enumeration<String> getKeys()
    {
        // Reports no keys because images are not listed ahead of time.
        return new IRBEnum();
    }

    static class IRBEnum implements Enumeration<String>
    {
        @Override
        public boolean hasMoreElements()
        {
            return false;
        }
        @Override
        public String nextElement()
        {
            throw new NoSuchElementException();
        }
    }
}
