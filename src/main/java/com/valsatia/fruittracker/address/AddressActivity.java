/*
 * Builds a form for entering a new address and sends it to the server. On creation it requests the
 * country and region lists, fills the country spinner, and from then on each country selection
 * refills the region spinner from a per-country map, or from a sorted list of every region when no
 * country is chosen. The save menu item posts the field values as request parameters; on a success
 * response the activity sets a RESULT_OK intent carrying the new address data and finishes,
 * otherwise it shows the server's errors. The views must be bound before the download starts,
 * because the download's success handler writes to the country spinner.
 */
package com.valsatia.fruittracker.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.SpinnerListItem;
import com.valsatia.fruittracker.customviews.SearchableSpinner;
import com.valsatia.fruittracker.net.API;
import com.valsatia.fruittracker.net.AsyncInterface;
import com.valsatia.fruittracker.net.NetworkResultSuccess;
import com.valsatia.fruittracker.net.NetworkTask;
import com.valsatia.fruittracker.utils.AlphanumComparator;
import com.valsatia.fruittracker.utils.FTActivity;
import com.valsatia.fruittracker.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Shows the user a form where they can enter a new address.
 */
public class AddressActivity extends FTActivity {

    private EditText line1;
    private EditText line2;
    private EditText line3;
    private EditText city;
    private SearchableSpinner country;
    private SearchableSpinner region;
    /**
     * Country choices as parsed from the server; replaced wholesale when the form data arrives.
     */
    private ArrayList<SpinnerListItem> countries;
    /**
     * Every region of every country merged into one list, sorted, with the placeholder at the
     * front; shown when no country is selected.
     */
    private ArrayList<SpinnerListItem> regions;
    private EditText postalCode;
    private EditText notes;


