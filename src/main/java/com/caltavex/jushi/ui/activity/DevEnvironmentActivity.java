/*
 * Developer screen for choosing which server host the app uses and for overriding a stored
 * location key. Choices are saved in CommonPrefs under "testHost" and the location keys. When
 * AppUtils reports the screen disabled, onCreate finishes at once; otherwise it builds the action
 * bar, creates the watchers, restores the saved choice in initViews, and only then attaches
 * listeners in bindListeners. A preset radio button saves its host as soon as it is checked, while
 * the custom option only reveals an input that its confirm button saves. The screen also shows
 * stored ad counters and the stored city, read-only.
 */
package com.caltavex.jushi.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.jushi.R;
import com.caltavex.jushi.utils.AdPrefs;
import com.caltavex.jushi.utils.AppLocationManager;
import com.caltavex.jushi.utils.AppUtils;
import com.caltavex.jushi.utils.CommonPrefs;
import com.caltavex.jushi.utils.HostUtil;
import com.caltavex.jushi.utils.ToastUtil;

/**
 * 
 * 开发环境切换页
 */
public class DevEnvironmentActivity extends BaseSecondaryActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener{

	/**
	 * Passed to setActivityName once the screen is known to be enabled.
	 */
	public static final String TAG = "DevEnvironmentActivity";

	private RadioGroup environmentSelectRg;

	/**
	 * One radio button per preset host, plus selfDefineRb for a custom host typed into defineEt.
	 */
	private RadioButton onlineEnvRb, devEnvRb, aliOutTestEnvRb, ucloudOutEnvRb, ucloudOutTestEnvRb, selfDefineRb, testEnvRb;

	private Button locationSureBtn, defineSureBtn;
	private EditText locationEt, defineEt;
	/**
	 * Holds the custom host input; it is visible only while selfDefineRb is the checked option.
	 */
	private RelativeLayout userDefineContainerRl;

