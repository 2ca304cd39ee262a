/*
 * Generic Realm access for one model type, using the shared Realm that ReportSender hands out.
 */
package com.caltavex.jushi.report.store;

import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmResults;

import java.util.List;

/**
 * Description：数据保存和实现类
 */
public class BaseStore<T extends RealmModel> {

    public Realm realm;

    public BaseStore() {
        realm = ReportSender.getRealm();
    }

    public BaseStore(String userName) {
        realm = ReportSender.getRealm(userName);
    }

    /**
     * Realm allows delete only inside a write transaction, so the caller must open one first.
     */
    public void clear(Class<T> clazz) {
        realm.delete(clazz);
    }

    /**
     * This closes the Realm instance that ReportSender also gives to every other store.
     */
    public void close() {
        realm.close();
    }
    /**
     * copyFromRealm returns detached copies, which stay readable after close but do not follow
     * later writes.
     */
    public List<T> findAll(Class<T> clazz) {
        RealmResults<T> results = realm.where(clazz).findAll();
        return realm.copyFromRealm(results);
    }
}
