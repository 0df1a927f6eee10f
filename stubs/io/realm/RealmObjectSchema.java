/* Stand-in for Realm: a class in a migration's schema. */
package io.realm;

public class RealmObjectSchema {
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        return this;
    }
}
