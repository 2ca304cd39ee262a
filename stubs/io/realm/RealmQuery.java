/*
 * Stand-in for io.realm.RealmQuery of the Realm library. The app never names this
 * type (it only calls realm.b(Class).g()), so it keeps its readable name. Only findAll exists.
 */
package io.realm;

public class RealmQuery<E extends RealmModel> {

    private final Realm realm;
    private final Class<E> clazz;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    /** findAll(): a live view of every stored row of the class. */
    public RealmResults<E> g() {
        return new RealmResults<E>(realm, clazz);
    }
}
