/*
 * Pages copy values between their widgets and GlobalUtil's shared map: setValue fills the views,
 * and getValue reads them back and must run before the map is saved.
 */
package net.dalrivan.pages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import net.dalrivan.interfaces.IPage;
import net.dalrivan.util.GlobalUtil;

/**
 * A page of a screen: a vertical layout whose widgets are bound to the shared value map.
 */
public class BasePage extends LinearLayout implements IPage {
    protected Context mContext;

    public BasePage(Context context) {
        super(context);
        mContext = context;
        setOrientation(VERTICAL);
    }

    /**
     * Inflates the layout into this page; adding it fills it from the shared value map.
     */
    public void setContentView(int layoutResId) {
        // Attaches to this page, so each top-level child added runs onViewAdded; a merge root with
        // several children fills the page once per child.
        LayoutInflater.from(mContext).inflate(layoutResId, this);
    }

    /**
     * Fills the page from the shared value map when its layout is added, however it is inflated.
     */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        setValue();
    }

    /**
     * The root of the inflated layout.
     */
    protected View getContentView() {
        // With a merge root this is only the first of its views.
        return getChildAt(0);
    }

    @Override
    public void setValue() {
        GlobalUtil.getInstance().valueToView(GlobalUtil.globalValueMap, this);
    }

    @Override
    public void getValue() {
        GlobalUtil.getInstance().viewToValue(GlobalUtil.globalValueMap, this);
    }
}
