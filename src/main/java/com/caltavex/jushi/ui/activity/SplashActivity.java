/*
 * Shows the launch screen and then opens MainActivity. That happens when the server's init config
 * arrives, when the request fails, or when a 4-second timeout fires, whichever comes first. If the
 * network is unavailable or AppUtils disables the request, it waits one second instead. A
 * successful config may show a splash image and is copied into the SplashConfig singleton.
 * SplashRequestTask turns BaseRequestTask outcomes into RequestCallback calls and maps each
 * failure hook to onRequestFailed. gotoMain returns early once the activity is finishing, so any
 * trigger after the first one does nothing.
 */
package com.caltavex.jushi.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.caltavex.jushi.R;
import com.caltavex.jushi.application.CatApplication;
import com.caltavex.jushi.config.SplashConfig;
import com.caltavex.jushi.api.CatHttpApi;
import com.caltavex.jushi.parser.ConfigParser;
import com.caltavex.jushi.model.AppConfig;
import com.caltavex.jushi.request.BaseRequestTask;
import com.caltavex.jushi.request.RequestCallback;
import com.caltavex.jushi.utils.AppUtils;
import com.caltavex.jushi.utils.CatLogger;
import com.caltavex.jushi.utils.LogUtil;
import com.caltavex.jushi.utils.NetworkUtils;
import com.lvideo.http.bean.BaseResponse;
import com.lvideo.http.bean.RequestTask;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SplashActivity extends Activity implements Handler.Callback {

    private static final String TAG = "SplashActivity";

    public static final int MSG_SPLASH_TIMEOUT = 0;

    /**
     * Started in initViews and cancelled when a config is applied or when the one-second redirect
     * is scheduled.
     */
    private static final int SPLASH_DELAY_MS = 4 * 1000;

    // 不请求 Splash 时延迟1秒进入首页
    private static final int REDIRECT_DELAY_MS = 1000;

    private Handler timeoutHandler;

    private ImageView splashImage;
    
    private Context context;

    /**
     * Stays 0 until the first onResume. Any later resume, such as returning after leaving the
     * screen, goes straight to gotoMain.
     */
    private int resumedOnce = 0;
    
    private static final String EXTRA_FROM_NOTIFICATION = "start_from_notification";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		CatApplication.featureEnabled = true;
        // Must be requested before any content view is set; here it also comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        CatApplication.getInstance(). setLastActivity(this);
        setContentView(R.layout.splash_layout);
        initViews();
        loadSplash();
        CatApplication.getInstance().setSourceTag(TAG);
    }

    private void initViews() {
    	context = this;
		splashImage = (ImageView) findViewById(R.id.iv_launch);
        // Handler(this) sends the timeout message to this activity's handleMessage on the main
        // thread.
        timeoutHandler = new Handler(this);
        timeoutHandler.sendEmptyMessageDelayed(MSG_SPLASH_TIMEOUT, SPLASH_DELAY_MS);
    }


    /**
     * 加载 Splash
     */
    private void loadSplash() {
        requestSplash();
    }

    /**
     * 向服务端请求Splash配置
     */
    private void requestSplash() {
        // The request is sent only when the network is up and AppUtils has not disabled it;
        // otherwise the screen simply waits before leaving.
        if (NetworkUtils.isNetworkAvailable() && !AppUtils.isSplashRequestDisabled()) {        	
            SplashRequestTask splashRequestTask = new SplashRequestTask(CatApplication.getInstance(), new SplashRequestCallback());
            splashRequestTask.start();
        } else {
            // 不请求时延迟进入主界面
            LogUtil.error(TAG, "net is err");
            scheduleGotoMain();
        }
    }
    
    /**
     * Being static, the task keeps no hidden reference to the activity and is given the
     * application context. The callback still refers to it, though.
     */
    private static class SplashRequestTask extends BaseRequestTask {
        private RequestCallback<AppConfig> callback;

        public SplashRequestTask(Context context, RequestCallback<AppConfig> callback) {
            super(context);
            this.callback = callback;
        }

        @Override
        public RequestTask<AppConfig> doInBackground() {
            return CatHttpApi.requestInitConfig(new ConfigParser());
        }

        @Override
        public void onPostExecute(int statusCode, BaseResponse resp) {
            // Assumes ConfigParser produced an AppConfig; a null response is passed on to
            // applySplashData as null.
            deliverSuccess(statusCode, (AppConfig) resp);
        }

        public void deliverSuccess(int statusCode, AppConfig appConfig) {
            if (callback != null) {
                callback.onRequestSuccess(statusCode, appConfig);
            }
        }

        @Override
        public void netNull() {
            super.netNull();
            if (callback != null) {
                callback.onRequestFailed();
            }
        }

        @Override
        public void netErr(int statusCode, String errMessage) {
            super.netErr(statusCode, errMessage);
            if (callback != null) {
                callback.onRequestFailed();
            }
        }

        @Override
        public void dataNull(int statusCode, String errMessage) {
            super.dataNull(statusCode, errMessage);
            if (callback != null) {
                callback.onRequestFailed();
            }
        }
    }

    private class SplashRequestCallback implements RequestCallback<AppConfig> {
        @Override
        public void onPreRequest() {
            // ignore
        }

        @Override
        public void onRequestSuccess(int statusCode, AppConfig resp) {
        	applySplashData(statusCode, resp);
        }

        @Override
        public boolean onRequestFailed() {
            LogUtil.error(TAG, "请求失败");
            // Leaves immediately on failure instead of waiting for the timeout; gotoMain also
            // removes the pending timeout message.
            gotoMain();
            return false;
        }

        public void applySplashData(int statusCode, AppConfig appConfig) {
            // The timeout is cancelled first so it cannot fire while the config is being applied.
            timeoutHandler.removeMessages(MSG_SPLASH_TIMEOUT);
            // A null config skips the image and the SplashConfig update but still goes to the main
            // screen.
            if (appConfig != null) {
            	if(!TextUtils.isEmpty(appConfig.getSplash())){
            		String imageUrl = appConfig.getSplash();
            		showSplashImage(imageUrl);            		
            	}
                SplashConfig.getInstance().setSplashInterval(appConfig.getSplashInterval());
                SplashConfig.getInstance().setSplashLimit(appConfig.getSplashLimit());
                SplashConfig.getInstance().setReview(appConfig.isReview());
                SplashConfig.getInstance().setTags(appConfig.getTags());
                String tags = appConfig.getTags();
                SplashConfig.getInstance().setTags(tags);
                SplashConfig.getInstance().setPrivacy(appConfig.getPrivacy());
            }
            gotoMain();
        }
    }

    private void showSplashImage(String imageUrl){
    	splashImage.setVisibility(View.VISIBLE);
    	LogUtil.error(TAG, "show request image");
    	ImageLoader.getInstance().displayImage(imageUrl, splashImage);    	
    }
    
    private void gotoMain() {
        // The splash leaves once: a config answer after the timeout finds it finishing.
        if (isFinishing()) {
            return;
        }
        // When launched with "from" = "back", the activity only finishes and does not start
        // MainActivity.
        if (getIntent() != null && "back".equals(getIntent().getStringExtra("from"))) {
        } else {
            timeoutHandler.removeMessages(MSG_SPLASH_TIMEOUT);
            Intent intent = null;
            // A notification launch copies the incoming intent, so its extras and data reach
            // MainActivity unchanged.
            if (getIntent().getBooleanExtra(EXTRA_FROM_NOTIFICATION, false)) {
                intent = new Intent(getIntent());
                intent.setClass(this, MainActivity.class);
            } else {
                intent = new Intent(SplashActivity.this, MainActivity.class);
            }
            Bundle bundle = new Bundle();
            intent.putExtras(bundle);
            startActivity(intent);
            // Passing 0 for both animations switches to MainActivity with no transition.
            overridePendingTransition(0, 0);
        }
        finish();
    }

    /**
     * 设置主界面跳转
     */
    private void scheduleGotoMain() {
        timeoutHandler.removeMessages(MSG_SPLASH_TIMEOUT);
        // Runs on the main thread, because requestSplash is reached from onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                gotoMain();
            }
        }, REDIRECT_DELAY_MS);

    }

    @Override
    protected void onPause() {
        CatLogger.error(TAG, "onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        LogUtil.error(TAG, "onResume");
        super.onResume();
        if(resumedOnce==0){
        	resumedOnce = 1;
        }else{
        	gotoMain();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SPLASH_TIMEOUT:
                gotoMain();
                break;
            default:
                break;
        }

        // Returning false lets the Handler's own handleMessage run after this one.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back and Home are consumed, so the splash cannot be dismissed before it redirects.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
