package net.dalrivan.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import net.dalrivan.interfaces.IPage;
import net.dalrivan.type.HashMap2;
import net.dalrivan.util.ActivityStack;
import net.dalrivan.util.GlobalUtil;

/**
 * Base screen class. Each instance pushes itself on ActivityStack and copies data between the
 * shared valueMap and its views on pause and resume.
 */
public class BaseActivity extends Activity implements IPage {
	HashMap2 valueMap = GlobalUtil.globalValueMap; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView. Subclasses call super.onCreate first, so this comes
		// early enough.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ActivityStack.getInstance().push(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPause() {
		// Copies what is on screen into valueMap, so the next screen's onResume can show it.
		getValue();
		super.onPause();
	}

	@Override
	protected void onResume() {
		setValue();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Also when destroyed without finish, for example on rotation.
		ActivityStack.getInstance().remove(this);
		try {
			finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void exit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您确定要退出应用程序吗?").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Finishes every activity still on the stack, then ends the process. Each is popped
				// first, so its finish neither pops another one nor asks again.
				while (!ActivityStack.getInstance().isEmpty()) {
					Activity activity = ActivityStack.getInstance().pop();
					activity.finish();
				}
				System.exit(0);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		// If this is the last activity on the stack, the exit dialog is shown instead of closing,
		// and the activity stays on the stack.
		if (ActivityStack.getInstance().isLast(this)) {
			exit();
		} else {
			ActivityStack.getInstance().remove(this);
			super.finish();
		}
	}
	public HashMap2 getValueMap() {
		return valueMap;
	}
	public void setValueMap(HashMap2 valueMap) {
		this.valueMap = valueMap;
	}
	@Override
	public void setValue() {
		GlobalUtil.getInstance().valueToView(valueMap, (ViewGroup) getContentView());
	}
	@Override
	public void getValue() {
		GlobalUtil.getInstance().viewToValue(valueMap, (ViewGroup) getContentView());
	}
	/**
	 * Returns the root view given to setContentView, or null before it is set. setValue and
	 * getValue cast it, so it must be a ViewGroup.
	 */
	protected View getContentView() {
		return ((ViewGroup)findViewById(android.R.id.content)).getChildAt(0);
	}
}
