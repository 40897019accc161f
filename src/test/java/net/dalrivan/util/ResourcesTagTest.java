/*
 * Checks the tag tree under Robolectric, whose android.util.Xml gives a working pull parser and
 * serializer. TagFactory makes a tag object from an element name; its read takes the parser
 * already on the root start tag, and write sends the tree to a serializer. One test writes,
 * re-reads and rewrites a tree, and the other checks a clone's parent links.
 */
package net.dalrivan.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.util.Xml;

import java.io.StringReader;
import java.io.StringWriter;

import net.dalrivan.util.xml.resources.tags.BaseTag;
import net.dalrivan.util.xml.resources.tags.ItemTag;
import net.dalrivan.util.xml.resources.tags.ResourcesTag;
import net.dalrivan.util.xml.resources.tags.StringArrayTag;
import net.dalrivan.util.xml.resources.tags.util.TagFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTagTest {
    @Test
    public void tagFactoryNamesMatchTheElements() {
        // The expected names pair StringArrayTag with string-array and ResourcesTag with
        // resources, in both directions through TagFactory.
        assertEquals(StringArrayTag.class, TagFactory.getNewInstanceOfTag("string-array").getClass());
        assertEquals("string-array", TagFactory.convertClassNameToTag(StringArrayTag.class.getName()));
        assertEquals("resources", TagFactory.convertClassNameToTag(ResourcesTag.class.getName()));
    }

    @Test
    public void aTreeWrittenThroughASerializerReadsBackTheSame() throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        // The first item's name attribute is expected to read back as null after the round trip,
        // and the second item has only an ID.
        parser.setInput(new StringReader("<resources><string-array name=\"sex\" xmlTag=\"SexCD\">"
                + "<item ID=\"1\" keyword=\"n\" name=\"unwritten\">男</item><item ID=\"2\">女</item>"
                + "</string-array><widget widgetTag=\"w\" valueTag=\"sex\" filter=\"A.value=1\"/></resources>"));
        BaseTag tree = (BaseTag) TagFactory.getNewInstanceOfTag("resources");
        // nextTag skips to the root start tag and returns START_TAG, and read takes it with the
        // parser left on that element.
        tree.read(parser, parser.nextTag());

        StringWriter written = new StringWriter();
        XmlSerializer serializer = Xml.newSerializer();
        serializer.setOutput(written);
        tree.write(serializer);
        serializer.flush();
        String xml = written.toString();

        parser.setInput(new StringReader(xml));
        BaseTag back = (BaseTag) TagFactory.getNewInstanceOfTag("resources");
        back.read(parser, parser.nextTag());
        StringWriter rewritten = new StringWriter();
        serializer = Xml.newSerializer();
        serializer.setOutput(rewritten);
        back.write(serializer);
        serializer.flush();

        // The second output is compared with the first, not with the input string, so the
        // serializer's own layout and escaping cancel out and only a stable round trip is checked.
        assertEquals(xml, rewritten.toString());
        StringArrayTag array = (StringArrayTag) back.findChildTag("string-array").get(0);
        assertEquals("SexCD", array.attrBean.getXmlTag());
        ItemTag first = (ItemTag) array.list().get(0);
        assertEquals("n", first.attrBean.getKeyword());
        assertEquals("男", first.getValue());
        assertEquals(null, first.attrBean.getName());
        assertEquals("A.value=1", back.findAllChildTags("widget").get(0).attrBean.getFilter());
    }

    @Test
    public void aClonedTreeLinksItsChildrenToTheClone() throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader("<resources><string-array name=\"sex\"><item ID=\"1\">男</item></string-array></resources>"));
        BaseTag tree = (BaseTag) TagFactory.getNewInstanceOfTag("resources");
        tree.read(parser, parser.nextTag());

        BaseTag copy = (BaseTag) tree.clone();
        BaseTag array = (BaseTag) copy.list().get(0);
        // Both levels must point into the copy; a parent still pointing at the original tree would
        // fail here.
        assertSame(copy, array.getParentTag());
        assertSame(array, ((BaseTag) array.list().get(0)).getParentTag());
    }
}
