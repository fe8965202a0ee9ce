package io.realm;

/**
 * Stand-in for Realm's string comparison case setting (see RealmQuery).
 */
public enum Case {
    SENSITIVE, INSENSITIVE
}
