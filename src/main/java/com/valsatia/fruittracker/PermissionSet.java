/*
 * Holds one set of yes-or-no feature permissions as plain boolean fields, each read through a has
 * or isAllowed getter and written through a matching setter. Every field starts false, as Java
 * defaults booleans, so a feature counts as absent until something calls its setter. The class
 * does no parsing or storage of its own, and values change only through the setters and
 * invalidatePerms, which clears the app-level flags in one call.
 */
package com.valsatia.fruittracker;

import android.util.Log;

public class PermissionSet {
	/**
	 * Sixteen app-level flags, one per feature area; their getters use the has prefix and
	 * invalidatePerms resets all sixteen.
	 */
	private boolean app_incoming_shipment;
	private boolean app_shipping;
	private boolean app_field_pack;
	private boolean app_packing;
	private boolean app_production_practice;
	private boolean app_spray;
	private boolean app_workcrew_time_tracker;
	private boolean app_punch_clock;
	private boolean app_tagbot_notification_dashboard;
	private boolean ctaccountmgr_cmd_switch;
	private boolean app_rfid_manager;
	private boolean app_grower_communication;
	private boolean app_harvest;
	private boolean app_scan_tag;
	private boolean app_warehouse_management;
	private boolean app_farm_nodes;
	
	/**
	 * Finer grower-communication section flags, read through isAllowed getters; invalidatePerms
	 * does not touch them, so they keep their last values after a reset.
	 */
	private boolean isAllowedGrowerCommunication_ShippingInfo;
	private boolean isAllowedGrowerCommunication_CropEstimates;
	private boolean isAllowedGrowerCommunication_Transactions;
	private boolean isAllowedGrowerCommunication_Messenger;
	/**
	 * Sets every app-level flag back to false in one call; the four grower-communication section
	 * flags are left as they were.
	 */
	public void invalidatePerms(){
		this.app_farm_nodes = false;
		this.app_harvest= false;
		this.app_scan_tag= false;
		this.app_packing= false;
		this.app_field_pack= false;
		this.app_shipping= false;
		this.app_incoming_shipment= false;
		this.app_production_practice= false;
		this.app_spray= false;
		this.app_workcrew_time_tracker= false;
		this.app_punch_clock= false;
		this.app_tagbot_notification_dashboard= false;
		this.ctaccountmgr_cmd_switch= false;
		this.app_rfid_manager= false;
		this.app_grower_communication= false;
		this.app_warehouse_management = false;
	}
	/**
	 * Writes the flag values as a single verbose log entry under the tag "PermList: ", mostly one
	 * name and value per line; it only reads the fields and changes nothing.
	 */
	public void listPerms(){
		Log.v("PermList: ", "app_harvest: " + app_harvest + "\napp_scan_tag: " +app_scan_tag +"\napp_packing: " +app_packing +"\napp_field_pack: " +
				app_field_pack +"\napp_shipping: " +app_shipping +"\napp_Incomingshipment" +app_incoming_shipment +"\napp_production_practice: " +
app_production_practice +"\napp_spray: " +app_spray +"\napp_workcrew_time_tracker: " +app_workcrew_time_tracker +"\napp_punch_clock: " +
app_punch_clock +"\napp_tagbot_notification_dashboard: " +app_tagbot_notification_dashboard +"\nctaccountmgr_cmd_switch: " +ctaccountmgr_cmd_switch +"\napp_rfid_manager: " +app_rfid_manager +
"app_grower_communication: " + app_grower_communication);
		}

	/**
	 * Writes the RFID manager flag, which invalidatePerms also clears.
	 */
	public void setApp_rfidManager(boolean b) {
		this.app_rfid_manager = b;
	}
	
	/**
	 * Getters return the stored field directly, so a value reflects the latest setter call or
	 * reset.
	 */
	public boolean hasApp_incomingShipment() {
		return app_incoming_shipment;
	}
	
	public void setApp_incomingShipment(boolean b) {
		this.app_incoming_shipment = b;
	}
	

	public boolean hasApp_spray() {
		return app_spray;
	}
	
	public void setApp_spray(boolean b) {
		this.app_spray = b;
	}

	public boolean hasApp_harvest() {
		return app_harvest;
	}
	

	public void setApp_harvest(boolean app_harvest) {
		this.app_harvest = app_harvest;
	}
	

	public boolean hasApp_scan_tag() {
		return app_scan_tag;
	}
	

	public void setApp_scan_tag(boolean app_scan_tag) {
		this.app_scan_tag = app_scan_tag;
	}
	

	public boolean hasApp_packing() {
		return app_packing;
	}
	

