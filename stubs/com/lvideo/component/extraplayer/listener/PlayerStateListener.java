/*
 * Stand-in for com.lvideo.component.extraplayer.listener.PlayerStateListener of the maker's
 * player component (not served): the state of the advert a player shows before the video.
 */
package com.lvideo.component.extraplayer.listener;

public interface PlayerStateListener {

    void onAdLoading();

    void onAdStarted();

    void onAdSizeChanged(int width, int height);

    void onAdFinished();

    void onAdError(int code, int extra);
}
