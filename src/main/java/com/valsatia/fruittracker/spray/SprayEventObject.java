/*
 * Gson fills the three fields by their SerializedName, or the constructor sets only id and date.
 */
package com.valsatia.fruittracker.spray;

import com.google.gson.annotations.SerializedName;

/**
 * One spray event of the list: its id, date and summary (HTML).
 */
public class SprayEventObject {
    @SerializedName("event_id")
    private String eventId;
    @SerializedName("date")
    private String date;
    /**
     * Only Gson sets this; an object from the constructor has null here.
     */
    @SerializedName("summary")
    private String summary;

    public SprayEventObject(String eventId, String date) {
        this.eventId = eventId;
        this.date = date;
    }

    public String getEventId() {
        return eventId;
    }

    public String getDate() {
        return date;
    }

    public String getSummary() {
        return summary;
    }
}
