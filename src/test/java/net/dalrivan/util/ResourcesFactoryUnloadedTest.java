/*
 * Asserts that each ResourcesFactory lookup, called with a null context and with no files read by
 * this class, returns null rather than throwing, for the array, value, id and widget-tag queries
 * alike.
 */
package net.dalrivan.util;

import static org.junit.Assert.assertNull;

import org.junit.Test;

/** Runs outside Robolectric, where no application has loaded the files. */
public class ResourcesFactoryUnloadedTest {
    @Test
    public void everyLookupAnswersNullBeforeTheFilesAreLoaded() {
        assertNull(ResourcesFactory.findStringArrayByName(null, "sex"));
        // Both findValue overloads are covered: the int id and the string id.
        assertNull(ResourcesFactory.findValue(null, "sex", 1));
        assertNull(ResourcesFactory.findValue(null, "sex", "1"));
        assertNull(ResourcesFactory.findValueList(null, "sex", "1,2", ","));
        assertNull(ResourcesFactory.findId(null, "sex", "男"));
        assertNull(ResourcesFactory.listId(null, "sex"));
        assertNull(ResourcesFactory.listValue(null, "sex"));
        assertNull(ResourcesFactory.findXmlTagByWidgetTag(null, "w"));
        assertNull(ResourcesFactory.findValueTagByWidgetTag(null, "w"));
        assertNull(ResourcesFactory.findFilterByWidgetTag(null, "w"));
    }
}
