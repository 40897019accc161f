/*
 * Maps the resources element, which declares no attributes, so write emits none and searches by
 * attribute name never match it.
 */
package net.dalrivan.util.xml.resources.tags;

public class ResourcesTag extends BaseTag {
    private static final String TAG = "ResourcesTag";

    public static final String XML_TAG = "resources";

    @Override
    public String getXmlTag() {
        return XML_TAG;
    }

    @Override
    protected String[] getValidAttr() {
        return new String[] {};
    }

}
