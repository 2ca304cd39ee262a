/*
 * Stand-in for io.realm.RealmModel of the Realm library: the marker interface of every class the
 * report store keeps.
 */
package io.realm;

public interface RealmModel {
}
