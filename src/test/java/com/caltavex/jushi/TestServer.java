package com.caltavex.jushi;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.caltavex.jushi.api.CatHttpApi;
import com.caltavex.jushi.utils.CommonPrefs;
import com.caltavex.jushi.utils.HostUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Callable;

import stubserver.ApiServer;

/**
 * The stand-in API server on a free loopback port, and the app pointed at it by the settings the
 * code reads: the host that the developer environment screen's "self define" writes, the proxy
 * host, the log upload address; and the report URL, a static field.
 */
public final class TestServer {

    private static ApiServer server;

    private TestServer() {
    }

    /** The running server, started when there is none. */
    public static synchronized ApiServer get() {
        if (server == null) {
            try {
                server = ApiServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    public static void pointAppAt(Context context) {
        String url = get().url();
        CommonPrefs.saveString(context, CatHttpApi.TEST_HOST_KEY, url);
        CommonPrefs.saveString(context, CatHttpApi.PROXY_HOST_KEY, url);
        CommonPrefs.saveString(context, "logUploadUrl", url + "log/upload");
        HostUtil.BaseHost.DATA_REPORT_URL = url + "api/v1/data/report";
    }

    /** A socket that takes the app's next request and holds it; the app's host points at it. */
    public static ServerSocket holdRequests(Context context) throws IOException {
        ServerSocket slow = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        CommonPrefs.saveString(context, CatHttpApi.TEST_HOST_KEY, "http://127.0.0.1:" + slow.getLocalPort() + "/");
        return slow;
    }

    /** Answers a held request late, by way of this server: a redirect to the same path here. */
    public static void answerLate(Socket held) throws IOException {
        String path = new BufferedReader(new InputStreamReader(held.getInputStream(), "UTF-8")).readLine().split(" ")[1];
        held.getOutputStream().write(("HTTP/1.1 302 Found\r\nLocation: " + get().url() + path.substring(1)
                + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
    }

    /** Runs the main looper until done says so; requests answer on worker threads meanwhile. */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** The first row lies fully below the action bar, where a tap at its centre reaches it. */
    public static void assertBelowBar(Activity activity, View firstRow) {
        shadowOf(Looper.getMainLooper()).idle();
        int[] bar = new int[2];
        int[] row = new int[2];
        View barView = activity.findViewById(android.support.v7.appcompat.R.id.action_bar_container);
        barView.getLocationOnScreen(bar);
        firstRow.getLocationOnScreen(row);
        assertTrue("row top " + row[1] + " under the bar ending at " + (bar[1] + barView.getHeight()),
                barView.isShown() && row[1] >= bar[1] + barView.getHeight());
    }
}
