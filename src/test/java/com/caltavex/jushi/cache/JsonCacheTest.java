/*
 * Loads the "page_tv" home page once through PageRequestTask, then reads it back from a fresh
 * JsonCache using the stored signature. The callback only records the result, and the looper runs
 * until that result arrives. The cache must then hold a non-empty signature and the same number of
 * page items. It must return null when asked with a signature that does not match.
 */
package com.caltavex.jushi.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.caltavex.jushi.TestServer;
import com.caltavex.jushi.model.HomePageData;
import com.caltavex.jushi.request.PageRequestTask;
import com.caltavex.jushi.request.RequestCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The home page cache as HomeFragment2 reads it after a first page has been loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonCacheTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aLoadedPageComesBackWithItsSignature() throws Exception {
        // One-element array so the anonymous callback can write the result through a final local.
        final HomePageData[] loaded = new HomePageData[1];
        PageRequestTask task = new PageRequestTask(context, "page_tv");
        task.setCallback(new RequestCallback<HomePageData>() {
            @Override
            public void onPreRequest() {
            }

            @Override
            public void onRequestSuccess(int code, HomePageData result) {
                loaded[0] = result;
            }

            @Override
            public boolean onRequestFailed() {
                // A failure leaves loaded[0] null, so the wait condition below is never met.
                return false;
            }
        });
        task.start();
        TestServer.idleUntil(() -> loaded[0] != null);

        JsonCache cache = new JsonCache(context);
        String signature = cache.getSignature("page_tv");
        assertFalse(signature.isEmpty());
        HomePageData cached = cache.getPageData("page_tv", signature);
        assertEquals(loaded[0].getPageItemList().size(), cached.getPageItemList().size());
        // Appending a character gives a signature that cannot match, which must yield null instead
        // of the stored page.
        assertNull(cache.getPageData("page_tv", signature + "x"));
    }
}
