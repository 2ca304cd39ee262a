/*
 * Stand-in for io.realm.RealmChangeListener of the Realm library: told when the rows behind a
 * RealmResults have changed.
 */
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T element);
}
