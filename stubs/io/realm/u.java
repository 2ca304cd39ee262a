/*
 * Stand-in for io.realm.RealmObject of the Realm library (not served; obfuscated as io.realm.u):
 * the base class of stored models such as CachedReport. It has no fields, so a model's JSON form
 * (how m keeps it on disk) is exactly its own fields.
 */
package io.realm;

public abstract class u implements t {
}
