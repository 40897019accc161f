/*
 * Test screen that shows one of five page views inside a container, chosen by a radio group. Each
 * selection empties the container and builds a fresh page, so whatever a page held is dropped when
 * another is picked and rebuilt if it is picked again. The first page is shown at start by
 * checking the first radio button after the listener is in place.
 */
package net.dalrivan.app.activities;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import net.dalrivan.R;
import net.dalrivan.activities.BaseActivity;
import net.dalrivan.app.pages.SfglNzzPage01;
import net.dalrivan.app.pages.SfglNzzPage02;
import net.dalrivan.app.pages.SfglNzzPage03;
import net.dalrivan.app.pages.SfglNzzPage04;
import net.dalrivan.app.pages.SfglNzzPage05;

public class TestActivity extends BaseActivity {
	RadioGroup radioGroup1;
	LinearLayout contentLinearLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		contentLinearLayout = (LinearLayout) findViewById(R.id.contentLinearLayout);
		radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
		radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Ids with no case leave the container as it is.
				switch (checkedId) {
				case R.id.radio0:
					contentLinearLayout.removeAllViews();
					contentLinearLayout.addView(new SfglNzzPage01(TestActivity.this));
					break;
				case R.id.radio1:
					contentLinearLayout.removeAllViews();
					contentLinearLayout.addView(new SfglNzzPage02(TestActivity.this));
					break;
				case R.id.radio2:
					contentLinearLayout.removeAllViews();
					contentLinearLayout.addView(new SfglNzzPage03(TestActivity.this));
					break;
				case R.id.radio3:
					contentLinearLayout.removeAllViews();
					contentLinearLayout.addView(new SfglNzzPage04(TestActivity.this));
					break;
				case R.id.radio4:
					contentLinearLayout.removeAllViews();
					contentLinearLayout.addView(new SfglNzzPage05(TestActivity.this));
					break;
				default:
					break;
				}
			}
		});
		// Must come after the listener is set: checking the button fires onCheckedChanged, which
		// is what puts the first page on screen.
		RadioButton radio0 = (RadioButton) findViewById(R.id.radio0);
		radio0.setChecked(true);
	}
}
