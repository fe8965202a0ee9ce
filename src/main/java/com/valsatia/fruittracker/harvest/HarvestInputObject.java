package com.valsatia.fruittracker.harvest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HarvestInputObject {
    /**
     * title, subtitle1 and subtitle2 are the three texts shown in a list row.
     */
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("subtitle1")
    @Expose
    private String subtitle1;
    @SerializedName("subtitle2")
    @Expose
    private String subtitle2;
    /**
     * The pick time and timestamp are kept as strings exactly as received; nothing here parses
     * them.
     */
    @SerializedName("pick_time")
    @Expose
    private String pickTime;
    @SerializedName("pick_date_timestamp")
    @Expose
    private String pickDateTimestamp;
    @SerializedName("tracking_code")
    @Expose
    private String trackingCode;
    @SerializedName("location")
    @Expose
    private String location;
    /**
     * Typed as Object so that any JSON value, including null, a string or an object, can be held.
     */
    @SerializedName("company")
    @Expose
    private Object company;
    @SerializedName("volume_amount")
    @Expose
    private String volumeAmount;
    @SerializedName("volume_unit")
    @Expose
    private String volumeUnit;
    /**
     * Kept as a String and put unchanged into request URLs by the adapter and the list screen.
     */
    @SerializedName("event_farm_node_inventory_id")
    @Expose
    private String eventFarmNodeInventoryId;
    @SerializedName("rfid_label")
    @Expose
    private String rfidLabel;

    /**
     * @return The rfidLabel
     */
    public String getRfidLabel() {
        return rfidLabel;
    }

    /**
     * @param rfidLabel The rfid_label
     */
    public void setRfidLabel(String rfidLabel) {
        this.rfidLabel = rfidLabel;
    }

    /**
     * @return The eventFarmNodeInventoryId
     */
    public String getEventFarmNodeInventoryId() {
        return eventFarmNodeInventoryId;
    }

    /**
     * @param eventFarmNodeInventoryId The event_farm_node_inventory_id
     */
    public void setEventFarmNodeInventoryId(String eventFarmNodeInventoryId) {
        this.eventFarmNodeInventoryId = eventFarmNodeInventoryId;
    }

    /**
     * @return The trackingCode
     */
    public String getTrackingCode() {
        return trackingCode;
    }

    /**
     * @param trackingCode The tracking_code
     */
    public void setTrackingCode(String trackingCode) {
        this.trackingCode = trackingCode;
    }

    /**
     * @return The location
     */
    public String getLocation() {
        return location;
    }

    /**
     * @param location The location
     */
    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * @return The company
     */
    public Object getCompany() {
        return company;
    }

    /**
     * @param company The company
     */
    public void setCompany(Object company) {
        this.company = company;
    }

    /**
     * @return The volumeAmount
     */
    public String getVolumeAmount() {
        return volumeAmount;
    }

    /**
     * @param volumeAmount The volume_amount
     */
    public void setVolumeAmount(String volumeAmount) {
        this.volumeAmount = volumeAmount;
    }

    /**
     * @return The volumeUnit
     */
    public String getVolumeUnit() {
        return volumeUnit;
    }

    /**
     * @param volumeUnit The volume_unit
     */
    public void setVolumeUnit(String volumeUnit) {
        this.volumeUnit = volumeUnit;
    }

    /**
     * @return The title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title The title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return The subtitle1
     */
    public String getSubtitle1() {
        return subtitle1;
    }

    /**
     * @param subtitle1 The subtitle1
     */
    public void setSubtitle1(String subtitle1) {
        this.subtitle1 = subtitle1;
    }

    /**
     * @return The subtitle2
     */
    public String getSubtitle2() {
        return subtitle2;
    }

    /**
     * @param subtitle2 The subtitle2
     */
    public void setSubtitle2(String subtitle2) {
        this.subtitle2 = subtitle2;
    }

    /**
     * @return The pickTime
     */
    public String getPickTime() {
        return pickTime;
    }

    /**
     * @param pickTime The pick_time
     */
    public void setPickTime(String pickTime) {
        this.pickTime = pickTime;
    }

    /**
     * @return The pickDateTimestamp
     */
    public String getPickDateTimestamp() {
        return pickDateTimestamp;
    }

    /**
     * @param pickDateTimestamp The pick_date_timestamp
     */
    public void setPickDateTimestamp(String pickDateTimestamp) {
        this.pickDateTimestamp = pickDateTimestamp;
    }
}
