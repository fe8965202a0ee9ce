package io.realm.internal;

/**
 * Stand-in for the interface of Realm's generated proxies (see io.realm.Realm). The in-memory
 * stand-in stores plain objects, so no class implements it.
 */
public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
