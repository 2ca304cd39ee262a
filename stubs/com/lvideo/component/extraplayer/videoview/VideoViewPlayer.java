/*
 * Stand-in for com.lvideo.component.extraplayer.videoview.VideoViewPlayer of the maker's player
 * component (not served): the plain player view, here an android.widget.VideoView, so the
 * platform MediaPlayer plays the stream. The SDK player views build on it.
 */
package com.lvideo.component.extraplayer.videoview;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import com.novaplayer.PlayerControl;

import java.util.Map;

public class VideoViewPlayer extends VideoView implements PlayerControl {

    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnBufferingUpdateListener bufferingListener;
    private MediaPlayer.OnSeekCompleteListener seekCompleteListener;
    /**
     * The MediaPlayer of the current stream, known from its prepared callback on.
     */
    private MediaPlayer mediaPlayer;

    public VideoViewPlayer(Context context) {
        super(context);
        // VideoView hands out its MediaPlayer only through the prepared callback; the buffering
        // and seek listeners are attached there.
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer = mp;
                attachPlayerListeners();
                if (preparedListener != null) {
                    preparedListener.onPrepared(mp);
                }
            }
        });
        super.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                boolean handled = onPlayerError(mp, what, extra);
                // As with a MediaPlayer, an error left unhandled ends a stream that is still
                // loaded with onCompletion.
                if (!handled && mp != null && mp == mediaPlayer && completionListener != null) {
                    completionListener.onCompletion(mp);
                }
                // VideoView would otherwise show its own error dialog.
                return true;
            }
        });
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setVideoPath(String path, Map<String, String> headers) {
        setVideoURI(Uri.parse(path), headers);
    }

    @Override
    public void setVideoURI(Uri uri, Map<String, String> headers) {
        mediaPlayer = null;
        super.setVideoURI(uri, headers);
    }

    @Override
    public void stopPlayback() {
        mediaPlayer = null;
        super.stopPlayback();
    }

    @Override
    public void release() {
        stopPlayback();
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        preparedListener = l;
    }

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        errorListener = l;
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        completionListener = l;
        super.setOnCompletionListener(l);
    }

    @Override
    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
        bufferingListener = l;
        attachPlayerListeners();
    }

    @Override
    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
        seekCompleteListener = l;
        attachPlayerListeners();
    }

    /**
     * Every error of the stream comes here first; it goes on to the listener set by the caller.
     * Returns whether the listener handled it.
     */
    protected boolean onPlayerError(MediaPlayer mp, int what, int extra) {
        return errorListener != null && errorListener.onError(mp, what, extra);
    }

    /**
     * Reports an error that did not come from a MediaPlayer, as the platform would, on the main
     * thread.
     */
    protected void postError(final int what, final int extra) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onPlayerError(null, what, extra);
            }
        });
    }

    private void attachPlayerListeners() {
        if (mediaPlayer == null) {
            return;
        }
        // Only listeners the caller asked for replace VideoView's own buffering bookkeeping.
        if (bufferingListener != null) {
            mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
        }
        mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
    }
}
