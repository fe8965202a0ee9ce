package io.realm;

/**
 * Stand-in for Realm's schema migration (see Realm). The in-memory store starts empty in every
 * process, so there is never an older file to migrate.
 */
public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
