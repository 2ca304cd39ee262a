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
     * out, and it is wrapped in a CachedReport. The h() and i() calls come before and after
     * a(report).
     */
    public void save(ReportEvent event) {
        if (event!=null){
            Gson gson = new Gson();
            CachedReport report = new CachedReport();
            String json = gson.toJson(event);
            report.setContent(gson.toJson(event));
            realm.h();
            CachedReport model = realm.a(report);
            realm.i();
        }

    }

    /**
     * Same call as BaseStore.clear(CachedReport.class).
     */
    public void clearAll() {
        realm.c(CachedReport.class);
    }
    public void deleteResults(final RealmResults<CachedReport> results){
        realm.a(new Realm.Transaction() {
            @Override
            public void a(Realm bgRealm) {
                results.j();
            }
        });
    }

    /**
     * Calls results.a(i) for i from 0 to count-1 only when size() is at least count. For example,
     * count 5 with 3 results does nothing. A null results value returns inside the callback.
     */
    public void deleteFirst(final OrderedRealmCollectionSnapshot<CachedReport> results,final int count){
        realm.a(new Realm.Transaction() {
            @Override
            public void a(Realm bgRealm) {
                if (results == null) {
                    return;
                }
                if (results.size() >= count) {
                    for (int i = 0; i < count; i++) {
                        results.a(i);
                    }
                }
            }
        });
    }

    public RealmResults<CachedReport> queryAll() {
        return realm.b(CachedReport.class).g();
    }

    public List<CachedReport> toList(OrderedRealmCollectionSnapshot<CachedReport> list) {
        return realm.c(list);
    }

    /**
     * Same query as queryAll(), passed through c(...). Matches
     * BaseStore.findAll(CachedReport.class).
     */
    public List<CachedReport> getAll() {
        RealmResults<CachedReport> results = realm.b(CachedReport.class).g();
        return realm.c(results);
    }



}
