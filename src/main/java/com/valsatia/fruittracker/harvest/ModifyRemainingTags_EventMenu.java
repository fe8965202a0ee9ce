package com.valsatia.fruittracker.harvest;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.net.AsyncInterface;
import com.valsatia.fruittracker.net.NetworkResultSuccess;
import com.valsatia.fruittracker.net.NetworkTask;
import com.valsatia.fruittracker.utils.FruitTrackerApp;
import com.valsatia.fruittracker.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * First step of moving remaining tags. It lists all harvest events and passes the chosen one as
 * the destination to ModifyRemainingTags_RFIDMenu.
 */
public class ModifyRemainingTags_EventMenu {
    private Context context;
    private HarvestRFIDInputObject selectedRFIDInput;
    private int srcHarvestEventId;
    private int destHarvestEventId;
    /**
     * Appended to on the network thread and never cleared, so each instance should show its dialog
     * only once.
     */
    private ArrayList<HarvestEventObject> harvestEventsArray;
    private ProgressDialog progressDialog;
    private HarvestEventArrayAdapter adapter;
    private FruitTrackerApp app;

    /**
     * destHarvestEventId stays 0 until the user picks an event.
     */
    public ModifyRemainingTags_EventMenu(HarvestRFIDInputObject selectedRFIDInput, Context context, int harvestEventId) {
        this.selectedRFIDInput = selectedRFIDInput;
        this.context = context;
        this.srcHarvestEventId = harvestEventId;
        app = (FruitTrackerApp) context.getApplicationContext();
        harvestEventsArray = new ArrayList<>();
    }

    public void showDialog() {
        // Shows a modal progress dialog while the dialog loads the appropriate elements
        progressDialog = ProgressDialog.show(context, "Loading harvest events...", "Please wait...", true);
        // Executes a network task, in order to get the list of harvest events
        new NetworkTask(context, "/croptracker/harvest/action/getHarvestEvents", new AsyncInterface() {
            // Returns a network result, based on the results of the async task. Handled in background thread
            @Override
            public NetworkResultSuccess parseResults(String result) {
                // Establishes a new networkResultSuccess object
                NetworkResultSuccess networkResult = new NetworkResultSuccess();
                // Malformed JSON or an unmappable element lands in the catch. The catch is the
                // only place the result is marked failed.
                try {
                    // Loads the result into a JSON array
                    JSONArray json_array = new JSONArray(result);
                    // Loads each JSON object of the json_array into the HarvestEventObject ArrayList
                    for (int i = 0; i < json_array.length(); i++) {
                        // Adds a new object to the ArrayList
                        harvestEventsArray.add(new Gson().fromJson(json_array.getJSONObject(i).toString(), HarvestEventObject.class));
                    }
                } catch (Exception e) {
                    // Sends out an error message so the server knows the error occurred; sending in this context and the exception
                    app.sendErrorMessage(context, e);
                    // Prints the stack trace
                    e.printStackTrace();
                    // Sets the appropriate error message, so it can be shown when back on the main UI thread
                    networkResult.setErrorMsg(e.getMessage());
                    // Sets the success result to false if the error occurs
                    networkResult.setSuccess(false);
                }
                // Returns the network result object
                return networkResult;
            }

            // Loads results into the UI, on main thread
            @Override
            public void loadIntoUI(NetworkResultSuccess networkResult) {
                // Checks to see if the result was successful
                if(networkResult.isSuccess()) {
                    // Loads the list of harvest events into the ListAdapter, so it can be turned into a dialog selection menu
                    adapter = new HarvestEventArrayAdapter(context, R.layout.harvest_events_list_cell_layout,
                            harvestEventsArray, true, srcHarvestEventId);

                    // Builds up the dialog elements, and an on-click listener, so a destination event can be selected
                    AlertDialog.Builder builder =  new AlertDialog.Builder(context);
                    builder.setTitle("Select a destination event");
                    // Adds a cancel button to the dialog, so users can cancel out of menu
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Dismisses dialog
                            dialog.dismiss();
                        }
                    });
                    // Sets up the adapter so the correct elements appear within the dialog
                    builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            // Event IDs arrive as strings. Integer.parseInt throws
                            // NumberFormatException for a null or non-numeric ID, and nothing in
                            // this handler catches it.
                            destHarvestEventId = Integer.parseInt(adapter.getItem(item).getEventId());

                            // Begins the next workflow step, for loading in RFID payloads
                            new ModifyRemainingTags_RFIDMenu(selectedRFIDInput, context, srcHarvestEventId, destHarvestEventId).showDialog();
                            // The next step opens its own progress dialog, so this picker can
                            // close after it starts.
                            dialog.dismiss();
                        }
                    });
                    // Shows the new dialog containing the list of harvest events
                    builder.show();
                } else {
                    // Throws an error message, on the main UI thread
                    Utils.showErrorMessage(context, "Error retrieving harvest events", "Error message: " + networkResult.getErrorMsg(), false);
                }
                // This runs for both branches, so the loading dialog never outlives the response.
                progressDialog.dismiss();
            }
        }).execute(new Void[]{null});
    }
}
