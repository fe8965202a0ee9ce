package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' connection result (Play services is not on these machines;
 * see GoogleApiAvailability): only success is ever reported.
 */
public class ConnectionResult {
    public static final int SUCCESS = 0;
}
