/*
 * Maps the item element; of the attributes read, only ID and keyword are written back or matched
 * by attribute searches.
 */
package net.dalrivan.util.xml.resources.tags;

import net.dalrivan.util.xml.resources.tags.constants.TagConstants;

public class ItemTag extends BaseTag {
    private static final String TAG = "ItemTag";

    public static final String XML_TAG = "item";

    @Override
    public String getXmlTag() {
        return XML_TAG;
    }

    @Override
    protected String[] getValidAttr() {
        return new String[] { TagConstants.XML_ATTR_ID, TagConstants.XML_ATTR_KEYWORD };
    }

}
