/*
 * Holds one organisation from a JSON reply; Gson fills the private fields from the org_id and name
 * keys.
 */
package com.valsatia.fruittracker;

import com.google.gson.annotations.SerializedName;

/**
 * One organisation of getOrgList.
 */
public class OrgListObject {
    @SerializedName("org_id")
    private String orgId;
    @SerializedName("name")
    private String name;

    public String getOrgId() {
        return orgId;
    }

    public String getName() {
        return name;
    }
}
