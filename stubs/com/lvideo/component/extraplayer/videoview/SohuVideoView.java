/*
 * Stand-in for com.lvideo.component.extraplayer.videoview.SohuVideoView of the maker's player
 * component (not served): the player view of the Sohu SDK, which picks among the definitions of
 * a Sohu stream. Here it plays the path it is given like any VideoView, whose stream has one
 * definition, so the list of definitions is empty and a switch only keeps the choice.
 */
package com.lvideo.component.extraplayer.videoview;

import android.content.Context;

import com.lvideo.component.extraplayer.ExtraVideoView;
import com.lvideo.component.extraplayer.SdkPlayerControl;

import java.util.ArrayList;
import java.util.List;

public class SohuVideoView extends ExtraVideoView implements SdkPlayerControl {

    private int currentDefinition;

    public SohuVideoView(Context context) {
        super(context);
    }

    @Override
    public int getCurrentDefinition() {
        return currentDefinition;
    }

    @Override
    public List<Integer> getSupportDefinitions() {
        return new ArrayList<Integer>();
    }

    @Override
    public void switchDefinition(int definition) {
        currentDefinition = definition;
    }
}
