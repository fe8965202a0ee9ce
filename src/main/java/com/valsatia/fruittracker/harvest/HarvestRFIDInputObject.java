/*
 * Holds one RFID input row as Gson maps it from the server's JSON, each annotated field bound to
 * the key in its @SerializedName. The list screen reads the farm node and payload IDs to build the
 * edit URL and intent extras. The earmark menu sends the payload ID as sourcePayloadId when moving
 * the remaining tags.
 */
package com.valsatia.fruittracker.harvest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HarvestRFIDInputObject {
    @SerializedName("tracking_code")
    @Expose
    private String trackingCode;
    /**
     * Sent as a raw string in query parameters, so its value is not URL-encoded here.
     */
    @SerializedName("farm_node_id")
    @Expose
    private String farmNodeId;
    @SerializedName("payload_id")
    @Expose
    private String payloadId;
    /**
     * The JSON keys for Harvested and Ready are capitalised, unlike the others. As boxed Integers
     * they stay null when the key is absent.
     */
    @SerializedName("Harvested")
    @Expose
    private Integer Harvested;
    @SerializedName("Ready")
    @Expose
    private Integer Ready;
    @SerializedName("total_tags")
    @Expose
    private Integer totalTags;
    @SerializedName("detail")
    @Expose
    private String detail;

    /**
     * Carries no Gson annotations and is set only through the constructor or setter.
     */
    private boolean isPlaceholder;

    public HarvestRFIDInputObject(String trackingCode, String farmNodeId, String payloadId, Integer harvested, Integer ready, Integer totalTags, String detail, boolean isPlaceholder) {
        this.trackingCode = trackingCode;
        this.farmNodeId = farmNodeId;
        this.payloadId = payloadId;
        // The parameter names differ in case from these fields, so no this qualifier is needed.
        Harvested = harvested;
        Ready = ready;
        this.totalTags = totalTags;
        this.detail = detail;
        this.isPlaceholder = isPlaceholder;
    }

    public boolean isPlaceholder() {
        return isPlaceholder;
    }

    public void setPlaceholder(boolean placeholder) {
        isPlaceholder = placeholder;
    }

    public String getTrackingCode() {
        return trackingCode;
    }

    public void setTrackingCode(String trackingCode) {
        this.trackingCode = trackingCode;
    }

    public String getFarmNodeId() {
        return farmNodeId;
    }

    public void setFarmNodeId(String farmNodeId) {
        this.farmNodeId = farmNodeId;
    }

    public String getPayloadId() {
        return payloadId;
    }

    public void setPayloadId(String payloadId) {
        this.payloadId = payloadId;
    }

    /**
     * May return null, and unboxing it to int would then throw.
     */
    public Integer getHarvested() {
        return Harvested;
    }

    public void setHarvested(Integer harvested) {
        Harvested = harvested;
    }

    public Integer getReady() {
        return Ready;
    }

    public void setReady(Integer ready) {
        Ready = ready;
    }

    public Integer getTotalTags() {
        return totalTags;
    }

    public void setTotalTags(Integer totalTags) {
        this.totalTags = totalTags;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
