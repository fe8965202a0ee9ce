/*
 * Gson fills each field from the JSON key named in its SerializedName. Every value stays a string
 * as sent, and the getters only read it back.
 */
package com.valsatia.fruittracker.pack;

import com.google.gson.annotations.SerializedName;

/**
 * One row of an event's outputs: a product header ("product") or one of its pallets ("pallet").
 */
public class PackOutputObject {
    /**
     * Rows of both kinds share this class and are told apart only by this value; keys absent from
     * a row's JSON leave their fields null.
     */
    @SerializedName("type")
    private String type;
    @SerializedName("product_id")
    private String productId;
    @SerializedName("pallet_id")
    private String palletId;
    @SerializedName("title")
    private String title;
    @SerializedName("subtitle")
    private String subtitle;
    @SerializedName("product_title")
    private String productTitle;
    @SerializedName("pallet_tag")
    private String palletTag;
    /**
     * Units and capacity stay strings, so arithmetic on them must parse them first.
     */
    @SerializedName("units")
    private String units;
    @SerializedName("capacity")
    private String capacity;

    public String getType() {
        return type;
    }

    public String getProductId() {
        return productId;
    }

    public String getPalletId() {
        return palletId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public String getPalletTag() {
        return palletTag;
    }

    public String getUnits() {
        return units;
    }

    public String getCapacity() {
        return capacity;
    }
}
