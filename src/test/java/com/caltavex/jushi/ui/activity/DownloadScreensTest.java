/*
 * Exercises the download screens end to end: DownloadActivity's folder list, in-progress entry and
 * hot grid; DownloadTaskActivity's rows, edit mode and bulk pause/start; offline playback in
 * LocalVideoActivity; and the "my" tab's download row. Each test forces Wi-Fi and takes the
 * DownloadManager from CatApplication. downloadTwoEpisodes() adds two entities for one album and
 * starts the manager. Tests then either hold AsyncTask work, freezing the queue at
 * DOWNLOADING/WAITING, or wait until both jobs complete. Each DownloadTaskActivity is built from
 * the intent the previous screen started, so its extras come from the code under test.
 */
package com.caltavex.jushi.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.caltavex.jushi.R;
import com.caltavex.jushi.TestServer;
import com.caltavex.jushi.application.CatApplication;
import com.caltavex.jushi.download.DownloadEntity;
import com.caltavex.jushi.download.DownloadHelper;
import com.caltavex.jushi.download.DownloadJob;
import com.caltavex.jushi.download.DownloadManager;
import com.caltavex.jushi.ui.activity.play.LocalVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * The download screens on Wi-Fi with episodes 1 and 2 of album 10001 ("长安夜话") queued as the
 * detail page queues them; the stand-in server gives each a 3-segment m3u8 (HIGH, 252021).
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Runnables captured while downloads are held; releaseDownloads() starts each one on its own
     * thread.
     */
    private final List<Runnable> heldTasks = new ArrayList<Runnable>();
    private DownloadManager manager;
    /**
     * The manager's jobs at indexes 0 and 1, taken just after download(), so tests read the status
     * of the manager's own objects.
     */
    private DownloadJob first;
    private DownloadJob second;

    @Before
    public void setUp() {
        // Gets the TestServer instance before any entity or screen is built, since the tests later
        // read its url and its request log.
        TestServer.get();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        manager = CatApplication.getInstance().getDownloadManager();
    }

    /** Episodes 1 and 2 as VideoDetailActivity.buildDownloadEntity fills them, on the cloud-disk site. */
    private void downloadTwoEpisodes() {
        // For n = 1 the vid is 10001001, cloud id "c10001001", id "s10001001" and add time 1001.
        // Both entities share one folder name, which is what later groups them into a single album
        // folder.
        for (int n = 1; n <= 2; n++) {
            String vid = String.valueOf(10001000 + n);
            DownloadEntity entity = new DownloadEntity();
            entity.setPorder(String.valueOf(n));
            entity.setMid("10001");
            entity.setMedianame("长安夜话 第" + n + "集");
            entity.setSite("nets");
            entity.setLVideoMid(vid);
            entity.setAddTime(1000 + n);
            entity.setFolderName("长安夜话");
            entity.setVt("1");
            // The entity stores the helper's download root as its path; playlist() resolves each
            // job's file from it.
            entity.setPath(DownloadHelper.getDownloadPath());
            entity.setMp4Slice("0");
            entity.setCurrClarity("252021");
            entity.setVid(vid);
            entity.setCloudId("c" + vid);
            entity.setId("s" + vid);
            entity.setTaskname(String.valueOf(n));
            entity.setIndex(n);
            entity.setImgUrl(TestServer.get().url() + "img/poster_10001.png");
            manager.add(entity);
        }
        // Called once after both add()s, so both jobs exist before the queue starts and index 0 is
        // the one set running.
        manager.download();
        first = manager.getAllDownloads().get(0);
        second = manager.getAllDownloads().get(1);
    }

    /**
     * Callers must not hold downloads first: held tasks never run, so the completed count would
     * stay below 2.
     */
    private void downloadTwoEpisodesToTheEnd() throws Exception {
        downloadTwoEpisodes();
        TestServer.idleUntil(() -> manager.getCompletedDownloads().size() == 2);
    }

    /** Keeps the download tasks from running, so that jobs stay downloading and waiting. */
    private void holdDownloads() {
        // Every AsyncTask submission is added to heldTasks instead of executing.
        ShadowPausedAsyncTask.overrideExecutor(heldTasks::add);
    }

    /**
     * Later tasks get a real pool, and each held runnable starts on a separate thread, so none
     * blocks the test thread or waits behind another.
     */
    private void releaseDownloads() {
        ShadowPausedAsyncTask.overrideExecutor(Executors.newCachedThreadPool());
        for (Runnable task : heldTasks) {
            new Thread(task).start();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The download manager as the "my" tab's download row opens it. */
    private DownloadActivity openDownloads() {
        // setup() runs the lifecycle to resume, and idle() then applies posted UI updates before
        // the caller asserts.
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class,
                new Intent(app, DownloadActivity.class)).setup().get();
        idle();
        return activity;
    }

    /**
     * Robolectric removes the intent from the started queue here. The class check makes a wrong
     * target fail at once rather than in later view lookups.
     */
    private static DownloadTaskActivity openStarted(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(DownloadTaskActivity.class.getName(), next.getComponent().getClassName());
        DownloadTaskActivity activity = Robolectric.buildActivity(DownloadTaskActivity.class, next).setup().get();
        idle();
        return activity;
    }

    /**
     * Taps folder 0, the album; every test that calls it has both jobs completed first.
     */
    private DownloadTaskActivity openFolder() {
        DownloadActivity downloads = openDownloads();
        ListView folders = (ListView) downloads.findViewById(R.id.lv_download_list);
        folders.performItemClick(folders.getChildAt(0), 0, 0);
        return openStarted(downloads);
    }

    /**
     * Opens the in-progress entry, which is shown only while jobs are unfinished.
     */
    private DownloadTaskActivity openQueue() {
        DownloadActivity downloads = openDownloads();
        downloads.findViewById(R.id.ll_downing_folder).performClick();
        return openStarted(downloads);
    }

    /**
     * getChildAt counts laid-out child views, so the position is among the rows currently on
     * screen.
     */
    private static View row(DownloadTaskActivity activity, int position) {
        return ((ListView) activity.findViewById(R.id.lv_download_list)).getChildAt(position);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The file the job wrote, resolved the same way the download code resolves it from the entity
     * and its stored path.
     */
    private static File playlist(DownloadJob job) {
        return new File(DownloadHelper.getAbsolutePath(job.getEntity(), job.getEntity().getPath()));
    }

    @Test
    public void downloadListShowsAlbumFolderWithHotDownloadsAndOpensItsJobs() throws Exception {
        // With tasks held, neither job finishes, so the in-progress entry stays visible and counts
        // 2.
        holdDownloads();
        downloadTwoEpisodes();
        DownloadActivity downloads = openDownloads();
        assertEquals(View.VISIBLE, downloads.findViewById(R.id.ll_downing_folder).getVisibility());
        assertEquals("2", text(downloads.findViewById(R.id.ll_downing_folder), R.id.tv_downing_folder_count));
        TestServer.assertBelowBar(downloads, downloads.findViewById(R.id.download_middle_title_tv));
        TestServer.assertBelowBar(downloads, downloads.findViewById(R.id.download_tv));

        // Once released and complete, the album moves into the folder list and the in-progress
        // entry is hidden.
        releaseDownloads();
        TestServer.idleUntil(() -> manager.getCompletedDownloads().size() == 2);
        idle();
        ListView folders = (ListView) downloads.findViewById(R.id.lv_download_list);
        assertEquals(1, folders.getCount());
        assertEquals("长安夜话", text(folders.getChildAt(0), R.id.tv_download_name));
        // The folder description is download_folder_videos formatted with the job count, here 2.
        assertEquals(downloads.getString(R.string.download_folder_videos, 2),
                text(folders.getChildAt(0), R.id.tv_description));
        assertEquals(View.GONE, downloads.findViewById(R.id.ll_downing_folder).getVisibility());

        GridView hot = (GridView) downloads.findViewById(R.id.gv_hot_download);
        // The hot grid fills from a server reply, so the test waits until it has 5 items before
        // reading the first.
        TestServer.idleUntil(() -> hot.getCount() == 5);
        assertEquals("长安夜话", text(hot.getChildAt(0), R.id.tv_hot_name));

        // The opened folder uses the album name as its title and lists episodes 1 and 2 in order.
        folders.performItemClick(folders.getChildAt(0), 0, 0);
        DownloadTaskActivity folder = openStarted(downloads);
        assertEquals("长安夜话", text(folder, R.id.download_middle_title_tv));
        TestServer.assertBelowBar(folder, folder.findViewById(R.id.download_middle_title_tv));
        assertEquals("长安夜话 第1集", text(row(folder, 0), R.id.tv_download_name));
        assertEquals("长安夜话 第2集", text(row(folder, 1), R.id.tv_download_name));
    }

    @Test
    public void tapPausesAndResumesJob() throws Exception {
        holdDownloads();
        downloadTwoEpisodes();
        DownloadTaskActivity queue = openQueue();
        assertEquals(DownloadJob.DOWNLOADING, first.getStatus());

        // Pausing the running job hands the slot to the waiting one, so the second becomes
        // DOWNLOADING and row 0 reads "已暂停".
        row(queue, 0).performClick();
        idle();
        assertEquals(DownloadJob.PAUSE, first.getStatus());
        assertEquals(DownloadJob.DOWNLOADING, second.getStatus());
        assertEquals("已暂停", text(row(queue, 0), R.id.tv_row_progress));

        // A second tap does not start the first job at once: it re-queues as WAITING ("等待中")
        // behind the job now running.
        row(queue, 0).performClick();
        idle();
        assertEquals(DownloadJob.WAITING, first.getStatus());
        assertEquals("等待中", text(row(queue, 0), R.id.tv_row_progress));
    }

    @Test
    public void pauseAllThenStartAll() throws Exception {
        holdDownloads();
        downloadTwoEpisodes();
        DownloadTaskActivity queue = openQueue();
        View pauseAll = queue.findViewById(R.id.tv_bottom_right);
        View startAll = queue.findViewById(R.id.tv_bottom_left);

        // Pause-all pauses both and disables itself. Start-all restores queue order, with the
        // first DOWNLOADING and the second WAITING, and enables pause-all again.
        pauseAll.performClick();
        idle();
        assertEquals(DownloadJob.PAUSE, first.getStatus());
        assertEquals(DownloadJob.PAUSE, second.getStatus());
        assertFalse(pauseAll.isEnabled());

        startAll.performClick();
        idle();
        assertEquals(DownloadJob.DOWNLOADING, first.getStatus());
        assertEquals(DownloadJob.WAITING, second.getStatus());
        assertTrue(pauseAll.isEnabled());
    }

    @Test
    public void editModeDeletesCheckedJobAndItsFilesAfterConfirm() throws Exception {
        downloadTwoEpisodesToTheEnd();
        File firstFile = playlist(first);
        DownloadTaskActivity folder = openFolder();

        // Edit, tick row 0, then delete. The file is checked before the positive button because
        // removal waits for the confirm.
        folder.findViewById(R.id.right_first_tv).performClick();
        row(folder, 0).performClick();
        folder.findViewById(R.id.tv_bottom_right).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(firstFile.exists());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // After confirming, the toast shows, the job leaves the manager and its file goes, while
        // the second episode's file and one row remain.
        assertEquals(app.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        assertFalse(manager.getAllDownloads().contains(first));
        assertFalse(firstFile.exists());
        assertTrue(playlist(second).exists());
        assertEquals(1, ((ListView) folder.findViewById(R.id.lv_download_list)).getCount());
    }

    @Test
    public void editWorksAfterSwitchingToLocalVideoTabAndBack() throws Exception {
        downloadTwoEpisodesToTheEnd();
        DownloadActivity downloads = openDownloads();

        // Switching to the local-video tab and back must leave the edit button working: it shows
        // the bottom bar and changes its own label to "done".
        downloads.findViewById(R.id.localvideo_tv).performClick();
        downloads.findViewById(R.id.download_tv).performClick();
        idle();
        downloads.findViewById(R.id.right_first_tv).performClick();
        idle();
        assertEquals(View.VISIBLE, downloads.findViewById(R.id.bottom_ll).getVisibility());
        assertEquals(app.getString(R.string.done), text(downloads, R.id.right_first_tv));
    }

    @Test
    public void finishedEpisodePlaysOfflineThroughM3u8HttpdAndRowShowsWatchedTo() throws Exception {
        downloadTwoEpisodesToTheEnd();
        DownloadTaskActivity folder = openFolder();
        row(folder, 0).performClick();
        // A completed row plays offline through LocalVideoActivity; the intent is read from the
        // application shadow.
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(LocalVideoActivity.class.getName(), play.getComponent().getClassName());

        ActivityController<LocalVideoActivity> player = Robolectric.buildActivity(LocalVideoActivity.class, play).setup();
        VideoView video = findVideoView(player.get().getWindow().getDecorView());
        String url = shadowOf(video).getVideoPath();
        assertEquals("http://127.0.0.1:8084" + playlist(first).getAbsolutePath(), url);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            assertEquals(200, connection.getResponseCode());
            assertEquals(new String(Files.readAllBytes(playlist(first).toPath()), "UTF-8"),
                    new String(readAll(in), "UTF-8"));
        }
        // a file of the app outside the download folder is not served
        File other = new File(app.getFilesDir(), "other.txt");
        // The file is written first, so the 404 below comes from its location outside the download
        // folder and not from a missing file.
        Files.write(other.toPath(), "other".getBytes("UTF-8"));
        assertEquals(404, ((HttpURLConnection) new URL("http://127.0.0.1:8084" + other.getAbsolutePath())
                .openConnection()).getResponseCode());
        // the battery outline gets the height that the layout gives it
        View battery = player.get().findViewById(R.id.bv_battery_view);
        battery.measure(View.MeasureSpec.makeMeasureSpec(battery.getLayoutParams().width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(battery.getLayoutParams().height, View.MeasureSpec.EXACTLY));
        assertEquals(battery.getLayoutParams().height, battery.getMeasuredHeight());

        // Calling onPrepared marks the video ready before the seek to 65000 ms. After teardown the
        // reopened row starts "观看至01:05", which is 65 s as minutes and seconds.
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        video.seekTo(65000);
        player.pause().stop().destroy();
        idle();

        DownloadTaskActivity again = openFolder();
        assertTrue(text(row(again, 0), R.id.tv_row_progress).startsWith("观看至01:05 | "));
    }

    /**
     * Copies in 4096-byte chunks until read returns -1, writing only the n bytes each read filled.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Depth-first search that returns the first VideoView found. The instanceof check in the loop
     * condition skips children of plain views, and the search returns null when there is no match.
     */
    private static VideoView findVideoView(View v) {
        if (v instanceof VideoView) {
            return (VideoView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            VideoView found = findVideoView(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void removedFileIsNotPlayedOffline() throws Exception {
        downloadTwoEpisodesToTheEnd();
        // removed outside the app, e.g. with a file manager
        for (File f : playlist(first).getParentFile().listFiles()) {
            // Asserting each delete makes sure the folder really is emptied before the screen
            // opens.
            assertTrue(f.delete());
        }
        DownloadTaskActivity folder = openFolder();
        // The row still reads completed, with the removed-file note. A tap only shows that toast
        // and starts no activity.
        assertEquals("已完成/" + app.getString(R.string.file_has_been_removed), text(row(folder, 0), R.id.tv_row_progress));

        row(folder, 0).performClick();
        assertEquals(app.getString(R.string.file_has_been_removed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void leavingBeforeTheHotDownloadsAnswerAndComingBackShowsThem() throws Exception {
        // Counts download/hot requests first. The first screen's request is accepted on the socket
        // from TestServer.holdRequests, and the screen is destroyed before that request is
        // answered.
        long before = hotRequests();
        try (ServerSocket slow = TestServer.holdRequests(app)) {
            ActivityController<DownloadActivity> left = Robolectric.buildActivity(DownloadActivity.class,
                    new Intent(app, DownloadActivity.class)).setup();
            try (Socket held = slow.accept()) {
                left.pause().stop().destroy();
                // download/hot answers late
                TestServer.answerLate(held);
            }
        }
        // Once the held socket is closed, TestServer.pointAppAt runs. The test then waits for a
        // new download/hot request beyond the starting count, and a fresh screen must still fill
        // its grid with 5 items.
        TestServer.pointAppAt(app);
        TestServer.idleUntil(() -> hotRequests() > before);
        DownloadActivity again = openDownloads();
        GridView hot = (GridView) again.findViewById(R.id.gv_hot_download);
        TestServer.idleUntil(() -> hot.getCount() == 5);
    }

    /**
     * Counts logged requests whose text contains "download/hot".
     */
    private static long hotRequests() {
        return TestServer.get().requests().stream().filter(r -> r.contains("download/hot")).count();
    }

    @Test
    public void myTabDownloadRowShowsTheAlbum() throws Exception {
        downloadTwoEpisodesToTheEnd();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With both jobs complete, the "my" tab's download row shows one item, titled with the
        // album name.
        main.findViewById(R.id.tab_my).performClick();
        idle();

        RecyclerView row = (RecyclerView) main.findViewById(R.id.rv_download);
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals(1, row.getAdapter().getItemCount());
        assertEquals("长安夜话", text(row.getChildAt(0), R.id.tv_grid_item_title));
    }
}
