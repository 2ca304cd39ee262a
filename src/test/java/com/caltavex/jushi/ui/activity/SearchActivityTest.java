/*
 * Drives the search screen through its visible controls and checks what the test server was asked
 * and what the screen shows. Each test first calls open(), which records how many requests the
 * server had already seen in the static field earlier and waits for the hot-word section to load.
 * The requests helper filters the server's log from that mark onward, so indexes such as get(1)
 * count only this test's calls. Helpers hand their checks to TestServer.idleUntil as lambdas so
 * that view state is read again on each check instead of once.
 */
package com.caltavex.jushi.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltavex.jushi.R;
import com.caltavex.jushi.TestServer;
import com.caltavex.jushi.adapter.SearchResultAdapter;
import com.caltavex.jushi.data.HistoryStore;
import com.caltavex.jushi.model.ChannelData;
import com.caltavex.jushi.model.SearchResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The search screen as the main screen's search box opens it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /** Requests the server saw before this test (it serves the tests of one run in turn). */
    private static int earlier;

    /**
     * Builds a plain host activity, lets SearchActivity.start record its intent there, then builds
     * the search screen from that captured intent. The wait requires exactly one hot-search
     * request, so a repeated hot-word call would keep the condition false.
     */
    private SearchActivity open() throws Exception {
        // This mark must be taken before the screen is built, or its own hot-word request would
        // fall before the cut and requests("search/hot") would stay empty.
        earlier = TestServer.get().requests().size();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SearchActivity.start(home, null, "home");
        Intent intent = shadowOf(home).getNextStartedActivity();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        TestServer.idleUntil(() -> requests("search/hot").size() == 1
                && activity.findViewById(R.id.ll_hot_search).getVisibility() == View.VISIBLE);
        return activity;
    }

    /** Types the word and presses the keyboard's search key; waits for the loading view to go. */
    private static void search(SearchActivity activity, String word) throws Exception {
        TextView input = activity.findViewById(R.id.et_search_topbar);
        input.setText(word);
        // Going through onEditorAction with the search action reaches the same listener the
        // keyboard's search key triggers, without needing a real keyboard.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestServer.idleUntil(() -> activity.findViewById(R.id.ll_loading).getVisibility() == View.GONE);
    }

    /**
     * Matches by substring, so a path fragment such as "album/search" matches every page and
     * channel variant of that call. Results keep server order, so get(n) is the (n+1)th matching
     * request of this test.
     */
    private static List<String> requests(String path) {
        List<String> found = new ArrayList<String>();
        // The start index comes from earlier, so this only works after open() has run in the same
        // test.
        for (String request : TestServer.get().requests().subList(earlier, TestServer.get().requests().size())) {
            if (request.contains(path)) {
                found.add(request);
            }
        }
        return found;
    }

    private static RecyclerView results(SearchActivity activity) {
        return activity.findViewById(R.id.list_search_result);
    }

    private static ViewGroup channelTabs(SearchActivity activity) {
        // The tab views are children of the strip's first child, not of the strip itself, so
        // getChildAt(i) here is the i-th channel tab.
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tab_search_result)).getChildAt(0);
    }

    @Test
    public void typingShowsSuggestionsWithTheTypedPartMarked() throws Exception {
        SearchActivity activity = open();
        ((TextView) activity.findViewById(R.id.et_search_topbar)).setText("城市");
        ListView suggestions = activity.findViewById(R.id.lv_search_keywords);
        TestServer.idleUntil(() -> suggestions.getVisibility() == View.VISIBLE && suggestions.getChildCount() > 0);

        assertEquals(10, suggestions.getAdapter().getCount());
        CharSequence first = ((TextView) suggestions.getChildAt(0)).getText();
        assertEquals("城市日记 第1季", first.toString());
        Spanned marked = (Spanned) first;
        // The typed word "城市" is two characters long and the suggestion starts with it, so the
        // coloured span must run from 0 up to, but not including, 2.
        ForegroundColorSpan span = marked.getSpans(0, first.length(), ForegroundColorSpan.class)[0];
        assertEquals(0, marked.getSpanStart(span));
        assertEquals(2, marked.getSpanEnd(span));
        // The expected parameter is the typed word percent-encoded in UTF-8, and the trailing &
        // makes the match fail if the sent value carries anything after the word.
        assertTrue(requests("search/suggest").get(0).contains("word=%E5%9F%8E%E5%B8%82&"));
    }

    @Test
    public void afterTheClearIconTheFirstTypedWordGetsSuggestions() throws Exception {
        SearchActivity activity = open();
        TextView input = activity.findViewById(R.id.et_search_topbar);
        ListView suggestions = activity.findViewById(R.id.lv_search_keywords);
        input.setText("城市");
        TestServer.idleUntil(() -> suggestions.getVisibility() == View.VISIBLE && suggestions.getChildCount() > 0);
        // Only an ACTION_DOWN at (1,1) is sent, so the clear icon must act on the touch-down
        // alone; the suggestion list is checked at once, with no idling between.
        activity.findViewById(R.id.iv_clear_search_word)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.GONE, suggestions.getVisibility());

        input.setText("夜");
        TestServer.idleUntil(() -> suggestions.getVisibility() == View.VISIBLE
                && suggestions.getAdapter().getCount() == 3);
        assertEquals("长安夜话", ((TextView) suggestions.getChildAt(0)).getText().toString());
        // Index 1 is the second suggest request of the test, after the one for "城市", so the word
        // typed after clearing did reach the server.
        assertTrue(requests("search/suggest").get(1).contains("word=%E5%A4%9C&"));
    }

    @Test
    public void submittingShowsTheFirstPageAndTheChannelStrip() throws Exception {
        SearchActivity activity = open();
        search(activity, "城市");

        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_search_result).getVisibility());
        assertEquals(10, results(activity).getAdapter().getItemCount());
        TextView title = results(activity).getChildAt(0).findViewById(R.id.title);
        assertEquals("城市日记 第1季", title.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tab_search_result).getVisibility());
        // Tab 0 and tab 1 are checked by their text. For "城市" the strip holds only these two tabs,
        // as the later test expects.
        assertEquals("全部", ((TextView) channelTabs(activity).getChildAt(0)).getText().toString());
        assertEquals("电视剧", ((TextView) channelTabs(activity).getChildAt(1)).getText().toString());
    }

    @Test
    public void aChannelTabNarrowsTheResults() throws Exception {
        SearchActivity activity = open();
        search(activity, "夜");
        assertEquals(3, results(activity).getAdapter().getItemCount());

        TextView variety = (TextView) channelTabs(activity).getChildAt(2);
        assertEquals("综艺", variety.getText().toString());
        variety.performClick();
        // Both parts are required: the list must be visible again and hold exactly the two results
        // of the narrowed search.
        TestServer.idleUntil(() -> results(activity).getVisibility() == View.VISIBLE
                && results(activity).getAdapter().getItemCount() == 2);
        // Request 0 is the word search itself and request 1 is the tab's search. cat=4& must
        // appear as a whole parameter.
        assertTrue(requests("album/search").get(1).contains("cat=4&"));
    }

    @Test
    public void aNewWordFromTheSearchBarShowsItsOwnChannels() throws Exception {
        SearchActivity activity = open();
        search(activity, "夜");
        assertEquals(3, channelTabs(activity).getChildCount());

        search(activity, "城市");
        assertEquals(10, results(activity).getAdapter().getItemCount());
        // "夜" gave three tabs and "城市" gives two. A count of two, not five, means the strip is
        // rebuilt for the new word rather than added to.
        assertEquals(2, channelTabs(activity).getChildCount());
        assertEquals("电视剧", ((TextView) channelTabs(activity).getChildAt(1)).getText().toString());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPages() throws Exception {
        SearchActivity activity = open();
        search(activity, "城市");
        RecyclerView list = results(activity);

        // Pages hold ten results. Three scrolls to the end should give 20, then 30, then 33, the
        // last page bringing only the remaining three.
        for (int expected : new int[] {20, 30, 33}) {
            list.scrollBy(0, 100000);
            TestServer.idleUntil(() -> list.getAdapter().getItemCount() == expected);
        }
        // The first page plus three scroll loads make four album/search requests, so index 3 must
        // ask for page 4.
        assertTrue(requests("album/search").get(3).contains("pn=4&"));
        // each page follows the one before it
        SearchResultAdapter adapter = (SearchResultAdapter) list.getAdapter();
        // Position 9 is the last entry of page 1 and position 32 the last of page 4. Their names
        // confirm that pages are appended in order.
        assertEquals("城市日记 第10季", ((SearchResult.MovieResults.MovieResult) adapter.getItem(9)).getName());
        assertEquals("城市日记 第33季", ((SearchResult.MovieResults.MovieResult) adapter.getItem(32)).getName());
    }

    @Test
    public void aWordMatchingNothingShowsTheRecommendations() throws Exception {
        SearchActivity activity = open();
        search(activity, "无此片");

        // the no-result row, the recommendation header and the server's six recommendations
        assertEquals(8, results(activity).getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.tab_search_result).getVisibility());
        // With no matches the separate no-result view stays hidden; the empty state is shown as a
        // row inside the result list.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_search_no_result).getVisibility());
        assertEquals(activity.getString(R.string.search_rec_title),
                ((TextView) ((ViewGroup) results(activity).getChildAt(1)).getChildAt(0)).getText().toString());
    }

    @Test
    public void submittingAnEmptyBoxSearchesNothingAndTheCancelButtonCloses() throws Exception {
        SearchActivity activity = open();
        TextView input = activity.findViewById(R.id.et_search_topbar);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The condition already holds, so this runs whatever TestServer.idleUntil does between
        // checks without waiting for any view state.
        TestServer.idleUntil(() -> true);
        assertTrue(requests("album/search").isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_loading).getVisibility());

        TextView submit = activity.findViewById(R.id.tv_search_submit);
        // While the box is empty the submit button shows the cancel text, and clicking it is
        // expected to finish the screen.
        assertEquals(activity.getString(R.string.search_cancel), submit.getText().toString());
        submit.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aHotWordTapSearchesThatWord() throws Exception {
        SearchActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_hot_search).getVisibility());
        // As with the channel strip, the hot-word tabs are the children of the tab view's first
        // child.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs_hot_search)).getChildAt(0);
        assertEquals(5, tabs.getChildCount());
        GridView words = (GridView) ((ViewGroup) activity.findViewById(R.id.pager_hot_search)).getChildAt(0);
        assertEquals(6, words.getAdapter().getCount());

        // Clicks the fourth hot word, position 3. The test expects it to be copied into the box
        // and searched as if typed.
        words.performItemClick(words.getChildAt(3), 3, 3);
        TestServer.idleUntil(() -> activity.findViewById(R.id.ll_loading).getVisibility() == View.GONE);
        assertEquals("城市日记", ((TextView) activity.findViewById(R.id.et_search_topbar)).getText().toString());
        assertTrue(requests("album/search").get(0).contains("word=%E5%9F%8E%E5%B8%82%E6%97%A5%E8%AE%B0&"));
        assertEquals(10, results(activity).getAdapter().getItemCount());
    }

    @Test
    public void eachSearchEntersTheHistoryNewestFirstAtMostSixteenAndClearingEmptiesIt() throws Exception {
        HistoryStore store = new HistoryStore(RuntimeEnvironment.getApplication());
        // Adding from "w16" down to "w1" fills the store to its limit of sixteen with "w1" newest.
        for (int i = 16; i >= 1; i--) {
            store.add("w" + i);
        }
        SearchActivity activity = open();
        // Searching an existing word moves it to the front without a second copy. The next word,
        // "城市", then pushes out the oldest, "w16".
        search(activity, "w5");
        search(activity, "城市");
        // Clearing the word returns the screen to its idle state, where the history section is
        // shown.
        activity.findViewById(R.id.iv_clear_search_word)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));

        GridView grid = activity.findViewById(R.id.grid_content_history);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_history).getVisibility());
        assertEquals(6, grid.getAdapter().getCount());
        activity.findViewById(R.id.rl_history_more).performClick();
        // Traced order: "城市", then "w5" moved up, then "w1" to "w4" and "w6" to "w15". That is 2 +
        // 4 + 10 = 16 words, with "w16" gone.
        List<String> expected = new ArrayList<String>(Arrays.asList("城市", "w5", "w1", "w2", "w3", "w4"));
        for (int i = 6; i <= 15; i++) {
            expected.add("w" + i);
        }
        assertEquals(16, grid.getAdapter().getCount());
        // getView is called with a null convertView so the row is built fresh from the adapter's
        // first item.
        assertEquals("城市", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_history))
                .getText().toString());
        assertEquals(expected, store.load().getWords());

        activity.findViewById(R.id.iv_clear_history).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.ll_history).getVisibility());
        assertTrue(store.load().getWords().isEmpty());
    }

    @Test
    public void aResultOpensItsDetail() throws Exception {
        SearchActivity activity = open();
        search(activity, "城市");
        results(activity).getChildAt(0).performClick();

        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the clicked result as a serialized ChannelData under
        // "album_data", and "search" under "from" as where it came from.
        ChannelData album = (ChannelData) detail.getSerializableExtra("album_data");
        assertEquals("19001", album.getAid());
        assertEquals("search", detail.getStringExtra("from"));
    }

    @Test
    public void withTheServerDownTheFailureViewShows() throws Exception {
        SearchActivity activity = open();
        // The server is stopped only after open(), so the hot words have already loaded and only
        // the search request fails.
        TestServer.stop();
        search(activity, "城市");

        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_search_result_load_failed).getVisibility());
        assertEquals(View.GONE, results(activity).getVisibility());
    }
}
