/*
 * A data holder for one entry of the barcode lookup reply. Gson fills it by matching the
 * snake_case JSON keys named in each SerializedName annotation. Every value is kept as a string
 * except volume_used, which is a double. The list code reads the inventory id, and the list
 * adapter reads the title and subtitle.
 */
package com.valsatia.fruittracker.pack;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BarcodeScanResultObject implements Serializable {

	/**
	 * A fixed UID means Java serialization does not compute one from the class shape, so the
	 * stored form stays readable after compatible field changes.
	 */
	private static final long serialVersionUID = -6186404817727463859L;

	//Some of these fields are not referenced in the code but are a part of the JSON being returned from the server
	@SerializedName("event_farm_node_inventory_id")
	@Expose
	private String eventFarmNodeInventoryId;
	/**
	 * The Expose annotations only take effect with a Gson built to exclude unexposed fields; the
	 * plain new Gson() used by the lookup maps every field either way.
	 */
	@SerializedName("date")
	@Expose
	private String date;
	@SerializedName("event_id")
	@Expose
	private String eventId;
	@SerializedName("farm_node_id")
	@Expose
	private String farmNodeId;
	@SerializedName("variety")
	@Expose
	private String variety;
	@SerializedName("block")
	@Expose
	private String block;
	@SerializedName("units")
	@Expose
	private String units;
	@SerializedName("event_type")
	@Expose
	private String eventType;
	@SerializedName("volume_amount")
	@Expose
	private String volumeAmount;
	@SerializedName("volume_available")
	@Expose
	private String volumeAvailable;
	@SerializedName("tracking_code")
	@Expose
	private String trackingCode;
	@SerializedName("status")
	@Expose
	private String status;
	/**
	 * Stored as a number, so if the key is missing from the reply it stays at 0.0, while a missing
	 * string field stays null.
	 */
	@SerializedName("volume_used")
	@Expose
	private double volumeUsed;
	@SerializedName("title")
	@Expose
	private String title;
	@SerializedName("subtitle")
	@Expose
	private String subtitle;
	/**
	 * Kept as text; isSelectable turns it into a boolean.
	 */
	@SerializedName("selectable")
	@Expose
	private String selectable;

	/**
	 * Only the exact text "true" counts, so null, "", "TRUE" or "1" all give false. The isEmpty
	 * check runs first so that equals is never called on null.
	 */
	public boolean isSelectable(){
		return !TextUtils.isEmpty(selectable) &&  selectable.equals("true");
	}

	/**
	 * The value is a string; the lookup list parses it with Integer.parseInt before opening the
	 * pack record form.
	 */
	public String getEventFarmNodeInventoryId() {
		return eventFarmNodeInventoryId;
	}

	public void setEventFarmNodeInventoryId(String eventFarmNodeInventoryId) {
		this.eventFarmNodeInventoryId = eventFarmNodeInventoryId;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getFarmNodeId() {
		return farmNodeId;
	}

	public void setFarmNodeId(String farmNodeId) {
		this.farmNodeId = farmNodeId;
	}

	public String getVariety() {
		return variety;
	}

	public void setVariety(String variety) {
		this.variety = variety;
	}

	public String getBlock() {
		return block;
	}

	public void setBlock(String block) {
		this.block = block;
	}

	public String getUnits() {
		return units;
	}

	public void setUnits(String units) {
		this.units = units;
	}

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public String getVolumeAmount() {
		return volumeAmount;
	}

	public void setVolumeAmount(String volumeAmount) {
		this.volumeAmount = volumeAmount;
	}

	public String getVolumeAvailable() {
		return volumeAvailable;
	}

	public void setVolumeAvailable(String volumeAvailable) {
		this.volumeAvailable = volumeAvailable;
	}

	public String getTrackingCode() {
		return trackingCode;
	}

	public void setTrackingCode(String trackingCode) {
		this.trackingCode = trackingCode;
	}

	public double getVolumeUsed() {
		return volumeUsed;
	}

	public void setVolumeUsed(double volume_used) {
		this.volumeUsed = volume_used;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * The list adapter shows a fallback label when this is null.
	 */
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * The list adapter hides the subtitle line when this is null.
	 */
	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subTitle) {
		this.subtitle = subTitle;
	}
}
