package com.valsatia.fruittracker.growercommunication.CropEstimates;

import com.google.gson.annotations.SerializedName;

/**
 * One crop estimate of a day, as findGrowerCropEstimatesForDay lists it: crop and variety names,
 * weight with its unit name, and whether it is enabled.
 */
public class GrowerCropEstimateObject {
    @SerializedName("grower_crop_estimate_id") private String growerCropEstimateId;
    @SerializedName("crop") private String crop;
    @SerializedName("variety") private String variety;
    @SerializedName("weight") private String weight;
    @SerializedName("weight_units") private String weightUnits;
    @SerializedName("enabled") private boolean enabled;

    public String getGrowerCropEstimateId() {
        return growerCropEstimateId;
    }

    public String getCrop() {
        return crop;
    }

    public String getVariety() {
        return variety;
    }

    public String getWeight() {
        return weight;
    }

    public String getWeightUnits() {
        return weightUnits;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
