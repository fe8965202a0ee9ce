/*
 * Stores one pallet as a Realm object: its id as primary key, a label, an event id and a capacity,
 * each reached through plain accessors.
 */
package com.valsatia.fruittracker.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class CachedPallet extends RealmObject {
    /**
     * A primitive int key defaults to 0, so two pallets whose id was never set would share the key
     * 0.
     */
    @PrimaryKey
    private int palletId;
    private String palletLabel;
    private int eventId;
    /**
     * Kept as long, while the ids in this class are int.
     */
    private long capacity;

    public int getPalletId() {
        return palletId;
    }

    public void setPalletId(int palletId) {
        this.palletId = palletId;
    }

    public String getPalletLabel() {
        return palletLabel;
    }

    public void setPalletLabel(String palletLabel) {
        this.palletLabel = palletLabel;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public long getCapacity() {
        return capacity;
    }

    public void setCapacity(long capacity) {
        this.capacity = capacity;
    }
}
