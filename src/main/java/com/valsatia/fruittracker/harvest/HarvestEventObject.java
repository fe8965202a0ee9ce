/*
 * Holds one harvest event as parsed by Gson, or as built by hand through the constructor. The four
 * constructor fields cover what the list row needs for its title and tag count. Notes, comments
 * and the farm node summary stay null until they are set or filled from JSON, and a null value
 * hides that line in the row.
 */
package com.valsatia.fruittracker.harvest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HarvestEventObject
{
    @Expose
    @SerializedName("event_id")
    private String eventId;

    @Expose
    @SerializedName("date")
    private String date;

    /**
     * Tags not yet processed; added to usedTags to give the row's total.
     */
    @Expose
    @SerializedName("ready_tags")
    private int readyTags;

    /**
     * Tags already processed; shown as the first number in "N of M tags processed".
     */
    @Expose
    @SerializedName("used_tags")
    private int usedTags;

    @Expose
    @SerializedName("notes")
    private String notes;

    @Expose
    @SerializedName("comments")
    private String comments;

    /**
     * An HTML fragment that the list row renders with Html.fromHtml.
     */
    @Expose
    @SerializedName("farm_node_summary")
    private String farmNodeSummary;

    /**
     * eventId and date drive the row title. For a placeholder entry only the date text matters,
     * because the placeholder branch never reads eventId or the tag counts.
     */
    public HarvestEventObject(String eventId, String date, int readyTags, int usedTags)
    {
        this.eventId = eventId;
        this.date = date;
        this.readyTags = readyTags;
        this.usedTags = usedTags;
    }

    public String getFarmNodeSummary()
    {
        return farmNodeSummary;
    }

    public void setFarmNodeSummary(String farmNodeSummary)
    {
        this.farmNodeSummary = farmNodeSummary;
    }

    public String getComments()
    {
        return comments;
    }

    public void setComments(String comments)
    {
        this.comments = comments;
    }

    public String getNotes()
    {
        return notes;
    }

    public void setNotes(String notes)
    {
        this.notes = notes;
    }

    public int getReadyTags()
    {
        return readyTags;
    }

    public void setReadyTags(int readyTags)
    {
        this.readyTags = readyTags;
    }

    public int getUsedTags()
    {
        return usedTags;
    }

    public void setUsedTags(int usedTags)
    {
        this.usedTags = usedTags;
    }

    public String getEventId()
    {
        return eventId;
    }

    public void setEventId(String eventId)
    {
        this.eventId = eventId;
    }

    public String getDate()
    {
        return date;
    }

    public void setDate(String date)
    {
        this.date = date;
    }
}
