/*
 * Stand-in for io.realm.RealmObject of the Realm library: the base class of stored models such
 * as CachedReport. It has no fields, so a model's JSON form (how Realm keeps it on disk) is
 * exactly its own fields.
 */
package io.realm;

public abstract class RealmObject implements RealmModel {
}
