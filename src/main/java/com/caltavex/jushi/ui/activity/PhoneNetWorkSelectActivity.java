/*
 * Lets the user choose whether downloads may use the mobile network. The current choice is read
 * from PreferenceHelper under canUseNetCode, where "1" means allowed. Tapping a row checks that
 * row, stores "1" or "0", saves the same flag through DownloadNetConfig with the settings
 * preferences editor, and closes the screen.
 */
package com.caltavex.jushi.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.caltavex.jushi.R;
import com.caltavex.jushi.download.DownloadNetConfig;
import com.caltavex.jushi.view.CheckableTextView;
import com.umeng.analytics.MobclickAgent;

/**
 * 手机网络使用设置页面
 */
public class PhoneNetWorkSelectActivity extends BaseSecondaryActivity implements View.OnClickListener {
	
	private final static String SOURCE_TAG = "downloadSelectActivity";
	private final static String KEY_CAN_USE_NET = "canUseNetCode";
	private SharedPreferences prefs;
	private CheckableTextView canUseView, cantUseView;
	private SharedPreferences.Editor prefsEditor;
	private DownloadNetConfig downloadConfig;
	private RelativeLayout canUseLayout, cantUseLayout;
	/**
	 * Flips on every click; for both rows the switch in onClick overrides the check state that it
	 * sets.
	 */
	boolean checkedToggle = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_phone_net_layout);
		initActionBar();
		backButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleText.setText(getResources().getString(R.string.phone_net_set));
		initViews();
		bindListeners();
		downloadConfig = new DownloadNetConfig(this);
		prefs = getSharedPreferences( "setting_relative_sharepreference",0);
		prefsEditor = prefs.edit();		
	}
	
	private void initViews() {
		canUseView = (CheckableTextView)findViewById(R.id.tv_can_use_net);
		cantUseView = (CheckableTextView)findViewById(R.id.tv_cant_use_net);
		canUseLayout = (RelativeLayout)findViewById(R.id.select_can_use_net_rl);
		cantUseLayout = (RelativeLayout)findViewById(R.id.select_cant_use_net_rl);
		// Any value other than "1", including an unset key, shows "can't use" as checked.
		if ("1".equals(PreferenceHelper.getString(KEY_CAN_USE_NET))) {
			canUseView.setChecked(true);
		} else {
			cantUseView.setChecked(true);
		}
	}
	
	private void bindListeners() {
		cantUseLayout.setOnClickListener(this);
		canUseLayout.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View view) {
		// This check state is overwritten below for both row ids, so only clicks from other views
		// keep it.
		canUseView.setChecked(checkedToggle);
		checkedToggle = !checkedToggle;
		switch(view.getId()) {
			case R.id.select_can_use_net_rl:
				canUseView.setChecked(true);
				cantUseView.setChecked(false);
				PreferenceHelper.putString(KEY_CAN_USE_NET, "1");
				// Each choice also writes to the download config under
				// is_downloadcan_3g.
				downloadConfig.saveSetting(true, prefsEditor, "is_downloadcan_3g");
				finish();
				break;
			// Stores "0" both in PreferenceHelper and in the download config, so the two stay in
			// step.
			case R.id.select_cant_use_net_rl:
				canUseView.setChecked(false);
				cantUseView.setChecked(true);
				PreferenceHelper.putString(KEY_CAN_USE_NET, "0");
				downloadConfig.saveSetting(false, prefsEditor, "is_downloadcan_3g");
				finish();
				break;
		}
	}
}