    /**
     * Region lists keyed by the country id strings used as keys in the server's "regions" object,
     * so a selected country's id looks up its regions directly.
     */
    private HashMap<String, ArrayList<SpinnerListItem>> regionsByCountryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_form);

        countries = new ArrayList<>();
        regions = new ArrayList<>();


        regionsByCountryId = new HashMap<>();

        // Views are bound first because the download's success handler uses the country and region
        // spinners.
        readLayout();
        downloadFormData();
    }

    private void readLayout() {

        line1 = (EditText) findViewById(R.id.line1);
        line2 = (EditText) findViewById(R.id.line2);
        line3 = (EditText) findViewById(R.id.line3);
        city = (EditText) findViewById(R.id.city);
        country = (SearchableSpinner) findViewById(R.id.country);
        region = (SearchableSpinner) findViewById(R.id.region);
        postalCode = (EditText) findViewById(R.id.postalCode);
        notes = (EditText) findViewById(R.id.notes);
    }

    private void downloadFormData() {
        API.request(c,
                "/croptracker/address/action/getAddressForm",
                "Loading",
                new API.SuccessHandler() {
                    @Override
                    public void onSuccess(String resultJson) throws Exception {
                        // parse results out of resultJson here. If there are errors, throw descriptive exception,
                        // otherwise, go on to update UI
                        JSONObject results = new JSONObject(resultJson);
                        // Both lists are required; a missing key stops parsing before any spinner
                        // is touched.
                        if (!results.has("countries") || !results.has("regions")) {
                            throw new Exception("Unable to download country and region lists.");
                        }
                        //get country list
                        countries = Utils.jsonToSpinnerListItemArray(results.getJSONObject("countries"), true);
                        // get regions for each country, keeping a list of all regions for when no country is selected
                        JSONObject regionsJson = results.getJSONObject("regions");
                        // Each key is a country id and each value is that country's regions; key
                        // order is not relied on, since the merged list is sorted afterwards.
                        Iterator<String> keys = regionsJson.keys();
                        while (keys.hasNext()) {
                            String k = keys.next();
                            // The same JSON is parsed twice with different flags: once for the
                            // per-country list, once for the merged list.
                            ArrayList<SpinnerListItem> regionsList = Utils.jsonToSpinnerListItemArray(regionsJson.getJSONObject(k), true);
                            regionsByCountryId.put(k, regionsList);
                            ArrayList<SpinnerListItem> allRegions = Utils.jsonToSpinnerListItemArray(regionsJson.getJSONObject(k), false, false);
                            regions.addAll(allRegions);
                        }
                        Collections.sort(regions, new AlphanumComparator());
                        // The placeholder is inserted after sorting so the sort cannot move it; it
                        // stays at index 0.
                        regions.add(0, SpinnerListItem.PLACEHOLDER);
                        // attach country autocomplete view listener
                        country.setOnItemSelectedListener(onCountrySelected());
                        // set the data in country list to trigger listener and load appropriate regions.
                        Utils.setDataInSpinner(country, countries, c, null, true);


                    }


                },
                API.defaultFailureHandlerDialog(c, true)
        );
    }

    private AdapterView.OnItemSelectedListener onCountrySelected() {
        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView parent, View view, int position, long id) {
                // Reads the id from the spinner's selected item rather than using the position
                // argument.
                String selectedCountry = Utils.getSelectedSpinnerItemId(country);
                ArrayList<SpinnerListItem> dataForRegionSpinner;
                // An empty id, such as when the placeholder is selected, falls back to the list of
                // all regions.
                if (TextUtils.isEmpty(selectedCountry)) {
                    dataForRegionSpinner = regions;
                } else {
                    dataForRegionSpinner = regionsByCountryId.get(selectedCountry);
                }
                Utils.setDataInSpinner(region, dataForRegionSpinner, c, null);
            }


            @Override
            public void onNothingSelected(AdapterView parent) {

            }
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.save_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.save:
                save();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Shows a progress dialog that loadIntoUI dismisses in both the success and the failure
     * branch.
     */
    private void save() {
        // send user input to the server; on success return the new address and finish, else show the error message
        showProgressDialog("Saving address", "Please wait...");
        NetworkTask saveTask = new NetworkTask(c, "/croptracker/address/action/saveAddress", new AsyncInterface() {
            // These fields belong to the anonymous callback; parseResults fills them and
            // loadIntoUI reads them to build the result intent.
            String newAddressId = "";
            String newPublicAddressId = "";
            JSONObject newAddressJson = null;

            @Override
            public NetworkResultSuccess parseResults(String result) {
                NetworkResultSuccess _success = new NetworkResultSuccess();
                try {
                    JSONObject results = new JSONObject(result);
                    // Server-side errors are checked before the status, so an "errors" object is
                    // shown as newline-joined messages even if a status is present.
                    if (results.has("errors")) {
                        ArrayList<String> errors = Utils.jsonToArrayList(results.getJSONObject("errors"));
                        _success.setSuccess(false);
                        _success.setErrorMsg(TextUtils.join("\n", errors));
                        return _success;
                    }
                    // A missing status or any value other than "success" counts as a failure, and
                    // the raw response text becomes the message.
                    if (!results.has("status") || !results.getString("status").equals("success")) {
                        _success.setSuccess(false);
                        _success.setErrorMsg("Server response: " + result);
                        return _success;
                    }
                    // getString and getJSONObject throw if a key is absent, which lands in the
                    // catch below as an "Unexpected error".
                    newAddressId = results.getString("address_id");
                    newPublicAddressId = results.getString("public_address_id");
                    newAddressJson = results.getJSONObject("address");
                } catch (Exception e) {
                    // The exception is reported through the app object and also turned into a
                    // failed result, so the user still sees a message.
                    app.sendErrorMessage(c, e);

                    e.printStackTrace();
                    _success.setErrorMsg("Unexpected error: " + e.getMessage());
                    _success.setSuccess(false);
                }
                return _success;
            }

            @Override
            public void loadIntoUI(NetworkResultSuccess success) {
                dismissProgressDialog();
                if (success.isSuccess()) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // Hides the keyboard before the activity finishes.
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);//Hide keyboard
                    Toast.makeText(c, "Address saved successfully", Toast.LENGTH_SHORT).show();
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("EXTRA_ADDRESS_ID", newAddressId);
                    returnIntent.putExtra("EXTRA_ADDRESS_ID", newPublicAddressId);
                    returnIntent.putExtra("EXTRA_ADDRESS_JSON", newAddressJson.toString());
                    // Tells the calling activity that an address was created; the extras carry the
                    // server's response values.
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                } else {
                    Utils.showErrorMessage(c, "Error saving address", success.getErrorMsg(), false);
                }
            }


        });
        // Values are read from the views at the moment Save is pressed; all parameters are added
        // before execute starts the request.
        saveTask.addParam("addr_1", line1.getText().toString());
        saveTask.addParam("addr_2", line2.getText().toString());
        saveTask.addParam("addr_3", line3.getText().toString());
        saveTask.addParam("city", city.getText().toString());
        // Region and country are sent as the ids of the selected spinner items, not their labels.
        saveTask.addParam("region_id", Utils.getSelectedSpinnerItemId(region));
        saveTask.addParam("country_id", Utils.getSelectedSpinnerItemId(country));
        saveTask.addParam("post_code", postalCode.getText().toString());
        saveTask.addParam("notes", notes.getText().toString());
        saveTask.execute((Void) null);
    }

}
