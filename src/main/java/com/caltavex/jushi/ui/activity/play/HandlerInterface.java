/*
 * Declares the network check that a playback screen calls on a connectivity broadcast, returning a
 * state code.
 */
package com.caltavex.jushi.ui.activity.play;

import android.content.Intent;

import com.caltavex.jushi.utils.DialogManager;

public interface HandlerInterface {
	
	/**
	 * return state 0:no net;1:mobile network;2:wifi;4:otherwise
	 */
	public int checkNetwork(LocalVideoActivity context,Intent intent,PlayMediaController videoView,DialogManager dialogManager,int checkState);
	
}
