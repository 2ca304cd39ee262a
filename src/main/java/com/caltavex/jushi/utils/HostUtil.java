/*
 * Picks API base URLs for an environment name. getHostClass maps the name to one of the nested
 * host classes by comparing it with each class's PRODUCT_HOST string, and uses OnlineHost for an
 * empty or unknown name. getStringField then reads the named static field by reflection, climbing
 * to superclasses when the class does not declare it. getProductHost and getDataReportUrl fall
 * back to OnlineHost's inherited values when the lookup gives an empty string.
 */
package com.caltavex.jushi.utils;

import android.text.TextUtils;

import java.lang.reflect.Field;

public class HostUtil {

    private static final String PRODUCT_HOST_KEY = "PRODUCT_HOST";
    private static final String DATA_REPORT_URL_KEY = "DATA_REPORT_URL";

    public static Class getHostClass(String env) {
        Class host = null;
        if (!TextUtils.isEmpty(env)) {
            // The environment name is compared with the host URL itself, so env must equal a
            // class's PRODUCT_HOST string exactly.
            if (TestHost.PRODUCT_HOST.equals(env)) {
                host = TestHost.class;
            } else if (UcloudHost.PRODUCT_HOST.equals(env)) {
                host = UcloudHost.class;
            } else if (UcloudTestHost.PRODUCT_HOST.equals(env)) {
                host = UcloudTestHost.class;
            } else if (AliHost.PRODUCT_HOST.equals(env)) {
                host = AliHost.class;
            } else if (DevHost.PRODUCT_HOST.equals(env)) {
                host = DevHost.class;
            } else {
                // OnlineHost declares no fields, so lookups on it resolve to BaseHost's values.
                host = OnlineHost.class;
            }
        } else {
            host = OnlineHost.class;
        }
        return host;
    }

    // Reads a static String field by name, falling back to the superclasses
    public static String getStringField(Class<?> clazz, String name) {
        String str = null;
        if (clazz != null) {
            Field field = null;
            try {
                field = clazz.getDeclaredField(name);
                field.setAccessible(true);
                // Field.get ignores its argument for static fields; a non-String value makes the
                // cast throw, and str stays null.
                str = (String) field.get(clazz);
                com.c.a.f.e("Field Name And Value:" + name + " " + str);
            } catch (Exception e) {
                com.c.a.f.e(e.getMessage());
            }
            // The method recurses only when getDeclaredField failed; a declared field that reads
            // as null or throws ends the search. Example: DATA_REPORT_URL is not declared on
            // AliHost, so BaseHost's value is returned.
            if (field == null) {
                Class supperClass = clazz.getSuperclass();
                // Stops at Object, which declares none of these fields.
                if (Object.class != supperClass) {
                    str = getStringField(supperClass, name);
                }
            }
        }
        return str;
    }

    public static String getDataReportUrl(String env) {
        Class host = getHostClass(env);
        com.c.a.f.e("host env host:" + host.getName());
        String url = getStringField(host, DATA_REPORT_URL_KEY);
        // Gives OnlineHost's inherited report URL when nothing was found.
        return TextUtils.isEmpty(url) ? OnlineHost.DATA_REPORT_URL : url;
    }

    public static String getProductHost(String env) {
        Class host = getHostClass(env);
        com.c.a.f.e("Host:" + host.getName());
        String url = getStringField(host, PRODUCT_HOST_KEY);
        return TextUtils.isEmpty(url) ? OnlineHost.PRODUCT_HOST : url;
    }

    /**
     * Each subclass hides BaseHost's static PRODUCT_HOST with its own; only TestHost also declares
     * DATA_REPORT_URL, so the others inherit BaseHost's.
     */
    public static class DevHost extends BaseHost {
        public static String PRODUCT_HOST = "http://dev.api.service-a.example/";
    }

    public static class AliHost extends BaseHost {
        public static String PRODUCT_HOST = "https://api.service-a.example/";
    }

    public static class UcloudTestHost extends BaseHost {
        public static String PRODUCT_HOST = "https://u-api-test.service-a.example/";
    }

    public static class UcloudHost extends BaseHost {
        public static String PRODUCT_HOST = "https://u-api.service-a.example/";
    }

    public static class TestHost extends BaseHost {
        public static String PRODUCT_HOST = "http://test.api.service-b.example/";
        public static String DATA_REPORT_URL = "http://test.report.service-b.example/api/v1/data/report";
    }

    public static class OnlineHost extends BaseHost {

    }

    /**
     * Defaults that the superclass walk in getStringField reaches.
     */
    public static class BaseHost {
        public static String PRODUCT_HOST = "https://api.service-b.example/";
        public static String DATA_REPORT_URL = "https://report.service-b.example/api/v1/data/report";
    }
}
