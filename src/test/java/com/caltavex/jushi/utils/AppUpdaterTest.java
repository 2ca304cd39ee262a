/*
 * Drives the update check from the settings screen and from MainActivity's start against
 * TestServer. checkUpdate sets the installed versionName, opens SettingActivity from the intent a
 * host activity queued, clicks the upgrade item and idles until the check ends or a dialog shows.
 * The tests then read the dialog's texts, follow an accepted update through UpdateService's
 * progress notification to the install intent, or check the exit, up-to-date and failure outcomes.
 * AppUpdater.isChecking is a static flag that the accepted and forced paths are expected to have
 * cleared.
 */
package com.caltavex.jushi.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.caltavex.jushi.R;
import com.caltavex.jushi.TestServer;
import com.caltavex.jushi.service.UpdateService;
import com.caltavex.jushi.ui.activity.MainActivity;
import com.caltavex.jushi.ui.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * "Check update" on the settings screen against the stand-in server's upgrade entries: 1.1 is
 * suggested to the installed 1.0.6.0, and forced on the device (IMEI) that "forceUpgrade" lists.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdaterTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Installs the app as the given version, taps "check update" and waits for the answer. */
    private Dialog checkUpdate(String installedVersion) throws Exception {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = installedVersion;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Under Robolectric this only queues the intent on the host; building SettingActivity from
        // that queued intent is what launches it.
        SettingActivity.start(host);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.menu_upgrade).performClick();
        // Either condition ends the wait because a failed check clears the flag without a dialog;
        // checkUpdate then returns null.
        TestServer.idleUntil(() -> !AppUpdater.isChecking() || ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void anAcceptedUpdateIsDownloadedWithANotificationAndInstalled() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Dialog suggest = checkUpdate("1.0.6.0");
        assertEquals("检测到新版本v1.1", text(suggest, R.id.title));
        assertEquals("以后再说", text(suggest, R.id.btn_cancel));
        suggest.findViewById(R.id.btn_ok).performClick();

        // Accepting starts UpdateService instead of downloading in place, and the APK URL travels
        // in the "url" extra.
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(TestServer.get().url() + "media/jushi-1.1.apk", download.getStringExtra("url"));
        // Robolectric does not run a started service by itself, so it is built from that intent
        // and given one start command.
        Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
        // the download thread posts its progress; the install waits for the main looper
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Real time is polled for up to 15 seconds because the download runs on its own thread;
        // progress reads -1 until notification 42 exists.
        long end = System.currentTimeMillis() + 15000;
        while (progress(shadowOf(notifications).getNotification(42)) < 100 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals(100, progress(shadowOf(notifications).getNotification(42)));

        // peek rather than get, so the intent stays queued for the next line to take.
        TestServer.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.caltavex.jushi/files/yingshidaquan.apk", install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The saved file must be the full 4096 bytes, and the progress notification must be gone
        // once the install starts.
        assertEquals(4096, new File(app.getFilesDir(), "yingshidaquan.apk").length());
        assertEquals(null, shadowOf(notifications).getNotification(42));
        assertFalse(AppUpdater.isChecking());
    }

    private static int progress(Notification notification) {
        // -1 for an absent notification lets the poll loop treat "not posted yet" as unfinished.
        return notification == null ? -1 : notification.extras.getInt(Notification.EXTRA_PROGRESS);
    }

    @Test
    public void aListedDeviceIsForcedToUpdate() throws Exception {
        // The permission is granted so the device id set next can be read; the accepted-update
        // test grants none and gets the suggested dialog.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000009");
        Dialog force = checkUpdate("1.0.6.0");
        assertEquals("检测到新版本v1.1", text(force, R.id.title));
        assertEquals("退出", text(force, R.id.btn_cancel));
        // Leaving the forced dialog must still clear the checking flag.
        force.findViewById(R.id.btn_cancel).performClick();
        assertFalse(AppUpdater.isChecking());
    }

    @Test
    public void exitOnAForcedUpdateAtStartExitsTheApp() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000009");
        // No click here: building MainActivity runs the check at start, and the test idles until
        // its dialog appears.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog force = ShadowDialog.getLatestDialog();
        assertEquals("退出", text(force, R.id.btn_cancel));
        force.findViewById(R.id.btn_cancel).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theLatestVersionIsToldSo() throws Exception {
        // An up-to-date install gets a plain AlertDialog with a message instead of the custom
        // update dialog, hence the cast.
        AlertDialog latest = (AlertDialog) checkUpdate("1.1");
        assertEquals("已经是最新版！", shadowOf(latest).getMessage().toString());
    }

    @Test
    public void aFailedCheckIsToasted() throws Exception {
        // With the server stopped the check fails, so no dialog appears and a toast reports it.
        TestServer.stop();
        assertEquals(null, checkUpdate("1.0.6.0"));
        assertEquals("检查更新失败", ShadowToast.getTextOfLatestToast());
    }
}
