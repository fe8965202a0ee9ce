package com.valsatia.fruittracker.pack;

import com.google.gson.annotations.SerializedName;

/**
 * One packing (or field pack) event of a list: id, date, and its pallet summary, notes and
 * comments (HTML).
 */
public class PackEventObject {
    @SerializedName("event_id")
    private String eventId;
    @SerializedName("date")
    private String date;
    @SerializedName("pallet_summary")
    private String palletSummary;
    @SerializedName("notes")
    private String notes;
    @SerializedName("comments")
    private String comments;

    public PackEventObject(String eventId, String date) {
        this.eventId = eventId;
        this.date = date;
    }

    public String getEventId() {
        return eventId;
    }

    public String getDate() {
        return date;
    }

    public String getPalletSummary() {
        return palletSummary;
    }

    public String getNotes() {
        return notes;
    }

    public String getComments() {
        return comments;
    }
}
