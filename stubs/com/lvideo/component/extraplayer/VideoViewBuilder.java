/*
 * Stand-in for com.lvideo.component.extraplayer.VideoViewBuilder of the maker's player component
 * (not served): makes the player control for a player type. Type 7 is the PPTV SDK view and type
 * 10 the Funshion SDK proxy; every other type (system decoder, soft decoder, local files) is a
 * VideoView-backed player here, as the platform MediaPlayer decodes all of them.
 */
package com.lvideo.component.extraplayer;

import android.app.Activity;

import com.lvideo.component.extraplayer.videoview.PptvVideoView;
import com.lvideo.component.extraplayer.videoview.VideoViewFunshionProxy;
import com.lvideo.component.extraplayer.videoview.VideoViewPlayer;
import com.novaplayer.PlayerControl;

public class VideoViewBuilder {

    public static final int TYPE_PPTV = 7;
    public static final int TYPE_FUNSHION = 10;

    private static VideoViewBuilder instance;

    private VideoViewBuilder() {
    }

    public static synchronized VideoViewBuilder getInstance() {
        if (instance == null) {
            instance = new VideoViewBuilder();
        }
        return instance;
    }

    /**
     * A new player control of the given type, owned by activity.
     */
    public PlayerControl create(Activity activity, int type) {
        switch (type) {
            case TYPE_PPTV:
                return new PptvVideoView(activity);
            case TYPE_FUNSHION:
                return new VideoViewFunshionProxy(activity);
            default:
                return new VideoViewPlayer(activity);
        }
    }
}
