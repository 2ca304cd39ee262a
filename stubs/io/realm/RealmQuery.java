/*
 * Stand-in for io.realm.RealmQuery of the Realm library (not served). The app never names this
 * type (it only calls realm.b(Class).g()), so it keeps its readable name. Only findAll exists.
 */
package io.realm;

public class RealmQuery<E extends t> {

    private final m realm;
    private final Class<E> clazz;

    RealmQuery(m realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    /** findAll(): a live view of every stored row of the class. */
    public y<E> g() {
        return new y<E>(realm, clazz);
    }
}
