/*
 * Background service that starts two repeating Handler loops once the Google location client
 * connects. A one-second loop asks for a single location fix whenever tracking is enabled and the
 * configured interval has passed. Each fix that passes the distance filter is written to Realm as
 * an unsynced CachedLocation, tagged with the organisation and user ids from onStartCommand. A
 * one-minute loop posts up to the latest 100 unsynced records for those ids, and the response
 * handler marks each record synced or errored by matching its timestamp. Settings are read from
 * the app's private shared preferences on every check.
 */
package com.valsatia.fruittracker.assettracking;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.valsatia.fruittracker.models.CachedLocation;
import com.valsatia.fruittracker.net.AsyncInterface;
import com.valsatia.fruittracker.net.NetworkResultSuccess;
import com.valsatia.fruittracker.net.NetworkTask;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssetTrackingService extends Service implements LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {


    LocationManager mLocationManager;
    /**
     * Drives the one-second tracking loop posted from start(); its callbacks are removed and it is
     * nulled in onDestroy.
     */
    Handler mHandler = new Handler();
    /**
     * Opened when the service object is constructed and shared by saving, syncing and the response
     * handler; closed in onDestroy.
     */
    Realm realm = Realm.getDefaultInstance();
    /**
     * Response handler created on the first sync that has data, then reused for every later post.
     */
    AsyncInterface mPostLocationInterface;

    LocationRequest mLocationRequest;
    GoogleApiClient mGoogleApiClient;
    /**
     * True from a successful requestLocationUpdates until stopLocationUpdates, so
     * startLocationUpdates does not register the listener twice.
     */
    private boolean mUpdatingLocation = false;
    /**
     * Time of the last registered request; null means none yet, which makes needNewLocation return
     * true.
     */
    Date mLastLocationRequest;
    /**
     * Last fix that passed the distance filter and was saved; it is the reference point for the
     * next distance check.
     */
    private Location mLastLocation;
    Handler mSyncHandler = new Handler();



    /**
     * Ids from the start intent; while either is null, tracking is off and sync does nothing.
     */
    private Integer mOrgId, mUsrId;


    /**
     * Pending callbacks are removed first so a repeated onConnected does not run two copies of
     * each loop; both loops then start at once with zero delay.
     */
    private void start() {
        mHandler.removeCallbacksAndMessages(null);
        mSyncHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateLocationTracking();
                // Re-posting itself keeps the loop alive until onDestroy clears the Handler.
                mHandler.postDelayed(this, 1000); // check if time has expired for requesting location every second
            }
        }, 0);

        mSyncHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                syncLocations();
                mSyncHandler.postDelayed(this, 60000); // sync locations every minute
            }
        }, 0);
    }

    /**
     * Tracking needs both ids, the PREFS_ASSET_TRACKING flag set to true (false when absent), and
     * either fine or coarse location permission, so a revoked permission turns tracking off on the
     * next tick.
     */
    private boolean isLocationTrackingEnabled() {
        return
                mOrgId != null && mUsrId != null &&
                getSharedPreferences("com.valsatia.fruittracker", Context.MODE_PRIVATE).
                getBoolean("PREFS_ASSET_TRACKING", false) &&
                (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * The stored value is in minutes and is converted to milliseconds: the default "15" gives 15 ×
     * 60 × 1000 = 900000 ms. A value that fails to parse is logged and falls back to the same
     * 900000 ms.
     */
    private long getLocationInterval() {
        String interval = "15";
        try {
            interval = getSharedPreferences("com.valsatia.fruittracker", Context.MODE_PRIVATE).getString("PREFS_ASSET_TRACKING_INTERVAL", "15");
            return Long.valueOf(interval) * 60 * 1000L;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 15 * 60 * 1000L;
    }

    /**
     * The default string "0.0f" parses to 0, which disables distance filtering; an unparsable
     * value is logged and also gives 0.
     */
    private float getSmallestDisplacement() {
        String displacement = "0.0f";
        try {
            displacement = getSharedPreferences("com.valsatia.fruittracker", Context.MODE_PRIVATE).getString("PREFS_ASSET_TRACKING_MIN_DISTANCE", "0.0f");
            return Float.valueOf(displacement);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0.0f;
    }

    /**
     * Runs every second: when tracking is enabled it requests a fix only after the interval has
     * elapsed; when it is disabled it removes any registered listener.
     */
    private void updateLocationTracking() {
        if (isLocationTrackingEnabled()) {
            if (needNewLocation()) {
                startLocationUpdates();
            }
        } else {
            stopLocationUpdates();
        }
    }

    /**
     * With a 15-minute interval and a last request at time T, this is false until T + 900000 ms
     * and true from then on. It counts from the request, not from when a fix arrived.
     */
    public boolean needNewLocation() {
        if (mLastLocationRequest == null) {
            return true;
        } else {
            Date now = new Date();
            return (now.getTime() >= (mLastLocationRequest.getTime() + (getLocationInterval())));
        }
    }


    /**
     * Request settings are refreshed from preferences on each call, so changed settings apply to
     * the next registration. The request time is recorded only when registration happens on a
     * connected client, so a disconnected client is retried on the next tick.
     */
    public void startLocationUpdates() {
        mLocationRequest.setInterval(getLocationInterval());
        // Half the interval: 450000 ms with the default 15 minutes.
        mLocationRequest.setFastestInterval(getLocationInterval() / 2); //rate for receiving location when other apps have requested
        mLocationRequest.setSmallestDisplacement(getSmallestDisplacement());
        if (!mUpdatingLocation) {
            try {
                if (mGoogleApiClient.isConnected()) {
                    LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
                    mUpdatingLocation = true;
                    mLastLocationRequest = new Date();
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Removal needs a connected client; the flag is cleared regardless, so a later start can
     * register again.
     */
    public void stopLocationUpdates() {
        //if location listener was requested we should stop listening too
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);

        }
        mUpdatingLocation = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or one without extras, keeps the previous ids. Bundle.getInt returns 0
        // for a missing key, so extras that lack these keys set the ids to 0, not null.
        if (intent != null) {
            if (intent.getExtras() != null) {
                mOrgId = intent.getExtras().getInt("EXTRA_ORG_ID");
                mUsrId = intent.getExtras().getInt("EXTRA_USER_ID");
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        // Start the Google Location services
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();
        int googleAPIStatus = GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(this);
        // The client connects only when Play services report SUCCESS; otherwise onConnected never
        // fires, start() never runs and neither loop starts.
        if (googleAPIStatus == ConnectionResult.SUCCESS) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onDestroy() {
        // Callbacks are removed before each Handler is nulled, so no queued Runnable runs after
        // teardown. Updates are removed while the client is still connected, then the client
        // disconnects and Realm closes last.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;

        mSyncHandler.removeCallbacksAndMessages(null);
        mSyncHandler = null;

        stopLocationUpdates();
        mGoogleApiClient.disconnect();
        realm.close();
        super.onDestroy();
    }

    /**
     * Returning null means the service can only be started, not bound.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Both loops begin only after the location client is connected.
        start();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Only one fix is taken per request: updates stop after the first callback whether or not the
     * fix was kept, and the next request waits for the interval in needNewLocation.
     */
    @Override
    public void onLocationChanged(Location location) {
        if(filterLocationDistance(location)) {
            saveLocation(location);
            mLastLocation = location;
        }
        stopLocationUpdates();

    }

    /**
     * Keeps a fix when there is no earlier saved fix, or when it lies at least the minimum
     * distance from it. With a 50 m minimum, a fix 30 m away is dropped and one 50 m away is kept;
     * with the default 0, every fix is kept.
     */
    private boolean filterLocationDistance(Location location) {
        return  mLastLocation == null ||
                !(mLastLocation
                        .distanceTo(location) < getSmallestDisplacement());
    }

    /**
     * Creates the record in one Realm transaction, fills it from the fix via setFrom, tags it with
     * the current ids and marks it unsynced so that syncLocations picks it up.
     */
    private void saveLocation(Location location) {
        realm.beginTransaction();
        CachedLocation cachedLocation = realm.createObject(CachedLocation.class);
        cachedLocation.setFrom(location);
        cachedLocation.setOrgId(mOrgId);
        cachedLocation.setUsrId(mUsrId);
        cachedLocation.setSyncStatus("SYNC_STATUS_UNSYNCED");
        realm.commitTransaction();
        System.out.println("location: " + cachedLocation.toJson());
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }


    private String getTokenDeviceId() {
        return getSharedPreferences("com.valsatia.fruittracker", Context.MODE_PRIVATE).getString("GCM_TOKEN", null);

    }

    /**
     * No post is made when either id is missing or no GCM_TOKEN is stored; otherwise unsynced
     * records for the current org and user are collected.
     */
    private void syncLocations() {
        if ((mOrgId != null && mUsrId != null)) {
            String deviceId = getTokenDeviceId();
            if(deviceId == null){
                return;
            }
            RealmResults<CachedLocation> unsynced = realm.where(CachedLocation.class).equalTo("syncStatus", "SYNC_STATUS_UNSYNCED")
                    .equalTo("orgId", mOrgId)
                    .equalTo("usrId", mUsrId)
                    .findAll();
            if (!unsynced.isEmpty()) {
                final JSONArray jsonArray = new JSONArray();
                // Only the last 100 results are sent: with 250 unsynced, indices 150 to 249 go now
                // and the rest wait for later minutes.
                List<CachedLocation> cachedLocations = unsynced.subList(Math.max(unsynced.size() - 100, 0), unsynced.size());
                for (CachedLocation location : cachedLocations) {
                    jsonArray.put(location.toJson());
                }

                if (mPostLocationInterface == null) {
                    mPostLocationInterface = new AsyncInterface() {
                        @Override
                        public NetworkResultSuccess parseResults(String response) {
                            NetworkResultSuccess success = new NetworkResultSuccess();
                            try {
                                JSONObject results = new JSONObject(response);

                                JSONArray resultArray = results.getJSONArray("results");
                                for(int i = 0; i< resultArray.length(); i++){
                                    JSONObject status = resultArray.getJSONObject(i);
                                    long timestamp = status.getLong("timestamp");
                                    CachedLocation location = realm.where(CachedLocation.class)
                                            .equalTo("syncStatus", "SYNC_STATUS_UNSYNCED")
                                            .equalTo("orgId", mOrgId)
                                            .equalTo("usrId", mUsrId).equalTo("timestamp", timestamp).findFirst();
                                    if(location != null) {
                                        if (status.getString("result").equals("success")) {
                                            realm.beginTransaction();
                                            location.setSyncStatus("SYNC_STATUS_SYNCED");
                                            realm.commitTransaction();
                                        } else {
                                            realm.beginTransaction();
                                            location.setSyncStatus("SYNC_STATUS_ERROR");
                                            realm.commitTransaction();
                                        }
                                    }
                                }
                                success.setSuccess(true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                success.setSuccess(false);
                            }
                            return success;
                        }

                        @Override
                        public void loadIntoUI(NetworkResultSuccess success) {

                        }
                    };
                }
                // Posts the device token and the JSON array of locations to the tracking endpoint
                // as name-value pairs.
                NetworkTask networkTask = new NetworkTask(this, "/croptracker/assettracking/action/trackAsset", mPostLocationInterface);
                HashMap<String, String> postValues = new HashMap<>();
                postValues.put("device_id", deviceId);
                postValues.put("locations", jsonArray.toString());
                networkTask.setNameValuePairs(postValues);
                networkTask.execute();

            }
        }
    }
}
