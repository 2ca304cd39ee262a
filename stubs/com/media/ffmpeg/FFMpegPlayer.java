/*
 * Stand-in for com.media.ffmpeg.FFMpegPlayer, the ffmpeg-based soft-decoding player (not
 * served). It is used like a MediaPlayer; here the platform MediaPlayer does the decoding.
 */
package com.media.ffmpeg;

import android.media.MediaPlayer;

public class FFMpegPlayer extends MediaPlayer {

    public FFMpegPlayer() {
        super();
    }
}
