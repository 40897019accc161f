/*
 * Page with one fixed layout; BasePage fills its widgets from the shared value map as the layout
 * is added.
 */
package net.dalrivan.app.pages;

import android.content.Context;

import net.dalrivan.R;
import net.dalrivan.pages.BasePage;

public class SfglNzzPage05 extends BasePage {
    public SfglNzzPage05(Context context) {
        super(context);
        setContentView(R.layout.fragment_sfgl_nzz_05_layout);
    }
}
