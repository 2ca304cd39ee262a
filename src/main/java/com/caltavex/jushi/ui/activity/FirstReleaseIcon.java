/*
 * Shows or hides a first-release badge in a given Activity, depending on the channel name that
 * TimeUtils reports. init looks up the image view, sets it visible with a fixed drawable when the
 * channel equals "tencent" (ignoring case), and otherwise sets it to GONE.
 */
package com.caltavex.jushi.ui.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.caltavex.jushi.R;
import com.caltavex.jushi.utils.TimeUtils;

/**
 * ClassName: FirstReleaseIcon <br/>
 */
public class FirstReleaseIcon {

    private static FirstReleaseIcon instance;
    private final String channel = "tencent";

    private Activity activity;
    private ImageView icon;

    private FirstReleaseIcon() {

    }

    /**
     * This is a lazily created single instance. It keeps no Activity or view after init returns.
     */
    public static FirstReleaseIcon getInstance() {
        if (instance == null) {
            instance = new FirstReleaseIcon();
        }

        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
        findIcon();
        updateIconVisibility();
        // Both references are cleared here, so findIcon and updateIconVisibility work only while
        // init is running.
        icon = null;
        this.activity = null;
    }

    private void findIcon() {
        icon = (ImageView) activity.findViewById(R.id.iv_first_release_icon);
    }

    private void updateIconVisibility() {
        if (channel.equalsIgnoreCase(TimeUtils.getChannelName())) {
            icon.setBackgroundResource(R.drawable.firstrelease_baidufamily);
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
    }

}
