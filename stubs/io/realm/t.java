/*
 * Stand-in for io.realm.RealmModel of the Realm library (not served; obfuscated as io.realm.t):
 * the marker interface of every class the report store keeps.
 */
package io.realm;

public interface t {
}
