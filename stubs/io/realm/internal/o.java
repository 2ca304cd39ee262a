/*
 * Stand-in for io.realm.internal.RealmObjectProxy of the Realm library (not served; obfuscated as
 * io.realm.internal.o). No class here implements it: models stay plain objects in this stand-in.
 */
package io.realm.internal;

public interface o {
    /** realm$injectObjectContext */
    void c();
}
