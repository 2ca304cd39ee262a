/*
 * Receives download requests from the web view and hands them to the app downloader, opening the
 * address in another app if that throws. The activity fills in the file name, while referer and
 * cookie come only from their setters and stay null unless set.
 */
package com.caltavex.jushi.ui.activity.commonwebview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.c.a.f;
import com.caltavex.jushi.adaction.AdAppDownloader;

public class CommonWebViewHelper {
	private String TAG = "CommonWebViewManager";
    private String fromSource;
    private String referer;
    private String cookie;
    private String fileName;
    private CommonWebViewActivity activity;
    
    /**
     * The context must be a CommonWebViewActivity, or the cast throws.
     */
    public CommonWebViewHelper(Context context){
    	this.activity = (CommonWebViewActivity) context;
    }
    
    private DownloadListener downloadListener = new DownloadListener() {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			f.e("Download url:"+url);
			
			try {
				// fileName is the ad_pos extra when the activity was opened for an ad, otherwise
				// null; the content type and length reported by the view are not passed on.
				AdAppDownloader.getInstance().downloadApp(activity, url, fileName, referer, cookie, true);
			
			} catch (Exception e) {
				// fall back to any app that can view the url
				try {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					activity.startActivity(intent);
				} catch (Exception ee) {
					ee.printStackTrace();
				}
			}
		}  	
    };
    
    public DownloadListener getDownloadListener(){
    	return downloadListener;
    }

	public void setFromSource(String fromSource) {
		this.fromSource = fromSource;
	}

	public String getReferer() {
		return referer;
	}

	public void setReferer(String referer) {
		this.referer = referer;
	}

	public String getCookie() {
		return cookie;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
