/*
 * Main screen whose buttons load or save beans through BeanUtil, from a database or the web, and
 * open two other screens. Data moves between the views and the shared value map inherited from
 * BaseActivity: getValue copies view contents into the map before anything is saved or sent, and
 * setValue copies the map back into the views once a load reports success. Each handler builds its
 * list of bean or template names at click time and hands BeanUtil a callback for the result.
 */
package net.dalrivan.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import net.dalrivan.R;
import net.dalrivan.activities.BaseActivity;
import net.dalrivan.app.util.BeanUtil;

public class MainActivity extends BaseActivity {
	Button jzwjsjdstButton;
	Button bcstsjdwjButton;
	Button jzwlsjdstButton;
	Button bcstsjdwlButton;
	Button xyyButton;
	Button csyButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// BaseActivity.onCreate requests the no-title window feature, which must happen before any
		// content is set, so super runs first.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Runs after setContentView because findViewById returns views only from the inflated
		// layout.
		setView();
	}

	private void setView() {
		jzwjsjdstButton = (Button) findViewById(R.id.jzwjsjdstButton);
		bcstsjdwjButton = (Button) findViewById(R.id.bcstsjdwjButton);
		jzwlsjdstButton = (Button) findViewById(R.id.jzwlsjdstButton);
		bcstsjdwlButton = (Button) findViewById(R.id.bcstsjdwlButton);
		xyyButton = (Button) findViewById(R.id.xyyButton);
		csyButton = (Button) findViewById(R.id.csyButton);
		jzwjsjdstButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				List<String> beanClassList = new ArrayList<String>();
				beanClassList.add("ProtocolDb0x01");
				beanClassList.add("ProtocolDb0x02");
				// On success the loaded values are in the map and setValue shows them; on failure
				// the views keep what they had.
				BeanUtil.getInstance().getBeanFromDb(beanClassList, new BeanUtil.OnResultFromDb() {
					@Override
					public void onResult(List<String> listBean, boolean isSucc) {
						if (isSucc) {
							setValue();
						}
					}
				});
			}
		});

		bcstsjdwjButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				List<String> beanClassList = new ArrayList<String>();
				beanClassList.add("ProtocolDb0x01");
				beanClassList.add("ProtocolDb0x02");
				getValue();// 保存数据库前，需获取界面值
				// The flag array has one entry per name in beanClassList, two here, in the same
				// order.
				BeanUtil.getInstance().saveBeanToDb(beanClassList, new boolean[] { true, true }, new BeanUtil.OnResultSaveToDb() {
					@Override
					public void onResult(List<BeanUtil.SaveToDbResult> listBean, boolean isSucc) {
					}
				});
			}
		});

		jzwlsjdstButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				List<String> xmlTemplateList = new ArrayList<String>();
				xmlTemplateList.add("ProtocolWeb0x01");
				getValue();// 加载网络数据前，需获取界面值
				BeanUtil.getInstance().getBeanFromWeb(xmlTemplateList, new BeanUtil.OnResultFromWeb() {
					@Override
					public void onResult(List<String> listBean, boolean isSucc) {
						// Shown at once: the next pause would write the old view values over them.
						if (isSucc) {
							setValue();
						}
					}
				});
			}
		});

		bcstsjdwlButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});

		xyyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The started activity pushes itself on ActivityStack in BaseActivity.onCreate, so
				// Back there finishes it and returns here instead of showing the exit dialog.
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, UserInfoActivity.class);
				startActivity(intent);
			}
		});
		
		csyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, TestActivity.class);
				startActivity(intent);
			}
		});
	}
}
