/*
 * Runs the settings screen. It wires each row to this activity as its click listener and shows the
 * image cache size, the version name and the mobile-network download state. From those rows it
 * clears the Universal Image Loader caches, checks for updates and opens other screens. onCreate
 * must call initViews before initSettings, because initSettings sets the checked state of a toggle
 * that initViews looks up and attaches a listener to. Cache clearing runs on a worker thread and
 * reports back through cacheClearHandler on the main thread. onActivityResult saves a chosen
 * download path or sharpness into the "setting_relative_sharepreference" preferences.
 */
package com.caltavex.jushi.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.caltavex.jushi.R;
import com.caltavex.jushi.download.DownloadHelper;
import com.caltavex.jushi.download.DownloadNetConfig;
import com.caltavex.jushi.utils.AppConfig;
import com.caltavex.jushi.utils.AppUpdater;
import com.caltavex.jushi.utils.AppUtils;
import com.caltavex.jushi.utils.LogUtil;
import com.caltavex.jushi.utils.StorageUtil;
import com.caltavex.jushi.utils.UiUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class SettingActivity extends BaseSecondaryActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public static final String TAG = "SettingActivity";
    /**
     * Used in onActivityResult as both the result extra and the preference key for the chosen
     * download path.
     */
    public static final String downloadPathKey = "download_path";
    protected static final int defaultResultCode = 0;
    /**
     * Request codes checked in onActivityResult; a result is applied only when its result code
     * equals the same value as the request code.
     */
    private static final int requestDownloadPath = 1;
    private static final int requestSharpness = 2;
    private RelativeLayout envHttpSwitchLayout;
    private RelativeLayout cleanCacheLayout;
    private RelativeLayout defaultDownloadPathLayout;
    private RelativeLayout downloadOnlyWifiLayout;
    private ToggleButton downloadOnlyWifiCheckbox;
    private SharedPreferences preferences;
    /**
     * A fresh editor is taken from preferences before each write in onActivityResult, and each
     * write is committed at once.
     */
    private SharedPreferences.Editor preferencesEditor;
    private TextView cacheSizeText;
    private SdChangeReceiver sdChangeReceiver;
    private IntentFilter sdHCangeFilter;
    private TextView versionText;
    private RelativeLayout upgradeLayout;
    private RelativeLayout networkDownloadLayout;//移动网络下载
    private RelativeLayout clearCacheLayout;
    private RelativeLayout aboutUsLayout;
    private TextView useNetText;
    private String netCode;
    private DownloadNetConfig downloadSettingManager;
    private SpannableStringBuilder[] spannableTexts;
    private TextView downloadPathText;
    private TextView sharpnessText;
    
    /**
     *  UNUSED
     */
    private Dialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setActivityName(TAG);
        setContentView(R.layout.activity_setting_layout);
        initActionBar();
        titleText.setText("设置");
        initViews();
        initSettings();

    }

    private void initViews() {
        aboutUsLayout = (RelativeLayout) findViewById(R.id.rl_about_us);
        clearCacheLayout = (RelativeLayout) findViewById(R.id.rl_clear_cache);
        networkDownloadLayout = (RelativeLayout) findViewById(R.id.rl_operation_network_download);
        envHttpSwitchLayout = (RelativeLayout) findViewById(R.id.env_http_switch);
        // The environment-switch row is hidden, so its click case in onClick cannot be reached
        // from this screen while the row stays hidden.
        envHttpSwitchLayout.setVisibility(View.GONE);	
        cleanCacheLayout = (RelativeLayout) findViewById(R.id.set_clean_cache_layout);
        downloadOnlyWifiLayout = (RelativeLayout) findViewById(R.id.set_download_only_wifi_layout);
        downloadOnlyWifiCheckbox = (ToggleButton) findViewById(R.id.set_download_only_wifi_checkbox);
        cacheSizeText = (TextView) findViewById(R.id.clear_cache_text);
        versionText = (TextView) findViewById(R.id.tv_vertion_name);
        upgradeLayout = (RelativeLayout) findViewById(R.id.menu_upgrade);
        useNetText = (TextView) findViewById(R.id.tv_use_net);
        upgradeLayout.setOnClickListener(this);
        // The size is measured once, on the main thread, from the Universal Image Loader cache
        // directory; after a clear the label is reset to "0K" rather than measured again.
        File cacheDir = StorageUtils.getCacheDirectory(this.getApplicationContext());

        StorageUtil storageUtil = new StorageUtil();
        cacheSizeText.setText(StorageUtil.formatSize(storageUtil.getDirSize(cacheDir)));

        // 以下是需要注册监听
        envHttpSwitchLayout.setOnClickListener(this);//切换到测试网络
        cleanCacheLayout.setOnClickListener(this);//一键清理缓存
        downloadOnlyWifiLayout.setOnClickListener(this);//仅在无线下载
        downloadOnlyWifiCheckbox.setOnCheckedChangeListener(this);
        networkDownloadLayout.setOnClickListener(this);//移动网络下载
        clearCacheLayout.setOnClickListener(this);//清除缓存
        aboutUsLayout.setOnClickListener(this);//关于我们
    }

    /**
     * 初始化设置状态
     */
    private void initSettings() {
        // Built before the toggle is set below, because the toggle's listener is already attached
        // and calls into this manager.
        downloadSettingManager = new DownloadNetConfig(this);
        preferences = getSharedPreferences("setting_relative_sharepreference", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        // Defaults to false. Setting true here fires onCheckedChanged, which passes the value back
        // to downloadSettingManager.
        downloadOnlyWifiCheckbox.setChecked(preferences.getBoolean("is_downloadcan_3g", false));
        initReceiver();
        versionText.setText("版本"+AppUtils.getVersionName());

    }

    public static void start(Activity from) {
        Intent intent = new Intent(from, SettingActivity.class);
        from.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_operation_network_download:
			  Intent intentnetdown= new Intent(this,
			  PhoneNetWorkSelectActivity.class); startActivity(intentnetdown);
			  break;
        case R.id.rl_clear_cache:
        	// Clears both caches off the main thread. The views cannot be touched here, so message
        	// 0 to cacheClearHandler carries the result back to the UI thread.
        	new Thread(){
        		@Override
        		public void run() {
        			ImageLoader imageLoader = ImageLoader.getInstance();
        			imageLoader.clearMemoryCache();
        			imageLoader.clearDiscCache();
        			cacheClearHandler.sendEmptyMessage(0);

        			// Thread.run does nothing for an anonymous Thread built without a Runnable, so
        			// this call has no effect.
        			super.run();
        		}
        	}.start();
            break;
        case R.id.rl_about_us:
        	AboutUsActivity.start(this);
            break;
        case R.id.menu_upgrade:
            // A second update check is not started while one is running; the user only gets a
            // toast.
            if(!AppUpdater.isChecking()) {
                AppUpdater appUpdater = new AppUpdater(this);
                appUpdater.checkUpdate();
            } else {
                UiUtil.showToast("正在下载更新");
            }
            break;
        case R.id.set_clean_cache_layout:
            //清除
        	new Thread(){
        		@Override
        		public void run() {
        			ImageLoader imageLoader = ImageLoader.getInstance();
        			imageLoader.clearMemoryCache();
        			imageLoader.clearDiscCache();
        			cacheClearHandler.sendEmptyMessage(0);

        			super.run();
        		}
        	}.start();
            break;
        case R.id.env_http_switch:
            DevEnvironmentActivity.start(this);
            break;
        default:
            break;
        }
    }


    /**
     * Created while the activity is built on the main thread, so handleMessage runs there. Only
     * what == 0 is acted on; the clean row stays disabled until onResume enables it again.
     */
    private Handler cacheClearHandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 0:
                UiUtil.showToast("清除成功！");
                cacheSizeText.setText("0K");
                //一键清除变灰
                cleanCacheLayout.setEnabled(false);
                break;

            default:
                break;
            }
        }

    };
    @Override
    protected void onResume() {
        super.onResume();
        // Undoes the disabling done by cacheClearHandler, so a clear can be run again after
        // leaving and returning.
        cleanCacheLayout.setEnabled(true);
        // 注册监听sd 卡变化的广播
        if (sdChangeReceiver != null && sdHCangeFilter != null)
            registerReceiver(sdChangeReceiver, sdHCangeFilter);
        // Read again on every resume, so a value changed while another screen was in front shows
        // on return. Only "1" gives the "can use" text; any other value, including null, gives the
        // "cannot" text.
        netCode = PreferenceHelper.getString("canUseNetCode");
        if ("1".equals(netCode)) {
            useNetText.setText(R.string.can_use_phone_net_download);
        } else {
            useNetText.setText(R.string.cant_use_phone_net_download);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the receiver is registered only while the
        // screen is in front.
        if (sdChangeReceiver != null)
            unregisterReceiver(sdChangeReceiver);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
        case R.id.set_download_only_wifi_checkbox:
            // This activity does not write "is_downloadcan_3g" itself; the toggle's new state goes
            // only to DownloadNetConfig.setCanDownloadOn3g.
            downloadSettingManager.setCanDownloadOn3g(isChecked);
            break;
        default:
            break;
        }
    }

    /**
     * SD 卡变化广播
     */
    private void initReceiver() {
        sdChangeReceiver = new SdChangeReceiver();
        // Only this action is accepted; onReceive checks the action a second time.
        sdHCangeFilter = new IntentFilter("com.funshion.video.sdchange");
    }

    class SdChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && context != null) {
                if ("com.funshion.video.sdchange".equals(intent.getAction())) {
                }
            }
        }
    }

    /**
     * 选择下载到的文件夹
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        LogUtil.error(TAG, "onActivityResult " + requestCode + " " + resultCode);

        // The path is applied only when both the request code and the result code equal
        // requestDownloadPath (1). An extra of "0" selects local storage and number 0. Any other
        // value selects the outside SD path and number 1. For example, "0" sets the
        // download_path_local label, DOWNLOAD_FILEPATH_NUMBER = 0 and saveReallyDownloadPath(0).
        if (requestDownloadPath == requestCode) {
            if (requestDownloadPath == resultCode) {// 比较结果值 修改默认存储位置
                    //                修改默认的下载目录
                    if (downloadPathText != null) {
                        if ("0".equals(data.getStringExtra(downloadPathKey))) {
                            LogUtil.error(TAG, "download_path_local");
                            downloadPathText.setText(getResources().getString(R.string.download_path_local));
                        } else {
                            LogUtil.error(TAG, "download_outside_sd_path");
                            downloadPathText.setText(getResources().getString(R.string.download_outside_sd_path));
                        }
                        preferencesEditor = preferences.edit();
                        preferencesEditor.putString(downloadPathKey, data.getStringExtra(downloadPathKey));
                        preferencesEditor.commit();
                        // The static DownloadHelper fields are updated after the preference is
                        // committed, so the saved string and the path number agree.
                        DownloadHelper.RESTORE_FLAG = false;
                        //修改默认存储路径并保存
                        DownloadHelper.DOWNLOAD_FILEPATH_NUMBER = ("0".equals(data.getStringExtra(downloadPathKey)) ? 0 : 1);
                        DownloadHelper.saveReallyDownloadPath(("0".equals(data.getStringExtra(downloadPathKey)) ? 0 : 1));
                            DownloadHelper.storageAllExtSdcardPath();
                    }
            }
        } else if (requestSharpness == requestCode) {// 比较结果值 清晰度
            if (requestSharpness == resultCode) {
                if (sharpnessText != null) {
                    // The extra is parsed as an index into AppConfig.QUALITY_NAMES, so "1" shows
                    // QUALITY_NAMES[1]. The unparsed string is saved under the same key. A
                    // non-numeric value throws NumberFormatException before anything is saved.
                    sharpnessText.setText(AppConfig.QUALITY_NAMES[Integer.parseInt(data.getStringExtra(AppConfig.DOWNLOAD_SHARPNESS_KEY))]);
                    preferencesEditor = preferences.edit();
                    preferencesEditor.putString(AppConfig.DOWNLOAD_SHARPNESS_KEY, data.getStringExtra(AppConfig.DOWNLOAD_SHARPNESS_KEY));
                    preferencesEditor.commit();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
