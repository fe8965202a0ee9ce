/*
 * Stores one scanned item as a Realm object, keyed by its scan code. It holds organisation, farm
 * node, contact, pallet and event ids, a packed time and a sync status with a message. The scan
 * code is the required primary key, so each stored row has a distinct, non-null code. All access
 * is through plain getters and setters.
 */
package com.valsatia.fruittracker.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class CachedMaster extends RealmObject {
    private long orgId;
    private long farmNodeId;
    private long packedTimestamp;
    private long contactId;
    @PrimaryKey
    @Required
    private String scanCode;
    /**
     * Free text: nothing in this class limits which statuses or messages are allowed.
     */
    private String syncStatus;
    private String syncMessage;
    /**
     * Stored as long, while CachedPallet keeps palletId and eventId as int, so matching the two
     * needs a conversion.
     */
    private long palletId;
    private long eventId;

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public long getFarmNodeId() {
        return farmNodeId;
    }

    public void setFarmNodeId(long farmNodeId) {
        this.farmNodeId = farmNodeId;
    }

    public long getPackedTimestamp() {
        return packedTimestamp;
    }

    public void setPackedTimestamp(long packedTimestamp) {
        this.packedTimestamp = packedTimestamp;
    }

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public String getScanCode() {
        return scanCode;
    }

    public void setScanCode(String scanCode) {
        this.scanCode = scanCode;
    }

    public String getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(String syncStatus) {
        this.syncStatus = syncStatus;
    }

    public String getSyncMessage() {
        return syncMessage;
    }

    public void setSyncMessage(String syncMessage) {
        this.syncMessage = syncMessage;
    }

    public long getPalletId() {
        return palletId;
    }

    public void setPalletId(long palletId) {
        this.palletId = palletId;
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }
}
