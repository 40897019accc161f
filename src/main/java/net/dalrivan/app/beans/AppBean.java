/*
 * Holds one shared, mutable list of Yds entries, which starts empty.
 */
package net.dalrivan.app.beans;

import java.util.ArrayList;
import java.util.List;

public class AppBean {
    private final static String TAG = "AppBean";

    public List<Yds> ydsList = new ArrayList<>();


}
