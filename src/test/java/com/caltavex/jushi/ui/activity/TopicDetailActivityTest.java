/*
 * Drives the topic detail screen through Robolectric. openTopic starts it from a bare activity
 * through the screen's own static launcher, builds it from the intent that launcher fired, and
 * waits for the first page of albums in its grid. Each test then checks the cover texts, pages
 * further with pull gestures, fails a refresh, or taps an album, reading the server's recorded
 * requests and the started intents to see what the screen asked for. The screen and albums fields
 * are set only by openTopic, so every test calls it first.
 */
package com.caltavex.jushi.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.caltavex.jushi.R;
import com.caltavex.jushi.TestServer;
import com.caltavex.jushi.model.ChannelData;
import com.caltavex.jushi.model.Topic;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

/** Topic detail opened as a row of the topic tab opens it: topic 102, all 37 TV albums. */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailActivityTest {

    private TopicDetailActivity screen;
    private GridView albums;

    private void openTopic() throws Exception {
        Activity topicTab = Robolectric.buildActivity(Activity.class).setup().get();
        TopicDetailActivity.startTopicDetail(topicTab, "102", "都市生活");
        // getNextStartedActivity returns the intent startTopicDetail fired from topicTab, so the
        // screen gets exactly the extras the launcher put in.
        screen = Robolectric.buildActivity(TopicDetailActivity.class, shadowOf(topicTab).getNextStartedActivity())
                .setup().get();
        albums = (GridView) screen.findViewById(R.id.grid_topic_detail);
        // 18 is one page, so the first request must bring exactly that many albums.
        awaitAlbums(18);
    }

    private void awaitAlbums(int n) throws Exception {
        // The wait is on the adapter count rather than a fixed delay, because the albums arrive
        // asynchronously; a null adapter or any other count keeps it waiting.
        TestServer.idleUntil(() -> albums.getAdapter() != null && albums.getAdapter().getCount() == n);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void topicShowsCoverTextsAndAlbumsInPagesOf18() throws Exception {
        openTopic();
        assertEquals("都市生活", text(R.id.tv_title));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_topic_detail_cover).getVisibility());
        TestServer.assertBelowBar(screen, screen.findViewById(R.id.rl_topic_detail_cover));
        // The cover image is fetched asynchronously, so the test waits until its GET shows up
        // among the recorded requests.
        TestServer.idleUntil(() -> TestServer.get().requests().contains("GET img/topic_102.png"));
        assertEquals("全部电视剧", text(R.id.tv_sub_title));
        assertEquals("所有电视剧，两页以上。", text(R.id.tv_topic_detail_cover));

        PullToRefreshScrollView scroll = (PullToRefreshScrollView) screen.findViewById(R.id.scroll_topic_detail);
        // Two more pages: the second takes the grid from 18 to 36, and the third adds the single
        // remaining album of the 37.
        for (int albumsShown : new int[] {36, 37}) {
            // Scrolling to the grid's bottom first puts the scroll view at its end, so the pull
            // that follows is a load-more pull (false) and not a refresh.
            scroll.getRefreshableView().scrollTo(0, albums.getBottom());
            shadowOf(Looper.getMainLooper()).idle();
            ChannelActivityTest.pull(scroll, false);
            awaitAlbums(albumsShown);
        }
        // Pages 1 to 3 are requested in order, so the last special/detail request seen must be the
        // one for page 3.
        String last = "";
        for (String request : TestServer.get().requests()) {
            last = request.contains("special/detail") ? request : last;
        }
        assertTrue(last.contains("themeid=102") && last.contains("pageindex=3") && last.contains("pagesize=18"));
    }

    @Test
    public void aFailedRefreshDoesNotMakeTheNextPageRepeatTheFirst() throws Exception {
        openTopic();
        PullToRefreshScrollView scroll = (PullToRefreshScrollView) screen.findViewById(R.id.scroll_topic_detail);
        // With the server stopped the refresh fails; the error toast and the unchanged count of 18
        // show the grid was left as it was.
        TestServer.stop();
        ChannelActivityTest.pull(scroll, true);
        TestServer.idleUntil(() -> screen.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(18, albums.getAdapter().getCount());

        // Once reconnected, load more must fetch page 2; if the failed refresh had reset the page
        // counter, page 1 would come back and the set below would hold 18 ids instead of 36.
        TestServer.pointAppAt(RuntimeEnvironment.getApplication());
        scroll.getRefreshableView().scrollTo(0, albums.getBottom());
        shadowOf(Looper.getMainLooper()).idle();
        ChannelActivityTest.pull(scroll, false);
        awaitAlbums(36);
        Set<String> shown = new HashSet<String>();
        for (int i = 0; i < 36; i++) {
            shown.add(((Topic) albums.getAdapter().getItem(i)).getAlbumId());
        }
        assertEquals("albums shown once each", 36, shown.size());
    }

    @Test
    public void albumOpensDetail() throws Exception {
        openTopic();
        // The first album must open the video detail carrying album 10001, with its themeid set to
        // the topic id 102.
        albums.performItemClick(albums.getChildAt(0), 0, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        ChannelData album = (ChannelData) detail.getSerializableExtra("album_data");
        assertEquals("10001", album.getAid());
        assertEquals("102", album.getThemeid());
    }
}
