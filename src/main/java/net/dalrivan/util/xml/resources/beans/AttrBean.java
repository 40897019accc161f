/*
 * Holds the attributes of one resources tag as plain strings, each null until set. Because every
 * field is an immutable String, the shallow copy from clone can be changed without touching the
 * original.
 */
package net.dalrivan.util.xml.resources.beans;

/**
 * The attributes of a resources tag, one field for each name of TagConstants.
 */
public class AttrBean implements Cloneable {
    private String name;
    private String id;
    private String xmlTag;
    private String keyword;
    private String filter;
    private String widgetTag;
    private String valueTag;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getXmlTag() {
        return xmlTag;
    }

    public void setXmlTag(String xmlTag) {
        this.xmlTag = xmlTag;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public String getWidgetTag() {
        return widgetTag;
    }

    public void setWidgetTag(String widgetTag) {
        this.widgetTag = widgetTag;
    }

    public String getValueTag() {
        return valueTag;
    }

    public void setValueTag(String valueTag) {
        this.valueTag = valueTag;
    }

    /**
     * Public so other classes can copy a bean; Cloneable on the class keeps Object.clone from
     * throwing CloneNotSupportedException.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
