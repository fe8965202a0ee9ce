/*
 * Stores a Realm pairing of a numeric farm node id with its name. No primary key is declared, so
 * two stored rows may share an id.
 */
package com.valsatia.fruittracker.models;

import io.realm.RealmObject;

public class CachedFarmNode extends RealmObject {
    private int farmNodeId;
    private String farmNodeName;


    public int getFarmNodeId() {
        return farmNodeId;
    }

    public void setFarmNodeId(int farmNodeId) {
        this.farmNodeId = farmNodeId;
    }

    public String getFarmNodeName() {
        return farmNodeName;
    }

    public void setFarmNodeName(String farmNodeName) {
        this.farmNodeName = farmNodeName;
    }
}
