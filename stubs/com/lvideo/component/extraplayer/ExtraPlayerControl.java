/*
 * Stand-in for com.lvideo.component.extraplayer.ExtraPlayerControl of the maker's player
 * component (not served): a player control that may play an advert first and remembers the
 * first error of a playback.
 */
package com.lvideo.component.extraplayer;

import com.novaplayer.PlayerControl;

public interface ExtraPlayerControl extends PlayerControl {

    /**
     * The first error code reported since the last video path was set, 0 when none.
     */
    int getFirstErrorCode();

    /**
     * True while an advert plays instead of the video.
     */
    boolean isAdvertising();
}
