/*
 * A TextView widget whose text can be a number offset by beginWith, set through setIndex. setValue
 * shows an XmlTag's value or clears the text on null, and getValue returns the current text in a
 * new tag named valueTag, with no attributes.
 */
package net.dalrivan.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import net.dalrivan.R;
import net.dalrivan.beans.XmlTag;
import net.dalrivan.util.ResourcesFactory;
import net.dalrivan.util.StringUtil;

public class IndexTextView extends android.widget.TextView implements IWidget {

	String widgetTag;
	String valueTag;
	/**
	 * Offset added to every position passed to setIndex; 0 when the attribute is absent.
	 */
	int beginWith = 0;
	
	public IndexTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Widget);
		valueTag = a.getString(R.styleable.Widget_valueTag);
		if(StringUtil.isEmptyString(valueTag))
		{
			widgetTag = a.getString(R.styleable.Widget_widgetTag); 
			valueTag = ResourcesFactory.findXmlTagByWidgetTag(context, widgetTag);
		}
		//如果找不到对应的 valueTag，那么就将 widgetTag 作为tag
		if(StringUtil.isEmptyString(valueTag))
		{
			valueTag = widgetTag;
		}
		a.recycle();
		
		a = context.obtainStyledAttributes(attrs, R.styleable.IndexTextView);
		beginWith = a.getInt(R.styleable.IndexTextView_beginWith, 0);
		a.recycle();
		
	}

	@Override
	public void setValue(Object value) {
		if(value == null)
		{
			setText("");
		}else {
			setText((CharSequence)((XmlTag)value).getValue());
		}
	}

	@Override
	public XmlTag getValue() {
		XmlTag xmlTag = new XmlTag();
		xmlTag.setName(valueTag);
		// The text is read back as shown, so a number set by setIndex comes out as its decimal
		// string.
		xmlTag.setValue(getText().toString());
		return xmlTag;
	}

	@Override
	public void setValueTag(String tag) {
		valueTag = tag;
	}

	@Override
	public String getValueTag() {
		return valueTag;
	}

	public void setIndex(int position)
	{
		// Example: with beginWith 1, position 0 shows "1" and position 4 shows "5".
		setText((beginWith+position)+"");
	}

	@Override
	public String getWidgetTag() {
		return widgetTag;
	}
}
