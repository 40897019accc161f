/*
 * Maps the widget element; of the attributes read, only widgetTag, valueTag, xmlTag and filter are
 * written back or matched by attribute searches.
 */
package net.dalrivan.util.xml.resources.tags;

import net.dalrivan.util.xml.resources.tags.constants.TagConstants;

public class WidgetTag extends BaseTag {
    private static final String TAG = "WidgetTag";

    public static final String XML_TAG = "widget";

    @Override
    public String getXmlTag() {
        return XML_TAG;
    }

    @Override
    protected String[] getValidAttr() {
        return new String[] { TagConstants.XML_ATTR_WIDGETTAG,TagConstants.XML_ATTR_VALUETAG,TagConstants.XML_ATTR_XMLTAG ,TagConstants.XML_ATTR_FILTER};
    }

}
