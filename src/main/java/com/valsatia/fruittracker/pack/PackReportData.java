package com.valsatia.fruittracker.pack;

import com.google.gson.annotations.SerializedName;

/**
 * What the packing input form shows of one harvest input: where it came from, how much of it is
 * used and available, and how much this event packed.
 */
public class PackReportData {
    @SerializedName("tracking_code")
    private String trackingCode;
    @SerializedName("variety")
    private String variety;
    @SerializedName("block")
    private String block;
    @SerializedName("volume_used")
    private String volumeUsed;
    @SerializedName("volume_amount")
    private String volumeAmount;
    @SerializedName("units")
    private String units;
    @SerializedName("volume_available")
    private String volumeAvailable;
    @SerializedName("packed_amount")
    private String packedAmount;

    public String getTrackingCode() {
        return trackingCode;
    }

    public String getVariety() {
        return variety;
    }

    public String getBlock() {
        return block;
    }

    public String getVolumeUsed() {
        return volumeUsed;
    }

    public String getVolumeAmount() {
        return volumeAmount;
    }

    public String getUnits() {
        return units;
    }

    public String getVolumeAvailable() {
        return volumeAvailable;
    }

    public String getPackedAmount() {
        return packedAmount;
    }
}
