/*
 * Holds one RFID tag as read from JSON by Gson through the serialized field names, and carries it
 * between Android components as a Parcel. Every field, the selection flag included, is stored as a
 * String. The Parcel form is therefore a single seven-element string array, and writeToParcel and
 * the Parcel constructor must keep the same order. The selection accessors convert between that
 * string and a boolean.
 */
package com.valsatia.fruittracker.harvest;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * This class stores a parcelable RFIDTag object.
 */
public class RFIDScanTagObject implements Parcelable {

    @Expose
    @SerializedName("org_rfidtag_id")
    private String orgRfidtagId;

    @Expose
    @SerializedName("org_rfidtag_label")
    private String orgRfidtagLabel;

    @Expose
    @SerializedName("epc")
    private String epc;

    @Expose
    @SerializedName("rfidtag_state_id")
    private String rfidtagStateId;

    @Expose
    @SerializedName("rfidtag_state")
    private String rfidtagState;

    @Expose
    @SerializedName("locked")
    private String locked;

    /**
     * Kept as text so it travels through JSON and the Parcel string array like the other fields;
     * the default "false" means a new object starts unselected.
     */
    @Expose
    @SerializedName("selected")
    private String selected = "false";

    public RFIDScanTagObject(String orgRfidtagId, String orgRfidtagLabel, String epc, String rfidtagStateId, String rfidtagState, String locked, boolean selected) {
        this.orgRfidtagId = orgRfidtagId;
        this.orgRfidtagLabel = orgRfidtagLabel;
        this.epc = epc;
        this.rfidtagStateId = rfidtagStateId;
        this.rfidtagState = rfidtagState;
        this.locked = locked;
        // String.valueOf yields "true" or "false", the forms that getSelected reads back.
        this.selected = String.valueOf(selected);
    }

    public boolean getSelected() {
        // Only the exact text "true" counts as selected, so "TRUE" or "1" read as false.
        return selected.equals("true");
    }

    public void setSelected(boolean selected) {
        this.selected = String.valueOf(selected);
    }

    public String getLocked() {
        return locked;
    }

    public void setLocked(String locked) {
        this.locked = locked;
    }

    public String getOrgRfidtagId() {
        return orgRfidtagId;
    }

    public void setOrgRfidtagId(String orgRfidtagId) {
        this.orgRfidtagId = orgRfidtagId;
    }

    public String getOrgRfidtagLabel() {
        return orgRfidtagLabel;
    }

    public void setOrgRfidtagLabel(String orgRfidtagLabel) {
        this.orgRfidtagLabel = orgRfidtagLabel;
    }

    public String getEpc() {
        return epc;
    }

    public void setEpc(String epc) {
        this.epc = epc;
    }

    public String getRfidtagStateId() {
        return rfidtagStateId;
    }

    public void setRfidtagStateId(String rfidtagStateId) {
        this.rfidtagStateId = rfidtagStateId;
    }

    public String getRfidtagState() {
        return rfidtagState;
    }

    public void setRfidtagState(String rfidtagState) {
        this.rfidtagState = rfidtagState;
    }



    /**
     * Android's Parcelable contract looks up this static CREATOR to rebuild single objects and
     * arrays from a Parcel.
     */
    public static final Parcelable.Creator<RFIDScanTagObject> CREATOR
            = new Parcelable.Creator<RFIDScanTagObject>() {
        public RFIDScanTagObject createFromParcel(Parcel in) {
            return new RFIDScanTagObject(in);
        }

        public RFIDScanTagObject[] newArray(int size) {
            return new RFIDScanTagObject[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because only strings are written, with no file descriptors.
        return 0;
    }

    public RFIDScanTagObject(Parcel in) {
        // Sized 7 to match the array written in writeToParcel; readStringArray fills it in place,
        // and the index order here must match that write order or the fields get swapped.
        String[] data = new String[7];
        in.readStringArray(data);
        orgRfidtagId = data[0];
        orgRfidtagLabel = data[1];
        epc = data[2];
        rfidtagStateId = data[3];
        rfidtagState = data[4];
        locked = data[5];
        selected = data[6];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order sets the Parcel layout: id, label, epc, state id, state, locked, selected.
        dest.writeStringArray(new String[]{orgRfidtagId, orgRfidtagLabel, epc, rfidtagStateId, rfidtagState, locked, selected});
    }

    @Override
    public String toString() {
        // Debug text listing every field, including the raw selected string.
        return "RFIDScanTagObject{" +
                "orgRfidtagId='" + orgRfidtagId + '\'' +
                ", orgRfidtagLabel='" + orgRfidtagLabel + '\'' +
                ", epc='" + epc + '\'' +
                ", rfidtagStateId='" + rfidtagStateId + '\'' +
                ", rfidtagState='" + rfidtagState + '\'' +
                ", locked='" + locked + '\'' +
                ", selected='" + selected + '\'' +
                '}';
    }
}
