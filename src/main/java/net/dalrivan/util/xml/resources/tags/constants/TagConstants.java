/*
 * Holds the attribute names that BaseTag reads, writes and searches. ID is upper case, so it sorts
 * before the lower-case names when BaseTag sorts them.
 */
package net.dalrivan.util.xml.resources.tags.constants;

public class TagConstants {
	private static final String TAG = "TagConstants";
    public static final String XML_NAMESPACE = "";
	
    public static final String XML_ATTR_NAME = "name";
    public static final String XML_ATTR_ID = "ID";
    public static final String XML_ATTR_XMLTAG = "xmlTag";
    public static final String XML_ATTR_KEYWORD = "keyword";
    public static final String XML_ATTR_FILTER = "filter";
    public static final String XML_ATTR_WIDGETTAG = "widgetTag";
    public static final String XML_ATTR_VALUETAG = "valueTag";
}
