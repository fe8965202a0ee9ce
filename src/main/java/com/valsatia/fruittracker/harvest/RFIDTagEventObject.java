/*
 * Gson fills this read-only holder from the event list's JSON. A key that is absent leaves its
 * field null.
 */
package com.valsatia.fruittracker.harvest;

import com.google.gson.annotations.SerializedName;

/**
 * One event a tag took part in, as getEventsForEPC lists it. Dates are epoch seconds as text.
 */
public class RFIDTagEventObject {
    @SerializedName("inventory_id")
    private String inventoryId;
    @SerializedName("event_id")
    private String eventId;
    @SerializedName("event_type")
    private String eventType;
    /**
     * The tag's state is kept as the raw string the server sends.
     */
    @SerializedName("rfid_state")
    private String rfidState;
    @SerializedName("harvest_label")
    private String harvestLabel;
    /**
     * Both dates stay as text; whoever reads them has to parse them into numbers.
     */
    @SerializedName("date_added")
    private String dateAdded;
    @SerializedName("date_updated")
    private String dateUpdated;
    /**
     * The tracking code is kept separate from harvestLabel, and the two are never merged.
     */
    @SerializedName("tracking_code")
    private String trackingCode;

    public String getInventoryId() {
        return inventoryId;
    }

    public String getEventId() {
        return eventId;
    }

    public String getEventType() {
        return eventType;
    }

    public String getRfidState() {
        return rfidState;
    }

    public String getHarvestLabel() {
        return harvestLabel;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public String getDateUpdated() {
        return dateUpdated;
    }

    public String getTrackingCode() {
        return trackingCode;
    }
}
