/*
 * Holds one shipping event, filled by Gson through the serialized JSON names, or a placeholder
 * built from just an id and a date. Equality and hashing use only the id and date, so two
 * placeholders with the same prompt text compare equal.
 */
package com.valsatia.fruittracker.shipping;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShipEventObject {
    @Expose @SerializedName("event_id") private String eventId;
    @Expose @SerializedName("reference_number") private String refNumber;
    @Expose @SerializedName("date") private String date;
    @Expose @SerializedName("summary") private String palletSummaryHtml;
    @Expose @SerializedName("croptracker_event_shipping_shipped_ts") private String shippedTs;

    public ShipEventObject(String eventId, String date) {
        super();
        this.eventId = eventId;
        this.date = date;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ShipEventObject)) return false;
        ShipEventObject that = (ShipEventObject) o;
        // A null id equals only another null id; refNumber, summary and shipped timestamp are
        // ignored by equality.
        if (eventId != null ? !eventId.equals(that.eventId) : that.eventId != null) return false;
        return date != null ? date.equals(that.date) : that.date == null;
    }

    @Override
    public int hashCode() {
        int result = eventId != null ? eventId.hashCode() : 0;
        // Combines the same two fields as equals, so equal objects always get equal hashes.
        result = 31 * result + (date != null ? date.hashCode() : 0);
        return result;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * A null, empty or "0" timestamp means not shipped; any other value, such as "5", means
     * shipped.
     */
    public boolean isEventShipped() {
        return !TextUtils.isEmpty(shippedTs) && !shippedTs.equals("0");
    }

    public String getPalletSummaryHtml() {
        return palletSummaryHtml;
    }

    public void setPalletSummaryHtml(String palletSummaryHtml) {
        this.palletSummaryHtml = palletSummaryHtml;
    }

    public String getRefNumber() {
        return refNumber;
    }

    public void setRefNumber(String refNumber) {
        this.refNumber = refNumber;
    }
}
