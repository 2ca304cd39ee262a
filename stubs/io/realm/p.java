/*
 * Stand-in for io.realm.RealmChangeListener of the Realm library (not served; obfuscated as
 * io.realm.p): told when the rows behind a y (RealmResults) have changed.
 */
package io.realm;

public interface p<T> {
    /** onChange */
    void a(T element);
}
