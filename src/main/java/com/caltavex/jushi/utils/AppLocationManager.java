/*
 * Looks up where the device is and turns that into a location code from the server. The
 * constructor starts the work at once: the newest last known fix is read on the calling thread,
 * then a thread named "AppLocation" reverse-geocodes it, calls the server and writes the results
 * to CommonPrefs. The outcome is posted back to the main thread, where the listener gets
 * onFinished(code) when a code came back and onFinished() with no argument otherwise. The only
 * state shared with other code is the CommonPrefs keys written here.
 */
package com.caltavex.jushi.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import com.caltavex.jushi.api.CatHttpApi;
import com.caltavex.jushi.listener.OnFinishedListener;
import com.caltavex.jushi.model.CityInfoBean;
import com.caltavex.jushi.parser.CityInfoParser;
import com.lvideo.http.bean.RequestTask;

import java.util.List;
import java.util.Locale;

/**
 * 定位: on creation it takes the device's last known position, keeps it ("location_lat_lon"),
 * asks the server for the location code of that place (CatHttpApi.requestGeoCity) and keeps the
 * code and the city name in CommonPrefs, then tells the listener. A location code fixed by hand
 * on the developer screen (KEY_HAS_FIXED_LOCATION "1") is never overwritten.
 */
public class AppLocationManager {

    private static final String TAG = "AppLocationManager";

    /** CommonPrefs key of the location code sent as "city" with requests, e.g. "CN_1_5_1". */
    public static final String KEY_LOCATION_KEY = "location_key";
    /** CommonPrefs key of the located city name, shown on the developer screen. */
    public static final String KEY_LOCATION_CITY = "location_city";
    /** CommonPrefs key set to "1" when the location code was fixed by hand. */
    public static final String KEY_HAS_FIXED_LOCATION = "has_fixed_location";

    /**
     * The application context, so the background thread does not hold on to the activity.
     */
    private final Context context;
    private final OnFinishedListener listener;
    /**
     * Tied to the main looper, so the listener is called on the main thread whatever thread built
     * this object.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AppLocationManager(Activity activity, OnFinishedListener listener) {
        this.context = activity.getApplicationContext();
        this.listener = listener;
        locate();
    }

    private void locate() {
        final Location location = getLastKnownLocation();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String code = null;
                // Any exception, including a failed request, is logged and treated as no code.
                try {
                    code = resolve(location);
                } catch (Exception e) {
                    LogUtil.error(TAG, "locate failed: " + e.getMessage());
                }
                final String result = code;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            if (TextUtils.isEmpty(result)) {
                                listener.onFinished();
                            } else {
                                listener.onFinished(result);
                            }
                        }
                    }
                });
            }
        }, "AppLocation").start();
    }

    /**
     * Runs off the main thread. Returns the location code the server gave, or null.
     */
    private String resolve(Location location) {
        // With no location every value stays empty and the server is still asked, so the listener
        // is always called.
        String lat = "";
        String lon = "";
        String province = "";
        String city = "";
        String county = "";
        if (location != null) {
            lat = String.valueOf(location.getLatitude());
            lon = String.valueOf(location.getLongitude());
            // Stored as "lat,lon", for example "39.9,116.4" for a fix at latitude 39.9 and
            // longitude 116.4.
            CommonPrefs.saveString(context, CommonPrefs.LOCATION_LAT_LON, lat + "," + lon);
            Address address = getAddress(location);
            if (address != null) {
                province = orEmpty(address.getAdminArea());
                city = orEmpty(address.getLocality());
                county = orEmpty(address.getSubLocality());
                // The city name is only written when the geocoder gave one; otherwise the stored
                // name stays as it was.
                if (!TextUtils.isEmpty(city)) {
                    CommonPrefs.saveString(context, KEY_LOCATION_CITY, city);
                }
            }
        }
        RequestTask<CityInfoBean> task = CatHttpApi.requestGeoCity(new CityInfoParser(), lat, lon, province, city, county);
        // A missing task, missing data or empty code all give null, which ends in onFinished()
        // without a code.
        CityInfoBean bean = task == null ? null : task.getData();
        String code = bean == null ? null : bean.getCityinfo();
        // A code fixed by hand is kept in CommonPrefs, but the code from the server is still
        // returned to the listener.
        if (!TextUtils.isEmpty(code)
                && !"1".equals(CommonPrefs.getString3(context, KEY_HAS_FIXED_LOCATION, ""))) {
            CommonPrefs.saveString(context, KEY_LOCATION_KEY, code);
        }
        return code;
    }

    private Location getLastKnownLocation() {
        // Either fine or coarse permission is enough; checking for this process's pid and uid
        // tests what the app itself was granted.
        boolean fine = context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION,
                Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
        boolean coarse = context.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION,
                Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
        if (!fine && !coarse) {
            return null;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return null;
        }
        Location best = null;
        try {
            // Only enabled providers are asked, and the fix with the newest time wins; for
            // example, a network fix taken after a GPS fix is chosen.
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
        } catch (SecurityException e) {
            LogUtil.error(TAG, "no location permission: " + e.getMessage());
        }
        return best;
    }

    private Address getAddress(Location location) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            // This asks for at most one address and blocks, which is why it only runs on the
            // background thread.
            List<Address> list = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return list == null || list.isEmpty() ? null : list.get(0);
        } catch (Exception e) {
            // On a geocoder failure there are no place names, and the request goes on with
            // latitude and longitude alone.
            return null;
        }
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
