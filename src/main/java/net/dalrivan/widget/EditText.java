/*
 * An EditText that is both a widget and a compound text view: referentId names the box id a
 * CheckBoxGroup pairs it with. setValue shows an XmlTag's value and keeps the tag; getValue writes
 * the current text back into that same tag. When a string array name is set, getValue also looks
 * up the id for the text and stores it in an existing key, ID or CD attribute, or adds a "key"
 * attribute.
 */
package net.dalrivan.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import net.dalrivan.R;
import net.dalrivan.beans.XmlTag;
import net.dalrivan.util.ResourcesFactory;
import net.dalrivan.util.StringUtil;

public final class EditText extends android.widget.EditText implements IWidget,ICompoundTextView {

	int referentId = -1;
	String widgetTag;
	String valueTag;
	String name;
	Context mContext;
	XmlTag tag;
	
	public EditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiValue);
		// The string array name used to turn the text into an id; it is replaced below when
		// valueTag comes from widgetTag.
		name = a.getString(R.styleable.MultiValue_name);
		a.recycle();
		
		a = context.obtainStyledAttributes(attrs, R.styleable.Widget);
		valueTag = a.getString(R.styleable.Widget_valueTag);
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
		
		a = context.obtainStyledAttributes(attrs,
				R.styleable.CompoundTextView);
		
		// -1 when the attribute is absent, which no CheckBoxGroup box id should match.
		referentId = a.getResourceId(R.styleable.CompoundTextView_referentId, -1);
		a.recycle();
	}

	@Override
	public int getReferentId() {
		return referentId;
	}

	@Override
	public void setReferentId(int referentId) {
		this.referentId = referentId;
	}

	@Override
	public void setValue(Object value) {
		
		if(value == null)
		{
			setText("");
			// A fresh tag keeps attributes of an earlier value out of the next getValue.
			tag = new XmlTag();
		}else {
			setText((CharSequence)((XmlTag)value).getValue());
			tag = (XmlTag) value;
		}
	}

	@Override
	public XmlTag getValue() {
		if(tag == null)
		{
			tag = new XmlTag();
		}
		tag.setName(valueTag);
		tag.setValue(getText().toString());
		if(name != null)
		{
			// The lookup uses the text just written into the tag.
			String id = ResourcesFactory.findId(mContext, name, (String) tag.getValue());
			List<XmlTag.XmlAttribute> attrs = tag.getAttrs();
			if(attrs == null)
			{
				attrs = new ArrayList<XmlTag.XmlAttribute>();
			}
			for(XmlTag.XmlAttribute attr: attrs)
			{
				// Only the first key, ID or CD attribute is updated, and the tag is returned at
				// once.
				if(attr.getName().equals("key") || attr.getName().equals("ID") || attr.getName().equals("CD"))
				{
					attr.setValue(id);
					tag.setAttrs(attrs);
					return tag;
				}
			}
			// With no id attribute yet, one named "key" is added.
			XmlTag.XmlAttribute attr = new XmlTag.XmlAttribute("key", id);
			tag.setAttr(attr);
		}
		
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
