package io.realm;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the schema of one Realm class in a migration (see RealmMigration).
 */
public class RealmObjectSchema {
    private final Map<String, Class<?>> fields = new LinkedHashMap<>();
    private String primaryKey;

    public RealmObjectSchema addField(String name, Class<?> type, FieldAttribute... attributes) {
        fields.put(name, type);
        for (FieldAttribute attribute : attributes) {
            if (attribute == FieldAttribute.PRIMARY_KEY) {
                primaryKey = name;
            }
        }
        return this;
    }

    public RealmObjectSchema addRealmListField(String name, Class<?> type) {
        fields.put(name, type);
        return this;
    }

    public boolean hasField(String name) {
        return fields.containsKey(name);
    }

    public RealmObjectSchema renameField(String from, String to) {
        // A missing from is not checked and just adds to with a null type, where Realm throws
        // IllegalArgumentException.
        fields.put(to, fields.remove(from));
        if (from.equals(primaryKey)) {
            primaryKey = to;
        }
        return this;
    }

    public RealmObjectSchema removeField(String name) {
        fields.remove(name);
        if (name.equals(primaryKey)) {
            primaryKey = null;
        }
        return this;
    }

    public boolean hasPrimaryKey() {
        return primaryKey != null;
    }

    public RealmObjectSchema removePrimaryKey() {
        primaryKey = null;
        return this;
    }
}
