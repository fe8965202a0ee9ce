/*
 * Models one RFID tag row read by Gson. Seven @Expose fields map to the named JSON keys, while
 * selected, pending and linked are local state that the JSON never sets. Derived getters build the
 * display title, subtitle and selectability from these values. Equality and hash code use only the
 * EPC, so a placeholder from getPendingTag or a key from search matches a fully loaded tag with
 * the same EPC in collection lookups. Both equals and hashCode need epc to be set.
 */
package com.valsatia.fruittracker.warehouse.devicerfidtaglinker;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceRFIDTag {

    @Expose
    @SerializedName("org_rfidtag_id")
    private String orgRfidtagId;
    @Expose
    @SerializedName("org_rfidtag_label")
    private String label;
    @Expose
    @SerializedName("epc")
    private String epc;
    @Expose
    @SerializedName("rfidtag_state_id")
    private String stateId;
    @Expose
    @SerializedName("rfidtag_state")
    private String state;
    /**
     * Kept as text; isSelectable reads the value "1" as locked.
     */
    @Expose
    @SerializedName("locked")
    private String locked;
    @Expose
    @SerializedName("device_id")
    private String deviceId;

    private boolean selected;
    private boolean pending;
    private boolean linked;

    public String getOrgRfidtagId() {
        return orgRfidtagId;
    }

    public void setOrgRfidtagId(String orgRfidtagId) {
        this.orgRfidtagId = orgRfidtagId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getEpc() {
        return epc;
    }

    public void setEpc(String epc) {
        this.epc = epc;
    }

    public String getStateId() {
        return stateId;
    }

    public void setStateId(String stateId) {
        this.stateId = stateId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public boolean isLinked() {
        return linked;
    }

    public void setLinked(boolean linked) {
        this.linked = linked;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Worked values: a null or empty state gives false, "Uninitialized" gives false, and any other
     * text such as "Active" gives true.
     */
    public boolean isInitialized() {
        return !TextUtils.isEmpty(state) && !state.equals("Uninitialized");
    }

    /**
     * A tag can be selected only if it is not pending, not linked, has an EPC, and is not locked
     * with "1". For example, locked "0" or null with an EPC present gives true, while locked "1"
     * gives false.
     */
    public boolean isSelectable() {
        return !pending && !linked && !TextUtils.isEmpty(epc) && (TextUtils.isEmpty(locked) || !locked.equals("1"));
    }

    public String getTitle() {
        // A pending tag built by getPendingTag holds only an EPC and has no label, so a fixed
        // title is shown in its place.
        if (pending) {
            return "Unknown";
        }
        return label;
    }

    public String getSubtitle() {
        // Pending is checked before linked, so a tag with both flags set shows the checking text.
        if (pending) {
            return "Checking " + epc + "...";
        } else if (linked) {
            return "Linked to this device.";
        }
        return state;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {return true;}
        if (!(o instanceof DeviceRFIDTag)) {return false;}

        DeviceRFIDTag that = (DeviceRFIDTag) o;

        return epc.equals(that.epc);
    }

    @Override
    public int hashCode() {
        return epc.hashCode();
    }

    /**
     * Builds a placeholder that shows "Unknown" and "Checking <epc>..." and cannot be selected
     * while its details are unknown.
     */
    public static DeviceRFIDTag getPendingTag(String epc) {
        DeviceRFIDTag tag = new DeviceRFIDTag();
        tag.setEpc(epc);
        tag.setPending(true);
        return tag;
    }

    /**
     * Builds a bare tag with only the EPC set. Because equals compares EPCs, it can be used to
     * find the stored tag with that EPC.
     */
    public static DeviceRFIDTag search(String epc) {
        DeviceRFIDTag tag = new DeviceRFIDTag();
        tag.setEpc(epc);
        return tag;
    }

}
