/*
 * Records one location fix as a Realm object, together with a sync status and organisation and
 * user ids. setFrom copies values from an Android Location, and toJson turns a subset of them into
 * a JSONObject. All fields are public, so they can be read and written without accessors.
 */
package com.valsatia.fruittracker.models;

import android.location.Location;

import io.realm.RealmObject;

import org.json.JSONException;
import org.json.JSONObject;

public class CachedLocation extends RealmObject {
    /**
     * Seconds since the epoch, not milliseconds; see setFrom.
     */
    public long timestamp;

    public double latitude;

    public double longitude;

    public double altitude;

    public float verticalAccuracy;

    public float horizontalAccuracy;

    public float speed;

    public float bearing;

    public String syncStatus;

    public int orgId;

    public int usrId;

    public void setFrom(final Location location) {
        // Integer division drops the remainder, so 12345678 ms becomes 12345 s.
        timestamp = (location.getTime() / 1000);
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        altitude = location.getAltitude();
        speed = location.getSpeed();
        bearing = location.getBearing();
        // Location.getAccuracy is the horizontal accuracy in metres, so it goes to
        // horizontalAccuracy; setFrom leaves verticalAccuracy and the sync and id fields as they
        // were.
        horizontalAccuracy = location.getAccuracy();
    }

    /**
     * Writes seven keys, leaving out syncStatus, orgId, usrId and verticalAccuracy. JSONObject.put
     * throws for NaN or infinite doubles; the catch prints that error and still returns the
     * object, which then lacks the key that failed and every key after it.
     */
    public JSONObject toJson() {
        final JSONObject json = new JSONObject();

        try {
            json.put("timestamp", timestamp);
            json.put("latitude", latitude);
            json.put("longitude", longitude);
            json.put("altitude", altitude);
            json.put("speed", speed);
            json.put("bearing", bearing);
            json.put("horizontal_accuracy", horizontalAccuracy);
        }
        catch (final JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public void setUsrId(int usrId) {
        this.usrId = usrId;
    }

    public void setSyncStatus(String syncStatus) {
        this.syncStatus = syncStatus;
    }
}
