/*
 * Fetches the earmarked farm nodes for one harvest event and lets the user pick one to start a new
 * RFID earmark. showDialog shows a progress dialog and starts a NetworkTask for the event's
 * earmarked-inputs path. The callbacks parse the JSON array into harvestObjectsArray and then show
 * one of three outcomes: an alert when the list is empty, a pick-list dialog built on
 * HarvestEarmarkedArrayAdapter, or an error message. Choosing an entry starts HarvestInputForm
 * with extras naming the event, the farm node and the load and save paths. The progress dialog
 * field and the object list are shared between showDialog and both callbacks.
 */
package com.valsatia.fruittracker.harvest;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.net.AsyncInterface;
import com.valsatia.fruittracker.net.NetworkResultSuccess;
import com.valsatia.fruittracker.net.NetworkTask;
import com.valsatia.fruittracker.utils.FruitTrackerApp;
import com.valsatia.fruittracker.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HarvestEarmarkedList
{
    private ProgressDialog dialog;
    /**
     * Filled by parseResults and read by loadIntoUI and the adapter; nothing here clears it
     * between calls.
     */
    public ArrayList<HarvestEarmarkedObject> harvestObjectsArray;
    private int harvestEventId;
    private HarvestEarmarkedArrayAdapter adapter;
    private Context context;
    private FruitTrackerApp app;
    private String label;

    /**
     * The application context must be a FruitTrackerApp, because the cast fails otherwise; it is
     * used only to report parse errors.
     */
    public HarvestEarmarkedList(Context context, int harvestEventId, String label)
    {
        this.harvestEventId = harvestEventId;
        this.context = context;
        this.app = (FruitTrackerApp)context.getApplicationContext();
        this.label = label;
        harvestObjectsArray = new ArrayList<HarvestEarmarkedObject>();
    }

    public void showDialog()
    {
        // Stored in the field so loadIntoUI can dismiss it whatever the outcome; the final true
        // makes it indeterminate.
        dialog = ProgressDialog.show(context, "Loading earmarked inputs...", "Please wait...", true);
        // The event id is the only query parameter, so every call for the same event asks for the
        // same list.
        NetworkTask netTask = new NetworkTask(context, "/croptracker/harvest/action/getEarmarkedInputs?harvestEventId=" + harvestEventId, new AsyncInterface()
        {
            @Override
            public NetworkResultSuccess parseResults(String jsonResult)
            {
                NetworkResultSuccess netSuccess = new NetworkResultSuccess();

                // On any exception the result is marked unsuccessful with the exception's message;
                // objects parsed before the failure stay in the list.
                try
                {
                    JSONArray jArr = new JSONArray(jsonResult);

                    for (int i=0; i < jArr.length(); i++)
                    {
                        JSONObject jObj = jArr.getJSONObject(i);

                        Gson gson = new Gson();
                        // Each element is mapped by the SerializedName keys in
                        // HarvestEarmarkedObject; keys the class does not declare are ignored.
                        HarvestEarmarkedObject eObject = gson.fromJson(jObj.toString(), HarvestEarmarkedObject.class);
                        harvestObjectsArray.add(eObject);
                    }
                }
                catch (Exception ex)
                {
                    app.sendErrorMessage(context, ex);
                    ex.printStackTrace();
                    netSuccess.setErrorMsg(ex.getMessage());
                    netSuccess.setSuccess(false);
                }

                return netSuccess;
            }

            @Override
            public void loadIntoUI(NetworkResultSuccess result)
            {
                if (result.isSuccess())
                {
                    // A successful reply holding an empty array means the event has no locations,
                    // so an alert is shown instead of a pick list.
                    if (harvestObjectsArray.isEmpty())
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("No Harvest Locations");
                        builder.setMessage("Please edit the harvest event and select one or more harvest locations");

                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        });

                        builder.show();
                    }
                    else
                    {
                        adapter = new HarvestEarmarkedArrayAdapter(context, R.layout.harvest_earmarked_list_cell_layout, harvestObjectsArray);

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("Select an area");

                        builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        });

                        // which is the row position, so adapter.getItem(which) returns the same
                        // object that row displays.
                        builder.setAdapter(adapter, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // We've selected an entry from the list
                                HarvestEarmarkedObject harvestTag = adapter.getItem(which);
                                // Built for the chosen farm node; for event 12 and node "7" it
                                // ends in "harvestEventId=12&farmNodeId=7".
                                String loadInventoryURL = "/croptracker/harvest/action/getNewHarvestRFID?harvestEventId=" + harvestEventId + "&farmNodeId=" + harvestTag.getFarmNodeId();

                                Intent i = new Intent(context, HarvestInputForm.class);
                                // The event id is sent as a String, while the farm node id is
                                // already a String from the JSON.
                                i.putExtra("com.valsatia.fruittracker.HARVEST", String.valueOf(harvestEventId));
                                i.putExtra("com.valsatia.fruittracker.FARM_NODE", harvestTag.getFarmNodeId());
                                i.putExtra("com.valsatia.fruittracker.EXTRA_INVENTORY_LOAD_URL", loadInventoryURL);
                                i.putExtra("com.valsatia.fruittracker.EXTRA_INVENTORY_SAVE_URL", "/croptracker/harvest/action/recordHarvestTagDefaults");
                                i.putExtra("com.valsatia.fruittracker.EXTRA_TITLE", "New RFID Earmark");
                                context.startActivity(i);
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                }
                else
                {
                    Utils.showErrorMessage(context, "Error retrieving harvest earmark list", "Error message: " + result.getErrorMsg(), false);
                }
                // This dialog is the progress dialog field, not a click-handler parameter, so it
                // closes on success, on an empty result and on an error alike.
                dialog.dismiss();
            }
        });

        netTask.execute((Void) null);
    }
}
