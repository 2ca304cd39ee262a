/*
 * Stand-in for com.lvideo.component.extraplayer.videoview.VideoViewFunshionProxy of the maker's
 * player component (not served): the bridge to the Funshion SDK. The SDK turns a Funshion media
 * id and an access token into a play URL (Callback.startPlay), which the host then plays through
 * this proxy's player view. There is no Funshion service here, so startPlay reports a failure
 * (Callback.onFailed) and the host falls back to its other ways of playing; a URL handed to the
 * proxy is still played by its VideoView.
 */
package com.lvideo.component.extraplayer.videoview;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.funshion.video.util.FSError;
import com.lvideo.component.extraplayer.SdkPlayerControl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VideoViewFunshionProxy implements SdkPlayerControl {

    /**
     * What the SDK reports while resolving and playing a media.
     */
    public interface Callback {
        /**
         * The media resolved to url, which the host plays through getView().
         */
        void startPlay(String url);

        void onAdStart();

        void onAdEnd();

        void onFailed(FSError error);

        /**
         * The definitions the media offers and the one chosen.
         */
        void onDefinition(List<Integer> availableDefinitions, int currentDefinition);
    }

    private final VideoViewPlayer player;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RelativeLayout container;
    private Callback callback;
    private int currentDefinition;
    private int resumePosition = -1;

    public VideoViewFunshionProxy(Activity activity) {
        player = new VideoViewPlayer(activity);
    }

    /**
     * The layout the video will be shown in; the host adds getView() to it once the media is
     * resolved.
     */
    public void setupView(RelativeLayout container) {
        this.container = container;
    }

    /**
     * Takes the player view out of container and forgets it.
     */
    public void detachFrom(RelativeLayout container) {
        if (container != null && player.getParent() == container) {
            container.removeView(player);
        }
        if (this.container == container) {
            this.container = null;
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Resolves episode porder of Funshion media fsAid with token and starts it at seekMs.
     * mediaType is "video" for a single video and "media" for an album.
     */
    public void startPlay(String porder, String fsAid, String token, String name, String mediaType,
            int seekMs) {
        resumePosition = seekMs > 0 ? seekMs : -1;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailed(new FSError(MediaPlayer.MEDIA_ERROR_UNKNOWN));
                }
            }
        });
    }

    public void onActivityPause() {
        if (player.isPlaying()) {
            resumePosition = player.getCurrentPosition();
            player.pause();
        }
    }

    public void onActivityResume() {
        if (resumePosition >= 0) {
            player.seekTo(resumePosition);
            resumePosition = -1;
            player.start();
        }
    }

    public void onActivityDestroy() {
        handler.removeCallbacksAndMessages(null);
        player.stopPlayback();
        ViewGroup parent = (ViewGroup) player.getParent();
        if (parent != null) {
            parent.removeView(player);
        }
        callback = null;
        container = null;
    }

    @Override
    public View getView() {
        return player;
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public boolean canPause() {
        return player.canPause();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return player.getDuration();
    }

    @Override
    public void seekTo(int msec) {
        player.seekTo(msec);
    }

    @Override
    public void setVideoPath(String path) {
        player.setVideoPath(path);
        seekToResumePosition();
    }

    @Override
    public void setVideoPath(String path, Map<String, String> headers) {
        player.setVideoPath(path, headers);
        seekToResumePosition();
    }

    @Override
    public void stopPlayback() {
        player.stopPlayback();
    }

    @Override
    public void release() {
        player.release();
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        player.setOnPreparedListener(l);
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        player.setOnCompletionListener(l);
    }

    @Override
    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
        player.setOnBufferingUpdateListener(l);
    }

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        player.setOnErrorListener(l);
    }

    @Override
    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        player.setOnInfoListener(l);
    }

    @Override
    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
        player.setOnSeekCompleteListener(l);
    }

    @Override
    public int getCurrentDefinition() {
        return currentDefinition;
    }

    @Override
    public List<Integer> getSupportDefinitions() {
        return new ArrayList<Integer>();
    }

    @Override
    public void switchDefinition(int definition) {
        currentDefinition = definition;
    }

    /**
     * A media resolved by startPlay begins where the caller asked.
     */
    private void seekToResumePosition() {
        if (resumePosition > 0) {
            player.seekTo(resumePosition);
        }
        resumePosition = -1;
    }
}
