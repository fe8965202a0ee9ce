package io.realm;

/**
 * Stand-in for the untyped Realm a migration works on (see RealmMigration).
 */
public class DynamicRealm {
    private final RealmSchema schema = new RealmSchema();

    public RealmSchema getSchema() {
        return schema;
    }

    /** Deletes every row of a class: a migration here never has rows (see RealmMigration). */
    public void delete(String className) {
    }
}
