/*
 * Stand-in for com.lvideo.component.extraplayer.DefinitionPlayer of the maker's player component
 * (not served): a player whose stream offers several definitions, switched inside the player.
 */
package com.lvideo.component.extraplayer;

import java.util.List;

public interface DefinitionPlayer {

    /**
     * The definition playing now, 0 while none is known.
     */
    int getCurrentDefinition();

    /**
     * The definitions the current stream offers; empty while none are known.
     */
    List<Integer> getSupportDefinitions();

    void switchDefinition(int definition);
}
