/*
 * A four-page wizard activity for recording, editing or copying a spray event. onCreate reads the
 * event id and copy flag from the intent and titles the action bar to match. It then fetches the
 * form's option lists and any existing event in one request: parseResults fills the public lists,
 * and loadIntoUI adds the pages only if that parse succeeded. save() posts the wizard data to an
 * update or insert endpoint, chosen from the id and copy flag, and closes the activity on success.
 */
package com.valsatia.fruittracker.spray;

import android.content.Context;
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

import org.json.JSONObject;

public class EditSprayEvent extends FTWizard {
    private static final String TAG = "EditSprayEvent";

    /**
     * These lists are public and start empty; each is replaced only when the server response
     * carries its key.
     */
    public ArrayList<SpinnerListItem> aTreatments;
    public ArrayList<SpinnerListItem> aSprayReasons;
    public ArrayList<SpinnerListItem> aGrowthStages;
    public ArrayList<SpinnerListItem> aPests;
    public ArrayList<SpinnerListItem> aApplicationPatterns;
    public ArrayList<SpinnerListItem> aTempUnits;
    public ArrayList<SpinnerListItem> aWindDirections;
    public ArrayList<SpinnerListItem> aWindSpeeds;
    public ArrayList<SpinnerListItem> aSprayers;
    public ArrayList<SpinnerListItem> aVolumeUnits;
    public ArrayList<SpinnerListItem> aSprayAreas;
    public ArrayList<SpinnerListItem> aMethodsOfApplication;
    /**
     * Unlike the other lists, this one holds plain strings rather than SpinnerListItem entries.
     */
    public ArrayList<String> aResponsiblePeople;
    public ArrayList<SpinnerListItem> applicatorNames;
    public ArrayList<SpinnerListItem> aSafetyEquipment;
    public ArrayList<SpinnerListItem> aChemicals;
    public ArrayList<SpinnerListItem> aChemicalAreas;
    public ArrayList<SpinnerListItem> aStatuses;
    /**
     * Kept as the raw JSON object from the response instead of being converted to a list.
     */
    public JSONObject aSprayerProperties;
    /**
     * True when the activity is opened to copy an existing event. It changes the title, the save
     * endpoint, and the third argument to getWizardData().
     */
    public boolean copy;

    /**
     * Stays null unless the response contains an "event" key.
     */
    public JSONObject event;

    /**
     * The anonymous network callbacks use this field because `this` inside them refers to the
     * callback, not the activity.
     */
    private Context context = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialised before the request so that a key missing from the response leaves an empty
        // list rather than null.
        aTreatments = new ArrayList<>();
        aSprayReasons = new ArrayList<>();
        aGrowthStages = new ArrayList<>();
        aPests = new ArrayList<>();
        aApplicationPatterns = new ArrayList<>();
        aTempUnits = new ArrayList<>();
        aWindDirections = new ArrayList<>();
        aWindSpeeds = new ArrayList<>();
        aSprayers = new ArrayList<>();
        aVolumeUnits = new ArrayList<>();
        aSprayAreas = new ArrayList<>();
        aMethodsOfApplication = new ArrayList<>();
        aResponsiblePeople = new ArrayList<>();
        applicatorNames = new ArrayList<>();
        aSafetyEquipment = new ArrayList<>();
        aChemicals = new ArrayList<>();
        aChemicalAreas = new ArrayList<>();
        aStatuses = new ArrayList<>();
        aSprayerProperties = new JSONObject();

