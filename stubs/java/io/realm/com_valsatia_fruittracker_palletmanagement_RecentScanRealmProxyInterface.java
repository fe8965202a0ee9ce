package io.realm;

/**
 * Stand-in for the accessor interface Realm's annotation processor makes for RecentScan (see
 * Realm); RecentScan implements it by hand.
 */
public interface com_valsatia_fruittracker_palletmanagement_RecentScanRealmProxyInterface {
    String realmGet$scanCode();

    void realmSet$scanCode(String value);

    String realmGet$scanCodeType();

    void realmSet$scanCodeType(String value);

    long realmGet$scanTimeMillis();

    void realmSet$scanTimeMillis(long value);

    String realmGet$resultObject();

    void realmSet$resultObject(String value);
}
