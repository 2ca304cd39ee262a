/*
 * Stand-in for com.lvideo.component.extraplayer.SdkPlayerControl of the maker's player component
 * (not served): a player control backed by a partner's SDK, which picks the definition itself.
 */
package com.lvideo.component.extraplayer;

import com.novaplayer.PlayerControl;

public interface SdkPlayerControl extends PlayerControl, DefinitionPlayer {
}
