/*
 * Options come from string arrays found through ResourcesFactory at construction. dataSource holds
 * their labels, valueSource their ids and checked their states, all three indexed alike. The
 * dialog edits checked in place and setValue sets it from a value's ids. The shown text and
 * getValue are rebuilt from checked by join.
 */
package net.dalrivan.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.dalrivan.R;
import net.dalrivan.beans.XmlTag;
import net.dalrivan.beans.XmlTag.XmlAttribute;
import net.dalrivan.util.ResourcesFactory;
import net.dalrivan.util.ResourcesFactory.StringItem;
import net.dalrivan.util.StringUtil;

/**
 * Several choices out of named string arrays: a tap opens the list to check, the field shows the
 * checked labels, and the value carries the checked ids in its ID attribute, both joined by "|".
 */
public class MultipleSpinner extends android.widget.TextView implements IWidget {
    private static final String TAG = "MultipleSpinner";
    /**
     * widgetTag stays null when the layout gives valueTag directly.
     */
    String widgetTag, valueTag;
    private List<String> dataSource = new ArrayList<String>();
    private List<String> valueSource = new ArrayList<String>();
    /**
     * Sized once after the options load, so the option count never changes later.
     */
    private boolean[] checked;

    public MultipleSpinner(Context context, AttributeSet attrs) {
	super(context, attrs);
	TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.MultiValue);
	String name = t.getString(R.styleable.MultiValue_name);
	t.recycle();

	t = context.obtainStyledAttributes(attrs, R.styleable.Widget);
	valueTag = t.getString(R.styleable.Widget_valueTag);
	// Without a layout valueTag, both the value tag and the array names come from the widget tag's
	// resources entry, replacing any name given in the layout.
	if (StringUtil.isEmptyString(valueTag)) {
	    widgetTag = t.getString(R.styleable.Widget_widgetTag);
	    valueTag = ResourcesFactory.findXmlTagByWidgetTag(context, widgetTag);
	    name = ResourcesFactory.findValueTagByWidgetTag(context, widgetTag);
	}
	if (StringUtil.isEmptyString(valueTag)) {
	    valueTag = widgetTag;
	}
	t.recycle();

	if (name != null) {
	    // Names joined by +, such as a+b, load both arrays' options in that order; a name with no
	    // array is logged and skipped.
	    for (String item : name.split("\\+")) {
		List<StringItem> mStringItems = ResourcesFactory.findStringArrayByName(context, item);
		if (mStringItems != null) {
		    for (StringItem stringItem : mStringItems) {
			dataSource.add(stringItem.value);
			valueSource.add(stringItem.id);
		    }
		} else {
		    Log.e(TAG, "加载数据源字符串数组资源出错,无法找到该资源,name=" + item);
		}
	    }
	}
	checked = new boolean[dataSource.size()];
	setOnClickListener(new OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// The dialog takes the checked array as its start state and each tap writes back into it,
		// so reopening shows the last choice and the text follows every tap.
		new AlertDialog.Builder(getContext()).setMultiChoiceItems(
			dataSource.toArray(new String[0]), checked,
			new DialogInterface.OnMultiChoiceClickListener() {
			    @Override
			    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				checked[which] = isChecked;
				setText(join(dataSource));
			    }
			}).show();
	    }
	});
    }

    /**
     * Joins with | the entries of source whose box is checked: labels A, B and C checked true,
     * false and true give A|C.
     */
    private String join(List<String> source) {
	StringBuilder sb = new StringBuilder();
	for (int i = 0; i < checked.length; i++) {
	    if (checked[i]) {
		sb.append(sb.length() > 0 ? "|" : "").append(source.get(i));
	    }
	}
	return sb.toString();
    }

    @Override
    public void setValue(Object value) {
	// The first attribute named key, ID or CD holds the ids to check; null checks none.
	String ids = "";
	// A non-null value must be an XmlTag; ids left empty, as when no attribute matches, uncheck
	// every option.
	if (value != null && ((XmlTag) value).getAttrs() != null) {
	    for (XmlAttribute attr : ((XmlTag) value).getAttrs()) {
		if (attr.getName().equals("key") || attr.getName().equals("ID")
			|| attr.getName().equals("CD")) {
		    ids = attr.getValue();
		    break;
		}
	    }
	}
	for (int i = 0; i < checked.length; i++) {
	    // An option is checked when StringUtil.contains reports its id among the |-separated ids.
	    checked[i] = StringUtil.contains(ids == null ? "" : ids, valueSource.get(i), "\\|");
	}
	setText(join(dataSource));
    }

    @Override
    public XmlTag getValue() {
	// Always writes the ids under ID, whichever attribute setValue read them from.
	return new XmlTag(valueTag, new XmlAttribute("ID", join(valueSource)), join(dataSource));
    }

    @Override
    public void setValueTag(String valueTag) {
	this.valueTag = valueTag;
    }

    @Override
    public String getValueTag() {
	return valueTag;
    }

    @Override
    public String getWidgetTag() {
	return widgetTag;
    }
}