        // An empty or missing id means a new event; the title, the load query and the save
        // endpoint all branch on it.
        setEventId(getIntent().getStringExtra("com.valsatia.fruittracker.SPRAY"));
        copy = getIntent().getBooleanExtra("com.valsatia.fruittracker.COPY_SPRAY",false);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // For example, no id gives "Record Spray", an id with the copy flag gives "Copy
            // Spray", and an id alone gives "Edit Spray".
            if (TextUtils.isEmpty(getEventId())) {
                actionBar.setTitle("Record Spray");
            } else if (copy){
                actionBar.setTitle("Copy Spray");
            } else {
                actionBar.setTitle("Edit Spray");
            }
        }

        // Every path through loadIntoUI dismisses this dialog.
        showProgressDialog("Loading spray data...", "Please wait...");

        new NetworkTask(context, "/croptracker/spray/action/getSprayEventForm?event_id="+getEventId(), new AsyncInterface() {
            @Override
            public NetworkResultSuccess parseResults(String jsonString) {
                NetworkResultSuccess results = new NetworkResultSuccess();
                try {
                    JSONObject resultsJSON = new JSONObject(jsonString);

                    // The second argument to jsonToSpinnerListItemArray varies from list to list
                    // and is passed through as written for each one.
                    if (resultsJSON.has("aTreatments")) {
                        aTreatments = Utils.jsonToSpinnerListItemArray(resultsJSON.getJSONObject("aTreatments"),true);
                    }
                    if (resultsJSON.has("aSprayReasons")) {
                        aSprayReasons = Utils.jsonToSpinnerListItemArray(resultsJSON.getJSONObject("aSprayReasons"), false);
                    }
                    if (resultsJSON.has("aGrowthStages")) {
                        aGrowthStages = Utils.jsonToSpinnerListItemArray(resultsJSON.getJSONObject("aGrowthStages"), false);
                    }
                    if (resultsJSON.has("aPests")) {
                        aPests = Utils.jsonToSpinnerListItemArray(resultsJSON.getJSONObject("aPests"), false);
                    }
                    if (resultsJSON.has("aApplicationPatterns")) {
                        aApplicationPatterns = Utils.jsonToSpinnerListItemArray(resultsJSON.getJSONObject("aApplicationPatterns"), true);
                    }
                    if (resultsJSON.has("aTempUnits")) {
                        aTempUnits = Utils.jsonToSpinnerListItemArray(resultsJSON.getJSONObject("aTempUnits"), false);
                    }
                    if (resultsJSON.has("aWindDirections")) {
                        aWindDirections = Utils.jsonToSpinnerListItemArray(resultsJSON.getJSONObject("aWindDirections"),true);
                    }
                    if (resultsJSON.has("aWindSpeeds")) {
                        aWindSpeeds = Utils.jsonToSpinnerListItemArray(resultsJSON.getJSONObject("aWindSpeeds"),true);
                    }
                    // The response key is "statuses" although the field is aStatuses.
                    if (resultsJSON.has("statuses")) {
                        aStatuses = Utils.jsonToSpinnerListItemArray(resultsJSON.getJSONObject("statuses"),true);
                    }
                    if (resultsJSON.has("aSprayers")) {
                        aSprayers = Utils.jsonToSpinnerListItemArray(resultsJSON.getJSONObject("aSprayers"), true);
                    }
                    if (resultsJSON.has("aVolumeUnits")) {
                        aVolumeUnits = Utils.jsonToSpinnerListItemArray(resultsJSON.getJSONObject("aVolumeUnits"),true);
                    }
                    if (resultsJSON.has("aSprayAreas")) {
                        aSprayAreas = Utils.jsonToSpinnerListItemArray(resultsJSON.getJSONObject("aSprayAreas"), true);
                    }
                    if (resultsJSON.has("aMethodsOfApplication")) {
                        aMethodsOfApplication = Utils.jsonToSpinnerListItemArray(resultsJSON.getJSONObject("aMethodsOfApplication"), true);
                    }
                    if (resultsJSON.has("aResponsiblePeople")) {
                        aResponsiblePeople = Utils.jsonToArrayList(resultsJSON.getJSONObject("aResponsiblePeople"));
                    }
                    if (resultsJSON.has("applicatorNames")) {
                        applicatorNames = Utils.jsonToSpinnerListItemArray(resultsJSON.getJSONObject("applicatorNames"),true);
                    }
                    if (resultsJSON.has("aSafetyEquipment")) {
                        aSafetyEquipment = Utils.jsonToSpinnerListItemArray(resultsJSON.getJSONObject("aSafetyEquipment"), false);
                    }
                    if (resultsJSON.has("aChemicals")) {
                        aChemicals = Utils.jsonToSpinnerListItemArray(resultsJSON.getJSONObject("aChemicals"),true);
                    }
                    if (resultsJSON.has("aChemicalAreas")) {
                        aChemicalAreas = Utils.jsonToSpinnerListItemArray(resultsJSON.getJSONObject("aChemicalAreas"),true);
                    }
                    if (resultsJSON.has("aSprayerProperties")) {
                        aSprayerProperties = resultsJSON.getJSONObject("aSprayerProperties");
                    }
                    if (resultsJSON.has("event")) {
                        event = resultsJSON.getJSONObject("event");
                    }

                    // The selected farm node ids are handed to the wizard base class only when the
                    // event exists and carries that key.
                    if (event != null && event.has("selected_farm_nodes")) {
                        setSelectedEventFarmNodeIds(Utils.jsonToArrayList(event.getJSONArray("selected_farm_nodes")));
                    }
                } catch (Exception e) {
                    getApp().sendErrorMessage(context,e);
                    e.printStackTrace();
                    results.setErrorMsg(e.getMessage());
                    results.setSuccess(false);
                }
                return results;
            }

            @Override
            public void loadIntoUI(NetworkResultSuccess results) {
                try {
                    // Pages are added in wizard order, and their count must agree with
                    // getPageCount().
                    if (results.isSuccess()) {
                        addPage(SprayStep1.class, "1. When & Why");
                        addPage(WizardFarmNodeSelector.class, "2. Where");
                        addPage(SprayStep3.class, "3. What");
                        addPage(SprayStep4.class, "4. Confirm");

                        // Called after all pages are added so the first page can be selected.
                        triggerFirstPageSelected();

                        dismissProgressDialog();
                    } else {
                        dismissProgressDialog();
                        Utils.showErrorMessage(context,"Error","Error retrieving spray information. \nError message: "+results.getErrorMsg(),true);
                    }
                } catch (Exception e) {
                    dismissProgressDialog();
                    e.printStackTrace();
                    getApp().sendErrorMessage(context,e);
                    Utils.showErrorMessage(context,"Error","Error retrieving loading spray information. \nError message: "+e.getMessage(),true);
                }
            }
        }).execute((Void)null);
    }

    @Override
    public void save() {
        showProgressDialog("Saving spray event...", "Please wait...");

        // For example, id "42" without copy posts to updateSprayEvent, while an empty id or the
        // copy flag posts to insertSprayEvent.
        NetworkTask networkTask = new NetworkTask(context, "/croptracker/spray/action/"+(!TextUtils.isEmpty(getEventId()) && !copy ? "update" : "insert")+"SprayEvent", new AsyncInterface() {
            @Override
            public NetworkResultSuccess parseResults(String jsonString) {
                NetworkResultSuccess results = new NetworkResultSuccess();
                try {
                    // Only checks that the response is valid JSON
                    new JSONObject(jsonString);
                } catch (Exception e) {
                    getApp().sendErrorMessage(context,e);
                    e.printStackTrace();
                    results.setErrorMsg(e.getMessage());
                    results.setSuccess(false);
                }
                return results;
            }

            @Override
            public void loadIntoUI(NetworkResultSuccess results) {
                // The dialog is dismissed before either outcome; the activity closes only on
                // success.
                dismissProgressDialog();
                if (results.isSuccess()) {
                    Toast.makeText(context,"Spray event saved",Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Utils.showErrorMessage(context, "Error saving spray evnt", results.getErrorMsg(), false);
                }
            }
        });
        HashMap<String,String> params = new HashMap<>();
        // The third argument is false when copying, the same condition that forces the insert
        // endpoint.
        JSONObject data = getWizardData(true,true,!copy);
        // The whole wizard state is sent as one JSON string under the single key aEventData.
        params.put("aEventData",data.toString());
        networkTask.setNameValuePairs(params);
        networkTask.execute((Void)null);

    }

    @Override
    public int getPageCount() {
        return 4;
    }
}
