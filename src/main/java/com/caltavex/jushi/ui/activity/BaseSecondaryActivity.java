/*
 * Adds to the action-bar base a receiver for connectivity changes and a custom no-space action. It
 * registers in onResume and is removed in onStop. onCreate also attaches an ActivityHelper.
 * Connectivity broadcasts update a saved network state, the no-space action opens a dialog, and
 * both exit hooks are no-ops.
 */
package com.caltavex.jushi.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.caltavex.jushi.utils.ActivityHelper;
import com.caltavex.jushi.utils.DialogManager;
import com.caltavex.jushi.utils.LogUtil;
import com.caltavex.jushi.utils.NetworkUtils;

/**
 * 带返回按钮的Activity
 * 
 */
public class BaseSecondaryActivity extends BaseActionBarActivity {

	private String TAG = "BaseSecondaryActivity";

	public ActivityHelper helper;
	private NetworkChangeReceiver networkReceiver;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.helper = ActivityHelper.attach(this);
	}

	protected void registerNetworkReceiver() {
		// 注册网络监听广播
		if (networkReceiver != null) {
			return;
		}
		networkReceiver = new NetworkChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction("com.kuaikan.SDCARDNOSPACE");
		registerReceiver(networkReceiver, filter);
	}

	protected void unregisterNetworkReceiver() {
		if(networkReceiver != null){
			try{
				unregisterReceiver(networkReceiver);
			}catch (IllegalArgumentException e){
				// Only the "Receiver not registered" failure is logged and ignored; any other
				// IllegalArgumentException is rethrown.
				if (e.getMessage().contains("Receiver not registered")) {
					// Ignore this exception. This is exactly what is desired
					LogUtil.error(TAG, "!!!!!!!!!!!!!!!!!ignore incorrect unregisterCheckNetwork!!!!!!!!!!!!!!!!!");
				} else {
					// unexpected, re-throw
					throw e;
				}
			}
			// Cleared so the next registerNetworkReceiver creates and registers a fresh receiver.
			networkReceiver = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		//检测网络环境
		registerNetworkReceiver();
		
	}
		
		
	
	@Override
	protected void onStop() {
		super.onStop();
		unregisterNetworkReceiver();

	}

	
	class NetworkChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 得到网络连接信息
			if (intent != null) {
				if (intent.getAction().equals(
						ConnectivityManager.CONNECTIVITY_ACTION)) {
					// 获取先前的网络状态
					SharedPreferences settings = getSharedPreferences(
							"priornetstate", 0);
					// Defaults to 2 when nothing is stored. The value returned by NetworkUtils is
					// saved, so the next broadcast compares against it.
					int priorState = settings.getInt("netstate", 2);
					int currentState = NetworkUtils.handleConnectivityChange(
							intent, priorState);
					SharedPreferences.Editor editor = settings.edit();
					editor.putInt("netstate", currentState);
					editor.commit();
				}
				
				if (intent.getAction().equals("com.kuaikan.SDCARDNOSPACE")) {
					DialogManager.getInstance(BaseSecondaryActivity.this)
					.showNoSpaceDialog();
				}
			}
		}
	}


	/**
	 * No-op implementations of the two abstract hooks.
	 */
	@Override
	public void onMainPageExit() {
		
	}


	@Override
	public void onDetailPageExit() {
		
	}

}
