/*
 * Stand-in for com.novaplayer.PlayerControl of the novaplayer SDK (not served): the common face
 * of every player view the app builds through VideoViewBuilder. The listeners are the platform's
 * MediaPlayer listener types.
 */
package com.novaplayer;

import android.media.MediaPlayer;
import android.view.View;

import java.util.Map;

public interface PlayerControl {

    /**
     * The view that shows the video; callers add it to their layout.
     */
    View getView();

    void start();

    void pause();

    boolean canPause();

    boolean isPlaying();

    /**
     * Position in ms.
     */
    int getCurrentPosition();

    /**
     * Duration in ms, -1 while unknown.
     */
    int getDuration();

    void seekTo(int msec);

    void setVideoPath(String path);

    /**
     * Plays path sending headers with every request.
     */
    void setVideoPath(String path, Map<String, String> headers);

    void stopPlayback();

    /**
     * Stops playback and frees the decoder; the control is not used again afterwards.
     */
    void release();

    void setOnPreparedListener(MediaPlayer.OnPreparedListener l);

    void setOnCompletionListener(MediaPlayer.OnCompletionListener l);

    void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l);

    void setOnErrorListener(MediaPlayer.OnErrorListener l);

    void setOnInfoListener(MediaPlayer.OnInfoListener l);

    void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l);
}
