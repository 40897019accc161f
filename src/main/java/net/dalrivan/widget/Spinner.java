/*
 * Shows labels loaded from named string arrays in a drop-down and reads and writes the selection
 * by id as an XmlTag. The constructor resolves the tags the same way as the radio group, then
 * calls init. init loads the parallel dataSource and valueSource lists and installs a new
 * ArrayAdapter; setName runs that load again with other names. The value and label lookups search
 * those lists and select the first match. The overridden setSelection maps positions past the
 * label count to 0.
 */
package net.dalrivan.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import net.dalrivan.R;
import net.dalrivan.beans.XmlTag;
import net.dalrivan.beans.XmlTag.XmlAttribute;
import net.dalrivan.util.ResourcesFactory;
import net.dalrivan.util.ResourcesFactory.StringItem;
import net.dalrivan.util.StringUtil;

public class Spinner extends android.widget.Spinner implements IWidget {
    String widgetTag, valueTag;
    /**
     * Labels shown by the adapter; position i corresponds to valueSource entry i.
     */
    private List<String> dataSource = new ArrayList<String>();
    private List<String> valueSource = new ArrayList<String>();
    private Context mContext;
    /**
     * Recreated on every init call, replacing the previous adapter.
     */
    private ArrayAdapter<String> adapter;
    private static final String TAG = "Spinner";

    /**
     * Leaves the adapter unset, and no data source is loaded until setName.
     */
    public Spinner(Context context) {
	super(context);
	mContext = context;
    }

    public Spinner(Context context, AttributeSet attrs) {
	super(context, attrs);
	mContext = context;
	TypedArray t = context.obtainStyledAttributes(attrs,
		R.styleable.MultiValue);
	String name = t.getString(R.styleable.MultiValue_name);
	t.recycle();

	t = context.obtainStyledAttributes(attrs, R.styleable.Widget);
	valueTag = t.getString(R.styleable.Widget_valueTag);
	if (StringUtil.isEmptyString(valueTag)) {
	    widgetTag = t.getString(R.styleable.Widget_widgetTag);
	    valueTag = ResourcesFactory.findXmlTagByWidgetTag(context, widgetTag);
	    // The name found through widgetTag replaces the name read from the MultiValue attribute.
	    name = ResourcesFactory.findValueTagByWidgetTag(context, widgetTag);
	}
	if (StringUtil.isEmptyString(valueTag)) {
	    valueTag = widgetTag;
	}
	t.recycle();
	// Loading in the constructor makes the items available as soon as the view is inflated.
	init(name);
    }

    // 初始化数据源
    private void init(String name) {
	dataSource.clear();
	valueSource.clear();
	if (name != null) {
	    // 支持多数据源加载,数据源名称按+号分开
	    String[] items = name.split("\\+");
	    for (String item : items) {
		List<StringItem> mStringItems = ResourcesFactory
			.findStringArrayByName(mContext, item);
		if (mStringItems != null) {
		    for (StringItem stringItem : mStringItems) {
			dataSource.add(stringItem.value);
			valueSource.add(stringItem.id);
		    }
		} else {
		    // A missing array is logged and skipped while the others still load.
		    Log.e(TAG, "加载数据源字符串数组资源出错,无法找到该资源,name=" + item);
		}
	    }
	}

	adapter = new ArrayAdapter<String>(mContext,
		android.R.layout.simple_spinner_item, dataSource);
	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	this.setAdapter(adapter);
	adapter.notifyDataSetChanged();
    }

    public String getSelectedValue() {
	// AdapterView reports -1 when nothing is selected, which falls into the exception branch.
	int position = getSelectedItemPosition();

	if (position >= 0 && position < valueSource.size()) {
	    return valueSource.get(position);
	} else {
	    throw new RuntimeException("数据与值的数量不相等,widgetTag=" + widgetTag);
	}
    }

    /**
     * 获取选中项的值
     * 
     * @return 值
     */
    public int getSelectedValueInt() {
	// Returns 0 when the value is not an integer; with nothing selected, getSelectedValue throws.
	int value = 0;
	try {
	    value = Integer.parseInt(getSelectedValue());
	} catch (NumberFormatException e) {
	    e.printStackTrace();
	}
	return value;
    }

    /**
     * 获取选择项的位置
     * 
     * @return 位置
     */
    public int getSelectedPosition() {
	return getSelectedItemPosition();
    }

