/*
 * Enumerates playback source kinds: M3U8 or MP4, each direct or sniffed.
 */
package com.caltavex.jushi.ui.activity.play;

public enum PlayState {

    OUT_SITE_M3U8, OUTE_SITE_M3U8_SNIFF, OUT_SITE_MP4, OUT_SITE_MP4_SNIFF

}
