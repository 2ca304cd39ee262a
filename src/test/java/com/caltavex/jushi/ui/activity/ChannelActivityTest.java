/*
 * Opens ChannelActivity through its start method from a bare Activity and checks the screen
 * against the requests the server records. The before field holds how many requests existed when
 * the test began, so requests(path) sees only this test's calls, oldest first. awaitPosters runs
 * the looper until the n-th channel/list request is answered and the grid shows the given poster
 * count. The tests cover the first page with its filter rows, a filter reload, paging by pulling
 * up, reloading by pulling down, opening a poster's detail, and the retry view when the server is
 * down.
 */
package com.caltavex.jushi.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.caltavex.jushi.R;
import com.caltavex.jushi.TestServer;
import com.caltavex.jushi.model.ChannelData;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Channel browse (ChannelActivity) opened as the channel tab's "电视剧" tile opens it. */
@RunWith(RobolectricTestRunner.class)
public class ChannelActivityTest {

    private ChannelActivity screen;
    private PullToRefreshGridView grid;
    /** Requests the server saw before this test. */
    private int before;

    @Before
    public void countEarlierRequests() {
        before = TestServer.get().requests().size();
    }

    private void openTvChannel() {
        // A started host Activity gives start() something to launch from; the intent it records
        // then builds the real screen.
        Activity mainScreen = Robolectric.buildActivity(Activity.class).setup().get();
        ChannelActivity.start(mainScreen, "1", "电视剧", null);
        // setup() takes the screen through create, start and resume, so its views exist before the
        // grid is looked up.
        screen = Robolectric.buildActivity(ChannelActivity.class, shadowOf(mainScreen).getNextStartedActivity())
                .setup().get();
        grid = (PullToRefreshGridView) screen.findViewById(R.id.channel_detail_grid);
    }

    /** The requests of path seen since this test began, oldest first. */
    private ArrayList<String> requests(String path) {
        ArrayList<String> seen = new ArrayList<String>();
        List<String> all = TestServer.get().requests();
        // min keeps subList in range when the server was replaced and its log is shorter than the
        // saved count.
        for (String r : all.subList(Math.min(before, all.size()), all.size())) {
            if (r.contains(path)) {
                seen.add(r);
            }
        }
        return seen;
    }

    private int posters() {
        // Counts adapter items, not child views, so posters scrolled off screen are included.
        return grid.getRefreshableView().getAdapter().getCount();
    }

    /** Runs the looper until the n-th channel/list request has been answered with this many posters shown. */
    private void awaitPosters(int n, int shown) throws Exception {
        // Requiring the request count, a visible grid and the exact poster count together keeps a
        // previous page's count from passing the wait early.
        TestServer.idleUntil(() -> requests("channel/list").size() >= n && grid.getVisibility() == View.VISIBLE
                && posters() == shown);
    }

