/*
 * Drives the choice widgets against a grade array whose item ids A and B differ from their 1-based
 * positions, so each check shows whether a value came from the array or from a position. Before
 * each test the array and an empty widgets file are written to a temporary folder and loaded with
 * ResourcesFactory.readFile, which must report READ_SUCCESS. Groups get their boxes in code and
 * then onFinishInflate, and values come back as XmlTag objects whose ID attribute and text are
 * checked.
 */
package net.dalrivan.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.RadioButton;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.dalrivan.R;
import net.dalrivan.beans.XmlTag;
import net.dalrivan.beans.XmlTag.XmlAttribute;
import net.dalrivan.util.ResourcesFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.AttributeSetBuilder;

/** The choice widgets on their own, with a string array whose ids are not their positions. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Context context;

    @Before
    public void load() throws Exception {
        context = RuntimeEnvironment.getApplication();
        File arrays = folder.newFile("arrays.xml");
        Files.write(arrays.toPath(), ("<resources><string-array name=\"grade\"><item ID=\"A\">甲</item>"
                + "<item ID=\"B\">乙</item></string-array></resources>").getBytes(StandardCharsets.UTF_8));
        File widgets = folder.newFile("widgets.xml");
        // readFile takes a widgets path too; these tests use none of its entries.
        Files.write(widgets.toPath(), "<resources/>".getBytes(StandardCharsets.UTF_8));
        assertEquals(ResourcesFactory.READ_SUCCESS, ResourcesFactory.readFile(context, arrays.getPath(), widgets.getPath()));
    }

    /** A widget's attributes: its value tag, and the string array it names unless that is null. */
    private AttributeSet attrs(String name) {
        // The value tag G is the tag name that setValue is given below.
        AttributeSetBuilder attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.valueTag, "G");
        return (name == null ? attrs : attrs.addAttribute(R.attr.name, name)).build();
    }

    private CheckBoxGroup boxes(String name, int count) {
        CheckBoxGroup group = new CheckBoxGroup(context, attrs(name));
        for (int i = 0; i < count; i++) {
            group.addView(new CheckBox(context));
        }
        // Called by hand after the boxes are added, where inflation would call it once the
        // children exist.
        group.onFinishInflate();
        return group;
    }

    @Test
    public void checkBoxesUseTheArrayIdsAndIgnoreUnknownOnes() {
        CheckBoxGroup group = boxes("grade", 2);
        group.getCheckBox(1).setChecked(true);
        // The second box yields B, the array's id, not its position 2.
        assertEquals("B", group.getValue().getAttr("ID").getValue());

        group.setValue(new XmlTag("G", new XmlAttribute("ID", "Z"), ""));
        // Z is in no item, so box 0 stays unchecked; A then checks it.
        assertFalse(group.getCheckBox(0).isChecked());
        group.setValue(new XmlTag("G", new XmlAttribute("ID", "A"), ""));
        assertTrue(group.getCheckBox(0).isChecked());

        CheckBoxGroup more = boxes("grade", 3);
        more.getCheckBox(2).setText("丙");
        more.getCheckBox(2).setChecked(true);
        // The third box has no array item, so the value text comes from the box's own text.
        assertEquals("丙", more.getValue().getValue());

        // With no boxes the ID is an empty string, not null.
        assertEquals("", boxes("grade", 0).getValue().getAttr("ID").getValue());

        CheckBoxGroup unnamed = boxes(null, 2);
        unnamed.getCheckBox(1).setText("乙");
        unnamed.getCheckBox(1).setChecked(true);
        // Without a named array the ID is the box's 1-based position.
        assertEquals("2", unnamed.getValue().getAttr("ID").getValue());
        assertEquals("乙", unnamed.getValue().getValue());
    }

    @Test
    public void radioButtonsWithoutANamedArrayTakeTheirPositions() {
        RadioGroup group = new RadioGroup(context, attrs(null));
        group.addView(new RadioButton(context));
        group.addView(new RadioButton(context));
        group.onFinishInflate();
        group.setCheckedByValue("2");
        assertTrue(((RadioButton) group.getChildAt(1)).isChecked());
        group.setCheckedByValue("9");
        // 9 matches no button, so the earlier check on the second button stays.
        assertTrue(((RadioButton) group.getChildAt(1)).isChecked());
        assertEquals("2", group.getCheckValue());
    }

    @Test
    public void aSpinnerMadeInCodeLoadsItsArrayByName() {
        Spinner spinner = new Spinner(context);
        // Made without attributes, the spinner gets its array only through setName.
        spinner.setName("grade");
        spinner.setSelection(1);
        XmlTag value = spinner.getValue();
        assertEquals("B", value.getAttr("ID").getValue());
        assertEquals("乙", value.getValue());
    }
}
