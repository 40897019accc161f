/*
 * Exposes one process-wide AppBean through a public static field that is created when the class
 * loads.
 */
package net.dalrivan.app.global;

import net.dalrivan.app.beans.AppBean;

public class Global {
    private final static String TAG = "Global";

    public static AppBean appBean = new AppBean();

}
