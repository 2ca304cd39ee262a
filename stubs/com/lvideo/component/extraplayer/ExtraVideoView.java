/*
 * Stand-in for com.lvideo.component.extraplayer.ExtraVideoView of the maker's player component
 * (not served): a player view that may show an advert before the video and remembers the first
 * error of a playback. The stand-in plays no adverts, so isAdvertising() stays false and the
 * advert listener is only kept.
 */
package com.lvideo.component.extraplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.lvideo.component.extraplayer.listener.PlayerStateListener;
import com.lvideo.component.extraplayer.videoview.VideoViewPlayer;

import java.util.Map;

public class ExtraVideoView extends VideoViewPlayer implements ExtraPlayerControl, ExtraVideoPlayer {

    private PlayerStateListener adListener;
    private int firstErrorCode;

    public ExtraVideoView(Context context) {
        super(context);
    }

    public void setOnAdListener(PlayerStateListener listener) {
        adListener = listener;
    }

    @Override
    public int getFirstErrorCode() {
        return firstErrorCode;
    }

    @Override
    public boolean isAdvertising() {
        return false;
    }

    @Override
    public void setVideoURI(Uri uri, Map<String, String> headers) {
        firstErrorCode = 0;
        super.setVideoURI(uri, headers);
    }

    @Override
    protected boolean onPlayerError(MediaPlayer mp, int what, int extra) {
        if (firstErrorCode == 0) {
            firstErrorCode = what;
        }
        return super.onPlayerError(mp, what, extra);
    }

    @Override
    public void destroy() {
        release();
        adListener = null;
    }
}
