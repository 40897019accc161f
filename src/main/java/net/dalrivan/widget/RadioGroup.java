/*
 * Binds the group's RadioButton children to two parallel lists, display labels and value ids,
 * loaded from named string arrays. It reads and writes the selection as an XmlTag through IWidget.
 * The constructor resolves valueTag and name. onFinishInflate then loads the lists, fills blank
 * button labels and caches the buttons in mRadioButtons. Position i of mRadioButtons, dataSource
 * and valueSource describes the same choice. Every method that reads mRadioButtons needs inflation
 * to have finished, because the array stays null until then.
 */
package net.dalrivan.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

import net.dalrivan.R;
import net.dalrivan.beans.BeanMap;
import net.dalrivan.beans.XmlTag;
import net.dalrivan.beans.XmlTag.XmlAttribute;
import net.dalrivan.util.ResourcesFactory;
import net.dalrivan.util.ResourcesFactory.StringItem;
import net.dalrivan.util.StringUtil;

/**
 * 定制单选择组
 */
public class RadioGroup extends android.widget.RadioGroup implements IWidget {
    private static final String TAG = "RadioGroup";
    /**
     * Display labels, kept in step with valueSource, so entry i of both comes from the same
     * StringItem.
     */
    private List<String> dataSource = new ArrayList<String>();
    /**
     * Ids matched by setCheckedByValue and returned by the getters; checkValues may replace the
     * whole list with "1".."n".
     */
    private List<String> valueSource = new ArrayList<String>();
    /**
     * RadioButton children in child order, set only by initView.
     */
    private RadioButton[] mRadioButtons;
    String widgetTag, valueTag, name;
    private Context mContext;

    /**
     * The name is the MultiValue name attribute. valueTag is the Widget valueTag attribute. If
     * that is empty, the widgetTag attribute supplies both valueTag and name through
     * ResourcesFactory, replacing the name read earlier. If valueTag is still empty, widgetTag is
     * used as valueTag. When valueTag is given directly, widgetTag stays null.
     */
    public RadioGroup(Context context, AttributeSet attrs) {
	super(context, attrs);
	mContext = context;
	TypedArray t = context.obtainStyledAttributes(attrs,
		R.styleable.MultiValue);
	name = t.getString(R.styleable.MultiValue_name);
	t.recycle();

	t = context.obtainStyledAttributes(attrs, R.styleable.Widget);
	valueTag = t.getString(R.styleable.Widget_valueTag);
	if (StringUtil.isEmptyString(valueTag)) {
	    widgetTag = t.getString(R.styleable.Widget_widgetTag);
	    valueTag = ResourcesFactory.findXmlTagByWidgetTag(context, widgetTag);
	    name = ResourcesFactory.findValueTagByWidgetTag(context, widgetTag);
	}
	if (StringUtil.isEmptyString(valueTag)) {
	    valueTag = widgetTag;
	}
	t.recycle();
    }

    @Override
    protected void onFinishInflate() {
	super.onFinishInflate();
	// Children exist only after inflation, so the buttons are gathered here rather than in the
	// constructor.
	initView();
    }

