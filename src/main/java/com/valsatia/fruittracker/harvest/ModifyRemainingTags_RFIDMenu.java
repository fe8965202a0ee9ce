/*
 * Lets the user pick a destination earmark among the RFID inputs of another harvest event, then
 * moves the selected input's remaining tags there. showDialog first fetches the destination
 * event's earmarked inputs and maps them with Gson into a list that already starts with a "Create
 * New Earmark" entry. Only after that does it build the selection dialog over
 * HarvestRFIDInputArrayAdapter. Picking an entry whose isPlaceholder() is false sends a move
 * request carrying both event ids and both payload ids; picking a placeholder hands off to
 * ModifyRemainingTags_EarmarkMenu. The progressDialog field is reused by the load and move steps,
 * and the context must be a HarvestRFIDInputList so the list can refresh after a move.
 */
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

public class ModifyRemainingTags_RFIDMenu {

    private HarvestRFIDInputObject selectedRFIDInput = null;
    private int srcHarvestEventId;
    /**
     * The event whose earmarks are listed and into which tags are moved; srcHarvestEventId is the
     * event they come from.
     */
    private int destHarvestEventId;
    private FruitTrackerApp app;
    private Context context;
    private ProgressDialog progressDialog;
    /**
     * Backs the adapter. showDialog fills it with the new-earmark entry first, followed by the
     * reply's entries in array order.
     */
    private ArrayList<HarvestRFIDInputObject> harvestRFIDInputObjects;
    private HarvestRFIDInputArrayAdapter adapter;

    public ModifyRemainingTags_RFIDMenu(HarvestRFIDInputObject selectedRFIDInput, Context context, int srcHarvestEventId, int destHarvestEventId) {
        this.selectedRFIDInput = selectedRFIDInput;
        this.context = context;
        this.srcHarvestEventId = srcHarvestEventId;
        this.destHarvestEventId = destHarvestEventId;
        this.app = (FruitTrackerApp) context.getApplicationContext();
        harvestRFIDInputObjects = new ArrayList<>();
    }

