/*
 * Copies the page title into the action bar and, when a page video goes full screen, hooks that
 * video's end event. onReceivedTitle records the web view that onShowCustomView later needs, so no
 * script is injected before a title has arrived.
 */
package com.caltavex.jushi.ui.activity.commonwebview;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

public class VideoChromeClient extends WebChromeClient implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
	
	private TextView titleView;
	private WebView webView;
    public VideoChromeClient(){
    }
    
    public VideoChromeClient(TextView title){
    	titleView = title;
    }
    
    @Override
    public void onShowCustomView(View view, final CustomViewCallback callback) {
        // Only a frame without a focused VideoView child is handled, the case where the page plays
        // the video itself; the injected script adds a one-time ended listener to the first video
        // element and does nothing if the page has none.
        if (view instanceof FrameLayout && !(((FrameLayout) view).getFocusedChild() instanceof VideoView))
        {
            if (webView != null && webView.getSettings().getJavaScriptEnabled())
            {
                // notify the page's video end through the web view's bridge
                String s = "javascript:";
                s += "_ytrp_html5_video = document.getElementsByTagName('video')[0];";
                s += "if (_ytrp_html5_video !== undefined) {";
                    
                      s += ("function _ytrp_html5_video_ended() {");
                          s += ("_ytrp_html5_video.removeEventListener('ended', _ytrp_html5_video_ended);");
                          s += "_VideoEnabledWebView.notifyVideoEnd();";
                      s += "}";
                      s += "_ytrp_html5_video.addEventListener('ended', _ytrp_html5_video_ended);";

                   s += "}";
                webView.loadUrl(s);
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra)
    {
        // Returning false tells MediaPlayer the error was not handled, so it goes on to call
        // onCompletion.
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp)
    {
    }

    @Override
    public void onPrepared(MediaPlayer mp)
    {
    }
    
    @Override
    public void onReceivedTitle(WebView view, String title){
		super.onReceivedTitle(view, title);
		webView = view;
		// The title is set only while the text is empty, so a channel name set by the activity is
		// kept.
		if(titleView != null && TextUtils.isEmpty(titleView.getText())){
			titleView.setText(title);
		}
	}

}
