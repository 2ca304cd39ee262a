/*
 * Shows the about screen with a fixed version string, reports pause and resume to the analytics
 * agent, and turns a quick double tap on the logo into a log upload. The content view must be set
 * before initActionBar runs, because the base class assigns titleText there and the override
 * writes to it at once.
 */
package com.caltavex.jushi.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltavex.jushi.R;
import com.caltavex.jushi.utils.ImageUploadUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于我们
 * 
 */
public class AboutUsActivity extends BaseSecondaryActivity {

	public static final String PAGE_NAME = "AboutUsActivity";
	private TextView versionText;
    private ImageView logoImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering the name lets the base class set it as the source tag on resume and react to
		// home-key broadcasts for this screen.
		super.setActivityName(PAGE_NAME);
		setContentView(R.layout.about_us_layout);
		 versionText = (TextView) findViewById(R.id.about_us_text);
        logoImage = (ImageView) findViewById(R.id.iv_about_us_logo);


        logoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               onLogoClick();
            }
        });

		versionText
				.setText(getString(R.string.text_about_us, "1.0.6.0"));
		// Must follow setContentView; the action-bar view fields stay null until this call.
		initActionBar();
        FirstReleaseIcon.getInstance().init(this);
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();

		titleText.setText("关于我们");
	}
	
	public static void start(Activity context) {

		Intent intent = new Intent(context, AboutUsActivity.class);
		context.startActivity(intent);

	}

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume below so the analytics agent sees each visible period
        // of the page.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Time of the first tap of a pending pair, or 0 when no pair is open.
     */
    private long lastBackClickTime = 0;
    /**
     * A tap more than 2000 ms after the stored time only stores the new time. For example, taps at
     * 10,000 and 11,500 ms differ by 1,500, so the second one uploads the log and resets the time
     * to 0. A third tap then starts a new pair.
     */
    public void onLogoClick()
    {
        if(System.currentTimeMillis() - lastBackClickTime > (2000))
        {
            lastBackClickTime = System.currentTimeMillis();
        }
        else
        {
            lastBackClickTime = 0;
            ImageUploadUtil.uploadLog();
        }
    }
    
}
