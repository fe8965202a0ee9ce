package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Google Play services' availability check. Play services is not on these machines;
 * the stand-in location API (com.google.android.gms.location) serves in its place, so it is
 * always available.
 */
public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