    /** A finger dragged 200 px down (at the top) or up (at the end) of a pull-to-refresh view. */
    static void pull(PullToRefreshBase<?> view, boolean down) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // A down-pull starts 50 px from the top and moves +100 px per step; an up-pull starts 10
        // px above the bottom and moves -100 px, so two moves make the drag.
        float y = down ? 50 : view.getHeight() - 10;
        float step = down ? 100 : -100;
        // All events share down time t and step 10 ms apart, so the view sees them as one gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + step, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + 2 * step, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y + 2 * step, 0));
    }

    private void pullUpAtEnd() {
        GridView inner = grid.getRefreshableView();
        // Selecting the last item and then scrolling a full height leaves the grid at its end,
        // which a pull-up needs; idling between steps lets layout catch up.
        inner.setSelection(inner.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        inner.scrollListBy(inner.getHeight());
        shadowOf(Looper.getMainLooper()).idle();
        pull(grid, false);
    }

    private TextView filter(String label) {
        ArrayList<View> found = new ArrayList<View>();
        screen.findViewById(R.id.ll_channel_filter).findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        // Returns the first view whose text matches label; with no match, get(0) throws
        // IndexOutOfBoundsException.
        return (TextView) found.get(0);
    }

    @Test
    public void tileOpensChannelWithServerFiltersAndFirstPage() throws Exception {
        openTvChannel();
        // 18 matches the page size the first request asks for (ps=18).
        awaitPosters(1, 18);
        assertEquals("电视剧", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        ViewGroup rows = (ViewGroup) screen.findViewById(R.id.ll_channel_filter);
        assertEquals(3, rows.getChildCount());
        TestServer.assertBelowBar(screen, rows.getChildAt(0));
        ViewGroup years = (ViewGroup) rows.getChildAt(2).findViewById(R.id.ll_filter_options);
        assertEquals(6, years.getChildCount());
        assertEquals("2018", ((TextView) years.getChildAt(1).findViewById(R.id.tv_filter)).getText().toString());
        assertTrue(requests("channel/filter").get(0).contains("cat=1"));
        assertTrue(requests("channel/list").get(0).contains("pn=1&ps=18"));
    }

    @Test
    public void filterReloadsWithServersAnswer() throws Exception {
        openTvChannel();
        awaitPosters(1, 18);
        filter("古装").performClick();
        // The filtered reply holds a single poster, a short page, which is why paging is checked
        // again after going back.
        awaitPosters(2, 1);
        assertTrue(requests("channel/list").get(1).contains("subcat=1&"));
        // back to "全部": the full first page again, and paging works again after the short page
        filter("全部").performClick();
        awaitPosters(3, 18);
        pullUpAtEnd();
        // Pulling up at the end asks for page 2, taking the grid from 18 to 36 posters.
        awaitPosters(4, 36);
        assertTrue(requests("channel/list").get(3).contains("pn=2&"));
    }

    @Test
    public void pullUpPagesToTheLastAndPullDownReloads() throws Exception {
        openTvChannel();
        awaitPosters(1, 18);
        pullUpAtEnd();
        awaitPosters(2, 36);
        pullUpAtEnd();
        // Page 3 adds only one poster, 37 in all, which makes it the last page.
        awaitPosters(3, 37);
        assertTrue(requests("channel/list").get(2).contains("pn=3&"));
        pullUpAtEnd();
        // A pull past the last page must send no request; the short real sleep and an idle give
        // any such request time to appear before the count is checked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, requests("channel/list").size());

        // Back at the top so the pull is read as a refresh, which asks for page 1 and shows 18
        // posters again.
        grid.getRefreshableView().setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        pull(grid, true);
        awaitPosters(4, 18);
        assertTrue(requests("channel/list").get(3).contains("pn=1&"));
    }

    @Test
    public void posterOpensDetail() throws Exception {
        openTvChannel();
        awaitPosters(1, 18);
        GridView inner = grid.getRefreshableView();
        // Position 1 is the second poster, expected to be album 10002.
        inner.performItemClick(inner.getChildAt(1), 1, 1);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        ChannelData album = (ChannelData) detail.getSerializableExtra("album_data");
        assertEquals("10002", album.getAid());
        assertEquals("海城往事", album.getName());
    }

    @Test
    public void serverDownShowsRetryAndRetryLoads() throws Exception {
        // Stopped before the screen opens, so the first load fails and the retry view shows while
        // the grid stays gone.
        TestServer.stop();
        openTvChannel();
        View failed = screen.findViewById(R.id.channel_loading_failed);
        TestServer.idleUntil(() -> failed.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, grid.getVisibility());

        before = 0; // a new server on a new port
        // The app is pointed at the new server before the retry, so the reload reaches it.
        TestServer.pointAppAt(RuntimeEnvironment.getApplication());
        failed.findViewById(R.id.bn_refresh).performClick();
        awaitPosters(1, 18);
        assertEquals(View.GONE, failed.getVisibility());
        // Three filter rows after the retry show the filters were loaded as well as the list.
        assertEquals(3, ((ViewGroup) screen.findViewById(R.id.ll_channel_filter)).getChildCount());
    }
}
