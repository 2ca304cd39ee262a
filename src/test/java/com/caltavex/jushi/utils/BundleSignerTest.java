/*
 * Checks BundleSigner.signBundle against an HMAC-SHA1 built by hand: non-empty string values
 * sorted by key, joined as key=value with colons, keyed by KeyUtil's token for the ts value; a
 * bundle without ts, or null, signs to an empty string.
 */
package com.caltavex.jushi.utils;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.caltavex.jushi.application.CatApplication;
import com.lvideo.http.utils.KeyUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BundleSignerTest {

    @Test
    public void signsTheNonEmptyValuesInKeyOrderWithTheTimestampsKey() {
        Bundle params = new Bundle();
        params.putString("ts", "9");
        params.putString("b", "2");
        params.putString("a", "1");
        params.putString("empty", "");
        // The int is absent from the expected text, as only string values are signed.
        params.putInt("number", 5);
        String key = KeyUtil.getToken(CatApplication.getInstance(), "9");
        assertEquals(HashUtils.hmacSha1(key.getBytes(), "a=1:b=2:ts=9".getBytes()), BundleSigner.signBundle(params));
    }

    @Test
    public void withoutTimestampTheSignatureIsEmpty() {
        Bundle noTs = new Bundle();
        noTs.putString("a", "1");
        assertEquals("", BundleSigner.signBundle(noTs));
        assertEquals("", BundleSigner.signBundle(null));
    }
}
