package com.renvirel.paconsole.model;

import com.renvirel.paconsole.utilities.Debug;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * Center for all data used in the program.
 * 
 * 
 */
public class Data {
    /** Log4j logger */
    private static final Logger log = Debug.getLog(Data.class);

    private ResourceBundle imgRes;
    private ResourceBundle localRes;

    /**
    * Constructs a new Data object to access the image and local resources.
     */
    public Data(){
        try {
            // A missing bundle ends the whole process, because nothing in the program can run
            // without its strings or images.
            localRes = ResourceBundle.getBundle("com.renvirel.paconsole.model.LocalResourceBundle");
            // The image bundle must actually be an ImageResourceBundle. Any other type makes the
            // cast below throw ClassCastException, which is not caught here.
            imgRes = ResourceBundle.getBundle("com.renvirel.paconsole.model.ImageResourceBundle");

            ((ImageResourceBundle) imgRes).init();
        } catch (MissingResourceException e) {
           log.fatal("ERR: Data.Data(): MissingResourceException: " + e.toString());
           System.exit(-1);
        }
    }

    /**
     * Returns an ImageResourceBundle for that which needs to access images.
     *
     * @return ImgRes requested ImageResourceBundle
    */
    public ResourceBundle getImgRes(){
        return imgRes;
    }

    /**
     * Returns a localized string resource bundle for that which needs to access
     * the string resources.
     *
     * @return requested LocalResourceBundle
    */
    public ResourceBundle getLocalRes(){
        return localRes;
    }
}
