/*
 * Stand-in for io.realm.RealmQuery of the Realm library. The app never names this type (it only
 * calls realm.where(Class).findAll()). Only findAll exists.
 */
package io.realm;

public class RealmQuery<E extends RealmModel> {

    private final Realm realm;
    private final Class<E> clazz;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    /** A live view of every stored row of the class. */
    public RealmResults<E> findAll() {
        return new RealmResults<E>(realm, clazz);
    }
}
