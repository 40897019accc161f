/*
 * A BasePage with an editable list. The add image opens a ListViewDialog for a new entry, and each
 * row's edit or delete button either reopens the dialog for that row or removes the row. The
 * layout is inflated directly into this page, and loadPage must run afterwards, because it looks
 * up views inside that layout.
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

public class SfglNzzPage03 extends BasePage {
    private final static String TAG = "SfglNzzPage03";

    ImageView xzImageView;
    ListView yyqkListView;

    public SfglNzzPage03(Context context) {
        super(context);

        init(context);

    }

    private void init(Context context) {

        // Passing this as the parent attaches the inflated views to the page, so the findViewById
        // calls in loadPage can find them.
        LayoutInflater.from(context).inflate(R.layout.fragment_sfgl_nzz_03_layout,this);
        loadPage(context, this);

    }

    public void loadPage(Context context, ViewGroup viewGroup) {

        xzImageView = (ImageView) findViewById(R.id.xzImageView);
        yyqkListView = (ListView) findViewById(R.id.yyqkListView);
        // Edit and delete clicks arrive at this one listener and are told apart by view id; any
        // other id is ignored.
        yyqkListView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag holds the row index as an Integer; a null or non-Integer tag throws
                // here.
                int position = (int) view.getTag();
                switch (view.getId()) {
                    case R.id.edit_button:
                        showTextListViewDialog(mContext, position);
                        break;
                    case R.id.delete_button:
                        // Deletion is immediate and has no confirmation step.
                        yyqkListView.removeItem(position);
                        break;
                }
            }
        });
        xzImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 marks no existing row; the row buttons pass real indexes instead.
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
