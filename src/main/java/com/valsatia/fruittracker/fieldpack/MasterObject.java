/*
 * Gson fills the three fields from the server's JSON. There are no setters.
 */
package com.valsatia.fruittracker.fieldpack;

import com.google.gson.annotations.SerializedName;

/**
 * One master carton the server holds for a pallet.
 */
public class MasterObject {
    @SerializedName("scan_code")
    private String scanCode;
    @SerializedName("contact_name")
    private String contactName;
    @SerializedName("packed_timestamp")
    private long packedTimestamp;

    public String getScanCode() {
        return scanCode;
    }

    public String getContactName() {
        return contactName;
    }

    public long getPackedTimestamp() {
        return packedTimestamp;
    }

    @Override
    public String toString() {
        // Joins the raw values. With the name and time keys both missing, scan code C1 prints "C1
        // packed by null at 0".
        return scanCode + " packed by " + contactName + " at " + packedTimestamp;
    }
}