    // 初始化数据源
    private void initView() {
	// Clearing first means a repeated call rebuilds both lists instead of appending to them.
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
		    // A missing array is skipped and the remaining arrays still load.
		    Log.e(TAG, "加载数据源字符串数组资源出错,无法找到该资源,name=" + item);
		}
	    }
	}

	    ArrayList<RadioButton> mButtons = new ArrayList<RadioButton>();
	    // index advances only when a label is used, so labels fill blank buttons in order and
	    // buttons with text keep it; buttons "", "Yes", "" with labels [A, B] become A, Yes, B.
	    int index = 0;
	    for (int i = 0; i < this.getChildCount(); i++) {
		View view = this.getChildAt(i);
		if (view instanceof RadioButton) {
		    mButtons.add((RadioButton) view);
		    if (StringUtil
			    .isEmptyString(((RadioButton) view).getText()
				    .toString())
			    && dataSource.size() >= index + 1)
			((RadioButton) view).setText(dataSource.get(index++));
		}
	    }
	    // The buttons are gathered with or without a named data source.
	    mRadioButtons = mButtons.toArray(new RadioButton[0]);
    }

    /**
     * 按位置选择组
     */
    public void setCheckedByPosition(int index) {
	// Any index outside the buttons, including the -1 from an unmatched value, changes nothing.
	if (index < 0 || index >= mRadioButtons.length)
	    return;

	// The checked button is made non-clickable, and it is made clickable again when another
	// position is checked here.
	for (int i = 0; i < mRadioButtons.length; i++) {
	    if (mRadioButtons[i].isChecked() && i != index) {
		mRadioButtons[i].setChecked(false);
		mRadioButtons[i].setClickable(true);
	    }
	}
	mRadioButtons[index].setChecked(true);
	mRadioButtons[index].setClickable(false);
    }

    /**
     * 按值选择
     */
    public void setCheckedByValue(String valueStr) {
	// Null, empty or blank strings return before the selection changes.
	if (valueStr == null || valueStr.trim().equals(""))
	    return;
	// Guarantees at least one value per button, so a group without a data source matches "1".."n".
	checkValues();
	// A value that matches nothing leaves the selection as it is.
	int position = -1;
	for (int i = 0; i < valueSource.size(); i++) {
	    // Only the argument is trimmed; stored values must match it exactly.
	    if (valueStr.trim().equals(valueSource.get(i))) {
		position = i;
		break;
	    }
	}
	setCheckedByPosition(position);
    }

    /**
     * 按值选择
     */
    public void setCheckedByValue(int value) {
	// For example 3 becomes "3", which with default values checks the third button.
	setCheckedByValue("" + value);
    }

    /**
     * 获取选中的按钮的位置
     */
    public int getCheckedPosition() {
	// Returns 0 when no button is checked, the same as when the first one is.
	int index = 0;
	for (int i = 0; i < mRadioButtons.length; i++) {
	    if (mRadioButtons[i].isChecked()) {
		index = i;
		break;
	    }
	}
	return index;
    }

    /**
     * 获取选中的值
     */
    public String getCheckValue() {
	int position = getCheckedPosition();
	// Runs after the position lookup but before indexing, so defaults exist; with three buttons,
	// no data and the second checked, the result is "2".
	checkValues();
	return valueSource.get(position);
    }

    /**
     * 获取选中的值的整型
     * 
     * @return 值
     */
    public int getCheckValueInt() {
	String value = getCheckValue();
	// Stays -1 when the value is not an integer.
	int valueInt = -1;
	try {
	    valueInt = Integer.parseInt(value);
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return valueInt;
    }

    /**
     * 检查值
     */
    private void checkValues() {
	// The list is replaced whenever it is shorter than the buttons, which drops the loaded ids;
	// three buttons with two ids give "1", "2", "3".
	if (valueSource == null || valueSource.size() < mRadioButtons.length) {
	    valueSource = new ArrayList<String>();
	    for (int i = 0; i < mRadioButtons.length; i++) {
		valueSource.add(i, "" + (i + 1));
	    }
	}
    }

    public String getSelectedValue() {
	int position = getCheckedPosition();
	// Unlike getCheckValue there is no checkValues call, so a group without loaded ids throws
	// here.
	if (position >= 0 && position < valueSource.size()) {
	    return valueSource.get(position);
	} else {
	    throw new RuntimeException("数据与值的数量不相等,widgetTag=" + widgetTag);
	}
    }

    /**
     * 获取选中的数据值
     * 
     * @return String 返回类型
     */
    public String getSelectedData() {
	int position = getCheckedPosition();
	// Throws when the checked position lies beyond the loaded labels.
	if (position >= 0 && position < dataSource.size()) {
	    return dataSource.get(position);
	} else {
	    throw new RuntimeException("数据量小于选中的位置,widgetTag=" + widgetTag);
	}
    }

    public BeanMap getCheckedBeanMap() {
	// The key holds the value id and the tag value holds the label; either getter can throw.
	BeanMap mBeanMap = new BeanMap();
	mBeanMap.setKey(getSelectedValue());
	mBeanMap.setTagValue(getSelectedData());
	return mBeanMap;
    }

    public void setCheckedByBeanMap(BeanMap bean) {
	if (bean == null)
	    return;
	// Only the key is matched; the bean's tag value is ignored.
	setCheckedByValue(bean.getKey());
    }

    @Override
    public void setValue(Object obj) {
	if (obj != null) {
	    XmlTag tag = (XmlTag) obj;
	    List<XmlAttribute> attrs = tag.getAttrs();
	    if (attrs != null) {
		// The first attribute named key, ID or CD, matched with exact case, decides the selection,
		// and later ones are ignored.
		for (XmlAttribute attr : attrs) {
		    if (attr.getName().equals("key")
			    || attr.getName().equals("ID")
			    || attr.getName().equals("CD")) {
			setCheckedByValue(attr.getValue());
			break;
		    }
		}
	    }
	} else {
	    // A null argument checks the first button directly, without the clickable handling of
	    // setCheckedByPosition.
	    mRadioButtons[0].setChecked(true);
	}
    }

    @Override
    public XmlTag getValue() {
	// A new tag is built on every call: its name is valueTag, its ID attribute is the selected
	// value and its text is the selected label.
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
