/*
 * Robolectric tests of GlobalUtil's XML round trip, of turning GlobalUtil.globalValueMap into
 * protocol bodies and requests, of reading a response back into the map, and of the type check in
 * setWidgetValue. Screens.reset runs before each test because globalValueMap is static and the
 * tests fill it.
 */
package net.dalrivan.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.List;

import net.dalrivan.R;
import net.dalrivan.Screens;
import net.dalrivan.beans.BeanMap;
import net.dalrivan.beans.XmlTag;
import net.dalrivan.beans.XmlTag.XmlAttribute;
import net.dalrivan.type.HashMap2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlobalUtilTest {
    private final GlobalUtil util = GlobalUtil.getInstance();

    @Before
    public void reset() {
        Screens.reset();
    }

    private static HashMap2 children(XmlTag tag) {
        return (HashMap2) tag.getValue();
    }

    @Test
    public void beanXmlRoundTripEscapesGathersRepeatsAndTrims() {
        HashMap2 body = new HashMap2();
        body.put("Name", new XmlTag("Name", new XmlAttribute("CD", "a\"1"), "<张&三>"));
        // A List under one key is written as repeated elements.
        body.put("Item", Arrays.asList(new XmlTag("Item", "1"), new XmlTag("Item", "2"), new XmlTag("Item", "3")));
        String xml = util.beanToXml(new XmlTag("Body", body));
        // A quote in an attribute and <, & and > in text are written as entities.
        assertTrue(xml, xml.contains("<Name CD=\"a&quot;1\">&lt;张&amp;三&gt;</Name>"));

        // Padding the third item's text with spaces and a newline checks that reading trims it
        // back to 3.
        XmlTag back = util.beanFromXml(xml.replace(">3<", ">  3\n <"));
        XmlTag name = (XmlTag) children(back).get("Name");
        assertEquals("<张&三>", name.getValue());
        assertEquals("a\"1", name.getAttr("CD").getValue());
        // Repeated Item elements are gathered back into a List.
        List<?> items = (List<?>) children(back).get("Item");
        assertEquals(3, items.size());
        assertEquals("3", ((XmlTag) items.get(2)).getValue());
    }

    @Test
    public void valueMapFillsTheTemplateAndAnAnswerFillsTheMap() throws Exception {
        GlobalUtil.globalValueMap.put("SexCD", new XmlTag("SexCD", new XmlAttribute("ID", "2"), "女"));
        GlobalUtil.globalValueMap.put("BirthDay", new XmlTag("BirthDay", "1960-05-20"));
        GlobalUtil.globalValueMap.put("Unused", new XmlTag("Unused", "x"));
        // A plain String value is accepted as well as an XmlTag.
        GlobalUtil.globalValueMap.put("UserID", "U1");

        String body = util.convertValueToProtocolBody(Arrays.asList("ProtocolDb0x01")).get(0);
        assertTrue(body, body.contains("<SexCD CD=\"2\">女</SexCD>"));
        assertTrue(body, body.contains("<BirthDay>1960-05-20</BirthDay>"));
        // A template field that is missing from the map is written as an empty element.
        assertTrue(body, body.contains("<CardID></CardID>"));
        assertTrue(body, body.contains("<UserID>U1</UserID>"));
        // Map entries that the template does not name are left out.
        assertTrue(body, !body.contains("Unused"));

        String request = util.convertValueToProtocolRequest(Arrays.asList("ProtocolWeb0x01")).get(0);
        // Reads the Request element back out of the request to check its OperType attribute and
        // that SexCD carried its ID over as the CD attribute.
        XmlTag sent = util.beanFromXml(request, "Request");
        assertEquals("0x01", sent.getAttr("OperType").getValue());
        assertEquals("2", ((XmlTag) children(sent).get("SexCD")).getAttr("CD").getValue());

        // Only the Response children reach the map: the FamilyID inside Request is ignored, and
        // entries the response does not name, such as BirthDay, stay as they were.
        util.convertProtocolResponseToValue("<Body><Request><FamilyID>Q</FamilyID></Request>"
                + "<Response ErrMsg=\"\"><FamilyID>F1</FamilyID><ResidentID>R1</ResidentID></Response></Body>");
        assertEquals("F1", ((XmlTag) GlobalUtil.globalValueMap.get("FamilyID")).getValue());
        assertEquals("R1", ((XmlTag) GlobalUtil.globalValueMap.get("ResidentID")).getValue());
        assertEquals("1960-05-20", ((XmlTag) GlobalUtil.globalValueMap.get("BirthDay")).getValue());
    }

    @Test
    public void setWidgetValueRefusesAValueOfTheWrongType() {
        ViewGroup page = (ViewGroup) LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.fragment_sfgl_nzz_01_layout, null);
        try {
            // The field with this widget tag is a text widget, so a BeanMap is refused with a
            // RuntimeException whose message names String.
            util.setWidgetValue(page, "脑卒中-个人信息-责任医生", new BeanMap("1", "王"));
            fail("a text widget took a BeanMap");
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().contains("String"));
        }
    }
}
