/*
 * Shows an XmlTag's value as text and hands it back as an XmlTag through IWidget, and carries a
 * referentId through ICompoundTextView. The constructor resolves valueTag like the other widgets
 * but reads no data-source name. setValue keeps the given tag, and getValue writes the name and
 * current text back into that same tag.
 */
package net.dalrivan.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import net.dalrivan.R;
import net.dalrivan.beans.XmlTag;
import net.dalrivan.util.ResourcesFactory;
import net.dalrivan.util.StringUtil;

public class TextView extends android.widget.TextView implements IWidget,
	ICompoundTextView {
    String widgetTag, valueTag;
    int referentId = -1;
    XmlTag tag;

    public TextView(Context context, AttributeSet attrs) {
	super(context, attrs);
	TypedArray t = context.obtainStyledAttributes(attrs,
		R.styleable.Widget);
	valueTag = t.getString(R.styleable.Widget_valueTag);
	if (StringUtil.isEmptyString(valueTag)) {
	    widgetTag = t.getString(R.styleable.Widget_widgetTag);
	    valueTag = ResourcesFactory.findXmlTagByWidgetTag(context, widgetTag);
	}
	if (StringUtil.isEmptyString(valueTag)) {
	    valueTag = widgetTag;
	}
	t.recycle();

	t = context.obtainStyledAttributes(attrs, R.styleable.CompoundTextView);
	// Stays -1 when the referentId attribute is absent.
	referentId = t.getResourceId(R.styleable.CompoundTextView_referentId, -1);
	t.recycle();
    }

    @Override
    public void setValue(Object obj) {
	if (obj != null) {
	    // The tag's value must be a CharSequence, or the cast fails.
	    setText((CharSequence) ((XmlTag) obj).getValue());
	    // Kept so that getValue returns this same object, keeping its attributes.
	    tag = (XmlTag) obj;
	} else {
	    setText("");
	    tag = new XmlTag();
	}
    }

    @Override
    public XmlTag getValue() {
	// Calling getValue before setValue creates an empty tag.
	if (tag == null) {
	    tag = new XmlTag();
	}
	// Modifies and returns the stored instance, so a caller holding the tag passed to setValue
	// sees these changes.
	tag.setName(valueTag);
	tag.setValue(getText().toString());
	return tag;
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
    public int getReferentId() {
	return referentId;
    }

    @Override
    public void setReferentId(int mReferentId) {
	this.referentId = mReferentId;
    }

    @Override
    public String getWidgetTag() {
	return widgetTag;
    }
}
