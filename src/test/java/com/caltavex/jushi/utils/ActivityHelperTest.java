/*
 * Stores a one-episode list in ActivityHelper's cache, reads it back through a fresh getInstance
 * call, then removes the key and expects getAsObject to return null.
 */
package com.caltavex.jushi.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.caltavex.jushi.model.Episode;
import com.caltavex.jushi.model.PlayRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The episode cache that the detail page fills and the play history falls back on offline.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void savedEpisodesComeBackUntilRemoved() {
        Episode episode = new Episode();
        episode.setPorder("2");
        ArrayList<Episode> episodes = new ArrayList<Episode>();
        episodes.add(episode);
        // The same concatenated key (id, site and the website record type) must be passed to save,
        // getAsObject and remove, or the lookups miss.
        String key = "42" + "site" + PlayRecord.TYPE_WEBSITE;
        ActivityHelper.getInstance(context).save(key, episodes);

        // getAsObject returns Object, so the result is cast to a wildcard list and its element to
        // Episode.
        List<?> cached = (List<?>) ActivityHelper.getInstance(context).getAsObject(key);
        assertEquals("2", ((Episode) cached.get(0)).getPorder());
        ActivityHelper.getInstance(context).remove(key);
        assertNull(ActivityHelper.getInstance(context).getAsObject(key));
    }
}
