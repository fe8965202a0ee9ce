package com.valsatia.fruittracker.harvest;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.net.AsyncInterface;
import com.valsatia.fruittracker.net.NetworkResultSuccess;
import com.valsatia.fruittracker.net.NetworkTask;
import com.valsatia.fruittracker.utils.FruitTrackerApp;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Final step of moving remaining tags. It lists the earmarks of the destination event, then moves
 * the selected input's remaining tags from the source event to the chosen earmark's farm node.
 */
public class ModifyRemainingTags_EarmarkMenu {
    private Context context;
    private HarvestRFIDInputObject selectedRFIDInput;
    private int srcHarvestEventId;
    private int destHarvestEventId;
    private ProgressDialog progressDialog;
    private FruitTrackerApp app;
    private HarvestEarmarkedArrayAdapter adapter;
    /**
     * Filled on the network thread and then handed to the adapter on the main thread. It is never
     * cleared, so calling showDialog twice on one instance lists every earmark twice.
     */
    private ArrayList<HarvestEarmarkedObject> harvestEarmarkedObjects;

    public ModifyRemainingTags_EarmarkMenu(HarvestRFIDInputObject selectedRFIDInput, Context context, int srcHarvestEventId, int destHarvestEventId) {
        this.selectedRFIDInput = selectedRFIDInput;
        this.context = context;
        this.srcHarvestEventId = srcHarvestEventId;
        this.destHarvestEventId = destHarvestEventId;
        // The application object must be a FruitTrackerApp, or this cast throws
        // ClassCastException.
        this.app = (FruitTrackerApp) context.getApplicationContext();
        harvestEarmarkedObjects = new ArrayList<>();
    }

    /**
     * Two network calls run in sequence. The first loads earmarks for the destination event; the
     * second, sent after the user picks one, performs the move.
     */
    public void showDialog() {
        // Shows a modal progress dialog while the dialog loads the appropriate elements
        progressDialog = ProgressDialog.show(context, "Loading earmarked inputs...", "Please wait...", true);
        // Executes a network task, in order to get the list of available earmarks for the destination harvest event
        new NetworkTask(context, "/croptracker/harvest/action/getEarmarkedInputs?harvestEventId=" + destHarvestEventId, new AsyncInterface() {
            // Returns a network result, based on the results of the async task. Handled in background thread
            @Override
            public NetworkResultSuccess parseResults(String result) {
                // Establishes a new networkResultSuccess object
                NetworkResultSuccess networkResult = new NetworkResultSuccess();
                // A response that is not a JSON array, or an element Gson cannot map, lands in the
                // catch. Only the catch marks the result as failed.
                try {
                    // Loads the result into a JSONArray
                    JSONArray json_array = new JSONArray(result);
                    // Loads each JSON object of the json_array into the HarvestEarmarkedObject ArrayList
                    for(int i = 0; i < json_array.length(); i++) {
                        // Adds a new object to the ArrayList
                        harvestEarmarkedObjects.add(new Gson().fromJson(json_array.getJSONObject(i).toString(), HarvestEarmarkedObject.class));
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
                    // Loads the appropriate list of earmarks into the ListAdapter, so it can be turned into a dialog selection menu
                    adapter = new HarvestEarmarkedArrayAdapter(context, R.layout.harvest_earmarked_list_cell_layout,
                            harvestEarmarkedObjects);

                    // Builds up the dialog elements, and an on-click listener, so earmarks can be selected
                    AlertDialog.Builder builder =  new AlertDialog.Builder(context);
                    builder.setTitle("Select a new earmark");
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
                        // item is the tapped position in the adapter. It picks the earmark whose
                        // farm node becomes the move's destination.
                        public void onClick(DialogInterface dialog, int item) {
                            // Builds up the url and parameters for moving the remaining tags to the selected earmark
                            String url = "/croptracker/harvest/action/moveRemainingHarvestRFIDToNewEarmark?harvestEventId=" +
                                    srcHarvestEventId + "&destinationHarvestEventId=" + destHarvestEventId +
                                    "&sourcePayloadId=" + selectedRFIDInput.getPayloadId() + "&farmNodeId=" +
                                    adapter.getItem(item).getFarmNodeId();

                            // This replaces the field's reference to the first progress dialog.
                            // That dialog was already dismissed when the earmark list finished
                            // loading.
                            progressDialog = ProgressDialog.show(context, "Loading...", "Please wait...", true);
                            // Executes Async task, so the earmark field can be updated
                            new NetworkTask(context, url, new AsyncInterface() {
                                @Override
                                public NetworkResultSuccess parseResults(String result) {
                                    // Establishes a new networkResultSuccess object
                                    NetworkResultSuccess networkResult = new NetworkResultSuccess();
                                    try {
                                        // Parses the result as a JSONObject
                                        JSONObject json_obj = new JSONObject(result);
                                        // A response with no "status" key counts as success. Any
                                        // status other than "ok" becomes the error message shown
                                        // to the user.
                                        if(json_obj.has("status")) {
                                            if(!json_obj.getString("status").equals("ok")) {
                                                networkResult.setErrorMsg(json_obj.getString("status"));
                                                networkResult.setSuccess(false);
                                            }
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

                                // On success, context must be a HarvestRFIDInputList, because it
                                // is cast to refresh that list. Any other context throws
                                // ClassCastException before the progress dialog is dismissed.
                                @Override
                                public void loadIntoUI(NetworkResultSuccess networkResult) {
                                    // Checks to see if the result was successful
                                    if(networkResult.isSuccess()) {
                                        // Notifies the user that the tags were moved successfully
                                        Toast.makeText(context, "Tags moved successfully", Toast.LENGTH_SHORT).show();
                                        ((HarvestRFIDInputList) context).refresh(false);
                                        progressDialog.dismiss();
                                    } else {
                                        progressDialog.dismiss();
                                        // Throws an error message, on the main UI thread
                                        showErrorMessage(context, "Unable to update tags", "Error message: " + networkResult.getErrorMsg());
                                    }
                                }
                            }).execute(new Void[]{null});
                        }
                    });
                    // Shows the new dialog containing the list of earmarks
                    builder.show();
                } else {
                    // The progress dialog is closed below for both branches, so it is not
                    // dismissed here.
                    showErrorMessage(context, "Error retrieving earmarked inputs", "Error message: " + networkResult.getErrorMsg());
                }
                // This runs after builder.show(), so the loading dialog closes once the earmark
                // picker is already up.
                progressDialog.dismiss();
            }
        }).execute(new Void[]{null});
    }

    // Shows an error message to a desired activity
    public void showErrorMessage(Context context, String title, String message) {
        // The context parameter shadows the field, so the alert appears in whichever context the
        // caller passes.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // Dismisses the dialog
                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }
}
