/*
 * Lets a Dialog move data in both directions between its content layout and an XmlTag whose value
 * is a HashMap2, with GlobalUtil doing both walks. A subclass must call setContentView before
 * setValue or getValue, because both read the view that getContentView returns.
 */
package net.dalrivan.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import net.dalrivan.beans.XmlTag;
import net.dalrivan.type.HashMap2;
import net.dalrivan.util.GlobalUtil;

public class BaseDialog extends Dialog {
    private static final String TAG = "BaseDialog";
    private Context mContext;
    String valueTag;

    public BaseDialog (Context context, int theme, String valueTag) {
        super(context, theme);
        mContext = context;
        this.valueTag = valueTag;
    }


    public void setValue(XmlTag value) {
        HashMap2 valueMap = (HashMap2)value.getValue();
        GlobalUtil.getInstance().valueToView(valueMap, (ViewGroup) getContentView());
    }


    public XmlTag getValue() {
        XmlTag value = new XmlTag();
        value.setName(valueTag);
        HashMap2 valueMap = new HashMap2();
        value.setValue(valueMap);

        GlobalUtil.getInstance().viewToValue (valueMap, (ViewGroup) getContentView());
        return value;
    }

    /**
     * Returns the root of the layout given to setContentView, which is the first child of the
     * window's content frame.
     */
    protected View getContentView(){
        return ((ViewGroup)findViewById(android.R.id.content)).getChildAt(0);
    }

}
