/*
 * Stand-in for io.realm.RealmResults of the Realm library: a live, read-only view of all rows of
 * one class in a Realm. size() and get() always read the current rows, change listeners hear
 * about every committed change to that class, createSnapshot() takes a snapshot
 * (OrderedRealmCollectionSnapshot) and deleteAllFromRealm() deletes every row of the view.
 */
package io.realm;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmResults<E extends RealmModel> extends AbstractList<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new ArrayList<RealmChangeListener<RealmResults<E>>>();
    private final List<Handler> handlers = new ArrayList<Handler>();

    RealmResults(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    Class<E> type() {
        return clazz;
    }

    @Override
    public E get(int location) {
        return realm.row(clazz, location);
    }

    @Override
    public int size() {
        return realm.count(clazz);
    }

    /**
     * As with Realm, a listener added on a Looper thread is called on that thread after the
     * change; without a Looper it is called right after the commit.
     */
    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (listener == null) {
            return;
        }
        Looper looper = Looper.myLooper();
        synchronized (listeners) {
            listeners.add(listener);
            handlers.add(looper == null ? null : new Handler(looper));
        }
        realm.watch(this);
    }

    /** The rows as they are now, with stable positions. */
    public OrderedRealmCollectionSnapshot<E> createSnapshot() {
        return new OrderedRealmCollectionSnapshot<E>(realm, clazz, realm.rows(clazz));
    }

    /** True if there was anything to delete. */
    public boolean deleteAllFromRealm() {
        return realm.deleteAll(clazz);
    }

    void notifyListeners() {
        List<RealmChangeListener<RealmResults<E>>> copy;
        List<Handler> copyHandlers;
        synchronized (listeners) {
            copy = new ArrayList<RealmChangeListener<RealmResults<E>>>(listeners);
            copyHandlers = new ArrayList<Handler>(handlers);
        }
        for (int i = 0; i < copy.size(); i++) {
            final RealmChangeListener<RealmResults<E>> listener = copy.get(i);
            Handler handler = copyHandlers.get(i);
            Runnable call = new Runnable() {
                @Override
                public void run() {
                    try {
                        listener.onChange(RealmResults.this);
                    } catch (RuntimeException e) {
                        Log.w("Realm", "change listener failed", e);
                    }
                }
            };
            if (handler == null) {
                call.run();
            } else {
                handler.post(call);
            }
        }
    }
}
