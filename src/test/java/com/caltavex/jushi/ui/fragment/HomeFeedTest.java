/*
 * Exercises the home feed inside MainActivity with real touch events. The first test waits for the
 * server's categories and the first page of the feed, then checks that a downward drag adds six
 * items fetched from feed/my_more_img and that scrolling to the end adds six more. The offline
 * test starts from the splash screen with the server stopped, expects only the default category
 * tab and a network error notice, then reconnects and taps the notice to load the feed. feed and
 * errorNotice look views up afresh on each call because the fragments and pages are created
 * asynchronously.
 */
package com.caltavex.jushi.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.caltavex.jushi.R;
import com.caltavex.jushi.TestServer;
import com.caltavex.jushi.ui.activity.MainActivity;
import com.caltavex.jushi.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The home tab's feed (HomeFragment2 under HomeFragment): pull to refresh, load more, offline start. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    @Test
    public void pullRefreshesAndScrollingToTheEndLoadsMore() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the server's categories replace the default tab first, then the first one's feed loads
        TestServer.idleUntil(() -> ((ViewGroup) ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(0)).getChildCount() > 1
                && feed(main) != null && feed(main).getAdapter() != null && feed(main).getAdapter().getItemCount() > 0);
        RecyclerView feed = feed(main);
        // Item count before the pull; each load is measured as six more than the count before it.
        int shown = feed.getAdapter().getItemCount();

        // A drag from y 100 down to 700 on the list's parent, which pulls the feed to refresh it.
        pull((View) feed.getParent(), 100, 700);
        TestServer.idleUntil(() -> feed.getAdapter().getItemCount() == shown + 6);
        assertTrue(TestServer.get().requests().toString().contains("feed/my_more_img"));

        // After the pull there are shown + 6 items, so position shown + 5 is the last one, and
        // reaching it triggers load more.
        feed.scrollToPosition(shown + 5);
        TestServer.idleUntil(() -> feed.getAdapter().getItemCount() == shown + 12);
    }

    @Test
    public void offlineStartShowsTheDefaultTabAndRetryLoadsTheFeed() throws Exception {
        TestServer.stop();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent[] next = new Intent[1];
        TestServer.idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        TestServer.idleUntil(() -> errorNotice(main) != null);
        ViewGroup categories = (ViewGroup) ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(0);
        // A single child means only the default tab, since the categories never arrived.
        assertEquals(1, categories.getChildCount());

        TestServer.pointAppAt(RuntimeEnvironment.getApplication());
        ((View) errorNotice(main).getParent()).performClick();
        TestServer.idleUntil(() -> feed(main).getAdapter() != null && feed(main).getAdapter().getItemCount() > 0);
        assertTrue(feed(main).isShown());
    }

    /** The shown page's feed list. */
    private static RecyclerView feed(MainActivity main) {
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("home");
        for (Fragment page : home.getChildFragmentManager().getFragments()) {
            // Only the page the user sees is searched; pages not yet created have no view.
            if (page.getUserVisibleHint() && page.getView() != null) {
                return page.getView().findViewById(R.id.home_recyclerview);
            }
        }
        return null;
    }

    /** The feed page's "network error" notice (tap to retry), when shown. */
    private static View errorNotice(MainActivity main) {
        ArrayList<View> found = new ArrayList<>();
        // Matched by the net_error text, and isShown skips notices on hidden pages.
        main.getWindow().getDecorView().findViewsWithText(found, main.getString(R.string.net_error), View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v.isShown()) {
                return v;
            }
        }
        return null;
    }

    /** A finger dragged across the view from fromY to toY and lifted. */
    private static void pull(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        // Ten moves 16 ms apart, each a tenth of the way: from 100 to 700 the y values run 160,
        // 220 and on to 700, then the finger lifts at 200 ms.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, toY, 0));
    }
}
