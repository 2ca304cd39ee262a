/*
 * Tests PlayHistoryActivity against records saved through PlayHistoryManager. It checks
 * newest-first order and the watched-length labels, tapping a record to resume it, deletion in
 * edit mode behind a confirm dialog, and select-all ticks that must not carry over to records
 * added later. Each test clears the history and saves records with played(). open() builds the
 * screen from the intent PlayHistoryActivity.start produces, then advances the main looper 50 ms
 * so the delayed load has run. Rows come from the pull-to-refresh view's inner ListView, whose
 * position 0 is a header row.
 */
package com.caltavex.jushi.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.caltavex.jushi.R;
import com.caltavex.jushi.TestServer;
import com.caltavex.jushi.db.PlayHistoryManager;
import com.caltavex.jushi.model.ChannelData;
import com.caltavex.jushi.model.PlayRecord;
import com.caltavex.jushi.ui.activity.play.LocalVideoActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/** The "my" tab's play history entry: the records the detail page and the player save. */
@RunWith(RobolectricTestRunner.class)
public class PlayHistoryActivityTest {

    /**
     * Seeds the records and reads back what is left after the screen deletes.
     */
    private final PlayHistoryManager history = new PlayHistoryManager(RuntimeEnvironment.getApplication());

    /** The database helper is a process-wide singleton that outlives each test's app: start empty. */
    @Before
    public void newUser() {
        history.clearAll();
    }

    /** Saves a record the way the detail page does when an episode plays. */
    private void played(String aid, String name, String vt, String porder, String url, long seekMs, long time) {
        // porder is used as the episode name as well; seekMs is the saved position in
        // milliseconds, and time orders the list.
        PlayRecord record = new PlayRecord();
        record.setAid(aid);
        record.setVt(vt);
        record.setName(name);
        record.setPorder(porder);
        record.setEpisodeName(porder);
        record.setUrl(url);
        record.setSeekHistory(seekMs);
        record.setSite("letv");
        record.setTime(time);
        history.save(record);
    }

    /** Opens the screen with the intent CenterFragment's history row starts; it loads 50 ms after resume. */
    private PlayHistoryActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PlayHistoryActivity.start(host);
        PlayHistoryActivity screen = Robolectric.buildActivity(PlayHistoryActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // Advancing the clock by 50 ms runs the delayed load before the screen is returned.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        return screen;
    }

    private static ListView list(Activity screen) {
        return ((PullToRefreshListView) screen.findViewById(R.id.lv_play_history)).getRefreshableView();
    }

