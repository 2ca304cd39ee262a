/*
 * Stand-in for com.lvideo.component.extraplayer.listener.PlayerEventListener of the maker's
 * player component (not served): errors that a player SDK reports in its own terms.
 */
package com.lvideo.component.extraplayer.listener;

import android.media.MediaPlayer;

public interface PlayerEventListener {

    /**
     * An SDK player failed with its own error code errCode; errScope tells where (0 when
     * unknown). Returns whether the error was handled.
     */
    boolean onLetvSdkError(MediaPlayer mp, String errCode, int errScope);
}
