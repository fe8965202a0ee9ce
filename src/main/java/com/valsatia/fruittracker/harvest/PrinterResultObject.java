package com.valsatia.fruittracker.harvest;

import com.google.gson.annotations.SerializedName;

/**
 * One cloud printer of the org, as the printer list gives it.
 */
public class PrinterResultObject {
    @SerializedName("printer_id")
    private String printerId;
    @SerializedName("display_name")
    private String displayName;
    @SerializedName("connection_status")
    private String connectionStatus;

    public String getPrinterId() {
        return printerId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getConnectionStatus() {
        return connectionStatus;
    }
}
