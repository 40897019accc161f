/*
 * A JUnit test clones an XmlTag holding a map with a child tag and a list, changes everything in
 * the copy, and checks the original is untouched. It shows that clone copies nested tags, lists
 * and attributes rather than sharing them.
 */
package net.dalrivan.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import net.dalrivan.beans.XmlTag.XmlAttribute;
import net.dalrivan.type.HashMap2;

import org.junit.Test;

public class XmlTagTest {
    @Test
    public void cloneCopiesChildrenListsAndAttributesDeeply() throws Exception {
        List<XmlTag> rows = new ArrayList<XmlTag>();
        rows.add(new XmlTag("Row", "1"));
        HashMap2 children = new HashMap2();
        children.put("Child", new XmlTag("Child", new XmlAttribute("ID", "7"), "a"));
        children.put("Rows", rows);
        XmlTag original = new XmlTag("Root", new XmlAttribute("CD", "1"), children);

        // The copy is changed at every level: the child's value and attribute, the list, and the
        // root's own attribute.
        XmlTag copy = (XmlTag) original.clone();
        HashMap2 copied = (HashMap2) copy.getValue();
        ((XmlTag) copied.get("Child")).setValue("b");
        ((XmlTag) copied.get("Child")).setAttr("ID", "8");
        ((List<XmlTag>) copied.get("Rows")).add(new XmlTag("Row", "2"));
        copy.setAttr("CD", "2");

        XmlTag child = (XmlTag) children.get("Child");
        assertEquals("a", child.getValue());
        assertEquals("7", child.getAttr("ID").getValue());
        assertEquals(1, rows.size());
        assertEquals("1", original.getAttr("CD").getValue());
        // getAttr returns null on a tag built without attributes.
        assertNull(new XmlTag("Empty", null).getAttr("CD"));
    }
}
