/*
 * Stand-in for io.realm.internal.RealmObjectProxy of the Realm library. No class here implements
 * it: models stay plain objects in this stand-in.
 */
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
