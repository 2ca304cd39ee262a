/*
 * Builds a request signature from a Bundle: its non-empty string entries are sorted by key and
 * joined as key=value pairs with ':' between them, then hashed with HashUtils.hmacSha1 under a key
 * that KeyUtil.getToken derives from the bundle's own "ts" value. A bundle with no non-empty "ts"
 * yields an empty string.
 */
package com.caltavex.jushi.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.caltavex.jushi.application.CatApplication;
import com.lvideo.http.utils.KeyUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

public class BundleSigner {
    public static synchronized String signBundle(Bundle bundle) {
        if (bundle == null)
            return "";

        StringBuilder sb = new StringBuilder();
        // TreeMap orders the keys, so {b=2, a=1, ts=9} always gives "a=1:b=2:ts=9"; getString
        // reads non-string values as null, so they are dropped.
        Map<String, String> map = new TreeMap<String, String>();
        for (String key : bundle.keySet()) {
            if (!TextUtils.isEmpty(bundle.getString(key))) {
                map.put(key, bundle.getString(key));
            }
        }

        Iterator<Entry<String, String>> iter = map.entrySet().iterator();
        Entry<String, String> entry;
        while (iter.hasNext()) {
            entry = iter.next();
            sb.append(entry.getKey()).append("=")
                    .append(entry.getValue()).append(":");
        }
        // Removes the trailing ':'. An empty builder is left as is; it then has no ts, so
        // the check below returns "".
        if (sb.length() > 0)
            sb.deleteCharAt(sb.length() - 1);
        String ts = bundle.getString("ts");
        if (TextUtils.isEmpty(ts)) {
            return "";
        }
        String mac = KeyUtil.getToken(CatApplication.getInstance(), ts);
        return HashUtils.hmacSha1(mac.getBytes(), sb.toString().getBytes());
    }
}
