/*
 * Collects the CheckBox children of a layout into one indexed group and converts their checked
 * state to and from XmlTag and BeanMap values. Blank box labels are filled from string arrays
 * named in the layout. Each box is paired with the ICompoundTextView child whose referent id
 * equals the box id. The constructor only reads attributes; onFinishInflate builds the box array,
 * the pairing and the sources, so the index-based methods work only after inflation. valueSource
 * holds one id per box, which goes into the ID attribute, and dataSource holds display texts,
 * which go into the tag value. A box whose id equals switchItem is exclusive: checking it unchecks
 * and disables all other boxes.
 */
package net.dalrivan.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import net.dalrivan.R;
import net.dalrivan.beans.BeanMap;
import net.dalrivan.beans.XmlTag;
import net.dalrivan.util.ResourcesFactory;
import net.dalrivan.util.StringUtil;

public class CheckBoxGroup extends RelativeLayout implements IWidget {

	/**
	 * Boxes in child order; their index is the key into compoundTextViews, valueSource and
	 * dataSource.
	 */
	private CheckBox[] subViews;
	/**
	 * Parallel to subViews: entry j is the text view paired with subViews[j], or null when no
	 * child refers to that box.
	 */
	private ICompoundTextView[] compoundTextViews;
	/**
	 * Ids per box index, from the string arrays; checkValue may replace them with "1".."n".
	 */
	private List<String> valueSource = new ArrayList<String>();
	/**
	 * Display texts from the same arrays, in the same order as valueSource.
	 */
	private List<String> dataSource = new ArrayList<String>();
	private static final String TAG = "CheckBoxGroup";
	/**
	 * Resource id of the exclusive box; -1 when the attribute is absent, which disables the switch
	 * behaviour.
	 */
	int switchItem = -1;
	String widgetTag;
	String valueTag;
	String name;
	private Context mContext;
	public CheckBoxGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiValue);
		// A "+"-separated list of string array names; it is overwritten below when no valueTag is
		// given.
		name = a.getString(R.styleable.MultiValue_name);
		a.recycle();
		
		a = context.obtainStyledAttributes(attrs, R.styleable.Widget);
		valueTag = a.getString(R.styleable.Widget_valueTag);
		// widgetTag is read only on this path, so with an explicit valueTag, getWidgetTag returns
		// null.
		if(StringUtil.isEmptyString(valueTag))
		{
			widgetTag = a.getString(R.styleable.Widget_widgetTag); 
			valueTag = ResourcesFactory.findXmlTagByWidgetTag(context, widgetTag);
			name = ResourcesFactory.findValueTagByWidgetTag(context, widgetTag);
		}
		//如果找不到对应的 valueTag，那么就将 widgetTag 作为tag
		if(StringUtil.isEmptyString(valueTag))
		{
			valueTag = widgetTag;
		}
		a.recycle();
		
		a = context.obtainStyledAttributes(attrs, R.styleable.CheckBoxGroup);
		switchItem = a.getResourceId(R.styleable.CheckBoxGroup_switchItem, -1);
		
		a.recycle();
		
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children exist only once inflation has finished, so the group is built here and not in
		// the constructor.
		initView();
	}

	private void initView() {
		// Clearing first keeps a second call from appending the arrays twice.
		dataSource.clear();
		valueSource.clear();
		if (name != null) {
			// Arrays are appended in order, so for name "a+b" with two items in a, the first item
			// of b lands at index 2.
			for (String item : name.split("\\+")) {
				List<ResourcesFactory.StringItem> stringArray = ResourcesFactory
						.findStringArrayByName(mContext, item);
				if (stringArray != null) {
					for (ResourcesFactory.StringItem stringItem : stringArray) {
						dataSource.add(stringItem.value);
						valueSource.add(stringItem.id);
					}
				}else {
					// A missing array is only logged; the entries of later arrays then move down
					// to fill its place.
					Log.e(TAG, "加载数据源字符串数组资源出错,无法找到该资源,name="
							+ item);
				}
			}
		}
			// The boxes are gathered with or without a named data source.
			List<CheckBox> views = new ArrayList<CheckBox>();
			int textIndex = 0;
			for (int i = 0; i < getChildCount(); i++) {
				View view = getChildAt(i);
				if (view instanceof CheckBox) {
					views.add((CheckBox) view);
					// Only a box with blank text takes the next text, and textIndex advances only
					// when one is taken. Example: boxes "", "X", "" with texts [p, q] become p, X,
					// q.
					if (StringUtil.isEmptyString(((CheckBox) view).getText()
							.toString())
							&& dataSource.size() >= textIndex + 1) {
						((CheckBox) view).setText(dataSource.get(textIndex++));
					}
				}
			}
			subViews = views.toArray(new CheckBox[0]);
			compoundTextViews = new ICompoundTextView[subViews.length];
			for (int i = 0; i < getChildCount(); i++) {
				View view = getChildAt(i);
				// A text view whose referent id matches no box is ignored; if two refer to the
				// same box, the later child wins.
				if (view instanceof ICompoundTextView) {
					ICompoundTextView ce = (ICompoundTextView) view;
					for (int j = 0; j < subViews.length; j++) {
						if (ce.getReferentId() == subViews[j].getId()) {
							compoundTextViews[j] = ce;
							break;
						}
					}
				}
			}

			for (int i = 0; i < subViews.length; i++) {
				// Each listener keeps its box index so it can reach the paired text view.
				subViews[i].setOnCheckedChangeListener(new MyOnCheckedChangeListener(
						i));
			}
	}

	private class MyOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		int index;

		public MyOnCheckedChangeListener(int index) {
			this.index = index;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Checking the switch box leaves it the only checked and enabled box; unchecking it
			// enables every box again but leaves the text views as they are.
			if (subViews[index].getId() == switchItem) {
				if (isChecked) {
					setCheckedAllExcept(false, (CheckBox) buttonView);
					setEnabledAllExcept(false, (CheckBox) buttonView);
				} else {
					setEnabledAll(true);
				}
			}

			// The paired text view follows its box: enabled while checked, and cleared and
			// disabled when unchecked.
			if (compoundTextViews[index] != null) {
				if (isChecked) {
					((View) (compoundTextViews[index])).setEnabled(true);
				} else {
					((android.widget.TextView) (compoundTextViews[index])).setText("");
					((View) (compoundTextViews[index])).setEnabled(false);
				}
			}

		}
	}

	public void setCheckedAll(boolean checked) {
		for (CheckBox checkBox : subViews) {
			checkBox.setChecked(checked);
		}
	}

	/**
	 * The box with resId gets !checked and all others get checked; the text views follow the same
	 * rule. Example with checked=false: only that box ends checked, with only its text view
	 * enabled. If no box has resId, checkedIndex stays 0 and the first box's text view gets
	 * !checked.
	 */
	public void setCheckedAllExcept(boolean checked, int resId) {
		int i = 0;
		int checkedIndex = 0;
		for (CheckBox checkBox : subViews) {
			if (resId == checkBox.getId()) {
				checkBox.setChecked(!checked);
				checkedIndex = i;
			} else {
				checkBox.setChecked(checked);
			}
			++i;
		}

		for (ICompoundTextView compoundEdit : compoundTextViews) {
			if (compoundEdit != null)
				((View) compoundEdit).setEnabled(checked);
		}

		if (compoundTextViews[checkedIndex] != null) {
			((View) (compoundTextViews[checkedIndex])).setEnabled(!checked);
		}

	}

	/**
	 * Same as the overload above, except that the box is matched with equals instead of by id.
	 */
	public void setCheckedAllExcept(boolean checked, CheckBox exceptCheckBox) {
		int i = 0;
		int checkedIndex = 0;
		for (CheckBox checkBox : subViews) {
			if (exceptCheckBox.equals(checkBox)) {
				checkBox.setChecked(!checked);
				checkedIndex = i;
			} else {
				checkBox.setChecked(checked);
			}
			++i;
		}

		for (ICompoundTextView compoundEdit : compoundTextViews) {
			if (compoundEdit != null)
				((View) compoundEdit).setEnabled(checked);
		}

		if (compoundTextViews[checkedIndex] != null) {
			((View) (compoundTextViews[checkedIndex])).setEnabled(!checked);
		}

	}

	/**
	 * Changes only the boxes, not their text views.
	 */
	public void setEnabledAll(boolean enabled) {
		for (CheckBox checkBox : subViews) {
			checkBox.setEnabled(enabled);
		}
	}

	/**
	 * Same rule as setCheckedAllExcept(boolean, int), applied to enabled state.
	 */
	public void setEnabledAllExcept(boolean enabled, int resId) {
		int i = 0;
		int checkedIndex = 0;
		for (CheckBox checkBox : subViews) {
			if (resId == checkBox.getId()) {
				checkBox.setEnabled(!enabled);
				checkedIndex = i;
			} else {
				checkBox.setEnabled(enabled);
			}
			++i;
		}

		for (ICompoundTextView compoundEdit : compoundTextViews) {
			if (compoundEdit != null)
				((View) compoundEdit).setEnabled(enabled);
		}

		if (compoundTextViews[checkedIndex] != null) {
			((View) (compoundTextViews[checkedIndex])).setEnabled(!enabled);
		}

	}

	public void setEnabledAllExcept(boolean enabled, CheckBox exceptCheckBox) {
		int i = 0;
		int checkedIndex = 0;
		for (CheckBox checkBox : subViews) {
			if (exceptCheckBox.equals(checkBox)) {
				checkBox.setEnabled(!enabled);
				checkedIndex = i;
			} else {
				checkBox.setEnabled(enabled);
			}
			++i;
		}

		for (ICompoundTextView compoundEdit : compoundTextViews) {
			if (compoundEdit != null)
				((View) compoundEdit).setEnabled(enabled);
		}

		if (compoundTextViews[checkedIndex] != null) {
			((View) (compoundTextViews[checkedIndex])).setEnabled(!enabled);
		}

	}

	public void setCheckedByPosition(int position, boolean checked) {
		// position indexes subViews; a value outside 0..size()-1 throws
		// ArrayIndexOutOfBoundsException.
		subViews[position].setChecked(checked);
	}

	public void setCheckedByValue(int value, boolean checked) {
		// The number is matched as its decimal string, so 3 looks for id "3".
		setCheckedByValue(value + "", checked);
	}

	public void setCheckedByValue(String value, boolean checked)
	{	
		// Makes sure every box has an id before the lookup.
		checkValue();
		int position = -1;
		
		if(value == null || value.trim().equals(""))
		{
			return;
		}
		
		for(int i = 0;i<valueSource.size();i++)
		{
			// The trimmed value must equal a stored id exactly; the first match wins, and no match
			// changes nothing.
			if(value.trim().equals(valueSource.get(i)))
			{
				position = i;
				break;
			}
		}
		
		// A value that matches no id checks nothing.
		if(position >= 0)
			setCheckedByPosition(position, checked);
	}

	public String getCheckValues(String spilt) {
		checkValue();
		String checkString = "";
		for (int i = 0; i < subViews.length; i++) {
			if (subViews[i].isChecked()) {
				// Example: with ids [1,2,3], boxes 0 and 2 checked and spilt "|", this builds
				// "1|3|", and the trailing separator is cut below, giving "1|3". Nothing checked
				// gives "".
				checkString += valueSource.get(i) + spilt;
			}
		}
		if (!checkString.equals("") && checkString.length() > spilt.length()) {
			checkString = checkString.substring(0, checkString.length()
					- spilt.length());
		}
		return checkString;
	}

	public void setCheckedByValues(String values)
	{
		// Unchecking first makes the result reflect only the listed values; through the listeners
		// it also clears the paired texts.
		setCheckedAll(false);
		
		if(values == null || values.trim().equals(""))
		{
			return;
		}
		
		String[] checkValues = null;

		// The first separator that yields more than one piece is used: "1,3" splits on the comma,
		// while "1|3" gives one piece on the comma and two on the escaped pipe. A single value
		// such as "2" ends with the pipe split ["2"].
		for (String spilt : new String[]{",","\\|"}) {
			checkValues = values.split(spilt);
			if(checkValues.length>1 && checkValues[0].length() != values.length())
			{
				break;
			}
		}
		
		for(int i=0;i<checkValues.length;i++)
			setCheckedByValue(checkValues[i].trim(), true);
	}
	
	public void setCheckedByBeanMap(BeanMap bean)
	{
		// Texts are set after checking because unchecking through the listener clears them; set
		// earlier, they would be wiped.
		setCheckedByValues(bean.getKey());
		setTextByDatas(bean.getTagValue());
	}
	
	private void setTextByDatas(String values)
	{
		if(values == null || values.trim().equals(""))
		{
			return;
		}
		
		String[] checkValues = null;

		for (String spilt : new String[]{",","\\|"}) {
			checkValues = values.split(spilt);
			if(checkValues.length>1 && checkValues[0].length() != values.length())
			{
				break;
			}
		}
		
		for(int i=0;i<checkValues.length;i++)
		{
			// Only "text:extra" items count, and the part after the second colon is dropped:
			// "A:x:y" puts "x" into A's text view.
			String[] items = checkValues[i].split(":");
			
			if(items.length>1)
			{
				int position = -1;
				String value = items[0];
				
				// The text is matched against dataSource and not the box labels, so with no loaded
				// arrays no text view is filled.
				for(int j = 0;j<dataSource.size();j++)
				{
					if(value.trim().equals(dataSource.get(j)))
					{
						position = j;
						break;
					}
				}
				
				if(position >= 0 && compoundTextViews[position] != null)
				{
					((android.widget.TextView) (compoundTextViews[position])).setText(items[1]);
				}
				
			}
		}
		
	}
	
	public BeanMap getCheckedBeanMap(String spilt)
	{
		BeanMap bean = new BeanMap();
		// key receives the ids and tagValue receives the "text:extra" data, the same pair
		// setCheckedByBeanMap reads back.
		bean.setKey(getCheckValues(spilt));
		bean.setTagValue(getCheckDatas(spilt));
		return bean;
	}

	//数据以 "数据源:内容输入项" 的格式返回，多项之间用 spilt 分隔
	private String getCheckDatas(String spilt)
	{
		checkValue();
		String checkString = "";
		
		// Without a data source entry for every box, the boxes' own texts are used.
		if(dataSource == null || dataSource.size() < subViews.length)
		{
			// Example: boxes "A" and "B" with only A checked and "x" in its text view give "A:x";
			// with an empty text view they give just "A".
			for (int i = 0; i < subViews.length; i++) {
				if (subViews[i].isChecked()) {
					checkString += subViews[i].getText().toString();
					if(compoundTextViews[i] != null && !StringUtil.isEmptyString(((android.widget.TextView) (compoundTextViews[i])).getText().toString()))
					{
						checkString += ":"+((android.widget.TextView) (compoundTextViews[i])).getText();
					}
					checkString += spilt;
				}
			}
		}else{
			for (int i = 0; i < subViews.length; i++) {
				if (subViews[i].isChecked()) {
					// dataSource is read by box index here.
					checkString += dataSource.get(i);
					if(compoundTextViews[i] != null && !StringUtil.isEmptyString(((android.widget.TextView) (compoundTextViews[i])).getText().toString()))
					{
						checkString += ":"+((android.widget.TextView) (compoundTextViews[i])).getText();
					}
					checkString += spilt;
				}
			}
		}
		
		if (!checkString.equals("") && checkString.length() > spilt.length()) {
			checkString = checkString.substring(0, checkString.length()
					- spilt.length());
		}
		
		return checkString;
	}
	
	public CheckBox getCheckBox(int position) {
		return subViews[position];
	}

	public int size() {
		// The number of boxes found at inflation; 0 before onFinishInflate has run.
		return subViews.length;
	}

	/**
	 * Unless valueSource holds an entry for every box, it is replaced by "1".."n" in box order.
	 */
	private void checkValue() {
		// Example: with 3 boxes and only 2 loaded ids, both ids are dropped and replaced by "1",
		// "2", "3".
		if (valueSource != null && valueSource.size() >= subViews.length) {
			return;
		}
		valueSource.clear();
		for (int i = 0; i < subViews.length; i++) {
			valueSource.add((i + 1) + "");
		}
	}

	@Override
	public void setValue(Object value) {
		// With a switch box, null checks it alone, and through its listener this unchecks and
		// disables the other boxes; without one, null changes nothing.
		if(value == null)
		{
			if(switchItem != -1)
				setCheckedAllExcept(false, switchItem);
			return ;
		}
		// value must be an XmlTag. The first attribute named key, ID or CD supplies the ids, and
		// the tag's value supplies the "text:extra" data; a tag with no such attribute changes
		// nothing.
		List<XmlTag.XmlAttribute> attrs = ((XmlTag) value).getAttrs();
		if(attrs != null)
		{
			for(XmlTag.XmlAttribute attr:attrs)
			{
				if(attr.getName().equals("key") || attr.getName().equals("ID") || attr.getName().equals("CD"))
				{
					setCheckedByBeanMap(new BeanMap(attr.getValue(),(String) ((XmlTag) value).getValue()));
					return ;
				}
			}
		}
		
		
	}

	@Override
	public XmlTag getValue() {
		XmlTag tag = new XmlTag();
		// Writes "|"-joined ids as ID and "|"-joined data as the value, which setValue can read
		// back because it accepts ID and splits on "|".
		tag.setName(valueTag);
		List<XmlTag.XmlAttribute> attrs = new ArrayList<XmlTag.XmlAttribute>();
		// 设置属性
		{
			XmlTag.XmlAttribute attr = new XmlTag.XmlAttribute();
			attr.setName("ID");
			attr.setValue(getCheckValues("|"));
			attrs.add(attr);
		}
		
		tag.setValue(getCheckDatas("|"));
		tag.setAttrs(attrs);
		return tag;
	}

	@Override
	public void setValueTag(String tag) {
		valueTag = tag;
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
