/*
 * Tests the video detail screen and its embedded player under Robolectric. open launches the
 * detail through its static launch method from a bare activity, builds it from the resulting
 * intent and waits until the player view holds episode 1's stream path; prepared then fires the
 * player's prepared callback so the play, pause, seek, full screen and clarity tests can run. The
 * @Before method gives every test a Wi-Fi network and wipes play history and the favourite for
 * 10001. controller and detail are reassigned whenever a test opens a new detail, so the helpers
 * always act on the latest screen.
 */
package com.caltavex.jushi.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.caltavex.jushi.R;
import com.caltavex.jushi.TestServer;
import com.caltavex.jushi.db.FavoriteDao;
import com.caltavex.jushi.db.PlayHistoryManager;
import com.caltavex.jushi.model.ChannelData;
import com.caltavex.jushi.model.PlayRecord;
import com.caltavex.jushi.ui.activity.play.PlayActivityFroWebView;
import com.lvideo.component.extraplayer.videoview.VideoViewPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVideoView;

import java.util.concurrent.Callable;

/**
 * The video detail of album 10001 (120 episodes on letv, also on sohu) opened as a feed card
 * opens it, and its player: the stream URL the stand-in server hands out reaches the VideoView.
 * Robolectric's VideoView does not decode, so "prepared" is fired through its shadow.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivityTest {

    /**
     * Kept so tests can drive lifecycle steps, such as configuration changes and pause, stop and
     * destroy, on the same instance the helpers read from.
     */
    private ActivityController<VideoDetailActivity> controller;
    private VideoDetailActivity detail;

    @Before
    public void wifiAndNoHistory() {
        // Mobile data blocks playback by the app's own rule.
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The app's database is a process-wide singleton, so an earlier test's history would
        // start the detail at its episode.
        new PlayHistoryManager(app).clearAll();
        new FavoriteDao(app).delete("10001");
    }

    /** Opens album 10001 as AlbumAdapter.openItem does for a feed card, until episode 1 reaches the player. */
    private void open() throws Exception {
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        VideoDetailActivity.launch(feed, "10001", "1", "长安夜话", "", "", "", "0", "", "");
        controller = Robolectric.buildActivity(VideoDetailActivity.class, shadowOf(feed).getNextStartedActivity()).setup();
        detail = controller.get();
        awaitStream(1, "HIGH.m3u8");
    }

    private void awaitStream(final int episode, final String definition) throws Exception {
        // Stream paths are the album id times 1000 plus the episode: episode 3 of album 10001
        // gives media/v/10001003_HIGH.m3u8.
        final String url = TestServer.get().url() + "media/v/" + (10001000 + episode) + "_" + definition;
        TestServer.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                VideoViewPlayer player = player();
                // startsWith lets query parameters follow the path; String.valueOf turns a null
                // path into "null", which never matches, so the check fails instead of throwing.
                return player != null && String.valueOf(shadowOf(player).getVideoPath()).startsWith(url);
            }
        });
    }

    /**
     * The player is added into this holder at runtime, so it is looked up on every call; null
     * while none is there.
     */
    private VideoViewPlayer player() {
        ViewGroup holder = detail.findViewById(R.id.rl_video_view_position);
        for (int i = 0; i < holder.getChildCount(); i++) {
            if (holder.getChildAt(i) instanceof VideoViewPlayer) {
                return (VideoViewPlayer) holder.getChildAt(i);
            }
        }
        return null;
    }

    private ShadowVideoView prepared() {
        ShadowVideoView video = shadowOf(player());
        // A duration has to be set for the seek test: with 120000 ms, seek positions are worked
        // out against this length.
        video.setDuration(120000);
        // The stored listener is called by hand, and idle then runs whatever the app posts in
        // response.
        video.getOnPreparedListener().onPrepared(new MediaPlayer());
        idle();
        return video;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(int id) {
        detail.findViewById(id).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    private void tapEpisode(int position) {
        RecyclerView grid = detail.findViewById(R.id.rl_episode_recycler_view);
        // Positions are zero-based, so position 2 is episode 3; the click goes to the number view
        // inside the item, not the item itself.
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_episode_item_num).performClick();
    }

    /** The rotation the app asks for, as the device would carry it out. */
    private void rotate(String orientation) {
        // The leading "+" adds the qualifier to the current ones instead of replacing them, and
        // configurationChange hands the new configuration to the activity.
        RuntimeEnvironment.setQualifiers("+" + orientation);
        controller.configurationChange(detail.getResources().getConfiguration());
        idle();
    }

    private void back() {
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private void fullScreen() {
        tap(R.id.iv_switch_screen);
        // The switch button only asks for landscape; rotate then applies it so the layout is
        // rebuilt in landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, detail.getRequestedOrientation());
        rotate("land");
    }

    @Test
    public void detailShowsTheAlbumItsSourcesEpisodePagesAndRecommendations() throws Exception {
        open();

        assertEquals("长安夜话", text(R.id.tv_video_name));
        assertEquals("内地/", text(R.id.tv_area));
        assertEquals("电视剧", text(R.id.tv_category));
        assertEquals("导演：陈默", text(R.id.tv_play_director));
        assertEquals("乐视视频", text(R.id.tv_source_tips));
        assertEquals("120集全", text(R.id.tv_more_episode));
        // The tab strip's first child holds one tab per page of episodes: 120 episodes give 3
        // tabs, the third reading 101-120.
        ViewGroup pageTabs = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.episode_page_tabs)).getChildAt(0);
        assertEquals(3, pageTabs.getChildCount());
        assertEquals("101-120", ((TextView) pageTabs.getChildAt(2)).getText().toString());
        tap(R.id.rl_episode_intro);
        final ViewPager pages = detail.findViewById(R.id.vp_episode);
        // The third page's episodes are bound asynchronously, so the test waits until a view in
        // the pager reads "101".
        pages.setCurrentItem(2);
        TestServer.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return hasText(pages, "101");
            }
        });
        RecyclerView recommendations = detail.findViewById(R.id.rl_relative_recycler_view);
        assertTrue(recommendations.getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_relative_recommend).getVisibility());
    }

    @Test
    public void tappingAnEpisodePlaysTheStreamTheServerHandsOut() throws Exception {
        open();

        tapEpisode(2);

        awaitStream(3, "HIGH.m3u8");
        assertEquals("长安夜话 第3集", text(R.id.tv_video_title));
    }

    @Test
    public void pauseResumeAndSeek() throws Exception {
        open();
        ShadowVideoView video = prepared();
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        tap(R.id.iv_btn_play);
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        tap(R.id.iv_btn_play);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        SeekBar bar = detail.findViewById(R.id.sb_full_play);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        // The drag is replayed by calling the listener around setProgress; progress 250 landing at
        // 30000 ms of the 120000 ms set in prepared is a quarter of the way, so the bar runs to
        // 1000.
        bar.setProgress(250);
        drag.onStopTrackingTouch(bar);
        assertEquals(30000, player().getCurrentPosition());
    }

    @Test
    public void aNotificationOpensTheDetailAtItsEpisode() throws Exception {
        // The extras a notification would carry: the app must pass episode 4 through splash, then
        // home, then the detail, until its stream reaches the player.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("start_from_notification", true).putExtra("actionType", "2")
                .putExtra("videoId", "10001").putExtra("videoType", "1").putExtra("episodeNumber", "4");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, push).setup().get();
        // A one-element array lets the lambda keep the intent it found.
        Intent[] main = new Intent[1];
        TestServer.idleUntil(() -> (main[0] = shadowOf(splash).getNextStartedActivity()) != null);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main[0]).setup().get();
        controller = Robolectric.buildActivity(VideoDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        detail = controller.get();
        awaitStream(4, "HIGH.m3u8");
    }

    @Test
    public void fullScreenAndBack() throws Exception {
        open();
        prepared();
        TestServer.assertBelowBar(detail, detail.findViewById(R.id.fl_video_player));

        fullScreen();
        View back = detail.findViewById(R.id.iv_video_playback_btn);
        assertEquals(View.VISIBLE, back.getVisibility());
        // In full screen the episode panel is gone and the action bar hidden, and the title must
        // begin at or right of the back button's right edge rather than overlap it.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_episode_data).getVisibility());
        assertFalse(detail.getSupportActionBar().isShowing());
        int[] backAt = new int[2];
        int[] titleAt = new int[2];
        back.getLocationOnScreen(backAt);
        detail.findViewById(R.id.tv_video_title).getLocationOnScreen(titleAt);
        assertTrue(titleAt[0] >= backAt[0] + back.getWidth());

        // Back in full screen only leaves full screen: it asks for portrait, the activity does not
        // finish, and the episode panel returns below the bar.
        back();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, detail.getRequestedOrientation());
        rotate("port");
        assertFalse(detail.isFinishing());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_episode_data).getVisibility());
        TestServer.assertBelowBar(detail, detail.findViewById(R.id.fl_video_player));
    }

    @Test
    public void nextEpisode() throws Exception {
        open();
        fullScreen();
        prepared();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_btn_play_next).getVisibility());

        // Tapping next while episode 1 plays must request episode 2's stream.
        tap(R.id.iv_btn_play_next);

        awaitStream(2, "HIGH.m3u8");
    }

    @Test
    public void claritySwitchReplaysAtTheNewDefinition() throws Exception {
        open();
        fullScreen();
        prepared();
        // 45000 ms is the position that must survive the clarity switch.
        player().seekTo(45000);

        tap(R.id.tv_definition_select);
        PopupWindow clarities = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(clarities.isShowing());
        // Choosing fluency reloads episode 1 as FLUENCY.mp4; once the new stream is prepared the
        // player must be back at 45000.
        clarities.getContentView().findViewById(R.id.tv_definition_fluency).performClick();

        awaitStream(1, "FLUENCY.mp4");
        prepared();
        assertEquals(45000, player().getCurrentPosition());
    }

    @Test
    public void sourceSwitch() throws Exception {
        open();

        tap(R.id.rl_play_src_more);
        ListView sources = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_src);
        // populateItems creates the list's rows so item 0 can be clicked; the switch then shows in
        // the source tips text and in a request naming the new site.
        shadowOf(sources).populateItems();
        shadowOf(sources).performItemClick(0);

        TestServer.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "搜狐视频".equals(text(R.id.tv_source_tips));
            }
        });
        assertTrue(TestServer.get().requests().toString().contains("site=sohu"));
        awaitStream(1, "HIGH.m3u8");
    }

    @Test
    public void leavingTheDetailLeavesAPlayRecord() throws Exception {
        open();
        // Episode 2 is played so the record's episode differs from the one the detail opened with.
        tapEpisode(1);
        awaitStream(2, "HIGH.m3u8");
        prepared();

        back();
        // The record is read back only after the activity is destroyed, keyed by album id; porder
        // must name episode 2 and site the source the detail started on.
        controller.pause().stop().destroy();

        assertTrue(detail.isFinishing());
        PlayRecord record = new PlayHistoryManager(RuntimeEnvironment.getApplication()).find("10001");
        assertNotNull(record);
        assertEquals("2", record.getPorder());
        assertEquals("letv", record.getSite());
    }

    @Test
    public void favouriteSurvivesARestart() throws Exception {
        open();
        tap(R.id.iv_video_collection);
        // The favourite must outlive destroy: the store still holds 10001, and a fresh detail
        // shows the solid icon.
        controller.pause().stop().destroy();

        assertTrue(new FavoriteDao(RuntimeEnvironment.getApplication()).contains("10001"));
        open();
        ImageView icon = detail.findViewById(R.id.iv_video_collection);
        assertEquals(R.drawable.collection_icon_solid, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aRecommendationOpensItsOwnDetail() throws Exception {
        open();
        final RecyclerView recommendations = detail.findViewById(R.id.rl_relative_recycler_view);
        // The recommendations arrive on their own request, apart from the stream.
        TestServer.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return recommendations.findViewHolderForAdapterPosition(0) != null;
            }
        });
        recommendations.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent next = shadowOf(detail).getNextStartedActivity();
        // Opening a recommendation finishes this detail rather than stacking a second one on it.
        assertTrue(detail.isFinishing());
        String aid = ((ChannelData) next.getSerializableExtra("album_data")).getAid();
        assertFalse("10001".equals(aid));
        // The new detail replaces controller and detail so that player() reads its views.
        controller = Robolectric.buildActivity(VideoDetailActivity.class, next).setup();
        detail = controller.get();
        TestServer.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return player() != null && shadowOf(player()).getVideoPath() != null;
            }
        });
        // A first episode's path is the album id followed by 001.
        assertTrue(shadowOf(player()).getVideoPath().contains("media/v/" + aid + "001_"));
    }

    @Test
    public void failedStreamRequestShowsRetryWhosePlayInWebOpensTheWebPlayer() throws Exception {
        open();
        // With the server stopped, the stream request for the tapped episode 3 fails and the retry
        // panel appears.
        TestServer.stop();

        tapEpisode(2);
        TestServer.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.findViewById(R.id.ll_retry).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_retry_button).getVisibility());

        // Play-in-web opens the web player on episode 3's direct mp4, 10001003, with the album's
        // name shown on the page.
        tap(R.id.tv_play_web);
        Intent web = shadowOf(detail).getNextStartedActivity();
        assertEquals(PlayActivityFroWebView.class.getName(), web.getComponent().getClassName());
        PlayActivityFroWebView page = Robolectric.buildActivity(PlayActivityFroWebView.class, web).setup().get();
        idle();
        WebView webView = findWebView(page.getWindow().getDecorView());
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("media/v/10001003.mp4"));
        assertTrue(hasText(page.getWindow().getDecorView(), "长安夜话"));
    }

    /**
     * Depth-first search of the view tree for a TextView whose whole text equals the given text;
     * partial matches do not count.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Depth-first search returning the first WebView found, or null if the tree holds none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
