/*
 * Extends the platform button to read a clickEvent string from its layout's Button attributes, and
 * installs a click listener only when that attribute is set.
 */
package net.dalrivan.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import net.dalrivan.R;

public class Button extends android.widget.Button {
    /**
     * Null when the layout does not set clickEvent, in which case no listener is attached.
     */
    String clickEvent;

    /**
     * A listener is attached only when the layout sets the clickEvent attribute.
     */
    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Button);
        this.clickEvent = a.getString(R.styleable.Button_clickEvent);
        // The TypedArray is recycled once the single value is read, since nothing else is taken
        // from it.
        a.recycle();
        if (this.clickEvent != null) {
        this.setOnClickListener(new OnClickListener(){
        	public void onClick(View v) {
            }
        });
        }
    }
    
    public void click() {       
    }
    
    
}