    private static String text(ListView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search that returns the first VideoView found, or null if there is none.
     */
    private static VideoView videoView(View view) {
        if (view instanceof VideoView) {
            return (VideoView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            VideoView found = videoView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void recordsAreListedNewestFirstAndATapResumesTheirEpisode() throws Exception {
        // An empty file is created so that the local record points at a file that exists.
        File local = new File(RuntimeEnvironment.getApplication().getFilesDir(), "20001.mp4");
        new FileOutputStream(local).close();
        // 600000 ms is 10:00, shown as "观看至10:00"; 30000 ms is under a minute, shown as "观看不足1分钟".
        played("10001", "长安夜话", "1", "3", "http://127.0.0.1/media/v/10001003.mp4", 600000, 1000);
        played("20001", "极速追击", "2", "1", "file://" + local.getAbsolutePath(), 30000, 2000);
        PlayHistoryActivity screen = open();
        ListView list = list(screen);
        assertEquals("极速追击", text(list, 1, R.id.tv_play_history_title));
        TestServer.assertBelowBar(screen, list.getChildAt(1));
        assertEquals("观看不足1分钟", text(list, 1, R.id.tv_play_history_length));
        // A record with porder 3 gets "  第3集", with two spaces, after the album name.
        assertEquals("长安夜话  第3集", text(list, 2, R.id.tv_play_history_title));
        assertEquals("观看至10:00", text(list, 2, R.id.tv_play_history_length));

        // The detail intent carries the record's aid and porder 3, so the page resumes that
        // episode.
        list.performItemClick(list.getChildAt(2), 2, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        ChannelData album = (ChannelData) detail.getSerializableExtra("album_data");
        assertEquals("10001", album.getAid());
        assertEquals("3", album.getPorder());

        // a local record plays its file
        list.performItemClick(list.getChildAt(1), 1, 0);
        ActivityController<LocalVideoActivity> player = Robolectric.buildActivity(LocalVideoActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup();
        assertEquals("file://" + local.getAbsolutePath(),
                shadowOf(videoView(player.get().getWindow().getDecorView())).getVideoPath());
        player.pause().stop().destroy();
    }

    @Test
    public void editModeDeletesTheSelectedRecordAfterTheConfirm() {
        played("10001", "长安夜话", "1", "3", "http://127.0.0.1/media/v/10001003.mp4", 600000, 1000);
        played("20001", "极速追击", "2", "1", "http://127.0.0.1/media/v/20001001.mp4", 30000, 2000);
        PlayHistoryActivity screen = open();
        ListView list = list(screen);
        screen.findViewById(R.id.right_first_tv).performClick();
        ShadowLooper.idleMainLooper(); // the rows redraw with their check boxes
        // Row 1 is the newer record (20001). After the confirm, only 10001 remains.
        list.performItemClick(list.getChildAt(1), 1, 0);
        screen.findViewById(R.id.tv_confirm_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("删除1条播放记录吗？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(1, history.getAll().size());
        assertEquals("10001", history.getAll().get(0).getAid());
        // getWrappedAdapter leaves out the header, so its count equals the number of records
        // listed.
        assertEquals(1, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
    }

    @Test
    public void selectAllAfterOneTickLeavesNoTicksForLaterRecords() {
        // more records than the screen has rows for; 10025 is the newest and is listed first
        for (int i = 0; i < 25; i++) {
            played(String.valueOf(10001 + i), "长安夜话" + i, "1", "1", "http://127.0.0.1/media/v/x.mp4", 30000, 1000 + i);
        }
        // Builds the screen by hand instead of calling open() so that the controller is kept for
        // the later pause, stop and restart.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PlayHistoryActivity.start(host);
        ActivityController<PlayHistoryActivity> controller = Robolectric.buildActivity(PlayHistoryActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        PlayHistoryActivity screen = controller.get();
        ListView list = list(screen);
        screen.findViewById(R.id.right_first_tv).performClick();
        ShadowLooper.idleMainLooper();
        list.performItemClick(list.getChildAt(2), 2, 0);
        // Ticking row 2 and then select-all ticks all 25; unticking row 1 (10025) leaves 24 for
        // the confirm.
        screen.findViewById(R.id.tv_all_select).performClick();
        // all but the newest
        list.performItemClick(list.getChildAt(1), 1, 0);
        screen.findViewById(R.id.tv_confirm_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("删除24条播放记录吗？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The newest record, 10025, is the only survivor.
        assertEquals("10025", history.getAll().get(0).getAid());
        assertEquals(1, history.getAll().size());

        // two more episodes played elsewhere; back on the screen, still editing, one is ticked and deleted
        controller.pause().stop();
        played("30001", "极速追击", "2", "1", "http://127.0.0.1/media/v/20001001.mp4", 30000, 3000);
        played("30002", "极速追击2", "2", "1", "http://127.0.0.1/media/v/20001001.mp4", 30000, 4000);
        // Restart and resume plus 50 ms reload the list with 30002 (time 4000), 30001 and 10025.
        // Row 1 is 30002.
        controller.restart().resume();
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        assertEquals(3, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        list.performItemClick(list.getChildAt(1), 1, 0);
        screen.findViewById(R.id.tv_confirm_delete).performClick();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The message must count 1: the earlier select-all may not tick the two new records.
        assertEquals("删除1条播放记录吗？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(2, history.getAll().size());
        // With 30002 deleted, 30001 and 10025 remain, newest first.
        assertEquals("30001", history.getAll().get(0).getAid());
        assertEquals("10025", history.getAll().get(1).getAid());
    }

    @Test
    public void noRecordsShowTheEmptyView() {
        // With no records, the no-data view shows and the list is hidden.
        PlayHistoryActivity screen = open();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_no_play_history).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.lv_play_history).getVisibility());
    }
}
