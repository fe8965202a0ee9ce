/*
 * Runs a four-page wizard for creating or editing a harvest event. onCreate reads the event id
 * from the intent and fetches the event form. It fills the spinner option lists and the event JSON
 * from the reply, and only then adds the pages and selects the first one. save posts every wizard
 * field to an insert or update endpoint chosen from the event id. On success it opens
 * HarvestInputList for the saved event and closes the wizard. The pages built in loadIntoUI and
 * getPageCount must agree on four pages.
 */
package com.valsatia.fruittracker.harvest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.valsatia.fruittracker.SpinnerListItem;
import com.valsatia.fruittracker.net.AsyncInterface;
import com.valsatia.fruittracker.net.NetworkResultSuccess;
import com.valsatia.fruittracker.net.NetworkTask;
import com.valsatia.fruittracker.utils.FTWizard;
import com.valsatia.fruittracker.utils.Utils;
import com.valsatia.fruittracker.utils.WizardFarmNodeSelector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class HarvestEventWizard extends FTWizard {

    /**
     * Option lists for the wizard's spinners; each starts empty and is replaced only when the form
     * reply contains its key.
     */
    public ArrayList<SpinnerListItem> aTemperatureUnits, aWindDirections, aWindSpeeds, aHarvestMethods, aManagementLevels, aAreaUnits, aResponsiblePeople,
            aCropConditions, aPackingMaterials, aStatuses;
    /**
     * The existing event's data from the form reply; it stays null when the reply has no event
     * key.
     */
    public JSONObject event;
    private static final String TAG = "HarvestWizard";
    private Context c = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        aTemperatureUnits = new ArrayList<>();
        aWindDirections = new ArrayList<>();
        aWindSpeeds = new ArrayList<>();
        aHarvestMethods = new ArrayList<>();
        aManagementLevels = new ArrayList<>();
        aAreaUnits = new ArrayList<>();
        aResponsiblePeople = new ArrayList<>();
        aCropConditions = new ArrayList<>();
        aPackingMaterials = new ArrayList<>();
        aStatuses = new ArrayList<>();

        // A missing extra gives 0, which save later treats as a new event and sends to the insert
        // endpoint.
        setEventId(String.valueOf(getIntent().getIntExtra("com.valsatia.fruittracker.HARVEST", 0)));
        String label = getIntent().getStringExtra("com.valsatia.fruittracker.HARVEST_LABEL");

        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            // An empty or absent label is taken to mean a new event.
            actionBar.setTitle(TextUtils.isEmpty(label) ? "New Harvest Event" : "Edit Harvest " + label);
        }

        showProgressDialog("Loading harvest data...", "Please wait...");
        // The form is requested for the current organisation and event id, for example event_id=0
        // for a new event.
        NetworkTask eventTask = new NetworkTask(c, "/croptracker/harvest/action/getHarvestEventForm?orgId=" + getApp().getCurrentOrgId() + "&event_id=" + getEventId(), new AsyncInterface() {
            @Override
            public NetworkResultSuccess parseResults(String resultString) {
                NetworkResultSuccess result = new NetworkResultSuccess();
                try {
                    JSONObject json = new JSONObject(resultString);

                    //set spinners
                    if (json.has("crop_conditions")) {
                        // Each list is optional in the reply; a missing key leaves the empty list
                        // from onCreate in place, and the true argument is passed to Utils for
                        // every list.
                        aCropConditions = Utils.jsonToSpinnerListItemArray(json.getJSONObject("crop_conditions"), true);
                    }

                    if (json.has("harvest_methods")) {
                        aHarvestMethods = Utils.jsonToSpinnerListItemArray(json.getJSONObject("harvest_methods"), true);
                    }

                    if (json.has("managementLevels")) {
                        aManagementLevels = Utils.jsonToSpinnerListItemArray(json.getJSONObject("managementLevels"), true);
                    }
                    if (json.has("temperature_units")) {
                        aTemperatureUnits = Utils.jsonToSpinnerListItemArray(json.getJSONObject("temperature_units"), true);
                    }
                    if (json.has("wind_direction")) {
                        aWindDirections = Utils.jsonToSpinnerListItemArray(json.getJSONObject("wind_direction"), true);
                    }
                    if (json.has("wind_speed")) {
                        aWindSpeeds = Utils.jsonToSpinnerListItemArray(json.getJSONObject("wind_speed"), true);
                    }
                    if (json.has("statuses")) {
                        aStatuses = Utils.jsonToSpinnerListItemArray(json.getJSONObject("statuses"), true);
                    }
                    if (json.has("packing_materials")) {
                        aPackingMaterials = Utils.jsonToSpinnerListItemArray(json.getJSONObject("packing_materials"), true);
                    }
                    if (json.has("responsible_people")) {
                        aResponsiblePeople = Utils.jsonToSpinnerListItemArray(json.getJSONObject("responsible_people"), true);
                    }
                    if (json.has("area_units")) {
                        aAreaUnits = Utils.jsonToSpinnerListItemArray(json.getJSONObject("area_units"), true);
                    }

                    if (json.has("event")) {
                        event = json.getJSONObject("event");
                        // Previously selected nodes are passed to the base wizard before any page
                        // exists.
                        if (event.has("selected_nodes")) {
                            JSONObject o_nodes = event.getJSONObject("selected_nodes");
                            setSelectedEventNodes(o_nodes);
                        }
                    }


                } catch (Exception e) {
                    // Any parse failure, such as a non-JSON reply or a key holding the wrong type,
                    // marks the result failed with the exception message.
                    getApp().sendErrorMessage(c, e);
                    e.printStackTrace();
                    result.setErrorMsg(e.getMessage());
                    result.setSuccess(false);
                }

                return result;
            }

            @Override
            public void loadIntoUI(NetworkResultSuccess result) {
                try {
                    if (result.isSuccess()) {

                        // Pages are added only once the reply is parsed. Their order sets the page
                        // indexes, and index 0 is the details page that save reads date_start
                        // from.
                        addPage(HarvestStep1.class, "1. Details");
                        addPage(WizardFarmNodeSelector.class, "2. Where");
                        addPage(HarvestStep3.class, "3. Codes");
                        addPage(HarvestStep4.class, "4. Confirm");
                        triggerFirstPageSelected();

                        dismissProgressDialog();

                    } else {
                        dismissProgressDialog();
                        // A failed load shows an error and adds no pages.
                        Utils.showErrorMessage(c, "Error", "Error retrieving harvest information. \nError message: " + result.getErrorMsg(), true);
                    }
                } catch (Exception e) {
                    // Catches failures while building pages, which the parse step cannot see.
                    dismissProgressDialog();
                    e.printStackTrace();
                    getApp().sendErrorMessage(c, e);
                    Utils.showErrorMessage(c, "Error", "Error loading harvest information. \nError message: " + e.getMessage(), true);
                }
            }
        });
        eventTask.execute((Void) null);
    }

    @Override
    public String farmnodeSelectType() {
        // Tells the shared farm node selector which kind of selection to run.
        return "harvest";
    }

    @Override
    public int getPageCount() {
        // Must match the four addPage calls in loadIntoUI.
        return 4;
    }

    @Override
    public void save() {
        showProgressDialog("Saving harvest event...", "Please wait...");
        // An empty id or 0 selects insertHarvestEvent, and any other id selects
        // updateHarvestEvent; for example, id 57 posts to updateHarvestEvent?event_id=57.
        NetworkTask saveTask = new NetworkTask(c, "/croptracker/harvest/action/" + (!TextUtils.isEmpty(getEventId()) && !getEventId().equals("0") ? "update" : "insert") + "HarvestEvent?event_id=" + getEventId(), new AsyncInterface() {
            // Set by parseResults and read by loadIntoUI, both on the same task instance.
            String eventId;

            @Override
            public NetworkResultSuccess parseResults(String resultString) {
                NetworkResultSuccess result = new NetworkResultSuccess();
                try {

                    JSONObject response = new JSONObject(resultString);

                    // parse json for status reply
                    if (response.has("status") && !TextUtils.isEmpty(response.getString("status")) && response.getString("status").equals("success")) {
                        // Only an exact status of success reaches here; the event id from the
                        // reply is kept for loadIntoUI.
                        eventId = response.getString("event_id");
                    } else {
                        // Any other status fails with a fixed message; the server's own text is
                        // not kept.
                        result.setErrorMsg("The server reported an error while trying to save this harvest event.");
                        result.setSuccess(false);
                        return result;
                    }
                } catch (Exception e) {
                    getApp().sendErrorMessage(c, e);
                    e.printStackTrace();
                    result.setErrorMsg(e.getMessage());
                    result.setSuccess(false);
                }

                return result;
            }

            @Override
            public void loadIntoUI(NetworkResultSuccess result) {
                if (result.isSuccess()) {
                    dismissProgressDialog();
                    Toast.makeText(c, "Harvest event saved successfully", Toast.LENGTH_LONG).show();

                    // goto harvest input list
                    Intent nextActivityIntent = new Intent(c, HarvestInputList.class);
                    // The saved id must be numeric text, since parseInt throws otherwise.
                    nextActivityIntent.putExtra("com.valsatia.fruittracker.HARVEST", Integer.parseInt(eventId));
                    // The label is the details page's date_start, falling back to an empty string
                    // if that value is missing.
                    JSONObject pageData = getDataFromPage(0);
                    String label = "";
                    try {
                        label = pageData.getString("date_start");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    nextActivityIntent.putExtra("com.valsatia.fruittracker.HARVEST_LABEL", label);
                    startActivity(nextActivityIntent);
                    // Finishing removes the wizard from the back stack, so pressing back from the
                    // input list does not return to it.
                    finish();

                } else {
                    dismissProgressDialog();
                    Utils.showErrorMessage(c, "Error", "Error saving harvest event. \nError message: " + result.getErrorMsg(), false);
                }
            }
        });

        // Every wizard value is flattened to its string form for the POST; for example, a number 5
        // becomes "5" and a nested object becomes its JSON text.
        HashMap<String, String> params = new HashMap<>();
        JSONObject wizardData = getWizardData(true, true, true);
        Iterator<String> iter = wizardData.keys();
        while (iter.hasNext()) {
            try {
                String key = iter.next();
                String value = wizardData.get(key).toString();
                params.put(key, value);
            } catch (Exception e) {
                // A key whose value cannot be read is only logged and skipped; the remaining keys
                // are still sent.
                e.printStackTrace();
            }
        }
        // Parameters are attached before execute, since the request only starts there even though
        // the task was built above.
        saveTask.setNameValuePairs(params);
        saveTask.execute((Void) null);
    }
}