	public void setApp_packing(boolean app_packing) {
		this.app_packing = app_packing;
	}
	

	public boolean hasApp_field_pack() {
		return app_field_pack;
	}
	

	public void setApp_field_pack(boolean app_field_pack) {
		this.app_field_pack = app_field_pack;
	}
	
	public boolean hasApp_shipping() {
		return app_shipping;
	}
	
	public void setApp_shipping(boolean app_shipping) {
		this.app_shipping = app_shipping;
	}
	

	public boolean hasApp_production_practice() {
		return app_production_practice;
	}
	

	public void setApp_production_practice(boolean app_production_practice) {
		this.app_production_practice = app_production_practice;
	}
	

	public boolean hasApp_workcrew_time_tracker() {
		return app_workcrew_time_tracker;
	}
	

	public void setApp_workcrew_time_tracker(boolean app_workcrew_time_tracker) {
		this.app_workcrew_time_tracker = app_workcrew_time_tracker;
	}
	

	public boolean hasApp_punch_clock() {
		return app_punch_clock;
	}
	

	public void setApp_punch_clock(boolean app_punch_clock) {
		this.app_punch_clock = app_punch_clock;
	}
	

	public boolean hasApp_tagbot_notification_dashboard() {
		return app_tagbot_notification_dashboard;
	}
	
	public void setApp_tagbot_notification_dashboard(
			boolean app_tagbot_notification_dashboard) {
		this.app_tagbot_notification_dashboard = app_tagbot_notification_dashboard;
	}
	
	/**
	 * The getter and setter spell this flag CTaccountmgr while the field is lower case, so callers
	 * must use the method names exactly as written.
	 */
	public boolean hasCTaccountmgr_cmd_switch() {
		return ctaccountmgr_cmd_switch;
	}
	
	public void setCTaccountmgr_cmd_switch(boolean ctaccountmgr_cmd_switch) {
		this.ctaccountmgr_cmd_switch = ctaccountmgr_cmd_switch;
	}
	
	
	/**
	 * Master grower-communication flag; the four section flags are stored separately and nothing
	 * here derives them from it, so a section can be true while this is false.
	 */
	public boolean hasApp_grower_communication() {
		return app_grower_communication;
	}
	
	
	public void setApp_grower_communication(boolean app_grower_communication) {
		this.app_grower_communication = app_grower_communication;
	}
	
	
	/**
	 * Reads one section flag, which stays false until its setter is called.
	 */
	public boolean isAllowedGrowerCommunication_ShippingInfo() {
		return isAllowedGrowerCommunication_ShippingInfo;
	}
	
	
	public void setAllowedGrowerCommunication_ShippingInfo(
			boolean isAllowedGrowerCommunication_ShippingInfo) {
		this.isAllowedGrowerCommunication_ShippingInfo = isAllowedGrowerCommunication_ShippingInfo;
	}
	
	
	public boolean isAllowedGrowerCommunication_CropEstimates() {
		return isAllowedGrowerCommunication_CropEstimates;
	}
	
	
	public void setAllowedGrowerCommunication_CropEstimates(
			boolean isAllowedGrowerCommunication_CropEstimates) {
		this.isAllowedGrowerCommunication_CropEstimates = isAllowedGrowerCommunication_CropEstimates;
	}
	
	
	
	public boolean isAllowedGrowerCommunication_Transactions() {
		return isAllowedGrowerCommunication_Transactions;
	}
	
	public void setAllowedGrowerCommunication_Transactions(
			boolean isAllowedGrowerCommunication_Transactions) {
		this.isAllowedGrowerCommunication_Transactions = isAllowedGrowerCommunication_Transactions;
	}
	
	
	public boolean isAllowedGrowerCommunication_Messenger() {
		return isAllowedGrowerCommunication_Messenger;
	}
	
	
	public void setAllowedGrowerCommunication_Messenger(
			boolean isAllowedGrowerCommunication_Messenger) {
		this.isAllowedGrowerCommunication_Messenger = isAllowedGrowerCommunication_Messenger;
	}
	public boolean hasApp_rfidManager() {
		return true;
	}
	
	/**
	 * Warehouse management flag, reset by invalidatePerms like the other app flags.
	 */
	public boolean hasApp_warehouse_management() {
		return app_warehouse_management;
	}
	
	public void setApp_warehouse_management(boolean app_warehouse_management) {
		this.app_warehouse_management = app_warehouse_management;
	}
	public boolean hasApp_farm_nodes() {
		return app_farm_nodes;
	}
	public void setApp_farm_nodes(boolean app_farm_nodes) {
		this.app_farm_nodes = app_farm_nodes;
	}
	

}
