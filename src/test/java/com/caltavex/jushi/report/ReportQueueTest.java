package com.caltavex.jushi.report;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;

import com.caltavex.jushi.TestServer;
import com.caltavex.jushi.application.CatApplication;
import com.caltavex.jushi.report.store.ReportSender;
import com.caltavex.jushi.report.store.ReportStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

import stubserver.ApiServer;

/**
 * Launch reports through CatApplication.reportLaunch: stored, then sent by the ReportQueue that the
 * app starts, in batches of 50 once more than 50 are stored.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportQueueTest {

    private final CatApplication app = (CatApplication) RuntimeEnvironment.getApplication();
    private final ReportStore store = ReportSender.getStore();

    /**
     * An upload in an earlier test may have ended with that test's looper before its delayed
     * "uploading = false" ran; the queue is one for the whole JVM, so it is freed here.
     */
    @Before
    public void emptyStoreAndFreeQueue() throws Exception {
        store.clearAll();
        Field uploading = ReportQueue.class.getDeclaredField("uploading");
        uploading.setAccessible(true);
        uploading.setBoolean(ReportQueue.getInstance(), false);
    }

    private void launch(int times) {
        for (int i = 0; i < times; i++) {
            app.reportLaunch();
        }
    }

    @Test
    public void moreThan50ReportsGoOutAsOneBatchAndLeaveTheStore() throws Exception {
        ApiServer server = TestServer.get();
        int before = server.reports().size();
        launch(1);
        JSONObject stored = new JSONObject(store.getAll().get(0).getContent());
        assertEquals("11", stored.getString("acode"));

        launch(50);
        TestServer.idleUntil(() -> store.getAll().size() == 1);
        JSONArray batch = new JSONArray(server.reports().get(before));
        assertEquals(50, batch.length());
        assertEquals("11", batch.getJSONObject(49).getString("acode"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    @Test
    public void aFailedUploadKeepsTheBatchForALaterTry() throws Exception {
        TestServer.stop();
        launch(51);
        // the failed try waits two minutes before the queue sends again
        TestServer.idleUntil(() -> shadowOf(getMainLooper()).getLastScheduledTaskTime().toMillis()
                > SystemClock.uptimeMillis() + 60000);
        assertEquals(51, store.getAll().size());

        ApiServer server = TestServer.get();
        TestServer.pointAppAt(app);
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(2));
        launch(1);
        TestServer.idleUntil(() -> store.getAll().size() == 2);
        assertEquals(50, new JSONArray(server.reports().get(0)).length());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
    }
}