    /**
     * 获取选中的数据值
     * 
     * @return String 返回类型
     */
    public String getSelectedData() {
	int position = getSelectedItemPosition();
	if (position >= 0 && position < dataSource.size()) {
	    return dataSource.get(position);
	} else {
	    throw new RuntimeException("数据量小于选中的位置,widgetTag=" + widgetTag);
	}
    }

    /**
     * 按值设置选中项
     * 
     * @param value
     *            值
     */
    public void setSelectedPositionByValue(String value) {
	// The first entry equal to the value, both sides trimmed, is selected; null entries are
	// skipped, and with no match the selection stays unchanged.
	if (value != null && !value.equals("")) {
	    for (int i = 0; i < valueSource.size(); i++) {
		if (valueSource.get(i) != null
			&& valueSource.get(i).trim().equals(value.trim())) {
		    setSelection(i);
		    break;
		}
		if (i == valueSource.size()) {
		    setSelection(0);
		}
	    }
	} else               //如果下拉列表中有值，返回时如果没有选值，默认选第一项
	{
	    // An empty or null value selects the first item only when labels are loaded.
	    if(hasValue())
	    setSelection(0);
	}
    }

    /**
     * 按值设置选中项(重载版本)
     * 
     * @param value
     *            值
     */
    public void setSelectedPositionByValue(int value) {
	// Compares as integers, so "07" matches 7; entries that do not parse print a stack trace and
	// the search continues.
	for (int i = 0; i < valueSource.size(); i++) {
	    try {
		int v = Integer.parseInt(valueSource.get(i));
		if (v == value) {
		    setSelection(i);
		    break;
		}
		if (i == valueSource.size()) {
		    setSelection(0);
		}
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
    }

    /**
     * 按数据设置选中值
     * 
     * @param data
     *            数据
     */
    public void setSelectedPositionByData(String data) {
	// Same search as by value, but over the labels.
	if (data != null && !data.equals("")) {
	    for (int i = 0; i < dataSource.size(); i++) {
		if (dataSource.get(i) != null
			&& dataSource.get(i).trim().equals(data.trim())) {
		    setSelection(i);
		    break;
		}
		if (i == dataSource.size()) {
		    setSelection(0);
		}
	    }
	} else {
	    if(hasValue())
	    setSelection(0);
	}
    }

    /**
     * 判断下拉是否有值
     */
    private boolean hasValue() {
	if (dataSource != null && dataSource.size() > 0) {
	    return true;
	}
	return false;
    }

    /**
     * 按名称重新加载数据源
     * 
     * @param names
     *            数据源名称,多个按+号分开
     */
    public void setName(String names) {
	// Replaces both lists and the adapter; the earlier selection is not restored.
	init(names);
    }

    @Override
    public void setSelection(int position) {
	// With three labels, position 5 selects the first item; negative positions pass through
	// unchanged.
	if (position >= dataSource.size()) {
	    position = 0;
	}
	super.setSelection(position);
    }

    @Override
    public void setValue(Object obj) {
	if (obj != null) {
	    XmlTag tag = (XmlTag) obj;
	    List<XmlAttribute> attrs = tag.getAttrs();
	    if (attrs != null) {
		for (XmlAttribute attr : attrs) {
		    // The first attribute named key, ID or CD, matched with exact case, decides the
		    // selection.
		    if (attr.getName().equals("key")
			    || attr.getName().equals("ID")
			    || attr.getName().equals("CD")) {
			setSelectedPositionByValue(attr.getValue());
			break;
		    }
		}
	    }
	} else {
	    // A null argument selects the first item.
	    setSelection(0);
	}
    }

    @Override
    public XmlTag getValue() {
	// A new tag is built each time, named valueTag, with an ID attribute holding the selected
	// value and text holding the selected label; it throws when nothing is selected.
	XmlTag xmlTag = new XmlTag();
	xmlTag.setName(valueTag);
	List<XmlAttribute> attrs = new ArrayList<XmlAttribute>();
	XmlAttribute att = new XmlAttribute();
	att.setName("ID");
	att.setValue(getSelectedValue());
	attrs.add(att);
	xmlTag.setValue(getSelectedData());
	xmlTag.setAttrs(attrs);
	return xmlTag;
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
