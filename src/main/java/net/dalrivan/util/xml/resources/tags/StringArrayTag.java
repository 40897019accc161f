/*
 * Maps the string-array element; of the attributes read, only name, xmlTag and filter are written
 * back or matched by attribute searches.
 */
package net.dalrivan.util.xml.resources.tags;

import net.dalrivan.util.xml.resources.tags.constants.TagConstants;

public class StringArrayTag extends BaseTag {
    private static final String TAG = "StringArrayTag";

    public static final String XML_TAG = "string-array";

    @Override
    public String getXmlTag() {
        return XML_TAG;
    }

    @Override
    protected String[] getValidAttr() {
        return new String[] { TagConstants.XML_ATTR_NAME, TagConstants.XML_ATTR_XMLTAG ,TagConstants.XML_ATTR_FILTER};
    }

}
