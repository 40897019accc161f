/*
 * An Activity whose onCreate only calls the superclass, setting no layout, views or state of its
 * own.
 */
package net.dalrivan.app.test;

import android.app.Activity;
import android.os.Bundle;

public class Text_GlobalUtilActivity extends Activity{
	private static final String TAG = "Text_GlobalUtilActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}//end onCreate
}