    public void showDialog() {
        progressDialog = ProgressDialog.show(context, "Loading RFID inputs...", "Please wait...", true);

        // Added before the request so it sits at position 0 in the dialog, above every earmark
        // loaded from the reply.
        HarvestRFIDInputObject newEarmark = new HarvestRFIDInputObject("Create New Earmark", "-1", "-1", -1, -1, -1, "Move tag to a new earmark", true);
        harvestRFIDInputObjects.add(newEarmark);

        // Lists the destination event's earmarked inputs, because the user is choosing where the
        // tags should go.
        NetworkTask networkTask = new NetworkTask(context, "/croptracker/harvest/action/getRFIDEarmarkedInputs?harvestEventId=" + destHarvestEventId, new AsyncInterface() {
            @Override
            public NetworkResultSuccess parseResults(String result) {
                NetworkResultSuccess networkResultSuccess = new NetworkResultSuccess();
                try {
                    // The reply must be a JSON array. Each element is turned back into text and
                    // mapped by Gson onto HarvestRFIDInputObject. If one element fails partway
                    // through, the entries already added stay in the list, but loadIntoUI then
                    // shows the error instead of the list.
                    JSONArray jArray = new JSONArray(result);
                    for (int i = 0; i < jArray.length(); i++) {
                        Gson gson = new Gson();
                        HarvestRFIDInputObject harvestRFIDInputObject = gson.fromJson(jArray.getJSONObject(i).toString(), HarvestRFIDInputObject.class);
                        harvestRFIDInputObjects.add(harvestRFIDInputObject);
                    }
                } catch (Exception e) {
                    app.sendErrorMessage(context, e);
                    e.printStackTrace();
                    networkResultSuccess.setErrorMsg(e.getMessage());
                    networkResultSuccess.setSuccess(false);
                }
                return networkResultSuccess;
            }

            @Override
            public void loadIntoUI(NetworkResultSuccess networkResultSuccess) {
                if (networkResultSuccess.isSuccess()) {
                    // Created only once loading succeeds, and kept as a field because the click
                    // listener reads the chosen item back through it by position.
                    adapter = new HarvestRFIDInputArrayAdapter(context, R.layout.harvest_rfid_earmarked_list_cell_layout, harvestRFIDInputObjects);

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Select an RFID earmark");
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.setAdapter(adapter,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    // which is the clicked position in the adapter, so 0 is the
                                    // leading entry added before the request.
                                    if (!adapter.getItem(which).isPlaceholder()) {

                                        // Example: source event 5, destination 9, source payload A
                                        // and chosen payload B give
                                        // ...?harvestEventId=5&destinationHarvestEventId=9&sourcePayloadId=A&destPayloadId=B.
                                        String url = "/croptracker/harvest/action/moveRemainingHarvestRFIDToExistingEarmark?harvestEventId=" + srcHarvestEventId + "&destinationHarvestEventId=" + destHarvestEventId + "&sourcePayloadId=" + selectedRFIDInput.getPayloadId() + "&destPayloadId=" + adapter.getItem(which).getPayloadId();
                                        // Replaces the field the loading dialog used. That dialog
                                        // was already dismissed at the end of the outer
                                        // loadIntoUI, so the move callback dismisses only this
                                        // one.
                                        progressDialog = ProgressDialog.show(context, "Loading...", "Please wait...", true);

                                        NetworkTask networkTask = new NetworkTask(context, url, new AsyncInterface() {
                                            @Override
                                            public NetworkResultSuccess parseResults(String result) {
                                                NetworkResultSuccess networkResultSuccess = new NetworkResultSuccess();
                                                try {
                                                    JSONObject jObject = new JSONObject(result);
                                                    // Same status rule as the other actions: a status
                                                    // other than "ok" becomes the error message, and a
                                                    // missing status key counts as success.
                                                    if (jObject.has("status")) {
                                                        if (!jObject.getString("status").equals("ok")) {
                                                            networkResultSuccess.setErrorMsg(jObject.getString("status"));
                                                            networkResultSuccess.setSuccess(false);
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    app.sendErrorMessage(context, e);
                                                    e.printStackTrace();
                                                    networkResultSuccess.setErrorMsg(e.getMessage());
                                                    networkResultSuccess.setSuccess(false);
                                                }
                                                return networkResultSuccess;
                                            }

                                            @Override
                                            public void loadIntoUI(NetworkResultSuccess networkResultSuccess) {
                                                if (networkResultSuccess.isSuccess()) {
                                                    Toast.makeText(context, "Tags moved successfully", Toast.LENGTH_SHORT).show();
                                                    ((HarvestRFIDInputList) context).refresh(false);
                                                    progressDialog.dismiss();
                                                } else {
                                                    progressDialog.dismiss();
                                                    showErrorMessage(context, "Unable to update tags", "Error message: " + networkResultSuccess.getErrorMsg());
                                                }
                                            }
                                        });
                                        networkTask.execute((Void) null);

                                    } else {
                                        // A placeholder stands for a new earmark, so the earmark
                                        // menu takes over with the same input and both events, and
                                        // this dialog closes.
                                        ModifyRemainingTags_EarmarkMenu modifyRemainingTags_earmarkMenu = new ModifyRemainingTags_EarmarkMenu(selectedRFIDInput, context, srcHarvestEventId, destHarvestEventId);
                                        modifyRemainingTags_earmarkMenu.showDialog();
                                        dialog.dismiss();
                                    }
                                }
                            });
                    builder.show();
                } else {
                    // When loading fails no selection dialog is built; the message comes from the
                    // JSON or Gson exception.
                    showErrorMessage(context, "Error retrieving RFID earmarks", "Error message: " + networkResultSuccess.getErrorMsg());
                }
                // Runs in both branches, so the loading dialog closes whether or not the list
                // loaded.
                progressDialog.dismiss();
            }
        });
        networkTask.execute((Void) null);
    }

    /**
     * Modal alert with a single OK button that only closes it.
     */
    public void showErrorMessage(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }
}
