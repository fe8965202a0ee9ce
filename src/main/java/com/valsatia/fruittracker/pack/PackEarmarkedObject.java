/*
 * Gson fills each field from the JSON key named in its SerializedName, and the getters only read
 * the values back. With no setters, values change only through deserialization.
 */
package com.valsatia.fruittracker.pack;

import com.google.gson.annotations.SerializedName;

/**
 * One harvest input earmarked for a packing event.
 */
public class PackEarmarkedObject {
    /**
     * A missing or null JSON value leaves this at 0.
     */
    @SerializedName("inventory_id")
    private int inventoryId;
    @SerializedName("tracking_code")
    private String trackingCode;
    /**
     * Kept as the text sent, not parsed, so any sum needs parsing first.
     */
    @SerializedName("volume_available")
    private String volumeAvailable;
    @SerializedName("volume_unit")
    private String volumeUnit;
    @SerializedName("farm_node_name")
    private String farmNodeName;
    @SerializedName("rfid_label")
    private String rfidLabel;

    public int getInventoryId() {
        return inventoryId;
    }

    public String getTrackingCode() {
        return trackingCode;
    }

    public String getVolumeAvailable() {
        return volumeAvailable;
    }

    public String getVolumeUnit() {
        return volumeUnit;
    }

    public String getFarmNodeName() {
        return farmNodeName;
    }

    public String getRfidLabel() {
        return rfidLabel;
    }
}
