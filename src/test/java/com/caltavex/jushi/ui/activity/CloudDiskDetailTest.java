/*
 * Drives VideoDetailActivity for an album whose episodes come from the cloud-disk site, opening it
 * as a feed card does and checking both clarity switching in the player and downloads queued from
 * the episode-download page. Before each test a connected Wi-Fi network is set as active. open()
 * captures the launch intent from a bare host activity, builds the detail page from it, and waits
 * until the player's path points at episode 1's HIGH m3u8 on TestServer. The download test
 * collects AsyncTask work in a list, so it can assert the queue states before anything runs. It
 * then releases that work on real threads and waits for both jobs to complete.
 */
package com.caltavex.jushi.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.caltavex.jushi.R;
import com.caltavex.jushi.TestServer;
import com.caltavex.jushi.application.CatApplication;
import com.caltavex.jushi.download.DownloadHelper;
import com.caltavex.jushi.download.DownloadJob;
import com.caltavex.jushi.download.DownloadManager;
import com.lvideo.component.extraplayer.videoview.VideoViewPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * The detail of album 10002 ("海城往事", 32 episodes out), whose one source is the cloud disk
 * (site "nets"): it plays and downloads through the stand-in server's stream/cloud, asked by the
 * episode's cloud id.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudDiskDetailTest {

    private VideoDetailActivity detail;

    /**
     * Runs before each test so that the shadowed ConnectivityManager reports a connected Wi-Fi
     * network while the detail page loads and downloads.
     */
    @Before
    public void wifi() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Opens the album as a feed card does, until episode 1 reaches the player. */
    private void open() throws Exception {
        // A plain activity stands as the launching screen so that launch() has a context, and the
        // intent it starts can be captured.
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        VideoDetailActivity.launch(feed, "10002", "1", "海城往事", "", "", "", "0", "", "");
        // Building from the captured intent means the page gets exactly the extras launch() put
        // in; setup() carries it through create, start and resume.
        detail = Robolectric.buildActivity(VideoDetailActivity.class, shadowOf(feed).getNextStartedActivity())
                .setup().get();
        awaitStream("10002001_HIGH.m3u8");
    }

    /**
     * Expects a path beginning with TestServer's url plus "media/v/" and the name. For
     * "10002001_HIGH.m3u8" any query after the name still matches. The player() null check and
     * String.valueOf keep the condition from throwing before the player is attached or has a path.
     */
    private void awaitStream(String name) throws Exception {
        String url = TestServer.get().url() + "media/v/" + name;
        TestServer.idleUntil(() -> player() != null && String.valueOf(shadowOf(player()).getVideoPath()).startsWith(url));
    }

    /**
     * Looks only at the direct children of the video holder and returns null until the detail page
     * has attached a VideoViewPlayer there.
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

    /**
     * Draining the main looper after the click lets posted work, such as popups and adapter
     * updates, finish before the next step reads the UI.
     */
    private void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playingAnEpisodeSwitchesAmongTheCloudClarities() throws Exception {
        open();

        tap(detail.findViewById(R.id.tv_definition_select));
        // The application shadow records the most recently shown popup window, which is where the
        // clarity choices are looked up.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_definition_fluency));

        // Picking fluency must move the player from the HIGH m3u8 to episode 1's FLUENCY mp4.
        awaitStream("10002001_FLUENCY.mp4");
    }

    @Test
    public void downloadingTwoEpisodesQueuesTwoCloudJobsInOneAlbumFolder() throws Exception {
        open();
        List<Runnable> held = new ArrayList<Runnable>();
        // From here every AsyncTask submission is appended to held instead of running, so the
        // first job can be seen DOWNLOADING and the second WAITING.
        ShadowPausedAsyncTask.overrideExecutor(held::add);

        tap(detail.findViewById(R.id.iv_video_download));
        View page = detail.findViewById(R.id.rl_episode_download_page);
        // 超清 (SUPER, 252022): the server gives an m3u8 for it.
        tap(page.findViewById(R.id.rl_download_definition_select));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_tv_definition_super));
        RecyclerView grid = page.findViewById(R.id.rv_episode_grid_view);
        // Grid positions 0 and 1 are episodes 1 and 2, queued at the clarity just chosen.
        tap(grid.findViewHolderForAdapterPosition(0).itemView);
        tap(grid.findViewHolderForAdapterPosition(1).itemView);

        DownloadManager manager = CatApplication.getInstance().getDownloadManager();
        List<DownloadJob> jobs = manager.getAllDownloads();
        assertEquals(2, jobs.size());
        assertEquals(DownloadJob.DOWNLOADING, jobs.get(0).getStatus());
        assertEquals(DownloadJob.WAITING, jobs.get(1).getStatus());
        // Later AsyncTasks go to a cached pool, and each held task starts on its own thread, so
        // the downloads run in the background while the main looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Executors.newCachedThreadPool());
        for (Runnable task : held) {
            new Thread(task).start();
        }
        TestServer.idleUntil(() -> manager.getCompletedDownloads().size() == 2);
        for (DownloadJob job : jobs) {
            // Each job keeps the cloud-disk site and the m3u8 download type, and its playlist
            // file, resolved from the entity and its path, must have content.
            assertEquals("nets", job.getEntity().getSite());
            assertEquals("m3u8", job.getEntity().getDownloadType());
            File file = new File(DownloadHelper.getAbsolutePath(job.getEntity(), job.getEntity().getPath()));
            assertTrue(file.length() > 0);
        }
        // Both episodes land in a single folder that carries the album name and holds both jobs.
        assertEquals(1, manager.getDownloadFolderJobs().size());
        assertEquals("海城往事", manager.getDownloadFolderJobs().valueAt(0).getMediaName());
        assertEquals(2, manager.getDownloadFolderJobs().valueAt(0).getDownloadJobs().size());
    }
}
