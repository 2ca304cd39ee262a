/*
 * Tests the DownloadManager held by CatApplication, queuing episodes the way the detail page does
 * and waiting on job status through TestServer.idleUntil. setUp reports Wi-Fi before every test.
 * The add helper builds an entity, adds it, calls download and returns the queued job. The tests
 * check that one job runs while later ones wait and that mp4 and m3u8 downloads finish with the
 * expected files. They also check that a new manager lists completed jobs and their folder, and
 * how jobs respond to switching networks, full storage and a failed download.
 */
package com.caltavex.jushi.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.os.Looper;

import com.caltavex.jushi.TestServer;
import com.caltavex.jushi.application.CatApplication;
import com.caltavex.jushi.service.DownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Downloads as the detail page starts them (an entity per episode, add, download) against the
 * stand-in server, whose stream/cloud gives an mp4 for NORMAL (252013) and a 3-segment m3u8 for
 * HIGH (252021).
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private DownloadManager manager;

    @Before
    public void setUp() {
        // Every test starts on Wi-Fi; a test that needs mobile data switches later with
        // setNetwork.
        setNetwork(ConnectivityManager.TYPE_WIFI);
        manager = CatApplication.getInstance().getDownloadManager();
    }

    private void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is connected and available only when type is TYPE_WIFI, while mobile is always
        // connected, so TYPE_WIFI reports both networks up.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(type == ConnectivityManager.TYPE_WIFI
                ? DetailedState.CONNECTED : DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                type == ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, true);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        // TYPE_MOBILE leaves Wi-Fi disconnected and makes mobile the active network.
        shadowOf(cm).setActiveNetworkInfo(type == ConnectivityManager.TYPE_WIFI ? wifi : mobile);
    }

    /**
     * Episode n of album aid on the cloud-disk site ("nets", the in-site source that stream/cloud
     * serves), built and added as VideoDetailActivity's buildDownloadEntity and flushDownloads do.
     */
    private DownloadJob add(String aid, int n, String clarity) {
        // vid is aid * 1000 + n, so aid 10001, episode 6 gives 10001006, and each episode of an
        // album gets its own id.
        String vid = String.valueOf(Long.parseLong(aid) * 1000 + n);
        DownloadEntity entity = new DownloadEntity();
        entity.setPorder(String.valueOf(n));
        entity.setMid(aid);
        entity.setMedianame("第" + n + "集");
        entity.setSite("nets");
        entity.setLVideoMid(vid);
        entity.setAddTime(1000000000 + n);
        entity.setFolderName("长安夜话");
        entity.setVt("1");
        entity.setPath(DownloadHelper.getDownloadPath());
        entity.setMp4Slice("0");
        entity.setCurrClarity(clarity);
        entity.setVid(vid);
        entity.setCloudId("c" + vid);
        // The entity id is "s" plus vid, e.g. "s10001001", and is what the loop below matches on.
        entity.setId("s" + vid);
        entity.setTaskname(String.valueOf(n));
        entity.setIndex(n);
        manager.add(entity);
        // Calling download after each add lets the queue start the first job and leave later ones
        // WAITING, as the first test asserts.
        manager.download();
        // The job is found by entity id; if the entity never reached the queue the helper fails
        // with AssertionError.
        for (DownloadJob job : manager.getAllDownloads()) {
            if (job.getEntity().getId().equals(entity.getId())) {
                return job;
            }
        }
        throw new AssertionError("not queued: " + entity.getId());
    }

    private static File file(DownloadJob job) {
        // Resolves the path through DownloadHelper from the entity and its folder, so the size
        // checks and the restart test use the same path the app derives.
        return new File(DownloadHelper.getAbsolutePath(job.getEntity(), job.getEntity().getPath()));
    }

    private static void waitFor(DownloadJob job, int status) throws Exception {
        TestServer.idleUntil(() -> job.getStatus() == status);
    }

    /** Holds back the download tasks, so that a started job stays running (DOWNLOADING). */
    private static void holdTasks() {
        // An executor that discards every command means the AsyncTask work never executes, so a
        // job keeps the status it had when started.
        ShadowPausedAsyncTask.overrideExecutor(command -> { });
    }

    @Test
    public void firstDownloadsWhileSecondWaitsThenSecondRuns() throws Exception {
        DownloadJob first = add("10001", 1, "252013");
        DownloadJob second = add("10001", 2, "252021");
        // Only one job runs at a time: the first starts at once, the second queues behind it.
        assertEquals(DownloadJob.DOWNLOADING, first.getStatus());
        assertEquals(DownloadJob.WAITING, second.getStatus());

        waitFor(first, DownloadJob.COMPLETE);
        assertEquals("mp4", first.getEntity().getDownloadType());
        // 8192 bytes is the expected mp4 length, and the job's total size must equal the bytes on
        // disk.
        assertEquals(8192, file(first).length());
        assertEquals(first.getTotalSize(), file(first).length());

        waitFor(second, DownloadJob.COMPLETE);
        File playlist = file(second);
        assertEquals("m3u8", second.getEntity().getDownloadType());
        List<String> segments = new ArrayList<String>();
        try (BufferedReader in = new BufferedReader(new FileReader(playlist))) {
            // Lines starting with # are playlist tags; every other line is a segment entry.
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.startsWith("#")) {
                    segments.add(line);
                }
            }
        }
        assertEquals(3, segments.size());
        for (String segment : segments) {
            File f = new File(segment);
            // Each segment entry must be an absolute path in the playlist's own folder, 188 * 20 =
            // 3760 bytes long.
            assertTrue(f.isAbsolute());
            assertEquals(playlist.getParentFile(), f.getParentFile());
            assertEquals(188 * 20, f.length());
        }
        assertEquals(100, second.getProgress());
    }

    @Test
    public void restartListsCompletedJobsAndTheirFolder() throws Exception {
        DownloadJob job = add("10001", 5, "252013");
        waitFor(job, DownloadJob.COMPLETE);

        // A new DownloadManager starts with no in-memory jobs, so finding the completed job here
        // means it was reloaded when the manager was built.
        DownloadManager restarted = new DownloadManager(context);
        assertEquals(1, restarted.getCompletedDownloads().size());
        DownloadJob again = restarted.getCompletedDownloads().get(0);
        assertEquals(job.getEntity().getId(), again.getEntity().getId());
        assertEquals(file(job), file(again));
        // The single completed episode forms one folder for album 10001, and its job is found
        // there under its index, 5 in this test.
        assertEquals(1, restarted.getDownloadFolderJobs().size());
        DownloadFolderJob folder = restarted.getDownloadFolderJobs().valueAt(0);
        assertEquals("10001", folder.getMediaId());
        assertEquals("长安夜话", folder.getMediaName());
        assertEquals(again, folder.getDownloadJobs().get(again.getIndex()));
    }

    /** The receiver reads the top task to choose toast or notification; Robolectric has none. */
    private void giveATopTask() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // Any component name serves; the receiver only needs a task list that is not empty.
        task.topActivity = new ComponentName(context, "Top");
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    @Test
    public void mobileDataWithoutPermissionPausesRunningJob() throws Exception {
        giveATopTask();
        holdTasks();
        DownloadJob job = add("10001", 6, "252013");
        assertEquals(DownloadJob.DOWNLOADING, job.getStatus());

        setNetwork(ConnectivityManager.TYPE_MOBILE);
        // Sending CONNECTIVITY_ACTION makes the app re-read the network, which is now mobile only.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The running job is expected to leave DOWNLOADING and reach NO_USER_PAUSE.
        waitFor(job, DownloadJob.NO_USER_PAUSE);
    }

    @Test
    public void wifiAndMobileBothConnectedKeepsWifiOnlyJobRunning() throws Exception {
        giveATopTask();
        holdTasks();
        DownloadJob job = add("10001", 8, "252013");
        assertEquals(DownloadJob.DOWNLOADING, job.getStatus());

        // setNetwork(TYPE_WIFI) reports Wi-Fi and mobile both connected, Wi-Fi active.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcasts are delivered on the main looper, so idling once lets the receiver run before
        // the status is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DownloadJob.DOWNLOADING, job.getStatus());
    }

    @Test
    public void fullStorageEndsInNoSpaceBroadcast() throws Exception {
        holdTasks();
        DownloadJob job = add("10001", 7, "252013");
        // Only 10 of 1000 blocks are free or available, which the free-size check is expected to
        // treat as full.
        ShadowStatFs.registerStats("/", 1000, 10, 10); // 40 KB free

        CatApplication.getInstance().checkSdcardFreeSize();
        // Robolectric records the started service instead of running it, so the test builds
        // DownloadService from that intent and calls onStartCommand itself.
        Intent check = shadowOf(CatApplication.getInstance()).getNextStartedService();
        Robolectric.buildService(DownloadService.class, check).create().startCommand(0, 1);
        // Scans every broadcast the app has sent until one carries SDCARD_NOSPACE_ACTION.
        TestServer.idleUntil(() -> {
            for (Intent sent : shadowOf(CatApplication.getInstance()).getBroadcastIntents()) {
                if (DownloadBroadcastReceiver.SDCARD_NOSPACE_ACTION.equals(sent.getAction())) {
                    return true;
                }
            }
            return false;
        });
        waitFor(job, DownloadJob.NO_USER_PAUSE);
    }

    @Test
    public void failedJobLetsTheNextStart() throws Exception {
        // Album 10002 has 32 of its 40 episodes out: stream/cloud answers code 404 for episode 40.
        DownloadJob missing = add("10002", 40, "252013");
        // Queued behind the episode that fails, so it can only start once that failure frees the
        // running slot.
        DownloadJob next = add("10002", 1, "252013");
        assertEquals(DownloadJob.WAITING, next.getStatus());

        // A failed job ends in PAUSE, with the failure recorded in its exception type instead of a
        // status of its own.
        waitFor(missing, DownloadJob.PAUSE);
        assertEquals(DownloadJob.DOWNLOAD_FAILUER, missing.getExceptionType());
        waitFor(next, DownloadJob.COMPLETE);
    }
}
