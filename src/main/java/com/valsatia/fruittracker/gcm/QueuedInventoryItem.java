/*
 * Gson fills this read-only holder from the queue's JSON. Each key that is absent leaves its field
 * null.
 */
package com.valsatia.fruittracker.gcm;

import com.google.gson.annotations.SerializedName;

/**
 * One input waiting in the packing queue (getPackingInputQueue): its tag, tracking code and where
 * it is stored.
 */
public class QueuedInventoryItem {
    /**
     * The organisation's tag label and the tracking code are separate keys, and this class never
     * merges them.
     */
    @SerializedName("org_rfidtag_label") private String orgRfidtagLabel;
    @SerializedName("tracking_code") private String trackingCode;
    /**
     * Location, aisle, row and rack are four separate names, from the widest place down to the
     * narrowest. This class never joins them into one path.
     */
    @SerializedName("location_name") private String locationName;
    @SerializedName("aisle_name") private String aisleName;
    @SerializedName("row_name") private String rowName;
    @SerializedName("rack_name") private String rackName;

    public String getOrgRfidtagLabel() {
        return orgRfidtagLabel;
    }

    public String getTrackingCode() {
        return trackingCode;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getAisleName() {
        return aisleName;
    }

    public String getRowName() {
        return rowName;
    }

    public String getRackName() {
        return rackName;
    }
}
