/*
 * Shows a form for creating a new grower crop estimate or editing an existing one, depending on
 * whether an estimate id arrives with the intent. onCreate fetches the screen data: any existing
 * estimate, the crops, the varieties grouped by crop and the weight units. It stores them in
 * fields that the UI step then uses to fill the spinners and text boxes. Choosing a crop rebuilds
 * the variety list from that grouped map and asks the server how much of that crop or variety is
 * in storage. Saving validates the form, posts it to the insert or update endpoint, remembers the
 * chosen weight unit for next time and closes the screen.
 */
package com.valsatia.fruittracker.growercommunication.CropEstimates;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.valsatia.fruittracker.AutoCompletes;
import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.SpinnerListItem;
import com.valsatia.fruittracker.customviews.SearchableSpinner;
import com.valsatia.fruittracker.net.AsyncInterface;
import com.valsatia.fruittracker.net.NetworkResultSuccess;
import com.valsatia.fruittracker.net.NetworkTask;
import com.valsatia.fruittracker.utils.FruitTrackerApp;
import com.valsatia.fruittracker.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class RecordCropEstimate extends AppCompatActivity {

    private static final String TAG = "RecordCropEstimate";

    /**
     * Used as the Context for every dialog, network task and autocomplete call on this screen.
     */
    private Context context = this;

    private FruitTrackerApp app;

    //passed in from call to activity
    private String growerCropEstimateId; //if empty, then we are creating a new one, if not empty then we are editing the provided one
    /**
     * Seconds since the epoch, sent unchanged as the "timestamp" post value when saving.
     */
    private long timestamp;

    /**
     * Stays null unless the init response has a "cropEstimate" key, and every read of it goes
     * through Utils.getJsonSafe.
     */
    private JSONObject cropEstimate;

    private SearchableSpinner crop;
    private SearchableSpinner variety;
    private EditText weight;
    private Spinner weightUnit;
    private TextView storageSuggestion;
    private ImageView infoIcon;
    private EditText notes;
    private Button saveButton;
    private Button cancelButton;

    private ProgressBar loadingStorageSuggestion;

    private ArrayList<SpinnerListItem> crops;
    /**
     * Keyed by crop type id; each list holds SpinnerListItem.PLACEHOLDER at index 0, followed by
     * that crop's varieties.
     */
    private HashMap<String,ArrayList<SpinnerListItem>> varietiesByCrop;
    private ArrayList<SpinnerListItem> weightUnits;

    /**
     * Shared by the loading and saving requests; each request's UI step dismisses whichever dialog
     * is current.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_grower_crop_estimate);

        app = (FruitTrackerApp)getApplicationContext();

        growerCropEstimateId = getIntent().getStringExtra("GROWER_CROP_ESTIMATE");

        // The fallback divides milliseconds by 1000, so 1700000000123 ms becomes 1700000000,
        // matching the seconds-based unit of a passed-in value.
        timestamp = getIntent().getLongExtra("GROWER_ESTIMATE_TIMESTAMP", System.currentTimeMillis() / 1000L);

        //Set the title depending on if this is a new crop estimate or not.
        ActionBar ab = getSupportActionBar();
        if(ab != null) {
            // A null or empty id means a new estimate; the same test later picks the insert
            // endpoint over the update endpoint.
            if(TextUtils.isEmpty(growerCropEstimateId)) {
                ab.setTitle("New Crop Estimate");
            } else {
                ab.setTitle("Edit Crop Estimate");
            }
        }

        //get reference to all ui objects
        crop = (SearchableSpinner)findViewById(R.id.crop);
        variety = (SearchableSpinner)findViewById(R.id.variety);
        weight = (EditText)findViewById(R.id.weight);
        weightUnit = (Spinner)findViewById(R.id.weightUnit);
        storageSuggestion = (TextView)findViewById(R.id.storageSuggestion);
        notes = (EditText)findViewById(R.id.notes);
        saveButton = (Button)findViewById(R.id.saveButton);
        cancelButton = (Button)findViewById(R.id.cancelButton);
        loadingStorageSuggestion = (ProgressBar)findViewById(R.id.loadingStorageSuggestion);
        infoIcon = (ImageView)findViewById(R.id.infoIcon);

        // Filled with empty collections so that code reading them before the screen data arrives
        // sees empty lists and an empty map rather than null.
        crops = new ArrayList<>();
        varietiesByCrop = new HashMap<>();
        weightUnits = new ArrayList<>();

        //Set listener on crops so that when it changes, the variety is updated, then query for the storage suggestion
        crop.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, android.view.View view, int i, long l) {
                // The variety spinner is rebuilt before the storage query, so the query posts a
                // variety id that belongs to the newly selected crop.
                updateVarietySpinner();
                getStorageSuggestion();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });

        //query for the storage suggestion when the variety changes
        variety.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, android.view.View view, int i, long l) {
                // Skips the query when the placeholder is selected, since a crop change already
                // starts a query of its own.
                if(!TextUtils.isEmpty(Utils.getSelectedSpinnerItemId(variety))) {
                    getStorageSuggestion();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });

        //when clicked, dismiss activity and go back
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //save crop estimate
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCropEstimate();
            }
        });

        //get details for this screen including available crops and weight units
        progressDialog = ProgressDialog.show(context, "Loading crop estimate details", getString(R.string.please_wait));
        // One request serves both modes; its response may carry the existing estimate alongside
        // the lookup lists.
        NetworkTask initTask = new NetworkTask(context, "/croptracker/growerestimate/action/getGrowerCropEstimateScreen?grower_crop_estimate_id=" + growerCropEstimateId, new AsyncInterface() {
            @Override
            public NetworkResultSuccess parseResults(String results) {
                NetworkResultSuccess nrs = new NetworkResultSuccess();
                try {
                    JSONObject jo = new JSONObject(results);

                    if(jo.has("cropEstimate")) {
                        // Assigned during the parse step so that loadIntoUI and
                        // updateVarietySpinner can read it afterwards.
                        cropEstimate = jo.getJSONObject("cropEstimate");
                    }

                    if(jo.has("aCrops")) {
                        crops = Utils.jsonToSpinnerListItemArray(jo.getJSONObject("aCrops"), true, false);
                    }

                    if(jo.has("aVarietiesByCrop")) {
                        JSONObject aVarietiesByCrop = jo.getJSONObject("aVarietiesByCrop");

                        // Turns a nested object into per-crop lists. For example, {"5": {"x":
                        // {"variety_id": "12", "variety_name": "Gala"}}} becomes key "5" mapped to
                        // [PLACEHOLDER, (12, Gala)].
                        Iterator iter = aVarietiesByCrop.keys();
                        while(iter.hasNext()) {
                            String cropTypeId = (String)iter.next();
                            ArrayList<SpinnerListItem> thisVarietyList = new ArrayList<>();
                            thisVarietyList.add(0, SpinnerListItem.PLACEHOLDER);
                            JSONObject varieties = aVarietiesByCrop.getJSONObject(cropTypeId); //this contains all varieties for this crop type id
                            Iterator varIter = varieties.keys();
                            while(varIter.hasNext()) {
                                JSONObject varietyJsonObj = varieties.getJSONObject((String)varIter.next());
                                SpinnerListItem varSpinnerListItem = new SpinnerListItem(varietyJsonObj.getString("variety_id"), varietyJsonObj.getString("variety_name"));
                                thisVarietyList.add(varSpinnerListItem);
                            }

                            //now add this list to the hashmap of varieties
                            varietiesByCrop.put(cropTypeId, thisVarietyList);
                        }

                    }

                    if(jo.has("weightUnits")) {
                        weightUnits = Utils.jsonToSpinnerListItemArray(jo.getJSONObject("weightUnits"), true);
                    }

                } catch (Exception e) {
                    // Any parse failure is reported through the app object, and the result is
                    // marked failed with the exception's message so that loadIntoUI shows the
                    // error dialog instead of filling the form.
                    app.sendErrorMessage(context, e);
                    e.printStackTrace();
                    nrs.setErrorMsg(e.getMessage());
                    nrs.setSuccess(false);
                }
                return nrs;
            }

            @Override
            public void loadIntoUI(NetworkResultSuccess nrs) {
                // Dismissed before either branch, so the dialog closes on both success and
                // failure.
                progressDialog.dismiss();
                if(nrs.isSuccess()) {
                    //dynamically load data into spinners
                    String weightUnitId = Utils.getJsonSafe(cropEstimate, "weight_unit_id");
                    if(weightUnitId.equals("")) {
                        //attempt to get value from autocompletes. Note if they are using this screen the first time, this will be blank
                        weightUnitId = AutoCompletes.getAutoCompleteString(context, "ESTIMATES_WEIGHT_UNITS");
                    }

                    // Only the crop is preselected here; the variety list is filled by
                    // updateVarietySpinner when the crop selection changes.
                    Utils.setDataInSpinner(crop, crops, context, Utils.getJsonSafe(cropEstimate, "crop_type_id"), true);
                    Utils.setDataInSpinner(weightUnit, weightUnits, context, weightUnitId);
                    weight.setText(Utils.getJsonSafe(cropEstimate, "weight"));
                    notes.setText(Utils.getJsonSafe(cropEstimate, "notes"));

                } else {
                    Utils.showErrorMessage(context, "Error", "Error retrieving crop estimate information. \nError message: " + nrs.getErrorMsg(), true);
                }
            }
        });
        initTask.execute((Void)null);
    }

    /**
     * Checks fields in order and stops at the first failure after showing its message. A crop is
     * required, a weight unit is required only when a weight was typed, and variety and notes are
     * optional.
     */
    private boolean isValid() {

        if(Utils.getSelectedSpinnerItemId(crop).equals("")) {
            Utils.showErrorMessage(context, "No crop selected", "Please select a crop", false);
            return false;
        }

        if(!TextUtils.isEmpty(weight.getText().toString())) {
            if(Utils.getSelectedSpinnerItemId(weightUnit).equals("")) {
                Utils.showErrorMessage(context, "Missing weight unit", "Please select a weight unit", false);
                return false;
            }
        }

        return true;
    }

    private void saveCropEstimate() {
        if(isValid()) {
            // Replaces the dialog reference, so the save callback dismisses this dialog and not
            // the one used for loading.
            progressDialog = ProgressDialog.show(context, "Saving crop estimate", getString(R.string.please_wait));

            //if this is a new crop estimate, then we need to hit the insert end point, otherwise, hit the update endpoint
            String endpoint = TextUtils.isEmpty(growerCropEstimateId) ? "/croptracker/growerestimate/action/insertGrowerCropEstimate" : "/croptracker/growerestimate/action/updateGrowerCropEstimate";
            NetworkTask addTask = new NetworkTask(context, endpoint, new AsyncInterface() {
                @Override
                public NetworkResultSuccess parseResults(String results) {
                    NetworkResultSuccess nrs = new NetworkResultSuccess();
                    try {
                        JSONObject jo = new JSONObject(results);

                        // A missing "status" key counts as a failure just like any value other
                        // than "success".
                        if(!jo.has("status") || !jo.getString("status").equals("success")) {
                            nrs.setErrorMsg("Unknown error occurred while updating estimate.");
                            nrs.setSuccess(false);
                        }

                    } catch (Exception e) {
                        app.sendErrorMessage(context, e);
                        e.printStackTrace();
                        nrs.setErrorMsg(e.getMessage());
                        nrs.setSuccess(false);
                    }
                    return nrs;
                }

                @Override
                public void loadIntoUI(NetworkResultSuccess nrs) {
                    progressDialog.dismiss();
                    if(nrs.isSuccess()) {
                        //add the currently selected weight unit to auto completes
                        AutoCompletes.saveAutoCompleteString(context, "ESTIMATES_WEIGHT_UNITS", Utils.getSelectedSpinnerItemId(weightUnit));

                        // Closes the screen only after the server confirms the save; on failure
                        // the form stays open with its values intact.
                        finish();
                    } else {
                        Utils.showErrorMessage(context, "Error", "Error saving crop estimate. \nError message: " + nrs.getErrorMsg(), true);
                    }
                }
            });

            HashMap<String,String> postKeyValues = new HashMap<>();
            // New estimates send an empty id, which the insert endpoint receives instead of a
            // null.
            postKeyValues.put("grower_crop_estimate_id", TextUtils.isEmpty(growerCropEstimateId) ? "" : growerCropEstimateId);
            postKeyValues.put("timestamp", String.valueOf(timestamp));
            postKeyValues.put("crop_type_id", Utils.getSelectedSpinnerItemId(crop));
            postKeyValues.put("variety_id", Utils.getSelectedSpinnerItemId(variety));
            postKeyValues.put("weight", weight.getText().toString());
            postKeyValues.put("weight_unit_id", Utils.getSelectedSpinnerItemId(weightUnit));
            postKeyValues.put("notes", notes.getText().toString());
            // The post values are attached after the callbacks are built but before execute, which
            // is what sends them.
            addTask.setNameValuePairs(postKeyValues);
            addTask.execute((Void)null);
        }
    }

    /**
     * Looks up the variety list for the selected crop id. When a list exists, the spinner is
     * enabled and the stored estimate's variety_id is passed as the value to select. When no list
     * exists, including when no crop is selected, the spinner gets a placeholder-only list and is
     * disabled, so no stale varieties from a previous crop remain.
     */
    private void updateVarietySpinner() {
        String selectedCropId = Utils.getSelectedSpinnerItemId(crop);
        ArrayList<SpinnerListItem> varietyListFromCrop = varietiesByCrop.get(selectedCropId);
        if(varietyListFromCrop != null) {
            //ok found a list, set it in variety now
            variety.setEnabled(true);
            Utils.setDataInSpinner(variety, varietyListFromCrop, context, Utils.getJsonSafe(cropEstimate, "variety_id"));
        } else {
            ArrayList<SpinnerListItem> emptyList = new ArrayList<>();
            emptyList.add(SpinnerListItem.PLACEHOLDER);
            Utils.setDataInSpinner(variety, emptyList, context, null);
            variety.setEnabled(false);
        }
    }

    /**
     * Does nothing without a selected crop. Otherwise it shows the progress bar in place of the
     * info icon and posts the crop and current variety ids.
     */
    private void getStorageSuggestion() {
        if (!TextUtils.isEmpty(Utils.getSelectedSpinnerItemId(crop))) {
            loadingStorageSuggestion.setVisibility(View.VISIBLE);
            infoIcon.setVisibility(View.GONE);
            storageSuggestion.setText("Searching storage...");

            NetworkTask task = new NetworkTask(context, "/croptracker/growerestimate/action/getWeightInStorageByCrop", new AsyncInterface() {

                // Held on the anonymous callback so that the text built in parseResults reaches
                // loadIntoUI; each call creates a new callback, so text never carries over between
                // queries.
                String storageSuggestionString = "";

                @Override
                public NetworkResultSuccess parseResults(String results) {
                    NetworkResultSuccess nrs = new NetworkResultSuccess();
                    try {
                        JSONObject jo = new JSONObject(results);

                        //construct storage suggestion string by first getting any info about variety, then crop, and then weight then unit
                        String cropOrVarietyString = (jo.has("variety_label") && !TextUtils.isEmpty(jo.getString("variety_label"))) ? jo.getString("variety_label") + " " : "";
                        cropOrVarietyString += jo.has("crop_label") ? jo.getString("crop_label") : "";

                        if(jo.has("weight")) {
                            // The weight is compared as text, so only the exact string "0" takes
                            // this branch. The branch returns before any weight or unit text is
                            // appended.
                            if(jo.getString("weight").equals("0")) {
                                // With no crop or variety label, the message reports that storage
                                // could not be searched rather than naming a missing crop.
                                storageSuggestionString = TextUtils.isEmpty(cropOrVarietyString) ? "Unable to search storage." : "Could not find any " + cropOrVarietyString + " in storage.";
                                return nrs;
                            }
                            storageSuggestionString += "~" + jo.getString("weight") + " ";
                        }

                        if(jo.has("unit_label")) {
                            storageSuggestionString += jo.getString("unit_label") + "(s) of ";
                        }

                        storageSuggestionString += cropOrVarietyString + " currently in storage.";

                    } catch (Exception e) {
                        app.sendErrorMessage(context, e);
                        e.printStackTrace();
                        nrs.setErrorMsg(e.getMessage());
                        nrs.setSuccess(false);
                    }
                    return nrs;
                }

                @Override
                public void loadIntoUI(NetworkResultSuccess nrs) {
                    // Restores the info icon whether or not parsing succeeded.
                    loadingStorageSuggestion.setVisibility(View.GONE);
                    infoIcon.setVisibility(View.VISIBLE);
                    // Shows the built text without checking nrs, so after a parse error it shows
                    // whatever part was assembled, possibly an empty string.
                    storageSuggestion.setText(storageSuggestionString);
                }
            });

            HashMap<String,String> postKeyValues = new HashMap<>();
            postKeyValues.put("crop_type_id", Utils.getSelectedSpinnerItemId(crop));
            postKeyValues.put("variety_id", Utils.getSelectedSpinnerItemId(variety));
            task.setNameValuePairs(postKeyValues);
            task.execute((Void)null);
        }
    }

    //hide the soft keyboard when leaving this screen
    @Override
    public void finish() {
        super.finish();
        // Both the cancel button and a successful save end in finish(), so the keyboard is hidden
        // on either exit path.
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
    }
}
