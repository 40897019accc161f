/*
 * Holds only a log tag constant and has no methods.
 */
package net.dalrivan.util;

public class XmlTagUtil {
	private static final String TAG = "XmlTagUtil";
}
