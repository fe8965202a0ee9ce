/*
 * Drives AssetTrackingService through Robolectric. Each test writes the tracking preference
 * directly, signs in, and checks whether sign-in started the service. Because Robolectric only
 * records service starts, the tests then build and start the service by hand. Locations are fed in
 * through the shadow LocationManager, and the main looper is advanced by fixed durations so that
 * the service's timed work runs. Results are checked on both sides: the backend's asset_locations
 * table and the CachedLocation rows in Realm, together with their sync status.
 */
package com.valsatia.fruittracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.valsatia.fruittracker.assettracking.AssetTrackingService;
import com.valsatia.fruittracker.models.CachedLocation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import io.realm.Realm;

/** Asset tracking: fixes recorded in the background and uploaded. */
public class AssetTrackingTest extends AppTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Builds a GPS-provider location and delivers it as the system would, then settles so any
     * request it sets off finishes.
     */
    private static void report(double latitude, double longitude, long time) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(time);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        settle();
    }

    /** The setting, with a new fix wanted at every check (an interval of 0 minutes). */
    private static void tracking(boolean on) {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // commit writes synchronously, so both values are in place before signIn reads them; an
        // interval of "0" asks for a new location at every check.
        app().getSharedPreferences("com.valsatia.fruittracker", Context.MODE_PRIVATE).edit()
                .putBoolean("PREFS_ASSET_TRACKING", on).putString("PREFS_ASSET_TRACKING_INTERVAL", "0").commit();
    }

    @Test
    public void recordsTwoFixesAndUploadsThem() {
        tracking(true);
        signIn();
        // Sign-in with the setting on must have started the service. Robolectric records the start
        // without running it, so the recorded intent is used to build and start the service by
        // hand.
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(AssetTrackingService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(AssetTrackingService.class, started).create().startCommand(0, 1);
        // Two seconds of looper time let the service's startup work run before the first location
        // arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        report(49.28, -123.12, 1796112000000L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The two locations carry timestamps 900000 ms apart, which is 15 minutes.
        report(49.29, -123.10, 1796112900000L);
        // Advancing 61 s is expected to reach the upload, after which both rows are on the server
        // and marked SYNC_STATUS_SYNCED locally.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        settle();

        assertEquals(2, Backend.server.db.table("asset_locations").size());
        assertEquals(2, Realm.getDefaultInstance().where(CachedLocation.class).equalTo("syncStatus", "SYNC_STATUS_SYNCED").findAll().size());
    }

    @Test
    public void signInAsksForTheCameraAndLocationAndTrackingStartsWhenLocationIsGranted() {
        // Both permissions start denied, so signIn has to ask for them.
        shadowOf(app()).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        app().getSharedPreferences("com.valsatia.fruittracker", Context.MODE_PRIVATE).edit().putBoolean("PREFS_ASSET_TRACKING", true).commit();
        MainActivity main = signIn();
        // Takes the start caused by signing in off the record, so the later check sees only the
        // start that follows the grant.
        shadowOf(app()).getNextStartedService();
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        // The request must list the camera first, then location.
        assertEquals(java.util.Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION), java.util.Arrays.asList(asked));
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        // The permission result is delivered by calling the callback directly with both
        // permissions granted, which must then start the service.
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode, asked,
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED, android.content.pm.PackageManager.PERMISSION_GRANTED});
        assertEquals(AssetTrackingService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void withTheSettingOffNothingIsRecorded() {
        tracking(false);
        signIn();
        // With tracking off, sign-in starts no service.
        assertNull(shadowOf(app()).getNextStartedService());
        // The service is still started by hand with org and user extras, to show that it records
        // nothing while the setting is off.
        Robolectric.buildService(AssetTrackingService.class, new Intent().putExtra("EXTRA_ORG_ID", 1).putExtra("EXTRA_USER_ID", 1))
                .create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        report(49.28, -123.12, 1796112000000L);
        assertEquals(0, Realm.getDefaultInstance().where(CachedLocation.class).findAll().size());
        assertEquals(0, Backend.server.db.table("asset_locations").size());
    }
}
