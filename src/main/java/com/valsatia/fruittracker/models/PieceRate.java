/*
 * A Gson model of a piece rate as sent by the server, with helpers that parse a JSON array of
 * rates and turn the rates into spinner entries. parsePieceRates builds the model list, and
 * pieceRatesForSelect maps that list through asSpinnerItem and puts a placeholder first.
 */
package com.valsatia.fruittracker.models;

import com.valsatia.fruittracker.SpinnerListItem;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class PieceRate {

    /**
     * The snake_case JSON keys map onto these fields through SerializedName. The Expose marks only
     * take effect with a Gson built to require them, and parsePieceRates uses a plain Gson.
     */
    @SerializedName("piece_rate_id")
    @Expose
    String pieceRateId;

    @SerializedName("title")
    @Expose
    String title;

    @SerializedName("rate")
    @Expose
    String rate;

    @SerializedName("unit_id")
    @Expose
    String unitId;

    @SerializedName("activity_ids")
    @Expose
    List<String> activity_ids;

    @SerializedName("activity_labels")
    @Expose
    Map<String, String> activity_labels;

    @SerializedName("status_id")
    @Expose
    String statusId;

    @SerializedName("status_timestamp")
    @Expose
    String statusTimestamp;



    public String getPieceRateId() {
        return pieceRateId;
    }

    public void setPieceRateId(String pieceRateId) {
        this.pieceRateId = pieceRateId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public List<String> getActivity_ids() {
        return activity_ids;
    }

    public void setActivity_ids(List<String> activity_ids) {
        this.activity_ids = activity_ids;
    }

    public Map<String, String> getActivity_labels() {
        return activity_labels;
    }

    public void setActivity_labels(Map<String, String> activity_labels) {
        this.activity_labels = activity_labels;
    }

    public String getStatusId() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public String getStatusTimestamp() {
        return statusTimestamp;
    }

    public void setStatusTimestamp(String statusTimestamp) {
        this.statusTimestamp = statusTimestamp;
    }


    public SpinnerListItem asSpinnerItem() {
        // Passes the id first and then the title to the SpinnerListItem constructor.
        return new SpinnerListItem(this.getPieceRateId(), this.getTitle());
    }

    public static List<PieceRate> parsePieceRates(JSONArray jsonArray) {
        List<PieceRate> pieceRateList = new ArrayList<PieceRate>();
        // Null or empty input yields an empty list, not null.
        if(jsonArray != null && jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    // getString returns each element as JSON text for Gson to map. An element that
                    // JSONArray cannot read is printed and skipped, so the result may be shorter
                    // than the input.
                    pieceRateList.add(new Gson().fromJson(jsonArray.getString(i), PieceRate.class));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return pieceRateList;
    }

    public static ArrayList<SpinnerListItem> pieceRatesForSelect(List<PieceRate> pieceRateList) {

        ArrayList<SpinnerListItem> items = new ArrayList<>();

        if (pieceRateList != null) {
            for (PieceRate pieceRate : pieceRateList) {
                items.add(pieceRate.asSpinnerItem());
            }
        }

        // The placeholder is inserted at index 0 after the loop, so it always comes first. For
        // example, rates A and B give [PLACEHOLDER, A, B], and null input gives just
        // [PLACEHOLDER].
        items.add(0, SpinnerListItem.PLACEHOLDER);

        return items;
    }

}
