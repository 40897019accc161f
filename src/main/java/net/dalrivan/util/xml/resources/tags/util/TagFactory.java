/*
 * Converts between resources element names and tag class names in both directions by one naming
 * rule.
 */
package net.dalrivan.util.xml.resources.tags.util;

import net.dalrivan.interfaces.ITag;

/**
 * Maps an element name to its tag class in net.dalrivan.util.xml.resources.tags and back:
 * "string-array" is StringArrayTag, "item" is ItemTag.
 */
public class TagFactory {
    private static final String TAG_PACKAGE = "net.dalrivan.util.xml.resources.tags.";

    /**
     * Each dash-separated part is capitalized and Tag appended, so string-array gives
     * net.dalrivan.util.xml.resources.tags.StringArrayTag; the class needs a no-argument
     * constructor, and any lookup failure becomes a RuntimeException.
     */
    public static ITag getNewInstanceOfTag(String tagName) {
        StringBuilder className = new StringBuilder(TAG_PACKAGE);
        for (String part : tagName.split("-")) {
            className.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        try {
            return (ITag) Class.forName(className.append("Tag").toString()).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new RuntimeException("未知的标签：" + tagName, e);
        }
    }

    public static String convertClassNameToTag(String className) {
        String simpleName = className.substring(className.lastIndexOf('.') + 1);
        simpleName = simpleName.substring(0, simpleName.length() - "Tag".length());
        // Puts a dash before each capital that follows a lower-case letter or digit, then
        // lower-cases: StringArrayTag loses Tag, becomes String-Array, then string-array.
        return simpleName.replaceAll("(?<=[a-z0-9])([A-Z])", "-$1").toLowerCase();
    }
}
