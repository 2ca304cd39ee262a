/*
 * Stand-in for the interface that Realm's annotation processor generates for CachedReport: the
 * getter and setter of its content field. Realm before 5.0 names it
 * io.realm.CachedReportRealmProxyInterface; 5.0 and later put the model's package in front.
 */
package io.realm;

public interface CachedReportRealmProxyInterface {
    String realmGet$content();

    void realmSet$content(String value);
}
