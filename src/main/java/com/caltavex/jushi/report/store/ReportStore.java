package com.caltavex.jushi.report.store;

import com.caltavex.jushi.report.model.CachedReport;
import com.caltavex.jushi.report.model.ReportEvent;
import com.google.gson.Gson;

import io.realm.OrderedRealmCollectionSnapshot;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

public class ReportStore extends BaseStore<CachedReport> {


    /**
     * A null event stores nothing. Otherwise the event becomes Gson JSON with unset fields left
     * out, and it is wrapped in a CachedReport. The beginTransaction() and commitTransaction()
     * calls come before and after copyToRealm(report).
     */
    public void save(ReportEvent event) {
        if (event!=null){
            Gson gson = new Gson();
            CachedReport report = new CachedReport();
            String json = gson.toJson(event);
            report.setContent(gson.toJson(event));
            realm.beginTransaction();
            CachedReport model = realm.copyToRealm(report);
            realm.commitTransaction();
        }

    }

    /**
     * Same call as BaseStore.clear(CachedReport.class).
     */
    public void clearAll() {
        realm.delete(CachedReport.class);
    }
    public void deleteResults(final RealmResults<CachedReport> results){
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm bgRealm) {
                results.deleteAllFromRealm();
            }
        });
    }

    /**
     * Calls results.deleteFromRealm(i) for i from 0 to count-1 only when size() is at least
     * count. For example, count 5 with 3 results does nothing. A null results value returns
     * inside the callback.
     */
    public void deleteFirst(final OrderedRealmCollectionSnapshot<CachedReport> results,final int count){
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm bgRealm) {
                if (results == null) {
                    return;
                }
                if (results.size() >= count) {
                    for (int i = 0; i < count; i++) {
                        results.deleteFromRealm(i);
                    }
                }
            }
        });
    }

    public RealmResults<CachedReport> queryAll() {
        return realm.where(CachedReport.class).findAll();
    }

    public List<CachedReport> toList(OrderedRealmCollectionSnapshot<CachedReport> list) {
        return realm.copyFromRealm(list);
    }

    /**
     * Same query as queryAll(), passed through copyFromRealm(...). Matches
     * BaseStore.findAll(CachedReport.class).
     */
    public List<CachedReport> getAll() {
        RealmResults<CachedReport> results = realm.where(CachedReport.class).findAll();
        return realm.copyFromRealm(results);
    }



}
