/*
 * Holds one earmarked farm node as parsed by Gson from the server's JSON. Each field is bound to a
 * snake_case JSON key through SerializedName and can also be set directly.
 */
package com.valsatia.fruittracker.harvest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HarvestEarmarkedObject
{
    /**
     * Sent back as the farmNodeId query parameter and intent extra when the user picks this
     * location.
     */
    @Expose
    @SerializedName("farm_node_id")
    private String farmNodeId;

    @Expose
    @SerializedName("farm_node_name")
    private String farmNodeName;

    @Expose
    @SerializedName("variety")
    private String variety;

    /**
     * Shown as the second line of each pick-list row, under the farm node name.
     */
    @Expose
    @SerializedName("tracking_code")
    private String trackingCode;

    public String getFarmNodeId()
    {
        return farmNodeId;
    }

    public void setFarmNodeId(String farmNodeId)
    {
        this.farmNodeId = farmNodeId;
    }

    public String getFarmNodeName()
    {
        return farmNodeName;
    }

    public void setFarmNodeName(String farmNodeName)
    {
        this.farmNodeName = farmNodeName;
    }

    public String getVariety()
    {
        return variety;
    }

    public void setVariety(String variety)
    {
        this.variety = variety;
    }

    public String getTrackingCode()
    {
        return trackingCode;
    }

    public void setTrackingCode(String trackingCode)
    {
        this.trackingCode = trackingCode;
    }
}
