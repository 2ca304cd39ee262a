/*
 * A TimerTask that sends a Message with a fixed what code to a Handler on each run.
 */
package com.caltavex.jushi.ui.activity.play;

import android.os.Handler;
import android.os.Message;

import java.util.TimerTask;

public class PlayerTimer extends TimerTask {

	int m_iMsg =0; 
	Handler handler=null;
	public PlayerTimer( Handler handler,int iMsg) 
	{ 
	m_iMsg = iMsg; 
	this.handler = handler;
	} 

	@Override 
	public void run() { 
		Message msgComplete = new Message();
		msgComplete.what = m_iMsg;
		handler.sendMessage(msgComplete);
	} 

}
