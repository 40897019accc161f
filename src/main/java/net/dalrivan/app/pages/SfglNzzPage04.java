/*
 * A BasePage holding a list of entries that can be added, edited or deleted. It inflates its own
 * layout into itself and then wires an add image and per-row edit and delete buttons to a
 * ListViewDialog bound to that list. The order matters: loadPage can only find its views once the
 * inflation is done.
 */
package net.dalrivan.app.pages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import net.dalrivan.R;
import net.dalrivan.dialogs.ListViewDialog;
import net.dalrivan.pages.BasePage;
import net.dalrivan.widget.ListView;

public class SfglNzzPage04 extends BasePage {
    private final static String TAG = "SfglNzzPage04";

    ImageView xzImageView;
    ListView yyqkListView;

    public SfglNzzPage04(Context context) {
        super(context);

        init(context);

    }

    private void init(Context context) {

        // The layout is inflated with this page as parent and attached to it; loadPage must come
        // after this line, or findViewById returns null and the listener setup fails.
        LayoutInflater.from(context).inflate(R.layout.fragment_sfgl_nzz_04_layout,this);
        loadPage(context, this);
    }

    public void loadPage(Context context, ViewGroup viewGroup) {
        xzImageView = (ImageView) findViewById(R.id.xzImageView);
        yyqkListView = (ListView) findViewById(R.id.yyqkListView);
        // A single listener handles both row buttons, chosen by view id; other ids fall through
        // and nothing happens.
        yyqkListView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row index is read from the button's tag, which must be an Integer.
                int position = (int) view.getTag();
                switch (view.getId()) {
                    case R.id.edit_button:
                        showTextListViewDialog(mContext, position);
                        break;
                    case R.id.delete_button:
                        yyqkListView.removeItem(position);
                        break;
                }
            }
        });
        xzImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add path passes -1 so that the dialog is not bound to any existing row.
                showTextListViewDialog(mContext, -1);
            }
        });
    }

    private void showTextListViewDialog(Context context, int position) {
        ListViewDialog selectDialog = new ListViewDialog(context, R.style.dialog, yyqkListView, position, R.layout.dialog_add_yyqk_layout2);
        selectDialog.setCancelable(true);
        selectDialog.show();
    }
}
