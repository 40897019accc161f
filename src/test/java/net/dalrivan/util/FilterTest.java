/*
 * JUnit tests of Filter, which parses a rule of the form tag.field=value and checks an XmlTag
 * whose value is a HashMap2 of children. The field "value" compares the named child's value, and
 * any other field compares the child's attribute of that name. toXmlTag builds a child that passes
 * the rule.
 */
package net.dalrivan.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import net.dalrivan.beans.XmlTag;
import net.dalrivan.beans.XmlTag.XmlAttribute;
import net.dalrivan.type.HashMap2;

import org.junit.Test;

public class FilterTest {
    /**
     * Wraps one child in a YYQK tag, keyed by the child's name, which is the shape check expects.
     */
    private static XmlTag item(XmlTag child) {
        HashMap2 value = new HashMap2();
        value.put(child.getName(), child);
        return new XmlTag("YYQK", value);
    }

    @Test
    public void checksTheNamedChildsValue() {
        Filter filter = new Filter("YM.value=02");
        assertEquals("YM", filter.getXmlTag());
        assertEquals("value", filter.getFieldName());
        assertEquals("02", filter.getFieldValue());
        assertTrue(filter.check(item(new XmlTag("YM", "02"))));
        assertFalse(filter.check(item(new XmlTag("YM", "03"))));
        // A child with another name fails.
        assertFalse(filter.check(item(new XmlTag("YX", "02"))));
        // A tag whose value is a String, not a map of children, fails.
        assertFalse(filter.check(new XmlTag("YYQK", "02")));
    }

    @Test
    public void checksTheNamedChildsAttribute() {
        Filter filter = new Filter("YM.ID=3");
        assertTrue(filter.check(item(new XmlTag("YM", new XmlAttribute("ID", "3"), "x"))));
        // The attribute decides the result: ID 4 fails even though the value equals 3.
        assertFalse(filter.check(item(new XmlTag("YM", new XmlAttribute("ID", "4"), "3"))));
    }

    @Test
    public void toXmlTagBuildsTheChildThatPasses() {
        Filter byValue = new Filter("YM.value=02");
        XmlTag tag = byValue.toXmlTag();
        assertEquals("YM", tag.getName());
        assertEquals("02", tag.getValue());
        assertTrue(byValue.check(item(tag)));

        Filter byAttr = new Filter("YM.ID=3");
        XmlTag attrTag = byAttr.toXmlTag();
        // An attribute rule builds a tag with no value, holding only the attribute.
        assertNull(attrTag.getValue());
        assertEquals("3", attrTag.getAttr("ID").getValue());
        assertTrue(byAttr.check(item(attrTag)));
    }
}
