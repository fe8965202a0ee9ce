/*
 * Holds one packing input as read from JSON, with each field bound to a snake_case key through
 * Gson's SerializedName and Expose annotations; every value is kept as a string, including the
 * inventory id and the volume amount.
 */
package com.valsatia.fruittracker.pack;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PackInputObject {

    @SerializedName("rfid_label")
    @Expose
    private String rfidLabel;

    @SerializedName("event_farm_node_inventory_id")
    @Expose
    private String eventFarmNodeInventoryId;

    @SerializedName("tracking_code")
    @Expose
    private String trackingCode;

    @SerializedName("location")
    @Expose
    private String location;

    @SerializedName("company")
    @Expose
    private String company;

    @SerializedName("volume_amount")
    @Expose
    private String volumeAmount;

    @SerializedName("volume_unit")
    @Expose
    private String volumeUnit;

    /**
     * Returns "N/A" when the label is null or empty, so callers never get a blank label; the
     * setter stores the raw value unchanged.
     */
    public String getRfidLabel() {
        return TextUtils.isEmpty(rfidLabel) ? "N/A" : rfidLabel;
    }

    public void setRfidLabel(String rfidLabel) {
        this.rfidLabel = rfidLabel;
    }

    /**
     * Kept as text; PackInputList parses it with Integer.parseInt for the record form and inserts
     * it unchanged into the delete URL.
     */
    public String getEventFarmNodeInventoryId() {
        return eventFarmNodeInventoryId;
    }

    public void setEventFarmNodeInventoryId(String eventFarmNodeInventoryId) {
        this.eventFarmNodeInventoryId = eventFarmNodeInventoryId;
    }

    public String getTrackingCode() {
        return trackingCode;
    }

    public void setTrackingCode(String trackingCode) {
        this.trackingCode = trackingCode;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getVolumeAmount() {
        return volumeAmount;
    }

    public void setVolumeAmount(String volumeAmount) {
        this.volumeAmount = volumeAmount;
    }

    public String getVolumeUnit() {
        return volumeUnit;
    }

    public void setVolumeUnit(String volumeUnit) {
        this.volumeUnit = volumeUnit;
    }
}
