package com.caltavex.jushi.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.caltavex.jushi.application.CatApplication;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 启动配置: the server's start-up settings that SplashActivity receives (splash interval and
 * limit, review mode, tags, privacy page), kept in preferences so they also hold on a start
 * without network.
 */
public class SplashConfig {

    private static final String PREFS_NAME = "splashconfig";
    private static final String KEY_SPLASH_INTERVAL = "splashInterval";
    private static final String KEY_SPLASH_LIMIT = "splashLimit";
    private static final String KEY_REVIEW = "review";
    private static final String KEY_TAGS = "tags";
    private static final String KEY_PRIVACY = "privacy";

    private static SplashConfig instance;

    private final SharedPreferences prefs;

    /**
     * Seconds in the background after which a return counts as a new start; -1 means never.
     */
    private int splashInterval = -1;
    private int splashLimit = Integer.MAX_VALUE;
    private boolean review;
    private String tags = "";
    private String privacy = "";

    private SplashConfig(Context context) {
        prefs = context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs != null) {
            splashInterval = prefs.getInt(KEY_SPLASH_INTERVAL, splashInterval);
            splashLimit = prefs.getInt(KEY_SPLASH_LIMIT, splashLimit);
            review = prefs.getBoolean(KEY_REVIEW, review);
            tags = prefs.getString(KEY_TAGS, tags);
            privacy = prefs.getString(KEY_PRIVACY, privacy);
        }
    }

    public static synchronized SplashConfig getInstance() {
        if (instance == null) {
            instance = new SplashConfig(CatApplication.getInstance());
        }
        return instance;
    }

    public void setSplashInterval(int splashInterval) {
        this.splashInterval = splashInterval;
        if (prefs != null) {
            prefs.edit().putInt(KEY_SPLASH_INTERVAL, splashInterval).apply();
        }
    }

    public void setSplashLimit(int splashLimit) {
        this.splashLimit = splashLimit;
        if (prefs != null) {
            prefs.edit().putInt(KEY_SPLASH_LIMIT, splashLimit).apply();
        }
    }

    public void setReview(boolean review) {
        this.review = review;
        if (prefs != null) {
            prefs.edit().putBoolean(KEY_REVIEW, review).apply();
        }
    }

    public void setTags(String tags) {
        this.tags = tags == null ? "" : tags;
        if (prefs != null) {
            prefs.edit().putString(KEY_TAGS, this.tags).apply();
        }
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy == null ? "" : privacy;
        if (prefs != null) {
            prefs.edit().putString(KEY_PRIVACY, this.privacy).apply();
        }
    }

    /**
     * The server's splash interval in seconds; -1 turns the background reset off.
     */
    public int getBackgroundTimeout() {
        return splashInterval;
    }

    /**
     * Downloads are hidden while the app runs in review mode.
     */
    public boolean isDownloadDisabled() {
        return review;
    }

    /**
     * The privacy and law page URL; "" when the server gave none.
     */
    public String getLawUrl() {
        return privacy;
    }

    /**
     * The server tags, comma separated, as the report tag.
     */
    public String getTags() {
        return tags;
    }

    /**
     * The server tags as a set of feature names (for example "searchkeyboard").
     */
    public Set<String> getKeyboardSet() {
        Set<String> set = new HashSet<String>();
        if (!TextUtils.isEmpty(tags)) {
            for (String tag : tags.split(",")) {
                if (!TextUtils.isEmpty(tag.trim())) {
                    set.add(tag.trim());
                }
            }
        }
        return set;
    }

    /**
     * The device's country, for example "CN".
     */
    public String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    /**
     * The first IPv4 address of the device that is not a loopback one, or "".
     */
    public String getLocalIp() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
