/*
 * Stand-in for com.lvideo.component.extraplayer.ExtraVideoPlayer of the maker's player component
 * (not served): a player that holds resources beyond its view.
 */
package com.lvideo.component.extraplayer;

public interface ExtraVideoPlayer {

    /**
     * Frees everything the player holds; it is not used again afterwards.
     */
    void destroy();
}
