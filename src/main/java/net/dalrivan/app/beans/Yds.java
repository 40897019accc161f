/*
 * A plain mutable record of three public integers, each zero until assigned.
 */
package net.dalrivan.app.beans;

public class Yds{
    private final static String TAG = "Yds";

    public int type;
    public int rate;
    public int usage;

}
