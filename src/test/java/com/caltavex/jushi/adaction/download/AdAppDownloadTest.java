/*
 * Drives the app's APK download path under Robolectric against the shared test server. Each test
 * sets the network state and starts DownloadService, either through a web page's download listener
 * or with a direct intent. It then polls the main looper until an installer intent, a toast or a
 * server request appears. The server's request log lasts across tests, so fetch counts are
 * compared with a count taken at the start of each test. FileProvider's static cache is cleared
 * around every test so that each test's storage paths resolve afresh.
 */
package com.caltavex.jushi.adaction.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.caltavex.jushi.R;
import com.caltavex.jushi.TestServer;
import com.caltavex.jushi.model.ChannelData;
import com.caltavex.jushi.ui.activity.commonwebview.CommonWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A download link on an in-app web page: CommonWebViewActivity's DownloadListener hands it to
 * AdAppDownloader, whose DownloadService fetches the APK from the stand-in server under a
 * notification and opens the installer; its com.sdk.download broadcasts go to
 * ReportADAppDownloadReceiver, which pings the tracking URLs it is given.
 */
@RunWith(RobolectricTestRunner.class)
public class AdAppDownloadTest {

    /**
     * A path relative to the server's base URL; the request log records it as "GET " plus this
     * path, which apkFetches counts.
     */
    private static final String APK = "media/app/game.apk";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Robolectric's shadow of this manager reports how many notifications are showing.
     */
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** FileProvider keeps the roots of the first test's storage folder in a static cache. */
    @Before
    @After
    public void forgetFileProviderRoots() {
        // Running as both @Before and @After keeps a stale root from leaking into or out of any
        // test.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    private void setNetwork(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network when up, and no active network at all when down, which the
        // no-network test expects to end in the no-network tip.
        shadowOf(cm).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Opens a web page as AppUtils.openWebPage does and taps a download link on it. */
    private void tapDownloadLinkOnWebPage() {
        // The web activity gets its page from a ChannelData extra under the key "channeldata".
        ChannelData page = new ChannelData();
        page.setPlayUrl(TestServer.get().url() + "page/privacy.html");
        Bundle args = new Bundle();
        args.putSerializable("channeldata", page);
        CommonWebViewActivity activity = Robolectric.buildActivity(CommonWebViewActivity.class,
                new Intent(app, CommonWebViewActivity.class).putExtras(args)).setup().get();
        // Calls the listener the activity registered directly, as a tap on a link would, with an
        // empty user agent, an empty content disposition and a zero length.
        shadowOf(findWebView(activity.getWindow().getDecorView())).getDownloadListener()
                .onDownloadStart(TestServer.get().url() + APK, "", "", "application/vnd.android.package-archive", 0);
        // Robolectric only records startService, so the service is built and started by hand from
        // the recorded intent.
        startService(shadowOf(app).getNextStartedService());
    }

    private static void startService(Intent intent) {
        // Fails unless the recorded start was for DownloadService.
        assertEquals(DownloadService.class.getName(), intent.getComponent().getClassName());
        // create then startCommand with flags 0 and start id 1 runs onStartCommand as the system
        // would.
        Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
    }

    private static WebView findWebView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        // Depth-first search; a view that is not a ViewGroup ends the loop at once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = findWebView(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    private static int apkFetches() {
        // Counts matching entries in the server's whole request log, which includes requests from
        // earlier tests.
        return java.util.Collections.frequency(TestServer.get().requests(), "GET " + APK);
    }

    private static void waitForInstaller() throws Exception {
        TestServer.idleUntil(() -> {
            // Peeking leaves the intent queued, so the test can then take it with
            // getNextStartedActivity.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && Intent.ACTION_VIEW.equals(next.getAction());
        });
    }

