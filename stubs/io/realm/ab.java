/*
 * Stand-in for the Realm-generated io.realm.CachedReportRealmProxyInterface (not served;
 * obfuscated as io.realm.ab): the getter and setter of CachedReport's content field.
 */
package io.realm;

public interface ab {
    /** realmGet$content */
    String b();

    /** realmSet$content */
    void b(String value);
}
