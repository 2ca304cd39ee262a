/*
 * Stand-in for io.realm.RealmConfiguration and its Builder of the Realm library. Only the file
 * name is configured; Realm keeps the rows in that file under the app's files dir.
 */
package io.realm;

public class RealmConfiguration {

    final String name;

    private RealmConfiguration(String name) {
        this.name = name;
    }

    public static class Builder {
        private String name = "default.realm";

        /** A null or empty name keeps the default. */
        public Builder name(String name) {
            if (name != null && name.length() > 0) {
                this.name = name;
            }
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(name);
        }
    }
}
