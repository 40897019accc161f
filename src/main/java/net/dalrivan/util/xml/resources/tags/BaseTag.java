/*
 * Models one XML element as a tree node that can be parsed from an XmlPullParser and written back
 * to an XmlSerializer. read consumes events until this element's end tag. It hands each nested
 * start tag to a new child from TagFactory, which reads its own subtree before being appended to
 * the child list. write then emits the text and the children in that same order. Subclasses supply
 * the element name and the attribute names they declare: all seven known attributes are read, but
 * only declared ones are written or matched by findTagsByAttrValue. The search methods and clone
 * walk the child list recursively and cast every child to BaseTag.
 */
package net.dalrivan.util.xml.resources.tags;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import net.dalrivan.interfaces.ITag;
import net.dalrivan.util.xml.resources.beans.AttrBean;
import net.dalrivan.util.xml.resources.tags.constants.TagConstants;
import net.dalrivan.util.xml.resources.tags.util.TagFactory;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public abstract class BaseTag implements ITag, Cloneable {
    public static final String TAG = "BaseTag";
    /**
     * Set on each child by read and by clone; a tag whose read is called directly keeps whatever
     * the caller set, null by default.
     */
    ITag parentTag = null;
    /**
     * Children in document order; write, the search methods and clone all walk this list.
     */
    private List<ITag> mTags = new ArrayList<ITag>();
    /**
     * Trimmed text of the most recent TEXT event this element's own read loop saw; each text event
     * replaces the previous one.
     */
    private String mValue = null;
    public AttrBean attrBean = new AttrBean();
    public String tmpData = null;
    
    // 防止某个标签被重复读而不是按下一个同名子标签的形式读
    private boolean mHasReadAttr = false;

    public String getValue() {
        return this.mValue;
    }

    /**
     * Element name used for the start and end tags in write, and to recognise this element's own
     * start and end in read.
     */
    abstract public String getXmlTag();

    /**
     * Names of the attributes this tag declares; writeAttr and findTagsByAttrValue sort the
     * returned array in place.
     */
    protected abstract String[] getValidAttr();

    /**
     * write attributes to ser If you want a tag with attributes, call this method in "write" method.
     * 
     * @param ns
     *            namespace
     * @param ser
     */
    protected void writeAttr(String ns, XmlSerializer ser) throws IllegalArgumentException, IllegalStateException, IOException {
        String[] attrArray = getValidAttr();

        // binarySearch below needs sorted input. For WidgetTag the array becomes {filter,
        // valueTag, widgetTag, xmlTag}, and ID, being upper case, sorts ahead of the lower-case
        // names.
        Arrays.sort(attrArray);
        try {
            // An attribute is written only if this tag declares it and its value is non-null. A
            // serializer exception goes on to the caller.
            if (Arrays.binarySearch(attrArray, TagConstants.XML_ATTR_NAME) >= 0) {
                if (this.attrBean.getName() != null) ser.attribute(ns, TagConstants.XML_ATTR_NAME, this.attrBean.getName());
            }

            if (Arrays.binarySearch(attrArray, TagConstants.XML_ATTR_ID) >= 0) {
                if (this.attrBean.getId() != null) ser.attribute(ns, TagConstants.XML_ATTR_ID, this.attrBean.getId());
            }
            if (Arrays.binarySearch(attrArray, TagConstants.XML_ATTR_XMLTAG) >= 0) {
                if (this.attrBean.getXmlTag() != null) ser.attribute(ns, TagConstants.XML_ATTR_XMLTAG, this.attrBean.getXmlTag());
            }
            if (Arrays.binarySearch(attrArray, TagConstants.XML_ATTR_KEYWORD) >= 0) {
                if (this.attrBean.getKeyword() != null) ser.attribute(ns, TagConstants.XML_ATTR_KEYWORD, this.attrBean.getKeyword());
            }
            if (Arrays.binarySearch(attrArray, TagConstants.XML_ATTR_FILTER) >= 0) {
                if (this.attrBean.getFilter() != null) ser.attribute(ns, TagConstants.XML_ATTR_FILTER, this.attrBean.getFilter());
            }
            if (Arrays.binarySearch(attrArray, TagConstants.XML_ATTR_WIDGETTAG) >= 0) {
                if (this.attrBean.getWidgetTag() != null) ser.attribute(ns, TagConstants.XML_ATTR_WIDGETTAG, this.attrBean.getWidgetTag());
            }
            if (Arrays.binarySearch(attrArray, TagConstants.XML_ATTR_VALUETAG) >= 0) {
                if (this.attrBean.getValueTag() != null) ser.attribute(ns, TagConstants.XML_ATTR_VALUETAG, this.attrBean.getValueTag());
            }
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (IllegalStateException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        }
    }

    /**
     * read attributes from p If you want a tag with attributes, call this method in "read" method.
     * 
     * @param ns
     *            namespace
     * @param p
     */
    protected void readAttr(String ns, XmlPullParser p) {
        // All seven attributes are read whatever getValidAttr declares; an attribute absent from
        // the element yields null, which overwrites any earlier value.
        this.attrBean.setName(p.getAttributeValue(ns, TagConstants.XML_ATTR_NAME));
        this.attrBean.setId(p.getAttributeValue(ns, TagConstants.XML_ATTR_ID));
        this.attrBean.setXmlTag(p.getAttributeValue(ns, TagConstants.XML_ATTR_XMLTAG));
        this.attrBean.setKeyword(p.getAttributeValue(ns, TagConstants.XML_ATTR_KEYWORD));
        this.attrBean.setFilter(p.getAttributeValue(ns, TagConstants.XML_ATTR_FILTER));
        this.attrBean.setWidgetTag(p.getAttributeValue(ns, TagConstants.XML_ATTR_WIDGETTAG));
        this.attrBean.setValueTag(p.getAttributeValue(ns, TagConstants.XML_ATTR_VALUETAG));

    }

    @Override
    public void write(XmlSerializer ser) throws IllegalArgumentException, IllegalStateException, IOException {
        // The text, then the children, are written between the start and end tags, so output order
        // follows mTags order.
        ser.startTag("", this.getXmlTag());
        this.writeAttr("", ser);
        if (this.mValue != null) ser.text(this.mValue);
        Iterator<ITag> iter = this.mTags.iterator();
        while (iter.hasNext()) {
            ITag tmpTag = iter.next();
            tmpTag.write(ser);
        }

        ser.endTag("", this.getXmlTag());
    }

    @Override
    public boolean read(XmlPullParser p, int eventType) throws XmlPullParserException, IOException {
        boolean ret = true;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String tagName = null;
            switch (eventType) {
            case XmlPullParser.START_TAG:
                tagName = p.getName();
                // Only the first start tag carrying this element's name is taken as its own; a
                // later one with the same name, such as an item nested in an item, becomes a
                // child.
                if (tagName.equals(this.getXmlTag()) && !this.mHasReadAttr) {
                    this.readAttr("", p);
                    this.mHasReadAttr = true;
                } else {
                    // The child reads up to its own END_TAG, so p.next() at the end of this loop
                    // moves past that child's content; the cast below assumes the factory returns
                    // a BaseTag.
                    ITag tmpTag = TagFactory.getNewInstanceOfTag(tagName);
                    tmpTag.read(p, eventType);
                    ((BaseTag) tmpTag).setParentTag(this);
                    this.mTags.add(tmpTag);
                }
                break;
            case XmlPullParser.END_TAG:
                tagName = p.getName();
                // Nested elements of the same name consume their own end tags inside their child's
                // read, so the first matching END_TAG seen here closes this element.
                if (tagName.equals(this.getXmlTag())) {
                    return ret;
                }
                break;
            case XmlPullParser.TEXT:
                this.mValue = p.getText().trim();
                break;
            default:
                break;
            }
            eventType = p.next();
        }
        return ret;
    }

    /**
     * Looks only at direct children and compares tagName with the name TagFactory derives from
     * each child's class, not with getXmlTag; returns a new list, empty when nothing matches.
     */
    public List<ITag> findChildTag(String tagName) {
        List<ITag> mylist = new ArrayList<ITag>();

        Iterator<ITag> iter1 = this.mTags.iterator();
        while (iter1.hasNext()) {
            ITag tmpTag = iter1.next();
            String myTagName = TagFactory.convertClassNameToTag(tmpTag.getClass().getName());
            if (myTagName.equals(tagName)) mylist.add(tmpTag);
        }

        return mylist;
    }

    /**
     * Depth-first and pre-order: this tag comes first if its getXmlTag equals tagName, then each
     * child's results in list order.
     */
    public List<BaseTag> findAllChildTags(String tagName) {
        List<BaseTag> ret = new ArrayList<BaseTag>();

        String myXmlTag = this.getXmlTag();
        if (tagName.equals(myXmlTag)) ret.add(this);

        Iterator<ITag> iter = this.mTags.iterator();
        while (iter.hasNext()) {
            BaseTag tmpTag = (BaseTag) iter.next();
            ret.addAll(tmpTag.findAllChildTags(tagName));
        }
        return ret;
    }

    /**
     * Returns the child list itself, so changes made through it are seen by write, the searches
     * and clone.
     */
    public List<ITag> list() {
        return this.mTags;
    }

    /**
     * Collects this tag and its descendants, pre-order, whose element name is in tagsName. With
     * attrName null every such tag matches. Otherwise a listed attribute must be declared by
     * getValidAttr and be non-null, and must equal attrValue unless attrValue is null. A tag is
     * added once per matching attribute name, so attrName {name, filter} on a string-array with
     * both set adds it twice.
     */
    public List<BaseTag> findTagsByAttrValue(String[] tagsName, String[] attrName, String attrValue) {
        List<BaseTag> ret = new ArrayList<BaseTag>();
        class ParamSet {
            public ParamSet(String attr, String value) {
                this.attr = attr;
                this.value = value;
            }

            public String attr;
            public String value;
        }

        for (String tagName : tagsName) {
            String myXmlTag = this.getXmlTag();
            if (tagName.equals(myXmlTag)) {
                String[] attrArray = getValidAttr();

                Arrays.sort(attrArray);
                if (attrName == null) {
                    ret.add(this);
                    continue;
                }
                // Pairs each known attribute name with this tag's current value so the loop below
                // can match by name.
                ParamSet[] mySet = { new ParamSet(TagConstants.XML_ATTR_NAME, this.attrBean.getName()), new ParamSet(TagConstants.XML_ATTR_ID, this.attrBean.getId()),
                        new ParamSet(TagConstants.XML_ATTR_XMLTAG, this.attrBean.getXmlTag()), new ParamSet(TagConstants.XML_ATTR_KEYWORD, this.attrBean.getKeyword()), new ParamSet(TagConstants.XML_ATTR_FILTER, this.attrBean.getFilter()),
                        new ParamSet(TagConstants.XML_ATTR_WIDGETTAG, this.attrBean.getWidgetTag()), new ParamSet(TagConstants.XML_ATTR_VALUETAG, this.attrBean.getValueTag()) };
                for (String attr : attrName) {
                    for (ParamSet tmpSet : mySet) {
                        if (!attr.equals(tmpSet.attr)) continue;

                        // An attribute read from XML but not declared by this tag never matches.
                        if (Arrays.binarySearch(attrArray, tmpSet.attr) < 0) continue;

                        if (tmpSet.value == null) continue;
                        if (attrValue == null) ret.add(this);
                        // attrValue is not null here
                        else if (attrValue.equals(tmpSet.value)) ret.add(this);
                    }
                }
            }
        }
        // Children are searched whether or not this tag matched.
        Iterator<ITag> iter = this.mTags.iterator();
        while (iter.hasNext()) {
            BaseTag tmpTag = (BaseTag) iter.next();
            ret.addAll(tmpTag.findTagsByAttrValue(tagsName, attrName, attrValue));
        }

        return ret;
    }

    public ITag getParentTag() {
        return parentTag;
    }

    public void setParentTag(ITag parentTag) {
        this.parentTag = parentTag;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly, so the child list is replaced here; otherwise the
        // clone and the original would share one list. The clone's own parentTag still points at
        // the original's parent.
        BaseTag cloneTag = (BaseTag) super.clone();
        cloneTag.mTags = new ArrayList<ITag>();

        for (ITag tag : this.mTags) {
            // Each child is cloned recursively and re-pointed at the new parent, so parent links
            // inside the copied subtree lead to copied tags.
            BaseTag cloneChild = (BaseTag) ((BaseTag)tag).clone();
            cloneChild.setParentTag(cloneTag);
            cloneTag.mTags.add(cloneChild);
        }
        
        if (this.mValue != null) {
            cloneTag.mValue = new String(this.mValue);
        }

        if (this.tmpData != null) {
            cloneTag.tmpData = new String(this.tmpData);
        }
        cloneTag.attrBean = (AttrBean) this.attrBean.clone();
        return cloneTag;
    }

}
