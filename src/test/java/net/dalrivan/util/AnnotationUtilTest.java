/*
 * JUnit tests of AnnotationUtil's reflective lookups on the protocol and bean classes. They cover
 * finding a field by the name given in one annotation type, listing the fields that carry an
 * annotation, and reading the element type of a List field.
 */
package net.dalrivan.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;
import java.util.List;

import net.dalrivan.annotations.BeanTag;
import net.dalrivan.annotations.ValueRef;
import net.dalrivan.annotations.XmlAttribute;
import net.dalrivan.annotations.XmlTag;
import net.dalrivan.app.protocol.ProtocolDb0x01;
import net.dalrivan.app.protocol.ProtocolWeb0x01;
import net.dalrivan.beans.BeanID;
import net.dalrivan.beans.BeanMap;
import net.dalrivan.beans.GlobalBean;

import org.junit.Test;

public class AnnotationUtilTest {
    @Test
    public void getFieldByNameMatchesTheGivenAnnotationsName() {
        // The match is on the annotation's name, so the Java field name can differ, as SexCD finds
        // Sex.
        assertEquals("Sex", AnnotationUtil.getFieldByName(ProtocolDb0x01.class, "SexCD", XmlTag.class).getName());
        assertEquals("ResidentName", AnnotationUtil.getFieldByName(ProtocolDb0x01.class, "Name", ValueRef.class).getName());
        // Name is given through ValueRef, not XmlTag, so looking it up under XmlTag finds nothing.
        assertNull(AnnotationUtil.getFieldByName(ProtocolDb0x01.class, "Name", XmlTag.class));
        assertEquals("OperType",
                AnnotationUtil.getFieldByName(ProtocolWeb0x01.Request.class, "OperType", XmlAttribute.class).getName());
        assertEquals("Name", AnnotationUtil.getFieldByName(GlobalBean.class, "Name", BeanTag.class).getName());
        assertEquals("tagValue", AnnotationUtil.getFieldByName(BeanMap.class, "TagValue", XmlTag.class).getName());
    }

    @Test
    public void listFieldByTagKeepsTheFieldsOrder() {
        // Returns only the fields that carry the annotation, in the order of the array passed in.
        List<Field> fields = AnnotationUtil.listFieldByTag(ProtocolWeb0x01.Request.class.getDeclaredFields(),
                XmlAttribute.class);
        assertEquals(2, fields.size());
        assertEquals("OrgCode", fields.get(0).getName());
        assertEquals("OperType", fields.get(1).getName());
    }

    @Test
    public void getListItemClassGivesTheListsTypeArgument() throws Exception {
        // Reads the type argument of the public List field Test.
        assertEquals(BeanID.class, AnnotationUtil.getListItemClass(ProtocolWeb0x01.Request.class.getField("Test")));
    }
}
