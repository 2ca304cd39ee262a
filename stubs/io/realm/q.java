/*
 * Stand-in for io.realm.RealmConfiguration and its Builder of the Realm library (not served;
 * obfuscated as io.realm.q and q.a_2). Only the file name is configured; m keeps the rows in
 * that file under the app's files dir.
 */
package io.realm;

public class q {

    final String name;

    private q(String name) {
        this.name = name;
    }

    /** RealmConfiguration.Builder */
    public static class a_2 {
        private String name = "default.realm";

        /** name(String); a null or empty name keeps the default. */
        public a_2 a(String name) {
            if (name != null && name.length() > 0) {
                this.name = name;
            }
            return this;
        }

        /** build() */
        public q d() {
            return new q(name);
        }
    }
}
