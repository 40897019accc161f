/*
 * Screen with a list whose rows have edit and delete buttons, and an add button; edit and add open
 * a ListViewDialog over the same list. The list reports row button clicks through one listener,
 * with the row position in the clicked view's tag. The dialog last opened is kept so confirm and
 * cancel can forward to it.
 */
package net.dalrivan.app.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import net.dalrivan.R;
import net.dalrivan.activities.BaseActivity;
import net.dalrivan.dialogs.ListViewDialog;
import net.dalrivan.widget.ListView;

public class UserInfoActivity extends BaseActivity {
	Button jzwjsjdstButton;
	Button bcstsjdwjButton;
	Button xyyButton;
	Button xzButton;
	ListView testListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		setView();
	}

	private void setView() {
		xzButton = (Button) findViewById(R.id.xzButton);
		testListView = (ListView) findViewById(R.id.testListView);
		testListView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The tag must hold an Integer row position; the unboxing cast fails if it is
				// missing.
				int position = (Integer) arg0.getTag();
				switch (arg0.getId()) {
				case R.id.edit_button:
					showTextListViewDialog(UserInfoActivity.this, position);
					break;
				case R.id.delete_button:
					testListView.removeItem(position);
					break;
				default:
					break;
				}
			}
		});
		xzButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Passes -1 where the edit path passes a row position.
				showTextListViewDialog(UserInfoActivity.this, -1);
			}
		});

	}

	/**
	 * Replaced each time a dialog is opened; null until the first one.
	 */
	ListViewDialog selectDialog = null;

	private void showTextListViewDialog(Context context, int index) {
		selectDialog = new ListViewDialog(context, R.style.dialog, testListView, index, R.layout.dialog_test_listview);
		selectDialog.setCancelable(true);
		selectDialog.show();
	}

	/**
	 * Takes a View, the form android:onClick layout handlers use; does nothing before any dialog
	 * has been opened.
	 */
	public void confirm(View v) {
		if (selectDialog != null)
			selectDialog.confirm();
	}

	public void cancel(View v) {
		if (selectDialog != null)
			selectDialog.cancel();
	}
}