	private TextWatcher locationWatcher;
	private TextWatcher defineWatcher;
	private TextView locationCityTv;					//定位城市

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When disabled, nothing after finish() runs, so every view field stays null.
		if (AppUtils.isDevEnvironmentDisabled()) {
			finish();
		} else {
			super.setActivityName(TAG);

			setContentView(R.layout.activity_environment_dev_layout);

			initActionBar();
			titleText.setText("环境协议切换");
			// The watchers must exist before bindListeners registers them on the two inputs.
			initTextWatchers();

			// initViews checks a radio button before bindListeners attaches onCheckedChanged, so
			// restoring the saved choice does not save "testHost" again.
			initViews();
			bindListeners();

		}
	}

	private void initViews() {
		environmentSelectRg = (RadioGroup) findViewById(R.id.environment_select_rg);
		onlineEnvRb = (RadioButton) findViewById(R.id.online_env_rb);
		devEnvRb = (RadioButton) findViewById(R.id.dev_env_rb);
		aliOutTestEnvRb = (RadioButton) findViewById(R.id.ali_out_test_env_rb);
		ucloudOutEnvRb = (RadioButton) findViewById(R.id.ucloud_out_env_rb);
		ucloudOutTestEnvRb = (RadioButton) findViewById(R.id.ucloud_out_test_env_rb);
		selfDefineRb = (RadioButton) findViewById(R.id.self_define_rb);
		testEnvRb = (RadioButton) findViewById(R.id.test_env_rb);

		locationSureBtn = (Button) findViewById(R.id.location_sure_btn);		//保存地域
		defineSureBtn = (Button) findViewById(R.id.define_sure_btn);
		defineEt = (EditText) findViewById(R.id.define_et);
		locationEt = (EditText) findViewById(R.id.location_et);
		locationCityTv = (TextView) findViewById(R.id.location_city_tv);

		userDefineContainerRl = (RelativeLayout) findViewById(R.id.user_define_container_rl);

		// An empty default means no host was ever stored.
		String host = CommonPrefs.getString3(this, "testHost", "");
		// An empty value and the online host both select the online option. Any other value is
		// compared with each preset in turn, and an unmatched value is treated as a custom host.
		if (!TextUtils.isEmpty(host) && !HostUtil.OnlineHost.PRODUCT_HOST.equals(host)) {
			if (HostUtil.TestHost.PRODUCT_HOST.equals(host)) {
				testEnvRb.setChecked(true);
				userDefineContainerRl.setVisibility(View.GONE);
			} else if (HostUtil.AliHost.PRODUCT_HOST.equals(host)) {
				aliOutTestEnvRb.setChecked(true);
				userDefineContainerRl.setVisibility(View.GONE);
			} else if (HostUtil.UcloudHost.PRODUCT_HOST.equals(host)) {
				ucloudOutEnvRb.setChecked(true);
				userDefineContainerRl.setVisibility(View.GONE);
			} else if (HostUtil.UcloudTestHost.PRODUCT_HOST.equals(host)) {
				ucloudOutTestEnvRb.setChecked(true);
				userDefineContainerRl.setVisibility(View.GONE);
			} else if(HostUtil.DevHost.PRODUCT_HOST.equals(host)){
				devEnvRb.setChecked(true);
				userDefineContainerRl.setVisibility(View.GONE);
			}else {
				selfDefineRb.setChecked(true);
				String defineHost = host;
				if (defineHost.length() > 8 && defineHost.startsWith("http://") && defineHost.endsWith("/")) {
					defineHost = defineHost.substring(7, defineHost.length() - 1);
				}
				defineEt.setText(defineHost);
				userDefineContainerRl.setVisibility(View.VISIBLE);
			}
		} else {
			onlineEnvRb.setChecked(true);
			userDefineContainerRl.setVisibility(View.GONE);
		}
		
		// The location input is prefilled only when a key is stored; otherwise the layout's own
		// text stays.
		if(!TextUtils.isEmpty(CommonPrefs.getString3(this, AppLocationManager.KEY_LOCATION_KEY, ""))){
			locationEt.setText(CommonPrefs.getString3(this, AppLocationManager.KEY_LOCATION_KEY, ""));
		}
		
		
		// Ad counters are read from AdPrefs by fixed keys and shown as text. They are read only
		// here, so they do not refresh while the screen stays open.
		TextView baidu_splashad_reponse_tv = (TextView) findViewById(R.id.baidu_splashad_reponse_tv);
		TextView baidu_splashad_request_tv = (TextView) findViewById(R.id.baidu_splashad_request_tv);
		TextView baidu_splashad_success_tv = (TextView) findViewById(R.id.baidu_splashad_success_tv);
		TextView baidu_splashad_error_tv = (TextView) findViewById(R.id.baidu_splashad_error_tv);
		TextView baidu_splashad_show_tv = (TextView) findViewById(R.id.baidu_splashad_show_tv);

		baidu_splashad_reponse_tv.setText("开屏百度广告类型返回次数: " + AdPrefs.getCount(this, "baidusplashadresponse")+"");
		baidu_splashad_request_tv.setText("开屏百度广告请求次数: " + AdPrefs.getCount(this, "baidusplashadrequest")+"");
		baidu_splashad_success_tv.setText("开屏百度广告返回成功次数: " + AdPrefs.getCount(this, "baidusplashadsuccess")+"");
		baidu_splashad_error_tv.setText("开屏百度广告出错次数: " + AdPrefs.getCount(this, "baidusplashaderror")+"");
		baidu_splashad_show_tv.setText("开屏百度广告展示次数: " + AdPrefs.getCount(this, "baidusplashadshow")+"");

		TextView baidu_exitad_reponse_tv = (TextView) findViewById(R.id.baidu_exitad_reponse_tv);
		TextView baidu_exitad_request_tv = (TextView) findViewById(R.id.baidu_exitad_request_tv);
		TextView baidu_exitad_success_tv = (TextView) findViewById(R.id.baidu_exitad_success_tv);
		TextView baidu_exitad_error_tv = (TextView) findViewById(R.id.baidu_exitad_error_tv);
		TextView baidu_exitad_show_tv = (TextView) findViewById(R.id.baidu_exitad_show_tv);
		
		baidu_exitad_reponse_tv.setText("退出百度广告类型返回次数: " + AdPrefs.getCount(this, "baiduexitadresponse"));
		baidu_exitad_request_tv.setText("退出百度广告请求次数: " + AdPrefs.getCount(this, "baiduexitadrequest"));
		baidu_exitad_success_tv.setText("退出百度广告返回成功次数: " + AdPrefs.getCount(this, "baiduexitadsuccess"));
		baidu_exitad_error_tv.setText("退出百度广告出错次数: " + AdPrefs.getCount(this, "baiduexitaderror"));
		baidu_exitad_show_tv.setText("退出百度广告展示次数: " + AdPrefs.getCount(this, "baiduexitadshow"));

		// Counters for a second ad source, including separate counts for three specific error
		// codes.
		TextView gdt_splashad_request_tv = (TextView) findViewById(R.id.gdt_splashad_request_tv);
		TextView gdt_splashad_success_tv = (TextView) findViewById(R.id.gdt_splashad_success_tv);
		TextView gdt_splashad_error_tv = (TextView) findViewById(R.id.gdt_splashad_error_tv);
		
		TextView gdt_splashad_error_600_tv = (TextView) findViewById(R.id.gdt_splashad_error_600_tv);
		TextView gdt_splashad_error_601_tv = (TextView) findViewById(R.id.gdt_splashad_error_601_tv);
		TextView gdt_splashad_error_404_tv = (TextView) findViewById(R.id.gdt_splashad_error_404_tv);
		
		gdt_splashad_request_tv.setText("开屏广点通广告请求次数: " + AdPrefs.getCount(this, "gdtsplashadrequest"));
		gdt_splashad_success_tv.setText("开屏广点通广告返回成功次数: " + AdPrefs.getCount(this, "gdtsplashadsuccess"));
		gdt_splashad_error_tv.setText("开屏广点通广告出错次数: " + AdPrefs.getCount(this, "gdtsplashaderror"));
		
		gdt_splashad_error_600_tv.setText("开屏广点通广告出错600次数: " + AdPrefs.getCount(this, "gdtsplashaderror600"));
		gdt_splashad_error_601_tv.setText("开屏广点通广告出错601次数: " + AdPrefs.getCount(this, "gdtsplashaderror601"));
		gdt_splashad_error_404_tv.setText("开屏广点通广告出错404次数: " + AdPrefs.getCount(this, "gdtsplashaderror404"));
		
		
		// The stored city is shown as is; an empty string blanks the view.
		String cityName = CommonPrefs.getString3(this, AppLocationManager.KEY_LOCATION_CITY, "");
		locationCityTv.setText(cityName);
	}

	private void initTextWatchers() {
		locationWatcher = new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};

		defineWatcher = new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};
	}

	/**
	 * Listeners are attached last, after initViews has set the initial checked state and text.
	 */
	private void bindListeners() {
		environmentSelectRg.setOnCheckedChangeListener(this);
		defineEt.addTextChangedListener(defineWatcher);
		locationEt.addTextChangedListener(locationWatcher);
		defineSureBtn.setOnClickListener(this);
		locationSureBtn.setOnClickListener(this);
	}

	/**
	 * Launcher that starts this screen from any Context, with no extras.
	 */
	public static void start(Context c) {
		Intent intent = new Intent(c, DevEnvironmentActivity.class);
		c.startActivity(intent);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each preset saves its host under "testHost" immediately and hides the custom input. The
		// custom option saves nothing; the previously stored host stays in effect until
		// define_sure_btn is pressed.
		int id = group.getCheckedRadioButtonId();
		switch (id) {

		case R.id.online_env_rb:
			// The online host is written explicitly, although initViews treats it the same as an
			// empty value.
			CommonPrefs.saveString(this, "testHost", HostUtil.OnlineHost.PRODUCT_HOST);
			userDefineContainerRl.setVisibility(View.GONE);
			break;

		case R.id.test_env_rb:
			CommonPrefs.saveString(this, "testHost", HostUtil.TestHost.PRODUCT_HOST);
			userDefineContainerRl.setVisibility(View.GONE);
			break;

		case R.id.dev_env_rb:
			CommonPrefs.saveString(this, "testHost", HostUtil.DevHost.PRODUCT_HOST);
			userDefineContainerRl.setVisibility(View.GONE);
			break;
		case R.id.ali_out_test_env_rb:
			CommonPrefs.saveString(this, "testHost", HostUtil.AliHost.PRODUCT_HOST);
			userDefineContainerRl.setVisibility(View.GONE);
			break;
		case R.id.ucloud_out_env_rb:
			CommonPrefs.saveString(this, "testHost", HostUtil.UcloudHost.PRODUCT_HOST);
			userDefineContainerRl.setVisibility(View.GONE);
			break;
		case R.id.ucloud_out_test_env_rb:
			CommonPrefs.saveString(this, "testHost", HostUtil.UcloudTestHost.PRODUCT_HOST);
			userDefineContainerRl.setVisibility(View.GONE);
			break;
		// Only reveals the input; a custom host restored in initViews is already in defineEt.
		case R.id.self_define_rb:
			userDefineContainerRl.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.define_sure_btn:
			String text = defineEt.getText().toString();
			if (!"".equals(text)) {
				CommonPrefs.saveString(this, "testHost", "http://" + text + "/");
				ToastUtil.showShortToast(this, "ip 已改为:" + text);				
			}
			break;
		
		case R.id.location_sure_btn:
			String locationString = locationEt.getText().toString();
			// An empty location is ignored. Otherwise the key is saved together with "1" under
			// KEY_HAS_FIXED_LOCATION, and a toast confirms the change.
			if(!"".equals(locationString)){
				CommonPrefs.saveString(this, AppLocationManager.KEY_LOCATION_KEY, locationString);
				CommonPrefs.saveString(this, AppLocationManager.KEY_HAS_FIXED_LOCATION, "1");
				ToastUtil.showShortToast(this, "地域 已改为:"+locationString);
			}
			break;
		default:
			break;
		}
	}

}
