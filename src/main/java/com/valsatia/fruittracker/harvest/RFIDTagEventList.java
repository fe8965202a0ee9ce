/*
 * Fetches every event recorded for one RFID tag from the server and lets the user open the
 * matching screen for a chosen event. showDialog opens a progress spinner and starts a
 * NetworkTask. Its parseResults turns the JSON array reply into RFIDTagEventObject entries in
 * eventList. Its loadIntoUI builds a list dialog over that list and then dismisses the spinner.
 * Picking a row routes on the event type and tag state to a pack form, a harvest screen or a
 * shipping screen.
 */
package com.valsatia.fruittracker.harvest;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.net.AsyncInterface;
import com.valsatia.fruittracker.net.NetworkResultSuccess;
import com.valsatia.fruittracker.net.NetworkTask;
import com.valsatia.fruittracker.pack.PackRecordInput;
import com.valsatia.fruittracker.shipping.RecordShippingEvent;
import com.valsatia.fruittracker.utils.FruitTrackerApp;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;

public class RFIDTagEventList {

    Context context = null;
    private ProgressDialog progressDialog;
    private RFIDTagEventArrayAdapter adapter;
    /**
     * The list is created once in the constructor and is only appended to by parseResults, and the
     * adapter displays this same list.
     */
    private ArrayList<RFIDTagEventObject> eventList;
    /**
     * The tag identifier is sent as the epc query parameter of the events request.
     */
    private String epc;
    private FruitTrackerApp app;

    public RFIDTagEventList(Context context, String epc){
        this.context = context;
        this.epc = epc;
        this.app = (FruitTrackerApp) context.getApplicationContext();
        eventList = new ArrayList<RFIDTagEventObject>();
    }

    public void showDialog() {

        // The spinner is indeterminate and stays open until loadIntoUI dismisses it, whatever the
        // outcome.
        progressDialog = ProgressDialog.show(context, "Loading events for this tag...", "Please wait...", true);

        final NetworkTask task = new NetworkTask(context, "/croptracker/harvest/action/getEventsForEPC?epc="+epc, new AsyncInterface() {
            @Override
            public NetworkResultSuccess parseResults(String s) {
                NetworkResultSuccess success = new NetworkResultSuccess();

                try {
                    // The reply must be a JSON array of event objects. Each element is turned back
                    // into text and mapped by Gson onto RFIDTagEventObject.
                    JSONArray j = new JSONArray(s);
                    for(int i = 0; i < j.length(); i++){
                        eventList.add( new Gson().fromJson( j.getJSONObject(i).toString(), RFIDTagEventObject.class ) );
                    }
                } catch (Exception e) {
                    app.sendErrorMessage(context, e);
                    e.printStackTrace();
                    success.setErrorMsg(e.getMessage());
                    success.setSuccess(false);
                }

                return success;
            }

            @Override
            public void loadIntoUI(NetworkResultSuccess networkResultSuccess) {
                if (networkResultSuccess.isSuccess()) {

                    adapter = new RFIDTagEventArrayAdapter(context, R.layout.rfidtag_event_list_cell_layout, eventList);
                    AlertDialog.Builder d = new AlertDialog.Builder(context);

                    // With no events, the dialog shows only this message and the Cancel button,
                    // because the adapter has no rows.
                    if(eventList.isEmpty()) {
                        d.setMessage("No events available");
                    }

                    d.setTitle("All past and present events associated with this tag");
                    d.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    d.setAdapter(adapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            RFIDTagEventObject selected = adapter.getItem(which);
                            // A missing id becomes -1, and an id string that is not numeric makes
                            // Integer.parseInt throw here.
                            int inventoryId = (selected.getInventoryId() == null ? -1:Integer.parseInt(selected.getInventoryId()));
                            int itemEvent = (selected.getEventId() == null ? -1:Integer.parseInt(selected.getEventId()));

                            Log.v("event_id",String.valueOf(itemEvent));
                            Log.v("inventory_id",String.valueOf(inventoryId));

                            // Only packing events whose tag is still "Packed" open the pack record
                            // form; packing events in any other state do nothing.
                            if(selected.getEventType().equals("Packing") && selected.getRfidState().equals("Packed")){
                                PackRecordInput targetPack = new PackRecordInput(itemEvent, inventoryId, false, false, true, 0, null, context);
                                targetPack.displayForm();
                            }else if(selected.getEventType().equals("Harvest")) {
                                if(selected.getRfidState().equals("Ready")) { //harvest
                                    // A Ready tag on a harvest event opens the RFID input list,
                                    // and the event id is passed as an int extra.
                                    Intent intent = new Intent(context, HarvestRFIDInputList.class);
                                    intent.putExtra("com.valsatia.fruittracker.HARVEST", itemEvent);
                                    intent.putExtra("com.valsatia.fruittracker.HARVEST_LABEL", selected.getHarvestLabel());
                                    context.startActivity(intent);
                                } else if(selected.getRfidState().equals("Harvested")) { //edit harvest input
                                    // The edit form receives both ids as strings, plus the URLs to
                                    // load and to save this inventory's harvest info. For example,
                                    // event 12 and inventory 7 give
                                    // harvestEventId=12&farmNodeInventoryId=7.
                                    String inventoryLoadR = "/croptracker/harvest/action/getHarvestInfoByInventory?harvestEventId="+itemEvent+"&farmNodeInventoryId="+inventoryId;
                                    Intent intent = new Intent(context, HarvestInputForm.class);
                                    intent.putExtra("com.valsatia.fruittracker.HARVEST", String.valueOf(itemEvent));
                                    intent.putExtra("com.valsatia.fruittracker.FARM", String.valueOf(inventoryId));
                                    intent.putExtra("com.valsatia.fruittracker.EXTRA_INVENTORY_LOAD_URL", inventoryLoadR);
                                    intent.putExtra("com.valsatia.fruittracker.EXTRA_INVENTORY_SAVE_URL", "/croptracker/harvest/action/updateHarvestInputByInventory");
                                    intent.putExtra("com.valsatia.fruittracker.EXTRA_TITLE", "Edit Harvest Input");
                                    context.startActivity(intent);
                                } else if(selected.getRfidState().equals("Stored")) { //edit storage

                                    // A Stored tag only gets a short notice, and any other harvest
                                    // state does nothing.
                                    Toast.makeText(context, "Storage events coming soon!", Toast.LENGTH_SHORT).show();

                                }
                            }else if(selected.getEventType().equals("Ship")){
                                // A shipping event opens the shipping screen, keyed by the event
                                // id as a string, whatever the tag state is.
                                Intent intent = new Intent(context, RecordShippingEvent.class);
                                intent.putExtra("com.valsatia.fruittracker.SHIPPING", String.valueOf(itemEvent));
                                context.startActivity(intent);
                            }
                        }
                    });

                    d.show();

                } else {
                    showErrorMessage(context, "Error retrieving event list", "Error message: " + networkResultSuccess.getErrorMsg());
                }

                // This runs after either the event dialog or the error dialog is shown, so the
                // spinner closes in both cases.
                progressDialog.dismiss();

            }
        });

        // parseResults and loadIntoUI above are the callbacks of this task, and the event dialog
        // is only built from loadIntoUI.
        task.execute((Void)null);

    }

    /**
     * Shows a modal alert whose OK button only closes it; it is used when the event fetch fails.
     */
    public void showErrorMessage(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

}
