/*
 * A BasePage that shows an editable list. Tapping the add image opens a ListViewDialog with no row
 * selected. Each row's edit button opens the same dialog for that row, and its delete button
 * removes the row. The dialog is given the ListView itself, not a copy of its data.
 */
package net.dalrivan.app.pages;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import net.dalrivan.R;
import net.dalrivan.dialogs.ListViewDialog;
import net.dalrivan.pages.BasePage;
import net.dalrivan.widget.ListView;

public class SfglNzzPage02 extends BasePage {
    ImageView xzImageView;
    ListView yyqkListView;

    public SfglNzzPage02(Context context) {
        super(context);
        setContentView(R.layout.fragment_sfgl_nzz_02_layout);
        // This call must follow setContentView, because the lookups in loadPage search the layout
        // set there.
        loadPage(context, this);
    }

    public void loadPage(Context context, ViewGroup viewGroup) {
        xzImageView = (ImageView) findViewById(R.id.xzImageView);
        yyqkListView = (ListView) findViewById(R.id.yyqkListView);
        // One listener serves both row buttons and tells them apart by view id; clicks on views
        // with any other id do nothing.
        yyqkListView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clicked button's tag must hold the row index as an Integer; a missing tag
                // fails on unboxing, and any other type fails on the cast.
                int position = (int) view.getTag();
                switch (view.getId()){
                    case R.id.edit_button:
                        showTextListViewDialog(mContext,position);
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
                // -1 is never a row index, so the dialog gets the add path rather than an existing
                // row.
                showTextListViewDialog(mContext,-1);
            }
        });
    }

    private void showTextListViewDialog(Context context,int position) {
        ListViewDialog selectDialog = new ListViewDialog(context, R.style.dialog, yyqkListView,position,R.layout.dialog_add_yyqk_layout2);
        selectDialog.setCancelable(true);
        selectDialog.show();
    }
}
