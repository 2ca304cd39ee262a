package com.caltavex.jushi.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;

/**
 * The search history as SearchActivity keeps it.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void keepsTheNewest16WordsWithoutRepeats() {
        HistoryStore store = new HistoryStore(context);
        store.clear();
        for (int i = 0; i <= 16; i++) {
            store.add("w" + i);
        }
        store.add("w3");

        List<String> words = new HistoryStore(context).load().getWords();
        assertEquals(16, words.size());
        assertEquals(16, new HashSet<String>(words).size());
        assertEquals("w3", words.get(0));
        assertEquals("w16", words.get(1));
        assertFalse(words.contains("w0"));

        store.clear();
        assertTrue(store.load().getWords().isEmpty());
    }
}
