/*
 * Entry point for recording report events: send logs an event and hands it to the single
 * ReportStore, which writes it as JSON into the shared Realm. One of the init methods must run
 * Realm.init before any getRealm or getStore call, because ReportStore's constructor fetches the
 * shared Realm through getRealm. The Realm and the store are each created lazily once per process
 * and then reused.
 */
package com.caltavex.jushi.report.store;

import android.content.Context;
import android.text.TextUtils;

import com.caltavex.jushi.report.model.ReportEvent;
import com.caltavex.jushi.utils.LogUtil;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * Description：用户上报工具，统计类
 */
public class ReportSender {

    /**
     * One instance per process. Whichever getRealm variant runs first decides the name passed to
     * name(...), and later calls reuse that instance whatever name they get.
     */
    private static Realm realm;
    /**
     * Created lazily by getStore, which send calls before using this field.
     */
    private static ReportStore store;

    /**
     * Realm.init(ctx) runs before the shared instance is created or fetched.
     */
    public synchronized static void init(Context ctx) {
        Realm.init(ctx);
        realm = getRealm();
    }
    /**
     * Does nothing when no Realm was ever created.
     */
    public static synchronized void close(){
        if (realm!=null){
            realm.close();
        }
    }
    /**
     * Unlike init(ctx), this drops the return value, but the static field still holds the instance
     * because getRealm(userName) assigns it.
     */
    public synchronized static void init(Context ctx, String userName) {
        Realm.init(ctx);
        getRealm(userName);
    }

    /**
     * A static synchronized method already holds the ReportSender.class monitor, the same one the
     * inner block takes. The database name is fixed as myDataDao.realm.
     */
    public static synchronized Realm getRealm() {
        if (realm == null) {
            synchronized (ReportSender.class) {
                if (realm == null) {
                    realm = Realm.getInstance(new RealmConfiguration.Builder()
                            .name("myDataDao.realm")
                            .build());
                }
            }
        }
        return realm;
    }

    public static Realm getRealm(String userName) {
        // Both null and empty names throw NullPointerException, even when a Realm already exists
        // and the name would be ignored.
        if (TextUtils.isEmpty(userName)) {
            throw new NullPointerException();
        }
        // This variant is not method-synchronized, so creation relies on the second check inside
        // the ReportSender.class block.
        if (realm == null) {
            synchronized (ReportSender.class) {
                if (realm == null) {
                    realm = Realm.getInstance(new RealmConfiguration.Builder()
                            .name(userName)
                            .build());
                }
            }
        }
        return realm;
    }

    public static ReportStore getStore() {
        if (store == null) {
            // Locks on ReportStore.class, a different monitor from the getRealm methods. new
            // ReportStore() fetches the shared Realm through BaseStore().
            synchronized (ReportStore.class) {
                if (store == null) {
                    store = new ReportStore();
                }
            }
        }
        return store;
    }

    /**
     * Stores the event for ReportQueue. A null event throws in the log line, before save's null
     * check is reached.
     */
    public static void send(ReportEvent event) {
        LogUtil.debug("RECORD PARAMS:","RECORD PARAMS:acode=" + event.getAcode() + ", cur_url=" + event.getCurUrl() + ", ref_url=" + event.getRefUrl() + ", playac=" + event.getPlayac()+", ap="+event.getAp() + "\n" + toDebugString(event));
        // Makes sure the static store exists before save, because on first use the field is still
        // null.
        getStore();
        store.save(event);
    }

    /**
     * Builds "; name = value" pairs from the declared fields, taking the runtime class first and
     * then each superclass up the chain. For example, a PlayReport with only videoId set starts ";
     * videoId = x; porder = null; site = null" and then goes on to ReportEvent's fields.
     */
    public static String toDebugString(Object event) {
        // The result starts empty, so it begins with "; " whenever any field is listed.
        String str = "";
        try {
            Class clazz = event.getClass();
            do {
                if (clazz == Serializable.class) {
                    break;
                }
                Field[] fields = clazz.getDeclaredFields();
                for (Field field : fields) {
                    String fieldName = field.getName();
                    // The getter name is get plus the field name with its first letter uppercased.
                    // For example, ref_ap becomes getRef_ap, which HomeReport lacks, so that field
                    // is skipped.
                    String fieldMethod = fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
                    try {
                        // getMethod also finds inherited public getters. A non-String result, such
                        // as AppListReport's thirdapp list, fails the cast and is skipped, while a
                        // null String prints as null.
                        String ret = (String) event.getClass().getMethod("get" + fieldMethod).invoke(event);
                        str = str + "; " + fieldName + " = " + ret;
                    } catch (Exception e) {
                        // A field with no matching String getter is only logged and left out of
                        // the result.
                        LogUtil.debug("adf","ads");
                    }
                }
                clazz = clazz.getSuperclass();
            } while (true);
        } catch (Exception e) {
            // Reached when the walk throws; the pairs gathered before that point are still
            // returned.
            LogUtil.debug("adf","ads");
        }
        return str;
    }



}
