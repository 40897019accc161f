/*
 * Robolectric tests of ResourcesFactory reading a string-array file and a widget file from disk,
 * then looking items up by array name, id, value and widget tag. load writes both files to a
 * temporary folder and must succeed before any test runs, since every lookup reads what readFile
 * loaded.
 */
package net.dalrivan.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import net.dalrivan.util.ResourcesFactory.StringItem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesFactoryTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Context context;

    /**
     * Writes the XML as UTF-8 so the Chinese item text reads back intact, and returns the path
     * that readFile takes.
     */
    private String write(String name, String xml) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    @Before
    public void load() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Items carry an ID attribute and an optional keyword, and the empty array lets the tests
        // check lookups on an array with no items.
        String arrays = write("arrays.xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n"
                + "  <string-array name=\"level\">\n    <item ID=\"1\">轻</item>\n"
                + "    <item ID=\"2\" keyword=\"zd\">中</item>\n    <item ID=\"3\">重</item>\n  </string-array>\n"
                + "  <string-array name=\"empty\"/>\n</resources>");
        // The second widget leaves out valueTag and filter so that missing attributes can be
        // checked.
        String widgets = write("widgets.xml", "<resources>\n"
                + "  <widget widgetTag=\"页-药\" xmlTag=\"YY\" valueTag=\"level\" filter=\"YM.value=01\"/>\n"
                + "  <widget widgetTag=\"页-名\" xmlTag=\"MC\"/>\n</resources>");
        assertEquals(ResourcesFactory.READ_SUCCESS, ResourcesFactory.readFile(context, arrays, widgets));
    }

    @Test
    public void stringArrayLookups() {
        List<StringItem> items = ResourcesFactory.findStringArrayByName(context, "level");
        assertEquals(3, items.size());
        // Each StringItem holds the item's ID, text and keyword, and keyword is null where the
        // attribute is absent.
        assertEquals("2", items.get(1).id);
        assertEquals("中", items.get(1).value);
        assertEquals("zd", items.get(1).keyword);
        assertNull(items.get(0).keyword);
        // An unknown array name gives null, not an empty list.
        assertNull(ResourcesFactory.findStringArrayByName(context, "none"));
        assertEquals(0, ResourcesFactory.findStringArrayByName(context, "").size());

        // listId and listValue keep the order of the file.
        assertArrayEquals(new String[] { "1", "2", "3" }, ResourcesFactory.listId(context, "level"));
        assertArrayEquals(new String[] { "轻", "中", "重" }, ResourcesFactory.listValue(context, "level"));
        assertNull(ResourcesFactory.listId(context, "none"));
    }

    @Test
    public void valueAndIdLookupsFallBackToTheFirstItem() {
        // Both the int and the String form find the matching item, with 3 giving 重 and "2" giving
        // 中; an id not in the array falls back to the first item, so 9 gives 轻.
        assertEquals("重", ResourcesFactory.findValue(context, "level", 3));
        assertEquals("轻", ResourcesFactory.findValue(context, "level", 9));
        assertEquals("中", ResourcesFactory.findValue(context, "level", "2"));
        assertEquals("轻", ResourcesFactory.findValue(context, "level", "9"));
        // An array with no items has no first item to fall back to, so the result is null.
        assertNull(ResourcesFactory.findValue(context, "empty", "1"));
        assertEquals("3", ResourcesFactory.findId(context, "level", "重"));
        // findId also falls back to the first item's id when the value is unknown.
        assertEquals("1", ResourcesFactory.findId(context, "level", "无"));
    }

    @Test
    public void valueListFollowsTheArrayOrderWhateverTheSeparator() {
        // The output follows the array order, not the order of the ids given, so "3,1" gives 轻/重;
        // the separator both splits the input and joins the output.
        assertEquals("轻/重", ResourcesFactory.findValueList(context, "level", "3,1", "/"));
        assertEquals("中|重", ResourcesFactory.findValueList(context, "level", "3|2", "|"));
        assertEquals("中", ResourcesFactory.findValueList(context, "level", "2", ","));
        // Ids not in the array give an empty string.
        assertEquals("", ResourcesFactory.findValueList(context, "level", "7", ","));
    }

    @Test
    public void widgetLookups() {
        assertEquals("YY", ResourcesFactory.findXmlTagByWidgetTag(context, "页-药"));
        assertEquals("level", ResourcesFactory.findValueTagByWidgetTag(context, "页-药"));
        // Each lookup returns the named attribute of the widget that has that tag.
        assertEquals("YM.value=01", ResourcesFactory.findFilterByWidgetTag(context, "页-药"));
        // An attribute missing from the widget, or an unknown tag, gives null.
        assertNull(ResourcesFactory.findFilterByWidgetTag(context, "页-名"));
        assertNull(ResourcesFactory.findXmlTagByWidgetTag(context, "页-无"));
        assertNull(ResourcesFactory.findValueTagByWidgetTag(context, ""));
    }
}
