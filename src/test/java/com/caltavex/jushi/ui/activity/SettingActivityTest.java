/*
 * Opens SettingActivity from the intent its start method builds and follows it into the screens it
 * launches. Each next screen is built from the intent Robolectric recorded on the screen before
 * it, through the next helper. The tests check what is kept in preferences and read back by a
 * freshly opened settings screen. They also check the broadcast sent to the downloads side, the
 * image cache clearing, the log upload from the about screen, and a typed API host taking over
 * from the test server.
 */
package com.caltavex.jushi.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.caltavex.jushi.R;
import com.caltavex.jushi.TestServer;
import com.caltavex.jushi.download.DownloadNetConfig;
import com.caltavex.jushi.utils.CommonPrefs;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import stubserver.ApiServer;

/** The "my" tab's settings entry and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * The application that receives the download broadcasts; its shadow keeps every broadcast sent
     * during the test in order.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The settings screen, opened with the intent CenterFragment's settings row starts. */
    private ActivityController<SettingActivity> openSettings() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SettingActivity.start(host);
        // The controller is returned instead of the activity so that tests can pause and resume
        // the same screen.
        return Robolectric.buildActivity(SettingActivity.class, shadowOf(host).getNextStartedActivity()).setup();
    }

    /** The screen that activity started last. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Robolectric's getNextStartedActivity removes the intent it returns, so each call moves
        // on to the next screen that was started.
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** A finger down and up at the view's centre, sent to the window as the screen would. */
    private static void tapAtCentre(Activity screen, View view) {
        // Worked example: a view at window position (0, 200) sized 100 by 40 is tapped at (50,
        // 220).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The events go to the decor view, not to the target, so they pass through the real
        // hierarchy; a view overlapping the target would take the tap, which performClick would
        // not reveal.
        View window = screen.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event follows 50 ms after the down, at the same point, so it counts as a tap and
        // not a drag.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Click handling that was posted to the main looper only runs once it is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void mobileDataSwitchIsKeptAcrossARestartAndReachesTheDownloads() {
        SettingActivity settings = openSettings().get();
        ToggleButton mobileData = (ToggleButton) settings.findViewById(R.id.set_download_only_wifi_checkbox);
        assertFalse(mobileData.isChecked());
        TestServer.assertBelowBar(settings, settings.findViewById(R.id.set_download_only_wifi_layout));
        tapAtCentre(settings, mobileData);
        assertTrue(mobileData.isChecked());

        // The newest broadcast is the last entry in the list.
        Intent told = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(DownloadNetConfig.ACTION_DOWNLOAD_CAN_3G, told.getAction());
        assertTrue(told.getBooleanExtra(DownloadNetConfig.EXTRA_DOWNLOAD_CAN_3G, false));
        // A new settings screen has no in-memory state from the first, so a checked switch here
        // must come from stored settings.
        SettingActivity restarted = openSettings().get();
        assertTrue(((ToggleButton) restarted.findViewById(R.id.set_download_only_wifi_checkbox)).isChecked());
    }

    @Test
    public void mobileNetworkScreenStoresTheChoice() {
        ActivityController<SettingActivity> settings = openSettings();
        assertEquals("不允许使用移动网络下载", text(settings.get(), R.id.tv_use_net));
        settings.get().findViewById(R.id.rl_operation_network_download).performClick();
        PhoneNetWorkSelectActivity choice = next(settings.get(), PhoneNetWorkSelectActivity.class);
        TestServer.assertBelowBar(choice, choice.findViewById(R.id.select_can_use_net_rl));
        // Tapping the "can use" row stores "1" and is expected to close the choice screen.
        choice.findViewById(R.id.select_can_use_net_rl).performClick();

        assertTrue(choice.isFinishing());
        assertEquals("1", PreferenceHelper.getString("canUseNetCode"));
        // The same settings screen is paused and resumed, not rebuilt, so its label must be
        // refreshed when the screen resumes.
        settings.pause().resume();
        assertEquals("允许使用移动网络下载", text(settings.get(), R.id.tv_use_net));

        // and back to "can't use": downloads are told, and the mobile data switch is off again
        settings.get().findViewById(R.id.rl_operation_network_download).performClick();
        choice = next(settings.get(), PhoneNetWorkSelectActivity.class);
        // Choosing "can't use" stores "0" and also sends the download broadcast, this time with
        // false.
        choice.findViewById(R.id.select_cant_use_net_rl).performClick();
        assertEquals("0", PreferenceHelper.getString("canUseNetCode"));
        Intent told = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(DownloadNetConfig.ACTION_DOWNLOAD_CAN_3G, told.getAction());
        assertFalse(told.getBooleanExtra(DownloadNetConfig.EXTRA_DOWNLOAD_CAN_3G, true));
        settings.pause().resume();
        assertEquals("不允许使用移动网络下载", text(settings.get(), R.id.tv_use_net));
        SettingActivity restarted = openSettings().get();
        // Going back to "can't use" also turns off the mobile-data switch of a settings screen
        // opened afterwards.
        assertFalse(((ToggleButton) restarted.findViewById(R.id.set_download_only_wifi_checkbox)).isChecked());
    }

    @Test
    public void clearingTheImageCacheShowsZero() throws Exception {
        // the image loader is a process-wide singleton: its cache may sit in an earlier test's folder
        File cacheDir = ImageLoader.getInstance().getDiskCache().getDirectory();
        // The folder may not exist yet, so it is created before an empty file is placed in it to
        // be cleared.
        cacheDir.mkdirs();
        File cached = new File(cacheDir, "poster");
        new FileOutputStream(cached).close();
        SettingActivity settings = openSettings().get();

        settings.findViewById(R.id.rl_clear_cache).performClick();
        // The toast is waited for because the clearing finishes later than the click; the size
        // label and the file are checked only after it appears.
        TestServer.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("清除成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("0K", text(settings, R.id.clear_cache_text));
        assertFalse(cached.exists());
    }

    @Test
    public void twoTapsOnTheAboutLogoUploadTheLog() throws Exception {
        // the log file's place is fixed in ImageUploadUtil.uploadLog
        File log = new File("/sdcard/CAT_LOG.txt");
        // mkdirs returns true only if it created the folder, so the finally block removes the
        // folder only when this test made it.
        boolean madeDir = log.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(log)) {
            out.write("CatLogger: start\n".getBytes("UTF-8"));
        }
        try {
            SettingActivity settings = openSettings().get();
            settings.findViewById(R.id.rl_about_us).performClick();
            AboutUsActivity about = next(settings, AboutUsActivity.class);
            View logo = about.findViewById(R.id.iv_about_us_logo);
            TestServer.assertBelowBar(about, logo);
            // Uploads from earlier tests are still listed, so the new one is found at index
            // before.
            int before = TestServer.get().uploads().size();
            logo.performClick();
            // The log is sent only on the second of two taps on the logo.
            logo.performClick();
            TestServer.idleUntil(() -> TestServer.get().uploads().size() > before);
            File kept = TestServer.get().uploads().get(before);
            assertTrue(kept.getName().endsWith("_CAT.log"));
            // The uploaded file must hold exactly the bytes written to the log above.
            assertEquals("CatLogger: start\n", new String(Files.readAllBytes(kept.toPath()), "UTF-8"));
        } finally {
            log.delete();
            if (madeDir) {
                log.getParentFile().delete();
            }
        }
    }

    @Test
    public void aTypedHostIsStoredAndTheNextRequestGoesThere() throws Exception {
        // Port 0 lets the system choose a free port, which other.port() then reports.
        ApiServer other = ApiServer.start(0);
        try {
            SettingActivity settings = openSettings().get();
            // the settings row that opens it is hidden; this is the intent its handler builds
            DevEnvironmentActivity.start(settings);
            DevEnvironmentActivity environment = next(settings, DevEnvironmentActivity.class);
            TestServer.assertBelowBar(environment, environment.findViewById(R.id.online_env_rb));
            environment.findViewById(R.id.self_define_rb).performClick();
            ((EditText) environment.findViewById(R.id.define_et)).setText("127.0.0.1:" + other.port());
            environment.findViewById(R.id.define_sure_btn).performClick();
            assertEquals(other.url(), CommonPrefs.getString(app, "testHost", ""));

            // The main server's request count is taken so the test can show that the upgrade check
            // did not go there.
            int before = TestServer.get().requests().size();
            settings.findViewById(R.id.menu_upgrade).performClick();
            TestServer.idleUntil(() -> !other.requests().isEmpty());
            assertTrue(other.requests().get(0).startsWith("GET api/v1/upgrade?"));
            assertEquals(before, TestServer.get().requests().size());
            // the offered update is declined, so that no check stays open
            TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        } finally {
            // The second server is stopped even when an assertion fails, so it cannot outlive the
            // test.
            other.stop();
        }
    }
}
