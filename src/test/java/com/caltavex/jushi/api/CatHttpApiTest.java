/*
 * Drives two CatHttpApi calls through a BaseRequestTask subclass and checks which callback each
 * task lands in. Probe wraps the request in a Callable and runs it from doInBackground. Each
 * callback writes its own label into outcome. Each test starts the task, runs the looper through
 * TestServer.idleUntil until outcome is set, then compares the label: netNull with no active
 * network, codeErr for an album id the server does not know.
 */
package com.caltavex.jushi.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.caltavex.jushi.TestServer;
import com.caltavex.jushi.model.AppConfig;
import com.caltavex.jushi.model.VideoDetailBean;
import com.caltavex.jushi.parser.ConfigParser;
import com.caltavex.jushi.parser.VideoRequest;
import com.caltavex.jushi.request.BaseRequestTask;
import com.lvideo.http.bean.BaseResponse;
import com.lvideo.http.bean.RequestTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * The outcomes that no screen test reaches, through a CatHttpApi method, its parser and
 * BaseRequestTask: no network at all, and an error code from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class CatHttpApiTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** A task as the screens write them, recording which outcome it got. */
    static class Probe<T extends BaseResponse> extends BaseRequestTask<T> {
        /**
         * Held as a Callable so the API call runs inside doInBackground, not when the Probe is
         * built.
         */
        final Callable<RequestTask<T>> request;
        /**
         * Null until a callback fires; the tests poll this field, so each override must set a
         * label no other override uses.
         */
        String outcome;

        Probe(Context context, Callable<RequestTask<T>> request) {
            super(context);
            this.request = request;
        }

        @Override
        public RequestTask<T> doInBackground() {
            try {
                return request.call();
            } catch (Exception e) {
                // Callable.call declares Exception but this override can declare no checked
                // exception, so any failure is rethrown unchecked.
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onPostExecute(int code, T result) {
            outcome = "ok";
        }

        @Override
        public void netNull() {
            outcome = "netNull";
        }

        @Override
        public void netErr(int code, String msg) {
            outcome = "netErr";
        }

        @Override
        public void dataNull(int code, String msg) {
            outcome = "dataNull";
        }

        @Override
        public void codeErr(String code, String msg) {
            outcome = "codeErr";
        }
    }

    @Test
    public void noNetworkIsNetNull() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network at all, the task is expected to end in netNull.
        shadowOf(cm).setActiveNetworkInfo(null);
        Probe<AppConfig> offline = new Probe<AppConfig>(context, () -> CatHttpApi.requestInitConfig(new ConfigParser()));
        offline.start();
        TestServer.idleUntil(() -> offline.outcome != null);
        assertEquals("netNull", offline.outcome);
    }

    @Test
    public void anUnknownAlbumIsAServerErrorCode() throws Exception {
        Probe<VideoDetailBean> probe = new Probe<VideoDetailBean>(context,
                () -> CatHttpApi.requestAlbumDetail(new VideoRequest(), "999", "search"));
        probe.start();
        TestServer.idleUntil(() -> probe.outcome != null);
        assertEquals("codeErr", probe.outcome);
    }
}
