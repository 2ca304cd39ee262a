/*
 * Classifies a connectivity broadcast for the local player and warns the user as the network
 * changes. Only a CONNECTIVITY_ACTION intent that comes with a context is classified; anything
 * else returns 4.
 */
package com.caltavex.jushi.ui.activity.play;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.caltavex.jushi.R;
import com.caltavex.jushi.application.CatApplication;
import com.caltavex.jushi.utils.DialogManager;
import com.caltavex.jushi.utils.LogUtil;
import com.caltavex.jushi.utils.NetworkUtils;
import com.caltavex.jushi.utils.ToastUtil;

@SuppressLint("NewApi")
public class HandlerInterfaceImpl implements HandlerInterface {
	
	private static final String TAG="HandlerInterfaceImpl";
	@Override
	public int checkNetwork(LocalVideoActivity context, Intent intent, PlayMediaController videoView, DialogManager dialogManager,int checkState) {
		int state=0;
		String action = intent.getAction();
		if (action != null && !"".equals(action) && context != null) {
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				int type=NetworkUtils.getNetworkTypeLevel();
				LogUtil.error(TAG,"---------------netType-------------"+type);
				if(type==NetworkUtils.NET_TYPE_NONE){
					// checkState is the caller's previous state, so the no-network toast shows
					// unless the last state was already 0, and the Wi-Fi toast shows unless it was
					// already 2.
					if(checkState!=0){
						ToastUtil.showShortToast(CatApplication.getInstance(), R.string.nonet_tip);
					}
					state=0;
				}else if(NetworkUtils.NET_TYPE_MOBILE==type || NetworkUtils.NET_TYPE_MOBILE_UNKNOWN==type){//mobile network
					// On mobile data, unless the user has allowed it, playback is paused if it is
					// running and a warning dialog about data charges is shown; the state is 1
					// either way.
					if(!context.getWifiTo3GFlag()){
						if (!videoView.isPause()) {
							videoView.setIsPause(true);
							videoView.onPause();
						}
						String tips = String.format("%s<font color=#3599f8>%s</font>%s<font color=#3599f8>%s</font>", "您正在使用", "移动网络",",观看视频将产生","流量费用");
						dialogManager.showCheckNetDialog(videoView, tips);
					}
					state=1;
				}else if(NetworkUtils.NET_TYPE_WIFI==type){//wifi
					if(2!=checkState){
						ToastUtil.showShortToast(CatApplication.getInstance(), R.string.wifi_tip);
					}
					state=2;
				}else{
					state=4;
				}
		     }else{
		    	 state=4;
		     }
		}else{
			state=4;
		}
		return state;
	}

}
