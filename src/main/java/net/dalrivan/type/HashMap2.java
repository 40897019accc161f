/*
 * A HashMap from String keys to Object values that only adds a TAG constant.
 */
package net.dalrivan.type;

import java.util.HashMap;

public class HashMap2  extends HashMap<String,Object>{
    private static final String TAG = "HashMap2";
}
