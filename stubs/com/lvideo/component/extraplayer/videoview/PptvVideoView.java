/*
 * Stand-in for com.lvideo.component.extraplayer.videoview.PptvVideoView of the maker's player
 * component (not served): the player view of the PPTV SDK, which plays a PPTV video id with an
 * advert first. There is no PPTV service here: an id that is itself a URL is played directly,
 * any other id is reported as an error so the caller falls back to its other ways of playing.
 * No advert is shown, so the advert views stay hidden.
 */
package com.lvideo.component.extraplayer.videoview;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lvideo.component.extraplayer.ExtraVideoView;
import com.lvideo.component.extraplayer.SdkPlayerControl;

import java.util.ArrayList;
import java.util.List;

public class PptvVideoView extends ExtraVideoView implements SdkPlayerControl {

    private View adContainer;
    private ImageView adImage;
    private TextView adCountAndSkip;
    private int currentDefinition;

    public PptvVideoView(Context context) {
        super(context);
    }

    /**
     * The views the SDK would fill with its advert: a container, the picture and the
     * count-down/skip label.
     */
    public void setAdViews(View container, ImageView image, TextView countAndSkip, Activity activity) {
        adContainer = container;
        adImage = image;
        adCountAndSkip = countAndSkip;
    }

    /**
     * Puts the advert views in their idle state: with no advert to show they are hidden.
     */
    public void initAdView() {
        if (adContainer != null) {
            adContainer.setVisibility(View.GONE);
        }
        if (adImage != null) {
            adImage.setImageDrawable(null);
        }
        if (adCountAndSkip != null) {
            adCountAndSkip.setText("");
        }
    }

    /**
     * Plays the PPTV video videoId from startMs.
     */
    public void play(String videoId, int startMs) {
        if (!TextUtils.isEmpty(videoId) && videoId.contains("://")) {
            setVideoPath(videoId);
            if (startMs > 0) {
                seekTo(startMs);
            }
        } else {
            postError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_UNSUPPORTED);
        }
    }

    @Override
    public int getCurrentDefinition() {
        return currentDefinition;
    }

    @Override
    public List<Integer> getSupportDefinitions() {
        return new ArrayList<Integer>();
    }

    /**
     * The stream has one definition only; the choice is kept.
     */
    @Override
    public void switchDefinition(int definition) {
        currentDefinition = definition;
    }
}
