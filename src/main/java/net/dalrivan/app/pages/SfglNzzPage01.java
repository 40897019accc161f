/*
 * A BasePage that shows its layout and, when values are set, fills the widgets inside it through
 * GlobalUtil.
 */
package net.dalrivan.app.pages;

import android.content.Context;
import android.view.ViewGroup;

import net.dalrivan.R;
import net.dalrivan.pages.BasePage;
import net.dalrivan.util.GlobalUtil;

public class SfglNzzPage01 extends BasePage {
    public SfglNzzPage01(Context context) {
        super(context);
        setContentView(R.layout.fragment_sfgl_nzz_01_layout);
    }

    @Override
    public void setValue() {
        // The base behaviour runs first; the widget fill follows it.
        super.setValue();

        // The content view is cast to ViewGroup, so the layout root must be one, or the cast
        // throws ClassCastException.
        GlobalUtil.getInstance().setWidgetValue((ViewGroup) getContentView(), "脑卒中-个人信息-责任医生", "wation");
    }
}
