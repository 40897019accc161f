/*
 * Matches XmlTag values against an expression of the form tag.field=value, and can turn that
 * expression back into an XmlTag. The constructor and setFilterExpression parse the text into
 * xmlTag, fieldName and fieldValue, which check and toXmlTag then read. The field name value means
 * the tag's own value, and any other name means an attribute.
 */
package net.dalrivan.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.dalrivan.beans.XmlTag;
import net.dalrivan.type.HashMap2;

public class Filter {
    private static final String TAG = "Filter";
    String filterExpression;
    String xmlTag = null;
    String fieldName = null;
    String fieldValue = null;

    private void parse(String filterExpression){
        // Example: "gender.value=male" splits into "gender" and "value=male", then into "value"
        // and "male". An extra dot or equals sign gives a piece count other than two, and since
        // split drops trailing empty pieces, "a.b=" is rejected too.
        String[] items = filterExpression.split("\\.");
        if (items.length != 2) {
            Log.e(TAG, "filterExpression: '" + filterExpression + "' is invalid.");
            // On an invalid expression the three parsed fields keep their earlier values, which
            // are null right after the constructor.
            return;
        }

        String tag = items[0];

        items = items[1].split("=");
        if (items.length != 2) {
            Log.e(TAG, "filterExpression: '" + filterExpression + "' is invalid.");
            return;
        }

        xmlTag = tag;
        fieldName = items[0];
        fieldValue = items[1];
    }

    /**
     * 判断 valueTag 是否符合定义的 Filter 条件
     * @param valueTag
     * @return 若符合定义，返回 true, 否则返回 false
     */
    public boolean check(XmlTag valueTag) {
        if (valueTag.getValue() instanceof HashMap2) {
            HashMap2 valueMap = (HashMap2)valueTag.getValue();
            // The map is keyed by child tag name, so a missing key gives null and the result is
            // false.
            XmlTag testValueTag = (XmlTag)valueMap.get(xmlTag);
            if (testValueTag != null) {
                List<XmlTag.XmlAttribute> attrs = testValueTag.getAttrs();
                if (fieldName.equals("value")) {
                    // The tag's value is compared with String.equals, so a non-string value never
                    // matches.
                    if (fieldValue.equals(testValueTag.getValue())) {
                        return true;
                    }
                } else if (attrs != null) {
                    for (XmlTag.XmlAttribute xmlAttribute : attrs) {
                        if (fieldName.equals(xmlAttribute.getName())
                                && fieldValue.equals(xmlAttribute.getValue())) {
                            return true;
                        }
                    }
                }
            }

        }

        return false;
    }

    public XmlTag toXmlTag() {
        XmlTag retTag = new XmlTag();

        retTag.setName(xmlTag);
        // fieldName is dereferenced here, so the expression must have parsed successfully first.
        if (fieldName.equals("value")) {
            retTag.setValue(fieldValue);
        } else {
            List<XmlTag.XmlAttribute> attrs = retTag.getAttrs();
            if (attrs == null) {
                attrs = new ArrayList<XmlTag.XmlAttribute>();
            }

            XmlTag.XmlAttribute attr = new XmlTag.XmlAttribute();
            attr.setName(fieldName);
            attr.setValue(fieldValue);
            attrs.add(attr);

            retTag.setAttrs(attrs);
        }

        return retTag;
    }

    public Filter (String filterExpression) {
        this.filterExpression = filterExpression;
        parse(filterExpression);
    }

    public String getFilterExpression() {
        return filterExpression;
    }

    public void setFilterExpression(String filterExpression) {
        this.filterExpression = filterExpression;

        parse(filterExpression);
    }

    public String getXmlTag() {
        return xmlTag;
    }

    /**
     * The setters for the parsed parts leave filterExpression unchanged, so getFilterExpression
     * can then disagree with them.
     */
    public void setXmlTag(String xmlTag) {
        this.xmlTag = xmlTag;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldValue() {
        return fieldValue;
    }

    public void setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
    }
}
