/*
 * Keeps the search words as one JSON array string in the "search_history" preferences. add reads
 * the whole list, moves or inserts the word at the front, trims the tail and writes everything
 * back. load wraps a fresh read in a SearchHistory, and clear removes the stored key.
 */
package com.caltavex.jushi.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.caltavex.jushi.model.SearchHistory;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史: the search words, newest first, without repeats and at most MAX_WORDS of them, kept
 * in preferences.
 */
public class HistoryStore {

    public static final int MAX_WORDS = 16;

    private static final String PREFS_NAME = "search_history";
    private static final String KEY_WORDS = "words";

    private final SharedPreferences prefs;

    public HistoryStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public SearchHistory load() {
        SearchHistory history = new SearchHistory();
        history.setWords(readWords());
        return history;
    }

    /**
     * Puts keyword first; an earlier copy of it is removed and the oldest word beyond MAX_WORDS
     * is dropped.
     */
    public void add(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        List<String> words = readWords();
        // Removes the single earlier copy, matched exactly by equals, so the word moves to the
        // front instead of repeating. For example, [a, b, c] plus "b" gives [b, a, c].
        words.remove(keyword);
        words.add(0, keyword);
        // With 16 words stored, a new one makes 17, and the last, oldest word is dropped.
        while (words.size() > MAX_WORDS) {
            words.remove(words.size() - 1);
        }
        prefs.edit().putString(KEY_WORDS, new JSONArray(words).toString()).apply();
    }

    public void clear() {
        prefs.edit().remove(KEY_WORDS).apply();
    }

    private List<String> readWords() {
        List<String> words = new ArrayList<String>();
        String json = prefs.getString(KEY_WORDS, "");
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    words.add(array.getString(i));
                }
            } catch (JSONException e) {
                // A stored value that fails to parse gives only the words read before the failure.
                // The next add then overwrites it with a well-formed array.
                e.printStackTrace();
            }
        }
        return words;
    }
}