    @Test
    public void downloadLinkFetchesApkUnderNotificationAndOpensInstaller() throws Exception {
        setNetwork(true);
        int before = apkFetches();
        tapDownloadLinkOnWebPage();

        // The download runs on the service's thread; the installer opens from the main thread.
        long end = System.currentTimeMillis() + 15000;
        // A plain sleep loop that never idles the main looper; the assertion below fails if no
        // notification appears within 15 seconds.
        while (shadowOf(notifications).size() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals(1, shadowOf(notifications).size());

        waitForInstaller();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Compares only the part up to and including the last slash, so the file name that follows
        // may vary.
        assertEquals("content://" + app.getPackageName() + "/files/", install.getData().toString()
                .substring(0, install.getData().toString().lastIndexOf('/') + 1));
        // The APK was fetched exactly once by this test.
        assertEquals(before + 1, apkFetches());
        // The progress notification is gone once the installer opens.
        assertEquals(0, shadowOf(notifications).size());

        List<Integer> reports = new ArrayList<Integer>();
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.sdk.download".equals(sent.getAction())) {
                // Each com.sdk.download broadcast must have ReportADAppDownloadReceiver as its
                // first matching receiver.
                assertTrue(shadowOf(app).getReceiversForIntent(sent).get(0) instanceof ReportADAppDownloadReceiver);
                reports.add(sent.getIntExtra(ReportADAppDownloadReceiver.EXTRA_REPORT_TYPE, 0));
            }
        }
        // Report types in broadcast order; a broadcast without the extra would add 0.
        assertEquals("[5, 6, 8]", reports.toString());
    }

    @Test
    public void reportBroadcastsPingTheTrackingUrls() throws Exception {
        setNetwork(true);
        ArrayList<String> started = new ArrayList<String>();
        started.add(TestServer.get().url() + "track/start");
        ArrayList<String> downloaded = new ArrayList<String>();
        downloaded.add(TestServer.get().url() + "track/downloaded");
        // Starts the service directly, with one start URL and one downloaded URL for the receiver
        // to ping.
        startService(new Intent(app, DownloadService.class).putExtra("url", TestServer.get().url() + APK)
                .putStringArrayListExtra("downloadUrls", started)
                .putStringArrayListExtra("downloadedUrls", downloaded));

        waitForInstaller();
        // Waits for the downloaded ping; the start ping is then only checked, not waited for.
        TestServer.idleUntil(() -> TestServer.get().requests().contains("GET track/downloaded"));
        assertTrue(TestServer.get().requests().contains("GET track/start"));
    }

    @Test
    public void failedSecondDownloadShowsFailureAndDoesNotReopenFirstInstaller() throws Exception {
        setNetwork(true);
        // Keeps the controller so that a second command reaches the same service instance.
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class,
                new Intent(app, DownloadService.class).putExtra("url", TestServer.get().url() + APK))
                .create().startCommand(0, 1);
        waitForInstaller();
        // Takes the first installer intent off the queue so that any later one would show up
        // below.
        shadowOf(app).getNextStartedActivity();

        // Not under media/, so the stand-in server answers 404.
        service.withIntent(new Intent(app, DownloadService.class)
                .putExtra("url", TestServer.get().url() + "apps/missing.apk")).startCommand(0, 2);
        // Read from resources, so the check follows the string's current text.
        String failed = app.getString(R.string.downFailToast);
        // Stops on either outcome, an installer intent or the failure toast; the asserts below
        // then tell which one came.
        TestServer.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null
                || failed.equals(ShadowToast.getTextOfLatestToast()));
        // Null here shows the second start did not open the installer again.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anInstallAfterTheServiceHasEndedIsReported() throws Exception {
        setNetwork(true);
        // The service gets a package name and one install URL to ping once that package is
        // installed.
        ArrayList<String> installed = new ArrayList<String>();
        installed.add(TestServer.get().url() + "track/installed");
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class,
                new Intent(app, DownloadService.class).putExtra("url", TestServer.get().url() + APK)
                        .putExtra("packageName", "com.example.game")
                        .putStringArrayListExtra("installUrls", installed)).create().startCommand(0, 1);
        waitForInstaller();
        // an IntentService ends once its intent is handled, before the user installs
        service.destroy();

        // A package matching the packageName extra goes into the shadow package manager, and then
        // ACTION_PACKAGE_ADDED is broadcast with a package: URI.
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        shadowOf(app.getPackageManager()).installPackage(game);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        // Passes only if something still registered after destroy pings the install URL.
        TestServer.idleUntil(() -> TestServer.get().requests().contains("GET track/installed"));
    }

    @Test
    public void noNetworkFetchesNothing() throws Exception {
        // No active network at all.
        setNetwork(false);
        int before = apkFetches();
        tapDownloadLinkOnWebPage();

        // Waits for any toast, then checks that it is the no-network tip.
        TestServer.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.nonet_tip), ShadowToast.getTextOfLatestToast());
        // No extra APK fetch was made, and no installer was started.
        assertEquals(before, apkFetches());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
