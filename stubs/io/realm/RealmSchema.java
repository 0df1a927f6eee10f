/*
 * Stand-in for Realm: the schema calls of a migration. Objects are kept as JSON, so a class takes
 * any field it has; added fields start unset.
 */
package io.realm;

public class RealmSchema {
    public RealmObjectSchema get(String className) {
        return new RealmObjectSchema();
    }
}
